package lt.selmera.chart.models;

/**
 * Matrix dimensions enum.
 */
public enum MatrixDimensions {

  /**
   * Selects which axis getPointCount(MatrixDimensions) counts.
   */
  ROWS, COLUMNS

}
