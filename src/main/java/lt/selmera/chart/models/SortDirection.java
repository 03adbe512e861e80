/*
 * Key-column orders; with UNSORTED, sort does nothing and isSorted reports false.
 */
package lt.selmera.chart.models;

/**
 * Sort direction.
 */
public enum SortDirection {

  ASCENDING, DESCENDING, UNSORTED

}
