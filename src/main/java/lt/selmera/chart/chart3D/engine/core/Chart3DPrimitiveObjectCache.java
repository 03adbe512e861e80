/*
 * Pools the vertices, lines, triangles and quads the 3D engine needs on every frame, so that one
 * frame reuses the instances built for earlier frames. newFrame rewinds all four pools, and after
 * that the get methods hand out the earlier instances again, in the same order. Anything a caller
 * held from an earlier frame may therefore be changed by the next caller. clearCache releases the
 * pooled instances entirely.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;

/**
 * Caches primitive objects to avoid creating objects on-the-fly
 * 
 * 
 */
class Chart3DPrimitiveObjectCache
{
    private VertexCache verts = new VertexCache();

    private LineCache lines = new LineCache();

    private TriangleCache tris = new TriangleCache();

    private QuadCache quads = new QuadCache();

    public void clearCache()
    {
        verts.clearCache();
        lines.clearCache();
        tris.clearCache();
        quads.clearCache();
    }

    public Line getLine()
    {
        return lines.getObject();
    }

    public FaceEx getQuad()
    {
        return quads.getObject();
    }

    public FaceEx getTriangle()
    {
        return tris.getObject();
    }

    public Vertex getVertex()
    {
        return verts.getObject();
    }

    /**
     * Call this once per frame, before any get method. initCache regrows the backing lists after a
     * clearCache, and reuseObjects lets the next getObject calls return pooled instances again.
     */
    public void newFrame()
    {
        verts.initCache();
        lines.initCache();
        tris.initCache();
        quads.initCache();

        verts.reuseObjects();
        lines.reuseObjects();
        tris.reuseObjects();
        quads.reuseObjects();
    }

    private static class QuadCache extends ObjectCache<FaceEx>
    {
        @Override
        protected FaceEx createInstance()
        {
            return new FaceEx(4);
        }
    }

    private static class TriangleCache extends ObjectCache<FaceEx>
    {
        @Override
        protected FaceEx createInstance()
        {
            return new FaceEx(3);
        }
    }

    private static class LineCache extends ObjectCache<Line>
    {
        @Override
        protected Line createInstance()
        {
            return new Line();
        }
    }

    private static class VertexCache extends ObjectCache<Vertex>
    {
        @Override
        protected Vertex createInstance()
        {
            return new Vertex();
        }
    }

    /**
     * A list of instances plus a cursor. Indexes below position have been handed out this frame.
     * Indexes from position up to cached can still be handed out. Subclasses only decide how a new
     * instance is built.
     */
    private static abstract class ObjectCache<T>
    {
        private static final int INITIAL_CAPACITY = 1000;

        private static final int MAX_CAPACITY = 16000;

        private int position;

        private int cached;// number of objects

        private ArrayList<T> cache = new ArrayList<T>(INITIAL_CAPACITY);

        public void clearCache()
        {
            cache.clear();
            cache.trimToSize();

            position = 0;
            cached = 0;
        }

        protected abstract T createInstance();

        /**
         * Returns the next pooled instance while any are left. Otherwise it builds a new one and
         * keeps it for later frames. Once 16000 are pooled, new instances are returned but not
         * stored, so every extra request in a frame allocates again.
         */
        public T getObject()
        {
            T object;
            if (position < cached) {
                object = cache.get(position++);
            }
            else {
                object = createInstance();

                if (cached < MAX_CAPACITY) {
                    cache.add(object);
                    position++;
                    cached++;
                }
            }

            return object;
        }

        public void initCache()
        {
            cache.ensureCapacity(INITIAL_CAPACITY);
        }

        /**
         * Only rewinds the cursor. The instances keep whatever state they had and are handed out
         * again as is, so callers must reset every field they use.
         */
        public void reuseObjects()
        {
            position = 0;
        }
    }
}
