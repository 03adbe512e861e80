package lt.selmera.chart.chart2D.series;

import java.lang.reflect.Array;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;

/**
 * Implementation of Whisker-box plot series
 * <p>
 * Invoking getWhiskerLineStyle() returns lineMarker.getPaintStyle(), the paint
 * style of the whisker lines.
 */
public class BoxWhiskerSeries extends
		AbstractChartSeries<SeriesPaintTags, Projector2D> {

	private static final long serialVersionUID = -1651413830364289051L;

	private double[][] bottomWhisker;
	private Projector2D projector;

	// Variables for Line Plot
	private double markerMaxSize_line = 15;
	private double markerMaxSize_whisker = 15;
	private Line2D line = new Line2D();
	private Point2D tmp1 = new Point2D();
	private Point2D tmp2 = new Point2D();

	private double[][] topWhisker;

	private Orientation orientation = Orientation.VERTICAL;
	private ChartDataModel bottomWhiskerData;
	private ChartDataModel topWhiskerData;
	private ChartDataModel boxData;

	private LineMarker lineMarker;
	private AbstractMarker whiskerMarker;

	public BoxWhiskerSeries(ChartDataModel data, ChartDataModel topWhiskerData,
			ChartDataModel bottomWhiskerData, AxisMapper xAxisMapper,
			AxisMapper yAxisMapper) {
		this.bottomWhiskerData = bottomWhiskerData;
		this.topWhiskerData = topWhiskerData;
		this.boxData = data;
		this.xMapper = xAxisMapper;
		this.yMapper = yAxisMapper;
		lineMarker = new LineMarker();
		lineMarker.setMarkerSize(markerMaxSize_line);
		lineMarker.setOrientation(orientation);
		whiskerMarker = new Simple90CrossMarker();
		((Simple90CrossMarker) whiskerMarker)
				.setMarkerSize(markerMaxSize_whisker);
		lineMarker.getPaintStyle().setStroke(new BasicStroke(2));
	}

	/**
	 * Calculates the width of bar that must cover the shape (markers) from left
	 * to right.
	 * 
	 * @param firstLabel
	 *            If true, bar spacing is ignored (used when there is a single
	 *            point).
	 * @return BarWidth in normalized (unprojected) coordinates.
	 */
	private double calculateBarWidth(boolean firstLabel) {
		int labelCount;
		double zoomMultiplier;
		float barSpacing;
		float seriesSpacing;
		double result;

		switch (orientation) {
		case VERTICAL:
			labelCount = getLabelCount(xMapper);
			zoomMultiplier = getZoomMultiplier(xMapper);
			barSpacing = xMapper.getBarSpacing();
			seriesSpacing = xMapper.getSeriesSpacing();
			break;
		default:// Horizontal
			labelCount = getLabelCount(yMapper);
			zoomMultiplier = getZoomMultiplier(yMapper);
			barSpacing = yMapper.getBarSpacing();
			seriesSpacing = yMapper.getSeriesSpacing();
			break;
		}

		// Example: barSpacing 0.2, seriesSpacing 0.1, 4 labels and a view range of length 1 give
		// (1 - 0.2 - 0.1) / 4 * 1 = 0.175. Math.max keeps the width from going negative when the
		// spacings add up to more than 1.
		result = (Math.max(0, 1.0 - (firstLabel ? 0 : barSpacing) - seriesSpacing) / labelCount)
				* zoomMultiplier;

		return result;
	}

	private void drawLines(AbstractGraphics g, double[][] whiskers,
			boolean upper) {
		for (int i = 0; i < whiskers.length; i++) {
			// Vertical plots put the key on x and the whisker span on y; horizontal plots swap the
			// axes.
			if (orientation.equals(Orientation.VERTICAL)) {
				tmp1.set(whiskers[i][0], whiskers[i][1]);
				projector.project(tmp1, tmp1);
				tmp2.set(whiskers[i][0], whiskers[i][2]);
				projector.project(tmp2, tmp2);
			} else {
				tmp1.set(whiskers[i][1], whiskers[i][0]);
				projector.project(tmp1, tmp1);
				tmp2.set(whiskers[i][2], whiskers[i][0]);
				projector.project(tmp2, tmp2);
			}
			line.setLine(tmp1, tmp2);
			ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, line,
					lineMarker.style);
			// The projection above overwrote tmp1 and tmp2 in place, so they are reset to
			// unprojected coordinates before being passed to the markers together with the
			// projector.
			if (orientation.equals(Orientation.VERTICAL)) {
				tmp1.set(whiskers[i][0], whiskers[i][1]);
				tmp2.set(whiskers[i][0], whiskers[i][2]);
			} else {
				tmp1.set(whiskers[i][1], whiskers[i][0]);
				tmp2.set(whiskers[i][2], whiskers[i][0]);
			}
			// Upper whiskers put the line marker at the value end and the cross at the extent end;
			// lower whiskers reverse this.
			if (upper) {
				lineMarker.setFb(true);
				lineMarker.setLocation(projector, tmp1);
				lineMarker.draw(g, SeriesPaintTags.DEFAULT);
				whiskerMarker.setLocation(projector, tmp2);
				whiskerMarker.draw(g, SeriesPaintTags.DEFAULT);
			} else {
				lineMarker.setFb(false);
				lineMarker.setLocation(projector, tmp2);
				lineMarker.draw(g, SeriesPaintTags.DEFAULT);
				whiskerMarker.setLocation(projector, tmp1);
				whiskerMarker.draw(g, SeriesPaintTags.DEFAULT);
			}

		}
	}

	/**
	 * Returns the label count of a countable axis mapper, otherwise the point
	 * count of the box data.
	 */
	private int getLabelCount(AxisMapper axisMapper) {
		return (axisMapper instanceof CountableAxisMapper) ? ((CountableAxisMapper) axisMapper)
				.getLabelCount() : boxData.getPointCount();
	}

	/**
	 * Reads whiskers from the data model. For every point index i,
	 * whiskers[i][0] is the mapped key, whiskers[i][1] the mapped value (start
	 * of whisker) and whiskers[i][2] the mapped extent (end of whisker).
	 * 
	 * @param whiskerSource
	 *            Source of whiskers.
	 * @param whiskers
	 *            [point index](key, value, extent)
	 */
	private void getWhisker(ArrayDataModel whiskerSource, double[][] whiskers) {
		if (orientation.equals(Orientation.VERTICAL)) {
			for (int i = 0; i < whiskers.length; i++) {
				whiskers[i][0] = xMapper.map(whiskerSource.getValueAt(
						DataColumnType.KEY, i));
				whiskers[i][1] = yMapper.map(whiskerSource.getValueAt(
						DataColumnType.VALUE, i));
				Object err = whiskerSource.getValueAt(DataColumnType.EXTENT, i);
				whiskers[i][2] = yMapper.map(err);
			}
		} else {
			for (int i = 0; i < whiskers.length; i++) {
				whiskers[i][0] = yMapper.map(whiskerSource.getValueAt(
						DataColumnType.KEY, i));
				whiskers[i][1] = xMapper.map(whiskerSource.getValueAt(
						DataColumnType.VALUE, i));
				whiskers[i][2] = xMapper.map(whiskerSource.getValueAt(
						DataColumnType.EXTENT, i));
			}
		}
	}

	/**
	 * Gets the zoomMultiplier, the inverse of the mapper's view range length.
	 */
	private double getZoomMultiplier(AxisMapper axisMapper) {
		// Example: a view range of 2 to 6 gives 1 / 4 = 0.25.
		return 1 / (axisMapper.getViewRange().getMaximum().doubleValue() - axisMapper
				.getViewRange().getMinimum().doubleValue());
	}

	/**
	 * Sets the marker sizes to the projected bar width, limited by the maximum
	 * marker sizes.
	 */
	private void setMarkersWidth() {
		if (boxData.getPointCount() > 0) {
			// With a single point, bar spacing is left out of the width.
			boolean firstLabel = (boxData.getPointCount() == 1) ? true : false;
			final double nonSpacedBarWidth = calculateBarWidth(firstLabel);
			final double finalSize;
			if (orientation.equals(Orientation.VERTICAL)) {
				Point2D p = new Point2D();
				p.set(0, 0);
				projector.project(p, p);
				final double zeroPos = p.x;
				p.set(nonSpacedBarWidth, 0);
				projector.project(p, p);
				final double onePos = p.x;
				// The width is the projected distance between normalized 0 and the bar width along
				// x, rounded to whole pixels.
				finalSize = Math.round(onePos - zeroPos);
			} else { // Horizontal
				Point2D p = new Point2D();
				p.set(0, 0);
				projector.project(p, p);
				final double zeroPos = p.y;
				p.set(0, nonSpacedBarWidth);
				projector.project(p, p);
				final double onePos = p.y;
				// The subtraction runs the other way from the vertical branch, so the size is
				// positive only when projected y falls as the normalized value rises.
				finalSize = Math.round(zeroPos - onePos);
			}
			// Only markers of the cachable type are resized. The projected width is used unless it
			// reaches the cap, in which case the cap is used.
			if (lineMarker instanceof SimpleCachableMarker) {
				if (finalSize < markerMaxSize_line)
					lineMarker.setMarkerSize(finalSize);
				else {
					lineMarker.setMarkerSize(markerMaxSize_line);
				}
			}
			if (whiskerMarker instanceof SimpleCachableMarker) {
				if (finalSize < markerMaxSize_whisker) {
					((SimpleCachableMarker) whiskerMarker)
							.setMarkerSize(finalSize);
				} else {
					((SimpleCachableMarker) whiskerMarker)
							.setMarkerSize(markerMaxSize_whisker);
				}
			}
		}
	}

	public void draw(AbstractGraphics g) {
		// The whisker arrays are refreshed, and the projector field is set, before setMarkersWidth
		// and drawLines read them.
		updateChildSeries();
		projector = getProjector();
		// Setting line marker size
		setMarkersWidth();
		drawLines(g, topWhisker, true);
		drawLines(g, bottomWhisker, false);
	}

	public double[][] getBottomWhisker() {
		return bottomWhisker;
	}

	public Object getMaxValue(DataColumnType type) {
		return null;
	}

	public Object getMinValue(DataColumnType type) {
		return null;
	}

	/**
	 * Gets orientation.
	 * 
	 * @return Returns the orientation.
	 */
	public Orientation getOrientation() {
		return orientation;
	}

	public PaintStyle<AbstractPaintTags> getWhiskerLineStyle() {
		return lineMarker.getPaintStyle();
	}

	/**
	 * Gets whiskerMarker.
	 * 
	 * @return Returns the whiskerMarker.
	 */
	public AbstractMarker getWhiskerMarker() {
		return whiskerMarker;
	}

	/**
	 * Sets bottomWhisker.
	 * 
	 * @param bottomWhisker
	 *            The bottomWhisker to set.
	 */
	public void setBottomWhisker(double[][] bottomWhisker) {
		this.bottomWhisker = bottomWhisker;
	}

	/**
	 * Sets orientation.
	 * 
	 * @param orientation
	 *            The orientation to set.
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		// The line marker gets the same orientation, so the whisker lines and their end marks
		// follow the same axis.
		lineMarker.setOrientation(orientation);
	}

	/**
	 * Sets the whiskerMarker.
	 * 
	 * @param whiskerMarker
	 *            The whiskerMarker to set.
	 */
	public void setWhiskerMarker(AbstractMarker whiskerMarker) {
		this.whiskerMarker = whiskerMarker;
		if (whiskerMarker instanceof SimpleCachableMarker) {
			// The new marker's current size becomes the cap that setMarkersWidth applies from now
			// on.
			markerMaxSize_whisker = ((SimpleCachableMarker) whiskerMarker)
					.getMarkerSize();
		}
	}

	public void updateChildSeries() {
		int pointCount = bottomWhiskerData.getPointCount();
		// The array is reallocated only when the point count changes. Each row holds key, value
		// and extent. A count of zero gives an empty array, so nothing is drawn.
		if (bottomWhisker == null || bottomWhisker.length != pointCount) {
			bottomWhisker = (double[][]) Array.newInstance(double.class,
					new int[] { pointCount, 3 });
		}

		pointCount = topWhiskerData.getPointCount();
		if (topWhisker == null || topWhisker.length != pointCount) {
			topWhisker = (double[][]) Array.newInstance(double.class,
					new int[] { pointCount, 3 });
		}

		getWhisker(bottomWhiskerData, bottomWhisker);
		getWhisker(topWhiskerData, topWhisker);

	}

}
