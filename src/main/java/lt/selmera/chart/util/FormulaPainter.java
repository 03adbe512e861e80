package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;

/**
 * Draws the text of a formula (e.g. an axis title in image paint mode) into an image.
 */
public final class FormulaPainter {

	private FormulaPainter() {
	}

	/**
	 * Draws the formula's text, rotated around its centre, into a transparent image just
	 * large enough to hold it.
	 * 
	 * @param formula the text of the formula
	 * @param angle the rotation angle in radians
	 * @param color the text color
	 * @param size the font size
	 * @return the image, {@code null} when there is no text to draw
	 */
	public static Image getImage(String formula, double angle, Color color, int size) {
		if (formula == null || formula.length() == 0) {
			return null;
		}
		Font font = new Font(Font.DEFAULT_FONT_NAME, Font.PLAIN, size);

		Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics fm = measure.getFontMetrics(font);
		int textWidth = fm.stringWidth(formula);
		int textHeight = fm.getAscent() + fm.getDescent();
		measure.dispose();

		double sin = Math.abs(Math.sin(angle));
		double cos = Math.abs(Math.cos(angle));
		int width = Math.max(1, (int) Math.ceil(textWidth * cos + textHeight * sin));
		int height = Math.max(1, (int) Math.ceil(textWidth * sin + textHeight * cos));

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(color != null ? color : Color.BLACK);
		g.rotate(angle, width / 2.0, height / 2.0);
		g.drawString(formula, (float) ((width - textWidth) / 2.0), (float) ((height - textHeight) / 2.0 + fm.getAscent()));
		g.dispose();
		return image;
	}
}
