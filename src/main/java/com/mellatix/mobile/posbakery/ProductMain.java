/*
 * Shows the stored products as a paged list and lets the user export them, bulk-set their weight
 * type, or go on to product editing and price changing. onStart loads every product into products1
 * through DaoService and then calls paging(), which cuts the current page out of that list into
 * listOfProduct and shows it through a PrdDisplayListAdapter. All paging state sits in static
 * fields shared by paging(), the two spinners and the next and previous buttons. Each of these
 * sets pagenumber or the page size and then rebuilds the visible slice. onCreate must bind the
 * views before onStart runs, because paging() reads the static views and spinners.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Category;
import com.mellatix.mobile.posbakery.model.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ProductMain extends PocketClinicalBaseActivity {
	private Button btnaddprdmain,btnnextpage,btnprevpage,btnexportprdmain;
	private LinearLayout prdMain,btnchangeweighttype;
	/**
	 * Activity context kept in a static field, so the static paging() and the dialogs built inside
	 * listeners can use it.
	 */
	static Context cont;
	private LinearLayout btnchangeprice;
	private static ListView lvprddisplist;
	/**
	 * Full product list from loadlistproducts; the source for every page slice and for all three
	 * export formats.
	 */
	protected static List<Product> products1;
	protected static int columnIndex;
	private static Spinner spinpageperrecord2,spinjumptopage;
	/**
	 * Zero-based index of the page on screen, shared by the spinner handlers, the next and
	 * previous buttons and paging().
	 */
	protected static int pagenumber = 0;
	/**
	 * Rows per page, recomputed from the page-size spinner on each paging pass; 5 is the fallback
	 * when the computed size is zero or less.
	 */
	protected static int itemperlist = 5;
	protected static int rowlength = 0;
	static String currsymbllll="";
	protected static Category catgry;
	protected static Product prdList;
	protected static BaseUnit bsunit;
	/**
	 * Number of pages for the current page size, never below 1 after paging() runs.
	 */
	protected static int pagelength = 0;
	private static TextView textviewpage;
	/**
	 * Two decimal places with at least one integer digit, so 3.5 prints as "3.50" and 0.25 as
	 * "0.25".
	 */
	protected static NumberFormat formatter = new DecimalFormat("#0.00");		
	protected static PrdDisplayListAdapter adapterprdsell;
	/**
	 * Products on the current page only; the weight-type change updates exactly these.
	 */
	protected static ArrayList<Product> listOfProduct;
	protected static Cursor cursor;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prdMain = (LinearLayout) layoutInflater.inflate(R.layout.productsmain, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		prdMain.setLayoutParams(params);
		// dataContainer comes from the base activity; the product layout is placed inside it and
		// fills the parent in both directions.
		dataContainer.addView(prdMain);

		cont = this;
		DaoService.getInstance(cont);	
		
		btnaddprdmain = (Button) prdMain.findViewById(R.id.btnaddprdmain);
		btnchangeweighttype = (LinearLayout) prdMain.findViewById(R.id.btnchangeweighttype);
		btnchangeprice = (LinearLayout) prdMain.findViewById(R.id.btnchangeprice);
		lvprddisplist = (ListView) prdMain.findViewById(R.id.lvprddisplist);
		spinpageperrecord2 = (Spinner) prdMain.findViewById(R.id.spinpageperrecord);
		spinjumptopage = (Spinner) prdMain.findViewById(R.id.spinjumptopage);
	  	btnnextpage = (Button) prdMain.findViewById(R.id.btnnextpage);
	  	// Only attaches the click listener; no paging happens here.
	  	nextPageMethod(btnnextpage);
	  	btnprevpage = (Button) prdMain.findViewById(R.id.btnprevpage);
	  	prevPageMethod(btnprevpage);
		textviewpage = (TextView) prdMain.findViewById(R.id.textviewpage);
	  	btnexportprdmain = (Button) prdMain.findViewById(R.id.btnexportprdmain); 
		exportProductsCSV(btnexportprdmain);
		
	  	// Reads the AppSetting row with id 1 to get the currency text that the exports put in
	  	// front of each price.
	  	AppSetting appSett = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get",new BaseEntity(1L), null);
	  	currsymbllll = ""+ appSett.getCurrency();
		
		spinpageperrecord2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new page size goes back to the first page, because the old page index may not
				// exist under the new page count.
				pagenumber = 0;
				paging();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}});
		
		spinjumptopage.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Repeats paging()'s page-size and page-count maths, but takes pagenumber from the
				// chosen spinner position and does not rebuild the jump spinner's adapter.
				listOfProduct = new ArrayList<Product>();
				String rec = spinpageperrecord2.getSelectedItem().toString().trim();
				// "All" puts the whole list on one page; with an empty list that size is 0 and
				// falls back to 5 below.
				if (rec.equalsIgnoreCase("All")) {
					itemperlist = products1.size();
				} else {
					itemperlist = Integer.parseInt(rec);
				}
				rowlength = products1.size();
				if (itemperlist <= 0) {
					itemperlist = 5;
				}
				// Ceiling division, for example 12 products at 5 per page gives 12/5 = 2,
				// remainder 2, so 3 pages; with no products it is forced to 1 page.
				pagelength = rowlength / itemperlist;
				int rem = rowlength % itemperlist;
				
				if (rem > 0) {
					pagelength += 1;
				}
				
				if (pagelength == 0) {
					pagelength = 1;
				}
				pagenumber = spinjumptopage.getSelectedItemPosition();
				spinjumptopage.setSelection(pagenumber);
				// For page index 2 at 5 per page, offset is 10 and len 15, clamped to 12 for 12
				// products, so items 10 and 11 are shown.
				int offset = pagenumber * itemperlist;
				int len = offset + itemperlist;
				if (len > rowlength) {
					len = rowlength;
				}
				
				textviewpage.setText((pagenumber + 1) + "/" + pagelength);
				for (int i = offset; i < len; ++i) {
					Product cl = products1.get(i);
					listOfProduct.add(cl);
				}
				adapterprdsell = new PrdDisplayListAdapter(cont, listOfProduct);
				lvprddisplist.setAdapter(adapterprdsell);
				adapterprdsell.notifyDataSetChanged();				
		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}});

		btnaddprdmain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished before ProductSetting starts, so Back from there does
				// not return to this screen.
				finish();
				Intent edit2 = new Intent(cont, ProductSetting.class);
				startActivity(edit2);
				
			}
		});
		
		
		btnchangeprice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the "saveapppin" preference is "yes", price changing needs the saved
				// "apppin" entered first; otherwise it opens straight away.
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(ProductMain.this);
				String savepin = sharedPrefs1.getString("saveapppin", "no");
				final String appin = sharedPrefs1.getString("apppin", "");
				if(savepin.equals("yes"))
				{
					final Dialog viewDialogftp44 = new Dialog(cont);
					viewDialogftp44.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			  		viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater mInflaterftp44 = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View dialogViewftp44 = mInflaterftp44.inflate(R.layout.apppinopen, null);
					viewDialogftp44.setContentView(dialogViewftp44);
					viewDialogftp44.setCancelable(true);
					viewDialogftp44.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					viewDialogftp44.show();
					final EditText enterpin = (EditText) dialogViewftp44.findViewById(R.id.enterpin);
					Button openpin = (Button) dialogViewftp44.findViewById(R.id.openpin);
					openpin.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							String ui = enterpin.getText().toString().trim();
							
							// The entered text is trimmed and compared case-insensitively with the
							// stored PIN; a mismatch only shows a toast and leaves the dialog
							// open.
							if(appin.equalsIgnoreCase(ui))
							{
								viewDialogftp44.dismiss();
								finish();
								Intent inten0 = new Intent(ProductMain.this,ProductMainPriceChanging.class);
								startActivity(inten0);
							}
							else
							{
								Toast.makeText(ProductMain.this, "PIN not match. Please enter correct Old PIN.", Toast.LENGTH_LONG).show();
							}
						}});								
				}
				else
				{
					finish();
					Intent inten0 = new Intent(ProductMain.this,ProductMainPriceChanging.class);
					startActivity(inten0);
				}
				}
		});
		
		btnchangeweighttype.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(ProductMain.this);
				String savepin = sharedPrefs1.getString("saveapppin", "no");
				final String appin = sharedPrefs1.getString("apppin", "");
				if(savepin.equals("yes"))
				{
					final Dialog viewDialogftp44 = new Dialog(cont);
					viewDialogftp44.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater mInflaterftp44 = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View dialogViewftp44 = mInflaterftp44.inflate(R.layout.apppinopen, null);
					viewDialogftp44.setContentView(dialogViewftp44);
					viewDialogftp44.setCancelable(true);
					viewDialogftp44.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					viewDialogftp44.show();
					final EditText enterpin = (EditText) dialogViewftp44.findViewById(R.id.enterpin);
					Button openpin = (Button) dialogViewftp44.findViewById(R.id.openpin);
					openpin.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							String ui = enterpin.getText().toString().trim();
							
							// Same PIN gate as price changing, but a correct PIN opens the
							// weight-type dialog instead of leaving the activity.
							if(appin.equalsIgnoreCase(ui))
							{
								viewDialogftp44.dismiss();
				   		     	methodChangeweight();
							}
							else
							{
								Toast.makeText(ProductMain.this, "PIN not match. Please enter correct Old PIN.", Toast.LENGTH_LONG).show();
							}
						}});								
				}
				else
				{
				   		methodChangeweight();
				}
				}
			// Weight-type dialog with three radio buttons that map to the codes "0", "1" and "2";
			// Cancel only dismisses it.
			private void methodChangeweight() {
				final Dialog viewDialogftp44 = new Dialog(cont);
				viewDialogftp44.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		  		viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater mInflaterftp44 = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View dialogViewftp44 = mInflaterftp44.inflate(R.layout.changeweighttypedialog, null);
				viewDialogftp44.setContentView(dialogViewftp44);
				viewDialogftp44.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				viewDialogftp44.show();
				
				final RadioButton radioButtonServer11 = (RadioButton) dialogViewftp44.findViewById(R.id.radioButtonServer11);
				final RadioButton radioButtonServer22 = (RadioButton) dialogViewftp44.findViewById(R.id.radioButtonServer22);
				final RadioButton radioButtonServer33 = (RadioButton) dialogViewftp44.findViewById(R.id.radioButtonServer33);
				Button btnok = (Button) dialogViewftp44.findViewById(R.id.btnok);
				Button btncancel = (Button) dialogViewftp44.findViewById(R.id.btncancel);
				btncancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						viewDialogftp44.dismiss();
				   	}
				});
				
				btnok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
								// Starts at "0", so OK with no radio button checked stores "0".
								String reqURL = "0";
								
								if (radioButtonServer11.isChecked()) {
									reqURL = "0";
								} else if(radioButtonServer22.isChecked()) {
									reqURL = "1";
								} else if(radioButtonServer33.isChecked()) {
									reqURL = "2";
								}
								
								  // Each product on the current page gets the chosen code and is
								  // saved one by one with a DaoService "update"; products on other
								  // pages are not touched.
								  for (int i = 0; i < listOfProduct.size(); i++) 
								  {
									  Product pd = listOfProduct.get(i);
									  pd.setWeightAuto(reqURL);
									  DaoService.getInstance(cont).executeService("Product", "update",pd, null);
								  }
								  viewDialogftp44.dismiss();
								  // The adapter already holds these same Product objects, so a
								  // data-change notice is enough to redraw them.
								  adapterprdsell.notifyDataSetChanged();
								  Toast.makeText(cont, "Product Successful Edited.",Toast.LENGTH_LONG).show();
					}
				});
				
				}
			
		});
		
}
	
	/**
	 * Attaches the export handler. A click checks that external storage is mounted and that
	 * products1 is not empty, creates the report folders and asks for CSV, Excel or Text. Either
	 * failed check only shows an alert.
	 */
	private void exportProductsCSV(Button btnexportprdmain) {
		btnexportprdmain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					int s= products1.size();
					if(s>0)
					{
						final CharSequence[] type = {"CSV","Excel","Text"};
						
						String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
						File mellatixNewFolder = new File(extStorageDirectoryMain +"/BakeryMobilePOS");
						// mkdir creates one level at a time, so the parent folder is made before
						// ReportFolder inside it; an existing folder is left as it is.
						mellatixNewFolder.mkdir();
						
						final String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/BakeryMobilePOS";
						File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
						myNewFolder.mkdir();
						
						AlertDialog.Builder buil = new AlertDialog.Builder(cont);
						buil.setTitle("Select File Type");
						buil.setItems(type, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int item) {
				                			
				          	               // Choice 0 writes CSV and 2 writes Text through the
				          	               // same CSV writer, differing only in the file name;
				          	               // choice 1 builds an .xls file, and an HPSFException
				          	               // from it is only printed.
				          	               switch (item) {
									case 0:
										generateCsvFile(extStorageDirectory + "/ReportFolder" +"/productcsv.csv");
										break;
									case 1:
										try {
											generateExcelFile(extStorageDirectory + "/ReportFolder" +"/productexcel.xls");
										} catch (HPSFException e) {
											e.printStackTrace();
										}
										break;
									case 2:
										generateCsvFile(extStorageDirectory + "/ReportFolder" +"/producttxt.txt");
										break;

									default:
										break;
									}
				                	        }});
						AlertDialog alrt = buil.create();
						alrt.show();
					}	
					else
					{
						final AlertDialog.Builder alert = new AlertDialog.Builder(cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any records to export!!!");
						alert.setPositiveButton("Ok",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int whichButton) 
							{
								dialog.dismiss();
							}
						});	
						alert.show();
					}
				}	
				else 
				{
					final AlertDialog.Builder alert1 = new AlertDialog.Builder(cont);
					alert1.setTitle("Sorry!!!");
					alert1.setMessage("External Memory card is not available for usage.");
					alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						}});
					alert1.show();
				}
			}
		});
	}
	
	/**
	 * Turns products1 into a header list and one list of seven strings per product, then hands
	 * both to exportToExcel. A missing base unit or category becomes an empty cell.
	 */
	protected void generateExcelFile(String exportFile) throws HPSFException {
		
		    ArrayList data = new ArrayList();
	        ArrayList headers = new ArrayList();
	        int s =products1.size();
	        File file123 = new File(exportFile);
	        
	    	headers.add("Short Name");
	    	headers.add("Long Name");
	    	headers.add("Price");
	    	headers.add("Tax");
	    	headers.add("Base");
	    	headers.add("Base Unit");
	    	headers.add("Category");	
	    	
	        for(int i=0;i<s;i++)
	    	{
	        	Product sal = products1.get(i);			        
	    		ArrayList cells = new ArrayList();
	    		cells.add(""+sal.getPrdShortName());
	    		cells.add(""+sal.getPrdLongName());
	    		// The price cell joins the currency text and the formatted price, so currency "$"
	    		// with price 3.5 gives "$3.50".
	    		cells.add(currsymbllll+formatter.format(sal.getPrdRetailPrice()));
	    		// A tax rate of 5 is written as "5.00%".
	    		cells.add(formatter.format(sal.getPrdTaxRate())+"%");
	    		cells.add(""+sal.getBase());
	    		if(sal.getBaseUnitType()!=null)
			    {	
	    			cells.add(""+sal.getBaseUnitType().getBaseUnitName());
	    		}	
	    		else
	    		{
	    			cells.add("");
	    		}	
	    		if(sal.getCategoryType()!=null)
	    		{
	    			cells.add(""+sal.getCategoryType().getCategoryName());
	    		}
	    		else
	    		{
	    			cells.add("");
	    		}	
	    		data.add(cells);
	        }	
	     exportToExcel("Test", headers, data,file123);
	}
	
	
    /**
     * Writes one HSSF (.xls) sheet: centred header cells in row 0, then one row per data entry
     * from row 1, every cell set as a string. Any IOException while writing is rethrown as an
     * HPSFException, and the success alert appears only after the stream is closed.
     */
    private void exportToExcel(String sheetName, ArrayList headers,ArrayList data, File outputFile) throws HPSFException {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(sheetName);
        Iterator it;
        int rowIdx = 0;
        short cellIdx = 0;
        // rowIdx++ gives the header row 0 and moves the counter on, so the first data row is 1.
        HSSFRow hssfHeader = sheet.createRow(rowIdx++);
        HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        it = headers.iterator();
        while (it.hasNext()) {
            HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);
            hssfCell.setCellStyle(cellStyle);
            hssfCell.setCellValue((String)it.next());
        }
        it = data.iterator();
        while (it.hasNext()) {
            ArrayList row = (ArrayList)it.next();
            HSSFRow hssfRow = sheet.createRow(rowIdx++);
            // The column index is reset for each data row so that every row starts in the first
            // column.
            cellIdx = 0;
            Iterator cellIt = row.iterator();
            while (cellIt.hasNext()) {
                HSSFCell cell = hssfRow.createCell(cellIdx++);
                cell.setCellValue((String)cellIt.next());
            }
        }
        wb.setSheetName(0, sheetName);
        try {
            FileOutputStream outs = new FileOutputStream(outputFile);
            wb.write(outs);
            outs.close();
            final AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n/mnt/sdcard/BakeryMobilePOS/ReportFolder/productexcel.xls");
			alert.setPositiveButton("Ok",new DialogInterface.OnClickListener()
			{
						@Override
						public void onClick(DialogInterface dialog,int whichButton) 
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
	 * Writes a header line and then one comma-separated line of seven fields per product to the
	 * given path. Fields are written as they are, with no quoting. On an IOException the stack
	 * trace is printed and no alert is shown.
	 */
	protected void generateCsvFile(String exportFile) {
		try{
		    	int s =products1.size();
		    	// FileWriter opened with only a path replaces any existing file with the same
		    	// name.
		    	FileWriter writer = new FileWriter(exportFile);
		    	writer.append("Short Name");
		        writer.append(',');
		        writer.append("Long Name");
		        writer.append(',');
		        writer.append("Price");
		        writer.append(',');
		        writer.append("Tax");
		        writer.append(',');
		        writer.append("Base");
		        writer.append(',');
		        writer.append("Base Unit");
		        writer.append(',');
		        writer.append("Category");
		        
		        writer.append('\n');
		        for(int i=0;i<s;i++)
		    	{   	    
		        	Product sal = products1.get(i);			        		        
		        	writer.append(""+sal.getPrdShortName());
		 	        writer.append(',');
		 	        writer.append(""+sal.getPrdLongName());
			        writer.append(',');
			        writer.append(currsymbllll+formatter.format(sal.getPrdRetailPrice()));
			        writer.append(',');
			        writer.append(formatter.format(sal.getPrdTaxRate())+"%");
			        writer.append(',');
			        writer.append(""+sal.getBase());
			        writer.append(',');
			        // A missing base unit or category still writes its separator or line end, so
			        // every line keeps seven fields.
			        if(sal.getBaseUnitType()!=null)
			        {	
			        	writer.append(""+sal.getBaseUnitType().getBaseUnitName());
			        	writer.append(',');
			        }	
			        else
			        {
			        	writer.append("");
			        	writer.append(',');
			        }	
			        if(sal.getCategoryType()!=null)
			        {
			        	writer.append(""+sal.getCategoryType().getCategoryName());
			        	writer.append('\n');
			        }
			        else
			        {
			        	writer.append("");
			        	writer.append('\n');
			        }			       
		    	}	
		        // The writer is flushed and closed before the alert, so the file is complete when
		        // the user sees the saved path.
		        writer.flush();
	            writer.close();
	            final AlertDialog.Builder alert = new AlertDialog.Builder(cont);
				alert.setTitle("File Save...");
				alert.setMessage("File is saved at:-\n"+exportFile);
				alert.setPositiveButton("Ok",new DialogInterface.OnClickListener()
				{
							@Override
							public void onClick(DialogInterface dialog,int whichButton) 
							{
								dialog.dismiss();
							}
						});	
				alert.show();
		    
	    }catch (IOException e)
	         {
	            e.printStackTrace();
	         } 
	    
	}

	@Override
	public void onBackPressed() {
		// After the default back handling this activity is finished and SellActivity is started.
		super.onBackPressed();
			finish();
			Intent inten0 = new Intent(this, SellActivity.class);
			startActivity(inten0);
	}
	
	@Override
	protected void onStart() {
			super.onStart();
			// Runs on every start, so the list is reloaded from storage each time the screen
			// becomes visible. The page-size spinner gets its adapter first because paging() reads
			// its selected item.
			loadPageRecord(spinpageperrecord2);
			loadlistproducts(lvprddisplist) ;
}
	
private void loadPageRecord(final Spinner spinner) {
		
		// Page-size choices come from a string array resource; paging() treats each entry as
		// either a number or "All".
		ArrayAdapter<CharSequence> adapterpagerecord = ArrayAdapter.createFromResource(cont, R.array.pageperrecords_array, R.layout.custom_spinner_list);
		adapterpagerecord.setDropDownViewResource(R.layout.customer_spinner);
		spinner.setAdapter(adapterpagerecord);
		adapterpagerecord.notifyDataSetChanged();
}
	
private void loadlistproducts(ListView listView) {
		
		// The product count is passed as the maximum record count, so that the "find" call can
		// return every product in one list.
		long itemcount3 = (Long) DaoService.getInstance(cont).executeService("Product","count", new Product(), null);
		ExtraParams countitem1 = new ExtraParams();
		countitem1.setMaxrecord(itemcount3);
		products1 = (List<Product>) DaoService.getInstance(cont).executeService("Product","find", new Product(), countitem1);
		paging();
		
}

//============================PageNumberButton=============================================

private void nextPageMethod(Button btnnextpage) {
	btnnextpage.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On the last page the button only shows the page toast and leaves pagenumber
			// unchanged.
			if (pagenumber + 1 == pagelength) {
				Toast.makeText(
						cont,
						"Page- " + (pagenumber + 1) + " / "
								+ pagelength, Toast.LENGTH_SHORT).show();
			} else {
				pagenumber += 1;
				Toast.makeText(
						cont,
						"Page- " + (pagenumber + 1) + " / "
								+ pagelength, Toast.LENGTH_SHORT).show();
				paging();
			}
		}
	})			;
	
}
private void prevPageMethod(Button btnprevpage) {
	btnprevpage.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On the first page the button only shows the page toast; otherwise it steps back one
			// page and rebuilds the slice.
			if (pagenumber == 0) {
				Toast.makeText(
						cont,
						"Page- " + (pagenumber + 1) + " / "
								+ pagelength, Toast.LENGTH_SHORT).show();
			} else {
				pagenumber -= 1;
				Toast.makeText(
						cont,
						"Page- " + (pagenumber + 1) + " / "
								+ pagelength, Toast.LENGTH_SHORT).show();
				paging();
			}
		}
	});
}

/**
 * Static so that it can be called from any listener. It recomputes the page size and page count
 * from products1 and the page-size spinner, rebuilds the jump spinner with one label per page, and
 * shows the slice for pagenumber. pagenumber must be below the new page count for the slice and
 * the selection to be valid.
 */
protected static void paging() {
	listOfProduct = new ArrayList<Product>();
	String rec = spinpageperrecord2.getSelectedItem().toString().trim();

	if (rec.equalsIgnoreCase("All")) {
		itemperlist = products1.size();
	} else {
		itemperlist = Integer.parseInt(rec);
	}

	rowlength = products1.size();
	if (itemperlist <= 0) {
		itemperlist = 5;
	}

	pagelength = rowlength / itemperlist;
	int rem = rowlength % itemperlist;
	if (rem > 0) {
		pagelength += 1;
	}
	if (pagelength == 0) {
		pagelength = 1;
	}
	// Labels are one-based: 3 pages give "1", "2", "3".
	String jump[] = new String[pagelength];
	for (int i = 0; i < pagelength; i++) {
		jump[i] = String.valueOf(i + 1);
	}

	ArrayAdapter<String> aa = new ArrayAdapter<String>(cont,
			R.layout.custom_spinner_list, jump);
	aa.setDropDownViewResource(R.layout.customer_spinner);
	spinjumptopage.setAdapter(aa);
	aa.notifyDataSetChanged();
	// Selects the current page in the freshly built jump spinner so that it matches the page text
	// and the list.
	spinjumptopage.setSelection(pagenumber);
	
	int offset = pagenumber * itemperlist;
	int len = offset + itemperlist;
	if (len > rowlength) {
		len = rowlength;
	}
	textviewpage.setText((pagenumber + 1) + "/" + pagelength);
	for (int i = offset; i < len; i++) {
		Product cl = products1.get(i);
		listOfProduct.add(cl);
	}
	adapterprdsell = new PrdDisplayListAdapter(cont, listOfProduct);
	lvprddisplist.setAdapter(adapterprdsell);
	adapterprdsell.notifyDataSetChanged();	
}
}
