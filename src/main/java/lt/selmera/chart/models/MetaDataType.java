/*
 * Kinds of metadata; each name prefixes the keys that MetaDataModel stores its values under.
 */
package lt.selmera.chart.models;

/**
 * Data type enum.
 */
public enum MetaDataType {

  LABEL, HINT, STYLE, DATE_FORMAT, NUMBER_FORMAT, BAR_WIDTH, PIE_EXPLODE, PIE_HEIGHT

}
