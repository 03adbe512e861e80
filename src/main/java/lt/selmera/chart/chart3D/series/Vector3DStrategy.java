/*
 * Renders each point of a 3D vector series as an arrow made of a pole and a cone, running from the
 * mapped start point (KEY, VALUE, EXTENT) to the mapped end point (EXTRA, EXTRA2, EXTRA3). draw
 * patches the styles and builds one pole and one cone in a unit space where the arrow runs along
 * +Y from 0 to 1. It then calls drawPrimitive for each point, which moves those shared shapes onto
 * that point's vector through a matrix from createTransformationMatrix. While drawing, the mapped
 * endpoints widen the per-axis min/max trackers, and the projected triangles are merged into an
 * Area that is registered for hit testing. The setters validate the shape settings, which are read
 * on the next draw.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.engine.Cone3D;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Pole3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.Transformation3D;
import lt.selmera.chart.chart3D.engine.vecmath.Matrix4x4;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.style.tags.VectorPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;

public class Vector3DStrategy extends AbstractVector3DStrategy<Projector> {

    private static final long serialVersionUID = -3471296508710720853L;

    // min-max values of axe Key
    private MinMaxValues keyMinMaxValues;
    // min-max values of axe Value
    private MinMaxValues valueMinMaxValues;
    // min-max values of axe Extent
    private MinMaxValues extentMinMaxValues;

    /**
     * Radius across the arrow; draw passes half of it to setBounds, and the transformation scales
     * X and Z by 2, so the pole's width does not follow the vector's length. A value of 0 makes
     * drawPrimitive skip the pole.
     */
    private double poleRadius = 0.01;

    /**
     * Fraction of the arrow's length taken by the cone, kept in [0, 1]; the default 0.3 puts the
     * cone base at 0.7 of the way from start to end.
     */
    private double coneLength = 0.3;
    /**
     * Radius of the cone base, handled like poleRadius; 0 skips the cone.
     */
    private double coneRadius = 0.014;

    /**
     * When true the cone is drawn with a bottom and the pole stops at the cone base; when false
     * the pole is lengthened into the open cone.
     */
    private boolean isFillConeBottom = true;

    /**
     * Passed to setPointsCount of both the pole and the cone; setPointCount keeps it at 1 or more.
     */
    private int pointCount = 3;

    /**
     * Builds the axis-angle (Rodrigues) rotation for angle radians about axis, which must be of
     * unit length; translation entries are 0 and the corner is 1, so a translation can be written
     * into column 3 afterwards.
     */
    private Matrix4x4 createRotationMatrix(Point3D axis, double angle) {
        Matrix4x4 matrix = new Matrix4x4();
        double x = axis.x;
        double y = axis.y;
        double z = axis.z;

        double s = StrictMath.sin(angle);
        double c = StrictMath.cos(angle);

        double xx = x * x;
        double yy = y * y;
        double zz = z * z;
        double xy = x * y;
        double xz = x * z;
        double yz = y * z;

        double[][] values = matrix.get();

        values[0][0] = (1 - c) * xx + c;
        values[1][0] = (1 - c) * xy + s * z;
        values[2][0] = (1 - c) * xz - s * y;
        values[3][0] = 0;

        values[0][1] = (1 - c) * xy - z * s;
        values[1][1] = (1 - c) * yy + c;
        values[2][1] = (1 - c) * yz + s * x;
        values[3][1] = 0;

        values[0][2] = (1 - c) * xz + s * y;
        values[1][2] = (1 - c) * yz - x * s;
        values[2][2] = (1 - c) * zz + c;
        values[3][2] = 0;

        values[0][3] = 0;
        values[1][3] = 0;
        values[2][3] = 0;
        values[3][3] = 1;

        return matrix;
    }

    /**
     * Maps the unit arrow (along +Y, length 1) onto the vector (x, y, z) by rotating +Y onto its
     * direction and scaling Y by its length. Example: (3, 4, 0) normalizes to (0.6, 0.8, 0); the
     * dot product with +Y is 0.8, so the angle is acos(0.8), about 0.6435 rad; the cross product
     * (0, 0, -0.6) normalizes to (0, 0, -1); the Y scale is 5.
     */
    private Matrix4x4 createTransformationMatrix(double x, double y, double z) {
        Vector3d ref = new Vector3d(0.0, 1.0, 0.0);

        Vector3d v1 = new Vector3d(x, y, z);

        Vector3d v2 = new Vector3d(v1.x, v1.y, v1.z);
        v2.normalize();

        double angle = StrictMath.acos(Vector3d.dot(ref, v2));
        Vector3d axis = Vector3d.crossProduct(ref, v2);
        // The cross product is zero when the vector is parallel to Y; the angle is then 0 or pi,
        // and Z, being perpendicular to Y, still gives a valid rotation that flips a vector
        // pointing along -Y.
        if (axis.length() == 0.0) {
            axis = new Vector3d(0.0, 0.0, 1.0);
        }
        axis.normalize();

        Matrix4x4 matrix = createRotationMatrix(new Point3D(axis.x, axis.y, axis.z), angle);

        // ref has length 1, so zoom is the vector's length.
        double zoom = v1.length() / ref.length();

        // The 2 in X and Z doubles the half-radii that draw passes to setBounds.
        matrix = Matrix4x4.mul(matrix, Matrix4x4.scaleMatrix(new Point3D(2.0, zoom, 2.0)));

        return matrix;
    }

    @Override
    public void dispose() {
        // Only acts while dirty is set and clears it afterwards, so a repeated call does nothing.
        if (dirty) {
            xMapper = null;
            yMapper = null;
            zMapper = null;

            mapper = null;

            metaModel = null;
            model = null;

            style = null;

            dirty = false;
        }
    }

    @Override
    public void draw(AbstractGraphics graphics, Projector projector, PlaneMapper3D mapper, HotSpotMap hotSpotMap, boolean hs,
                     Style s, Object selection, Vector3DSeries owner) {
        // The superclass pass runs first; the trackers, model, mappers and style used below are
        // read after it.
        super.draw(graphics, projector, mapper, hotSpotMap, hs, s, selection, owner);

        keyMinMaxValues = minMaxValues.get(DataColumnType.KEY);
        valueMinMaxValues = minMaxValues.get(DataColumnType.VALUE);
        extentMinMaxValues = minMaxValues.get(DataColumnType.EXTENT);

        // Styles are patched before any shape is drawn, so each point's style already holds the
        // pole and cone fallbacks.
        fixStyles();

        // These two shapes are reused for every point; drawPrimitive only swaps their draw
        // transformation.
        Pole3D pole = new Pole3D();
        Cone3D cone = new Cone3D();

        pole.setPointsCount(pointCount);
        cone.setPointsCount(pointCount);
        cone.setDrawBottom(isFillConeBottom);

        if (isFillConeBottom) {
            // With the defaults the pole spans Y 0 to 0.7 with half-width 0.005, and the cone
            // spans Y 0.7 to 1.0 with half-width 0.007.
            pole.setBounds(-poleRadius / 2.0, 0.0, -poleRadius / 2.0, poleRadius / 2.0, 1.0 - coneLength, poleRadius / 2.0);
            cone.setBounds(-coneRadius / 2.0, 1.0 - coneLength, -coneRadius / 2.0,
                    coneRadius / 2.0, 1.0, coneRadius / 2.0);
        } else {
            // The pole top is raised to where the cone's surface narrows to the pole's radius:
            // with the defaults, 1 - 0.01 * 0.3 / 0.014 is about 0.786, where the cone's
            // half-width 0.007 * (1 - 0.786) / 0.3 is 0.005. A zero cone radius falls back to the
            // pole radius, which avoids dividing by zero and gives 1 - coneLength.
            double perportion = (coneRadius != 0.0) ? coneRadius : poleRadius;
            pole.setBounds(-poleRadius / 2.0, 0.0, -poleRadius / 2.0, poleRadius / 2.0,
                    1.0 - (poleRadius * coneLength) / perportion, poleRadius / 2.0);
            cone.setBounds(-coneRadius / 2.0, 1.0 - coneLength, -coneRadius / 2.0,
                    coneRadius / 2.0, 1.0, coneRadius / 2.0);
        }

        for (int i = 0; i < model.getPointCount(); i++) {
            // The projector is cast to Projector3D, so a projector of another type fails here.
            drawPrimitive(graphics, i, (Projector3D) projector, hotSpotMap, hs, selection, owner, pole, cone);
        }
    }

    /**
     * Draws the arrow for point i and, when a hot-spot or chart-objects map is in use, merges the
     * projected shapes into one Area under a fresh id; pole and cone share that id as their
     * selection id.
     */
    public void drawPrimitive(AbstractGraphics graphics, int i, Projector3D projector, HotSpotMap hotSpotMap, boolean hs,
                              Object selection, Vector3DSeries owner, Pole3D pole, Cone3D cone) {
        ChartObjectsMap chartObjectsMap = owner.getChart().container().getChartObjectsMap();

        // Areas are only built when at least one of the two maps is not a null map.
        boolean generateArea = (!(hotSpotMap instanceof NullHotSpotMap)
                || !(chartObjectsMap instanceof NullChartObjectsMap));

        int id = chartObjectsMap.generateNextId();

        double xKey = xMapper.map(model.getValueAt(DataColumnType.KEY, i));
        double yValue = yMapper.map(model.getValueAt(DataColumnType.VALUE, i));
        double zExtent = zMapper.map(model.getValueAt(DataColumnType.EXTENT, i));

        double xExtra = xMapper.map(model.getValueAt(DataColumnType.EXTRA, i));
        double yExtra = yMapper.map(model.getValueAt(DataColumnType.EXTRA2, i));
        double zExtra = zMapper.map(model.getValueAt(DataColumnType.EXTRA3, i));

        // Both endpoints widen the trackers, in mapped coordinates, so the range covers the arrow
        // tips as well as the starts.
        keyMinMaxValues.setMinMax(xKey);
        valueMinMaxValues.setMinMax(yValue);
        extentMinMaxValues.setMinMax(zExtent);

        keyMinMaxValues.setMinMax(xExtra);
        valueMinMaxValues.setMinMax(yExtra);
        extentMinMaxValues.setMinMax(zExtra);

        // Direction from start to end; start (1, 1, 1) and end (4, 5, 1) give (3, 4, 0).
        double x = xExtra - xKey;
        double y = yExtra - yValue;
        double z = zExtra - zExtent;

        Matrix4x4 matrix = createTransformationMatrix(x, y, z);

        // Writing the start point into column 3 after the rotation and scale places the arrow's
        // origin on the start point.
        matrix.setValue(0, 3, xKey);
        matrix.setValue(1, 3, yValue);
        matrix.setValue(2, 3, zExtent);

        Transformation3D transformation = new Transformation3D(matrix.get());

        pole.setDrawTransformation(transformation, 0, 0, 0);
        pole.setSelectionId(id);

        cone.setDrawTransformation(transformation, 0, 0, 0);
        cone.setSelectionId(id);

        // A per-point style from the STYLE meta data overrides the series style.
        AbstractStyles stylesMeta = (AbstractStyles) SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);

        Style s;
        if (stylesMeta != null) {
            s = stylesMeta.getStyle();
        } else {
            s = style;
        }

        Area polygonsArea;
        if (generateArea) {
            polygonsArea = new Area();
        } else {
            polygonsArea = null;
        }

        // The pole is skipped when its radius is zero (z2 is half the pole radius) or when the
        // cone spans the whole unit length, that is when coneLength is 1.
        if (!DoubleComparator.equals(pole.getBounds().z2, 0.0) && !DoubleComparator.equals(cone.getBounds().y2 - cone.getBounds().y, 1.0)) {
            List<Primitive> polygons = pole.draw(i, graphics, projector, mapper, VectorPaintTags.POLE, s,
                    owner.getPaintMode(), generateArea);
            if (generateArea && polygons != null && polygons.size() > 0) {

                // The returned 3D polygons are split into 2D triangles offset by the chart's
                // position, and the triangles are unioned into polygonsArea.
                List<Polygon2D> triangles = new ArrayList<Polygon2D>();

                int size = polygons.size();
                for (int m = 0; m < size; m++) {
                    ((Polygon3D) polygons.get(m)).transformTo2DTriangles(owner.getChart().getX(), owner.getChart().getY(), triangles);
                    int triaSize = triangles.size();
                    for (int j = 0; j < triaSize; j++) {
                        polygonsArea.add(new Area(triangles.get(j)));
                    }
                }
            }
        }

        // The cone is skipped when its radius is zero or when its height is zero, that is when
        // coneLength is 0.
        if (!DoubleComparator.equals(cone.getBounds().z2, 0.0) && !DoubleComparator.equals(cone.getBounds().y2 - cone.getBounds().y, 0.0)) {
            List<Primitive> polygons = cone.draw(i, graphics, projector, mapper, VectorPaintTags.CONE, s, owner.getPaintMode(),
                    generateArea);
            if (generateArea && polygons != null && polygons.size() > 0) {
                List<Polygon2D> triangles = new ArrayList<Polygon2D>();

                int size = polygons.size();
                for (int m = 0; m < size; m++) {
                    ((Polygon3D) polygons.get(m)).transformTo2DTriangles(owner.getChart().getX(), owner.getChart().getY(), triangles);
                    int triaSize = triangles.size();
                    for (int j = 0; j < triaSize; j++) {
                        polygonsArea.add(new Area(triangles.get(j)));
                    }
                }
            }
        }

        // The area always goes to the chart objects map, which may be a null map here, but goes to
        // the hot-spot map only when that map is not a null map.
        if (generateArea && !polygonsArea.isEmpty()) {
            chartObjectsMap.mapChartObject(owner, SeriesPaintTags.DEFAULT, polygonsArea, id);
            if (!(hotSpotMap instanceof NullHotSpotMap)) {
                hotSpotMap.mapEntity(new IndexedChartElementEntity(owner, metaModel, model, i), polygonsArea, id);
            }
        }
    }

    /**
     * Gives the series style, and each point's STYLE meta style, a white background with a
     * zero-alpha composite for any cone or pole tag without a background. The default tag gets the
     * same only when the series style has none of the three backgrounds.
     */
    protected void fixStyles() {
        if (style.getBackground(".") == null && style.getBackground("cone") == null
                && style.getBackground("pole") == null) {
            style.setBackground(Color.WHITE);
            style.setComposite(VectorPaintTags.DEFAULT.getTag(),
                    AlphaComposite.getInstance(3, 0.0f));
        }
        if (style.getBackground("cone") == null) {
            style.setBackground(Color.WHITE);
            style.setComposite(VectorPaintTags.CONE.getTag(),
                    AlphaComposite.getInstance(3, 0.0f));
        }
        if (style.getBackground("pole") == null) {
            style.setBackground(Color.WHITE);
            style.setComposite(VectorPaintTags.POLE.getTag(),
                    AlphaComposite.getInstance(3, 0.0f));
        }

        Object tmpMeta;
        Style tmpStyle;
        // Per-point styles are changed in place through getStyle.
        for (int i = 0; i < model.castToArray().getPointCount(); i++) {
            tmpMeta =  SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
            if (tmpMeta != null) {
                tmpStyle = ((AbstractStyles)tmpMeta).getStyle();
                if (style.getBackground(".") == null && style.getBackground("cone") == null
                        && style.getBackground("pole") == null) {
                    tmpStyle.setBackground(Color.WHITE);
                    tmpStyle.setComposite(VectorPaintTags.DEFAULT.getTag(),
                            AlphaComposite.getInstance(3, 0.0f));
                }
                if (tmpStyle.getBackground("cone") == null) {
                    tmpStyle.setBackground(Color.WHITE);
                    tmpStyle.setComposite(VectorPaintTags.CONE.getTag(),
                            AlphaComposite.getInstance(3, 0.0f));
                }
                if (tmpStyle.getBackground("pole") == null) {
                    tmpStyle.setBackground(Color.WHITE);
                    tmpStyle.setComposite(VectorPaintTags.POLE.getTag(),
                            AlphaComposite.getInstance(3, 0.0f));
                }
            }
        }
    }

    public double getConeLength() {
        return coneLength;
    }

    public double getConeRadius() {
        return coneRadius;
    }

    public int getPointCount() {
        return pointCount;
    }

    public double getPoleRadius() {
        return poleRadius;
    }

    public boolean isFillConeBottom() {
        return isFillConeBottom;
    }

    public void setConeLength(double coneLength) {
        // coneLength is a fraction of the arrow's length, so NaN, infinite and out-of-range values
        // are rejected.
        if (Double.isNaN(coneLength) || Double.isInfinite(coneLength)) {
            throw new IllegalArgumentException("The value can't be NaN or Infinite.");
        }
        if (coneLength < 0 || coneLength > 1) {
            throw new IllegalArgumentException("The value must be in range [0, 1].");
        }
        this.coneLength = coneLength;
    }

    public void setConeRadius(double coneRadius) {
        // Zero is allowed and makes drawPrimitive skip the cone.
        if (Double.isNaN(coneRadius) || Double.isInfinite(coneRadius) || coneRadius < 0) {
            throw new IllegalArgumentException("The value can't be NaN, Infinite or Negative");
        }
        this.coneRadius = coneRadius;
    }

    public void setFillConeBottom(boolean isFillConeBottom) {
        this.isFillConeBottom = isFillConeBottom;
    }

    public void setPointCount(int pointCount) {
        // Values below 1 are rejected.
        if (pointCount < 1) {
            throw new IllegalArgumentException("The value must be > 0");
        }
        this.pointCount = pointCount;
    }

    public void setPoleRadius(double poleRadius) {
        // Zero is allowed and makes drawPrimitive skip the pole.
        if (Double.isNaN(poleRadius) || Double.isInfinite(poleRadius) || poleRadius < 0) {
            throw new IllegalArgumentException("The value can't be NaN, Infinite or Negative");
        }
        this.poleRadius = poleRadius;
    }
}
