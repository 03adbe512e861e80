/*
 * Builds the grid of 3D points for a surface. Each matrix cell is mapped through the x, y and z
 * axis mappers. A cell whose value is NaN or infinite becomes a null entry instead of a point.
 * Only cells that get a point widen the key, value and extent min-max ranges.
 */
package lt.selmera.chart.chart3D.series;

import java.util.Map;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.Point3D;

/**
 * Strategy Class for displaying 3D surface series. Cells without a valid value are left empty.
 */
public class Surface3DWithHolesStrategy<ChartProjector extends Projector> extends AbstractSurface3DStrategy
{

	private static final long serialVersionUID = 8978817700269630401L;

	/** {@inheritDoc} */
	@Override
	protected void asemblePoints()
	{
		calculateMinMax(data, yMapper);
		Map<DataColumnType, MinMaxValues> minMaxMap = minMaxValues;

		MinMaxValues k = minMaxMap.get(DataColumnType.KEY);
		MinMaxValues v = minMaxMap.get(DataColumnType.VALUE);
		MinMaxValues e = minMaxMap.get(DataColumnType.EXTENT);

		// Each step is the data-space span of the mapper's unit range split into rows - 1 parts,
		// so row 0 and the last row fall on the two ends of that span.
		double dx = ((Double)xMapper.mapBack(1.0) - (Double)xMapper.mapBack(0.0)) / (rows - 1);
		double dy = ((Double)zMapper.mapBack(1.0) - (Double)zMapper.mapBack(0.0)) / (columns - 1);

		// Subtracting the mapped minimum of the projection range shifts the coordinates so that
		// this minimum lands at zero.
		double xOffs = xMapper.map(xMapper.getProjectionRange().getMinimum());
		double yOffs = zMapper.map(zMapper.getProjectionRange().getMinimum());

		int dSize = points.length;

		for (int x = 0; x < dSize; x++)
		{
			double xx = xMapper.map(x * dx)
					- xOffs;
			int dSize2 = points[x].length;
			for (int y = 0; y < dSize2; y++)
			{
				double yy = getMatrixData(x, y);

				if ((!Double.isNaN(yy)) && (!Double.isInfinite(yy)))
				{
					double zz = zMapper.map(y * dy)
							- yOffs;
					points[x][y] = new Point3D(xx, yMapper.map(yy), zz);

					k.setMinMax(points[x][y].x);
					v.setMinMax(points[x][y].y);
					e.setMinMax(points[x][y].z);
				} else
				{
					// A null entry marks the cell as missing, and the cell adds nothing to the
					// min-max ranges.
					points[x][y] = null;
				}
			}
		}
	}
}
