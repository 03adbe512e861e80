package lt.selmera.chart.chart3D.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.PieLabelFormat;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

/**
 * A 3D pie in an AndroidChart: one slice per value in the colours of the
 * palette, each label outside its slice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Pie3DChartTest {

	@Test
	public void pieDrawsSlicesWithTheirLabelsOutside() throws Exception {
		// 1 + 2 + 3: the slices cover 0..60, 60..180 and 180..360 degrees
		double[] middles = {30, 120, 270};
		AbstractPie3DLabelsLayouter[] layouters = {new Pie3DLabelsOutsideLayouter(),
				new Pie3DLabelsOutsideWithLineLayouter(), new Pie3DLabelsOutsideWithElbowLayouter(),
				new Pie3DLabelsInsideLayouter()};
		for (AbstractPie3DLabelsLayouter layouter : layouters) {
			String name = layouter.getClass().getSimpleName();
			Pie3DSeries pie = new Pie3DSeries(new ChartDataModel(new Object[][] {{"A", "B", "C"}, {1.0, 2.0, 3.0}}));
			pie.style.setObject("labelLayouter", layouter);
			pie.getStrategy().setLabelFormat(PieLabelFormat.SLICE_NAME_LABELS);
			Chart3D chart = new Chart3D();
			chart.getProjector().setElevationAngle(Math.PI / 2); // from above
			chart.getProjector().setViewScaling(0.5, 0.5, 0.5);
			chart.setObjects(new ChartObject[] {pie});
			Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 400), name);

			for (int i = 0; i < 3; i++) {
				// the slice in its colour of the palette (red, green, blue)
				assertTrue(name + " slice " + i, dominant(bitmap.getPixel((int) at(chart, middles[i], 0.6).x,
						(int) at(chart, middles[i], 0.6).y), i));
				// the label (and its line) outside the pie, in the slice's direction: for all but the inside
				// layouter
				int outside = 0;
				for (double angle = middles[i] - 20; angle <= middles[i] + 20; angle += 1) {
					for (double part = 1.05; part < 1.8; part += 0.02) {
						Point2D p = at(chart, angle, part);
						outside += isDark(bitmap.getPixel((int) p.x, (int) p.y)) ? 1 : 0;
					}
				}
				assertEquals(name + " label " + i + " outside", !(layouter instanceof Pie3DLabelsInsideLayouter),
						outside > 0);
			}
		}
	}

	@Test
	public void labelsOfThinSlicesAreMovedApart() throws Exception {
		// three slices of under 2 degrees between two large ones: their labels would cover each other
		Pie3DSeries pie = new Pie3DSeries(new ChartDataModel(new Object[][] {{"A", "B", "C", "D", "E"},
				{10.0, 0.1, 0.1, 0.1, 10.0}}));
		Pie3DLabelsOutsideWithLineLayouter layouter = new Pie3DLabelsOutsideWithLineLayouter();
		pie.style.setObject("labelLayouter", layouter);
		Chart3D chart = new Chart3D();
		chart.getProjector().setElevationAngle(Math.PI / 2);
		chart.getProjector().setViewScaling(0.5, 0.5, 0.5);
		chart.setObjects(new ChartObject[] {pie});
		Rendering.draw(Rendering.show(chart, 400, 400), "pie3DThinSlices");

		for (int i = 2; i < 4; i++) {
			Pie3DSliceLabelEntry above = layouter.pieLabelList.get(i - 1), below = layouter.pieLabelList.get(i);
			double top = below.getZPosition() - below.getLabelPosition().height;
			assertTrue("label " + i + " below label " + (i - 1), top >= above.getZPosition() - 1e-9);
			// and its line leads to it
			List<Point3D> line = below.getLine().get3DPoints();
			assertEquals(below.getZPosition() - below.getLabelPosition().height / 2, line.get(line.size() - 1).y, 1);
		}
	}

	@Test
	public void labelsAfterAPointWithoutValueKeepTheirPointsStyle() throws Exception {
		// the first point has no value: the label of C is the second one drawn, but in C's style
		Pie3DSeries pie = new Pie3DSeries(new ChartDataModel(new Object[][] {{"A", "B", "C"}, {null, 2.0, 3.0}}));
		Styles<SeriesPaintTags> yellowLabel = new Styles<SeriesPaintTags>();
		yellowLabel.getPaintStyle().setBackground(SeriesPaintTags.LABEL,
				lt.selmera.chart.android.stubs.java.awt.Color.yellow);
		pie.getMetaDataModel().setData(MetaDataType.STYLE, 2, yellowLabel);
		pie.style.setObject("labelLayouter", new Pie3DLabelsOutsideLayouter());
		Chart3D chart = new Chart3D();
		chart.setObjects(new ChartObject[] {pie});
		Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 400), "pie3DNullFirst");
		assertTrue(Rendering.count(bitmap, 0, 0, 400, 400, Color.YELLOW) > 100);
	}

	/** Where the chart draws the top of the pie at the angle and part of the pie's radius. */
	private static Point2D at(Chart3D chart, double angle, double part) {
		double r = 0.5 * part, t = Math.toRadians(angle);
		Point3D p = new Point3D(0.5 + r * Math.cos(t), 0.6, 0.5 + r * Math.sin(t));
		chart.getProjector().project(p, p);
		return new Point2D(p.x + chart.getX(), p.y + chart.getY());
	}

	private static boolean isDark(int pixel) {
		return Color.red(pixel) < 100 && Color.green(pixel) < 100 && Color.blue(pixel) < 100;
	}

	/** Whether the channel (0 red, 1 green, 2 blue) is the strongest of the pixel. */
	private static boolean dominant(int pixel, int channel) {
		int[] c = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
		return c[channel] > c[(channel + 1) % 3] + 40 && c[channel] > c[(channel + 2) % 3] + 40;
	}
}
