package lt.selmera.data.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.StackedDataModel;

/**
 * Data binding: a CSV file bound to the top layer of a stack of data models.
 */
public class DataBindingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void csvColumnsAreLoadedByNameIntoTheWrappedModel() throws Exception {
		File csv = folder.newFile("sales.csv");
		Files.write(csv.toPath(), "Sales;Month\n3;Jan\n5;Feb\n4;Mar\n".getBytes(StandardCharsets.UTF_8));

		ChartDataModel bottomData = new ChartDataModel();
		bottomData.add(new Object[] { "Jan", 1.0 });
		bottomData.add(new Object[] { "Feb", 2.0 });
		bottomData.add(new Object[] { "Mar", 3.0 });
		ChartDataModel topData = new ChartDataModel();
		StackedDataModel top = new StackedDataModel(bottomData).setStackedModel(topData);
		final List<DataModelChangeEvent> events = new ArrayList<DataModelChangeEvent>();
		top.addListener(evt -> events.add(evt));

		DataBinding binding = new DataBinding();
		binding.addMapping("Month", ColumnType.STRING, DataColumnType.KEY);
		binding.addMapping("Sales", ColumnType.DOUBLE, DataColumnType.VALUE);
		TextFileDataSource source = new TextFileDataSource(csv, ";");
		source.updateDataModel(binding, top);
		source.updateDataModel(binding, top); // a reload replaces the rows

		assertEquals(3, topData.getPointCount());
		assertEquals("Feb", top.getValueAt(DataColumnType.KEY, 1));
		assertEquals(5.0, topData.getValueAt(DataColumnType.VALUE, 1));
		assertEquals(7.0, ((Number) top.getValueAt(DataColumnType.VALUE, 1)).doubleValue(), 0);
		assertEquals(8, events.size()); // each load: the rows removed, then 3 added
	}

	@Test
	public void delimitersAreCharactersNotARegularExpression() throws Exception {
		File csv = folder.newFile("sales.txt");
		Files.write(csv.toPath(), "Month|Sales\nJan|3\nFeb.5\n".getBytes(StandardCharsets.UTF_8));

		ChartDataModel data = new ChartDataModel();
		DataBinding binding = new DataBinding();
		binding.addMapping("Month", ColumnType.STRING, DataColumnType.KEY);
		binding.addMapping("Sales", ColumnType.DOUBLE, DataColumnType.VALUE);
		new TextFileDataSource(csv, "|.").updateDataModel(binding, data);

		assertEquals(2, data.getPointCount());
		assertEquals("Jan", data.getValueAt(DataColumnType.KEY, 0));
		assertEquals(5.0, data.getValueAt(DataColumnType.VALUE, 1));
	}

	/** A connection to a table with the given column labels and one row. */
	private static Connection oneRowTable(final List<String> labels, final Object... row) {
		final ClassLoader loader = DataBindingTest.class.getClassLoader();
		return (Connection) Proxy.newProxyInstance(loader, new Class<?>[] { Connection.class }, new InvocationHandler() {
			int rowIdx = -1;
			Object last;

			public Object invoke(Object proxy, Method method, Object[] args) {
				switch (method.getName()) {
				case "next": return ++rowIdx < 1;
				case "getColumnCount": return labels.size();
				case "getColumnLabel": return labels.get((Integer) args[0] - 1);
				case "getObject": return last = row[labels.indexOf(args[0])];
				case "getDouble": return (last = row[labels.indexOf(args[0])]) == null ? 0.0 : last;
				case "wasNull": return last == null;
				case "close": return null;
				default: return Proxy.newProxyInstance(loader, new Class<?>[] { method.getReturnType() }, this);
				}
			}
		});
	}

	@Test
	public void aQueryWithoutMappingsLoadsEveryColumn() {
		ChartDataModel data = new ChartDataModel();
		new JdbcDataSource(oneRowTable(Arrays.asList("Month", "Sales"), "Feb", 5.0))
				.updateDataModel(new DataBinding("sales"), data);
		assertEquals(1, data.getPointCount());
		assertEquals("Feb", data.getValueAt(DataColumnType.KEY, 0));
		assertEquals(5.0, data.getValueAt(DataColumnType.VALUE, 0));
	}

	@Test
	public void aNullNumberIsLoadedAsNull() {
		DataBinding binding = new DataBinding("sales");
		binding.addMapping("Month");
		binding.addMapping("Sales", ColumnType.DOUBLE);
		ChartDataModel data = new ChartDataModel();
		new JdbcDataSource(oneRowTable(Arrays.asList("Month", "Sales"), "Feb", null)).updateDataModel(binding, data);
		assertEquals("Feb", data.getValueAt(DataColumnType.KEY, 0));
		assertNull(data.getValueAt(DataColumnType.VALUE, 0));
	}
}
