package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.style.enums.ImagePaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The {@link BackgroundImageStyle} handles the background image of a tag
 * (stylesheet attribute {@code "image"}) and the way it is drawn ({@code "imageMode"}).
 *
 * @param <Tag> the kind of {@linkplain AbstractPaintTags style tags} to use.
 */
public class BackgroundImageStyle<Tag extends AbstractPaintTags> extends AbstractStyle<Tag> {

	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = 8104535526262093185L;

	/**
	 * The stylesheet.
	 */
	protected Style style;
	/**
	 * The tag.
	 */
	protected String tag;

	/**
	 * Construct a {@link BackgroundImageStyle} tied to a tag of the given stylesheet.
	 *
	 * @param style the stylesheet
	 * @param tag the tag
	 */
	public BackgroundImageStyle(Style style, String tag) {
		this.style = style;
		this.tag = tag;
	}

	@Override
	public void dispose() {
		super.dispose();
		style = null;
		tag = null;
	}

	/**
	 * @return the background image, {@code null} if none is set.
	 */
	public Image getBackgroundImage() {
		return (Image) style.getObject(tag, "image");
	}

	/**
	 * @return the way the background image is drawn.
	 */
	public ImagePaintMode getImagePaintMode() {
		return (ImagePaintMode) style.getProperty(tag, "imageMode");
	}

	/**
	 * @param image the background image, {@code null} for none.
	 */
	public void setBackgroundImage(Image image) {
		style.setObject(tag, "image", image);
	}

	/**
	 * @param mode the way the background image is drawn.
	 */
	public void setImagePaintMode(ImagePaintMode mode) {
		style.setProperty(tag, "imageMode", mode);
	}
}
