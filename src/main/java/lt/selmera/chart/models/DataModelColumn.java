/*
 * Keeps one column's values per point, with a fallback default. Array models address entries by
 * index and matrix models by row and column, in two separate sparse maps. Any position never set
 * reads as the default, and the model argument to getValue is not consulted.
 */
package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.HashMap;

public class DataModelColumn implements Serializable{
    
    private static final long serialVersionUID = 7657067708687748593L;
    
    
    protected Object defaultValue = null;
    
    protected HashMap<Integer,Object> constantValues = new HashMap<Integer, Object>();
    
    protected HashMap<Integer,HashMap<Integer,Object>> matrixValues = new HashMap<Integer, HashMap<Integer,Object>>();

    public DataModelColumn(){
        
    }
    
    public DataModelColumn(Object defaultValue){
        this.defaultValue = defaultValue;
    }
    
    /**
     * Both levels of the nested map are checked, so a row that exists without this column still
     * falls back to the default; a null that was stored is returned as null, not replaced by the
     * default.
     */
    public Object getValue(int rowPosition, int colPosition, MatrixDataModel dm){
        return this.matrixValues.containsKey(rowPosition) && this.matrixValues.get(rowPosition).containsKey(colPosition)  
                ? this.matrixValues.get(rowPosition).get(colPosition) 
                        : this.defaultValue;
    }
    
    public Object getValue(int index, ArrayDataModel dm){
        return this.constantValues.containsKey(index) ? this.constantValues.get(index) : this.defaultValue;
    }
    
    public void setValue(int rowPosition, int colPosition, Object value){
        if(this.matrixValues.containsKey(rowPosition)){
            matrixValues.get(rowPosition).put(colPosition, value);
        }else{
            HashMap<Integer,Object> colMap = new HashMap<Integer, Object>();
            colMap.put(colPosition, value);
            matrixValues.put(rowPosition, colMap);
        }
    }
    
    public void setValue(int index,Object value){
        this.constantValues.put(index, value);
    }
}
