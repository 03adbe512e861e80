package lt.selmera.chart;

import lt.selmera.chart.engine.ChartSeries;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.AbstractModelValidator;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;

public interface AbstractBarSeries<ChartProjector extends Projector> extends ChartSeries {

	DataModel getDataModel();
	
	AbstractModelValidator getModelValidator();

	PaintMode getPaintMode();

	Orientation getOrientation();

	DataColumnType getKeyType();

	ChartProjector getProjector();

	/**
	 * Mapper that maps model data to chart projection area x axis
	 * 
	 * @return the x mapper
	 */
	AxisMapper getXMapper();

	/**
	 * Mapper that maps model data to chart projection area y axis
	 * 
	 * @return the y mapper
	 */
	AxisMapper getYMapper();

	/**
	 * Mapper that maps model data to chart projection area z axis
	 * 
	 * @return the z mapper
	 */
	AxisMapper getZMapper();

	void setOrientation(Orientation orientation);

	AxisMapper getGroupKey();

	MetaDataModel getMetaDataModel();
	
	void layout(int width, int height);
}
