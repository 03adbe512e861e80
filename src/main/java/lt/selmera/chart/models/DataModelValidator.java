/*
 * Checks and reorders the data of a chart data model. validate runs the stack consistency check
 * when the inherited validate flag is set, sorts array models by a key column when sortEnabled is
 * set, and then checks that each array column holds values of one class. isSorted and
 * isStackConsistent record a reason in message when they fail. getValidationMessage hands that
 * reason out once. Keys are compared as doubles through getValue, so Number and Date keys share
 * one ordering.
 */
package lt.selmera.chart.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import lt.selmera.chart.util.DoubleComparator;

/**
 * Data model validation class.
 */
public class DataModelValidator extends AbstractModelValidator {

  private static final long serialVersionUID = -940612476652272538L;

  /**
   * Reason for the most recent failed check; getValidationMessage and dispose both clear it.
   */
  private String message;

  /**
   * When true, validate checks that each column of an array model holds a single value class.
   */
  private boolean validateTypes = true;

  /** Data model. */
  protected final DataModel model;

  /**
   * Data model validator constructor.
   * 
   * @param model Data model
   */
  public DataModelValidator(DataModel model) {
    this.model = model;
  }

  /**
   * Numbers give their double value and Dates give epoch milliseconds; any other object counts as
   * 0, so a String key sorts as 0.
   */
  private static double getValue(Object object) {
    return object instanceof Number ? ((Number) object).doubleValue()
        : object instanceof Date ? ((Date) object).getTime() : 0;
  }

  /**
   * For each point index, walks from the given model upward through getTopModel and compares that
   * index's key in every layer; null keys are skipped. For example, keys 1.0, null, 1.0 pass,
   * while 1.0 and 2.0 fail.
   */
  private static boolean isStackArrayConsistantKeys(StackedDataModel stackedDataModel) {
    DataColumnType keyColumn = stackedDataModel.getKeyType();
    int dataPointCount = stackedDataModel.getPointCount();
    Double lastKey;
    for (int i = 0; i < dataPointCount; i++) {
      // Reset per point, so keys are only compared across layers at the same index.
      lastKey = null;
      StackedDataModel stackModel = stackedDataModel;
      while (stackModel != null) {
        Object object = stackModel.getModel().castToArray().getValueAt(keyColumn, i);
        // Advances before the null check so that the continue below still moves to the next layer.
        stackModel = stackModel.getTopModel();
        if (object == null) {
          continue;
        }
        double key = getValue(object);

        if (lastKey == null) {
          lastKey = key;
        } else if (!DoubleComparator.equals(key, lastKey)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Only walks upward, so callers pass the bottom model to cover the whole stack; a mismatch
   * throws instead of returning false.
   */
  private static boolean isStackArrayConsistantPointCounts(StackedDataModel stackedDataModel) {
    int dataPointCount = stackedDataModel.getPointCount();
    while (stackedDataModel.getTopModel() != null) {
      stackedDataModel = stackedDataModel.getTopModel();
      if (dataPointCount != stackedDataModel.getPointCount()) {
        throw new IllegalArgumentException("Point count of stacked data models do not match.");
      }
    }
    return true;
  }

  public void dispose() {
    message = null;
  }

  /**
   * Get last validation message.
   * 
   * @return Validation message
   */
  public String getValidationMessage() {
    // Read-and-clear: a second call without a new failure returns null.
    String message = this.message;
    this.message = null;
    return message;
  }

  /**
   * Check whether the key column of an array model is in the given order.
   * 
   * @param keyColumn Key column
   * @param sortDirection Sort direction
   * @return True if sorted
   */
  @Override
  public boolean isSorted(DataColumnType keyColumn, SortDirection sortDirection) {
    // With validation off, every model is reported sorted.
    if (!validate) {
      return true;
    }

    if (sortDirection == SortDirection.UNSORTED) {
      return false;
    }

    // Stays null until the first non-null key, so leading null keys are skipped.
    Double lastValue = null;
    double key;
    ArrayDataModel arrayDataModel;
    switch (model.getAddressDimensions()) {
      case ARRAY:
        arrayDataModel = model.castToArray();
        for (int i = 0, dataPointCount = arrayDataModel.getPointCount(); i < dataPointCount; i++) {
          if (lastValue == null) {
            Object object = arrayDataModel.getValueAt(keyColumn, i);
            if (object != null) {
              lastValue = getValue(object);
            }
          } else {
            Object object = arrayDataModel.getValueAt(keyColumn, i);
            if (object != null) {
              key = getValue(object);
              switch (sortDirection) {
                case ASCENDING:
                  // The negated comparison also fails on NaN, since NaN >= x is false.
                  if (!(key >= lastValue)) {
                    message = "Data is not in ascending order.";
                    return false;
                  }
                  break;
                case DESCENDING:
                  if (!(key <= lastValue)) {
                    message = "Data is not in ascending order.";
                    return false;
                  }
                  break;
              }
              // Null keys leave lastValue unchanged, so the next key is compared across the gap.
              lastValue = key;
            }
          }
        }
        break;
      // Only array models can be ordered; any other dimension fails.
      default:
        message = "Matrix can't be sorted.";
        return false;
    }
    return true;
  }

  @Override
  public boolean isStackConsistent() {
    if (!validate) {
      return true;
    }

    if (model instanceof StackedDataModel) {
      switch (model.getAddressDimensions()) {
        case ARRAY:
          // Models stacked by value skip the point count and key checks.
          if (!((StackedDataModel) model).isStackedByValue()) {
            StackedDataModel stackedDataModel = (StackedDataModel) model;
            // Walks down to the bottom because the point count check only walks upward.
            while (stackedDataModel.getBottomModel() != null) {
              stackedDataModel = stackedDataModel.getBottomModel();
            }
            // The result is ignored because a mismatch throws from inside the helper.
            isStackArrayConsistantPointCounts(stackedDataModel);
            if (!isStackArrayConsistantKeys(stackedDataModel)) {
              message = "Key points do not match!";
              return false;
            }
          }
          break;
        case MATRIX:
          StackedDataModel stackedDataModel = (StackedDataModel) model;
          // For matrices the top layer's row and column counts are the reference, and each lower
          // layer is compared against them.
          while (stackedDataModel.getTopModel() != null) {
            stackedDataModel = stackedDataModel.getTopModel();
          }

          int rows = stackedDataModel.getPointCount(MatrixDimensions.ROWS);
          int cols = stackedDataModel.getPointCount(MatrixDimensions.COLUMNS);

          stackedDataModel = stackedDataModel.getBottomModel();
          while (stackedDataModel != null) {
            if (rows != stackedDataModel.getPointCount(MatrixDimensions.ROWS)) {
              message = "Row count do not match!";
              return false;
            }
            if (cols != stackedDataModel.getPointCount(MatrixDimensions.COLUMNS)) {
              message = "Column count do not match!";
              return false;
            }
            stackedDataModel = stackedDataModel.getBottomModel();
          }
          break;
        default:
          message = "Dimension is not array and not matrix, so it can't be stacked.";
          return false;
      }
      return true;
    } else {
      message = "Data model is not stacked.";
      // A model that is not stacked passes, but a note is left in message.
      return true;
    }
  }

  /**
   * Check if data types should be validated.
   * 
   * @return True if should
   */
  public boolean isValidateTypes() {
    return validateTypes;
  }

  /**
   * Sort the rows of an array chart data model by the given key column.
   * 
   * @param keyColumn Key column
   * @param sortDirection Sort direction
   */
  public void sort(final DataColumnType keyColumn, final SortDirection sortDirection) {
    // Only array models with a direction are sorted; otherwise the data stays as it is.
    if (model.getAddressDimensions() != DataModelDimensions.ARRAY
        || sortDirection == SortDirection.UNSORTED) {
      return;
    }
    ChartDataModel cdm = (ChartDataModel) model;
    int dataPointCount = cdm.getPointCount();
    int valuesInPoint = cdm.getValuesInPoint();
    // Transposes the per-column lists into rows so a whole point moves together. Columns shorter
    // than the point count are padded with null.
    Object[][] data = new Object[dataPointCount][valuesInPoint];
    for (int i = 0; i < dataPointCount; i++) {
      for (int j = 0; j < valuesInPoint; j++) {
        data[i][j] = cdm.data[j].size() > i ? cdm.data[j].get(i) : null;
      }
    }
    // The column index is the enum ordinal, so column j of the data must match ordinal j.
    final int keyColumnIndex = keyColumn.ordinal();
    switch (sortDirection) {
      case ASCENDING:
        Arrays.sort(data, new Comparator<Object[]>() {
          @Override
          public int compare(Object[] o1, Object[] o2) {
            // Ties return 0. Arrays.sort on objects is stable, so points with equal keys keep
            // their relative order.
            return getValue(o1[keyColumnIndex]) < getValue(o2[keyColumnIndex]) ? -1
                : getValue(o1[keyColumnIndex]) > getValue(o2[keyColumnIndex]) ? 1 : 0;
          }
        });
        break;
      case DESCENDING:
        Arrays.sort(data, new Comparator<Object[]>() {
          @Override
          public int compare(Object[] o1, Object[] o2) {
            return getValue(o1[keyColumnIndex]) < getValue(o2[keyColumnIndex]) ? 1
                : getValue(o1[keyColumnIndex]) > getValue(o2[keyColumnIndex]) ? -1 : 0;
          }
        });
        break;
    }
    ArrayList<Object> arrayList;
    Object value;
    // Writes the sorted rows back into each column list. Lists shorter than the point count grow
    // with nulls first so set stays in range. For example, a list of size 2 with 4 points gets
    // nulls added at indices 2 and 3.
    for (int i = 0; i < valuesInPoint; i++) {
      arrayList = cdm.data[i];
      for (int j = 0; j < dataPointCount; j++) {
        for (int k = arrayList.size(); k <= j; k++) {
          arrayList.add(null);
        }
        value = data[j][i];
        arrayList.set(j, value);
      }
    }
  }

  /*
   * @see
   * lt.selmera.chart.models.AbstractModelValidator#validate(lt.selmera.chart.models.DataColumnType)
   */
  @Override
  public void validate(DataColumnType type) {
    // Key or layout mismatches become a RuntimeException here. A point count mismatch surfaces as
    // the helper's IllegalArgumentException instead.
    if (validate && !isStackConsistent()) {
      throw new RuntimeException("Data model stack has invalid data.");
    }
    if (sortEnabled) {
      // A configured keyType overrides the column passed in.
      sort(keyType != null ? keyType : type, sortDirection);
    }
    if (validateTypes && model.getAddressDimensions() == DataModelDimensions.ARRAY) {
      // Each column index up to getValuesInPoint is mapped to its column type and checked.
      for (int i = 0, j = model.getValuesInPoint(); i < j; i++) {
        validateTypes(DataColumnType.getByIndex(i));
      }
    }
  }

  /**
   * Enable or disable data type validation.
   * 
   * @param validateTypes Flag
   */
  public void setValidateTypes(boolean validateTypes) {
    this.validateTypes = validateTypes;
  }

  /**
   * Validate column data types.
   * 
   * @param column Column
   * @return Valid
   */
  public boolean validateTypes(DataColumnType column) {
    ArrayDataModel arrayDataModel;
    switch (model.getAddressDimensions()) {
      case ARRAY:
        arrayDataModel = model.castToArray();
        Object lastValue = null;
        for (int i = 0, dataPointCount = arrayDataModel.getPointCount(); i < dataPointCount; i++) {
          Object value = arrayDataModel.getValueAt(column, i);
          // Each value is compared only with the value just before it, and a null resets the
          // chain. For example, Integer, null, Double passes, but Integer, Double throws.
          if (lastValue != null && value != null
              && !lastValue.getClass().equals(value.getClass())) {
            throw new IllegalArgumentException("The column data types do not match.");
          }
          lastValue = value;
        }
        break;
      default:
        // Unlike isSorted, a non-array model throws here instead of returning false.
        throw new IllegalArgumentException("Matrix data column types can't be validated");
    }
    return true;
  }
}
