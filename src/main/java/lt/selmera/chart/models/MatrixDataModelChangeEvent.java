package lt.selmera.chart.models;

/**
 * Describes a change over the rows firstRow to lastRow, optionally limited to one column.
 */
public class MatrixDataModelChangeEvent extends DataModelChangeEvent {

  protected int firstRow, lastRow, column;

  /**
   * Matrix data model event used to indicate matrix changes.
   * 
   * @param dataModel Matrix data model
   * @param event Data model event
   * @param firstRow First row
   * @param lastRow Last row
   */
  public MatrixDataModelChangeEvent(final DataModel dataModel, final DataModelEvent event,
      final int firstRow, final int lastRow) {
    // The cast selects the old-values overload, so the column becomes -1.
    this(dataModel, event, firstRow, lastRow, (Object[]) null);
  }

  /**
   * Matrix data model event used to indicate matrix changes.
   * 
   * @param dataModel Matrix data model
   * @param event Data model event
   * @param firstRow First row
   * @param lastRow Last row
   * @param column Column
   */
  public MatrixDataModelChangeEvent(final DataModel dataModel, DataModelEvent event,
      final int firstRow, final int lastRow, final int column) {
    // No old values are passed along with this event.
    this(dataModel, event, firstRow, lastRow, column, null);
  }

  /**
   * Matrix data model event used to indicate matrix changes.
   * 
   * @param dataModel Matrix data model
   * @param event Data model event
   * @param firstRow First row
   * @param lastRow Last row
   * @param column Column
   * @param olddValues Old matrix values
   */
  public MatrixDataModelChangeEvent(final DataModel dataModel, DataModelEvent event,
      final int firstRow, final int lastRow, final int column, final Object[] olddValues) {
    super(dataModel, event);
    this.firstRow = firstRow;
    this.lastRow = lastRow;
    this.column = column;
    this.olddValues = olddValues;
  }

  /**
   * Matrix data model event used to indicate matrix changes.
   * 
   * @param dataModel Matrix data model
   * @param event Data model event
   * @param firstRow First row
   * @param lastRow Last row
   * @param olddValues Old matrix values
   */
  public MatrixDataModelChangeEvent(final DataModel dataModel, DataModelEvent event,
      final int firstRow, final int lastRow, final Object[] olddValues) {
    super(dataModel, event);
    this.firstRow = firstRow;
    this.lastRow = lastRow;
    // -1 marks an event that is not tied to a single column, and getColumn returns it as is.
    this.column = -1;
    this.olddValues = olddValues;
  }

  /**
   * Get matrix column.
   * 
   * @return Column index
   */
  public int getColumn() {
    return column;
  }

  /**
   * Get first changed matrix row.
   * 
   * @return Row index
   */
  public int getFirstRow() {
    return firstRow;
  }

  /**
   * Get last changed matrix row.
   * 
   * @return Row index
   */
  public int getLastRow() {
    return lastRow;
  }
}
