/*
 * Looks up and stores per-point metadata such as styles, formats, labels and hints, checking the
 * data model's own column first and falling back to a MetaDataModel. The private convert
 * translates a data column tag into the matching meta data tag. It is reached only when the meta
 * model is read or written, so a tag without a counterpart fails only on those paths. Matrix
 * models are read only by the position-based overload. The other lookups skip matrix models and go
 * to the meta model, except the metaParam overload, which throws.
 */
package lt.selmera.chart.chart2D.series;

import java.security.InvalidParameterException;

import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.style.Style;

public class SeriesHelper {

    /**
     * Only eight column types have a meta data counterpart; any other value, null included, throws
     * InvalidParameterException carrying the value's text.
     */
    private static MetaDataType convert(DataColumnType dct) {
        if (dct == DataColumnType.STYLE) {
            return MetaDataType.STYLE;
        } else if (dct == DataColumnType.DATE_FORMAT) {
            return MetaDataType.DATE_FORMAT;
        } else if (dct == DataColumnType.NUMBER_FORMAT) {
            return MetaDataType.NUMBER_FORMAT;
        } else if (dct == DataColumnType.LABEL) {
            return MetaDataType.LABEL;
        } else if (dct == DataColumnType.HINT) {
            return MetaDataType.HINT;
        } else if (dct == DataColumnType.PIE_EXPLODE) {
            return MetaDataType.PIE_EXPLODE;
        } else if (dct == DataColumnType.PIE_HEIGHT) {
            return MetaDataType.PIE_HEIGHT;
        } else if (dct == DataColumnType.BAR_WIDTH) {
            return MetaDataType.BAR_WIDTH;
        } else {
            throw new InvalidParameterException(String.valueOf(dct));
        }
    }

    public static Style getChartObjectStyle(MetaDataModel metaModel, DataModel model, Style style, int pointNo) {

        Object styles = null;

        // Only an array-addressed model supplies a STYLE column here; for any other model the meta
        // model is asked.
        if (model != null && model.getAddressDimensions() == DataModelDimensions.ARRAY && model instanceof ArrayDataModel) {
            ArrayDataModel arrayDataModel = (ArrayDataModel) model;
            styles = arrayDataModel.getValueAt(DataColumnType.STYLE, pointNo);
        }
        if (metaModel != null && styles == null) {
            styles = metaModel.getData(convert(DataColumnType.STYLE), pointNo, model);
        }

        // The stored object must be an AbstractStyles or the cast throws. When nothing is found,
        // the caller's style is returned unchanged.
        return (styles != null) ? ((AbstractStyles) styles).getStyle() : style;
    }

    public static Object getMetaData(DataModel model, DataColumnType metaTag, int pointNo, int position) {
        if (model != null) {
            Object obj;
            // Both the dimension flag and the runtime type must agree. This overload never
            // consults a meta model.
            if (model.getAddressDimensions() == DataModelDimensions.MATRIX && model instanceof MatrixDataModel) {
                MatrixDataModel matrixDataModel = (MatrixDataModel) model;
                obj = matrixDataModel.getValueAt(metaTag, pointNo, position);
            } else {
                obj = null;
            }
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    public static Object getMetaData(MetaDataModel metaModel, DataModel model, DataColumnType metaTag, int pointNo) {

        Object obj;
        if (model != null) {
            if (model.getAddressDimensions() == DataModelDimensions.ARRAY && model instanceof ArrayDataModel) {
                ArrayDataModel arrayDataModel = (ArrayDataModel) model;
                obj = arrayDataModel.getValueAt(metaTag, pointNo);
            } else {
                obj = null;
            }
            if (obj != null) {
                return obj;
            }
        }
        if (metaModel != null) {
            obj = metaModel.getData(convert(metaTag), pointNo, model);
            if (obj != null) {
                return obj;
            }
        }

        return null;
    }

    public static Object getMetaData(MetaDataModel metaModel, DataModel model, DataColumnType metaTag, String metaParam, int pointNo) {

        Object obj;
        if (model != null) {
            // Unlike the overload above, this one checks only the runtime type, and a matrix model
            // throws before the meta model is tried.
            if (model instanceof ArrayDataModel) {
                ArrayDataModel arrayDataModel = (ArrayDataModel) model;
                obj = arrayDataModel.getValueAt(metaTag, pointNo);
            } else if (model instanceof MatrixDataModel) {
                throw new UnsupportedOperationException("not yet implemented");
            } else {
                obj = null;
            }
            if (obj != null) {
                return obj;
            }
        }
        if (metaModel != null) {
            obj = metaModel.getData(convert(metaTag), metaParam, pointNo);
            if (obj != null) {
                return obj;
            }
        }

        return null;
    }

    public static void setMetaData(MetaDataModel mmodel, DataModel cmodel, DataColumnType tag, int pointIndex, Object data) {

        // Converting first means an unsupported tag throws before anything is written.
        MetaDataType meta = convert(tag);

        // The meta model is written before the data model, so a matrix data model throws only
        // after the meta model already holds the new value.
        if (mmodel != null) {
            mmodel.setData(meta, pointIndex, data);
        }

        if (cmodel == null) return;

        if (cmodel instanceof ArrayDataModel) {
            ArrayDataModel arrayDataModel = (ArrayDataModel) cmodel;
            arrayDataModel.setValueAt(tag, pointIndex, data);
        } else if (cmodel instanceof MatrixDataModel) {
            throw new UnsupportedOperationException("not yet implemented");
        }
    }
}
