/*
 * Calls Statistics on fixed lists and on a model column, and compares the results with figures
 * worked out by hand. It also covers inputs that must throw DataFormatException.
 */
package lt.selmera.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Statistics against figures worked out by hand.
 */
public class StatisticsTest {

	/**
	 * A tolerance of 1e-4 fits figures given to four decimals.
	 */
	private static final double E = 1e-4;

	@Test
	public void sampleStatisticsSkipEmptyValuesAndReadNumberStrings() throws Exception {
		// 2, 4, "4", 9 (null and "" skipped): sum 19, n 4
		java.util.List<Object> values = Arrays.<Object>asList(2.0, 4, null, "4", "", 9.0);
		// The sum 19 over 4 values gives 4.75.
		assertEquals(4.75, Statistics.average(values), E);
		assertEquals(2, Statistics.min(values), E);
		assertEquals(9, Statistics.max(values), E);
		// Sorted, the values are 2, 4, 4, 9, so the median is the mean of the middle two.
		assertEquals(4, Statistics.median(values), E); // (4 + 4) / 2
		// With an odd count the single middle value is taken: 1, 2, 3 gives 2.
		assertEquals(2, Statistics.median(Arrays.asList(3.0, 1.0, 2.0)), E);

		// An empty list, a list holding only null and "", and a non-numeric string each leave no
		// number to average, and each must throw.
		for (java.util.List<?> bad : Arrays.asList(Collections.emptyList(), Arrays.asList(null, ""), Arrays.asList("x"))) {
			try {
				Statistics.average(bad);
				fail("average of " + bad);
			} catch (DataFormatException expected) {
			}
		}
	}

	@Test
	public void c4AndNormalDensity() throws Exception {
		assertEquals(Math.sqrt(2 / Math.PI), Statistics.c4(2), 1e-9); // 0.7979
		assertEquals(Math.sqrt(Math.PI) / 2, Statistics.c4(3), 1e-9); // 0.8862
		assertEquals(0.9400, Statistics.c4(5), E);
		assertEquals(0.9896, Statistics.c4(25), E);
		try {
			// c4 is rejected for n = 1.
			Statistics.c4(1);
			fail("c4(1)");
		} catch (DataFormatException expected) {
		}

		// 1 / (2 sqrt(2 pi)) at the mean, times e^-1/2 one deviation away
		assertEquals(0.19947, Statistics.normal(1, 1, 2), 1e-5);
		// 3 lies one deviation of 2 from 1, so 0.19947 × e^-0.5 ≈ 0.12099.
		assertEquals(0.12099, Statistics.normal(3, 1, 2), 1e-5);
	}

	@Test
	public void meanVarianceAndStdevOfAModelColumn() {
		ChartDataModel model = new ChartDataModel();
		for (double v : new double[] { 2, 4, 4, 4, 5, 5, 7, 9 }) {
			model.add(new Object[] { "k", v });
		}
		// mean 40 / 8 = 5; squared deviations 9+1+1+1+0+0+4+16 = 32; sample variance 32 / 7
		assertEquals(5, Statistics.mean(model, DataColumnType.VALUE), E);
		// The sample variance divides by n - 1 = 7, not by 8.
		assertEquals(32 / 7.0, Statistics.variance(model, DataColumnType.VALUE), E);
		assertEquals(Math.sqrt(32 / 7.0), Statistics.stdev(model, DataColumnType.VALUE), E);
	}
}
