/*
 * Contract for one axis label: its text, bounds, axis level and index, its start, middle and end
 * positions along the axis, a label area, and operations to move and paint it.
 */
package lt.selmera.chart.text;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Rectangle2D;

public interface AbstractAxisLabel extends Serializable {

	double endPos();

	Rectangle2D getBounds();
	
	int getIndex();

	Area getLabelArea();

	Rectangle2D getLabelAreaBounds(Rectangle2D tmp);

	String getText();

	boolean isKeyLabel();

	int level();

	void move(double dx, double dy);

	void moveToX(double x);

	void moveToY(double y);

	void paint(AbstractGraphics g);

	double position();

	double startPos();

}
