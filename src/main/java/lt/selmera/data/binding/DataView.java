package lt.selmera.data.binding;

import lt.selmera.chart.models.DataModel;

/**
 * Defines subdata of a source for a filtered retrieval of data.
 */
@Deprecated
public class DataView extends DataSource implements Filterable
{
  /**
   * Null means no limit is passed on to the source.
   */
  private Integer dataLimit;
  private DataSource dataSrc;
  private String filterCondition;
  private int startRecordIdx;

  /**
   * Initializes new instance of this class.
   */
  public DataView()
  {
    startRecordIdx = 0;
  }

  /**
   * Retrieves reference to data source object used by filter parameters.
   *
   * @return Reference to data source object used by filter parameters.
   */
  public DataSource getDataSource()
  {
    return dataSrc;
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

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#getStartRecord()
   */
  public int getStartRecord()
  {
    return startRecordIdx;
  }

  /**
   * Sets data source for filtered retrieval of data.
   *
   * @param dataSrc Data source for filtered retrieval of data.
   */
  public void setDataSource(DataSource dataSrc)
  {
    this.dataSrc = dataSrc;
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
    // Null clears the limit, and zero is allowed.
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
    // Zero is the first record.
    if (startRecord < 0)
    {
      throw new IllegalArgumentException("Start record argument value cannot be negative.");
    }

    this.startRecordIdx = startRecord;
  }

  /**
   * Updates data model object with filtered data.
   *
   * @param dataBinding Data binding mapping.
   * @param dataModel   Data model object.
   */
  public void updateDataModel(DataBinding dataBinding, DataModel dataModel)
  {
    // Copies this view's filter, limit and start record onto the source, overwriting the source's
    // own settings, and then delegates. If the source is null or not Filterable, the model is left
    // untouched.
    if (dataSrc instanceof Filterable)
    {
      ((Filterable) dataSrc).setFilterCondition(filterCondition);
      ((Filterable) dataSrc).setLimit(dataLimit);
      ((Filterable) dataSrc).setStartRecord(startRecordIdx);

      dataSrc.updateDataModel(dataBinding, dataModel);
    }
  }
}
