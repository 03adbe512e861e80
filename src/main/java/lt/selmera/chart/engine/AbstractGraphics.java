/*
 * Drawing surface that the chart engine paints through, with Graphics2D-style operations taking
 * double coordinates and Primitive shapes, plus scene calls that receive the chart being drawn.
 * getGraphics2D and setGraphics expose the Graphics2D value behind it, and transform, clip, paint,
 * stroke and font state are read and set through paired getters and setters.
 */
package lt.selmera.chart.engine;

import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public interface AbstractGraphics {


   void addRenderingHints(Map<RenderingHints.Key, Object> hints);


    void clip(Primitive s);


    AbstractGraphics create();


    void dispose();

   void draw(Primitive s);



    /**
     * Two drawImage forms: one with an explicit width and height, one with only a position.
     */
    void drawImage(Image img, double x, double y, double width, double height, Component observer);

    void drawImage(Image img, double x, double y, Component observer);


   void drawString(String str, double x, double y);


    void endScene(Chart<?> chart);


    void fill(Primitive s);


    Rectangle2D getClipBounds();

    Color getColor();

    Composite getComposite();

    Font getFont();

    FontMetrics getFontMetrics();


    FontMetrics getFontMetrics(Font font);

   Graphics2D getGraphics2D();

    Paint getPaint();

    RenderingHints getRenderingHints();


    Stroke getStroke();


    AffineTransform getTransform();


    /**
     * startScene and endScene both take the chart, while renderScene takes only an x, y position.
     */
    void renderScene(double x, double y);


    void rotate(double theta);


    void rotate(double theta, double x, double y);

    void scale(double sx, double sy);


    void setClip(Primitive clip);


    void setColor(Color c);

    void setComposite(Composite comp);


    void setFont(Font font);


    void setGraphics(Graphics2D g);


    void setPaint(Paint paint);

    void setPaintMode();


    void setRenderingHints(RenderingHints hints);


    void setStroke(Stroke s);

    void setTransform(AffineTransform Tx);

    void setXORMode(Color c1);


    void startScene(Chart<?> chart);

    void transform(AffineTransform Tx);


    void translate(double x, double y);


}
