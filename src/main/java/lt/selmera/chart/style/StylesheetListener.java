package lt.selmera.chart.style;

/**
 * This class can listen to property changes in {@link Stylesheet}s.
 *
 */
public interface StylesheetListener 
{
	/**
	 * Invoked when the stylesheet has changed.
	 * 
	 * @param sheet the stylesheet that has changed.
	 */
	public void stylesheetChanged( Stylesheet sheet );
	
	/**
	 * Invoked when key of current stylesheet is changed.
	 * 
	 * @param sheet current style in which the stylesheet key is changed.
	 * @param key key of the stylesheet.
	 */
	public void stylesheetKeyChanged( Stylesheet sheet, Key key );
}
