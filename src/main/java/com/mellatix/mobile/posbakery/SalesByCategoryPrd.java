/*
 * Builds a per-product sales report for a chosen date range and exports it as CSV, Excel or text.
 * Two date fields are filled from date-picker dialogs, and the refresh button and both checkboxes
 * call refreshSalesByMethod. That method queries the DAO for the range's sales, sums sale-level
 * totals into salelist and per-product figures into catprice1, and binds both to list views. The
 * export button's handlers read that same shared state (prdlist, catlist, catprice1, salelist, the
 * date label), so a refresh must have run before any export has data to write.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class SalesByCategoryPrd extends PocketClinicalBaseActivity{

	
	 private Context cont;
	 /**
	  * Static, so these views and values are shared by every instance of this activity, and each
	  * onCreate overwrites them.
	  */
	 static TextView textviewsbcsubttl,textviewsbctaxttl;
	 /**
	  * Always two decimals with no grouping, so 1234.5 prints as "1234.50".
	  */
	 static NumberFormat formatter = new DecimalFormat("#0.00");
	 private TextView lblsbddate;
	 private LinearLayout salesByCat;
	 private EditText edtsbcdatefromday,edtsbcdatetoday;
	 private Button btnsbcrefresh,btnexportsalesbyprd;
	 private ListView lvsbccategory;
	 private ListView lvsbcsaleslist;
	 private CheckBox checkboxsbcsub, checkboxsbctax;
	 private Sale sale;
	 private SaleProduct saleProduct;
	 
	 
	
	 /**
	  * Ids passed to showDialog; onCreateDialog maps 0 to the from-date picker and 1 to the
	  * to-date picker.
	  */
	 static final int DATE_DIALOG_ID = 0;
	 static final int DATE_DIALOG_ID1 = 1;
	 /**
	  * The fields without a 1 suffix hold the from-date picker's values and the 1-suffixed ones
	  * hold the to-date picker's values; both sets start at today in onCreate.
	  */
	 private int mYear;
	 private int mYear1;
	 private int mMonth;
	 private int mMonth1;
	 private int mDay;
	 private int mDay1;
	 
	 /**
	  * Indexed by the zero-based month from DatePicker, so month index 2 gives "Mar", which the
	  * "MMM" pattern in refreshSalesByMethod parses back.
	  */
	 private String[] arrMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
				"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	 
	/**
	 * Parallel lists, rebuilt by each refresh: prdlist holds distinct product names, catlist the
	 * category of each at the same index, salelist four formatted sale totals.
	 */
	private ArrayList<String> prdlist;
	private ArrayList<String> catlist;
	private ArrayList<String> salelist;
	private ArrayAdapter<String> adaptertodaylist;
	private SBCListAdapter1 adaptercategory;
	/**
	 * One row per prdlist index, with columns 0 subtotal, 1 tax, 2 subtotal plus tax, 3 quantity,
	 * 4 discount. Its zero length before the first refresh is what makes export show the
	 * no-records dialog.
	 */
	private double[][] catprice1 = new double[0][5];
	static String currencysymbol = "";
	private List<Sale> salesbydatelist;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The inflated report layout is added into dataContainer, inherited from the base
		// activity, so the base screen wraps this content.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByCat = (LinearLayout) layoutInflater.inflate(
				R.layout.salesbycategoryprd, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		salesByCat.setLayoutParams(params);
		
		dataContainer.addView(salesByCat);
		
		cont = this;
		
		DaoService ds=DaoService.getInstance(cont);
		btnexportsalesbyprd =(Button)salesByCat.findViewById(R.id.btnexportsalesbyprd);
		// Only attaches click listeners here; the lists they read are filled later, by refresh.
		exportSaleByPrdCSV(btnexportsalesbyprd);
		
		edtsbcdatefromday = (EditText) salesByCat.findViewById(R.id.edtsbcdatefromday);
		edtsbcdatetoday = (EditText) salesByCat.findViewById(R.id.edtsbcdatetoday);
		
		btnsbcrefresh = (Button) salesByCat.findViewById(R.id.btnsbcrefresh);
		updateByDate(btnsbcrefresh);
		
		lvsbccategory = (ListView) salesByCat.findViewById(R.id.lvsbccategory);
		lvsbcsaleslist = (ListView) salesByCat.findViewById(R.id.lvsbcsaleslist);
		lblsbddate = (TextView) salesByCat.findViewById(R.id.lblsbddate);
		checkboxsbcsub = (CheckBox) salesByCat.findViewById(R.id.checkboxsbcsub);
		checkboxsbctax = (CheckBox) salesByCat.findViewById(R.id.checkboxsbctax);
		textviewsbcsubttl = (TextView) salesByCat.findViewById(R.id.textviewsbcsubttl);
		textviewsbctaxttl = (TextView) salesByCat.findViewById(R.id.textviewsbctaxttl);
		// Both totals start visible; their checked state is passed to the adapter on each refresh.
		checkboxsbctax.setChecked(true);
		checkboxsbcsub.setChecked(true);
		
		// Seeds both pickers with today, used when onCreateDialog first builds each dialog.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		
		
		// Returning false leaves the touch for the EditText to handle as well; the dialog is
		// opened on every touch event received.
		edtsbcdatefromday.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});
		edtsbcdatetoday.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});
		
		// Toggling visibility alone does not change the list, so refresh is called to rebuild the
		// adapter with the new checkbox state.
		checkboxsbcsub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!(checkboxsbcsub.isChecked())) {
					textviewsbcsubttl.setVisibility(View.INVISIBLE);
				} else {
					textviewsbcsubttl.setVisibility(View.VISIBLE);
				}
				refreshSalesByMethod();
			}
		});
		
		checkboxsbctax.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!(checkboxsbctax.isChecked())) {
					textviewsbctaxttl.setVisibility(View.INVISIBLE);
				} else {
					textviewsbctaxttl.setVisibility(View.VISIBLE);
				}
				refreshSalesByMethod();
			}
		});
		
		// Reads the AppSetting with id 1; its currency text prefixes every money value shown or
		// exported.
		AppSetting appSett = (AppSetting) ds.executeService("AppSetting", "get", new BaseEntity(1L), null);
	    currencysymbol = "" + appSett.getCurrency();
		

	}

	/**
	 * Wires the export button: checks the external storage state, creates the report folders, then
	 * offers a file type.
	 */
	private void exportSaleByPrdCSV(Button btnexportsalesbyprd2) {
		
		btnexportsalesbyprd2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)){
					// catprice1 has one row per product from the last refresh, so zero rows means
					// nothing to export.
					int s = catprice1.length;
				
				if(s>0){
					final CharSequence[] type = {"CSV", "Excel", "Text" };
					/** Create Folders. */
					
					String extStorageDirectoryMain = Environment
							.getExternalStorageDirectory().toString();
					// mkdir is called on both levels in turn because the inner folder can only be
					// made once its parent exists; an existing folder just returns false.
					File mellatixNewFolder = new File(extStorageDirectoryMain
							+ "/BakeryMobilePOS");
					mellatixNewFolder.mkdir();
					String extStorageDirectory = Environment
							.getExternalStorageDirectory().toString()
							+ "/BakeryMobilePOS";
					File myNewFolder = new File(extStorageDirectory
							+ "/ReportFolder");
					myNewFolder.mkdir();
					
					 AlertDialog.Builder buil = new AlertDialog.Builder(cont);

				     buil.setTitle("Select File Type");
				     buil.setItems(type, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int item) {
				               // Choice 0 writes CSV, 1 Excel, 2 text; text uses the same
				               // comma-separated writer with a .txt name. An Excel failure is only
				               // printed.
				               switch(item){
				               case 0:
									  generateCsvFile21(extStorageDirectory
												+ "/ReportFolder" + "/salesbyproductscsv.csv");
				            	   break;
				               case 1:	  
				            	   try {
										generateExcelFile21(extStorageDirectory
												+ "/ReportFolder" + "/salesbyproductsexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
									}
				            	   break;
				               case 2:
				            	   	  generateCsvFile21(extStorageDirectory
												+ "/ReportFolder" + "/salesbyproductstxt.txt");  
				            	   break;
				               }
				           }
					 });
				AlertDialog alrt = buil.create();
				alrt.show();
				}else{
					// Shown when no refresh has produced product rows.
					AlertDialog.Builder alert = new AlertDialog.Builder(
							cont);
					alert.setTitle("Sorry!!!");
					alert.setMessage("There is no any records to export!!!");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					alert.show();	
				}
				}else {
					// Shown when external storage is not mounted; its button does nothing beyond
					// the default close.
					AlertDialog.Builder alert = new AlertDialog.Builder(
							cont);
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
	 * Collects every row as a list of strings and hands them to exportToExcel21: a date row, the
	 * four sale totals, a column header row, then one row per product.
	 */
	protected void generateExcelFile21(String filename) throws HPSFException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		ArrayList data = new ArrayList();
		ArrayList headers = new ArrayList();
		String[] sal=new String[]{"Sub Total","Tax Total","Discount Total","Grand Total"};
		
		File file123 = new File(filename);

	

		// Runs once, adding the date-range label from the last refresh as the first data row.
		for (int i = 0; i < 1; i++) {
			ArrayList cells = new ArrayList();

			cells.add("Date");
			cells.add("" + lblsbddate.getText());
			data.add(cells);
		}

		// salelist holds four entries after a refresh, matching the four labels in sal by index.
		for (int i = 0; i < salelist.size(); i++) {
			ArrayList cells = new ArrayList();

			cells.add("" + sal[i]);
			cells.add("" + salelist.get(i));
			data.add(cells);
		}

		// Runs once; this row serves as the product table's header, since headers is passed empty.
		for (int k = 0; k < 1; k++) {
			ArrayList cells = new ArrayList();

			cells.add("Product");
			cells.add("Qty");
			cells.add("Category");
			cells.add("Grand Total");
			cells.add("Sub Total");
			cells.add("Tax Total");
			cells.add("Item Discount Total");
			data.add(cells);
		}

		// Columns come from catprice1 in a different order than stored: qty [3], grand [2], sub
		// [0], tax [1], discount [4].
		for (int j = 0; j < prdlist.size(); j++) {
			ArrayList cells = new ArrayList();

			cells.add("" + prdlist.get(j));
			cells.add("" + formatter.format(catprice1[j][3]));
			cells.add("" + catlist.get(j));
			cells.add(currencysymbol + formatter.format(catprice1[j][2]));
			cells.add(currencysymbol + formatter.format(catprice1[j][0]));
			cells.add(currencysymbol + formatter.format(catprice1[j][1]));
			cells.add(currencysymbol + formatter.format(catprice1[j][4]));
			data.add(cells);
		}
		// headers is empty here, so the header row created in exportToExcel21 gets no cells.
		exportToExcel21("Test", headers, data, file123);
		
	}
	/**
	 * Writes headers to row 0 with centered cells and each data list to the rows from 1 on, every
	 * value as a string cell, then saves the workbook.
	 */
	private void exportToExcel21(String sheetName, ArrayList headers,
			ArrayList data, File fileName) throws HPSFException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);

		/** Creating Headers */
		int rowIdx = 0;
		short cellIdx = 0;
		// The row is created even when headers is empty, leaving row 0 blank.
		HSSFRow hssfHeader = sheet.createRow(rowIdx);
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		for (Iterator cells = headers.iterator(); cells.hasNext();) {
			HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue((String) cells.next());
		}

		/** Creating Data rows */
		rowIdx = 1;
		// Each row restarts at column 0; values are cast to String, so every cell in data must be
		// a String.
		for (Iterator rows = data.iterator(); rows.hasNext();) {
			ArrayList row = (ArrayList) rows.next(); // get row

			HSSFRow hssfRow = sheet.createRow(rowIdx++);
			cellIdx = 0;
			for (Iterator cells = row.iterator(); cells.hasNext();) // get data
																	// cell
			{
				HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
				hssfCell.setCellValue((String) cells.next()); // set cell value
			}
		}
		// Sets sheet 0 to the same name it was created with.
		wb.setSheetName(0, sheetName);

		/** Writing data to file */
		FileOutputStream outs;
		try {
			// Writing replaces any earlier report at this path.
			outs = new FileOutputStream(fileName);
			wb.write(outs);
			outs.close();
			
			AlertDialog.Builder alert = new AlertDialog.Builder(
					cont);
			alert.setTitle("File Save...");
			// The message shows a fixed path rather than the fileName argument.
			alert.setMessage("File is saved at:-\n"+"/mnt/sdcard/BakeryMobilePOS/ReportFolder/salesbyproductsexcel.xls");
			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alert.show();
			
		} catch (IOException e) {
			// IOException is rethrown as HPSFException, which the file-type handler catches and
			// prints.
			throw new HPSFException(e.getMessage());
			
		}
	}
	/**
	 * Writes the date label, a blank line, four "label = value" total lines, a blank line, then a
	 * comma-separated product table; on IOException it only prints the trace and shows no dialog.
	 */
	protected void generateCsvFile21(String sFileName) {
		try {
			String[] sal=new String[]{"Sub Total","Tax Total","Discount Total","Grand Total"};
			FileWriter writer = new FileWriter(sFileName);
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			
			writer.append("Date ");
			writer.append("" + lblsbddate.getText());
			writer.append('\n');
			writer.append('\n');
			
			// Depends on salelist matching sal by index, as in the Excel export.
			for (int i = 0; i < salelist.size(); i++) {
				writer.append("" + sal[i]);
				writer.append(" = ");
				writer.append("" + salelist.get(i));
				writer.append('\n');
			}
			
			writer.append('\n');
			
			// Header order matches the column order written for each product below.
			writer.append("Product");
	    	writer.append(',');
	    	writer.append("Qty");
	    	writer.append(',' );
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
	    	
	    	// Values are not quoted, so a comma inside a name or currency symbol shifts that row's
	    	// columns.
	    	for (int j = 0; j < prdlist.size(); j++) {
	    		
	    		writer.append("" + prdlist.get(j));
		    	writer.append(',');
		    	writer.append("" + formatter.format(catprice1[j][3]));
		    	writer.append(',');
		    	writer.append(""  + catlist.get(j));
		    	writer.append(',');
		    	writer.append(currencysymbol + formatter.format(catprice1[j][2]));
		    	writer.append(',');
		    	writer.append(currencysymbol + formatter.format(catprice1[j][0]));
		    	writer.append(',');
		    	writer.append(currencysymbol + formatter.format(catprice1[j][1]));
		    	writer.append(',');
		    	writer.append(currencysymbol + formatter.format(catprice1[j][4]));
		    	writer.append('\n');
				
			}
	    	// The saved dialog is shown only once the file is flushed and closed.
	    	writer.flush();
			writer.close();
			
			AlertDialog.Builder alert = new AlertDialog.Builder(
					cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n"+sFileName);
			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alert.show();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Rebuilds the whole report from the two date fields: totals per sale, distinct products with
	 * categories, then per-product sums in catprice1, then both list views and the date label.
	 */
	private void refreshSalesByMethod() {
		Date frmdt1=null;
		Date tomdt2=null;
		boolean cb1 = checkboxsbcsub.isChecked();
		boolean cb2 = checkboxsbctax.isChecked();
		double grndtl = 0,subtl=0,taxtl=0,disctl=0;
		// The lists are replaced before any check, so an empty date field or a parse failure still
		// leaves them empty while the views keep their old content.
		catlist = new ArrayList<String>();
		prdlist = new ArrayList<String>();
		salelist = new ArrayList<String>();
		SimpleDateFormat format1 = new SimpleDateFormat(
				"dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
		String fromdate = edtsbcdatefromday.getText().toString().trim() + " 00:00:00";
		String todate = edtsbcdatetoday.getText().toString().trim() + " 23:59:00";
		// An empty field yields " 00:00:00", 9 characters, so the method does nothing unless both
		// fields hold a picked date.
		if(fromdate.length()>10 && todate.length()>10){
		DaoService ds=DaoService.getInstance(cont);
		// The total sale count is passed as the record limit for the date query.
		long i2=(Long) ds.executeService("Sale","count", new Sale(),null);
		ExtraParams countitem1= new ExtraParams();
		countitem1.setMaxrecord(i2);
		try {
			Date frmdt = format1.parse(fromdate);
			Date tomdt = format1.parse(todate);
			// The parsed dates are formatted and parsed again with this pattern; the resulting
			// Dates are what the query and date label use.
			SimpleDateFormat sdfTo = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String convertedDate1 = sdfTo.format(frmdt);
			String convertedDate2 = sdfTo.format(tomdt);
			frmdt1 = sdfTo.parse(convertedDate1);
			tomdt2 = sdfTo.parse(convertedDate2);
			
			countitem1.setStdt(frmdt1);
			countitem1.setEddt(tomdt2);
			
		} catch (ParseException e) {
			// A date text that does not match the pattern ends the refresh here.
			e.printStackTrace();
			return;
		}
		// Passes the from date on the probe entity and the range in the extra params to the
		// salebydate service.
		Sale sal1=new Sale();
		sal1.setPaymentDate(frmdt1);
		
		salesbydatelist= (List<Sale>) ds.executeService("Sale","salebydate", sal1,countitem1);
				
		int i;
		// First pass sums sale-level totals and records each product name once, in first-seen
		// order.
		for (i = 0; i < salesbydatelist.size(); i++) {
			sale = salesbydatelist.get(i);
			grndtl += sale.getGrandTotal();
			subtl += sale.getSubTotal();
			taxtl += sale.getTaxTotal();
			disctl += sale.getDiscountTotal();
			
			Iterator<SaleProduct> iteprod = sale.getSaleProductCollection().iterator();
			while (iteprod.hasNext()) {
				saleProduct = iteprod.next();
				// contains is case-sensitive, so a name is skipped only when it matches exactly.
				if (!prdlist.contains(saleProduct.getItemName())) {
					prdlist.add(saleProduct.getItemName());
					
					// A product with no category still gets an empty entry, keeping catlist
					// aligned with prdlist.
					if(saleProduct.getCatForeign()!=null){
						catlist.add(saleProduct.getCatForeign().getCategoryName());
					}else{
						catlist.add("");
					}
					
				}
			}
		}

		// Sized from catlist, which has one entry per prdlist name, so row j belongs to prdlist
		// index j.
		catprice1 = new double[catlist.size()][5];
		for (i = 0; i < salesbydatelist.size(); i++) {
			sale = salesbydatelist.get(i);
			Iterator<SaleProduct> iteprod = sale.getSaleProductCollection().iterator();
			while (iteprod.hasNext()) {
				saleProduct = iteprod.next();
				for (int j = 0; j < prdlist.size(); j++) {

					// Second pass adds every sale line into the row whose name matches, ignoring
					// case.
					if ((prdlist.get(j)).equalsIgnoreCase(saleProduct.getItemName())) {
						double qt1=saleProduct.getItemQty();
						double pr1=saleProduct.getItemPrice();
						double prm1=saleProduct.getItemmainprice();
						double ttl1=qt1 * pr1;
						// Discount is the gap between main price and selling price over the
						// quantity: qty 2, main 5.00, price 4.50 gives 10.00 minus 9.00, so 1.00.
						double dis1=(qt1*prm1)-ttl1;			
						catprice1[j][0] += saleProduct.getItemTtlPrice(); // subttl
						catprice1[j][1] += saleProduct.getItemTaxTtl(); // tax
						// Recomputed after each addition, so it always equals the current subtotal
						// plus tax for the row.
						catprice1[j][2] = catprice1[j][0] + catprice1[j][1]; //ttl
						catprice1[j][3] += saleProduct.getItemQty(); // qty
						catprice1[j][4] += dis1; // discount
					}

				}
			}

		}
		
		// The adapter gets the checkbox states, which is why toggling either checkbox calls this
		// method.
		adaptercategory = new SBCListAdapter1(cont, prdlist, catlist,
				catprice1, cb1, cb2);
		lvsbccategory.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();
		Utility.setListViewHeightBasedOnChildren(lvsbccategory);

		// Shows the range as day/month/year, and both exports copy this label text.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		lblsbddate.setText(sdf.format(frmdt1) + " To "
				+ sdf.format(tomdt2));

		
		// Order must stay subtotal, tax, discount, grand, matching the labels used by both
		// exports.
		salelist.add("" + currencysymbol + formatter.format(subtl));
		salelist.add("" + currencysymbol + formatter.format(taxtl));
		salelist.add("" + currencysymbol + formatter.format(disctl));
		salelist.add("" + currencysymbol + formatter.format(grndtl));

		adaptertodaylist = new ArrayAdapter<String>(cont,
				R.layout.list, salelist);
		lvsbcsaleslist.setAdapter(adaptertodaylist);
		adaptertodaylist.notifyDataSetChanged();
		}
	}
	/**
	 * Attaches the refresh listener; the button reruns the full report for the current fields.
	 */
	private void updateByDate(Button btnsbcrefresh2) {
		btnsbcrefresh2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshSalesByMethod();
			}
		});
	}
	/**
	 * showDialog keeps each dialog after first creation, so the seed values apply only the first
	 * time per id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(cont, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		case DATE_DIALOG_ID1:
			dialog = new DatePickerDialog(cont, mDateSetListener1, mYear1,
					mMonth1, mDay1);
			break;
		}
		return dialog;
	}

	/**
	 * Stores the picked from date and writes it as day, month abbreviation, comma, year, the form
	 * refresh parses.
	 */
	private android.app.DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			edtsbcdatefromday.setText(new StringBuilder().append(mDay).append(" ")
					.append(arrMonth[mMonth]).append(", ").append(mYear));

		}
	};
	/**
	 * Same as the from-date listener, but for the to-date field and the 1-suffixed fields.
	 */
	private android.app.DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year1, int monthOfYear1,
				int dayOfMonth1) {
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			edtsbcdatetoday.setText(new StringBuilder().append(mDay1).append(" ")
					.append(arrMonth[mMonth1]).append(", ").append(mYear1));
		}
	};
	/**
	 * Closes this screen and starts SellActivity, so back leads to the sell screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, SellActivity.class);
        startActivity(intent);
	}
}
