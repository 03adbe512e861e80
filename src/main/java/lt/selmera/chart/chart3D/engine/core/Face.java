/*
 * Stores a planar polygon of three or four vertices and the plane through it. setVertices drops
 * vertices equal to their successor around the polygon and accepts the polygon only if three
 * distinct ones remain. It then computes the normal from the first three vertices, flipped so its
 * z is not positive, and the plane constant, so that getDistanceToPoint gives n·p + distance. A
 * triangle keeps v4 null, and maxZ and getVertex treat it that way.
 */
package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.chart.util.DoubleComparator;

class Face extends Renderable
{
    /**
     * Plane constant d in n·p + d = 0, derived from the normal and v1.
     */
    protected double distance;

    private boolean isCachedMaxZ;

    protected Material material;

    private double maxZ;

    protected Vector3d normal;

    private boolean reversed;

    protected Vertex v1;

    protected Vertex v2;

    protected Vertex v3;

    protected Vertex v4;

    public Face()
    {
    }

    /**
     * For example, a normal of (0,0,-1) and v1 at z = 5 give distance 5. A point at z = 2 then
     * measures -2 + 5 = 3.
     */
    private void calculateDistance()
    {
        distance = -Vector3d.dot(normal, v1.vec);
    }

    /**
     * If any of the first three vertices is null, the normal is zero. A positive z component is
     * negated, and reversed records that this happened.
     */
    private void calculateNormal()
    {
        if (normal == null) {
            normal = new Vector3d();
        }

        if (v1 == null || v2 == null || v3 == null) {
            normal.x = 0;
            normal.y = 0;
            normal.z = 0;
        }
        else {
            Vector3d.getNormal(v1.vec(), v2.vec(), v3.vec(), normal);

            if (DoubleComparator.greaterThan(normal.z, 0.0)) {
                normal.reverse();
                reversed = true;
            }
        }
    }

    private boolean setVeticlesInternal(Vertex a, Vertex b, Vertex c, Vertex d)
    {
        v1 = a;
        v2 = b;
        v3 = c;
        v4 = d;
        isCachedMaxZ = false;

        calculateNormal();
        calculateDistance();

        return true;
    }

    /**
     * Copies the material and every vertex. setVertices then recomputes the normal and distance
     * from the copied vertices, so the values copied just before are overwritten whenever the
     * vertex set is accepted. The copy is a plain Face, whatever the runtime class of this object.
     */
    public Face getCopy()
    {
        Face copy = new Face();
        copy.setMaterial(material.getCopy());

        copy.distance = distance;
        copy.normal = (normal != null) ? normal.getCopy() : null;
        copy.reversed = reversed;
        copy.selectionId = selectionId;

        if (v4 == null) {
            copy.setVertices(v1.getCopy(), v2.getCopy(), v3.getCopy());
        }
        else {
            copy.setVertices(v1.getCopy(), v2.getCopy(), v3.getCopy(), v4.getCopy());
        }

        return copy;
    }

    public Double getDistance()
    {
        return distance;
    }

    /**
     * Gives a signed distance: points on the normal's side come out positive.
     */
    public Double getDistanceToPoint(Vector3d pos)
    {
        return Vector3d.dot(normal, pos) + distance;
    }

    public Material getMaterial()
    {
        return material;
    }

    public Vector3d getNormal()
    {
        return normal;
    }

    /**
     * Indexes 0 to 3 map to v1 to v4. Index 3 returns null for triangles, and any other index also
     * returns null.
     */
    public Vertex getVertex(int n)
    {
        Vertex v = null;
        switch (n) {
            case 0:
                v = v1;
                break;
            case 1:
                v = v2;
                break;
            case 2:
                v = v3;
                break;
            case 3:
                v = v4;
                break;
        }
        return v;
    }

    public boolean isReversed()
    {
        return reversed;
    }

    /**
     * Takes the largest z among the vertices, including v4 only when this face is a quad.
     */
    public double maxZ()
    {
        if (!isCachedMaxZ) {
            double max = v1.vec.z;

            if (v2.vec.z > max) {
                max = v2.vec.z;
            }
            if (v3.vec.z > max) {
                max = v3.vec.z;
            }
            if (v4 != null && v4.vec.z > max) {
                max = v4.vec.z;
            }

            maxZ = max;
        }
        return maxZ;
    }

    public void setMaterial(Material m)
    {
        material = m;
    }

    /**
     * Keeps each vertex that differs from the next one in the cycle a, b, c, a. If a equals b, a
     * is dropped, so at most two vertices survive: the method returns false and leaves the face
     * unchanged.
     */
    public boolean setVertices(Vertex a, Vertex b, Vertex c)
    {
        // Make sure all vertices are distinct
        Vertex v1 = null, v2 = null, v3 = null;

        if (!a.equals(b)) {
            v1 = a;
        }
        if (!b.equals(c)) {
            if (v1 == null) {
                v1 = b;
            }
            else {
                v2 = b;
            }
        }
        if (!c.equals(a)) {
            if (v1 == null) {
                v1 = c;
            }
            else if (v2 == null) {
                v2 = c;
            }
            else {
                v3 = c;
            }
        }

        if (v3 != null) {
            return setVeticlesInternal(v1, v2, v3, null);
        }

        return false;
    }

    /**
     * Uses the same rule over the cycle a, b, c, d, a. For example, if b equals c, then b is
     * dropped and a, c, d are stored as a triangle with v4 null, and the method returns true.
     */
    public boolean setVertices(Vertex a, Vertex b, Vertex c, Vertex d)
    {
        // Make sure all vertices are distinct
        Vertex v1 = null, v2 = null, v3 = null, v4 = null;

        if (!a.equals(b)) {
            v1 = a;
        }
        if (!b.equals(c)) {
            if (v1 == null) {
                v1 = b;
            }
            else {
                v2 = b;
            }
        }
        if (!c.equals(d)) {
            if (v1 == null) {
                v1 = c;
            }
            else if (v2 == null) {
                v2 = c;
            }
            else {
                v3 = c;
            }
        }
        if (!d.equals(a)) {
            if (v1 == null) {
                v1 = d;
            }
            else if (v2 == null) {
                v2 = d;
            }
            else if (v3 == null) {
                v3 = d;
            }
            else {
                v4 = d;
            }
        }

        if (v3 != null) {
            return setVeticlesInternal(v1, v2, v3, v4);
        }

        return false;
    }
}
