/*
 * Checks how axis labels are thinned out and placed. End-to-end tests draw charts through
 * Rendering and inspect the axes' visible labels. Direct tests run DefaultLinearLabelLayouter and
 * MultiLevelLabelLayouter on hand-made AxisLabel bounds. A dropped label shows as a null slot in
 * the array given to the layouter, which assertKept compares slot by slot.
 */
package lt.selmera.chart.chart2D.axis.layouters;

import static lt.selmera.chart.Rendering.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.AxisLabel;
import lt.selmera.chart.text.LabelTextPainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The axis label layouters: labels that would overlap are dropped in sparse mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelLayoutersTest {

	@Test
	public void axisDrawsOnlyLabelsThatDoNotOverlap() throws Exception {
		// Thirty long labels across 400 px cannot all fit side by side, so some must be dropped.
		Object[] keys = new Object[30];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = "Long label " + (i + 1);
		}
		LabelAxisMapper x = new LabelAxisMapper(keys);
		Axis2DX xAxis = new Axis2DX(x);
		Axis2DY yAxis = new Axis2DY(new MathAxisMapper(0, 1));
		Chart2D chart = new Chart2D();
		chart.addXAxis(xAxis, Alignment.BOTTOM);
		chart.addYAxis(yAxis, Alignment.LEFT);
		chart.setObjects(new ChartObject[] {xAxis, yAxis});
		Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 200), "sparse-axis-labels");

		AbstractAxisLabel[] labels = xAxis.getVisibleLabels();
		int kept = 0;
		// Null slots are dropped labels. Each kept label must not intersect any later kept label,
		// and its bounds must hold at least one pixel near black, showing the text was drawn where
		// the bounds say.
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] == null) {
				continue;
			}
			kept++;
			for (int j = i + 1; j < labels.length; j++) {
				assertFalse(labels[i] + " overlaps " + labels[j],
						labels[j] != null && labels[i].getBounds().intersects(labels[j].getBounds()));
			}
			Rectangle2D b = labels[i].getBounds();
			assertTrue("text of " + labels[i], count(bitmap, b.x, b.y, b.width, b.height, 0xFF000000) > 0);
		}
		// Some labels but not all are kept: more than one and fewer than thirty.
		assertTrue("kept " + kept, kept > 1 && kept < keys.length);
	}

	@Test
	public void yAxisIsWideEnoughForItsTopLabel() throws Exception {
		Axis2DX xAxis = new Axis2DX(new MathAxisMapper(6, 16));
		Axis2DY yAxis = new Axis2DY(new MathAxisMapper(0, 100));
		Chart2D chart = new Chart2D();
		chart.addXAxis(xAxis, Alignment.BOTTOM);
		chart.addYAxis(yAxis, Alignment.LEFT);
		chart.setObjects(new ChartObject[] {xAxis, yAxis});
		Rendering.draw(Rendering.show(chart, 400, 200), "y-axis-top-label");

		AbstractAxisLabel top = null;
		// If several labels read "100", the last one found is the one checked.
		for (AbstractAxisLabel label : yAxis.getVisibleLabels()) {
			if (label != null && "100".equals(label.getText())) {
				top = label;
			}
		}
		assertNotNull("label 100 drawn", top);
		// the label lies within the axis, which is as wide as its widest label
		assertTrue(top.getBounds().x + " < " + yAxis.getBounds().x, top.getBounds().x >= yAxis.getBounds().x);
	}

	@Test
	public void sparseModeThinsOutOverlappingLabels() {
		// level 1 labels 30 px wide every 20 px: every second one fits
		AbstractAxisLabel[] labels = {
				label(1, 0, 0, 30, 10), label(1, 20, 0, 30, 10), label(1, 40, 0, 30, 10),
				label(1, 60, 0, 30, 10), label(1, 80, 0, 30, 10),
				label(2, 100, 0, 30, 10), // overlaps the kept level 1 label at 80
				label(2, 140, 0, 30, 10), // free
				label(2, 300, 0, 30, 10)}; // outside the visible range

		// The visible range 0 to 200 drops the label at x 300 in both modes.
		DefaultLinearLabelLayouter layouter = new DefaultLinearLabelLayouter();
		layouter.setVisibleRange(0, 200);

		// layout nulls slots in place, so the non-sparse run works on a copy and the original
		// array stays intact for the sparse run.
		AbstractAxisLabel[] all = labels.clone();
		layouter.setSparseMode(false);
		layouter.layout(all);
		// Without sparse mode, overlapping labels are all kept, and only the one outside the
		// visible range is dropped.
		assertKept(all, true, true, true, true, true, true, true, false);

		layouter.setSparseMode(true);
		layouter.layout(labels);
		// Level 1: 0 is kept, 20 overlaps 0–30, 40 is kept, 60 overlaps 40–70, and 80 is kept.
		// Level 2: 100 overlaps the kept 80–110 and is dropped, 140 is kept, and 300 is out of
		// range.
		assertKept(labels, true, false, true, false, true, false, true, false);
	}

	@Test
	public void multiLevelLaysEachLevelInItsOwnRow() {
		// a bottom x axis: the labels start in one row below the axis at y = 50
		AbstractAxisLabel[] labels = {
				label(1, 0, 50, 60, 12), label(1, 40, 50, 60, 12), // overlap each other
				label(2, 0, 50, 30, 10), label(2, 40, 50, 30, 10)}; // overlap the level 1 labels only

		MultiLevelLabelLayouter layouter = new MultiLevelLabelLayouter();
		layouter.setAxisParams(Orientation.HORIZONTAL, Alignment.BOTTOM);
		layouter.prepare(labels);
		// Preferred height is the level 2 row (10), the gap of 2 and the level 1 row (12), giving
		// 24.
		assertEquals(10 + 2 + 12, layouter.getPreferredHeight(), 0);
		assertEquals(12, layouter.getMaxLevelLabelSize(), 0);

		layouter.layout(labels);
		// the finest level next to the axis, the coarser one below it
		assertEquals(50, layouter.getTopPos(2));
		assertEquals(60, layouter.getBottomPos(2));
		assertEquals(62, layouter.getTopPos(1));
		assertEquals(74, layouter.getBottomPos(1));
		assertEquals(-1, layouter.getTopPos(3));
		assertEquals(62, labels[0].getBounds().y, 0);
		assertEquals(50, labels[2].getBounds().y, 0);
		// each row is thinned on its own
		assertKept(labels, true, false, true, true);
	}

	private static AxisLabel label(int level, double x, double y, double w, double h) {
		// Each label's text carries its level and x, so a failure message shows which label it
		// was.
		return new AxisLabel(level, new Rectangle2D(x, y, w, h), null, "L" + level + "@" + x, new LabelTextPainter(),
				null, Orientation.HORIZONTAL, 0, level == 1);
	}

	private static void assertKept(AbstractAxisLabel[] labels, boolean... kept) {
		// Only the first kept.length slots are checked.
		for (int i = 0; i < kept.length; i++) {
			if (kept[i]) {
				assertNotNull("label " + i, labels[i]);
			} else {
				assertNull("label " + i, labels[i]);
			}
		}
	}
}
