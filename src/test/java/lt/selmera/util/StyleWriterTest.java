/*
 * Builds a two-view grid of titled bar charts with different colours and a set title font.
 * StyleWriter saves the laid-out grid's styles to a byte stream, and the test parses the lines
 * back into a map. It then checks the saved bar colours, the null outline, the title font and the
 * grid's paint mode.
 */
package lt.selmera.util;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.chart.view.ViewGrid;

/**
 * Style persistence: StyleWriter writes the styles set on a chart's views and objects, one line
 * each ("path ;context;tag;attribute; = type[value]"), and the lines give the values back.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleWriterTest {

	@Test
	public void savedStylesReadBack() throws Exception {
		// a grid of two titled charts, each with a bar series of its own colour
		Object[] keys = {"A", "B"};
		Color[] colors = {Color.red, Color.blue};
		ViewGrid<LabeledChartPaintTags> grid = new ViewGrid<LabeledChartPaintTags>(2);
		for (Color color : colors) {
			LabelAxisMapper x = new LabelAxisMapper(keys);
			BarSeries bars = new BarSeries(new ChartDataModel(new Object[][] {keys, {1.0, 2.0}}), x,
					new MathAxisMapper(0, 5));
			bars.getStyle().setBackground(color);
			// A null foreground is checked below to be written as "java.lang.Object[NULL]".
			bars.getStyle().setForeground(null);
			Chart2D chart = new Chart2D();
			chart.setObjects(new ChartObject[] {bars});
			LabeledChart<LabeledChartPaintTags> labeled = new LabeledChart<LabeledChartPaintTags>(chart, "Sales");
			// The font is read back as "Tahoma 1 20 false", where 1 is the value of Font.BOLD.
			labeled.getTitleView().getTextStyle().setFont(new Font("Tahoma", Font.BOLD, 20));
			grid.addView(labeled);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The styles are saved from the grid after show has laid it out at 400 by 200.
		new StyleWriter().saveStyles(out, Rendering.show(grid, 400, 200));
		Map<String, String> saved = read(out.toByteArray());

		for (int i = 0; i < colors.length; i++) {
			// Each path segment is "class!index#", so index i picks the i-th LabeledChart in the
			// grid.
			String labeled = "AndroidChart!0#view.ViewGrid!0#view.LabeledChart!" + i + "#";
			// After the path come a space, the context, an empty tag and then the attribute name.
			String bars = labeled + "view.DecoratedView!0#chart2D.Chart2D!0#chart2D.series.BarSeries!0# ;.chart2D.bar2D;;";
			// The text inside the brackets is the colour as a getRGB integer.
			assertEquals("bars " + i, colors[i].getRGB(), Integer.parseInt(value(saved, bars + "background", "java.awt.Color")));
			assertEquals("no outline " + i, "java.lang.Object[NULL]", saved.get(bars + "foreground"));
			String[] font = value(saved, labeled + "view.LabelView!0# ;.chart.title;;font", "java.awt.Font").split(";");
			// Only the first four ';'-separated fields of the saved font are compared.
			assertEquals("title " + i, "Tahoma 1 20 false", font[0] + " " + font[1] + " " + font[2] + " " + font[3]);
		}
		// the views' styles hold only the paint mode
		assertEquals("lt.selmera.chart.style.enums.PaintMode[Fill paint]",
				saved.get("AndroidChart!0#view.ViewGrid!0# ;.viewGrid;;paintMode"));
	}

	/** The lines read back: "path ;context;tag;attribute" to "type[value]". */
	private static Map<String, String> read(byte[] saved) throws Exception {
		// Each line is split at its first "; = ". The key keeps everything before it, and the
		// value starts 4 characters later. A repeated key keeps its last value, and a line without
		// "; = " makes substring throw.
		Map<String, String> styles = new HashMap<String, String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(saved)));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			int split = line.indexOf("; = ");
			styles.put(line.substring(0, split), line.substring(split + 4));
		}
		return styles;
	}

	/** The value of the saved attribute, written as the given type. */
	private static String value(Map<String, String> saved, String key, String type) {
		String value = saved.get(key);
		// The value must start with the type name followed by '['. The returned text drops that
		// prefix and the final character, so "java.awt.Color[123]" gives "123". A missing key
		// leaves value null and throws here.
		assertEquals(key, type + "[", value.substring(0, type.length() + 1));
		return value.substring(type.length() + 1, value.length() - 1);
	}
}
