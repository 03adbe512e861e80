/*
 * Provides the base behaviour of a chart data series. It holds a data model, its metadata, up to
 * three axis mappers and the legend settings. While the series is active, a listener on the model
 * routes each change to handleDataModelChangeEvent, which repaints by default. getProjector
 * derives the series' drawing area from the chart's projector, narrowed by each mapper's
 * projection range, and getSeriesColor picks colours from a palette shared across all series.
 */
package lt.selmera.chart;

import java.io.Serializable;
import java.util.Properties;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartSeries;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.AbstractModelValidator;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.ChartDataModelListener;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.DataModelValidator;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.util.MissingColumnException;
import lt.selmera.math.geom.Rectangle2D;

public abstract class AbstractChartSeries<Tags extends AbstractPaintTags, ChartProjector extends Projector>
		extends AbstractChartObject<Tags> implements ChartSeries {
	
	/**
	 * Shared by every series instance and advanced by each series' first call to getSeriesColor,
	 * so colours cycle through the palette across all series rather than per chart.
	 */
	private static int seriesCount = 0;
	
	/**
	 * Each mapper's projection range narrows the drawing area in getProjector; a null mapper
	 * leaves that axis at the chart's full projection area.
	 */
	protected AxisMapper xMapper = null;
	protected AxisMapper yMapper = null;
	protected AxisMapper zMapper = null;
	
	protected LegendSymbol symbol;
	
	protected String seriesName = ""; //$NON-NLS-1$
	protected boolean showLegend = true;
	protected boolean showNullValues = false;

	protected Transformation seriesTransform = new Transformation();
	
	/**
	 * Added to the model in activate and removed in deactivate, so model changes reach
	 * handleDataModelChangeEvent only while the series is active.
	 */
	private final ChartDataModelListener refreshListener = new ChartDataModelListenerImpl();
	/**
	 * Ten colours; getSeriesColor indexes it modulo its length, so the eleventh series to ask gets
	 * the first colour again.
	 */
	private Color[] palette = new Color[] { Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.gray,
			Color.orange, Color.magenta, Color.pink, Color.black };
	private Color seriesColor = null;
	
	/**
	 * Null when the no-argument constructor is used; activate and deactivate skip listener
	 * registration in that case.
	 */
	protected final DataModel model;

	/**
	 * The <i>MetaDataModel</i> that is associated with the specified
	 * <i>DatModel</i>
	 */
	protected MetaDataModel metaModel;

	/**
	 * The <i>ModelValidator</i> used to check for modified values when the
	 * <i>validateData</i> property is turned on.
	 */
	protected AbstractModelValidator modelValidator;
	
	private static final long serialVersionUID = 7444197087939644470L;

	/**
	 * Leaves modelValidator null; setValidateData(true) creates one later if needed.
	 */
	public AbstractChartSeries() {
		super();
		this.model = null;
		metaModel = new MetaDataModel();
	}

	public AbstractChartSeries(DataModel model) {
		this(model, null);
	}

	/**
	 * A null metadata argument is replaced by an empty MetaDataModel, so after any shown
	 * constructor metaModel is not null.
	 */
	public AbstractChartSeries(DataModel model, MetaDataModel metadata) {
		super();
		
		this.model = model;
		if (metadata != null) {
			this.metaModel = metadata;
		} else {
			this.metaModel = new MetaDataModel();
		}

		modelValidator = new DataModelValidator(model);
	}

	@Override
	protected void activate() {
		super.activate();
		if (model != null) {
			model.addListener(refreshListener);
		}
	}

	/**
	 * Only ChartDataModel instances are checked and any other model passes. KEY is tested before
	 * VALUE, so a model lacking both reports KEY.
	 */
	protected void checkDataModelRequirements(DataModel model) throws MissingColumnException {
		if (model instanceof ChartDataModel) {
			ChartDataModel cm = (ChartDataModel) model;
			if (!cm.hasColumn(DataColumnType.KEY)) {
				throw new MissingColumnException(DataColumnType.KEY);
			}
			if (!cm.hasColumn(DataColumnType.VALUE)) {
				throw new MissingColumnException(DataColumnType.VALUE);
			}
		}
	}

	/**
	 * Returns null, not an empty array, when the legend is hidden or no entry can be built;
	 * otherwise a one-element array.
	 */
	@Override
	public LegendEntry[] createLegendEntries() {
		LegendEntry[] entries = null;
		if (showLegend) {
				
            LegendEntry e = createLegendEntry();
            if (e != null) {
            	entries = new LegendEntry[] {e};
            }
		}
		return entries;
	}
	
	/**
	 * Needs both showLegend and a non-null symbol; the entry refers back to this series so the
	 * legend can be linked to it.
	 */
	@Override
	public LegendEntry createLegendEntry() {
		LegendEntry entry = null;
		if (showLegend) {
			LegendSymbol sym = createLegendSymbol();
			if (sym != null) {
				entry = new LegendEntry(seriesName, sym);
				entry.setReferencedEntity(this);
			}
		}
		return entry;
	}

	public LegendSymbol createLegendSymbol() {
		return symbol;
	}
				
	@Override
	protected void deactivate() {
		if (model != null) {
			model.removeListener(refreshListener);
		}
		super.deactivate();
	}
	
	@Override
	public void draw(AbstractGraphics graphics) {
		
	}

	@Override
	public void fillEntitySheet(Properties p) {}
	
	@Override
	public Rectangle2D getChartObjectBounds() {
		return getProjector().getProjectionAreaReference();
	}

	public DataModel getDataModel() {
		return model;
	}

	@Override
	public String getDescription() {
		return getName();
	}

	public abstract Object getMaxValue(DataColumnType column);

	public MetaDataModel getMetaDataModel() {
		return metaModel;
	}
	
	public abstract Object getMinValue(DataColumnType column);

	public AbstractModelValidator getModelValidator() {
		return modelValidator;
	}

	@Override
	public String getName() {
		return seriesName;
	}

	public ChartEntity getNearestChildEntity(Point p) {
		return null;
	}

	@Override
	public ChartEntity getParentEntity() {
		return getChart();
	}

	/**
	 * Works on a clone of the chart's projector and shrinks its area to the fraction of the height
	 * and width given by the mappers' projection ranges, which are read as fractions of the full
	 * area.
	 */
	public ChartProjector getProjector() {
		Projector chartProjector =  (Projector) getChart().projector().clone();
		Rectangle2D projRect = chartProjector.getProjectionAreaReference();
		
		if(yMapper != null) {
			// With y 0, height 100 and a range of 0.25 to 0.75, y becomes round(100 - 75) = 25 and
			// height round(100 * 0.5) = 50, measured from the bottom edge.
			projRect.y = Math.round(projRect.y + projRect.height - (projRect.height * yMapper.getProjectionRange().getMaximum().doubleValue()));
			projRect.height = Math.round(projRect.height * (yMapper.getProjectionRange().getMaximum().doubleValue() - yMapper.getProjectionRange().getMinimum().doubleValue()));
		}	
		if(xMapper != null) {
			// The x offset uses the same formula as y: with x 0, width 200 and a range of 0 to
			// 0.5, x becomes round(200 - 100) = 100 and width 100.
			projRect.x = Math.round(projRect.x + projRect.width - (projRect.width * xMapper.getProjectionRange().getMaximum().doubleValue()));
			projRect.width = Math.round(projRect.width * (xMapper.getProjectionRange().getMaximum().doubleValue() - xMapper.getProjectionRange().getMinimum().doubleValue()));
		}
		chartProjector.setProjectionArea(projRect);
		
		return (ChartProjector) chartProjector;
	}
	
	/**
	 * The colour is chosen on the first call and cached, so a series keeps its colour for its
	 * lifetime.
	 */
	protected Color getSeriesColor() {
		if (seriesColor == null) {
			seriesColor = palette[seriesCount % palette.length];
			seriesCount++;
		}
		return seriesColor;
	}

	@Override
	public String getShortDescription() {
		return null;
	}
	
	public boolean getShowNullValues() {
		return showNullValues;
	}
	
	@Override
	public int getSortPosition() {
		return 1;
	}

	public AxisMapper getXMapper() {
		return xMapper;
	}
	
	public AxisMapper getYMapper() {
		return yMapper;
	}
	
	public AxisMapper getZMapper() {
		return zMapper;
	}

	/**
	 * Handle the {@link DataModelChangeEvent} in a suitable way, that's why
	 * this method is "protected".
	 * 
	 * <p>
	 * Default behavior is to just repaint the plot
	 * 
	 * @param event
	 *            The dataModelChangeEvent
	 */
	protected void handleDataModelChangeEvent(DataModelChangeEvent event) {
		// default behavior is to just repaint the view
		repaint();
	}

	public void setLegendSymbol(LegendSymbol sym) {
		symbol = sym;
	}
	
	@Override
	public void setName(String name) {
		this.seriesName = name;
	}
	
	public void setShowNullValues(boolean showNullValues) {
		this.showNullValues = showNullValues;
	}

	/**
	 * Enabling creates a validator if none exists. Disabling when there is no validator does
	 * nothing and leaves it null.
	 */
	public void setValidateData(boolean validateData) {
		if ((validateData) && (modelValidator == null)) {
			modelValidator = new DataModelValidator(model);
		}
		if (modelValidator != null) {
			modelValidator.setValidationEnabled(validateData);
		}
	}
	
	public void showLegend(boolean show) {
		showLegend = show;
	}
	
	/**
	 * Narrows the current clip to the series' projection area and leaves it narrowed; callers that
	 * need the previous clip must save and restore it themselves.
	 */
	protected void updateClippingToProjector(AbstractGraphics gr) {
		
		ChartProjector proj = getProjector();
		if (proj != null) {
			Rectangle2D clipShape = gr.getClipBounds().createIntersection(proj.getProjectionAreaReference());
			gr.setClip(clipShape);
		}
	}

	/**
	 * The listener class for {@link ChartDataModel}.
	 */
	class ChartDataModelListenerImpl implements ChartDataModelListener, Serializable {

		private static final long serialVersionUID = 6469178235412813673L;

		@Override
		public void modelChanged(DataModelChangeEvent event) {
			// Delegates to the overridable method, so subclasses can change how model changes are
			// handled.
			handleDataModelChangeEvent(event);
		}
		
	}
}
