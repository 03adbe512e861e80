package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;

/**
 * Manager class for getting equivalents of AbstractGraphics instance for any given View window.
 * 
 */
public final class GraphicsManager {

	/**
	 * SVG has no case of its own in getGraphics, so it falls to the default branch and gets a
	 * JavaGraphics.
	 */
	public enum GraphicsType {
		/**
		 * The Java graphics type viz. a view - a general-purpose implementation.
		 * 
		 * @see lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics
		 */
		JAVA,
		/**
		 * A graphics type viz. a view - for rendering 3D scenes.
		 * 
		 * @see lt.selmera.chart.engine.Graphics3D
		 */
		GRAPHICS3D,

		/**
		 * The SVG graphics type viz. a view - currently rendered by the general-purpose implementation.
		 * 
		 * @see  lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics
		 */
		SVG,
	}
	
	
	/**
	 * Default GraphicsType returned .
	 */
	private static final GraphicsType DEFAULT_TYPE = GraphicsType.JAVA;

	/**
	 * A singleton handler class for decorating Graphics2D Java2D instances to serve chart drawing
	 * purposes.
	 */
	private static final GraphicsManager manager = new GraphicsManager();

	/**
	 * Private singleton constructor of this class.
	 */
	private GraphicsManager() {
	}

	/**
	 * Returns an Instance of this singleton manager
	 * 
	 * @return decorative manager instance of AbstractGraphics instances
	 */
	public static GraphicsManager getInstance() {
		return manager;
	}

	/**
	 * Returns an implementation of {@link AbstractGraphics} for the given Graphics2D of the given View.
	 * The view object is searched for GraphicsType and this type is the main priority for specifying
	 * the type AbstactGraphics implementation is chosen. If view is set to null the method creates
	 * and returns a GraphicsType.JAVA AbstractGraphics type of object.
	 * 
	 * @param g2D
	 *            the Graphics2D instance to wrap
	 * @param view
	 *            the view whose graphics type is used, may be null
	 * @return an implementation of {@link AbstractGraphics} for the given Graphics2D of the given View.
	 */
	public AbstractGraphics getGraphics(Graphics2D g2D, View view) {
		// A new wrapper is created on every call. Nothing is cached per view.
		AbstractGraphics g = null;
		GraphicsType type = DEFAULT_TYPE;

		// Falls back to JAVA when the view is null or reports no type.
		if (view != null && view.getGraphicsType() != null) {
			type = view.getGraphicsType();
		}

		switch (type) {
		case GRAPHICS3D:
			g = new Graphics3D(g2D);
			break;
		case JAVA:
		default:
			g = new JavaGraphics(g2D);
			break;
		}
		return g;
	}
}
