/*
 * Shows the sales recorded between two chosen dates as a paged list, with a customer-name search
 * box and export to CSV, Excel or text. updateMethod reads the two date fields, queries sales
 * through DaoService into the static bydaylist, then paging() copies the current page into
 * listOfHistory and applies the static filtersearch text to it. Page state (pagenumber,
 * itemperlist, rowlength, pagelength) is static and shared by paging(), the previous and next
 * buttons and the jump-to-page spinner. onStart fills the page-size spinner before calling
 * updateMethod because paging() reads that spinner's selected item. The exports write every row of
 * bydaylist, not only the visible page.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.Sale;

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

public class SalesHistory extends PocketClinicalBaseActivity{

	/**
	 * Set to this activity in onCreate; the static paging() and every dialog, toast and adapter
	 * here use it as their context.
	 */
	private static Context cont;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog: 0 is the from-date picker, 1 the
	 * to-date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	private static Spinner spinjumptopage;
	private static Spinner spinpageperrecord1;
	/**
	 * Full result of the last date query, set only by updateMethod and read by paging, the jump
	 * spinner and all three exports.
	 */
	protected static List<Sale> bydaylist;
	/**
	 * Only the rows of the current page, rebuilt on each page change.
	 */
	protected static ArrayList<Sale> listOfHistory;
	protected static ByHistoryListAdapter adapterbydate;
	private LinearLayout salesHistory;
	private static ListView lvhistory;
	private static TextView textviewpage;
	private Button btnnextpage,btnupdthistory,btnprevpage,btnexporthistory;
	private EditText edtdatefromhistory,edtdatetohistory;
	/**
	 * Seeded with today in onCreate and updated by the from-date picker; onCreateDialog uses them
	 * as the picker's starting date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYear1;
	private int mMonth1;
	private int mDay1;
	
	/**
	 * Currency from AppSetting, put in front of every amount in the exports.
	 */
	static String currsybl="";
	/**
	 * At least one integer digit and exactly two decimals, so 5.5 prints as "5.50" and 0.456 as
	 * "0.46".
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00");
	/**
	 * Zero-based index of the shown page; the label adds 1, so index 0 reads "1/n".
	 */
	protected static int pagenumber=0;
	protected static int itemperlist=5;
	protected static int rowlength=0;
	protected static int pagelength=0;
	/**
	 * Static, so the last search text outlives this activity instance; onCreate writes it back
	 * into the search field.
	 */
	private static String filtersearch="";

	//	customer history for search fild
	private Button btnprdclearname;
	private EditText edtprdcustname;
	private Button btnprdsearchcust;
	private ListView lvcustomerhist;
	/**
	 * All customers, loaded once in onCreate for the search suggestions.
	 */
	List<Customer> bydaylist55hh = new ArrayList<Customer>();
	private DashboardDetaiAdapterhh adaptercusthh;


	/**
	 * Indexed by the zero-based month from DatePicker, so index 2 gives "Mar"; the text must match
	 * the "dd MMM, yyyy" pattern that updateMethod parses with Locale.ENGLISH.
	 */
	private String[] arrMonth={ "Jan", "Feb","Mar","Apr","May", "Jun",
			"Jul","Aug","Sep",
			"Oct","Nov", "Dec"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		salesHistory=(LinearLayout)layoutInflater.inflate(R.layout.history, null);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		salesHistory.setLayoutParams(params);

		dataContainer .addView(salesHistory);

		cont = this;
		DaoService.getInstance(cont);

		edtdatefromhistory = (EditText)salesHistory.findViewById(R.id.edtdatefromhistory);
		edtdatetohistory = (EditText)salesHistory.findViewById(R.id.edtdatetohistory);
		btnupdthistory = (Button)salesHistory.findViewById(R.id.btnupdthistory);
		// Only attaches the click listener; the first query runs from onStart.
		updateByDate(btnupdthistory);

		lvhistory = (ListView)salesHistory.findViewById(R.id.lvhistory);
		spinpageperrecord1 = (Spinner) salesHistory.findViewById(R.id.spinpageperrecord);
		spinjumptopage = (Spinner) salesHistory.findViewById(R.id.spinjumptopage);
		btnnextpage = (Button)salesHistory.findViewById(R.id.btnnextpage);
		nextPageMethod(btnnextpage);

		btnprevpage = (Button)salesHistory.findViewById(R.id.btnprevpage);
		prevPageMethod(btnprevpage);
		textviewpage = (TextView)salesHistory.findViewById(R.id.textviewpage);
		btnexporthistory = (Button)salesHistory.findViewById(R.id.btnexporthistory);
		exportHistoryCSV(btnexporthistory);

		btnprdclearname = (Button) salesHistory.findViewById(R.id.btnprdclearname);
		edtprdcustname = (EditText) salesHistory.findViewById(R.id.edtprdcustname);
		btnprdsearchcust = (Button) salesHistory.findViewById(R.id.btnprdsearchcust);
		lvcustomerhist = (ListView) salesHistory.findViewById(R.id.lvcustomerhist);


		@SuppressWarnings("unchecked")
		AppSetting appSett=(AppSetting)DaoService.getInstance(cont).executeService("AppSetting", "get", new BaseEntity(1L), null);
		currsybl=appSett.getCurrency()+"";

		// Both pickers start on today's date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		//			for customer names		
		try {
			// The customer count is passed as the record limit of the find call that follows.
			long itemcount3 = (Long)DaoService.getInstance(cont).executeService("Customer", "count", new Customer(), null);
			ExtraParams countitem1= new ExtraParams();
			countitem1.setMaxrecord(itemcount3);
			bydaylist55hh = (List<Customer>) DaoService.getInstance(cont).executeService("Customer","find", new Customer(), countitem1);					
			// The same list is passed as both the shown list and the filter source; filtering
			// replaces only the shown list, so the source keeps every customer.
			adaptercusthh=new DashboardDetaiAdapterhh(cont, bydaylist55hh, bydaylist55hh);
			lvcustomerhist.setAdapter(adaptercusthh);
			adaptercusthh.notifyDataSetChanged();
			// Suggestions stay hidden until text is typed.
			lvcustomerhist.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		lvcustomerhist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// the list shows the filtered customers, so take the clicked row from the adapter
				Customer selected = (Customer) adaptercusthh.getItem(position);
				String cusnm= ""+selected.getCustNamenew();
				String s= selected.getCustMobilenew()+"";
				s= selected.getId()+"";
				lvcustomerhist.setVisibility(View.GONE);
				edtprdcustname.setText(""+cusnm);
				// setText above fires onTextChanged, which makes the list visible again for
				// non-empty text, so it is hidden once more here.
				lvcustomerhist.setVisibility(View.GONE);
			}

		});
	

		// Opens the from-date dialog on touch; returning false lets the field still handle the
		// event itself.
		edtdatefromhistory.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});

		edtdatetohistory.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});

		// A new page size sends the view back to the first page and rebuilds the page list and
		// jump spinner.
		spinpageperrecord1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int arg2, long id) {
				pagenumber=0;
				paging();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Picking a page recomputes page size and count the same way paging() does, but takes the
		// page from the spinner's position and leaves the spinner's adapter as it is.
		spinjumptopage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int arg2, long id) {

				listOfHistory=new ArrayList<Sale>();


				int i=0;
				String rec= spinpageperrecord1.getSelectedItem().toString().trim();
				int rem;
				// "All" puts every row on one page; with no rows this gives 0, which the check
				// below turns back into 5.
				if (rec.equalsIgnoreCase("All")){
					itemperlist= bydaylist.size();

				}else{					
					itemperlist = Integer.parseInt(rec);	

				}

				rowlength= (bydaylist.size());
				if(itemperlist<=0){
					itemperlist=5;
				}
				// Rounds up: 12 rows at 5 per page give 12/5 = 2 with remainder 2, so 3 pages; 0
				// rows give 0 pages, forced to 1 so the label reads "1/1".
				pagelength= rowlength/itemperlist;
				rem= rowlength%itemperlist;
				if(rem>0){
					pagelength=pagelength+1;
				}
				if(pagelength==0){
					pagelength=1;
				}
				pagenumber = spinjumptopage.getSelectedItemPosition();

				spinjumptopage.setSelection(pagenumber);
				// Page index 2 at 5 per page gives offset 10 and end 15, clipped to 12 rows, so
				// rows 10 and 11 are shown.
				int offset = pagenumber*itemperlist;
				int len = (offset+itemperlist);				
				if(len>rowlength){
					len=rowlength;
				}
				textviewpage.setText((pagenumber+1)+"/"+pagelength);
				if(bydaylist.size() > 0 ){
					for (i=offset ; i<len ; i++) {
						Sale cl = bydaylist.get(i);						
						listOfHistory.add(cl);
					}
				}else{
					for (i=offset ; i<len ; i++) {
						
						Sale cl = bydaylist.get(i);						
						
						listOfHistory.add(cl);
					}
				}				

				adapterbydate = new ByHistoryListAdapter(cont, listOfHistory,listOfHistory);
				lvhistory.setAdapter(adapterbydate);
				adapterbydate.notifyDataSetChanged();

				// The new page adapter starts unfiltered, so the stored search text is applied
				// again.
				adapterbydate.getFilter().filter(filtersearch);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		
		edtprdcustname.setText(""+filtersearch);
		// Clears the stored search text and the field; the sales list keeps its current filter
		// until search is pressed or the page is rebuilt.
		btnprdclearname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				filtersearch= "";

				edtprdcustname.setText(""+filtersearch);

				lvcustomerhist.setVisibility(View.GONE);
			}
		});


		// Each keystroke stores the text in filtersearch and filters the suggestion list; the
		// sales list is not filtered here.
		edtprdcustname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if(s.length()>0){
					lvcustomerhist.setVisibility(View.VISIBLE);

				}else{
					lvcustomerhist.setVisibility(View.GONE);
				}

				filtersearch= ""+s;
				adaptercusthh.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		btnprdsearchcust.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				lvcustomerhist.setVisibility(View.GONE);
				// Applies the stored text to the current page only.
				adapterbydate.getFilter().filter(filtersearch);

			}
		});


	}


	/**
	 * Attaches the export handler, which offers all three formats, not only CSV.
	 */
	private void exportHistoryCSV(Button btnexporthistory2) {
		
		btnexporthistory2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Check the state of the device's external storage

				String stage = Environment.getExternalStorageState();			
				// Export needs mounted external storage and at least one row in bydaylist; each
				// failed check shows its own alert.
				if(stage.equals(Environment.MEDIA_MOUNTED)){
					int s= bydaylist.size();

					if(s > 0){

						final CharSequence[] type = {"CSV", "Excel", "Text"};

						//Create the app folder on the external storage if it is not there

						String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
						File mellatixNewFolder = new File(extStorageDirectoryMain+"/BakeryMobilePOS");
						// mkdir creates a single level, so the app folder must exist before
						// ReportFolder can be made inside it.
						mellatixNewFolder.mkdir();

						final String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/BakeryMobilePOS";	

						File myNewFolder = new File(extStorageDirectory+"/ReportFolder");
						myNewFolder.mkdir();

						AlertDialog.Builder buil = new AlertDialog.Builder(cont);		 


						buil.setTitle("Select File Type");
						buil.setItems(type, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The index follows the order of the type array; the text choice
								// reuses the CSV writer, so the .txt file holds the same
								// comma-separated content.
								switch (item) {							 
								case 0:
									//export csv file
									generateCsvFile2(extStorageDirectory+"/ReportFolder"+"/salessummarycsv.csv"); 
									break;
								case 1:
									//export excel file
									try {
										// An HPSFException here wraps a write failure; it is only
										// printed.
										generateExcelFile2(extStorageDirectory+"/ReportFolder"+"/salessummaryexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
									}
									break;
								case 2:
									//export text file
									generateCsvFile2(extStorageDirectory+"/ReportFolder"+"/salessummarytxt.txt");
									break;
								}
							}
						});
						AlertDialog alrt = buil.create();
						alrt.show();
					}else{
						AlertDialog.Builder alert = new AlertDialog.Builder(cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any records to export!!!");
						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						});
						alert.show();
					}
				}else{
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);
					alert.setTitle("Sorry!!!");
					alert.setMessage("External Memory card is not available for usage.");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
						}});
					alert.show();
				}
			}
		});
		
	}

	/**
	 * Builds the same seven columns as the CSV export, each row as a list of strings, and hands
	 * them to exportToExcel2.
	 */
	protected void generateExcelFile2(String exportFile) throws HPSFException {
		ArrayList data = new ArrayList();
		ArrayList headers = new ArrayList();
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm");

		int s= bydaylist.size();
		File file = new File(exportFile);

		headers.add("Date / Time");
		headers.add("Receipt Id");
		headers.add("Grand Total");
		headers.add("Sub Total");
		headers.add("Tax Total");
		headers.add("Discount Total");			
		headers.add("Customer");			


		for (int i = 0; i <s; i++) {				
			Sale sal= bydaylist.get(i);
			
			ArrayList cells = new ArrayList();
			// Every cell is text; amounts carry the currency prefix, so the sheet receives strings
			// rather than numbers.
			cells.add(""+df.format(sal.getPaymentDate()));
			cells.add(""+sal.getBillid());
			cells.add(""+currsybl+formatter.format(sal.getGrandTotal()));
			cells.add(""+currsybl+formatter.format(sal.getSubTotal()));
			cells.add(""+currsybl+formatter.format(sal.getTaxTotal()));				
			cells.add(""+currsybl+formatter.format(sal.getDiscountTotal()));	
			// The customer column joins name and mobile with a space.
			cells.add(""+sal.getCustName()+" "+sal.getCustMobile());
			data.add(cells);
		} 
		exportToExcel2("Test", headers, data, file);
	}
	/**
	 * Writes header strings to row 0 in a centered style and each data list to the rows below, one
	 * cell per element; every element must be a String because of the casts.
	 */
	private void exportToExcel2(String sheetName, ArrayList headers, ArrayList data, File outputFile) throws HPSFException {
		// Create a Workbook
		HSSFWorkbook wb = new HSSFWorkbook();

		/*
		 * NOTES:     Creating cells in a row does not have to be sequential.
		 *         It can be done in any order, i.e. cell 4 then cell 1 etc...
		 *            
		 */

		//Create a Sheet in the workbook
		HSSFSheet sheet = wb.createSheet(sheetName);

		int rowIdx = 0;
		short cellIdx = 0;

		//Create a header row for the sheet (row index zero)
		HSSFRow hssfHeader = sheet.createRow(rowIdx);

		//Create a style to be used for header cells
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		Iterator cells = headers.iterator();
		while (cells.hasNext()) {
			// Create a cell in the row at index 'cellIdx'
			HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);

			// Create a String cell
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue((String)cells.next());

		}

		// All other rows represent data
		rowIdx = 1;
		Iterator rows = data.iterator();
		while (rows.hasNext()) {
			ArrayList row = (ArrayList)rows.next();
			HSSFRow hssfRow = sheet.createRow(rowIdx++);
			// The column index restarts at 0 for each data row.
			cellIdx = 0;
			cells = row.iterator();
			while (cells.hasNext()) {
				HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
				hssfCell.setCellValue((String)cells.next());

			}

		}

		//Set the sheet name
		wb.setSheetName(0, sheetName);

		// Write the output to a file
		try {
			// On success a confirmation dialog is shown; any IOException is rethrown as
			// HPSFException carrying its message.
			FileOutputStream outs = new FileOutputStream(outputFile);
			wb.write(outs);
			outs.close();

			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n/mnt/sdcard/BakeryMobilePOS/ReportFolder/salessummaryexcel.xls");
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{									
					dialog.dismiss();
				}
			});				  
			alert.show();                           
		} catch (IOException e) {
			throw new HPSFException(e.getMessage());
		}

	}

	/**
	 * Writes a header line and then one comma-joined line per sale; FileWriter replaces any file
	 * already at the path, and on IOException only a stack trace is printed and no dialog appears.
	 */
	protected void generateCsvFile2(String exportFile) {
		try {
			int s= bydaylist.size();
			FileWriter writer = new FileWriter(exportFile);	
			writer.append("Date / Time");
			writer.append(',');
			writer.append("Receipt Id");
			writer.append(',');
			writer.append("Grand Total");
			writer.append(',');
			writer.append("Sub Total");
			writer.append(',');
			writer.append("Tax Total");
			writer.append(',');						
			writer.append("Discount Total");	
			writer.append(',');			
			writer.append("Customer");			
			writer.append('\n');
			// Payment date and time as day/month/year with 24-hour time.
			SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm");
			for (int i = 0; i <s; i++) {				
				Sale sal= bydaylist.get(i);

				writer.append(""+df.format(sal.getPaymentDate()));
				writer.append(',');
				writer.append(""+sal.getBillid());
				writer.append(',');
				writer.append(""+currsybl+formatter.format(sal.getGrandTotal()));
				writer.append(',');
				writer.append(""+currsybl+formatter.format(sal.getSubTotal()));
				writer.append(',');
				writer.append(""+currsybl+formatter.format(sal.getTaxTotal()));
				writer.append(',');
				writer.append(""+currsybl+formatter.format(sal.getDiscountTotal()));
				writer.append(',');
				writer.append(""+sal.getCustName()+" "+sal.getCustMobile());
				writer.append('\n');
			}

			writer.flush();
			writer.close();

			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n"+exportFile);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{									
					dialog.dismiss();
				}
			});				  
			alert.show();  
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On the last page, where pagenumber+1 equals pagelength, it only toasts the current page;
	 * with 3 pages at index 2 it stays put, otherwise it moves forward and rebuilds.
	 */
	private void nextPageMethod(Button btnnextpage) {

		btnnextpage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(pagenumber+1==pagelength){					
					Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
				}else{
					pagenumber++;
					Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
					paging();
				}
			}
		});

	}

	/**
	 * Stops at index 0; otherwise steps back one page and rebuilds.
	 */
	private void prevPageMethod(Button btnprevpage) {

		btnprevpage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pagenumber==0){					
					Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
				}else{
					pagenumber--;
					Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
					paging();
				}
			}
		});

	}

	
	/**
	 * Static so callers without an instance can rebuild the view; it reads only static fields. It
	 * recomputes page size and count, refills the jump spinner, selects the current page, copies
	 * that page's rows and sets a new filtered adapter on the list.
	 */
	protected  static void paging() {
		listOfHistory=new ArrayList<Sale>();
		int i=0;
		String rec= spinpageperrecord1.getSelectedItem().toString().trim();

		int rem;
		if (rec.equalsIgnoreCase("All")){
			itemperlist= bydaylist.size();			
		}else{					
			itemperlist = Integer.parseInt(rec);			
		}

		rowlength= (bydaylist.size());
		if(itemperlist<=0){
			itemperlist=5;
		}
		pagelength= rowlength/itemperlist;
		rem= rowlength%itemperlist;
		if(rem>0){
			pagelength=pagelength+1;
		}
		if(pagelength==0){
			pagelength=1;
		}

		// Labels run from "1" to the page count, so 3 pages give "1", "2", "3" at positions 0 to
		// 2.
		String[] jump= new String[pagelength];
		for (i = 0; i < pagelength; i++) {
			jump[i]= String.valueOf(i+1);
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, jump);
		aa.setDropDownViewResource(R.layout.customer_spinner);
		spinjumptopage.setAdapter(aa);
		aa.notifyDataSetChanged();

		// Spinner positions equal zero-based page numbers.
		spinjumptopage.setSelection(pagenumber);

		int offset = pagenumber*itemperlist;
		int len = (offset+itemperlist);				

		if(len>rowlength){
			len=rowlength;
		}
		textviewpage.setText((pagenumber+1)+"/"+pagelength);

		for (i=offset; i<len; i++) {
			Sale cl = bydaylist.get(i);			
			listOfHistory.add(cl);
		}

		adapterbydate = new ByHistoryListAdapter(cont, listOfHistory,listOfHistory);
		lvhistory.setAdapter(adapterbydate);
		adapterbydate.notifyDataSetChanged();

		adapterbydate.getFilter().filter(filtersearch);

	}

	/**
	 * The page-size adapter is set first because paging(), run by updateMethod, reads its selected
	 * item; the query runs again each time the activity starts.
	 */
	@Override
	protected void onStart() {
		loadPageRecord(spinpageperrecord1);
		updateMethod();
		super.onStart();
	}

	/**
	 * Page sizes come from the pageperrecords_array resource; setting a new adapter on each start
	 * makes the first entry the selection.
	 */
	private void loadPageRecord(Spinner spinpageperrecord1) {
		ArrayAdapter<CharSequence> adapterpagerecord = ArrayAdapter.createFromResource(
				cont, R.array.pageperrecords_array,R.layout.custom_spinner_list); 
		adapterpagerecord.setDropDownViewResource(R.layout.customer_spinner);
		spinpageperrecord1.setAdapter(adapterpagerecord);
		adapterpagerecord.notifyDataSetChanged();
	}

	private void updateByDate(Button btnupdtday) {

		btnupdtday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				updateMethod();

			}
		});

	}

	/**
	 * Turns the date fields into a range, fetches the matching sales into bydaylist and rebuilds
	 * the current page.
	 */
	protected void updateMethod(){

		Date frmdt1 = null;
		SimpleDateFormat format1 = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);

		// Adds the start and end time of day, so a field reading "5 Mar, " plus the year becomes
		// that text followed by " 00:00:00".
		String fromdate=edtdatefromhistory.getText().toString().trim()+" 00:00:00";
		String todate=edtdatetohistory.getText().toString().trim()+" 23:59:00";

		// The total sale count is passed as the record limit of the date query.
		long itemcount = (Long)DaoService.getInstance(cont).executeService("Sale", "count", new Sale(), null);
		ExtraParams countitem1= new ExtraParams();
		countitem1.setMaxrecord(itemcount);
		// An empty field leaves only " 00:00:00" (9 characters), so the query runs without a date
		// range.
		if(fromdate.length()>10 && todate.length()>10){
			try {



				Date frmdt = format1.parse(fromdate);
				Date tomdt = format1.parse(todate);

				// Formatting and parsing again in the default zone gives back the same instant.
				SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				String convertedDate1 = sdfTo.format(frmdt);			

				String convertedDate2 = sdfTo.format(tomdt);

				frmdt1 = sdfTo.parse(convertedDate1);
				Date tomdt2 = sdfTo.parse(convertedDate2);
				// Both bounds are set only after all four parses succeed; on a parse error neither
				// is set.
				countitem1.setStdt(frmdt1);
				countitem1.setEddt(tomdt2);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		// Carries the from date, or null when no range was parsed.
		Sale searchHistoryBean = new Sale();
		searchHistoryBean.setPaymentDate(frmdt1);

		bydaylist = (List<Sale>)DaoService.getInstance(cont).executeService("Sale", "salebydate", searchHistoryBean, countitem1); 

		// pagenumber is kept, so paging() shows the same page index of the new result.
		paging();
	}

	/**
	 * Closes this screen and opens SellActivity in its place.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent inten0=new Intent(SalesHistory.this,SellActivity.class);
		startActivity(inten0);
	}


	/**
	 * Writes the day without zero padding; SimpleDateFormat's "dd" still parses a single digit
	 * when the range is built.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			edtdatefromhistory.setText(new StringBuilder().append(mDay).append(" ").append(arrMonth [mMonth]).append(", ").append(mYear)); 
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener1 =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year1, 
				int monthOfYear1, int dayOfMonth1) {
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			edtdatetohistory.setText(new StringBuilder().append(mDay1).append(" ").append(arrMonth [mMonth1]).append(", ").append(mYear1)); 
		}
	};

	/**
	 * The activity calls this once per id and reuses the dialog, so later openings show the last
	 * chosen date rather than the current fields; unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(cont, 
					mDateSetListener, // set the listener 
					mYear, mMonth, mDay);

		case DATE_DIALOG_ID1:
			return new DatePickerDialog(cont, 
					mDateSetListener1, 
					mYear1, mMonth1, mDay1);
		}
		return null;
	}

	//for drop down seach fild
	public class DashboardDetaiAdapterhh extends BaseAdapter{

		Context context;
		/**
		 * The list currently shown, replaced by each filter result.
		 */
		List<Customer> dashboardDetailItems;
		/**
		 * The full list the filter always searches.
		 */
		List<Customer> dashboardDetailItems22;
		LayoutInflater inflater;
		/**
		 * Created on first use and reused afterwards.
		 */
		private Filter fRecords;
		public DashboardDetaiAdapterhh(Context ctx, List<Customer> deviceList, List<Customer> deviceList2) {
			this.context = ctx;
			this.dashboardDetailItems = deviceList;
			this.dashboardDetailItems22 = deviceList2;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return dashboardDetailItems.size();
		}

		@Override
		public Object getItem(int position) {
			return this.dashboardDetailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public Filter getFilter() {

			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; convertView is not reused.
			View view =inflater.inflate(R.layout.spinner, null);



			TextView txtV_No = (TextView)view.findViewById(R.id.spinnerTarget);
			Customer vmpMessage = dashboardDetailItems.get(position);


			// Each row shows the name, a space and the mobile number.
			String typeLower=""+vmpMessage.getCustNamenew()+" "+vmpMessage.getCustMobilenew();
			txtV_No.setText(typeLower);

			return view;
		}
		/**
		 * Matches customers whose name or mobile contains the text, ignoring case; for example
		 * "AN" matches any name containing "an". A null or empty text restores the full list.
		 * Android runs performFiltering off the UI thread and publishResults on it.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				System.out.println("filter text===="+constraint);

				if ((null != constraint) && (constraint.length() != 0)) {

					List<Customer> fRecords = new ArrayList<Customer>();

					for (Customer s : dashboardDetailItems22)      {  

						if(s.getCustNamenew().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getCustMobilenew().toUpperCase().contains(constraint.toString().toUpperCase()))
						{

							fRecords.add(s);    
						}  
					}            
					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					System.out.println("---------No need for filter--------");
					List<Customer> fRecords = dashboardDetailItems22;
					results.values = fRecords;
					results.count = fRecords.size();
				}

				return results;

			}



			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {
				if(results.count == 0){
					System.out.println("if results.count == 0");
					// The result list replaces the shown list; with no matches it is empty, so the
					// suggestion list shows no rows.
					dashboardDetailItems = (List<Customer>) results.values;
					notifyDataSetChanged(); 

				}else{
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<Customer>) results.values;
					notifyDataSetChanged(); 

				}}
		}

	}

}
