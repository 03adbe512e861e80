/*
 * Edits store settings held in two places. Name, contact and address fields live in the AppSetting
 * record with id 1, read and updated through DaoService. The invoice and order numbers, terms
 * text, logo path and show-image flag live in the default SharedPreferences. onCreate binds the
 * views, attaches the button listeners and fills both spinners from Constants arrays before
 * loading current values, because loading looks up spinner positions in those adapters. Browse
 * opens a dialog grid of device images that reads the shared cursor and columnIndex fields. Save
 * checks both numbers, writes both stores and returns to SellActivity, as cancel and back also do.
 */
package com.mellatix.mobile.posbakery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.db.Constants;
import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;

public class ApplicationSetting extends PocketClinicalBaseActivity{
	private LinearLayout appSetting;
	private Context cont;
	
	private Spinner spinascurrency,spinascountry;
	private EditText edtasstorename,edtascontactname,edtasphone,edtasstreet1,edtasstreet2,edtassuburb,edtascity,edtaspostcode,edtasstate;
	private Button btnassave,btnbrowseimagelogo,btnascancel;
	private CheckBox checkBoxshowimage;
	/**
	 * The browse dialog and ImageAdapter share this cursor and columnIndex. Each browse click and
	 * each grid pick replaces them with a new query.
	 */
	private Cursor cursor;
	 private int columnIndex;
	private EditText edtuploadimagelogo;
	private ArrayAdapter<String> adaptercurrency;
	private ArrayAdapter<String> adaptercountry;
	private EditText edtinvoiceno,edtorderno,edtordertermcondition;
	private AppSetting appSett;
	
	    @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appSetting = (LinearLayout) layoutInflater.inflate(R.layout.applicationsetting_layout, null);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			appSetting.setLayoutParams(params);
			dataContainer.addView(appSetting);
			
			cont = this;
			DaoService.getInstance(cont);
			
			spinascurrency = (Spinner)appSetting.findViewById(R.id.spinascurrency);
			spinascountry = (Spinner)appSetting.findViewById(R.id.spinascountry);
			
			edtasstorename= (EditText)appSetting.findViewById(R.id.edtasstorename);
			edtascontactname= (EditText)appSetting.findViewById(R.id.edtascontactname);
			
			edtinvoiceno= (EditText)appSetting.findViewById(R.id.edtinvoiceno);
			edtorderno= (EditText)appSetting.findViewById(R.id.edtorderno);
			edtordertermcondition= (EditText)appSetting.findViewById(R.id.edtordertermcondition);
			
			edtasphone= (EditText)appSetting.findViewById(R.id.edtasphone);
			edtasstreet1= (EditText)appSetting.findViewById(R.id.edtasstreet1);
			edtasstreet2= (EditText)appSetting.findViewById(R.id.edtasstreet2);
			
			edtassuburb= (EditText)appSetting.findViewById(R.id.edtassuburb);
			edtaspostcode= (EditText)appSetting.findViewById(R.id.edtaspostcode);
			edtascity= (EditText)appSetting.findViewById(R.id.edtascity);
			edtasstate= (EditText)appSetting.findViewById(R.id.edtasstate);
			
			btnassave= (Button)appSetting.findViewById(R.id.btnassave);
			edtuploadimagelogo= (EditText)appSetting.findViewById(R.id.edtuploadimagelogo);
			btnbrowseimagelogo= (Button)appSetting.findViewById(R.id.btnbrowseimagelogo);
			// chooseImageFileButton and btnSettingSave only attach click listeners; their work
			// runs when the buttons are pressed.
			chooseImageFileButton(btnbrowseimagelogo);
			checkBoxshowimage= (CheckBox)appSetting.findViewById(R.id.checkBoxshowimage);
			
			btnSettingSave(btnassave);
			btnascancel= (Button)appSetting.findViewById(R.id.btnascancel);
			
			adaptercurrency = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, Constants.currency);  
			adaptercurrency.setDropDownViewResource(R.layout.customer_spinner);  
			spinascurrency.setAdapter(adaptercurrency);
			
			adaptercountry = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, Constants.COUNTRIES);
	        adaptercountry.setDropDownViewResource(R.layout.customer_spinner);  
	        spinascountry.setAdapter(adaptercountry);
	        
	        // Must run after both spinner adapters are set, because it calls getPosition on them.
	        loadApplicationDataFromDB();
	        
	        btnascancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					Intent i=new Intent(cont, SellActivity.class);            
					startActivity(i);
				}
			});
		}
		
		/**
		 * Each click builds a new dialog. It queries all external images into cursor, with DATA as
		 * columnIndex, and ImageAdapter sizes the grid from that cursor's row count.
		 */
		private void chooseImageFileButton(Button btnbrowseimagelogo2) 
		{
			btnbrowseimagelogo2.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) 
				{
					final Dialog viewDialog = new Dialog(cont);
					viewDialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
					final View dialogView=inflater.inflate(R.layout.selectproductimage, null);
					viewDialog.setContentView(dialogView);
					viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					viewDialog.show();
					
					Button btncancelimage=(Button)dialogView.findViewById(R.id.btncancelimage);
					btncancelimage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewDialog.cancel();
						}
					});
					
					// BUCKET_DISPLAY_NAME and _ID are fetched here, but only the DATA column index
					// is read from this query.
					final String[] columns = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID };
					
					cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,null,null );
					columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					
					GridView sdcardImages = (GridView)dialogView.findViewById(R.id.sdcardgrid);
					sdcardImages.setAdapter(new ImageAdapter(cont));
					
					sdcardImages.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
							
							final String[] columns = { MediaStore.Images.Media.DATA };
							// A second query, with only the DATA column and no selection or sort
							// order, replaces cursor. The tapped grid position is used as the row
							// index into it.
							cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
							columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							cursor.moveToPosition(position);
							String imgPath = cursor.getString(columnIndex);
							
							// The picked file path only fills the text field. It reaches
							// COMPANYLOGO_PREF when Save succeeds.
							edtuploadimagelogo.setText(""+imgPath);
							viewDialog.dismiss();
						}
					});
				}
			});		
		}

		/**
		 * Loads AppSetting id 1 into appSett, which Save later edits and writes back, and fills
		 * the form from it and from the preferences.
		 */
		private void loadApplicationDataFromDB() {
			
	 		appSett = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get", new BaseEntity(1L), null);
			edtasstorename.setText(""+appSett.getStoreName());
			
			// ArrayAdapter.getPosition gives -1 when the stored currency is not one of the
			// Constants.currency entries. The country lookup below works the same way.
			spinascurrency.setSelection(adaptercurrency.getPosition(appSett.getCurrency()));
		    edtascontactname.setText(""+appSett.getContactName());
		    edtasphone.setText(""+appSett.getPhone());
		    edtasstreet1.setText(""+appSett.getStreet1());
		    edtasstreet2.setText(""+appSett.getStreet2());
		    edtassuburb.setText(""+appSett.getSuburb());
		    edtascity.setText(""+appSett.getCity());
		    edtaspostcode.setText(""+appSett.getPostcode());
		    edtasstate.setText(""+appSett.getState());
		    spinascountry.setSelection(adaptercountry.getPosition(appSett.getCountry()));
		    
	        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
			// Defaults when a key has never been saved: 0 for both numbers, true for show image,
			// and an empty string for terms and logo path.
			int recno = sharedPrefs.getInt(Apputil.PREF_INVOICE_NO, 0);
			int odrno = sharedPrefs.getInt(Apputil.PREF_ORDER_NO, 0);
			boolean showimg = sharedPrefs.getBoolean(Apputil.SHOWIMAGE_PREF, true);
			String termcond = sharedPrefs.getString(Apputil.PREF_TERM_CONDITION, "");
			String comlogo = sharedPrefs.getString(Apputil.COMPANYLOGO_PREF, "");
			
			edtinvoiceno.setText(""+recno);
			edtorderno.setText(""+odrno);
			edtordertermcondition.setText(""+termcond);
			checkBoxshowimage.setChecked(showimg);
			edtuploadimagelogo.setText(""+comlogo);
		}

		/**
		 * Checks run in order: empty invoice, then negative invoice, then empty order number, then
		 * negative order number. The first failure shows a toast and stops, and nothing is saved.
		 * Example: invoice "12" and order "-3" parse to 12 and -3, the order check fails, and
		 * "Invalid Order No." is shown.
		 */
		private void btnSettingSave(Button btnassave) 
		{
			btnassave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					String strnm = edtasstorename.getText().toString().trim();
		        	String curr = spinascurrency.getSelectedItem().toString().trim();
		        	String contnm = edtascontactname.getText().toString().trim();
		        	String ph = edtasphone.getText().toString().trim();
		        	String st1 = edtasstreet1.getText().toString().trim();
		        	String st2 = edtasstreet2.getText().toString().trim();
		        	
		        	String sub = edtassuburb.getText().toString().trim();
		        	String cty = edtascity.getText().toString().trim();
		        	String pstcd = edtaspostcode.getText().toString().trim();
		        	String stat = edtasstate.getText().toString().trim();
		        	String cntry = spinascountry.getSelectedItem().toString().trim();
		        	
		        	String recptno = edtinvoiceno.getText().toString().trim();
		        	String orderno = edtorderno.getText().toString().trim();
		        	String trmc = edtordertermcondition.getText().toString().trim();
		        	String prd_image_path = edtuploadimagelogo.getText().toString().trim();
		        	
		        	int recnoint=0;
		        	int odrint=0;
		        	System.out.println("recptno=="+recptno);
		        	if(recptno.length() <=0){
		        		Toast.makeText(cont, "Invalid Invoice No.", Toast.LENGTH_LONG).show();
		        	}
		        	else{
		        		// Parse failures, such as "abc" or a value beyond int range, are caught
		        		// and set to 0. Zero passes the <0 check, so such input is saved as 0.
		        		try{
		        			recnoint=Integer.parseInt(recptno);
		        			System.out.println("try recnoint=="+recnoint);
		        		}
		        		catch(Exception e){
		        			System.out.println("exception recnoint=="+recnoint);
		        			recnoint=0;
		        		}
		        		
		        		System.out.println("recnoint=="+recnoint);
		        		
		        		if(recnoint <0){
		        			Toast.makeText(cont , "Invalid Invoice No.", Toast.LENGTH_LONG).show();
		        		}
		        		else{
		        			if(orderno.length() <=0){
				        		Toast.makeText(cont, "Invalid Order No.", Toast.LENGTH_LONG).show();
				        	}
				        	else{
				        		try{
				        			odrint=Integer.parseInt(orderno);
				        			System.out.println("try Order=="+odrint);
				        		}
				        		catch(Exception e){
				        			System.out.println("exception Order=="+odrint);
				        			odrint=0;
				        		}
				        		
				        		System.out.println("Order=="+odrint);
				        		
				        		if(odrint <0){
				        			Toast.makeText(cont , "Invalid Order No.", Toast.LENGTH_LONG).show();
				        		}
				        		else{
		        		
					        		
					        		// Past this point both numbers are valid, so the preferences
					        		// and the AppSetting record are written together.
					        		boolean shwimg = checkBoxshowimage.isChecked();
					        		
					        		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
									SharedPreferences.Editor editor1 = sharedPrefs.edit();
									editor1.putInt(Apputil.PREF_INVOICE_NO, recnoint);
									editor1.putInt(Apputil.PREF_ORDER_NO, odrint);
									editor1.putString(Apputil.PREF_TERM_CONDITION, trmc);
									editor1.putString(Apputil.COMPANYLOGO_PREF, prd_image_path);
									editor1.putBoolean(Apputil.SHOWIMAGE_PREF, shwimg);
									// commit writes the preferences synchronously, so they are
									// stored before this screen finishes.
									editor1.commit();
									
									System.out.println("sett PREF_INVOICE_NO=="+recnoint);
									System.out.println("sett PREF_ORDER_NO=="+odrint);
					        		
					        		// appSett is the object loaded in loadApplicationDataFromDB,
					        		// so its id is kept. Only the form fields are overwritten
					        		// before the whole record is updated.
					        		appSett.setStoreName(strnm);
					        		appSett.setCurrency(curr);
					        		appSett.setContactName(contnm);
					        		appSett.setPhone(ph);
					        		appSett.setStreet1(st1);
					        		appSett.setStreet2(st2);
					        		appSett.setSuburb(sub);
					        		appSett.setCity(cty);
					        		appSett.setPostcode(pstcd);
					        		appSett.setState(stat);
					        		appSett.setCountry(cntry);
					        		
					        		DaoService.getInstance(cont).executeService("AppSetting", "update", appSett, null);
					    	    	
					        		Toast.makeText(cont, "Application Setting Successful Saved.", Toast.LENGTH_LONG).show();
					        		finish();
					    	    	Intent i=new Intent(cont, SellActivity.class);            
									startActivity(i);
				        		}
				        	}
		        		}
		        	}
		        	}
			});
		}
		
		
		@Override
		public void onBackPressed(){
			super.onBackPressed();
			finish();
			Intent i=new Intent(cont, SellActivity.class);            
			startActivity(i);
		}
		
		 /**
		  * Makes one 100 by 100 ImageView per row of the shared cursor. getCount reads the cursor
		  * field on each call, so it follows whichever query last replaced it.
		  */
		 public class ImageAdapter extends BaseAdapter {
		        private Context context;

		        public ImageAdapter(Context localContext) {
		            context = localContext;
		        }
		        public int getCount() {
		            return cursor.getCount();
		        }
		        public Object getItem(int position) {
		            return position;
		        }
		        public long getItemId(int position) {
		            return position;
		        }
		        public View getView(int position, View convertView, ViewGroup parent) {
		            View picturesView;
		            if (convertView == null) {
		            	picturesView = new ImageView(context);
		                // Move cursor to current position
		                cursor.moveToPosition(position);
		                ((ImageView)picturesView).setScaleType(ImageView.ScaleType.FIT_CENTER);
		                ((ImageView)picturesView).setPadding(8, 8, 8, 8);
		                ((ImageView)picturesView).setLayoutParams(new GridView.LayoutParams(100,100));
		            } else {
		            	picturesView = convertView;
		            }
		            // The cursor is moved again outside the branch because a recycled view skips
		            // the earlier move. The file at the DATA path is then decoded into the cell on
		            // every bind.
		            cursor.moveToPosition(position);
		            ((ImageView)picturesView).setImageBitmap(BitmapFactory.decodeFile(cursor.getString(columnIndex)));
		            return picturesView;
		        }
		    }
}
