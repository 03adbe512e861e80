/*
 * Shows a grid of product quick keys on the purchase screen and lets the user enter a quantity and
 * prices for each product into a purchase list kept in static fields of PurchaseActivity. getView
 * binds each key's title, optional image and highlight from three parallel lists indexed by the
 * same position. Tapping a key opens the OnClickQuickKeys dialog, where total and per-item price
 * recompute each other from the quantity. Confirming updates or appends a
 * StockBeanPurchaseItemDetail in PurchaseActivity.sbsidlistpp, matched by short name, then reloads
 * the purchase list and this adapter through PurchaseActivity.quickadd1. The clear button removes
 * entries with that short name, and the info button shows a product summary.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.Product;

import java.util.List;

class QuickKeysAdapterPP extends BaseAdapter {
	private LayoutInflater inflater;
	private Context cont1;
	/**
	 * Titles and image file paths run parallel to productslist, so index n in each list describes
	 * the same product; getCount uses only the title list, so the other two lists must be at least
	 * as long.
	 */
	private List<String> dataQuickKeys, imageQuickKeys;
	private double priceff = 0;
	private int[] img = { R.drawable.noimages };
	private List<Product> productslist;

	public QuickKeysAdapterPP(Context s, List<String> prdtitles, List<String> quickimages,
			List<Product> products1) {
		cont1 = s;
		dataQuickKeys = prdtitles;
		imageQuickKeys = quickimages;
		productslist = products1;
		inflater = (LayoutInflater) cont1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		System.out.println("productslist==" + productslist.size());
		System.out.println("dataQuickKeys==" + dataQuickKeys.size());
	}

	@Override
	public int getCount() {
		
		// The number of keys comes from the title list alone.
		return dataQuickKeys.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final int poss = position;
		View vi = convertView;
		final ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; otherwise its holder is read
		// back from the tag. Because rows are reused, every listener below is reassigned on each
		// bind so it points at the current product.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.gridimagetextpurchase, parent, false);
			holder = new ViewHolder();
			holder.imgview = (ImageView) vi.findViewById(R.id.imgGrid);
			holder.linlaimage = (LinearLayout) vi.findViewById(R.id.linlaimage);
			holder.linlaymainqk = (LinearLayout) vi.findViewById(R.id.linlaymainqk);
			holder.txtview = (TextView) vi.findViewById(R.id.txtTitle);
			holder.btnqkcleare = (Button) vi.findViewById(R.id.btnqkcleare);
			holder.btnqkinfo = (Button) vi.findViewById(R.id.btnqkinfo);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		final Product prd = productslist.get(poss);
		final String dataquick = dataQuickKeys.get(poss);

		SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(cont1);
		// The image area is shown unless the SHOWIMAGE_PREF setting is false; the setting counts
		// as true when it has never been stored.
		boolean shwimg=sharedPrefs.getBoolean(Apputil.SHOWIMAGE_PREF, true);
		if(shwimg){
		try {
			holder.linlaimage.setVisibility(View.VISIBLE);
			// A path of 10 characters or fewer counts as having no image. Otherwise the file is
			// decoded and scaled to 180x180, and if decoding or scaling throws, the image is
			// hidden instead.
			if(imageQuickKeys.get(poss).length()>10){
				holder.imgview.setVisibility(View.VISIBLE);
			holder.imgview.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imageQuickKeys.get(poss)), 180, 180, false));
			}else{
				holder.imgview.setVisibility(View.GONE);	
			}
		} catch (Exception e) {
			holder.imgview.setVisibility(View.GONE);
		}
		}else{
			holder.imgview.setVisibility(View.GONE);
			holder.linlaimage.setVisibility(View.GONE);
		}
		holder.txtview.setText(dataquick);

		double d = (1 * prd.getPrdRetailPrice()) / Double.parseDouble(prd.getBase());

		// A key gets the pressed background when any purchase entry has the same short name,
		// ignoring case, and a quantity above zero. The loop also leaves PurchaseActivity.sbsidpp
		// pointing at the last entry it checked.
		if (PurchaseActivity.sbsidlistpp.size() > 0) {
			for (int j = 0; j < PurchaseActivity.sbsidlistpp.size(); j++) {
				PurchaseActivity.sbsidpp = PurchaseActivity.sbsidlistpp.get(j);
				if ((PurchaseActivity.sbsidpp.getSbItemshortName().equalsIgnoreCase(prd.getPrdShortName()))
						&& (PurchaseActivity.sbsidpp.getSbItemQty()) > 0) {
					holder.linlaymainqk.setBackgroundResource(R.drawable.quickpressed);
				}
			}
		} else {
			holder.linlaymainqk.setBackgroundResource(R.drawable.quicknormal);
		}
		// The purchase total is recomputed on every row bind.
		PurchaseActivity.refreshTotal();
			// The info button builds a text summary of the product and shows it in an alert with a
			// single OK button.
			holder.btnqkinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String prd00  = "Product ID : "+prd.getId();
					
					String prd11 = "Short Name : " + prd.getPrdShortName();
					String prd22 = "Long Name : " + prd.getPrdLongName();
					String prd33 = "Category : " + prd.getCategoryType().getCategoryName();
					String prd55 = "Base Unit : " + prd.getBaseUnitType().getBaseUnitName();
					String prd66 = "Price : " + prd.getPrdRetailPrice().toString() + "@"
							+ prd.getBaseUnitType().getBaseUnitName();
					
					String editpr =null;
					// Price editing reads as YES only when the flag equals "yes", ignoring case.
					if(prd.getPrdPriceEdit().toString().equalsIgnoreCase("yes"))
					{
					editpr = "Price Editable : YES";
					}
					else
					{
					editpr = "Price Editable : NO";
					}
					String editpr55 ;
					 String edtyn55=prd.getWeightAuto().toString();
					if(edtyn55.equalsIgnoreCase("1")){
					}
					// Only the value "2" is shown as Manual; every other value, including "1",
					// falls to None.
					if(edtyn55.equalsIgnoreCase("2")){
						editpr55 = "Weight Type : Manual";
					}else{
						editpr55 = "Weight Type : None";
					}
					// The fields are joined one per line with newline characters.
					String prdinfo = "" + prd00 +'\n'+ prd11 +'\n'
							+ prd22 + '\n' + prd33 + '\n' + prd55 + '\n' + prd66+'\n'+editpr+'\n'+editpr55;

					// The alert is built on PurchaseActivity.cont rather than on the context
					// passed to this adapter.
					AlertDialog.Builder alert = new AlertDialog.Builder(PurchaseActivity.cont);
					alert.setTitle("Product Info");

					alert.setMessage("" + prdinfo);

					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

					alert.show();
				}
			});
			// The clear button resets the key's background, removes purchase entries whose short
			// name matches this product and recomputes the total after each removal. It then
			// reloads the purchase list and refreshes this grid.
			holder.btnqkcleare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String nam = prd.getPrdShortName();
					holder.linlaymainqk.setBackgroundResource(R.drawable.quicknormal);
					for (int i = 0; i < PurchaseActivity.sbsidlistpp.size(); i++) {
						PurchaseActivity.sbsidpp = PurchaseActivity.sbsidlistpp.get(i);
						if (PurchaseActivity.sbsidpp.getSbItemshortName().equalsIgnoreCase(nam)) {
							PurchaseActivity.sbsidlistpp.remove(i);
							PurchaseActivity.refreshTotal();
						}
					}
					PurchaseActivity.loadListview();
					PurchaseActivity.quickadd1.notifyDataSetChanged();
				}
			});
			// Tapping the image area and tapping the key body open the same purchase dialog.
			holder.linlaimage.setOnClickListener(new OnClickQuickKeys(dataquick, holder.linlaymainqk, prd));
			holder.linlaymainqk.setOnClickListener(new OnClickQuickKeys(dataquick, holder.linlaymainqk, prd));

		return vi;
	}

	/**
	 * Caches each row's child views so getView looks them up only once per inflated row.
	 */
	public static class ViewHolder {
		private ImageView imgview;
		private TextView txtview;
		public LinearLayout linlaymainqk, linlaimage;
		public Button btnqkcleare, btnqkinfo;
	}

	/**
	 * Holds the key title, the key's layout and the product for one row, and builds a fresh
	 * purchase dialog on each click.
	 */
	class OnClickQuickKeys implements View.OnClickListener {
		private String btnname;
		private Product prd2;
		private LinearLayout linlaymainqk2;

		public OnClickQuickKeys(String btnName, LinearLayout linlaymainqk, Product prd) {
			this.btnname = btnName;
			this.linlaymainqk2=linlaymainqk;
			this.prd2 = prd;

		}

		@Override
		public void onClick(View v) {
			System.out.println("Click by OnClickQuickKeys=========");
			// The dialog has no title bar and fills the screen width. It is made non-cancelable
			// below, so only the OK or Cancel button closes it.
			final Dialog dialog2 = new Dialog(PurchaseActivity.cont);
			dialog2.getWindow();
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setContentView(R.layout.purchasedialog);
			dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			TextView txtproductname = (TextView) dialog2.findViewById(R.id.txtproductname);
			txtproductname.setText(btnname);
			TextView txtproductbaseunit = (TextView) dialog2.findViewById(R.id.txtproductbaseunit);
			// Shows the current price per base amount, for example "Exist Price : 120.0/1 kg" when
			// the retail price is 120.0, the base is "1" and the unit name is "kg".
			txtproductbaseunit.setText("Exist Price : "+prd2.getPrdRetailPrice()+"/"+prd2.getBase()+" "+prd2.getBaseUnitType().getBaseUnitName());
			final EditText txtproductttlqty = (EditText) dialog2.findViewById(R.id.txtproductttlqty);
			final EditText txtproductttlprice = (EditText) dialog2.findViewById(R.id.txtproductttlprice);
			final EditText txtproductperprice = (EditText) dialog2.findViewById(R.id.txtproductperprice);
			dialog2.setCancelable(false);
			Button btnpurchaseok = (Button) dialog2.findViewById(R.id.btnpurchaseok);
			// Editing the total price recalculates the per-item price from the quantity
			txtproductttlprice.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					 String ss =s.toString().trim();
					 // Only the field that has focus drives the recalculation. When this watcher
					 // sets the per-item field, that field is not focused, so its own watcher does
					 // nothing and the two watchers do not set each other in a loop. For example,
					 // a total of 250 with quantity 2 gives a per-item price of 125.0. An empty,
					 // unparseable or non-positive value leaves the other field unchanged.
					 if(txtproductttlprice.isFocused()){
						 System.out.println("total price focused---------");
						 if(ss.length()>0){
							 try {
								 double ttl22=Double.parseDouble(ss);
							 if(ttl22>0){
								 String edtqty = txtproductttlqty.getText().toString().trim();
								 if(edtqty.length()>0){
									 double qtykg=Double.parseDouble(edtqty);
									if(qtykg>0){ 
										 double itmprc=ttl22/qtykg;
										 txtproductperprice.setText(itmprc+"");
									 }
								 }
							 }
							 } catch (Exception e) {
								
							}
						 }
					 }
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			// Editing the per-item price recalculates the total price from the quantity
			txtproductperprice.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					 String ss =s.toString().trim();
					 // This mirrors the total-price watcher: a per-item price of 40 with quantity
					 // 2.5 gives a total of 100.0.
					 if(txtproductperprice.isFocused()){
						 System.out.println("Item price focused---------");
						 if(ss.length()>0){
							 try {
								 double ttl22=Double.parseDouble(ss);
							 if(ttl22>0){
								 String edtqty = txtproductttlqty.getText().toString().trim();
								 if(edtqty.length()>0){
									 double qtykg=Double.parseDouble(edtqty);
									if(qtykg>0){ 
										 double ttlprc=ttl22*qtykg;
										 txtproductttlprice.setText(ttlprc+"");
									 }
								 }
							 }
							 } catch (Exception e) {
								
							}
						 }
					 }
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});

			btnpurchaseok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String edtqty = txtproductttlqty.getText().toString().trim();
					String edtttlprc = txtproductttlprice.getText().toString().trim();
					String edtperprc = txtproductperprice.getText().toString().trim();
					double qty1=0;
					double edtttlprcdd=0;
					double edtperprcdd=0;
					// Each field is parsed separately. A blank field stays 0, and an unparseable
					// one is set to 0 after a toast.
					if (edtqty.length() > 0) {
						try {
							qty1 = Double.parseDouble(edtqty);
						} catch (Exception e) 
						{
							qty1=0;
							Toast.makeText(PurchaseActivity.cont,"You Enter Invalid Quantity!!!", Toast.LENGTH_LONG).show();
						}
					}
					if (edtttlprc.length() > 0) {
						try {
							edtttlprcdd = Double.parseDouble(edtttlprc);
						} catch (Exception e) 
						{
							edtttlprcdd=0;
							Toast.makeText(PurchaseActivity.cont,"You Enter Invalid Quantity!!!", Toast.LENGTH_LONG).show();
						}
					}
					if (edtperprc.length() > 0) {
						try {
							edtperprcdd = Double.parseDouble(edtperprc);
						} catch (Exception e) 
						{
							edtperprcdd=0;
							Toast.makeText(PurchaseActivity.cont,"You Enter Invalid Quantity!!!", Toast.LENGTH_LONG).show();
						}
					}

					// All three values must be above zero. Otherwise a toast names the first
					// failing check, in the order quantity, total, per-item price, and the dialog
					// stays open for correction.
					if (qty1>0) {
						if(edtttlprcdd>0){
							if(edtperprcdd>0){
						linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
						if (PurchaseActivity.sbsidlistpp.size() > 0) {
							for (int i = 0; i < PurchaseActivity.sbsidlistpp.size(); i++) {
								PurchaseActivity.sbsidpp = PurchaseActivity.sbsidlistpp.get(i);
								// An existing entry with the same short name, ignoring case, is
								// updated in place rather than duplicated. The early return means
								// this path reloads the list and grid but does not call
								// refreshTotal or dismiss the dialog.
								if (PurchaseActivity.sbsidpp.getSbItemshortName().equalsIgnoreCase(btnname)) {
									PurchaseActivity.sbsidpp.setSbItemQty(qty1);
									PurchaseActivity.sbsidpp.setSbItemTotalPrice(edtttlprcdd);
									PurchaseActivity.sbsidpp.setSbItemPrice(edtperprcdd);
									
									PurchaseActivity.loadListview();
									PurchaseActivity.quickadd1.notifyDataSetChanged();
									return;
								}
							}
							// When no entry matches, a new one is built from the product's fields
							// and the entered values. The category name is set only when the
							// product has a category.
							PurchaseActivity.sbsidpp = new StockBeanPurchaseItemDetail();
							PurchaseActivity.sbsidpp.setSbItemQty(qty1);
							PurchaseActivity.sbsidpp.setSbbaseunit(prd2.getBaseUnitType().getBaseUnitName());
							PurchaseActivity.sbsidpp.setSbItemId((int) prd2.getId());
							PurchaseActivity.sbsidpp.setSbItemshortName(prd2.getPrdShortName());
							PurchaseActivity.sbsidpp.setSbItemLongName(prd2.getPrdLongName());
							if(prd2.getCategoryType()!=null){
								PurchaseActivity.sbsidpp.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							PurchaseActivity.sbsidpp.setSbItemPrice(edtperprcdd);
							 
							PurchaseActivity.sbsidpp.setSbItemTotalPrice(edtttlprcdd);
							
							
							PurchaseActivity.sbsidlistpp.add(PurchaseActivity.sbsidpp);
							
							PurchaseActivity.loadListview();
							PurchaseActivity.quickadd1.notifyDataSetChanged();
						} else {
							// When the list is empty, the first entry is built the same way; the
							// grid refresh after this branch covers both cases.
							PurchaseActivity.sbsidpp = new StockBeanPurchaseItemDetail();
							PurchaseActivity.sbsidpp.setSbItemQty(qty1);
							PurchaseActivity.sbsidpp.setSbbaseunit(prd2.getBaseUnitType().getBaseUnitName());
							PurchaseActivity.sbsidpp.setSbItemId((int) prd2.getId());
							PurchaseActivity.sbsidpp.setSbItemshortName(prd2.getPrdShortName());
							PurchaseActivity.sbsidpp.setSbItemLongName(prd2.getPrdLongName());
							if(prd2.getCategoryType()!=null){
								PurchaseActivity.sbsidpp.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							PurchaseActivity.sbsidpp.setSbItemPrice(edtperprcdd);
							 
							PurchaseActivity.sbsidpp.setSbItemTotalPrice(edtttlprcdd);
							PurchaseActivity.sbsidlistpp.add(PurchaseActivity.sbsidpp);
							PurchaseActivity.loadListview();
						}
						// After a new entry is added, the total is recomputed, the grid is redrawn
						// so the key shows as pressed, and the dialog closes.
						PurchaseActivity.refreshTotal();
						PurchaseActivity.quickadd1.notifyDataSetChanged();
						dialog2.dismiss();
						}
						else{
							Toast.makeText(PurchaseActivity.cont,"You Enter Invalid Per Item Price!!!", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(PurchaseActivity.cont,"You Enter Invalid Total Price!!!", Toast.LENGTH_LONG).show();
					}
						
					}else {
						Toast.makeText(PurchaseActivity.cont,"You Enter Invalid Quantity!!!", Toast.LENGTH_LONG).show();
					}
				}
			});

			Button btnpurchasecancel = (Button) dialog2.findViewById(R.id.btnpurchasecancel);
			// Cancel closes the dialog without changing the purchase list.
			btnpurchasecancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();

				}
			});
			dialog2.show();
		}

	}
}
