package lt.selmera.chart.engine;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A generic interface defining some common methods a chartObject is required to
 * implement.
 */
public interface ChartObject {

	/**
	 * A method used by {@link Chart}-s to free memory/serialized resources and
	 * other unneeded re-usable states of this object. <br>
	 * <br>
	 * This method is optional but recommended. To actually free up memory make
	 * sure this objects reference to ChartEntity is propagated and both
	 * description of this object, and it's attached entity are discarded from
	 * memory.
	 */
	public void dispose();

	/**
	 * Called when a ChartObject is rendered by a renderer as the last
	 * operation. All needed precalculations of layout interpolations should be
	 * done in "layout(AbstractGraphics g).
	 * 
	 * @param graphics
	 *            the graphics instance to use when rendering
	 */
	public void draw(AbstractGraphics graphics);

	/**
	 * Returns a reference to the parent Chart which is responsible for this
	 * object, if set.
	 * 
	 * @return the parent chart responsible for this component
	 */
	public Chart<? extends Projector> getChart();

	/**
	 * Returns the index position of when this object is drawn in respect to
	 * others, like Series, Marker, etc.
	 * <p>
	 * This method is intended to sort objects of various class types like:
	 * Series, marker, labels, etc.
	 * 
	 * @return index position of when this object is drawn in respect to others
	 */
	public int getSortPosition();

	/**
	 * Returns the style by StyleType enum value.
	 * 
	 * @param type
	 *            StyleType enum value of the requested style
	 * @return the AbstractStyle object for the specified StyleType
	 */
	public AbstractStyle getStyle(StyleType type);

	/**
	 * Returns a the main style of this object, may be null if no style is
	 * previously set. <br>
	 * <br>
	 * The main style may be the encapsulation of all other possible styles.
	 * <br>
	 * 
	 * @return the main style of this object
	 */
	public Style getStyle();

	/**
	 * A method to set/notify the object that it has changed and it's state may
	 * be affected by it. Ideally what happens after this method is called is
	 * that object should issue a repaint so it's charts background buffer is
	 * flushed.
	 * <p>
	 * Charts are expected to make a copy of their graphics when an object's
	 * state needs to be affected. Be sure to have synchronized calls on
	 * methods/objects unique for this chart series
	 */
	public void invalidate();

	/**
	 * Reports whether this object is currently shown. The interface sets no rule on how renderers
	 * use the value.
	 */
	public boolean isVisible();

	/**
	 * Called when a ChartObject is rendered by a renderer. All needed
	 * precalculations of layout interpolations should be done in this method.
	 * 
	 * @param graphics
	 *            the graphics instance to use when rendering
	 */
	public void layout(AbstractGraphics graphics);

	/**
	 * Requests repainting of the whole component and all it's children
	 */
	public void repaint();

	/**
	 * Requests repainting of the specified area within this component. Should
	 * update this component and its children if necessary
	 */
	public void repaint(Rectangle2D area);

	/**
	 * Sets a reference of this object to the parent chart
	 */
	public void setChart(Chart chart);
}
