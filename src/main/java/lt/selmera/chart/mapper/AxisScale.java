package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.Locale;

/**
 * A scale of the values an axis holds.
 * 
 * <p>The purpose of this class is to split what is required for displaying a
 * value and keeping it's precise definition. In chart-2d we need the help of
 * axis mapper to display labels and title. When dealing with different view
 * situation like zooming we need to provide the right sub scale, the less
 * detailed scale or formatting proper values.
 * 
 * <p>Also by containing all the required methods in one object it will be
 * easier to switch between axis.
 */
public interface AxisScale extends Serializable {

	/**
	 * Finds the mark that is most close to the given axis value.
	 * 
	 * @param value
	 *            the value we want to approximate to
	 * @return the index of the mark the given value is most close to
	 */
	int findNearestMark(double value);

	/**
	 * Gets the label to display. This is needed since we don't always want to
	 * use the true value. Thus it's a good place to add additional information
	 * inside this label like units of the value.
	 * 
	 * <p>Note that we can choose to do more here like manage decimal digits or
	 * provide different strings for different locales. All should be done
	 * carefully because if this method is not fast enough you can kill the
	 * framerate and if you change the string based on an other variable then
	 * the value, then you may create complex cross axis dependencies.
	 * 
	 * <p>If possible it would be best to provide only information with this
	 * string that takes into account only the specific value.
	 * 
	 * @param markIndex
	 *            the mark at which to get the label
	 * @return the label at the given mark position
	 */
	String getLabelAt(int markIndex);

	/**
	 * Same as {@link #getLabelAt(int)} but with a specific {@link Locale}. To
	 * get the best possible result the locale can be used to create
	 * dynamically a different string.
	 * 
	 * <p>Note that this call can be as slow as {@link #getLabelAt(int)} but
	 * only as slow.
	 * 
	 * @param markIndex
	 *            the mark at which to get the label
	 * @param locale
	 *            the locale for which we want a string
	 * @return the label at the given mark position
	 */
	String getLabelAt(int markIndex, Locale locale);

	/**
	 * Gets the number of marks the axis holds.
	 * 
	 * @return the number of marks
	 */
	int getMarkCount();

	/**
	 * A {@link AnalogAxisScale analog} axis is someone that can go from 2 to
	 * 2.5, the less detailed scale would provide values with a bigger step size
	 * like 0, 5, 10, 15, 20...
	 * 
	 * <p>The purpose of this method is to provide the right scale when the data
	 * is not displayed in full details and not necessary at the same time as
	 * rendering of the axis.
	 * 
	 * @return the less detailed scale or {@code null} if there is none
	 */
	AxisScale getSubScale();

	/**
	 * Maps the value of the mark at the given index.
	 * 
	 * @param markIndex
	 *            index of the mark to get
	 * @return the value of the mark at the given index
	 */
	double mapMark(int markIndex);

	/**
	 * As full detail may want to translate slightly the label, to highlight its
	 * position, we end up providing one tick (value we call a mark) a label.
	 * 
	 * <p>Sub scale may require to bind a mark to 2 ticks. Thus the structure of
	 * those method.
	 * 
	 * @param markIndex
	 *            index of the mark to get
	 * @return the values of the ticks
	 */
	double[] mapMarkTicks(int markIndex);
}
