/*
 * Describes a change to a DataModel: the source model, an optional kind (added, deleted or
 * changed) and optional prior values; the shorter constructors pass null for whatever they leave
 * out.
 */
package lt.selmera.chart.models;

public class DataModelChangeEvent {
    
    public enum DataModelEvent{
        ADDED,
        DELETED,
        CHANGED
    }

    
    protected Object[] olddValues = null;
    
    protected DataModel source;
      
    protected final DataModelEvent action;
    
    
    public DataModelChangeEvent(DataModel dm){
        this(dm, null);
    }
    
    public DataModelChangeEvent(DataModel dm,DataModelEvent action){
        this(dm, action, null);
    }      
    
    /**
     * Both action and oldValue may be null, and the array is kept by reference, so getOldValues
     * returns the very array passed in.
     */
    public DataModelChangeEvent(DataModel dm,DataModelEvent action, Object[] oldValue){
        this.source = dm;
        this.action = action;
        this.olddValues = oldValue;
    }
    
    
    
    
    public DataModelEvent getAction() {
        return action;
    }

  
    public Object[] getOldValues() {
        return olddValues;
    }

    public DataModel getSource() {
        return source;
    }


}
