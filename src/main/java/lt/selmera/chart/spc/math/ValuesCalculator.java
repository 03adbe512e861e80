/*
 * Shared base for chart calculators. It turns raw cell values (numbers, numeric strings with dot
 * or comma decimals, or lists of these) into doubles and builds KEY/VALUE result models that copy
 * each source row's key. It also checks row and column counts, while subclasses supply
 * validateDataModel(model). The build helpers come in pairs: one returns a new model, the other
 * appends to a caller's model without clearing it. Constant lookups return fixed values keyed by
 * sample size and throw DataFormatException outside their ranges.
 */
package lt.selmera.chart.spc.math;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

public abstract class ValuesCalculator {

    protected static final String nullName = "null";

    /**
     * The US locale makes '.' the decimal point and ',' the grouping separator, and getDouble
     * rewrites comma-decimal strings to fit it. parse(String) reads a leading number and ignores
     * any text after it. This one instance is static and shared by every call.
     */
    private static NumberFormat format = NumberFormat.getInstance(Locale.US);

    public ValuesCalculator() {
        super();
    }

    /**
     * Only null and the empty string count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(Object value) {
        return (value == null) || ("".equals(value));
    }

    /**
     * Returns null for null input. A non-empty list is reduced to its first element, one level
     * deep. An empty list is left as it is and rejected as an unknown number.
     */
    public static Double getDouble(Object value) throws DataFormatException {
        Double out = null;
        if (value == null) {
            out = null;
        } else {
            Object item = value;
            if (value instanceof List<?> && !((List<?>) value).isEmpty()) {
                item = ((List<?>) value).get(0);
            }
            if (item instanceof String) {
                String data = (String) item;
                try {
                    // A comma with no dot is read as a decimal comma unless the whole string looks
                    // like a thousands-grouped integer. So "3,5" becomes "3.5" and gives 3.5,
                    // while "1,000" matches the pattern, keeps its comma and parses as 1000.
                    if (data.indexOf(',') >= 0 && data.indexOf('.') < 0
                            && !data.trim().matches("[-+]?\\d{1,3}(,\\d{3})+")) {
                        data = data.replace(",", ".");
                    }
                    out = format.parse(data).doubleValue();
                } catch (ParseException e) {
                    try {
                        data = data.replace(",", ".");
                        out = format.parse(data).doubleValue();
                    } catch (ParseException e1) {
                        throw new DataFormatException(e1);
                    }
                }
            } else if (item instanceof Number) {
                // Any Number subtype is converted with doubleValue; other types, such as Boolean,
                // fall to the error below.
                out = ((Number) item).doubleValue();
            } else {
                // The message shows the whole original input, including the list when one was
                // passed.
                throw new DataFormatException("Unknown number " + value.toString());
            }
        }
        return out;
    }

    /**
     * Averages the per-row sample averages. Use only with list of values.
     * 
     * @param model
     * @return average of the row averages.
     * @throws DataFormatException
     */
    protected double average(ChartDataModel model) throws DataFormatException {
        // Each row's value must be a list of numbers. With no rows, the sum 0 is divided by 0,
        // which gives NaN rather than an exception.
        double average = 0d;
        for (int p = 0, size = model.getPointCount(); p < size; p++) {
            @SuppressWarnings("unchecked")
            List<? extends Number> values = (List<? extends Number>) model.getValueAt(DataColumnType.VALUE, p);
            average += Statistics.average(values);
        }
        return average / model.getPointCount();
    }

    /**
     * Pairs row r's key with val[r]. val needs at least as many entries as the model has rows, and
     * any extra entries are ignored.
     */
    protected ChartDataModel fill(double[] val, ChartDataModel model) throws DataFormatException {
        ChartDataModel destination;
        if (val == null) {
            throw new DataFormatException("Values array cannot be null");
        }
        if (model == null) {
            throw new DataFormatException("Data model cannot be null");
        }
        destination = new ChartDataModel();

        for (int r = 0; r < model.getPointCount(); r++) {
            destination.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, r), val[r] });
        }

        return destination;
    }

    /**
     * Same pairing as the returning overload, but it appends to destinationModel without clearing
     * it, so a caller wanting a fresh series must empty it first.
     */
    protected void fill(double[] val, ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        if (val == null) {
            throw new DataFormatException("Values array cannot be null");
        }
        if (model == null) {
            throw new DataFormatException("Data model cannot be null");
        }
        if (destinationModel == null) {
            throw new DataFormatException("Destination data model cannot be null");
        }

        for (int r = 0; r < model.getPointCount(); r++) {
            destinationModel.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, r), val[r] });
        }
    }

    /**
     * Copies the given column of each row's values into a new model, keyed by
     * the row's key.
     * 
     * @param model
     * @param column
     * @return dataModel containing category and values.
     */
    protected ChartDataModel fillColumn(ChartDataModel model, int column) {
        ChartDataModel destination = new ChartDataModel();
        for (int p = 0; p < model.getPointCount(); p++) {
            @SuppressWarnings("unchecked")
            List<Object> values = (List<Object>) model.getValueAt(DataColumnType.VALUE, p);
            // The cell is copied as stored, without conversion to a number; a row shorter than
            // column + 1 fails at this get.
            Object tmp = values.get(column);
            destination.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), tmp });
        }
        return destination;
    }

    /**
     * Appends without clearing and does no null checks, unlike fill.
     */
    protected void fillColumn(ChartDataModel model, ChartDataModel destinationModel, int column) {
        for (int p = 0; p < model.getPointCount(); p++) {
            @SuppressWarnings("unchecked")
            List<Object> values = (List<Object>) model.getValueAt(DataColumnType.VALUE, p);
            Object tmp = values.get(column);
            destinationModel.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), tmp });
        }
    }

    /**
     * The same value object goes into every row under that row's key; an empty source gives an
     * empty model.
     */
    protected ChartDataModel fillConstant(Object value, ChartDataModel model) {
        ChartDataModel destination = new ChartDataModel();
        for (int i = 0; i < model.getPointCount(); i++) {
            destination.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, i), value });
        }
        return destination;
    }

    /**
     * Appends to destinationModel and leaves its existing rows in place.
     */
    public void fillConstant(Object value, ChartDataModel model, ChartDataModel destinationModel) {
        for (int i = 0; i < model.getPointCount(); i++) {
            destinationModel.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, i), value });
        }
    }

    /**
     * Running mean: each value is divided by the row count before it is added, so values 2, 4 and
     * 9 give 2/3 + 4/3 + 9/3 = 5. A list value contributes only its first element, through
     * getDouble.
     */
    protected double getAverage(ChartDataModel m) throws DataFormatException {
        if (m == null || m.getPointCount() == 0) {
            throw new DataFormatException("data model can not be empty");
        }
        double aver = 0;
        int npoints = m.getPointCount();
        for (int i = 0; i < npoints; i++) {
            aver += getDouble(m.getValueAt(DataColumnType.VALUE, i)) / npoints;
        }
        return aver;
    }

    /**
     * Reads one column of a row value. A bare Number allows only column 0. A List is indexed and
     * its entry parsed with getDouble, so column 1 of [10, "3,5"] gives 3.5. Any other non-null
     * type matches neither branch and returns NaN.
     */
    protected double getColumn(int column, Object data) throws DataFormatException {
        double out = Double.NaN;
        if (column < 0) {
            throw new DataFormatException("Column number cannot be negative");
        }
        if (data == null) {
            throw new DataFormatException("Given data is null");
        }
        if (data instanceof Number) {
            if (column != 0) {
                throw new DataFormatException("Given data contains only one value");
            }
            out = ((Number) data).doubleValue();
        } else if (data instanceof List) {
            List<?> list = (List<?>) data;
            if (column < list.size()) {
                Object obj = list.get(column);
                out = getDouble(obj);
            } else {
                throw new DataFormatException("No such column in given data list");
            }
        }
        return out;
    }

    /**
     * Gets D3 value for given key.
     * 
     * @param key
     *            A number containing number of samples for which D3 value is
     *            needed.
     * @return D3 value.
     * @throws DataFormatException
     */
    protected double getD3(int key) throws DataFormatException {
        double out = 0;
        // Keys 2 through 6 fall through to the same result, 0; keys up to 10 are covered and any
        // other key throws.
        switch (key) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                out = 0;
                break;
            case 7:
                out = 0.076;
                break;
            case 8:
                out = 0.136;
                break;
            case 9:
                out = 0.184;
                break;
            case 10:
                out = 0.223;
                break;
            default:
                throw new DataFormatException("'D3' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Gets D4 value for given key.
     * 
     * @param key
     *            A number containing number of samples for which D4 value is
     *            needed.
     * @return D4 value.
     * @throws DataFormatException
     */
    protected double getD4(int key) throws DataFormatException {
        double out = 0;
        // Covers keys 2 through 10; any other key throws DataFormatException.
        switch (key) {
            case 2:
                out = 3.268;
                break;
            case 3:
                out = 2.574;
                break;
            case 4:
                out = 2.282;
                break;
            case 5:
                out = 2.114;
                break;
            case 6:
                out = 2.004;
                break;
            case 7:
                out = 1.924;
                break;
            case 8:
                out = 1.864;
                break;
            case 9:
                out = 1.816;
                break;
            case 10:
                out = 1.777;
                break;
            default:
                throw new DataFormatException("'D4' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Table lookup covering keys 2 through 10; any other key throws DataFormatException.
     */
    protected double getE(int key) throws DataFormatException {
        double out = 0;
        switch (key) {
            case 2:
                out = 1.553;
                break;
            case 3:
                out = 2.145;
                break;
            case 4:
                out = 2.66;
                break;
            case 5:
                out = 3.115;
                break;
            case 6:
                out = 3.524;
                break;
            case 7:
                out = 3.895;
                break;
            case 8:
                out = 4.236;
                break;
            case 9:
                out = 4.551;
                break;
            case 10:
                out = 4.844;
                break;
            default:
                throw new DataFormatException("'e' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Table lookup covering keys 2 through 10; any other key throws DataFormatException.
     */
    protected double getF(int key) throws DataFormatException {
        double out = 0;
        switch (key) {
            case 2:
                out = 1.752;
                break;
            case 3:
                out = 3.63;
                break;
            case 4:
                out = 5.476;
                break;
            case 5:
                out = 7.246;
                break;
            case 6:
                out = 8.931;
                break;
            case 7:
                out = 10.535;
                break;
            case 8:
                out = 12.061;
                break;
            case 9:
                out = 13.517;
                break;
            case 10:
                out = 14.908;
                break;
            default:
                throw new DataFormatException("'f' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Table lookup covering keys 2 through 20, a wider range than most of the other tables; other
     * keys throw DataFormatException.
     */
    protected double getG(int key) throws DataFormatException {
        double out = 0;
        switch (key) {
            case 2:
                out = 2.196;
                break;
            case 3:
                out = 4.13;
                break;
            case 4:
                out = 6.094;
                break;
            case 5:
                out = 8.074;
                break;
            case 6:
                out = 10.060;
                break;
            case 7:
                out = 12.051;
                break;
            case 8:
                out = 14.044;
                break;
            case 9:
                out = 16.038;
                break;
            case 10:
                out = 18.034;
                break;
            case 11:
                out = 20.031;
                break;
            case 12:
                out = 22.028;
                break;
            case 13:
                out = 24.026;
                break;
            case 14:
                out = 26.024;
                break;
            case 15:
                out = 28.022;
                break;
            case 16:
                out = 30.021;
                break;
            case 17:
                out = 32.019;
                break;
            case 18:
                out = 34.018;
                break;
            case 19:
                out = 36.017;
                break;
            case 20:
                out = 38.016;
                break;
            default:
                throw new DataFormatException("'g' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Table lookup covering keys 2 through 20; other keys throw DataFormatException.
     */
    protected double getH(int key) throws DataFormatException {
        double out = 0;
        switch (key) {
            case 2:
                out = 1.752;
                break;
            case 3:
                out = 3.660;
                break;
            case 4:
                out = 5.615;
                break;
            case 5:
                out = 7.589;
                break;
            case 6:
                out = 9.572;
                break;
            case 7:
                out = 11.561;
                break;
            case 8:
                out = 13.553;
                break;
            case 9:
                out = 15.546;
                break;
            case 10:
                out = 17.541;
                break;
            case 11:
                out = 19.537;
                break;
            case 12:
                out = 21.534;
                break;
            case 13:
                out = 23.531;
                break;
            case 14:
                out = 25.529;
                break;
            case 15:
                out = 27.527;
                break;
            case 16:
                out = 29.525;
                break;
            case 17:
                out = 31.523;
                break;
            case 18:
                out = 33.522;
                break;
            case 19:
                out = 35.521;
                break;
            case 20:
                out = 37.520;
                break;
            default:
                throw new DataFormatException("'h' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Table lookup covering keys 2 through 25, the widest range here; other keys throw
     * DataFormatException.
     */
    protected double getc4(int key) throws DataFormatException {
        double out = 0;
        switch (key) {
            case 2:
                out = 0.7979;
                break;
            case 3:
                out = 0.8862;
                break;
            case 4:
                out = 0.9213;
                break;
            case 5:
                out = 0.9400;
                break;
            case 6:
                out = 0.9515;
                break;
            case 7:
                out = 0.9594;
                break;
            case 8:
                out = 0.9650;
                break;
            case 9:
                out = 0.9693;
                break;
            case 10:
                out = 0.9727;
                break;
            case 11:
                out = 0.9754;
                break;
            case 12:
                out = 0.9776;
                break;
            case 13:
                out = 0.9794;
                break;
            case 14:
                out = 0.9810;
                break;
            case 15:
                out = 0.9823;
                break;
            case 16:
                out = 0.9835;
                break;
            case 17:
                out = 0.9845;
                break;
            case 18:
                out = 0.9854;
                break;
            case 19:
                out = 0.9862;
                break;
            case 20:
                out = 0.9869;
                break;
            case 21:
                out = 0.9876;
                break;
            case 22:
                out = 0.9882;
                break;
            case 23:
                out = 0.9887;
                break;
            case 24:
                out = 0.9892;
                break;
            case 25:
                out = 0.9896;
                break;
            default:
                throw new DataFormatException("'c4' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Gets d2 value for given key.
     * 
     * @param key
     *            A number containing number of samples for which d2 value is
     *            needed.
     * @return d2 value.
     * @throws DataFormatException
     */
    protected double getd2(int key) throws DataFormatException {
        double out = 0;
        // Covers keys 2 through 15; any other key throws DataFormatException.
        switch (key) {
            case 2:
                out = 1.128;
                break;
            case 3:
                out = 1.693;
                break;
            case 4:
                out = 2.059;
                break;
            case 5:
                out = 2.326;
                break;
            case 6:
                out = 2.534;
                break;
            case 7:
                out = 2.704;
                break;
            case 8:
                out = 2.847;
                break;
            case 9:
                out = 2.970;
                break;
            case 10:
                out = 3.078;
                break;
            case 11:
                out = 3.173;
                break;
            case 12:
                out = 3.259;
                break;
            case 13:
                out = 3.336;
                break;
            case 14:
                out = 3.407;
                break;
            case 15:
                out = 3.472;
                break;
            default:
                throw new DataFormatException("'d2' does not contain value with the given key");
        }
        return out;
    }

    /**
     * Table lookup covering keys 2 through 10; any other key throws DataFormatException.
     */
    protected double getd3(int key) throws DataFormatException {
        double out = 0;
        switch (key) {
            case 2:
                out = 0.852;
                break;
            case 3:
                out = 0.889;
                break;
            case 4:
                out = 0.880;
                break;
            case 5:
                out = 0.864;
                break;
            case 6:
                out = 0.848;
                break;
            case 7:
                out = 0.833;
                break;
            case 8:
                out = 0.820;
                break;
            case 9:
                out = 0.808;
                break;
            case 10:
                out = 0.797;
                break;
            default:
                throw new DataFormatException("'d3' does not contain value with the given key");
        }
        return out;
    }

    /**
     * True when every row's list has the same length as the first row's, counting empty entries
     * too. An empty model counts as constant. Each row's value must be a List, or the cast fails.
     */
    protected boolean isNconstant(ChartDataModel source) {
        int npoints = source.getPointCount();
        if (npoints != 0) {
            int N = ((List<?>) source.getValueAt(DataColumnType.VALUE, 0)).size();
            for (int p = 1; p < npoints; p++) {
                if (N != ((List<?>) source.getValueAt(DataColumnType.VALUE, p)).size()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each subclass states its own required shape here, as the u-chart calculator does by calling
     * the bounded overload below with its limits.
     */
    protected abstract void validateDataModel(ChartDataModel model) throws DataFormatException;

    /**
     * A null bound switches that check off. Columns are counted per row: non-empty list entries, 1
     * for any non-list value, 0 for null, so [5, "", null] counts as one column. msgPrefix is
     * joined directly to the message, so it needs its own trailing space.
     */
    protected void validateDataModel(String msgPrefix, ChartDataModel model, Integer minColumns, Integer maxColumns, Integer minRows, Integer maxRows) throws DataFormatException {
        if (model == null) {
            throw new DataFormatException(msgPrefix + "data model can not be empty");
        }

        int npoints = model.getPointCount();

        if (minRows != null && npoints < minRows) {
            throw new DataFormatException(msgPrefix + "data model should contain at least " + minRows + " row(s)");
        }
        if (maxRows != null && npoints > maxRows) {
            throw new DataFormatException(msgPrefix + "data model should contain no more than " + maxRows + " row(s)");
        }

        for (int p = 0; p < npoints; p++) {
            int ncolumns = 0;
            Object data = model.getValueAt(DataColumnType.VALUE, p);

            if (data == null) {
                ncolumns = 0;
            } else if (data instanceof List) {
                for (Object element : (List<?>) data) {
                    if (!isEmpty(element)) {
                        ++ncolumns;
                    }
                }
            } else {
                ncolumns = 1;
            }

            if (minColumns != null && ncolumns < minColumns) {
                throw new DataFormatException(msgPrefix + "data model should contain at least " + minColumns + " column(s)");
            }
            if (maxColumns != null && ncolumns > maxColumns) {
                throw new DataFormatException(msgPrefix + "data model should contain no more than " + maxColumns + " columns(s)");
            }
        }
    }

    /**
     * Only checks that both counts are non-negative and ordered and that the
     * model is not empty.<br>
     * Use validateDataModel(String, ChartDataModel, Integer, Integer, Integer,
     * Integer) instead.
     */
    @Deprecated
    protected void validateDataModel(ChartDataModel model, int columns, int rows) throws DataFormatException {
        if (columns < 0 || rows < 0) {
            throw new DataFormatException("use validateDataModel(dataModel, int, int, int, int) instead");
        }

        if (columns > rows) {
            throw new DataFormatException("use validateDataModel(dataModel, int, int, int, int) instead");
        }

        // A null model and a model with no rows give the same error; row contents are not
        // inspected.
        if (model == null || model.getPointCount() == 0) {
            throw new DataFormatException("Data model can not be empty");
        }
    }
}
