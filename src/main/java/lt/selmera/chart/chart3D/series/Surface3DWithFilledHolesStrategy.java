package lt.selmera.chart.chart3D.series;

import java.util.Map;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.Point3D;

/**
 * @category Strategy Class for displaying 3D surface series.
 */
public class Surface3DWithFilledHolesStrategy<ChartProjector extends Projector> extends
		AbstractSurface3DStrategy {

	/**
	 * Every cell of the matrix is visited on each pass, and holes are filled in place. A value
	 * written early in a pass is already used as a neighbour by cells scanned later in the same
	 * pass, so the result depends on scan order.
	 */
	private static final long serialVersionUID = -7982828444482246736L;
	private double[] tempInterpolatedValues;

	/**
	 * @category Tries to fill holes in the matrix by interpolating the surrounding cells values (up to 8).
	 *           Passes are repeated while holes remain and at least one cell has a value.
	 * @return False if every checked cell is NaN, true otherwise.
	 */
	private boolean fillHoles()
	{
		boolean didFillHoles = true;
		boolean holeExists;
		// Set to false at the first non-NaN cell and never reset. An empty or all-NaN matrix
		// leaves it true, so the loop stops after one pass and the method returns false.
		boolean allHolesExist = true;
		int maxX, maxZ;
		// Each pass can only fill cells next to a cell that already has a value, so values spread
		// outward one ring per pass at most.
		do
		{
			maxX = points.length;
			holeExists = false;
			for (int w = 0; w < maxX; w++) {
				maxZ = points[w].length;
				for (int l = 0; l < maxZ; l++) {
					if (Double.isNaN(points[w][l].y)) {
						interpolatedValues(w, l);
					}
					if(Double.isNaN(points[w][l].y)){
						holeExists = true;
					}else{
						allHolesExist = false;
					}
				}
			}
		}
		while (holeExists && !allHolesExist);
		 if(allHolesExist){
			 didFillHoles = false;
		 }
		return didFillHoles;
	}

	/**
	 * @category Fills a hole cell with the average of the surrounding non-NaN cells. If all of them are NaN
	 *           the cell is left unchanged.
	 * @param x
	 *            -row index in the matrix
	 * @param y
	 *            -column index in the matrix
	 */
	private void interpolatedValues(int x, int y) {
		double finalValue;
		double sum = 0;
		int currentPos = 0;
		// One 8-slot buffer, one slot per neighbour, is created on first use and reused for every
		// hole.
		double[] tempInterpolatedValues = this.tempInterpolatedValues;
		if (tempInterpolatedValues == null) {
			tempInterpolatedValues = this.tempInterpolatedValues = new double[8];
		}

		// we check if the values are not Nan(the hole cell doesn't count)

		if (x - 1 >= 0 && !Double.isNaN(points[x - 1][y].y)) {
			tempInterpolatedValues[currentPos] = points[x - 1][y].y;
			currentPos = currentPos + 1;
		}
		if ((x - 1 >= 0 && y - 1 >= 0) && !Double.isNaN(points[x - 1][y - 1].y)) {
			tempInterpolatedValues[currentPos] = points[x - 1][y - 1].y;
			currentPos = currentPos + 1;
		}
		if (y - 1 >= 0 && !Double.isNaN(points[x][y - 1].y)) {
			tempInterpolatedValues[currentPos] = points[x][y - 1].y;
			currentPos = currentPos + 1;
		}
		if ((x + 1 < rows && y - 1 >= 0) && !Double.isNaN(points[x + 1][y - 1].y)) {
			tempInterpolatedValues[currentPos] = points[x + 1][y - 1].y;
			currentPos = currentPos + 1;
		}
		if (x + 1 < rows && !Double.isNaN(points[x + 1][y].y)) {
			tempInterpolatedValues[currentPos] = points[x + 1][y].y;
			currentPos = currentPos + 1;
		}
		if ((x + 1 < rows && y + 1 < columns) && !Double.isNaN(points[x + 1][y + 1].y)) {
			tempInterpolatedValues[currentPos] = points[x + 1][y + 1].y;
			currentPos = currentPos + 1;
		}
		if (y + 1 < columns && !Double.isNaN(points[x][y + 1].y)) {
			tempInterpolatedValues[currentPos] = points[x][y + 1].y;
			currentPos = currentPos + 1;
		}
		if ((x - 1 >= 0 && y + 1 < columns) && !Double.isNaN(points[x - 1][y + 1].y)) {
			tempInterpolatedValues[currentPos] = points[x - 1][y + 1].y;
			currentPos = currentPos + 1;
		}

		// if there existed at least one value different then Nan
		if (currentPos >= 1) {
            sum = 0;
			for (int i = 0; i < currentPos; i++) {
				sum += tempInterpolatedValues[i];
			}
			finalValue = sum / currentPos;
			points[x][y].y = finalValue;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void asemblePoints() {
		calculateMinMax(data, yMapper);
		Map<DataColumnType, MinMaxValues> minMaxMap = minMaxValues;

		MinMaxValues k = minMaxMap.get(DataColumnType.KEY);
		MinMaxValues v = minMaxMap.get(DataColumnType.VALUE);
		MinMaxValues e = minMaxMap.get(DataColumnType.EXTENT);

		// This is the data-space step between grid lines. Example: if mapBack gives 0 at 0.0 and
		// 10 at 1.0, with 6 rows, dx = 10 / 5 = 2.
		double dx = ((Double) xMapper.mapBack(1.0)
				- (Double) xMapper.mapBack(0.0))
				/ (rows - 1);

		double dy = ((Double) zMapper.mapBack(1.0)
				- (Double) zMapper.mapBack(0.0))
				/ (columns - 1);

		double xOffs = xMapper.map(xMapper.getProjectionRange().getMinimum());
		double yOffs = zMapper.map(zMapper.getProjectionRange().getMinimum());

		int dSize = points.length;
		for (int x = 0; x < dSize; x++) {
			double xx = xMapper.map(x * dx) - xOffs;
			int dSize2 = points[x].length;
			for (int y = 0; y < dSize2; y++) {
				double yy = getMatrixData(x, y);
				double zz = zMapper.map(y * dy) - yOffs;

				// NaN and infinite values become NaN heights rather than null, so fillHoles can
				// fill them. x and z are still set.
				if ((!Double.isNaN(yy)) && (!Double.isInfinite(yy))) {
					points[x][y] = new Point3D(xx, yMapper.map(yy), zz);
				} else {
					points[x][y] = new Point3D(xx, Double.NaN, zz);
				}

				// Every cell, hole or not, updates the ranges.
				k.setMinMax(points[x][y].x);
				v.setMinMax(points[x][y].y);
				e.setMinMax(points[x][y].z);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected boolean preDraw() {
		// Returns false only when no cell holds a value.
		return fillHoles();
	}

}
