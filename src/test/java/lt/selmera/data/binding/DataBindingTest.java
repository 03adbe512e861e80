/*
 * Loads small delimited text files from a temporary folder, or an in-memory H2 table, through
 * DataBinding column mappings into ChartDataModel instances, then checks the row counts, the key
 * and value columns and the change events. The first test fills the top layer of a
 * StackedDataModel, where values read through the stack add the layer beneath. The others check
 * that each character of the delimiter string splits fields on its own, and that a JDBC binding
 * without mappings loads every column and turns a SQL NULL into null.
 */
package lt.selmera.data.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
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

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void csvColumnsAreLoadedByNameIntoTheWrappedModel() throws Exception {
		File csv = folder.newFile("sales.csv");
		// The header row names the columns, and mappings match by name, so the file's order of
		// Sales then Month does not matter.
		Files.write(csv.toPath(), "Sales;Month\n3;Jan\n5;Feb\n4;Mar\n".getBytes(StandardCharsets.UTF_8));

		ChartDataModel bottomData = new ChartDataModel();
		bottomData.add(new Object[] { "Jan", 1.0 });
		bottomData.add(new Object[] { "Feb", 2.0 });
		bottomData.add(new Object[] { "Mar", 3.0 });
		ChartDataModel topData = new ChartDataModel();
		// topData is the layer the source fills; values read through top combine it with
		// bottomData.
		StackedDataModel top = new StackedDataModel(bottomData).setStackedModel(topData);
		final List<DataModelChangeEvent> events = new ArrayList<DataModelChangeEvent>();
		top.addListener(evt -> events.add(evt));

		DataBinding binding = new DataBinding();
		binding.addMapping("Month", ColumnType.STRING, DataColumnType.KEY);
		binding.addMapping("Sales", ColumnType.DOUBLE, DataColumnType.VALUE);
		TextFileDataSource source = new TextFileDataSource(csv, ";");
		source.updateDataModel(binding, top);
		// Because the second load replaces the rows, the count stays 3, not 6.
		source.updateDataModel(binding, top); // a reload replaces the rows

		assertEquals(3, topData.getPointCount());
		assertEquals("Feb", top.getValueAt(DataColumnType.KEY, 1));
		assertEquals(5.0, topData.getValueAt(DataColumnType.VALUE, 1));
		// For Feb, 5 from the file plus 2 from bottomData gives 7.
		assertEquals(7.0, ((Number) top.getValueAt(DataColumnType.VALUE, 1)).doubleValue(), 0);
		// 8 is two loads, each giving one removal event plus one event per added row (3 rows).
		assertEquals(8, events.size()); // each load: the rows removed, then 3 added
	}

	@Test
	public void delimitersAreCharactersNotARegularExpression() throws Exception {
		File csv = folder.newFile("sales.txt");
		// With "|." treated as a set of characters, both '|' and '.' split fields, so "Feb.5"
		// yields Feb and 5.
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

	@Test
	public void aTableLoadsEveryColumnWithoutMappingsAndANullNumberAsNull() throws Exception {
		// The unnamed in-memory database lasts only as long as this connection, which
		// try-with-resources closes.
		try (Connection db = DriverManager.getConnection("jdbc:h2:mem:")) {
			db.createStatement().execute("CREATE TABLE sales (label VARCHAR(3), amount DOUBLE);"
					+ "INSERT INTO sales VALUES ('Feb', 5.0), ('Mar', NULL)");
			ChartDataModel all = new ChartDataModel();
			// With no mappings, every column is loaded; here label becomes the key and amount the
			// value.
			new JdbcDataSource(db).updateDataModel(new DataBinding("sales"), all);
			assertEquals(2, all.getPointCount());
			assertEquals("Feb", all.getValueAt(DataColumnType.KEY, 0));
			assertEquals(5.0, all.getValueAt(DataColumnType.VALUE, 0));

			DataBinding typed = new DataBinding("sales");
			typed.addMapping("label");
			// Only names and an optional type are given, yet amount still lands in the value
			// column.
			typed.addMapping("amount", ColumnType.DOUBLE);
			ChartDataModel data = new ChartDataModel();
			new JdbcDataSource(db).updateDataModel(typed, data);
			assertEquals(5.0, data.getValueAt(DataColumnType.VALUE, 0));
			// Mar's NULL amount loads as null rather than as a number.
			assertNull(data.getValueAt(DataColumnType.VALUE, 1));
		}
	}
}
