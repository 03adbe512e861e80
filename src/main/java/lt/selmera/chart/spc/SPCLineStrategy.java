/*
 * Turns a series of key/value points into filled line shapes on a chart plane. draw builds a
 * PseudoArrayDataModel over the model and mappers, then calls drawLine, which makes one pass, or a
 * second pass for null substitutes when a null style is set. Each pass calls initDrawing to size
 * the shared per-chain arrays, then buildSeriesPolygons to split the mapped points into chains
 * clipped to the X range 0..1. Each chain is optionally thinned by cacheLines, then closed down to
 * the base value or back along the stacked bottom edge. The result is painted and registered for
 * hit testing.
 */
package lt.selmera.chart.spc;

import java.util.Date;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.chart2D.series.AbstractLineSeries;
import lt.selmera.chart.chart2D.series.AbstractLineStrategy;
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
 * Coordinates passed to projectPoint are mapper outputs, where 0..1 is the visible range; the
 * polygon fields hold the projected plane points.
 */
public class SPCLineStrategy<ChartProjector extends Projector> extends
		AbstractLineStrategy<ChartProjector> {

	private static final long serialVersionUID = -9069059572311255950L;
	
	/**
	 * Rebuilt on every draw call; buildSeriesPolygons, getPointPosition and
	 * getDataValueMappingHeight read it, so drawLine must run after draw has set it.
	 */
	protected PseudoArrayDataModel pseudoModel;
	
	/**
	 * Reset by determineLineDirection; it decides whether cacheLines merges runs of equal X or of
	 * equal Y, and which coordinate getValue returns.
	 */
	protected Orientation lineOrientation = Orientation.HORIZONTAL;
	
	// stop building polygons once the line leaves the visible range
	protected boolean isSortedSeries = false;
	
	/**
	 * Per chain, the mapped X where the chain starts (0 or 1 when it begins on a border); used as
	 * the left end of the baseline in the fill polygon.
	 */
	protected double[] firstX;
	
	/**
	 * Per chain, the mapped X of the last point or exit border; it is the right end of the
	 * baseline and the previous X when interpolating border crossings.
	 */
	protected double[] lastX;
	
	/**
	 * Line chains in plane coordinates, indexed like firstX and lastX; a new chain starts at each
	 * gap or border crossing.
	 */
	protected Polygon2D[] polygon;
	
	/**
	 * Bottom edges of the chains when stacked, built from currY minus the value height; an empty
	 * array otherwise.
	 */
	protected Polygon2D[] bottomPolygon;

	public SPCLineStrategy() {
		super();
		this.isConnected = true;
	}
	
	/**
	 * Fills p, firsts, lasts and bp chain by chain and returns the number of slots used. Points
	 * are walked in ascending X, mapped, and clipped to X 0..1. A point entering the range gets an
	 * interpolated border point first, a point leaving adds an exit point and closes the chain,
	 * and a segment straddling the whole range adds both border points. With drawNulls, only real
	 * points bordering a null gap and the substituted points are kept, so the chains trace the
	 * gaps; otherwise null points are skipped.
	 */
	private int buildSeriesPolygons(final Polygon2D[] p,double[] firsts,
			double[] lasts, Polygon2D[] bp, boolean drawNulls) {
		int count = model.getPointCount();
		double currX, currY;
		double lastY = 0;
		double lastBottomY = 0;
		int it = 0;
		double mapY;
		// When the last X maps below the first, index runs from the end, so chains are always
		// built left to right.
		boolean reversed = isDataInverted();
		int super_pos = 0, index;
		Point2D p2d = new Point2D();
		// State for the null pass: 1 while looking for the real point just before a gap, 0 while
		// inside a gap or on the real point that ends it.
		int endGap = 1;
		
		// The first slot is created up front; formNewPolygon creates the later ones.
		p[super_pos] = new Polygon2D();
		
		if (isStacked()) {
			bp[super_pos] = new Polygon2D();
		}
		firsts[super_pos] = 0;
		lasts[super_pos] = 0;
		
		int startIndex = getStartIndex();
		int endIndex = getEndIndex();
		for (int i = startIndex; i < endIndex; i++) {
			if (reversed) {
				index = count - i - 1;
			} else {
				index = i;
			}
			
			Object xValue = getX(index);
			Object yValue = getY(index);
			if (drawNulls) {
				boolean xNull = pseudoModel.containsNulls(DataColumnType.KEY,
						index);
				boolean yNull = pseudoModel.containsNulls(
						DataColumnType.VALUE, index);
				
				if (!xNull && !yNull) {
					if (xValue != null && yValue != null) {
						// Neighbours in walking order, so for reversed data the previous point has
						// the higher index.
						int prevIndex = 0;
						if (reversed) {
							prevIndex = index + 1;
						} else {
							prevIndex = index - 1;
						}
						
						int nextIndex = 0;
						if (reversed) {
							nextIndex = index - 1;
						} else {
							nextIndex = index + 1;
						}
						
						// A real point is kept only if, in state 1, the next point holds nulls,
						// or, in state 0, the previous one does; any other real point closes the
						// current chain and is skipped.
						if (!((endGap != 0 &&
								(nextIndex >= startIndex &&
								 nextIndex < endIndex) &&
								(pseudoModel.containsNulls(
										 DataColumnType.KEY,
									   nextIndex) ||
								pseudoModel.containsNulls(
										 DataColumnType.VALUE,
									   nextIndex))) ||
								(endGap == 0 && 
							    (prevIndex >= startIndex &&
								 prevIndex < endIndex) &&
								(pseudoModel.containsNulls(
										 DataColumnType.KEY,
										 prevIndex)||
								pseudoModel.containsNulls(
										 DataColumnType.VALUE,
									   prevIndex))))) {
							super_pos = formNewPolygon(p,firsts, lasts, bp, super_pos);
							it = 0;
							continue;
						}
						
						// A point that opens a gap starts its own chain, so it does not join the
						// trace of the previous gap.
						if (endGap != 0) {
							super_pos = formNewPolygon(p,firsts, lasts, bp, super_pos);
							it = 0;	
						}
						
						// Flip the state, except when this point ends one gap and the next point
						// opens another; it then stays in state 0.
						if (!(endGap == 0 && nextIndex >= startIndex &&
								nextIndex < endIndex &&
								(pseudoModel.containsNulls(
										DataColumnType.KEY, nextIndex) ||
								pseudoModel.containsNulls( 
										DataColumnType.VALUE,
									nextIndex)))) {
							endGap = endGap == 0 ? 1 : 0;
						}
					}
				}
				else {
					// Points for which isValueNull holds are skipped without closing the chain.
					if (pseudoModel.isValueNull(index)) {
						continue;
					}
					
					// Substitute the pseudo model's values for a missing key or value; the point
					// is skipped if no substitute exists.
					if (xNull) {
						xValue = pseudoModel.getValueAt(DataColumnType.KEY, index);
					}
					
					if (yNull) {
						yValue = pseudoModel.getValueAt(DataColumnType.VALUE, index);
					}
					
					if (xValue == null) {
						continue;
					}
					
					if (yValue == null) {
						continue;
					}
					
					// A substituted point puts the walk into the inside-gap state.
					if (endGap != 0) {
						endGap = 0;
					}
				}
			} else {
				// First pass: a point with a null key or value is not drawn; with showNullValues
				// it also ends the current chain, leaving a visible gap.
				if (pseudoModel.containsNulls(DataColumnType.KEY,
						index)
						|| pseudoModel.containsNulls(
								DataColumnType.VALUE, index)) {
					if (showNullValues) {
						super_pos = formNewPolygon(p,firsts, lasts, bp, super_pos);
						it = 0;
					}
					continue;
				}
			}

			// currX comes from the raw or substituted key, while currY is taken from
			// getPointPosition, which does its own substitution.
			currX = xMapper.map(xValue);
			currY = getPointPosition(index).y;
			
			// Height of the value above its bottom, so currY - mapY is the bottom edge for stacked
			// series.
			mapY = getDataValueMappingHeight(yValue,index);

			this.minMaxValues.get(DataColumnType.KEY).setMinMax(
					currX);
			this.minMaxValues.get(DataColumnType.VALUE).setMinMax(
					currY);

			// First visible point of an empty chain. If an earlier point exists it lies outside,
			// so the entry point on the border it came from is interpolated linearly: previous
			// (-0.2, 0.4) and current (0.3, 0.9) give borderX 0 and borderY (0.5 / 0.5) * 0.2 +
			// 0.4 = 0.6.
			if ((currX >= 0) && (currX <= 1) && p[super_pos].isEmpty()) {
				// visible
				firsts[super_pos] = currX;
				if (it != 0) {
					// create first a border point
					double borderX = lasts[super_pos] <= 0 ? 0 : 1; 
					double borderY = ((currY - lastY) /
							(currX - lasts[super_pos])) * (borderX -
									lasts[super_pos]) + lastY;
					double lastBorderY = 0;
					firsts[super_pos] = borderX;
					
					// Only the very first chain gets this anchor at X 0 with the same Y, so the
					// line reaches the left edge.
					if (p[super_pos].size() == 0 && super_pos == 0) {
						// it was not added a border point while 
						// line points were cycled
						this.projectPoint(projector, tempPoint, planePoint, 0, borderY);
						p[super_pos].addPoint(planePoint.x, planePoint.y);
					}
					
					this.projectPoint(projector, tempPoint, planePoint, borderX, borderY);
					p[super_pos].addPoint(planePoint.x, planePoint.y);
					
					// The bottom edge is interpolated the same way, from the previous bottom Y
					// towards currY - mapY.
					if (isStacked()) {
						lastBorderY = ((currY - mapY - lastBottomY) /
								(currX - lasts[super_pos])) * (borderX -
										lasts[super_pos]) + lastBottomY;
						
						planePoint = this.projectPoint(projector, tempPoint, planePoint, borderX, lastBorderY);
						
						bp[super_pos].addPoint(planePoint);
					}
				}
			} else if (!(currX < 0 || currX > 1) || p[super_pos].isEmpty()) {
				// the line jumps over the whole visible range
				if ((currX < 0 || currX > 1) && p[super_pos].isEmpty() &&
						(it != 0 && lasts[super_pos] < 0 && currX > 1 || lasts[super_pos] > 1 && currX < 0)) {
					// Both ends lie outside on opposite sides, so the entry and exit border points
					// of the same straight segment are added and the chain is closed; the segment
					// is drawn although neither end is visible. An outside point without such a
					// jump only updates lasts and lastY further down.
					double borderX = lasts[super_pos] <= 0 ? 0 : 1,
						   borderY = ((currY - lastY) / (currX -
								   lasts[super_pos])) * (borderX - lasts[super_pos]) + lastY,
						   outerY = 0;
					firsts[super_pos] = borderX;
					if (p[super_pos].size() == 0 && super_pos == 0) {
						// it was not added a border point while 
						// line points were cycled
						this.projectPoint(projector, tempPoint, planePoint, 0, borderY);						
						p[super_pos].addPoint(planePoint.x, planePoint.y);
					}
					
					this.projectPoint(projector, tempPoint, planePoint, borderX, borderY);
					p[super_pos].addPoint(planePoint.x, planePoint.y);
					
					if (isStacked()) {
						outerY = ((currY - mapY - lastBottomY) /
								(currX - lasts[super_pos])) * (borderX -
										lasts[super_pos]) + lastBottomY;
						this.projectPoint(projector, tempPoint, planePoint, borderX, outerY);
						bp[super_pos].addPoint(planePoint.x, planePoint.y);
					}

					borderX = currX < 0 ? 0 : 1;
					borderY = ((currY - lastY) / (currX -
							lasts[super_pos])) * (borderX - lasts[super_pos]) + lastY;
					
					this.projectPoint(projector, tempPoint, planePoint, borderX, borderY);
					p[super_pos].addPoint(planePoint.x, planePoint.y);
					if (isStacked()) {
						outerY = ((currY - mapY - lastBottomY) /
								(currX - lasts[super_pos])) * (borderX -
										lasts[super_pos]) + lastBottomY;
						this.projectPoint(projector, tempPoint, planePoint, borderX, outerY);
						bp[super_pos].addPoint(planePoint.x, planePoint.y);
					}
					
					// The exit border becomes the chain's right end for the baseline.
					lasts[super_pos] = borderX;
					
					it = 0;
					super_pos = formNewPolygon(p,firsts, lasts, bp, super_pos);
					if (this.isSortedSeries) {
						break;
					}
				}
			} else {
				// crosses a border
				double borderX = currX < 0 ? 0 : 1;
				// The current point is outside while the chain already has points, so the line
				// leaves the range: the exit point is interpolated at the crossed border, and then
				// the chain is closed.
				double borderY = ((currY - lastY) /
						(currX - lasts[super_pos])) * (borderX - lasts[super_pos]) + lastY;
				double outerY = 0;
				
				if (p[super_pos].size() == 0 && super_pos == 0) {
					// it was not added a border point while 
					// line points were cycled
					this.projectPoint(projector, tempPoint, planePoint, 0, borderY);
					p[super_pos].addPoint(planePoint.x, planePoint.y);
				}
				
				this.projectPoint(projector, tempPoint, planePoint, borderX, borderY);
				
				p[super_pos].addPoint(planePoint.x, planePoint.y);
				
				if (isStacked()) {
					outerY = ((currY - mapY - lastBottomY) /
							(currX - lasts[super_pos])) * (borderX -
									lasts[super_pos]) + lastBottomY;
					planePoint = this.projectPoint(projector, tempPoint, planePoint, borderX, outerY);
					bp[super_pos].addPoint(planePoint);
				}

				lasts[super_pos] = borderX;
				
				it = 0;
				super_pos = formNewPolygon(p,firsts, lasts, bp, super_pos);
				if (this.isSortedSeries) {
					break;
				}
			}

			// Visible points go into the line and, when stacked, into the bottom edge at currY -
			// mapY.
			if ((currX >= 0) && (currX <= 1)) {
				if (p[super_pos].size() == 0 && super_pos == 0) {
					// it was not added a border point while 
					// line points were cycled
					this.projectPoint(projector, tempPoint, planePoint, 0, currY);
					p[super_pos].addPoint(planePoint.x, planePoint.y);
				}
				
				this.projectPoint(projector, tempPoint, planePoint, currX, currY);
				
				p[super_pos].addPoint(planePoint.x, planePoint.y);
				
				if (isStacked()) {
					planePoint = this.projectPoint(projector, tempPoint, planePoint, currX, currY - mapY);
					bp[super_pos].addPoint(planePoint.x, planePoint.y);
				}
			}

			// For a point outside the range this records its X, which the next iteration uses as
			// the previous X for border interpolation.
			if ((i == count - 1) || getX(i + 1) != null
					|| getY(i + 1) != null) {
				lasts[super_pos] = currX;
			}

			// Previous top and bottom Y for the next interpolation; it counts the points seen
			// since the current chain started.
			lastBottomY = currY - mapY;
			it++;
			lastY = currY;
		}

		// Each non-empty chain is extended horizontally to the right edge: its last point is
		// repeated with the X of the projected point (1, 0).
		for (int u = super_pos; u >= 0; u--) {
			if (p[u].size() > 0) {
				for (int z = p[u].size() - 1; z >= 0; z--) {
					p2d = p[u].getPoint(z, p2d);
					if (p2d != null) {
						this.projectPoint(projector, tempPoint, planePoint, 1, 0);
						p2d.x = planePoint.x;
						p[u].addPoint(p2d);
						break;
					}
				}
			}
		}
	
		// super_pos is the last slot used, so the count is one more; that last slot may be empty.
		return super_pos + 1;
	}

	/**
	 * Searches the ascending coordinate given by getValue for key and returns its index, or the
	 * insertion point when it is absent. For values 1, 3, 5 and key 4 the range narrows to start
	 * 2, end 1, so 2 is returned. Numbers match through DoubleComparator, Dates by milliseconds. A
	 * null midpoint returns the point count, and a key that is neither a Number nor a Date returns
	 * 0.
	 */
	@Deprecated
	protected int binarySearch(Object key) {
		int start = 0, end, middle;
		Number nOrd;
		Date dOrd;
		int count = model.getPointCount();
		if (count > 0) {
			if (key instanceof Number) {
				end = this.model.getPointCount() - 1;
				while (start <= end) {
					middle = (int) Math.floor((end - start) / 2.0) + start;
					nOrd = (Number) this.getValue(middle);
					if (nOrd == null) {
						return this.model.getPointCount();
					}

					if (DoubleComparator.equals(((Number) key).doubleValue(),
							nOrd.doubleValue())) {
						return middle;
					}
					
					if (((Number) key).doubleValue() < nOrd.doubleValue()) {
						end = middle - 1;
					} else {
						start = middle + 1;
					}
				}
				return start;
			} else if (key instanceof Date) {
				end = this.model.getPointCount() - 1;
				while (start <= end) {
					middle = (int) Math.floor((end - start) / 2.0) + start;
					dOrd = (Date) this.getValue(middle);
					if (dOrd == null) {
						return this.model.getPointCount();
					}
					if (((Date) key).getTime() == dOrd.getTime()) {
						return middle;
					}
					if (((Date) key).getTime() < dOrd.getTime()) {
						end = middle - 1;
					} else {
						start = middle + 1;
					}
				}
				return start;
			}
		}
		return start;
	}
	
	/**
	 * Copies the points into a new polygon, collapsing each run sharing the same X (horizontal) or
	 * Y (vertical) into the run's first point plus its extremes. For (0.1, 0.2), (0.1, 0.8), (0.1,
	 * 0.6), (0.1, 0.5), (0.2, 0.3), the run at X 0.1 becomes (0.1, 0.2), (0.1, 0.8), (0.1, 0.5),
	 * followed by (0.2, 0.3). An extreme equal to the run's first Y or to the following point's Y
	 * is not added.
	 */
	protected Polygon2D cacheLines(final double[] xPoints,
			final double[] yPoints, int pointCount) {
		Polygon2D polygon = new Polygon2D();
		double lastX = 0;
		double lastY = 0;

		if (this.lineOrientation == Orientation.HORIZONTAL) {
			int freq = 0;
			double maxPos = Double.MIN_VALUE;
			double minPos = Double.MAX_VALUE;
			for (int i = 0; i < pointCount; i++) {
				if (i == 0) {
					lastX = xPoints[i];
					lastY = yPoints[i];
				} else {
					if (DoubleComparator.equals(lastX, xPoints[i])) {
						maxPos = Math.max(maxPos, yPoints[i]);
						minPos = Math.min(minPos, yPoints[i]);
						freq++;
						continue;
					} else {
						// On leaving a run, its maximum and minimum are added before the new
						// point; freq counts the merged points.
						if (freq > 0) {
							if (!DoubleComparator.equals(lastY, maxPos)) {
								polygon.addPoint(lastX, maxPos);
							}
							if (!DoubleComparator.equals(yPoints[i], minPos)) {
								polygon.addPoint(lastX, minPos);
							}
							
							maxPos = Double.MIN_VALUE;
							minPos = Double.MAX_VALUE;
							freq = 0;
						}
						
						lastX = xPoints[i];
						lastY = yPoints[i];
					}
				}
				polygon.addPoint(lastX, lastY);
			}
		} else {
			// Same merge with the axes swapped: runs of equal Y keep their largest and smallest X.
			int freq = 0;
			double maxPos = Double.MIN_VALUE;
			double minPos = Double.MAX_VALUE;
			for (int i = 0; i < pointCount; i++) {
				if (i == 0) {
					lastX = xPoints[i];
					lastY = yPoints[i];
				} else {
					if (DoubleComparator.equals(lastY, yPoints[i])) {
						maxPos = Math.max(maxPos, xPoints[i]);
						minPos = Math.min(minPos, xPoints[i]);
						freq++;
						continue;
					} else {
						if (freq > 0) {
							if (!DoubleComparator.equals(lastX, maxPos)) {
								polygon.addPoint(maxPos, lastY);
							}
							if (!DoubleComparator.equals(xPoints[i], minPos)) {
								polygon.addPoint(minPos, lastY);
							}
							
							maxPos = Double.MIN_VALUE;
							minPos = Double.MAX_VALUE;
							freq = 0;
						}
						
						lastX = xPoints[i];
						lastY = yPoints[i];
					}
				}
				polygon.addPoint(lastX, lastY);
			}
		}

		return polygon;
	}


	
	/**
	 * Looks at consecutive mapped X values among the first 10 points. The first strict change
	 * fixes the direction, and a later step the other way marks the line VERTICAL. Equal or null X
	 * values are ignored, so a start that moves in one direction stays HORIZONTAL.
	 */
	protected void determineLineDirection() {
		int pCount = model.getPointCount();
		this.lineOrientation = Orientation.HORIZONTAL;
		Boolean direction = null;
		for (int i = 1; i < pCount && i < 10; i++) {
			Object currXValue = getX(i);
			Object lastXValue = getX(i - 1);
			if (currXValue != null && lastXValue != null) {
				double currX = xMapper.map(currXValue);
				double lastX = xMapper.map(lastXValue);
				if (currX < lastX) {
					if (direction == null) {
						direction = false;
					}
					if (direction) {
						this.lineOrientation = Orientation.VERTICAL;
						break;
					}
				} else if (currX > lastX) {
					if (direction == null) {
						direction = true;
					}
					if (!direction) {
						this.lineOrientation = Orientation.VERTICAL;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Only acts while dirty: it drops the references to the model, style, mappers and per-draw
	 * buffers, then clears the flag, so a second call does nothing.
	 */
	@Override
	public void dispose() {
		if (this.dirty) {
			this.metaModel = null;
			this.model = null;
			this.style = null;
			this.xMapper = null;
			this.yMapper = null;
			this.firstX = null;
			this.lastX = null;
			this.polygon = null;
			this.bottomPolygon = null;
			
			this.dirty = false;
		}
	}
	
	/**
	 * The base draw runs first, so model and mappers are in place before the pseudo model is built
	 * on them; drawLine then depends on that pseudo model.
	 */
	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper planeMapper,
			HotSpotMap hotSpotMap, boolean paintState, Style globalStyle,
			Object lineTypeHint, AbstractLineSeries<ChartProjector> creator) {
		super.draw(g, projector, planeMapper, hotSpotMap, paintState, globalStyle, lineTypeHint,
				creator);
		
		this.pseudoModel = 
			new PseudoArrayDataModel(this.model,this.xMapper,this.yMapper);
		
		this.drawLine(g, creator);
	}
	
	/**
	 * Synchronized because the chain arrays are instance fields that each pass rewrites.
	 */
	protected synchronized void drawLine(AbstractGraphics g,
			AbstractLineSeries<ChartProjector> creator) {
		
		if (model.getPointCount() == 0) {
			return;
		}

		boolean paintState = false;
		ChartObjectsMap chartObjectsMap = creator.getChart().container()
				.getChartObjectsMap();

		Point2D p2dModified = new Point2D();

		// One pass for the regular line, plus a second pass when a null style and showNullValues
		// are both present.
		int nulls = showNullPoints() ? 2 : 1;
		
		for (int i = 0; i < nulls; i++) {
			// the second pass paints the segments substituted for null values
			paintState = i > 0;
			
			this.initDrawing();
			
			// paintState selects the null-tracing mode of the chain builder for this pass.
			int seriesPolygonsCount = this.buildSeriesPolygons(
					polygon, firstX, lastX, bottomPolygon, paintState);
			
			for (int lineChainCounter = 0; lineChainCounter < seriesPolygonsCount; 
															lineChainCounter++) {
				if (this.polygon[lineChainCounter].isEmpty()) {
					continue;
				}
				
				Polygon2D linePolygon = null;
				if (cachingEnabled) {
					linePolygon = this.cacheLines(this.polygon[lineChainCounter]
								.getXpoints(), this.polygon[lineChainCounter]
							    .getYpoints(), this.polygon[lineChainCounter].size());
				} else {
					linePolygon = this.polygon[lineChainCounter];
				}

				// The fill shape starts from the outline's points and is then closed down to the
				// base.
				Polygon2D polygonToFill = new Polygon2D(linePolygon.getXpoints(),
						linePolygon.getYpoints(), linePolygon.size());
				
				// Unstacked: close down to the mapped base value, from the chain's last X back to
				// its first X; the unclamped y is recorded in the value range.
				if (!isStacked()) {
					double y = this.yMapper.map(baseValue);

					double realY = Math.max(Math.min(y, 1), 0);
					
					this.minMaxValues.get(DataColumnType.VALUE).setMinMax(y);
					
					planePoint = this.projectPoint(projector, tempPoint, planePoint, this.lastX[lineChainCounter], y);
											
					polygonToFill.addPoint(planePoint);
					
					planePoint = this.projectPoint(projector, tempPoint, planePoint, this.firstX[lineChainCounter], y);
					
					polygonToFill.addPoint(planePoint);
				} else {
					// Stacked: append the bottom edge in reverse, so the fill runs along the top
					// from left to right and comes back along the bottom.
					for (int u = this.bottomPolygon[lineChainCounter].size() - 1;
							u >= 0; u--) {
						polygonToFill.addPoint(this.bottomPolygon[lineChainCounter].
										getPoint(u, p2dModified));
					}
				}
				polygonToFill.close();
				
				// The null pass paints with the NULL tag and maps the fill shape for hit testing.
				if (paintState) {
					ShapePainter.paintFill(
							g,SeriesPaintTags.NULL, this.paintMode,
							polygonToFill, style,-1);
					
					ShapePainter.paintOutline(g,
							SeriesPaintTags.NULL,linePolygon, style,-1);
					
					chartObjectsMap.mapChartObject(creator,
							SeriesPaintTags.NULL,polygonToFill);
				} else {
					boolean selection = ShapePainter.paintFill(
							g,SeriesPaintTags.DEFAULT, paintMode, polygonToFill, style,-1);
					
					ShapePainter.paintOutline(
							g,SeriesPaintTags.DEFAULT, linePolygon, style,-1);

					// When paintFill returns false, the hit area is taken from calculateSelection
					// on the outline instead of from the fill.
					if (!selection) {
						Polygon2D outlined = ShapePainter.calculateSelection(linePolygon);
						chartObjectsMap.mapChartObject(creator,
								SeriesPaintTags.DEFAULT,outlined);
					} else {
						chartObjectsMap.mapChartObject(creator,
								SeriesPaintTags.DEFAULT,polygonToFill);
					}
				}
				
				// A style flag selection equal to 1 also registers the fill as the focus shape.
				if (style.getFlag("selection") == 1) {
					chartObjectsMap.mapChartObject(creator,
							SeriesPaintTags.FOCUS,polygonToFill);
				}
			}
		}
	}
	
	/**
	 * Together with getStartIndex, bounds the walk in buildSeriesPolygons; the default covers all
	 * points.
	 */
	protected int getEndIndex() {
		return this.model.getPointCount();
	}

	protected int getStartIndex() {
		return 0;
	}
	
	/**
	 * True when the last non-null mapped X is below the first; with no non-null X both stay 0 and
	 * the result is false.
	 */
	protected boolean isDataInverted() {
		// compares the first and the last non-null X values
		double first = 0;
		boolean toRet = false;
		double last = 0;
		int pointCount = this.model.getPointCount();

		if (pointCount == 0) {
			return false;
		}
		
		for (int i = 0; i < pointCount; i++) {
			Object x = this.getX(i);
			if (x != null) {
				first = this.xMapper.map(x);
				break;
			}
		}
		
		for (int i = pointCount - 1; i > -1; i--) {
			Object x = this.getX(i);
			if (x != null) {
				last = this.xMapper.map(x);
				break;
			}
		}
		
		toRet = last < first;
		return toRet;
	}
	
	/**
	 * Advances to a fresh slot only when the current chain has points, so repeated breaks never
	 * leave empty chains between others. The new slot gets zeroed first and last X and, when
	 * stacked, its own bottom polygon.
	 */
	protected int formNewPolygon(final Polygon2D[] p, double[] firsts,double[] lasts,	Polygon2D[] bp,int superPos) {
		if (!p[superPos].isEmpty()) {
			superPos++;
			p[superPos] = new Polygon2D();
			if (isStacked()) {
				bp[superPos] = new Polygon2D();
			}
			firsts[superPos] = 0;
			lasts[superPos] = 0;
		}
		return superPos;
	}
	
	/**
	 * Stacked only when the model is a StackedDataModel that has a bottom model.
	 */
	protected boolean isStacked() {
		return model instanceof StackedDataModel
			&& ((StackedDataModel) model).getBottomModel() != null;
	}
	
	/**
	 * For log and math mappers, the height is the mapped value minus the mapped bottom. The bottom
	 * is 0.0 by default, or the stacked bottom value, read from the bottom pseudo model when this
	 * index's value is substituted. For example, a mapped value of 0.7 over a mapped bottom of 0.4
	 * gives 0.3. Other mappers return the mapped value itself.
	 */
	protected double getDataValueMappingHeight(Object value, int index) {
		double mapY;
		if (yMapper instanceof LogAxisMapper ||
				yMapper instanceof MathAxisMapper) {
			double sec = yMapper.map(0.0);
			if (pseudoModel.containsNulls(DataColumnType.VALUE,
											  index)) {
				if (this.isStacked()) {
					// values are taken from the second dimension data model 
					Object oldValue = pseudoModel.getBottomPseudoModel()
							.getValueAt(DataColumnType.VALUE, index);
					if (oldValue != null) {
						sec = yMapper.map(oldValue);
					}
				}
			} else if (this.isStacked()) {
				StackedDataModel stackedModel = (StackedDataModel) model;
				sec = yMapper.map(
						stackedModel.getBottomValueAt(DataColumnType.VALUE, index));
			}
			
			mapY = yMapper.map(value) - sec;
		} else {
			mapY = yMapper.map(value);
		}
		
		return mapY;
	}

	/**
	 * True only when the style has a null foreground or background and showNullValues is on.
	 */
	protected boolean showNullPoints() {
		return (style.getForeground("null") != null || style.getBackground("null") != null) &&
				showNullValues;
	}
	
	/**
	 * The coordinate binarySearch compares: Y for VERTICAL lines, X otherwise.
	 */
	protected Object getValue(int index) {
		if (this.lineOrientation == Orientation.VERTICAL) {
			return this.getY(index);
		} else {
			return this.getX(index);
		}
	}

	/**
	 * A binary search on mapped X narrows start and end to adjacent indices around xValue,
	 * assuming ascending X, and then interpolates Y linearly. With (0.2, 0.4), (0.6, 0.8) and
	 * xValue 0.3, the weights are 0.3/0.4 and 0.1/0.4, giving 0.5. Returns null when xValue lies
	 * outside the bracket, and throws when both bracketing X values are equal, as with a single
	 * point.
	 */
	@Override
	public Point2D getLinePointByX(double xValue) {
		final int count = this.getModel().getPointCount() -1;
		int start = 0, end = count;
		int pos;
		double xMapped;

		while (end - start > 1) {
			pos = (start + end) / 2;
			xMapped = this.xMapper.map(this.getX(pos));
			if (xMapped > xValue) {
				end = pos;
			} else {
				start = pos;
			}
		}

		double x1 = this.xMapper.map(this.getX(start));
		double x2 = this.xMapper.map(this.getX(end));

		if (!(x1 <= xValue && x2 >= xValue)) {
			return null;
		}

		double y1 = this.yMapper.map(this.getY(start));
		double y2 = this.yMapper.map(this.getY(end));

		double dist1 = x2 - x1;
		if (dist1 != 0) {
			double dist2 = xValue - x1;
			double dist3 = x2 - xValue;

			return new Point2D(xValue, (y1 * (dist3 / dist1))
					+ (y2 * (dist2 / dist1)));
		} else {
			throw new IllegalArgumentException("Invalid line data");
		}
	}
	
	/**
	 * Mapped position of a point. It uses the pseudo model's substitute for a null value (Y), or,
	 * if only the key is null, the substitute for the key (X). It returns null when a value
	 * substitute is missing.
	 */
	protected Point2D getPointPosition(int index) {
		Point2D p = null;
		boolean valuesNull = pseudoModel.containsNulls(DataColumnType.VALUE, index);
		if (valuesNull ||
				pseudoModel.containsNulls(DataColumnType.KEY, index)) {
			if (valuesNull) {
				Object valueAt = pseudoModel.getValueAt(DataColumnType.VALUE, index);
				if (valueAt != null) {
					p = new Point2D(xMapper.map(getX(index)),yMapper.map(valueAt));
				}
			} else {
				p = new Point2D(xMapper.map(pseudoModel.getValueAt(DataColumnType.KEY, index)),
						yMapper.map(getY(index)));
			}
		}
		else {
			p = new Point2D(xMapper.map(getX(index)),yMapper.map(getY(index)));
		}
		return p;
	}
	
	/**
	 * Sizes every chain array to the point count, which caps how many chains buildSeriesPolygons
	 * can form; bottomPolygon is empty when not stacked, and nothing is allocated for an empty
	 * model.
	 */
	protected void initDrawing() {
		int pointsCount = this.model.getPointCount();
		if (pointsCount != 0) {
			polygon = new Polygon2D[pointsCount];
			firstX = new double[pointsCount];
			lastX = new double[pointsCount];
			if (isStacked()) {
				bottomPolygon = new Polygon2D[pointsCount];
			} else {
				bottomPolygon = new Polygon2D[0];
			}
			
			if (cachingEnabled) {
				determineLineDirection();
			}
		}
	}
	
	
}
