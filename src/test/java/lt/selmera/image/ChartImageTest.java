/*
 * Renders a red three-bar chart off screen into a 320 by 240 ARGB image through
 * DirectChartRenderer, then grabs the image's pixels into an RGBBitmap. The check samples opaque
 * bar colour inside the bars and full transparency just above them.
 */
package lt.selmera.image;

import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.view.DirectChartRenderer;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Bitmaps and export: DirectChartRenderer draws a chart off screen into an image, whose pixels
 * lt.selmera.image grabs into an RGBBitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartImageTest {

	@Test
	public void chartRenderedIntoAnImageIsGrabbedIntoABitmap() throws Exception {
		Object[] keys = {"A", "B", "C"};
		// These repeat the model's value row so the test can compute sample points without reading
		// the model.
		double[] values = {2, 4, 3};
		LabelAxisMapper x = new LabelAxisMapper(keys);
		MathAxisMapper y = new MathAxisMapper(0, 5);
		BarSeries bars = new BarSeries(new ChartDataModel(new Object[][] {keys, {2.0, 4.0, 3.0}}), x, y);
		bars.getStyle().setBackground(Color.red);
		Chart2D chart = new Chart2D();
		chart.setObjects(new ChartObject[] {bars});

		BufferedImage image = new BufferedImage(320, 240, Image.TYPE_INT_ARGB);
		DirectChartRenderer renderer = new DirectChartRenderer(chart);
		renderer.setBounds(new Rectangle2D(0, 0, 320, 240));
		// GraphicsManager wraps the image's Graphics2D for this chart, and the renderer draws into
		// it within the bounds set just before.
		renderer.renderInto(GraphicsManager.getInstance().getGraphics(image.createGraphics(), chart));
		// The RGBBitmap is filled from the image's source, so it holds what the renderer drew.
		RGBBitmap frame = SingleFrameGrabber.grab(image.getSource());

		assertEquals(320, frame.width());
		assertEquals(240, frame.height());
		// the bars' colour inside each of the first two bars (the trial mark may cover the last),
		// nothing (transparent) above them
		for (int i = 0; i < 2; i++) {
			// Half of each value is halfway up its bar. For A the bar runs 0 to 2, so the sample
			// sits at 1.
			Point2D inside = at(chart, x.map(keys[i]), y.map(values[i] / 2));
			int pixel = frame.get((int) inside.x, (int) inside.y);
			assertTrue("bar " + i + ": " + Integer.toHexString(pixel),
					frame.alpha((int) inside.x, (int) inside.y) == 255 && near(pixel, Color.red.getValue(), 8));
			// Half a unit above each top (2.5 for A, 4.5 for B) stays inside the 0 to 5 axis. An
			// alpha of 0 there shows that nothing paints a background over the image.
			Point2D above = at(chart, x.map(keys[i]), y.map(values[i] + 0.5));
			assertEquals("above bar " + i, 0, frame.alpha((int) above.x, (int) above.y));
		}
	}
}
