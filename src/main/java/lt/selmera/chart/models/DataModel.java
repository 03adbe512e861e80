package lt.selmera.chart.models;

/**
 * Data is addressed either by point index (ARRAY) or by row and column (MATRIX), as
 * getAddressDimensions reports.
 */
public interface DataModel {
   
    void addListener(lt.selmera.chart.models.ChartDataModelListener l);
   
    /**
     * casts the data model into and array data model, without data copying
     * @return this model, casted to ArrayDataModel
     */
    ArrayDataModel castToArray();

    /**
     * casts the data model into and matrix data model, without data copying
     * @return this model, casted to MatrixDataModel
     */
    MatrixDataModel castToMatrix();

    /**
     * disposes this model, freeing up loaded data structures
     */
    void dispose();

    /**
     * notifies of the model data change 
     * @param dce change event desription
     */
    void fireDataChanged(DataModelChangeEvent dce);
    
    /**
     * @return the way this data model addresses data
     */
    DataModelDimensions getAddressDimensions();

    /**
     * Number of columns per point; callers map each index below it to a DataColumnType through
     * getByIndex.
     */
    int getValuesInPoint();
    
    boolean hasColumn(DataColumnType type);
    
    void removeListener(lt.selmera.chart.models.ChartDataModelListener l);

}
