/*
 * Deprecated value-type enum that declares no constants.
 */
package lt.selmera.chart.models;

@Deprecated
public enum DataValueType {

}
