package lt.selmera.chart.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Cursor;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.HeadlessException;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.Toolkit;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.legend.LegendLayout;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.models.SortDirection;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.StylesheetListener;
import lt.selmera.chart.style.StylesheetListenerAdapter;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.view.ExpandableDecoration;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Chart legend
 */

public abstract class AbstractLegend extends AbstractView<LegendPaintTags>
        implements ExpandableDecoration {
    private static final long serialVersionUID = -6484931772728699493L;
    protected LegendEntry currentSelection;

    /**
     * Hit-test entity for a single legend entry. It wraps the entity the entry stands for.
     */
    public class LegendEntryEntity implements ChartEntity{
        private final ChartEntity parentEntity;

        private final LegendEntry legendEntry;
        public LegendEntryEntity(ChartEntity parentEntity, LegendEntry legendEntry){
            this.parentEntity=parentEntity;
            this.legendEntry=legendEntry;
        }

        public boolean equals(Object obj) {
            // Classes are compared exactly, so a subclass instance never equals this class.
            if (obj==null|| getClass()!=obj.getClass()) return false;
            LegendEntryEntity otherEntity = (LegendEntryEntity)obj;
            // Equality and hashCode depend only on parentEntity. Two wrappers for the same parent
            // are equal even if their legend entries differ.
            return parentEntity.equals(otherEntity.parentEntity);
        }

        public void fillEntitySheet(Properties map) {
            map.setProperty("legend","true");
        }

        public String getDescription() {
             return parentEntity.getDescription();
        }

        public LegendEntry getLegendEntry() {
            return legendEntry;
        }

        public ChartEntity getParentEntity() {
            return parentEntity;
        }

        public String getShortDescription() {
            return null;  
        }

        public int hashCode() {
            return parentEntity.hashCode();
        }
    }

    /**
     * stylesheet
     */
    public final Style style = new Style(getClass().getName());

    /**
     * stylesheet listener
     */
    private transient StylesheetListener stylesheetLlistener;

    /**
     * entries
     */
    protected ArrayList<LegendEntry> entries;

    /**
     * layout
     */
    protected LegendLayout layout ;

    /**
     * horizontal alignemnt of labels
     */
    protected Alignment horizontalLabelAlignment;

    /**
     * vertical alignment of labels
     */
    protected Alignment verticalLabelAlignment;

    /**
     * orientation
     */
    protected Orientation orientation;

    /**
     * margin
     */
    protected int margin;

    /**
     * scroll range
     */
    protected double scrollRange;

    /**
     * mouse last click position
     */
    protected Point mouseClick;

    /**
     * last point
     */
    protected Point lastPt;

    /**
     * temporary cursor
     */
    protected transient Cursor tempCursor;

    /**
     * cursor shown for moving
     */
    protected transient Cursor moveCursor;

    /**
     * compact layout cursor changed
     */
    protected boolean cursorChanged;

    /**
     * text painter
     */
    protected AbstractTextPainter textPainter;

    /**
     * wordwrapping enabled
     */
    protected boolean wordWrappingEnabled;

    /**
     * sort order for legend entries
     */
    protected SortDirection labelSorting;

    /**
     * layout dimension first pass
     */
    protected Dimension dimension;
    /**
     * actual draw size
     */
    protected Dimension actualSize;
    /**
     * bounds within which legend's items are actually drawn.
     * This bounds do not include margins, borders, etc.
     */
    protected Rectangle2D drawBounds;
    /**
     * linked text style
     */
    protected TextStyle<LegendPaintTags> textStyle;


    /**
     * constructor
     */
    public AbstractLegend() {
        style.setTag("legend");
        stylesheetLlistener = new StylesheetListenerImpl();
        entries = new ArrayList<LegendEntry>();
        layout = LegendLayout.COMPACT_LAYOUT;
        horizontalLabelAlignment = Alignment.CENTER;
        verticalLabelAlignment = Alignment.CENTER;
        orientation = Orientation.HORIZONTAL;
        margin = 0;
        scrollRange = 0;
        mouseClick = null;
        lastPt = null;
        cursorChanged = false;
        textPainter = new TextPainter();
        wordWrappingEnabled = false;
        labelSorting = SortDirection.UNSORTED;
        dimension = null;
        style.setTag("legend");
        // Paint and text styles are taken from the style only after its tag has been set.
        paintStyle = style.getPaintStyle();
        textStyle = style.getTextStyle();
        // The listener is attached last, once every field it might trigger a repaint on is set.
        style.addListener(stylesheetLlistener);
    }


    class StylesheetListenerImpl extends StylesheetListenerAdapter
            implements Serializable {
        private static final long serialVersionUID = 4618526351722794184L;

        public void stylesheetChanged(Stylesheet stylesheet) {
            invalidate();
        }
    }


    /**
     * Adds an array of <code>LegendEntries</code>
     *
     * @param legendEntries the legend entries to be added
     */
    public abstract void addEntries(LegendEntry[] legendEntries);


    /**
     * Adds the specified text to the list of entries
     *
     * @param label a legend string
     * @param symbol legend symbol
     */
    abstract public void addEntry(String label, LegendSymbol symbol);


    /**
     * Adds a specified <code>LegendEntry</code> to the list of entries
     *
     * @param legendEntry a legend entry
     */
    abstract public void addEntry(LegendEntry legendEntry);


    public abstract void addSeparator();


    public abstract void addSeparator(String label);

     /**
      * The listener is detached before the style is disposed, so disposal cannot trigger
      * invalidate. Entries are cleared before the superclass disposes.
      */
     public void dispose() {
        style.removeListener(stylesheetLlistener);
        style.dispose();
        removeAllEntries();
        super.dispose();
    }


    /**
     * Returns the live entries list, not a copy. Changes made through it affect the legend.
     */
    public List<LegendEntry> getContainingObjects() {
        return entries;
    }

    /**
     * Returns an enumeration of the entries
     *
     * @return the enumeration of <code>LegendEntries</code>
     */
    public Enumeration<LegendEntry> getEntries() {
        // Backed by the live list, so changing entries while enumerating fails with
        // ConcurrentModificationException.
        return Collections.enumeration(entries);
    }


    /**
     * Returns the entry at the specified index in the list of entries
     *
     * @param index the position in the list of entries
     * @return the <code>LegendEntry</code> at the specified position
     */
    public LegendEntry getEntry(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size-1.
        return entries.get(index);
    }


    /**
     * @return horizontal alignment
     */
    public Alignment getLabelHAlignment() {
        return horizontalLabelAlignment;
    }

    /**
     * Returns the sort order of displayable legend items
     *
     * @return the sort order of displayable legend items
     */
    public SortDirection getLabelSorting() {
        return labelSorting;
    }

    /**
     * @return vertical alignment
     */
    public Alignment getLabelVAlignment() {
        return verticalLabelAlignment;
    }

    /**
     * @return layout
     */
    public LegendLayout getLayout() {
        return layout;
    }

    /**
     * return orientation
     *
     * @return orientation
     */
    public Orientation getOrientation() {
        return orientation;
    }


    public abstract Dimension getPreferredSize(AbstractGraphics graphics);

    /**
     * Returns the linked <code>TextStyle</code> for <code>StyleType.TEXT</code>,
     * otherwise the inherited style of the given type
     *
     * @param type the style type
     * @return style of the given style type
     */
    public AbstractStyle getStyle(StyleType type) {
        return type == StyleType.TEXT ? textStyle : super.getStyle(type);
    }

    public TextStyle<LegendPaintTags> getTextStyle() {
        return textStyle;
    }

    /**
     * wordwrapping enabled
     *
     * @return true if word wrapping enabled
     */
    public boolean getWordWrappingEnabled() {
        return wordWrappingEnabled;
    }

      /**
     * Initializes the custom cursor to be used based on the orientation.
     */
    public void initCursor() {
        // Without a display there is no move cursor, and moveCursor stays null.
        try {
            moveCursor = createCursor();
        } catch (HeadlessException e) {
            moveCursor = null;
        }
    }


    /**
     * Returns whether this element expands horizontally
     */
    public boolean isHorizontallyExpandable() {
           // Only EXPANDED_LAYOUT expands, and it expands in both directions.
           return getLayout()==LegendLayout.EXPANDED_LAYOUT;
    }

    /**
     * Returns whether this element expands vertically
     */
    public boolean isVerticallyExpandable() {
        return getLayout()==LegendLayout.EXPANDED_LAYOUT;
    }




   /**
     * Removes all entries.
     */
    public void removeAllEntries() {
        entries.clear();
    }

    /**
     * Removes the given entry.
     */
    public void removeEntry(LegendEntry entry) {
        // Removes the first entry that is equal to the argument. Does nothing if none matches.
        entries.remove(entry);
    }


    /**
     * Set current selection entry
     */
    public void setCurrentSelection(LegendEntry currentSelection) {
        // Compared by reference. It only invalidates when the selection actually changes.
        if (this.currentSelection != currentSelection) {
            this.currentSelection = currentSelection;
            invalidate();
        }
    }


    /**
     * @param horizontalAlignment Sets horizontal alignment of labels.
     */
    public void setHorizontalAlignment(Alignment horizontalAlignment) {
        // Applies to the text painter only. It does not change horizontalLabelAlignment, which
        // setLabelAlignment sets.
        textPainter.setHorizontalAlignment(horizontalAlignment);
    }

    /**
     * Sets the vertical and horizontal label alignment
     *
     * @param horizontal the horizontal alignment of text in labels
     * @param vertical the vertical alignment of text in labels
     */
    public void setLabelAlignment(Alignment horizontal, Alignment vertical) {
        horizontalLabelAlignment = horizontal;
        verticalLabelAlignment = vertical;
    }

    /**
     * Sets the sorting order of legend items
     *
     * @param sort the sort direction
     */
    public void setLabelSorting(SortDirection sort) {
        // Sorts the entries present now. Entries added later are not re-sorted here.
        labelSorting = sort;
        sortLabels();
    }

    /**
     * @param layout Sets layout.
     */
    public void setLayout(LegendLayout layout) {
        this.layout = layout;
        // The move cursor is rebuilt on every layout change.
        initCursor();
    }

    /**
     * Set orientation for horizontal layout type
     *
     * @param orientation orientation
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }


    public void setPreferredSize(int width, int height) {
        dimension = new Dimension(width, height);
    }


    public void setPreferredSize(Dimension dimension) {
        this.dimension = dimension;
    }


    /**
     * @param verticalAlignment Sets vertical alignment of labels.
     */
    public void setVerticalAlignment(Alignment verticalAlignment) {
        textPainter.setVerticalAlignment(verticalAlignment);
    }

    public void setWordWrappingEnabled(boolean wordWrappingEnabled) {
        this.wordWrappingEnabled = wordWrappingEnabled;
        textPainter.setWrappingEnabled(wordWrappingEnabled);
    }

    private Cursor createCursor(){
         // Horizontal orientation loads movesr.gif, and any other orientation loads movesn.gif.
         InputStream cursorStream = AbstractLegend.class.getResourceAsStream(orientation ==Orientation.HORIZONTAL?"movesr.gif":"movesn.gif");
        if (cursorStream!=null) try {
            return (orientation ==Orientation.VERTICAL)
                    ?Toolkit.getDefaultToolkit().
                    createCustomCursor(ImageIO.read(cursorStream), new Point(1, 1), "moveSNCursor")
                    :Toolkit.getDefaultToolkit().
                    createCustomCursor(ImageIO.read(cursorStream), new Point(1, 1), "moveEWCursor");
        } catch (IOException e) {
        } catch (HeadlessException e) {
        }
        // Used when the image resource is missing, or when reading it or creating the custom
        // cursor fails.
        return Cursor.getPredefinedCursor(8);
    }

    /**
     * The cursors are transient and are not restored by default deserialization, so the move
     * cursor is rebuilt here.
     */
    private void readObject(ObjectInputStream stream) throws IOException {
          try {
              stream.defaultReadObject();
              initCursor();
          } catch (ClassNotFoundException e) {
              e.printStackTrace();
          }

      }

    protected void sortLabels() {
        if (labelSorting != SortDirection.UNSORTED) {
            Comparator<LegendEntry> comparator = new Comparator<LegendEntry>(){
                // If both labels parse as doubles, they are compared numerically, with
                // DoubleComparator deciding equality. For example, "9" comes before "10".
                // Otherwise the labels are compared as strings.
                public int compare(String no1, String no2) {
                    int order = 0;
                    try {
                        double val1 = Double.parseDouble(no1);
                        double val2 = Double.parseDouble(no2);
                        if (!DoubleComparator.equals(val1, val2))
                            order = val1 > val2 ? 1 : -1;
                    } catch (Exception e) {
                        if (!no1.equals(no2))
                            order = no1.compareTo(no2) > 0 ? 1 : -1;
                    }
                    return order;
                }

                public int compare(LegendEntry o1, LegendEntry o2) {
                  int order = 0;
                  // UNSORTED leaves order at 0, but sortLabels never builds this comparator for
                  // UNSORTED.
                  switch (labelSorting) {
                      case ASCENDING:
                          order = compare(o1.getLabel(), o2.getLabel());
                          break;
                      case DESCENDING:
                          // Descending order negates the ascending result.
                          order = -compare(o1.getLabel(), o2.getLabel());
                          break;
                  }
                  return order;
              }
            };
            // separators and symbol-less entries stay in place: sort the runs between them
            int start = 0;
            // Running i up to size, inclusive, makes the end of the list a boundary, so the last
            // run is sorted too. An empty list sorts one empty range.
            for (int i = 0; i <= entries.size(); i++) {
                if (i == entries.size() || entries.get(i).getSymbol() == null
                        || entries.get(i).getSymbol() instanceof NullLegendSymbol) {
                    // Sorting the subList writes through to entries. The end index is exclusive,
                    // so the boundary entry at i never moves. For example, [A, B, sep, C] sorts
                    // ranges [0,2) and [3,4).
                    Collections.sort(entries.subList(start, i), comparator);
                    start = i + 1;
                }
            }
        }
    }
}
