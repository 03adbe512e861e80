/*
 * Shows products as list rows and lets the user edit or delete each one, with changes written
 * through DaoService. Each row's edit button opens a product dialog, after an optional PIN check,
 * filled from that row's Product. The dialog's spinners list base units and categories from the
 * store, and it can add or rename those records and pick an image from the device's media store.
 * Save copies the form back into the same Product object and updates it. Delete asks for
 * confirmation, then removes the product from the store and from the backing list. State is shared
 * through ProductMain statics: cont for every dialog and inflater, cursor and columnIndex for the
 * image grid, bsunit and catgry for the unit or category being worked on, and adapterprdsell for
 * refresh.
 */
package com.mellatix.mobile.posbakery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Category;
import com.mellatix.mobile.posbakery.model.Product;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a caller-supplied product list; all row views, dialogs and preference reads go
 * through the static context ProductMain.cont, so that must be set before the list is shown.
 */
class PrdDisplayListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list reference as given; the delete handlers remove from this same list,
	 * so the caller sees the removal too.
	 */
	private List<Product> dataprddisp;
	
	/**
	 * The list is stored as passed; rows are inflated later from ProductMain.cont in getView.
	 */
	public PrdDisplayListAdapter(Context cont, List<Product> products) {
		
		this.dataprddisp = products;
	}

	@Override
	public int getCount() {
		// Row count follows the live list size, so a confirmed delete shrinks it by one.
		return dataprddisp.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A new row view is inflated only when there is none to recycle; its child views are
		// looked up once and cached in a ViewHolder.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) ProductMain.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.prddisplaylist, null);
			holder = new ViewHolder();

			
			holder.textprddispidd= (TextView) convertView.findViewById(R.id.textprddispidd);
			holder.textprddispshortname = (TextView) convertView.findViewById(R.id.textprddispshortname);
			holder.textprddisplongname = (TextView) convertView.findViewById(R.id.textprddisplongname);
			holder.textprddispcategory = (TextView) convertView.findViewById(R.id.textprddispcategory);
			holder.textprddispprice = (TextView) convertView.findViewById(R.id.textprddispprice);
			holder.textprddispbase = (TextView) convertView.findViewById(R.id.textprddispbase);
			holder.textprddispbaseunit = (TextView) convertView.findViewById(R.id.textprddispbaseunit);
			holder.textprddispeditprc = (TextView) convertView.findViewById(R.id.textprddispeditprc);
			holder.textprddispweighttyp = (TextView) convertView.findViewById(R.id.textprddispweighttyp);
			holder.buttonprddispedit = (Button) convertView.findViewById(R.id.buttonprddispedit);
			holder.buttonprddispdelete = (Button) convertView.findViewById(R.id.buttonprddispdelete);

			
			// The holder is kept in the view's tag so a recycled row can skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}
		else {
			// Recycled row: reuse the cached child views; every field below is set again, so
			// nothing from the previous row is left behind.
			holder = (ViewHolder) convertView.getTag();
		}
		
			// Position indexes the backing list directly; it is final so the listeners below can
			// capture it.
			final Product tempProduct =  dataprddisp.get(position);

			// Concatenating with an empty string turns any value into text, including null, which
			// then shows as the word null.
			holder.textprddispidd.setText(""+tempProduct.getId());
			holder.textprddispshortname.setText(""+tempProduct.getPrdShortName());
			holder.textprddisplongname.setText(""+tempProduct.getPrdLongName());
			// The price text is the symbol in ProductMain.currsymbllll followed by the value
			// formatted by ProductMain.formatter.
			holder.textprddispprice.setText(ProductMain.currsymbllll+ProductMain.formatter.format(tempProduct.getPrdRetailPrice()));
			holder.textprddispbase.setText(""+tempProduct.getBase());
			// Category is optional; the text is cleared when it is absent so a recycled row never
			// keeps the previous product's category.
			if(tempProduct.getCategoryType()!=null)
			holder.textprddispcategory.setText(""+tempProduct.getCategoryType().getCategoryName());
			else
			holder.textprddispcategory.setText("");
			// Base unit is optional and is cleared the same way as category.
			if(tempProduct.getBaseUnitType()!=null)
			holder.textprddispbaseunit.setText(""+tempProduct.getBaseUnitType().getBaseUnitName());
			else
			holder.textprddispbaseunit.setText("");
			
			
			// The price-edit flag is stored as text and compared ignoring case, so "yes" or "YES"
			// shows Yes and any other value shows No.
			String edtyesno = tempProduct.getPrdPriceEdit();
			
			if(edtyesno.equalsIgnoreCase("yes"))
			{
				holder.textprddispeditprc.setText("Yes");
			}
			else{
				holder.textprddispeditprc.setText("No");
			}
			
			tempProduct.getWeightAuto();
			
			if(edtyesno.equalsIgnoreCase("yes"))
			{
				holder.textprddispeditprc.setText("Yes");
			}
			else{
				holder.textprddispeditprc.setText("No");
			}
		
		// weight type code: "2" = manual, "1" = auto, anything else = none
		String serverpos =tempProduct.getWeightAuto();
		
		
		if (serverpos.equalsIgnoreCase("2")) {
			
			holder.textprddispweighttyp.setText("Manual");
		
	}else if(serverpos.equalsIgnoreCase("1"))
	{
		holder.textprddispweighttyp.setText("Auto");
	}
	else
	{
		holder.textprddispweighttyp.setText("None");
		
	}
		
		// Edit handler; this anonymous class keeps the dialog's widgets and spinner adapters in
		// fields, so its helper methods and the inner listeners they attach share them while the
		// dialog is open.
		holder.buttonprddispedit.setOnClickListener(new View.OnClickListener() {
			
			
			// The product edit dialog; the cancel button and a save, with or without a name,
			// dismiss it.
			private Dialog viewDialog112;
			private Button btnbrowseimage;
			private ArrayAdapter<String> adaptecurrency;
			// Rebuilt by each loadBaseUnit call; the prefill step and the add and rename handlers
			// look up names in it to set the spinner position.
			private ArrayAdapter<String> adapterbaseunit;
			// Rebuilt by each loadCategory call and used for name lookups like the base unit
			// adapter.
			private ArrayAdapter<String> adaptercategory;
			// The three radio buttons map to weight codes "0", "1" and "2" in order, both when
			// prefilled and when saved.
			private RadioButton radioButtonServer1;
			private RadioButton radioButtonServer2;
			private RadioButton radioButtonServer3;
			private EditText edtprice;
			private EditText edttaxrate;
			private CheckBox checkBoxeditprice;
			private EditText edtuploadimage;
			private EditText edtlongname;
			private EditText edtshortname;
			private Spinner spinbaseunit;
			private Spinner spincategory;
			private Button btncancel;
			private Button btnsave;
			private Button btnaddbaseunit;
			private EditText edtbase;
			private Button btnaddcategory;
			private Button btneditbaseunit;
			private Button btneditcategory;

			@Override
			public void onClick(View v) {
				
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(ProductMain.cont);
				// A missing preference reads as "no", so the PIN gate is off until that preference
				// is set to "yes".
				String savepin = sharedPrefs1.getString("saveapppin", "no");
				final String appin = sharedPrefs1.getString("apppin", "");

				if (savepin.equals("yes"))
				{
					final Dialog viewDialogftp44 = new Dialog(ProductMain.cont);
					LayoutInflater inflaterftp44 = (LayoutInflater) ProductMain.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The dialog dims the screen behind it and has no title; requestWindowFeature
					// is called before setContentView, as Android requires.
					viewDialogftp44.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
					View dialogViewftp44 = inflaterftp44.inflate(R.layout.apppinopen, null);
					viewDialogftp44.setContentView(dialogViewftp44);
					viewDialogftp44.setCancelable(true);
					viewDialogftp44.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					viewDialogftp44.show();
					
					final EditText enterpin = (EditText) dialogViewftp44.findViewById(R.id.enterpin);
					Button openpin = (Button) dialogViewftp44.findViewById(R.id.openpin);
					openpin.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String ui = enterpin.getText().toString().trim();
							// The entered PIN is trimmed and compared to the stored one ignoring
							// case; on a mismatch the PIN dialog stays open so the user can try
							// again.
							if (!appin.equalsIgnoreCase(ui))
							{
								
								Toast.makeText(ProductMain.cont, "PIN not match. Please enter correct Old PIN.", Toast.LENGTH_LONG).show();
								
							}
							else
							{
								// The PIN dialog is closed before the edit dialog opens, so only
								// one of them is shown.
								viewDialogftp44.dismiss();
								editProduct();
								
							}
							
						}
					});
					
				}
				else
				{
					editProduct();
					
					
				}
		}

			// Builds and shows the product dialog, wires every button, fills both spinners, then
			// prefills the form; the spinners must be loaded first because loadEditProductData
			// calls getPosition on the adapters they create.
			private void editProduct() {
				viewDialog112 = new Dialog(ProductMain.cont);
				LayoutInflater inflater112 = (LayoutInflater) ProductMain.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View dialogView112 = inflater112.inflate(R.layout.productsetting_layout, null);
				viewDialog112.setContentView(dialogView112);
				viewDialog112.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				viewDialog112.show();
				
				spinbaseunit = (Spinner) dialogView112.findViewById(R.id.spinbaseunit);
				spincategory = (Spinner) dialogView112.findViewById(R.id.spincategory);
				edttaxrate = (EditText) dialogView112.findViewById(R.id.edttaxrate);
				edtshortname = (EditText) dialogView112.findViewById(R.id.edtshortname);
				edtlongname = (EditText) dialogView112.findViewById(R.id.edtlongname);
				edtuploadimage = (EditText) dialogView112.findViewById(R.id.edtuploadimage);
				
				// Radio buttons 1, 2 and 3 carry weight codes "0", "1" and "2".
				radioButtonServer1 =  (RadioButton) dialogView112.findViewById(R.id.radioButtonServer1);
				radioButtonServer2 =  (RadioButton) dialogView112.findViewById(R.id.radioButtonServer2);
				radioButtonServer3 =  (RadioButton)dialogView112.findViewById(R.id.radioButtonServer3);
				
				checkBoxeditprice =  (CheckBox) dialogView112.findViewById(R.id.checkBoxeditprice);
				
				edtprice = (EditText) dialogView112.findViewById(R.id.edtprice);
				edtbase = (EditText) dialogView112.findViewById(R.id.edtbase);
				btnaddbaseunit = (Button) dialogView112.findViewById(R.id.btnaddbaseunit);
				// Each helper only attaches a click listener; the listeners read the spinner
				// fields when clicked, which are already assigned above.
				addBaseUnit(btnaddbaseunit);
				btneditbaseunit = (Button) dialogView112.findViewById(R.id.btneditbaseunit);
				editBaseUnit(btneditbaseunit);
				btnaddcategory = (Button) dialogView112.findViewById(R.id.btnaddcategory);
				addCategory(btnaddcategory);
				btneditcategory = (Button) dialogView112.findViewById(R.id.btneditcategory);
				editCategory(btneditcategory);
				
				btnbrowseimage = (Button) dialogView112.findViewById(R.id.btnbrowseimage);
				chooseImageFileButton(btnbrowseimage);
				btnsave = (Button) dialogView112.findViewById(R.id.btnsave);
				saveProduct(btnsave);
				btncancel = (Button) dialogView112.findViewById(R.id.btncancel);
				btncancel.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						viewDialog112.dismiss();
					}
				});
				// Loading here sets adapterbaseunit and adaptercategory, which the prefill on the
				// next lines depends on.
				loadBaseUnit(spinbaseunit);
				loadCategory(spincategory);
				
				loadEditProductData();
				
				
				
				
			}

			// Copies the bound product into the form; the checkbox and radio state mirror the same
			// codes the row display decodes.
			private void loadEditProductData() {
				edtshortname.setText(""+tempProduct.getPrdShortName());
				edtlongname.setText(""+tempProduct.getPrdLongName());
				edtuploadimage.setText(""+tempProduct.getPrdImage());
				edtprice.setText(""+tempProduct.getPrdRetailPrice());
				edttaxrate.setText(""+tempProduct.getPrdTaxRate());
				edtbase.setText(""+tempProduct.getBase());
				
				
				// The checkbox is ticked only for a flag equal to "yes" ignoring case, matching
				// the "yes" or "no" that saveProduct writes back.
				if(tempProduct.getPrdPriceEdit().equalsIgnoreCase("yes"))
				{
					checkBoxeditprice.setChecked(true);
				}
				else
				{
					checkBoxeditprice.setChecked(false);
				}
				
				// Code "2" selects the third button and "1" the second; any other value selects
				// the first, so a stored value such as "3" becomes "0" if the product is saved
				// unchanged.
				String serverpos = tempProduct.getWeightAuto();
				
				if (serverpos.equalsIgnoreCase("2")) 
				{
					
					radioButtonServer1.setChecked(false);
					radioButtonServer2.setChecked(false);
					radioButtonServer3.setChecked(true);
					}
				else if(serverpos.equalsIgnoreCase("1"))
				{
					radioButtonServer1.setChecked(false);
					radioButtonServer2.setChecked(true);
					radioButtonServer3.setChecked(false);
				}
				else
				{
					radioButtonServer1.setChecked(true);
					radioButtonServer2.setChecked(false);
					radioButtonServer3.setChecked(false);
				}
				
				// The spinner is set to the product's base unit by name, looked up in the adapter
				// that loadBaseUnit just built.
				if(tempProduct.getBaseUnitType()!=null)
				{
				String basetyp=tempProduct.getBaseUnitType().getBaseUnitName();
               spinbaseunit.setSelection(adapterbaseunit.getPosition(basetyp));	
				}
				// Category selection works the same way, by name in adaptercategory.
				if(tempProduct.getCategoryType()!=null)
				{
					String prdcat=tempProduct.getCategoryType().getCategoryName();
				spincategory.setSelection(adaptercategory.getPosition(prdcat));
				}
				
				
			}

			// Counts base units, then finds with maxrecord set to that count so every record comes
			// back, and builds a fresh adapter from their names. Each call replaces
			// adapterbaseunit, so earlier positions are no longer valid.
			private void loadBaseUnit(Spinner spinbaseunit2) {
				
				long itemcount = (Long) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "count", new BaseUnit(), null);
				final ExtraParams countitem = new ExtraParams();
				countitem.setMaxrecord(itemcount);
				
				@SuppressWarnings("unchecked")
				final List<BaseUnit> bu = (List<BaseUnit>) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "find", new BaseUnit(), countitem);
				
				List<String> buname=new ArrayList<String>();
				// The blank entry goes first and stands for no base unit; the save handler turns
				// an empty selection into a null base unit.
				String br="";
				
				if (!buname.contains(br)) {
					buname.add(br);
				}
				// Names are added in the order find returns them, without removing duplicates;
				// getPosition then finds the first of any repeated name.
				for(BaseUnit brl:bu)
				{
					buname.add(brl.getBaseUnitName());
				}
				adapterbaseunit = new ArrayAdapter<String>(ProductMain.cont,
						android.R.layout.simple_dropdown_item_1line, buname);
				spinbaseunit2.setAdapter(adapterbaseunit);
				
			}

			// Same steps as loadBaseUnit for categories: count, find all with that maxrecord,
			// blank first entry, new adapter stored in adaptercategory.
			private void loadCategory(Spinner spincategory2) {
				long itemcount = (Long) DaoService.getInstance(ProductMain.cont).executeService("Category", "count", new Category(), null);
				final ExtraParams countitem = new ExtraParams();
				countitem.setMaxrecord(itemcount);
				
				@SuppressWarnings("unchecked")
				final List<Category> cat = (List<Category>) DaoService.getInstance(ProductMain.cont).executeService("Category", "find", new Category(), countitem);
				
				List<String> catname=new ArrayList<String>();
				String br="";
				
				if (!catname.contains(br)) {
					catname.add(br);
				}
				for(Category brl:cat)
				{
					catname.add(brl.getCategoryName());
				}
				adaptercategory = new ArrayAdapter<String>(ProductMain.cont,
						android.R.layout.simple_dropdown_item_1line, catname);
				spincategory2.setAdapter(adaptercategory);

			}

			// Renames the category now selected in the spinner; a blank selection does nothing.
			private void editCategory(Button btnaddcategory2) {
				btnaddcategory2.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						
						// The selected name is trimmed; the blank first entry gives a zero-length
						// name and so skips the rename.
						final String prd_baseunit = spincategory.getSelectedItem().toString().trim();
						System.out.println("prd_baseunit=="+prd_baseunit);
						if(prd_baseunit.length()>0){
							
							long itemcount = (Long) DaoService.getInstance(ProductMain.cont).executeService("Category", "count", new Category(), null);
							final ExtraParams countitem = new ExtraParams();
							countitem.setMaxrecord(itemcount);
			               // A Category holding only the name is used as the find filter; if a
			               // stored match comes back it replaces the filter object, so the later
			               // update gets that record.
			               ProductMain.catgry=new Category();
			               ProductMain.catgry.setCategoryName(prd_baseunit);
							
							@SuppressWarnings("unchecked")
							final List<Category> prdTypes = (List<Category>) DaoService.getInstance(ProductMain.cont).executeService("Category", "find", ProductMain.catgry, countitem);
							if(prdTypes.size()>0){
								 ProductMain.catgry=prdTypes.get(0);
							}
			                
			                AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

							alert.setTitle("Edit Category");

							
							

							
							// The input is prefilled with the current name so the user edits it
							// rather than retyping it.
							final EditText input = new EditText(ProductMain.cont);
							input.setText(prd_baseunit);
							input.setHint("Category Name");
							
							
							
							alert.setView(input);
							alert.setPositiveButton("Edit Category", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									
									String catname = input.getText().toString().trim();
									
									// An empty trimmed name closes the prompt with a message and
									// changes nothing.
									if (catname != null && catname.length() > 0) {
										
										 ProductMain.catgry.setCategoryName(catname);
										DaoService.getInstance(ProductMain.cont).executeService("Category", "update", ProductMain.catgry, null);
										dialog.dismiss();
										// The spinner is rebuilt and the new name selected; for
										// example renaming "Bread" to "Breads" leaves "Breads"
										// selected in the product dialog.
										loadCategory(spincategory);
										spincategory.setSelection(adaptercategory.getPosition(catname));
										Toast.makeText(ProductMain.cont, "Category Successful Edited.", Toast.LENGTH_LONG).show();
									} else {
										dialog.dismiss();
										Toast.makeText(ProductMain.cont,"Category not saved!!!\n--------------------- \nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
									}
								}
							});

							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									dialog.cancel();
								}
							});
							alert.show();
					}
						
					}
				});
			
		}

			// Renames the selected base unit with the same steps as editCategory, keeping the
			// record in ProductMain.bsunit.
			private void editBaseUnit(Button btneditbaseunit2) {
				btneditbaseunit2.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						
						final String prd_baseunit = spinbaseunit.getSelectedItem().toString().trim();
						System.out.println("prd_baseunit=="+prd_baseunit);
						if(prd_baseunit.length()>0){
							
							long itemcount = (Long) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "count", new BaseUnit(), null);
							final ExtraParams countitem = new ExtraParams();
							countitem.setMaxrecord(itemcount);
			                // Name-only filter object; replaced by the first stored match if find
			                // returns one.
			                ProductMain.bsunit=new BaseUnit();
			               ProductMain.bsunit.setBaseUnitName(prd_baseunit);
							
							@SuppressWarnings("unchecked")
							final List<BaseUnit> prdTypes = (List<BaseUnit>) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "find", ProductMain.bsunit, countitem);
							if(prdTypes.size()>0){
								 ProductMain.bsunit=prdTypes.get(0);
							}
							
							
							 AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

							alert.setTitle("Edit BaseUnit");

							
							

							
							final EditText input = new EditText(ProductMain.cont);
							input.setText(prd_baseunit);
							input.setHint("BaseUnit Name");
							
							
							alert.setView(input);
							alert.setPositiveButton("Edit BaseUnit", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									
									
									String bsunitname = input.getText().toString().trim();
									if (bsunitname != null && bsunitname.length() > 0) {
										
										 // The renamed record is updated in the store, then the
										 // spinner is reloaded so it lists the new name.
										 ProductMain.bsunit.setBaseUnitName(bsunitname);
										DaoService.getInstance(ProductMain.cont)
												.executeService("BaseUnit", "update", ProductMain.bsunit, null);
										dialog.dismiss();
										
										loadBaseUnit(spinbaseunit);
										
										spinbaseunit.setSelection(adapterbaseunit.getPosition(bsunitname));
										Toast.makeText(ProductMain.cont, "BaseUnit Successful Edited.", Toast.LENGTH_LONG).show();
									} else {
										dialog.dismiss();
										Toast.makeText(ProductMain.cont,"BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
									}
								}
							});

							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									dialog.cancel();
								}
							});
							alert.show();
					}
						
					}
				});
				
			}

			// Adds a base unit from a prompt, reloads the spinner and selects the new entry.
			private void addBaseUnit(Button btnaddbaseunit2) {
				btnaddbaseunit2.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

						alert.setTitle("Add New BaseUnit");

						final EditText input = new EditText(ProductMain.cont);
						input.setHint("BaseUnit Name");
						alert.setView(input);
						alert.setPositiveButton("Add BaseUnit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
								 // A fresh BaseUnit is made on each confirm so the insert never
								 // carries over a record left in ProductMain.bsunit from an
								 // earlier lookup.
								 ProductMain.bsunit=new BaseUnit();
								String bsunitname = input.getText().toString().trim();
								if (bsunitname != null && bsunitname.length() > 0) {
									
									 ProductMain.bsunit.setBaseUnitName(bsunitname);
									DaoService.getInstance(ProductMain.cont)
											.executeService("BaseUnit", "insert", ProductMain.bsunit, null);
									dialog.dismiss();
									
									loadBaseUnit(spinbaseunit);
									
									// The new name is found in the rebuilt adapter; with duplicate
									// names the first match is selected.
									spinbaseunit.setSelection(adapterbaseunit.getPosition(bsunitname));
									Toast.makeText(ProductMain.cont, "BaseUnit Successful Added.", Toast.LENGTH_LONG).show();
								} else {
									dialog.dismiss();
									Toast.makeText(ProductMain.cont,"BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
								}
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});
						alert.show();
						
						
					}
				});
				
			
		}

			// Adds a category the same way addBaseUnit adds a base unit, keeping the new record in
			// ProductMain.catgry.
			private void addCategory(Button btnaddcategory2) {
				btnaddcategory2.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

						alert.setTitle("Add New Category");

						final EditText input = new EditText(ProductMain.cont);
						input.setHint("Category Name");
						alert.setView(input);
						alert.setPositiveButton("Add Category", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
								 // A new Category is created on each confirm so the insert starts
								 // from an empty record.
								 ProductMain.catgry=new Category();
								String catname = input.getText().toString().trim();
								if (catname != null && catname.length() > 0) {
									
									 ProductMain.catgry.setCategoryName(catname);
									DaoService.getInstance(ProductMain.cont)
											.executeService("Category", "insert", ProductMain.catgry, null);
									dialog.dismiss();
									
									loadCategory(spincategory);
									
									spincategory.setSelection(adaptercategory.getPosition(catname));
									Toast.makeText(ProductMain.cont, "Category Successful Added.", Toast.LENGTH_LONG).show();
								} else {
									dialog.dismiss();
									Toast.makeText(ProductMain.cont,"Category not saved!!!\n--------------------- \nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
								}
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});
						alert.show();
						
						
					}
				});
				
				
		}

			// Opens a grid of images from external media storage; picking one puts its file path
			// into the image field, which is only stored when the product is saved.
			private void chooseImageFileButton(Button btnbrowseimage2) {
				btnbrowseimage2.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						
						// This local dialog hides the field of the same name, so dismissing it
						// here closes only the image picker and leaves the product dialog open.
						final Dialog viewDialog112 = new Dialog(ProductMain.cont);
						LayoutInflater inflater112 = (LayoutInflater) ProductMain.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
						View dialogView112 = inflater112.inflate(R.layout.selectproductimage, null);
						viewDialog112.setContentView(dialogView112);
						viewDialog112.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						viewDialog112.show();
						
						Button btncancelimage = (Button) dialogView112.findViewById(R.id.btncancelimage);
						btncancelimage.setOnClickListener(new View.OnClickListener() {
							
							
							@Override
							public void onClick(View v) {
								viewDialog112.cancel();
							}
						});
						
						
						// Columns to read for every image
						String[] projection = { MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID };
						// Create the cursor pointing to the SDCard
						 ProductMain.cursor = ProductMain.cont.getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										projection, // Which columns to return
										null, // Return all rows
										null, null);
						
							
						
						// Column holding the image file path
						 ProductMain.columnIndex = ProductMain.cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// ProductMain.cursor and columnIndex must be set before the adapter below
						// is attached, because ImageAdapter reads both.
						GridView sdcardImages = (GridView) dialogView112.findViewById(R.id.sdcardgrid);
						
						sdcardImages.setAdapter(new ImageAdapter(ProductMain.cont));
						
						// Set up a click listener
						sdcardImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
								// Get the data location of the image
								String[] projection = { MediaStore.Images.Media.DATA };
								 // On a tap the images are queried again with only the data
								 // column; both queries use the same URI, no filter and no sort
								 // order, and the tapped position is read from this new cursor.
								 // The cast needs ProductMain.cont to be an Activity.
								 ProductMain.cursor = ((Activity) ProductMain.cont).managedQuery(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, // Which columns to return
										null, // Return all rows
										null, null);
								 ProductMain.columnIndex = ProductMain.cursor
										.getColumnIndex(MediaStore.Images.Media.DATA);
								// Get the cursor at the selected position
								 ProductMain.cursor.moveToPosition(position);
								// Get the image file path from the current cursor position
								String imagePath = ProductMain.cursor.getString(ProductMain.columnIndex);
								// Only the text field changes; the product keeps its old image
								// until save.
								edtuploadimage.setText(""+imagePath);
								viewDialog112.dismiss();
								
								
							}
							
						});
					}
				});
				
				
		}

			// Save handler: reads and normalises the form, resolves the chosen unit and category
			// by name, then writes all values into the bound product and updates it.
			private void saveProduct(Button btnsave2) {
				btnsave2.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						ProductMain.prdList = new Product();
                        
						String prd_short_name = edtshortname.getText().toString().trim();
						String prd_long_name = edtlongname.getText().toString().trim();
						String prd_image_path = edtuploadimage.getText().toString().trim();
						
						String prd_price = edtprice.getText().toString().trim();
						// An empty price becomes 0; text that Double.parseDouble cannot read, such
						// as "1.2.3", throws NumberFormatException.
						if(prd_price.length()<=0)
    						prd_price="0";
    					Double price = Double.parseDouble(prd_price);
				    	// BigDecimal keeps the double's exact binary value before rounding
				    	// half-even to 2 places, so a typed 2.345, stored as 2.34499..., saves as
				    	// 2.34.
				    	price=new BigDecimal(price).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
				    	
				    	
				    	// Base is saved as the raw trimmed text with no number check.
				    	String prd_base = edtbase.getText().toString().trim();
				    	String prd_tax = edttaxrate.getText().toString().trim();
				    	if(prd_tax.length()<=0)
				    		prd_tax="0";
				    	// Tax follows the price rules: empty becomes 0, then it is rounded
				    	// half-even to 2 places.
				    	Double tax=Double.parseDouble(prd_tax);
				    	tax=new BigDecimal(tax).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
				    	
				    	// A non-blank unit name is looked up with a name-only filter; the first
				    	// stored match becomes ProductMain.bsunit, otherwise the filter object
				    	// stays.
				    	String prd_baseunit = spinbaseunit.getSelectedItem().toString().trim();
				    	   if(prd_baseunit.length()>0){
				   			
				    		   long itemcount = (Long) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "count", new BaseUnit(), null);
				   			final ExtraParams countitem = new ExtraParams();
				   			countitem.setMaxrecord(itemcount);
				                ProductMain.bsunit=new BaseUnit();
				   			ProductMain.bsunit.setBaseUnitName(prd_baseunit);
				   			
				   			@SuppressWarnings("unchecked")
							final List<BaseUnit> prdTypes = (List<BaseUnit>) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "find", ProductMain.bsunit, countitem);
				   			if(prdTypes.size()>0){
				   				 ProductMain.bsunit=prdTypes.get(0);
				   			}
				               
				   		}
				    	   
				    	   
				    	   // The category is resolved the same way into ProductMain.catgry.
				    	   String prd_category = spincategory.getSelectedItem().toString().trim();
					    	   if(prd_category.length()>0){
					   			
					    		   long itemcount = (Long) DaoService.getInstance(ProductMain.cont).executeService("Category", "count", new Category(), null);
					   			final ExtraParams countitem = new ExtraParams();
					   			countitem.setMaxrecord(itemcount);
					                ProductMain.catgry=new Category();
					   			ProductMain.catgry.setCategoryName(prd_category);
					   			
					   			@SuppressWarnings("unchecked")
								final List<Category> prdTypes = (List<Category>) DaoService.getInstance(ProductMain.cont).executeService("Category", "find", ProductMain.catgry, countitem);
					   			if(prdTypes.size()>0){
					   				 ProductMain.catgry=prdTypes.get(0);
					   			}
					               
					   		}
					    	   
					    	   // The selected radio button becomes weight code "0", "1" or "2",
					    	   // with "0" when none is checked, the reverse of the mapping used at
					    	   // prefill.
					    	   String reqURL = "";
				    	   if (radioButtonServer1.isChecked()) {
								reqURL = "0";

							} else if (radioButtonServer2.isChecked()) {
								reqURL = "1";
							} else if (radioButtonServer3.isChecked()) {
								reqURL = "2";
							}else{
								reqURL = "0";
							}
				    	   
				    	   // Written as lowercase "yes" or "no", which the display and prefill
				    	   // compare ignoring case.
				    	   String chkeditprc="";
				    	   if (checkBoxeditprice.isChecked()) {
								chkeditprc = "yes";

							}else{
								chkeditprc = "no";
							}
						
				    	
				    	// Only the short name is required; if it is empty the dialog closes and
				    	// every change in the form is dropped.
				    	if (prd_short_name != null && prd_short_name.length() > 0) 
				    	{
				    		// The Product in the backing list is changed in place, so the row
				    		// shows the new values once it is drawn again.
				    		tempProduct.setPrdShortName(prd_short_name);
				    		tempProduct.setPrdLongName(prd_long_name);
							tempProduct.setPrdImage(prd_image_path);
							tempProduct.setPrdPriceEdit(chkeditprc);
							tempProduct.setWeightAuto(reqURL);
							tempProduct.setPrdRetailPrice(price);
							tempProduct.setPrdTaxRate(tax);
							tempProduct.setBase(prd_base);
							// A blank spinner choice clears the relation to null instead of
							// keeping the old unit or category.
							tempProduct.setBaseUnitType(prd_baseunit.length()>0 ? ProductMain.bsunit : null);
							tempProduct.setCategoryType(prd_category.length()>0 ? ProductMain.catgry : null);
							
							DaoService.getInstance(ProductMain.cont).executeService("Product", "update", tempProduct, null);
							
							viewDialog112.dismiss();
							
							// The refresh goes to ProductMain.adapterprdsell, not to this adapter
							// directly.
							ProductMain.adapterprdsell.notifyDataSetChanged();
							Toast.makeText(ProductMain.cont, "Product Successful Edited.", Toast.LENGTH_LONG).show();
							 
						} 
						else {
							viewDialog112.dismiss();
							Toast.makeText(ProductMain.cont,"Product not saved!!!\n--------------------- \nProduct Name Field is empty.", Toast.LENGTH_LONG).show();
						}
					}
				});
			
		}
		});
		
		
		
		
		// Delete handler: the same saveapppin PIN gate as edit, then a confirmation before
		// anything is removed.
		holder.buttonprddispdelete.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				

				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(ProductMain.cont);
				String savepin = sharedPrefs1.getString("saveapppin", "no");
				final String appin = sharedPrefs1.getString("apppin", "");

				if (savepin.equals("yes"))
				{
					final Dialog viewDialogftp44 = new Dialog(ProductMain.cont);
					LayoutInflater inflaterftp44 = (LayoutInflater) ProductMain.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					viewDialogftp44.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
					View dialogViewftp44 = inflaterftp44.inflate(R.layout.apppinopen, null);
					viewDialogftp44.setContentView(dialogViewftp44);
					viewDialogftp44.setCancelable(true);
					viewDialogftp44.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					viewDialogftp44.show();
					
					final EditText enterpin = (EditText) dialogViewftp44.findViewById(R.id.enterpin);
					Button openpin = (Button) dialogViewftp44.findViewById(R.id.openpin);
					openpin.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String ui = enterpin.getText().toString().trim();
							if (!appin.equalsIgnoreCase(ui))
							{
								Toast.makeText(ProductMain.cont, "PIN not match. Please enter correct Old PIN.", Toast.LENGTH_LONG).show();
								
							}
							else{
								

								// The PIN dialog closes before the confirmation opens.
								viewDialogftp44.dismiss();
								String prdname = tempProduct.getPrdShortName();

								AlertDialog.Builder alert1 = new AlertDialog.Builder(ProductMain.cont);
								alert1.setTitle("Delete!!!");
								alert1.setMessage("Are you sure want to delete - " + prdname + " ?\n");
								alert1.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

										// The record is deleted from the store and then removed
										// from the list at the position captured when this row was
										// bound.
										DaoService.getInstance(ProductMain.cont).executeService("Product", "delete", tempProduct, null);
										dataprddisp.remove(position);
										ProductMain.adapterprdsell.notifyDataSetChanged();
										dialog.dismiss();

									}
								});

								alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										dialog.dismiss();
									}
								});

								alert1.show();
								
								
							}
							
						}
					});
					
				}
				else{
					// With no PIN gate the confirmation opens at once and deletes the same way.
					String prdname = tempProduct.getPrdShortName();

					AlertDialog.Builder alert1 = new AlertDialog.Builder(ProductMain.cont);
					alert1.setTitle("Delete!!!");
					alert1.setMessage("Are you sure want to delete - " + prdname + " ?\n");
					alert1.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							DaoService.getInstance(ProductMain.cont).executeService("Product", "delete", tempProduct, null);
							dataprddisp.remove(position);
							ProductMain.adapterprdsell.notifyDataSetChanged();
							dialog.dismiss();

						}
					});

					alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					});

					alert1.show();
					
					
					
					
				}
				
		}
	});
		
		
		
		return convertView;
	}

	

	/**
	 * Grid adapter over the static ProductMain.cursor: one cell per image row, each showing the
	 * file found in the column at ProductMain.columnIndex.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context localContext) {
			context = localContext;
			
		}

		public int getCount() {
			// The count comes from the shared cursor, so that cursor must be queried before the
			// grid is bound.
			return ProductMain.cursor.getCount();
		}

		public Object getItem(int position) {
			// Item and id are both just the position, which the grid's click handler uses to find
			// the row again.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView picturesView;
			if (convertView == null) {
				picturesView = new ImageView(context);
				// Move cursor to current position
				 ProductMain.cursor.moveToPosition(position);
				picturesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				picturesView.setPadding(8, 8, 8, 8);
				// New cells are fixed at 100 by 100 with 8 of padding on each side, and the image
				// is scaled to fit.
				picturesView.setLayoutParams(new GridView.LayoutParams(100, 100));
			} else {
				picturesView = (ImageView) convertView;
			}
			// The cursor is moved again for every bind because recycled cells skip the branch
			// above.
			ProductMain.cursor.moveToPosition(position);
			// The full file is decoded on each bind; decodeFile returns null for a file it cannot
			// read, which leaves the cell blank.
			picturesView.setImageBitmap(BitmapFactory.decodeFile(ProductMain.cursor
					.getString(ProductMain.columnIndex)));
			return picturesView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag so getView looks them up only once per inflated
	 * row.
	 */
	static class ViewHolder {
		public TextView textprddispidd;
		public TextView textprddispshortname;
		public TextView textprddisplongname;
		public TextView textprddispcategory;
		public TextView textprddispprice;
		public TextView textprddispbase;
		public TextView textprddispbaseunit;
		public TextView textprddispeditprc;
		public TextView textprddispweighttyp;
		public Button buttonprddispedit;
		public Button buttonprddispdelete;

	}
}
