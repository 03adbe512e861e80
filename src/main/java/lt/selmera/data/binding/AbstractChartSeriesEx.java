package lt.selmera.data.binding;

import lt.selmera.chart.AbstractChartSeries;

/**
 * Abstract class for chart series objects.
 */
@Deprecated
public abstract class AbstractChartSeriesEx extends AbstractChartSeries
{
  private static final long serialVersionUID = -1226395674614120535L;

  private DataBinding dataBinding;
  private Long dataRefreshInterval;
  private DataSource dataSource;
  private DataSourceCheckThread dataSourceThread;

  private void startDataSourceChecking()
  {
    if (dataSource != null && dataBinding != null && dataRefreshInterval != null)
    {
      if (dataSourceThread != null && dataSourceThread.isAlive())
      {
        dataSourceThread.stopListening();
        dataSourceThread = null;
      }

      dataSourceThread = new DataSourceCheckThread();
      dataSourceThread.setDaemon(true);
      dataSourceThread.start();
    }
    else
    {
      if (dataSourceThread != null && dataSourceThread.isAlive())
      {
        dataSourceThread.stopListening();
        dataSourceThread = null;
      }
    }
  }

  /**
   * Retrieves series binding map object.
   *
   * @return Series binding map object.
   */
  public DataBinding getDataBinding()
  {
    return dataBinding;
  }

  /**
   * Retrieves interval of data refresh in milliseconds.
   *
   * @return Interval of data refresh in milliseconds.
   */
  public long getDataRefreshInterval()
  {
    return dataRefreshInterval.longValue();
  }

  /**
   * Retrieves series data source object.
   *
   * @return Series data source object.
   */
  public DataSource getDataSource()
  {
    return dataSource;
  }

  /**
   * Sets series binding map.
   *
   * @param dataBinding Series binding map.
   */
  public void setDataBinding(DataBinding dataBinding)
  {
    this.dataBinding = dataBinding;
    startDataSourceChecking();
  }

  /**
   * Sets required values for binded data retrieval periodical interval in
   * milliseconds.
   *
   * @param dataRefreshInterval Periodical interval in milliseconds.
   */
  public void setDataRefreshInterval(long dataRefreshInterval)
  {
    this.dataRefreshInterval = Long.valueOf(dataRefreshInterval);
    startDataSourceChecking();
  }

  /**
   * Sets new data source for series and update binded data.
   *
   * @param dataSource Binded data source.
   */
  public void setDataSource(DataSource dataSource)
  {
    this.dataSource = dataSource;
    startDataSourceChecking();
  }

  class DataSourceCheckThread extends Thread
  {
    protected boolean stopListening = false;

    public synchronized void run()
    {
      while (!stopListening)
      {
        try
        {
          try
          {
            getDataSource().updateDataModel(
                AbstractChartSeriesEx.this.getDataBinding(),
                AbstractChartSeriesEx.this.getDataModel());
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          wait(dataRefreshInterval.longValue());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    public void stopListening()
    {
      stopListening = true;
    }
  }
}
