package lt.selmera.chart.models;

/**
 * Interface for matrix data model.
 */
public interface MatrixDataModel extends DataModel {

  /**
   * Get number of points in given dimension.
   * 
   * @param dimension Matrix dimension
   * @return Number of points in dimension
   */
  public int getPointCount(MatrixDimensions dimension);

  /**
   * Get a value from data model.
   * 
   * @param column Column/value index
   * @param row Row index
   * @param col Column index
   * @return Value
   */
  public Object getValueAt(DataColumnType column, int row, int col);

  /**
   * Set a value in data model.
   * 
   * @param column Column/value index
   * @param row Row index
   * @param col Column (series) index
   * @param value Value
   */
  public void setValueAt(DataColumnType column, int row, int col, Object value);
}
