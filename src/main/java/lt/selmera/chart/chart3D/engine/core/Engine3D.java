/*
 * Turns one frame's list of Entity3D objects into primitives and passes them to EngineCore for
 * painting. renderScene first rewinds the shared primitive cache. extractScenePrimitives then
 * clears the five primitive lists and sends each entity, by its role, to an extractor that fills
 * those lists with vertices, lines and faces drawn from the cache. The lists and the pooled
 * objects are overwritten on the next call, so they hold valid data only for the frame just
 * painted. Hit testing by selection id is forwarded to the same EngineCore instance.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.chart3D.engine.Entity3D;
import lt.selmera.chart.chart3D.engine.Entity3DComplex;
import lt.selmera.chart.chart3D.engine.Entity3DNormal;
import lt.selmera.chart.chart3D.engine.Entity3DNormalSet;
import lt.selmera.chart.chart3D.engine.Entity3DText;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Text3D;

public final class Engine3D
{

    /**
     * The five primitive lists below are fields reused across frames. They are cleared at the
     * start of each extraction and then passed whole to core.paint.
     */
    private ArrayList<TextNode> textData = new ArrayList<TextNode>();

    private ArrayList<Line> lineData = new ArrayList<Line>();

    private ArrayList<FaceEx> faceData = new ArrayList<FaceEx>();

    private ArrayList<GridFace> gridFaces = new ArrayList<GridFace>();

    private ArrayList<AxisLine> axisLines = new ArrayList<AxisLine>();

    private EngineCore core = new EngineCore();

    private Chart3DPrimitiveObjectCache objectCache = new Chart3DPrimitiveObjectCache();

    /**
     * Takes alpha as a transparency fraction and converts it to an opacity value. For example,
     * alpha 0 gives 255, and alpha 0.25 gives (int)(255 * 0.75) = 191.
     */
    private static Material createMaterial(float alpha, int color, boolean flatShading)
    {
        Material material = new Material(color);
        material.setAlpha((int) (255.0F * (1.0F - alpha)));
        material.flatShading = flatShading;
        return material;
    }

    /**
     * Reads the first six doubles of the point list as the axis endpoints. Child lines with a null
     * color are skipped, and the rest become tick lines. The AxisLine and its text nodes are new
     * objects, while its vertices and tick lines come from the per-frame cache.
     */
    private static void extractAxisData(Entity3DComplex data, Graphics2D g2, Chart3DPrimitiveObjectCache objectCache,
            ArrayList<AxisLine> axisLines)
    {
        double[] pointList = data.getPointList();

        AxisLine axis = new AxisLine();
        axis.setColor(data.getColor().getRGB());
        axis.selectionId = data.getSelectionId();

        Vertex v = objectCache.getVertex();
        v.setPosition(pointList[0], pointList[1], pointList[2]);
        Vertex v2 = objectCache.getVertex();
        v2.setPosition(pointList[3], pointList[4], pointList[5]);

        axis.setVertices(v, v2);

        List<Line> tickLines = axis.getTickLines();
        List<Line3D> lines = data.getChildLines();
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            Line3D line = lines.get(i);
            if (line.color != null) {
                v = objectCache.getVertex();
                v.setPosition(line.x1, line.y1, line.z1);
                v2 = objectCache.getVertex();
                v2.setPosition(line.x2, line.y2, line.z2);
                Line l = objectCache.getLine();

                l.selectionId = data.getSelectionId();
                l.setVertices(v, v2);
                l.setColor(line.color.getRGB());
                tickLines.add(l);
            }
        }

        List<Text3D> texts = data.getChildText();
        size = texts.size();
        for (int i = 0; i < size; i++) {
            Text3D text = texts.get(i);
            TextNode node = new TextNode(text.text, text.getFont(), text.getColor().getRGB(), text.position,
                    text.getRotation(), text.getSelectionId());
            axis.getTextNodes().add(node);
        }

        axisLines.add(axis);
    }

    /**
     * Reads twelve doubles as four corner points. All grid lines get the plane's own selection id
     * instead of one per line.
     */
    private static void extractGridPlaneData(Entity3DComplex data, Graphics2D g2,
            Chart3DPrimitiveObjectCache objectCache, ArrayList<GridFace> faces)
    {
        double[] pointList = data.getPointList();
        GridFace quad = new GridFace();
        quad.selectionId = data.getSelectionId();

        Material material = createMaterial(data.getAlpha(), data.getColor().getRGB(), true);
        quad.setMaterial(material);

        Vertex v = objectCache.getVertex();
        v.setPosition(pointList[0], pointList[1], pointList[2]);
        Vertex v2 = objectCache.getVertex();
        v2.setPosition(pointList[3], pointList[4], pointList[5]);
        Vertex v3 = objectCache.getVertex();
        v3.setPosition(pointList[6], pointList[7], pointList[8]);
        Vertex v4 = objectCache.getVertex();
        v4.setPosition(pointList[9], pointList[10], pointList[11]);

        // The third and fourth points are passed swapped, matching the vertex pairing of the quad
        // strip in the shared polygon extractor: points 0,1,2,3 are joined in the order 0,1,3,2.
        quad.setVertices(v, v2, v4, v3);

        List<Line> lines = quad.getLines();
        List<Line3D> childLines = data.getChildLines();
        int size = childLines.size();
        for (int i = 0; i < size; i++) {
            Line3D line = childLines.get(i);
            if (line.color != null) {
                v = objectCache.getVertex();
                v.setPosition(line.x1, line.y1, line.z1);
                v2 = objectCache.getVertex();
                v2.setPosition(line.x2, line.y2, line.z2);
                Line l = objectCache.getLine();
                l.selectionId = data.getSelectionId();
                l.setVertices(v, v2);
                l.setColor(line.color.getRGB());
                lines.add(l);
            }
        }

        // Wraps the chart center in a new Vector3d here, not a cached one.
        quad.setChartCenter(new Vector3d(data.getChartCenter()));

        faces.add(quad);
    }

    private static void extractPolygonalData(Entity3DNormal data, Graphics2D g2,
            Chart3DPrimitiveObjectCache objectCache, ArrayList<FaceEx> faces, ArrayList<Line> lines)
    {
        // A material is built only for filled entities. When it stays null, the shared extractor
        // takes its line-only path, which never reads the material.
        Material material = null;
        if (data.isToFill()) {
            // flat shading only when no vertex colors are given
            material = createMaterial(data.getAlpha(), data.getColor().getRGB(), data.getVertexColors() == null);
        }

        extractPolygonalData(data.getPointList(), data.getVertexColors(), data.getColor().getRGB(), data.isToFill(),
                data.getSelectionId(), material, g2, objectCache, faces, lines);
    }

    /**
     * Each non-null entry of the point list array is extracted as its own polygon, using the entry
     * with the same index in the vertex color array. A single material is built lazily on the
     * first non-null entry and shared by all entries, so its flat shading depends only on that
     * first entry's vertex colors.
     */
    private static void extractPolygonalData(Entity3DNormalSet data, Graphics2D g2,
            Chart3DPrimitiveObjectCache objectCache, ArrayList<FaceEx> faces, ArrayList<Line> lines)
    {
        int length = data.getPointList().length;
        int color = data.getColor().getRGB();
        float alpha = data.getAlpha();
        boolean toFill = data.isToFill();
        int selectionId = data.getSelectionId();

        Material material = null;
        for (int i = 0; i < length; i++) {
            double[] pointList = data.getPointList()[i];
            if (pointList != null) {
                int[] vertexColors = data.getVertexColors()[i];

                if (material == null && data.isToFill()) {
                    // flat shading only when no vertex colors are given
                    material = createMaterial(alpha, color, vertexColors == null);
                }

                extractPolygonalData(pointList, vertexColors, color, toFill, selectionId, material, g2, objectCache,
                        faces, lines);
            }
        }
    }

    /**
     * pointList holds x, y, z triples, so length is the vertex count. Fewer than two vertices
     * produce nothing, and exactly two produce one line. Three or more become either a filled
     * strip of quads and a triangle, or an open polyline. When colorList is given, it needs one
     * color per vertex.
     */
    private static void extractPolygonalData(double[] pointList, int[] colorList, int color, boolean toFill,
            int selectionId, Material material, Graphics2D g2, Chart3DPrimitiveObjectCache objectCache,
            ArrayList<FaceEx> faces, ArrayList<Line> lines)
    {

        int length = pointList.length / 3;

        if (length < 2) {
            return;
        }
        else if (length == 2) {
            Vertex v = objectCache.getVertex();
            v.setPosition(pointList[0], pointList[1], pointList[2]);
            Vertex v2 = objectCache.getVertex();
            v2.setPosition(pointList[3], pointList[4], pointList[5]);
            Line l = objectCache.getLine();
            l.selectionId = selectionId;
            l.setVertices(v, v2);
            l.setColor(color);
            lines.add(l);
        }
        else {
            if (toFill) {
                Vertex v;
                Vertex v2;
                Vertex v3;
                Vertex v4;
                FaceEx quad;
                // Faces of a material that is not fully opaque (transparency other than 255) are
                // kept even when they face away. Opaque faces must face the front to be added.
                int drawBackface = (material.getTransparency() != 255) ? 1 : 0;
                // Trace for 7 vertices: remainder is 1 and the loop bound is 7 - 3 = 4. The loop
                // runs at j = 0 and j = 2, building quads from vertices 0-3 and 2-5. Vertex 6 then
                // closes a triangle with vertices 4 and 5. With 6 vertices the bound is also 4,
                // giving just the two quads.
                int remainder = length % 2;// for triangles
                length -= (remainder + 2);

                v = objectCache.getVertex();
                v.setPosition(pointList[0], pointList[1], pointList[2]);
                v2 = objectCache.getVertex();
                v2.setPosition(pointList[3], pointList[4], pointList[5]);

                if (colorList != null) {
                    v.color = colorList[0];
                    v2.color = colorList[1];
                }

                int i = 6;
                int j = 0;
                // quad strip built from consecutive vertex pairs
                while (j < length) {
                    v3 = objectCache.getVertex();
                    v3.setPosition(pointList[i++], pointList[i++], pointList[i++]);
                    v4 = objectCache.getVertex();
                    v4.setPosition(pointList[i++], pointList[i++], pointList[i++]);

                    if (colorList != null) {
                        // j counts vertices already paired beyond the first two, so j + 2 and j +
                        // 3 are the indexes of the vertices just read.
                        v3.color = colorList[j + 2];
                        v4.color = colorList[j + 3];
                    }

                    quad = objectCache.getQuad();
                    quad.selectionId = selectionId;
                    // setVertices returns false when fewer than three distinct vertices remain.
                    // Such a face is dropped, but its cached instance is still used up for this
                    // frame.
                    if (quad.setVertices(v, v2, v4, v3) && (drawBackface != 0 || quad.isFacingFront())) {
                        quad.setMaterial(material);
                        faces.add(quad);
                    }

                    // The far edge of this quad becomes the near edge of the next one, so
                    // neighbouring quads share vertex objects.
                    v2 = v4;
                    v = v3;

                    j += 2;
                }
                if (remainder == 1) {
                    v3 = objectCache.getVertex();
                    v3.setPosition(pointList[i++], pointList[i++], pointList[i++]);

                    if (colorList != null) {
                        // After the loop, j equals the reduced length, so j + 2 is the last
                        // vertex's index. For example, with 7 vertices j is 4 and j + 2 is 6.
                        v3.color = colorList[j + 2];
                    }

                    FaceEx tri = objectCache.getTriangle();
                    tri.selectionId = selectionId;
                    if (tri.setVertices(v, v2, v3) && (drawBackface != 0 || tri.isFacingFront())) {
                        tri.setMaterial(material);
                        faces.add(tri);
                    }
                }
            }
            else {
                // Unfilled polygons become an open chain of length - 1 segments, each between
                // consecutive points. For example, 4 points give 3 lines. No segment joins the
                // last point back to the first.
                Vertex v2;
                int i = 1;
                int j = length - i;
                if (j > 0) {
                    int k = 0;
                    Vertex m = objectCache.getVertex();
                    m.setPosition(pointList[k++], pointList[k++], pointList[k++]);
                    for (i = 0; i < j; i++) {
                        v2 = objectCache.getVertex();
                        v2.setPosition(pointList[k++], pointList[k++], pointList[k++]);
                        Line l = objectCache.getLine();
                        l.selectionId = selectionId;
                        l.setVertices(m, v2);
                        l.setColor(color);
                        lines.add(l);

                        m = v2;
                    }
                }
            }
        }
    }

    /**
     * Each cast assumes that an entity's role matches its class. Roles not listed here are
     * ignored.
     */
    private void extractScenePrimitives(Graphics2D g2, List<Entity3D> dataSet)
    {
        textData.clear();
        lineData.clear();
        faceData.clear();

        gridFaces.clear();
        axisLines.clear();

        int size = dataSet.size();
        for (int i = 0; i < size; i++) {
            Entity3D entity = dataSet.get(i);

            switch (entity.getRole()) {
                // regular geom data
                case NORMAL:
                    extractPolygonalData((Entity3DNormal) entity, g2, objectCache, faceData, lineData);
                    break;
                case NORMAL_SET:
                    extractPolygonalData((Entity3DNormalSet) entity, g2, objectCache, faceData, lineData);
                    break;

                // text data
                case TEXT:
                    extractTextData((Entity3DText) entity, textData);
                    break;

                // complex graphics data
                case GRID_PLANE:
                    extractGridPlaneData((Entity3DComplex) entity, g2, objectCache, gridFaces);
                    break;
                case AXIS_LINE:
                    extractAxisData((Entity3DComplex) entity, g2, objectCache, axisLines);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Font and color come from the entity, while rotation, position and selection id come from its
     * Text3D.
     */
    private static void extractTextData(Entity3DText data, ArrayList<TextNode> textNodes)
    {
        Text3D text = data.getText();

        TextNode node = new TextNode(text.text, data.getFont(), data.getColor().getRGB(), text.position,
                text.getRotation(), text.getSelectionId());
        textNodes.add(node);
    }

    /**
     * Returns -1 whenever the selection buffer is disabled. Otherwise it returns the id EngineCore
     * finds within searchRadius of the position.
     */
    public int findObjectUnder(Point2D position, int searchRadius)
    {
        if (!isSelectionBufferEnabeld()) {
            return -1;
        }
        return core.getIdUnder(position, searchRadius);
    }

    public boolean isSelectionBufferEnabeld()
    {
        return core.isSelectionBufferEnabeld();
    }

    public void renderScene(Graphics2D g2, List<Entity3D> dataList, Rectangle2D bounds, List<Plane> clipPlanes,
            int zBufferPrecision, double width2Stroke, boolean backfaceCulling, boolean meshVisible)
    {
        // Must run before extraction. Without it, the cache cursors never rewind and every frame
        // allocates new primitives, up to the pool limit.
        objectCache.newFrame();
        extractScenePrimitives(g2, dataList);
        core.paint(g2, gridFaces, axisLines, faceData, lineData, textData, bounds, clipPlanes, objectCache,
                zBufferPrecision, width2Stroke, backfaceCulling, meshVisible);
    }

    public void setSelectionBufferEnabled(boolean enabled)
    {
        core.setSelectionBufferEnabled(enabled);
    }
}
