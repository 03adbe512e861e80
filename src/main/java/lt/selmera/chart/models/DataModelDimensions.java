/*
 * Tells whether a model addresses its points by one index or by row and column.
 */
package lt.selmera.chart.models;

public enum DataModelDimensions {
    ARRAY,
    MATRIX
}
