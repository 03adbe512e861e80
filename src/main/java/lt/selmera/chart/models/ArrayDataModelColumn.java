/*
 * Empty class with no members or behavior.
 */
package lt.selmera.chart.models;

public class ArrayDataModelColumn {

}
