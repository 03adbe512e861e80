/*
 * Turns a line series into one or more spline polygons, splitting at null entries, and paints lone
 * points as shapes. calculatePoints first maps every key and value to screen coordinates, with
 * null stored as NaN, and counts the non-null points. With no nulls or repeats it draws one
 * spline. With nulls hidden it draws one spline through the compacted points. Otherwise it builds
 * the compacted spline once and cuts it into value runs and null gaps, using the switch index
 * list. The fields keys, values, keysContinuous and valuesContinuous carry data between these
 * steps and are rebuilt on each call.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.AbstractSpline;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Draws lines segmenting by null gaps in data, recognises single value series
 */
public class NullSplineStrategy<ChartProjector extends Projector> extends
		SplineStrategy<ChartProjector> {

	private static final long serialVersionUID = 2134856814617543503L;

	/**
	 * Number of non-null points, with consecutive duplicates counted once; it is the size wanted
	 * for keysContinuous and valuesContinuous.
	 */
	protected int contunuousValuesCount;

	/* values converted to screen coordinates */
	double[] keysContinuous;
	/**
	 * Compacted copies holding only non-null points with consecutive repeats dropped, so their
	 * index is the compact index used by the switch list.
	 */
	double[] valuesContinuous;

	/**
	 * When true, a segment whose polygon has a single point is painted as a shape instead of a
	 * line.
	 */
	protected boolean dots = true;

	/**
	 * Screen coordinates for every model point in order, NaN where the key or value is null;
	 * filled by populateKeyValueTables.
	 */
	protected double[] keys = null;
	protected double[] values = null;

	/**
	 * The switch list is read in steps of two: (start1, end1) is a null gap bridging the last
	 * value before it and the first value after, and (end1, start2) is the value run that follows.
	 * For data v, v, null, v the list is [-1,0,1,2,2]. Round one skips the gap because start1 is
	 * -1 and adds run 0..1. Round two adds gap 1..2 flagged null and run 2..2, a single point.
	 */
	private List<SplinePolygon> calculatePointsWithNulls() {
		// subarays need to be segmented
		ArrayList<Integer> segments = segmentNullabilitySwitchIndicies();
		int switchCount = segments.size() - 1;
		ArrayList<SplinePolygon> spolygons = new ArrayList<SplineStrategy.SplinePolygon>(
				switchCount);

		int end1, start2;

		// The full spline over the compacted points is built once; every segment is a slice of its
		// polygon.
		SplinePolygon tempPolygon = getSkippedNullsSpline();

		int segS = switchCount / 2;
		for (int i = 0; i < segS; i++) {
			int start1 = segments.get(i * 2);
			end1 = segments.get((i * 2) + 1);
			start2 = segments.get((i * 2) + 2);

			// -1 marks a series that does not open with a null, so there is no leading gap to add.
			if (start1 != -1) {
				spolygons.add(copySplineSplineSegment(start1, end1,
						tempPolygon, true));
			}

			// Integer.MAX_VALUE marks a series ending in a null, so no value run follows the last
			// gap.
			if (start2 == Integer.MAX_VALUE) {
				continue;
			}

			spolygons.add(copySplineSplineSegment(end1, start2, tempPolygon,
					false));

		}

		return spolygons;
	}

	/**
	 * Copies the slice of the full spline between compact indices start1 and end1, inclusive.
	 * Compact index k is taken to sit at polygon point step*k, so with step 4 the indices 1..2
	 * copy points 4 to 8. start and end take the key for horizontal lines and the value otherwise.
	 */
	private SplinePolygon copySplineSplineSegment(int start1, int end1,
			SplinePolygon rawPolygon, boolean isNull) {
		SplinePolygon spolygon = new SplinePolygon(isNull);
		// pray that the reference entries are not NaN or infinites
		spolygon.start = lineOrientation.equals(Orientation.HORIZONTAL) ? keysContinuous[start1]
				: valuesContinuous[start1];
		spolygon.end = lineOrientation.equals(Orientation.HORIZONTAL) ? keysContinuous[end1]
				: valuesContinuous[end1];

		int ls = step * start1;
		int le = step * end1 + 1;

		Polygon2D polygon = new Polygon2D();

		double[] xpoints = rawPolygon.polygon.getXpoints();
		double[] ypoints = rawPolygon.polygon.getYpoints();

		for (int j = ls; j < le; j++) {
			polygon.addPoint(xpoints[j], ypoints[j]);
		}

		spolygon.polygon = polygon;
		return spolygon;

	}

	/**
	 * Feeds the points to the spline with the current step, then projects each returned line point
	 * into a new polygon. start and end are reset to null before projecting and are copied into
	 * the result as they stand afterwards.
	 */
	private SplinePolygon getContinuousSpline(double[] inkeys, double[] invalues) {

		splineStrategy.setData(inkeys, invalues, inkeys.length, step);
		Polygon2D polygon = new Polygon2D(inkeys.length);
		Point2D[] lines = splineStrategy.getLines();

		start = null;
		end = null;

		for (int i = 0; i < lines.length; i++) {
			addPoint(projector, tempPoint, planePoint, polygon, lines[i].x, lines[i].y);
		}

		SplinePolygon spolygon = new SplinePolygon(false);
		spolygon.setPolygon(polygon);
		spolygon.start = start;
		spolygon.end = end;
		return spolygon;
	}

	/**
	 * Counts non-null points, treating a point equal to the last counted one (per
	 * DoubleComparator) as a repeat. For example, a, a, null, a counts 1, while a, b, a counts 3.
	 */
	private int getContunuousValuesCount() {
		int count = 0;
		double _x = 0;
		double _y = 0;
		int length = model.getPointCount();
		for (int i = 0; i < length; i++) {
			if (Double.isNaN(keys[i]) || Double.isNaN(values[i])) {
				// null entries are skipped
			} else if (count == 0) {
				_x = keys[i];
				_y = values[i];
				count++;
			} else if (DoubleComparator.equals(_x, keys[i])
					&& DoubleComparator.equals(_y, values[i])) {
				// repeated points are counted once
			} else {
				_x = keys[i];
				_y = values[i];
				count++;

			}
		}
		return count;
	}

	/**
	 * Compacts keys and values by the same rule as getContunuousValuesCount into keysContinuous
	 * and valuesContinuous, then returns one spline through them. It relies on
	 * contunuousValuesCount having been set first by populateKeyValueTables.
	 */
	private SplinePolygon getSkippedNullsSpline() {
		int count = 0;
		if (keysContinuous == null
				|| valuesContinuous == null
				|| keys.length != contunuousValuesCount) {
			keysContinuous = new double[contunuousValuesCount];
			valuesContinuous = new double[contunuousValuesCount];
		}

		int length = model.getPointCount();
		for (int i = 0; i < length; i++) {
			if (Double.isNaN(keys[i]) || Double.isNaN(values[i])) {
				// null entries are skipped
			} else if (count == 0) {
				keysContinuous[count] = keys[i];
				valuesContinuous[count] = values[i];
				count++;
			} else if (DoubleComparator.equals(keysContinuous[count - 1],
					keys[i])
					&& DoubleComparator
							.equals(valuesContinuous[count - 1], values[i])) {
				// repeated points are copied once
			} else {
				keysContinuous[count] = keys[i];
				valuesContinuous[count] = values[i];
				count++;

			}
		}

		return getContinuousSpline(keysContinuous, valuesContinuous);

	}

	/**
	 * Reuses keys and values when the length matches. Each entry is mapped through xMapper or
	 * yMapper, with NaN stored for null, and then contunuousValuesCount is updated. The rest of
	 * the class reads these results.
	 */
	private void populateKeyValueTables(ArrayDataModel inModel) {
		int length = inModel.getPointCount();
		if (keys == null || values == null || keys.length != length
				|| values.length != length) {
			keys = new double[length];
			values = new double[length];
		}

		for (int i = 0; i < length; i++) {
			keys[i] = inModel.getValueAt(DataColumnType.KEY, i) == null ? Double.NaN
					: xMapper.map(inModel.getValueAt(DataColumnType.KEY, i));
			values[i] = inModel.getValueAt(DataColumnType.VALUE, i) == null ? Double.NaN
					: yMapper
							.map(inModel.getValueAt(DataColumnType.VALUE, i));

		}
		contunuousValuesCount = getContunuousValuesCount();
	}

	/**
	 * Builds the index list read by calculatePointsWithNulls, in compact indices. The first entry
	 * is 0 when a series of more than one point opens with a null, and -1 otherwise. After it come
	 * the first compact index of each value run and the last compact index before each null.
	 * skipped counts the nulls and repeats seen so far, so i - skipped turns a model index into a
	 * compact index.
	 */
	private ArrayList<Integer> segmentNullabilitySwitchIndicies() {
		double prevValue = Double.POSITIVE_INFINITY;
		int length = model.getPointCount();

		ArrayList<Integer> indicies = new ArrayList<Integer>();
		if (length == 0) {
			return indicies;
		}

		if (length > 1 && (Double.isNaN(values[0]) || Double.isNaN(keys[0]))) {
			indicies.add(0);
		} else {
			indicies.add(-1);
		}

		int skipped = 0;
		double prevXValue = Double.POSITIVE_INFINITY;
		boolean afterNull = true;
		for (int i = 0; i < length; i++) {

			if (Double.isNaN(values[i]) || Double.isNaN(keys[i])) {
				skipped++;
				if (!afterNull) {
					afterNull = true;
					indicies.add(i - skipped);
				}
				continue;
			} else if (DoubleComparator.equals(prevXValue, keys[i])
					&& DoubleComparator.equals(prevValue, values[i])) {
				skipped++;
			} else if (afterNull) {
				if (afterNull) {
					indicies.add(i - skipped);
					afterNull = false;
				}
			}
			prevXValue = keys[i];
			prevValue = values[i];
		}

		// The closing entry is the last compact index. A trailing null also appends
		// Integer.MAX_VALUE, so v, v, null gives [-1,0,1,1,MAX] and the pair loop sees no final
		// run.
		if (afterNull) {
			indicies.add(length - 1 - skipped);
			indicies.add(Integer.MAX_VALUE);
		} else {
			indicies.add(length - 1 - skipped);

		}

		return indicies;

	}

	/**
	 * Picks one of four results. Every point null gives an empty list. No point null or repeated
	 * gives one spline over keys and values. showNullValues off gives one spline over the
	 * compacted points. Otherwise the series is split into segments. this.keys and this.values are
	 * needed because the values parameter shadows the field.
	 */
	@Override
	protected List<SplinePolygon> calculatePoints(AbstractGraphics g,
			AbstractSpline strategy, ArrayDataModel values,
			PseudoArrayDataModel labels) {

		tempPoint = mapper.map(0.0, 0.0, tempPoint);

		List<SplinePolygon> spolygons;
		populateKeyValueTables(values);
		if (contunuousValuesCount == 0) {
			spolygons = Collections.emptyList();
		} else if (contunuousValuesCount == values.getPointCount()) {
			spolygons = new ArrayList<SplineStrategy.SplinePolygon>(1);
			spolygons.add(getContinuousSpline(this.keys, this.values));
		} else if (!this.showNullValues) {
			spolygons = new ArrayList<SplineStrategy.SplinePolygon>(1);
			spolygons.add(getSkippedNullsSpline());
		} else {
			spolygons = calculatePointsWithNulls();
		}

		return spolygons;
	}

	/**
	 * A single-point polygon is painted as a shape at its bounds, using the NULL tag for gaps.
	 * copySplineSplineSegment yields one when a run or gap starts and ends at the same compact
	 * index. Other polygons go to the parent drawing and are disposed afterwards.
	 */
	@Override
	protected void drawLineAndFill(AbstractGraphics g, Projector mapper,
			SplinePolygon _polygon, SplinePolygon bottomPolygon,
			AbstractLineSeries<ChartProjector> series) {
		if (dots && _polygon.polygon.size() == 1) {
			SeriesPaintTags tag = SeriesPaintTags.DEFAULT;
			if (_polygon.isNull) {
				tag = SeriesPaintTags.NULL;
			}
			ShapePainter.paint(g, tag, paintMode, _polygon.polygon
					.getBounds2D(), style, -1);
		} else {
			// here draw the polygon for line and fill
			super.drawLineAndFill(g, mapper, _polygon, bottomPolygon, series);
			_polygon.dispose();
		}

	}

}
