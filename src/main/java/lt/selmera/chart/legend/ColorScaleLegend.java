/*
 * Builds and paints a colour-scale legend, in which each colour band sits between two boundary
 * labels instead of beside a single label. prepareLabels turns the entries into sortedEntries with
 * one more label than there are bands. getEntryDimensions measures those labels, GridTableLayouter
 * stacks the cells in one column or one row, and paint draws each symbol from its own cell to the
 * next one. getPreferredSize is the only caller of prepareLabels, so it must run before layout,
 * and layout must run before paint. When the content is larger than the frame, paint clamps the
 * scroll offset and draws arrow strips, and MouseEvents changes the offset by dragging.
 */
package lt.selmera.chart.legend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.models.SortDirection;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.FontUtil;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Reads the inherited fields margin, scrollRange, actualSize and drawBounds, and writes them
 * during paint. The mouse handlers read the values left by the most recent paint.
 */
public class ColorScaleLegend extends AbstractLegend
{
  private static final long serialVersionUID = -7524098500225872205L;

  /**
   * Created on first use by getEntryDimensions or paint, and used only to measure the width of a
   * space character.
   */
  private FontUtil fontUtil;

  /**
   * Derived from entries by prepareLabels, and holds one more label than there are colour bands.
   * Measurement, layout and painting all index this list, so cell i always belongs to
   * sortedEntries.get(i).
   */
  protected ArrayList<LegendEntry> sortedEntries = new ArrayList<LegendEntry>();

  /**
   * Rebuilt by each layout call from the current sortedEntries, and read by paint for cell sizes,
   * rows and columns.
   */
  private TableLayouter tableLayouter;

  /**
   * A single instance, so that deactivate removes the same listener object that activate added.
   */
  protected MouseEvents mouseEvents = new MouseEvents();

  /**
   * Starts as a single vertical column with centred labels. The text painter margin is set to zero
   * because spacing is added here through gap and margin.
   */
  public ColorScaleLegend()
  {
    layout = LegendLayout.GRID_LAYOUT;
    horizontalLabelAlignment = Alignment.CENTER;
    verticalLabelAlignment = Alignment.CENTER;
    orientation = Orientation.VERTICAL;

    textPainter.setMargin(0);
  }

  /**
   * Fills the legend from the entries the chart creates for itself. Null entries among them are
   * skipped by addEntries.
   */
  public ColorScaleLegend(Chart<?> chart)
  {
    this();
    addEntries(chart.createLegendEntries());
  }

  /**
   * Null elements in the array are skipped, and entries with a null label are dropped by addEntry.
   */
  public ColorScaleLegend(LegendEntry[] entries)
  {
    this();
    addEntries(entries);
  }

  /**
   * Narrows cells in place when word wrapping is on and the widest column times the column count
   * exceeds the legend width minus three paddings. Each column then gets an equal share of that
   * width. Each cell's text is re-wrapped to its share, less the extra width the cell carries
   * beyond its bare text, such as key and gap. Example: horizontal, four cells, widest 80, width
   * available 200, so 320 exceeds 200 and each column becomes 50. A cell 80 wide whose text needs
   * 70 then wraps its text at 40.
   */
  private void calculateWrappingWidth(AbstractGraphics graphics,
      Dimension[] dimensions, int padding)
  {
    if (wordWrappingEnabled && dimensions.length > 0)
    {
      int columnCount;
      if (orientation == Orientation.VERTICAL)
        columnCount = 1;
      else columnCount = dimensions.length;
      // The ceiling of count over columns. A vertical legend has one column, so itemsPerColumn
      // equals the count and every index maps to column 0.
      int itemsPerColumn = (dimensions.length + columnCount - 1) / columnCount;

      double[] columnWidths = new double[columnCount];
      for (int index = 0; index < dimensions.length; index++)
      {
        int column;
        if (orientation == Orientation.VERTICAL)
          column = index / itemsPerColumn;
        else column = index % columnCount;

        columnWidths[column] = Math.max(columnWidths[column],
            dimensions[index].width);
      }

      double maxWidth = 0;
      for (double width : columnWidths)
        maxWidth = Math.max(maxWidth, width);

      // Three paddings are kept free, which matches the width growth getPreferredSize adds around
      // the cells.
      double availableWidth = getWidth() - padding * 3;

      if (maxWidth * columnCount - availableWidth > 0)
      {
        double widthPerColumn = availableWidth / columnCount;
        for (int index = 0; index < columnWidths.length; index++)
        {
          columnWidths[index] = widthPerColumn;
        }

        for (int index = 0; index < dimensions.length; index++)
        {
          int column;
          if (orientation == Orientation.VERTICAL)
            column = index / itemsPerColumn;
          else column = index % columnCount;
          // Relies on dimensions having been built from sortedEntries in the same order.
          LegendEntry entry = sortedEntries.get(index);

          FontMetrics metrics;
          if (entry.getSymbol() == null)
            metrics = graphics.getFontMetrics(textStyle
                .getFont(LegendPaintTags.NULL));
          else metrics = graphics.getFontMetrics(textStyle
              .getFont(LegendPaintTags.LABEL));
          textPainter.setText(entry.getLabel());

          Dimension dimension = dimensions[index];
          Dimension minimum = textPainter.getMinimumSize(metrics);

          // The part of the cell that is not text, such as key width, gap and space. It is kept
          // and added back after re-wrapping.
          int horizontalDiff = dimension.width - minimum.width;
          int verticalDiff = dimension.height - minimum.height;

          double columnWidth = columnWidths[column] - horizontalDiff;

          // The new height is the wrapped text height at the narrowed width plus the same vertical
          // extra. The width becomes the full column share.
          double height = textPainter.getMinimumHeight(metrics,
              (int) columnWidth)
              + verticalDiff;
          dimensions[index] = new Dimension((int) columnWidths[column],
              (int) height);
        }
      }
    }
  }

  /**
   * True when the content measured by the last paint, along the legend's orientation, is larger
   * than the frame minus a margin on each side. Pressing and the cursor change are only allowed
   * when this holds.
   */
  private boolean isScrollable()
  {
    boolean scrollable = true;
    if (orientation == Orientation.VERTICAL)
    {
      if (!(actualSize.height > drawBounds.height - margin * 2))
        scrollable = false;
    }
    else
    {
      if (!(actualSize.width > drawBounds.width - margin * 2))
        scrollable = false;
    }
    return scrollable;
  }

  /**
   * Paints one label and the colour band that starts at it. nextBounds is the following cell, and
   * the band runs from an anchor in this cell to the matching anchor in the next. With no next
   * cell, only the label is drawn, so the last boundary label never gets a band. Entries whose
   * symbol is null are separators and use the NULL text style. bounds is modified in place to
   * place the label.
   */
  private void paintLegendEntry(AbstractGraphics graphics, LegendEntry entry,
      Rectangle2D bounds, Rectangle2D nextBounds, int keyWidth, int rowHeight,
      int gap)
  {
    ChartObjectsMap chartObjectsMap = getContainer().getChartObjectsMap();

    textPainter.setText(entry.getLabel());
    HotSpotMap hotSpotMap = getContainer().getHotSpotMap();
    Rectangle2D symbolBounds = new Rectangle2D(bounds);
    Rectangle2D nextSymbolBounds = null;
    if (nextBounds != null)
      nextSymbolBounds = new Rectangle2D(nextBounds);
    // Vertical: the band is keyWidth wide and as tall as the cell. Its top is at the cell bottom
    // for TOP, a margin below the top for BOTTOM, and half-way down otherwise. It therefore
    // reaches to the matching point in the next cell.
    if (orientation == Orientation.VERTICAL)
    {
      symbolBounds.width = keyWidth;
      if (verticalLabelAlignment == Alignment.TOP)
        symbolBounds.y = symbolBounds.y + symbolBounds.height - margin;
      else if (verticalLabelAlignment == Alignment.BOTTOM)
        symbolBounds.y += margin;
      else symbolBounds.y += symbolBounds.height / 2;
      if (horizontalLabelAlignment == Alignment.LEFT)
        symbolBounds.x += bounds.width - gap + margin;
    }
    else
    {
      // Horizontal: the band is one row high and placed below the label for TOP. Its left edge and
      // the next cell's anchor both move to the right edge for LEFT, or to the centre for CENTER.
      // The width is the distance between the anchors. Example: cells 60 wide at x 0 and 60 with
      // CENTER give anchors 30 and 90, so the band spans 60.
      symbolBounds.height = rowHeight;
      if (verticalLabelAlignment == Alignment.TOP)
        symbolBounds.y += (double) textPainter.getMinimumSize(graphics).height;
      if (horizontalLabelAlignment == Alignment.LEFT)
      {
        symbolBounds.x += symbolBounds.width;
        if (nextSymbolBounds != null)
          nextSymbolBounds.x += nextSymbolBounds.width;
      }
      else if (horizontalLabelAlignment == Alignment.CENTER)
      {
        symbolBounds.x += symbolBounds.width / 2.0;
        if (nextSymbolBounds != null)
          nextSymbolBounds.x += nextSymbolBounds.width / 2.0;
      }
      if (nextSymbolBounds != null)
        symbolBounds.width = nextSymbolBounds.x - symbolBounds.x;
    }

    // Clears any composite left from earlier painting, so the band is drawn with the default
    // composite.
    Graphics2DFallback.strategy.setComposite(graphics, null);

    // The hot spot covers the whole cell rather than the band, so clicking the label also hits the
    // referenced chart entity.
    if (nextSymbolBounds != null && entry.getSymbol() != null)
    {
      entry.getSymbol().draw(graphics, style, symbolBounds,
          PaintMode.FILL_PAINT);
      ChartEntity entityReference = entry.getReferencedEntity();
      if (entityReference != null)
        hotSpotMap.mapEntity(
            new AbstractLegend.LegendEntryEntity(entityReference, entry),
            bounds);
    }

    // In a vertical legend, labels with a symbol are shifted right past the key column unless
    // alignment is LEFT, where the band sits at the cell's right. Labels with a symbol also lose
    // the gap from their width.
    if (orientation == Orientation.VERTICAL)
    {
      if (horizontalLabelAlignment != Alignment.LEFT
          && entry.getSymbol() != null)
        bounds.x += gap;
      if (entry.getSymbol() == null)
        textPainter.setVerticalAlignment(Alignment.CENTER);
      else bounds.width -= gap;

      // The text alignment is the reverse of the label alignment, so the text sits on the edge
      // where the band starts. TOP puts the band top at the cell bottom, so the text is
      // bottom-aligned. These assignments replace the CENTER set just above for separators
      // whenever the alignment is TOP, CENTER or BOTTOM.
      if (verticalLabelAlignment == Alignment.TOP)
        textPainter.setVerticalAlignment(Alignment.BOTTOM);
      else if (verticalLabelAlignment == Alignment.CENTER)
        textPainter.setVerticalAlignment(Alignment.CENTER);
      else if (verticalLabelAlignment == Alignment.BOTTOM)
        textPainter.setVerticalAlignment(Alignment.TOP);
    }
    else
    {

      // Horizontal labels go below the band unless alignment is TOP, and are one text line high.
      // Separators have no band, so they are moved half a band height toward it.
      if (verticalLabelAlignment != Alignment.TOP)
        bounds.y += symbolBounds.height;
      bounds.height = textPainter.getMinimumSize(graphics).height;
      if (entry.getSymbol() == null)
        if (verticalLabelAlignment != Alignment.TOP)
          bounds.y -= symbolBounds.height / 2;
        else bounds.y += symbolBounds.height / 2;

      // The horizontal alignment is reversed for the same reason as the vertical case: LEFT moves
      // the band anchor to the cell's right edge, so the text is right-aligned there.
      if (horizontalLabelAlignment == Alignment.LEFT)
        textPainter.setHorizontalAlignment(Alignment.RIGHT);
      else if (horizontalLabelAlignment == Alignment.CENTER)
        textPainter.setHorizontalAlignment(Alignment.CENTER);
      else if (horizontalLabelAlignment == Alignment.RIGHT)
        textPainter.setHorizontalAlignment(Alignment.LEFT);
    }

    // Main bounds for labels
    Rectangle2D b2 = new Rectangle2D(bounds.x - 2, bounds.y, bounds.width + 2,
        bounds.height);

    // The selected entry gets a focus outline around its widened label box, and the box is
    // registered as the legend's focus area.
    if (entry == currentSelection)
    {
      ShapePainter.paintOutline(graphics, LegendPaintTags.FOCUS, b2, style, -1);
      chartObjectsMap.mapChartObject(this, LegendPaintTags.FOCUS, b2);
    }

    // Composite, colour and font use the NULL tag for separators and the LABEL tag otherwise. They
    // must be set before the label background and text are painted.
    Graphics2DFallback.strategy
        .setComposite(
            graphics,
            paintStyle
                .getComposite((entry.getSymbol() == null) ? LegendPaintTags.NULL
                    : LegendPaintTags.LABEL));
    graphics.setColor(textStyle
        .getColor((entry.getSymbol() == null) ? LegendPaintTags.NULL
            : LegendPaintTags.LABEL));
    graphics.setFont(textStyle
        .getFont((entry.getSymbol() == null) ? LegendPaintTags.NULL
            : LegendPaintTags.LABEL));

    ShapePainter.paint(graphics, LegendPaintTags.LABEL,
        paintStyle.getPaintMode(LegendPaintTags.LABEL), b2, style, -1);
    chartObjectsMap.mapChartObject(this, LegendPaintTags.LABEL, b2);
    textPainter.paint(graphics, bounds);
  }

  /**
   * Does nothing when entries is empty, which leaves sortedEntries as it was. Descending: each
   * ordinary entry contributes its end label with its symbol, and NullLegendSymbol entries pass
   * through unchanged. The last entry also adds its start label as a band-less boundary. Otherwise
   * all entries are copied and the last entry's end label is appended as the closing boundary.
   * Either way, n bands give n + 1 labels. Example: three ascending entries give four sorted
   * entries.
   */
  private void prepareLabels()
  {
    if (!entries.isEmpty())
    {
      sortedEntries.clear();
      sortLabels();
      if (labelSorting == SortDirection.DESCENDING)
        for (int index = 0; index < entries.size(); index++)
        {
          LegendEntry entry = entries.get(index);
          // Checked before the last-index case, so a NullLegendSymbol in the last position gets no
          // extra closing label.
          if (entry.getSymbol() instanceof NullLegendSymbol)
            sortedEntries.add(entry);
          else if (index == entries.size() - 1)
          {
            sortedEntries.add(new LegendEntry(entry.getEndLabel(), entry
                .getSymbol()));
            sortedEntries.add(new LegendEntry(entry.getLabel(),
                new NullLegendSymbol()));
          }
          else sortedEntries.add(new LegendEntry(entry.getEndLabel(), entry
              .getSymbol()));
        }
      else
      {
        sortedEntries.addAll(entries);
        sortedEntries.add(new LegendEntry(entries.get(entries.size() - 1)
            .getEndLabel(), new NullLegendSymbol()));
      }
    }
  }

  /**
   * Attaches the shared listener for both click and motion events, so drag scrolling and the
   * cursor change work while the legend is active.
   */
  protected void activate()
  {
    super.activate();
    getContainer().addMouseListener(mouseEvents);
    getContainer().addMouseMotionListener(mouseEvents);
    initCursor();
  }

  public void addEntries(LegendEntry[] entries)
  {
    for (LegendEntry entry : entries)
      if (entry != null)
        addEntry(entry);
  }

  public void addEntry(String label, LegendSymbol symbol)
  {
    addEntry(new LegendEntry(label, symbol));
  }

  /**
   * Entries with a null label are ignored silently. Duplicates are kept.
   */
  public void addEntry(LegendEntry legendEntry)
  {
    if (legendEntry.getLabel() != null)
      entries.add(legendEntry);
  }

  /**
   * A separator is an entry with a null symbol. It is measured without key width and painted with
   * the NULL style.
   */
  public void addSeparator()
  {
    addEntry("", null);
  }

  public void addSeparator(String label)
  {
    addEntry(label, null);
  }

  /**
   * Removes the same listener instance that activate registered.
   */
  protected void deactivate()
  {
    super.deactivate();
    getContainer().removeMouseListener(mouseEvents);
    getContainer().removeMouseMotionListener(mouseEvents);
  }

  /**
   * Returns the internal list itself, so its contents change at the next prepareLabels call.
   */
  public List<LegendEntry> getContainingObjects()
  {
    return sortedEntries;
  }

  /**
   * Returns one size per sorted entry. The key width is the largest preferred symbol width across
   * all entries, and the gap is a quarter of the font height. Example: font height 16 gives gap 4.
   * Vertical cells add space width, key width and gap to the text width, and gap to the height.
   * Horizontal cells add gap to the width and double the height, leaving one text line for the
   * band and one for the label.
   */
  protected Dimension[] getEntryDimensions(AbstractGraphics graphics)
  {
    int entryCount = sortedEntries.size();
    Dimension[] dimensions = new Dimension[entryCount];
    for (int index = 0; index < entryCount; index++)
    {
      LegendEntry entry = sortedEntries.get(index);
      textPainter.setText(entry.getLabel());

      FontMetrics metrics;
      if (entry.getSymbol() == null)
        metrics = graphics
            .getFontMetrics(textStyle.getFont(LegendPaintTags.NULL));
      else metrics = graphics.getFontMetrics(textStyle
          .getFont(LegendPaintTags.LABEL));
      // Recomputed for every entry. It also changes the graphics font, which is why the metrics
      // are taken before this call.
      int keyWidth = getMaxKeyWidth(graphics);

      int gap = metrics.getHeight() / 4;
      if (fontUtil == null)
        fontUtil = new FontUtil();
      int plusKeyWidth = fontUtil.getCharWidth(' ', metrics);

      plusKeyWidth += keyWidth + gap;

      Dimension size = textPainter.getMinimumSize(metrics);
      if (orientation == Orientation.VERTICAL)
      {
        if (entry.getSymbol() == null)
          dimensions[index] = new Dimension(size.width + gap, size.height + gap);
        else dimensions[index] = new Dimension(plusKeyWidth + size.width,
            size.height + gap);
      }
      else
      {
        dimensions[index] = new Dimension(size.width + gap, size.height);
        dimensions[index].height += dimensions[index].height;
      }
    }
    // Uses margin as padding. margin holds the value set by the most recent paint.
    calculateWrappingWidth(graphics, dimensions, margin);
    return dimensions;
  }

  public Alignment getLabelHAlignment()
  {
    return horizontalLabelAlignment;
  }

  public Alignment getLabelVAlignment()
  {
    return verticalLabelAlignment;
  }

  /**
   * Returns 0 when no entry has a symbol, and skips separators. The font is set before each query
   * because a symbol's preferred width may depend on the current font. The font of the last
   * measured symbol is left on the graphics.
   */
  protected int getMaxKeyWidth(AbstractGraphics graphics)
  {
    Enumeration<LegendEntry> enumeration = Collections
        .enumeration(sortedEntries);
    int max = 0;
    while (enumeration.hasMoreElements())
    {
      LegendEntry legendEntry = enumeration.nextElement();
      if (legendEntry.getSymbol() != null)
      {
        if(legendEntry.getSymbol() instanceof NullLegendSymbol)
          graphics.setFont(textStyle
              .getFont(LegendPaintTags.NULL));
        else graphics.setFont(textStyle
              .getFont(LegendPaintTags.LABEL));

        max = Math.max(max, legendEntry.getSymbol().getPreferredWidth(graphics));
      }
    }
    return max;
  }

  /**
   * Measures a fresh layout rather than the stored tableLayouter, so calling it does not change
   * what paint uses. A fixed dimension, if set, replaces the measured size entirely.
   */
  public Dimension getPreferredSize(AbstractGraphics graphics)
  {
    // Rebuilds sortedEntries. Every later measurement and the paint loop read that list, so this
    // call must come first.
    prepareLabels();
    Graphics2DFallback.strategy.setHints(graphics, paintStyle
        .getRenderingHints());
    // The padding is a quarter of the tallest of the label and default font heights. Example:
    // heights 16 and 20 give 5.
    final int labelPadding = Math.max(Math.max(graphics.getFontMetrics(
        textStyle.getFont(LegendPaintTags.LABEL)).getHeight() / 4, graphics
        .getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).getHeight() / 4),
        graphics
            .getFontMetrics(textStyle.getFont(LegendPaintTags.DEFAULT))
            .getHeight() / 4);

    TableLayouter layout = new GridTableLayouter(orientation);
    layout.setCells(getEntryDimensions(graphics));
    Dimension size = layout.getSize();
    // The padding growth of four margins in width, and three or four in height, matches what paint
    // adds. An empty layout stays 0 by 0.
    if (size.width != 0 && size.height != 0)
    {
      size.width += labelPadding * 4;
      size.height += labelPadding * 3;
      if (orientation == Orientation.VERTICAL)
        size.height += labelPadding;
    }
    if (dimension != null)
    {
      size.width = dimension.width;
      size.height = dimension.height;
    }
    return size;
  }

  /**
   * Must run after getPreferredSize has filled sortedEntries and before paint, which dereferences
   * tableLayouter.
   */
  protected void layout(AbstractGraphics graphics)
  {
    tableLayouter = new GridTableLayouter(orientation);
    tableLayouter.setCells(getEntryDimensions(graphics));
  }

  /**
   * Nothing is drawn when there are no entries. The frame is centred, inset by one margin,
   * outlined, and filled. Content is inset one more margin and shifted by the scroll offset. Each
   * entry is painted one step late so that its band can reach the next cell. The original clip is
   * restored at the end.
   */
  protected void paint(AbstractGraphics graphics)
  {
    ChartObjectsMap chartObjectsMap = getContainer().getChartObjectsMap();
    if (!entries.isEmpty())
    {
      graphics.setFont(textStyle.getFont());

      // margin is set here from the default font and stays in the shared field. The scroll limits,
      // isScrollable and the mouse handlers all use it.
      FontMetrics metrics = graphics.getFontMetrics();
      // Determine the vertical spacing between each item in the legend.
      margin = metrics.getHeight() / 4;

      // gap becomes the space width plus the key width, which is the horizontal offset of the text
      // past the key column.
      int keyWidth = getMaxKeyWidth(graphics);
      int rowHeight = metrics.getHeight() - margin;
      if (fontUtil == null)
        fontUtil = new FontUtil();
      int gap = fontUtil.getCharWidth(' ', metrics);

      gap += keyWidth;

      Dimension size = tableLayouter.getSize();
      // The unpadded content size. It is kept in actualSize for the scroll limits and for
      // isScrollable.
      actualSize = new Dimension(size.width, size.height);

      size.width += margin * 4;
      size.height += margin * 3;
      if (orientation == Orientation.VERTICAL)
        size.height += margin;

      Rectangle2D b = getBounds();
      // In grid layout the frame is centred horizontally and never exceeds the space given to the
      // legend. Example: width 300 and needed 200 shift x by 50.
      if (layout == LegendLayout.GRID_LAYOUT)
      {
        b.x += Math.max(0.0, ((b.width) - size.width) / 2.0);
        b.width = Math.min(size.width, b.width);
        b.height = Math.min(size.height, b.height);
      }

      b.grow(-margin, -margin);

      // The frame is one pixel larger for the fill, while drawBounds stays one pixel smaller for
      // the outline. drawBounds also becomes the hit area for the mouse handlers.
      b.width += 1;
      b.height += 1;

      drawBounds = new Rectangle2D(b.x, b.y, b.width - 1, b.height - 1);

      Rectangle2D clipBounds, oldClip;
      // The original clip is saved so it can be restored after the loop and arrows.
      oldClip = clipBounds = graphics.getClipBounds();
      graphics.setClip(clipBounds.createIntersection(b));

      ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT,
          PaintMode.FILL_PAINT, new Rectangle2D(b), style);

      ShapePainter.paintOutline(graphics, LegendPaintTags.DEFAULT, drawBounds,
          style, -1);

      chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, b);

      // Cells are placed inside a second margin inset.
      b.grow(-margin, -margin);
      Enumeration<LegendEntry> enumeration = Collections
          .enumeration(sortedEntries);

      double verticalSpace = 0, horizontalSpace = 0;
      // Expanded layout spreads spare space evenly: half of each cell's share above and below, or
      // left and right. The sums use integer division. Example: three vertical cells 20 high in
      // 120 of height give (120 - 60) / 6 = 10 extra on each side.
      if (layout == LegendLayout.EXPANDED_LAYOUT)
      {
        Rectangle2D cellBounds;
        int verticalSum = 0, horizontalSum = 0;
        enumeration = Collections.enumeration(sortedEntries);
        int x = 0;
        while (enumeration.hasMoreElements())
        {
          enumeration.nextElement();
          cellBounds = tableLayouter.getCellBounds(x);
          verticalSum += cellBounds.height;
          horizontalSum += cellBounds.width;
          x++;
        }
        int columns = tableLayouter.getColumns();
        int rows = tableLayouter.getRows();

        verticalSpace = Math.max((b.height - verticalSum * rows / x)
            / (rows * 2.0), 0);
        horizontalSpace = Math.max((b.width - horizontalSum * columns / x)
            / (columns * 2.0), 0);
      }
      LegendEntry oldEntry = null;
      Rectangle2D oldCellBounds = null;

      int id = 0;
      enumeration = Collections.enumeration(sortedEntries);
      while (enumeration.hasMoreElements())
      {
        LegendEntry currentEntry = enumeration.nextElement();
        Rectangle2D cellBounds = tableLayouter.getCellBounds(id);
        int row, column;
        // Horizontal cells fill one row and vertical cells fill one column. The row and column
        // values are used only to offset cells by the expanded spacing.
        if (orientation == Orientation.HORIZONTAL)
        {
          int columns = tableLayouter.getColumns();
          row = id / columns;
          column = id % columns;
        }
        else
        {
          int rows = tableLayouter.getRows();
          row = id % rows;
          column = id / rows;
        }

        if (orientation == Orientation.VERTICAL)
        {
          // The furthest the content may scroll, which is zero when it fits. The stored offset is
          // clamped each paint, so resizing never leaves it out of range. Example: content 300,
          // frame 200, margin 5 give 110.
          double scrollableY = actualSize.height - drawBounds.height
              + margin * 2;

          if (scrollableY < 0)
          {
            scrollRange = 0;
          }
          else if (scrollRange > scrollableY)
          {
            scrollRange = scrollableY;
          }

          cellBounds.translate(b.x + column * 2 * horizontalSpace, row * 2
              * verticalSpace + (b.y - scrollRange));
          cellBounds.height += 2 * verticalSpace;

        }
        else
        {

          double scrollableX = actualSize.width - drawBounds.width + margin * 2;

          if (scrollableX < 0)
          {
            scrollRange = 0;
          }
          else if (scrollRange > scrollableX)
          {
            scrollRange = scrollableX;
          }
          cellBounds.translate(b.x - scrollRange + column * 2 * horizontalSpace,
              row * 2 * verticalSpace + b.y);

          cellBounds.width += 2 * horizontalSpace;

        }

        // The previous entry is painted now that its next cell is known. The final entry is
        // painted immediately afterwards with no next cell.
        if (oldCellBounds != null)
          paintLegendEntry(graphics, oldEntry, oldCellBounds, cellBounds,
              keyWidth, rowHeight, gap);
        if (!enumeration.hasMoreElements())
          paintLegendEntry(graphics, currentEntry, cellBounds, null, keyWidth,
              rowHeight, gap);
        id++;
        oldCellBounds = cellBounds;
        oldEntry = currentEntry;
      }

      // Arrows appear only when content overflows. The up arrow shows once the offset is above
      // zero, and the down arrow shows until the offset reaches its maximum. Each sits in a strip
      // half a font height deep, filled over the content, with a triangle tip a quarter of the
      // strip in from the edge.
      if (orientation == Orientation.VERTICAL)
      {
        double scrollableY = actualSize.height - drawBounds.height + margin * 2;
        if (scrollableY > 0)
        {
          double squareSide = metrics.getHeight() / 2.0;
          if (scrollRange != 0)
          {
            Rectangle2D upArrowPaintingBounds = new Rectangle2D(drawBounds.x,
                drawBounds.y, drawBounds.width, squareSide);
            ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT,
                PaintMode.FILL_PAINT, upArrowPaintingBounds, style);
            chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT,
                upArrowPaintingBounds);

            double xPos = drawBounds.x + drawBounds.width / 2.0;
            double yPos = drawBounds.y + squareSide / 4.0;
            Polygon2D upArrow = new Polygon2D();
            upArrow.addPoint(xPos, yPos);
            upArrow.addPoint(xPos - squareSide / 2.0, yPos + squareSide / 2.0);
            upArrow.addPoint(xPos + squareSide / 2.0, yPos + squareSide / 2.0);
            upArrow.close();

            graphics.setColor(paintStyle.getForeground());
            graphics.fill(upArrow);

            chartObjectsMap
                .mapChartObject(this, LegendPaintTags.DEFAULT, upArrow);

          }
          if (!DoubleComparator.equals(scrollRange, scrollableY))
          {
            Rectangle2D downArrowPaintingBounds = new Rectangle2D(drawBounds.x,
                drawBounds.y + drawBounds.height - squareSide, drawBounds.width,
                squareSide);
            ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT,
                PaintMode.FILL_PAINT, downArrowPaintingBounds, style);
            chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT,
                downArrowPaintingBounds);

            double xPos = drawBounds.x + drawBounds.width / 2.0;
            double yPos = drawBounds.y + drawBounds.height - squareSide / 4.0;
            Polygon2D downArrow = new Polygon2D();
            downArrow.addPoint(xPos, yPos);
            downArrow.addPoint(xPos - squareSide / 2.0, yPos - squareSide / 2.0);
            downArrow.addPoint(xPos + squareSide / 2.0, yPos - squareSide / 2.0);
            downArrow.close();

            graphics.setColor(paintStyle.getForeground());
            graphics.fill(downArrow);

            chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT,
                downArrow);
          }
        }
      }
      else if (orientation == Orientation.HORIZONTAL)
      {
        double scrollableX = actualSize.width - drawBounds.width + margin * 2;
        if (scrollableX > 0)
        {
          double squareSide = metrics.getHeight() / 2.0;
          if (!DoubleComparator.equals(scrollRange, scrollableX))
          {
            Rectangle2D rightArrowPaintingBounds = new Rectangle2D(drawBounds.x
                + drawBounds.width - squareSide, drawBounds.y, squareSide,
                drawBounds.height);
            ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT,
                PaintMode.FILL_PAINT, rightArrowPaintingBounds, style);

            chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT,
                rightArrowPaintingBounds);

            double xPos = drawBounds.x + drawBounds.width - squareSide / 4.0;
            double yPos = drawBounds.y + drawBounds.height / 2.0;
            Polygon2D rightArrow = new Polygon2D();
            rightArrow.addPoint(xPos, yPos);
            rightArrow
                .addPoint(xPos - squareSide / 2.0, yPos - squareSide / 2.0);
            rightArrow
                .addPoint(xPos - squareSide / 2.0, yPos + squareSide / 2.0);
            rightArrow.close();

            graphics.setColor(paintStyle.getForeground());
            graphics.fill(rightArrow);

            chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT,
                rightArrow);

          }

          if (scrollRange != 0)
          {
            Rectangle2D leftArrowPaintingBounds = new Rectangle2D(drawBounds.x,
                drawBounds.y, squareSide, drawBounds.height);
            ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT,
                PaintMode.FILL_PAINT, leftArrowPaintingBounds, style);
            chartObjectsMap.mapChartObject(this, LegendPaintTags.DEFAULT,
                leftArrowPaintingBounds);

            double xPos = drawBounds.x + squareSide / 4.0;
            double yPos = drawBounds.y + drawBounds.height / 2.0;
            Polygon2D leftArrow = new Polygon2D();
            leftArrow.addPoint(xPos, yPos);
            leftArrow.addPoint(xPos + squareSide / 2.0, yPos - squareSide / 2.0);
            leftArrow.addPoint(xPos + squareSide / 2.0, yPos + squareSide / 2.0);
            leftArrow.close();

            Graphics2DFallback.strategy.setComposite(graphics, paintStyle.getComposite());
            graphics.setColor(paintStyle.getForeground());
            graphics.fill(leftArrow);

            chartObjectsMap
                .mapChartObject(this, LegendPaintTags.DEFAULT, leftArrow);
          }
        }
      }
      // Restores the clip saved before the frame was painted.
      graphics.setClip(oldClip);
    }
  }

  public void setLabelAlignment(Alignment horizontal, Alignment vertical)
  {
    horizontalLabelAlignment = horizontal;
    verticalLabelAlignment = vertical;
  }

  /**
   * Cell bookkeeping shared by getPreferredSize, layout and paint. setCells must be called before
   * any other method.
   */
  private interface TableLayouter
  {
    Rectangle2D getCellBounds(int index);

    int getColumns();

    int getRows();

    Dimension getSize();

    void setCells(Dimension[] cells);

  }

  /**
   * Places cells end to end: down a single column when vertical, along a single row otherwise.
   */
  private static class GridTableLayouter implements TableLayouter, Serializable
  {

    private static final long serialVersionUID = 6980865419650739212L;

    public GridTableLayouter(Orientation orientation)
    {
      this.orientation = orientation;
    }

    /**
     * cells are the sizes as given. cellsDimensions holds running totals, one longer than cells,
     * so entry i is the combined size of all cells before i.
     */
    Dimension[] cells, cellsDimensions;

    int columns;

    int rows;

    Orientation orientation;

    int maxW = 0;

    int maxH = 0;

    /**
     * The offset along the stacking direction is the running total before the index, and the cross
     * offset is 0. Example: vertical heights 10, 20, 15 put cell 2 at y = 30.
     */
    public Rectangle2D getCellBounds(int index)
    {

      int x, y;
      if (orientation == Orientation.VERTICAL)
      {
        y = cellsDimensions[index].height;
        x = 0;
      }
      else
      {
        x = cellsDimensions[index].width;
        y = 0;
      }
      return new Rectangle2D(x, y, cells[index].width, cells[index].height);
    }

    public int getColumns()
    {
      return columns;
    }

    public int getRows()
    {
      return rows;
    }

    /**
     * The stacking dimension is the last running total, which is the sum of all cells. The other
     * dimension is the largest single cell. With no cells both are 0.
     */
    public Dimension getSize()
    {
      int w, h;
      if (orientation == Orientation.VERTICAL)
      {

        w = maxW;
        h = cellsDimensions[cellsDimensions.length - 1].height;
      }
      else
      {
        w = cellsDimensions[cellsDimensions.length - 1].width;
        h = maxH;
      }
      return new Dimension(w, h);
    }

    /**
     * For an empty array, a single zero total is kept, so getSize still has a last element to
     * read.
     */
    public void setCells(Dimension[] cells)
    {
      if (cells.length == 0)
      {
        columns = 0;
        rows = 0;
        cellsDimensions = new Dimension[] { new Dimension(0, 0) };
        maxH = 0;
        maxW = 0;
      }
      else
      {

        // Prepare the cumulative cell widths and heights
        cellsDimensions = new Dimension[cells.length + 1];
        cellsDimensions[0] = new Dimension(0, 0);

        maxH = 0;
        maxW = 0;

        int w = 0, h = 0;

        for (int x = 0; x < cells.length; x++)
        {
          w += cells[x].width;
          maxW = Math.max(maxW, cells[x].width);
          h += cells[x].height;
          maxH = Math.max(maxH, cells[x].height);
          cellsDimensions[x + 1] = new Dimension(w, h);
        }

        // Calculate how many columns should be in a grid table
        // ie. calculate rows count

        if (orientation == Orientation.VERTICAL)
          columns = 1;
        else columns = cells.length;

        columns = Math.max(1, columns);

        rows = (cells.length + columns - 1) / columns;

        // The ceiling formulas leave one column for vertical and n columns for horizontal.
        // Example: five horizontal cells give five columns and one row.
        columns = Math.min((cells.length + rows - 1) / rows, columns);

      }
      this.cells = cells;
    }

  }

  /**
   * Drag scrolling and cursor feedback. A press inside a scrollable frame starts a drag, and each
   * drag step moves the offset by the pointer's movement since the previous step.
   */
  private class MouseEvents implements MouseListener, MouseMotionListener,
      Serializable
  {
    private static final long serialVersionUID = 4202048191321726916L;

    public void mouseClicked(MouseEvent e)
    {}

    /**
     * Dragging only has an effect after an accepted press and while the pointer stays inside the
     * frame.
     */
    public void mouseDragged(MouseEvent e)
    {
      Point pt = e.getPoint();
      if (mouseClick != null && drawBounds.contains(new Point2D(pt.x, pt.y)))
      {
        if (orientation == Orientation.VERTICAL)
        {

          // Moving the pointer up increases the offset, so the content follows the pointer. The
          // offset is clamped to zero and then to the limit used by paint.
          scrollRange += lastPt.y - e.getPoint().y;

          if (scrollRange < 0)
            scrollRange = 0;
          double scrollableY = actualSize.height - drawBounds.height + margin
              * 2;
          if (scrollRange > scrollableY)
          {
            scrollRange = scrollableY;
          }
        }
        else
        {

          scrollRange += lastPt.x - e.getPoint().x;
          if (scrollRange < 0)
            scrollRange = 0;
          double scrollableX = actualSize.width - drawBounds.width + margin * 2;
          if (scrollRange > scrollableX)
          {
            scrollRange = scrollableX;
          }
        }
        // The reference point is advanced each step, so movement is measured from the last step
        // rather than from the press.
        lastPt = e.getPoint();
        repaint();
        e.consume();
      }
    }

    public void mouseEntered(MouseEvent e)
    {}

    public void mouseExited(MouseEvent e)
    {}

    /**
     * Switches to the move cursor on entering a scrollable frame and restores the saved cursor on
     * leaving. A NullPointerException, for example before the first paint sets drawBounds, leaves
     * the cursor unchanged.
     */
    public void mouseMoved(MouseEvent e)
    {
      try
      {
        Point location = e.getPoint();
        if (!drawBounds.contains(new Point2D(location.x, location.y)))
        {
          if (cursorChanged)
          {
            ((Component) getContainer()).setCursor(tempCursor);
            cursorChanged = false;
          }
        }
        else
        {
          // The cursor can only be changed when the container is a Component.
          if (!(getContainer() instanceof Component))
            return;

          if (!cursorChanged && isScrollable())
          {
            Component component = (Component) getContainer();
            tempCursor = component.getCursor();
            component.setCursor(moveCursor);
            cursorChanged = true;
          }
        }
      }
      catch (NullPointerException npe)
      {}
    }

    /**
     * Before the first paint, drawBounds is null and presses are ignored. The press is consumed
     * only when it starts a drag.
     */
    public void mousePressed(MouseEvent e)
    {
      if (drawBounds != null)
      {
        Point pt = e.getPoint();
        if (drawBounds.contains(new Point2D(pt.x, pt.y)) && isScrollable())
        {
          mouseClick = e.getPoint();
          lastPt = mouseClick;
          e.consume();
        }
      }
    }

    /**
     * Ends a drag and consumes the release only if a drag was started.
     */
    public void mouseReleased(MouseEvent e)
    {
      if (mouseClick != null)
      {
        lastPt = null;
        mouseClick = null;
        e.consume();
      }
    }

  }
}
