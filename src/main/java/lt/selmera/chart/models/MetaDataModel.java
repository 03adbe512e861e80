package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.LogicalParser;

/**
 * This class provides a more convenient data storage and access to miscellaneous data information.
 * <p>
 * Use this helper class to store non-value data, like a custom label and a custom hint to a value
 * point, for example: <div align="left"> <br/>
 * ...<br/>
 * ChartDataModel cdm=new CharDataModel();<br/>
 * MetaDataModel mdm=new MetaDataModel();<br/>
 * //do something with data model<br/>
 * //...<br/>
 * //..and with meta data model<br/>
 * mdm.setData(MetaDataType.LABEL,"My Label");<br/>
 * mdm.setData(MetaDataType.LABEL,0,"My Label index 0");<br/>
 * mdm.setData(MetaDataType.LABEL,1,"My Label index 1");<br/>
 * ...
 * </div>
 */
public class MetaDataModel implements Serializable {

  private static final long serialVersionUID = 1177962664102488608L;

  /**
   * Shared by every method that builds keys. getTempStringBuilder empties it before each use.
   */
  private StringBuilder tempStringBuilder;

  /**
   * Keys are the type name alone (the default), the name plus the index, or the name plus row,
   * '.', column. For example, LABEL, row 2, column 5 gives the name LABEL, the row text, '.', then
   * the column text. Hashtable rejects null values, so setData with a null value throws
   * NullPointerException.
   */
  Hashtable<String, Object> dataMap = new Hashtable<String, Object>();

  /**
   * Checked in insertion order. The first matching expression wins over anything in dataMap.
   */
  ArrayList<ExpressionStorage> expressionList = new ArrayList<ExpressionStorage>();

  /**
   * Used only when the model passed to getData matches that overload's array or matrix type.
   */
  protected Map<MetaDataType, DataModelColumn> virtualColumns =
      new EnumMap<MetaDataType, DataModelColumn>(MetaDataType.class);

  /**
   * Builds one Double per column for the parser and exposes "index" to the expression. Numbers are
   * converted, null stays null, and any other type becomes 0.
   */
  private boolean evaluateArrayData(int index, DataModel data, LogicalParser logicalParser) {
    final Double d[] = new Double[data.getValuesInPoint()];
    Object value;
    for (int i = 0, j = d.length; i < j; i++) {
      value = ((ArrayDataModel) data).getValueAt(DataColumnType.getByIndex(i), index);
      if (value instanceof Number) {
        if
(value instanceof Double)
{
          d[i] = (Double)
value;
        } else
{
          d[i] = ((Number) value).doubleValue();
        }
      } else if (value == null) {
        d[i] = null;
      } else {
        d[i] = 0d;
      }
    }
    logicalParser.setDataModel(data);
    logicalParser.setVariable("index", index);
    return logicalParser.eval(d);
  }

  private boolean evaluateMatrixData(int row, int column, DataModel data,
      LogicalParser logicalParser) {
    final Double d[] = new Double[data.getValuesInPoint()];
    Object value;
    for (int i = 0, j = d.length; i < j; i++) {
      value =
          ((MatrixDataModel) data).getValueAt(DataColumnType.getByIndex(i), row, column);
      // Unlike the array variant, non-numeric values stay null here.
      if (value instanceof Number) {
        if
(value instanceof Double)
{
          d[i] = (Double)
value;
        } else
{
          d[i] = ((Number) value).doubleValue();
        }
      }
    }
    logicalParser.setDataModel(data);
    logicalParser.setVariable("row", row);
    logicalParser.setVariable("column", column);
    return logicalParser.eval(d);
  }

  private StringBuilder getTempStringBuilder() {
    if (tempStringBuilder == null) {
      tempStringBuilder = new StringBuilder();
    } else {
      tempStringBuilder.setLength(0);
    }
    return tempStringBuilder;
  }

  private void validate(MetaDataType metaDataType, Object value) {
    switch (metaDataType) {
      case LABEL:

        break;
      case HINT:

        break;
    }
  }

  /**
   * Clear all stored data.
   */
  public void clear() {
    expressionList.clear();
    dataMap.clear();
  }

  /**
   * Dispose meta data model.
   * <p>
   * Releases internal data model references.
   */
  @Deprecated
  public void dispose() {
    // Releases each parser before dropping the lists. Virtual columns are kept.
    int size = expressionList.size();
    for (int i = 0; i < size; i++) {
      expressionList.get(i).logParser.dispose();
    }
    expressionList.clear();
    dataMap.clear();
  }

  /**
   * Replaces the first "$index$" (7 characters) with the index text, so "x>$index$" with index 4
   * becomes "x>4". The token must be present: with indexOf at -1 the append throws.
   */
  protected String exchangeExpression(int index, String expression) {
    int idx = expression.indexOf("$index$");
    StringBuilder sb = getTempStringBuilder();
    sb.append(expression, 0, idx);
    sb.append(StyleUtils.getIntegerString(index));
    sb.append(expression, idx + 7, expression.length());
    expression = sb.toString();
    sb.setLength(0);
    return expression;
  }

  @Override
  /*
   * @see java.lang.Object#finalize()
   */
  protected void finalize() throws Throwable {
    // Runs only when the collector finalizes this object.
    dispose();
    super.finalize();
  }

  /**
   * Get stored data.
   * 
   * @param metaDataType Data type
   * @param row Row
   * @param column Column
   * @param dataModel Data model
   * @return Data or <code>null</code>
   */
  public Object getData(MetaDataType metaDataType, int row, int column, DataModel dataModel) {
    Object data;
    DataModelColumn virtualColumn = virtualColumns.get(metaDataType);
    // Lookup order: the virtual column, then the expressions, then the cell key, then the
    // type-wide value.
    if (virtualColumn == null || !(dataModel instanceof MatrixDataModel)) {
      int i = 0, size = expressionList.size();
      for (; i < size; i++) {
        ExpressionStorage expressionStorage = expressionList.get(i);
        if (expressionStorage.dataType == metaDataType) {
          if (evaluateMatrixData(row, column, dataModel, expressionStorage.logParser)) {
            return expressionStorage.object;
          }
        }
      }
      StringBuilder sb = getTempStringBuilder();
      sb.append(metaDataType.name());
      sb.append(StyleUtils.getIntegerString(row));
      sb.append('.');
      sb.append(StyleUtils.getIntegerString(column));
      String key = sb.toString();
      sb.setLength(0);
      data = dataMap.get(key);
      if (data == null) {
        data = dataMap.get(metaDataType.name());
      }
    } else {
      data = virtualColumn.getValue(row, column, (MatrixDataModel) dataModel);
    }
    return data;
  }

  /**
   * Get stored data.
   * 
   * @param metaDataType Data type
   * @param index Data index
   * @param dataModel Data model
   * @return Data or <code>null</code>
   */
  public Object getData(MetaDataType metaDataType, int index, DataModel dataModel) {
    Object data;
    DataModelColumn virtualColumn = virtualColumns.get(metaDataType);
    // Lookup order: the virtual column, then the expressions, then the index key, then the
    // type-wide value.
    if (virtualColumn == null || !(dataModel instanceof ArrayDataModel)) {
      int i = 0, size = expressionList.size();
      for (; i < size; i++) {
        ExpressionStorage expressionStorage = expressionList.get(i);
        if (expressionStorage.dataType == metaDataType) {
          if (evaluateArrayData(index, dataModel, expressionStorage.logParser)) {
            return expressionStorage.object;
          }
        }
      }
      StringBuilder sb = getTempStringBuilder();
      sb.append(metaDataType.name());
      sb.append(StyleUtils.getIntegerString(index));
      String key = sb.toString();
      sb.setLength(0);
      data = dataMap.get(key);
      if (data == null) {
        data = dataMap.get(metaDataType.name());
      }
    } else {
      data = virtualColumn.getValue(index, (ArrayDataModel) dataModel);
    }
    return data;
  }

  /**
   * Get stored data.
   * 
   * @param metaDataType Data type
   * @param key Key name
   * @param index Data index
   * @return Data or <code>null</code>
   */
  public Object getData(MetaDataType metaDataType, String key, int index) {
    int i = 0, size = expressionList.size();
    ExpressionStorage expressionStorage;
    for (; i < size; i++) {
      try {
        expressionStorage = expressionList.get(i);
        if (expressionStorage.dataType == metaDataType) {
          LogicalParser logicalParser = expressionStorage.logParser;
          // The expression sees the index as the variable "index".
          logicalParser.setVariable("index", index);
          try {
            // The key is parsed as a number. If parsing or evaluation throws, the expression is
            // retried with no argument.
            if (logicalParser.eval(Double.parseDouble(key))) {
              return expressionStorage.object;
            }
          } catch (Exception e) {
            if (logicalParser.eval()) {
              return expressionStorage.object;
            }
          }
        }
      } catch (Exception e) {
        // A failing expression is printed and skipped, so the next one is still tried.
        e.printStackTrace();
      }
    }
    StringBuilder sb = getTempStringBuilder();
    sb.append(metaDataType.name());
    sb.append(StyleUtils.getIntegerString(index));
    String sKey = sb.toString();
    sb.setLength(0);
    Object data = dataMap.get(sKey);
    if (data == null) {
      data = dataMap.get(metaDataType.name());
    }
    return data;
  }

  /**
   * Add data to meta data model.
   * 
   * @param metaDataType Data type
   * @param row Row
   * @param column Column
   * @param value Value
   */
  public void setData(MetaDataType metaDataType, int row, int column, Object value) {
    validate(metaDataType, value);
    StringBuilder sb = getTempStringBuilder();
    sb.append(metaDataType.name());
    sb.append(StyleUtils.getIntegerString(row));
    sb.append('.');
    sb.append(StyleUtils.getIntegerString(column));
    String key = sb.toString();
    sb.setLength(0);
    // Replaces any earlier value stored for the same cell.
    dataMap.put(key, value);
  }

  /**
   * Add data to meta data model.
   * 
   * @param metaDataType Data type
   * @param position Data index
   * @param value Value
   */
  public void setData(MetaDataType metaDataType, int position, Object value) {
    validate(metaDataType, value);
    StringBuilder sb = getTempStringBuilder();
    sb.append(metaDataType.name());
    sb.append(StyleUtils.getIntegerString(position));
    String key = sb.toString();
    sb.setLength(0);
    dataMap.put(key, value);
  }

  /**
   * Add data to meta data model.
   * 
   * @param metaDataType Data type
   * @param value Value
   */
  public void setData(MetaDataType metaDataType, Object value) {
    validate(metaDataType, value);
    dataMap.put(metaDataType.name(), value);
  }

  /**
   * Add data to meta data model.
   * 
   * @param metaDataType Data type
   * @param expression Key expression
   * @param value Value
   * @throws Exception Expression syntax error
   */
  public void setData(MetaDataType metaDataType, String expression, Object value) throws Exception {
    validate(metaDataType, value);
    // The expression is parsed here, so syntax errors surface at this call. Each call appends, so
    // repeating a type adds another entry instead of replacing it.
    expressionList.add(new ExpressionStorage(metaDataType, new LogicalParser(expression), value));
  }

  /**
   * Add virtual column to meta data model.
   * 
   * @param metaDataType Data type
   * @param dataModelColumn Data model column
   */
  public void setData(MetaDataType metaDataType, DataModelColumn dataModelColumn) {
    // Replaces any earlier column for this type. clear() does not remove it.
    virtualColumns.put(metaDataType, dataModelColumn);
  }

  /**
   * Pairs a meta data type with its parsed condition and the value returned when that condition
   * holds.
   */
  private static class ExpressionStorage implements Serializable {

    private static final long serialVersionUID = -5860590133763189834L;

    protected MetaDataType dataType;

    protected LogicalParser logParser;

    protected Object object;

    public ExpressionStorage(MetaDataType dataType, LogicalParser logParser, Object object) {
      this.dataType = dataType;
      this.logParser = logParser;
      this.object = object;
    }
  }
}
