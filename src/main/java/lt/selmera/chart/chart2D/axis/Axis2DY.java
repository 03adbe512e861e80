/*
 * Lays out and paints a vertical chart axis: measures it in prepare, then draws the axis line,
 * ticks, labels and titles. prepare gathers labels from the mapper's scale and its chain of
 * subscale rows without drawing. A cloned label layouter measures them, and the result becomes
 * preferredWidth, verticalInsets and the label widths. At paint time drawTicksLabels walks the
 * rows again, filling a reusable pool of tick lines and storing visibleLabels, which drawLabels
 * then lays out and paints, redrawing ticks per level for multi-level layouters. Several methods
 * share the scratch point tempPoint and the tick pool, so their calls must not interleave.
 */
package lt.selmera.chart.chart2D.axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.chart2D.axis.layouters.MultiLevelLabelLayouter;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.SimpleProjector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AnalogAxisScale;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.AxisLabel;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.RotatedLabelPainter;
import lt.selmera.chart.util.FormulaPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class Axis2DY extends Axis2D {

	private static final long serialVersionUID = -4400260662093981659L;

	/**
	 * Creates new Axis2DY instance.
	 */
	public Axis2DY(AxisMapper axisMapper) {
		this(axisMapper, null, null);
	}

	/**
	 * Creates new Axis2DY instance with given data models.
	 */
	public Axis2DY(AxisMapper axisMapper, MetaDataModel metaDataModel, DataModel dataModel) {
		super(axisMapper, Orientation.VERTICAL, metaDataModel, dataModel);
		// The axis range starts as the mapper's current view range, read once at construction.
		range = axisMapper.getViewRange();
		mouseListener = new MouseListenerImpl(new Point2D(0, 1), axisOrientation);
		mouseMotionListener = new MouseMotionListenerImpl(new Point2D(0, 1), axisOrientation);
	}

	/**
	 * Places a horizontal tick at pixel row y, starting pixelsGap away from axisValue: to the
	 * right for left-aligned INSIDE or right-aligned OUTSIDE ticks, to the left for the opposite
	 * pairs. The line spans tickLength + 1 pixels, e.g. axisValue 100, gap 2 and length 5 give x
	 * 102 to 108. Any other combination adds no tick and leaves the pool counter unchanged.
	 */
	private void addTick(AbstractGraphics g, TickLayout tickLayout, double pixelsGap,
			double tickLength, double axisValue, double y) {

		if ((axisAlign == Alignment.LEFT && tickLayout == TickLayout.INSIDE)
				|| (axisAlign == Alignment.RIGHT && tickLayout == TickLayout.OUTSIDE)) {
			Line2D tick = getNextTickShape();
			tick.x1 = axisValue + pixelsGap;
			tick.y1 = y;
			tick.x2 = axisValue + pixelsGap + tickLength + 1;
			tick.y2 = y;
		} else if ((axisAlign == Alignment.LEFT && tickLayout == TickLayout.OUTSIDE)
				|| (axisAlign == Alignment.RIGHT && tickLayout == TickLayout.INSIDE)) {
			Line2D tick = getNextTickShape();
			tick.x1 = axisValue - pixelsGap;
			tick.y1 = y;
			tick.x2 = axisValue - pixelsGap - tickLength - 1;
			tick.y2 = y;
		}
	}

	/**
	 * Collects tick labels of a single scale row and, when painting, adds tick shapes for them.
	 * 
	 * @param forceFirstFont
	 *            if set to <code>true</code>, the first font is used for labels
	 * @return count of marks within the visible area
	 */
	private int collectScaleTickLabels(AbstractGraphics g, AxisScale mainScale, Font labelFont,
			Font keyLabelFont, Projector projector, int scaleRow, boolean paint, Rectangle2D r,
			boolean forceFirstFont, boolean forceShorter, List<AbstractAxisLabel> list) {

		// visible display area (Y coordinates)
		double minY = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).getY();
		// Normalized 0 projects to minY and 1 to maxY; a mark counts as visible only when its
		// pixel lies between maxY and minY inclusive, so minY is the larger screen coordinate
		// whenever anything is visible.
		double maxY = ((Point2D) projector.project(tempPoint.set(0, 1), tempPoint)).getY();

		Point2D pt = tempPoint;
		// mark pixel position of axis value
		double markPos;
		// last drawed label pix pos
		double lastMarkPos = Double.NEGATIVE_INFINITY;
		// tick length
		double tickLength;
		double labelOffset;
		double r_labelPosOffset;
		Color labelColor;
		TickLayout tickLayout;
		double pixelsGap;
		boolean highlightMiddle;
		int subscaleTicks;
		double minPixelsBetweenTicks;
		double rotationAngle;
		Locale locale;
		Font font;
		FontMetrics fontMetrics;
		AbstractAxisLabel label;
		double x0;

		locale = getChart().getLocale();
		tickLayout = this.tickSettings.getTickLayout();
		// x0 is the edge ticks start from: r.x for right-aligned axes, otherwise the last pixel
		// column r.x + r.width - 1.
		if (axisAlign == Alignment.RIGHT) {
			x0 = r.x;
		} else {
			x0 = r.x + r.width - 1;
		}

		highlightMiddle = this.tickSettings.getHighlightMiddleSubtick();
		subscaleTicks = this.tickSettings.getSubscaleTickCount();
		minPixelsBetweenTicks = this.tickSettings.getMinTickSpacing();
		pixelsGap = this.tickSettings.getTickOffset();
		labelOffset = this.labelSettings.getLabelOffset();
		rotationAngle = this.labelSettings.getRotationAngle(scaleRow);
		labelColor = this.textStyle.getColor(AxisTextPaintTags.LABEL);
		tickLength = this.tickSettings.getTickLength();
		r_labelPosOffset = this.labelSettings.getRelativeLabelPosition();
		double r_pixelsBetweenFromLabelToLabel = getTickLength();

		int labelsCount = 0;

		// A row marked forceShorter gets half-length ticks and never the first font, e.g. a 6
		// pixel tick becomes 3.
		if (forceShorter) {
			tickLength = tickLength * 0.5;
			forceFirstFont = false;
		}
		// Halving or a small setting can give less than a pixel, so ticks are kept at least 1
		// pixel long before any tripling or flooring.
		if (tickLength < 1) {
			tickLength = 1;
		}

		// collectTickLabels passes its KEY_LABEL font in the labelFont slot and its LABEL font in
		// the keyLabelFont slot, so forceFirstFont selects the key-label font until the caller
		// swaps it out after a crowded row.
		if (forceFirstFont) {
			font = labelFont;
		} else {
			font = keyLabelFont;
		}

		g.setFont(font);
		fontMetrics = g.getFontMetrics();

		// Marks are visited from the last index down to the first; a mark is accepted only if it
		// lies at least minPixelsBetweenTicks from the previously accepted one, so with 10 pixel
		// spacing, marks at 100, 95 and 88 keep 100 and 88. The first mark always passes because
		// lastMarkPos starts at negative infinity.
		for (int i = mainScale.getMarkCount() - 1; i >= 0; i--) {
			pt.y = mainScale.mapMark(i);
			projector.project(pt, pt);
			markPos = pt.getY();

			// *************** pixels between this tick and last tick ***************
			if (!(Math.abs(markPos - lastMarkPos) < minPixelsBetweenTicks)) {
				// *************** / pixels between this tick and last tick ***************

				lastMarkPos = markPos;

				// Labels are gathered before the visibility test, so an accepted mark outside the
				// visible range still adds its label; a null label color or null label text adds
				// none, but the tick is still counted and drawn.
				if (labelColor != null) {
					String s = mainScale.getLabelAt(i, locale);
					if (s != null) {
						label = createAxisLabel(s, r, font, lastMarkPos, r_labelPosOffset,
								r_pixelsBetweenFromLabelToLabel, labelOffset, rotationAngle,
								fontMetrics, scaleRow, i, forceFirstFont, Orientation.VERTICAL);
						list.add(label);
					}
				}

				// *************** exceeding visible y area? ***************
				if (lastMarkPos > minY) {
					// The first accepted mark below minY ends the scan for this row, after its
					// label was added but without counting it.
					return labelsCount;
				} else if (lastMarkPos < maxY) {
					// pix pos is over visible area. but keep in mind y can go to down or to up.
					// because of this we should check that both y in top direction and in bottom
					// direction.
				} else {
					// Only marks inside the visible range count toward the returned total, which
					// the caller compares across rows.
					labelsCount++;

					if (paint) {
						double markTickLength = tickLength;
						// On subscale rows the middle subtick of each group is tripled: with 10
						// subticks, indices 5, 15 and 25 get three times the length. The modulo
						// needs a nonzero subscale tick count whenever highlighting is on.
						if (highlightMiddle && scaleRow > 1
								&& i % subscaleTicks == subscaleTicks / 2) {
							markTickLength = 3 * tickLength;
						}
						// Flooring gives whole-pixel tick lengths, e.g. 4.5 becomes 4.
						markTickLength = Math.floor(markTickLength);

						addTick(g, tickLayout, pixelsGap, markTickLength, x0, lastMarkPos);
					}
				}
				// *************** / exceeding visible y area? ***************
			}
		}

		// Reached when no accepted mark fell below minY.
		return labelsCount;
	}

	/**
	 * Collects tick labels in whole axis.
	 * 
	 * @param g
	 * @param labelLayouter
	 * @param projector
	 * @param r
	 * @param paint
	 *            if <code>true</code> then tick shapes are collected too
	 * @return axis lables
	 */
	private AxisLabel[] collectTickLabels(final AbstractGraphics g,
			final LinearLabelLayouter labelLayouter, final Projector projector, final Rectangle2D r,
			final boolean paint) {

		// All rows append to this one list; a row showing fewer visible labels than the row before
		// has its trailing entries cut off before the result is returned.
		List<AbstractAxisLabel> labels = new ArrayList<AbstractAxisLabel>(50);
		Font keyLabelFont;
		Font labelFont;
		AxisScale mainScale;
		// y axis values displayed within pixels
		int pixelsBetweenTicks;
		int subscaleTicks;

		int lastLabelsCount;
		int labelsCount;

		// the first font is used if can not fit labels as in first row the last row will be used.
		boolean forceFirstFont;
		boolean forceShorter;

		int scaleRow;

		boolean isMultiLevelLayoutSupported = labelLayouter instanceof MultiLevelLabelLayouter;
		// Countable mappers skip the average-spacing test, so their rows are collected however
		// dense they are.
		boolean isCountableAxisMapper = mapper instanceof CountableAxisMapper;

		labelsCount = 0;
		lastLabelsCount = 0;
		forceShorter = false;

		pixelsBetweenTicks = tickSettings.getMinTickSpacing();
		subscaleTicks = tickSettings.getSubscaleTickCount();
		labelFont = getFont(AxisTextPaintTags.LABEL);
		keyLabelFont = getFont(AxisTextPaintTags.KEY_LABEL);
		// visible display area (Y coordinates)
		double y0 = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).getY();
		// y0 is the pixel of normalized 0 and y1 of normalized 1; their difference is the usable
		// height spread over a row's gaps.
		double y1 = ((Point2D) projector.project(tempPoint.set(0, 1), tempPoint)).getY();

		mainScale = mapper.getScale();
		forceFirstFont = true;
		scaleRow = 1;
		// starting from main tick scale row and going though all subscales while there is room for
		// labels.
		while (mainScale != null) {

			// Analog scales get the configured subscale tick count before their marks are counted
			// and mapped.
			if (mainScale instanceof AnalogAxisScale) {
				((AnalogAxisScale) mainScale).setSubscaleTickCount(subscaleTicks);
			}

			// Average pixels per gap for this row: a 400 pixel span with 19 marks gives 400 / 20 =
			// 20.
			double difference = (y0 - y1) / (mainScale.getMarkCount() + 1);

			// A row that would be denser than the minimum tick spacing ends the walk, unless the
			// mapper is countable.
			if (isCountableAxisMapper || difference > pixelsBetweenTicks) {

				if (lastLabelsCount != 0) {
					// Ticks are shortened when this row has more than 11 marks beyond the previous
					// row's visible label count, e.g. 30 marks after 12 labels.
					if (mainScale.getMarkCount() > (lastLabelsCount + 11)) {
						forceShorter = true;
					}
				}

				// forceFirstFont starts true and is cleared when this row has no subscale, the
				// subscale's first label is null, or the subscale's marks would sit closer than
				// the minimum spacing; once false it stays false for later rows.
				if (forceFirstFont) {

					if (mainScale.getSubScale() == null) {
						forceFirstFont = false;

					} else {

						if (mainScale.getSubScale().getMarkCount() > 0) {

							// if there is no labels then all prevous labels will be used for first
							// row
							String label = mainScale.getSubScale().getLabelAt(0,
									getChart().getLocale());
							if (label == null) {
								forceFirstFont = false;
							}
						}

						// Same spacing estimate applied to the next row: a 400 pixel span with 49
						// subscale marks gives 8 pixels per gap, which fails a 10 pixel minimum.
						difference = (y0 - y1) / (mainScale.getSubScale().getMarkCount() + 1);
						if (difference <= pixelsBetweenTicks) {
							// will not fit the next ticks row
							forceFirstFont = false;
						}
					}
				}

				// The KEY_LABEL font goes in the first font slot, the one used when forceFirstFont
				// holds.
				labelsCount = collectScaleTickLabels(g, mainScale, keyLabelFont, labelFont,
						projector, scaleRow, paint, r, forceFirstFont, forceShorter, labels);
				// After a row with more than 11 visible labels, later rows get the LABEL font in
				// both slots.
				if (labelsCount > 11) {
					keyLabelFont = labelFont;
				}

			} else {
				break;
			}

			// Layouters that are not multi-level stop once the row number exceeds their max level;
			// the current row's labels are kept.
			if (scaleRow > labelLayouter.getMaxLevel() && !isMultiLevelLayoutSupported) {
				break;
			}

			// When a row shows fewer visible labels than the previous one, its trailing
			// labelsCount entries are dropped and the walk stops: a 30-entry list whose last row
			// counted 4 becomes its first 26 entries. The first row is never trimmed because
			// lastLabelsCount starts at 0.
			if (lastLabelsCount > 0 && labelsCount > 0) {
				if (lastLabelsCount > labelsCount) {
					// this row has fewer labels than the previous one
					int labelsLength = labels.size();
					int lastPutIndex = labelsLength - labelsCount;
					if (lastPutIndex < labelsLength) {
						labels = labels.subList(0, lastPutIndex);
					} else {
						// this should not happen
						labels = labels.subList(0, labelsLength - 1);
					}
					break;
				}
			}
			// Reached only by rows that were kept; a trimmed row is never recorded as the finest
			// visible scale.
			finestVisibleScale = mainScale;
			// The next row gets short ticks when this one showed more labels than the previous,
			// except a first row with a single label: counts 0 then 1 give false, 0 then 5 or 3
			// then 8 give true.
			forceShorter = (labelsCount > lastLabelsCount && (lastLabelsCount != 0 || labelsCount > 1)) ? true
					: false;

			lastLabelsCount = labelsCount;
			mainScale = mainScale.getSubScale();
			scaleRow++;

		}

		// The array form is what the layouter's prepare and visibleLabels take.
		AxisLabel[] finalLabels = new AxisLabel[labels.size()];
		finalLabels = labels.toArray(finalLabels);
		return finalLabels;
	}

	/**
	 * Draws ticks for labels between layouter.getTopPos() and layouter.getBottomPos().
	 * 
	 * @param g
	 * @param layouter
	 * @param projector
	 * @param r
	 */
	private void drawMultiLevelTicks(final AbstractGraphics g,
			final MultiLevelLabelLayouter layouter, final Projector projector, final Rectangle2D r) {

		TickLayout tickLayout;
		double minPixelsBetweenTicks;
		double pixelsGap;
		double labelOffset;
		double x0;
		double y0;
		double y1;
		double tickLength;

		// The tick pool restarts at zero, so only ticks added below are painted at the end.
		resetTickShapes();
		minPixelsBetweenTicks = tickSettings.getMinTickSpacing();
		pixelsGap = tickSettings.getTickOffset();
		labelOffset = labelSettings.getLabelOffset();
		tickLayout = tickSettings.getTickLayout();

		// x0 is the right edge minus one for left-aligned axes and r.x otherwise.
		if (axisAlign == Alignment.LEFT) {
			x0 = r.x + r.width - 1;
		} else {
			x0 = r.x;
		}

		y0 = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).getY();
		y1 = ((Point2D) projector.project(tempPoint.set(0, 1), tempPoint)).getY();
		AxisScale mainScale = mapper.getScale();
		Locale locale = getChart().getLocale();

		int scaleRow;
		int tickPos;
		double pixPos;
		scaleRow = 1;
		while (mainScale != null) {
			tickPos = mainScale.getMarkCount();

			// Rows stop at the first one whose average gap is not above the minimum tick spacing;
			// here countable mappers get no exemption and individual marks are not spaced out.
			double difference = (y0 - y1) / (tickPos + 1);
			if (difference <= minPixelsBetweenTicks) {
				break;
			}

			tickPos--;
			for (int i = tickPos; i >= 0; i--) {
				tempPoint.y = mainScale.mapMark(i);
				projector.project(tempPoint, tempPoint);
				pixPos = tempPoint.getY();

				// Marks are scanned from the last index; the first one below y0 ends this row, and
				// marks above y1 are skipped.
				if (pixPos > y0) {
					break;
				} else if (pixPos < y1) {
					// pix pos is over visible area. but keep in mind y can go to down or
					// to up.
					// because of this we should check that both y in top direction and
					// in bottom
					// direction.
				} else {
					int posLeft = layouter.getTopPos(scaleRow);
					int posRight = layouter.getBottomPos(scaleRow);

					String s = mainScale.getLabelAt(i, locale);
					if (s != null) {
						// A tick runs toward the positions the layouter returned for this row,
						// less gap and label offset: right-aligned with r.x 100, top position 140,
						// gap 2 and offset 3 gives 140 - 100 - 2 - 3 = 35 pixels. Rows the
						// layouter reports as -1 and null labels get no tick.
						if (posLeft != -1 && posRight != -1) {
							if (axisAlign == Alignment.RIGHT) {
								tickLength = posLeft - r.x - pixelsGap - labelOffset;
							} else {
								tickLength = x0 - posRight - pixelsGap - labelOffset;
							}
							// Negative lengths are clamped to 0 before flooring to whole pixels.
							tickLength = Math.max(tickLength, 0);
							tickLength = Math.floor(tickLength);
							addTick(g, tickLayout, pixelsGap, tickLength, x0, pixPos);
						}
					}
				}
			}
			scaleRow++;

			mainScale = mainScale.getSubScale();
		}

		// Only the first usedTickShapes pooled lines are painted; extra lines left from earlier
		// paints are ignored.
		ShapePainter.paintOutlines(g, AxisPaintTags.TICKS, tickShapes, usedTickShapes, style);
	}

	private Line2D getNextTickShape() {
		Line2D tick;

		// Pooled lines are handed out in order and the list only grows, so repeated paints reuse
		// Line2D objects; resetTickShapes rewinds the counter without clearing the list.
		if (tickShapes.size() > usedTickShapes) {
			tick = tickShapes.get(usedTickShapes++);
		} else {
			tick = new Line2D();
			tickShapes.add(tick);
			usedTickShapes++;
		}

		return tick;
	}

	private double getTitleExtraWidth(final AbstractGraphics g, final AxisTitle axisTitle) {
		TitleSettings titleSettings = axisTitle.getTitleSettings();

		double titleExtraWidth = getTitleWidth(g, axisTitle);

		// An INLINE title shares width with the labels, so only the part wider than labels plus
		// label offset adds to the axis: title 40, labels 30 and offset 5 give 5. If labels plus
		// offset are negative, the full title width counts; non-inline titles always count in
		// full.
		if (titleSettings.getPosition() == TitlePosition.INLINE) {
			if (totalLabelWidth + labelSettings.getLabelOffset() >= 0) {
				// INLINE labels
				titleExtraWidth -= totalLabelWidth;
				titleExtraWidth -= labelSettings.getLabelOffset();
				titleExtraWidth = Math.max(0, titleExtraWidth);
			} else {
				titleExtraWidth = Math.max(0, titleExtraWidth);
			}
		}

		return titleExtraWidth;
	}

	private int getTitleWidth(final AbstractGraphics g, final AxisTitle axisTitle) {
		int titleWidth = 0;
		String f = axisTitle.getTitle();
		TitleSettings titleSettings = axisTitle.getTitleSettings();
		RotatedLabelPainter rotatedTextPainter = titleSettings.getTextPaintMode().getPainter();
		// The title offset is counted on both sides of the title.
		int titleOffset = titleSettings.getOffset() * 2;
		// Image paint mode takes the width from the background image, or else from a rendered
		// formula image of the title; without a formula image only the doubled offset remains, and
		// a null title with no background image gives 0.
		if (paintStyle.getPaintMode(AxisPaintTags.TITLE) == PaintMode.IMAGE_PAINT) {
			if (getPaintStyle().getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage() != null) {
				Image backgroundImage = getPaintStyle().getBackgroundImageStyle(
						AxisPaintTags.TITLE).getBackgroundImage();
				if (backgroundImage != null) {
					titleWidth = backgroundImage.getWidth(null) + titleOffset;
				} else {
					titleWidth = titleOffset;
				}
			} else if (f != null) {
				Image image = FormulaPainter.getImage(f, titleSettings.getRotationAngle(),
						paintStyle.getForeground(AxisPaintTags.TITLE), this.getFont(
								AxisTextPaintTags.TITLE).getSize());
				if (image != null) {
					titleWidth = image.getWidth(null) + titleOffset;
				} else {
					titleWidth = titleOffset;
				}
			}
		} else {
			// Text mode measures the title with its rotated painter, using the title font,
			// alignments and angle; a null or empty title gives 0.
			if (f != null && f.length() != 0) {
				Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
				rotatedTextPainter.setText(f);
				rotatedTextPainter.setHorizontalAlignment(titleSettings.getHorizontalAlignment());
				rotatedTextPainter.setVerticalAlignment(titleSettings.getVerticalAlignment());
				rotatedTextPainter.setRotationAngle(titleSettings.getRotationAngle());

				Point2D rp = rotatedTextPainter.getRotationPoint();
				if (rp == null) {
					rp = new Point2D();
				}
				// The rotation point is reset to the origin, so the measured bounds depend only on
				// text, font and angle.
				rp.set(0, 0);
				rotatedTextPainter.setRotationPoint(rp);

				g.setFont(this.getFont(AxisTextPaintTags.TITLE));
				Rectangle2D titleBounds = rotatedTextPainter.getPreferredBounds(g
						.getFontMetrics(this.getFont(AxisTextPaintTags.TITLE)));
				// The width is truncated to int after the doubled offset is added.
				titleWidth = (int) (titleOffset + titleBounds.width);
			}
		}

		return titleWidth;
	}

	private void prepareTitle(final AbstractGraphics g, final AxisTitle axisTitle) {
		TitleSettings titleSettings = axisTitle.getTitleSettings();

		// Fills in alignments the settings leave null and writes them back into the title
		// settings: INLINE titles default to TOP, others to CENTER, and horizontal alignment
		// defaults to CENTER. Values already set are kept.
		if (titleSettings.getVerticalAlignment() == null) {
			if (titleSettings.getPosition() == TitlePosition.INLINE) {
				titleSettings.setVerticalAlignment(Alignment.TOP);
			} else {
				titleSettings.setVerticalAlignment(Alignment.CENTER);
			}
		}
		if (titleSettings.getHorizontalAlignment() == null) {
			titleSettings.setHorizontalAlignment(Alignment.CENTER);
		}
	}

	private void resetTickShapes() {
		usedTickShapes = 0;
	}

	/**
	 * @deprecated, use {@link Chart2D#setStackedYAxisMargin(float)} instead
	 */
	@Deprecated
	public static void setStackedYAxisMargin(Chart<Projector2D> chart, float stackedMinYAxisMargin) {
		// Charts that are not Chart2D are ignored.
		if (chart instanceof Chart2D) {
			((Chart2D) chart).setStackedYAxisMargin(stackedMinYAxisMargin);
		}
	}

	protected double labelWidth;

	/**
	 * Widest label level reported by the layouter in prepare; equals totalLabelWidth for
	 * single-level layouters and is 0 without a layouter.
	 */
	protected double maxLabelWidth;

	/**
	 * Total width the axis asks for, computed in prepare from labels, offsets, ticks and titles,
	 * and returned by getWidth.
	 */
	protected double preferredWidth;

	/**
	 * Width of all label levels together, from prepare; drawTitle and getTitleExtraWidth place
	 * titles relative to it.
	 */
	protected double totalLabelWidth;

	/**
	 * Labels gathered by drawTicksLabels and read by drawLabels and getVisibleLabels; null until
	 * the first collection.
	 */
	protected AbstractAxisLabel[] visibleLabels;

	/**
	 * Number of pooled tick lines in use for the current paint.
	 */
	private int usedTickShapes;

	private Line2D tempLineShape = new Line2D();

	/**
	 * Pool of tick lines reused across paints through getNextTickShape.
	 */
	private ArrayList<Line2D> tickShapes = new ArrayList<Line2D>(20);

	/**
	 * Scratch point overwritten by projections in several methods; each result is read right after
	 * the call.
	 */
	private Point2D tempPoint = new Point2D(0, 0);

	/**
	 * base axis for Y axis stacking
	 */
	private Axis2DY stackBaseAxis;

	/**
	 * Top and bottom inset from prepare: half the preferred label height rounded up, plus one.
	 */
	private double verticalInsets;

	@Override
	protected void drawAxis(final AbstractGraphics g) {
		// The axis line runs from the pixel of normalized 0 to that of 1 at mappedValueCoord,
		// shifted to the last column of the width for left-aligned axes; the whole bounds are then
		// registered under the AXIS tag in the chart objects map.
		Rectangle2D r = getBounds();
		Projector projector = getProjector();
		// visible display area (Y coordinates)
		double y0 = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).getY();
		double y1 = ((Point2D) projector.project(tempPoint.set(0, 1), tempPoint)).getY();

		double resolution = getMappedValueCoord();
		if (axisAlign == Alignment.LEFT) {
			tempLineShape.setLine(resolution + r.width - 1, y0, resolution + r.width - 1, y1);
		} else {
			tempLineShape.setLine(resolution, y0, resolution, y1);
		}
		ShapePainter.paintOutline(g, AxisPaintTags.AXIS, tempLineShape, style);
		getChart().container().getChartObjectsMap()
				.mapChartObject(this, AxisPaintTags.AXIS, r);
	}

	@Override
	public void drawLabels(final AbstractGraphics g, final LinearLabelLayouter labelLayouter) {
		// Nothing is drawn until drawTicksLabels has stored visibleLabels, so it must run first.
		if (visibleLabels != null) {
			Rectangle2D r = getBounds();

			if (axisAlign == Alignment.RIGHT) {
				// Right-aligned axes widen the layout area by the axis width less the title width
				// plus the tick length, e.g. width 60, title 20 and tick 5 give 45 extra pixels.
				r.width += getWidth() - getTitleWidth(g) + tickSettings.getTickLength();
			}
			if (labelLayouter != null) {
				// The layouter places labels only within the vertical extent of the bounds.
				labelLayouter.setVisibleRange(r.y, r.y + r.height);
				if (labelLayouter instanceof MultiLevelLabelLayouter) {
					MultiLevelLabelLayouter layouter = (MultiLevelLabelLayouter) labelLayouter;
					layouter.setAxisParams(axisOrientation, axisAlign);
					layouter.layout(visibleLabels);

					// After a multi-level layout the ticks are rebuilt with lengths that depend on
					// each row's label positions.
					drawMultiLevelTicks(g, layouter, getProjector(), r);
				} else {
					labelLayouter.layout(visibleLabels);
				}
			}

			// Labels are painted even when no layouter is given, without any layout pass.
			drawLabels(g, visibleLabels);
		}
	}

	@Override
	protected void drawTicksLabels(final AbstractGraphics g, final LinearLabelLayouter labelLayouter) {
		Projector2D projector = getProjector();
		Rectangle2D r = getBounds();

		// Each paint restarts the tick pool and recollects labels with paint set, so tick lines
		// fill while labels are gathered and are then painted in one pass.
		resetTickShapes();

		// visible labels are saved for further use
		visibleLabels = collectTickLabels(g, labelLayouter, projector, r, true);

		ShapePainter.paintOutlines(g, AxisPaintTags.TICKS, tickShapes, usedTickShapes, style);
	}

	@Override
	protected void drawTitle(final AbstractGraphics g, final LinearLabelLayouter labelLayouter,
			final AxisTitle axisTitle) {
		// paint title label
		String f = axisTitle.getTitle();
		if (f != null && f.length() != 0) {
			axisTitle.setParent(this);
			TitleSettings titleSettings = axisTitle.getTitleSettings();
			RotatedLabelPainter rotatedTextPainter = titleSettings.getTextPaintMode().getPainter();
			rotatedTextPainter.setText(f);
			rotatedTextPainter.setHorizontalAlignment(titleSettings.getHorizontalAlignment());
			rotatedTextPainter.setVerticalAlignment(titleSettings.getVerticalAlignment());
			rotatedTextPainter.setRotationAngle(titleSettings.getRotationAngle());
			Point2D rp = rotatedTextPainter.getRotationPoint();
			if (rp == null) {
				rp = new Point2D();
			}
			rp.set(0, 0);
			rotatedTextPainter.setRotationPoint(rp);

			double titleX;
			// titleWidth already includes the offset on both sides.
			double titleWidth = getTitleWidth(g, axisTitle);
			int titleOffset = titleSettings.getOffset();
			int tickLength = getTickLength();
			double extraLabelsWidth = labelSettings.getLabelOffset();
			extraLabelsWidth += totalLabelWidth;
			// Space taken by labels, their offset and outside ticks, never negative; it pushes
			// non-inline right-aligned titles past the labels.
			if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
				extraLabelsWidth += tickLength;
			}
			if (extraLabelsWidth < 0) {
				extraLabelsWidth = 0;
			}

			Rectangle2D r = getBounds();
			// Removing one offset leaves the text width plus one offset.
			r.width = titleWidth - titleOffset;

			Font font = axisTitle.getFont(AxisTextPaintTags.TITLE);
			g.setFont(font);

			g.setColor(axisTitle.textStyle.getColor(AxisTextPaintTags.TITLE));

			// INLINE titles sit next to the axis line beyond outside ticks: right-aligned ones
			// start after tick and offset, left-aligned ones have their measured width end at
			// mappedValueCoord + width - tick. Other titles go past the labels on right-aligned
			// axes and start at mappedValueCoord + offset on left-aligned ones.
			if (titleSettings.getPosition() == TitlePosition.INLINE) {
				double d;
				if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
					d = getTickLength();
				} else {
					d = 0;
				}
				if (axisAlign == Alignment.RIGHT) {
					titleX = mappedValueCoord + d + titleOffset;
				} else {
					titleX = (mappedValueCoord - d + getWidth()) - titleWidth;
				}
			} else {
				if (axisAlign == Alignment.RIGHT) {
					titleX = mappedValueCoord + extraLabelsWidth + titleOffset;
				} else {
					titleX = mappedValueCoord + titleOffset;
				}
			}
			r.x = titleX;

			Projector projector = getProjector();
			// visible display area
			projector.project(pt2D1.set(0, 0), pt2D1);
			double y0 = pt2D1.getY();
			// y0 is the pixel of normalized (0, 0) and y1 of (1, 1); titles are placed between
			// them.
			projector.project(pt2D2.set(1, 1), pt2D2);
			double y1 = pt2D2.getY();

			ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
			// Object mapping is skipped when the chart uses a NullChartObjectsMap.
			boolean mapChartObjects = !(chartObjectsMap instanceof NullChartObjectsMap);

			PaintStyle paintStyle;
			paintStyle = (PaintStyle) axisTitle.getStyle(StyleType.PAINT);

			// Image paint mode draws the background image in r, or a formula image placed by
			// vertical alignment: TOP at y1, BOTTOM ending at y0, otherwise centered in r.
			if (paintStyle.getPaintMode(AxisPaintTags.TITLE) == PaintMode.IMAGE_PAINT) {
				if (paintStyle.getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage() != null) {
					ShapePainter.paint(g, AxisPaintTags.TITLE, paintStyle
							.getPaintMode(AxisPaintTags.TITLE), r, axisTitle.getFullStyle());
					if (mapChartObjects) {
						chartObjectsMap.mapChartObject(axisTitle, AxisPaintTags.TITLE, r);
					}
				} else if (f != null) {
					Image image = FormulaPainter.getImage(f, titleSettings.getRotationAngle(),
							this.paintStyle.getForeground(AxisPaintTags.TITLE), font.getSize());
					if (image != null) {
						Rectangle2D r2 = new Rectangle2D(r);
						r2.height = image.getHeight(null);
						if (titleSettings.getVerticalAlignment() == Alignment.TOP) {
							r2.y = y1;
						} else if (titleSettings.getVerticalAlignment() == Alignment.BOTTOM) {
							r2.y = y0 - r2.height;
						} else {
							r2.y += r.height * 0.5 - r2.height * 0.5;
						}
						// The layouter is given the image area as title area and a visible range
						// that starts one image height below r.y.
						labelLayouter.setTitleArea(new Area(r2));
						labelLayouter.setVisibleRange(r.y + r2.height, r.y + r.height);
						g.drawImage(image, r2.x, r2.y, null);
						if (mapChartObjects) {
							chartObjectsMap.mapChartObject(axisTitle, AxisTextPaintTags.TITLE, r2);
							chartObjectsMap
									.mapChartObject(axisTitle, AxisPaintTags.TITLE, r2);
						}
					} else {
						System.err
								.println("You don't have JMathTeX library to paint formulas.");
					}
				}
			} else {
				if (f != null && rotatedTextPainter != null) {
					// Text titles first span the whole visible height, and the painter finds their
					// bounds in that box with the rotation point at its corner.
					r.y = y1;
					r.height = y0 - y1;
					rp = rotatedTextPainter.getRotationPoint();
					if (rp == null) {
						rp = new Point2D();
					}
					rp.set(r.x, r.y);
					rotatedTextPainter.setRotationPoint(rp);
					Rectangle2D tr = rotatedTextPainter.findBounds(g, r);

					// TOP and BOTTOM pin the bounds to the ends of the visible range; other
					// alignments keep the position findBounds returned.
					if (titleSettings.getVerticalAlignment() == Alignment.TOP) {
						tr.y = y1;
					} else if (titleSettings.getVerticalAlignment() == Alignment.BOTTOM) {
						tr.y = y0 - tr.height;
					}
					// The title area given to the layouter and used for the background is taken
					// while the rotation point still sits at r's corner, before it moves to the
					// final bounds.
					Area titleShape = rotatedTextPainter.getFullArea(g.getFontMetrics());
					labelLayouter.setTitleArea(titleShape);

					ShapePainter.paint(g, AxisTextPaintTags.TITLE, paintStyle
							.getPaintMode(AxisPaintTags.TITLE), titleShape, axisTitle
							.getFullStyle());

					rp.set(tr.x, tr.y);
					rotatedTextPainter.setRotationPoint(rp);
					rotatedTextPainter.paint(g, tr);

					if (mapChartObjects) {
						chartObjectsMap.mapChartObject(axisTitle, AxisPaintTags.TITLE, tr);
						chartObjectsMap.mapChartObject(axisTitle, AxisTextPaintTags.TITLE, tr);
					}
				}
			}
		}
	}

	@Override
	protected Rectangle2D getActiveArea() {
		// Projecting (0, 1) and (1, 0) gives two opposite plot corners; the area is widened by the
		// axis width on the aligned side, e.g. plot x 50 to 450 with width 40 gives x 10 and width
		// 440 for a left axis.
		Projector projector = getProjector();
		projector.project(tempPoint.set(0, 1), tempPoint);
		double x0 = tempPoint.getX();
		double y0 = tempPoint.getY();
		projector.project(tempPoint.set(1, 0), tempPoint);
		double x1 = tempPoint.getX();
		double y1 = tempPoint.getY();

		Rectangle2D r;
		if (axisAlign == Alignment.RIGHT) {
			r = new Rectangle2D(x0, y0, x1 - x0 + getWidth(), y1 - y0);
		} else {
			r = new Rectangle2D(x0 - getWidth(), y0, getWidth() + (x1 - x0), y1 - y0);
		}

		return r;
	}

	@Override
	public Insets getPreferredInsets() {
		// Top and bottom come from verticalInsets, truncated to int, and left and right from the
		// label offset.
		return new Insets((int) verticalInsets, labelSettings.getLabelOffset(),
				(int) verticalInsets, labelSettings.getLabelOffset());
	}

	public Axis2DY getStackAxis2DY() {
		return stackBaseAxis;
	}

	public int getTitleWidth(final AbstractGraphics g) {
		int titleWidth = 0;
		// The widest title wins; no titles gives 0.
		List<AxisTitle> titles = getTitles();
		int titleCount = titles.size();
		for (int i = 0; i < titleCount; i++) {
			AxisTitle axisTitle = titles.get(i);
			titleWidth = Math.max(titleWidth, getTitleWidth(g, axisTitle));
		}
		return titleWidth;
	}

	/**
	 * @return visible tick labels
	 */
	@Override
	public AbstractAxisLabel[] getVisibleLabels() {
		return visibleLabels;
	}

	/**
	 * Returns Y axis preferred width in pixels.
	 * 
	 * @return axis preferred width
	 */
	public double getWidth() {
		return preferredWidth;
	}

	@Override
	protected Axis2D[] getZoomableAxes() {
		Axis2D[] axes;

		ArrayList<Axis2D> list = new ArrayList<Axis2D>();
		// Without a chart no axis is zoomable; otherwise each Y axis of the Chart2D that is an
		// Axis2DY with zooming enabled is returned, this one included if enabled.
		if (getChart() == null) {
			axes = new Axis2D[0];
		} else {
			Axis2D[] allAxes = ((Chart2D) getChart()).getYAxes();
			for (int i = 0; i < allAxes.length; i++) {
				Axis2D axis = allAxes[i];
				if (axis instanceof Axis2DY && axis.isZoomingEnabled()) {
					list.add(axis);
				}
			}
			axes = list.toArray(new Axis2D[list.size()]);
		}

		return axes;
	}

	@Override
	public void prepare(final AbstractGraphics g) {
		// Without a chart nothing is measured and the previous widths stay.
		if (getChart() != null) {

			Graphics2DFallback.strategy.setHints(g, this.paintStyle.getRenderingHints());
			Rectangle2D r = getChart().getBounds();

			// Labels are measured against a fresh projector over the chart bounds, not the axis
			// projector.
			SimpleProjector2D projector = new SimpleProjector2D();
			projector.setProjectionArea(r);
			if (textStyle.getColor(AxisTextPaintTags.LABEL) != null) {
				// Labels are measured only when a label color is set; the configured layouter is
				// cloned so measuring works on a copy.
				LinearLabelLayouter labelLayouter = (LinearLabelLayouter) labelSettings
						.getLabelLayouter().clone();
				if (labelLayouter != null) {
					labelLayouter.setVisibleRange(r.y, r.y + r.height);
					if (labelLayouter instanceof MultiLevelLabelLayouter) {
						MultiLevelLabelLayouter layouter = (MultiLevelLabelLayouter) labelLayouter;
						layouter.setAxisParams(axisOrientation, axisAlign);
						// paint is false here, so no tick shapes are added while measuring.
						layouter.prepare(collectTickLabels(g, labelLayouter, projector, r,
								false));
						totalLabelWidth = layouter.getPreferredWidth();
						maxLabelWidth = layouter.getMaxLevelLabelSize();
					} else {
						labelLayouter.prepare(collectTickLabels(g, labelLayouter, projector, r,
								false));
						maxLabelWidth = totalLabelWidth = labelLayouter.getPreferredWidth();
					}
					// Half the preferred label height rounded up, plus one: height 13 gives 7 + 1
					// = 8.
					verticalInsets = Math.ceil(labelLayouter.getPreferredHeight() * 0.5) + 1;
				} else {
					maxLabelWidth = totalLabelWidth = 0;
					verticalInsets = 0;
				}

				// The label offset counts on both sides of the labels; with offset 4, labels 36
				// and outside ticks 5 the width is 49 before titles.
				preferredWidth = 2 * labelSettings.getLabelOffset() + totalLabelWidth;
				if (preferredWidth < 0) {
					preferredWidth = 0;
				}
				if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
					preferredWidth += getTickLength();
				}
			} else if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
				preferredWidth = getTickLength();
			} else {
				preferredWidth = 0;
			}

			// Titles add the largest extra width any of them needs, and their missing alignments
			// are filled in first.
			double titleExtraWidth = 0;
			List<AxisTitle> titles = getTitles();
			int titleCount = titles.size();
			for (int i = 0; i < titleCount; i++) {
				AxisTitle axisTitle = titles.get(i);

				prepareTitle(g, axisTitle);
				titleExtraWidth = Math.max(titleExtraWidth, getTitleExtraWidth(g, axisTitle));
			}
			preferredWidth += titleExtraWidth;
		}
	}

	/**
	 * Sets base axis for Y axis stacking.
	 * 
	 * @param stackBaseAxis
	 *            base axis for Y axis stacking
	 */
	public void setStackAxis2DY(final Axis2DY stackBaseAxis) {
		this.stackBaseAxis = stackBaseAxis;
	}

	@Override
	public void setTitle(int index, AxisTitle title) {
		// Every title on this axis is rotated by -90 degrees, replacing any angle it had, before
		// it is stored.
		title.getTitleSettings().setRotationAngle(Math.toRadians(-90));
		super.setTitle(index, title);
	}
}
