/*
 * Shows a report of sales between two picked dates, grouped by product category, and exports it as
 * CSV, text or an Excel sheet. Picking dates fills two text fields, and the refresh button or
 * either checkbox runs refreshSalesByMethod. That method loads the sales in the range, sums bill
 * totals, builds the category list and per-category amounts in fields, and binds both list views.
 * The export handlers read those same fields (catlist, catprice1, salelist and the date label), so
 * they reflect the most recent refresh. On back, the activity finishes and opens SellActivity.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.Sale;
import com.mellatix.mobile.posbakery.model.SaleProduct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SalesByCategory extends PocketClinicalBaseActivity {

	private LinearLayout salesByCat;
	/**
	 * Set to this activity in onCreate; used as the context for dialogs, adapters and DaoService
	 * calls.
	 */
	private Context cont;
	private EditText edtsbcdatefromday, edtsbcdatetoday;
	private Button btnsbcrefresh, btnexportsalesbycategory;
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	/**
	 * The first three hold the from-date picker's year, zero-based month and day, and the last
	 * three hold the to-date picker's. onCreate sets all six to today, and the date listeners
	 * overwrite them.
	 */
	private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
	/**
	 * Indexed by the zero-based month from the picker; these names must match the MMM pattern that
	 * refreshSalesByMethod parses in English.
	 */
	private String[] arrMonth = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private List<Sale> salesbydatelist;
	private ListView lvsbccategory, lvsbcsaleslist;
	private TextView lblsbddate;
	private Sale sale;
	private SaleProduct saleProduct;
	/**
	 * Every money value is shown with two decimals, e.g. 12.5 becomes 12.50, prefixed by
	 * currencysymbol.
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00");
	/**
	 * Rebuilt on each refresh: catlist holds the category names in first-seen order, and catlist
	 * index i matches row i of catprice1; salelist holds sub, tax, discount and grand totals in
	 * that order.
	 */
	private ArrayList<String> catlist, salelist;
	// Per category: [0] sub total, [1] tax total, [2] grand total, [3] item discount total
	private double catprice1[][] = new double[0][4];
	private SBCListAdapter adaptercategory;
	private ArrayAdapter<String> adaptertodaylist;
	private CheckBox checkboxsbcsub, checkboxsbctax;
	/**
	 * Static so they can be reached outside an instance; the checkbox listeners show or hide them.
	 */
	static TextView textviewsbcsubttl, textviewsbctaxttl;
	/**
	 * Empty until the end of onCreate, where it is loaded from the AppSetting with id 1.
	 */
	static String currencysymbol = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByCat = (LinearLayout) layoutInflater.inflate(
				R.layout.salesbycategory, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		salesByCat.setLayoutParams(params);
		dataContainer.addView(salesByCat);

		cont = this;
		DaoService.getInstance(cont);

		btnexportsalesbycategory = salesByCat
				.findViewById(R.id.btnexportsalesbycategory);
		// Only attaches the click handler; nothing is exported here.
		exportSaleByCatCSV(btnexportsalesbycategory);

		edtsbcdatefromday = salesByCat.findViewById(R.id.edtsbcdatefromday);
		edtsbcdatetoday = salesByCat.findViewById(R.id.edtsbcdatetoday);
		btnsbcrefresh = salesByCat.findViewById(R.id.btnsbcrefresh);
		// Only attaches the click handler, so the report stays empty until the first refresh or
		// checkbox click.
		updateByDate(btnsbcrefresh);
		lvsbccategory = salesByCat.findViewById(R.id.lvsbccategory);
		lvsbcsaleslist = salesByCat.findViewById(R.id.lvsbcsaleslist);
		lblsbddate = salesByCat.findViewById(R.id.lblsbddate);
		checkboxsbcsub = salesByCat.findViewById(R.id.checkboxsbcsub);
		checkboxsbctax = salesByCat.findViewById(R.id.checkboxsbctax);
		textviewsbcsubttl = salesByCat.findViewById(R.id.textviewsbcsubttl);
		textviewsbctaxttl = salesByCat.findViewById(R.id.textviewsbctaxttl);
		// Both boxes start checked, which matches the totals views being visible by default.
		checkboxsbctax.setChecked(true);
		checkboxsbcsub.setChecked(true);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		edtsbcdatefromday.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				// Returning false lets the EditText handle the touch as well; the text itself is
				// only set by the date listeners.
				return false;
			}
		});
		edtsbcdatetoday.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});

		checkboxsbcsub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkboxsbcsub.isChecked()) {
					textviewsbcsubttl.setVisibility(View.INVISIBLE);
				} else {
					textviewsbcsubttl.setVisibility(View.VISIBLE);
				}
				// Rebuilds the report so the adapter gets the new checkbox states, since it
				// receives them only when it is created.
				refreshSalesByMethod();
			}
		});
		checkboxsbctax.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkboxsbctax.isChecked()) {
					textviewsbctaxttl.setVisibility(View.INVISIBLE);
				} else {
					textviewsbctaxttl.setVisibility(View.VISIBLE);
				}
				refreshSalesByMethod();
			}
		});

		// Assumes a setting row with id 1 exists; the currency is read once here and used for
		// every later refresh and export.
		AppSetting appSett = (AppSetting) DaoService.getInstance(cont)
				.executeService("AppSetting", "get",
						new BaseEntity(Long.valueOf(1)), null);
		currencysymbol = "" + appSett.getCurrency();
	}

	private void exportSaleByCatCSV(Button btnexportsalesbycategory2) {
		btnexportsalesbycategory2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					// catprice1 starts with zero rows, so exporting before any refresh, or after a
					// refresh that found no categories, shows the no-records alert.
					int s = catprice1.length;
					if (s > 0) {
						final CharSequence[] type = { "CSV", "Excel", "Text" };

						String extStorageDirectoryMain = Environment
								.getExternalStorageDirectory().toString();
						File mellatixNewFolder = new File(
								extStorageDirectoryMain + "/BakeryMobilePOS");
						// Creates BakeryMobilePOS and then ReportFolder inside it, in that order,
						// because mkdir does not create missing parents.
						mellatixNewFolder.mkdir();
						final String extStorageDirectory = Environment
								.getExternalStorageDirectory().toString()
								+ "/BakeryMobilePOS";
						File myNewFolder = new File(extStorageDirectory
								+ "/ReportFolder");
						myNewFolder.mkdir();

						AlertDialog.Builder buil = new AlertDialog.Builder(
								cont);

						buil.setTitle("Select File Type");
						buil.setItems(type,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int item) {

										// Picks the file by list position: 0 writes CSV, 1 writes
										// an .xls workbook, and 2 writes the same comma text as
										// CSV under a .txt name. Each choice overwrites a fixed
										// file name.
										switch (item) {
										case 0:
											generateCsvFile20(extStorageDirectory
													+ "/ReportFolder"
													+ "/salesbycategoriescsv.csv");
											break;

										case 1:
											try {
												generateExcelFile20(extStorageDirectory
														+ "/ReportFolder"
														+ "/salesbycategoriesexcel.xls");
											} catch (HPSFException e) {
												// A failed Excel write is only logged; no message is
												// shown.
												e.printStackTrace();
											}

											break;

										case 2:
											generateCsvFile20(extStorageDirectory
													+ "/ReportFolder"
													+ "/salesbycategoriestxt.txt");
											break;
										}
									}
								});

						AlertDialog alrt = buil.create();
						alrt.show();

					} else {

						AlertDialog.Builder alert = new AlertDialog.Builder(
								cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any records to export!!!");
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										return;
									}
								});
						alert.show();
					}
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);
					alert.setTitle("Sorry!!!");
					alert.setMessage("External Memory card is not available for usage.");
					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				}
			}
		});
	}

	/**
	 * Builds the sheet as rows of strings and then writes them. The loops with a bound of 1 run
	 * once, giving one date row and one column header row. The rows, in order, are the date range,
	 * four labelled bill totals, the category header, and one row per category.
	 */
	protected void generateExcelFile20(String fileName) throws HPSFException {
		SimpleDateFormat frmtDateTime = new SimpleDateFormat("dd/MM/yyyy");
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		ArrayList<String> headers = new ArrayList<String>();

		String[] sal = { "Sub Total", "Tax Total", "Bill Discount Total",
				"Grand Total" };

		File file123 = new File(fileName);

		for (int ji = 0; ji < 1; ji++) {
			ArrayList<String> cells = new ArrayList<String>();
			cells.add("Date");
			cells.add("" + lblsbddate.getText());
			data.add(cells);
		}

		for (int i = 0; i < salelist.size(); i++) {
			ArrayList<String> cells = new ArrayList<String>();
			// sal and salelist share the same order, so row i pairs label i with total i; this
			// relies on salelist holding four entries.
			cells.add("" + sal[i]);
			cells.add("" + salelist.get(i));
			data.add(cells);
		}

		for (int ij = 0; ij < 1; ij++) {
			ArrayList<String> cells = new ArrayList<String>();
			cells.add("Category");
			cells.add("Grand Total");
			cells.add("Sub Total");
			cells.add("Tax Total");
			cells.add("Item Discount Total");
			data.add(cells);
		}

		for (int ii = 0; ii < catlist.size(); ii++) {
			ArrayList<String> cells = new ArrayList<String>();
			cells.add("" + catlist.get(ii));
			// The columns follow the header order, which is not the array order: index 2 is the
			// grand total, 0 the sub total, 1 tax and 3 item discount.
			cells.add(currencysymbol + formatter.format(catprice1[ii][2]));
			cells.add(currencysymbol + formatter.format(catprice1[ii][0]));
			cells.add(currencysymbol + formatter.format(catprice1[ii][1]));
			cells.add(currencysymbol + formatter.format(catprice1[ii][3]));
			data.add(cells);
		}

		// headers is empty, so the heading row is created with no cells and every data row starts
		// at sheet row 1.
		exportToExcel20("Test", headers, data, file123);

	}

	/**
	 * Writes the header list into row 0 with centred cells, then each data list into the following
	 * rows, with one cell per string and no styling. An IOException is rethrown as HPSFException
	 * with its message, and the save alert is shown only after the stream is closed.
	 */
	private void exportToExcel20(String sheetName,
			ArrayList<String> headers, ArrayList<ArrayList<String>> data,
			File outputFile) throws HPSFException {
		final HSSFWorkbook wb = new HSSFWorkbook();
		final HSSFSheet sheet = wb.createSheet(sheetName);
		// Create Heading Row style
		int rowIdx = 0;
		short cellIdx = 0;
		final HSSFRow hssfHeader = sheet.createRow(rowIdx);
		final HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// Add header data
		Iterator<String> cells = headers.iterator();
		while (cells.hasNext()) {
			final HSSFCell hssfCell = hssfHeader
					.createCell(cellIdx++);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue(cells.next());
		}
		// Add data
		rowIdx = 1;
		Iterator<ArrayList<String>> rows = data.iterator();
		while (rows.hasNext()) {
			final ArrayList<String> row = rows.next();
			final HSSFRow hssfRow = sheet.createRow(rowIdx++);
			cellIdx = 0;
			cells = row.iterator();
			while (cells.hasNext()) {
				final HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
				hssfCell.setCellValue(cells.next());
			}
		}
		wb.setSheetName(0, sheetName);
		// Output File
		try {
			final FileOutputStream outs = new FileOutputStream(outputFile);
			wb.write(outs);
			outs.close();
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n" + outputFile.getPath());
			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							return;
						}
					});
			alert.show();
		} catch (final IOException e) {
			throw new HPSFException(e.getMessage());
		}
	}

	/**
	 * Writes the date range, a blank line, one "label = value" line per bill total, a blank line,
	 * and then a comma-separated category header and rows. Values carry the currency symbol and
	 * are not quoted, so a comma in a category name or the symbol adds a column. IO errors are
	 * logged only, and the success alert is skipped.
	 */
	protected void generateCsvFile20(String exportFile) {
		try {
			String[] sal = { "Sub Total", "Tax Total", "Discount Total",
					"Grand Total" };

			FileWriter writer = new FileWriter(exportFile);
			SimpleDateFormat frmtDateTime = new SimpleDateFormat("dd/MM/yyyy");
			writer.append("Date ");
			writer.append("" + lblsbddate.getText());
			writer.append('\n');
			writer.append('\n');

			for (int i = 0; i < salelist.size(); i++) {
				writer.append("" + sal[i]);
				writer.append(" = ");
				writer.append("" + salelist.get(i));
				writer.append('\n');
			}

			// Blank line that separates the totals block from the category table.
			writer.append('\n');
			writer.append("Category");
			writer.append(',');
			writer.append("Grand Total");
			writer.append(',');
			writer.append("Sub Total");
			writer.append(',');
			writer.append("Tax Total");
			writer.append(',');
			writer.append("Item Discount Total");
			writer.append('\n');

			for (int ii = 0; ii < catlist.size(); ii++) {
				writer.append("" + catlist.get(ii));
				writer.append(',');
				// Same column order as the Excel export: grand, sub, tax, item discount.
				writer.append(currencysymbol
						+ formatter.format(catprice1[ii][2]));
				writer.append(',');
				writer.append(currencysymbol
						+ formatter.format(catprice1[ii][0]));
				writer.append(',');
				writer.append(currencysymbol
						+ formatter.format(catprice1[ii][1]));
				writer.append(',');
				writer.append(currencysymbol
						+ formatter.format(catprice1[ii][3]));
				writer.append('\n');
			}

			writer.flush();
			writer.close();

			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n" + exportFile);
			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							return;
						}
					});
			alert.show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void refreshSalesByMethod() {

		String fromdate, todate;
		Date frmdt1 = null, tomdt2 = null;
		// Read once at the start and passed to the new adapter at the end.
		boolean cb1 = checkboxsbcsub.isChecked();
		boolean cb2 = checkboxsbctax.isChecked();
		double grndtl = 0.0;
		double subtl = 0.0;
		double disctl = 0.0;
		double taxtl = 0.0;
		// Replaced before the date check, so if the dates are missing the exports see empty lists
		// but the old catprice1.
		catlist = new ArrayList<String>();
		salelist = new ArrayList<String>();

		SimpleDateFormat format1 = new SimpleDateFormat(
				"dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
		// Start of the day for the from-date, and the to-date runs to 23:59:00, so sales in the
		// last minute of the day fall outside the range.
		fromdate = edtsbcdatefromday.getText().toString().trim() + " 00:00:00";
		todate = edtsbcdatetoday.getText().toString().trim() + " 23:59:00";

		// " 00:00:00" has 9 characters, so an empty field gives length 9 and skips the refresh;
		// any field with at least two characters passes.
		if (fromdate.length() > 10 && todate.length() > 10) {

			// The total number of Sale rows is set through setMaxrecord, together with the start
			// and end dates, for the date query below.
			long itemcount = (Long) DaoService
					.getInstance(cont).executeService("Sale",
							"count", new Sale(), null);
			ExtraParams countitem1 = new ExtraParams();
			countitem1.setMaxrecord(itemcount);
			try {
				java.util.Date frmdt;
				frmdt = format1.parse(fromdate);
				java.util.Date tomdt = format1.parse(todate);
				// Formats each bound in yyyy-MM-dd HH:mm:ss and parses it back, so the dates
				// passed on hold only what that pattern keeps.
				SimpleDateFormat sdfTo = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String convertedDate1 = sdfTo.format(frmdt);
				String convertedDate2 = sdfTo.format(tomdt);
				frmdt1 = sdfTo.parse(convertedDate1);
				tomdt2 = sdfTo.parse(convertedDate2);
				countitem1.setStdt(frmdt1);
				countitem1.setEddt(tomdt2);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A parse failure leaves a bound null; the method then stops and the list views keep
			// their old contents.
			if (frmdt1 == null || tomdt2 == null) {
				return;
			}

			Sale searchHistoryBean = new Sale();
			searchHistoryBean.setPaymentDate(frmdt1);
			salesbydatelist = (List<Sale>) DaoService.getInstance(cont)
					.executeService("Sale", "salebydate",
							searchHistoryBean, countitem1);
			// First pass: adds up each sale's four bill totals and collects distinct category
			// names, in first-seen order. Products without a category are skipped.
			for (int i = 0; i < salesbydatelist.size(); i++) {
				sale = salesbydatelist.get(i);
				grndtl += sale.getGrandTotal();
				subtl += sale.getSubTotal();
				taxtl += sale.getTaxTotal();
				disctl += sale.getDiscountTotal();

				Iterator<SaleProduct> iteprod = sale.getSaleProductCollection()
						.iterator();
				while (iteprod.hasNext()) {
					saleProduct = iteprod.next();
					if (saleProduct.getCatForeign() != null
							&& !catlist.contains(saleProduct
									.getCatForeign().getCategoryName())) {
						catlist.add(saleProduct.getCatForeign()
								.getCategoryName());
					}
				}
			}

			// Sized only now, because the number of categories is known after the first pass; each
			// row starts at zero.
			catprice1 = new double[catlist.size()][4];

			// Second pass: adds each categorised product line to its category's row.
			for (int i = 0; i < salesbydatelist.size(); i++) {
				sale = salesbydatelist.get(i);

				Iterator<SaleProduct> iteprod = sale.getSaleProductCollection()
						.iterator();
				while (iteprod.hasNext()) {
					saleProduct = iteprod.next();
					for (int j = 0; j < catlist.size(); j++) {
						if (saleProduct.getCatForeign() != null
								&& catlist.get(j).equalsIgnoreCase(
										saleProduct.getCatForeign()
												.getCategoryName())) {
							double qt1 = saleProduct.getItemQty();
							double pr1 = saleProduct.getItemPrice();
							double prm1 = saleProduct.getItemmainprice();
							double ttl1 = qt1 * pr1;
							// Item discount is the line at the main price minus the line at the
							// selling price, e.g. qty 2, main 5.00, price 4.50 gives 10.00 - 9.00
							// = 1.00.
							double dis1 = (qt1 * prm1) - ttl1;

							catprice1[j][0] = catprice1[j][0]
									+ saleProduct.getItemTtlPrice();
							catprice1[j][1] = catprice1[j][1]
									+ saleProduct.getItemTaxTtl();
							// Recomputed after each addition, so the grand total stays equal to
							// the current sub total plus tax total.
							catprice1[j][2] = catprice1[j][0] + catprice1[j][1];
							catprice1[j][3] = catprice1[j][3] + dis1;
						}
					}
				}
			}
			adaptercategory = new SBCListAdapter(cont, catlist, catprice1,
					cb1, cb2);
			lvsbccategory.setAdapter(adaptercategory);
			adaptercategory.notifyDataSetChanged();
			// Sets the list's height from its children so it shows every category row.
			Utility.setListViewHeightBasedOnChildren(lvsbccategory);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// Shows the range as day/month/year. Both exports copy this label text, so it must be
			// set before exporting.
			lblsbddate.setText(sdf.format(frmdt1) + " To "
					+ sdf.format(tomdt2));

			// The order (sub, tax, discount, grand) must match the sal label arrays in both export
			// methods.
			salelist.add(currencysymbol + formatter.format(subtl));
			salelist.add(currencysymbol + formatter.format(taxtl));
			salelist.add(currencysymbol + formatter.format(disctl));
			salelist.add(currencysymbol + formatter.format(grndtl));

			adaptertodaylist = new ArrayAdapter<String>(cont, R.layout.list,
					salelist);
			lvsbcsaleslist.setAdapter(adaptertodaylist);
			adaptertodaylist.notifyDataSetChanged();
		}
	}

	private void updateByDate(Button btnsbcrefresh2) {
		btnsbcrefresh2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshSalesByMethod();
			}
		});
	}

	/**
	 * Writes the from-date text as the day, the short month name, a comma and the year, which is
	 * the layout refreshSalesByMethod parses, and stores the values so the dialog can reopen on
	 * them.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			edtsbcdatefromday.setText(mDay + " " + arrMonth[mMonth] + ", "
					+ mYear);
		}
	};

	/**
	 * Same as the from-date listener, for the to-date field and its own year, month and day
	 * fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year1, int monthOfYear1,
				int dayOfMonth1) {
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			edtsbcdatetoday.setText(mDay1 + " " + arrMonth[mMonth1] + ", "
					+ mYear1);
		}
	};

	/**
	 * Called through showDialog; any id other than the two date ids yields null. The pickers open
	 * on the stored year, month and day at the moment each dialog is built.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth,
					mDay);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(cont, mDateSetListener1, mYear1,
					mMonth1, mDay1);
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling finishes this activity, it opens SellActivity rather
		// than returning to the previous screen.
		super.onBackPressed();
		this.finish();
		Intent inten0 = new Intent(SalesByCategory.this, SellActivity.class);
		startActivity(inten0);
	}
}
