/*
 * An Android screen for creating one product record and the base units and categories it can point
 * to. onCreate inflates the form into the inherited container and gives each button its click
 * handler, and onStart then fills the base-unit and category spinners from DaoService. The add and
 * edit dialogs insert or update a BaseUnit or Category, reload that spinner and select the new
 * name. The browse dialog lists device images from MediaStore in a grid and writes the chosen file
 * path into the image field. Save reads every field, looks each selected name up as a stored
 * object, inserts a Product and returns to ProductMain.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Category;
import com.mellatix.mobile.posbakery.model.Product;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductSetting extends PocketClinicalBaseActivity {

	/**
	 * The pattern always gives two decimals and at least one integer digit, so 3.5 formats as
	 * "3.50" and 0.125 as "0.12" or "0.13" depending on the format's rounding.
	 */
	static public NumberFormat formatter = new DecimalFormat("#0.00");
	private Context cont;
	private LinearLayout prdSetting;
	private Spinner spinbaseunit,spincategory;
	/**
	 * One Product object that the save handler builds again on each click.
	 */
	protected Product prdList;
	/**
	 * The save handler and both base-unit dialogs all assign this field, and each assigns it
	 * before using it.
	 */
	private BaseUnit bsunit;
	/**
	 * The save handler and both category dialogs all share this field; the save handler leaves it
	 * unchanged when no category is selected.
	 */
	private Category catgry;
	private Button btnaddbaseunit,btneditbaseunit,btnaddcategory,btneditcategory,btnbrowseimage,btnsave,btncancel;
	private EditText edttaxrate,edtshortname,edtlongname,edtuploadimage,edtprice,edtbase;
	private RadioButton radioButtonServer1,radioButtonServer2,radioButtonServer3;
	private CheckBox checkBoxeditprice;
	/**
	 * ImageAdapter reads rows from whatever cursor this field holds at draw time, and a grid tap
	 * replaces it with a new query.
	 */
	private Cursor cursor;
	/**
	 * Column position of MediaStore DATA, the image file path, in the current cursor.
	 */
	private int columnIndex;

	/**
	 * loadBaseUnit and loadCategory build new adapters, and the add and edit handlers call
	 * getPosition on them to select a name they just saved.
	 */
	private ArrayAdapter<String> adapterbaseunit,adaptercategory;
	 @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // layoutInflater and dataContainer are inherited fields, so the form sits inside the
          // container of the base activity rather than replacing its content view.
          layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	  prdSetting = (LinearLayout)layoutInflater.inflate(R.layout.productsetting_layout, null);
    	  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	  prdSetting.setLayoutParams(params);
    	  dataContainer.addView(prdSetting);
    	  cont=this;
          // DaoService is fetched here with this activity as context, before any handler can call
          // getInstance(cont).
          DaoService.getInstance(cont);
          spinbaseunit= (Spinner)prdSetting.findViewById(R.id.spinbaseunit);
          spincategory= (Spinner)prdSetting.findViewById(R.id.spincategory);
          edttaxrate =(EditText)prdSetting.findViewById(R.id.edttaxrate);
          edtshortname =(EditText)prdSetting.findViewById(R.id.edtshortname);
          edtlongname =(EditText)prdSetting.findViewById(R.id.edtlongname);
          radioButtonServer1 =(RadioButton)prdSetting.findViewById(R.id.radioButtonServer1);
          radioButtonServer2 =(RadioButton)prdSetting.findViewById(R.id.radioButtonServer2);
          radioButtonServer3 =(RadioButton)prdSetting.findViewById(R.id.radioButtonServer3);
          checkBoxeditprice =(CheckBox)prdSetting.findViewById(R.id.checkBoxeditprice);
          edtuploadimage =(EditText)prdSetting.findViewById(R.id.edtuploadimage);
          edtprice =(EditText)prdSetting.findViewById(R.id.edtprice);
          edtbase =(EditText)prdSetting.findViewById(R.id.edtbase);
          btnaddbaseunit= (Button)prdSetting.findViewById(R.id.btnaddbaseunit);
          // Each helper of this kind only attaches a click listener; no database work happens
          // until the button is tapped.
          addBaseUnit(btnaddbaseunit);
          btneditbaseunit = (Button)prdSetting.findViewById(R.id.btneditbaseunit);
          editBaseUnit(btneditbaseunit);
          btnaddcategory = (Button)prdSetting.findViewById(R.id.btnaddcategory);
          addCategory(btnaddcategory);
          btneditcategory = (Button)prdSetting.findViewById(R.id.btneditcategory);
          editCategory(btneditcategory);
          btnbrowseimage = (Button)prdSetting.findViewById(R.id.btnbrowseimage);
          chooseImageFileButton(btnbrowseimage);
          btnsave = (Button)prdSetting.findViewById(R.id.btnsave);
          saveProduct(btnsave);
          btncancel = (Button)prdSetting.findViewById(R.id.btncancel);
          btncancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Finishing first and then starting ProductMain leaves a fresh list screen on
					// top and this form off the back stack.
					finish();
					Intent edit=new Intent(cont,ProductMain.class);
					startActivity(edit);
			}
		});
          
	 }
	 @Override
	 public void onBackPressed() {
	 	// The default back handling already finishes the activity; ProductMain is then started
	 	// explicitly so back also lands on a new list screen.
	 	super.onBackPressed();
  		finish();
  		Intent intent = new Intent(this, ProductMain.class);
		startActivity(intent);
	 }
	private void saveProduct(Button saveButton) {
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prdList = new Product();
				String prd_short_name=edtshortname.getText().toString().trim();
				String prd_long_name=edtlongname.getText().toString().trim();
				String prd_image_path=edtuploadimage.getText().toString().trim();
				String prd_price=edtprice.getText().toString().trim();
				// An empty price field counts as 0, but text that isn't a number makes parseDouble
				// throw NumberFormatException.
				if(prd_price.length()<=0)
					prd_price="0";
				Double prd_price_exp=Double.parseDouble(prd_price);
				// new BigDecimal(double) takes the exact binary value, and HALF_EVEN rounding to
				// two places turns an input of 3.14159 into 3.14.
				prd_price_exp  = new BigDecimal(prd_price_exp).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
				String prd_base=edtbase.getText().toString().trim();
				String prd_tax=edttaxrate.getText().toString().trim();
				if(prd_tax.length()<=0)
					prd_tax="0";
				Double prd_tax_exp=Double.parseDouble(prd_tax);
				prd_tax_exp  = new BigDecimal(prd_tax_exp).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
				// loadBaseUnit always puts "" first, so the spinner has an item even with no units
				// stored, and choosing that blank item stores a null base unit.
				String prd_baseunit=spinbaseunit.getSelectedItem().toString().trim();
				if(prd_baseunit.length()>0){
					// The total row count is passed as the record limit so find can return every
					// match, and the first unit with that name is used.
					long itemcount=(Long) DaoService.getInstance(cont).executeService("BaseUnit", "count", new BaseUnit(), null);
					ExtraParams countitem=new ExtraParams();
					countitem.setMaxrecord(itemcount);
					bsunit=new BaseUnit();
					bsunit.setBaseUnitName(prd_baseunit);
					List<BaseUnit> prdTypes = (List<BaseUnit>) DaoService.getInstance(cont).executeService("BaseUnit", "find", bsunit, countitem);
					if(prdTypes.size()>0){
						// If find returns nothing, bsunit stays the probe object that carries only
						// the name.
						bsunit=prdTypes.get(0);
					}
				}else{
					bsunit=null;
				}
				// the category spinner has no empty entry, so nothing is selected while no category exists
				Object selectedCategory=spincategory.getSelectedItem();
				// With no category selected, catgry keeps whatever an earlier handler left in it,
				// or null if none has run.
				String prd_category=selectedCategory==null ? "" : selectedCategory.toString().trim();
				if(prd_category.length()>0){
					// Same lookup as for the base unit: the count is the limit, and the first
					// category with the selected name wins.
					long itemcount=(Long) DaoService.getInstance(cont).executeService("Category", "count", new Category(), null);
					ExtraParams countitem=new ExtraParams();
					countitem.setMaxrecord(itemcount);
					catgry=new Category();
					catgry.setCategoryName(prd_category);
					List<Category> prdTypes = (List<Category>) DaoService.getInstance(cont).executeService("Category", "find", catgry, countitem);
					if(prdTypes.size()>0){
						catgry=prdTypes.get(0);
					}
				}
				String prd_weightauto ;
				// The three radio buttons map to the codes "0", "1" and "2", and "0" is used if
				// none is checked.
				if(radioButtonServer1.isChecked()){
					prd_weightauto="0";
				}else if(radioButtonServer2.isChecked()){
					prd_weightauto="1";
				}else if(radioButtonServer3.isChecked()){
					prd_weightauto="2";
				}else
					prd_weightauto="0";
				String editprice;
				// The price-edit flag is stored as the text "yes" or "no", not as a boolean.
				if(checkBoxeditprice.isChecked())
					editprice="yes";
				else
					editprice="no";
					
				// The short name is the only required field; trim has already turned a field of
				// spaces into "", which fails this test.
				if(prd_short_name!=null && prd_short_name.length()>0){
					long itemcount=(Long) DaoService.getInstance(cont).executeService("Product", "count", new Product(), null);
					
					// The new product's sequence number is one past the current count, so with 4
					// products stored it gets 5.
					int lastpos=(int)(itemcount+1);
					prdList.setPrdseq(lastpos);
					prdList.setPrdShortName(prd_short_name);
					prdList.setPrdLongName(prd_long_name);
					prdList.setPrdImage(prd_image_path);
					prdList.setPrdPriceEdit(editprice);
					prdList.setWeightAuto(prd_weightauto);
					prdList.setPrdRetailPrice(prd_price_exp);
					prdList.setPrdTaxRate(prd_tax_exp);
					prdList.setBase(prd_base);
					prdList.setBaseUnitType(bsunit);
					prdList.setCategoryType(catgry);
					// The toast is queued before the insert call, and the screen closes straight
					// after it.
					Toast.makeText(cont, "Product Successfully Saved.", Toast.LENGTH_LONG).show();
					DaoService.getInstance(cont).executeService("Product", "insert", prdList, null);
					finish();
					Intent edit=new Intent(cont,ProductMain.class);
					startActivity(edit);
					
				} else {
					// On a blank short name the form stays open with its input kept, and the
					// dialog only dismisses itself.
					new AlertDialog.Builder(cont)
					.setTitle( "Error" )
					.setMessage("Invalid name!!!\nSort Name should not be blank!!!")
	                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        dialog.dismiss();
	                    }
	                })
	                .show(); 

					
				}
				
			}
		});
		
	}
	/**
	 * Opens an edit dialog for the selected category, filled with its name, and renames the stored
	 * object in place.
	 */
	private void editCategory(Button editButton) {
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the category spinner has no empty entry, so nothing is selected while no category exists
				Object selectedCategory=spincategory.getSelectedItem();
				String prd_baseunit=selectedCategory==null ? "" : selectedCategory.toString().trim();
				// Despite its name, the variable holds the category name read from the category
				// spinner.
				System.out.println("prd_baseunit=="+prd_baseunit);
				// The dialog opens only when some category is selected.
				if(prd_baseunit.length()>0){
					long itemcount=(Long) DaoService.getInstance(cont).executeService("Category", "count", new Category(), null);
					ExtraParams countitem=new ExtraParams();
					countitem.setMaxrecord(itemcount);
					catgry=new Category();
					catgry.setCategoryName(prd_baseunit);
					// Finds the stored category by its current name, so the update below acts on
					// the object that find returned.
					List<Category> prdTypes = (List<Category>) DaoService.getInstance(cont).executeService("Category", "find", catgry, countitem);
					if(prdTypes.size()>0){
						catgry=prdTypes.get(0);
					}
					
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);

					alert.setTitle("Edit Category");

					final EditText input = new EditText(cont);
	                input.setText(prd_baseunit);
	                input.setHint("Category Name");
					alert.setView(input);

					alert.setPositiveButton("Edit Category", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  String catname = input.getText().toString().trim();
					  if(catname!=null && catname.length()>0){
						// catgry is read when the button is clicked; while the dialog is open,
						// nothing on this screen reassigns it.
						catgry.setCategoryName(catname);
						DaoService.getInstance(cont).executeService("Category", "update", catgry, null);
						dialog.dismiss();
						// The spinner is rebuilt from the database so the new name appears, and
						// then that name is selected in the new adapter.
						loadCategory(spincategory);
						spincategory.setSelection(adaptercategory.getPosition(catname));
						Toast.makeText(cont, "Category Successful Edited.", Toast.LENGTH_LONG).show();
					  }else{
						  // A blank new name changes nothing; the dialog closes and a toast
						  // explains why.
						  dialog.dismiss();
						  Toast.makeText(cont, "Category not saved!!!\n--------------------- \nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
					  }
					  
					  }
					});

					alert.setNegativeButton("Cancel",
					  new DialogInterface.OnClickListener() {
					    @Override
					  public void onClick(DialogInterface dialog, int whichButton) {
					    dialog.cancel();
					  }
					});

					alert.show();
				}
				
			}
		});
	}
	/**
	 * Asks for a new category name and inserts it only if the trimmed text is non-empty.
	 */
	private void addCategory(Button addButton) {
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(cont);

				alert.setTitle("Add New Category");

				final EditText input = new EditText(cont);
                input.setHint("Category Name");
				alert.setView(input);

				alert.setPositiveButton("Add Category", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				    // A new Category is made on every confirm, so an earlier lookup held in catgry
				    // is never inserted again.
				    catgry=new Category();  
					String catname = input.getText().toString().trim();
					if(catname!=null && catname.length()>0){
						catgry.setCategoryName(catname);
						DaoService.getInstance(cont).executeService("Category", "insert", catgry, null);
						dialog.dismiss();
						// Reloading before setSelection is needed because the old adapter doesn't
						// contain the name just inserted.
						loadCategory(spincategory);
						spincategory.setSelection(adaptercategory.getPosition(catname));
						Toast.makeText(cont, "Category Successful Added.", Toast.LENGTH_LONG).show();
					}else{
					  dialog.dismiss();
					  Toast.makeText(cont, "Category not saved!!!\n--------------------- \nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
					}
				  }
				});

				alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			    @Override
				  public void onClick(DialogInterface dialog, int whichButton) {
				    dialog.cancel();
				  }
				});

				alert.show();
				
			}
		});
	}
	/**
	 * Works like editCategory, but for base units, and it opens no dialog when the blank first
	 * entry is selected.
	 */
	private void editBaseUnit(Button editButton) {
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The blank entry that loadBaseUnit adds means getSelectedItem has a value here
				// even with no units stored.
				String prd_baseunit=spinbaseunit.getSelectedItem().toString().trim();
				System.out.println("prd_baseunit=="+prd_baseunit);
				if(prd_baseunit.length()>0){
					long itemcount=(Long) DaoService.getInstance(cont).executeService("BaseUnit", "count", new BaseUnit(), null);
					ExtraParams countitem=new ExtraParams();
					countitem.setMaxrecord(itemcount);
					bsunit=new BaseUnit();
					bsunit.setBaseUnitName(prd_baseunit);
					List<BaseUnit> prdTypes = (List<BaseUnit>) DaoService.getInstance(cont).executeService("BaseUnit", "find", bsunit, countitem);
					if(prdTypes.size()>0){
						bsunit=prdTypes.get(0);
					}
					
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);

					alert.setTitle("Edit BaseUnit");

					final EditText input = new EditText(cont);
	                input.setText(prd_baseunit);
	                input.setHint("BaseUnit Name");
					alert.setView(input);

					alert.setPositiveButton("Edit BaseUnit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  String bsunitname = input.getText().toString().trim();
					  if(bsunitname!=null && bsunitname.length()>0){
						bsunit.setBaseUnitName(bsunitname);
						// The update goes to the unit found by name, or to the name-only probe if
						// find matched nothing.
						DaoService.getInstance(cont).executeService("BaseUnit", "update", bsunit, null);
						dialog.dismiss();
						loadBaseUnit(spinbaseunit);
						spinbaseunit.setSelection(adapterbaseunit.getPosition(bsunitname));
						Toast.makeText(cont, "BaseUnit Successful Edited.", Toast.LENGTH_LONG).show();
					  }else{
						  dialog.dismiss();
						  Toast.makeText(cont, "BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
					  }
					  
					  }
					});

					alert.setNegativeButton("Cancel",
					  new DialogInterface.OnClickListener() {
					    @Override
					  public void onClick(DialogInterface dialog, int whichButton) {
					    dialog.cancel();
					  }
					});

					alert.show();
				}
				
			}
		});
	}
	/**
	 * Works like addCategory, but for base units; the new unit is selected after the spinner
	 * reloads.
	 */
	private void addBaseUnit(Button addButton) {
			addButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alert = new AlertDialog.Builder(cont);

						alert.setTitle("Add New BaseUnit");

						final EditText input = new EditText(cont);
		                input.setHint("BaseUnit Name");
						alert.setView(input);

						alert.setPositiveButton("Add BaseUnit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						  // A new BaseUnit is made on every confirm, so the object an edit or save
						  // lookup left in bsunit isn't reused.
						  bsunit=new BaseUnit();  
						  String bsunitname = input.getText().toString().trim();
						  if(bsunitname!=null && bsunitname.length()>0){
						    bsunit.setBaseUnitName(bsunitname);
						    DaoService.getInstance(cont).executeService("BaseUnit", "insert", bsunit, null);
						    dialog.dismiss();
						    loadBaseUnit(spinbaseunit);
						    spinbaseunit.setSelection(adapterbaseunit.getPosition(bsunitname));
						    Toast.makeText(cont, "BaseUnit Successful Added.", Toast.LENGTH_LONG).show();
						  }else{
						      dialog.dismiss();
						      Toast.makeText(cont, "BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
						  }
						  }
						});

						alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							    @Override
						public void onClick(DialogInterface dialog, int whichButton) {
						    dialog.cancel();
						  }
						});

						alert.show();
						
					}
				});
	}
	private void chooseImageFileButton(Button browseButton) {
		browseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image picker is a dialog without a title, dimming the screen behind it, set
				// to full width and to the height of its content.
				final Dialog viewDialog = new Dialog(cont);
				viewDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(
						R.layout.selectproductimage, null);

				viewDialog.setContentView(dialogView);
				viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				viewDialog.show();
				
				// Cancel only closes the picker and leaves the image path field as it was.
				Button btncancelimage=(Button)dialogView.findViewById(R.id.btncancelimage);
				btncancelimage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewDialog.cancel();
					}
				}); 

				// Queries all external-storage images; only the DATA column, the file path, is
				// read, through columnIndex.
				String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
				// Uses the inherited context field; the cursor is stored in the shared field
				// before the grid adapter is attached, since the adapter's count and views read
				// it.
				cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,null,null,null);
				columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				GridView sdcardImages=(GridView)dialogView.findViewById(R.id.sdcardgrid);
				sdcardImages.setAdapter(new ImageAdapter(cont));
				sdcardImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	  String projection[] = { MediaStore.Images.Media.DATA};
		        	  // Queries again with the same URI and a null sort order, as in the grid
		        	  // query, so the row at the tapped position is taken to be the tapped image.
		        	  cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		              columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		              cursor.moveToPosition(position);
		              String imagePath = cursor.getString(columnIndex);
		              // The chosen path goes into the image field, and save stores that field's
		              // text as the product image.
		              edtuploadimage.setText(""+imagePath);
		        	  viewDialog.dismiss();
		          }
		      });
				
			}
		});
		
	}
	 @Override
	 protected void onStart() {
		 super.onStart();
		 // The spinners are rebuilt each time the screen becomes visible, after onCreate has found
		 // them.
		 loadBaseUnit(spinbaseunit);
		 loadCategory(spincategory);
		 
	 }
	/**
	 * Fills the base-unit spinner with "" first and then every stored unit name, in the order find
	 * returns them.
	 */
	private void loadBaseUnit(Spinner spinner) {
		// The count serves as the record limit so that find returns all units.
		long itemcount=(Long) DaoService.getInstance(cont).executeService("BaseUnit", "count", new BaseUnit(), null);
		ExtraParams countitem=new ExtraParams();
		countitem.setMaxrecord(itemcount);
		List<BaseUnit> bu = (List<BaseUnit>) DaoService.getInstance(cont).executeService("BaseUnit", "find", new BaseUnit(), countitem);
		List<String> buname = new ArrayList<String>();
		String br="";
		if(!buname.contains(br))
			buname.add(br);
		for(BaseUnit brl:bu){
			buname.add(brl.getBaseUnitName());
		}
		// The closed spinner uses custom_spinner_list and the open list uses customer_spinner.
		adapterbaseunit = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, buname);
		adapterbaseunit.setDropDownViewResource(R.layout.customer_spinner);
		spinner.setAdapter(adapterbaseunit);
	}
	
	/**
	 * Fills the category spinner with every stored name and no blank entry, so it has no selection
	 * while the list is empty.
	 */
	private void loadCategory(Spinner spinner) {
		long itemcount=(Long) DaoService.getInstance(cont).executeService("Category", "count", new Category(), null);
		ExtraParams countitem=new ExtraParams();
		countitem.setMaxrecord(itemcount);
		List<Category> cat = (List<Category>) DaoService.getInstance(cont).executeService("Category", "find", new Category(), countitem);
		List<String> catname = new ArrayList<String>();
		for(Category brl:cat){
			catname.add(brl.getCategoryName());
		}
		adaptercategory = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, catname);
		adaptercategory.setDropDownViewResource(R.layout.customer_spinner);
		spinner.setAdapter(adaptercategory);
	}

	/**
	 * A grid adapter with one cell per row of the shared cursor, each showing that row's image
	 * file.
	 */
	public class ImageAdapter extends BaseAdapter {
    private Context context;
 
    public ImageAdapter(Context localContext) {
        context = localContext;
    }
 
    /**
     * The count comes straight from the outer cursor, so it changes whenever that field is given a
     * new query.
     */
    public int getCount() {
        return cursor.getCount();
    }
 
    public Object getItem(int position) {
        // Both the item and its id are just the position, which matches the cursor row.
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView picturesView;
        // Recycled cells keep their 100x100 size and padding, so only new cells need that setup.
        if (convertView == null) 
        {
            picturesView = new ImageView(context);
            picturesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            picturesView.setPadding(8, 8, 8, 8);
            picturesView.setLayoutParams(new GridView.LayoutParams(100, 100));
        } 
        else 
        {
            picturesView = (ImageView) convertView;
        }
        // Moves the shared cursor to this cell's row before reading its path from the DATA column.
        cursor.moveToPosition(position);
        // The whole file at that path is decoded; if it can't be decoded, decodeFile returns null
        // and the cell shows no image.
        picturesView.setImageBitmap(BitmapFactory.decodeFile(cursor.getString(columnIndex)));
        return picturesView;
    }
}
	
}
