package lt.selmera.chart.style;

/**
 * Class adapter for {@link StylesheetListener} interface.
 * 
 */
public abstract class StylesheetListenerAdapter implements StylesheetListener
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stylesheetChanged(Stylesheet sheet)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stylesheetKeyChanged(Stylesheet sheet, Key key)
	{
		// Forwards key changes, so a subclass overriding only stylesheetChanged receives both
		// kinds of event.
		stylesheetChanged( sheet );
	}

}
