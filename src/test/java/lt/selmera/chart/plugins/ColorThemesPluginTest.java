/*
 * Installs ColorThemesPlugin with a theme on small 2D charts shown through Rendering, then checks
 * the colours that each series' style took from the theme's palette, and the pixels drawn. It
 * covers bars with a line, pie slices read through their legend symbols, printer-friendly hatching
 * counted as black and white pixels, and the PaletteSizeException raised when a chart has more
 * series or slices than the palette holds. Each test builds fresh charts from the shared keys and
 * axis mappers.
 */
package lt.selmera.chart.plugins;

import static lt.selmera.chart.Rendering.assertColorAround;
import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.legend.symbols.LegendPieSymbol;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.themes.OceanTheme;
import lt.selmera.chart.themes.VividTheme;
import lt.selmera.math.geom.Point2D;

/**
 * Colour themes: ColorThemesPlugin paints a chart's series with the colours of its theme.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorThemesPluginTest {

	/**
	 * Three category keys, shared by the label axis and every data model.
	 */
	private static final Object[] KEYS = {"A", "B", "C"};

	private final LabelAxisMapper x = new LabelAxisMapper(KEYS);
	/**
	 * Values span 0 to 5, so bars of 3 and 4 stay inside the axis.
	 */
	private final MathAxisMapper y = new MathAxisMapper(0, 5);

	/**
	 * The first column holds the keys and the second the three values.
	 */
	private static ChartDataModel data(double a, double b, double c) {
		return new ChartDataModel(new Object[][] {KEYS, {a, b, c}});
	}

	private static Chart2D chart(ChartObject... objects) {
		Chart2D chart = new Chart2D();
		chart.setObjects(objects);
		return chart;
	}

	@Test
	public void seriesTakeTheColoursOfTheTheme() throws Exception {
		BarSeries bars = new BarSeries(data(3, 4, 3), x, y);
		LineSeries line = new LineSeries(data(1, 1, 1), x, y);
		Chart2D chart = chart(bars, line);
		chart.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.VIVID_THEME));
		AndroidChart view = Rendering.show(chart, 320, 240);

		// the objects take the palette from its end: the last object its first colour
		Color[] palette = new VividTheme().getPalette(2);
		// With two objects, getPalette(2) is used: the bars, listed first, take palette[1], and
		// the line, listed last, takes palette[0].
		assertEquals(palette[1], bars.getStyle().getBackground());
		assertEquals(palette[0], line.getStyle().getForeground());
		Bitmap b = Rendering.draw(view, "vivid-theme");
		for (Object key : KEYS) {
			// Bars are sampled at height 2, below their tops of 3, 4 and 3, and the line exactly
			// at its value 1.
			assertColorAround("bar " + key, b, at(chart, x.map(key), y.map(2)), 0, palette[1].getValue());
			assertColorAround("line at " + key, b, at(chart, x.map(key), y.map(1)), 1, palette[0].getValue());
		}
	}

	@Test
	public void pieSlicesTakeThePaletteAndPrinterFriendlyHatchesTheBars() throws Exception {
		// each slice of a pie takes its colour of the palette
		PieSeries pie = new PieSeries(data(1, 1, 1));
		Chart2D pieChart = chart(pie);
		pieChart.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.OCEAN_THEME));
		Rendering.show(pieChart, 200, 200);
		// One palette colour per slice, in the order of the legend entries.
		Color[] palette = new OceanTheme().getPalette(3);
		LegendEntry[] slices = pie.createLegendEntries();
		for (int i = 0; i < 3; i++) {
			assertEquals(palette[i], ((LegendPieSymbol) slices[i].getSymbol()).getStyle().getBackground());
		}

		// printer friendly: the bars are hatched, black lines on white
		BarSeries bars = new BarSeries(data(4, 4, 4), x, y);
		Chart2D chart = chart(bars);
		chart.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.PRINTER_FRIENDLY_PAINT));
		Bitmap b = Rendering.draw(Rendering.show(chart, 320, 240), "printer-friendly-theme");
		// A 20 by 20 square, 400 pixels, inside bar B (height 4, sampled at 2); white + black >
		// 350 means nearly every pixel is one of the two, with more white than black.
		Point2D p = at(chart, x.map("B"), y.map(2));
		int white = count(b, p.x - 10, p.y - 10, 20, 20, 0xFFFFFFFF);
		int black = count(b, p.x - 10, p.y - 10, 20, 20, 0xFF000000);
		assertTrue("hatch lines " + black + " on white " + white, black > 20 && white > black && white + black > 350);
	}

	/**
	 * Builds count identical line series over the same data, each needing its own palette colour.
	 */
	private ChartObject[] lines(int count) {
		ChartObject[] lines = new ChartObject[count];
		for (int i = 0; i < count; i++) {
			lines[i] = new LineSeries(data(1, 2, 3), x, y);
		}
		return lines;
	}

	@Test
	public void paletteSmallerThanTheSeriesThrows() {
		// the ocean palette has 20 colours: 20 series take them, 21 are too many
		Chart2D chart = chart(lines(20));
		// The chart is shown before the plugin is added, and assertThrows below shows that the
		// palette check happens in addPlugin itself.
		Rendering.show(chart, 320, 240);
		chart.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.OCEAN_THEME));

		Chart2D tooMany = chart(lines(21));
		Rendering.show(tooMany, 320, 240);
		assertThrows(PaletteSizeException.class,
				() -> tooMany.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.OCEAN_THEME)));

		// the same for the slices of a pie
		Object[] keys = new Object[21];
		Object[] values = new Object[21];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = "k" + i;
			values[i] = 1.0;
		}
		Chart2D pie = chart(new PieSeries(new ChartDataModel(new Object[][] {keys, values})));
		Rendering.show(pie, 320, 240);
		assertThrows(PaletteSizeException.class,
				() -> pie.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.OCEAN_THEME)));
	}
}
