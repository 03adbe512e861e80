package lt.selmera.chart.chart3D.engine.core;

/**
 * Base class for renderable items
 */
abstract class Renderable {

	/**
	 * -1 until a selection id is given. Line.getCopy and the TextNode constructor set it.
	 */
	protected int selectionId = -1;

}
