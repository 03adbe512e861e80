/*
 * Shows each product's opening stock in a list and lets the user add one opening-stock row per
 * product. Each row can be adjusted up or down or reduced by wastage, and every change is recorded
 * as a ledger entry. onCreate loads all Product and OpenStock records through DaoService into
 * listOfProductstk and bydaylist55, and the add dialog, the row adapter and the export methods all
 * read these lists. After any insert or update, bydaylist55 is reloaded from storage and a fresh
 * adapter is set, so the list always shows stored values. Export writes the loaded rows to a CSV,
 * text or XLS file on external storage.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Ladger;
import com.mellatix.mobile.posbakery.model.OpenStock;
import com.mellatix.mobile.posbakery.model.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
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

public class OpeningStockActivity extends PocketClinicalBaseActivity{
	/**
	 * Static Context set to this activity in onCreate. Dialogs, alert builders and most DaoService
	 * calls below use it, so they depend on onCreate having run first.
	 */
	static Context cont;
	private LinearLayout salesByCat;
	private TextView txtaddstockopening,txtexportstockopening;
	private ListView lvstockopening;
	private ListAdapterstock adapterstockopen;
	/**
	 * Every OpenStock row as last loaded. Each reload assigns a brand-new list returned by find,
	 * which is why the adapter is rebuilt each time instead of only being notified.
	 */
	private List<OpenStock> bydaylist55 = new ArrayList<OpenStock>();
	/**
	 * Source list for the product spinner in the add dialog. Spinner positions index straight into
	 * this list, because the spinner's adapter is built over this same list.
	 */
	protected static List<Product> listOfProductstk = new ArrayList<Product>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The report layout is inflated without a parent, given match-parent size, and placed into
		// dataContainer, the content area this activity adds its screen to.
		salesByCat = (LinearLayout) layoutInflater.inflate(R.layout.stockreport, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		salesByCat.setLayoutParams(params);
		dataContainer.addView(salesByCat);
		cont=OpeningStockActivity.this;
		DaoService.getInstance(cont);
		txtaddstockopening=(TextView) salesByCat.findViewById(R.id.txtaddstockopening);
		txtexportstockopening=(TextView) salesByCat.findViewById(R.id.txtexportstockopening);
		// Only installs the export click handler. It reads bydaylist55 at click time, so
		// registering it before the list is loaded is harmless.
		exportSaleByCatCSV(txtexportstockopening);
		lvstockopening=(ListView) salesByCat.findViewById(R.id.lvstockopening);
		listOfProductstk.clear();
		// The product count is passed as the record limit so that the following find covers every
		// stored product at load time. The same count-then-find pattern is used for OpenStock
		// below and after every change.
		long itemcount34 = (Long) DaoService.getInstance(cont).executeService("Product","count",new Product(), null);
		ExtraParams countitem12 = new ExtraParams();
		countitem12.setMaxrecord(itemcount34);
		listOfProductstk = (List<Product>) DaoService.getInstance(cont).executeService("Product", "find", new Product(), countitem12);
		bydaylist55.clear();
		long itemcount3 = (Long) DaoService.getInstance(cont).executeService("OpenStock","count",new OpenStock(), null);
		ExtraParams countitem1 = new ExtraParams();
		countitem1.setMaxrecord(itemcount3);
		bydaylist55 = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", new OpenStock(), countitem1);
		// The adapter holds a reference to the list it is given, so later reloads must build a new
		// adapter for that new list.
		adapterstockopen=new ListAdapterstock(cont,bydaylist55);
		lvstockopening.setAdapter(adapterstockopen);
		adapterstockopen.notifyDataSetChanged();
		txtaddstockopening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog2 = new Dialog(OpeningStockActivity.this);
		    	dialog2.getWindow();
		    	// Android requires requestWindowFeature to be called before setContentView, so
		    	// these two calls must stay in this order.
		    	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	dialog2.setContentView(R.layout.addopeningstockdialog);
		    	dialog2.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		    	final Spinner spinstockproduct=(Spinner) dialog2.findViewById(R.id.spinstockproduct);
		    	final TextView txtstockproductunit=(TextView) dialog2.findViewById(R.id.txtstockproductunit);
		    	final EditText edtstockproductquantity=(EditText) dialog2.findViewById(R.id.edtstockproductquantity);
		    	// The dialog cannot be dismissed by back or an outside tap. Only the add button
		    	// (after validation passes) or the cancel button closes it.
		    	dialog2.setCancelable(false);
		    	Button btnstockprdadd=(Button) dialog2.findViewById(R.id.btnstockprdadd);
		    	Button btnstockprdcancel=(Button) dialog2.findViewById(R.id.btnstockprdcancel);
		    	 CustomAdapter adapter = new CustomAdapter(
		    			 OpeningStockActivity.this, R.layout.spinnertitle, listOfProductstk);
		    	 
		    	 spinstockproduct.setAdapter(adapter);
		    	 adapter.notifyDataSetChanged();
		    	 // Shows the selected product's base unit name next to the quantity field. The
		    	 // size check avoids indexing into an empty product list.
		    	 spinstockproduct.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							if (listOfProductstk.size() > 0) {
								String bsunit = listOfProductstk.get(position).getBaseUnitType().getBaseUnitName();
								txtstockproductunit.setText(bsunit);
							}
						}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		    	 btnstockprdadd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a selection this is -1, so get(-1) throws. The catch then
							// leaves prid at -1 and the user sees the select-product toast.
							int spinpos = spinstockproduct.getSelectedItemPosition();
							int prid=-1;
							String prnm = "";
							if (listOfProductstk.size() > 0) {
								try {
									prid =(int) listOfProductstk.get(spinpos).getId();
									prnm = listOfProductstk.get(spinpos).getPrdShortName();
								} catch (Exception e) {
									prid=-1;
								}
								if(prid==-1)
								{
									Toast.makeText(OpeningStockActivity.this,"Please Select Product!!!" ,Toast.LENGTH_LONG).show();
								}
								else
								{
									String qtystr=edtstockproductquantity.getText().toString().trim();
									if(qtystr.length()<=0)
									{
										Toast.makeText(OpeningStockActivity.this,"You Enter Invalid Quantity!!!" ,Toast.LENGTH_LONG).show();
									}
									else
									{
										// Starts at -1 so unparsable text such as "abc" stays
										// negative and is rejected. Zero passes this check, unlike
										// the adjust and wastage dialogs, which require a value
										// above zero.
										double qtydbl=-1;
										try {
											qtydbl = Double.parseDouble(qtystr);
										} catch (Exception e) {
										}
										if(qtydbl<0)
										{
											Toast.makeText(OpeningStockActivity.this,"You Enter Invalid Quantity!!!" ,Toast.LENGTH_LONG).show();
										}
										else
										{
											// Enforces one opening-stock row per product id by
											// scanning the loaded rows. For example, if product 5
											// already has a row, a second add for product 5 only
											// shows the "already entered" toast.
											int alreadyget = 0;
											if (bydaylist55.size() > 0) {
												for (int i = 0; i < bydaylist55.size(); i++) {
													OpenStock os = bydaylist55.get(i);
													int osidpr=os.getOsprid();
													if(osidpr==prid)
													{
														alreadyget = 1;
													}
												}
											}
											if(alreadyget==1)
											{
												Toast.makeText(OpeningStockActivity.this,"You already entered "+prnm+" in Opening Stock." ,Toast.LENGTH_LONG).show();
											}
											else
											{
												try {
													// The new row stores the product id, short name,
													// entered quantity as its closing balance, and the
													// Product object itself. The adjust and wastage
													// dialogs later read that Product's base unit.
													Product prddd =listOfProductstk.get(spinpos);
					            					OpenStock oddd=new OpenStock();
					            					oddd.setOsprid(prid);
					            					oddd.setOsprname(prnm);
					            					oddd.setOsclosebal(qtydbl);
					            					oddd.setOsproductForeign(prddd);
					            					DaoService.getInstance(cont).executeService("OpenStock", "insert", oddd, null);
					            					Toast.makeText(OpeningStockActivity.this,"Opening Stock added successfully!!!" ,Toast.LENGTH_LONG).show();
					            					// Reloads from storage so the list and the balance
					            					// lookup below reflect the inserted row.
					            					bydaylist55.clear();
					            					long itemcount3 = (Long) DaoService.getInstance(cont).executeService("OpenStock","count",new OpenStock(), null);
					        						ExtraParams countitem1 = new ExtraParams();
					        						countitem1.setMaxrecord(itemcount3);
					        						bydaylist55 = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", new OpenStock(), countitem1);
					        						adapterstockopen=new ListAdapterstock(cont,bydaylist55);
					        						lvstockopening.setAdapter(adapterstockopen);
					        						adapterstockopen.notifyDataSetChanged();
					        						// Format and re-parse the current time to drop seconds
					        						Calendar c = Calendar.getInstance();
					        						SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					        						String formattedDate = df.format(c.getTime());
					        						Date billdate = null;
					        						try {
					        							billdate = df.parse(formattedDate);
					        						} catch (ParseException e) {
					        							e.printStackTrace();
					        						}
					        						// Reads the closing balance back from the reloaded
					        						// rows for this product id, and stays 0 if none is
					        						// found. For example, entering 12 for product 5
					        						// normally gives a ledger entry with open 0, plus 12
					        						// and close 12.
					        						double finlstck=0;
					        						for (int j = 0; j < bydaylist55.size(); j++) {
			        									OpenStock osss = bydaylist55.get(j);
			        									int prii = osss.getOsprid();
			        									if (prii == prid) {
			        										finlstck = osss.getOsclosebal();
			        									}
					        						}
					        						BaseUnit bsunit66 = listOfProductstk.get(spinpos).getBaseUnitType();
					        						// An "Opening" ledger entry with empty document
					        						// numbers. Its date is the current time truncated to
					        						// whole minutes.
					        						final Ladger ldgr = new Ladger();
			    									ldgr.setLadgerDate(billdate);
			    									ldgr.setLadgertype("Opening");
			    									ldgr.setLadgerprid(prid);
			    									ldgr.setLadgerprname(prnm);
			    									ldgr.setDocautono("");
			    									ldgr.setDocno("");
			    									ldgr.setQtyplus(qtydbl);
			    									ldgr.setQtyminus(0);
			    									ldgr.setLdopenbal(0);
			    									ldgr.setLdclosebal(finlstck);
			    									ldgr.setLbaseunitForeign(bsunit66);
			    									DaoService.getInstance(cont).executeService("Ladger", "insert", ldgr, null);
												} catch (Exception e) {
													Toast.makeText(OpeningStockActivity.this,"Error to Add Opening Stock!!!" ,Toast.LENGTH_LONG).show();
												}
					            					// Reached whether the insert succeeded or failed.
					            					// Validation failures above return earlier and keep
					            					// the dialog open for correction.
					            					dialog2.dismiss();
											}
										}
									}
								}
							} else {
								Toast.makeText(OpeningStockActivity.this,
										"Please Select Product!!!",
										Toast.LENGTH_LONG).show();
							}
						}
					});
		    	 btnstockprdcancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
		    	 dialog2.show();
			}
		});
	}
	/**
	 * Attaches the export flow to the given view. It needs mounted external storage and at least
	 * one loaded row, otherwise it shows an explanatory alert. It then creates the report folders
	 * and asks for a file type.
	 */
	private void exportSaleByCatCSV(TextView exportButton) {

		exportButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								int z = bydaylist55.size();
								if (z > 0) {
									final CharSequence[] type = { "CSV", "Excel", "Text" };
									final String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
									File mellatixNewFolder = new File(extStorageDirectoryMain + "/BakeryMobilePOS");
									// mkdir creates one level only, so the parent folder must be
									// made before ReportFolder. A false result when a folder
									// already exists is ignored.
									mellatixNewFolder.mkdir();
									final String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/BakeryMobilePOS";
									File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
									myNewFolder.mkdir();
									AlertDialog.Builder buil = new AlertDialog.Builder(cont);
									buil.setTitle("Select File Type");
									buil.setItems(type,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int item) {
													// The item index follows the order of the type
													// array: 0 is CSV, 1 is Excel, 2 is Text. The text
													// option uses the same comma-separated writer and
													// differs only in the file extension.
													switch(item)
										        	 {
										        	 case 0:
										        		 generateCsvFile20(extStorageDirectory + "/ReportFolder" + "/openingstockcsv.csv");
										        		 break;
										        	 case 1:
										        		 try {
															// An HPSFException here wraps a failed file write.
															// It is only printed, so the user sees no save alert
															// in that case.
															generateExcelFile20(extStorageDirectory + "/ReportFolder" + "/openingstockexcel.xls");
														} catch (HPSFException e) {
															e.printStackTrace();
														}
										        		 break;
										        	case 2:
										        		generateCsvFile20(extStorageDirectory + "/ReportFolder" + "/openingstocktxt.txt");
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
														DialogInterface dialog,
														int whichButton) {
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
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										});
								alert.show();
							}
						}
					});
	}
	
	/**
	 * Builds a header list and one three-string row per OpenStock, then passes them to
	 * exportToExcel20 with the sheet name "Test". Because every value is turned into a String with
	 * ""+, the quantities land as text cells.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void generateExcelFile20(String exportFile) throws HPSFException {
		ArrayList data = new ArrayList();
	    ArrayList headers = new ArrayList();
	    ArrayList cells = null;
	    OpenStock sal = null;
	    int s = bydaylist55.size();
	    File file = new File(exportFile);
	    headers.add("Product ID");
	    headers.add("Product Name");
	    headers.add("Product Current Stock");
	    for (int i = 0; i < s; i++) {
	    	sal = bydaylist55.get(i);
	    	cells = new ArrayList();
	    	cells.add(""+sal.getOsprid());
	    	cells.add(""+sal.getOsprname());
	    	cells.add(""+sal.getOsclosebal());
	    	data.add(cells);
	    }
	    exportToExcel20("Test", headers, data, file);
	}
	
	/**
	 * Writes headers into row 0 with a centered style, and each data list into rows 1 onward with
	 * cells in list order. It then saves the workbook to outputFile and reports the saved path in
	 * an alert.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void exportToExcel20(String sheetName, ArrayList headers,
			ArrayList data, File outputFile) throws HPSFException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		int rowIdx = 0;
		short cellIdx = 0;
		Iterator rows = null;
		Iterator cells = null;
		HSSFRow hssfHeader = sheet.createRow(rowIdx);

		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		for (cells = headers.iterator(); cells.hasNext();) {
			// POI's createCell here takes a short column index, so the counter is kept as a short
			// and advanced after each cell.
			short nextCellIdx = (short) (cellIdx + 1);
			HSSFCell hssfCell = hssfHeader.createCell(cellIdx);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue((String) cells.next());
			cellIdx = nextCellIdx;
		}
		// Data rows start at index 1 so they sit directly under the header row.
		for (rows = data.iterator(), rowIdx = 1; rows.hasNext(); rowIdx++) {
			ArrayList row = (ArrayList) rows.next();
			HSSFRow hssfRow = sheet.createRow(rowIdx);
			for (cells = row.iterator(), cellIdx = 0; cells.hasNext();) {
				short nextCellIdx = (short) (cellIdx + 1);
				HSSFCell hssfCell = hssfRow.createCell(cellIdx);
				hssfCell.setCellValue((String) cells.next());
				cellIdx = nextCellIdx;
			}
		}
		wb.setSheetName(0, sheetName);
		FileOutputStream outs = null;
		try {
			// The success alert appears only after both write and close return. Any IOException is
			// rethrown as HPSFException carrying the same message.
			outs = new FileOutputStream(outputFile);
			wb.write(outs);
			outs.close();
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n" + outputFile.getPath());
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					dialog.dismiss();
				}
			});
			alert.show();
		} catch (IOException e) {
			throw new HPSFException(e.getMessage());
		}
	}
	
	/**
	 * Writes a header line and one comma-separated line per loaded OpenStock row (id, name,
	 * closing balance), then shows the saved path. FileWriter replaces any existing file at
	 * exportFile on each export.
	 */
	protected void generateCsvFile20(String exportFile) {
		try {
			OpenStock sal = null;
			int s = bydaylist55.size();
			FileWriter writer = new FileWriter(exportFile);
			writer.append("Product ID");
			writer.append(',');
			writer.append("Product Name");
			writer.append(',');
			writer.append("Product Current Stock");
			writer.append('\n');
			for(int i = 0; i < s; i++) {
				sal = bydaylist55.get(i);
				writer.append(""+sal.getOsprid());
				writer.append(',');
               	writer.append(""+sal.getOsprname());
               	writer.append(',');
               	writer.append(""+sal.getOsclosebal());
               	writer.append('\n');
			}
			writer.flush();
			writer.close();
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n"+exportFile);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog,int whichButton) {
				  dialog.dismiss();
			  }
			});
			alert.show();
		} catch (IOException e){
			// A write failure is only printed, so no alert is shown and the user gets no feedback.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent inten0 = new Intent(OpeningStockActivity.this, SellActivity.class);
		startActivity(inten0);
	}
	/**
	 * List adapter with one row per OpenStock. Each row shows id, name and closing balance and
	 * carries adjust, wastage and ledger buttons bound to that row's record.
	 */
	class ListAdapterstock extends BaseAdapter {

		Context context;
		List<OpenStock> dashboardDetailItems;
		LayoutInflater inflater;

		public ListAdapterstock(Context ctx,
				List<OpenStock> deviceList) {
			this.context = ctx;
			this.dashboardDetailItems = deviceList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.dashboardDetailItems.size();
		}

		@Override
		public Object getItem(int position) {
			return dashboardDetailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, because rows are addressed only by their place
			// in the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, ignoring convertView. This way each row's
			// button listeners are always bound to the current position's record.
			View view = inflater.inflate(R.layout.openstockhorizontallist, null);
			TextView textView111 = (TextView) view.findViewById(R.id.textView111);
			TextView textView222 = (TextView) view.findViewById(R.id.textView222);
			TextView textView333 = (TextView) view.findViewById(R.id.textView333);
			Button btnadjust = (Button)view.findViewById(R.id.btnadjust);
			Button btnwastage = (Button)view.findViewById(R.id.btnwastage);
			Button btnladger = (Button)view.findViewById(R.id.btnladger);
			// Final so the button handlers below capture this row's record. They read its values
			// when their dialog opens, not when it saves.
			final OpenStock vmpMessage=dashboardDetailItems.get(position);
			textView111.setText(""+vmpMessage.getOsprid());
			textView222.setText(""+vmpMessage.getOsprname());
			textView333.setText(""+vmpMessage.getOsclosebal());
			btnadjust.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Dialog dialog2 = new Dialog(OpeningStockActivity.cont);
				    	dialog2.getWindow();
				    	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    	dialog2.setContentView(R.layout.addadjustdialog);
				    	dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				    	TextView txtproductnameadj=(TextView)dialog2.findViewById(R.id.txtproductnameadj);
				    	TextView txtstockproductunitadj=(TextView)dialog2.findViewById(R.id.txtstockproductunitadj);
				    	final EditText textquantityadj=(EditText)dialog2.findViewById(R.id.textquantityadj);
				    	final RadioButton radioButtoncredit=(RadioButton)dialog2.findViewById(R.id.radioButtoncredit);
				    	final RadioButton radioButtondebit=(RadioButton)dialog2.findViewById(R.id.radioButtondebit);
				    	dialog2.setCancelable(false);
				    	Button btnadjustsave=(Button)dialog2.findViewById(R.id.btnadjustsave);
				    	Button btnadjustcancel=(Button)dialog2.findViewById(R.id.btnadjustcancel);
				    	final String prnmmm=vmpMessage.getOsprname();
						final int priddd=vmpMessage.getOsprid();
						txtproductnameadj.setText("Adjust - "+prnmmm);
						
						// The unit is taken from the Product stored on the OpenStock row. The same
						// BaseUnit is attached to the ledger entry on save.
						final BaseUnit bsunt=vmpMessage.getOsproductForeign().getBaseUnitType();
						String bsunit = bsunt.getBaseUnitName();
						txtstockproductunitadj.setText(bsunit);
						// The balance captured when the dialog opens. It becomes the ledger
						// entry's opening balance and the base for the new closing balance.
						final double clsbal=vmpMessage.getOsclosebal();
						System.out.println("clsbal=="+clsbal);
						// Credit is preselected, so an adjustment adds stock unless the user
						// chooses debit.
						radioButtoncredit.setChecked(true);
						btnadjustsave.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String qtystr=textquantityadj.getText().toString().trim();
									if(qtystr.length()<=0)
									{
										Toast.makeText(OpeningStockActivity.this,"You Enter Invalid Quantity!!!" ,Toast.LENGTH_LONG).show();
									}
									else
									{
										// Starts at 0 so empty-after-parse, unparsable, zero and
										// negative input are all rejected by the check below.
										double qtydbl=0;
            							try {
            								qtydbl = Double.parseDouble(qtystr);
            							} catch (Exception e) {
            							}
            							if(qtydbl<=0)
            							{
            								Toast.makeText(OpeningStockActivity.this,"You Enter Invalid Quantity!!!" ,Toast.LENGTH_LONG).show();
            							}
            							else
            							{
            								double plsqty=0;
            								double mnsqty=0;
            								double fnlclsbal = 0;
            								// Credit adds to the balance and debit subtracts. For
            								// example, clsbal 10 with a debit of 3 gives fnlclsbal
            								// 7 and qtyminus 3. If neither button is checked, the
            								// change is treated as a credit.
            								if(radioButtoncredit.isChecked())
            								{
            									fnlclsbal=clsbal+qtydbl;
            									plsqty=qtydbl;
            								}
            								else if(radioButtondebit.isChecked())
            								{
            									fnlclsbal=clsbal-qtydbl;
            									mnsqty=qtydbl;
            								}
            								else
            								{
            									fnlclsbal=clsbal+qtydbl;
            									plsqty=qtydbl;
            								}
            								Calendar c = Calendar.getInstance();
	            							SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	            							String formattedDate = df.format(c.getTime());
	            							Date billdate = null;
	            							try {
	            								billdate = df.parse(formattedDate);
	            							} catch (ParseException e) {
	            								e.printStackTrace();
	            							}
	            						// The "Adjust" ledger entry is inserted first. Then every
	            						// loaded row with this product id gets the new closing
	            						// balance, both in memory and in storage.
	            						try {
	            							final Ladger ldgr = new Ladger();
	            							ldgr.setLadgerDate(billdate);
	            							ldgr.setLadgertype("Adjust");
	            							ldgr.setLadgerprid(priddd);
	            							ldgr.setLadgerprname(prnmmm);
	            							ldgr.setDocautono("");
	            							ldgr.setDocno("");
	            							ldgr.setQtyplus(plsqty);
	            							ldgr.setQtyminus(mnsqty);
	            							ldgr.setLdopenbal(clsbal);
	            							ldgr.setLdclosebal(fnlclsbal);
	            							ldgr.setLbaseunitForeign(bsunt);
	            							DaoService.getInstance(cont).executeService("Ladger", "insert", ldgr, null);
	            							
	            							// The add flow's duplicate check keeps product ids
	            							// unique, so normally just one row matches here.
	            							for (int i = 0; i < bydaylist55.size(); i++) {
			        							OpenStock os = bydaylist55.get(i);
			        							int osidpr = os.getOsprid();
			        							if (osidpr == priddd) {
			        								os.setOsclosebal(fnlclsbal);
			        								DaoService.getInstance(ProductMain.cont).executeService("OpenStock", "update", os, null);
			        							}
			        						}
	            							Toast.makeText(OpeningStockActivity.this,"Success Adjust Opening Stock!!!" ,Toast.LENGTH_LONG).show();
	            						} catch (Exception e) {
	            							Toast.makeText(OpeningStockActivity.this,"Error to Adjust Opening Stock!!!" ,Toast.LENGTH_LONG).show();
	            						}
            								// The dialog closes and the list reloads whether the
            								// save succeeded or not, so the screen reflects what
            								// was actually stored.
            								dialog2.dismiss();
            								 bydaylist55.clear();
            	        						long itemcount3 = (Long) DaoService.getInstance(cont).executeService("OpenStock","count",new OpenStock(), null);
            	        						ExtraParams countitem1 = new ExtraParams();
            	        						countitem1.setMaxrecord(itemcount3);
            	        						bydaylist55 = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", new OpenStock(), countitem1);
            	        						adapterstockopen=new ListAdapterstock(cont,bydaylist55);
            	        						lvstockopening.setAdapter(adapterstockopen);
            	        						adapterstockopen.notifyDataSetChanged();
            							}
									 }
								}
							});
						btnadjustcancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog2.dismiss();
								}
							});
						dialog2.show();
					}
			});
			// Wastage always subtracts the entered quantity from the row's closing balance. The
			// result is not bounded below, so a balance of 2 with 5 wasted gives -3.
			btnwastage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Dialog dialog2 = new Dialog(OpeningStockActivity.cont);
				    	dialog2.getWindow();
				    	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    	dialog2.setContentView(R.layout.addwastagedialog);
				    	dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				    	TextView txtproductnamewstg=(TextView)dialog2.findViewById(R.id.txtproductnamewstg);
				    	TextView txtstockproductunitwstg=(TextView)dialog2.findViewById(R.id.txtstockproductunitwstg);
				    	final EditText txtquantitywstg=(EditText)dialog2.findViewById(R.id.txtquantitywstg);
				    	dialog2.setCancelable(false);
				    	Button btnwastagesave=(Button)dialog2.findViewById(R.id.btnwastagesave);
				    	Button btnwastagecancel=(Button)dialog2.findViewById(R.id.btnwastagecancel);
				    	final String prnmmm=vmpMessage.getOsprname();
						final int priddd=vmpMessage.getOsprid();
						final double clsbal=vmpMessage.getOsclosebal();
						System.out.println("clsbal=="+clsbal);
						txtproductnamewstg.setText("Wasteage - "+prnmmm);
						final BaseUnit bsunt=vmpMessage.getOsproductForeign().getBaseUnitType();
						String bsunit = bsunt.getBaseUnitName();
						txtstockproductunitwstg.setText(bsunit);
						btnwastagesave.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String qtystr=txtquantitywstg.getText().toString().trim();
									if(qtystr.length()<=0)
									{
										Toast.makeText(OpeningStockActivity.this,"You Enter Invalid Quantity!!!" ,Toast.LENGTH_LONG).show();
									}
									else
									{
										double qtydbl=0;
            							try {
            								qtydbl = Double.parseDouble(qtystr);
            							} catch (Exception e) {
            							}
            							if(qtydbl<=0)
            							{
            								Toast.makeText(OpeningStockActivity.this,"You Enter Invalid Quantity!!!" ,Toast.LENGTH_LONG).show();
            							}
            							else
            							{
												// Despite its name, this is the new closing balance.
												// For example, clsbal 10 with wastage 4 gives 6,
												// which is stored as the ledger close and on the
												// OpenStock row, while 4 is recorded as qtyminus.
												double mnsqty=clsbal-qtydbl;
            								Calendar c = Calendar.getInstance();
	            							SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	            							String formattedDate = df.format(c.getTime());
	            							Date billdate = null;
	            							try {
	            								billdate = df.parse(formattedDate);
	            							} catch (ParseException e) {
	            								e.printStackTrace();
	            							}
	            						try {
	            							final Ladger ldgr = new Ladger();
	            							ldgr.setLadgerDate(billdate);
	            							ldgr.setLadgertype("Wastage");
	            							ldgr.setLadgerprid(priddd);
	            							ldgr.setLadgerprname(prnmmm);
	            							ldgr.setDocautono("");
	            							ldgr.setDocno("");
	            							ldgr.setQtyplus(0);
	            							ldgr.setQtyminus(qtydbl);
	            							ldgr.setLdopenbal(clsbal);
	            							ldgr.setLdclosebal(mnsqty);
	            							ldgr.setLbaseunitForeign(bsunt);
	            							DaoService.getInstance(cont).executeService("Ladger", "insert", ldgr, null);
	            							
	            							for (int i = 0; i < bydaylist55.size(); i++) {
		        									OpenStock os = bydaylist55.get(i);
		        									int osidpr = os.getOsprid();
		        									if (osidpr == priddd) {
		        										os.setOsclosebal(mnsqty);
		        										DaoService.getInstance(ProductMain.cont).executeService("OpenStock", "update", os, null);
		        									}
	        								}
	            							Toast.makeText(OpeningStockActivity.this,"Success Wastage Opening Stock!!!" ,Toast.LENGTH_LONG).show();
	            						} catch (Exception e) {
	            							Toast.makeText(OpeningStockActivity.this,"Error to Wastage Opening Stock!!!" ,Toast.LENGTH_LONG).show();
	            						}
            								// As in the adjust dialog, the dialog closes and the
            								// list reloads after every save attempt that passed
            								// validation.
            								dialog2.dismiss();
            								bydaylist55.clear();
	        								long itemcount3 = (Long) DaoService.getInstance(cont).executeService("OpenStock","count",new OpenStock(), null);
	        								ExtraParams countitem1 = new ExtraParams();
	        								countitem1.setMaxrecord(itemcount3);
	        								bydaylist55 = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", new OpenStock(), countitem1);
	        								adapterstockopen=new ListAdapterstock(cont,bydaylist55);
	        								lvstockopening.setAdapter(adapterstockopen);
	        								adapterstockopen.notifyDataSetChanged();
            							}
									 }
								}
							});
						btnwastagecancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog2.dismiss();
								}
							});
						dialog2.show();
					}
			});
			// Saves the row's product id and name in the default shared preferences under the
			// Apputil ledger keys, then replaces this screen with LadgerReportActivity.
			btnladger.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String prnmmm=vmpMessage.getOsprname();
						final int priddd=vmpMessage.getOsprid();
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(OpeningStockActivity.cont);
						SharedPreferences.Editor editor1 = sharedPrefs.edit();
						editor1.putInt(Apputil.PREF_PRDID_LADGER, priddd);
						editor1.putString(Apputil.PREF_PRDNM_LADGER, prnmmm);
						// commit writes the preferences synchronously, so the values are stored
						// before the next activity is started.
						editor1.commit();
						OpeningStockActivity.this.finish();
						Intent inten0 = new Intent(OpeningStockActivity.this, LadgerReportActivity.class);
						OpeningStockActivity.this.startActivity(inten0);
					}
			});
			return view;
		}
	}
}
