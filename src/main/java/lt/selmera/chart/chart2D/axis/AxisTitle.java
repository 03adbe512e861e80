package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

/**
 * Defines the title for the axis.
 */
public class AxisTitle extends AbstractChartObject<AxisPaintTags> {
	/**
	 * Serial version number
	 */
	private static final long serialVersionUID = -3714124657739092318L;
	/**
	 * Last tag used to build the tag string.
	 */
	private AxisTextPaintTags lastTagForString;
	/**
	 * Last retrieved string.
	 */
	private String lastTagString;
	/**
	 * Reference to the parent (axis) for this title.
	 */
	private Object parent;
	/**
	 * Title settings.
	 */
	protected final TitleSettings titleSettings;
	/**
	 * Text style used for labels.
	 */
	protected TextStyle<AxisTextPaintTags> textStyle;
	/**
	 * Title text.
	 */
	protected String title;

	/**
	 * Constructor for <code>AxisTitle</code>.
	 * 
	 * @param title
	 *            title text.
	 */
	public AxisTitle(String title) {
		// The tag is set first, before TitleSettings and the text style are built on this style
		// object.
		this.style.setTag("axis");
		this.titleSettings = new TitleSettings(this.style);
		this.textStyle = this.style.getTextStyle();
		this.title = title;
	}

	/*
	 * Retrieves tag string.
	 */
	private String getTagString(AxisTextPaintTags tag) {
		// Caches the key for the last tag so repeated getFont calls do not rebuild the string.
		// Enum identity comparison is enough. The key is "axis." followed by the tag's own string.
		if (tag != this.lastTagForString) {
			this.lastTagForString = tag;
			this.lastTagString = "axis." + tag.getTag();
		}
		return this.lastTagString;
	}

	/**
	 * Does nothing; the title is drawn by its axis.
	 * 
	 * @param g
	 *            graphics context
	 */
	public void draw(AbstractGraphics g) {
	}

	/**
	 * Gets the font used to paint this title.
	 * 
	 * @param tag
	 *            text paint tag.
	 * @return font
	 */
	public Font getFont(AxisTextPaintTags tag) {
		Font result = this.getTextStyle().getFont(tag);
		// get default font style for the label tag
		Font otherFont = Stylesheet.defaultStylesheet.getFont(getTagString(tag));
		// get default font style for the empty tag
		Font defaultFont = Stylesheet.defaultStylesheet.getFont("");
		// get default axis font style
		Font axisFont = this.getTextStyle().getFont();
		// Identity checks, not equals. If the tag font is the very default object for this tag,
		// and the general axis font is not the default empty-tag font, then the general axis font
		// wins over the stylesheet default.
		if (result == otherFont && defaultFont != axisFont) {
			result = axisFont;
		}
		return result;
	}

	public Style getFullStyle() {
		return this.style;
	}

	@Override
	public Object getParent() {
		// A parent given through setParent takes precedence. Axis2DRadar.drawTitle sets itself
		// here.
		return this.parent != null ? this.parent : super.getParent();
	}

	/**
	 * Gets the style of the given type used for this title.
	 * 
	 * @return the text style for StyleType.TEXT, otherwise the inherited style.
	 */
	public AbstractStyle<?> getStyle(StyleType type) {
		if (type == StyleType.TEXT) {
			return this.textStyle;
		} else {
			return super.getStyle(type);
		}
	}

	/**
	 * Gets the TextStyle used for this title.
	 * 
	 * @return TextStyle instance relevant to the axis title.
	 */
	public TextStyle<AxisTextPaintTags> getTextStyle() {
		return this.textStyle;
	}

	/**
	 * Gets the title text.
	 * 
	 * @return Text
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Gets the title settings.
	 * 
	 * @return Settings instance.
	 */
	public TitleSettings getTitleSettings() {
		return this.titleSettings;
	}

	/**
	 * Sets parent for this title.
	 * 
	 * @param parent
	 */
	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Sets title text.
	 * 
	 * @param title
	 *            title text.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
