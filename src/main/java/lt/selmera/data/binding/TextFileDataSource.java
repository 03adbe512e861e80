package lt.selmera.data.binding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

/**
 * Defines CSV data source for filtering parameters.
 */
public class TextFileDataSource extends DataSource implements Filterable
{
  /**
   * File and path are always set together. Setting a URL clears both, and reading always goes
   * through dataFileURL.
   */
  private File dataFile;
  private String dataFilePath;
  private URL dataFileURL;
  private Integer dataLimit;
  private String delimeters;
  private boolean firstRowAsLabels;
  private int startRecordIdx;
  /**
   * Defaults to day-month-year separated by dashes. Used only for DATETIME mappings.
   */
  private DateFormat dateFormatter;

  /**
   * Initializes new instance of this class.
   *
   * @param dataFile   Data file to load from.
   * @param delimeters String of delimeter characters separating data columns.
   * @throws FileNotFoundException Thrown when file does not exists and therefore cannot be read.
   * @throws MalformedURLException Thrown when file URL cannot be obtained.
   */
  public TextFileDataSource(File dataFile, String delimeters)
      throws FileNotFoundException, MalformedURLException
  {
    firstRowAsLabels = true;
    startRecordIdx = 0;
    dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    // Delimiters are validated first, so a bad delimiter string throws before the file is checked.
    this.setDelimeters(delimeters);
    this.setDataFile(dataFile);
  }

  /**
   * Initializes new instance of this class.
   *
   * @param dataFilePath Path to file to load from.
   * @param delimeters   String of delimeter characters separating data columns.
   * @throws FileNotFoundException Thrown when file does not exists and therefore cannot be read.
   * @throws MalformedURLException Thrown when file URL cannot be obtained.
   */
  public TextFileDataSource(String dataFilePath, String delimeters)
      throws FileNotFoundException, MalformedURLException
  {
    firstRowAsLabels = true;
    startRecordIdx = 0;
    dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    this.setDelimeters(delimeters);
    this.setDataFilePath(dataFilePath);
  }

  /**
   * Initializes new instance of this class.
   *
   * @param dataURL    URL to file to load from.
   * @param delimeters String of delimeter characters separating data columns.
   */
  public TextFileDataSource(URL dataURL, String delimeters)
  {
    firstRowAsLabels = true;
    startRecordIdx = 0;
    dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    this.setDelimeters(delimeters);
    this.setDataFileURL(dataURL);
  }

  private void convertToURL()
      throws FileNotFoundException, MalformedURLException
  {
    // Existence is checked only when a file or path is set; a URL is not checked until it is read.
    if (!dataFile.exists())
    {
      throw new FileNotFoundException("File: " + dataFile.getPath()
          + " not found");
    }
    else
    {
      this.dataFileURL = dataFile.toURI().toURL();
    }
  }

  private String getDelimeterPattern()
  {
    StringBuilder pattern = new StringBuilder("[");

    for (char c : delimeters.toCharArray())
    {
      pattern.append(String.format("\\u%04x", (int) c));
    }

    return pattern.append("]").toString();
  }

  /**
   * Returns the typed value of field columnNum. BOOLEAN yields true only for "true", in any case.
   * Bad INTEGER or DOUBLE text throws NumberFormatException, and an index of -1 or past the row's
   * end throws ArrayIndexOutOfBoundsException. Neither is caught in updateDataModel.
   */
  private Object getResult(ColumnType dataType, String[] data, int columnNum)
  {
    Object result;

    if (dataType != null)
    {
      switch (dataType)
      {
        case BOOLEAN:
          result = Boolean.valueOf(data[columnNum]);
          break;
        case INTEGER:
          result = new Integer(data[columnNum]);
          break;
        case DOUBLE:
          result = new Double(data[columnNum]);
          break;
        case STRING:
          result = data[columnNum];
          break;
        case DATETIME:
          try
          {
            result = dateFormatter.parse(data[columnNum]);
          }
          catch (ParseException e)
          {
            e.printStackTrace();
            // An unparseable date keeps the raw string so the row is still added, which mixes
            // types in that column.
            result = data[columnNum];
          }
          break;
        default:
          result = data[columnNum];
      }
    }
    else
    {
      result = data[columnNum];
    }

    return result;
  }

  /**
   * Retrieves reference to loading data file object.
   *
   * @return Reference to loading data file object.
   */
  public File getDataFile()
  {
    return dataFile;
  }

  /**
   * Retrieves loading data file path.
   *
   * @return Loading data file path.
   */
  public String getDataFilePath()
  {
    return dataFilePath;
  }

  /**
   * Retrieves URL of loading data file path.
   *
   * @return URL of loading data file path.
   */
  public URL getDataFileURL()
  {
    return dataFileURL;
  }

  /**
   * Retrieves date format to use for parsing dates.
   *
   * @return Date format to use for parsing dates.
   */
  public DateFormat getDateFormat()
  {
    return dateFormatter;
  }

  /**
   * Retrieves string of delimeter characters separating data columns.
   *
   * @return String of delimeter characters separating data columns.
   */
  public String getDelimeters()
  {
    return delimeters;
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
   * Retrieves the value indicating whether first row of data source should be
   * used as column names during value binding process.
   *
   * @return Value indicating whether first row of data source should be used as
   *         column names during value binding process.
   */
  public boolean isFirstRowAsLabels()
  {
    return firstRowAsLabels;
  }

  /**
   * Sets reference to loading data file object and extracts data file path and
   * it's URL from the given object.
   *
   * @param dataFile Reference to loading data file object.
   * @throws FileNotFoundException Thrown when file does not exists and therefore cannot be read.
   * @throws MalformedURLException Thrown when file URL cannot be obtained.
   */
  public void setDataFile(File dataFile)
      throws FileNotFoundException, MalformedURLException
  {
    if (dataFile == null)
    {
      throw new IllegalArgumentException("Data file argument cannot be null.");
    }
    else
    {
      this.dataFile = dataFile;
      this.dataFilePath = dataFile.getPath();
      convertToURL();
    }
  }

  /**
   * Sets loading data file path and extracts loading data file object and
   * URL from the given value.
   *
   * @param dataFilePath Loading data file path.
   * @throws FileNotFoundException Thrown when file does not exists and therefore cannot be read.
   * @throws MalformedURLException Thrown when file URL cannot be obtained.
   */
  public void setDataFilePath(String dataFilePath)
      throws FileNotFoundException, MalformedURLException
  {
    if (dataFilePath == null || dataFilePath.length() == 0)
    {
      throw new IllegalArgumentException(
          "Data file path argument cannot be null or zero length..");
    }
    else
    {
      this.dataFilePath = dataFilePath;
      this.dataFile = new File(dataFilePath);
      convertToURL();
    }
  }

  /**
   * Sets URL of loading data file path.
   *
   * @param dataFileURL URL of loading data file path.
   */
  public void setDataFileURL(URL dataFileURL)
  {
    if (dataFileURL == null)
    {
      throw new IllegalArgumentException("Data file URL argument cannot be null.");
    }
    else
    {
      this.dataFileURL = dataFileURL;
      // Clears file and path so they no longer describe a different source than the URL.
      this.dataFile = null;
      this.dataFilePath = null;
    }
  }

  /**
   * Sets date format to use for parsing dates.
   *
   * @param dateFormat Date format to use for parsing dates.
   */
  public void setDateFormat(DateFormat dateFormat)
  {
    // A null format makes any DATETIME mapping throw when a row is read.
    this.dateFormatter = dateFormat;
  }

  /**
   * Sets string of delimeter characters separating data columns.
   *
   * @param delimeters String of delimeter characters separating data columns.
   */
  public void setDelimeters(String delimeters)
  {
    if (delimeters == null || delimeters.length() == 0)
    {
      throw new IllegalArgumentException(
          "Delimeters argument cannot be null or zero length.");
    }
    else
    {
      this.delimeters = delimeters;
    }
  }

  /* (non-Javadoc)
   * @see lt.selmera.data.binding.Filterable#setFilterCondition(java.lang.String)
   */
  public void setFilterCondition(String filterCondition)
  {
  }

  /**
   * Sets value indicating whether first row of data source should be used as
   * column names during value binding process.
   *
   * @param firstRowAsLabels Value indicating whether first row of data source
   *                         should be used as column names during value
   *                         binding process.
   */
  public void setFirstRowAsLabels(boolean firstRowAsLabels)
  {
    this.firstRowAsLabels = firstRowAsLabels;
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
    List<DataMap> mappings = binding.getMappings();
    int i;
    int entryIdx = 0;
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
      DataColumnType[] columnTypes = generateColumnTypesFromMappings(mappings);

      try
      {
        // InputStreamReader without a charset decodes with the platform default.
        InputStreamReader in = new InputStreamReader(dataFileURL.openStream());
        BufferedReader br = new BufferedReader(in);
        List<String> labels;
        String bufStr;
        String[] dataBits;
        Object[] entryBuf;
        int dataBit;

        // The header line is consumed here and not counted, so the start record counts data rows
        // only. An empty file leaves the labels empty.
        if (firstRowAsLabels)
        {
          // Loading labels to use for column reference
          labels = new ArrayList<String>();
          bufStr = br.readLine();

          if (bufStr != null)
          {
            // Labels are split with the same pattern and matched exactly: case-sensitive and
            // untrimmed.
            dataBits = bufStr.split(getDelimeterPattern());
            labels.addAll(Arrays.asList(dataBits));
          }
        }
        else
        {
          labels = null;
        }

        // Iterating through file lines and extracting data
        bufStr = br.readLine();

        while (bufStr != null)
        {
          // Skipped lines are still read. Example: start 5 and limit 3 add data rows 5, 6 and 7.
          if (entryIdx < startRecordIdx)
          {
            bufStr = br.readLine();
            entryIdx++;
            continue;
          }

          // Stops reading once limit rows are added; a limit of zero adds nothing.
          if (dataLimit != null
              && (entryIdx - startRecordIdx) >= dataLimit.intValue())
          {
            break;
          }

          // String.split drops trailing empty fields, so a line ending in delimiters gives a
          // shorter array.
          dataBits = bufStr.split(getDelimeterPattern());
          entryBuf = new Object[mappings.size()];

          if (labels != null)
          {
            // Getting columns data by using labels
            for (i = 0; i < mappings.size(); i++)
            {
              DataMap map = mappings.get(i);
              // A missing label gives -1, and getResult then throws
              // ArrayIndexOutOfBoundsException.
              dataBit = labels.indexOf(map.getSourceColumn());
              entryBuf[i] = getResult(map.getDataType(), dataBits, dataBit);
            }
          }
          else
          {
            // Getting columns data from their sequental relation
            for (i = 0; i < mappings.size(); i++)
            {
              // Positional mode: mapping i reads field i, and the source column name is ignored.
              entryBuf[i] = getResult(mappings.get(i).getDataType(), dataBits,
                  i);
            }
          }

          localModel.add(columnTypes, entryBuf);
          bufStr = br.readLine();
          entryIdx++;
        }

        br.close();
      }
      catch (IOException ioExc)
      {
        // I/O errors are printed. The model was cleared first and keeps only the rows added before
        // the error.
        ioExc.printStackTrace();
      }
    }
  }
}
