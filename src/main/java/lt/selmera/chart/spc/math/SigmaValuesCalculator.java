/*
 * Computes the lines of a sigma chart from a model whose points each hold a list of numeric
 * samples. These are the center at the average standard deviation, the per-point sample standard
 * deviation, and control limits three c4-based standard errors around the center. Historical LCL
 * and UCL matter only when both are set, in which case they define the average sigma. One-argument
 * variants return a new model, while two-argument variants clear and refill the given insert
 * model.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * This class generates different components of Sigma chart.
 * Default is traditional sigma chart. You can give limits taken
 * from historical data as well.
 */
public class SigmaValuesCalculator extends ControlValuesCalculator {

	protected Double histUcl = null;
	protected Double histLcl = null;
	
	public SigmaValuesCalculator(){
		this(null, null);
	}
		
	public SigmaValuesCalculator(Double histLcl, Double histUcl){
		this.histLcl = histLcl;
		this.histUcl = histUcl;
	}
	

	/**
	 * Picks one of three estimates. With both historical limits it uses width·c4(n)/6, and with a
	 * constant sample size the plain mean of the per-point standard deviations. Otherwise it uses
	 * c4(n) times this class's pooled sigmaX.
	 */
	public double averageSigma(ChartDataModel dataModel)
			throws DataFormatException {
		this.validateDataModel(dataModel);
		double result;

		if (histLcl != null && histUcl != null) {
			double width = histUcl - histLcl;
			result =  width * Statistics.c4(this.getN(dataModel)) / 6;
		} else if (this.isNconstant(dataModel)) {
			final int count = dataModel.getPointCount();
			double sum = 0d;
			for (int i = 0; i < count; i++) {
				sum = sum
						+ this.standardDeviation((List<Object>) dataModel
								.getValueAt(DataColumnType.VALUE, i));
			}
			// The count check comes after the loop, which does nothing for zero points, so the
			// division below never runs with count 0.
			if (count == 0) {
				throw new DataFormatException(
						"average sigma can not be calclualated for an empty list of data");
			}
	
			result =  sum / count;
		} else {
			result = Statistics.c4(this.getN(dataModel)) * this.sigmaX(dataModel);
		}
		return result;
	}
		
	public ChartDataModel getCenter(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		return this.fillConstant(this.averageSigma(dataModel), dataModel);
	}

	public void getCenter(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		insertModel.removeAll();
		this.fillConstant(this.averageSigma(dataModel), dataModel, insertModel);
	}

	public ChartDataModel getChartLine(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		final double[] values = new double[dataModel.getPointCount()];

		for (int i = 0; i < values.length; i++) {
			values[i] = this.standardDeviation((List<Object>) dataModel.getValueAt(DataColumnType.VALUE, i));
		}

		return this.fill(values, dataModel);
	}

	public void getChartLine(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		final double[] values = new double[dataModel.getPointCount()];

		for (int i = 0; i < values.length; i++) {
			values[i] = this.standardDeviation((List<Object>) dataModel.getValueAt(DataColumnType.VALUE, i));
		}
		insertModel.removeAll();
		this.fill(values, dataModel, insertModel);
	}

	public ChartDataModel getLCL(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		// LCL = s̄ − 3·s̄·√(1 − c4²)/c4, replaced by 0 when not positive. averageSigma is
		// recomputed and revalidated for each use, and the historical limits affect the result
		// only through it.
		double lcl = -3d
				* Math.sqrt(1 - StrictMath.pow(Statistics.c4(this
						.getN(dataModel)), 2d))
				* this.averageSigma(dataModel)
				/ Statistics.c4(this.getN(dataModel))
				+ this.averageSigma(dataModel);

		if (lcl > 0) {
			return this.fillConstant(lcl, dataModel);
		}

		return this.fillConstant(0, dataModel);
	}

	public void getLCL(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		double lcl = -3d
			* Math.sqrt(1 - StrictMath.pow(Statistics.c4(this
					.getN(dataModel)), 2d))
			* this.averageSigma(dataModel)
			/ Statistics.c4(this.getN(dataModel))
			+ this.averageSigma(dataModel);

		// Clearing happens after the limit is computed, so a failure above leaves the insert
		// model's previous contents in place.
		insertModel.removeAll();
		if (lcl > 0) {
			this.fillConstant(lcl, dataModel, insertModel);
		} else {
			this.fillConstant(0, dataModel, insertModel);
		}
	}
	
	
	public ChartDataModel getUCL(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		
		// UCL = s̄ + 3·s̄·√(1 − c4²)/c4, the mirror of the lower limit without clamping.
		return this.fillConstant(
				this.averageSigma(dataModel)
						+ Math.sqrt(1
								- Statistics.c4(this.getN(dataModel))
										* Statistics.c4(this.getN(dataModel)))
						* (3 * (this.averageSigma(dataModel) / Statistics
								.c4(this.getN(dataModel)))), dataModel);
	}
	
	public void getUCL(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		double ucl = this.averageSigma(dataModel)
		+ Math.sqrt(1
				- Statistics.c4(this.getN(dataModel))
						* Statistics.c4(this.getN(dataModel)))
		* (3 * (this.averageSigma(dataModel) / Statistics
				.c4(this.getN(dataModel))));
		
		insertModel.removeAll();
		this.fillConstant(ucl, dataModel, insertModel);		
	}
	
	
	/**
	 * Replaces the inherited estimate only when sample sizes vary. Each point's standard deviation
	 * is weighted by getG of its size, and the weighted sum is divided by the sum of getH over the
	 * sizes.
	 */
	public double sigmaX(ChartDataModel dataModel)
			throws DataFormatException {
		double result = 0.0d;
		double sigX = 0.0d;
		double h = 0.0d;
		this.validateDataModel(dataModel);
		
		if (this.isNconstant(dataModel)) {
			return super.sigmaX(dataModel);
		} 
			
		final int count = dataModel.getPointCount();
		for (int i = 0; i < count; i++) {
			sigX += this.getG(((List<Object>) dataModel
					.getValueAt(DataColumnType.VALUE, i)).size())
					* this.standardDeviation((List<Object>) dataModel
							.getValueAt(DataColumnType.VALUE, i));
			h += this.getH(((List<Object>) dataModel.getValueAt(
					DataColumnType.VALUE, i)).size());
		}
		result = sigX / h;
		
		return result;
	}
	
	/**
	 * Sample standard deviation with an n − 1 divisor over the non-empty values. For example, 2, 4
	 * and 6 have mean 4 and squared deviations summing to 8, giving √(8/2) = 2.
	 */
	public double standardDeviation(List<Object> values)
			throws DataFormatException {
		// variables
		double result = 0.0d;
		double micro = 0.0d;
		double sums = 0.0d;
		double parcels = 0.0d;

		// Null or empty lists are rejected before the average is taken.
		if (values == null || values.size() == 0) {
			throw new DataFormatException(
					"standard deviation can not be calclulated for an empty data set");
		}

		// calculate micro
		micro = Statistics.average(values);

		// calculate sums
		for (Object v : values) {
			if (this.isEmpty(v)) {
				continue;
			}
			sums = sums + StrictMath.pow(this.getDouble(v) - micro, 2d);
			parcels = parcels + 1;
		}

		// Reached when every value in the list was skipped as empty.
		if (parcels == 0) {
			throw new DataFormatException(
					"standard deviation can not be calclulated for an empty data set");
		}

		// A single value has no spread under the n − 1 divisor, so 0 is returned instead of
		// dividing by zero.
		if (parcels == 1) {
			return result;
		}

		result = Math.sqrt(sums / (parcels - 1));

		return result;
	}

	protected void validateDataModel(ChartDataModel dataModel)
			throws DataFormatException {
		// Runs the inherited checks with this chart's message prefix and fixed bounds. It then
		// rejects any empty sample inside any point's list, which the standard deviation code
		// would otherwise skip.
		this.validateDataModel("Sigma chart ",dataModel, 2, null, 1, null);
		// check for empty data points
		final int pointCount = dataModel.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			for (Object value : (List<?>) dataModel.getValueAt(
					DataColumnType.VALUE, i)) {
				if (isEmpty(value))
					throw new DataFormatException(
							"Sigma chart data should not contain empty values");
			}
		}
	}

}
