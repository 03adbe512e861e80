package lt.selmera.data.binding;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

/**
 * Defines JDBC database file data source.
 */
public class JdbcDataSource extends DataSource implements Filterable
{
  private Integer dataLimit;
  private String filterCondition;
  private String order;
  private int startRecordIdx;
  private Connection connection;

  /**
   * Initializes new instance of this class.
   *
   * @param dbURL Connection URL to JDBC datatabase.
   * @throws SQLException Thrown when a database access error occurs.
   */
  public JdbcDataSource(String dbURL) throws SQLException
  {
    startRecordIdx = 0;
    this.connection = DriverManager.getConnection(dbURL);
  }

  /**
   * Initializes new instance of this class.
   *
   * @param dbURL           Connection URL to JDBC datatabase.
   * @param JDBCDriverClass Class name of JDBC driver.
   * @throws SQLException           Thrown when a database access error occurs.
   * @throws ClassNotFoundException Thrown when driver class is not found.
   */
  public JdbcDataSource(String dbURL, String JDBCDriverClass)
      throws SQLException, ClassNotFoundException
  {
    startRecordIdx = 0;

    try
    {
      Class.forName(JDBCDriverClass).newInstance();
    }
    catch (ClassNotFoundException classExc)
    {
      throw classExc;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    this.connection = DriverManager.getConnection(dbURL);
  }

  /**
   * Initializes new instance of this class.
   *
   * @param dbConnection Connection to "SQL" database.
   */
  public JdbcDataSource(Connection dbConnection)
  {
    startRecordIdx = 0;
    this.connection = dbConnection;
  }

  private Object getResult(ResultSet resSet, String column, ColumnType type)
      throws SQLException
  {
    Object result;

    if (type != null)
    {
      switch (type)
      {
        case BOOLEAN:
          result = Boolean.valueOf(resSet.getBoolean(column));
          break;
        case INTEGER:
          result = Integer.valueOf(resSet.getInt(column));
          break;
        case DOUBLE:
          result = Double.valueOf(resSet.getDouble(column));
          break;
        case STRING:
          result = resSet.getString(column);
          break;
        case DATETIME:
          Timestamp timestamp = resSet.getTimestamp(column);
          result = (timestamp == null) ? null : new Date(timestamp.getTime());
          break;
        default:
          result = resSet.getObject(column);
      }
    }
    else
    {
      result = resSet.getObject(column);
    }

    return resSet.wasNull() ? null : result;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#getFilterCondition()
   */
  public String getFilterCondition()
  {
    return filterCondition;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#getLimit()
   */
  public Integer getLimit()
  {
    return dataLimit;
  }

  /**
   * Retrieves string of comma separated list of columns to be sorted against.
   * Sorting can be reverted by adding "DESC" postfix at end of column string
   * (i.e.: "Col1 DESC, Col2, Col3").
   *
   * @return String of comma separated list of columns to be sorted against.
   */
  public String getOrder()
  {
    return order;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#getStartRecord()
   */
  public int getStartRecord()
  {
    return startRecordIdx;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#setFilterCondition(java.lang.String)
   */
  public void setFilterCondition(String filterCondition)
  {
    this.filterCondition = filterCondition;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#setLimit(java.lang.Integer)
   */
  public void setLimit(Integer limit)
  {
    if (limit != null && limit.intValue() < 0)
    {
      throw new IllegalArgumentException("Limit argument cannot be negative.");
    }

    this.dataLimit = limit;
  }

  /**
   * Sets string of comma separated list of columns to be sorted against.
   * Sorting can be reverted by adding "DESC" postfix at end of column string
   * (i.e.: "Col1 DESC, Col2, Col3").
   *
   * @param order String of comma separated list of columns to be sorted
   *              against.
   */
  public void setOrder(String order)
  {
    this.order = order;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#setStartRecord(int)
   */
  public void setStartRecord(int startRecord)
  {
    if (startRecord < 0)
    {
      throw new IllegalArgumentException("Start record argument value cannot be negative.");
    }

    this.startRecordIdx = startRecord;
  }

  /**
   * Updates specified data model with data from a specified source.
   *
   * @param binding Data binding mapping.
   * @param model   Data model object to update.
   */
  public void updateDataModel(DataBinding binding, DataModel model)
  {
    String table = binding.getTable();
    List<DataMap> mappings = binding.getMappings();
    ChartDataModel localModel = null;

    if (model != null)
    {
      if (model instanceof ChartDataModel)
      {
        ((ChartDataModel) model).removeAll();
        localModel = (ChartDataModel) model;
      }
      else if (model instanceof StackedDataModel)
      {
        DataModel dataModel = ((StackedDataModel) model).getModel();

        while (dataModel != null && dataModel instanceof StackedDataModel)
        {
          dataModel = ((StackedDataModel) dataModel).getModel();
        }

        if (dataModel != null && dataModel instanceof ChartDataModel)
        {
          ((ChartDataModel) dataModel).removeAll();
          localModel = (ChartDataModel) dataModel;
        }
      }
    }

    if (localModel != null)
    {
      // Generating SQL select query
      StringBuffer sqlQuery = new StringBuffer();
      sqlQuery.append("SELECT ");

      if (mappings.isEmpty())
      {
        sqlQuery.append("* ");
      }
      else
      {
        for (int i = 0; i < mappings.size(); i++)
        {
          DataMap mapInfo = mappings.get(i);
          sqlQuery.append(mapInfo.getSourceColumn());

          if (i < mappings.size() - 1)
          {
            sqlQuery.append(", ");
          }
        }
      }

      sqlQuery.append(" FROM ");
      sqlQuery.append(table);

      if (filterCondition != null)
      {
        sqlQuery.append(" WHERE ");
        sqlQuery.append(filterCondition);
      }

      if (getOrder() != null)
      {
        sqlQuery.append(" ORDER BY ");
        sqlQuery.append(getOrder());
      }

      if (dataLimit != null)
      {
        sqlQuery.append(" LIMIT ");
        sqlQuery.append(startRecordIdx);
        sqlQuery.append(',');
        sqlQuery.append(dataLimit);
      }

      DataColumnType[] columnTypes = generateColumnTypesFromMappings(mappings);

      Statement statement = null;
      try
      {
        // Executing query
        String commandText = sqlQuery.toString();
        statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(
            commandText);
        Object[] entryBuf;

        // Without mappings all columns are selected - mapping them in their order.
        if (mappings.isEmpty())
        {
          ResultSetMetaData metaData = resultSet.getMetaData();
          DataBinding allColumns = new DataBinding();
          for (int i = 1; i <= metaData.getColumnCount(); i++)
          {
            allColumns.addMapping(metaData.getColumnLabel(i));
          }
          mappings = allColumns.getMappings();
          columnTypes = generateColumnTypesFromMappings(mappings);
        }

        // Iterating thru query result rows
        int entryIdx = 0;
        while (resultSet.next())
        {
          // Without SQL LIMIT - skipping adding to data model object until required start record index is reached.
          if (dataLimit == null && entryIdx < startRecordIdx)
          {
            entryIdx++;
            continue;
          }

          // Added data record to ChartDataModel object
          entryBuf = new Object[mappings.size()];
          for (int i = 0; i < mappings.size(); i++)
          {
            entryBuf[i] = getResult(resultSet,
                mappings.get(i).getSourceColumn(), mappings.get(i)
                .getDataType());
          }

          localModel.add(columnTypes, entryBuf);
        }

        resultSet.close();
      }
      catch (SQLException sqlExc)
      {
        sqlExc.printStackTrace();
      }
      finally
      {
        if (statement != null)
        {
          try
          {
            statement.close();
          }
          catch (SQLException closeExc)
          {
            closeExc.printStackTrace();
          }
        }
      }
    }
  }
}
