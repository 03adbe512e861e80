/*
 * Shows the current day's sales, not a month's: it loads the sales whose payment date falls
 * between 00:00 and 23:59 of today, sums their sub, tax, discount and grand totals, and breaks the
 * amounts down by product category. onCreate inflates the screen into the base activity's
 * dataContainer, reads the currency symbol from the AppSetting with id 1 and calls loadSaleMethod.
 * The refresh button and both checkboxes call loadSaleMethod again. The export button writes a
 * CSV, Excel or text report under external storage, reading the catlist, catprice1, salelist and
 * sale fields left by the latest loadSaleMethod run, so a load must happen before any export.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SalesByMonth extends PocketClinicalBaseActivity {
	private CategoryListAdapter adaptercategory;
	/**
	 * Category names in order of first appearance; index i here is row i of catprice1.
	 */
	private ArrayList<String> catlist;
	/**
	 * Prefixed to every formatted amount. It is static, so it is shared by all instances of this
	 * screen.
	 */
	static String currsymbol = "";
	/**
	 * Always gives two decimals and at least one integer digit, e.g. 3.5 becomes "3.50" and 0.125
	 * becomes "0.12" or "0.13" depending on the rounding mode.
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00");
	/**
	 * Left pointing at the last sale visited by loadSaleMethod; the exporters take the report's
	 * Date line from this sale's payment date.
	 */
	private Sale sale;
	private SaleProduct saleProduct;
	private List<Sale> salestodaylist;
	/**
	 * One row per category: [0] summed item total price, [1] summed item tax, [2] = [0] + [1], [3]
	 * summed discount.
	 */
	private double catprice1[][];
	private Button btnexporttodaysalesbycat, btnrefresh;
	private ListView lvcategory, lvtodaysales;
	private LinearLayout salesByMonth;
	private Context cont;
	private TextView lblhistorytodaydate;
	/**
	 * Exactly four formatted totals, in the order sub, tax, discount, grand; the exporters pair
	 * them by index with their sal label arrays.
	 */
	private ArrayList<String> salelist;
	private ArrayAdapter<String> adaptertodaylist;
	private CheckBox checkboxsub, checkboxtax;
	static TextView textviewsubttl, textviewtaxttl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByMonth = (LinearLayout) layoutInflater.inflate(
				R.layout.salesbymonth, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		salesByMonth.setLayoutParams(params);
		dataContainer.addView(salesByMonth);
		cont = SalesByMonth.this;
		DaoService.getInstance(this);
		btnexporttodaysalesbycat = (Button) salesByMonth
				.findViewById(R.id.btnexporttodaysalesbycat);
		// Only attaches the listener; salestodaylist is read when the button is clicked, by which
		// time loadSaleMethod has run.
		exportTdyCatCSV(btnexporttodaysalesbycat);
		lvcategory = (ListView) salesByMonth.findViewById(R.id.lvcategory);
		lvtodaysales = (ListView) salesByMonth.findViewById(R.id.lvtodaysales);

		lblhistorytodaydate = (TextView) salesByMonth
				.findViewById(R.id.lblhistorytodaydate);
		btnrefresh = (Button) salesByMonth.findViewById(R.id.btnrefresh);
		checkboxsub = (CheckBox) salesByMonth.findViewById(R.id.checkboxsub);
		checkboxtax = (CheckBox) salesByMonth.findViewById(R.id.checkboxtax);
		textviewsubttl = (TextView) salesByMonth
				.findViewById(R.id.textviewsubttl);
		textviewtaxttl = (TextView) salesByMonth
				.findViewById(R.id.textviewtaxttl);
		// Both boxes start checked, so the first load passes true, true to the category adapter.
		checkboxtax.setChecked(true);
		checkboxsub.setChecked(true);

		// to get the currency symbol
		AppSetting appSett = (AppSetting) DaoService.getInstance(cont)
				.executeService("AppSetting", "get", new BaseEntity(1L), null);
		currsymbol = appSett.getCurrency() + "";
		// Must come after the views and checkboxes are looked up, because loadSaleMethod reads the
		// checkbox state and fills both lists.
		loadSaleMethod();

		btnrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSaleMethod();
			}
		});
		checkboxsub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visibility changes at once, and the reload passes the new checkbox state to
				// a fresh category adapter.
				if (checkboxsub.isChecked() == false) {
					// if unchecked
					textviewsubttl.setVisibility(View.INVISIBLE);
				} else {
					textviewsubttl.setVisibility(View.VISIBLE);

				}
				loadSaleMethod();
			}
		});

		checkboxtax.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkboxtax.isChecked() == false) {
					// if unchecked
					textviewtaxttl.setVisibility(View.INVISIBLE);
				} else {
					textviewtaxttl.setVisibility(View.VISIBLE);

				}
				loadSaleMethod();

			}
		});

	}

	/**
	 * Despite the name, the listener offers three formats. It first checks that external storage
	 * is mounted and that today's list is not empty, and shows a dialog when either check fails.
	 */
	private void exportTdyCatCSV(Button btnexporttodaysalesbycat2) {
		btnexporttodaysalesbycat2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					int s = salestodaylist.size();
					if (s > 0) {
						final CharSequence[] type = { "CSV", "Excel", "Text" };
						final String extStorageDirectoryMain = Environment
								.getExternalStorageDirectory().toString();
						File mellatixNewFolder = new File(
								extStorageDirectoryMain + "/BakeryMobilePOS");
						// mkdir creates one level at a time, so the parent folder is made before
						// ReportFolder; a false result when the folder already exists is ignored.
						mellatixNewFolder.mkdir();

						final String extStorageDirectory = Environment
								.getExternalStorageDirectory().toString()
								+ "/BakeryMobilePOS";

						File myNewFolder = new File(extStorageDirectory
								+ "/ReportFolder");
						myNewFolder.mkdir();
						AlertDialog.Builder buil = new AlertDialog.Builder(cont);
						buil.setTitle("Select File Type");
						buil.setItems(type, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The item index follows the order of the type array. "Text"
								// reuses the CSV writer with a .txt name, so its content matches
								// the CSV file.
								switch (item) {
								case 0:
									generateCsvFile2(extStorageDirectory
											+ "/ReportFolder"
											+ "/todaysalesbycategoriescsv.csv");
									break;
								case 1:
									try {
										generateExcelFile2(extStorageDirectory
												+ "/ReportFolder"
												+ "/todaysalesbycategoriesexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
									}
									break;
								case 2:
									generateCsvFile2(extStorageDirectory
											+ "/ReportFolder"
											+ "/todaysalesbycategoriestxt.txt");
									break;
								}
							}
						});
						AlertDialog alrt = buil.create();
						alrt.show();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any records to export!!!");
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										dialog.dismiss();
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
	 * Builds the rows as lists of strings: a date row, the four total rows, a column-title row and
	 * one row per category. The headers list stays empty, so exportToExcel2 leaves row 0 blank and
	 * the data starts at row 1.
	 */
	protected void generateExcelFile2(String string) throws HPSFException {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		ArrayList data = new ArrayList();
		ArrayList headers = new ArrayList();
		String sal[] = { "Sub Total", "Tax Total", "Discount Total",
				"Grand Total" };
		File file123 = new File(string);

		// A single pass, so it adds just one row.
		for (int ji = 0; ji < 1; ji++) {

			ArrayList cells = new ArrayList();
			cells.add("Date");
			cells.add(df.format(sale.getPaymentDate()) + "");
			data.add(cells);
		}

		for (int i = 0; i < salelist.size(); i++) {

			ArrayList cells = new ArrayList();
			// salelist holds exactly four entries after loadSaleMethod, matching the four labels.
			cells.add(sal[i] + "");
			cells.add(salelist.get(i) + "");
			data.add(cells);
		}
		for (int ij = 0; ij < 1; ij++) {

			ArrayList cells = new ArrayList();
			cells.add("Category");
			cells.add("Grand Total");
			cells.add("Sub Total");
			cells.add("Tax Total");
			cells.add("Item Discount Total");
			data.add(cells);
		}

		for (int ii = 0; ii < catlist.size(); ii++) {

			ArrayList cells = new ArrayList();
			cells.add(catlist.get(ii) + "");
			// The columns run grand, sub, tax, discount, which maps to catprice1 indices 2, 0, 1,
			// 3.
			cells.add(currsymbol + formatter.format(catprice1[ii][2]));
			cells.add(currsymbol + formatter.format(catprice1[ii][0]));
			cells.add(currsymbol + formatter.format(catprice1[ii][1]));
			cells.add(currsymbol + formatter.format(catprice1[ii][3]));
			data.add(cells);
		}

		exportToExcel2("Test", headers, data, file123);
	}

	/**
	 * Each inner list of data becomes one sheet row of string cells, starting at row 1, under a
	 * centred header row 0 built from headers.
	 */
	private void exportToExcel2(String sheetName, ArrayList headers,
			ArrayList data, File outputFile) throws HPSFException {
		// create a new workbook
		HSSFWorkbook wb = new HSSFWorkbook();
		// create a new sheet
		HSSFSheet s = wb.createSheet(sheetName);

		int rowIdx = 0;
		short cellIdx = 0;

		// create header row
		HSSFRow hssfRow = s.createRow(rowIdx);

		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		// iterate over the headers list
		Iterator iter = headers.iterator();
		while (iter.hasNext()) {
			HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue((String) iter.next());
		}

		// Data always starts at row 1, whatever the number of headers.
		rowIdx = 1;
		// iterate over the data list to generate XLS document
		iter = data.iterator();

		while (iter.hasNext()) {
			// get a string array of data
			ArrayList strArr = (ArrayList) iter.next();

			// create a new row in the sheet
			hssfRow = s.createRow(rowIdx++);

			// The column index restarts for every row.
			cellIdx = 0;

			Iterator k = strArr.iterator();
			while (k.hasNext()) {
				HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
				hssfCell.setCellValue((String) k.next());
			}
		}
		wb.setSheetName(0, sheetName);
		try {
			FileOutputStream outs = new FileOutputStream(outputFile);
			wb.write(outs);
			outs.close();
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			// The path in the message is fixed text, not taken from outputFile.
			alert.setMessage("File is saved at:-\n"
					+ "/mnt/sdcard/BakeryMobilePOS/ReportFolder"
					+ "/todaysalesbycategoriesexcel.xls");
			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alert.show();
		} catch (IOException e) {
			// The IOException is wrapped, keeping only its message; the caller prints it.
			throw new HPSFException(e.getMessage());
		}

	}

	/**
	 * The lines above the category block are "label = value" pairs, e.g. "Sub Total = $12.50".
	 * Only the category block is comma-separated, with its columns in the same order as the Excel
	 * sheet.
	 */
	protected void generateCsvFile2(String exportFile) {
		try {
			String sal[] = { "Sub Total", "Tax Total", "Discount Total",
					"Grand Total" };

			FileWriter writer = new FileWriter(exportFile);
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			writer.append("Date ");
			writer.append(df.format(sale.getPaymentDate()) + "");
			writer.append('\n');
			writer.append('\n');
			for (int i = 0; i < salelist.size(); i++) {
				writer.append(sal[i] + "");
				writer.append(" = ");
				writer.append(salelist.get(i) + "");
				writer.append('\n');
			}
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
				writer.append(catlist.get(ii) + "");
				writer.append(',');
				writer.append(currsymbol + formatter.format(catprice1[ii][2]));
				writer.append(',');
				writer.append(currsymbol + formatter.format(catprice1[ii][0]));
				writer.append(',');
				writer.append(currsymbol + formatter.format(catprice1[ii][1]));
				writer.append(',');
				writer.append(currsymbol + formatter.format(catprice1[ii][3]));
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
						}
					});
			alert.show();

		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Rebuilds everything from today's sales. A first pass sums the totals and collects the
	 * distinct category names, then a second pass fills catprice1, and finally both list adapters
	 * are replaced.
	 */
	private void loadSaleMethod() {
		boolean cb1 = checkboxsub.isChecked();
		boolean cb2 = checkboxtax.isChecked();
		double grndtl = 0, subtl = 0, taxtl = 0, disctl = 0;

		catlist = new ArrayList<String>();
		salelist = new ArrayList<String>();

		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String formattedDate = df.format(c.getTime());

		// Builds the day window from today's date string in the device's default time zone.
		String formattedDate1 = formattedDate + " 00:00";
		String formattedDate2 = formattedDate + " 23:59";

		Date billdate1 = null, billdate2 = null;

		SimpleDateFormat df1 = null;

		// This parses a string just built with the matching pattern. If parsing fails, both dates
		// stay null and the search runs with null bounds.
		try {
			df1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			billdate1 = df1.parse(formattedDate1);
			billdate2 = df1.parse(formattedDate2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The total count of all sales is passed as the maximum record count, so the date query is
		// capped by that count rather than by a smaller fixed limit.
		long itemcount = (Long) DaoService.getInstance(cont).executeService(
				"Sale", "count", new Sale(), null);
		ExtraParams countitem1 = new ExtraParams();
		countitem1.setMaxrecord(itemcount);
		countitem1.setStdt(billdate1);
		countitem1.setEddt(billdate2);
		Sale searchHistoryBean = new Sale();

		searchHistoryBean.setPaymentDate(billdate1);
		salestodaylist = (List<Sale>) DaoService.getInstance(cont)
				.executeService("Sale", "salebydate", searchHistoryBean,
						countitem1);

		/* Sum of today total - Grand Total */

		for (int i = 0; i < salestodaylist.size(); i++) {
			// First pass: this accumulates the four day totals and records each category name
			// once. Names are compared case-sensitively here, through contains.
			sale = salestodaylist.get(i);
			grndtl = grndtl + sale.getGrandTotal();
			subtl = subtl + sale.getSubTotal();
			taxtl = taxtl + sale.getTaxTotal();
			disctl = disctl + sale.getDiscountTotal();

			Iterator iteprod;

			for (iteprod = sale.getSaleProductCollection().iterator(); iteprod
					.hasNext();) {
				saleProduct = (SaleProduct) iteprod.next();
				// Products without a category are skipped in both passes, so their amounts appear
				// in the day totals but in no category row.
				if (saleProduct.getCatForeign() != null
						&& !catlist.contains(saleProduct.getCatForeign()
								.getCategoryName())) {
					catlist.add(saleProduct.getCatForeign().getCategoryName());
				}

			}
		}
		// The array is sized only after all names are known, so every category has a row; with no
		// categories it has zero rows and the list is empty.
		final int size = catlist.size();
		catprice1 = new double[size][4];
		for (int i = 0; i < salestodaylist.size(); i++) {
			sale = salestodaylist.get(i);
			Iterator iteprod;

			for (iteprod = sale.getSaleProductCollection().iterator(); iteprod
					.hasNext();) {

				saleProduct = (SaleProduct) iteprod.next();

				// Here names match ignoring case, so a product whose category differs from a
				// listed name only in case still adds to that row.
				for (int j = 0; j < catlist.size(); j++) {
					if (saleProduct.getCatForeign() != null
							&& catlist.get(j).equalsIgnoreCase(
									saleProduct.getCatForeign()
											.getCategoryName())) {
						double qt1 = saleProduct.getItemQty();
						double pr1 = saleProduct.getItemPrice();
						double prm1 = saleProduct.getItemmainprice();
						double ttl1 = qt1 * pr1;
						// Discount is the full-price value minus the charged value. For example,
						// qty 2, main price 5 and price 4 give 10 - 8 = 2.
						double dis1 = (qt1 * prm1 - ttl1);
						catprice1[j][0] = catprice1[j][0]
								+ saleProduct.getItemTtlPrice();
						catprice1[j][1] = catprice1[j][1]
								+ saleProduct.getItemTaxTtl();
						// Recomputed from the running sums on every match, so it always equals [0]
						// + [1] once the loop ends.
						catprice1[j][2] = catprice1[j][0] + catprice1[j][1];
						catprice1[j][3] = catprice1[j][3] + dis1;

					}
				}
			}

		}
		// The checkbox flags go to the adapter, which decides which category columns to show.
		adaptercategory = new CategoryListAdapter(cont, catlist, catprice1,
				cb1, cb2);
		lvcategory.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();

		// Sets the list's height from its rows so that every category row is laid out.
		Utility.setListViewHeightBasedOnChildren(lvcategory);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		lblhistorytodaydate.setText(sdf.format(billdate1) + "");

		// The order here must match the sal label arrays in both exporters.
		salelist.add(currsymbol + formatter.format(subtl));
		salelist.add(currsymbol + formatter.format(taxtl));
		salelist.add(currsymbol + formatter.format(disctl));
		salelist.add(currsymbol + formatter.format(grndtl));
		adaptertodaylist = new ArrayAdapter<String>(cont, R.layout.list,
				salelist);
		lvtodaysales.setAdapter(adaptertodaylist);
		adaptertodaylist.notifyDataSetChanged();

	}

	/**
	 * After the default back handling, it finishes this screen and explicitly opens SellActivity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent inten0 = new Intent(SalesByMonth.this, SellActivity.class);
		startActivity(inten0);

	}
}
