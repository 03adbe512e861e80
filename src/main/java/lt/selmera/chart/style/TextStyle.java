package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * Style that contains all required API for styling different textual elements.
 * 
 * @param <Tag> the paint tags type
 */
public class TextStyle<Tag extends AbstractPaintTags> extends AbstractStyle<Tag> 
{

	private static final String STYLE_TAG = "labels";
	private static final String STYLE_TAG_DOT = STYLE_TAG + ".";
	private static final long serialVersionUID = -7274723320388889177L;	
	
	private Style style;
	private String lastTagString;
	private Tag lastTagForString;
	
	public TextStyle( Style style )
	{
		this.style = style;
	}
	
	private String getTagString( Tag stag )
	{
		// Caches one tag string by object identity, so repeated calls with the same tag skip the
		// concatenation. Example: a tag whose getTag() is "title" maps to "labels.title". stag
		// must be non-null, and its getTag() must not change.
		if ( stag != lastTagForString )
		{
			lastTagForString = stag;
			lastTagString = STYLE_TAG_DOT + stag.getTag();
		}
		return lastTagString;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		// After dispose, every getter and setter throws NullPointerException.
		this.style = null;
	}
		
	/**
	 * Return the default text color ( from 'labels' stylesheet tag ).
	 * Delegates the value retrieval to the underlying {@link Style} implementation.
	 * 
	 * @see TextStyle#getColor(AbstractPaintTags)
	 * @see Style#getForeground(String)
	 */
	public Color getColor()
	{
		return style.getForeground( STYLE_TAG ); 
	}
	
	/**
	 * Returns text color for the provided {@link AbstractPaintTags} object
	 * Delegates the value retrieval to the underlying {@link Style} implementation.
	 * 
	 * @see TextStyle#getColor()
	 * @see Style#getForeground(String)
	 */
	public Color getColor( Tag stag )
	{
		// Colors use the "labels." prefix, but fonts use the bare tag.
		return style.getForeground( getTagString( stag ) ); 
	}
	
	/**
	 * Returns the default text Font.
	 * Delegates the font retrieval to the underlying {@link Style} implementation.
	 * 
	 * @see TextStyle#getFont(AbstractPaintTags)
	 */
	public Font getFont()
	{
		return style.getFont(); 
	}
	
	/**
	 * Returns the Font to be used with particular {@link AbstractPaintTags} object
	 * Delegates the font retrieval to the underlying {@link Style} implementation.
	 */
	public Font getFont( Tag stag )
	{
		// Unlike colors, the font tag has no "labels." prefix.
		return style.getFont( stag.getTag() ); 
	}
	
	/**
	 * Assigns the default text color ( will be assigned to 'labels' tag in {@link Stylesheet} )
	 */
	public void setColor( Color color )
	{
		style.setForeground( STYLE_TAG, color ); 
	}
	
	/**
	 * Assigns the text color to particular {@link AbstractPaintTags} object
	 */
	public void setColor( Tag stag, Color color )
	{
		style.setForeground( getTagString( stag ), color ); 
	}
	
	/**
	 * Assigns the default Font.
	 * 
	 * @see Style#setFont(Font)
	 */
	public void setFont( Font font )
	{
		style.setFont( font ); 
	}
	
	/**
	 * Assigns the Font to particular {@link AbstractPaintTags} object
	 */
	public void setFont( Tag stag, Font font )
	{
		style.setFont( stag.getTag(), font );
	}
	
	
}
