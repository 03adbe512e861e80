package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.StyleUtils;

/**
 * A {@link PaintStyle} bundles functionality from the {@link Style} that is used to fill
 * a rectangle (or any other shape), with color, gradient, hatches or <b>nothing</b>, in the
 * calling method the user can determine the kind of paint should be used.
 * 
 * @see Style
 * @see lt.selmera.chart.style.enums.PaintMode
 *
 * @param <Tag> the {@linkplain AbstractPaintTags TAG} type to be used by this style.
 */
public class PaintStyle<Tag extends AbstractPaintTags> extends AbstractStyle<Tag> {
	/**
	 * The serialversionUID.
	 */
	private static final long serialVersionUID = 6469232022199667468L;
	/**
	 * The stylesheet to act upon.
	 */
	protected Style style;

	/**
	 * The cached last tag used to paint. (set during the first invocation of the {@link #getGradientStyle(AbstractPaintTags)} method.
	 */
	private Tag lastGradientTag;
	/**
	 * The cached gradient-style. (setup by the {@link #getGradientStyle(AbstractPaintTags)} method.
	 */
	private GradientStyle<Tag> cachedGradientStyle;

	/**
	 * Construct a new PaintStyle changing values of the instance that's given.
	 * 
	 * @param style The stylesheet to change the values of.
	 */
	public PaintStyle(Style style) {
		this.style = style;
	}

	@Override
	public void dispose() {
		super.dispose();
		style = null;
	}

	/**
	 * @return the background that was set for the global tag.
	 */
	public Color getBackground() {
		return style.getBackground();
	}

	/**
	 * Get the paint for the specified object.
	 * @param item the TAG to get the background for.
	 * @return the paint for given object, which is done through the stylesheet name.
	 */
	public Color getBackground(Tag item) {
		return style.getBackground(item.getTag());
	}

	/**
	 * @return get the background image style for the global (Default) Tag.
	 */
	public BackgroundImageStyle<Tag> getBackgroundImageStyle() {
		// Creates a new, uncached instance on each call, as does getGradientStyle().
		return new BackgroundImageStyle<Tag>(style, DefaultPaintTags.DEFAULT.getTag());
	}

	/**
	 * @param tag the tag to base the returned BackgroundImageStyle upon
	 * @return the background image style used to paint the background image
	 * for the specified {@link Tag TAG}.
	 */
	public BackgroundImageStyle<Tag> getBackgroundImageStyle(Tag tag) {
		return new BackgroundImageStyle<Tag>(style, tag.getTag());
	}

	/**
	 * @return the composite that was set for the global tag.
	 */
	public Composite getComposite() {
		return (Composite) style.getComposite();
	}

	/**
	 * Get the composite (used for drawing) for the specified object.
	 * @param tag the TAG to get the composite for.
	 * @return the composite for given tag, which is done through the stylesheet name.
	 */
	public Composite getComposite(Tag tag) {
		return (Composite) style.getComposite(tag.getTag());
	}

	/**
	 * @return the foreground that was set for the global tag.
	 */
	public Color getForeground() {
		return style.getForeground();
	}

	/**
	 * Get the foreground for the specified tag.
	 * @param tag the TAG to get the foreground for.
	 * @return the foreground for given tag, which is done through the stylesheet name.
	 */
	public Color getForeground(Tag tag) {
		return style.getForeground(tag.getTag());
	}

	/**
	 * @return the default GradientStyle. (Using the GLOBAL tag)
	 */
	public GradientStyle<Tag> getGradientStyle() {
		return new GradientStyle<Tag>(style, DefaultPaintTags.DEFAULT.getTag());
	}

	/**
	 * @param tag the tag to base the returned GradientStyle upon
	 * @return the gradient style used to paint the gradient for the specified tag.
	 */
	public GradientStyle<Tag> getGradientStyle(Tag tag) {
		// This is a one-entry cache that matches by identity. Alternating between two tags
		// rebuilds the style on every call. A null tag before any other call returns null instead
		// of throwing, because lastGradientTag starts out null.
		if (tag == lastGradientTag) {
			return cachedGradientStyle;
		} else {
			this.cachedGradientStyle = new GradientStyle<Tag>(style, tag.getTag());
			lastGradientTag = tag;
			return cachedGradientStyle;
		}
	}

	/**
	 * @return the default HatchStyle. (using the GLOBAL tag)
	 */
	public HatchStyle<Tag> getHatchStyle() {
		return new HatchStyle<Tag>(style, DefaultPaintTags.DEFAULT.getTag());
	}

	/**
	 * @param tag the tag to base the returned HatchStyle upon
	 * @return the hatch style used to paint the hatched lines for the specified tag.
	 */
	public HatchStyle<Tag> getHatchStyle(Tag tag) {
		return new HatchStyle<Tag>(style, tag.getTag());
	}

	/**
	 * @return the {@linkplain PaintMode} that was set for the global tag.
	 */
	public PaintMode getPaintMode() {
		return (PaintMode) style.getProperty("paintMode");
	}

	/**
	 * Get the PaintMode for the specified tag.
	 * @param tag the TAG to get the PaintMode for.
	 * @return the PaintMode for given tag, which is done through the stylesheet name.
	 */
	public PaintMode getPaintMode(Tag tag) {
		return (PaintMode) style.getProperty(tag.getTag(), "paintMode");
	}

	/**
	 * @return the rendering hints that was set for the global tag.
	 */
	public RenderingHints getRenderingHints() {
		return (RenderingHints) style.getRenderingHints();
	}

	/**
	 * Get the rendering hints for the specified tag.
	 * 
	 * @param tag the TAG to get the rendering hints for.
	 * @return the rendering hints for given tag, which is done through the stylesheet name.
	 */
	public RenderingHints getRenderingHints(Tag tag) {
		return (RenderingHints) style.getRenderingHints(tag.getTag());
	}

	/**
	 * Return the shadow offset.
	 * @return an array describing the shadow offset: {@code [0]=xoffset, [1]=yoffset}
	 */
	public int[] getShadowOffset() {
		// Throws NullPointerException if either offset is unset, and ClassCastException if either
		// is stored as anything other than an Integer.
		return new int[] { (Integer)style.getObject("shadow", "xoffset"), (Integer)style.getObject("shadow", "yoffset") };
	}

	/**
	 * @return the stroke that was set for the global tag.
	 */
	public Stroke getStroke() {
		return (Stroke) style.getStroke();
	}

	/**
	 * Get the stroke for the specified tag.
	 * @param tag the TAG to get the stroke for.
	 * @return the stroke for given tag, which is done through the stylesheet name.
	 */
	public Stroke getStroke(Tag tag) {
		return (Stroke) style.getStroke(tag.getTag());
	}

	/**
	 * @return the stylesheet that's used by this paint style.
	 */
	public Style getStyleSheet() {
		return style;
	}

	/**
	 * Obtain the transparency value for the global stylesheet tag.
	 * @return an int ranging from 0 to 255 where 0 equals total transparency
	 */
	public final int getTransparencyValue() {
		Composite c = (Composite) style.getComposite();
		// Any other composite, or none at all, reports 255 because instanceof is false for null.
		// The cast truncates, so an alpha of 0.7 gives 178.
		return c instanceof AlphaComposite ? (int)(((AlphaComposite)c).getAlpha() * 255.0F) : 255;
	}

	/**
	 * Obtain the transparency value for the stylesheet tag that's given.
	 * @param tag the tag to get transparency value from.
	 * @return an int ranging from 0 to 255 where 0 equals total transparency
	 */
	public final int getTransparencyValue(Tag tag) {
		Composite c = (Composite) style.getComposite(tag.getTag());
		// Same rule as the global form: anything that is not an AlphaComposite reports 255.
		return c instanceof AlphaComposite ? (int)(((AlphaComposite)c).getAlpha() * 255.0F) : 255;
	}

	/**
	 * Check whether the given flags mark a focused state.
	 * @param flags the state to check
	 * @return {@code true} if the flags that are given mark a focused state.
	 * @see StyleUtils#isFocused(int, Style)
	 */
	public boolean isFocused(int flags) {
		return StyleUtils.isFocused(flags, style);
	}

	/**
	 * Set a new background color.
	 * The background color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param paintHEX the RGB encoded color
	 */
	public void setBackground(int paintHEX) {
		setBackground(new Color(paintHEX));
	}

	/**
	 * Set a new background color.
	 * The background color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param paint the new background paint.
	 */
	public void setBackground(Color paint) {
		style.setBackground(paint);
	}

	/**
	 * Set a new background color that's bound to the specified item.
	 * The background color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param tag the tag for which the background must be set. (Should hold the specified item key)
	 * @param paintHEX the RGB encoded color
	 */
	public void setBackground(Tag tag, int paintHEX) {
		setBackground(tag, new Color(paintHEX));
	}

	/**
	 * Set a new background color that's bound to the specified item.
	 * The background color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param tag the tag for which the background must be set. (Should hold the specified item key)
	 * @param paint the new background paint.
	 */
	public void setBackground(Tag tag, Color paint) {
		style.setBackground(tag.getTag(), paint);
	}

	/**
	 * Set the Composite for the global tag.
	 * @param composite the Composite to set.
	 */
	public void setComposite(Composite composite) {
		style.setComposite(composite);
	}

	/**
	 * Set the Composite for the specified tag.
	 * @param tag the tag for which the Composite must be set. (Should hold the specified item key)
	 * @param composite the Composite to set.
	 */
	public void setComposite(Tag tag, Composite composite) {
		style.setComposite(tag.getTag(), composite);
	}

	/**
	 * Set a new foreground color.
	 * The foreground color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param paintHEX the RGB encoded color
	 */
	public void setForeground(int paintHEX) {
		setForeground(new Color(paintHEX));
	}

	/**
	 * Set a new foreground color.
	 * The foreground color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param paint the new foreground paint.
	 */
	public void setForeground(Color paint) {
		style.setForeground(paint);
	}

	/**
	 * Set a new foreground color that's bound to the specified tag.
	 * The foreground color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param tag the tag for which the foreground must be set. (Should hold the specified item key)
	 * @param paintHEX the RGB encoded color
	 */
	public void setForeground(Tag tag, int paintHEX) {
		setForeground(tag, new Color(paintHEX));
	}

	/**
	 * Set a new foreground color that's bound to the specified tag.
	 * The foreground color can only be used by using a specific
	 * paint implementation.
	 * 
	 * @param tag the tag for which the foreground must be set. (Should hold the specified item key)
	 * @param paint the new foreground paint.
	 */
	public void setForeground(Tag tag, Color paint) {
		style.setForeground(tag.getTag(), paint);
	}

	/**
	 * Set the PaintMode for the global tag.
	 * @param mode the PaintMode to set.
	 */
	public void setPaintMode(PaintMode mode) {
		style.setProperty("paintMode", mode);
	}

	/**
	 * Set the PaintMode for a specified tag
	 * 
	 * @param tag the tag for which the PaintMode must be set. (Should hold the specified item key)
	 * @param mode the PaintMode to set.
	 */
	public void setPaintMode(Tag tag, PaintMode mode) {
		style.setProperty(tag.getTag(), "paintMode", mode);
	}

	/**
	 * Set the rendering hints.
	 * @param values the rendering hints to set.
	 */
	public void setRenderingHints(RenderingHints values) {
		style.setRenderingHints(values);
	}

	/**
	 * Set the rendering hints for the specified tag.
	 * @param tag the tag for which the hints must be set. (Should hold the specified item key)
	 * @param values the rendering hints to set.
	 */
	public void setRenderingHints(Tag tag, RenderingHints values) {
		style.setRenderingHints(tag.getTag(), values);
	}

	/**
	 * Set the shadow offset.
	 * @param xoffset the x-offset
	 * @param yoffset the y-offset
	 */
	public void setShadowOffset(int xoffset, int yoffset) {
		style.setFlag("shadow", "xoffset", xoffset);
		style.setFlag("shadow", "yoffset", yoffset);
	}

	/**
	 * Set the stroke for the global tag.
	 * @param stroke the Stroke to set.
	 */
	public void setStroke(Stroke stroke) {
		style.setStroke(stroke);
	}

	/**
	 * Set the stroke for the specified tag.
	 * @param tag the tag for which the Stroke must be set. (Should hold the specified item key)
	 * @param stroke the new stroke
	 */
	public void setStroke(Tag tag, Stroke stroke) {
		style.setStroke(tag.getTag(), stroke);
	}

	/**
	 * Sets the stylesheet used as the backing for this PaintStyle.
	 *
	 * @param style the new set of properties and objects to use as the 'BACKING' for this PaintStyle.
	 */
	public void setStyle(Style style) {
		this.style = style;
		// The cached gradient style is bound to the previous stylesheet, so it must be dropped
		// here, or it would keep reading the old values.
		this.lastGradientTag = null;
		this.cachedGradientStyle = null;
	}

	/**
	 * Set the transparency value to be used for the global stylesheet tag.
	 * @param value needs to range from 0 to 255 where 0 equals total transparency
	 */
	public final void setTransparencyValue(int value) {
		// Out-of-range input is clamped rather than rejected: -5 becomes 0 and 300 becomes 255.
		// The value is then divided by 255, so 51 gives an alpha of 0.2.
		if (value < 0) value = 0;
		else if (value > 255) value = 255;
		// Replaces the global composite with an AlphaComposite, discarding any other composite set
		// before. The first argument matches the one used throughout JavaStylesheetDefaults.
		style.setComposite(AlphaComposite.getInstance(3, value / 255f));
	}

	/**
	 * Set the transparency value to be used for the given stylesheet tag.
	 * @param tag the tag to set transparency value on.
	 * @param value needs to range from 0 to 255 where 0 equals total transparency
	 */
	public final void setTransparencyValue(Tag tag, int value) {
		if (value < 0) value = 0;
		else if (value > 255) value = 255;
		// Same clamping as the global form, but it writes the composite of the given tag only.
		style.setComposite(tag.getTag(), AlphaComposite.getInstance(3, value / 255f));
	}

}
