package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.RotatedLabelPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.FormulaPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Rectangle2D;

/**
 * One spoke of a radar chart. The spoke line is painted by RadarAxisSet, and drawAxis here paints
 * nothing. This class draws only the mark labels, and only when showLabels is set, plus the title
 * beyond the spoke end.
 */
public class Axis2DRadar extends Axis2D {
	/**
	 * Serial version number
	 */
	private static final long serialVersionUID = -5831883885368019734L;
	/**
	 * Reference to the index of the axis in the radar chart.
	 */
	private int index;
	/**
	 * Should axis lable be shown.
	 */
	private boolean showLabels = false;

	/**
	 * Defines constructor for the <code>Axis2DRadar</code> class.
	 * 
	 * @param mapper
	 * @param align
	 */
	public Axis2DRadar(AxisMapper mapper, Orientation align) {
		super(mapper, align);
		// Runs after the superclass constructor, so the inherited arrowSettings it changes already
		// exists. Radar spokes get no arrow by default.
		this.initSettings();
	}

	/**
	 * Constructor for <code>Axis2DRadar</code>.
	 * 
	 * @param mapper
	 * @param align
	 * @param label
	 * @param format
	 */
	public Axis2DRadar(AxisMapper mapper, Orientation align, MetaDataModel label, DataModel format) {
		super(mapper, align, label, format);
		this.initSettings();
	}

	/**
	 * Initiates the axis settings.
	 */
	private void initSettings() {
		this.arrowSettings.setDrawArrow(false);
	}

	protected void drawAxis(AbstractGraphics g) {
		// USED ONLY FOR RECTEGULAR AXIS TYPE
	}

	/**
	 * Draws one label per scale mark, placed where the mark value falls on this spoke. The font
	 * and color of g are saved first and restored after the loop.
	 */
	protected void drawLabels(AbstractGraphics g, LinearLabelLayouter layouter) {
		ChartObjectsMap com = this.getChart().container()
				.getChartObjectsMap();
		Point2D position = new Point2D();
		if (this.showLabels) {
			// --- draw the tick labels ---
			Color lastColor = g.getColor();
			Font lastFont = g.getFont();

			// set the label Font
			TextPainter painter = this.labelSettings.getTextPaintMode()
					.getPainter();
			g.setFont(this.getFont(AxisTextPaintTags.LABEL));

			AxisScale scale = this.mapper.getScale();
			FontMetrics fontMetrics = g.getFontMetrics();
			Rectangle2D labelBounds = new Rectangle2D();
			for (int m = 0, count = scale.getMarkCount(); m < count; m++) {
				double d = scale.mapMark(m);
				// The mark value is mapped into this spoke's coordinates by axis index, then
				// projected to the screen. The cast requires the mapper to be a RadarMapper.
				this.getChart().projector().project(
						((RadarMapper) this.mapper).mapAxis(
								Integer.valueOf(this.index), Double.valueOf(d), null),
						position);

				// Get label text
				String text = scale.getLabelAt(m, getChart().getLocale());

				// Place the label next to the mark position
				painter.setText(text);
				int width = fontMetrics.stringWidth(text);
				int height = fontMetrics.getAscent(); // ascent only
				// The box starts a quarter line height right of the mark point, using integer
				// division. With height 16, ascent 12 and descent 3: x = position.x + 4 and y =
				// position.y + 6 - 12 + 3 = position.y - 3.
				labelBounds.setFrame(
						position.x + fontMetrics.getHeight() / 4,
						(position.y + height / 2 - fontMetrics.getAscent() + fontMetrics
								.getDescent()), width, height);
				Rectangle2D bounds = painter.findBounds(g, labelBounds);

				// Draw the label
				ShapePainter.paintFill(g, AxisPaintTags.LABEL, this
						.getPaintStyle().getPaintMode(AxisPaintTags.LABEL),
						bounds, this.style);
				ShapePainter.paintOutline(g, AxisPaintTags.LABEL, bounds,
						this.style);
				Color textColor = this.textStyle
						.getColor(AxisTextPaintTags.LABEL);
				// With no styled label color, the color already set on g is kept.
				if (textColor != null) {
					g.setColor(textColor);
				}
				painter.paint(g, bounds);

				// Each label is mapped under both the paint tag and the text tag with the same
				// bounds, so a hit on it resolves to either.
				com
						.mapChartObject(this, AxisPaintTags.LABEL, bounds);
				com
						.mapChartObject(this, AxisTextPaintTags.LABEL,
								bounds);
			}

			// restore graphics context state
			g.setFont(lastFont);
			g.setColor(lastColor);
		}
	}

	protected void drawTicksLabels(AbstractGraphics g, LinearLabelLayouter layouter) {
		// labels are not used for radar axes
	}

	/**
	 * Places the title beyond the spoke end, at radius 1.1 * 0.4 = 0.44 and angle
	 * 2*PI*index/axisCount + init position. With 4 axes, index 1 and init 0, the angle is PI/2.
	 */
	protected void drawTitle(AbstractGraphics g, LinearLabelLayouter layouter, AxisTitle title) {
		// draw the title
		String text = title.getTitle();
		// A null or empty title draws nothing and leaves the title's parent unchanged.
		if (text == null || text.length() == 0) {
			return;
		}
		// After this, title.getParent() returns this axis.
		title.setParent(this);
		TitleSettings titleSettings = title.getTitleSettings();

		// get the title painter
		RotatedLabelPainter painter = titleSettings
				.getTextPaintMode().getPainter();
		painter.setText(text);
		painter.setHorizontalAlignment(titleSettings.getHorizontalAlignment());
		painter.setVerticalAlignment(titleSettings.getVerticalAlignment());
		painter.setRotationAngle(titleSettings.getRotationAngle());
		// the rotation point defines the fulcrum of the rotation,
		// reset it before the bounds are found
		Point2D rotationPoint = painter.getRotationPoint();
		if (rotationPoint == null) {
			rotationPoint = new Point2D();
		}
		rotationPoint.set(0, 0);
		painter.setRotationPoint(rotationPoint);

		// set the title Font
		Font titleFont = title.getFont(AxisTextPaintTags.TITLE);
		g.setFont(title.getFont(AxisTextPaintTags.TITLE));
		g.setColor(title.textStyle.getColor(AxisTextPaintTags.TITLE));

		// place the title slightly beyond the end of this axis
		// (0.4 is the radius of the radar)
		Projector projector = this.getProjector();
		RadarMapper mapper = (RadarMapper) this.mapper;
		Point2D position = new Point2D();
		projector.project(
				new PolarPoint(Math.PI * 2 * index
						/ mapper.getAxisCount() + mapper.getInitAxisPosition(),
						1.1 * 0.4), position);
		double x = position.getX();
		double y = position.getY();
		Rectangle2D titleBounds = new Rectangle2D(x, y, 0, 0);

		// determine the store object for paint styles
		ChartObjectsMap com = this.getChart().container()
				.getChartObjectsMap();
		// A NullChartObjectsMap keeps no hit areas, so all mapChartObject calls are skipped.
		boolean storeObjects = !(com instanceof NullChartObjectsMap);

		if (this.paintStyle.getPaintMode(AxisPaintTags.TITLE) == PaintMode.IMAGE_PAINT) {
			// draw title - image
			Image backgroundImage = this.paintStyle.getBackgroundImageStyle(
					AxisPaintTags.TITLE).getBackgroundImage();
			if (backgroundImage != null) {
				// In image mode the title box takes the image size, with its top left at the
				// projected point.
				titleBounds.width = backgroundImage.getWidth(null);
				titleBounds.height = backgroundImage.getHeight(null);

				ShapePainter.paint(g, AxisPaintTags.TITLE, this.paintStyle
						.getPaintMode(AxisPaintTags.TITLE), titleBounds,
						this.style);
				if (storeObjects) {
					com.mapChartObject(title, AxisPaintTags.TITLE, titleBounds);
				}
			} else if (text != null) {
				// draw title - formula
				Image image = FormulaPainter.getImage(text, 0,
						this.paintStyle.getForeground(AxisPaintTags.TITLE),
						titleFont.getSize());
				// A null image means no formula was painted; only a message goes to standard
				// error.
				if (image != null) {
					Rectangle2D imageBounds = new Rectangle2D(titleBounds);
					imageBounds.width = image.getWidth(null);
					// titleBounds has width 0 here, so the image is centered on the projected x. A
					// width of 40 puts its left edge at x - 20.
					imageBounds.x += titleBounds.width / 2 - imageBounds.width / 2;
					layouter.setTitleArea(new Area(imageBounds));
					layouter.setVisibleRange(titleBounds.y + imageBounds.height,
							titleBounds.height + titleBounds.y);
					g.drawImage(image, imageBounds.x, imageBounds.y, null);
					if (storeObjects) {
						com.mapChartObject(title, AxisPaintTags.TITLE, imageBounds);
						com.mapChartObject(title, AxisTextPaintTags.TITLE,
								imageBounds);
					}
				} else {
					System.err.println("You don't have JMathTeX library to paint formulas.");
				}
			}
		} else {
			// draw title - text
			if (text != null && painter != null) {
				// The zero-size box at the projected point grows into the text box. The alignments
				// come from setTitle, which forces CENTER.
				titleBounds = painter.findBounds(g, titleBounds);

				Area titleArea = painter.getFullArea(g.getFontMetrics());
				layouter.setTitleArea(titleArea);

				// draw title rectangle
				ShapePainter.paint(g, AxisPaintTags.TITLE, this.getPaintStyle()
						.getPaintMode(AxisPaintTags.TITLE), titleArea,
						this.style);

				// draw title
				painter.paint(g, titleBounds);
				if (storeObjects) {
					com.mapChartObject(this, AxisPaintTags.TITLE, titleBounds);
					com.mapChartObject(this, AxisTextPaintTags.TITLE,
							titleBounds);
				}
			}
		}
	}

	protected Rectangle2D getActiveArea() {
		// This is relevant to Rectangular axes only.
		return null;
	}

	/**
	 * Gets reference to the axis index in the radar chart.
	 * 
	 * @return the index
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * @see Axis2D#getProjector()
	 */
	public Projector2D getProjector() {
		// The cast requires the chart projector to be a Projector2D.
		return (Projector2D) this.getChart().projector().clone();
	}

	/**
	 * @see Axis2D#getVisibleLabels()
	 */
	public AbstractAxisLabel[] getVisibleLabels() {
		// This is relevant to RectangularAxis2D only.
		return null;
	}

	/**
	 * @see Axis2D#getZoomableAxes()
	 */
	protected Axis2D[] getZoomableAxes() {
		// This is relevant to RectangularAxis2D only.
		return null;
	}

	/**
	 * Gets information if axis labels should be shown.
	 * 
	 * @return the showLabels
	 */
	public boolean isShowLabels() {
		return this.showLabels;
	}

	public void prepare(AbstractGraphics g) {
		if (this.getChart() != null) {
			// Rendering hints are applied only once this axis is attached to a chart.
			Graphics2DFallback.strategy.setHints(g, this.paintStyle
					.getRenderingHints());
		}
	}

	/**
	 * Specifies the axis index in the radar chart.
	 * 
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets a flag to notify axis if labels should be drawn on it.
	 * 
	 * @param showLabels
	 *            the showLabels to set
	 */
	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	/**
	 * Sets title to the radar axis.
	 * 
	 * @param position
	 * @param title
	 */
	public void setTitle(int position, AxisTitle title) {
		// Both alignments are forced to CENTER before the title is registered, replacing any
		// alignment set on it earlier. drawTitle relies on this to center the title on the spoke
		// end.
		TitleSettings titleSettings = title.getTitleSettings();
		titleSettings.setVerticalAlignment(Alignment.CENTER);
		titleSettings.setHorizontalAlignment(Alignment.CENTER);
		super.setTitle(position, title);
	}
}
