/*
 * Model view addressed by column type and point index, with one value per column for each point.
 */
package lt.selmera.chart.models;

public interface ArrayDataModel extends DataModel {

	public void addColumn(DataColumnType type, DataModelColumn column);

	public int getPointCount();

	public Object getValueAt(DataColumnType type, int index);

	public void setValueAt(DataColumnType type, int pointIndex, Object value);

}
