package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.SquareMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.plugins.ToolTipManager;
import lt.selmera.chart.spc.math.CValuesCalculator;
import lt.selmera.chart.spc.math.ControlValuesCalculator;
import lt.selmera.chart.spc.math.IndividualXValuesCalculator;
import lt.selmera.chart.spc.math.MovingRangeValuesCalculator;
import lt.selmera.chart.spc.math.NPValuesCalculator;
import lt.selmera.chart.spc.math.PValuesCalculator;
import lt.selmera.chart.spc.math.RangeValuesCalculator;
import lt.selmera.chart.spc.math.SigmaValuesCalculator;
import lt.selmera.chart.spc.math.UValuesCalculator;
import lt.selmera.chart.spc.math.ValuesCalculator;
import lt.selmera.chart.spc.math.XBarValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;

/**
 * SPC control chart: a calculator picked by chartType fills the center, LCL and UCL models and the
 * measurement points from the data model. Optional LSL/USL specification limits are drawn as extra
 * lines. Each model and line series is built once and refilled on later updates.
 */
public class ControlChart extends SpcChart {

    // Labels that are used as identifiers for SPC lines
    protected static final int CENTER_LABEL = 0;
    protected static final int LCL_LABEL = 1;
    protected static final int UCL_LABEL = 2;
    protected static final int LSL_LABEL = 3;
    protected static final int USL_LABEL = 4;

    private static final long serialVersionUID = 8773585813357675998L;

    /**
     * Helper method which get maximum value from range of data models.
     * 
     * @param centerData
     *            Data model of Center control line values.
     * @param measurementData
     *            Data model of Measurements values.
     * @param lclData
     *            Data model of LCL control line values.
     * @param uclData
     *            Data model of UCL control line values.
     * @return Maximum data value.
     */
    private double getMax(ChartDataModel centerData,
	    ChartDataModel measurementData, ChartDataModel lclData,
	    ChartDataModel uclData) {
	// Starting at negative infinity lets any value in the four models replace it. The running
	// maximum is passed through each model in turn.
	double ret = Double.NEGATIVE_INFINITY;
	ret = getMax(centerData, ret);
	ret = getMax(measurementData, ret);
	ret = getMax(lclData, ret);
	ret = getMax(uclData, ret);

	return ret;
    }

    /**
     * Helper method which get minimum value from range of data models.
     * 
     * @param centerData
     *            Data model of Center control line values.
     * @param measurementData
     *            Data model of Measurements values.
     * @param lclData
     *            Data model of LCL control line values.
     * @param uclData
     *            Data model of UCL control line values.
     * @return Minimum data value.
     */
    private double getMin(ChartDataModel centerData,
	    ChartDataModel measurementData, ChartDataModel lclData,
	    ChartDataModel uclData) {
	// Starting at positive infinity lets any value in the four models replace it. The running
	// minimum is passed through each model in turn.
	double ret = Double.POSITIVE_INFINITY;
	ret = getMin(centerData, ret);
	ret = getMin(measurementData, ret);
	ret = getMin(lclData, ret);
	ret = getMin(uclData, ret);

	return ret;
    }

    protected ControlValuesCalculator calc; // class to calculate control
					    // values.
    protected LineSeries centerLine; // Center line of control chart.
    protected ChartDataModel centerLineData; // Data model for Center line.
    /**
     * Every constructor overwrites this default before the chart is built.
     */
    protected ControlChartType chartType = ControlChartType.P; // Type of
							       // control
							       // chart.
    protected ChartDataModel lclLineData; // Data model for LCL line.
    /**
     * A null limit means no LSL line. NaN and infinite values are turned into null by the setters.
     */
    protected Double lsl; // LSL = Lower Specification Limit
    protected ChartDataModel lslLineData; // Data model for LSL line.
    protected ChartDataModel measurementsData; // Data model for measurements
					       // values.
    protected NumberFormat nf;
    /**
     * -1 means "not set". Only the NP type rejects a count of zero or less.
     */
    protected int npSamplesCount = -1; // Sample size for NP-Chart.
    protected ChartDataModel uclLineData; // Data model for UCL line.
    protected Double usl; // USL = Upper Specification Limit
    protected ChartDataModel uslLineData; // Data model for USL line.
    protected Object[] labels;
    protected LabelAxisMapper xMapper;
    protected MathAxisMapper yMapper;
    protected LineSeries uslLine = null; // Upper specification limit line
					 // series.
    protected LineSeries lslLine = null; // Lower specification limit line
					 // series.
    protected boolean showPercentAxis = false;
    /**
     * When true, updateChart creates the exceed lines once both the limit line and the
     * measurements line exist.
     */
    protected boolean showCLExceedLines = true;
    protected TextMarker lclTextMarker = null; // label marker for LCL line
					       // series.
    protected TextMarker uclTextMarker = null; // label marker for UCL line
					       // series.
    protected TextMarker lslTextMarker = null; // label marker for LSL line
					       // series.
    protected TextMarker uslTextMarker = null; // label marker for USL line
					       // series.
    protected TextMarker centerTextMarker = null; // label marker for Center
						  // line series.
    protected AbstractMarker measurementsLineMarker = null; // Marker for
							    // measurements
							    // line series.
    protected LineSeries measurementsLine = null; // Measurements line series.
    protected LineSeries lclLine = null; // LCL line series.
    protected LineSeries uclLine = null; // UCL line series.
    protected LineSeries lclExceedLine = null; // Line series of exceed values
					       // above LCL line.
    protected LineSeries uclExceedLine = null; // Line series of exceed values
					       // below UCL line.

    /**
     * Default constructor.
     * 
     * @param dataModel
     *            Measurements values.
     * @param type
     *            Type of SPC chart calculations.
     * @throws DataFormatException
     */
    public ControlChart(ChartDataModel dataModel, ControlChartType type)
	    throws DataFormatException {
	// Passing -1 here means an NP chart made through this constructor always fails the sample
	// count check.
	this(dataModel, type, -1, null, null);
    }

    /**
     * Default constructor for np-chart.
     * 
     * @param dataModel
     *            Measurements values.
     * @param type
     *            Type of SPC chart calculations.
     * @param samplesCount
     *            Sample size for NP-Chart.
     * @throws DataFormatException
     */
    public ControlChart(ChartDataModel dataModel, ControlChartType type,
	    int samplesCount) throws DataFormatException {
	this(dataModel, type, samplesCount, null, null);
    }

    /**
     * Constructor of <code>ControlChart</code> that enables to set up a chart
     * type and a model.
     * 
     * @param dataModel
     *            Measurements values.
     * @param chartType
     *            Type of SPC chart calculations.
     * @param samplesCount
     *            Sample size for NP-Chart.
     * @param lsl
     *            Lower Specification Limit
     * @param usl
     *            Upper Specification Limit
     * @throws DataFormatException
     */
    public ControlChart(ChartDataModel dataModel, ControlChartType chartType,
	    int samplesCount, Double lsl, Double usl) throws DataFormatException {
	// chartType must be assigned before setChartData, because its NP sample count check reads it.
	this.chartType = chartType;
	setChartData(dataModel, samplesCount, lsl, usl);
    }

    /**
     * Constructor of <code>ControlChart</code> that enables to set up a chartype
     * and a model.
     * 
     * @param dataModel
     *            Measurements values.
     * @param chartType
     *            Type of SPC chart calculations.
     * @param lsl
     *            Lower specification limit.
     * @param usl
     *            Upper specification limit.
     * @throws DataFormatException
     */
    public ControlChart(ChartDataModel dataModel, ControlChartType chartType,
	    Double lsl, Double usl) throws DataFormatException {
	this.chartType = chartType;
	setChartData(dataModel, -1, lsl, usl);
    }

    /**
     * Get center line series in control chart.
     * 
     * @return <i>Center</i> line of control chart.
     */
    public LineSeries getCenterLine() {
	return centerLine;
    }

    // =================================================================
    // Getters and setters for SPC specific chart elements
    // =================================================================

    /**
     * Get label marker for center line series.
     * 
     * @return <i>CEN</i> label marker.
     */
    public TextMarker getCenterTextMarker() {
	return centerTextMarker;
    }

    /**
     * Get exceed line series which goes over lcl line.
     * 
     * @return Exceed line series for LCL.
     */
    public LineSeries getLclExceedLine() {
	return lclExceedLine;
    }

    /**
     * Get LCL line series.
     * 
     * @return <i>LCL</i> line series.
     */
    public LineSeries getLclLine() {
	return lclLine;
    }

    /**
     * Get label marker for LCL line series.
     * 
     * @return <i>LCL</i> label marker.
     */
    public TextMarker getLclTextMarker() {
	return lclTextMarker;
    }

    /**
     * Get lsl value.
     * 
     * @return lsl value.
     */
    public Double getLsl() {
	return lsl;
    }

    /**
     * Get measurements line series.
     * 
     * @return measurements line series.
     */
    public LineSeries getMeasurementsLine() {
	return measurementsLine;
    }

    /**
     * Get marker which is used in measurements line.
     * 
     * @return measurements marker.
     */
    public AbstractMarker getMeasurementsLineMarker() {
	return measurementsLineMarker;
    }

    // end of SPC specific elements for chart.

    /**
     * gets Sample size assigned to np-chart.
     * 
     * @return <i>samples</i> size used for np-chart.
     */
    public int getNpSamplesCount() {
	return npSamplesCount;
    }

    /**
     * Get exceed line series which goes below UCL line.
     * 
     * @return Exceed line series for UCL.
     */
    public LineSeries getUclExceedLine() {
	return uclExceedLine;
    }

    /**
     * Get UCL line series.
     * 
     * @return <i>UCL</i> line series.
     */
    public LineSeries getUclLine() {
	return uclLine;
    }

    /**
     * Get label marker for UCL line series.
     * 
     * @return <i>UCL</i> label marker.
     */
    public TextMarker getUclTextMarker() {
	return uclTextMarker;
    }

    /**
     * Get usl value.
     * 
     * @return usl value.
     */
    public Double getUsl() {
	return usl;
    }

    /**
     * gets if exceed lines should be shown.
     * 
     * @return <code>true</code> if exceed lines is shown. <code>false</code>
     *         otherwise.
     */
    public boolean isShowCLExceedLines() {
	return showCLExceedLines;
    }

    /**
     * gets if axis values should be shown as percent values.
     * 
     * @return <code>true</code> if axis values are shown in percents.
     */
    public boolean isShowPercentAxis() {
	return showPercentAxis;
    }

    /**
     * Sets measurements, np-chart sample size and specification limits, then
     * rebuilds the chart.
     */
    public void setChartData(ChartDataModel dataModel, int npSamplesCount,
	    Double lsl, Double usl) throws DataFormatException {
	// The fields are stored before validation, so a rejected NP sample count is still kept in
	// npSamplesCount.
	this.usl = usl;
	this.lsl = lsl;
	this.npSamplesCount = npSamplesCount;
	// A NaN or infinite limit is treated as no limit at all rather than drawn off the scale.
	if (this.lsl != null) {
	    if (Double.isNaN(this.lsl) || Double.isInfinite(this.lsl))
		this.lsl = null;
	}
	if (this.usl != null) {
	    if (Double.isNaN(this.usl) || Double.isInfinite(this.usl))
		this.usl = null;
	}

	if (chartType == ControlChartType.NP && this.npSamplesCount <= 0)
	    throw new DataFormatException(
		    "Samples count cant not be negative or zero for np-chart");

	// Each call installs a fresh square marker in place of any custom one set earlier.
	measurementsLineMarker = new SquareMarker();

	setDataModel(dataModel);
    }

    /**
     * Set line name for line series and set marker as text marker for series
     * name.
     * 
     * @param marker
     *            Marker to set name with.
     * @param lineSeries
     *            Line series names of which we should change.
     * @param name
     *            Name to set line series.
     * @param position
     *            Position to set to marker.
     * @param alignment
     *            what alignment should we use to set.
     */
    protected void setLineName(TextMarker marker, LineSeries lineSeries,
	    String name, Object position, int alignment) {
	// A null marker makes this a no-op, so the series name is not set either.
	if (marker != null) {
	    // The label's height is the line's value in row 0.
	    marker.setPosition(position, ((ChartDataModel) lineSeries
		    .getDataModel()).getValueAt(DataColumnType.VALUE, 0));
	    // Lower limits share BOTTOM alignment and upper limits share TOP, so each label sits on
	    // its own side of the line. Any other code leaves the alignment unchanged.
	    switch (alignment) {
	    case CENTER_LABEL:
		marker.setAlignment(Alignment.RIGHT, Alignment.CENTER);
		break;
	    case LCL_LABEL:
		marker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
		break;
	    case UCL_LABEL:
		marker.setAlignment(Alignment.RIGHT, Alignment.TOP);
		break;
	    case LSL_LABEL:
		marker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
		break;
	    case USL_LABEL:
		marker.setAlignment(Alignment.RIGHT, Alignment.TOP);
		break;
	    }

	    marker.getTextStyle().setFont(new Font("tahoma", Font.BOLD, 10));
	    // The marker is added again on every call. setShowPercentAxis removes the control line
	    // markers first.
	    addObject(marker);
	    lineSeries.setName(name);
	}
    }

    /**
     * Sets Lower Specification Limit
     * 
     * @param lsl
     *            Lower limit value.
     * @throws DataFormatException
     */
    public void setLsl(Double lsl) throws DataFormatException {
	this.lsl = lsl;
	// Uses the same NaN and infinity rule as setChartData, then rebuilds the whole chart.
	if (this.lsl != null
		&& (Double.isNaN(this.lsl) || Double.isInfinite(this.lsl))) {
	    this.lsl = null;
	}
	updateChart();
    }

    /**
     * Set marker which is used in measurements line.
     * 
     * @param measurementsLineMarker
     *            Marker to use in measurements line.
     */
    public void setMeasurementsLineMarker(AbstractMarker measurementsLineMarker) {
	// The old marker is detached before the swap. If the line does not exist yet, the new marker
	// is only stored and is attached when updateMeasurementsLine creates the line.
	if (measurementsLine != null && this.measurementsLineMarker != null) {
	    measurementsLine.removeMarker(this.measurementsLineMarker);
	}
	this.measurementsLineMarker = measurementsLineMarker;

	if (measurementsLine != null) {
	    measurementsLine.addMarker(this.measurementsLineMarker,
		    Alignment.CENTER);
	}
    }

    /**
     * Sets sample size to NP-Chart.
     * 
     * @param npSamplesCount
     *            Samples size which will be used to evaluate NP-Chart.
     * @throws DataFormatException
     */
    public void setNpSamplesCount(int npSamplesCount) throws DataFormatException {
	// No check here; a non-positive count for an NP chart reaches NPValuesCalculator through
	// updateChart.
	this.npSamplesCount = npSamplesCount;
	updateChart();
    }

    /**
     * Should exceed lines be shown in chart.
     * 
     * @param showCLExceedLines
     *            <code>true</code> if exceed lines should be shown, false
     *            otherwise.
     */
    public void setShowCLExceedLines(boolean showCLExceedLines) {
	this.showCLExceedLines = showCLExceedLines;
	// Exceed lines are created lazily on first show and re-added when shown again. Hiding removes
	// them from the chart but keeps the instances.
	if (showCLExceedLines) {
	    if (lclExceedLine == null) {
		updateLclExceedLine();
		addObject(lclExceedLine);
	    } else {
		lclExceedLine.setVisible(true);
		addObject(lclExceedLine);
	    }
	    if (uclExceedLine == null) {
		updateUclExceedLine();
		addObject(uclExceedLine);
	    } else {
		uclExceedLine.setVisible(true);
		addObject(uclExceedLine);
	    }
	} else {
	    // hide exceed lines
	    if (uclExceedLine != null) {
		uclExceedLine.setVisible(false);
		removeObject(uclExceedLine);
	    }
	    if (lclExceedLine != null) {
		lclExceedLine.setVisible(false);
		removeObject(lclExceedLine);
	    }
	}
    }

    /**
     * Should axis values for y axis be shown as percent values.
     * 
     * @param showPercentAxis
     *            <code>true</code> if axis values should be shown in percent
     *            values.
     */
    public void setShowPercentAxis(boolean showPercentAxis) {
	this.showPercentAxis = showPercentAxis;

	// Only P charts react; for other types the flag is stored and has no effect.
	if (chartType == ControlChartType.P) {
	    MathAxisMapper mapper = ((MathAxisMapper) leftAxis.getMapper());

	    DecimalFormat nf1;
	    if (this.showPercentAxis) {
		// The % suffix makes DecimalFormat scale by 100, e.g. 0.0523 is shown as "5.23 %".
		nf1 = new DecimalFormat("##0.## %");
		mapper.setNumberFormat(nf1);
	    } else {
		mapper.setNumberFormat(null);
		// Without the percent axis the labels use four decimals, e.g. 0.0523 becomes "0.0523".
		nf1 = new DecimalFormat("0.0000");
	    }
	    // The axis format is already applied at this point. The labels need all three control
	    // models, so the method stops if any calculation failed.
	    if (centerLineData == null || lclLineData == null
		    || uclLineData == null)
		return;

	    String s = "CEN = "
		    + nf1.format(((Number) centerLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());
	    String s1 = "LCL = "
		    + nf1.format(((Number) lclLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());
	    String s2 = "UCL = "
		    + nf1.format(((Number) uclLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());

	    // The marker is removed first because setLineName adds it to the chart again.
	    removeObject(centerTextMarker);
	    if (centerTextMarker == null) {
		centerTextMarker = new TextMarker(s, bottomAxis, leftAxis);
	    } else {
		centerTextMarker.setText(s);
	    }
	    setLineName(centerTextMarker, centerLine, s, labels[CENTER_LABEL],
		    CENTER_LABEL);

	    removeObject(lclTextMarker);
	    if (lclTextMarker == null) {
		lclTextMarker = new TextMarker(s1, bottomAxis, leftAxis);
	    } else {
		lclTextMarker.setText(s1);
	    }
	    setLineName(lclTextMarker, lclLine, s1, labels[CENTER_LABEL],
		    LCL_LABEL);

	    removeObject(uclTextMarker);
	    if (uclTextMarker == null) {
		uclTextMarker = new TextMarker(s2, bottomAxis, leftAxis);
	    } else {
		uclTextMarker.setText(s2);
	    }
	    setLineName(uclTextMarker, uclLine, s2, labels[CENTER_LABEL],
		    UCL_LABEL);

	    // lslLineData always exists after updateChart, so only the limit value needs checking.
	    if (lsl != null) {
		String s3 = "LSL = "
			+ nf1
				.format(((Number) lslLineData.getValueAt(
					DataColumnType.VALUE, 0))
					.doubleValue());
		if (lslTextMarker == null) {
		    lslTextMarker = new TextMarker(s3, bottomAxis, leftAxis);
		} else {
		    lslTextMarker.setText(s3);
		}
		setLineName(lslTextMarker, lslLine, s3, labels[CENTER_LABEL],
			LSL_LABEL);
	    } else {
		// Without a limit, the spec line is taken off the chart; its model is still refilled on
		// each update.
		removeObject(lslLine);
	    }

	    if (usl != null) {
		String s4 = "USL = "
			+ nf1
				.format(((Number) uslLineData.getValueAt(
					DataColumnType.VALUE, 0))
					.doubleValue());
		if (uslTextMarker == null) {
		    uslTextMarker = new TextMarker(s4, bottomAxis, leftAxis);
		} else {
		    uslTextMarker.setText(s4);
		}
		setLineName(uslTextMarker, uslLine, s4, labels[CENTER_LABEL],
			USL_LABEL);
	    } else {
		removeObject(uslLine);
	    }
	}
    }

    /**
     * Sets Upper Specification Limit
     * 
     * @param usl
     *            Upper limit value.
     * @throws DataFormatException
     */
    public void setUsl(Double usl) throws DataFormatException {
	this.usl = usl;
	if (this.usl != null
		&& (Double.isNaN(this.usl) || Double.isInfinite(this.usl))) {
	    this.usl = null;
	}
	updateChart();
    }

    /**
     * Update axes for chart
     */
    protected void updateAxes() {
	// x axis
	if (bottomAxis == null) {
	    bottomAxis = new Axis2DX(xMapper);
	    addXAxis(bottomAxis, Alignment.BOTTOM);
	}
	// y axis
	if (leftAxis == null) {
	    leftAxis = new Axis2DY(yMapper);
	    addYAxis(leftAxis, Alignment.LEFT);
	}
    }

    /**
     * Update center line series.
     */
    protected void updateCenterLine() {
	if (centerLine == null && centerLineData != null) {
	    centerLine = new LineSeries(centerLineData, xMapper, yMapper);
	    centerLine.getStyle().setObject("strategy", new SPCLineStrategy());
	    SpcDefaultColors.setCenterColors(centerLine);
	} else if (centerLineData == null) {
	    centerLine = null;
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see lt.selmera.chart.spc.SpcChart#updateChart()
     */
    @Override
    protected void updateChart() throws DataFormatException {
	DecimalFormat df;
	trim(dataModel);
	// nf is reset on every update and is not used within this method.
	nf = new DecimalFormat("#.####");
	// Only the first calculation error is kept for the on-chart message. Each failing step nulls
	// its own model, so only that line is dropped.
	Exception measurementsError = null;

	// ============================================================================
	// Calculate center,lcl,ucl lines.
	// ============================================================================

	switch (chartType) {
	case C:
	    calc = new CValuesCalculator();
	    break;
	case NP:
	    calc = new NPValuesCalculator(npSamplesCount);
	    break;
	case P:
	    calc = new PValuesCalculator();
	    break;
	case Range:
	    calc = new RangeValuesCalculator();
	    break;
	case U:
	    calc = new UValuesCalculator();
	    break;
	case X:
	    calc = new XBarValuesCalculator();
	    break;
	case Sigma:
	    calc = new SigmaValuesCalculator();
	    break;
	case MovingRange:
	    calc = new MovingRangeValuesCalculator();
	    break;
	case Individuals:
	    calc = new IndividualXValuesCalculator();
	    break;
	default:
	    calc = null;
	    break;
	}

	// This is reached only through the default branch, so an enum constant added without a case
	// here fails fast.
	if (calc == null) {
	    throw new DataFormatException("Unknown chart type");
	}

	// The model instance is reused and emptied so that the existing LineSeries bound to it shows
	// the new values without being rebuilt.
	if (centerLineData == null) {
	    centerLineData = new ChartDataModel();
	} else {
	    centerLineData.removeAll();
	}
	try {
	    calc.getCenter(dataModel, centerLineData);
	} catch (Exception e) {
	    measurementsError = e;
	    // Setting the model to null makes updateCenterLine drop the series; the next update builds
	    // a new model and then a new series.
	    centerLineData = null;
	}

	if (lclLineData == null) {
	    lclLineData = new ChartDataModel();
	} else {
	    lclLineData.removeAll();
	}
	try {
	    calc.getLCL(dataModel, lclLineData);
	} catch (Exception e) {
	    if (measurementsError == null)
		measurementsError = e;
	    lclLineData = null;
	}

	if (uclLineData == null) {
	    uclLineData = new ChartDataModel();
	} else {
	    uclLineData.removeAll();
	}
	try {
	    calc.getUCL(dataModel, uclLineData);
	} catch (Exception e) {
	    if (measurementsError == null)
		measurementsError = e;
	    uclLineData = null;
	}

	if (uslLineData == null) {
	    uslLineData = new ChartDataModel();
	} else {
	    uslLineData.removeAll();
	}
	// This runs even when usl is null, so the USL and LSL models always exist after an update.
	calc.fillConstant(usl, dataModel, uslLineData);

	if (lslLineData == null) {
	    lslLineData = new ChartDataModel();
	} else {
	    lslLineData.removeAll();
	}
	if (calc != null)
	    calc.fillConstant(lsl, dataModel, lslLineData);

	// ========================================================================================
	// evaluate measurements line data model
	// ========================================================================================

	if (measurementsData == null) {
	    measurementsData = new ChartDataModel();
	    // The hint column is added only when the model is first created. It shows each VALUE with
	    // up to 11 decimals in tooltips, and a value that cannot be read gives a null hint.
	    measurementsData.addColumn(DataColumnType.HINT,
		    new DataModelColumn() {
			private static final long serialVersionUID = 7831775231863600898L;
			private NumberFormat numberFormatter = new DecimalFormat(
				"#.###########");

			@Override
			public Object getValue(int row, ArrayDataModel model) {
			    String ret = null;
			    try {
				Double value = ValuesCalculator
					.getDouble(model.getValueAt(
						DataColumnType.VALUE, row));
				ret = numberFormatter.format(value);
			    } catch (DataFormatException e) {
				// Hint wont be shown if there are some exceptions
			    }
			    return ret;
			}
		    });
	} else {
	    measurementsData.removeAll();
	}

	try {
	    calc.getChartLine(dataModel, measurementsData);
	} catch (Exception e) {
	    if (measurementsError == null)
		measurementsError = e;
	    measurementsData = null;
	}

	// =========================================================================================
	// update 2d elements.
	// =========================================================================================

	updateMappers();
	updateAxes();
	updateGrid();
	updateMeasurementsLine();
	updateCenterLine();
	updateLclLine();
	updateUclLine();
	updateUclExceedLine();
	updateLclExceedLine();
	updateLslMarkerLine();
	updateUslMarkerLine();

	// This replaces the chart's object list; null entries stand for lines that could not be
	// calculated. Markers are added after this call, so they are not lost.
	setObjects(new ChartObject[] { grid, centerLine, measurementsLine,
		lclLine, uclLine, uslLine, lslLine, uclExceedLine,
		lclExceedLine });
	setXAxis(bottomAxis);
	setYAxis(leftAxis);

	// =========================================================================================
	// Create line labels and additional plugins
	// =========================================================================================

	df = new DecimalFormat("0.0000");
	if (centerLineData != null) {
	    String s = "CEN = "
		    + df.format(((Number) centerLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());
	    if (centerTextMarker == null) {
		centerTextMarker = new TextMarker(s, bottomAxis, leftAxis);
	    } else {
		centerTextMarker.setText(s);
	    }
	    setLineName(centerTextMarker, centerLine, s, labels[CENTER_LABEL],
		    CENTER_LABEL);
	}

	if (lclLineData != null) {
	    String s1 = "LCL = "
		    + df.format(((Number) lclLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());
	    if (lclTextMarker == null) {
		lclTextMarker = new TextMarker(s1, bottomAxis, leftAxis);
	    } else {
		lclTextMarker.setText(s1);
	    }
	    setLineName(lclTextMarker, lclLine, s1, labels[CENTER_LABEL],
		    LCL_LABEL);
	}

	// The label needs both the model and the series, because setLineName reads the series' data
	// model.
	if (uclLine != null && uclLineData != null) {
	    String s2 = "UCL = "
		    + df.format(((Number) uclLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());
	    if (uclTextMarker == null) {
		uclTextMarker = new TextMarker(s2, bottomAxis, leftAxis);
	    } else {
		uclTextMarker.setText(s2);
	    }
	    setLineName(uclTextMarker, uclLine, s2, labels[CENTER_LABEL],
		    UCL_LABEL);
	}

	if (lslLine != null && lsl != null && lslLineData != null) {
	    String s3 = "LSL = "
		    + df.format(((Number) lslLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());
	    if (lslTextMarker == null) {
		lslTextMarker = new TextMarker(s3, bottomAxis, leftAxis);
	    } else {
		lslTextMarker.setText(s3);
	    }
	    setLineName(lslTextMarker, lslLine, s3, labels[CENTER_LABEL],
		    LSL_LABEL);
	} else {
	    // If any of the three is missing, only the spec line is removed; its earlier text marker
	    // is not.
	    removeObject(lslLine);
	}

	if (uslLine != null && usl != null && uslLineData != null) {
	    String s4 = "USL = "
		    + df.format(((Number) uslLineData.getValueAt(
			    DataColumnType.VALUE, 0)).doubleValue());
	    if (uslTextMarker == null) {
		uslTextMarker = new TextMarker(s4, bottomAxis, leftAxis);
	    } else {
		uslTextMarker.setText(s4);
	    }
	    setLineName(uslTextMarker, uslLine, s4, labels[CENTER_LABEL],
		    USL_LABEL);
	} else {
	    removeObject(uslLine);
	}

	// A new tooltip manager is added on every update.
	addPlugin(new ToolTipManager());

	// For P charts this overwrites the four-decimal labels above with the percent or plain format.
	if (chartType == ControlChartType.P) {
	    setShowPercentAxis(isShowPercentAxis());
	}

	if (measurementsError != null) {
	    // The error text is drawn over the chart instead of being thrown, so any lines that were
	    // calculated still show.
	    TextMarker errorMarker = new TextMarker("Wrong data"
		    + System.getProperty("line.separator")
		    + measurementsError.getLocalizedMessage(),
		    new PlaneMapper2D(), xMapper, yMapper);
	    // mapBack(0.5) turns the middle of each axis into a data value, which centres the message
	    // on the plot.
	    errorMarker.setPosition(xMapper.mapBack(0.5), yMapper.mapBack(0.5));
	    addObject(errorMarker);
	}
    }

    /**
     * Update grid of the chart.
     */
    protected void updateGrid() {
	// grid
	if (grid == null) {
	    grid = new Grid(new PlaneMapper2D(), xMapper, yMapper);
	    grid.setXGridDepth(58);
	    SpcDefaultColors.setGridColors(grid);
	}
    }

    /**
     * Update line series which shows points value exceeding control limits.
     */
    protected void updateLclExceedLine() {
	// While exceed lines are off, existing ones are left as they are; setShowCLExceedLines handles
	// hiding them.
	if (showCLExceedLines) {
	    if (lclExceedLine == null && lclLine != null
		    && measurementsLine != null) {
		// The exceed series has an empty model and its own 0..1 x mapper. The strategy draws it
		// from the measurements line and the LCL line; the flag is false here and true for UCL.
		lclExceedLine = new LineSeries(new ChartDataModel(),
			new MathAxisMapper(0.0, 1.0), yMapper);
		lclExceedLine.getStyle().setObject("strategy",
			new SPCLinesExceedStrategy(measurementsLine, lclLine,
				false));
		lclExceedLine.setShowNullValues(true);
		lclExceedLine.getPaintStyle().setForeground(Color.RED);
	    } else if (lclLine == null || measurementsLine == null) {
		// If either source line is gone, the exceed line is dropped so that its strategy never
		// refers to a stale series.
		lclExceedLine = null;
	    }
	}
    }

    /**
     * Update LCL line series.
     */
    protected void updateLclLine() {
	if (lclLine == null && lclLineData != null) {
	    lclLine = new LineSeries(lclLineData, xMapper, yMapper);
	    lclLine.getStyle().setObject("strategy", new SPCLineStrategy());
	    SpcDefaultColors.setLCLColors(lclLine);

	} else if (lclLineData == null) {
	    lclLine = null;
	}
    }

    /**
     * update Lower Specification Limit marker line.
     */
    protected void updateLslMarkerLine() {
	// updateChart always creates lslLineData, so the LSL series is built on the first update even
	// without a limit. Only its visibility follows lsl.
	if (lslLine == null) {
	    lslLine = new LineSeries(lslLineData, xMapper, yMapper);
	    lslLine.getStyle().setObject("strategy", new SPCLineStrategy());
	    SpcDefaultColors.setLSLColors(lslLine);
	}
	if (lslLine != null) {
	    lslLine.setVisible(lsl != null);
	}
    }

    /**
     * Update mappers.
     */
    protected void updateMappers() {
	// get y axis value range for minimum and maximum
	double min = getMin(centerLineData, measurementsData, lclLineData,
		uclLineData); // get minimum mapper value
	double max = getMax(centerLineData, measurementsData, lclLineData,
		uclLineData); // get maximum mapper value

	// The padding is 10% of the span, e.g. min 2 and max 12 give 1..13. It is computed before the
	// equal-values widening.
	double lineSpace = (max - min) * 0.1; // create min/max space for
					      // axis.

	if (Math.abs(min - max) < 0.001) { // if values are equal, generate
					    // avariation.
	    max += 0.01;
	    min -= 0.01;
	}

	// get maximum and minimum mapper values with space.
	max = max + lineSpace;
	min = min - lineSpace;

	// The labels serve both as x mapper keys and, at index 0, as the x position of every line
	// label.
	labels = calc.getLabels(dataModel);

	// set up x/y value mappers.
	if (yMapper == null) {
	    yMapper = new MathAxisMapper(min, max);
	} else {
	    yMapper.setRange(min, max);
	}
	if (xMapper == null) {
	    xMapper = new LabelAxisMapper(labels);
	} else {
	    // All old keys are dropped before the new labels are registered, so labels from a previous
	    // data set do not remain on the x axis.
	    Object[] objects = xMapper.getRegisteredKeys().clone();
	    xMapper.unregisterKeys(objects);
	    xMapper.registerKeys(labels);
	}
    }

    /**
     * Update measurements line series.
     */
    protected void updateMeasurementsLine() {
	// The series is built once and then follows measurementsData, which is refilled in place. A
	// failed calculation nulls both so that the next success rebuilds them.
	if (measurementsLine == null && measurementsData != null) {
	    measurementsLine = new LineSeries(measurementsData, xMapper,
		    yMapper);
	    if (measurementsLineMarker != null) {
		measurementsLine.addMarker(measurementsLineMarker,
			Alignment.CENTER);
		// Default marker colours are applied only when the line is first created.
		SpcDefaultColors.setMakerColors(measurementsLineMarker);
	    }
	    SpcDefaultColors.setDataColors(measurementsLine);

	} else if (measurementsData == null) {
	    measurementsLine = null;
	}
    }

    /**
     * Update line series which shows points value exceeding control limits.
     */
    protected void updateUclExceedLine() {
	if (showCLExceedLines) {
	    if (uclExceedLine == null && uclLine != null
		    && measurementsLine != null) {
		uclExceedLine = new LineSeries(new ChartDataModel(),
			new MathAxisMapper(0.0, 1.0), yMapper);
		uclExceedLine.getStyle().setObject("strategy",
			new SPCLinesExceedStrategy(measurementsLine, uclLine,
				true));
		uclExceedLine.setShowNullValues(true);
		uclExceedLine.getPaintStyle().setForeground(Color.RED);
	    } else if (uclLine == null || measurementsLine == null) {
		uclExceedLine = null;
	    }
	}
    }

    /**
     * Update UCL line series.
     */
    protected void updateUclLine() {
	if (uclLine == null && uclLineData != null) {
	    uclLine = new LineSeries(uclLineData, xMapper, yMapper);
	    uclLine.getStyle().setObject("strategy", new SPCLineStrategy());
	    SpcDefaultColors.setUCLColors(uclLine);

	} else if (uclLineData == null) {
	    uclLine = null;
	}
    }

    /**
     * update Upper Specification Limit marker line.
     */
    protected void updateUslMarkerLine() {
	if (uslLine == null && uslLineData != null) {
	    uslLine = new LineSeries(uslLineData, xMapper, yMapper);
	    uslLine.getStyle().setObject("strategy", new SPCLineStrategy());
	    SpcDefaultColors.setUSLColors(uslLine);
	}

	if (uslLine != null)
	    uslLine.setVisible(usl != null);
    }
}
