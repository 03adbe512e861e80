/*
 * Lists purchase records from DaoService and exports them as CSV, plain text or Excel files in a
 * folder on external storage. onCreate inflates the layout into the inherited container, wires the
 * export button, counts Purchase records and then fetches that many into bydaylist55. That one
 * list backs the on-screen adapter and every export method, so exports write exactly what the list
 * shows. Each list row carries a button that turns the purchase's product collection into detail
 * rows and shows them in a full-screen dialog through a second adapter. Pressing back closes this
 * screen and starts PurchaseActivity.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.Purchase;
import com.mellatix.mobile.posbakery.model.PurchaseProduct;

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

/**
 * Screen content is added into the base activity's dataContainer, and layoutInflater comes from
 * that base class, since neither is declared here.
 */
public class PurchaseReport extends PocketClinicalBaseActivity{

	private LinearLayout salesByCat;
	private Context cont;
	private Button btnexportcustomer;
	private ListView lvsbccustomer;
	/**
	 * Starts empty so the export check and the adapter never see null; onCreate replaces it with
	 * the fetched list, which the list adapter then shares by reference.
	 */
	private List<Purchase> bydaylist55=new ArrayList<Purchase>();
	private PurchaseListAdapter adaptercategory;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByCat = (LinearLayout) layoutInflater.inflate(R.layout.purchasereport,null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		salesByCat.setLayoutParams(params);
		dataContainer.addView(salesByCat);
		
		cont=PurchaseReport.this;
		DaoService.getInstance(cont);
		
	    	btnexportcustomer=(Button)salesByCat.findViewById(R.id.btnexportvendor);
	    	// The listener is registered before the list is loaded, which works because it reads
	    	// bydaylist55 only when clicked, after onCreate has assigned the fetched list.
	    	exportSaleByCatCSV(btnexportcustomer);
	    	
	        lvsbccustomer=(ListView)salesByCat.findViewById(R.id.lvsbcvendor);	
			
	        // The count result is unboxed from Long, so executeService must return a Long here;
	        // that count becomes the max-record limit for the find call below.
	        long itemcount3=(Long) DaoService.getInstance(cont).executeService("Purchase", "count",new Purchase(), null);
			ExtraParams countitem1=new ExtraParams();
			countitem1.setMaxrecord(itemcount3);
			
			// The find call is limited by the count just taken, and the adapter below wraps this
			// same list object.
			bydaylist55=(List<Purchase>) DaoService.getInstance(cont).executeService("Purchase", "find",new Purchase(), countitem1);
			
			adaptercategory=new PurchaseListAdapter(cont, bydaylist55);
			lvsbccustomer.setAdapter(adaptercategory);
			adaptercategory.notifyDataSetChanged();
			
	}
	
		/**
		 * The click handler checks storage and record count at click time, creates the export
		 * folders, and asks which of three formats to write.
		 */
		private void exportSaleByCatCSV(Button btnexportsalesbycategory2) {
			btnexportsalesbycategory2.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Export goes ahead only when external storage reports MEDIA_MOUNTED; any
	            	// other state shows the "not available" dialog instead.
	            	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			    	// We can read and write the media
	            	
	            	int s=bydaylist55.size();
					// With zero purchases no folder is created and no format menu is shown; the
					// "no records" dialog appears instead.
					if(s>0)
					{
						
						final CharSequence[] type = {"CSV", "Excel", "Text"};
						
						String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
						File mellatixNewFolder = new File(extStorageDirectoryMain + "/"+"BakeryMobilePOS");
						// mkdir creates one level only, so the BakeryMobilePOS parent must be made
						// before ReportFolder; its result is ignored, and an existing folder is
						// left as is.
						mellatixNewFolder.mkdir();
						
						
						final String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/"+"BakeryMobilePOS";
						File myNewFolder = new File(extStorageDirectory + "/"+"ReportFolder");
						myNewFolder.mkdir();
						
						
						AlertDialog.Builder buil=new AlertDialog.Builder(cont);
						buil.setTitle("Select File Type");
						// The item index follows the order of the type array: 0 writes .csv, 1
						// writes .xls and 2 writes .txt, and the .txt file gets the same
						// comma-separated content as the CSV.
						buil.setItems(type, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int item) {
								   
								   switch (item) {
								case 0:
									   generateCsvFile20(extStorageDirectory+"/"+"ReportFolder"+"/purchasecsv.csv");
									break;

								case 1:
									
								 try {
									generateExcelFile20(extStorageDirectory+"/"+"ReportFolder"+"/purchaseexcel.xls");
								} catch (HPSFException e) {
									e.printStackTrace();
								}
								
									break;

								case 2:
									generateCsvFile20(extStorageDirectory+"/"+"ReportFolder"+"/purchasetxt.txt");
									break;
								}
								   
							   }
							});
						
						AlertDialog alrt=buil.create();
						alrt.show();
						
						
					}
					else
					{
						AlertDialog.Builder alert=new AlertDialog.Builder(cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any records to export!!!");
						
						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						});
						alert.show();
					}
					
	            }
	            	else
				    {
				    	// There is a problem with the media - it might be in a read-only state.
				    	
				    	AlertDialog.Builder alert1=new AlertDialog.Builder(cont);
						alert1.setTitle("Sorry!!!");
						alert1.setMessage("External Memory card is not available for usage.");
				         	// The OK listener does nothing itself; the dialog button dismisses the
				         	// dialog by default.
				         	alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int whichButton) {
				                        	
				                        }
				                 });
				                alert1.show();
				    }
	            }
	        });
			
			
		}
		
		/**
		 * Builds a four-column header and one string row per purchase in the same column order,
		 * then passes them to exportToExcel20 to write a sheet named "Test".
		 */
		protected void generateExcelFile20(String string) throws HPSFException {
			 ArrayList<ArrayList> exportData = new ArrayList<ArrayList>();
		     ArrayList<String> headerRow = new ArrayList<String>();
		     ArrayList<String> exportRow;
		     int s=bydaylist55.size();
		     File file = new File(string);
		     
					headerRow.add("Purchase Date");	
					headerRow.add("Purchase Bill-ID");	
					headerRow.add("Purchase Total");
					headerRow.add("Vendor Name");
					
					
					// The pattern gives day/month/year with a 24-hour time, such as "05/03/2020
					// 14:07" style text, and matches the list rows and the CSV output.
					SimpleDateFormat df = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
				        
					for (int i=0;i<s;i++)
					{
						Purchase sal=bydaylist55.get(i);
						exportRow = new ArrayList<String>();
						exportRow.add(""+df.format(sal.getPaymentDatep()));	
						exportRow.add(""+sal.getBillidp());	
						exportRow.add(""+sal.getGrandTotalp());
						// Every cell value is a String, which exportToExcel20 requires because it
						// casts each element to String.
						exportRow.add(""+sal.getVendorForeignp().getVendNamenew());
						exportData.add(exportRow);
					}
					
					 exportToExcel20("Test", headerRow, exportData, file);
		}
		
		
		/**
		 * cl holds the header strings and data holds one list of strings per row; the writer
		 * places the header in row 0 and the data rows after it.
		 */
		private void exportToExcel20(String sheetName, ArrayList cl,
				ArrayList data, File outputFile) throws HPSFException {
			// create a new workbook
			HSSFWorkbook wb = new HSSFWorkbook();

			// create a new sheet
			HSSFSheet sheet = wb.createSheet(sheetName);

			// declare a row object reference
			HSSFRow r = null;

			// declare a cell object reference
			HSSFCell c = null;

			// header cell style
			HSSFCellStyle cs = wb.createCellStyle();

			cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);

			// create a header row
			int rowIndex = 0;
			short cellIndex = (short) 0;
			r = sheet.createRow(rowIndex);

			// get an iterator for the visible columns
			Iterator vColIter = cl.iterator();
			while (vColIter.hasNext()) {

				// create a cell and set the style and value
				c = r.createCell(cellIndex++);
				// Only header cells get the centered style; data cells keep the workbook default.
				c.setCellStyle(cs);
				c.setCellValue((String) vColIter.next());
			}

			// move to next row and initialize the cell
			rowIndex++;
			cellIndex = 0;

			
			// get an iterator for the data list
			Iterator dataIter = data.iterator();
			while (dataIter.hasNext()) {

				// create a row
				r = sheet.createRow(rowIndex++);

				// reset the column index
				cellIndex = 0;

				ArrayList dataList = (ArrayList) dataIter.next();
				Iterator listIter = dataList.iterator();
				while (listIter.hasNext()) {

					// create a cell and assign the value
					c = r.createCell(cellIndex++);
					c.setCellValue((String) listIter.next());
				}
			}

			// set the name of this work sheet
			wb.setSheetName(0, sheetName);

			// write and close the stream
			try {

				// The success dialog is reached only after the workbook has been written and the
				// stream closed; an IOException skips it and is rethrown with its message only.
				FileOutputStream outs = new FileOutputStream(outputFile);

				wb.write(outs);
				outs.close();
				
				AlertDialog.Builder alert=new AlertDialog.Builder(cont);
				alert.setTitle("File Save...");
				// The message text is a fixed path string and is not built from outputFile.
				alert.setMessage("File is saved at:-\n/mnt/sdcard/BakeryMobilePOS/ReportFolder/purchaseexcel.xls");
				
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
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
		 * Writes a header line and then one comma-separated line per purchase to exportFile; the
		 * same writer serves both the .csv and .txt choices.
		 */
		protected void generateCsvFile20(String exportFile) {
			
			try {
				
				  int s=bydaylist55.size();
				  FileWriter writer;
				
					// FileWriter with only a path replaces any existing file of that name, so each
					// export overwrites the last one.
					writer = new FileWriter(exportFile);
		       
					writer.append("Purchase Date");	
					writer.append(',');
					
					writer.append("Purchase Bill-ID");		
					writer.append(',');
					
					writer.append("Purchase Total");
					writer.append(',');
					
					writer.append("Vendor Name");
					// The header ends with a newline instead of a comma, so each line has four
					// fields.
					writer.append('\n');
					
					
					SimpleDateFormat df = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
				        
					for (int i=0;i<s;i++)
					{
						Purchase sal=bydaylist55.get(i);
						writer.append(""+df.format(sal.getPaymentDatep()));		
						writer.append(',');
						
						writer.append(""+sal.getBillidp());	
						writer.append(',');
						
						writer.append(""+sal.getGrandTotalp());
						writer.append(',');
						
						// Only the vendor name goes through VendorReport.csvField; date, bill id
						// and total are appended as they are.
						writer.append(VendorReport.csvField(""+sal.getVendorForeignp().getVendNamenew()));
						
						
						writer.append('\n');
					}
					
					writer.flush();
		      writer.close();
		      
		      AlertDialog.Builder alert=new AlertDialog.Builder(cont);
				alert.setTitle("File Save...");
				alert.setMessage("File is saved at:-\n"+exportFile);
				
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				});
				alert.show();
		    
				
			} catch (IOException e1) {
				// On an IOException only the stack trace is printed, and the success dialog is not
				// shown.
				e1.printStackTrace();
			}
		
		}
		
		/**
		 * Supplies the rows of the purchase detail dialog from a list built when the row button is
		 * clicked; the item id is just the position.
		 */
		class PurchaseDetailAdapter extends BaseAdapter
		{
			Context context;
		    LayoutInflater inflater;
		    List<StockBeanPurchaseItemDetail> dashboardDetailItems;
		 
		    public PurchaseDetailAdapter(Context ctx, List<StockBeanPurchaseItemDetail> deviceList)
		    {
		        this.context = ctx;
		        dashboardDetailItems = deviceList;
		        inflater = (LayoutInflater) context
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
		        return position;
		    }
		    
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent)
		    {
		    		// A new row view is inflated on every call and convertView is not reused, so
		    		// rows never carry state over from earlier positions.
		    		View view = inflater.inflate(R.layout.purchasedetailshorizontallist, null);
		    		
		    		TextView textView111 = (TextView) view.findViewById(R.id.textView111);
					 TextView textView222 = (TextView) view.findViewById(R.id.textView222);
					 TextView textView333 = (TextView) view.findViewById(R.id.textView333);
					 TextView textView444 = (TextView) view.findViewById(R.id.textView444);
					 TextView textView555 = (TextView) view.findViewById(R.id.textView555);
					 TextView textView666 = (TextView) view.findViewById(R.id.textView666);
					 TextView textView777 = (TextView) view.findViewById(R.id.textView777);
		    		
		    		 
					 // The seven text views show item id, short name, category, quantity, base
					 // unit, price and total price, in that order.
					 StockBeanPurchaseItemDetail vmpMessage = dashboardDetailItems.get(position);
					 textView111.setText(""+vmpMessage.getSbItemId());
					 textView222.setText(""+vmpMessage.getSbItemshortName());
					 textView333.setText(""+vmpMessage.getCategoryName());
					 textView444.setText(""+vmpMessage.getSbItemQty());
					 textView555.setText(""+vmpMessage.getSbbaseunit());
					 textView666.setText(""+vmpMessage.getSbItemPrice());
					 textView777.setText(""+vmpMessage.getSbItemTotalPrice());
					  
		    		
		    	return view;
		    	}	}
		
		
		/**
		 * Backs the main purchase list; each row shows date, bill id, grand total and vendor name
		 * and has a button that opens that purchase's detail dialog.
		 */
		class PurchaseListAdapter extends BaseAdapter
		{
			Context context;
		    LayoutInflater inflater;
		    List<Purchase> dashboardDetailItems;
		 
		    public PurchaseListAdapter(Context ctx, List<Purchase> deviceList)
		    {
		        this.context = ctx;
		        dashboardDetailItems = deviceList;
		        inflater = (LayoutInflater) context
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
		        return position;
		    }
		    
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent)
		    {
		    		View view = inflater.inflate(R.layout.purchasehorizontallist, null);
		    		 
		    		 TextView textView111 = (TextView) view.findViewById(R.id.textView111);
					 TextView textView222 = (TextView) view.findViewById(R.id.textView222);
					 TextView textView333 = (TextView) view.findViewById(R.id.textView333);
					 TextView textView444 = (TextView) view.findViewById(R.id.textView444);
					 Button btnprevprd = (Button) view.findViewById(R.id.btnprevprd);
		    		
		    		 
					 // Declared final so the button listener below keeps the purchase of this
					 // exact position.
					 final Purchase vmpMessage = dashboardDetailItems.get(position);
					 SimpleDateFormat df = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
					 textView111.setText(""+df.format(vmpMessage.getPaymentDatep()));
					 textView222.setText(""+vmpMessage.getBillidp());
					 textView333.setText(""+vmpMessage.getGrandTotalp());
					 textView444.setText(""+vmpMessage.getVendorForeignp().getVendNamenew());
					 
					 
					 
					 btnprevprd.setOnClickListener(new View.OnClickListener() {
						 
							@Override
							public void onClick(View v) {
								
								final List<StockBeanPurchaseItemDetail> sbsidlistpp=new ArrayList<StockBeanPurchaseItemDetail>();
								// The detail list is rebuilt from the product collection on every
								// click, so it reflects the collection as it stands then; each
								// element is cast to PurchaseProduct.
								Iterator iteprod=vmpMessage.getPurchaseProductCollection().iterator();
								while(iteprod.hasNext())
								{
									PurchaseProduct saleProduct=(PurchaseProduct) iteprod.next();
									StockBeanPurchaseItemDetail billitem=new StockBeanPurchaseItemDetail();
									billitem.setSbItemId(saleProduct.getPpitmidd());
									billitem.setSbItemshortName(saleProduct.getPitemName());
									billitem.setCategoryName(saleProduct.getPcatForeign().getCategoryName());
									billitem.setSbItemQty(saleProduct.getPitemQty());
									billitem.setSbbaseunit(saleProduct.getPitmbaseunt());
									billitem.setSbItemPrice(saleProduct.getPitemPrice());
									billitem.setSbItemTotalPrice(saleProduct.getPitemTtlPrice());
									sbsidlistpp.add(billitem);
								}
								
								// A purchase with no products shows a short toast and opens no
								// dialog.
								if(sbsidlistpp.size()<=0)
								{
									Toast.makeText(PurchaseReport.this,"There is no any products in this Purchase.",Toast.LENGTH_SHORT).show();
								}
								else
								{
								    Dialog dialog2 = new Dialog (PurchaseReport.this);
								    dialog2.getWindow () ;
								    // requestWindowFeature must be called before setContentView,
								    // so this order is needed to remove the title bar.
								    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
								    dialog2.setContentView (R.layout.purchasedetailsreport);
								    // Setting the window layout after the content is set makes the
								    // dialog fill the screen in both directions.
								    dialog2.getWindow ().setLayout (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) ;
								    
								    TextView textpurchasetitle = (TextView) dialog2.findViewById(R.id.textpurchasetitle);
								    ListView lvsbcpurdetail = (ListView) dialog2.findViewById(R.id.lvsbcpurdetail);
								      
								       dialog2.setCancelable(true);
								       
								       SimpleDateFormat df = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
								       // The title reads "date - bill id - vendor" on its first
								       // line and "Grand Total = total" on the second.
								       textpurchasetitle.setText(""+df.format(vmpMessage.getPaymentDatep())+" - "+vmpMessage.getBillidp()+" - "+vmpMessage.getVendorForeignp().getVendNamenew()+"\nGrand Total = "+vmpMessage.getGrandTotalp());
									   PurchaseDetailAdapter adaptercategorypp=new PurchaseDetailAdapter(PurchaseReport.this, sbsidlistpp);
									   lvsbcpurdetail.setAdapter(adaptercategorypp);
									   // setCancelable(true) above lets back or an outside touch
									   // close the dialog, and each click creates a new dialog and
									   // adapter.
									   adaptercategorypp.notifyDataSetChanged();
								       dialog2.show();
								}
							}
						});
					 
		    		
		    	return view;
		    	}
		    
		    }
		
		
	/**
	 * super.onBackPressed already finishes the activity; PurchaseActivity is then started as a new
	 * screen, so back always leads there.
	 */
	@Override
	public void onBackPressed() {
		
		
		super.onBackPressed();
		finish();
		Intent inten0= new Intent(this, PurchaseActivity.class);
		startActivity(inten0);
		

	}
		
		
}
