package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * This class generates different components of X-bar (sample averages)
 * chart. Each data row holds the measurements of one sample (subgroup).
 * <ul>
 * <li>chart line: the average of each sample</li>
 * <li>center: the grand average, the average of the sample averages</li>
 * <li>LCL<sub>i</sub> = center - 3&sigma;/SQRT(n<sub>i</sub>)</li>
 * <li>UCL<sub>i</sub> = center + 3&sigma;/SQRT(n<sub>i</sub>)</li>
 * </ul>
 * where &sigma; is the process sigma estimated from the sample ranges (for a
 * constant sample size &sigma; = R/d2, so the limits are center &plusmn; A2&middot;R).
 */
public class XBarValuesCalculator extends ControlValuesCalculator {

	private double[] getAverages(ChartDataModel dataModel) throws DataFormatException {
		final double[] values = new double[dataModel.getPointCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = Statistics.average((List) dataModel.getValueAt(DataColumnType.VALUE, i));
		}
		return values;
	}

	private double[] getLimits(ChartDataModel dataModel, boolean upper) throws DataFormatException {
		final double center = this.average(dataModel);
		final double sigma = this.sigmaX(dataModel);
		final double[] values = new double[dataModel.getPointCount()];
		for (int i = 0; i < values.length; i++) {
			double delta = 3 * sigma / Math.sqrt(((List<?>) dataModel.getValueAt(DataColumnType.VALUE, i)).size());
			values[i] = upper ? center + delta : center - delta;
		}
		return values;
	}

	public ChartDataModel getCenter(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		return this.fillConstant(this.average(dataModel), dataModel);
	}

	public void getCenter(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		double center = this.average(dataModel);
		insertModel.removeAll();
		this.fillConstant(center, dataModel, insertModel);
	}

	public ChartDataModel getChartLine(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		return this.fill(this.getAverages(dataModel), dataModel);
	}

	public void getChartLine(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		final double[] values = this.getAverages(dataModel);
		insertModel.removeAll();
		this.fill(values, dataModel, insertModel);
	}

	public ChartDataModel getLCL(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		return this.fill(this.getLimits(dataModel, false), dataModel);
	}

	public void getLCL(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		final double[] values = this.getLimits(dataModel, false);
		insertModel.removeAll();
		this.fill(values, dataModel, insertModel);
	}

	public ChartDataModel getUCL(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		return this.fill(this.getLimits(dataModel, true), dataModel);
	}

	public void getUCL(ChartDataModel dataModel, ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);
		final double[] values = this.getLimits(dataModel, true);
		insertModel.removeAll();
		this.fill(values, dataModel, insertModel);
	}

	protected void validateDataModel(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel("X-bar chart ", dataModel, 2, null, 1, null);
		// check for empty data points
		final int pointCount = dataModel.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			for (Object value : (List<?>) dataModel.getValueAt(DataColumnType.VALUE, i)) {
				if (isEmpty(value))
					throw new DataFormatException("X-bar chart data should not contain empty values");
			}
		}
	}

}
