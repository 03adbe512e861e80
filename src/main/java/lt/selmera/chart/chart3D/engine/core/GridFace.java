package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

/**
 * Face holding grid lines and axis lines.
 */
final class GridFace extends Face{
	
	private List<Line> gridLines = new ArrayList<Line>();
	private List<AxisLine> axisLines = new ArrayList<AxisLine>();
	private boolean linesMerged = false;
	private Vector3d chartCenter = null;
	
	public GridFace() {
		
	}
	
	public List<AxisLine> getAxisLines() {
		return axisLines;
	}

	public Vector3d getChartCenter() {
		return chartCenter;
	}
	
	/**
	 * Merges the grid and axis lines. Then returns grid lines.
	 */
	public List<Line> getLines() {
		mergeSameGridAndAxisLines();
		return gridLines;
	}
	
	/**
	 * Only recalculates once and results are cached. When setLines or setAxisLines
	 * is called again, triggers the merge again.
	 */
	public void mergeSameGridAndAxisLines() {
		// Without axis lines there is nothing to merge. The flag skips repeat work until setLines
		// or setAxisLines supplies a list.
		if(linesMerged || axisLines.isEmpty()) {
			return;
		}
		// Walking backwards keeps the indices of lines not yet visited valid after a removal.
		for (int i = gridLines.size() - 1; i >= 0; i--) {
			Line g = gridLines.get(i);
			for (int j = 0, axisLineSize = axisLines.size(); j < axisLineSize; j++) {
				Line a = axisLines.get(j);
				if (g.equals(a)) {
					gridLines.remove(i);
				}
			}
		}
		linesMerged = true;
	}
	
	public void setAxisLines(List<AxisLine> axisLines) {
		this.axisLines = axisLines;
		linesMerged = false;
	}

	public void setChartCenter(Vector3d chartCenter) {
		this.chartCenter = chartCenter;
	}

	/**
	 * The given list is kept as passed, and merging removes lines from it.
	 */
	public void setLines(List<Line> lines) {
		gridLines = lines;
		linesMerged = false;
	}
	
}
