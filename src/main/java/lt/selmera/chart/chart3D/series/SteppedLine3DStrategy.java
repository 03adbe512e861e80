/*
 * Builds the top and bottom polygons of a 3D line series as a staircase. Before each later point
 * in a subseries it inserts a corner at the new x with the previous y, so the line runs flat and
 * then jumps. Points are read in model order or reversed, depending on isDataInverted. Null rows
 * split or skip points according to paintAndHideOutOfRange and showNullValues, and the returned
 * count is the number of subseries filled.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;

public class SteppedLine3DStrategy extends Line3DStrategy {

	private static final long serialVersionUID = 3331639800398043745L;

	{
		// This instance initializer marks every stepped line as connected.
		isConnected = true;
	}

	protected int buildSeriesPolygons(Polygon3D[] polygon, double[] firstX, double[] lastX, Polygon3D[] bottomPolygon, boolean paintAndHideOutOfRange) {
		
		// These hold the top and bottom y of the previously added point and are used for the flat
		// leg of the next step.
		double last0Y = 0;
		double lastP0Y = 0;
		
		int lastModelIndex = model.getPointCount();
		boolean isInverted = isDataInverted();
		
		int activeSeries = 0;
		polygon[0] = new Polygon3D();
		bottomPolygon[0] = new Polygon3D();

		
		firstX[0] = 0;
		lastX[0] = 0;	
		
		boolean isFirstPoint = true;
		int pointcount = model.getPointCount();
		
		for(int i = 0; i < pointcount; i++) {
			int modelIndex;
			if(isInverted) {
				modelIndex = lastModelIndex - i - 1;
			} else {
				modelIndex = i;
			}

			Object xr = getX(modelIndex);
			Object yr = getY(modelIndex);
			Object zr = getZ(modelIndex);
			
			// In substitute mode a row with a null column is skipped when its value is null.
			// Otherwise each null column is replaced from pseudoModel, and the point is kept only
			// if all three coordinates end up non-null.
			if(paintAndHideOutOfRange  && (pseudoModel.containsNulls(DataColumnType.KEY, modelIndex) ||  pseudoModel.containsNulls(DataColumnType.VALUE, modelIndex) ||  pseudoModel.containsNulls(DataColumnType.EXTENT, modelIndex))) {
				if(pseudoModel.isValueNull(modelIndex)) {
					continue;
				} else {
					if(pseudoModel.containsNulls(DataColumnType.KEY, modelIndex)) xr = pseudoModel.getValueAt(DataColumnType.KEY, modelIndex);
					if(pseudoModel.containsNulls(DataColumnType.VALUE, modelIndex)) yr = pseudoModel.getValueAt(DataColumnType.VALUE, modelIndex);
					if(pseudoModel.containsNulls(DataColumnType.EXTENT, modelIndex)) zr = pseudoModel.getValueAt(DataColumnType.EXTENT, modelIndex);
					
					if(xr == null || yr == null) continue;
					if(zr == null) continue;
					
					if(isFirstPoint) {
						isFirstPoint = false;
					}
				}				
			} else if(paintAndHideOutOfRange  && xr != null && yr != null && zr != null) {
				int beforeIndex;
				if(isInverted) {
					beforeIndex = modelIndex + 1;
				} else {
					beforeIndex = modelIndex - 1;
				}

				int afterIndex;
				if(isInverted) {
					afterIndex = modelIndex - 1;
				} else {
					afterIndex = modelIndex + 1;
				}
				
				// A full row is added only when isFirstPoint is set and the next row has a null,
				// or isFirstPoint is clear and the previous row has one. Every other full row
				// opens a new polygon and is skipped.
				if(isFirstPoint && afterIndex >= 0 && afterIndex < lastModelIndex && 
						(pseudoModel.containsNulls(DataColumnType.KEY, afterIndex) ||
						pseudoModel.containsNulls(DataColumnType.VALUE, afterIndex) ||
						pseudoModel.containsNulls(DataColumnType.EXTENT, afterIndex)))
				{
					activeSeries = formNewPolygon(polygon, firstX, lastX, bottomPolygon, activeSeries);
				}  else if (!(!isFirstPoint && beforeIndex >= 0 && beforeIndex < lastModelIndex &&
						(pseudoModel.containsNulls(DataColumnType.KEY, beforeIndex) ||
						pseudoModel.containsNulls(DataColumnType.VALUE, beforeIndex) ||
						pseudoModel.containsNulls(DataColumnType.EXTENT, beforeIndex))))
				{
					// point without null neighbours only starts a new subseries
					activeSeries = formNewPolygon(polygon, firstX, lastX,  bottomPolygon, activeSeries);
					continue;
				}
				
				// isFirstPoint turns off after an added point and back on when the following row
				// has no null.
				if(isFirstPoint) {
					isFirstPoint = false;
				} else if(!(afterIndex >= 0 && afterIndex < lastModelIndex &&
						(pseudoModel.containsNulls(DataColumnType.KEY, afterIndex) ||
						pseudoModel.containsNulls(DataColumnType.VALUE, afterIndex) ||
						pseudoModel.containsNulls(DataColumnType.EXTENT, afterIndex))))
				{
					isFirstPoint = true;
				}
				
			} else if(!paintAndHideOutOfRange && (pseudoModel.containsNulls(DataColumnType.KEY, modelIndex) ||  pseudoModel.containsNulls(DataColumnType.VALUE, modelIndex) ||  pseudoModel.containsNulls(DataColumnType.EXTENT, modelIndex))) {
				
				// Without substitution, null rows are skipped, and with showNullValues they also
				// break the line into a new subseries.
				if(showNullValues) {
					activeSeries = formNewPolygon(polygon, firstX, lastX,  bottomPolygon, activeSeries);
				}
				continue;
			}

			double x = xMapper.map(xr);
			
			Point3D points = getPointPosition(modelIndex);
			
			double py = points.y;
			double pz = points.z;
			
			
			double y0 = getDataValueMappingHeight(yr, modelIndex);

			if(!polygon[activeSeries].isEmpty()) {

				// This corner point sits at the new x and the previous top y, and the bottom gets
				// the matching corner: the stacked previous bottom, or the mapped baseValue. For
				// (1,3) then (2,5), the top becomes (1,3), (2,3), (2,5).
				polygon[activeSeries].addPoint(x, last0Y, pz);
				if(isStacked()) {
					bottomPolygon[activeSeries].addPoint(x, lastP0Y, pz);
				} else {
					bottomPolygon[activeSeries].addPoint(x, yMapper.map(baseValue), pz);
				}
			} 

			
			polygon[activeSeries].addPoint(x, py, pz);
			if(isStacked()) {
				bottomPolygon[activeSeries].addPoint(x, py - y0, pz);
			} else {
				bottomPolygon[activeSeries].addPoint(x, yMapper.map(baseValue), pz);
			}
			

			// lastX is recorded on the final point, or when the following index has any non-null
			// coordinate.
			if (i == pointcount - 1 || getX(i + 1) != null || getY(i + 1) != null || getZ(i + 1) != null) {
				lastX[activeSeries] = x;
			}

			lastP0Y = py - y0;
			last0Y = py;
		}
		return activeSeries + 1;
	}

	public Point3D getLinePoint(double x, double y) {
		// getClosestIndex gives -1 when no point is found, which yields null.
		int index = getClosestIndex(x, y);
		return index == -1 ? null : getPointPosition(index);
	}
	
}
