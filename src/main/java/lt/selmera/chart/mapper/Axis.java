package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.axis.AxisTitle;
import lt.selmera.chart.chart2D.axis.TitleSettings;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

/**
 * An abstract representation of axis data. Axis class connects informations
 * about data and another parts of chart. It can be marked with properties such as, started point, color or font.
 */
public abstract class Axis extends AbstractChartObject<AxisPaintTags> {

    /**
     * The axis listens to its mapper only while active, and each mapping change invalidates the
     * chart.
     */
    private static final long serialVersionUID = 7506483779091261018L;

    /**
     * Conversion engine that is used for view (world scale to screen pixel
     * space).
     */
    protected final AxisMapper mapper;

    private final AxisMapperListener mapperListener = new AxisMapperListenerImpl();
    
    private AxisTextPaintTags lastTagForString;
    private String lastTagString;

    protected TextStyle<AxisTextPaintTags> textStyle;

    /** Titles of the axis. */
    private HashMap<Integer,AxisTitle> titles;

    /**
     * Creates a new Axis with the given AxisMapper.
     */
    public Axis(AxisMapper mapper) {
        // The style field is set up by the superclass before this body runs, so it can be tagged
        // here.
        style.setTag("axis");
        titles = new HashMap<Integer, AxisTitle>();

        // The text style is taken once here. getStyle(TEXT) and getFont use this reference.
        textStyle = style.getTextStyle();

        this.mapper = mapper;
    }

    /**
     * Single-entry cache compared by reference, so alternating between two tags rebuilds the
     * string each time. For example, tag "x" gives "axis.x".
     */
    private String getTagString(AxisTextPaintTags tag) {
        if (tag != lastTagForString) {
            lastTagForString = tag;
            lastTagString = "axis" + "." + tag.getTag();
        }
        return lastTagString;
    }

    /**
     * @see lt.selmera.chart.engine.AbstractChartObject#activate()
     */
    @Override
    protected void activate() {
        // Registered only while active and removed before the superclass deactivates, so an
        // inactive axis gets no mapping events.
        super.activate();
        mapper.addListener(mapperListener);
    }

    /**
     * @see lt.selmera.chart.engine.AbstractChartObject#deactivate()
     */
    @Override
    protected void deactivate() {
        mapper.removeListener(mapperListener);
        super.deactivate();
    }

    /**
     * Returns the font of the axis for particular style.
     * <p/>
     * If the font for the tag is the stylesheet default for that tag and the
     * text style has its own non-default font, that font is returned;
     * otherwise the font for the tag is returned.
     *
     * @param tag Tag to be used in search of the font.
     * @return Chart font.
     */
    public Font getFont(AxisTextPaintTags tag) {
        // Both checks use reference equality, not equals. The text style's own font wins only when
        // the tag font is exactly the stylesheet's "axis.<tag>" default and the text style font is
        // not the stylesheet root default.
        Font textStyleValue = getTextStyle().getFont(tag);

        //if the style for the particular tag was not found, try to find it using tag hierarchy
        Font defaultFont = Stylesheet.defaultStylesheet.getFont(getTagString(tag));
        Font def = Stylesheet.defaultStylesheet.getFont("");
        Font nonTagStyleFont = getTextStyle().getFont();

        Font result;
        if (textStyleValue == defaultFont && def != nonTagStyleFont) {
            result = nonTagStyleFont;
        } else {
            result = textStyleValue;
        }
        return result;
    }

    /**
     * Returns the axis mapper to which this axis is bound.
     *
     * @return Axis mapper to which this axis is bound.
     */
    public AxisMapper getMapper() {
        return mapper;
    }

    /**
     * @see lt.selmera.chart.engine.AbstractChartObject#getSortPosition()
     */
    @Override
    public int getSortPosition() {
        // Fixed position used by the engine when ordering chart objects.
        return 5;
    }

    /**
     * Overrides @see lt.selmera.chart.engine.AbstractChartObject#getStyle(StyleType)
     * 
     * This method is overriden to enable TextStyle to be provided based on
     * {@link #getTextStyle()} which supports different tags then default simple tags.
     */
    @Override
    public AbstractStyle getStyle(StyleType type) {
        // Only TEXT is answered with the axis text style. Every other type goes to the superclass.
        return (type == StyleType.TEXT ? textStyle : super.getStyle(type));
    }

    /**
     * Returns style used for axis text.
     * 
     * @return style that is used for axis text
     */
    public TextStyle<AxisTextPaintTags> getTextStyle() {
        return textStyle;
    }

    /**
     * Returns the title of the axis.
     *
     * @return Title of axis.
     */
    public String getTitle() {
        // Position 0 holds the main title. Returns null when no title has been set there.
        if (titles.containsKey(0)) {
            return titles.get(0).getTitle();
        }
        return null;
    }

    /**
     * Returns the title settings.
     *
     * @return Title settings of axis.
     */
    public TitleSettings getTitleSettings() {
        // Creates an empty title at position 0 as a side effect, so the result is never taken from
        // a missing title.
        if (!titles.containsKey(0)) {
            setTitle("");
        }
        return titles.get(0).getTitleSettings();
    }

    public List<AxisTitle> getTitles() {
        // Returns a new list whose order follows the hash map, not the positions.
        return new ArrayList<AxisTitle>(titles.values());
    }

    /**
     * Sets the title.
     *
     * @param position Position in which value of the title should be set.
     * @param title Title to be set.
     */
    public void setTitle(int position, AxisTitle title) {
        titles.put(position, title);
    }

    /**
     * Sets the title.
     * 
     * @param title Title to be set.
     */
    public void setTitle(String title) {
        if (titles.containsKey(0)) {
            titles.get(0).setTitle(title);
        } else {
            // The axis style is copied only when the title is first created. An existing title
            // keeps its style and only its text changes.
            AxisTitle axisTitle = new AxisTitle(title);
            axisTitle.style.copyStyle(this.style);
            setTitle(0, axisTitle);
        }
    }

    class AxisMapperListenerImpl implements AxisMapperListener, Serializable {

        private static final long serialVersionUID = 1020200056305210859L;

        public void mappingChanged(AxisMapper source) {
            // An axis not attached to a chart ignores mapping changes.
            if (getChart() != null) {
                getChart().invalidate();
            }
        }
    }


}
