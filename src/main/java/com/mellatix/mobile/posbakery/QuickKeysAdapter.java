/*
 * Drives the grid of product quick keys on the sales screen and keeps each key in step with the
 * current sale held in SellActivity's static list sbsidlist. getView shows, for each key, the pack
 * price, the price per single unit, and the quantity and line total already in the sale. Tapping a
 * key goes to an OnClickQuickKeys listener. It adds or updates the sale line by asking for a
 * price, asking for a quantity, reading a weighing scale over a socket, or adding one base amount,
 * depending on the product's price-edit and weight-auto fields. Long press edits the quantity, the
 * X button removes the line, and the info button shows product details. Each change calls
 * refreshTotal, loadListview and quickadd.notifyDataSetChanged so the sale list and the grid
 * redraw from sbsidlist.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.SellActivity.loadListview;
import static com.mellatix.mobile.posbakery.SellActivity.quickadd;
import static com.mellatix.mobile.posbakery.SellActivity.sbsid;
import static com.mellatix.mobile.posbakery.SellActivity.sbsidlist;
import static com.mellatix.mobile.posbakery.SellActivity.socket;
import static com.mellatix.mobile.posbakery.SellActivity.weightsett;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.Product;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Adapter whose three lists are read by the same position: the key count comes from the titles
 * list, but getView also indexes the product list and the image list with that position, so both
 * must be at least as long as the titles list.
 */
class QuickKeysAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared by every cell and listener of this adapter, not kept per key: getView sets qty to 0
	 * for each cell it draws, and the long-press Save handler overwrites both fields.
	 */
	private double qty = 0;
	private double ttl = 0;
	
	private double priceff = 0;
	private int[] img = { R.drawable.noimages };
	private Context cont1;
	/**
	 * Key titles; OnClickQuickKeys matches each title against sale line short names, ignoring
	 * case.
	 */
	private List<String> dataQuickKeys;
	/**
	 * File paths of key images; a path of 10 characters or fewer is treated as "no image".
	 */
	private List<String> imageQuickKeys;
	/**
	 * Products in the same order as the titles; getView reads the product at the cell's position.
	 */
	private List<Product> productslist;

	public QuickKeysAdapter(Context context, List<String> prdtitles,
			List<String> quickimages,List<Product> products) {
		cont1 = context;
		dataQuickKeys = prdtitles;
		imageQuickKeys = quickimages;

		productslist=products;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		System.out.println("productslist=="+productslist.size());
		System.out.println("dataQuickKeys=="+dataQuickKeys.size());
	}

	@Override
	public int getCount() {
		// The titles list alone sets how many keys the grid shows.
		return dataQuickKeys.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; the cells read the lists directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the child views of one cell layout so a recycled cell skips the findViewById lookups.
	 */
	public static class ViewHolder {
		private ImageView imgview;
		private TextView txtview;
		public LinearLayout linlaimage;
		public LinearLayout linlaymainqk;
		public TextView txtqkprice;
		public TextView txtqkbase;
		public TextView txtqkbaseunit;
		public TextView txtqkqty;
		public TextView textx;
		public TextView txtqkprdprice;
		public TextView txtqkequal;
		public TextView txtqkbtntotal;
		public Button btnqkcleare;
		public Button btnqkinfo;
		
	}

	/**
	 * Builds or reuses one key cell and fills it first from the product, then from any matching
	 * sale line. It also attaches fresh click, long-click, clear and info listeners each time the
	 * cell is drawn.
	 */
	@Override
	public View getView(final int position1, View convertView, ViewGroup parent) {
		View vi = convertView;
		final int poss = position1;
		final ViewHolder holder;
		// A recycled convertView already carries its holder in the tag. Every field below is set
		// again for the new position, so nothing shown for an earlier product stays on screen.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.gridimagetext, parent, false);

			holder = new ViewHolder();
			holder.imgview = (ImageView) vi.findViewById(R.id.imgGrid);

			holder.linlaimage = (LinearLayout) vi.findViewById(R.id.linlaimage);
			holder.linlaymainqk = (LinearLayout) vi.findViewById(R.id.linlaymainqk);
			holder.txtview = (TextView) vi.findViewById(R.id.txtTitle);
			holder.txtqkprice = (TextView) vi.findViewById(R.id.txtqkprice);
			holder.txtqkbase = (TextView) vi.findViewById(R.id.txtqkbase);
			holder.txtqkbaseunit = (TextView) vi.findViewById(R.id.txtqkbaseunit);
			holder.txtqkqty = (TextView) vi.findViewById(R.id.txtqkqty);
			holder.textx = (TextView) vi.findViewById(R.id.textx);
			holder.txtqkprdprice = (TextView) vi.findViewById(R.id.txtqkprdprice);
			holder.txtqkequal = (TextView) vi.findViewById(R.id.txtqkequal);
			holder.txtqkbtntotal = (TextView) vi.findViewById(R.id.txtqkbtntotal);
			holder.btnqkcleare = (Button) vi.findViewById(R.id.btnqkcleare);
			holder.btnqkinfo = (Button) vi.findViewById(R.id.btnqkinfo);
			
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		// Throws if productslist is shorter than dataQuickKeys at this position.
		final Product prd=productslist.get(poss);
		
		final String dataquick=dataQuickKeys.get(poss);
		 
	     // The pack price: the retail price covers one base amount of the product.
	     holder.txtqkprice.setText(""+SellActivity.formatter.format(prd.getPrdRetailPrice()));
			holder.txtqkbase.setText(""+prd.getBase());
			
		// With no base unit type, the unit label is not set here, so a recycled cell keeps the
		// label it showed before.
		if(prd.getBaseUnitType()!=null){
			holder.txtqkbaseunit.setText(" "+prd.getBaseUnitType().getBaseUnitName());
		}
				
				final TextView txtqkqty,txtqkbtntotal;
				final LinearLayout linlaymainqk;
				final Button btnqkinfo,btnqkcleare;
								
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(cont1);
				// Images are shown unless the user has turned this preference off.
				boolean shwimg = sharedPrefs
						.getBoolean(Apputil.SHOWIMAGE_PREF, true);
				
				if(shwimg){
				
					try {
										
					holder.linlaimage.setVisibility(View.VISIBLE);	
					
						// A path longer than 10 characters counts as a real image; any exception
						// while decoding or scaling it hides the image but keeps the image area
						// visible.
						if (imageQuickKeys.get(poss).length() > 10)
						{
							
							holder.imgview.setVisibility(View.VISIBLE);
							// The decoded file is scaled to 180 by 180 pixels without filtering.
							holder.imgview.setImageBitmap(Bitmap.createScaledBitmap(
									BitmapFactory.decodeFile(imageQuickKeys.get(poss)),
									180, 180, false));
						}else{
							holder.imgview.setVisibility(View.GONE);
						}
						
					} catch (Exception e1) {
						holder.imgview.setVisibility(View.GONE);
					}
					
					}else{
					holder.imgview.setVisibility(View.GONE);	
					holder.linlaimage.setVisibility(View.GONE);
				}
				
				
								
				txtqkqty=holder.txtqkqty;
				txtqkbtntotal=holder.txtqkbtntotal;
				linlaymainqk=holder.linlaymainqk;
				btnqkinfo=holder.btnqkinfo;
				btnqkcleare=holder.btnqkcleare;
				
				
				holder.txtview.setText(dataquick);
				
				// The cell starts as an empty key (quantity 0, total 0). The loop below replaces
				// these values when the sale already holds this product.
				qty=0;		
				// Per-unit price is retail price divided by the numeric base. For example, retail
				// 12.00 with base "6" gives 2.00. The base must be a numeric string, because
				// parseDouble throws otherwise.
				double prcf=1*prd.getPrdRetailPrice()/(Double.parseDouble(prd.getBase()));
				holder.txtqkprdprice.setText(""+SellActivity.formatter.format(prcf));
				holder.txtqkqty.setText(""+qty);
				ttl=qty*prcf;
				holder.txtqkbtntotal.setText(""+SellActivity.formatter.format(ttl));
				
				// Finds a sale line whose short name equals the product's, ignoring case, and
				// shows that line's stored price, quantity and total. The pack price shown is the
				// line price times base, so 2.00 with base "6" shows 12.00 even after a price
				// edit. Each pass also writes the line into the shared static sbsid.
				if(sbsidlist.size()>0){
					for(int j=0;j<sbsidlist.size();j++){
						sbsid=sbsidlist.get(j);
						
						if(sbsid.getSbItemshortName().equalsIgnoreCase(prd.getPrdShortName())){
							
							double prcf99=1*sbsid.getSbItemPrice()*(Double.parseDouble(prd.getBase()));
							holder.txtqkprice.setText(""+SellActivity.formatter.format(prcf99));
							
							double prcf22=sbsid.getSbItemPrice();
							holder.txtqkprdprice.setText(""+SellActivity.formatter.format(prcf22));
							holder.txtqkqty.setText(""+sbsid.getSbItemQty());
							ttl=sbsid.getSbItemQty()*prcf22;
							holder.txtqkbtntotal.setText(""+SellActivity.formatter.format(ttl));
							
							// This highlight is provisional; the check after the listeners sets
							// the final background from the quantity text.
							if(sbsid.getSbItemQty()>0){
								holder.linlaymainqk.setBackgroundResource(R.drawable.quickpressed);
							}
						}
									
					}
				}
				// The sale total is recalculated each time a cell is drawn.
				SellActivity.refreshTotal();
				
								
				// Builds an info dialog from product fields; missing category or base unit shows
				// as empty text.
				btnqkinfo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String prd00="Product ID : "+prd.getId();
						String prd11="Short Name : "+prd.getPrdShortName();
						String prd22="Long Name : "+prd.getPrdLongName();
						String prd33="Category : "+(prd.getCategoryType()!=null?prd.getCategoryType().getCategoryName():"");
						String prd55="Base Unit : "+(prd.getBaseUnitType()!=null?prd.getBaseUnitType().getBaseUnitName():"");
						String prd66="Price : "+prd.getPrdRetailPrice().toString()+(prd.getBaseUnitType()!=null?"@"+prd.getBaseUnitType().getBaseUnitName():"");
						
						String editpr="";
						// Price edit is "YES" only when the field equals "yes" ignoring case;
						// OnClickQuickKeys uses the same test to choose its price path.
						if(prd.getPrdPriceEdit().toString().equalsIgnoreCase("yes")){
							editpr="Price Editable : YES";
						}else{
							editpr="Price Editable : NO";
						}
						
						String editpr55="";
						
						String edtyn55=prd.getWeightAuto().toString();
						System.out.println("weight="+edtyn55);
						
						// The weight-auto codes read here also select the click path in
						// OnClickQuickKeys: "1" reads the scale, "2" asks for a quantity, and any
						// other value adds one base amount.
						if(edtyn55.equalsIgnoreCase("1")){
							editpr55="Weight Type : Auto";
							}else if(edtyn55.equalsIgnoreCase("2")){
								editpr55="Weight Type : Manual";
							}else{
								editpr55="Weight Type : None";
							}
						
						String prdinfo=prd00+'\n'+prd11+'\n'+prd22+'\n'+prd33+'\n'+prd55+'\n'+prd66+'\n'+editpr+'\n'+editpr55;
						
						AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
					    alert.setTitle("Product Info");
					    alert.setMessage(""+prdinfo);
					    
					    
					    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {					        
					    dialog.dismiss();
					       
					      }
					    });		   
					    alert.show();
					}
				});
				
				// The X button resets this cell to zero and removes the product's sale lines.
				btnqkcleare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
												
						// Lines are matched by the product's short name here, while
						// OnClickQuickKeys matches them by the key title.
						String nam=prd.getPrdShortName();
						
						holder.linlaymainqk.setBackgroundResource(R.drawable.quicknormal);
						qty=0;
						ttl=0;
						holder.txtqkqty.setText(""+qty);
						holder.txtqkbtntotal.setText(""+ttl);
						
						// Each matching line is removed from sbsidlist, and the sale total is
						// recalculated after each removal.
						for(int i=0;i<sbsidlist.size();i++){
							sbsid=sbsidlist.get(i);
								
							if(sbsid.getSbItemshortName().equalsIgnoreCase(nam)){
								sbsidlist.remove(i);								
								SellActivity.refreshTotal();
							}							
						}
						// Rebuilds the sale list, then redraws the grid so every key shows the new
						// sale state.
						SellActivity.loadListview();
						quickadd.notifyDataSetChanged();					
						
						
						
					}
				});

				// Long press opens a quantity editor only for a key that already shows a positive
				// quantity; otherwise it returns false and leaves the press unconsumed.
				holder.linlaymainqk.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						System.out.println("click edit key========");
						// The text was written as a plain double by getView or a click handler, so
						// it parses back; a formatted or blank text would throw here.
						final String qtyedit=holder.txtqkqty.getText().toString().trim();
						
						if(Double.parseDouble(qtyedit) > 0){
													
						AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
					    alert.setTitle("Edit Item Quantity");
					      				   
					    final EditText input = new EditText(SellActivity.cont);
					    alert.setView(input);
					    
					    input.setSelectAllOnFocus(true);
					    input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
						// The editor starts with the current quantity.
						input.setText(""+qtyedit);
								    
					    alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {					        
					    String edtqty =input.getText().toString().trim();
					    // Starts from the per-unit catalogue price captured when the cell was
					    // drawn; the loop below swaps in the sale line's stored price, so an
					    // edited price is kept.
					    double itempric=prcf;
					    if(edtqty.length() > 0){ 
					    	try {
					    		 // A parse failure shows a toast and leaves the shared qty field
					    		 // at its previous value, which the check below then uses.
					    		 qty=Double.parseDouble(edtqty);
					    	} catch (Exception e) {
								Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
							}
					    	
					    	if(qty > 0){
					    							    		 																	
					    		String nam2=prd.getPrdShortName();
								
								holder.txtqkqty.setText(""+qty);
								for(int i=0;i<sbsidlist.size();i++){
									sbsid=sbsidlist.get(i);
										
									if(sbsid.getSbItemshortName().equalsIgnoreCase(nam2)){
									    itempric = sbsid.getSbItemPrice();
									}
								}
								// Line total is the new quantity times the kept price. For
								// example, 1.5 at 2.00 gives 3.00.
								ttl=qty*itempric;
								
								double tax=prd.getPrdTaxRate();
								// Tax is the rate taken as a percent, rounded down to whole cents.
								// For example, total 3.33 at rate 5 gives floor(16.65)=16, so
								// 0.16.
								double taxtot = Math.floor((ttl * tax))/100;
								
								holder.txtqkbtntotal.setText(""+SellActivity.formatter.format(ttl));
								
								if(qty > 0){
									holder.linlaymainqk.setBackgroundResource(R.drawable.quickpressed);
								}
								
								// Updates quantity, total and tax on every sale line with this
								// short name; the price is left as stored.
								for(int i=0;i<sbsidlist.size();i++){
									sbsid=sbsidlist.get(i);
										
									if(sbsid.getSbItemshortName().equalsIgnoreCase(nam2)){
										sbsid.setSbItemQty(qty);
										sbsid.setSbItemTotalPrice(ttl);
										sbsid.setSbItemTaxTotal(taxtot);
									}
								}
								// Totals are refreshed before the sale list is rebuilt and the
								// grid redrawn.
								SellActivity.refreshTotal();
								SellActivity.loadListview();
								quickadd.notifyDataSetChanged();	
								
					    	}else{
					    		// Zero or negative quantities are rejected; the only way to drop a
					    		// line is the X button.
					    		Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.", Toast.LENGTH_LONG).show();
					    	}
					    }else{
					    	Toast.makeText(SellActivity.cont, "Qantity Field can not be blank.", Toast.LENGTH_LONG).show();
					    }
					   
					      }
					    });
					 
					    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					      dialog.dismiss();						    
					      }
					    });
					   
					    alert.show();	
					    return true;
						}
						
						return false;
					}
				});
			
				// Final highlight comes from the quantity text, so a recycled cell loses a
				// highlight left over from another product. Unparsable text counts as zero.
				String s=holder.txtqkqty.getText().toString().trim();
				double qqq2 = 0;
				try {
					 qqq2=Double.parseDouble(s);
				} catch (Exception e) {
					 qqq2 = 0;
				}
				
				if(qqq2 > 0){
					holder.linlaymainqk.setBackgroundResource(R.drawable.quickpressed);
				}else{
					holder.linlaymainqk.setBackgroundResource(R.drawable.quicknormal);
				}
				
				// The image area and the main area each get their own listener for the same key.
				// The qty passed is the 0 set above, and every click path recomputes qty2 before
				// using it.
				holder.linlaimage.setOnClickListener(new OnClickQuickKeys(dataquick,linlaymainqk,txtqkqty,txtqkbtntotal,qty,prd));	
				holder.linlaymainqk.setOnClickListener(new OnClickQuickKeys(dataquick,linlaymainqk,txtqkqty,txtqkbtntotal,qty,prd));	
		
				return vi;
		
	}
	
	/**
	 * Handles a tap on one key. It holds the cell's views and product so that dialogs, scale
	 * threads and UI callbacks can update that cell and the sale list after getView has returned.
	 */
	class OnClickQuickKeys implements android.view.View.OnClickListener {
		/**
		 * Key title used to find the product's sale line; it matches only when it equals a line's
		 * short name, ignoring case.
		 */
		private String btnname;
		private LinearLayout linlaymainqk2;
		private TextView txtqkqty2;
		private TextView txtqkbtntotal2;
		private double qty2=0;
		/**
		 * price2 is the unit price charged on the line. pricemain is stored on the line beside it
		 * and holds either the catalogue per-unit price or the price already on the line.
		 */
		private double price2=0;	
		private double pricemain=0;		
		private Product prd2;
		
		public OnClickQuickKeys(String btnName,LinearLayout linlaymainqk, TextView txtqkqty,TextView txtqkbtntotal, Double qty,Product prd){
			btnname=btnName;
			linlaymainqk2=linlaymainqk;
			txtqkqty2=txtqkqty;
			txtqkbtntotal2=txtqkbtntotal;
			qty2=qty;
			prd2=prd;
		}
		
		/**
		 * Products whose price-edit field is "yes" go through a price step first, while others go
		 * straight to the quantity step at catalogue price. A null price-edit field would throw
		 * here.
		 */
		@Override
		public void onClick(View v) {
			System.out.println("Click by OnClickQuickKeys=========");
				
			String prcedtyn=prd2.getPrdPriceEdit();
			System.out.println("prcedt=="+prcedtyn+",name=="+prd2.getPrdShortName());
			if(prcedtyn.equalsIgnoreCase("yes")){
				
				int yesno=0;
				price2=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
				pricemain=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
				// When the product is already in the sale, its stored price becomes both price2
				// and pricemain, and yesno counts the matches.
				if(sbsidlist.size()>0){
					for(int i=0;i<sbsidlist.size();i++){
						sbsid=sbsidlist.get(i);									
						if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
							price2 = sbsid.getSbItemPrice();
							pricemain = sbsid.getSbItemPrice();
							yesno++;
						}
					}
				}
				
				// A product already in the sale keeps its price and goes straight to the quantity
				// step; a new one gets a price prompt first.
				if(yesno > 0){
					methodwithpriceedit(price2, pricemain);		
					
				}else{
					
					price2=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
					pricemain=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
					AlertDialog.Builder alert77 = new AlertDialog.Builder(SellActivity.cont);
				    alert77.setTitle("Add Item Price");				   
				    final EditText input77 = new EditText(SellActivity.cont);
				    alert77.setView(input77);
				    
				    input77.setSelectAllOnFocus(true);
				    input77.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
					// The price prompt starts with the catalogue per-unit price, such as 2.0 for
					// retail 12.00 and base "6".
					input77.setText(""+price2);
							    
				    alert77.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {					        
				    String edtprc =input77.getText().toString().trim();
				    if(edtprc.length() > 0){ 
				    	double qty1prc = 0;
				    	try {
				    		// Unparsable input shows the invalid-format toast and leaves qty1prc
				    		// at 0, so the "Price can not be 0." toast follows and nothing is
				    		// added.
				    		qty1prc=Double.parseDouble(edtprc);
				    	} catch (Exception e) {
							Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
						}
				    	
				    	if(qty1prc > 0){	
				    		price2=qty1prc;
				    		// The entered price becomes price2, while pricemain stays the
				    		// catalogue per-unit price computed above.
				    		methodwithpriceedit(price2, pricemain);
				    				    	    		   		    				    	    			    	
				    	}else{
				    		Toast.makeText(SellActivity.cont, "Price can not be 0." , Toast.LENGTH_LONG).show();
				    		return;
				    	}
				    }
				    dialog.dismiss();
				   
				      }
				    });
				 
				    alert77.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				      dialog.dismiss();						    
				      }
				    });
				   
				    alert77.show();	
					
				}
				
			}else{
				// Without price editing, every path charges the catalogue per-unit price.
				methodwithoutpriceedit();
				
			}									
		}		

		/**
		 * Sets the quantity for an editable-price product by its weight-auto code, charging
		 * price22 and storing pricemain22 on the line. "2" asks for a quantity, "1" reads the
		 * scale on a background thread, and any other code adds one base amount at once.
		 */
		private void methodwithpriceedit(final double price22,final double pricemain22){
			String serverpos = prd2.getWeightAuto(); 
			System.out.println(serverpos+"=="+price22);
			
			if(serverpos.equalsIgnoreCase("2")){
				
				// The suggested quantity is the shown quantity plus one base amount. For example,
				// 2.0 shown with base "1" suggests 3.0.
				qty2=Double.parseDouble(txtqkqty2.getText().toString().trim())+(Double.parseDouble(prd2.getBase()));
				AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
			    alert.setTitle("Add Item Quantity");				   
			    final EditText input = new EditText(SellActivity.cont);
			    alert.setView(input);
			    
			    input.setSelectAllOnFocus(true);
			    input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText(""+qty2);
						    
			    alert.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {					        
			    String edtqty =input.getText().toString().trim();
			    if(edtqty.length() > 0){ 
			    	double qty1 = 0;
			    	try {
			    		// Unparsable input shows a toast and leaves qty1 at 0, which the check
			    		// below then rejects.
			    		qty1=Double.parseDouble(edtqty);
			    	} catch (Exception e) {
						Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
					}
			    	
			    	if(qty1 > 0){	
			    		qty2=qty1;
			    		linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
			    		price2=price22;
			    		// The total uses the price chosen in the price step, not the catalogue
			    		// price.
			    		double total = qty2 * price2;
			    		
						double tax=prd2.getPrdTaxRate();
						double taxtot = Math.floor((total * tax))/100;			    		
			    		
			    		txtqkqty2.setText(""+qty2);
			    		txtqkbtntotal2.setText(""+SellActivity.formatter.format(total));
			    		
			    		// Updates the first sale line matching the key title with the new
			    		// quantity, price, pricemain, total and tax. It then returns from the Add
			    		// handler, so the refreshTotal and dismiss calls after the if-else do not
			    		// run on this path.
			    		if(sbsidlist.size()>0){
							for(int i=0;i<sbsidlist.size();i++){
								sbsid=sbsidlist.get(i);									
								if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
									sbsid.setSbItemQty(qty2);
									sbsid.setSbItemTotalPrice(total);
									sbsid.setSbItemPrice(price2);
									sbsid.setPricemain(pricemain22);
									sbsid.setSbItemTaxTotal(taxtot);
									loadListview();
									quickadd.notifyDataSetChanged();
									return;
								}
							}
							
							// No matching line was found, so a new line is appended with the
							// product id cast to int, both names, the category when present,
							// prices, total, tax rate and tax total.
							sbsid=new StockBeanSellItemDetail();
							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemprid((int)prd2.getId());
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if(prd2.getCategoryType() != null){
								sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain22);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);	
							loadListview();
							quickadd.notifyDataSetChanged();
			    		}else{
							// Same new line as above for an empty sale; grid redraw happens after
							// the if-else.
							sbsid=new StockBeanSellItemDetail();
							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemprid((int)prd2.getId());
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if(prd2.getCategoryType() != null){
								sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain22);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);	
							loadListview();
			    		}          
			            
			            SellActivity.refreshTotal();
			    		quickadd.notifyDataSetChanged();       
			    		dialog.dismiss();
			    	    	    		   					    	    			    	
			    	}else{
			    		Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear." , Toast.LENGTH_LONG).show();
			    	}
			    }else{
			    	Toast.makeText(SellActivity.cont, "Qantity Field can not be blank." , Toast.LENGTH_LONG).show();
			    }
			   
			      }
			    });
			 
			    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			      dialog.dismiss();						    
			      }
			    });
			   
			    alert.show();	
			    
		         }else if(serverpos.equalsIgnoreCase("1")){
				
				// Loads weighing scale settings record 1 into SellActivity's shared weightsett;
				// its IP, port text and reading count drive the thread below.
				weightsett=(WeightscaleSettings)DaoService.getInstance(SellActivity.cont).executeService("WeightscaleSettings","get", new BaseEntity(1L), null);
			
				String wip=weightsett.getWeightip();
				String wprt=weightsett.getWeightport();
				// Number of equal readings in a row required after the first one before the weight
				// is accepted.
				int wrdcnt=weightsett.getReadingcount();
				weightsett.getReadingformat();
				
				// Socket I/O runs off the main thread, because Android throws
				// NetworkOnMainThreadException for network calls made there. View and sale list
				// changes are posted back with runOnUiThread.
				new Thread(new Runnable() {
				public void run() {
				// Fallback port, used when the port setting is blank or not an integer.
				int wprtint=20109;
				
				if(wprt.trim().length() > 0){
				try {
					wprtint=Integer.parseInt(wprt.trim());
				} catch (Exception e) {
				}
				}
				String readstr="";
				BufferedReader inp;
				int countrd=0;
				DataInputStream dataInputStream=null;
				try {
					
  				    // Only one scale connection is kept in the shared static socket, so any
  				    // earlier one is closed before connecting.
  				    if(socket != null){
  				    	socket.close();
  				    }
		
					socket = new Socket(wip, wprtint);
					// Each readLine waits at most 10 seconds; a timeout raises an IOException,
					// which leads to the manual quantity dialog.
					socket.setSoTimeout(10000);
					dataInputStream = new DataInputStream(socket.getInputStream());
					inp = new BufferedReader(new InputStreamReader(dataInputStream));
					// The first line seeds the comparison and is not counted.
					readstr = inp.readLine();
					System.out.println("readstr33==="+readstr);
	        		
					// keep reading until the same scale reading repeats wrdcnt times
					do {						        						        			
	        			String readstr22 = inp.readLine();
	        			if(readstr22 == null){
	        				throw new IOException("Scale connection closed");
	        			}
	        			System.out.println("enter in while inp ready==="+readstr22);
	        			
	        			// Trace with a reading count of 2 and lines "1250", "1240", "1250",
	        			// "1250", "1250". The seed is "1250", "1240" resets the count and becomes
	        			// the seed, the next "1250" resets again, then two equal "1250" lines
	        			// bring the count to 2. Blank lines neither count nor reset.
	        			if(readstr.equalsIgnoreCase(readstr22)){
	        				readstr = readstr22;
	        				countrd++;
	        			}else if(!readstr22.equalsIgnoreCase("")){
	        				countrd=0;
	        				readstr = readstr22;
	        			}
				
					} while (countrd != wrdcnt);
					
						// Stable reading found, so the connection and stream are closed before the
						// result goes to the UI thread.
						try {
			        		if(socket != null){
			        			socket.close();	
			        			socket = null;
			        		}
			    		   } catch (IOException e) {
			    			e.printStackTrace();
			    		  }
						
					   if(dataInputStream != null){
			    		try {
							dataInputStream.close();
							dataInputStream = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
			    	}
					   
					   						   						    					
						
					
						try {
			        		if(socket != null){
			        			socket.close();
			        			socket = null;
			        		}
			    		   } catch (IOException e) {
			    			e.printStackTrace();
			    		  }
			    	
						if(dataInputStream != null){
							try {
								dataInputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
							
					// The loop exits only when countrd equals wrdcnt, so this holds whenever the
					// read succeeded.
					if(countrd == wrdcnt){	
					final String manualweight = readstr;
					((Activity) SellActivity.cont).runOnUiThread(new Runnable() {
					public void run() {
					
					double dbqt=0;
					if(manualweight.trim().length() > 0){
					try {
						 // The scale text is divided by 1000, so "1250" becomes a quantity of
						 // 1.25; non-numeric text gives 0.
						 dbqt=Double.parseDouble(manualweight.trim())/1000;
					}catch (Exception e1) {
						 dbqt=0;
						e1.printStackTrace();
						}
					}
					
					// A positive weight replaces the quantity outright, without adding to the
					// shown amount, and is charged at price22.
					if(dbqt>0){
					linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);	 	    			    		
					qty2=dbqt;
					price2=price22;
		    		double total = qty2 * price2;
		    		double tax=prd2.getPrdTaxRate();
		    		double taxtot = Math.floor((total * tax))/100;
					
					txtqkqty2.setText(""+qty2);
					txtqkbtntotal2.setText(""+SellActivity.formatter.format(total));
	    		
	    		if(sbsidlist.size()>0){
					for(int i=0;i<sbsidlist.size();i++){
						sbsid=sbsidlist.get(i);									
						if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain22);
							sbsid.setSbItemTaxTotal(taxtot);
							loadListview();
							quickadd.notifyDataSetChanged();
							// Returns from this UI runnable after updating an existing line, so
							// the refreshTotal call after the if-else is not reached on this path.
							return;
						}
					}
					
					sbsid=new StockBeanSellItemDetail();
					sbsid.setSbItemQty(qty2);
					sbsid.setSbItemprid((int)prd2.getId());
					sbsid.setSbItemshortName(prd2.getPrdShortName());
					sbsid.setSbItemLongName(prd2.getPrdLongName());
					if(prd2.getCategoryType() != null){
						sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
					}
					sbsid.setSbItemPrice(price2);
					sbsid.setPricemain(pricemain22);
					sbsid.setSbItemTotalPrice(total);
					sbsid.setSbItemTax(prd2.getPrdTaxRate());
					sbsid.setSbItemTaxTotal(taxtot);
					sbsidlist.add(sbsid);	
					loadListview();
					quickadd.notifyDataSetChanged();
	    	}else{
					sbsid=new StockBeanSellItemDetail();
					sbsid.setSbItemQty(qty2);
					sbsid.setSbItemprid((int)prd2.getId());
					sbsid.setSbItemshortName(prd2.getPrdShortName());
					sbsid.setSbItemLongName(prd2.getPrdLongName());
					if(prd2.getCategoryType() != null){
						sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
					}
					sbsid.setSbItemPrice(price2);
					sbsid.setPricemain(pricemain22);
					sbsid.setSbItemTotalPrice(total);
					sbsid.setSbItemTax(prd2.getPrdTaxRate());
					sbsid.setSbItemTaxTotal(taxtot);
					sbsidlist.add(sbsid);	
					loadListview();
	    	}
		    			
	    			
	    	 SellActivity.refreshTotal();
	    			
			quickadd.notifyDataSetChanged();
					
					
					}else{
						// A zero or unreadable weight falls back to the manual dialog with the
						// same prices.
						Toast.makeText(SellActivity.cont, "Weight getting 0 so please enter manualy.", Toast.LENGTH_LONG).show();
						manuallyaddweight(price22, pricemain22);
					}
					
					}
					});
					}
					
				}catch (UnknownHostException e) {
					
					try {
		        		if(socket != null){
		        			socket.close();
		        			socket = null;
		        		}
		    		   } catch (IOException e1) {
		    			e1.printStackTrace();
		    		  }
								
					e.printStackTrace();
					((Activity) SellActivity.cont).runOnUiThread(new Runnable() {
					public void run() {
					manuallyaddweight(price22,pricemain22);
					}
					});
					
				} catch (IOException e) {
					
					try {
		        		if(socket != null){
		        			socket.close();
		        			socket = null;
		        		}
		    		   } catch (IOException e1) {
		    			e1.printStackTrace();
		    		  }
								
					e.printStackTrace();
					((Activity) SellActivity.cont).runOnUiThread(new Runnable() {
					public void run() {
					manuallyaddweight(price22,pricemain22);
					}
					});
					
				}
				}
				}).start();
					
				
		         }else{

		    		// Any other weight code adds one base amount at once with no dialog. For
		    		// example, with base "1", taps take the shown quantity 0.0 to 1.0 and then to
		    		// 2.0.
		    		linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);	 	    			    		
		    		qty2=Double.parseDouble(txtqkqty2.getText().toString().trim())+(Double.parseDouble(prd2.getBase()));
		    		
		    		price2=price22;
		    		double total = qty2 * price2;
		    		
					double tax=prd2.getPrdTaxRate();
					double taxtot = Math.floor((total * tax))/100;			    		
		    		
		    		txtqkqty2.setText(""+qty2);
		    		txtqkbtntotal2.setText(""+SellActivity.formatter.format(total));
		    		
		    		if(sbsidlist.size()>0){
						for(int i=0;i<sbsidlist.size();i++){
							sbsid=sbsidlist.get(i);									
							// An existing line gets the new quantity, total and tax but keeps its
							// stored price and pricemain on this path; the method returns right
							// after.
							if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
								sbsid.setSbItemQty(qty2);
								sbsid.setSbItemTotalPrice(total);
								sbsid.setSbItemTaxTotal(taxtot);
								loadListview();
								quickadd.notifyDataSetChanged();
								return;
							}
						}
						
						sbsid=new StockBeanSellItemDetail();
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemprid((int)prd2.getId());
						sbsid.setSbItemshortName(prd2.getPrdShortName());
						sbsid.setSbItemLongName(prd2.getPrdLongName());
						if(prd2.getCategoryType() != null){
							sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						sbsid.setSbItemPrice(price2);
						sbsid.setPricemain(pricemain22);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemTax(prd2.getPrdTaxRate());
						sbsid.setSbItemTaxTotal(taxtot);
						sbsidlist.add(sbsid);	
						loadListview();
						quickadd.notifyDataSetChanged();
		    		}else{
						sbsid=new StockBeanSellItemDetail();
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemprid((int)prd2.getId());
						sbsid.setSbItemshortName(prd2.getPrdShortName());
						sbsid.setSbItemLongName(prd2.getPrdLongName());
						if(prd2.getCategoryType() != null){
							sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						sbsid.setSbItemPrice(price2);
						sbsid.setPricemain(pricemain22);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemTax(prd2.getPrdTaxRate());
						sbsid.setSbItemTaxTotal(taxtot);
						sbsidlist.add(sbsid);	
						loadListview();
		    		}           
		            SellActivity.refreshTotal();
		    		quickadd.notifyDataSetChanged();             
		  		
		    	}
		}

		/**
		 * Same three weight modes as methodwithpriceedit, but the price is always recomputed as
		 * retail divided by base, and it is written to both price2 and pricemain.
		 */
		private void methodwithoutpriceedit(){
			
			String serverpos= prd2.getWeightAuto();
			System.out.println("weightauto=="+serverpos);
			
			if(serverpos.equalsIgnoreCase("2")){
				
				// Suggested quantity is the shown quantity plus one base amount.
				qty2=Double.parseDouble(txtqkqty2.getText().toString().trim())+(Double.parseDouble(prd2.getBase()));
				AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
			    alert.setTitle("Add Item Quantity");				   
			    final EditText input = new EditText(SellActivity.cont);
			    alert.setView(input);
			    
			    input.setSelectAllOnFocus(true);
			    input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText(""+qty2);
						    
			    alert.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {					        
			    String edtqty =input.getText().toString().trim();
			    if(edtqty.length() > 0){ 
			    	double qty1 = 0;
			    	try {
			    		qty1=Double.parseDouble(edtqty);
			    	} catch (Exception e) {
						Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
					}
			    	
			    	if(qty1 > 0){	
			    		qty2=qty1;
			    		linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
			    		// The catalogue per-unit price replaces any price stored on an existing
			    		// line when the quantity is saved.
			    		price2=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
			    		pricemain=((1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase()))));
			    		double total = qty2 * price2;
			    		
						double tax=prd2.getPrdTaxRate();
						double taxtot = Math.floor((total * tax))/100;			    		
			    		
			    		txtqkqty2.setText(""+qty2);
			    		txtqkbtntotal2.setText(""+SellActivity.formatter.format(total));
			    		
			    		// Updates the matching line, or appends a new one, as in
			    		// methodwithpriceedit; updating an existing line returns before the
			    		// refresh and dismiss calls.
			    		if(sbsidlist.size()>0){
							for(int i=0;i<sbsidlist.size();i++){
								sbsid=sbsidlist.get(i);									
								if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
									sbsid.setSbItemQty(qty2);
									sbsid.setSbItemTotalPrice(total);
									sbsid.setSbItemPrice(price2);
									sbsid.setPricemain(pricemain);
									sbsid.setSbItemTaxTotal(taxtot);
									loadListview();
									quickadd.notifyDataSetChanged();
									return;
								}
							}
							
							sbsid=new StockBeanSellItemDetail();
							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemprid((int)prd2.getId());
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if(prd2.getCategoryType() != null){
								sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);	
							loadListview();
							quickadd.notifyDataSetChanged();
			    		}else{
							sbsid=new StockBeanSellItemDetail();
							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemprid((int)prd2.getId());
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if(prd2.getCategoryType() != null){
								sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);	
							loadListview();
			    		}          
			            
			            SellActivity.refreshTotal();
			    		quickadd.notifyDataSetChanged();       
			    		dialog.dismiss();
			    	    	    		   					    	    			    	
			    	}else{
			    		Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear." , Toast.LENGTH_LONG).show();
			    	}
			    }else{
			    	Toast.makeText(SellActivity.cont, "Qantity Field can not be blank." , Toast.LENGTH_LONG).show();
			    }
			      }
			    });
			 
			    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			      dialog.dismiss();						    
			      }
			    });
			   
			    alert.show();	
			    
		         }else if(serverpos.equalsIgnoreCase("1")){
				
				// Scale settings and the read loop are the same as in methodwithpriceedit; only
				// the pricing of the result differs.
				weightsett=(WeightscaleSettings)DaoService.getInstance(SellActivity.cont).executeService("WeightscaleSettings","get", new BaseEntity(1L), null);
			
				String wip=weightsett.getWeightip();
				String wprt=weightsett.getWeightport();
				int wrdcnt=weightsett.getReadingcount();
				weightsett.getReadingformat();
				
								
				new Thread(new Runnable() {
				public void run() {
				int wprtint=20109;
				
				if(wprt.trim().length() > 0){
				try {
					wprtint=Integer.parseInt(wprt.trim());
				} catch (Exception e) {
				}
				}
				String readstr="";
				BufferedReader inp;
				int countrd=0;
				DataInputStream dataInputStream = null;
				try {
					
					if(socket != null){
  				    	socket.close();
  				    	System.out.println("socket closee start=======");
  				    }
		
					socket = new Socket(wip, wprtint);
					socket.setSoTimeout(10000);
					dataInputStream = new DataInputStream(socket.getInputStream());
					inp = new BufferedReader(new InputStreamReader(dataInputStream));
					readstr = inp.readLine();
					System.out.println("readstr44==="+readstr);
	        		
					// keep reading until the same scale reading repeats wrdcnt times
					do {	 					        						        			
	        			String readstr22 = inp.readLine();
	        			if(readstr22 == null){
	        				throw new IOException("Scale connection closed");
	        			}
	        			System.out.println("enter in while inp ready==="+readstr22);
	        			
	        			if(readstr.equalsIgnoreCase(readstr22)){
	        				readstr = readstr22;
	        				countrd++;
	        			}else if(!readstr22.equalsIgnoreCase("")){
	        				countrd=0;
	        				readstr = readstr22;
	        			}
				
					} while (countrd != wrdcnt);
					System.out.println(countrd+"==sett=="+wrdcnt);						
					
					
						try {
			        		if(socket != null){
			        			socket.close();
			        			socket = null;
			        		}
			    		   } catch (IOException e) {
			    			e.printStackTrace();
			    		  }
						
					   if(dataInputStream != null){
			    		try {
							dataInputStream.close();
							dataInputStream = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
			    	}
					   
						
					
						try {
			        		if(socket != null){
			        			socket.close();
			        			socket = null;
			        		}
			    		   } catch (IOException e) {
			    			e.printStackTrace();
			    		  }
						
						if(dataInputStream != null){
							try {
								dataInputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
							
					if(countrd == wrdcnt){		
					final String manualweight = readstr;
					((Activity) SellActivity.cont).runOnUiThread(new Runnable() {
					public void run() {
					
					double dbqt=0;
					if(manualweight.trim().length() > 0){
					try {
						 // Same scaling as above: the text is divided by 1000.
						 dbqt=Double.parseDouble(manualweight.trim())/1000;
					}catch (Exception e1) {
						 dbqt=0;
						e1.printStackTrace();
						}
					}
					
					if(dbqt>0){
					linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);	 	    			    		
					qty2=dbqt;
					// A positive scale weight is charged at the catalogue per-unit price.
					price2=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
					pricemain=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));					
		    		double total = qty2 * price2;
		    		double tax=prd2.getPrdTaxRate();
		    		double taxtot = Math.floor((total * tax))/100;
					
					txtqkqty2.setText(""+qty2);
					txtqkbtntotal2.setText(""+SellActivity.formatter.format(total));
	    		
	    		if(sbsidlist.size()>0){
					for(int i=0;i<sbsidlist.size();i++){
						sbsid=sbsidlist.get(i);									
						if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain);
							sbsid.setSbItemTaxTotal(taxtot);
							loadListview();
							quickadd.notifyDataSetChanged();
							return;
						}
					}
					
					sbsid=new StockBeanSellItemDetail();
					sbsid.setSbItemQty(qty2);
					sbsid.setSbItemprid((int)prd2.getId());
					sbsid.setSbItemshortName(prd2.getPrdShortName());
					sbsid.setSbItemLongName(prd2.getPrdLongName());
					if(prd2.getCategoryType() != null){
						sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
					}
					sbsid.setSbItemPrice(price2);
					sbsid.setPricemain(pricemain);
					sbsid.setSbItemTotalPrice(total);
					sbsid.setSbItemTax(prd2.getPrdTaxRate());
					sbsid.setSbItemTaxTotal(taxtot);
					sbsidlist.add(sbsid);	
					loadListview();
					quickadd.notifyDataSetChanged();
	    	}else{
					sbsid=new StockBeanSellItemDetail();
					sbsid.setSbItemQty(qty2);
					sbsid.setSbItemprid((int)prd2.getId());
					sbsid.setSbItemshortName(prd2.getPrdShortName());
					sbsid.setSbItemLongName(prd2.getPrdLongName());
					if(prd2.getCategoryType() != null){
						sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
					}
					sbsid.setSbItemPrice(price2);
					sbsid.setPricemain(pricemain);
					sbsid.setSbItemTotalPrice(total);
					sbsid.setSbItemTax(prd2.getPrdTaxRate());
					sbsid.setSbItemTaxTotal(taxtot);
					sbsidlist.add(sbsid);	
					loadListview();
	    	}
		    			
	    			
	    	 SellActivity.refreshTotal();
	    			
			quickadd.notifyDataSetChanged();
					
					
					}else{
						Toast.makeText(SellActivity.cont, "Weight getting 0 so please enter manualy.", Toast.LENGTH_LONG).show();
						// Passes the listener's price2 and pricemain. If they are still 0 from
						// construction, manuallyaddweight recomputes the catalogue price;
						// otherwise they hold the values from this listener's last click.
						manuallyaddweight(price2,pricemain);
					}
					
					}
					});
					}
					
				}catch (UnknownHostException e) {
					
					try {
		        		if(socket != null){
		        			socket.close();
		        			socket = null;
		        		}
		    		   } catch (IOException e1) {
		    			e1.printStackTrace();
		    		  }
								
					e.printStackTrace();
					((Activity) SellActivity.cont).runOnUiThread(new Runnable() {
					public void run() {
					manuallyaddweight(price2,pricemain);
					}
					});
					
				} catch (IOException e) {
					
					try {
		        		if(socket != null){
		        			socket.close();
		        			socket = null;
		        		}
		    		   } catch (IOException e1) {
		    			e1.printStackTrace();
		    		  }
								
					e.printStackTrace();
					((Activity) SellActivity.cont).runOnUiThread(new Runnable() {
					public void run() {
					manuallyaddweight(price2,pricemain);
					}
					});
					
				}	
				}
				}).start();
				
				
				
		         }else{				
		
		    		linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);	 	    			    		
		    		// Any other weight code adds one base amount per tap, as in
		    		// methodwithpriceedit, but always at the catalogue per-unit price.
		    		qty2=Double.parseDouble(txtqkqty2.getText().toString().trim())+(Double.parseDouble(prd2.getBase()));
		    		
		    		price2=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
		    		pricemain=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
		    		double total = qty2 * price2;
		    		
					double tax=prd2.getPrdTaxRate();
					double taxtot = Math.floor((total * tax))/100;			    		
		    		
		    		txtqkqty2.setText(""+qty2);
		    		txtqkbtntotal2.setText(""+SellActivity.formatter.format(total));
		    		
		    		if(sbsidlist.size()>0){
						for(int i=0;i<sbsidlist.size();i++){
							sbsid=sbsidlist.get(i);									
							// Here an existing line also gets the catalogue price and pricemain,
							// not only quantity, total and tax.
							if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
								sbsid.setSbItemQty(qty2);
								sbsid.setSbItemTotalPrice(total);
								sbsid.setSbItemTaxTotal(taxtot);
								sbsid.setSbItemPrice(price2);
								sbsid.setPricemain(pricemain);
								loadListview();
								quickadd.notifyDataSetChanged();
								return;
							}
						}
						
						sbsid=new StockBeanSellItemDetail();
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemprid((int)prd2.getId());
						sbsid.setSbItemshortName(prd2.getPrdShortName());
						sbsid.setSbItemLongName(prd2.getPrdLongName());
						if(prd2.getCategoryType() != null){
							sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						sbsid.setSbItemPrice(price2);
						sbsid.setPricemain(pricemain);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemTax(prd2.getPrdTaxRate());
						sbsid.setSbItemTaxTotal(taxtot);
						sbsidlist.add(sbsid);	
						loadListview();
						quickadd.notifyDataSetChanged();
		    		}else{
						sbsid=new StockBeanSellItemDetail();
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemprid((int)prd2.getId());
						sbsid.setSbItemshortName(prd2.getPrdShortName());
						sbsid.setSbItemLongName(prd2.getPrdLongName());
						if(prd2.getCategoryType() != null){
							sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						sbsid.setSbItemPrice(price2);
						sbsid.setPricemain(pricemain);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemTax(prd2.getPrdTaxRate());
						sbsid.setSbItemTaxTotal(taxtot);
						sbsidlist.add(sbsid);	
						loadListview();
		    		}           
		            SellActivity.refreshTotal();
		    		quickadd.notifyDataSetChanged();             
		  		
		    	}
		}

		/**
		 * Manual quantity dialog used when the scale read fails or returns no weight. It suggests
		 * the shown quantity plus one base amount and then adds or updates the sale line.
		 */
		private void manuallyaddweight(final double price22, final double pricemain22){
				
			qty2=Double.parseDouble(txtqkqty2.getText().toString().trim())+(Double.parseDouble(prd2.getBase()));
			AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
		    alert.setTitle("Add Item Quantity");				   
		    final EditText input = new EditText(SellActivity.cont);
		    alert.setView(input);
		    
		    input.setSelectAllOnFocus(true);
		    input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setText(""+qty2);
					    
		    alert.setPositiveButton("Add", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {					        
		    String edtqty =input.getText().toString().trim();
		    if(edtqty.length() > 0){ 
		    	double qty1 = 0;
		    	try {
		    		qty1=Double.parseDouble(edtqty);
		    	} catch (Exception e) {
					// Unparsable input shows a toast and leaves qty1 at 0, so the "can not be 0"
					// toast follows and nothing changes.
					Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
				}
		    	
		    	if(qty1 > 0){	
		    		qty2=qty1;
		    		linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
		    		
		    		// A non-positive price22 means no usable price was passed, so the catalogue
		    		// per-unit price is used. For example, retail 12.00 with base "6" gives 2.00;
		    		// otherwise the given prices are kept.
		    		if(price22<=0){
		    			price2=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
		    			pricemain=(1*prd2.getPrdRetailPrice()/(Double.parseDouble(prd2.getBase())));
		    		}else{
		    		price2=price22;
		    		pricemain=pricemain22;
		    		}
		    		double total = qty2 * price2;
		    		
					double tax=prd2.getPrdTaxRate();
					double taxtot = Math.floor((total * tax))/100;			    		
		    		
		    		txtqkqty2.setText(""+qty2);
		    		txtqkbtntotal2.setText(""+SellActivity.formatter.format(total));
		    		
		    		// Updates the first line matching the key title and returns before
		    		// refreshTotal and dismiss; otherwise a new line is appended.
		    		if(sbsidlist.size()>0){
						for(int i=0;i<sbsidlist.size();i++){
							sbsid=sbsidlist.get(i);									
							if(sbsid.getSbItemshortName().equalsIgnoreCase(btnname)){
								sbsid.setSbItemQty(qty2);
								sbsid.setSbItemTotalPrice(total);
								sbsid.setSbItemPrice(price2);
								sbsid.setPricemain(pricemain);
								sbsid.setSbItemTaxTotal(taxtot);
								loadListview();
								quickadd.notifyDataSetChanged();
								return;
							}
						}
						
						sbsid=new StockBeanSellItemDetail();
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemprid((int)prd2.getId());
						sbsid.setSbItemshortName(prd2.getPrdShortName());
						sbsid.setSbItemLongName(prd2.getPrdLongName());
						if(prd2.getCategoryType() != null){
							sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						sbsid.setSbItemPrice(price2);
						sbsid.setPricemain(pricemain);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemTax(prd2.getPrdTaxRate());
						sbsid.setSbItemTaxTotal(taxtot);
						sbsidlist.add(sbsid);	
						loadListview();
						quickadd.notifyDataSetChanged();
		    		}else{
						sbsid=new StockBeanSellItemDetail();
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemprid((int)prd2.getId());
						sbsid.setSbItemshortName(prd2.getPrdShortName());
						sbsid.setSbItemLongName(prd2.getPrdLongName());
						if(prd2.getCategoryType() != null){
							sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						sbsid.setSbItemPrice(price2);
						sbsid.setPricemain(pricemain);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemTax(prd2.getPrdTaxRate());
						sbsid.setSbItemTaxTotal(taxtot);
						sbsidlist.add(sbsid);	
						loadListview();
		    		}          
		            
		            // Totals are refreshed and the grid redrawn only on the append paths that
		            // reach this point.
		            SellActivity.refreshTotal();
		    		quickadd.notifyDataSetChanged();       
		    		dialog.dismiss();
		    	    	    		   					    	    			    	
		    	}else{
		    		Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear." , Toast.LENGTH_LONG).show();
		    	}
		    }else{
		    	Toast.makeText(SellActivity.cont, "Qantity Field can not be blank." , Toast.LENGTH_LONG).show();
		    }
		   
		      }
		    });
		 
		    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		      dialog.dismiss();						    
		      }
		    });
		   
		    alert.show();		
		}		
		
	}

}
