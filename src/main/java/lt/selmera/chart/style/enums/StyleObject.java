package lt.selmera.chart.style.enums;

/**
 * <p>Title: StyleObject</p>
 * <p>Description: Defines a style object.
 */
public interface StyleObject {

}
