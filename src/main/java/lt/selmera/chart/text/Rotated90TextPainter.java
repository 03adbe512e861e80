/*
 * Draws text turned by -π/2. paint moves the origin to the centre of the target rectangle on a
 * copy of the graphics, rotates it, and hands the superclass a rectangle centred on the origin
 * with width and height swapped. For example, r = (0, 0, 40, 100) becomes a translation to (20,
 * 50) and the rectangle (-50, -20, 100, 40). getMinimumSize swaps the dimensions to match.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Rectangle2D;

public class Rotated90TextPainter extends TextPainter {
  private static final long serialVersionUID = 3131700867071840135L;

  public Rotated90TextPainter() {
    super();
  }

  public Rotated90TextPainter(String text) {
    super(text);
  }

  public Rotated90TextPainter(String text, Alignment hAlignment, Alignment vAlignment) {
    super(text, hAlignment, vAlignment);
  }

  public Rotated90TextPainter(String[] strings) {
    super(strings);
  }

  public Dimension getMinimumSize(FontMetrics fm) {
    Dimension dim = super.getMinimumSize(fm);
    int w = dim.width;
    dim.width = dim.height;
    dim.height = w;
    return dim;
  }

  public void paint(AbstractGraphics g, Rectangle2D r) {
    AbstractGraphics g2 = g.create();
    g2.translate(r.x + r.width / 2.0, r.y + r.height / 2.0);
    g2.rotate(-Math.PI / 2.0);
    super.paint(g2, new Rectangle2D(-r.height / 2.0, -r.width / 2.0, r.height, r.width));
    // Disposing the copy leaves the caller's transform untouched.
    g2.dispose();
  }
}
