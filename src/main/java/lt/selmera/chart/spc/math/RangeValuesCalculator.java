/*
 * Computes the lines of a range chart from a model whose points each hold a list of numeric
 * samples: the center at the average range, the per-point range, and the control limits. Optional
 * historical LCL and UCL replace the computed limits, and when both are set they also define the
 * average range. The one-argument variants return a new filled model. The two-argument variants
 * clear the given insert model and fill it.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * This class generates different components of Range chart.
 * Default is traditional range chart. You can give limits taken
 * from historical data as well.
 */
public class RangeValuesCalculator extends ControlValuesCalculator {

	/**
	 * Historical limits; either may be null, and null means that limit is computed from the data.
	 */
	protected Double histUcl = null;
	protected Double histLcl = null;
	
	public RangeValuesCalculator(){
		this(null, null);
	}
	
	public RangeValuesCalculator(Double histLcl, Double histUcl){
		this.histLcl = histLcl;
		this.histUcl = histUcl;
	}
	
	public double averageRange(ChartDataModel dataModel)
			throws DataFormatException {
		this.validateDataModel(dataModel);

		// The average range is derived from the historical limits only when both are present:
		// width times d2 over 6. For example, limits 0 and 6 give a width of 6 and an average
		// range equal to d2.
		if (histLcl != null && histUcl != null) {
			double width = histUcl - histLcl;
			double d2 = this.getd2(this.getN(dataModel));
			return width * d2 / 6;
		}
		return super.averageRange(dataModel);

	}

	public ChartDataModel getCenter(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		return this.fillConstant(this.averageRange(dataModel), dataModel);
	}
	
	public void getCenter(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		insertModel.removeAll();
		this.fillConstant(this.averageRange(dataModel), dataModel, insertModel);
	}
	

	public ChartDataModel getChartLine(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		final double[] values = new double[dataModel.getPointCount()];

		for (int i = 0; i < values.length; i++) {
			// Each point's VALUE must be a list; the cast fails for any other type.
			values[i] = this.getRange((List<Object>) dataModel.getValueAt(DataColumnType.VALUE, i));
		}

		return this.fill(values, dataModel);
	}

	public void getChartLine(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		final double[] values = new double[dataModel.getPointCount()];

		for (int i = 0; i < values.length; i++) {
			values[i] = this.getRange((List<Object>) dataModel.getValueAt(DataColumnType.VALUE, i));
		}
		insertModel.removeAll();
		this.fill(values, dataModel, insertModel);
	}


	public ChartDataModel getLCL(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		// A historical LCL is used on its own, even without a historical UCL.
		if (histLcl != null) {
			return this.fillConstant(histLcl, dataModel);
		}
		
		
		if (!this.isNconstant(dataModel)) {
			throw new DataFormatException(
					"LCL calculation when sample size is not constant is not yet supported");
		}

		final double d3 = this.getd3(this.getN(dataModel));

		final double sigma = this.sigmaX(dataModel);

		// LCL is the average range minus 3·d3·sigma, and a result that is not positive is replaced
		// by 0, since a range cannot be negative.
		double lcl = averageRange(dataModel) - 3 * d3 * sigma;

		if (lcl > 0) {
			return this.fillConstant(lcl, dataModel);
		}

		return this.fillConstant(0.0, dataModel);
	}

	public void getLCL(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		// Clearing happens before the checks below. When the sample size varies and no historical
		// LCL is set, the insert model is left empty when the exception is thrown.
		insertModel.removeAll();
		if (histLcl != null) {
			this.fillConstant(histLcl, dataModel, insertModel);
			return;
		}
		
		
		if (!this.isNconstant(dataModel)) {
			throw new DataFormatException(
					"LCL calculation when sample size is not constant is not yet supported");
		}

		final double d3 = this.getd3(this.getN(dataModel));

		final double sigma = this.sigmaX(dataModel);

		double lcl = averageRange(dataModel) - 3 * d3 * sigma;

		if (lcl > 0) {
			this.fillConstant(lcl, dataModel, insertModel);
		} else {
			this.fillConstant(0.0, dataModel, insertModel);			
		}

	}


	public ChartDataModel getUCL(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		if (histUcl != null) {
			return this.fillConstant(histUcl, dataModel);
		}
		
		if (!this.isNconstant(dataModel)) {
			throw new DataFormatException(
					"UCL calculation when sample size is not constant is not yet supported");
		}

		final double d3 = this.getd3(this.getN(dataModel));

		final double sigma = this.sigmaX(dataModel);

		// The upper limit mirrors the lower one, average range plus 3·d3·sigma, with no clamping.
		return this.fillConstant(this.averageRange(dataModel) + 3 * d3 * sigma, dataModel);
	}

	public void getUCL(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		insertModel.removeAll();

		if (histUcl != null) {
			this.fillConstant(histUcl, dataModel, insertModel);
			return;
		} 

		if (!this.isNconstant(dataModel)) {
			throw new DataFormatException(
					"UCL calculation when sample size is not constant is not yet supported");
		}

		final double d3 = this.getd3(this.getN(dataModel));

		final double sigma = this.sigmaX(dataModel);

		this.fillConstant(this.averageRange(dataModel) + 3 * d3 * sigma, dataModel, insertModel);
	}


	protected void validateDataModel(ChartDataModel dataModel)
	throws DataFormatException {
		// Runs the inherited checks with this chart's message prefix and fixed bounds. It then
		// rejects any point whose sample list contains an element that isEmpty reports as empty.
		this.validateDataModel("Range chart ",dataModel, 2, null, 1, null);
		// check for empty data points
		final int pointCount = dataModel.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			for (Object value : (List<?>) dataModel.getValueAt(
					DataColumnType.VALUE, i)) {
				if (isEmpty(value))
					throw new DataFormatException(
					"Range chart data should not contain empty values");
			}
		}
	}

}
