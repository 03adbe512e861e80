/*
 * Shows today's sales totals and a per-product breakdown, and exports them as a CSV, Excel or text
 * report on external storage. onCreate puts the layout into the inherited container, reads the
 * currency symbol from the setting with id 1 and calls loadSaleMethod, which runs again on refresh
 * and on every checkbox click. loadSaleMethod rebuilds the shared fields salestodaylist, sale,
 * prdlist, catlist, catprice1 and salelist. The export methods read only those fields, so a report
 * always matches the last load. The checkbox states are passed to the list adapter on each load
 * and also hide or show the two total labels.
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

public class SalesByMonthPrd extends PocketClinicalBaseActivity{
	private LinearLayout salesByMonth;
	/**
	 * prdlist and catlist run in parallel: index i holds a distinct item name and its category
	 * name, and row i of catprice1 holds that item's sums. salelist holds four formatted amounts
	 * in the order sub, tax, discount, grand.
	 */
	private ArrayList<String>  catlist, prdlist,salelist;
	private ListView lvcategory;
	private ListView lvtodaysales;
	private CategoryListAdapter1 adaptercategory;

	private ArrayAdapter<String> adaptertodaylist;
	private double[][] catprice1;

	/**
	 * Sales returned by the last date query; its size alone decides whether an export goes ahead.
	 */
	private List<Sale> salestodaylist;

	/**
	 * Set by the loops in loadSaleMethod, so after a non-empty load sale is the last sale in
	 * salestodaylist, and both exports print its payment date as the report date.
	 */
	private SaleProduct saleProduct;
	private Sale sale;

	private TextView lblhistorytodaydate;
	private Button btnrefresh,btnexporttodaysalesbyprd;
	private Context cont;
	static String currsymbol="";
	/**
	 * Two decimals with at least one integer digit: 1234.5 becomes 1234.50 and 0.456 becomes 0.46.
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00");
	private CheckBox checkboxsub, checkboxtax;
	static TextView textviewsubttl, textviewtaxttl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByMonth = (LinearLayout) layoutInflater.inflate(R.layout.salesbymonthprd, null);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		salesByMonth.setLayoutParams(params1);
		dataContainer.addView(salesByMonth);

		cont=this;
		DaoService.getInstance(cont);

		btnexporttodaysalesbyprd=(Button) salesByMonth.findViewById(R.id.btnexporttodaysalesbyprd);
		// Only attaches the click listener; nothing is written until the button is pressed.
		exportTdyPrdCSV(btnexporttodaysalesbyprd);

		lvcategory=(ListView) salesByMonth.findViewById(R.id.lvcategory);
		lvtodaysales=(ListView) salesByMonth.findViewById(R.id.lvtodaysales);

		lblhistorytodaydate=(TextView) salesByMonth.findViewById(R.id.lblhistorytodaydate);
		btnrefresh=(Button) salesByMonth.findViewById(R.id.btnrefresh);
		checkboxsub=(CheckBox) salesByMonth.findViewById(R.id.checkboxsub);
		checkboxtax=(CheckBox) salesByMonth.findViewById(R.id.checkboxtax);

		textviewsubttl=(TextView) salesByMonth.findViewById(R.id.textviewsubttl);
		textviewtaxttl=(TextView) salesByMonth.findViewById(R.id.textviewtaxttl);
		// Both boxes start checked, so the first load passes true for both flags to the adapter.
		checkboxtax.setChecked(true);
		checkboxsub.setChecked(true);
		
		AppSetting appSett = (AppSetting) DaoService.getInstance(cont)
				.executeService("AppSetting", "get", new BaseEntity(1L),
						null);
		
		// Concatenating an empty string turns whatever getCurrency returns into text; it is put in
		// front of every money value shown or exported.
		currsymbol = appSett.getCurrency()+"";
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

				// The label follows the box, then a full reload rebuilds the adapter, since the
				// flag is only read inside loadSaleMethod.
				if (!checkboxsub.isChecked()) {
					textviewsubttl.setVisibility(View.INVISIBLE);
				} else if(checkboxsub.isChecked()){
					textviewsubttl.setVisibility(View.VISIBLE);
				}

				loadSaleMethod();

			}
		});
		checkboxtax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!checkboxtax.isChecked()) {
					textviewtaxttl.setVisibility(View.INVISIBLE);
				} else if(checkboxtax.isChecked()){
					textviewtaxttl.setVisibility(View.VISIBLE);
				}
				loadSaleMethod();

			}
		});
	}

	private void exportTdyPrdCSV(Button btnexporttodaysalesbyprd2) {
		btnexporttodaysalesbyprd2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Nothing is written unless external storage is mounted, and an empty sales list
				// from the last load also stops the export with a message.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					int s = salestodaylist.size();
					if(s>0)
					{
						final CharSequence[] type = {"CSV","Excel","Text"}; 
						final String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
						// The folders are made one level at a time because mkdir creates only the
						// last path element; its result is not checked, and an existing folder
						// stays as it is.
						File mellatixNewFolder=new File(extStorageDirectoryMain+"/BakeryMobilePOS");
						mellatixNewFolder.mkdir();
						final String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/BakeryMobilePOS";
						File myNewFolder = new File(extStorageDirectory+"/ReportFolder");
						myNewFolder.mkdir();
						AlertDialog.Builder buil = new AlertDialog.Builder(cont);
						buil.setTitle("Select File Type");
						buil.setItems(type, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int item){
								// CSV and Text both go through generateCsvFile2 and differ only in
								// file name and extension, so their contents are identical.
								switch (item) {
								case 0:{
									generateCsvFile2(extStorageDirectory+"/ReportFolder" + "/todaysalesbyproductscsv.csv");
									break;
								}
								case 1:
									// An IOException from writing arrives here wrapped as
									// HPSFException and is only printed; no dialog appears in that
									// case.
									try {
										generateExcelFile2(extStorageDirectory+"/ReportFolder" + "/todaysalesbyproductsexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
									}
									break;
								case 2:{
									generateCsvFile2(extStorageDirectory+"/ReportFolder" + "/todaysalesbyproductstxt.txt");
									break;
								}
								}

							}
						});

						AlertDialog alrt = buil.create();
						alrt.show();


					}
					else{
						final AlertDialog.Builder alert = new AlertDialog.Builder(SalesByMonthPrd.this.cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any records to export!!!");
						alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
						alert.show();
					}
				}
				else {
					final AlertDialog.Builder alert1 = new AlertDialog.Builder(SalesByMonthPrd.this.cont);
					alert1.setTitle("Sorry!!!");
					alert1.setMessage("External Memory card is not available for usage.");
					alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert1.show();
				}

			}
		});
	}
	protected void generateExcelFile2(String exportFile) throws HPSFException {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// Rows are raw lists of strings; headers stays empty, so exportToExcel2 leaves the sheet's
		// first row blank and the content starts on the second.
		ArrayList data = new ArrayList();
		ArrayList headers = new ArrayList();
		String[] sal={"Sub Total","Tax Total","Discount Total","Grand Total"};
		File outputFile = new File(exportFile);
		
		// Runs exactly once, adding the date row taken from the last loaded sale.
		for( int ji = 0 ; ji < 1; ji++ )
		{
			ArrayList cells = new ArrayList();
			cells.add("Date");
			cells.add(""+df.format(sale.getPaymentDate()));
			data.add(cells);
		} 
		// After a load salelist has exactly four entries, so i runs 0 to 3 and picks the matching
		// label in sal.
		for( int i = 0 ; i < salelist.size(); i++ )
		{
			ArrayList cells = new ArrayList();
			cells.add(""+sal[i]);
			cells.add(""+salelist.get(i));
			data.add(cells);
		} 
		for( int ij = 0 ; ij < 1 ; ij++ )
		{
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
		// Column order differs from catprice1's index order: quantity is index 3, grand total 2,
		// then sub 0, tax 1 and discount 4; only quantity gets no currency symbol.
		for( int ii = 0 ; ii < prdlist.size() ; ii++ )
		{
			ArrayList cells = new ArrayList();
			cells.add(""+prdlist.get(ii));
			cells.add("" + formatter.format(catprice1[ii][3]));
			cells.add(""+catlist.get(ii));
			cells.add(currsymbol+formatter.format(catprice1[ii][2]));
			cells.add(currsymbol+formatter.format(catprice1[ii][0]));
			cells.add(currsymbol+formatter.format(catprice1[ii][1]));
			cells.add(currsymbol+formatter.format(catprice1[ii][4]));
			data.add(cells);
		}
		exportToExcel2("Test", headers, data, outputFile);
	}
	/**
	 * Writes a single sheet: the header list fills row 0 with centred cells, and each data row
	 * fills the next sheet row, every cell as a string value.
	 */
	private void exportToExcel2(String sheetName, ArrayList headers,ArrayList data, File outputFile) throws HPSFException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		int rowIdx = 0;
		short cellIdx = 0;
		HSSFRow hssfHeader = sheet.createRow(rowIdx);
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		for (Iterator cells = headers.iterator(); cells.hasNext();)
		{
			HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue((String) cells.next());
		}

		// data rows start below the header row
		for (Iterator rows = data.iterator(); rows.hasNext();)
		{
			ArrayList row = (ArrayList) rows.next();
			// Pre-increment puts the first data row at index 1, under row 0, which is created for
			// headers even when the list is empty.
			HSSFRow hssfRow = sheet.createRow(++rowIdx);
			cellIdx = 0;
			for (Iterator cells = row.iterator(); cells.hasNext();)
			{
				HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
				hssfCell.setCellValue((String) cells.next());
			}
		}
		wb.setSheetName(0, sheetName);
		try {
			FileOutputStream outs = new FileOutputStream(outputFile);
			wb.write(outs);
			outs.close();
			final AlertDialog.Builder alert = new AlertDialog.Builder(SalesByMonthPrd.this.cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n" + "/mnt/sdcard/BakeryMobilePOS/ReportFolder/todaysalesbyproductsexcel.xls");
			alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			alert.show();
		}
		catch (IOException e) {
			// The IOException is wrapped so the caller only has to handle HPSFException.
			throw new HPSFException(e.getMessage());
		}
	}
	/**
	 * Writes a text report: a date line, a blank line, four space-separated "label = amount"
	 * lines, a blank line, then a comma-separated header and one comma-separated line per product
	 * in prdlist order.
	 */
	protected void generateCsvFile2(String exportFile) {
		try {
			String[] sal={"Sub Total","Tax Total","Discount Total","Grand Total"};
			// FileWriter replaces any file already at this path, so each export overwrites the
			// previous one of the same type.
			FileWriter writer = new FileWriter(exportFile);
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			
			writer.append("Date");
			writer.append(' ');
			writer.append(""+df.format(sale.getPaymentDate()));
			writer.append('\n');
			
			writer.append('\n');
			for( int i = 0 ; i < salelist.size(); i++ )
			{

				writer.append(""+sal[i]);
				writer.append(' ');
				writer.append("=");
				writer.append(' ');
				writer.append(""+salelist.get(i));
				writer.append('\n');
			} 
			
			writer.append('\n');
			writer.append("Product");
			writer.append(',');
			writer.append("Qty");
			writer.append(',');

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

			for( int ii = 0 ; ii < prdlist.size() ; ii++ )
			{
				writer.append(""+prdlist.get(ii));
				writer.append(',');
				writer.append("" + formatter.format(catprice1[ii][3]));
				writer.append(',');
				writer.append(""+catlist.get(ii));
				writer.append(',');
				writer.append(currsymbol+formatter.format(catprice1[ii][2]));
				writer.append(',');
				writer.append(currsymbol+formatter.format(catprice1[ii][0]));
				writer.append(',');
				writer.append(currsymbol+formatter.format(catprice1[ii][1]));
				writer.append(',');
				writer.append(currsymbol+formatter.format(catprice1[ii][4]));
				writer.append('\n');
				
			}

			/******* Close the writer *******/

			writer.flush();
			writer.close();
			final AlertDialog.Builder alert = new AlertDialog.Builder(SalesByMonthPrd.this.cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n" + exportFile);
			alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			alert.show();

		} catch (IOException e) {
			e.printStackTrace();
		}  
	}
	@Override
	public void onBackPressed() {
		// After the default back handling and finish, SellActivity is started, so back leads to
		// that screen.
		super.onBackPressed();
		finish();
		Intent inten0=new Intent(this,SellActivity.class);
		startActivity(inten0);

	}
	private void loadSaleMethod() {

		// These flags go only to the adapter; the totals below always sum all four amounts
		// whatever their state.
		boolean cb1=checkboxsub.isChecked();
		boolean cb2=checkboxtax.isChecked();

		double grndtl=0,subtl=0,taxtl=0,disctl=0,qt1,pr1,prm1,dis1,ttl1;
		catlist=new ArrayList<String>();
		prdlist=new ArrayList<String>();
		salelist=new ArrayList<String>();


		// The bounds are today's date at 00:00 and 23:59, made by formatting the current day and
		// parsing it back with a minute-level pattern, which drops the current time of day.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String formattedDate = df.format(c.getTime());
		final String formattedDate1 = formattedDate+" 00:00";
		final String formattedDate2 = formattedDate+" 23:59";

		Date billdate1 = null;
		Date billdate2 = null;
		try {
			SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			billdate1 = df1.parse(formattedDate1);
			billdate2 = df1.parse(formattedDate2); 

		}

		catch (ParseException e) {
			e.printStackTrace();
		}

		// The count of all sales is set as the max-record value, so that value is never below the
		// number of sales in any date range.
		long itemcount = (Long) DaoService.getInstance(cont).executeService("Sale", "count", new Sale(), null);

		ExtraParams countitem1 = new ExtraParams();
		countitem1.setMaxrecord(itemcount);
		countitem1.setStdt(billdate1); 
		countitem1.setEddt(billdate2);

		Sale searchHistoryBean = new Sale();
		// The probe entity carries the range start as its payment date; both bounds also go in the
		// ExtraParams.
		searchHistoryBean.setPaymentDate(billdate1);
		salestodaylist = (List<Sale>) DaoService.getInstance(cont).executeService("Sale", "salebydate", searchHistoryBean, countitem1);



		// First pass sums the four sale-level totals and collects each item name once, with its
		// category name, or an empty string when the product has none, at the same index; the
		// membership test compares names exactly.
		for(int i=0;i<salestodaylist.size();i++)
		{
			sale=salestodaylist.get(i);
			grndtl+=sale.getGrandTotal();
			subtl+=sale.getSubTotal();
			taxtl+=sale.getTaxTotal();
			disctl+=sale.getDiscountTotal();
			Iterator<SaleProduct> iteprod =sale.getSaleProductCollection().iterator();
			while (iteprod.hasNext()) {
				saleProduct=iteprod.next();
				if(!prdlist.contains(saleProduct.getItemName()))
				{
					prdlist.add(saleProduct.getItemName());
					if(saleProduct.getCatForeign()!=null)
						catlist.add(saleProduct.getCatForeign().getCategoryName());
					else
						catlist.add("");	
				}
			}

		}

		// per product: 0 sub total, 1 tax total, 2 grand total, 3 qty, 4 discount
		catprice1 = new double[catlist.size()][5];
		// Second pass adds each sale line into the row whose name matches ignoring case.
		for(int i=0;i<salestodaylist.size();i++)
		{
			sale=salestodaylist.get(i);
			Iterator<SaleProduct> iteprod =sale.getSaleProductCollection().iterator();
			while (iteprod.hasNext()) {
				saleProduct=iteprod.next();
				for(int j=0;j<prdlist.size();j++)
				{
					if(prdlist.get(j).equalsIgnoreCase(saleProduct.getItemName()))
					{
						qt1 = saleProduct.getItemQty();
						pr1 = saleProduct.getItemPrice();
						prm1 = saleProduct.getItemmainprice();
						// Line discount is quantity times the main price less the price: qty 3,
						// price 4.50, main price 5.00 gives ttl1 13.50 and dis1 1.50. ttl1 serves
						// only this; the sub total sums getItemTtlPrice instead.
						ttl1 = qt1*pr1;
						dis1 = qt1*prm1-ttl1;

						catprice1[j][0] = catprice1[j][0]+saleProduct.getItemTtlPrice();
						catprice1[j][1] = catprice1[j][1]+saleProduct.getItemTaxTtl();
						// Recomputed from the running sub and tax sums on each line, so after the
						// loop it equals the row's sub plus tax: lines with sub 10, tax 1, then
						// sub 5, tax 0.5 end at 16.5.
						catprice1[j][2] = catprice1[j][0]+catprice1[j][1];
						catprice1[j][3] = catprice1[j][3]+saleProduct.getItemQty();
						catprice1[j][4] = catprice1[j][4]+dis1; 
				}
					
				}
			}
		}

		// A new adapter is built on each load from the fresh arrays and the checkbox flags.
		adaptercategory= new CategoryListAdapter1(cont,prdlist,catlist,catprice1,cb1,cb2);
		lvcategory.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();
		Utility.setListViewHeightBasedOnChildren(lvcategory);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// Shows the start of the queried range, which is today's date.
		lblhistorytodaydate.setText(""+sdf.format(billdate1));

		// The order sub, tax, discount, grand must match the sal label arrays in both export
		// methods.
		salelist.add(currsymbol+formatter.format(subtl));
		salelist.add(currsymbol+formatter.format(taxtl));
		salelist.add(currsymbol+formatter.format(disctl));
		salelist.add(currsymbol+formatter.format(grndtl));

		adaptertodaylist=new ArrayAdapter<String>(cont, R.layout.list, salelist);


		lvtodaysales.setAdapter(adaptertodaylist);
		adaptertodaylist.notifyDataSetChanged();
	
	}
}
