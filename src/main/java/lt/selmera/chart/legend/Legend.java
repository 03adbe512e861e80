package lt.selmera.chart.legend;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.HatchStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.HatchFills;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.FontUtil;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * An in-plot or out-plot object which is used to show labels for chart (or axis) styles.
 *
 */
public class Legend extends AbstractLegend {

	private static final long serialVersionUID = 4099823798787478850L;
	
	/** Font utilities */
	private FontUtil fontUtil;
	
	/** Helper for table layout */
	private TableLayouter tableLayouter;
	
	/** Defines the representation of ranges for chart series */
	private RangeRepresentation rangeRepresentation = new RangeRepresentation();
	
	/** Max number of columns */
	private int maxColumns = 1;
	
	/** Text alignment */
	private Alignment textAlignment = Alignment.TOP;

	/** Mouse handler */
	protected MouseEvents mouseEvents = new MouseEvents();
	
	/**
	 * Creates a new legend without a chart.
	 */
	public Legend() {
		// The cast picks this overload, since a bare null would match both constructors.
		this((LegendEntry[]) null);
	}
	
	/**
	 * Creates the Legend for the specified chart.
	 *
	 * @param  chart  the chart that will be used to create the legend entries.
	 */
	public Legend(Chart<?> chart) {
		this(chart == null ? null : chart.createLegendEntries());
		
		// The legend style is attached to the chart style only after the entries are created,
		// because this(...) must come first.
		if (chart != null) {
			chart.getStyle().addChild(getStyle());
		}
	}

	/**
	 * Creates a legend with the given legend entries.
	 *
	 * @param  entries  an array of LegendEntry given by the chart when Legend
	 *                  is constructed with this chart.
	 */
	public Legend(LegendEntry[] entries) {
		//default hatch style
		HatchStyle style = new HatchStyle(((AbstractView) this).style, "");
		style.setHatchFill(HatchFills.SUN_PAINT);
		style.setColors(Color.WHITE, Color.WHITE);

		this.layout = LegendLayout.COMPACT_LAYOUT;
		this.horizontalLabelAlignment = Alignment.RIGHT;
		this.verticalLabelAlignment = Alignment.CENTER;
		this.orientation = Orientation.HORIZONTAL;

		// Cell sizes add their own quarter-font-height margin instead.
		this.textPainter.setMargin(0);

		if (entries != null) {
			addEntries(entries);
		}
	}

	/**
	 * Calculates legend item wrapping widths.
	 *
	 * @param  g       the context used for drawing.
	 * @param  size    the array of legend entry dimensions.
	 * @param  margin  the margin around the legend.
	 */
	private void calculateWrapingWidth(AbstractGraphics g, Dimension[] size, int margin) {
		// Sizes stay unchanged when wrapping is off or there are no entries.
		if (!wordWrappingEnabled || size.length <= 0) { return; }

		//number of columns
		int columns = maxColumns;

		//number of rows
		int rows = (size.length + columns - 1) / columns;

		//array for used columns widths
		double[] columnsWidth = new double[columns];

		//column index
		int col;

		//defines column number for a cell
		for (int i = 0; i < size.length; i++) {
			if (this.orientation == Orientation.VERTICAL) {
				// Vertical orientation fills each column top to bottom, so the column is the index
				// divided by rows.
				col = i / rows; //don't have to check the row!
			} else {
				col = i % columns;
			}

			//store a cell width, where level is exceeded
			columnsWidth[col] = Math.max(columnsWidth[col], size[i].width);
		}

		//store a sum of columns widths
		double totalUsedWidth;

		//calculate total used width
		if (layout == LegendLayout.COMPACT_LAYOUT) {
			totalUsedWidth = 0;
			for (double value : columnsWidth) {
				totalUsedWidth += value;
			}
		} else {
			double maxWidth = 0;
			for (double value : columnsWidth) {
				maxWidth = Math.max(maxWidth, value);
			}
			totalUsedWidth = columns * maxWidth;
		}

		// Three margins are subtracted to match the 3 * margin added around the table in
		// getPreferredSize and paint.
		double availableWidth = getWidth() - margin * 3;
		double deltaWidth = totalUsedWidth - availableWidth;

		if (deltaWidth > 0) {
			
			if (layout == LegendLayout.COMPACT_LAYOUT) {
				//calculate a new width for each column
				for (int i = 0; i < columnsWidth.length; i++) {
					// Shrinks each column in proportion to its share, plus one pixel. Columns of
					// 100 and 50 (total 150) in 120 available give a delta of 30, so they become
					// 100-20-1=79 and 50-10-1=39.
					columnsWidth[i] -= (columnsWidth[i] / totalUsedWidth) * deltaWidth + 1;
				}
			} else {
				double maxWidth = availableWidth / columns;
				for (int i = 0; i < columnsWidth.length; i++) {
					columnsWidth[i] = maxWidth;
				}
			}


			//update the maximum sizes for all cells
			for (int i = 0; i < size.length; i++) {
				if (this.orientation == Orientation.VERTICAL) {
					col = i / rows; //don't have to check the row!
				} else {
					col = i % columns;
				}

				//get current entry
				LegendEntry entry = entries.get(i);

				textPainter.setText(getLabel(entry));

				//get style
				LegendPaintTags tags =
					entry.getSymbol() == null || entry.getSymbol() instanceof NullLegendSymbol ?
					LegendPaintTags.NULL : LegendPaintTags.LABEL;

				FontMetrics metrics = g.getFontMetrics(textStyle.getFont(tags));

				Dimension currSize = size[i];
				Dimension minSize = textPainter.getMinimumSize(metrics);

				// The width not taken by text (symbol, spacing, margin) is kept, so the text gets
				// the new column width minus it.
				int diffWidth = currSize.width - minSize.width;
				int diffHeight = currSize.height - minSize.height;

				//update width
				double width = columnsWidth[col] - diffWidth;

				/*
				 * recalculate minimum height required to display a label when it
				 * will be placed into cell with new width
				 */
				double height = textPainter.getMinimumHeight(metrics, (int) width) + diffHeight;

				//update current cell size
				size[i] = new Dimension((int)columnsWidth[col], (int)height);
			}
		}
	}

	/**
	 * Helper method for equality check.
	 * If both gradients are <code>null</code> this method returns <code>true</code>.
	 *
	 * @param  g1  the first gradient.
	 * @param  g2  the second gradient.
	 *
	 * @return <code>true</code> if gradients are equal or are <code>null</code>.
	 */
	private boolean equals(GradientStyle<? extends AbstractPaintTags> g1, GradientStyle<? extends AbstractPaintTags> g2) {
		// Two nulls count as equal, and exactly one null as unequal.
		return (g1 == null && g2 == null) ? true :
					((g1 == null || g2 == null) ? false :
						(g1.equals(g2))
					);
	}

	/**
	 * Returns a label from the specified entry taking into account the RangeRepresentation.
	 *
	 * @param  entry  a LegendEntry from which the label should be taken.
	 *
	 * @return text, which should be displayed in the Legend as a label.
	 */
	private String getLabel(LegendEntry entry) {
		String label = entry.getLabel();

		// A range label is start + separator + end, such as "10-20". With brackets it becomes
		// "[10-20)" when inclusion is set, otherwise "(10-20)".
		if (entry.getEndLabel() != null) {
			label += rangeRepresentation.rangeSeparator + entry.getEndLabel();
			if (rangeRepresentation.showBrackets) {
				if (rangeRepresentation.bracketsWithInclusion) {
					label = "[" + label + ")";
				} else {
					label = "(" + label + ")";
				}
			}
		}
		return label;
	}

	/**
	 * Verifies is legend scrollable.
	 *
	 * @return <code>true</code> if legend is scrollable.
	 */
	private boolean isScrollable() {
		// drawBounds and actualSize are set only in paint, so this throws before the first paint.
		return actualSize.height > (drawBounds.height - margin);
	}

	/**
	 * Draws the legend's entry.
	 *
	 * @param  g                 the context used for drawing.
	 * @param  entry             the legend entry.
	 * @param  bounds            the bounds where the entry should be displayed.
	 * @param  symbolWidth       the width of symbol.
	 * @param  textHeight        the height of text.
	 * @param  symbolAndMargine  the width of symbol plus margin, which will be added.
	 */
	private void paintLegendEntry(AbstractGraphics g, LegendEntry entry, Rectangle2D bounds, int symbolWidth, int textHeight, int symbolAndMargine) {
		HotSpotMap hotSpotMap = getContainer().getHotSpotMap();
		ChartObjectsMap chartObjectsMap = getContainer().getChartObjectsMap();

		Rectangle2D symbolBounds = new Rectangle2D(bounds);
		symbolBounds.width = symbolWidth; //set width

		//update 'y' for center alignment
		if (textAlignment == Alignment.CENTER) {
			symbolBounds.y = symbolBounds.y + symbolBounds.height / 2.0 - (textHeight / 2);
		} else if (textAlignment == Alignment.BOTTOM) {
			symbolBounds.y = symbolBounds.y + symbolBounds.height - textHeight;
		}

		//set bounds height depending on vertical label alignment
		if (verticalLabelAlignment == Alignment.TOP || verticalLabelAlignment == Alignment.BOTTOM) {
			// Halves the symbol box for stacked labels, matching the doubled cell height from
			// getEntryDimensions.
			symbolBounds.height /= 2.0;
		}

		if (verticalLabelAlignment == Alignment.TOP) {
			symbolBounds.y = bounds.y + bounds.height - textHeight;
		}
		if (horizontalLabelAlignment == Alignment.LEFT) {
			symbolBounds.x = bounds.x + bounds.width - symbolBounds.width;
		}

		if (horizontalLabelAlignment == Alignment.CENTER) {
			if (verticalLabelAlignment == Alignment.CENTER) {
				// With both alignments centered, the symbol spans the full cell and the label is
				// drawn over it.
				symbolBounds.width = bounds.width;
			} else {
				symbolBounds.x += (bounds.width - symbolBounds.width) / 2.0;
			}
		}

		//reset composite before drawing the symbol
		Graphics2DFallback.strategy.setComposite(g, null);

		//draw the symbol
		ChartEntity chartEntity = entry.getReferencedEntity();
		PaintMode sharedPaintMode = PaintMode.FILL_PAINT;

		//add shared element to hotspotmap
		if (chartEntity != null) {
			if (chartEntity instanceof MarkerDecorableSeries<?, ?>) {
				sharedPaintMode = ((MarkerDecorableSeries<?, ?>)chartEntity).getPaintMode();
			}

			// The hot spot is mapped with the whole cell before bounds is narrowed to the text
			// area below. This method changes the caller's bounds in place.
			hotSpotMap.mapEntity(new LegendEntryEntity(chartEntity, entry), bounds);
		}

		if (entry.getSymbol() != null) {
			entry.getSymbol().draw(g, style, symbolBounds, sharedPaintMode);
		}

		textPainter.setText(getLabel(entry));

		if (horizontalLabelAlignment == Alignment.LEFT) {
			bounds.width -= symbolAndMargine;
			bounds.x += bounds.width - textPainter.getMinimumSize(g).width;
		} else if (horizontalLabelAlignment == Alignment.CENTER) {
			double d = (bounds.width - (double)textPainter.getMinimumSize(g).width);
			bounds.x += d / 2.0;
			bounds.width -= d;
		} else {
			bounds.x += symbolAndMargine;
			bounds.width -= symbolAndMargine;
		}

		//update y and height depending on vertical alignment
		if (verticalLabelAlignment == Alignment.BOTTOM) {
			bounds.y += symbolBounds.height;
			bounds.height = textPainter.getMinimumSize(g).height;
		} else if (verticalLabelAlignment == Alignment.TOP) {
			bounds.height = textPainter.getMinimumSize(g).height;
		}

		// The label background extends 2 pixels to the left of the text bounds.
		Rectangle2D fbounds = new Rectangle2D(bounds.x - 2, bounds.y, bounds.width + 2, bounds.height);

		//draw focused rectangle
		if (entry == currentSelection) {
			ShapePainter.paintOutline(g, LegendPaintTags.FOCUS, fbounds, style, -1);
			chartObjectsMap.mapChartObject(this, LegendPaintTags.FOCUS, fbounds);
		}

		//get style
		LegendPaintTags tags =
			entry.getSymbol() == null || entry.getSymbol() instanceof NullLegendSymbol ?
			LegendPaintTags.NULL : LegendPaintTags.LABEL;

		//draw outlined rectangle
		Graphics2DFallback.strategy.setComposite(g, paintStyle.getComposite(tags));
		g.setColor(textStyle.getColor(tags));
		g.setFont(textStyle.getFont(tags));

		// When the label gradient equals the legend's default gradient, only the outline is
		// painted, not a second gradient fill.
		if (paintStyle.getPaintMode(tags) == PaintMode.GRADIENT_PAINT &&
			equals(paintStyle.getGradientStyle(tags), paintStyle.getGradientStyle(LegendPaintTags.DEFAULT))
		) {
			
			ShapePainter.paintOutline(g, tags, fbounds, style, -1);
		} else {
			ShapePainter.paint(g, tags, paintStyle.getPaintMode(tags), fbounds, style, -1);
		}

		chartObjectsMap.mapChartObject(this, LegendPaintTags.LABEL, fbounds);

		//draw the label
		textPainter.paint(g, bounds);
	}

	/**
	 * Activates the legend and registers its mouse listeners on the container.
	 */
	@Override
	protected void activate() {
		super.activate();
		getContainer().addMouseListener(mouseEvents);
		getContainer().addMouseMotionListener(mouseEvents);
		initCursor();
	}

	/**
	 * Adds the given legend entries to this legend, skipping entries with
	 * duplicated labels.
	 *
	 * @param  entries  the legend entries to be added.
	 */
	@Override
	public void addEntries(LegendEntry[] entries) {
		addEntries(entries, true);
	}
	
	public void addEntries(LegendEntry[] entries, boolean searchDuplicated) {
		for (LegendEntry entry : entries) {
			if (entry != null) {
				addEntry(entry, searchDuplicated);
			}
		}
	}

	/**
	 * Adds a legend entry to this legend which will use the specified text label and
	 * the specified symbol.
	 *
	 * @param  text    the text used to label the symbol in the legend.
	 * @param  symbol  the symbol to be used in the legend to show the label.
	 */
	@Override
	public void addEntry(String text, LegendSymbol symbol) {
		addEntry(new LegendEntry(text, symbol), true);
	}

	/**
	 * Adds a legend entry to the legend using the specified LegendEntry object.
	 *
	 * @param  entry  a LegendEntry that will be displayed
	 */
	@Override
	public void addEntry(LegendEntry entry) {
		addEntry(entry, true);
	}
	
	public void addEntry(LegendEntry entry, boolean searchDuplicated) {
		// Entries with a null label are never added.
		if (entry.getLabel() != null) {
			if (searchDuplicated) {
				boolean duplicate = false;
				for (int i = 0, j = entries.size(); i < j; i++) {
					LegendEntry e = entries.get(i);
					// Only an exact, case-sensitive match counts as a duplicate. A new entry with
					// an empty label never counts, so several empty-label separators can coexist.
					// The scan is linear in the entry count.
					if (e.getLabel() != null && entry.getLabel().length() != 0 && e.getLabel().compareTo(entry.getLabel()) == 0) {
						duplicate = true;
						break;
					}
				}
				if (!duplicate) {
					entries.add(entry);
				}
			} else {
				entries.add(entry);
			}
		}
	}

	/**
	 * Adds a legend separator.
	 *
	 * @see LegendSymbol
	 */
	@Override
	public void addSeparator() {
		// The empty label exempts this separator from the duplicate check.
		addEntry("", new NullLegendSymbol());
	}

	/**
	 * Adds a named legend separator.
	 *
	 * @param  text  the separator name.
	 *
	 * @see LegendSymbol
	 */
	@Override
	public void addSeparator(String text) {
		addEntry(text, new NullLegendSymbol());
	}

	/**
	 * Deactivates the legend and removes its mouse listeners.
	 */
	@Override
	protected void deactivate() {
		super.deactivate();
		getContainer().removeMouseListener(mouseEvents);
		getContainer().removeMouseMotionListener(mouseEvents);
	}

	/**
	 * Calculates the box for each legend entry
	 */
	protected Dimension[] getEntryDimensions(AbstractGraphics g) {
		//Calculates maximal boxed width/height
		int entryCount = entries.size();
		Dimension[] size = new Dimension[entryCount];

		for (int i = 0; i < entryCount; i++) {
			LegendEntry entry = entries.get(i);
			textPainter.setText(getLabel(entry));

			//get style
			LegendPaintTags tags =
					entry.getSymbol() == null || entry.getSymbol() instanceof NullLegendSymbol ?
					LegendPaintTags.NULL : LegendPaintTags.LABEL;

			FontMetrics metrics = g.getFontMetrics(textStyle.getFont(tags));

			int symbolWidth = getMaxKeyWidth(g);
			// A quarter of the font height. A font 16 high gives a margin of 4.
			int margine = metrics.getHeight() / 4;

			if (fontUtil == null) {
				fontUtil = new FontUtil();
			}
			// Created lazily and shared with paint.
			int symbolAndMargine = symbolWidth + fontUtil.getCharWidth(' ', metrics) + margine; //a little pading

			Dimension ret = textPainter.getMinimumSize(metrics);
			switch (horizontalLabelAlignment) {
				case LEFT:
				case RIGHT:
					size[i] = new Dimension(symbolAndMargine + ret.width, ret.height + margine);
					break;
				default:
					size[i] = new Dimension(ret.width + margine, ret.height + margine);
					break;
			}
			switch (verticalLabelAlignment) {
				case TOP:
				case BOTTOM:
					// Stacks the symbol above or below the text, giving 2 * text height + margin.
					// A text height of 12 and margin 4 give 16 + 12 = 28.
					size[i].height += size[i].height - margine;
					break;
				default:
			}
		}

		// Uses the margin field, which paint sets from the default font, not the per-entry local
		// margine. Before the first paint it still holds its initial value.
		calculateWrapingWidth(g, size, margin);

		return size;
	}

	/**
	 * Returns max desired table columns.
	 *
	 * @return max table columns.
	 */
	public int getMaxColumns() {
		return maxColumns;
	}

	/**
	 * Returns width of the biggest symbol
	 */
	protected int getMaxKeyWidth(AbstractGraphics g) {
		int entryCount = entries.size();
		int maxKeyWidth = 0;

		for (int i = 0; i < entryCount; i++) {
			LegendEntry entry = entries.get(i);
			try {
				if (entry.getSymbol() != null) {
					if (entry.getSymbol() instanceof NullLegendSymbol) {
						// The font is set first because a symbol's preferred width may depend on
						// the current font.
						g.setFont(textStyle.getFont(LegendPaintTags.NULL));
					} else {
						g.setFont(textStyle.getFont(LegendPaintTags.LABEL));
					}
					maxKeyWidth = Math.max(maxKeyWidth, entry.getSymbol().getPreferredWidth(g));
				}
			} catch (Exception e) {
				if (null == entry.getSymbol()) {
					//don't show symbols
				}
			}

		}

		return maxKeyWidth;
	}

	/**
	 * Returns the preferred size.
	 */
	@Override
	public Dimension getPreferredSize(AbstractGraphics g) {
		int labelMargine = g.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).getHeight() / 4;
		int symbolMargine = g.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).getHeight() / 4;
		int defaultMargine = g.getFontMetrics(textStyle.getFont(LegendPaintTags.DEFAULT)).getHeight() / 4;

		int margine = Math.max(Math.max(labelMargine, symbolMargine), defaultMargine);

		// A local layouter, so computing the preferred size does not replace the one that layout
		// stored for paint.
		TableLayouter tableLayouter;
		
		if (layout == LegendLayout.COMPACT_LAYOUT) {
			tableLayouter = new CompactTableLayouter(maxColumns, orientation);
		} else {
			tableLayouter = new GridTableLayouter(maxColumns, orientation);
		}

		tableLayouter.setAvailableSpace(getWidth(), getHeight());
		tableLayouter.setCells(getEntryDimensions(g));

		Dimension result = tableLayouter.getSize();
		
		// Margins are added only around a non-empty table.
		if (result.width != 0 && result.height != 0) {
			result.width += 3 * margine;
			result.height += 3 * margine;
		}

		// An explicitly set dimension overrides the computed size.
		if (dimension != null) {
			result.width = dimension.width;
			result.height = dimension.height;
		}

		return result;
	}

	/**
	 * Returns a representation for labels of the chart series.
	 */
	public RangeRepresentation getRangeRepresentation() {
		return rangeRepresentation;
	}

	/**
	 * Performs the layout of the legend.
	 */
	@Override
	protected void layout(AbstractGraphics g) {
		// Sorting must precede measuring, because cell i is later drawn from entries.get(i).
		sortLabels();


		if (layout == LegendLayout.COMPACT_LAYOUT) {
			tableLayouter = new CompactTableLayouter(maxColumns, orientation);
		} else {
			tableLayouter = new GridTableLayouter(maxColumns, orientation);
		}

		tableLayouter.setAvailableSpace(getWidth(), getHeight());
		tableLayouter.setCells(getEntryDimensions(g));
	}

	/**
	 * Paints the legend background, its entries and the scroll arrows.
	 */
	@Override
	protected void paint(AbstractGraphics g) {
		ChartObjectsMap chartObjectsMap = getContainer().getChartObjectsMap();

		// Label is not empty
		if (!entries.isEmpty()) {
			//add rendering hints
			Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
			g.setFont(textStyle.getFont(LegendPaintTags.DEFAULT));

			FontMetrics metrics = g.getFontMetrics();
			margin = metrics.getHeight() / 4;//a little pading

			int symbolWidth = getMaxKeyWidth(g);
			int textHeight = metrics.getHeight() - margin; //a little pading;

			if (fontUtil == null) {
				fontUtil = new FontUtil();
			}
			// Unlike getEntryDimensions, this offset adds only a space width to the symbol width,
			// with no quarter-height margin.
			int symbolAndMargine = fontUtil.getCharWidth(' ', metrics) + symbolWidth;

			//Calculating the minimum size of legend
			Dimension size = tableLayouter.getSize();
			// Content size without margins. Scrolling and isScrollable depend on it, so paint must
			// run before they are meaningful.
			actualSize = new Dimension(size.width, size.height);

			//adding margins
			size.width += 3 * margin;
			size.height += 3 * margin;


			Rectangle2D bounds = getBounds();

			if (layout == LegendLayout.COMPACT_LAYOUT || layout == LegendLayout.GRID_LAYOUT) {
				// A table narrower than the bounds is centered horizontally, and the bounds are
				// reduced to the table size.
				bounds.x += Math.max(0, (bounds.width - size.width) / 2.0); //to center the label
				bounds.width = Math.min(size.width, bounds.width); //update width
				bounds.height = Math.min(size.height, bounds.height); //update height
			}

			bounds.grow(-margin, -margin); //reducing the bounds because
			bounds.width += 1;
			bounds.height += 1;

			// drawBounds is one pixel smaller than bounds in each direction, after the margin
			// inset. Scrolling and mouse hit tests use it.
			drawBounds = new Rectangle2D(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

			//saving clip
			Rectangle2D clip = g.getClipBounds();

			//setting the clip
			Rectangle2D interBounds = clip.createIntersection(bounds);
			// Clips to the legend bounds so entries scrolled outside are cut off. The saved clip
			// is restored at the end.
			g.setClip(interBounds);

			//Filling to the bounds
			PaintMode fillMode = PaintMode.FILL_PAINT == getPaintMode() ? getPaintStyle().getPaintMode() : getPaintMode();
			ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, fillMode, drawBounds, style);

			//Drawing bounds
			ShapePainter.paintOutline(g, LegendPaintTags.DEFAULT, drawBounds, style, -1);
			chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, new Rectangle2D(bounds));

			bounds.grow(-margin, -margin);

			//Drawing all keys and their associated text
			Enumeration<LegendEntry> keyIter = Collections.enumeration(entries);

			//vertical and horizontal margin
			double vMargine = 0, hMargine = 0;

			if (layout == LegendLayout.EXPANDED_LAYOUT) {
				//calculate a sum of all cells width and height
				int cellsWidth = 0, cellsHeight = 0;
				keyIter = Collections.enumeration(entries);
				for (int i = 0; keyIter.hasMoreElements(); i++) {
					keyIter.nextElement();

					Rectangle2D cellBounds = tableLayouter.getCellBounds(i);
					cellsHeight += cellBounds.height;
					cellsWidth += cellBounds.width;
				}
				int rows = tableLayouter.getRows();
				int cols = tableLayouter.getColumns();
				// Spreads leftover height evenly above and below every row, using the average cell
				// height times rows (integer arithmetic). Four cells 20 high in 2 rows with bounds
				// height 100 give (100 - 80*2/4) / 4 = 15.
				vMargine = Math.max((bounds.height - cellsHeight * rows / entries.size()) / (2 * rows), 0);
				hMargine = Math.max((bounds.width - cellsWidth * cols / entries.size()) / (2 * cols), 0);
			}

			//draw cells
			keyIter = Collections.enumeration(entries);
			for (int i = 0; keyIter.hasMoreElements(); i++) {
				LegendEntry entry = keyIter.nextElement();

				Rectangle2D cellBounds = tableLayouter.getCellBounds(i);

				//cell column and cell row
				int col, row;

				if (orientation == Orientation.HORIZONTAL) {
					int colCount = tableLayouter.getColumns();
					col = i % colCount;
					row = i / colCount;
				} else {
					int rowCount = tableLayouter.getRows();
					col = i / rowCount;
					row = i % rowCount;
				}

				// Keeps scrollRange within 0 and the overflow, since the content or bounds may
				// have changed since the last drag.
				double diff = actualSize.height - drawBounds.height + margin;

				if (diff < 0) {
					scrollRange = 0;
				} else if (scrollRange > diff) {
					scrollRange = diff;
				}

				// Row r is offset by (2r+1) vertical margins, and the whole table moves up by
				// scrollRange.
				cellBounds.translate(bounds.x + (col * 2 + 1) * hMargine, (row * 2 + 1) * vMargine + (bounds.y - scrollRange));
				// Shrinking each cell by one margin leaves a gap between neighbouring entries.
				cellBounds.height -= margin;
				cellBounds.width -= margin;

				paintLegendEntry(g, entry, cellBounds, symbolWidth, textHeight, symbolAndMargine);
			}

			double diff = actualSize.height - drawBounds.height + margin;

			//divide to 2 because 1/2 - half width of triangle
			if (diff > 0) {

				int arrowHeight = metrics.getHeight() / 2;

				// The top arrow shows only when scrolled down. The bottom arrow below shows only
				// until the end of the overflow is reached.
				if (scrollRange != 0) {

					Rectangle2D bRect = new Rectangle2D(drawBounds.x, drawBounds.y, drawBounds.width + 1, arrowHeight);
					ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, bRect, style);
					chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, bRect);

					//x value of center
					double mx = drawBounds.x + drawBounds.width / 2.0;

					//upper y value
					double y1 = drawBounds.y + (int)(arrowHeight / 4.0 + 0.5);

					Polygon2D triangle = new Polygon2D();
					//drawing triangle

					triangle.addPoint(mx, y1);
					triangle.addPoint(mx - arrowHeight / 2, y1 + arrowHeight / 2);
					triangle.addPoint(mx + arrowHeight / 2, y1 + arrowHeight / 2);
					triangle.close();

					g.setColor(style.getForeground());
					chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, triangle);
					g.fill(triangle);
				}

				//The reversal situation
				if (! DoubleComparator.equals(scrollRange, diff)) {
					Rectangle2D bRect = new Rectangle2D(drawBounds.x, drawBounds.y + drawBounds.height + 1 - arrowHeight,
						drawBounds.width + 1, arrowHeight);

					ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, bRect, style);
					chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, bRect);

					//x value of center
					double mx = drawBounds.x + drawBounds.width / 2.0;

					//bottom y value
					double y1 = drawBounds.y + drawBounds.height + 1 - (int)(arrowHeight / 4.0 + 0.5);

					Polygon2D triangle = new Polygon2D();

					//drawing triangle
					triangle.addPoint(mx, y1);
					triangle.addPoint(mx - arrowHeight / 2, y1 - arrowHeight / 2);
					triangle.addPoint(mx + arrowHeight / 2, y1 - arrowHeight / 2);
					triangle.close();

					Graphics2DFallback.strategy.setComposite(g, paintStyle.getComposite());
					g.setColor(style.getForeground());
					g.fill(triangle);
					chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, triangle);
				}
			}

			g.setClip(clip);
		}
	}

	/**
	 * Sets max desired table columns.
	 *
	 * @param  maxColumns  max table columns.
	 */
	public void setMaxColumns(int maxColumns) {
		this.maxColumns = maxColumns;
	}

	/**.
	 * Mouse events handler for moving label entries.
	 *
	 */
	private class MouseEvents
		implements MouseListener, MouseMotionListener, Serializable {

		private static final long serialVersionUID = -4744146452352438860L;

		/**
		 * Constructor for creating the MouseEvents monitor.
		 */
		MouseEvents() {
			//Use default creator
		}

		@Override
		public void mouseClicked(MouseEvent evt) {
			//No action
		}

		@Override
		public void mouseDragged(MouseEvent evt) {
			Point pt = evt.getPoint();

			// Dragging scrolls only after a press inside a scrollable legend. Moving the pointer
			// up increases scrollRange.
			if (mouseClick != null && drawBounds.contains(new Point2D(pt.x, pt.y))) {
				scrollRange += lastPt.y - evt.getPoint().y;
				// Clamped to between 0 and the overflow height.
				if (scrollRange < 0) {
					scrollRange = 0;
				}
				double diff = actualSize.height - drawBounds.height + margin;

				if (scrollRange > diff) {
					scrollRange = diff;
				}

				lastPt = evt.getPoint();
				repaint();
				evt.consume();
			}
		}

		@Override
		public void mouseEntered(MouseEvent evt) {
			//No action
		}

		@Override
		public void mouseExited(MouseEvent evt) {
			//No action
		}

		@Override
		public void mouseMoved(MouseEvent evt) {
			try {
				Point pt = evt.getPoint();

				if (drawBounds.contains(new Point2D(pt.x, pt.y))) {
					// The move cursor is shown only on Component containers. The previous cursor
					// is kept in tempCursor and restored when the pointer leaves.
					if (getContainer() instanceof Component) {
						if (!cursorChanged && isScrollable()) {
							Component component = (Component) getContainer();
							tempCursor = component.getCursor();
							component.setCursor(moveCursor);
							cursorChanged = true;
						}
					}
				} else if (cursorChanged) {
					((Component) getContainer()).setCursor(tempCursor);
					cursorChanged = false;
				}
			} catch (NullPointerException e) {
				//ignored while the legend is not laid out yet
			}
			//The mouse event is not consumed
		}

		@Override
		public void mousePressed(MouseEvent me) {
			// Before the first paint drawBounds is null, and the press is ignored.
			if (drawBounds != null) {
				Point pt = me.getPoint();
				if (drawBounds.contains(new Point2D(pt.x, pt.y))) {
					// A drag starts only when the content overflows, and the event is consumed
					// then.
					if (isScrollable()) {
						mouseClick = me.getPoint();
						lastPt = mouseClick;
						me.consume();
					}
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			// Ends the drag, consuming only the release of a drag this legend started.
			if (mouseClick != null) {
				lastPt = null;
				mouseClick = null;
				me.consume();
			}
		}
	}

	/**
	 * Helper class for embedded layouting.
	 *
	 */
	private static interface TableLayouter {

		/**
		 * Returns a bounding box for the specified cell.
		 *
		 * @param  cell  the cell.
		 *
		 * @return the bounding box for the specified cell.
		 */
		Rectangle2D getCellBounds(int cell);

		/**
		 * Returns number of columns.
		 *
		 * @return number of columns.
		 */
		int getColumns();

		/**
		 * Returns number of rows.
		 *
		 * @return number of rows.
		 */
		int getRows();

		/**
		 * Returns table size.
		 *
		 * @return table size.
		 */
		Dimension getSize();

		/**
		 * Defines the available space for laying out.
		 *
		 * @param  width   the available width
		 * @param  height  the available height
		 */
		void setAvailableSpace(double width, double height);

		/**
		 * Defines the layout's cells.
		 * For each cell the width and height are defined.
		 *
		 * @param  cells  the array with rectangles.
		 */
		void setCells(Dimension[] cells);
	}

	/**
	 * Defines the representation of ranges for chart series on a legend.
	 *
	 */
	public static class RangeRepresentation implements Serializable {

		private static final long serialVersionUID = 4543154688796864025L;
		/**
		 * By default the two ends are joined with a hyphen.
		 */
		private String rangeSeparator = "-";
		private boolean showBrackets = false;
		private boolean bracketsWithInclusion = false;

		/**
		 * Returns label start and end separator.
		 *
		 * @return label start and end separator.
		 */
		public String getRangeSeparator() {
			return rangeSeparator;
		}

		/**
		 * Indicates if brackets will include the label.
		 *
		 * @return <code>true</code> if brackets will include the label.
		 *
		 * @see #setShowBrackets(boolean)
		 */
		public boolean isBracketsWithInclusion() {
			return bracketsWithInclusion;
		}

		/**
		 * Indicates if the ranges will be shown on the legend.
		 *
		 * @return <code>true</code> if brackets are shown.
		 *
		 * @see #setShowBrackets(boolean)
		 */
		public boolean isShowBrackets() {
			return showBrackets;
		}

		/**
		 * Specifies if brackets will include the label.
		 *
		 * @param  included  if <code>true</code> then brackets will include the label,
		 *                   <code>false</code> otherwise.
		 *
		 * @see #setShowBrackets(boolean)
		 */
		public void setBracketsWithInclusion(boolean included) {
			this.bracketsWithInclusion = included;
		}

		/**
		 * Set label start and end separator.
		 *
		 * @param  separator  label start and end separator.
		 */
		public void setRangeSeparator(String separator) {
			this.rangeSeparator = separator;
		}

		/**
		 * Specifies if ranges will be shown on the legend.
		 * By default the ranges are not displayed.
		 *
		 * @param  show  if <code>true</code> then ranges will be displayed.
		 *               The default value is <code>false</code>.
		 */
		public void setShowBrackets(boolean show) {
			this.showBrackets = show;
		}
	}

	/**
	 * Compact layouter, that puts in layout as much items as possible.
	 */
	private static class CompactTableLayouter implements TableLayouter, Serializable {

		private static final long serialVersionUID = -7104334897088035550L;
		int columns;
		int[] rowHeights;
		double height;
		int rows;
		int[] columnWidths;
		double width;
		int maxColumns;
		Orientation orientation;

		public CompactTableLayouter(int maxColumns, Orientation orientation) {
			this.maxColumns = maxColumns;
			this.orientation = orientation;
		}

		@Override
		public Rectangle2D getCellBounds(int cell) {
			int col, row;

			if (orientation == Orientation.VERTICAL) {
				// This cell-to-row/column mapping must match the one paint uses for margins.
				col = cell / rows;
				row = cell % rows;
			} else {
				col = cell % columns;
				row = cell / columns;
			}

			// Cell x is the sum of the widths of the columns before it, and y likewise for rows.
			int x = 0;
			for (int i = 0; i < col; i++) {
				x += columnWidths[i];
			}

			int y = 0;
			for (int i = 0; i < row; i++) {
				y += rowHeights[i];
			}

			return new Rectangle2D(x, y, columnWidths[col], rowHeights[row]);
		}

		@Override
		public int getColumns() {
			return columns;
		}

		@Override
		public int getRows() {
			return rows;
		}

		@Override
		public Dimension getSize() {
			int width = 0;
			for (int value : columnWidths) {
				width += value;
			}

			int height = 0;
			for (int value : rowHeights) {
				height += value;
			}

			return new Dimension(width, height);
		}

		@Override
		public void setAvailableSpace(double width, double height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public void setCells(Dimension[] cells) {
			// An empty table has zero size and no rows or columns.
			if (cells.length == 0) {
				this.columns = 0;
				this.rows = 0;
				this.columnWidths = new int[0];
				this.rowHeights = new int[0];
				return;
			}

			//start from maximum number of columns
			this.columns = Math.min(maxColumns, cells.length) + 1;

			// 1) reduce columns
			//2) calculate rows
			//3) calculate columns
			do {
				//stop when only one column is left
				if (columns == 1) return;

				//reduce number of columns
				columns = Math.max(1, --columns);
				rows = (cells.length + columns - 1) / columns;
				// Drops columns that would stay empty. For 7 cells tried in 6 columns, rows
				// becomes 2 and columns shrinks to ceil(7/2) = 4.
				columns = Math.min((cells.length + rows - 1) / rows, columns);

				this.columnWidths = new int[columns];
				this.rowHeights = new int[rows];

				if (orientation == Orientation.VERTICAL) {
					for (int i = 0; i < cells.length; i++) {
						columnWidths[i / rows] = Math.max(columnWidths[i / rows], cells[i].width);
						rowHeights[i % rows] = Math.max(rowHeights[i % rows], cells[i].height);
					}
				} else {
					for (int i = 0; i < cells.length; i++) {
						columnWidths[i % columns] = Math.max(columnWidths[i % columns], cells[i].width);
						rowHeights[i / columns] = Math.max(rowHeights[i / columns], cells[i].height);
					}
				}

				int sumWidth = 0;
				for (int value : columnWidths) {
					sumWidth += value;
				}

				//if sum of width less than width, break loop
				if (sumWidth < width) break;
			} while (true);
		}
	}

	/**
	 * Table explicitly defines number of columns and expands
	 * every component in table to have equal dimensions
	 */
	private static class GridTableLayouter implements TableLayouter, Serializable {

		private static final long serialVersionUID = -5775452361008211481L;
		int columns;
		int cellHeight;
		double height;
		int rows;
		int cellWidth;
		double width;
		int maxColumns;
		Orientation orientation;

		public GridTableLayouter(int maxColumns, Orientation orientation) {
			this.maxColumns = maxColumns;
			this.orientation = orientation;
		}

		@Override
		public Rectangle2D getCellBounds(int cell) {
			int col, row;

			if (orientation == Orientation.VERTICAL) {
				col = cell / rows;
				row = cell % rows;
			} else {
				col = cell % columns;
				row = cell / columns;
			}

			return new Rectangle2D(col * cellWidth, row * cellHeight, cellWidth, cellHeight);
		}

		@Override
		public int getColumns() {
			return columns;
		}

		@Override
		public int getRows() {
			return rows;
		}

		@Override
		public Dimension getSize() {
			return new Dimension(cellWidth * columns, cellHeight * rows);
		}

		@Override
		public void setAvailableSpace(double width, double height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public void setCells(Dimension[] cells) {
			if (cells.length == 0) {
				this.columns = 0;
				this.rows = 0;
				this.cellWidth = 0;
				this.cellHeight = 0;
				return;
			}

			// Every cell takes the largest width and height among all entries.
			cellWidth = 0;
			cellHeight = 0;
			for (Dimension cell : cells) {
				cellWidth = Math.max(cellWidth, cell.width);
				cellHeight = Math.max(cellHeight, cell.height);
			}

			// Fits as many equal-width cells as the width allows, capped by maxColumns. A width of
			// 300 with cells 70 wide gives 4.28, which the cast floors to 4.
			columns = (int) Math.min(maxColumns, width / cellWidth);
			columns = Math.max(1, columns);

			rows = (cells.length + columns - 1) / columns;
			//also check if columns matches
			columns = Math.min((cells.length + rows - 1) / rows, columns);
		}

	}
}
