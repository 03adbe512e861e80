/*
 * Shows every stored vendor in a list and lets the user export that list to external storage as a
 * CSV, Excel or text file. onCreate loads the vendors through DaoService into bydaylist55, which
 * is the only data source for the list adapter and for all three exporters. The export button
 * first checks that storage is mounted and that the list is non-empty, then creates the output
 * folders and asks for a file type. CSV and text both go through generateCsvFile20, while Excel
 * goes through generateExcelFile20 and exportToExcel20. Each successful write ends with a dialog
 * that shows the saved path.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellatix.mobile.posbakery.model.Vendor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class VendorReport extends PocketClinicalBaseActivity {
	private Context cont;
	private LinearLayout salesByCat;
	private ListView lvsbccustomer;
	private Button btnexportcustomer;
	private ListAdapter66vv adaptercategory;

	/**
	 * Filled once in onCreate and not reloaded, so an export contains the vendors as they were
	 * when the screen opened.
	 */
	private List<Vendor> bydaylist55 = new ArrayList<Vendor>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByCat = (LinearLayout) layoutInflater.inflate(R.layout.vendorreport, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		salesByCat.setLayoutParams(params);
		// The inflated layout is added to the container provided by the base activity instead of
		// being set as the content view.
		dataContainer.addView(salesByCat);
		cont = this;
		
		DaoService.getInstance(cont);

		btnexportcustomer = (Button) salesByCat.findViewById(R.id.btnexportvendor);
		// Only attaches the click listener; nothing is exported until the button is tapped.
		exportSaleByCatCSV(btnexportcustomer);

		lvsbccustomer = (ListView) salesByCat.findViewById(R.id.lvsbcvendor);
		// The count is passed below as the maximum record number, so the find call may return as
		// many vendors as the count reports.
		long itemcount3 = (Long) DaoService.getInstance(cont).executeService("Vendor", "count", new Vendor(), null);
		ExtraParams countitem1 = new ExtraParams();
		countitem1.setMaxrecord(itemcount3);
		bydaylist55 = (List<Vendor>) DaoService.getInstance(cont).executeService("Vendor", "find", new Vendor(),countitem1);

		adaptercategory = new ListAdapter66vv(cont, bydaylist55);
		lvsbccustomer.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();
	}

	private void exportSaleByCatCSV(Button btnexportsalesbycategory2) {
		btnexportsalesbycategory2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					// When no vendors were loaded, the export is refused with a dialog.
					int s = bydaylist55.size();
					if (s > 0) {

						final CharSequence[] type = { "CSV", "Excel", "Text" };
						String extStorageDirectoryMain = Environment
								.getExternalStorageDirectory().toString();
						File mellatixNewFolder = new File(
								extStorageDirectoryMain + "/BakeryMobilePOS");
						// mkdir results are ignored, so an existing folder is fine; the parent
						// folder is created first because ReportFolder sits inside it.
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

										// Item indexes follow the order of the type array: 0 is
										// CSV, 1 is Excel and 2 is Text. The text option writes
										// the same comma-separated content under a .txt name.
										switch (item) {
										case 0:
											generateCsvFile20(extStorageDirectory
													+ "/ReportFolder"
													+ "/vendorcsv.csv");
											break;

										case 1:
											try {
												generateExcelFile20(extStorageDirectory
														+ "/ReportFolder"
														+ "/vendorexcel.xls");
											} catch (HPSFException e) {

												e.printStackTrace();
											}
											break;

										case 2:
											generateCsvFile20(extStorageDirectory
													+ "/ReportFolder"
													+ "/vendortxt.txt");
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
						alert.setPositiveButton(
										"Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int whichButton) {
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

	protected void generateExcelFile20(String exportFile) throws HPSFException {
		// Each row is a list of strings in header order. Every value is built with "" +, so a null
		// field becomes the text "null" and the String cast in exportToExcel20 holds.
		ArrayList data = new ArrayList();
		ArrayList headers = new ArrayList();
		int i = 0,s=bydaylist55.size();
		File file123;
		file123 = new File(exportFile);
		headers.add("Vendor ID");
		headers.add("Vendor Name");
		headers.add("Vendor Mobile No");
		headers.add("Vendor Address");
		for (i = 0; i < s; i++) {
			Vendor sal = bydaylist55.get(i);
			ArrayList cells = new ArrayList();
			cells.add("" + sal.getId());
			cells.add("" + sal.getVendNamenew());
			cells.add("" + sal.getVendMobilenew());
			cells.add("" + sal.getVendaddressnew());
			data.add(cells);
		}
		// The sheet is always named "Test", whatever the content.
		exportToExcel20("Test", headers, data, file123);
	}

	private void exportToExcel20(String sheetName, ArrayList headers,
			ArrayList data, File outputFile) throws HPSFException {
		final HSSFWorkbook wb = new HSSFWorkbook();
		final HSSFSheet sheet = wb.createSheet(sheetName);

		// The header row is the first row in the sheet.
		int rowK = 0;

		short colK = 0;
		final HSSFRow hssfHeader = sheet.createRow(rowK);
		final HSSFCellStyle cellStyle = wb.createCellStyle();
		// The centred style is applied only to header cells; data cells keep the default style.
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		final Iterator cells = headers.iterator();
		while (cells.hasNext()) {
			// colK is a short, the column index type this createCell call takes, and it restarts
			// at 0 for each row.
			final HSSFCell hssfCell = hssfHeader.createCell(colK++);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue((String) cells.next());
		}

		// Fill in all the data rows in the sheet.
		rowK = 1;
		final Iterator rows = data.iterator();
		while (rows.hasNext()) {
			colK = 0;
			final ArrayList row = (ArrayList) rows.next();
			// Data rows start directly under the header, so vendor n (counting from 0) lands in
			// sheet row n + 1.
			final HSSFRow hssfRow = sheet.createRow(rowK++);
			for (final Iterator cls = row.iterator(); cls.hasNext(); ) {
				final HSSFCell hssfCell = hssfRow.createCell(colK++);
				hssfCell.setCellValue((String) cls.next());
			}
		}
		wb.setSheetName(0, sheetName);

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
						}
					});
			alert.show();
		} catch (IOException e) {
			// Rethrows the IOException as the declared HPSFException, so the caller handles a
			// single exception type; the success dialog is skipped in this case.
			throw new HPSFException(e.getMessage());
		}
	}

	protected void generateCsvFile20(String exportFile) {
		try {
			int i = 0,s=bydaylist55.size();
			// Opening the writer creates the file at the given path or overwrites an existing one.
			FileWriter writer = new FileWriter(exportFile);

			writer.append("Vendor ID");
			writer.append(',');
			writer.append("Vendor Name");
			writer.append(',');
			writer.append("Vendor Mobile No");
			writer.append(',');
			writer.append("Vendor Address");
			writer.append('\n');

			for (i = 0; i < s; i++) {
				Vendor sal = bydaylist55.get(i);

				// The ID is written without escaping, while the text fields go through csvField
				// because they may hold commas, quotes or line breaks.
				writer.append("" + sal.getId());
				writer.append(',');
				writer.append(csvField("" + sal.getVendNamenew()));
				writer.append(',');
				writer.append(csvField("" + sal.getVendMobilenew()));
				writer.append(',');
				writer.append(csvField("" + sal.getVendaddressnew()));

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
	 * Quotes a value only when it holds a comma, a double quote, CR or LF, and doubles any inner
	 * quotes. For example, Main St, "B" becomes "Main St, ""B""", while 12 Main St is returned
	 * unchanged.
	 */
	static String csvField(String value) {
		if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0
				|| value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// After this screen finishes, the sell screen is opened explicitly.
		Intent inten0 = new Intent(this, SellActivity.class);
		startActivity(inten0);
	}

}
