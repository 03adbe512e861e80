/*
 * Identifies one data element by its index within a parent entity, and builds its tooltip texts
 * from that index's metadata columns. The description formats the HINT column, while the short
 * description formats the LABEL column. Both use a lazily created LabelFormatter whose date and
 * number formats are reset for the index on each call. Equality rests on the parent's identity and
 * the index.
 */
package lt.selmera.chart;

import java.io.Serializable;
import java.util.Properties;

import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.marker.LabelFormatter;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;

public class IndexedChartElementEntity implements ChartEntity, Serializable {

	private static final long serialVersionUID = 2969421219195507978L;

	private final DataModel model;
	private LabelFormatter formatter;
	
	private int index;
	
	private final MetaDataModel metaModel;
	
	private final ChartEntity parentEntity;
	
    public IndexedChartElementEntity(ChartEntity parentEntity, MetaDataModel metaModel, DataModel model, int index) {
    	this.model = model;
    	this.parentEntity = parentEntity;
    	this.index = index;
    	this.metaModel = metaModel;
    }

	/**
	 * Created on first use and then reused; callers reset its formats each time because they can
	 * differ per index.
	 */
	private LabelFormatter getLabelFormatter() {
		if (formatter == null) {
			formatter = new LabelFormatter(model);
		}
		return formatter;
	}

    @Override
	public boolean equals(Object o) {
		boolean result = false;
		if ((o != null) && (getClass() == o.getClass())) {
			IndexedChartElementEntity e = (IndexedChartElementEntity) o;
			// The parent is compared by identity, not by equals, so entities under equal but
			// distinct parents differ.
			if ((parentEntity == e.parentEntity) && (index == e.index)) {
				result = true;
			}
		}
		return result;
	}
	@Override
	public void fillEntitySheet(Properties p) {
		p.setProperty("index", Integer.toString(index)); //$NON-NLS-1$
	}

	protected DataModel getDataModel() {
		return model;
	}

    /**
     * Returns null unless model, metadata and a HINT value for this index all exist; the hint is
     * formatted with that index's date and number formats.
     */
    @Override
	public String getDescription() {
    	String s = null;
    	
		if ((model != null) && (metaModel != null)) {
			Object obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.HINT, index);
			if (obj == null){
				// no hint, no description
				s = null;
			} else{
				LabelFormatter f = getLabelFormatter();
				
				// set formatter properties, since it can be different
				f.setDateFormat((String) SeriesHelper.getMetaData(metaModel, model, DataColumnType.DATE_FORMAT, index));
				f.setNumberFormat((String) SeriesHelper.getMetaData(metaModel, model, DataColumnType.NUMBER_FORMAT, index));
				s = f.format((String) obj, index);
			}
		}
		return s;
	}

	public int getIndex() {
		return index;
	}

	protected MetaDataModel getMetaDataModel() {
		return metaModel;
	}

	@Override
	public ChartEntity getParentEntity() {
		return parentEntity;
	}

	/**
	 * Formats the LABEL metadata for this index and returns null only when the model or the
	 * metadata is missing.
	 */
	@Override
	public String getShortDescription() {
		String s = null;
						
		if ((model != null) && (metaModel != null)) {
			LabelFormatter f = getLabelFormatter();
			
			// set formatter properties, since it can be different
			f.setDateFormat((String) SeriesHelper.getMetaData(metaModel, model, DataColumnType.DATE_FORMAT, index));
			f.setNumberFormat((String) SeriesHelper.getMetaData(metaModel, model, DataColumnType.NUMBER_FORMAT, index));
			s = f.format(SeriesHelper.getMetaData(metaModel, model, DataColumnType.LABEL, index), index);
		}
		
		return s;
	}

	/**
	 * Requires a non-null parent. Equal entities share parent and index, so their hashes match: a
	 * parent hash of 7 and an index of 2 give 10.
	 */
	@Override
	public int hashCode() {
		return parentEntity.hashCode() + index + 1;
	}

}
