/*
 * Base class for adapters that fill a chart data model from a DataBinding. Subclasses implement
 * updateDataModel and can call generateColumnTypesFromMappings, which gives each mapping its own
 * model column wherever one is still free.
 */
package lt.selmera.data.binding;

import java.util.Arrays;
import java.util.List;

import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;

/**
 * Abstract class for data adapters.
 */
abstract public class DataSource
{
  /**
   * Returns the ordinal of the requested column type if it is still free. Otherwise it returns the
   * lowest free ordinal, or EXTRA's ordinal once every slot is taken.
   */
  private int findUnusedColumnType(DataColumnType columnType, boolean[] occupiedSet)
  {
    // A mapping without a model column is treated as asking for the first constant, ordinal 0.
    int columnIdx = columnType == null ? 0 : columnType.ordinal();

    if (occupiedSet[columnIdx])
    {
      int i = 0;
      int len = occupiedSet.length;

      while (i < len)
      {
        if (!occupiedSet[i])
        {
          return i;
        }

        i++;
      }

      return DataColumnType.EXTRA.ordinal();
    }

    return columnIdx;
  }

  /**
   * Worked example: three mappings asking for ordinals 2, 2 and null get 2, then 0 (the lowest
   * free slot), then 1, since 0 is taken by then.
   */
  protected DataColumnType[] generateColumnTypesFromMappings(List<DataMap> mappings)
  {
    boolean[] occupiedSet = new boolean[DataColumnType.values().length];
    Arrays.fill(occupiedSet, false);

    int mapCount = mappings.size();
    DataColumnType[] columnTypes = new DataColumnType[mapCount];

    for (int i = 0; i < mapCount; i++)
    {
      int columnIdx = findUnusedColumnType(mappings.get(i).getModelColumn(),
          occupiedSet);
      columnTypes[i] = DataColumnType.values()[columnIdx];
      // EXTRA can be handed out repeatedly once the set is full, so only the earlier slots are
      // unique.
      occupiedSet[columnIdx] = true;
    }

    return columnTypes;
  }

  /**
   * Updates specified data model with data from a specified source.
   *
   * @param dataMap   Data binding mapping.
   * @param dataModel Data model object to update.
   */
  public abstract void updateDataModel(DataBinding dataMap, DataModel dataModel);
}
