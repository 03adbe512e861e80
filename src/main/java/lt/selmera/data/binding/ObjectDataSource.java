/*
 * Fills a chart data model from an in-memory list of objects, reading each mapped field through
 * its public no-argument getter. updateDataModel locates the target ChartDataModel, clears it, and
 * appends one row per list element inside the start/limit window. Filter conditions are not
 * supported: the getter always returns null and the setter discards its argument.
 */
package lt.selmera.data.binding;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

/**
 * Defines List data source for filtering parameters.
 */
public class ObjectDataSource extends DataSource implements Filterable
{
  /**
   * Null means no upper bound, so rows run from startRecordIdx to the end of the list.
   */
  private Integer dataLimit;
  private List<?> dataList;
  private int startRecordIdx;

  /**
   * Initializes new instance of this class.
   *
   * @param dataList Data list to load from.
   */
  public ObjectDataSource(List<?> dataList)
  {
    startRecordIdx = 0;

    if (dataList == null)
    {
      // The list must never be null; setDataList enforces the same rule.
      throw new IllegalArgumentException("Data list argument cannot be null.");
    }
    else
    {
      this.dataList = dataList;
    }
  }

  /**
   * Retrieves data list to load from.
   *
   * @return Data list to load from.
   */
  public List<?> getDataList()
  {
    return dataList;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#getFilterCondition()
   */
  public String getFilterCondition()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#getLimit()
   */
  public Integer getLimit()
  {
    return dataLimit;
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#getStartRecord()
   */
  public int getStartRecord()
  {
    return startRecordIdx;
  }

  /**
   * Sets source data list to load from.
   *
   * @param dataList Source data list to load from.
   */
  public void setDataList(List<?> dataList)
  {
    if (dataList == null)
    {
      throw new IllegalArgumentException("Data list argument cannot be null.");
    }
    else
    {
      this.dataList = dataList;
    }
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#setFilterCondition(java.lang.String)
   */
  public void setFilterCondition(String filterCondition)
  {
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
    if (dataList == null)
    {
      return;
    }

    List<DataMap> mappings = binding.getMappings();
    ChartDataModel localModel = null;

    if (model != null)
    {
      // The model is cleared before any rows are read. If the model is neither type handled here,
      // it is left untouched and nothing is added.
      if (model instanceof ChartDataModel)
      {
        ((ChartDataModel) model).removeAll();
        localModel = (ChartDataModel) model;
      }
      else if (model instanceof StackedDataModel)
      {
        DataModel dataModel = ((StackedDataModel) model).getModel();

        // Nested StackedDataModel wrappers are unwrapped until the innermost model is reached, and
        // that model is the one filled.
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
      int dataListLen = dataList.size();
      // Example: with 10 elements, start 3 and limit 5, last is min(10, 8) = 8, so elements 3 to 7
      // are added. If start is at or past the list size, no rows are added.
      int last = dataLimit != null ? (Math.min(dataListLen, startRecordIdx
          + dataLimit.intValue())) : (dataListLen);
      // Computed once, and the same column layout is shared by every row added.
      DataColumnType[] columnTypes = generateColumnTypesFromMappings(mappings);

      for (int i = startRecordIdx; i < last; i++)
      {
        Object entryBuf = dataList.get(i);
        Object[] rowData = new Object[mappings.size()];

        for (int mapIdx = 0; mapIdx < mappings.size(); mapIdx++)
        {
          DataMap dataMap = mappings.get(mapIdx);
          Class<?> classDef = entryBuf.getClass();
          // Capitalises the first letter, so a source column "price" looks up the method getPrice.
          String propName = dataMap.getSourceColumn().substring(0, 1)
              .toUpperCase()
              + dataMap.getSourceColumn().substring(1);

          try
          {
            Method getMethod = classDef
                .getMethod("get".concat(propName), new Class[]{});

            if (Modifier.isPublic(getMethod.getModifiers()))
            {
              rowData[mapIdx] = getMethod.invoke(entryBuf, new Object[]{});
            }
            else
            {
              throw new RuntimeException(new Exception());
            }
          }
          catch (Exception reflExc)
          {
            // Any failure, such as a missing getter, ends the whole update. Because the model was
            // already cleared, it keeps only the rows added before the failure.
            throw new RuntimeException(reflExc);
          }
        }

        // Values are stored in mapping order, matching the positions in columnTypes.
        localModel.add(columnTypes, rowData);
      }
    }
  }
}
