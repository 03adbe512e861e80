/*
 * Holds several polygons for one NORMAL_SET entity, where row k of pointList and of vertexColors
 * belongs to polygon k; the constructor sizes both arrays to polygonCount rows, each null until it
 * is set.
 */
package lt.selmera.chart.chart3D.engine;

import java.util.Map;

/**
 * Holds a set of point lists, each with its own vertex colors.
 */
public final class Entity3DNormalSet extends Entity3D {

	protected double[][] pointList;
	protected int[][] vertexColors;
	protected boolean isToFill;

	public Entity3DNormalSet(Map<EntityStyle, Object> settings, boolean isToFill,
			int polygonCount) {
		super(settings, PrimitiveRole.NORMAL_SET);
		this.isToFill = isToFill;
		vertexColors = new int[polygonCount][];
		pointList = new double[polygonCount][];
	}

	public double[][] getPointList() {
		return pointList;
	}
	
	public int[][] getVertexColors() {
		return vertexColors;
	}
	
	public boolean isToFill() {
		return isToFill;
	}

	/**
	 * This setter takes a two-level array, so it overloads rather than overrides the inherited
	 * setPointList(double[]), which stays a no-op here.
	 */
	public void setPointList(double[][] pointList) {
		this.pointList = pointList;
	}
	
	public void setVertexColors(int[][] vertexColors) {
		this.vertexColors = vertexColors;
	}
}
