/*
 * Names the column roles a data point can carry; the ordinals double as column indexes, and
 * getByIndex maps an index back through a cached array.
 */
package lt.selmera.chart.models;

public enum DataColumnType {
    KEY,
    VALUE,
    EXTENT,
    EXTRA,
    EXTRA2,
    EXTRA3,
    BAR_WIDTH,
    LABEL,
    PIE_EXPLODE,
    PIE_HEIGHT,
    NUMBER_FORMAT,
    STYLE,
    DATE_FORMAT,
    HINT,
    GROUP_NAME, 
    LABEL_IMAGE;
    
    private static DataColumnType[] values = values();
    
    public static DataColumnType getByIndex(int idx){
        return values[idx];
    }
}
