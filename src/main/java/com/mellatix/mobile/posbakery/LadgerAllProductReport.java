/*
 * Shows, for one chosen day, a per-product summary of ledger entries and lets the user export it.
 * onCreate places the report layout into dataContainer, fills the date field with today's date as
 * dd/MM/yyyy, and wires up the date picker, the refresh button and the export button. The refresh
 * handler loads Ladger records through DaoService and keeps those whose formatted date equals the
 * typed text. It then rebuilds ladgerProductList with one LadgerProductBeanDate per product. That
 * list is the state shared by the on-screen adapter and the CSV, text and Excel exports, so an
 * export always reflects the last refresh that found data.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.Ladger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class LadgerAllProductReport extends PocketClinicalBaseActivity{

	/**
	 * Root view inflated from ladgerprddatereport; every child view of the report is looked up
	 * inside it.
	 */
	private LinearLayout salesByCat;
	private Context cont;
	private LinearLayout btnexportladger;
	
	private Button btnladrefreshdate;
	private EditText edtladgerprddate;
	private ListView lvsbcladger;
	/**
	 * Bound to lvsbcladger; a new instance over the same list is created on each refresh that
	 * finds data.
	 */
	private ListAdapter66vv adaptercategory;
	
	/**
	 * Report rows, one per product. The refresh handler changes this list in place, and the
	 * adapter and both exporters read it, so exporting before any refresh sees an empty list and
	 * shows the no-records alert.
	 */
	private List<LadgerProductBeanDate> ladgerProductList = new ArrayList<LadgerProductBeanDate>();
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Maps Calendar's zero-based month (0..11) to a two-digit string, so mMonth 0 gives "01".
	 */
	private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	/**
	 * Date shown in the field, kept in Calendar form so the picker opens on it.
	 */
	private int mYear, mMonth, mDay;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByCat = (LinearLayout) layoutInflater.inflate(R.layout.ladgerprddatereport, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		salesByCat.setLayoutParams(params);
		dataContainer.addView(salesByCat);
		
		cont = this;
		DaoService.getInstance(cont);
		
		btnexportladger = (LinearLayout) salesByCat.findViewById(R.id.btnexportladgerdate);
		// Only attaches the listener; the list is read when the button is clicked, not now.
		exportSaleByCatCSV(btnexportladger);
		
		btnladrefreshdate = (Button) salesByCat.findViewById(R.id.btnladrefreshdate);
		edtladgerprddate = (EditText) salesByCat.findViewById(R.id.edtladgerprddate);
		lvsbcladger = (ListView) salesByCat.findViewById(R.id.lvsbcladger);
		
		// Starts empty, so no rows are shown until a refresh finds data.
		ladgerProductList.clear();
		adaptercategory = new ListAdapter66vv(cont, ladgerProductList);
		lvsbcladger.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();
		
		int curYear, curMonth, currDate;
		final Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		curMonth = c.get(Calendar.MONTH);
		currDate = c.get(Calendar.DAY_OF_MONTH);
		this.mYear = curYear;
		this.mMonth = curMonth;
		this.mDay = currDate;

		// Zero-pads the day so the text is always 10 characters in dd/MM/yyyy form: mDay 7 with
		// mMonth 0 gives "07/01/" followed by the four-digit year.
		String mdaystr = "";
		if (mDay <= 9) {
			mdaystr = "0" + mDay;
		} else
			mdaystr = "" + mDay;
		
		edtladgerprddate.setText(mdaystr + "/" + (arrMonth[mMonth]) + "/" + mYear);
		
		// Touching the field opens the date picker; returning false lets the EditText still
		// receive the touch.
		edtladgerprddate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return false;
			}

		});
		
		btnladrefreshdate.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View arg0) {

				String dtt = edtladgerprddate.getText().toString().trim();
				// Only the length is checked. The text is then compared as a string with each
				// entry's formatted date, so a 10-character value in any other form simply matches
				// nothing and ends in the no-data toast.
				if(dtt.length() == 10)
				{
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					
					List<Ladger> ladgerList;
					// The record count is fetched first and passed as the maximum record count, so
					// the find call is asked for as many entries as were counted.
					long itemCount = (Long) DaoService.getInstance(cont).executeService(
							"Ladger", "count", new Ladger(), null);
					ExtraParams countParams = new ExtraParams();
					countParams.setMaxrecord(itemCount);
					ladgerList = (List<Ladger>) DaoService.getInstance(cont).executeService(
							"Ladger", "find", new Ladger(), countParams);
					
					List<Ladger> ladgerTemp = new ArrayList<Ladger>();
					List<Integer> pridlist = new ArrayList<Integer>();
					
					int i=0,j=0;
					
					// keep the entries of the chosen date and remember each product once
					for(i=0;i<ladgerList.size();i++)
					{
						Ladger ld = ladgerList.get(i);
						
						// Each entry's date is formatted with the same pattern as the field, so
						// any time of day is ignored in the comparison.
						String dt1 = df.format(ld.getLadgerDate());
						
						if(dt1.equalsIgnoreCase(dtt))
						{
							ladgerTemp.add(ld);
							
							int prid = ld.getLadgerprid();
							
							// pridlist keeps products in the order they first appear, which sets
							// the row order of the report and the exports.
							if(!pridlist.contains(prid))
							{
								pridlist.add(prid);
							}
						}
					}
					
					if(ladgerTemp.size() > 0)
					{
						// Old rows are cleared only when the chosen date has entries; otherwise
						// the previous report stays on screen and stays exportable.
						ladgerProductList.clear();
						// sum the day's quantities per product and ledger type
						for(i=0;i<pridlist.size();i++)
						{
							int pid = pridlist.get(i);
							
							LadgerProductBeanDate lpbd = new LadgerProductBeanDate();
							
							double opening = 0;
							double purchase = 0;
							double adjplus = 0;
							double adjminus = 0;
							double salee = 0;
							double wastage = 0;
							
							int op = 0;
							
							// Rescans the whole day's entries for each product, so the work grows
							// with products times entries.
							for(j=0;j<ladgerTemp.size();j++)
							{
								Ladger ldt = ladgerTemp.get(j);
								int pidt = ldt.getLadgerprid();
								if(pidt == pid)
								{
									// Overwritten by every matching entry, so the name shown is
									// the one on the last entry for that product.
									lpbd.setLadger_date1(df.format(ldt.getLadgerDate()));
									lpbd.setLadgerpr_id1(ldt.getLadgerprid());
									lpbd.setLadgerpr_name1(ldt.getLadgerprname());
									
									// opening balance comes from the first entry of the day
									if(op == 0)
									{
										op = 1;
										lpbd.setPropen_bal1(ldt.getLdopenbal());
									}
									
									// Because each matching entry overwrites it, the closing
									// balance comes from the product's last entry in load order.
									lpbd.setPrclose_bal1(ldt.getLdclosebal());
									
									// Types are compared ignoring case. For example, entries
									// Opening qtyplus 10, Sale qtyminus 3 and Adjust qtyplus 2 /
									// qtyminus 1 give opening 10, sale 3, adjust(+) 2 and
									// adjust(-) 1. Any other type adds nothing to the sums but
									// still updates the balances.
									if(ldt.getLadgertype().equalsIgnoreCase("Opening"))
									{
										opening += ldt.getQtyplus();
									}
									else if(ldt.getLadgertype().equalsIgnoreCase("Wastage"))
									{
										wastage += ldt.getQtyminus();															
									}
									else if(ldt.getLadgertype().equalsIgnoreCase("Purchase"))
									{
										purchase += ldt.getQtyplus();															
									}
									else if(ldt.getLadgertype().equalsIgnoreCase("Sale"))
									{
										salee += ldt.getQtyminus();															
									}
									else if(ldt.getLadgertype().equalsIgnoreCase("Adjust"))
									{
										adjplus += ldt.getQtyplus();															
										adjminus += ldt.getQtyminus();															
									}								
								}
							}
							lpbd.setAdjustcreditlad1(adjplus);
							lpbd.setAdjustdebitlad1(adjminus);
							lpbd.setOpeninglad1(opening);
							lpbd.setPurchaselad1(purchase);
							lpbd.setSalelad1(salee);
							lpbd.setWastagelad1(wastage);
							
							ladgerProductList.add(lpbd);
						}
						
						if(ladgerProductList.size() > 0)
						{
							// A new adapter is built over the same list instance and rebound, so
							// the list view redraws the new rows.
							adaptercategory = new ListAdapter66vv(cont, ladgerProductList);
					        lvsbcladger.setAdapter(adaptercategory);
					        adaptercategory.notifyDataSetChanged();
						}
						else
						{
							Toast.makeText(LadgerAllProductReport.this, "Data not available for this Date.", Toast.LENGTH_LONG).show();
						}
						
					}
					else
					{
						Toast.makeText(LadgerAllProductReport.this, "Data not available for this Date.", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(LadgerAllProductReport.this, "Invalid Date.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	
	/**
	 * Runs when the user confirms the picker. It stores the chosen date, so the picker reopens on
	 * it, and rewrites the field with the same padding as onCreate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth ) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			String mdaystr = "";
			if(mDay <= 9){
				mdaystr = "0" + mDay;
			}
			else
				mdaystr = "" + mDay;
			
			edtladgerprddate.setText(mdaystr + "/"+ (arrMonth[mMonth])+ "/" + mYear);				
		}
	};
	
	/**
	 * showDialog keeps the dialog it creates for an id, so this builds the picker on the first
	 * show, using the date at that moment.
	 */
	protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
            	return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth, mDay);
        }
        // Any other id produces no dialog.
        return null;
    }
	
	/**
	 * Attaches the export handler. Clicking it checks that external storage is mounted and that
	 * there are rows, creates the output folders, and then asks which file type to write.
	 */
	private void exportSaleByCatCSV(LinearLayout btnexport) {
		btnexport.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// When external storage is not mounted, the else branch shows an alert whose OK
				// button only closes it.
				if(Environment
		  					.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
							
					int size = ladgerProductList.size();
					if (size > 0) {
						 final CharSequence[] type = {"CSV","Excel","Text"};
						
							String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
							// The parent folder is created before ReportFolder inside it. mkdir
							// returns false without failing when a folder already exists, so
							// repeated exports reuse the same folders.
							File mellatixNewFolder = new File(extStorageDirectoryMain+"/BakeryMobilePOS");
							mellatixNewFolder.mkdir();
							final String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/BakeryMobilePOS";

				  			File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
				  			myNewFolder.mkdir();
				  			 
				  			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
							builder.setTitle("Select File Type");
							builder.setItems(type,
								     new DialogInterface.OnClickListener() {
						
										public void onClick(DialogInterface dialog,
												int item) {
											
											// The item index follows the type array: 0 writes CSV,
											// 1 writes Excel, and 2 writes the same
											// comma-separated content under a .txt name. Each
											// export overwrites the previous file of that type.
											switch (item) {
											case 0:	generateCsvFile20(extStorageDirectory + "/ReportFolder"+"/ladgercsv.csv");
													break;
													
											case 1:	try {
														generateExcelFile20(extStorageDirectory + "/ReportFolder"+"/ladgerexcel.xls");
													} catch (HPSFException e) {
														e.printStackTrace();
													}
													break;
												
											case 2: generateCsvFile20(extStorageDirectory + "/ReportFolder"+"/ladgertxt.txt");
													break;
											}
								    }
							});
							
							AlertDialog alertDialog = builder.create();
				  			alertDialog.show();

				} else {

					final AlertDialog.Builder alert_che = new AlertDialog.Builder(cont);	
					alert_che.setTitle("Sorry!!!");
					alert_che.setMessage("There is no any records to export!!!");
					alert_che.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int whichButton) {
									dialog.dismiss();
									
								}	

							});
					alert_che.show();
					}
					
				
				}
				else
				{
					final AlertDialog.Builder alertNoCard = new AlertDialog.Builder(cont);	
					alertNoCard.setTitle("Sorry!!!");
					alertNoCard.setMessage("External Memory card is not available for usage.");
					alertNoCard.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {

								}
							});
					alertNoCard.show();
				}
			}	
		});
	}
	
	/**
	 * Builds the header list and one list of string cells per row, in the same column order as the
	 * CSV and the list row, then passes them to exportToExcel20 with the sheet name "Test".
	 */
	protected void generateExcelFile20(String filePath) throws HPSFException{
		ArrayList data = new ArrayList();
        ArrayList headers = new ArrayList();
        int i=0;
        
        int s = ladgerProductList.size();
        
        File file = new File(filePath);
        
        headers.add("Product ID");
        headers.add("Product Name");
        headers.add("Opening");
        headers.add("Adjust(+)");
        headers.add("Adjust(-)");
        headers.add("Wastage");
        headers.add("Purchase");
        headers.add("Sale");
        headers.add("Opening Balance");
        headers.add("Closing Balance");
        
        for ( i = 0; i < s; i++) {
        	LadgerProductBeanDate sal = ladgerProductList.get(i);
			
        	ArrayList cells = new ArrayList();
        	
        	// Every value is turned into a string, so spreadsheet cells hold text rather than
        	// numbers; a double such as 3 appears as "3.0".
        	cells.add(""+sal.getLadgerpr_id1());
        	cells.add(""+sal.getLadgerpr_name1());
        	cells.add(""+sal.getOpeninglad1());
        	cells.add(""+sal.getAdjustcreditlad1());
        	cells.add(""+sal.getAdjustdebitlad1());
        	cells.add(""+sal.getWastagelad1());
        	cells.add(""+sal.getPurchaselad1());
        	cells.add(""+sal.getSalelad1());
        	cells.add(""+sal.getPropen_bal1());
        	cells.add(""+sal.getPrclose_bal1());
			
			data.add(cells);			
        }
        
        exportToExcel20("Test", headers, data, file);
	}
	
	 /**
	  * Writes the headers into row 0 and each inner list of data as one row below it, with one
	  * string cell per element; cells get their index from their position in the list.
	  */
	 private void exportToExcel20(String sheetName, ArrayList headers, ArrayList data, File outputFile) throws HPSFException
	    {
	        HSSFWorkbook wb = new HSSFWorkbook();
	        HSSFSheet sheet = wb.createSheet(sheetName);
	        int rowIdx = 0;
	        short cellIdx = 0;
	        HSSFRow hssfHeader = sheet.createRow(rowIdx);
	        HSSFCellStyle cellStyle = wb.createCellStyle();
	        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
	        short nextCellIdx;
	        HSSFCell hssfCell;
	        // The value is set in the loop's update clause. The body first creates the cell at the
	        // next index, then the update reads the next header into that cell, so each header
	        // lands in the cell just created; header cells are centred.
	        for(Iterator iterator = headers.iterator(); iterator.hasNext(); hssfCell.setCellValue((String)iterator.next()))
	        {
	            nextCellIdx = cellIdx++;
	            hssfCell = hssfHeader.createCell(nextCellIdx);
	            hssfCell.setCellStyle(cellStyle);
	        }

	        // data rows start below the header row
	        rowIdx = 1;
	        int nextRowIdx;
	        for(Iterator iterator1 = data.iterator(); iterator1.hasNext(); rowIdx = nextRowIdx)
	        {
	            ArrayList row = (ArrayList)iterator1.next();
	            nextRowIdx = rowIdx + 1;
	            HSSFRow hssfRow = sheet.createRow(rowIdx);
	            short cellIdx1 = 0;
	            HSSFCell hssfCell1;
	            // Same pattern as the header loop: the cell is created in the body and filled in
	            // the update clause; data cells get no style.
	            for(Iterator iterator2 = row.iterator(); iterator2.hasNext(); hssfCell1.setCellValue((String)iterator2.next()))
	            {
	                short nextCellIdx1 = cellIdx1++;
	                hssfCell1 = hssfRow.createCell(nextCellIdx1);
	            }

	        }

	        // Renames sheet 0 to the name it was already created with.
	        wb.setSheetName(0, sheetName);
	        try
	        {
	            FileOutputStream outs = new FileOutputStream(outputFile);
	            wb.write(outs);
	            outs.close();
	            
	            AlertDialog.Builder alert = new AlertDialog.Builder(cont);
				alert.setTitle("File Save...");
				// The message always names ladgerexcel.xls under BakeryMobilePOS/ReportFolder on
				// /mnt/sdcard; it is not built from outputFile.
				alert.setMessage("File is saved at:-"+"\n"+"/mnt/sdcard/BakeryMobilePOS/ReportFolder/ladgerexcel.xls");
				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								dialog.dismiss();
							}

						});
				alert.show();
	        }
	        catch(IOException e)
	        {
	            // An IOException from opening or writing the file is rethrown as HPSFException,
	            // which the export dialog catches.
	            throw new HPSFException(e.getMessage());
	        }
	    }
	 
	 /**
	  * Writes a header line, then one line per row, with values separated by commas and not
	  * quoted. The success alert is shown only after the file is closed; an IOException is only
	  * printed.
	  */
	 protected void generateCsvFile20(String exportFile) {
			try {
				
				int i=0;
				int s = ladgerProductList.size();
				FileWriter writer = new FileWriter(exportFile);
				
				writer.append("Product ID");
				writer.append(',');
				writer.append("Product Name");
				writer.append(',');
				writer.append("Opening");
				writer.append(',');
				writer.append("Adjust(+)");
				writer.append(',');
				writer.append("Adjust(-)");
				writer.append(',');
				writer.append("Wastage");
				writer.append(',');
				writer.append("Purchase");
				writer.append(',');
				writer.append("Sale");
				writer.append(',');
				writer.append("Opening Balance");
				writer.append(',');
				writer.append("Closing Balance");
				writer.append('\n');
				
				for ( i = 0; i < s; i++) {
		        	LadgerProductBeanDate sal = ladgerProductList.get(i);
					
		        	writer.append(""+sal.getLadgerpr_id1());
					writer.append(',');
					writer.append(""+sal.getLadgerpr_name1());
					writer.append(',');
					writer.append(""+sal.getOpeninglad1());
					writer.append(',');
					writer.append(""+sal.getAdjustcreditlad1());
					writer.append(',');
					writer.append(""+sal.getAdjustdebitlad1());
					writer.append(',');
					writer.append(""+sal.getWastagelad1());
					writer.append(',');
					writer.append(""+sal.getPurchaselad1());
					writer.append(',');
					writer.append(""+sal.getSalelad1());
					writer.append(',');
					writer.append(""+sal.getPropen_bal1());
					writer.append(',');
					writer.append(""+sal.getPrclose_bal1());
					writer.append('\n');
				}
				writer.flush();
				writer.close();
				
				AlertDialog.Builder alert = new AlertDialog.Builder(cont);
				alert.setTitle("File Save...");
				alert.setMessage("File is saved at:-"+"\n"+exportFile);
				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								dialog.dismiss();
							}

						});
				alert.show();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	 
	 /**
	  * After the default back handling and finish, this starts OpeningStockActivity, so going back
	  * leads there.
	  */
	 public void onBackPressed() {
			super.onBackPressed();
			finish();
			Intent intent = new Intent(LadgerAllProductReport.this, OpeningStockActivity.class);
			startActivity(intent);
		}
	 
	 /**
	  * Reads the list it was given directly, so changes to ladgerProductList show after
	  * notifyDataSetChanged. getView inflates a fresh row for each position and fills ten text
	  * views in the same column order as the exports.
	  */
	 class ListAdapter66vv extends BaseAdapter {
			Context context;
			List<LadgerProductBeanDate> dashboardDetailItems;
			LayoutInflater inflater;

			public ListAdapter66vv(Context context, List<LadgerProductBeanDate> deviceList) {
				this.context = context;
				dashboardDetailItems = deviceList;
				inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			}

			@Override
			public int getCount() {
				return dashboardDetailItems.size();
			}

			@Override
			public Object getItem(int position) {
				return dashboardDetailItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the row id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = inflater.inflate(R.layout.ladgerprddatehorizontallist, null);
				
				TextView textView111   = (TextView) view.findViewById(R.id.textView111);
				TextView textView222   = (TextView) view.findViewById(R.id.textView222);
				TextView textView333   = (TextView) view.findViewById(R.id.textView333);
				TextView textView444   = (TextView) view.findViewById(R.id.textView444);
				TextView textView555   = (TextView) view.findViewById(R.id.textView555);
				TextView textView666   = (TextView) view.findViewById(R.id.textView666);
				TextView textView777   = (TextView) view.findViewById(R.id.textView777);
				TextView textView888   = (TextView) view.findViewById(R.id.textView888);
				TextView textView999   = (TextView) view.findViewById(R.id.textView999);
				TextView textView1010   = (TextView) view.findViewById(R.id.textView1010);
				
				LadgerProductBeanDate vmpMessage;
				vmpMessage = dashboardDetailItems.get(position);

				textView111.setText(""+vmpMessage.getLadgerpr_id1());
				textView222.setText(""+vmpMessage.getLadgerpr_name1());
				textView333.setText(""+vmpMessage.getOpeninglad1());
				textView444.setText(""+vmpMessage.getAdjustcreditlad1());
				textView555.setText(""+vmpMessage.getAdjustdebitlad1());
				textView666.setText(""+vmpMessage.getWastagelad1());
				textView777.setText(""+vmpMessage.getPurchaselad1());
				textView888.setText(""+vmpMessage.getSalelad1());
				textView999.setText(""+vmpMessage.getPropen_bal1());
				textView1010.setText(""+vmpMessage.getPrclose_bal1());
				
				return view;
			}

		}
}
