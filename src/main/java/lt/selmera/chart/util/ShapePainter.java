/*
 * Paints chart primitives with the colours, strokes, composites, gradients, hatches and background
 * images of a Style's PaintStyle, plus helpers that load images and build a selection band around
 * a polygon. The public paint methods read the graphics state they change and restore it when
 * done, so a call leaves stroke, hints and composite as it found them. In order, they draw an
 * offset shadow fill, then the main fill chosen by PaintMode, then a shadow outline and the main
 * outline, with focus tags taking precedence for a focused element whose focus colour is set.
 * Solid fills and outlines go through renderFill and renderOutline, which apply stroke, composite
 * and hints through setCommonProperties. Image, gradient and hatch fills use
 * setCommonPropertiesWithoutComposite. Background images are clipped to each primitive and placed
 * or scaled by renderImage according to ImagePaintMode.
 */
package lt.selmera.chart.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.ImagePaintMode;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.style.tags.FocusableTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive3D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Paints primitives with their fills, outlines, shadows and background images.
 */
public final class ShapePainter {

    /**
     * Element index handed on by the overloads that take no index; it reaches PaintStyle.isFocused
     * and setCommonProperties like any index a caller supplies.
     */
    private static final int MOCK_ELEMENT_INDEX = -10;

    /**
     * Only static methods exist, so no instance is ever created.
     */
    private ShapePainter() {
    }

    /**
     * Builds a closed band around the polygon by walking its points forward shifted by (-2, -2),
     * then backward shifted by (+2, +2). For example, the two points (0,0) and (10,0) give
     * (-2,-2), (8,-2), (12,2), (2,2), then close. An empty polygon yields an empty closed polygon.
     */
    public static Polygon2D calculateSelection(Polygon2D polygon) {
        Polygon2D selectAreaPolygon = new Polygon2D();
        Point2D point = new Point2D();
        int size = polygon.size();
        for (int i = 0; i < size; i++) {
            // One scratch Point2D is passed to getPoint on every step and the returned point is
            // kept, so no point object is allocated per vertex.
            point = polygon.getPoint(i, point);

            selectAreaPolygon.addPoint(point.x - 2, point.y - 2);
        }
        for (int i = size - 1; i >= 0; i--) {
            point = polygon.getPoint(i, point);
            selectAreaPolygon.addPoint(point.x + 2, point.y + 2);
        }
        selectAreaPolygon.close();
        return selectAreaPolygon;
    }

    /**
     * List form of the image fill: it does nothing when the background image for these tags is
     * null. Otherwise it renders the image once per primitive among the first size entries, each
     * time clipped to that primitive inside the current clip.
     */
    private static void drawImage(AbstractGraphics g, AbstractPaintTags tags, ImagePaintMode mode, List<? extends Primitive> primitives, int size, PaintStyle ps) {
        Image img = ps.getBackgroundImageStyle(tags).getBackgroundImage();
        if (img != null) {
            Rectangle2D bound;
            Rectangle2D clip = g.getClipBounds();
            Primitive primitive;
            Area area;
            for (int i = 0; i < size; i++) {
                primitive = primitives.get(i);
                // A fresh Rectangle2D is made from the bounds so that widening it below does not
                // touch the primitive's own bounds.
                bound = new Rectangle2D(primitive.getBounds2D());

                // Widening by one unit makes the image area reach one unit past the primitive's
                // right and bottom bounds; the clip still trims the result to the shape.
                bound.width += 1;
                bound.height += 1;

                // Each pass starts from the clip read before the loop, so clips from earlier
                // primitives never narrow later ones.
                area = new Area(clip);
                // Area primitives are intersected directly and other primitives are wrapped in a
                // new Area first.
                area.intersect(primitive instanceof Area ? (Area) primitive : new Area(primitive));
                g.setClip(area);
                try {
                    renderImage(g, mode, bound, img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Restores the clip read before the loop, in the form of the rectangle getClipBounds
            // returned.
            g.setClip(clip);
        }
    }

    /**
     * Single-primitive form of the image fill: it clips to the primitive within the current clip,
     * renders the image over the widened bounds, then puts the previous clip back, printing any
     * exception instead of throwing it.
     */
    private static void drawImage(AbstractGraphics g, AbstractPaintTags tags, ImagePaintMode mode, Primitive primitive, PaintStyle ps) {
        Image img = ps.getBackgroundImageStyle(tags).getBackgroundImage();
        if (img != null) {
            Rectangle2D bound = new Rectangle2D(primitive.getBounds2D());
            Rectangle2D clip = g.getClipBounds();
            bound.width += 1;
            bound.height += 1;

            Area area = new Area(clip);
            area.intersect(primitive instanceof Area ? (Area) primitive : new Area(primitive));
            g.setClip(area);
            try {
                renderImage(g, mode, bound, img);
            } catch (Exception e) {
                e.printStackTrace();
            }
            g.setClip(clip);
        }
    }

    /**
     * A null name returns null without touching the file system; read failures surface as
     * IOException from ImageIO.read.
     */
    public static Image loadImage(String fileName) throws IOException {
        return fileName == null ? null : ImageIO.read(new File(fileName));
    }

    /**
     * A null URL returns null; otherwise the image is read from the URL and any IOException
     * propagates.
     */
    public static Image loadImage(URL url) throws IOException {
        return url == null ? null : ImageIO.read(url);
    }

    /**
     * Convenience overload that paints with MOCK_ELEMENT_INDEX as the element index.
     */
    public static void paint(AbstractGraphics g, AbstractPaintTags tags, PaintMode paintMode, Primitive primitive, Style style) {
        paint(g, tags, paintMode, primitive, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Paints fill and outline in a fixed order: shadow fill, main fill, shadow outline, main
     * outline, then restores the stroke, hints, paint and composite read at the start. Later
     * layers therefore draw over earlier ones.
     */
    public static void paint(AbstractGraphics g, AbstractPaintTags tags, PaintMode paintMode, Primitive primitive, Style style, int elementIndex) {
        Stroke previousStroke = g.getStroke();
        RenderingHints previousHints = g.getRenderingHints();
        Paint previousPaint = g.getPaint();
        Composite previousComposite = g.getComposite();
        ImagePaintMode mode;
        PaintStyle ps = style.getPaintStyle();
        // The style's "shadow" background only decides whether a shadow fill is drawn; the colour
        // itself comes from the paint style's SHADOW tags inside renderFill.
        Color shadow = style.getBackground("shadow");

        if (shadow != null) {
            double x = style.getFlag("shadow", "xoffset");
            double y = style.getFlag("shadow", "yoffset");

            // 3D primitives get a shifted copy of their points instead of a translated graphics
            // context. For offsets x=3, y=2, the point (10,5,0) becomes (7,3,1): x and y move by
            // minus the offsets and z moves up by one.
            if (primitive instanceof Primitive3D) {
                Primitive3D p3d = (Primitive3D) primitive;
                Polygon3D shadowPolygon = new Polygon3D();
                List<Point3D> points = p3d.get3DPoints();
                Point3D p;
                for (int i = 0, n = points.size(); i < n; i++) {
                    p = points.get(i);
                    shadowPolygon.addPoint(p.x - x, p.y - y, p.z - (-1));
                }
                ShapePainter.renderFill(g, DefaultPaintTags.SHADOW, shadowPolygon, elementIndex, ps);
            } else {
                // 2D primitives are drawn under a translation by the offsets, which is undone
                // right after so later layers are not shifted.
                g.translate(x, y);
                ShapePainter.renderFill(g, DefaultPaintTags.SHADOW, primitive, elementIndex, ps);
                g.translate(-x, -y);
            }
        }

        // Focus is looked up once and used for both the fill and the outline.
        boolean isFocused = ps.isFocused(elementIndex);

        // A 3D context drawing a Polygon3D ignores paintMode and always gets a solid fill. The
        // focus background is used when the element is focused and that colour is set; otherwise
        // the regular tags are used.
        if (g instanceof Graphics3D && primitive instanceof Polygon3D) {
            if (isFocused) {
                if (ps.getBackground(FocusableTags.FOCUS) != null) {
                    ShapePainter.renderFill(g, FocusableTags.FOCUS, primitive, elementIndex, ps);
                } else {
                    ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
                }
            } else {
                ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
            }
        } else {
            // In 2D, only FILL_PAINT considers the focus colour. The image, gradient and hatch
            // branches let focus affect only the stroke, through
            // setCommonPropertiesWithoutComposite.
            switch (paintMode) {
                case FILL_PAINT:
                    if (isFocused) {
                        if (ps.getBackground(FocusableTags.FOCUS) != null) {
                            ShapePainter.renderFill(g, FocusableTags.FOCUS, primitive, elementIndex, ps);
                        } else {
                            ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
                        }
                    } else {
                        ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
                    }
                    break;
                case IMAGE_PAINT:
                    // The image branch keeps the graphics' current composite and takes its
                    // placement mode from the background image style of the same tags.
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    mode = ps.getBackgroundImageStyle(tags).getImagePaintMode();
                    ShapePainter.drawImage(g, tags, mode, primitive, ps);
                    break;
                case GRADIENT_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    // Gradient painting is delegated to GradientPaintUtil with the gradient style
                    // of these tags.
                    GradientPaintUtil.paint(ps.getGradientStyle(tags), style, paintMode, g, primitive);
                    break;
                case HATCH_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    // The hatch paint is set only for this fill and the previous paint is put back
                    // right away.
                    Paint paint = ps.getHatchStyle(tags).getPaint();
                    Paint prev = g.getPaint();
                    g.setPaint(paint);
                    g.fill(primitive);
                    g.setPaint(prev);
                    break;
                // Any other mode draws no fill, but the shadow outline and outline below are still
                // drawn.
                default:
                    break;
            }
        }

        // The outline shadow is gated by the style's "shadow" foreground and is always drawn by
        // translating the context, including for 3D primitives.
        shadow = style.getForeground("shadow");
        if (shadow != null) {
            double x = style.getFlag("shadow", "xoffset");
            double y = style.getFlag("shadow", "yoffset");
            g.translate(x, y);
            ShapePainter.renderOutline(g, DefaultPaintTags.SHADOW, primitive, ps, elementIndex);
            g.translate(-x, -y);
        }

        // The focus outline replaces the regular one only when a focus foreground is set;
        // renderOutline draws nothing if the chosen tags have no foreground.
        if (isFocused && ps.getForeground(FocusableTags.FOCUS) != null) {
            ShapePainter.renderOutline(g, FocusableTags.FOCUS, primitive, ps, elementIndex);
        } else {
            ShapePainter.renderOutline(g, tags, primitive, ps, elementIndex);
        }

        g.setStroke(previousStroke);
        g.setRenderingHints(previousHints);
        g.setPaint(previousPaint);
        g.setComposite(previousComposite);
    }

    /**
     * Overload that paints with MOCK_ELEMENT_INDEX and discards the result.
     */
    public static void paintFill(AbstractGraphics g, AbstractPaintTags tags, PaintMode paintMode, Primitive primitive, Style style) {
        paintFill(g, tags, paintMode, primitive, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Fill-only form of paint: it draws the shadow fill and the main fill but no outlines. It
     * returns false only when an unfocused solid fill (FILL_PAINT, or the 3D polygon path) finds
     * no background colour for the tags; every other path returns true.
     */
    public static boolean paintFill(AbstractGraphics g, AbstractPaintTags tags, PaintMode paintMode, Primitive primitive, Style style, int elementIndex) {
        Stroke previousStroke = g.getStroke();
        RenderingHints previousHints = g.getRenderingHints();
        Paint previousPaint = g.getPaint();
        Composite previousComposite = g.getComposite();
        PaintStyle ps = style.getPaintStyle();

        Color shadow = style.getBackground("shadow");
        if (shadow != null) {
            double x = style.getFlag("shadow", "xoffset");
            double y = style.getFlag("shadow", "yoffset");

            if (primitive instanceof Primitive3D) {
                Primitive3D p3d = (Primitive3D) primitive;
                Polygon3D shadowPolygon = new Polygon3D();
                List<Point3D> points = p3d.get3DPoints();
                Point3D p;
                for (int i = 0, n = points.size(); i < n; i++) {
                    p = points.get(i);
                    shadowPolygon.addPoint(p.x - x, p.y - y, p.z - (-1));
                }
                ShapePainter.renderFill(g, DefaultPaintTags.SHADOW, shadowPolygon, elementIndex, ps);
            } else {
                g.translate(x, y);
                ShapePainter.renderFill(g, DefaultPaintTags.SHADOW, primitive, elementIndex, ps);
                g.translate(-x, -y);
            }
        }

        // Set on every branch below; the shadow fill never affects the result.
        boolean processed;

        if (g instanceof Graphics3D && primitive instanceof Polygon3D) {
            if (ps.isFocused(elementIndex)) {
                if (ps.getBackground(FocusableTags.FOCUS) != null) {
                    ShapePainter.renderFill(g, FocusableTags.FOCUS, primitive, elementIndex, ps);
                } else {
                    ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
                }
                // A focused element counts as processed even if neither the focus nor the regular
                // background colour is set.
                processed = true;
            } else {
                processed = ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
            }
        } else {
            switch (paintMode) {
                case FILL_PAINT:
                    if (ps.isFocused(elementIndex)) {
                        if (ps.getBackground(FocusableTags.FOCUS) != null) {
                            ShapePainter.renderFill(g, FocusableTags.FOCUS, primitive, elementIndex, ps);
                        } else {
                            ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
                        }
                        processed = true;
                    } else {
                        processed = ShapePainter.renderFill(g, tags, primitive, elementIndex, ps);
                    }
                    break;
                case IMAGE_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    ImagePaintMode mode = ps.getBackgroundImageStyle(tags).getImagePaintMode();
                    ShapePainter.drawImage(g, tags, mode, primitive, ps);
                    processed = true;
                    break;
                case GRADIENT_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    GradientPaintUtil.paint(ps.getGradientStyle(tags), style, paintMode, g, primitive);
                    processed = true;
                    break;
                case HATCH_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    Paint paint = ps.getHatchStyle(tags).getPaint();
                    Paint prev = g.getPaint();
                    g.setPaint(paint);
                    g.fill(primitive);
                    g.setPaint(prev);
                    processed = true;
                    break;
                default:
                    // Modes without a fill of their own still report true.
                    processed = true;
            }
        }

        g.setStroke(previousStroke);
        g.setRenderingHints(previousHints);
        g.setPaint(previousPaint);
        g.setComposite(previousComposite);

        return processed;
    }

    /**
     * List form of paintFill for the first size primitives, sharing one style, one element index
     * and one saved graphics state. It returns false only when the unfocused solid fill has no
     * background colour for the tags.
     */
    public static boolean paintFills(AbstractGraphics g, AbstractPaintTags tags, PaintMode paintMode, List<? extends Primitive> primitives, int size, Style style, int elementIndex) {
        boolean processed;

        // The 3D path is chosen from the first primitive alone, so when that one is a Primitive3D
        // in a Graphics3D context, every other primitive must be one too or the cast below fails.
        // An empty range (size 0) always takes the 2D path.
        boolean is3D = (g instanceof Graphics3D && size > 0 && primitives.get(0) instanceof Primitive3D);

        Stroke previousStroke = g.getStroke();
        RenderingHints previousHints = g.getRenderingHints();
        Paint previousPaint = g.getPaint();
        Composite previousComposite = g.getComposite();
        PaintStyle ps = style.getPaintStyle();
        Color shadow = style.getBackground("shadow");
        if (shadow != null) {
            double x = style.getFlag("shadow", "xoffset");
            double y = style.getFlag("shadow", "yoffset");

            if (is3D) {
                for (int i1 = 0; i1 < size; i1++) {
                    // Each shadow polygon is built from the primitive's points shifted by minus
                    // the offsets, with z raised by one, as in paint.
                    Primitive3D p3d = (Primitive3D) primitives.get(i1);
                    Polygon3D shadowPolygon = new Polygon3D();
                    List<Point3D> points = p3d.get3DPoints();
                    Point3D p;
                    for (int i = 0, n = points.size(); i < n; i++) {
                        p = points.get(i);
                        shadowPolygon.addPoint(p.x - x, p.y - y, p.z - (-1));
                    }
                    ShapePainter.renderFill(g, DefaultPaintTags.SHADOW, shadowPolygon, elementIndex, ps);
                }
            } else {
                // In 2D, one translation covers the shadow fills of all primitives and is undone
                // after the loop.
                g.translate(x, y);
                Primitive primitive;
                for (int i = 0; i < size; i++) {
                    primitive = primitives.get(i);
                    ShapePainter.renderFill(g, DefaultPaintTags.SHADOW, primitive, elementIndex, ps);
                }
                g.translate(-x, -y);
            }
        }
        // Unlike paintFill, which tests for Polygon3D, this path is taken for any Primitive3D list
        // in a 3D context, and it always fills solid whatever paintMode is.
        if (is3D) {
            if (ps.isFocused(elementIndex)) {
                if (ps.getBackground(FocusableTags.FOCUS) != null) {
                    ShapePainter.renderFill(g, FocusableTags.FOCUS, primitives, size, elementIndex, ps);
                } else {
                    ShapePainter.renderFill(g, tags, primitives, size, elementIndex, ps);
                }
                processed = true;

            } else {
                processed = ShapePainter.renderFill(g, tags, primitives, size, elementIndex, ps);
            }
        } else {
            ImagePaintMode mode;
            Primitive primitive;
            switch (paintMode) {
                case FILL_PAINT:
                    if (ps.isFocused(elementIndex)) {
                        if (ps.getBackground(FocusableTags.FOCUS) != null) {
                            ShapePainter.renderFill(g, FocusableTags.FOCUS, primitives, size, elementIndex, ps);
                        } else {
                            ShapePainter.renderFill(g, tags, primitives, size, elementIndex, ps);
                        }
                        processed = true;

                    } else {
                        processed = ShapePainter.renderFill(g, tags, primitives, size, elementIndex, ps);
                    }
                    break;
                case IMAGE_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    mode = ps.getBackgroundImageStyle(tags).getImagePaintMode();
                    // Each primitive is clipped and imaged separately by the list form of
                    // drawImage.
                    ShapePainter.drawImage(g, tags, mode, primitives, size, ps);
                    processed = true;

                    break;
                case GRADIENT_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    // The gradient style is looked up once and applied to each primitive in turn.
                    GradientStyle gs = ps.getGradientStyle(tags);
                    for (int i = 0; i < size; i++) {
                        primitive = primitives.get(i);
                        GradientPaintUtil.paint(gs, style, paintMode, g, primitive);
                    }
                    processed = true;
                    break;
                case HATCH_PAINT:
                    setCommonPropertiesWithoutComposite(g, tags, elementIndex, ps);
                    Paint paint = ps.getHatchStyle(tags).getPaint();
                    Paint prev = g.getPaint();
                    g.setPaint(paint);
                    // All primitives are filled with the same hatch paint before the previous
                    // paint is put back.
                    for (int i = 0; i < size; i++) {
                        g.fill(primitives.get(i));
                    }
                    g.setPaint(prev);
                    processed = true;
                    break;
                default:
                    processed = true;
            }
        }

        g.setStroke(previousStroke);
        g.setRenderingHints(previousHints);
        g.setPaint(previousPaint);
        g.setComposite(previousComposite);

        return processed;
    }

    /**
     * Convenience overload that draws the outline with MOCK_ELEMENT_INDEX.
     */
    public static void paintOutline(AbstractGraphics g, AbstractPaintTags tags, Primitive primitive, Style style) {
        paintOutline(g, tags, primitive, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Draws the shadow outline and then the main or focus outline. It saves and restores colour
     * rather than paint, since only outlines are drawn here.
     */
    public static void paintOutline(AbstractGraphics g, AbstractPaintTags tags, Primitive primitive, Style style, int elementIndex) {
        Color previousColor = g.getColor();
        Stroke previousStroke = g.getStroke();
        RenderingHints previousHints = g.getRenderingHints();
        Composite previousComposite = g.getComposite();
        PaintStyle ps = style.getPaintStyle();

        Color shadow = style.getForeground("shadow");
        if (shadow != null) {
            double x = style.getFlag("shadow", "xoffset");
            double y = style.getFlag("shadow", "yoffset");
            g.translate(x, y);
            ShapePainter.renderOutline(g, DefaultPaintTags.SHADOW, primitive, ps, elementIndex);
            g.translate(-x, -y);
        }

        if (ps.isFocused(elementIndex) && ps.getForeground(FocusableTags.FOCUS) != null) {
            ShapePainter.renderOutline(g, FocusableTags.FOCUS, primitive, ps, elementIndex);
        } else {
            ShapePainter.renderOutline(g, tags, primitive, ps, elementIndex);
        }

        g.setColor(previousColor);
        g.setStroke(previousStroke);
        g.setRenderingHints(previousHints);
        g.setComposite(previousComposite);
    }

    /**
     * Convenience overload that draws the outlines with MOCK_ELEMENT_INDEX.
     */
    public static void paintOutlines(AbstractGraphics g, AbstractPaintTags tags, List<? extends Primitive> primitives, int size, Style style) {
        paintOutlines(g, tags, primitives, size, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Outlines the first size primitives. The shadow is stroked with the style's own "shadow"
     * foreground colour rather than the paint style's SHADOW foreground, and the main outline
     * always uses the foreground of the given tags. Focus still changes the stroke and composite
     * through setCommonProperties.
     */
    public static void paintOutlines(AbstractGraphics g, AbstractPaintTags tags, List<? extends Primitive> primitives, int size, Style style, int elementIndex) {
        Color shadow = style.getForeground("shadow");
        PaintStyle ps = style.getPaintStyle();
        Color foreground = ps.getForeground(tags);

        // With neither colour set, the method returns without reading or changing any graphics
        // state.
        if (shadow != null || foreground != null) {
            Color previousColor = g.getColor();
            Stroke previousStroke = g.getStroke();
            RenderingHints previousHints = g.getRenderingHints();
            Composite previousComposite = g.getComposite();

            Primitive primitive;
            if (shadow != null) {

                setCommonProperties(g, DefaultPaintTags.SHADOW, elementIndex, ps);
                g.setColor(shadow);
                double x = style.getFlag("shadow", "xoffset");
                double y = style.getFlag("shadow", "yoffset");
                // A single translation covers all shadow outlines and is undone before the main
                // outlines are drawn.
                g.translate(x, y);

                for (int i = 0; i < size; i++) {
                    primitive = primitives.get(i);
                    g.draw(primitive);
                }

                g.translate(-x, -y);
            }

            if (foreground != null) {
                setCommonProperties(g, tags, elementIndex, ps);
                g.setColor(foreground);
                for (int i = 0; i < size; i++) {
                    primitive = primitives.get(i);
                    g.draw(primitive);
                }
            }

            g.setColor(previousColor);
            g.setStroke(previousStroke);
            g.setRenderingHints(previousHints);
            g.setComposite(previousComposite);
        }
    }

    /**
     * Fills surface faces, either all with one hatch paint or each face with its matching entry of
     * avgColors, which must hold at least faces.size() colours. Fill, image and gradient modes all
     * take the averaged-colour path.
     */
    public static void paintSurface(AbstractGraphics g, AbstractPaintTags tags, ArrayList<Polygon3D> faces, ArrayList<Color> avgColors, PaintMode paintMode, Style style) {
        PaintStyle ps = style.getPaintStyle();
        int size = faces.size();

        Stroke previousStroke = g.getStroke();
        RenderingHints previousHints = g.getRenderingHints();
        Paint previousPaint = g.getPaint();
        Composite previousComposite = g.getComposite();

        // Stroke, composite and hints come from the focus tags with element index 20, so which
        // branch of setCommonProperties runs depends on ps.isFocused(20).
        setCommonProperties(g, FocusableTags.FOCUS, 20, ps);
        // The hatch path casts the context to Graphics3D and fills every face in one batched call,
        // so it needs a Graphics3D context.
        if (paintMode == PaintMode.HATCH_PAINT) {
            Paint paint = ps.getHatchStyle(tags).getPaint();
            Paint prev = g.getPaint();
            g.setPaint(paint);
            ((Graphics3D) g).fill(faces, size);
            g.setPaint(prev);
        } else {
            Color avgColor;
            for (int i = 0; i < size; i++) {
                avgColor = avgColors.get(i);
                g.setColor(avgColor);
                g.fill(faces.get(i));
            }
        }

        g.setStroke(previousStroke);
        g.setRenderingHints(previousHints);
        g.setPaint(previousPaint);
        g.setComposite(previousComposite);
    }

    /**
     * Draws all face outlines in one batched Graphics3D call using the foreground of the given
     * tags, so the context must be a Graphics3D. Nothing is drawn and no state is touched when
     * that foreground is null.
     */
    public static void paintSurfaceFrame(AbstractGraphics g, AbstractPaintTags tags, ArrayList<Polygon3D> faces, Style style) {
        PaintStyle ps = style.getPaintStyle();
        Color outline = ps.getForeground(tags);
        if (outline != null) {
            Color previousColor = g.getColor();
            Stroke previousStroke = g.getStroke();
            RenderingHints previousHints = g.getRenderingHints();
            Composite previousComposite = g.getComposite();

            // Index -1 is what setCommonProperties hands to isFocused here, so its focused branch
            // runs only if the paint style reports -1 as focused.
            int index = -1;
            setCommonProperties(g, tags, index, ps);
            g.setColor(outline);
            ((Graphics3D) g).draw(faces, faces.size());

            g.setColor(previousColor);
            g.setStroke(previousStroke);
            g.setRenderingHints(previousHints);
            g.setComposite(previousComposite);
        }
    }

    /**
     * Solid fill for a list: pointCount is used as the number of leading primitives to fill. A
     * Graphics3D context gets one batched call and any other context fills them one by one. It
     * returns true exactly when the tags have a background colour.
     */
    private static boolean renderFill(AbstractGraphics g, AbstractPaintTags tags, List<? extends Primitive> primitives, int pointCount, int elementIndex, PaintStyle ps) {
        boolean processed = false;
        Color background = ps.getBackground(tags);
        if (background != null) {
            setCommonProperties(g, tags, elementIndex, ps);
            g.setColor(background);
            if (g instanceof Graphics3D) {
                ((Graphics3D) g).fill(primitives, pointCount);
            } else {
                for (int i = 0; i < pointCount; i++) {
                    g.fill(primitives.get(i));
                }
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Solid fill for one primitive; it returns false and draws nothing when the tags have no
     * background colour.
     */
    private static boolean renderFill(AbstractGraphics g, AbstractPaintTags tags, Primitive primitive, int elementIndex, PaintStyle ps) {
        boolean processed;
        Color background = ps.getBackground(tags);
        if (background != null) {
            setCommonProperties(g, tags, elementIndex, ps);
            g.setColor(background);
            g.fill(primitive);
            processed = true;
        } else {
            processed = false;
        }
        return processed;
    }

    /**
     * Draws img inside bound according to mode, relying on the clip already set by drawImage to
     * trim it to the primitive. A null image throws, which the drawImage callers catch and print.
     */
    private static void renderImage(AbstractGraphics g, ImagePaintMode mode, Rectangle2D bound, Image img) {
        if (img == null) {
            throw new RuntimeException("Background image should be an instance of BufferedImage");
        }

        int iWidth = img.getWidth(null);
        int iHeight = img.getHeight(null);
        Dimension imgSize = new Dimension(iWidth, iHeight);
        double ss = 1.;
        // TILE repeats the unscaled image from the bound's top-left corner. The upper limits are
        // inclusive, so with a bound at x=0 and width 101 and an image 40 wide, tiles start at 0,
        // 40 and 80.
        if (mode == ImagePaintMode.TILE) {
            double sx, sy;
            sx = bound.x;
            sy = bound.y;
            for (double i = sy; i <= bound.y + bound.height; i += imgSize.height) {
                for (double k = sx; k <= bound.x + bound.width; k += imgSize.width) {
                    g.drawImage(img, k, i, null);
                }
            }
        } else if (mode == ImagePaintMode.TILE_STRETCH_Y) {
            double sx, sy;
            // TILE_STRETCH_Y stretches the image to the bound's truncated height, keeps its width
            // and tiles it along the top edge.
            Image scaled = resizedImage(img, img.getWidth(null), (int) bound.height);
            sx = bound.x;
            sy = bound.y;
            for (double k = sx; k <= bound.x + bound.width; k += imgSize.width) {
                g.drawImage(scaled, k, sy, null);
            }
        } else if (mode == ImagePaintMode.TILE_STRETCH_X) {
            double sx, sy;
            // TILE_STRETCH_X stretches the image to the bound's truncated width, keeps its height
            // and tiles it down the left edge.
            Image scaled = resizedImage(img, (int) bound.width, img.getHeight(null));
            sx = bound.x;
            sy = bound.y;
            for (double i = sy; i <= bound.y + bound.height; i += imgSize.height) {
                g.drawImage(scaled, sx, i, null);
            }
        } else if (mode == ImagePaintMode.TILE_STRETCH_XY) {
            double sx, sy;
            // TILE_STRETCH_XY keeps the aspect ratio. A wide bound scales the image to the bound's
            // height and tiles across; otherwise it scales to the bound's width and tiles down.
            // For example, a 200x100 image in a 301x51 bound gives ss of about 1.96 and tiles
            // 102x51 at x = 0, 102 and 204.
            if (bound.height < bound.width) {
                ss = imgSize.height / bound.height;
                imgSize = new Dimension((int) (imgSize.width / ss), (int) bound.height);
                Image scaled = resizedImage(img, imgSize.width, imgSize.height);
                sx = bound.x;
                sy = bound.y;
                for (double k = sx; k <= bound.x + bound.width; k += imgSize.width) {
                    g.drawImage(scaled, k, sy, null);
                }
            } else {
                ss = imgSize.width / bound.width;
                imgSize = new Dimension((int) bound.width, (int) (imgSize.height / ss));
                Image scaled = resizedImage(img, imgSize.width, imgSize.height);
                sx = bound.x;
                sy = bound.y;
                for (double k = sy; k <= bound.y + bound.height; k += imgSize.height) {
                    g.drawImage(scaled, sx, k, null);
                }
            }
        } else if (mode == ImagePaintMode.STRETCH) {
            // STRETCH returns without drawing when either the bound or the current clip has zero
            // width or height.
            if (bound.width == 0 || bound.height == 0) {
                return;
            }
            iWidth = img.getWidth(null);
            iHeight = img.getHeight(null);
            Rectangle2D clipBounds = g.getClipBounds();
            if (clipBounds.width == 0 || clipBounds.height == 0) {
                return;
            }
            // These ratios map the part of the bound lying left of or above zero onto image pixels
            // to crop. With a 100x50 image and a bound at x=-20 that is 200 wide, xss is 0.5 and
            // outerX is 10.
            double xss = iWidth / bound.width;
            double yss = iHeight / bound.height;
            int outerX = (int) (0D > bound.x ? xss * -bound.x : 0D);
            int outerY = (int) (0D > bound.y ? yss * -bound.y : 0D);

            // The ratios are recomputed against the clip bounds to work out the right and bottom
            // crop margins in image pixels.
            xss = iWidth / clipBounds.width;
            yss = iHeight / clipBounds.height;
            int outerW = iWidth - outerX > (int) (clipBounds.width * xss) ? iWidth - outerX - (int) (xss * clipBounds.width) : 0;
            int outerH = iHeight - outerY > (int) (clipBounds.height * yss) ? iHeight - outerY - (int) (yss * clipBounds.height) : 0;
            // The image is cropped only when some margin is non-zero; toBufferedImage supplies the
            // getSubimage call. In the example above, the crop keeps columns 10 to 99 at full
            // height.
            Image origSized = (outerX != 0D || outerY != 0D || outerW != 0D || outerH != 0D) ? toBufferedImage(img).getSubimage(outerX, outerY, iWidth - outerX - outerW, iHeight - outerY - outerH) : img;
            // The cropped image is stretched to the clip bounds, which come from the primitive
            // intersected with the previous clip, and drawn at the clip's corner.
            Image scaled = resizedImage(origSized, (int) clipBounds.width, (int) clipBounds.height);
            double sx = clipBounds.x;
            double sy = clipBounds.y;
            g.drawImage(scaled, sx, sy, null);
        } else {
            double sx, sy;
            // By default the image is centred; the halves of the image size use integer division.
            // With bound x=0 and width 101 and an image 40 wide, sx = 50.5 - 20 + 0 = 30.5.
            sx = bound.width / 2 - imgSize.width / 2 + bound.x;
            sy = bound.height / 2 - imgSize.height / 2 + bound.y;

            // The SIMPLE modes fix the image to an edge: EAST at the top right, SOUTH centred on
            // the bottom, WEST at the top left and NORTH centred on the top.
            if (mode == ImagePaintMode.SIMPLE_EAST) {
                sx = bound.x + bound.width - img.getWidth(null);
                sy = bound.y;
            } else if (mode == ImagePaintMode.SIMPLE_SOUTH) {
                sx = bound.x + bound.width / 2 - img.getWidth(null) / 2;
                sy = bound.y + bound.height - img.getHeight(null);
            } else if (mode == ImagePaintMode.SIMPLE_WEST) {
                sx = bound.x;
                sy = bound.y;
            } else if (mode == ImagePaintMode.SIMPLE_NORTH) {
                sx = bound.x + bound.width / 2 - img.getWidth(null) / 2;
                sy = bound.y;
            } else if (img.getWidth(null) > bound.width || img.getHeight(null) > bound.height) {
                if (img.getWidth(null) > bound.width) {
                    sx = bound.x;
                }
                if (img.getHeight(null) > bound.height) {
                    sy = bound.y;
                }
            }
            g.drawImage(img, sx, sy, null);
        }
    }

    /**
     * Draws nothing when the tags have no foreground colour; otherwise it applies the common
     * properties and strokes the primitive.
     */
    private static void renderOutline(AbstractGraphics g, AbstractPaintTags tags, Primitive primitive, PaintStyle ps, int elementIndex) {
        Color outline = ps.getForeground(tags);
        if (outline != null) {
            setCommonProperties(g, tags, elementIndex, ps);
            g.setColor(outline);
            g.draw(primitive);
        }
    }

    /**
     * Always returns a new ARGB image of the requested size, drawn from img with bilinear
     * interpolation. The temporary graphics is disposed before returning.
     */
    private static BufferedImage resizedImage(Image img, int newW, int newH) {
        BufferedImage bi;
        bi = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR
        );
        g.drawImage(img, 0, 0, newW, newH, null);
        g.dispose();
        return bi;
    }

    /**
     * Applies stroke, composite and rendering hints for the element, leaving any property that
     * resolves to null unchanged, which is why the callers save and restore state. A focused
     * element takes its composite from the focus tags, falling back to the given tags, but its
     * stroke only from the focus tags. An unfocused element takes both from the given tags, and
     * hints always come from the given tags.
     */
    private static void setCommonProperties(AbstractGraphics g, AbstractPaintTags tags, int elementIndex, PaintStyle pas) {
        if (pas.isFocused(elementIndex)) {
            Composite composite = pas.getComposite(FocusableTags.FOCUS);
            if (composite != null) {
                g.setComposite(composite);
            } else {
                composite = pas.getComposite(tags);
                if (composite != null) {
                    g.setComposite(composite);
                }
            }
            Stroke focusedStroke = pas.getStroke(FocusableTags.FOCUS);
            if (focusedStroke != null) {
                g.setStroke(focusedStroke);
            }
        } else {
            Stroke defaultStroke = pas.getStroke(tags);
            if (defaultStroke != null) {
                g.setStroke(defaultStroke);
            }
            Composite composite = pas.getComposite(tags);
            if (composite != null) {
                g.setComposite(composite);
            }
        }
        RenderingHints renderingHints = pas.getRenderingHints(tags);
        if (renderingHints != null) {
            g.setRenderingHints(renderingHints);
        }
    }

    /**
     * Same stroke and hint rules as setCommonProperties but never changes the composite, so image,
     * gradient and hatch fills keep the context's current composite.
     */
    private static void setCommonPropertiesWithoutComposite(AbstractGraphics g, AbstractPaintTags tags, int elementIndex, PaintStyle pas) {
        if (pas.isFocused(elementIndex)) {
            Stroke focusedStroke = pas.getStroke(FocusableTags.FOCUS);
            if (focusedStroke != null) {
                g.setStroke(focusedStroke);
            }
        } else {
            Stroke defaultStroke = pas.getStroke(tags);
            if (defaultStroke != null) {
                g.setStroke(defaultStroke);
            }
        }
        RenderingHints renderingHints = pas.getRenderingHints(tags);
        if (renderingHints != null) {
            g.setRenderingHints(renderingHints);
        }
    }

    /**
     * Returns img itself when it already is a BufferedImage; otherwise it copies img into a new
     * ARGB image of the same size.
     */
    private static BufferedImage toBufferedImage(Image img) {
        BufferedImage bimage;
        if (img instanceof BufferedImage) {
            bimage = (BufferedImage) img;
        } else {
            bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            // Draw the image on to the buffered image
            Graphics2D bGr = bimage.createGraphics();
            bGr.drawImage(img, 0, 0, null);
            bGr.dispose();
        }
        // Return the buffered image
        return bimage;
    }

}
