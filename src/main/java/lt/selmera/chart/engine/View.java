/*
 * Declares a rectangular, renderable element: it has bounds, size limits and alignment, lays
 * itself out in validate and draws in render, both given an AbstractGraphics, and belongs to a
 * ViewContainer set through setContainer. ViewListener instances are registered and removed here.
 */
package lt.selmera.chart.engine;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Rectangle2D;

public interface View extends Cloneable {

	void addViewListener(ViewListener listener);

	/**
	 * Redeclared public so callers can clone through the interface, since Object.clone is
	 * protected.
	 */
	Object clone();

	ViewContainer container();

	void dispose();

	float getAlignmentX();

	float getAlignmentY();

	Rectangle2D getBounds();

	List<?> getContainingObjects();

	GraphicsManager.GraphicsType getGraphicsType();

	double getHeight();

	Dimension getMaximumSize(AbstractGraphics g);

	Dimension getMinimumSize(AbstractGraphics g);

	Dimension getPreferredSize(AbstractGraphics g);

	Dimension getSize();

	Dimension getSize(Dimension d);

	Style getStyle();

	double getWidth();

	double getX();

	double getY();

	void invalidate();

	void removeViewListener(ViewListener listener);

	void render(AbstractGraphics gr);

	void repaint();

	void repaint(Rectangle2D r);

	void setAlignmentX(float alignmentX);

	void setAlignmentY(float alignmentY);

	void setBounds(double x, double y, double width, double height);

	void setBounds(Rectangle2D r);

	void setContainer(ViewContainer container);

	void setLocation(double x, double y);

	void setMaximumSize(int width, int height);

	void setMinimumSize(int width, int height);

	void setPreferredSize(int width, int height);

	void setSize(double w, double h);

	void validate(AbstractGraphics g);
}
