package lt.selmera.data.binding;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.models.DataColumnType;

/**
 * Defines chart series data binding mapping.
 */
public class DataBinding
{
  private String table;
  /**
   * The list order is the order of values in every row added to the data model, and in the JDBC
   * SELECT list. Duplicate columns are kept.
   */
  private ArrayList<DataMap> mappings;

  /**
   * Initializes new instance of this class.
   */
  public DataBinding()
  {
    mappings = new ArrayList<DataMap>();
  }

  /**
   * Initializes new instance of this class.
   *
   * @param table Name of a source table, file, object, etc.
   */
  public DataBinding(String table)
  {
    this();
    setTable(table);
  }

  /**
   * Adds new source column mapping to <b>DataBinding</b> instance without any
   * info about column.
   *
   * @param column Source column name.
   */
  public void addMapping(String column)
  {
    // Data type and model column stay null. Sources then read the raw value, and DataSource
    // assigns the first free model column.
    DataMap dataMap = new DataMap();
    dataMap.setSourceColumn(column);
    mappings.add(dataMap);
  }

  /**
   * Adds new source column mapping to <b>DataBinding</b> instance.
   *
   * @param column   Source column name.
   * @param dataType Source data type.
   */
  public void addMapping(String column, ColumnType dataType)
  {
    DataMap dataMap = new DataMap();
    dataMap.setSourceColumn(column);
    dataMap.setDataType(dataType);
    mappings.add(dataMap);
  }

  /**
   * Adds new source column mapping to <b>DataBinding</b> instance.
   *
   * @param column   Source column name.
   * @param dataType Source data type.
   * @param dataCol  Data column identifier of a data model.
   */
  public void addMapping(String column, ColumnType dataType,
      DataColumnType dataCol)
  {
    DataMap dataMap = new DataMap();
    dataMap.setSourceColumn(column);
    dataMap.setDataType(dataType);
    dataMap.setModelColumn(dataCol);
    mappings.add(dataMap);
  }

  /**
   * Retrieves field mappings list.
   *
   * @return Field mappings list.
   */
  public List<DataMap> getMappings()
  {
    // Returns the internal list, so changes made through it change this binding.
    return mappings;
  }

  /**
   * Returns name of a source table, file, object, etc.
   *
   * @return Name of a source table, file, object, etc.
   */
  public String getTable()
  {
    return table;
  }

  /**
   * Sets name of a source table, file, object, etc.
   *
   * @param table Name of a source table, file, object, etc.
   */
  public void setTable(String table)
  {
    this.table = table;
  }
}
