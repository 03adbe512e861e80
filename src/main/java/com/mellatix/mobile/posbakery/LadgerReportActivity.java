/*
 * Shows the stock ledger for one product in a list and lets the user export the same rows as CSV,
 * Excel or text files on external storage. onCreate puts the report layout into the base
 * activity's dataContainer and attaches the export click handler. It then reads a product id and
 * name from default shared preferences and loads the matching Ladger rows through DaoService into
 * bydaylist55. That list is the shared state: the nested adapter displays it, and
 * generateCsvFile20 and generateExcelFile20 read it when the user picks a file type.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.Ladger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class LadgerReportActivity extends PocketClinicalBaseActivity {
	private LinearLayout salesByCat;
	private ListView lvsbcladger;
	private Context cont;
	private LinearLayout btnexportladger;
	private ListAdapter66vv adaptercategory;
	/**
	 * Ledger rows for the chosen product. It starts as an empty list, so the export handler sees
	 * size 0 rather than null before any query runs; onCreate replaces it with the find result.
	 */
	private List<Ladger> bydaylist55 = new ArrayList<Ladger>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // The layout is inflated without a parent, so the fill-parent params are set by hand
		 // before it is added to dataContainer.
		 salesByCat = (LinearLayout)layoutInflater.inflate(R.layout.ladgerreport , null);
	  	  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT);
          salesByCat.setLayoutParams(params);
          dataContainer.addView(salesByCat);
          
          cont=this;
          // getInstance is called once with this context before any executeService call; its
          // return value is not used here.
          DaoService.getInstance(cont);
          
          btnexportladger=(LinearLayout)salesByCat.findViewById(R.id.btnexportladger);
          
          // Only attaches the click listener. No file is written until the user taps the button.
          exportSaleByCatCSV(btnexportladger);
          
          lvsbcladger=(ListView)salesByCat.findViewById(R.id.lvsbcladger);
          
          SharedPreferences sharedPrefs =PreferenceManager.getDefaultSharedPreferences(this);
  	    // When nothing has been saved yet, the defaults 0 and "-" become the search criteria.
  	    int pridpref = sharedPrefs.getInt(Apputil.PREF_PRDID_LADGER, 0);
        String prdnmpref = sharedPrefs.getString(Apputil.PREF_PRDNM_LADGER,"-");
          
          
          // Counts all Ladger records with an empty bean and passes that count as the maxrecord
          // setting of the find call. The cast assumes the count service returns a Long.
          long itemcount3 = (Long) DaoService.getInstance(cont).executeService("Ladger", "count",
    				new Ladger(), null);
          ExtraParams countitem1 = new ExtraParams();
    		countitem1.setMaxrecord(itemcount3);
    		// The search bean carries the preference id and name as criteria, and the list that
    		// find returns replaces bydaylist55.
    		Ladger searchHistoryBean = new Ladger();
    		searchHistoryBean.setLadgerprid(pridpref);
    		searchHistoryBean.setLadgerprname(prdnmpref);
    		bydaylist55 = (List<Ladger>) DaoService.getInstance(cont).executeService(
    				"Ladger", "find", searchHistoryBean, countitem1);
    		
    		// The adapter keeps a reference to the same list object that the export methods read.
    		adaptercategory =new ListAdapter66vv(cont,bydaylist55);
    		lvsbcladger.setAdapter(adaptercategory);
    		adaptercategory.notifyDataSetChanged();
          
	}
	/**
	 * Installs the button's click handler instead of exporting at once. The handler checks that
	 * external storage is mounted, then that the list has rows, creates the folders and offers
	 * three file types.
	 */
	private void exportSaleByCatCSV(LinearLayout button2) {
		button2
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String state = Environment
								.getExternalStorageState();
						// If storage is not mounted, the outer else shows a message. If it is
						// mounted but the list is empty, the inner else shows a different message.
						if (Environment.MEDIA_MOUNTED.equals(state)) {

							int s=bydaylist55.size();
							
							if(s>0)
							{
							
							final CharSequence[] type = { "CSV","Excel","Text" };
							
							String extStorageDirectoryMain = Environment
									.getExternalStorageDirectory().toString();
							File mellatixNewFolder = new File(
									extStorageDirectoryMain
											+ "/BakeryMobilePOS");
							// mkdir creates only one level, so BakeryMobilePOS is made before
							// ReportFolder inside it. Both calls return false without error when
							// the folder already exists.
							mellatixNewFolder.mkdir();
							
							final String extStorageDirectory = Environment
									.getExternalStorageDirectory().toString()
									+ "/BakeryMobilePOS";
							File myNewFolder = new File(extStorageDirectory
									+ "/ReportFolder");
							myNewFolder.mkdir();
							
							AlertDialog.Builder buil = new AlertDialog.Builder(cont);
							buil.setTitle("Select File Type");
							buil.setItems(type,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {

											// The item index follows the order of the type array:
											// 0 is CSV, 1 is Excel and 2 is Text. Text reuses the
											// CSV writer, so ladgertxt.txt holds the same
											// comma-separated content.
											switch (item) {

											case 0:
												generateCsvFile20(extStorageDirectory
														+ "/ReportFolder"+"/ladgercsv.csv");
												break;
											case 1:
												try {
													generateExcelFile20(extStorageDirectory
															+ "/ReportFolder"+"/ladgerexcel.xls");
												} catch (HPSFException e) {
													e.printStackTrace();
												}
												break;
											case 2:

												generateCsvFile20(extStorageDirectory
														+ "/ReportFolder"+"/ladgertxt.txt");
												break;

											}
										}

										
									});
							AlertDialog alrt = buil.create();
							alrt.show();
							}
							else
							{
								AlertDialog.Builder alert = new AlertDialog.Builder(cont);
								alert.setTitle("Sorry!!!");
								alert.setMessage("There is no any records to export!!!");
								alert.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// The code in this method will be executed when we
												// touch the positive button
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
	 * Builds nine headers and one string row per ledger entry, in the same column order as the CSV
	 * writer, then passes them to exportToExcel20 under the sheet name "Test".
	 */
	protected void generateExcelFile20(String filePath) throws HPSFException 
	{

		ArrayList<String> headers = null;
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		ArrayList<String> excelData = null;
		headers = new ArrayList<String>();
      	int s=bydaylist55.size();
		
		File file123 = new File(filePath);
		headers.add("Product Name");
		headers.add("Date");
		headers.add("Type");
		headers.add("Doc No");
		headers.add("Qty(+)");
		headers.add("Qty(-)");
		headers.add("Unit");
		headers.add("Opening Balance");
		headers.add("Closing Balance");
		// Day/month/year with 24-hour time, the same pattern used by the CSV writer and the list
		// rows.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        
		for (int i = 0; i < s; i++) 
		{
			Ladger sal = bydaylist55.get(i);
			
			excelData = new ArrayList<String>();
			// Concatenating with "" turns each value into text, numbers included, and a null field
			// becomes the text "null".
			excelData.add("" + sal.getLadgerprname());
			excelData.add("" +df.format( sal.getLadgerDate()));
			excelData.add("" + sal.getLadgertype());
			excelData.add("" + sal.getDocno());
			excelData.add("" + sal.getQtyplus());
			excelData.add("" + sal.getQtyminus());
			// The unit column comes from the base unit object linked to the entry, not from a
			// field on the entry itself.
			excelData.add("" + sal.getLbaseunitForeign().getBaseUnitName());
			excelData.add("" + sal.getLdopenbal());
			excelData.add("" + sal.getLdclosebal());
			data.add(excelData);
		}
		exportToExcel20 ("Test", headers, data, file123);
	}


		/**
		 * Method to write array list headers and data to excel file
		 * 
		 * File name and directory path must be passed to this method.
		 * 
		 * @param sheetName
		 * @param headers
		 * @param data
		 * @param outputFile
		 * @throws HPSFException
		 */
		private void exportToExcel20 (final String sheetName,
				final ArrayList headers, final ArrayList data, final File outputFile)
				throws HPSFException {
				// Header row 0 gets the centered style and data rows start at 1, every cell set as
				// a string. For example, nine headers and three entries give rows 0 to 3 and
				// columns 0 to 8.
				HSSFWorkbook wb = new HSSFWorkbook();

				// Create a new sheet
				HSSFSheet sheet = wb.createSheet(sheetName);

				// Header row

				// To keep track of row number in report
				int rowIdx = 0;

				// To keep track of column number in report
				short cellIdx = 0;

				HSSFRow hssfHeader = sheet.createRow(rowIdx);

				// create centered style for the header cells
				HSSFCellStyle cellStyle = wb.createCellStyle();
				cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

				for (Iterator iter = headers.iterator(); iter.hasNext();) {

					HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);

					hssfCell.setCellStyle(cellStyle);
					hssfCell.setCellValue(((String) iter.next()));
				}
				rowIdx = 1; // Start injecting data after the header (row 0)

				// Each iteration is a row in the spreadsheet
				for (Iterator i = data.iterator(); i.hasNext();) {

					ArrayList row = (ArrayList) i.next();
					// Reset for each row so every data row starts at column 0.
					cellIdx = 0;
					HSSFRow hssfRow = sheet.createRow(rowIdx++);

					// This Iterator will loop through all elements in inner ArrayList
					for (Iterator iter = row.iterator(); iter.hasNext();) {

						HSSFCell hssfCell = hssfRow.createCell(cellIdx++);

						hssfCell.setCellValue(((String) iter.next()));
					}
				}

				// To name the sheet
				wb.setSheetName(0, sheetName);

				// Write to file and finish
				try {

					// Excel wants it OutputStream but I have a File. Convert it:
					FileOutputStream outs = new FileOutputStream(outputFile);

					// The workbook is fully built in memory before this single write to the
					// stream.
					wb.write(outs);
					outs.close();
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);
					alert.setTitle("File Save...");
					alert.setMessage("File is saved at:-\n/mnt/sdcard/BakeryMobilePOS/ReportFolder/ladgerexcel.xls");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The code in this method will be executed when we
									// touch the positive button
									dialog.dismiss();
								}
							});
					alert.show();

				} catch (IOException io) {
					// Wrapping the IOException keeps to the declared throws clause. The dialog
					// handler that calls generateExcelFile20 catches it.
					throw new HPSFException(io.getMessage());
				}

			}

		/** Writes the ledger entries as comma-separated lines to the given file **/
		protected void generateCsvFile20(String exportFile) {

			try {
				// Writes a header line, then one line per entry with comma separators and newline
				// endings. It closes the writer before showing the saved path.
				int s=bydaylist55.size();
				
				
				// The single-argument FileWriter truncates any existing file, so each export
				// replaces the previous one at this path.
				FileWriter writer =new FileWriter(exportFile);  // opening a blank file using FileWriter
				
				writer.append("Product Name");
				writer.append(',');
				writer.append("Date");
				writer.append(',');
				writer.append("Type");
				writer.append(',');
				writer.append("Doc No");
				writer.append(',');
				writer.append("Qty(+)");
				writer.append(',');
				writer.append("Qty(-)");
				writer.append(',');
				writer.append("Unit");
				writer.append(',');
				writer.append("Opening Balance");
				writer.append(',');
				writer.append("Closing Balance");
				writer.append('\n');
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				
				for (int i = 0; i < s; i++) {
					Ladger sal = bydaylist55.get(i);
					writer.append("" + sal.getLadgerprname());
					writer.append(',');					
					writer.append("" +df.format( sal.getLadgerDate()));
					writer.append(',');
					writer.append("" + sal.getLadgertype());
					writer.append(',');
					writer.append("" + sal.getDocno());
					writer.append(',');		
					writer.append("" + sal.getQtyplus());
					writer.append(',');
					writer.append("" + sal.getQtyminus());
					writer.append(',');		
					writer.append("" + sal.getLbaseunitForeign().getBaseUnitName());
					writer.append(',');
					writer.append("" + sal.getLdopenbal());
					writer.append(',');		
					writer.append("" + sal.getLdclosebal());
					writer.append('\n');
				}
				// Flushed and closed before the dialog, so the file is complete on disk when the
				// path is shown.
				writer.flush();
				writer.close();
				AlertDialog.Builder alert = new AlertDialog.Builder(cont);
				alert.setTitle("File Save...");
				alert.setMessage("File is saved at:-\n" + exportFile);
				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The code in this method will be executed when we
								// touch the positive button

								dialog.dismiss();
							}
						});
				alert.show();

			} catch (IOException e) {
				// An IOException is only printed to the log, and the success dialog is skipped.
				e.printStackTrace();
			}
		}

	@Override
	public void onBackPressed() {
		// After the default back handling, this screen finishes and OpeningStockActivity is
		// started as a new screen.
		super.onBackPressed();
		finish();
		Intent inten0 = new Intent(LadgerReportActivity.this,
				OpeningStockActivity.class);
		startActivity(inten0);
	}
	/**
	 * onCreate builds this nested adapter, not the package-level class of the same name, because
	 * inside the enclosing class the member class name takes precedence. A fresh row layout is
	 * inflated for each call.
	 */
	class ListAdapter66vv extends BaseAdapter
	{
		Context context;
		List<Ladger> dashboardDetailItems;
		LayoutInflater inflater;
	 
		public ListAdapter66vv(Context ctx, List<Ladger> deviceList)
		{
			context = ctx;
			dashboardDetailItems = deviceList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   }
	 
		@Override
		public int getCount() {
	           // Count and item lookups read the list passed to the constructor, which is the
	           // activity's bydaylist55.
	           return dashboardDetailItems.size();
		}
		@Override
		public Object getItem(int position) {
	           return dashboardDetailItems.get(position);
		   }
		@Override
		public long getItemId(int position) {
	           return position;
		   }
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = inflater.inflate(R.layout.ladgerhorizontallist, null);
			TextView textView111 =(TextView)view.findViewById(R.id.textView111);
			TextView textView222=(TextView)view.findViewById(R.id.textView222);
			TextView textView333=(TextView)view.findViewById(R.id.textView333);
			TextView textView444=(TextView)view.findViewById(R.id.textView444);
			TextView textView555 =(TextView)view.findViewById(R.id.textView555);
			TextView textView666 =(TextView)view.findViewById(R.id.textView666);
			TextView textView777 =(TextView)view.findViewById(R.id.textView777);
			TextView textView888=(TextView)view.findViewById(R.id.textView888);
			
			Ladger vmpMessage = dashboardDetailItems.get(position);
			   double qtypl=vmpMessage.getQtyplus();
				// Only positive amounts are shown, so a row shows just the side that moved. For
				// example, qtyplus 5.0 and qtyminus 0.0 show "5.0" in the plus column and a blank
				// minus column.
				if(qtypl>0)
				{
					textView444.setText(""+qtypl);
				}
				else
				{
					textView444.setText("");
				}
			  double qtymn=vmpMessage.getQtyminus();
			  if(qtymn>0)
			  {
				  textView555.setText(""+qtymn);
			  }			
			  else
			  {
				  textView555.setText("");
			  }
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		    // The rows do not show the product name. The first text view holds the formatted date.
		    textView111.setText(""+df.format(vmpMessage.getLadgerDate()));
			textView222.setText(""+vmpMessage.getLadgertype());
			textView333.setText(""+vmpMessage.getDocno());
			textView666.setText(""+vmpMessage.getLbaseunitForeign().getBaseUnitName());
			textView777.setText(""+vmpMessage.getLdopenbal());
			textView888.setText(""+vmpMessage.getLdclosebal());
			return view;
		  }
		}
}
