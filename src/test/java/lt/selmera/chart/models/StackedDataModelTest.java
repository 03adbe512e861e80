/*
 * Builds (key, value) layers row by row, stacks them with setStackedModel and checks each layer's
 * bottom and top values against sums worked out by hand. It also covers stacking by matching key
 * instead of row index, and horizontal stacking on the KEY column. DataModelValidator is used for
 * sorting, for checking that stacked keys agree and for validating a matrix model.
 */
package lt.selmera.chart.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The bottom and top values of stacked layers, worked out by hand.
 */
public class StackedDataModelTest {

	/**
	 * Adds one row per value, pairing keys[i] with values[i], so keys must be at least as long as
	 * values. A null value is added as a row without a value.
	 */
	private static ChartDataModel layer(Object[] keys, Double... values) {
		ChartDataModel model = new ChartDataModel();
		for (int i = 0; i < values.length; i++) {
			model.add(new Object[] { keys[i], values[i] });
		}
		return model;
	}

	/**
	 * Only for cells known to hold numbers; a null cell would throw here.
	 */
	private static double value(Object o) {
		return ((Number) o).doubleValue();
	}

	@Test
	public void aModelBuiltFromColumnsTakesValuesForLaterColumns() {
		// Built from columns: the first array gives the keys and the second the values. The test
		// then sets a label on row 1 even though no label column was given.
		ChartDataModel model = new ChartDataModel(new Object[][] {{1.0, 2.0}, {3.0, 4.0}});
		model.setValueAt(DataColumnType.LABEL, 1, "second");
		assertEquals("second", model.getValueAt(DataColumnType.LABEL, 1));
		assertEquals(4, value(model.getValueAt(DataColumnType.VALUE, 1)), 0);
	}

	@Test
	public void eachLayerLiesOnTheLayersBelowPointByPoint() {
		Object[] keys = { 1.0, 2.0, 3.0 };
		StackedDataModel a = new StackedDataModel(layer(keys, 2.0, 3.0, 4.0));
		// setStackedModel returns the new layer, which lies on the layer it was called on, so the
		// chain runs a, then b, then c.
		StackedDataModel b = a.setStackedModel(layer(keys, 5.0, null, 1.0));
		StackedDataModel c = b.setStackedModel(layer(keys, 1.0, 1.0, 1.0));

		assertTrue(a.getTopModel() == b && c.getBottomModel() == b && c.getTopModel() == null);
		// The lowest layer has no bottom, so its bottom value is null while its own value stays 2.
		assertNull(a.getBottomValueAt(DataColumnType.VALUE, 0));
		assertEquals(2, value(a.getValueAt(DataColumnType.VALUE, 0)), 0);

		// key 1: b 2..7, c 7..8
		assertEquals(2, value(b.getBottomValueAt(DataColumnType.VALUE, 0)), 0);
		// At key 1, b's top is a's 2 plus b's 5, which is 7.
		assertEquals(7, value(b.getValueAt(DataColumnType.VALUE, 0)), 0);
		assertEquals(7, value(c.getBottomValueAt(DataColumnType.VALUE, 0)), 0);
		assertEquals(8, value(c.getValueAt(DataColumnType.VALUE, 0)), 0);
		// key 2: b has no value, c lies on a: 3..4
		assertNull(b.getValueAt(DataColumnType.VALUE, 1));
		// At key 2, b has no value, so c's bottom falls through to a's 3 and its top is 3 + 1 = 4.
		assertEquals(3, value(c.getBottomValueAt(DataColumnType.VALUE, 1)), 0);
		assertEquals(4, value(c.getValueAt(DataColumnType.VALUE, 1)), 0);
		// keys are not stacked
		assertEquals(3.0, c.getValueAt(DataColumnType.KEY, 2));

		// Stack consistency holds while every layer has the same keys in the same rows.
		assertTrue(new DataModelValidator(c).isStackConsistent());
		b.getModel().setValueAt(DataColumnType.KEY, 2, 4.0);
		// b's third key is now 4 where a and c have 3, so the check must fail.
		assertFalse(new DataModelValidator(c).isStackConsistent());
	}

	@Test
	public void stackedByValueLiesOnThePointWithTheSameKey() {
		StackedDataModel bottom = new StackedDataModel(layer(new Object[] { 1.0, 2.0, 3.0 }, 2.0, 3.0, 4.0));
		StackedDataModel top = bottom.setStackedModel(layer(new Object[] { 3.0, 1.0, 5.0 }, 10.0, 20.0, 30.0));
		// Stacked by value, a row lies on the row below that has the same key, not the same index.
		top.setStackedByValue(true);

		// Row 0 has key 3, which lies on the bottom's 4, so its top is 10 + 4 = 14.
		assertEquals(14, value(top.getValueAt(DataColumnType.VALUE, 0)), 0); // on key 3
		// Row 1 has key 1, which lies on 2, so its top is 20 + 2 = 22.
		assertEquals(22, value(top.getValueAt(DataColumnType.VALUE, 1)), 0); // on key 1
		// No bottom row has key 5, so the bottom value is 0, not null.
		assertEquals(0, value(top.getBottomValueAt(DataColumnType.VALUE, 2)), 0); // key 5 is not below

		// horizontal: the key is the VALUE column and KEY is stacked
		StackedDataModel left = new StackedDataModel(layer(new Object[] { 1.0 }, 7.0), DataColumnType.VALUE);
		StackedDataModel right = left.setStackedModel(layer(new Object[] { 2.0 }, 7.0));
		// 1 + 2 = 3 on KEY, while VALUE stays at 7.
		assertEquals(3, value(right.getValueAt(DataColumnType.KEY, 0)), 0);
		assertEquals(7, value(right.getValueAt(DataColumnType.VALUE, 0)), 0);
	}

	@Test
	public void sortingOrdersTheRowsByTheKeyInTheGivenDirection() {
		ChartDataModel model = layer(new Object[] { 2.0, 3.0, 1.0 }, 20.0, 30.0, 10.0);
		// Sorting moves whole rows, so the value 30 follows its key 3 to the last row.
		new DataModelValidator(model).sort(DataColumnType.KEY, SortDirection.ASCENDING);
		assertEquals(1.0, model.getValueAt(DataColumnType.KEY, 0));
		assertEquals(30.0, model.getValueAt(DataColumnType.VALUE, 2));
		new DataModelValidator(model).sort(DataColumnType.KEY, SortDirection.DESCENDING);
		assertEquals(3.0, model.getValueAt(DataColumnType.KEY, 0));
		assertEquals(10.0, model.getValueAt(DataColumnType.VALUE, 2));
	}

	@Test
	public void aMatrixModelPassesValidation() {
		// A single cell holding an array makes a matrix model, and validation must pass without
		// throwing.
		ChartDataModel matrix = new ChartDataModel(new Object[][] { { new Object[] { 1.0, 2.0 } } });
		assertEquals(DataModelDimensions.MATRIX, matrix.getAddressDimensions());
		new DataModelValidator(matrix).validate(DataColumnType.KEY);
	}
}
