package lt.selmera.data.binding;

/**
 * Defines data source column data type.
 */
public enum ColumnType
{
  /**
   * Defines data column of a <b>Boolean</b> type.
   */
  BOOLEAN,
  /**
   * Defines data column of an <b>Integer</b> type.
   */
  INTEGER,
  /**
   * Defines data column of a <b>Floating point</b> type.
   */
  DOUBLE,
  /**
   * Defines data column of a <b>String</b> type.
   */
  STRING,
  /**
   * Defines data column of a <b>DateTime</b> type.
   */
  DATETIME,
}
