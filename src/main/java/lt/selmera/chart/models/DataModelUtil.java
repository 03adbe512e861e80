/*
 * Static helpers that reshape, copy, transform and slice chart data models. Array models are
 * handled as parallel column lists indexed by DataColumnType ordinal, matrix models as grids whose
 * cell values are stored under KEY. The conversions transpose point-by-point input into columns
 * and pass the result through DataModelValidator. The copy and slice methods read whole points
 * through getData and come in pairs, one for the data model and one for its MetaDataModel, whose
 * point indexes have to stay aligned. Several methods handle only one addressing mode and throw
 * UnsupportedOperationException for the other.
 */
package lt.selmera.chart.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public abstract class DataModelUtil {

    
    /**
     * Transposes a collection of points into one list per column, with the column count set by the
     * first point. Example: [[1,10],[2,20]] becomes [[1,2],[10,20]]. A later point shorter than
     * the first throws ArrayIndexOutOfBoundsException, and extra entries are dropped. Null or
     * empty input is rejected.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<?> convert(Collection<?> values){
        if(values == null || values.isEmpty()){
            throw new IllegalArgumentException("The list can't be converted since it is 0 size.");
        }
        
        // Only the first point is type-checked; a later point that is neither an Object[] nor a
        // Collection fails with ClassCastException in the cast below.
        Object first = values.iterator().next();     
        
        int dim = 0;
        if(first instanceof  Object[]){
            dim = ((Object[])first).length;
        }else if(first instanceof Collection<?>){
            dim = ((Collection<?>)first).size();
        }else{
            throw new IllegalArgumentException("The nested objects in the collection are not arrays nor collections.");
        }
        
        ArrayList<Object>[] converted = new ArrayList[dim];
        
        for (int i = 0; i < converted.length; i++) {
            converted[i] = new ArrayList<Object>();
        }
        
        for (Object point  : values) {
            Object[] arrPoint = point instanceof Object[] ? (Object[])point : ((Collection<?>) point).toArray();
            for (int j = 0; j < converted.length; j++) {
                converted[j].add( arrPoint[j] );
            }
        }
        
        ArrayList<ArrayList<?>> fitted = new ArrayList<ArrayList<?>>();
        fitted.addAll(Arrays.asList(converted));
        
        // The columns are wrapped in a model only to be validated: each of the first
        // getValuesInPoint columns is checked against the DataColumnType with the same ordinal, so
        // the first is treated as KEY, the second as VALUE, and so on.
        DataModelValidator validator = new DataModelValidator( new ChartDataModel(fitted));
        
        int len = validator.model.getValuesInPoint();
        
        for (int i = 0; i < len; i++) {
            validator.validateTypes(DataColumnType.getByIndex(i));
        }
        
        return fitted;
        
    }
    
    /**
     * Array form of the same transpose: values[i][j] moves to converted[j][i], with the column
     * count taken from the first row. Example: {{1,10},{2,20},{3,30}} becomes
     * {{1,2,3},{10,20,30}}. Rows shorter than the first throw, and longer ones are cut off.
     */
    public static Object[][] convert(Object[][] values){
        if(values == null || values.length == 0){
            throw new IllegalArgumentException("The list can't be converted since it is 0 size.");
        }
        
        Object[][] converted = new Object[values[0].length][];
        
        for (int i = 0; i < converted.length; i++) {
            converted[i] = new Object[values.length];
        }
        
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < converted.length; j++) {
                Object point = values[i][j];
                converted[j][i] = point;
            }
        }
        
        DataModelValidator validator = new DataModelValidator( new ChartDataModel(converted));
        
        int len = validator.model.getValuesInPoint();
        
        for (int i = 0; i < len; i++) {
            validator.validateTypes(DataColumnType.getByIndex(i));
        }
        
        return converted;
    }
    
    /**
     * Replaces the contents of to with every point of the array model from, reading all
     * DataColumnType columns of each point. Listeners on to are suspended while it is cleared and
     * refilled, and one ADDED event is fired for the whole copy.
     */
    public static void copy(ChartDataModel from, ChartDataModel to){  
        
        to.suspendListeners();
        to.removeAll();
        
        DataColumnType[] types = DataColumnType.values();
        
        int max = 0;
        
        switch (from.getAddressDimensions()){
            
            case ARRAY:
                max = from.castToArray().getPointCount();
                for (int i = 0; i < max; i++) { 
                    to.add(types, getData(from,i,types));        
                }
                
                break;
            case MATRIX:
                throw new UnsupportedOperationException();
        }
        
        to.resumeListeners();
        to.fireDataChanged(new DataModelChangeEvent(to, DataModelChangeEvent.DataModelEvent.ADDED));
    }
    
    /**
     * Reads one point as an array aligned with types. Callers pass DataColumnType.values(), so
     * entry k belongs to the type with ordinal k, which sliceArrayDataModel relies on when it
     * indexes the result by ordinal.
     */
    private static Object[] getData(ChartDataModel dm,int index,DataColumnType[] types){
        Object[] values = null;
        switch (dm.getAddressDimensions()){
            
            case ARRAY:

                int arrLen = types.length;
                values = new Object[arrLen];
                for (int j=0; j < arrLen; j++ ) {
                    values[j] = dm.getValueAt(types[j], index);
                }

                break;
            case MATRIX:
                throw new UnsupportedOperationException();
        }       
        
        return values;
    }
    
    
    /**
     * Groups points by key. With at least two values per point it sums VALUE per distinct KEY:
     * keys [a,b,a] with values [1,2,3] give a=4.0 and b=2. Otherwise it counts each key's
     * occurrences, giving a=2 and b=1 for the same keys. Hashtable rejects nulls, so a null key or
     * a null first value throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public static Hashtable<Object, Number> getIndexedData(AbstractDataModel datamodel) {

        Hashtable<Object, Number> h;
        if (datamodel.getValuesInPointEx() >= 2) {
            DataColumnType typeForValue = DataColumnType.VALUE;
            h = new Hashtable<Object, Number>();
            for (int i = 0; i < datamodel.getPointCount(); i++) {
                Object key = datamodel.data[DataColumnType.KEY.ordinal()].get(i);
                Number number = h.get(key);
                if (number == null) {
                    // The first value is stored with its own Number type and becomes a Double only
                    // once something is added to it, so a key seen once keeps, for example, an
                    // Integer.
                    h.put(key, (Number) datamodel.data[typeForValue.ordinal()].get(i));
                } else {
                    h.put(key, number.doubleValue() + ((Number) datamodel.data[typeForValue.ordinal()].get(i)).doubleValue());
                }
            }
        } else {
            h = new Hashtable<Object, Number>();
            for (Object key : datamodel.data[DataColumnType.KEY.ordinal()]) {
                // The null check skips keys already counted, so each distinct key is counted once,
                // though every count still scans the whole column.
                if (h.get(key) == null) {
                    h.put(key, Collections.frequency(datamodel.data[DataColumnType.KEY.ordinal()], key));
                }
            }
        }
        return h;
    }

    /**
     * Like copy, but only the points listed in selectedIndexes, in list order; the target is
     * numbered from 0, and a repeated index gives a repeated point.
     */
    public static void copyIndexed(ChartDataModel from, ChartDataModel to,List<Integer> selectedIndexes) {
        to.suspendListeners();
        to.removeAll();
        DataColumnType[] types = DataColumnType.values();

        switch (from.getAddressDimensions()) {

            case ARRAY:

                for ( Integer index : selectedIndexes ) {
                    to.add(types, getData(from, index, types));
                }

                break;

            case MATRIX:
                throw new UnsupportedOperationException();
        }

        to.resumeListeners();
        to.fireDataChanged(new DataModelChangeEvent(to, DataModelChangeEvent.DataModelEvent.ADDED));
    }

    /**
     * Copies every non-null metadata entry of each MetaDataType to the same point index, for all
     * points of dm. Null entries are skipped, so whatever to already holds at that index stays.
     */
    public static void copy(MetaDataModel from, MetaDataModel to, ChartDataModel dm) {
        MetaDataType[] types = MetaDataType.values();

        switch (dm.getAddressDimensions()) {

            case ARRAY:
                int max = dm.castToArray().getPointCount();

                for (MetaDataType dataType : types) {
                    for (int i = 0; i < max; i++) {
                        Object data = from.getData(dataType, i, dm);
                        if (data != null) {
                            to.setData(dataType, i, data);
                        }
                    }
                }

                break;
            case MATRIX:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Metadata counterpart of copyIndexed: the entry for the k-th selected index is written at
     * position k, matching the numbering that copyIndexed gives the data points.
     */
    public static void copyIndexed(MetaDataModel from, MetaDataModel to, ChartDataModel dm, List<Integer> selectedIndexes) {
        MetaDataType[] types = MetaDataType.values();

        switch (dm.getAddressDimensions()) {

            case ARRAY:
                for (MetaDataType dataType : types) {
                    int i = 0;
                    for (Integer index : selectedIndexes) {
                        Object data = from.getData(dataType, index, dm);
                        if (data != null) {
                            to.setData(dataType, i, data);
                        }
                        // Advanced even when nothing was copied, so later entries stay aligned
                        // with their points.
                        i++;
                    }
                }
                break;

            case MATRIX:
                throw new UnsupportedOperationException();
        }
    }
    
    
    /**
     * Replaces values in place with the natural log of value plus epsilon. Epsilon keeps a zero
     * from turning into negative infinity: with epsilon 1, a 0 becomes 0 and e-1 becomes 1, while
     * a sum below zero gives NaN. Array models change the columns with ordinals 1 to
     * getValuesInPoint()-1; matrix models change every cell.
     */
    public static void logBase(double epsilon, DataModel dm){
        
        ArrayDataModel adm = null;
        
        switch (dm.getAddressDimensions()){
            case ARRAY:

                adm = dm.castToArray();
                int max = adm.getPointCount();
                int valuesInPoint = adm.getValuesInPoint();
                
                for (int i = 0; i < max; i++) { 
                    
                    
                    for (int j = 1; j < valuesInPoint; j++) { //starting from one, since key cannot be log value
                        // Any failure on a cell, including a value that isn't a Number, is
                        // swallowed and the cell is left as it was.
                        try {
                            Object normalized = adm.getValueAt(DataColumnType.getByIndex(j), i);
                            if(normalized != null){
                               adm.setValueAt(DataColumnType.getByIndex(j), i, StrictMath.log(((Number)normalized).doubleValue() + epsilon)  )  ;
                            }
                        } catch (Exception e) {
                            //type isn't in the dataset, so don't worry
                        }
                        
                    }    
                    
                     
                }
                
                break;
                
            case MATRIX:
                MatrixDataModel mdm = dm.castToMatrix();
                int rows = mdm.getPointCount(MatrixDimensions.ROWS);
                int cols = mdm.getPointCount(MatrixDimensions.COLUMNS);
                for (int i = 0; i < cols; i++) { 
                    
                    for (int j = 0; j < rows; j++) {
                        // Matrix cell values are stored under KEY and addressed as row j, column
                        // i.
                        Object normalized = mdm.getValueAt(DataColumnType.KEY, j, i);
                        if(normalized != null){
                            mdm.setValueAt(DataColumnType.KEY, j, i, StrictMath.log(((Number)normalized).doubleValue() + epsilon));
                        }
                        
                    }    
                    
                     
                }
                
                break;
        }       
    }
    
    /**
     * Rescales one column in place to (v - min) / (max - min). With min 10 and max 30, 20 becomes
     * 0.5 and 40 becomes 1.5, since nothing is clamped. Null and NaN entries are left alone. When
     * max equals min, the division gives NaN or infinity instead of throwing.
     */
    public static void normalize(DataModel dm, DataColumnType type,double min,double max){
        
        ArrayDataModel adm = null;
        double dif = max - min;
        
        switch (dm.getAddressDimensions()){
            case ARRAY:

                adm = dm.castToArray();
                int max1 = adm.getPointCount();
                
                for (int i = 0; i < max1; i++) { 
                    
                    Object normalized = adm.getValueAt(type, i);
                    if(normalized != null && !Double.isNaN(((Number)normalized).doubleValue())  ){
                       adm.setValueAt(type, i, (((Number)normalized).doubleValue() - min) / dif  )  ;
                    }
                     
                }
                
                break;
                
            case MATRIX:
                MatrixDataModel mdm = dm.castToMatrix();
                int rows = mdm.getPointCount(MatrixDimensions.ROWS);
                int cols = mdm.getPointCount(MatrixDimensions.COLUMNS);
                for (int i = 0; i < cols; i++) { 
                    
                    for (int j = 0; j < rows; j++) {
                        Object normalized = mdm.getValueAt(type, j, i);
                        if(normalized != null && !Double.isNaN(((Number)normalized).doubleValue())  ){
                            mdm.setValueAt(type, j, i, (((Number)normalized).doubleValue() - min) / dif );
                        }
                        
                    }    
                    
                     
                }
                
                break;
        }  
    }
    
    
    /**
     * Scales values to 0..1 from their own observed minimum and maximum, in place. Despite the
     * parameter type, array models are handled too: each column with ordinal 1 or higher is
     * normalized separately, and KEY is left out. For matrix models a single range is taken over
     * all cells. Null, NaN and infinite values are kept out of the range, but the call that
     * follows still rescales the infinite ones.
     */
    public static void normalize(MatrixDataModel dm){
        ArrayDataModel adm = null;
        
        switch (dm.getAddressDimensions()){
            case ARRAY:

                adm = dm.castToArray();
                int valuesInPoint = dm.getValuesInPoint();
                
                for (int j = 1; j < valuesInPoint; j++) { //starting from one, since key is not normalized
                    
                    // Starting from the extreme doubles lets the first finite value set both
                    // bounds; a column with no finite values keeps these extremes.
                    double min = Double.MAX_VALUE;
                    double max = -Double.MAX_VALUE;
                    
                    int max1 = adm.getPointCount();
                    // A failure anywhere in a column, such as a missing column or a non-numeric
                    // value, skips that column, possibly after part of it has already been
                    // rescaled.
                    try {
                        for (int i = 0; i < max1; i++) {
                            Object it = adm.getValueAt(DataColumnType.getByIndex(j), i);
                            
                            if(it != null && !Double.isNaN(((Number)it).doubleValue())){
                                double val = ((Number)it).doubleValue();
                                if(val > max && !Double.isInfinite(val)){
                                    max = val;
                                }   
                                if(val < min && !Double.isInfinite(val)){
                                    min = val;
                                }
                            } 
                        
                        }
                        
                        normalize(adm,DataColumnType.getByIndex(j), min, max);
                        
                    } catch (Exception e) {
                        //type isn't in the dataset
                    }
                    
                }    
                
                break;
                
            case MATRIX:
                MatrixDataModel mdm = dm.castToMatrix();
                double min = Double.MAX_VALUE;
                double max1 = -Double.MAX_VALUE;
                int rows = mdm.getPointCount(MatrixDimensions.ROWS);
                int cols = mdm.getPointCount(MatrixDimensions.COLUMNS);
                for (int i = 0; i < cols; i++) { 
                    
                    for (int j = 0; j < rows; j++) {
                        Object it = mdm.getValueAt(DataColumnType.KEY, j, i);
                        if( it != null && !Double.isNaN(((Number)it).doubleValue())  ){
                            double val = ((Number)it).doubleValue();
                            max1 = val > max1 && !Double.isInfinite(val) ? val : max1;
                            min = val < min && !Double.isInfinite(val) ? val : min;
                        }
                        
                    }                     
                     
                }
                
                // Every cell is rescaled against the one range found across the whole grid.
                normalize(mdm, DataColumnType.KEY, min, max1);
                
                break;
        }  
    }
    
    
    /**
     * Builds a new array model from the points whose KEY (when keySlice is set) or EXTENT equals
     * name; a null in the compared column throws NullPointerException. In a key slice, KEY and
     * EXTENT are swapped in each copied point. Example: points (a,x) and (b,y) as (KEY, EXTENT),
     * sliced by key a, give one point with KEY x and EXTENT a.
     */
    public static ChartDataModel sliceArrayDataModel(ChartDataModel model, boolean keySlice, Object name){
        switch (model.getAddressDimensions()){
            case ARRAY:

                int max = model.getPointCount();
                DataColumnType[] types = DataColumnType.values();
                ChartDataModel to = new ChartDataModel();
                for (int i = 0; i < max; i++) {
                    Object val = keySlice ? model.getValueAt(DataColumnType.KEY, i) : model.getValueAt(DataColumnType.EXTENT, i) ;
                    if(val.equals(name)){
                        Object[] data = DataModelUtil.getData(model, i, types);
                        
                        if(keySlice){
                            Object extent = data[DataColumnType.EXTENT.ordinal()];
                            data[DataColumnType.EXTENT.ordinal()] = data[DataColumnType.KEY.ordinal()];
                            data[DataColumnType.KEY.ordinal()] = extent;
                        }
                        
                        to.add(types, data);    
                    }
                    
                }
                
                return to;
                
            case MATRIX:
                throw new UnsupportedOperationException();
        } 
        
        return null;
    }
    
    /**
     * Metadata counterpart of sliceArrayDataModel. It applies the same match test to dm, so j
     * numbers the matching points exactly as the sliced data model does; null entries are skipped
     * but still counted.
     */
    public static MetaDataModel sliceArrayMetaModel(MetaDataModel from, ChartDataModel dm, boolean keySlice, Object name){
        switch (dm.getAddressDimensions()){
            case ARRAY:

                int max = dm.getPointCount();
                MetaDataType[] types = MetaDataType.values();
                MetaDataModel to = new MetaDataModel();
                for (MetaDataType type : types) {
                    
                    int j = 0;
                    for (int i = 0; i < max; i++) {
                        
                        // && binds tighter than ||, so this reads as (keySlice and KEY matches) or
                        // (not keySlice and EXTENT matches).
                        if( keySlice && dm.getValueAt(DataColumnType.KEY, i).equals(name) || !keySlice && dm.getValueAt(DataColumnType.EXTENT, i).equals(name)){        
                            Object data = from.getData(type, i, dm);
                            if(data != null){
                                to.setData(type, j, data);
                            }
                            j ++;
                        }
                        
                    }
                    
                }
                
                return to;
                
            case MATRIX:
                throw new UnsupportedOperationException();
        } 
        
        return null;
    }
    
    
    /**
     * Takes one row (isSliceHorizontal) or one column of a matrix model as an array model of
     * {position, cell value} points, with the position scaled into [0,1). Example: with 4 columns,
     * slicing row 2 gives (0,c0), (0.25,c1), (0.5,c2), (0.75,c3). An offset outside the grid
     * throws IndexOutOfBoundsException.
     */
    public static ChartDataModel sliceMatrixDataModel(ChartDataModel dm, boolean isSliceHorizontal, int offset){
        switch (dm.getAddressDimensions()){
            case ARRAY:

                throw new UnsupportedOperationException();
            case MATRIX:
                
                int rows = dm.getPointCount(MatrixDimensions.ROWS);
                int cols = dm.getPointCount(MatrixDimensions.COLUMNS);
                
                // By the same precedence rule, this rejects a negative offset, a row offset past
                // the last row, or a column offset past the last column.
                if(offset < 0 || (isSliceHorizontal && rows <= offset || !isSliceHorizontal && cols <= offset )){
                    throw new IndexOutOfBoundsException();
                }
                
                ChartDataModel sliced = new ChartDataModel();
                
                if(isSliceHorizontal){
                    for (int i = 0; i < cols; i++) {
                        sliced.add(new Object[]{(new Double((double)i/(double)cols) ), dm.getValueAt(DataColumnType.KEY, offset,i)});
                    }
                }else{
                    for (int i = 0; i < rows; i++) {
                        sliced.add(new Object[]{(new Double((double)i/(double)rows)), dm.getValueAt(DataColumnType.KEY,i, offset)});
                    }
                }
                
                return sliced;
        } 
        
        return null;
    }
    
    
    /**
     * Smooths a matrix model's cell values in place with a 3x3 weighted kernel (1 2 1 / 2 3 2 / 1
     * 2 1, total 15). Cells are first copied into a grid padded by one cell on each side, so every
     * result comes from original values and not from ones already smoothed. A null cell becomes
     * NaN and makes every result it touches NaN. A uniform region keeps its value: 15v / 15 = v.
     */
    public static void soften3x3(MatrixDataModel mdm){
        double[][] data = new double[mdm.getPointCount(MatrixDimensions.ROWS) + 2][mdm.getPointCount(MatrixDimensions.COLUMNS) +2];

        int rows = mdm.getPointCount(MatrixDimensions.ROWS);
        int cols = mdm.getPointCount(MatrixDimensions.COLUMNS);
        
        for (int i = 0; i < rows; i++) {

            for (int j = 0; j < cols; j++) {
                Object currval = mdm .getValueAt(DataColumnType.KEY, i, j) ;
                if(currval == null){
                    data[i+1][j + 1] = Double.NaN;
                }else{
                    data[i+1][j + 1] = ((Number)currval).doubleValue();
                } 
            }
            // The padding columns repeat the first and last real cells of the row, so the edges
            // are smoothed as if the border value went on outward.
            data[i+1][0] = data[i+1][1];
            data[i+1][cols+1] = data[i+1][cols];
        }

        // The padding rows copy the first and last real rows after those have been padded, which
        // also fills the four corners.
        System.arraycopy(data[1],0,data[0],0,cols + 2);
        System.arraycopy(data[rows],0,data[rows+1],0,cols + 2);

        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                mdm.setValueAt(DataColumnType.KEY, j, i, (1d*data[j][i] + 2d*data[j+1][i] + 1d* data[j+2][i] + 2d*data[j][i+1] + 3d*data[j+1][i+1] + 2d*data[j+2][i+1] + 1d*data[j][i+2] + 2d*data[j+1][i+2] + 1d*data[j+2][i+2]) / 15d);
            }
        }
    }
    
    /**
     * 5x5 form of soften3x3, padded by two cells on each side with the nearest edge value. The
     * kernel rows weigh 4, 9, 14, 9 and 4, which gives the divisor 40, and its corner weights are
     * zero.
     */
    public static void soften5x5(MatrixDataModel mdm){
        double[][] data = new double[mdm.getPointCount(MatrixDimensions.ROWS) + 4][mdm.getPointCount(MatrixDimensions.COLUMNS) +4];

        int rows = mdm.getPointCount(MatrixDimensions.ROWS);
        int cols = mdm.getPointCount(MatrixDimensions.COLUMNS);
        
        for (int i = 0; i < rows; i++) {
            
            for (int j=0; j<cols; j++) {
                Object currval = mdm.getValueAt(DataColumnType.KEY, i, j) ;
                if(currval == null){
                    data[i+2][j + 2] = Double.NaN;
                }else{
                    data[i+2][j + 2] = ((Number)currval).doubleValue();
                }
            }
            // Chained assignment: both left padding cells take the first real cell at index 2, and
            // both right ones take the last real cell at cols+1.
            data[i+2][0] = data[i+2][1] = data[i+2][2];
            data[i+2][cols+2] = data[i+2][cols+3] = data[i+2][cols+1];
        }

        // Rows 0 and 1 repeat the first real row (2); rows rows+2 and rows+3 repeat the last
        // (rows+1).
        System.arraycopy(data[2],0,data[0],0,cols + 4);
        System.arraycopy(data[2],0,data[1],0,cols + 4);

        System.arraycopy(data[rows+1],0,data[rows+2],0,cols + 4);
        System.arraycopy(data[rows+1],0,data[rows+3],0,cols + 4);

        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // The centre term data[j+2][i+2] is the original cell (j, i).
                mdm.setValueAt(DataColumnType.KEY, j, i, (0d*data[j][i] + 1d*data[j+1][i] + 2d*data[j+2][i] + 1d* data[j+3][i] + 0d*data[j+4][i] +
                        1d*data[j][i+1] + 2d*data[j+1][i+1] + 3d*data[j+2][i+1] + 2d*data[j+3][i+1] + 1d* data[j+4][i+1] +
                        2d*data[j][i+2] + 3d*data[j+1][i+2] + 4d*data[j+2][i+2] + 3d*data[j+3][i+2] + 2d*data[j+4][i+2] +
                        1d*data[j][i+3] + 2d*data[j+1][i+3] + 3d*data[j+2][i+3] + 2d*data[j+3][i+3] + 1d*data[j+4][i+3] +
                        0d*data[j][i+4] + 1d*data[j+1][i+4] + 2d*data[j+2][i+4] + 1d*data[j+3][i+4] + 0d*data[j+4][i+4])  /40d);
            }
        }
    }
    
    
    /**
     * Appends rows in which every column of derivedTypes holds the same Double, starting at from
     * and moving by step until the bound from + count * step is reached. Example: from 0, step
     * 0.5, count 4 adds 0, 0.5, 1.0 and 1.5; from 10, step -2, count 3 adds 10, 8 and 6. A zero
     * step, or a positive step with a negative count, adds nothing.
     */
    public static void generateSequenceData(DataColumnType[] derivedTypes, double from, double step, int count, ChartDataModel dm){
        double i = from;
        
        if(step < 0 && count < 0){
            throw new IllegalArgumentException("Sequence step and sequence count cannot be negative values together");
        }
        
        if(step >= 0){

            // The value is built by repeated addition, so rounding can shift the last comparison:
            // from 0, step 0.1, count 10 reaches 0.9999999999999999 rather than 1.0 and adds 11
            // rows.
            while(i < from + count * step){

                Object[] row = new Object[derivedTypes.length];

                for (int j = 0; j < row.length; j++) {

                    row[j] = i;

                }

                dm.add(derivedTypes, row);

                i+=step;

            }
        }else{

            while(i> from+ count * step){

                Object[] row = new Object[derivedTypes.length];

                for (int j = 0; j < row.length; j++) {

                    row[j] = i;

                }

                dm.add(derivedTypes, row);

                i+=step;

            }
        }
    }
    
    /**
     * Returns the model's own column list, not a copy, so changes made to it change the model
     * directly and fire no event.
     */
    public static List<Object> getColumnData(DataColumnType columnType,AbstractDataModel datamodel) {
        return datamodel.data[columnType.ordinal()];
    }
    
    /**
     * Swaps two columns by exchanging their list references, with no copying and no event;
     * swapping KEY and VALUE, for instance, makes the former values the keys.
     */
    public static void swapDataColumns(DataColumnType a, DataColumnType b, AbstractDataModel datamodel) {
        ArrayList<Object> swapped = datamodel.data[a.ordinal()];
        datamodel.data[a.ordinal()] = datamodel.data[b.ordinal()];
        datamodel.data[b.ordinal()] = swapped;
    }
}
