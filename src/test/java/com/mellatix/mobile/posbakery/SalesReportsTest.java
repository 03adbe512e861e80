/*
 * Robolectric tests make three sales on two days through the sale screen, then open each history
 * report from the sale screen's menu. They compare each report's list rows, totals, paging,
 * filters and Excel export with the figures those sales imply. The setup resets the app, clears
 * the summary's static customer search and opens the demo sale screen. threeSalesOnTwoDays then
 * backdates the first sale through the DAO, so the reports see yesterday's and today's sales
 * apart. Most list checks build rows straight from the adapter with row and read their text views
 * with texts. Export checks press the export button, choose Excel and read the written sheet back
 * with POI, comparing it cell by cell with the screen.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.answer;
import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.quickKey;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.Sale;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 13 and 14: the sales reports of the history menu, each opened from the sale screen as a user does, and
 * their Excel export (POI HSSF) read back from the external storage's report folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesReportsTest {

	/**
	 * Appended to the external storage path, so it keeps both slashes; export expects each
	 * report's file in this folder.
	 */
	private static final String DIR = "/BakeryMobilePOS/ReportFolder/";
	/**
	 * The day format the reports show, used to build expected date cells from the test's Calendar
	 * values.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
	private SellActivity sell;
	/**
	 * Both are set in threeSalesOnTwoDays: yesterday holds the first sale's backdated payment
	 * time, and today is taken after every sale is paid.
	 */
	private Calendar today;
	private Calendar yesterday;

	@Before
	public void saleScreen() throws Exception {
		DemoUser.freshApp();
		// Set to empty before each test, so the summary starts unfiltered whatever an earlier
		// search left in it.
		DemoUser.field(SalesHistory.class, "filtersearch").set(null, ""); // the summary's customer search, kept in a static
		sell = DemoUser.useDemo();
	}

	/**
	 * Asha's sale (2 kg Pineapple Cake, 3 Buns) made yesterday, Asha's (1 kg Pineapple Cake, 2 White Breads, 10 %
	 * off) and Ravi's (2 Buns) today. Pay dates a sale by the clock, which the test can't set back: the first
	 * sale's saved date is moved back a day through the app's DAO once it is paid.
	 */
	private void threeSalesOnTwoDays() throws Exception {
		// Sale 1 has 2 kg of Pineapple Cake at 400 = 800 with 40 tax, plus three Buns at 30: sub
		// total 830, tax 40, grand total 870, as the by-date report expects for yesterday.
		pay(sell, "Asha", "9876543210", 0, "2", "Bun", "Bun", "Bun");
		// On the fresh database the first paid sale is id 1.
		Sale first = DaoService.dbHelper.queryById(1L, Sale.class);
		yesterday = Calendar.getInstance();
		yesterday.setTime(first.getPaymentDate());
		// One day back from the sale's own payment time, so the time of day is kept and only the
		// date changes.
		yesterday.add(Calendar.DATE, -1);
		first.setPaymentDate(yesterday.getTime());
		// Persisted before the next two sales are paid; those keep today's clock date.
		DaoService.dbHelper.update(first, Sale.class);
		// Sale 2 has cake 400 with tax 20 and two White Breads at 80: sub total 480, tax 20, 10 %
		// of 500 = 50 off, grand total 450.
		pay(sell, "Asha", "9876543210", 10, "1", "White Bread", "White Bread");
		// Sale 3 has no cake, only two Buns at 20, so today's totals come to sub 500, tax 20,
		// discount 50 and grand 470.
		pay(sell, "Ravi", "9123456789", 0, null, "Bun", "Bun");
		today = Calendar.getInstance();
	}

	@Test
	public void salesSummaryListsEachSaleWithReprintCustomerSearchAndExcel() throws Exception {
		threeSalesOnTwoDays();
		SalesHistory history = history("Sales Summary", SalesHistory.class);
		ListView list = (ListView) history.findViewById(R.id.lvhistory);
		// Three sales, under the ten a page, give a single page.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1/1", text(history, R.id.textviewpage));
		// Row 0 is the backdated sale; only the date prefix is checked, because the text also
		// carries the time.
		assertTrue(text(row(list, 0), R.id.texthistorydate).startsWith(day.format(yesterday.getTime())));
		View second = row(list, 1);
		// The expected date is the row's own date text, since the sale's time can't be predicted;
		// the other columns are sale 2's figures from threeSalesOnTwoDays.
		assertEquals(row(text(second, R.id.texthistorydate), "2", "Rs.450.00", "Rs.480.00", "Rs.20.00", "Rs.50.00", "Asha 9876543210"),
				texts(second, R.id.texthistorydate, R.id.texthistoryreceipt, R.id.texthistorygrandttl, R.id.texthistorysubttl,
						R.id.texthistorytaxttl, R.id.texthistorydiscttl, R.id.texthistorycust));

		// reprint, with the printer pointed at this machine: the receipt goes to the print folder
		PrintSettings ps = DaoService.dbHelper.queryById(1L, PrintSettings.class);
		ps.setPrinterIpAdress("127.0.0.1");
		DaoService.dbHelper.update(ps, PrintSettings.class);
		// Reprinting row 1 writes a receipt for invoice 2 that carries one of its items and the
		// customer.
		click(second, R.id.btnprint);
		String printed = DemoUser.read(DemoUser.printFile("Invoice2 "));
		assertTrue(printed, printed.contains("Invoice #: 2") && printed.contains("White Bread") && printed.contains("Asha"));

		// the customer search keeps Asha's two sales
		type(history, R.id.edtprdcustname, "Asha");
		click(history, R.id.btnprdsearchcust);
		// The count is read only after filtered has run the background filter and its publish on
		// the main thread.
		filtered();
		// Sales 1 and 2 are Asha's, so Ravi's sale 3 drops out.
		assertEquals(2, list.getAdapter().getCount());

		HSSFSheet sheet = export(history, R.id.btnexporthistory, "salessummaryexcel.xls");
		assertEquals(row("Date / Time", "Receipt Id", "Grand Total", "Sub Total", "Tax Total", "Discount Total", "Customer"), cells(sheet, 0));
		// Sheet row 2 is sale 2 and matches the on-screen row text for text, dates included.
		assertEquals(texts(second, R.id.texthistorydate, R.id.texthistoryreceipt, R.id.texthistorygrandttl, R.id.texthistorysubttl,
				R.id.texthistorytaxttl, R.id.texthistorydiscttl, R.id.texthistorycust), cells(sheet, 2));
		// The sheet holds a header and all three sales, four rows, while the list shows only
		// Asha's two.
		assertEquals(4, sheet.getPhysicalNumberOfRows());
	}

	@Test
	public void salesSummaryPagesTenSalesAPage() throws Exception {
		threeSalesOnTwoDays();
		// Eight one-Bun sales with no customer make eleven sales, one more than a ten-row page.
		for (int i = 0; i < 8; i++) {
			pay(sell, "", "", 0, null, "Bun");
		}
		SalesHistory history = history("Sales Summary", SalesHistory.class);
		ListView list = (ListView) history.findViewById(R.id.lvhistory);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1/2", text(history, R.id.textviewpage));
		// Next goes to page 2, which holds only the eleventh sale, receipt 11.
		click(history, R.id.btnnextpage);
		assertEquals("2/2", text(history, R.id.textviewpage));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("11", text(row(list, 0), R.id.texthistoryreceipt));
		// Next on the last page stays on that page and only toasts the page position.
		click(history, R.id.btnnextpage);
		assertEquals("Page- 2 / 2", ShadowToast.getTextOfLatestToast());
		click(history, R.id.btnprevpage);
		assertEquals("1/2", text(history, R.id.textviewpage));
		Spinner jump = (Spinner) history.findViewById(R.id.spinjumptopage);
		// Spinner index 1 is page 2; the looper is run so the selection's listener reloads the
		// list.
		jump.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("2/2", text(history, R.id.textviewpage));
		assertEquals(1, list.getAdapter().getCount());
		Spinner perPage = (Spinner) history.findViewById(R.id.spinpageperrecord);
		perPage.setSelection(4); // All
		ShadowLooper.idleMainLooper();
		assertEquals("All", perPage.getSelectedItem().toString());
		// With All selected, the eleven sales fit on one page.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("1/1", text(history, R.id.textviewpage));
	}

	@Test
	public void totalsByDateSumEachDayOfTheRange() throws Exception {
		threeSalesOnTwoDays();
		SalesByDate byDate = history("Sales Totals By Date", SalesByDate.class);
		// From yesterday to today, both ends inclusive, gives two day rows.
		pickDate(byDate, R.id.edtdatefromday, yesterday);
		pickDate(byDate, R.id.edtdatetoday, today);
		click(byDate, R.id.btnupdtday);
		ListView list = (ListView) byDate.findViewById(R.id.lvsalesbydatedisplist);
		assertEquals(2, list.getAdapter().getCount());
		// Read in the sheet's column order: the view named total holds the grand total and the one
		// named receipt the sub total, 870 and 830 for yesterday.
		int[] columns = { R.id.textsalesbydate, R.id.textsalesbydatetotal, R.id.textsalesbydatereceipt, R.id.textsalesbydatetax,
				R.id.textsalesbydatedisc };
		assertEquals(row(day.format(yesterday.getTime()), "Rs.870.00", "Rs.830.00", "Rs.40.00", "Rs.0.00"), texts(row(list, 0), columns));
		// Today adds sales 2 and 3: grand 450 + 20 = 470, sub 480 + 20 = 500, tax 20, discount 50.
		assertEquals(row(day.format(today.getTime()), "Rs.470.00", "Rs.500.00", "Rs.20.00", "Rs.50.00"), texts(row(list, 1), columns));

		HSSFSheet sheet = export(byDate, R.id.btnexportsalesbydate, "salestotalbydateexcel.xls");
		assertEquals(row("Date", "Grand Total", "Sub Total", "Tax Total", "Discount Total"), cells(sheet, 0));
		// Sheet row 1 is yesterday, directly under the header row.
		assertEquals(texts(row(list, 0), columns), cells(sheet, 1));
		assertEquals(texts(row(list, 1), columns), cells(sheet, 2));
	}

	@Test
	public void todaySalesByCategoriesCountsOnlyTodaysSales() throws Exception {
		threeSalesOnTwoDays();
		SalesByMonth report = history("Today Sales By Categories", SalesByMonth.class);
		// The report covers today only, so yesterday's sale is left out of every row below.
		assertEquals(day.format(today.getTime()), text(report, R.id.lblhistorytodaydate));
		ListView cats = (ListView) report.findViewById(R.id.lvcategory);
		assertEquals(2, cats.getAdapter().getCount());
		// Category rows carry item discounts only: Cakes 400 + 20 tax = 420 and Breads 80 + 20 =
		// 100; the bill's 50 off appears only in the totals list.
		assertEquals(row("Cakes", "Rs.420.00", "Rs.400.00", "Rs.20.00", "Rs.0.00"), texts(row(cats, 0), CATEGORY_ROW));
		assertEquals(row("Breads", "Rs.100.00", "Rs.100.00", "Rs.0.00", "Rs.0.00"), texts(row(cats, 1), CATEGORY_ROW));
		List<String> totals = items((ListView) report.findViewById(R.id.lvtodaysales));
		// The totals list runs sub 500, tax 20, discount 50, grand 470, the same order as the
		// sheet's label rows 2 to 5.
		assertEquals(row("Rs.500.00", "Rs.20.00", "Rs.50.00", "Rs.470.00"), totals);

		HSSFSheet sheet = export(report, R.id.btnexporttodaysalesbycat, "todaysalesbycategoriesexcel.xls");
		// Row 1 holds the date, rows 2 to 5 the four totals, row 6 the table header, and then one
		// row follows per category.
		assertEquals(row("Date", day.format(today.getTime())), cells(sheet, 1));
		assertEquals(row("Sub Total", totals.get(0)), cells(sheet, 2));
		assertEquals(row("Grand Total", totals.get(3)), cells(sheet, 5));
		assertEquals(row("Category", "Grand Total", "Sub Total", "Tax Total", "Item Discount Total"), cells(sheet, 6));
		assertEquals(texts(row(cats, 0), CATEGORY_ROW), cells(sheet, 7));
		assertEquals(texts(row(cats, 1), CATEGORY_ROW), cells(sheet, 8));
	}

	@Test
	public void todaySalesByProductsCountsOnlyTodaysSales() throws Exception {
		threeSalesOnTwoDays();
		SalesByMonthPrd report = history("Today Sales By Products", SalesByMonthPrd.class);
		ListView products = (ListView) report.findViewById(R.id.lvcategory);
		// One row per product sold today; Bun counts only sale 3's two, since sale 1 was
		// yesterday.
		assertEquals(3, products.getAdapter().getCount());
		// Quantity is shown with two decimals; 1.00 is the single kilo of cake in sale 2.
		assertEquals(row("Pineapple Cake", "1.00", "Cakes", "Rs.420.00", "Rs.400.00", "Rs.20.00", "Rs.0.00"), texts(row(products, 0), PRODUCT_ROW));
		assertEquals(row("White Bread", "2.00", "Breads", "Rs.80.00", "Rs.80.00", "Rs.0.00", "Rs.0.00"), texts(row(products, 1), PRODUCT_ROW));
		assertEquals(row("Bun", "2.00", "Breads", "Rs.20.00", "Rs.20.00", "Rs.0.00", "Rs.0.00"), texts(row(products, 2), PRODUCT_ROW));
		List<String> totals = items((ListView) report.findViewById(R.id.lvtodaysales));
		assertEquals(row("Rs.500.00", "Rs.20.00", "Rs.50.00", "Rs.470.00"), totals);

		HSSFSheet sheet = export(report, R.id.btnexporttodaysalesbyprd, "todaysalesbyproductsexcel.xls");
		assertEquals(row("Date", day.format(today.getTime())), cells(sheet, 1));
		// Rows 2 to 5 hold the totals in list order, so row 4 is the discount.
		assertEquals(row("Discount Total", totals.get(2)), cells(sheet, 4));
		assertEquals(row("Product", "Qty", "Category", "Grand Total", "Sub Total", "Tax Total", "Item Discount Total"), cells(sheet, 6));
		assertEquals(texts(row(products, 0), PRODUCT_ROW), cells(sheet, 7));
		assertEquals(texts(row(products, 2), PRODUCT_ROW), cells(sheet, 9));
	}

	@Test
	public void salesByCategoriesOverADateRange() throws Exception {
		threeSalesOnTwoDays();
		SalesByCategory report = history("Sales By Categories", SalesByCategory.class);
		pickDate(report, R.id.edtsbcdatefromday, yesterday);
		pickDate(report, R.id.edtsbcdatetoday, today);
		click(report, R.id.btnsbcrefresh);
		// The label joins both picked dates with " To ", and the sheet's date row repeats it.
		assertEquals(day.format(yesterday.getTime()) + " To " + day.format(today.getTime()), text(report, R.id.lblsbddate));
		ListView cats = (ListView) report.findViewById(R.id.lvsbccategory);
		// Over both days, Cakes come to 800 + 400 = 1200 with 40 + 20 = 60 tax, grand 1260; Breads
		// come to 30 + 80 + 20 = 130.
		assertEquals(row("Cakes", "Rs.1260.00", "Rs.1200.00", "Rs.60.00", "Rs.0.00"), texts(row(cats, 0), CATEGORY_ROW));
		assertEquals(row("Breads", "Rs.130.00", "Rs.130.00", "Rs.0.00", "Rs.0.00"), texts(row(cats, 1), CATEGORY_ROW));
		List<String> totals = items((ListView) report.findViewById(R.id.lvsbcsaleslist));
		// Range totals add both days: sub 830 + 500 = 1330, tax 60, discount 50, grand 870 + 470 =
		// 1340.
		assertEquals(row("Rs.1330.00", "Rs.60.00", "Rs.50.00", "Rs.1340.00"), totals);
		// the sub total column hides with its check box
		click(report, R.id.checkboxsbcsub);
		// row builds a new view from the adapter, so it shows the sub total column, third in
		// CATEGORY_ROW, hidden after the check box click.
		assertEquals(View.INVISIBLE, row(cats, 0).findViewById(R.id.textView333).getVisibility());

		HSSFSheet sheet = export(report, R.id.btnexportsalesbycategory, "salesbycategoriesexcel.xls");
		assertEquals(row("Date", text(report, R.id.lblsbddate)), cells(sheet, 1));
		assertEquals(row("Grand Total", totals.get(3)), cells(sheet, 5));
		assertEquals(row("Category", "Grand Total", "Sub Total", "Tax Total", "Item Discount Total"), cells(sheet, 6));
		assertEquals(texts(row(cats, 0), CATEGORY_ROW), cells(sheet, 7));
		assertEquals(texts(row(cats, 1), CATEGORY_ROW), cells(sheet, 8));
	}

	@Test
	public void salesByProductsOverADateRange() throws Exception {
		threeSalesOnTwoDays();
		SalesByCategoryPrd report = history("Sales By Products", SalesByCategoryPrd.class);
		pickDate(report, R.id.edtsbcdatefromday, yesterday);
		pickDate(report, R.id.edtsbcdatetoday, today);
		click(report, R.id.btnsbcrefresh);
		ListView products = (ListView) report.findViewById(R.id.lvsbccategory);
		assertEquals(3, products.getAdapter().getCount());
		assertEquals(row("Pineapple Cake", "3.00", "Cakes", "Rs.1260.00", "Rs.1200.00", "Rs.60.00", "Rs.0.00"), texts(row(products, 0), PRODUCT_ROW));
		// Over the range Bun comes before White Bread and holds yesterday's 3 plus today's 2.
		assertEquals(row("Bun", "5.00", "Breads", "Rs.50.00", "Rs.50.00", "Rs.0.00", "Rs.0.00"), texts(row(products, 1), PRODUCT_ROW));
		assertEquals(row("White Bread", "2.00", "Breads", "Rs.80.00", "Rs.80.00", "Rs.0.00", "Rs.0.00"), texts(row(products, 2), PRODUCT_ROW));
		List<String> totals = items((ListView) report.findViewById(R.id.lvsbcsaleslist));
		assertEquals(row("Rs.1330.00", "Rs.60.00", "Rs.50.00", "Rs.1340.00"), totals);

		HSSFSheet sheet = export(report, R.id.btnexportsalesbyprd, "salesbyproductsexcel.xls");
		assertEquals(row("Date", text(report, R.id.lblsbddate)), cells(sheet, 1));
		// Row 3 is the tax total, the second entry of the totals list.
		assertEquals(row("Tax Total", totals.get(1)), cells(sheet, 3));
		assertEquals(row("Product", "Qty", "Category", "Grand Total", "Sub Total", "Tax Total", "Item Discount Total"), cells(sheet, 6));
		assertEquals(texts(row(products, 0), PRODUCT_ROW), cells(sheet, 7));
		assertEquals(texts(row(products, 1), PRODUCT_ROW), cells(sheet, 8));
		assertEquals(texts(row(products, 2), PRODUCT_ROW), cells(sheet, 9));
	}

	@Test
	public void customerListShowsTheCustomersTheSalesSaved() throws Exception {
		threeSalesOnTwoDays();
		CustomerReport report = history("Customer List", CustomerReport.class);
		ListView list = (ListView) report.findViewById(R.id.lvsbccustomer);
		// There are two customers although Asha paid twice, because her second sale used the same
		// name and mobile.
		assertEquals(2, list.getAdapter().getCount());
		// On the fresh database, ids follow first purchase: Asha 1, Ravi 2.
		assertEquals(row("1", "Asha", "9876543210"), texts(row(list, 0), CUSTOMER_ROW));
		assertEquals(row("2", "Ravi", "9123456789"), texts(row(list, 1), CUSTOMER_ROW));

		HSSFSheet sheet = export(report, R.id.btnexportcustomer, "customerexcel.xls");
		assertEquals(row("Customer ID", "Customer Name", "Customer Mobile No"), cells(sheet, 0));
		assertEquals(texts(row(list, 0), CUSTOMER_ROW), cells(sheet, 1));
		assertEquals(texts(row(list, 1), CUSTOMER_ROW), cells(sheet, 2));
	}

	@Test
	public void emptyDateRangeAndRangeWithoutSales() throws Exception {
		threeSalesOnTwoDays();
		// Both ranges end before yesterday's sale, so they hold none of the three sales.
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.DATE, -7);
		Calendar twoDaysAgo = Calendar.getInstance();
		twoDaysAgo.add(Calendar.DATE, -2);

		// summary: no range lists every sale; a range without sales lists none and has nothing to export
		SalesHistory history = history("Sales Summary", SalesHistory.class);
		ListView sales = (ListView) history.findViewById(R.id.lvhistory);
		assertEquals(3, sales.getAdapter().getCount());
		pickDate(history, R.id.edtdatefromhistory, weekAgo);
		pickDate(history, R.id.edtdatetohistory, twoDaysAgo);
		click(history, R.id.btnupdthistory);
		// A range with no sales empties the list but still shows one page.
		assertEquals(0, sales.getAdapter().getCount());
		assertEquals("1/1", text(history, R.id.textviewpage));
		assertNothingToExport(history, R.id.btnexporthistory);

		// totals by date: no range shows nothing; a range without sales shows "-" for each day
		SalesByDate byDate = history("Sales Totals By Date", SalesByDate.class);
		ListView days = (ListView) byDate.findViewById(R.id.lvsalesbydatedisplist);
		click(byDate, R.id.btnupdtday);
		// Without picked dates, the update leaves the list with no adapter at all, unlike the
		// empty-range case below.
		assertNull(days.getAdapter());
		assertNothingToExport(byDate, R.id.btnexportsalesbydate);
		pickDate(byDate, R.id.edtdatefromday, weekAgo);
		pickDate(byDate, R.id.edtdatetoday, twoDaysAgo);
		click(byDate, R.id.btnupdtday);
		// Seven days back to two days back, both inclusive, is six days, each shown with "-" in
		// every value column.
		assertEquals(6, days.getAdapter().getCount());
		assertEquals(row(day.format(weekAgo.getTime()), "-", "-", "-", "-"), texts(row(days, 0), R.id.textsalesbydate,
				R.id.textsalesbydatereceipt, R.id.textsalesbydatetax, R.id.textsalesbydatetotal, R.id.textsalesbydatedisc));

		// by categories and by products: no range shows nothing; a range without sales, no rows and zero totals
		SalesByCategory byCat = history("Sales By Categories", SalesByCategory.class);
		click(byCat, R.id.btnsbcrefresh);
		// With no range, the date label stays empty.
		assertEquals("", text(byCat, R.id.lblsbddate));
		assertNothingToExport(byCat, R.id.btnexportsalesbycategory);
		pickDate(byCat, R.id.edtsbcdatefromday, weekAgo);
		pickDate(byCat, R.id.edtsbcdatetoday, twoDaysAgo);
		click(byCat, R.id.btnsbcrefresh);
		assertEquals(0, ((ListView) byCat.findViewById(R.id.lvsbccategory)).getAdapter().getCount());
		// A range without sales still fills the totals list, all Rs.0.00.
		assertEquals(row("Rs.0.00", "Rs.0.00", "Rs.0.00", "Rs.0.00"), items((ListView) byCat.findViewById(R.id.lvsbcsaleslist)));
		assertNothingToExport(byCat, R.id.btnexportsalesbycategory);

		SalesByCategoryPrd byPrd = history("Sales By Products", SalesByCategoryPrd.class);
		click(byPrd, R.id.btnsbcrefresh);
		assertNothingToExport(byPrd, R.id.btnexportsalesbyprd);
		pickDate(byPrd, R.id.edtsbcdatefromday, weekAgo);
		pickDate(byPrd, R.id.edtsbcdatetoday, twoDaysAgo);
		click(byPrd, R.id.btnsbcrefresh);
		assertEquals(0, ((ListView) byPrd.findViewById(R.id.lvsbccategory)).getAdapter().getCount());
		assertNothingToExport(byPrd, R.id.btnexportsalesbyprd);
	}

	@Test
	public void noSalesTodayAndNoCardAreRefused() throws Exception {
		// threeSalesOnTwoDays is not called here, so each report opens with no sales and no
		// customers.
		SalesByMonth report = history("Today Sales By Categories", SalesByMonth.class);
		assertEquals(0, ((ListView) report.findViewById(R.id.lvcategory)).getAdapter().getCount());
		assertEquals(row("Rs.0.00", "Rs.0.00", "Rs.0.00", "Rs.0.00"), items((ListView) report.findViewById(R.id.lvtodaysales)));
		assertNothingToExport(report, R.id.btnexporttodaysalesbycat);
		SalesByMonthPrd byPrd = history("Today Sales By Products", SalesByMonthPrd.class);
		assertNothingToExport(byPrd, R.id.btnexporttodaysalesbyprd);
		CustomerReport customers = history("Customer List", CustomerReport.class);
		assertEquals(0, ((ListView) customers.findViewById(R.id.lvsbccustomer)).getAdapter().getCount());
		assertNothingToExport(customers, R.id.btnexportcustomer);

		// With storage marked removed, the customer export is refused by an alert rather than a
		// toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(customers, R.id.btnexportcustomer);
		assertEquals("External Memory card is not available for usage.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * View ids of one report row in column order: CATEGORY_ROW reads category, grand, sub, tax and
	 * item discount; PRODUCT_ROW adds name and quantity before the category; CUSTOMER_ROW reads
	 * the id, name and mobile.
	 */
	private static final int[] CATEGORY_ROW = { R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444,
			R.id.textView555 };
	private static final int[] PRODUCT_ROW = { R.id.textView000, R.id.textView001, R.id.textView111, R.id.textView222,
			R.id.textView333, R.id.textView444, R.id.textView555 };
	private static final int[] CUSTOMER_ROW = { R.id.textView111, R.id.textView222, R.id.textView333 };

	/**
	 * Clicks export and expects the app's no-records alert; it fails if no alert was shown or the
	 * latest one carries another message.
	 */
	private static void assertNothingToExport(Activity report, int button) {
		click(report, button);
		assertEquals("There is no any records to export!!!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The adapter's filter works on its own thread: let it finish, then publish on the main thread. */
	private static void filtered() {
		// Loopers of finished threads are skipped, since they can no longer run work.
		for (Looper l : ShadowLooper.getAllLoopers()) {
			if (l != Looper.getMainLooper() && l.getThread().isAlive()) {
				shadowOf(l).idle();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view with no view to reuse, so each call reflects the adapter's state
		// at that moment.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> texts(View row, int... ids) {
		List<String> l = new ArrayList<String>();
		for (int id : ids) {
			l.add(text(row, id));
		}
		return l;
	}

	/** The history menu's row on the sale screen, and the report it opens. */
	private <T extends Activity> T history(String row, Class<T> report) {
		return DemoUser.start(report, DemoUser.menu(sell, R.id.btnHistory, row));
	}

	/**
	 * Copies the varargs into a List so they compare with texts and cells by equals.
	 */
	private static List<String> row(String... values) {
		List<String> l = new ArrayList<String>();
		for (String v : values) {
			l.add(v);
		}
		return l;
	}

	private static List<String> items(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// String.valueOf turns each adapter item into its shown text; the totals lists hold
			// four entries in sub, tax, discount, grand order.
			l.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return l;
	}

	private static List<String> cells(HSSFSheet sheet, int r) {
		List<String> l = new ArrayList<String>();
		// getLastCellNum is one past the last cell index, so every cell of the row is read; a
		// missing row or cell, or a non-text cell, makes the test fail.
		for (int i = 0; i < sheet.getRow(r).getLastCellNum(); i++) {
			l.add(sheet.getRow(r).getCell(i).getStringCellValue());
		}
		return l;
	}

	/** Presses the report's export button, picks "Excel" and reads back the file it wrote. */
	private static HSSFSheet export(Activity report, int button, String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory() + DIR + name);
		// The file must not exist yet, so the sheet read below is the one this click wrote.
		assertFalse(file.exists());
		click(report, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Excel
		ShadowLooper.idleMainLooper();
		// Once the Excel choice has run, the latest alert must be titled File Save....
		assertEquals("File Save...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		FileInputStream in = new FileInputStream(file);
		try {
			// Only the first sheet is read, and the stream is closed in finally whether or not POI
			// can parse it.
			return new HSSFWorkbook(in).getSheetAt(0);
		} finally {
			in.close();
		}
	}

	/** Touches a date field and sets the day on the date picker it opens. */
	static void pickDate(Activity report, int field, Calendar c) {
		// One ACTION_DOWN uses the same uptime for its down and event times; the test then expects
		// the field to have opened a DatePickerDialog.
		long t = SystemClock.uptimeMillis();
		report.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Pressing OK and running the looper lets the field receive the chosen date before the
		// report is refreshed.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * One sale on the sale screen: the customer's name and mobile, the quick keys of Cakes then of Breads
	 * (a quantity for the cake, which asks one; a bread counts a press), a discount in per cent, then Pay;
	 * the receipt is closed.
	 */
	static void pay(SellActivity sell, String name, String mobile, int discountPercent, String cakeQty, String... breads) {
		type(sell, R.id.edtsalecustname, name);
		type(sell, R.id.edtsalecustmobile, mobile);
		// Previous then next moves from the Cakes page to the Breads page, so the cake is pressed
		// before any bread.
		click(sell, R.id.btnprevpage); // Cakes
		// With cakeQty null, no cake is sold and no quantity is asked.
		if (cakeQty != null) {
			quickKey(sell, "Pineapple Cake");
			answer(cakeQty);
		}
		click(sell, R.id.btnnextpage); // Breads
		// Each repeated name is a separate press, so three "Bun" entries give a quantity of 3.
		for (String bread : breads) {
			quickKey(sell, bread);
		}
		// Zero skips the bill discount; any other value is typed as a percent into the discount
		// dialog.
		if (discountPercent > 0) {
			click(sell, R.id.btnselldiscount);
			Dialog d = ShadowDialog.getLatestDialog();
			type(d, R.id.editTextdisc, String.valueOf(discountPercent));
			click(d, R.id.btnok);
		}
		click(sell, R.id.btnsellpay);
		// The receipt dialog opened by Pay is closed with its cancel button, leaving the sale
		// screen ready for the next sale.
		click(ShadowDialog.getLatestDialog(), R.id.billbtncancel);
	}
}
