/*
 * Builds LogicalParser expressions and evaluates them against variable values, including through
 * MetaDataModel, which assigns a label to the rows whose expression is true. A final loop checks
 * that malformed expressions throw when constructed.
 */
package lt.selmera.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;

/**
 * Logical expressions: as meta data picks them for data points, true and false
 * expressions, and bad ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicalParserTest {

	@Test
	public void metaDataGoesToThePointsTheExpressionHoldsFor() throws Exception {
		ChartDataModel model = new ChartDataModel();
		model.add(new Object[] { 1.0, 3.0 });
		model.add(new Object[] { 2.0, 8.0 });
		// This row's x1 is null, so only $index$ could make it match, and its index is 2.
		model.add(new Object[] { 3.0, null });
		MetaDataModel meta = new MetaDataModel();
		meta.setData(MetaDataType.LABEL, "x1 > 5 || $index$ == 0", "marked");

		// Row 0 has x1 = 3, which is not above 5, but $index$ == 0 holds. Row 1 matches because 8
		// > 5.
		assertEquals("marked", meta.getData(MetaDataType.LABEL, 0, model));
		assertEquals("marked", meta.getData(MetaDataType.LABEL, 1, model));
		assertNull(meta.getData(MetaDataType.LABEL, 2, model)); // no value: the comparison is false
	}

	@Test
	public void trueAndFalseExpressions() throws Exception {
		LogicalParser p = new LogicalParser("x1 > 5 && x0 <= 2");
		// The array supplies x0 = 2 and x1 = 6, so both parts hold.
		assertTrue(p.eval(new Double[] { 2.0, 6.0 }));
		assertFalse(p.eval(new Double[] { 3.0, 6.0 }));
		assertFalse(p.eval(new Double[] { 2.0, 5.0 }));

		// ! binds tighter than &&, && tighter than ||
		p = new LogicalParser("!(x0 == 1) && x0 < 3 || x0 >= 10");
		// A single value is x0. For 2, !(2 == 1) && 2 < 3 is true. For 5, neither side of ||
		// holds.
		assertTrue(p.eval(2));
		assertFalse(p.eval(1));
		assertFalse(p.eval(5));
		assertTrue(p.eval(10));

		// brackets of a formula and of a logical group; ## is exclusive or
		p = new LogicalParser("((x0 + 1) * 2 == 8) ## x1 != 0");
		// (3 + 1) * 2 = 8 is true and x1 != 0 is false, so the exclusive or is true. With x1 = 1
		// both are true, giving false. With x0 = 4 the formula gives 10, so only the right side
		// holds.
		assertTrue(p.eval(new Double[] { 3.0, 0.0 }));
		assertFalse(p.eval(new Double[] { 3.0, 1.0 }));
		assertTrue(p.eval(new Double[] { 4.0, 1.0 }));

		assertTrue(new LogicalParser("true").eval());
		// .f and .t stand as false and true literals here.
		assertFalse(new LogicalParser(".f || false").eval());
		assertTrue(new LogicalParser("(x0 > 1) == .t").eval(2));
	}

	@Test
	public void badExpressionsAreRejected() {
		// The bad inputs are arithmetic with no comparison, a missing operand, an unclosed
		// bracket, a single &, a single =, > between booleans, and a name other than x0 or x1.
		for (String bad : new String[] { "x0 + 1", "x0 > ", "(x0 > 1", "x0 > 1 & x0 < 3", "x0 = 1", "true > false", "x0 > y" }) {
			try {
				new LogicalParser(bad);
				fail(bad);
			} catch (Exception expected) {
			}
		}
	}
}
