package lt.selmera.chart.chart2D.series;

import java.util.Date;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * A default implementation of a linear strategy for series
 * 
 * @param <ChartProjector>
 */
public class LineStrategy<ChartProjector extends Projector> extends AbstractLineStrategy<ChartProjector> {

	private static final long serialVersionUID = 747801504913765588L;

	/**
	 * Per-polygon storage indexed by polygon number. initDrawing sizes these arrays to the point
	 * count, which gives one slot per point at most. bottomPolygon has length zero unless the data
	 * is stacked.
	 */
	protected Polygon2D[] bottomPolygon;

	/**
	 * Mapped X at which each polygon begins. It is 0 or 1 when the polygon starts by crossing the
	 * border of the visible range.
	 */
	protected double[] firstX;

	protected double[] lastX;

	/**
	 * Decides which axis cacheLines groups equal coordinates by. It is refreshed only when caching
	 * is on.
	 */
	protected Orientation lineOrientation = Orientation.HORIZONTAL;

	protected Polygon2D[] polygon;

	protected PseudoArrayDataModel pseudoModel;

	/**
	 * When true, a polygon that leaves the visible range stops the scan, because no later point
	 * can come back into view.
	 */
	protected boolean isSortedSeries = false;

	/**
	 * Creates a connected line strategy
	 */
	public LineStrategy() {
		isConnected = true;
	}

	/**
	 * Builds series polygons
	 * 
	 * @param polygon
	 * @param firstX
	 * @param lastX
	 * @param bottomPolygon
	 * @param nullPass
	 * @return number of built polygons
	 */
	private int buildSeriesPolygons(Polygon2D[] polygon, double[] firstX, double[] lastX, Polygon2D[] bottomPolygon,
			boolean nullPass) {
		// points count
		int pointCount = model.getPointCount();

		// variables
		// primitives
		int polyIndex = 0;
		// Number of points handled since the last polygon break. Zero means there is no previous
		// point to interpolate a border crossing from.
		int pointIndex = 0;
		// Mapped Y of the previous point for the bottom (stacked) edge and for the top edge.
		// Border crossings interpolate from these values.
		double bottomLeftOverlap = 0.0;
		double leftOverlap = 0.0;
		boolean inverted = false;
		// In the null pass this is true while searching for the valid point before a null run. It
		// is false while searching for the valid point after the run.
		boolean horizontalPass = true;
		// objects
		Object currentX = null;
		Object currentY = null;
		// other variables
		int startIndex;
		int endIndex;

		// initialize first polygon
		polygon[polyIndex] = new Polygon2D();
		if (isStacked()) {
			bottomPolygon[polyIndex] = new Polygon2D();
		}
		// and start/stop X
		firstX[polyIndex] = 0.0;
		lastX[polyIndex] = 0.0;

		// invert flag check
		inverted = isDataInverted();

		// start and stop point checking
		startIndex = getStartIndex();
		endIndex = getEndIndex();

		// for every point in model
		for (int i = startIndex; i < endIndex; i++) {
			// index-checks to return back inverted data regarding to X-axis
			int index;
			if (inverted) {
				// Walks inverted data from the end so that mapped X grows. For example, with 5
				// points, i=0 reads index 4.
				index = pointCount - i - 1;
			} else {
				index = i;
			}

			// aliases
			currentX = getX(index);
			currentY = getY(index);

			// null check (null-pass or normal-pass)
			if (nullPass) {
				boolean nullKey = pseudoModel.containsNulls(DataColumnType.KEY, index);
				boolean nullValue = pseudoModel.containsNulls(DataColumnType.VALUE, index);

				// if both key and value are present -> only neighbours of null
				// points are used, otherwise -> take the interpolated values
				if (nullKey || nullValue) {
					// if data is duplicated as null segment - skip to next
					if (pseudoModel.isValueNull(index)) {
						continue;
					}

					// take the pseudo values for the missing parts
					if (nullKey) {
						currentX = pseudoModel.getValueAt(DataColumnType.KEY, index);
					}
					if (nullValue) {
						currentY = pseudoModel.getValueAt(DataColumnType.VALUE, index);
					}

					// must be non-null, clearly
					if (currentX == null || currentY == null) {
						continue;
					}

					// An interpolated point was taken, so we are now inside a null run and waiting
					// for its closing neighbour.
					horizontalPass = false;
				} else if (currentX != null && currentY != null) {
					boolean nextInvalid;
					boolean previousInvalid;
					int nextIndex;
					int preIndex;

					// determine previous and next point index
					if (inverted) {
						preIndex = index + 1;
					} else {
						preIndex = index - 1;
					}
					if (inverted) {
						nextIndex = index - 1;
					} else {
						nextIndex = index + 1;
					}
					// Bounds are checked first, so out-of-range neighbours such as -1 never reach
					// containsNulls and count as valid.
					nextInvalid = nextIndex >= startIndex
							&& nextIndex < endIndex
							&& (pseudoModel.containsNulls(DataColumnType.KEY, nextIndex) || pseudoModel.containsNulls(
									DataColumnType.VALUE, nextIndex));
					previousInvalid = preIndex >= startIndex
							&& preIndex < endIndex
							&& (pseudoModel.containsNulls(DataColumnType.KEY, preIndex) || pseudoModel.containsNulls(
									DataColumnType.VALUE, preIndex));

					// point does not border a null segment: close the current
					// polygon and skip the point
					if ((!horizontalPass || !nextInvalid) && (horizontalPass || !previousInvalid)) {
						// A point is kept only if it is followed by a null run (while searching
						// the start) or preceded by one (while searching the end). Any other valid
						// point breaks the polygon.
						polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygon, polyIndex);

						pointIndex = 0;
						continue;
					}

					// next point is invalid, a new null segment starts here
					if (horizontalPass) {
						// Begins a fresh polygon so that the null run is not joined to an earlier
						// one.
						polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygon, polyIndex);

						pointIndex = 0;
					}

					if (horizontalPass || !nextInvalid) {
						// A valid point with nulls on both sides keeps the flag false. It closes
						// one run and opens the next in the same polygon.
						horizontalPass = !horizontalPass;
					}
				}
			} else {
				// data pass - we only handle points with valid data
				if (pseudoModel.containsNulls(DataColumnType.KEY, index)
						|| pseudoModel.containsNulls(DataColumnType.VALUE, index)) {
					// break the line at the null point
					if (showNullValues) {
						// Without showNullValues no break happens, so the line bridges straight
						// over null points.
						polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygon, polyIndex);

						// create new polygon and initialize it
						pointIndex = 0;
					}

					// continue to next value on the line
					continue;
				}
			}// endIf - isNullPass

			// current mapped points
			double currentMappedX = xMapper.map(currentX);
			Point2D pointPosition = getPointPosition(index);
			// Falls back to mapping currentY when getPointPosition has no position.
			double currentMappedY = pointPosition != null ? pointPosition.y : yMapper.map(currentY);

			// mapping data value height
			double mappedDataValueHeight = getDataValueMappingHeight(currentY, index);

			// define scaling parameters
			minMaxValues.get(DataColumnType.KEY).setMinMax(currentMappedX);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(currentMappedY);

			// check if point is in visible diapason
			if (currentMappedX >= 0.0 && currentMappedX <= 1.0 && polygon[polyIndex].isEmpty()) {
				// first visible point of the polygon
				firstX[polyIndex] = currentMappedX;

				// interpolation needed if not first point in series
				if (pointIndex != 0) {
					// if previous point is below the diapason, extrapolate to
					// the 0
					// else extrapolate to 1
					double supX = 0.0;
					// The polygon enters from the side where the previous point lay.
					if (lastX[polyIndex] <= 0.0) {
						supX = 0.0;
					} else {
						supX = 1.0;
					}
					// Linear interpolation to the border. For example, previous (-0.5, 0.2) and
					// current (0.5, 0.6) give slope 0.4 and supY 0.4 at supX 0.
					double supY = (currentMappedY - leftOverlap) / (currentMappedX - lastX[polyIndex])
							* (supX - lastX[polyIndex]) + leftOverlap;

					// polygon starts at the border (0 or 1)
					firstX[polyIndex] = supX;

					// add to non-stacked polygon
					projectPoint(projector, tempPoint, planePoint, supX, supY);
					polygon[polyIndex].addPoint(planePoint.x, planePoint.y);

					// add to stacked polygon if in the stacking mode
					if (isStacked()) {
						// Same interpolation for the bottom edge, using the previous bottom Y.
						supY = (currentMappedY - mappedDataValueHeight - bottomLeftOverlap) / (currentMappedX - lastX[polyIndex]) * (supX - lastX[polyIndex])
								+ bottomLeftOverlap;
						planePoint = projectPoint(projector, tempPoint,
								planePoint, supX, supY);
						bottomPolygon[polyIndex].addPoint(planePoint);
					}
				}
			} else {
				// The line leaves the visible range: it is closed at the border and a new polygon
				// is started.
				if ((currentMappedX < 0.0 || currentMappedX > 1.0) && !polygon[polyIndex].isEmpty()) {
					// current point is outside of diapason,
					// extrapolate to the 0 or 1
					double supX = 0.0;
					if (currentMappedX < 0.0) {
						supX = 0.0;
					} else {
						supX = 1.0;
					}
					double supY = (currentMappedY - leftOverlap) / (currentMappedX - lastX[polyIndex])
							* (supX - lastX[polyIndex]) + leftOverlap;

					// add to non-stacked polygon
					projectPoint(projector, tempPoint, planePoint, supX, supY);
					polygon[polyIndex].addPoint(planePoint.x, planePoint.y);

					// add to stacked polygon if in the stacking mode
					if (isStacked()) {
						supY = (currentMappedY - mappedDataValueHeight - bottomLeftOverlap) / (currentMappedX - lastX[polyIndex]) * (supX - lastX[polyIndex])
								+ bottomLeftOverlap;
						planePoint = projectPoint(projector, tempPoint,
								planePoint, supX, supY);
						bottomPolygon[polyIndex].addPoint(planePoint);
					}

					// save where visible segment was ended
					lastX[polyIndex] = supX;

					// start a new polygon so the segments are not linked
					pointIndex = 0;
					polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygon, polyIndex);
					if (isSortedSeries) {
						break;
					}
				} else if ((currentMappedX < 0.0 || currentMappedX > 1.0)
						&& polygon[polyIndex].isEmpty()
						&& (pointIndex != 0 && lastX[polyIndex] < 0.0 && currentMappedX > 1.0
								|| lastX[polyIndex] > 1.0 && currentMappedX < 0.0)) {
					// previous point is on one side of the visible diapason
					// and current point is on the other side: the line still
					// crosses the diapason and must be drawn
					double supX = 0.0;
					// Both ends lie outside on opposite sides. The entry border point and then the
					// exit border point are added, forming a two-point segment.
					if (lastX[polyIndex] <= 0.0) {
						supX = 0.0;
					} else {
						supX = 1.0;
					}
					double supY = (currentMappedY - leftOverlap) / (currentMappedX - lastX[polyIndex])
							* (supX - lastX[polyIndex]) + leftOverlap;

					// polygon starts at the border (0 or 1)
					firstX[polyIndex] = supX;

					// add to non-stacked polygon
					projectPoint(projector, tempPoint, planePoint, supX, supY);
					polygon[polyIndex].addPoint(planePoint.x, planePoint.y);

					// add to stacked polygon if in the stacking mode
					if (isStacked()) {
						supY = (currentMappedY - mappedDataValueHeight - bottomLeftOverlap) / (currentMappedX - lastX[polyIndex]) * (supX- lastX[polyIndex])
								+ bottomLeftOverlap;
						projectPoint(projector, tempPoint, planePoint,
								supX, supY);
						bottomPolygon[polyIndex].addPoint(planePoint.x,
								planePoint.y);
					}

					// The exit border is on the current point's side.
					if (currentMappedX < 0.0) {
						supX = 0.0;
					} else {
						supX = 1.0;
					}
					supY = (currentMappedY - leftOverlap)
							/ (currentMappedX - lastX[polyIndex])
							* (supX - lastX[polyIndex]) + leftOverlap;

					// add to non-stacked polygon
					projectPoint(projector, tempPoint, planePoint, supX, supY);
					polygon[polyIndex].addPoint(planePoint.x, planePoint.y);

					// add to stacked polygon if in the stacking mode
					if (isStacked()) {
						supY = (currentMappedY - mappedDataValueHeight - bottomLeftOverlap) / (currentMappedX - lastX[polyIndex]) * (supX - lastX[polyIndex])
								+ bottomLeftOverlap;
						projectPoint(projector, tempPoint, planePoint,
								supX, supY);
						bottomPolygon[polyIndex].addPoint(planePoint.x,
								planePoint.y);
					}

					// save where visible segment was ended
					lastX[polyIndex] = supX;

					// start a new polygon so the segments are not linked
					pointIndex = 0;
					polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygon, polyIndex);

					// STOP
					if (isSortedSeries) {
						break;
					}
				}
			}

			// add point to non-stacked polygon
			if (currentMappedX >= 0.0 && currentMappedX <= 1.0) {
				// Only in-range points are added directly. Out-of-range points contribute only
				// through the border points above.
				projectPoint(projector, tempPoint, planePoint,
						currentMappedX, currentMappedY);
				polygon[polyIndex].addPoint(planePoint.x, planePoint.y);
				if (isStacked()) {
					planePoint = projectPoint(projector,
							tempPoint, planePoint, currentMappedX,
							currentMappedY - mappedDataValueHeight);
					bottomPolygon[polyIndex].addPoint(planePoint.x,
							planePoint.y);
				}
			}

			// update last point unless the next point has neither X nor Y
			if (i != pointCount - 1 && getX(i + 1) == null
					&& getY(i + 1) == null) {
			} else {
				lastX[polyIndex] = currentMappedX;
			}

			// remember the previous point
			bottomLeftOverlap = currentMappedY - mappedDataValueHeight;
			leftOverlap = currentMappedY;
			pointIndex++;
		}

		// Counts the last slot too, even when it is empty. drawLine skips empty polygons.
		return polyIndex + 1;
	}

	/**
	 * Returns index in model given value from the same axis (X or Y, depending
	 * on line orientation) <br>
	 * This method should be used under the assumption that data is sorted<br>
	 * Attention! This method is not used <br>
	 * 
	 * @see LineStrategy#getStartIndex()
	 * @see LineStrategy#getEndIndex()
	 * @param value
	 * @return index in model
	 */
	@Deprecated
	protected int binarySearch(Object value) {
		// Returns the index of an equal element, otherwise the insertion point. A null element
		// ends the search with the point count, and values that are neither Number nor Date give
		// 0.
		int l = 0;
		if (model.getPointCount() > 0) {
			if (value instanceof Number) {
				int r = model.getPointCount() - 1;
				while (l <= r) {
					// Midpoint taken from the difference so that l + r is never summed. For
					// example, l=2 and r=7 give m=4.
					int m = (int) Math.floor((r - l) / 2.0) + l;
					Number elV = (Number) getValue(m);
					if (elV == null) {
						l = model.getPointCount();
						break;
					} else if (DoubleComparator.equals(((Number) value).doubleValue(), elV.doubleValue())) {
						l = m;
						break;
					} else if (((Number) value).doubleValue() < elV.doubleValue()) {
						r = m - 1;
					} else {
						l = m + 1;
					}
				}
			} else if (value instanceof Date) {
				int r = model.getPointCount() - 1;
				while (l <= r) {
					int m = (int) Math.floor((r - l) / 2.0) + l;
					Date elV = (Date) getValue(m);
					if (elV == null) {
						l = model.getPointCount();
						break;
					} else if (((Date) value).getTime() == elV.getTime()) {
						l = m;
						break;
					} else if (((Date) value).getTime() < elV.getTime()) {
						r = m - 1;
					} else {
						l = m + 1;
					}
				}
			}
		}
		return l;
	}

	/**
	 * Compacts a line: consecutive points sharing the same coordinate (X for
	 * horizontal, Y for vertical orientation) are reduced to their extremes.
	 * 
	 * @param x
	 * @param y
	 * @param count
	 * @return compacted polygon
	 */
	protected Polygon2D cacheLines(double[] x, double[] y, int count) {
		// Example for horizontal orientation: x=[1,1,1,2] and y=[5,9,3,4] give
		// (1,5),(1,9),(1,3),(2,4). A run that reaches the end of the arrays emits only its first
		// point.
		Polygon2D newPolygon = new Polygon2D();
		double currX = 0.0;
		double currY = 0.0;
		if (lineOrientation == Orientation.HORIZONTAL) {
			double maxY = Double.MIN_VALUE;
			double minY = Double.MAX_VALUE;
			int overlap = 0;
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					currX = x[i];
					currY = y[i];
				} else if (DoubleComparator.equals(currX, x[i])) {
					// get the extremum
					maxY = Math.max(maxY, y[i]);
					minY = Math.min(minY, y[i]);
					overlap++;
					continue;
				} else {
					// add the extremes of the overlapping points
					if (overlap > 0) {
						// The maximum is skipped when it equals the run's first Y, and the minimum
						// when it equals the following point's Y.
						if (!DoubleComparator.equals(currY, maxY)) {
							newPolygon.addPoint(currX, maxY);
						}

						if (!DoubleComparator.equals(y[i], minY)) {
							newPolygon.addPoint(currX, minY);
						}

						// clear overlap data
						maxY = Double.MIN_VALUE;
						minY = Double.MAX_VALUE;
						overlap = 0;
					}

					// set connection point
					currX = x[i];
					currY = y[i];
				}

				// add point
				newPolygon.addPoint(currX, currY);
			}
		} else {
			double maxX = Double.MIN_VALUE;
			double minX = Double.MAX_VALUE;
			int overlap = 0;
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					currX = x[i];
					currY = y[i];
				} else if (DoubleComparator.equals(currY, y[i])) {
					// get the extremum
					maxX = Math.max(maxX, x[i]);
					minX = Math.min(minX, x[i]);
					overlap++;
					continue;
				} else {
					// add the extremes of the overlapping points
					if (overlap > 0) {
						if (!DoubleComparator.equals(currX, maxX)) {
							newPolygon.addPoint(maxX, currY);
						}

						if (!DoubleComparator.equals(x[i], minX)) {
							newPolygon.addPoint(minX, currY);
						}

						// clear overlap data
						maxX = Double.MIN_VALUE;
						minX = Double.MAX_VALUE;
						overlap = 0;
					}

					// set connection point
					currX = x[i];
					currY = y[i];
				}

				// add point
				newPolygon.addPoint(currX, currY);
			}
		}

		return newPolygon;
	}

	/**
	 * Determines current line direction from the first points<br>
	 * Vertical - when the mapped X values change direction <br>
	 * Horizontal - otherwise
	 */
	protected void determineLineDirection() {
		// model point count
		int pointCount = model.getPointCount();

		// line direction
		lineOrientation = Orientation.HORIZONTAL;
		Boolean ascending = null;

		// we run through first 10 elements to determine data order
		int nums = 10;
		for (int i = 1; i < pointCount && i < nums; i++) {
			Object currentX = getX(i);
			Object previousX = getX(i - 1);
			if (currentX != null && previousX != null) {
				double currentMappedX = xMapper.map(currentX);
				double previousMappedX = xMapper.map(previousX);
				if (currentMappedX < previousMappedX) {
					if (ascending == null) {
						ascending = false;
					}
					if (ascending.booleanValue()) {
						lineOrientation = Orientation.VERTICAL;
						break;
					}
				} else if (currentMappedX > previousMappedX) {
					if (ascending == null) {
						ascending = true;
					}
					if (!ascending.booleanValue()) {
						lineOrientation = Orientation.VERTICAL;
						break;
					}
				}
			}
		}
	}

	/**
	 * No-op method
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void draw(AbstractGraphics graphics, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotSpotMap,
			boolean isValid, Style style, Object object, AbstractLineSeries<ChartProjector> series) {
		super.draw(graphics, projector, mapper, hotSpotMap, isValid, style, object, series);

		// initialize pseudo model for null/nan painting
		pseudoModel = new PseudoArrayDataModel(model, xMapper, yMapper);

		// draw line
		drawLine(graphics, series);
	}

	/**
	 * Draws line
	 * 
	 * @param graphics
	 * @param series
	 */
	protected synchronized void drawLine(AbstractGraphics graphics, AbstractLineSeries<ChartProjector> series) {
		// Fills shared instance arrays, so concurrent calls on one instance must not interleave.
		if (model.getPointCount() == 0) {
			return;
		}

		// obtain chart object mapping
		ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
		// variables
		Point2D pnt = new Point2D();

		// loop parameters
		int loopCount = 1;
		if (showNullPoints()) {
			// A second pass draws the null runs with the NULL paint tags.
			loopCount++;
		}

		for (int loop = 0; loop < loopCount; loop++) {
			// update definition flag
			boolean nullPass = false;
			if (loop > 0) {
				nullPass = true;
			}

			// init arrays and other
			initDrawing();

			// build polygons
			int polyverticesCnt = buildSeriesPolygons(polygon,
					firstX, lastX, bottomPolygon, nullPass);

			// draw polygons
			for (int i = 0; i < polyverticesCnt; i++) {
				if (polygon[i].isEmpty()) {
					continue;
				}

				// cache lines if turned on
				Polygon2D cachedLine = null;
				if (cachingEnabled) {
					cachedLine = cacheLines(polygon[i].getXpoints(),
							polygon[i].getYpoints(), polygon[i].size());
				} else {
					cachedLine = polygon[i];
				}

				// clone polygon for filling
				Polygon2D clonedPolygon = new Polygon2D(
						cachedLine.getXpoints(), cachedLine.getYpoints(),
						cachedLine.size());
				if (!isStacked()) {
					// Non-stacked fill closes down to the mapped baseValue, going from lastX back
					// to firstX.
					double y = yMapper.map(baseValue);
					Math.max(Math.min(y, 1.0), 0.0);
					// define scaling parameters
					minMaxValues.get(DataColumnType.VALUE).setMinMax(y);

					// set polygon border to baseline
					planePoint = projectPoint(projector, tempPoint,
							planePoint, lastX[i], y);
					clonedPolygon.addPoint(planePoint);

					// and complete
					planePoint = projectPoint(projector, tempPoint,
							planePoint, firstX[i], y);
					clonedPolygon.addPoint(planePoint);
				} else {
					// The bottom edge is appended in reverse so that the outline runs along the
					// top forward and the bottom backward.
					for (int j = bottomPolygon[i].size() - 1; j >= 0; j--) {
						clonedPolygon.addPoint(bottomPolygon[i]
								.getPoint(j, pnt));
					}
				}
				clonedPolygon.close();

				// paint polygon
				if (nullPass) {
					ShapePainter.paintFill(graphics, SeriesPaintTags.NULL,
							paintMode, clonedPolygon, style,
							-1);
					ShapePainter.paintOutline(graphics, SeriesPaintTags.NULL,
							cachedLine, style, -1);
					chartObjectsMap.mapChartObject(series,
							SeriesPaintTags.NULL, clonedPolygon);
				} else {
					boolean isFilled = ShapePainter.paintFill(
							graphics, SeriesPaintTags.DEFAULT,
							paintMode, clonedPolygon, style, -1);
					ShapePainter.paintOutline(graphics, SeriesPaintTags.DEFAULT,
							cachedLine, style, -1);

					// map a chart object
					if (!isFilled) {
						// An unfilled line is selectable through calculateSelection around the
						// line. A filled one is selectable through its area.
						Polygon2D selectionPolygon = ShapePainter
								.calculateSelection(cachedLine);
						chartObjectsMap.mapChartObject(series,
								SeriesPaintTags.DEFAULT, selectionPolygon);
					} else {
						chartObjectsMap.mapChartObject(series,
								SeriesPaintTags.DEFAULT, clonedPolygon);
					}
				}
				
				// map focused segment
				if (style.getFlag("selection") == 1) {
					chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, clonedPolygon);
				}
			}
		}
	}

	/**
	 * Prepares next polygon
	 * 
	 * @param polygon
	 * @param currentPolyIndex
	 * @return next polygon index in the storage
	 */
	protected int formNewPolygon(Polygon2D[] polygon, double[] firstX,
			double[] lastX, Polygon2D[] bottomPolygon, int currentPolyIndex) {
		// Advances only past a non-empty polygon, so repeated breaks reuse one empty slot.
		if (!polygon[currentPolyIndex].isEmpty()) {
			currentPolyIndex++;
			polygon[currentPolyIndex] = new Polygon2D();
			if (isStacked()) {
				bottomPolygon[currentPolyIndex] = new Polygon2D();
			}
			firstX[currentPolyIndex] = 0.0;
			lastX[currentPolyIndex] = 0.0;
		}
		return currentPolyIndex;
	}

	/**
	 * Returns delta (height) of the data value mapping
	 * 
	 * @param index
	 * @param value
	 * @return delta
	 */
	protected double getDataValueMappingHeight(Object value, int index) {
		// The bottom edge is mapped Y minus this height. Log and math axes measure it from mapped
		// 0, or from the stacked bottom value. Other mappers use the whole mapped value.
		double delta = 0; // for log/math axis implements the difference

		// if log or math axis is drawn
		if (yMapper instanceof LogAxisMapper
				|| yMapper instanceof MathAxisMapper) {
			double baseValueForCurrentValue;

			// always start from 0.0
			baseValueForCurrentValue = yMapper.map(0.0);

			// in stacking mode all subsequent series are drawn upon previous
			// series in a stack
			if (pseudoModel.containsNulls(DataColumnType.VALUE, index)) {
				if (isStacked()) {
					// A null value takes its base from the bottom model's pseudo value, if there
					// is one.
					Object bottomValue = pseudoModel.getBottomPseudoModel()
							.getValueAt(DataColumnType.VALUE, index);
					if (bottomValue != null) {
						baseValueForCurrentValue = yMapper.map(bottomValue);
					}
				}
			} else {
				if (isStacked()) {
					baseValueForCurrentValue = yMapper
							.map(((StackedDataModel) model).getBottomValueAt(
									DataColumnType.VALUE, index));
				}
			}

			// and mapped base delta with mapped value anyway
			delta = yMapper.map(value) - baseValueForCurrentValue;
		} else {
			delta = yMapper.map(value);
		}

		return delta;
	}

	/**
	 * Returns index in model given to stop drawing at<br>
	 * This method should be used under the assumption that data is sorted<br>
	 * 
	 * @see LineStrategy#getStartIndex()
	 * @return index in model
	 */
	protected int getEndIndex() {
		// Exclusive end of the drawn range. Together with getStartIndex this forms the half-open
		// range [start, end).
		return model.getPointCount();
	}

	/**
	 * Returns the point on the line at the given mapped X, or null if the X
	 * is outside of the line
	 * 
	 * @param x
	 * @return position of the point on line
	 */
	@Override
	public Point2D getLinePointByX(double x) {
		// Requires ascending mapped X and non-null X. Example: (0.2, 0.4) and (0.6, 0.8) at x 0.3
		// give y 0.5. Returns null outside the bracketing pair.
		Point2D result = null;
		int a = 0;
		int b = getModel().getPointCount() - 1;

		while ((b - a) > 1) {
			int c = (a + b) / 2;
			double mappedValue = xMapper.map(getX(c));
			if (mappedValue > x) {
				b = c;
			} else {
				a = c;
			}
		}

		// find x1 (lower) and x2 (upper)
		double x1 = xMapper.map(getX(a));
		double x2 = xMapper.map(getX(b));

		// check
		if ((x1 <= x) && (x2 >= x)) {
			// null points are not supported
			// find y1 (lower) and y2 (upper)
			double y1 = yMapper.map(getY(a));
			double y2 = yMapper.map(getY(b));

			double dist = x2 - x1;
			if (dist != 0) {
				result = new Point2D(x, y2 * ((x - x1) / dist) + y1
						* ((x2 - x) / dist));
			} else {
				// Two equal bracketing X values cannot be interpolated. This includes a
				// single-point model queried at that point's own X.
				throw new IllegalArgumentException("Invalid line data");
			}
		}

		return result;
	}

	/**
	 * Returns the point (dot) position of series item
	 * 
	 * @param index
	 * @return position of the point (dot). Null if value is null
	 */
	protected Point2D getPointPosition(int index) {
		// A null key always yields null. Only a null value can be replaced by its pseudo value.
		Point2D result = null;

		// if value and key are valid
		if (!pseudoModel.containsNulls(DataColumnType.VALUE, index)
				&& !pseudoModel.containsNulls(DataColumnType.KEY, index)) {
			result = new Point2D(xMapper.map(getX(index)),
					yMapper.map(getY(index)));
		} else {
			// value is invalid: use the pseudo value if there is one
			if (pseudoModel.containsNulls(DataColumnType.VALUE, index)) {
				Object position = pseudoModel.getValueAt(DataColumnType.VALUE,
						index);
				if (position != null) {
					result = new Point2D(xMapper.map(getX(index)),
							yMapper.map(position));
				}
			}
		}

		return result;
	}

	/**
	 * Returns index in model given to start drawing at<br>
	 * 
	 * @see LineStrategy#getEndIndex()
	 * @return index in model
	 */
	protected int getStartIndex() {
		return 0;
	}

	/**
	 * Gets the non-graphics object value of current orientation
	 * 
	 * @param index
	 * @return
	 */
	protected Object getValue(int index) {
		// return corresponding object
		return (lineOrientation == Orientation.VERTICAL ? getY(index)
				: getX(index));
	}

	/**
	 * Initializes other utility and temporary arrays with default values
	 */
	protected void initDrawing() {
		// The point count is an upper bound on the number of polygons.
		int pointCount = model.getPointCount();
		if (pointCount != 0) {
			// initialize polygon array
			polygon = new Polygon2D[pointCount];
			firstX = new double[pointCount];
			lastX = new double[pointCount];
			if (isStacked()) {
				bottomPolygon = new Polygon2D[pointCount];
			} else {
				bottomPolygon = new Polygon2D[0];
			}

			if (cachingEnabled) {
				determineLineDirection();
			}
		}
	}

	/**
	 * Determines, whether values are inverted or not
	 * 
	 * @return true, if data order is inverted
	 */
	protected boolean isDataInverted() {
		// Compares the first and last non-null mapped X. For example, 0.9 and 0.1 mean inverted,
		// while all-null X gives 0 against 0, which is not inverted.
		boolean inverted = false;
		double firstX = 0.0;
		double lastX = 0.0;

		// model point count
		int pointCount = model.getPointCount();

		if (pointCount != 0) {
			for (int i = 0; i < pointCount; i++) {
				Object currentX = getX(i);
				if (currentX != null) {
					firstX = xMapper.map(currentX);
					break;
				}
			}

			for (int i = pointCount - 1; i > -1; i--) {
				Object currentX = getX(i);
				if (currentX != null) {
					lastX = xMapper.map(currentX);
					break;
				}
			}

			// first may overlap last, we can't help it
			inverted = lastX < firstX;
		}

		return inverted;
	}

	/**
	 * Returns whether data is stacked
	 * 
	 * @return true, if stacked
	 */
	protected boolean isStacked() {
		// Only a StackedDataModel that has a bottom model counts as stacked.
		if (model instanceof StackedDataModel) {
			return ((StackedDataModel) model).getBottomModel() != null;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether null points should be shown
	 * 
	 * @return true if should
	 */
	protected boolean showNullPoints() {
		// invisible null's need no additional checks
		if (style.getForeground("null") != null
				|| style.getBackground("null") != null) {
			return showNullValues;
		} else {
			return false;
		}
	}
}
