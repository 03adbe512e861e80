/*
 * Represents a 4x4 transform as a row-indexed double array and supplies static builders for
 * identity, translation, scale, reflection and rotation matrices, plus products, a determinant and
 * an inverse. Points are treated as column vectors with an implied w of 1, so translation lives in
 * column 3 and a product mat0 * mat1 applied to a point applies mat1 first. The static methods
 * either return a new matrix or, in the mulInplace forms, overwrite their last argument. Every
 * method reaches the entries through get() or setValue on the one internal array, so a caller that
 * keeps the array from get() sees later changes.
 */
package lt.selmera.chart.chart3D.engine.vecmath;

import java.io.Serializable;

import lt.selmera.math.geom.Point3D;

public class Matrix4x4 implements Serializable {

    private static final long serialVersionUID = 9011567975491639260L;

    /**
     * Expansion along the first column
     * 
     * @return double
     */
    private static double determinant3x3(double a00, double a01, double a02,
            double a10, double a11, double a12, double a20, double a21,
            double a22) {
        // Reads aRC as row R, column C; callers pass their minors in transposed order, which
        // leaves the result unchanged because a matrix and its transpose have the same
        // determinant.
        return a00 * (a11 * a22 - a12 * a21) - a10 * (a01 * a22 - a02 * a21)
                + a20 * (a01 * a12 - a02 * a11);
    }

    /**
     * Identity with entry [1][1] set to -1, so a point (x, y, z) maps to (x, -y, z).
     */
    public static Matrix4x4 flipAboutY() {
        Matrix4x4 identity = Matrix4x4.unitMatrix();
        identity.setValue(1, 1, -1);

        return identity;
    }

    /**
     * Copies values rather than sharing the array, so later changes to the copy don't reach
     * original; a null original throws NullPointerException at get().
     */
    public static Matrix4x4 getCopy(Matrix4x4 original) {
        Matrix4x4 copy = new Matrix4x4();
        copy.setMatrix(original.get());

        return copy;
    }

    /**
     * Matrix product mat0 * mat1
     * 
     * @return Matrix4x4
     */
    public static Matrix4x4 mul(Matrix4x4 mat0, Matrix4x4 mat1) {
        // Entry [row][c] is the dot product of row "row" of mat0 with column c of mat1, written
        // into a fresh matrix, so neither operand changes and passing the same object twice is
        // fine. Example: mul(translationMatrix(t), scaleMatrix(s)) scales a point first and then
        // translates it.
        int row;
        Matrix4x4 mat;

        mat = new Matrix4x4();

        for (row = 0; row < 4; ++row) {
            mat.setValue(row, 0, (mat0.get()[row][0] * mat1.get()[0][0])
                    + (mat0.get()[row][1] * mat1.get()[1][0])
                    + (mat0.get()[row][2] * mat1.get()[2][0]) + (mat0.get()[row][3] * mat1.get()[3][0]));
            mat.setValue(row, 1, (mat0.get()[row][0] * mat1.get()[0][1])
                    + (mat0.get()[row][1] * mat1.get()[1][1])
                    + (mat0.get()[row][2] * mat1.get()[2][1]) + (mat0.get()[row][3] * mat1.get()[3][1]));
            mat.setValue(row, 2, (mat0.get()[row][0] * mat1.get()[0][2])
                    + (mat0.get()[row][1] * mat1.get()[1][2])
                    + (mat0.get()[row][2] * mat1.get()[2][2]) + (mat0.get()[row][3] * mat1.get()[3][2]));
            mat.setValue(row, 3, (mat0.get()[row][0] * mat1.get()[0][3])
                    + (mat0.get()[row][1] * mat1.get()[1][3])
                    + (mat0.get()[row][2] * mat1.get()[2][3]) + (mat0.get()[row][3] * mat1.get()[3][3]));
        }
        return mat;
    }

    /**
     * transforms a copy of the point by the matrix
     * 
     * @param mat
     *            Matrix4x4
     * @param vec
     *            Point3D
     * @return Point3D
     */
    public static Point3D mul(Matrix4x4 mat, Point3D vec) {
        // Copies vec first so the caller's point keeps its coordinates; mulInplace then overwrites
        // only the copy.
        Point3D point3D = new Point3D(vec);
        mulInplace(mat, point3D);

        return point3D;
    }

    /**
     * Stores mat0 * mat1 into mat1 and leaves mat0 unchanged.
     */
    public static void mulInplace(Matrix4x4 mat0, Matrix4x4 mat1) {
        double x00, x01, x02, x03;
        double x10, x11, x12, x13;
        double x20, x21, x22, x23;
        double x30, x31, x32, x33;
        double y00, y01, y02, y03;
        double y10, y11, y12, y13;
        double y20, y21, y22, y23;
        double y30, y31, y32, y33;

        double m00[] = mat0.get()[0];
        double m01[] = mat0.get()[1];
        double m02[] = mat0.get()[2];
        double m03[] = mat0.get()[3];
        double m10[] = mat1.get()[0];
        double m11[] = mat1.get()[1];
        double m12[] = mat1.get()[2];
        double m13[] = mat1.get()[3];

        // Row r of mat0 is cached in y0r..y3r (so yKr holds mat0[r][K]) before any write, which
        // keeps mat0's values intact even when mat0 and mat1 are the same object.
        y00 = m00[0];
        y10 = m00[1];
        y20 = m00[2];
        y30 = m00[3];

        y01 = m01[0];
        y11 = m01[1];
        y21 = m01[2];
        y31 = m01[3];

        y02 = m02[0];
        y12 = m02[1];
        y22 = m02[2];
        y32 = m02[3];

        y03 = m03[0];
        y13 = m03[1];
        y23 = m03[2];
        y33 = m03[3];

        // xCr is product entry [r][C], the dot product of row r of mat0 with column C of mat1; all
        // sixteen are computed before the first setValue because every sum still reads the old
        // columns of mat1.
        x00 = y00 * m10[0] + y10 * m11[0] + y20 * m12[0] + y30 * m13[0];
        x10 = y00 * m10[1] + y10 * m11[1] + y20 * m12[1] + y30 * m13[1];
        x20 = y00 * m10[2] + y10 * m11[2] + y20 * m12[2] + y30 * m13[2];
        x30 = y00 * m10[3] + y10 * m11[3] + y20 * m12[3] + y30 * m13[3];

        x01 = y01 * m10[0] + y11 * m11[0] + y21 * m12[0] + y31 * m13[0];
        x11 = y01 * m10[1] + y11 * m11[1] + y21 * m12[1] + y31 * m13[1];
        x21 = y01 * m10[2] + y11 * m11[2] + y21 * m12[2] + y31 * m13[2];
        x31 = y01 * m10[3] + y11 * m11[3] + y21 * m12[3] + y31 * m13[3];

        x02 = y02 * m10[0] + y12 * m11[0] + y22 * m12[0] + y32 * m13[0];
        x12 = y02 * m10[1] + y12 * m11[1] + y22 * m12[1] + y32 * m13[1];
        x22 = y02 * m10[2] + y12 * m11[2] + y22 * m12[2] + y32 * m13[2];
        x32 = y02 * m10[3] + y12 * m11[3] + y22 * m12[3] + y32 * m13[3];

        x03 = y03 * m10[0] + y13 * m11[0] + y23 * m12[0] + y33 * m13[0];
        x13 = y03 * m10[1] + y13 * m11[1] + y23 * m12[1] + y33 * m13[1];
        x23 = y03 * m10[2] + y13 * m11[2] + y23 * m12[2] + y33 * m13[2];
        x33 = y03 * m10[3] + y13 * m11[3] + y23 * m12[3] + y33 * m13[3];

        // Writing starts only here; mixing writes into the sums above would combine new and old
        // mat1 entries.
        mat1.setValue(0, 0, x00);
        mat1.setValue(0, 1, x10);
        mat1.setValue(0, 2, x20);
        mat1.setValue(0, 3, x30);

        mat1.setValue(1, 0, x01);
        mat1.setValue(1, 1, x11);
        mat1.setValue(1, 2, x21);
        mat1.setValue(1, 3, x31);

        mat1.setValue(2, 0, x02);
        mat1.setValue(2, 1, x12);
        mat1.setValue(2, 2, x22);
        mat1.setValue(2, 3, x32);

        mat1.setValue(3, 0, x03);
        mat1.setValue(3, 1, x13);
        mat1.setValue(3, 2, x23);
        mat1.setValue(3, 3, x33);
    }

    /**
     * Treats vec as the column (x, y, z, 1): each of rows 0-2 gives a dot product with x, y, z
     * plus that row's column-3 entry. Row 3 is never read, so there is no division by w. Example:
     * translationMatrix((1, 2, 3)) moves (0, 0, 0) to (1, 2, 3).
     */
    public static void mulInplace(Matrix4x4 mat, Point3D vec) {
        double temp0;
        double temp1;
        double temp2;

        // Coordinates are read into locals before vec.set, so every new value is based on the
        // original x, y and z.
        double v0 = vec.x;
        double v1 = vec.y;
        double v2 = vec.z;

        double[] m0 = mat.get()[0];
        temp0 = (v0 * m0[0]) + (v1 * m0[1]) + (v2 * m0[2]);
        temp0 += m0[3];

        double[] m1 = mat.get()[1];
        temp1 = (v0 * m1[0]) + (v1 * m1[1]) + (v2 * m1[2]);
        temp1 += m1[3];

        double[] m2 = mat.get()[2];
        temp2 = (v0 * m2[0]) + (v1 * m2[1]) + (v2 * m2[2]);
        temp2 += m2[3];

        vec.set(temp0, temp1, temp2);
    }

    /**
     * Same as mul(Matrix4x4, Matrix4x4); returns a new product.
     */
    public static Matrix4x4 mul_m4_m4(Matrix4x4 mat0, Matrix4x4 mat1) {
        return mul(mat0, mat1);
    }

    /**
     * 
     * @param mat
     *            Matrix4x4
     * @param vec
     *            Point3D
     */
    public static Point3D mul_m4_v3(Matrix4x4 mat, Point3D vec) {
        return mul(mat, vec);
    }

    /**
     * Method rotationAboutX.
     * 
     * @param theta
     *            double
     * @return Matrix4x4
     */
    public static Matrix4x4 rotationAboutX(double theta) {
        double fCos;
        double fSin;

        // Starts from the identity so row and column 0 and the translation column stay untouched.
        // With column vectors this gives y' = cos*y + sin*z and z' = cos*z - sin*y; for theta =
        // pi/2 the point (0, 1, 0) goes to about (0, 0, -1). Theta is in radians, as
        // StrictMath.cos expects.
        Matrix4x4 mat = unitMatrix();

        fCos = StrictMath.cos(theta);
        fSin = StrictMath.sin(theta);

        mat.setValue(1, 1, fCos);
        mat.setValue(2, 2, fCos);
        mat.setValue(1, 2, fSin);
        mat.setValue(2, 1, -fSin);

        return mat;
    }

    /**
     * Method rotationAboutY.
     * 
     * @param theta
     *            double
     * @return Matrix4x4
     */
    public static Matrix4x4 rotationAboutY(double theta) {
        double fCos;
        double fSin;

        Matrix4x4 mat = unitMatrix();

        fCos = StrictMath.cos(theta);
        fSin = StrictMath.sin(theta);

        // Gives x' = cos*x + sin*z and z' = cos*z - sin*x; for theta = pi/2 the point (1, 0, 0)
        // goes to about (0, 0, -1).
        mat.setValue(0, 0, fCos);
        mat.setValue(2, 2, fCos);
        mat.setValue(0, 2, fSin);
        mat.setValue(2, 0, -fSin);

        return mat;
    }

    /**
     * Method rotationAboutZ.
     * 
     * @param theta
     *            double
     * @return Matrix4x4
     */
    public static Matrix4x4 rotationAboutZ(double theta) {
        double fCos;
        double fSin;

        Matrix4x4 mat = unitMatrix();

        fCos = StrictMath.cos(theta);
        fSin = StrictMath.sin(theta);

        // Gives x' = cos*x + sin*y and y' = cos*y - sin*x; for theta = pi/2 the point (1, 0, 0)
        // goes to about (0, -1, 0).
        mat.setValue(0, 0, fCos);
        mat.setValue(1, 1, fCos);
        mat.setValue(0, 1, fSin);
        mat.setValue(1, 0, -fSin);

        return mat;
    }

    /**
     * Method rotationMatrix
     * 
     * @param vec
     *            Point3D
     * @param theta
     *            double
     * @return Matrix4x4
     */
    public static Matrix4x4 rotationMatrix(Point3D vec, double theta) {
        Matrix4x4 mat;
        double fCos;
        double fSin;
        double versine;

        fCos = StrictMath.cos(theta);
        fSin = StrictMath.sin(theta);

        // Versine is 1 - cos; the entries follow the axis-angle form, which is a pure rotation
        // only when vec has length 1, since vec is used as given. Example: vec = (0, 0, 1) yields
        // [0][0] = [1][1] = cos, [0][1] = -sin, [1][0] = sin and [2][2] = 1, the same matrix as
        // rotationAboutZ(-theta).
        versine = 1 - fCos;

        mat = new Matrix4x4();
        mat.setValue(0, 0, (StrictMath.pow(vec.x, 2) * versine)
                + fCos);
        mat.setValue(0, 1, (((vec.x * versine) * vec.y) - (vec.z * fSin)));
        mat.setValue(0, 2, (((vec.x * versine) * vec.z) + (vec.y * fSin)));
        mat.setValue(0, 3, +0.0f);

        mat.setValue(1, 0, (((vec.x * versine) * vec.y) + (vec.z * fSin)));
        mat.setValue(1, 1, (StrictMath.pow(vec.y, 2) * versine)
                + fCos);
        mat.setValue(1, 2, (((vec.y * versine) * vec.z) - (vec.x * fSin)));
        mat.setValue(1, 3, +0.0f);

        mat.setValue(2, 0, (((vec.x * versine) * vec.z) - (vec.y * fSin)));
        mat.setValue(2, 1, (((vec.y * versine) * vec.z) + (vec.x * fSin)));
        mat.setValue(2, 2, fCos
                + ((versine) * (StrictMath.pow(vec.z, 2))));
        mat.setValue(2, 3, 0.0f);

        // Row 3 is (0, 0, 0, 1) and column 3 above it is zero, so the result has no translation.
        mat.setValue(3, 0, 0.0f);
        mat.setValue(3, 1, 0.0f);
        mat.setValue(3, 2, 0.0f);
        mat.setValue(3, 3, 1.0f);

        return mat;
    }

    /**
     * Diagonal (vec.x, vec.y, vec.z, 1): each coordinate is multiplied by its own factor and
     * translation stays zero; a zero factor gives determinant 0, for which inverse cannot produce
     * finite entries.
     */
    public static Matrix4x4 scaleMatrix(Point3D vec) {
        Matrix4x4 mat = new Matrix4x4();
        mat.setValue(0, 0, vec.x);
        mat.setValue(0, 1, +0.0f);
        mat.setValue(0, 2, +0.0f);
        mat.setValue(0, 3, +0.0f);

        mat.setValue(1, 0, +0.0f);
        mat.setValue(1, 1, vec.y);
        mat.setValue(1, 2, +0.0f);
        mat.setValue(1, 3, +0.0f);

        mat.setValue(2, 0, +0.0f);
        mat.setValue(2, 1, +0.0f);
        mat.setValue(2, 2, vec.z);
        mat.setValue(2, 3, +0.0f);

        mat.setValue(3, 0, +0.0f);
        mat.setValue(3, 1, +0.0f);
        mat.setValue(3, 2, +0.0f);
        mat.setValue(3, 3, 1.0f);

        return mat;
    }

    /**
     * Multiplies all sixteen entries, [3][3] included, into a new matrix; inverse relies on this
     * whole-matrix scaling to divide the adjugate by the determinant.
     */
    public static Matrix4x4 scaled(Matrix4x4 mat, double factor) {
        Matrix4x4 scaledMat = new Matrix4x4();

        for (int i = 0; i < 4; i++) {
            scaledMat.setValue(i, 0, mat.get()[i][0] * factor);
            scaledMat.setValue(i, 1, mat.get()[i][1] * factor);
            scaledMat.setValue(i, 2, mat.get()[i][2] * factor);
            scaledMat.setValue(i, 3, mat.get()[i][3] * factor);
        }

        return scaledMat;
    }

    /**
     * @param mat
     *            double[][]
     */
    private void setMatrix(double[][] mat) {
        // Copies entry by entry into the existing array instead of keeping mat, so the source and
        // this matrix stay independent; mat needs at least four rows of four.
        this.elements[0][0] = mat[0][0];
        this.elements[0][1] = mat[0][1];
        this.elements[0][2] = mat[0][2];
        this.elements[0][3] = mat[0][3];

        this.elements[1][0] = mat[1][0];
        this.elements[1][1] = mat[1][1];
        this.elements[1][2] = mat[1][2];
        this.elements[1][3] = mat[1][3];

        this.elements[2][0] = mat[2][0];
        this.elements[2][1] = mat[2][1];
        this.elements[2][2] = mat[2][2];
        this.elements[2][3] = mat[2][3];

        this.elements[3][0] = mat[3][0];
        this.elements[3][1] = mat[3][1];
        this.elements[3][2] = mat[3][2];
        this.elements[3][3] = mat[3][3];

    }

    /**
     * Offsets go in column 3 of rows 0-2, which mulInplace adds after the linear part.
     */
    public static Matrix4x4 translationMatrix(Point3D vec) {
        Matrix4x4 unitMatrix4x4 = Matrix4x4.unitMatrix();
        unitMatrix4x4.setValue(0, 3, vec.x);
        unitMatrix4x4.setValue(1, 3, vec.y);
        unitMatrix4x4.setValue(2, 3, vec.z);

        return unitMatrix4x4;
    }

    public static Matrix4x4 unitMatrix() {
        Matrix4x4 mat;

        mat = new Matrix4x4();
        mat.setValue(0, 0, 1);
        mat.setValue(0, 1, 0);
        mat.setValue(0, 2, 0);
        mat.setValue(0, 3, 0);

        mat.setValue(1, 0, 0);
        mat.setValue(1, 1, 1);
        mat.setValue(1, 2, 0);
        mat.setValue(1, 3, 0);

        mat.setValue(2, 0, 0);
        mat.setValue(2, 1, 0);
        mat.setValue(2, 2, 1);
        mat.setValue(2, 3, 0);

        mat.setValue(3, 0, 0);
        mat.setValue(3, 1, 0);
        mat.setValue(3, 2, 0);
        mat.setValue(3, 3, 1);

        return mat;
    }

    /**
     * Storage indexed [row][col]; every constructor replaces the null with a fresh 4x4 array, and
     * get() hands out this same array.
     */
    private double[][] elements = null;

    public Matrix4x4() {
        elements = new double[4][4];
    }

    /**
     * Allocates its own array before copying, so it shares no storage with other.
     */
    public Matrix4x4(Matrix4x4 other) {
        elements = new double[4][4];
        setMatrix(other.elements);
    }

    public double determinant() {
        // Expansion along row 0 with signs +, -, +, -; each 3x3 minor drops row 0 and the column
        // of its multiplier. Example: scaleMatrix((2, 2, 2)) gives 2 * 4 = 8.
        return elements[0][0]
                * Matrix4x4.determinant3x3(elements[1][1], elements[2][1], elements[3][1],
                        elements[1][2], elements[2][2], elements[3][2],
                        elements[1][3], elements[2][3], elements[3][3])
                - elements[0][1]
                        * Matrix4x4.determinant3x3(elements[1][0], elements[2][0],
                                elements[3][0], elements[1][2], elements[2][2],
                                elements[3][2], elements[1][3], elements[2][3],
                                elements[3][3])
                + elements[0][2]
                        * Matrix4x4.determinant3x3(elements[1][0], elements[2][0],
                                elements[3][0], elements[1][1], elements[2][1],
                                elements[3][1], elements[1][3], elements[2][3],
                                elements[3][3])
                - elements[0][3]
                        * Matrix4x4.determinant3x3(elements[1][0], elements[2][0],
                                elements[3][0], elements[1][1], elements[2][1],
                                elements[3][1], elements[1][2], elements[2][2],
                                elements[3][2]);
    }

    /**
     * Returns the live array, not a copy, so writing into it changes this matrix; the static
     * products read their operands this way.
     */
    public double[][] get() {
        return elements;
    }

    public Matrix4x4 inverse() {
        Matrix4x4 adjointMat = this.adjointMatrix();

        // Inverse is adjugate divided by determinant. Example: scaleMatrix((2, 2, 2)) has
        // determinant 8 and adjugate diagonal (4, 4, 4, 8), giving (0.5, 0.5, 0.5, 1). A
        // determinant of 0 throws nothing: 1 / 0 is infinity, so entries come out infinite or NaN.
        return Matrix4x4.scaled(adjointMat, 1 / this.determinant());
    }

    /**
     * Row and col must lie in 0-3, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public void setValue(int row, int col, double value) {
        elements[row][col] = value;
    }

    @Override
    public String toString() {
        // Each row ends with a semicolon and a line break, its values separated by commas.
        return "Matrix4x4(\n" + elements[0][0] + ", " + elements[0][1] + ", "
                + elements[0][2] + ", " + elements[0][3] + ";\n"
                + elements[1][0] + ", " + elements[1][1] + ", "
                + elements[1][2] + ", " + elements[1][3] + ";\n"
                + elements[2][0] + ", " + elements[2][1] + ", "
                + elements[2][2] + ", " + elements[2][3] + ";\n"
                + elements[3][0] + ", " + elements[3][1] + ", "
                + elements[3][2] + ", " + elements[3][3] + ")";
    }

    /**
     * Builds the adjugate, the transpose of the cofactor matrix: entry [i][j] holds the minor for
     * row j, column i, with sign (-1)^(i+j).
     */
    private Matrix4x4 adjointMatrix() {
        double m00 = elements[0][0];
        double m01 = elements[0][1];
        double m02 = elements[0][2];
        double m03 = elements[0][3];

        double m10 = elements[1][0];
        double m11 = elements[1][1];
        double m12 = elements[1][2];
        double m13 = elements[1][3];

        double m20 = elements[2][0];
        double m21 = elements[2][1];
        double m22 = elements[2][2];
        double m23 = elements[2][3];

        double m30 = elements[3][0];
        double m31 = elements[3][1];
        double m32 = elements[3][2];
        double m33 = elements[3][3];

        // For example c01 reads rows 0, 2, 3 and columns 1, 2, 3, so it drops row 1 and column 0
        // and is negated; the minors are again passed transposed to determinant3x3.
        double c00 = determinant3x3(m11, m21, m31, m12, m22, m32, m13, m23, m33);
        double c01 = -determinant3x3(m01, m21, m31, m02, m22, m32, m03, m23, m33);
        double c02 = determinant3x3(m01, m11, m31, m02, m12, m32, m03, m13, m33);
        double c03 = -determinant3x3(m01, m11, m21, m02, m12, m22, m03, m13, m23);

        double c10 = -determinant3x3(m10, m20, m30, m12, m22, m32, m13, m23, m33);
        double c11 = determinant3x3(m00, m20, m30, m02, m22, m32, m03, m23, m33);
        double c12 = -determinant3x3(m00, m10, m30, m02, m12, m32, m03, m13, m33);
        double c13 = determinant3x3(m00, m10, m20, m02, m12, m22, m03, m13, m23);

        double c20 = determinant3x3(m10, m20, m30, m11, m21, m31, m13, m23, m33);
        double c21 = -determinant3x3(m00, m20, m30, m01, m21, m31, m03, m23, m33);
        double c22 = determinant3x3(m00, m10, m30, m01, m11, m31, m03, m13, m33);
        double c23 = -determinant3x3(m00, m10, m20, m01, m11, m21, m03, m13, m23);

        double c30 = -determinant3x3(m10, m20, m30, m11, m21, m31, m12, m22, m32);
        double c31 = determinant3x3(m00, m20, m30, m01, m21, m31, m02, m22, m32);
        double c32 = -determinant3x3(m00, m10, m30, m01, m11, m31, m02, m12, m32);
        double c33 = determinant3x3(m00, m10, m20, m01, m11, m21, m02, m12, m22);

        Matrix4x4 adjointMat = new Matrix4x4();
        adjointMat.setMatrix(new double[][] {
                { c00, c01, c02, c03 }, { c10, c11, c12, c13 },
                { c20, c21, c22, c23 }, { c30, c31, c32, c33 } });

        return adjointMat;
    }
}
