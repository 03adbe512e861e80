package lt.selmera.data.binding;

import lt.selmera.chart.models.DataColumnType;

/**
 * Defines mapping of a data object field to a data source column.
 */
public class DataMap
{
  /**
   * Null means the value is taken untyped: getObject for JDBC, the raw string for text files.
   */
  private ColumnType dataType;
  /**
   * Null asks for the first DataColumnType. If that one is already taken, the first free one is
   * used instead.
   */
  private DataColumnType modelColumn;
  /**
   * A column name for JDBC, a header label or position for text files, or a property name for
   * ObjectDataSource getters.
   */
  private String sourceColumn;

  /**
   * Initializes new instance of this class.
   */
  public DataMap()
  {
  }

  /**
   * Retrieves data source column data type.
   *
   * @return Data source column data type.
   */
  public ColumnType getDataType()
  {
    return dataType;
  }

  /**
   * Retrieves data column identifier of a data model.
   *
   * @return Data column identifier of a data model.
   */
  public DataColumnType getModelColumn()
  {
    return modelColumn;
  }

  /**
   * Retrieves name of a source column.
   *
   * @return Name of a source column.
   */
  public String getSourceColumn()
  {
    return sourceColumn;
  }

  /**
   * Sets data source column data type.
   *
   * @param dataType Data source column data type.
   */
  public void setDataType(ColumnType dataType)
  {
    this.dataType = dataType;
  }

  /**
   * Sets data column identifier of a data model.
   *
   * @param modelColumn Data column identifier of a data model.
   */
  public void setModelColumn(DataColumnType modelColumn)
  {
    this.modelColumn = modelColumn;
  }

  /**
   * Sets name of a source column.
   *
   * @param sourceColumn Name of a source column.
   */
  public void setSourceColumn(String sourceColumn)
  {
    this.sourceColumn = sourceColumn;
  }
}
