/*
 * Draws a 3D spline line that breaks around null data points. For each series polygon it splines
 * the top and bottom outlines and builds a map of complete points and gaps. Both splines are then
 * cut into solid pieces and gap-bridging pieces, and each top piece is drawn with the bottom piece
 * at the same index.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Polygon3D;

public class NullSpline3DStrategy extends Spline3DStrategy {

	private static final long serialVersionUID = 1389046748508429249L;

	/**
	 * Walks the spline and checks nullMap at every step-th point. Example with step 10, nullMap
	 * [true, false, true] and an 11-point spline: at i = 0 a gap follows, so [p0] goes to polygons
	 * and a bridging piece starts. At i = 10 the bridge [p0..p10] goes to leftAloneDots, and the
	 * final [p10] goes to polygons.
	 */
	private void extractPolygons(final Polygon3D splinePoly, final List<Boolean> nullMap,
			final List<Polygon3D> polygons, final List<Polygon3D> leftAloneDots) {
		Polygon3D tmp = new Polygon3D();
		int leftAlonePoints = 0;
		boolean isLeftAlone = false;

		for (int i = 0, s = splinePoly.size(); i < s; ++i) {
			tmp.addPoint(splinePoly.getXpoints()[i], splinePoly.getYpoints()[i], splinePoly.getZpoints()[i]);
			if (i % step == 0) {
				if (isLeftAlone) {
					leftAloneDots.add(tmp);
					tmp = new Polygon3D();
					tmp.addPoint(splinePoly.getXpoints()[i], splinePoly.getYpoints()[i], splinePoly.getZpoints()[i]);
					isLeftAlone = false;
				}
				// True exactly when the current entry equals (not the last spline point and the
				// next entry is false). Short-circuiting means the next entry is never read on the
				// last point. leftAlonePoints shifts the index past the gap entries already
				// crossed.
				if (nullMap.get(i / step + leftAlonePoints) != !(splinePoly.size() != i + 1 && !nullMap.get(i / step
						+ leftAlonePoints + 1))) {
					polygons.add(tmp);
					tmp = new Polygon3D();
					tmp.addPoint(splinePoly.getXpoints()[i], splinePoly.getYpoints()[i], splinePoly.getZpoints()[i]);
					leftAlonePoints++;
					isLeftAlone = true;

				}
			}
		}
		polygons.add(tmp);
	}

	@Override
	protected void drawLine(final AbstractGraphics g, final Line3DSeries s, final HotSpotMap hotSpotMap) {
		
		final int modelLength = model.getPointCount();
		// An empty model returns before any drawing state is initialised.
		if (modelLength == 0) {
			return;
		}	
		final ChartObjectsMap objMap = s.getChart().container().getChartObjectsMap();
		final boolean displayNullPoints = showNullPoints();
		initDrawing();
		final int length = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, displayNullPoints);
		Polygon3D poly;
		Polygon3D downPoly;
		for (int t = 0; t < length; ++t) {
			if (polygon[t].size() == 0) {
				continue; // There are no points to connect ( invisible series )
			}
			poly = calculateSpline(polygon[t]);
			downPoly = calculateSpline(bottomPolygon[t]);

			// Holds true for each point whose key, value and extent are all non-null, and one
			// false for each run of nulls that follows a complete point. Example: complete, null,
			// null, complete, null gives [true, false, true].
			final List<Boolean> nullMap = new ArrayList<Boolean>(modelLength);
			boolean lastWasNull = true;
			for (int i = 0; i < modelLength; i++) {
				if (!(model.getValueAt(DataColumnType.KEY, i) == null
						|| model.getValueAt(DataColumnType.VALUE, i) == null || model.getValueAt(DataColumnType.EXTENT,
						i) == null)) {
					nullMap.add(true);
					lastWasNull = false;
				} else if (lastWasNull || (i + 1) == modelLength) {
					continue;
				} else {
					nullMap.add(false);
					lastWasNull = true;
				}
			}

			final List<Polygon3D> polygons = new ArrayList<Polygon3D>();
			final List<Polygon3D> leftAlonePolygons = new ArrayList<Polygon3D>();
			final List<Polygon3D> downPolygons = new ArrayList<Polygon3D>();
			final List<Polygon3D> downLeftAlonePolygons = new ArrayList<Polygon3D>();

			extractPolygons(poly, nullMap, polygons, leftAlonePolygons);
			extractPolygons(downPoly, nullMap, downPolygons, downLeftAlonePolygons);

			// Top and bottom pieces are paired by index; both lists come from the same nullMap and
			// step.
			for (int i = 0, sz = polygons.size(); i < sz; ++i) {
				drawAndFill(g, polygons.get(i), downPolygons.get(i), false, s, objMap, hotSpotMap, t);
			}
			for (int i = 0, sz = leftAlonePolygons.size(); i < sz; ++i) {
				// Gap-bridging pieces are drawn with the flag set to true; the solid pieces above
				// use false.
				drawAndFill(g, leftAlonePolygons.get(i), downLeftAlonePolygons.get(i), true, s, objMap, hotSpotMap, t);
			}
		}
	}
}
