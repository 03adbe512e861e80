/*
 * Shows the current sale's items as list rows and lets the cashier delete a row, set a new price
 * through a discount dialog, or edit a row's quantity. Each bind stores the row's item in
 * SellActivity.sbsid and captures its prices, quantity, total and tax for the row's listeners.
 * Changes are written into the items of the list passed to the constructor. SellActivity's static
 * refreshTotal, viewQuickKeys, loadListview and adapter notifications then redraw totals, quick
 * keys and the list. All dialogs are built on the static SellActivity.cont context.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

class PrdSellListAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views, found once at inflate time and kept as the row's tag for reuse
	 * by recycled rows.
	 */
	static class ViewHolder {
		public Button buttonslsdiscbtn;
		public TextView textslsitemname;
		public TextView text3;
		public TextView textslssingleprice;
		public TextView text1;
		public TextView textslstotalprice;
		public TextView text2;
		public TextView textslsqty;
		public Button buttonslsdelete;
		public LinearLayout linlayeditqty;
	}

	private LayoutInflater inflater;
	/**
	 * The caller's list object itself; deletes and price or quantity changes made here are seen by
	 * the caller.
	 */
	private List<StockBeanSellItemDetail> data;

	public PrdSellListAdapter(Context context,
			List<StockBeanSellItemDetail> listsby) {
		inflater = LayoutInflater.from(context);
		data = listsby;
	}

	public int getCount() {
		return data.size();
	}

	public String getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Without a recycled row a new one is inflated and its holder built; otherwise the holder
		// is taken back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.currentsellprdlist,
					null);
			holder = new ViewHolder();
			
			holder.buttonslsdiscbtn = (Button) convertView
					.findViewById(R.id.buttonslsdiscbtn);
			holder.textslsitemname = (TextView) convertView
					.findViewById(R.id.textslsitemname);
			holder.textslssingleprice = (TextView) convertView
					.findViewById(R.id.textslssingleprice);
			holder.textslsqty = (TextView) convertView
					.findViewById(R.id.textslsqty);
			holder.textslstotalprice = (TextView) convertView
					.findViewById(R.id.textslstotalprice);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.buttonslsdelete = (Button) convertView
					.findViewById(R.id.buttonslsdelete);
			holder.linlayeditqty = (LinearLayout) convertView
					.findViewById(R.id.linlayeditqty);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		SellActivity.sbsid = data.get(position);
		// These values are read once per bind and captured by the discount dialog, so it works
		// from the figures the row had when it was bound.
		double pricemain = SellActivity.sbsid.getPricemain();
		double priceitem = SellActivity.sbsid.getSbItemPrice();
		double qtyttl = SellActivity.sbsid.getSbItemQty();
		double subttlprc = SellActivity.sbsid.getSbItemTotalPrice();
		double tax = SellActivity.sbsid.getSbItemTax();
		final String shnm=SellActivity.sbsid.getSbItemshortName();
		// .. fill all the data to the list items ..
			holder.textslsitemname.setText(""+SellActivity.sbsid.getSbItemshortName());

		holder.textslssingleprice.setText(SellActivity.formatter.format(SellActivity.sbsid
				.getSbItemPrice()));
		holder.textslsqty.setText(""+SellActivity.sbsid
				.getSbItemQty());
		holder.textslstotalprice.setText(SellActivity.formatter.format(SellActivity.sbsid
				.getSbItemTotalPrice()));


		holder.buttonslsdiscbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Dialog basefour = new Dialog(SellActivity.cont);
				// The dialog dims the screen behind it, has no title bar and spans the full width
				// with a content-sized height.
				basefour.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				basefour.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater menuinflater = (LayoutInflater) SellActivity.cont
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View viewbasefour = menuinflater.inflate(R.layout.discountonitemdialog, null);
				basefour.setContentView(viewbasefour);
				basefour.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				basefour.show();
				final RadioButton radiodiscpercent=(RadioButton)viewbasefour.findViewById(R.id.radiodiscpercent);
				final RadioButton radiodiscamount=(RadioButton)viewbasefour.findViewById(R.id.radiodiscamount);
				final RadioButton radioDiscPrice=(RadioButton)viewbasefour.findViewById(R.id.radiodiscprice);
				final EditText editTextdisc=(EditText)viewbasefour.findViewById(R.id.editTextdisc);
				TextView txtinfodiscount=(TextView)viewbasefour.findViewById(R.id.txtinfodiscount);
				Button btnok=(Button)viewbasefour.findViewById(R.id.btnok);
				Button btncancel=(Button)viewbasefour.findViewById(R.id.btncancel);
				editTextdisc.setText("");
				// Shows the item's original price beside its current unit price so the cashier can
				// see how far it has already been changed.
				txtinfodiscount.setText("Original Price = "+pricemain+ "\n"
				+"Last Changable Price = "+priceitem);
				btnok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String disc=editTextdisc.getText().toString().trim();
						// A blank field only shows a toast, and a value that fails to parse shows
						// a toast and returns; both leave the dialog open, since it is dismissed
						// only after a successful change.
						if(disc.length()>0){
							Double discValue;
							try{
								discValue=Double.parseDouble(disc);
							}catch(NumberFormatException e){
								Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
								return;
							}
							Double total=0.0;
							Double changableprice=0.0;
							// Percent mode: 10 percent on a 12.50 total gives 125.0, floored and
							// divided by 100 to 1.25, leaving 11.25, which over a quantity of 5 is
							// a unit price of 2.25.
							if(radiodiscpercent.isChecked()){
								if(discValue>100.00){
									Toast.makeText(SellActivity.cont, "Discount can not be > 100 %.", Toast.LENGTH_LONG).show();
									return;
								}else{
									double discprc=(subttlprc*discValue);
									discprc=Math.floor(discprc)/100;
									double total2=subttlprc-discprc;
									 changableprice=total2/qtyttl;
								}
							}else if(radiodiscamount.isChecked()){
								if(discValue>subttlprc){
									Toast.makeText(SellActivity.cont, "Discount can not be > total price.", Toast.LENGTH_LONG).show();
									return;
								}
								double total2=subttlprc-discValue;
								changableprice=total2/qtyttl;
							}else{
								changableprice=discValue;
							}
							System.out.println("changableprice==="+changableprice);
							total=qtyttl*changableprice;
							// The tax value is applied as a percentage and rounded down to cents:
							// a tax of 5 on 11.25 gives 56.25, floored to 56, so 0.56.
							double taxtot=(tax*total);
							taxtot=Math.floor(taxtot)/100;
							// Every item whose short name matches this row's, ignoring case, gets
							// the same quantity, total, unit price, original price and tax total,
							// so repeated lines of one product all take this row's figures.
							for (int i = 0; i < data.size(); i++) {
								if (shnm
										.equalsIgnoreCase(data.get(
												i).getSbItemshortName())) {
								(data.get(i))
										.setSbItemQty(qtyttl);
									(data.get(i))
										.setSbItemTotalPrice(total);
								(data.get(i))
										.setSbItemPrice(changableprice);
								(data.get(i)).setPricemain(pricemain);
								(data.get(i)).setSbItemTaxTotal(taxtot);
								}
							}
							// After the dialog closes, the sale list, totals, quick keys and the
							// quick-add adapter are all refreshed through SellActivity's statics.
							basefour.dismiss();
							SellActivity.adapterprdsell.notifyDataSetChanged();
				            SellActivity.refreshTotal();
							SellActivity.viewQuickKeys();
							SellActivity.quickadd.notifyDataSetChanged();	
						}else{
							Toast.makeText(SellActivity.cont, "Field can not be blank.", Toast.LENGTH_LONG).show();
						}
					}
				});
				btncancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						basefour.dismiss();
					}
				});
			}
		});


		// The captured position is removed from the list; removing the last item also empties
		// SellActivity.sbsidlist before totals and quick keys are refreshed.
		holder.buttonslsdelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				data.remove(position);
				notifyDataSetChanged();
				if (data.isEmpty()) {
					data.clear();
					SellActivity.sbsidlist.clear();
				}
				SellActivity.refreshTotal();
				SellActivity.viewQuickKeys();
			}
		});
		// Through this reference the quantity listener reads the text this row's quantity view
		// shows at the moment of the click.
		final ViewHolder holderRef = holder;
		holder.linlayeditqty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                final String qtyedit=holderRef.textslsqty.getText().toString().trim();
                // The edit dialog opens only when the shown quantity is above zero.
                if(Double.parseDouble(qtyedit)>0){
				AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
				alert.setTitle("Edit Item Quantity");
				// Set an EditText view to get user input
				final EditText input = new EditText(SellActivity.cont);
				alert.setView(input);
				input.setSelectAllOnFocus(true);
				// A decimal number keyboard is requested, and the field is prefilled with the
				// current quantity and selected on focus so typing replaces it.
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText("" + qtyedit);
				alert.setPositiveButton("Save",
						new DialogInterface.OnClickListener() {
							// qty and ttl start at 0 for each dialog, so input that fails to parse
							// leaves qty at 0 and, after the format toast, ends in the
							// zero-quantity toast.
							double qty=0;
							double ttl=0;
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String edtqty = input.getText().toString().trim();
								// the item of the clicked row, not the last bound one
								StockBeanSellItemDetail item = data.get(position);
								double itempric=item.getSbItemPrice();
							    if(edtqty.length()>0){
							    try{
								  qty = Double.parseDouble(edtqty);
							    }catch(Exception e){
							    	Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",
											Toast.LENGTH_LONG).show();
							    }
								if(qty>0){
								// The new total is quantity times the item's current unit price,
								// e.g. 3 at 2.50 gives 7.50, and a tax of 5 then gives 37.5,
								// floored to 37, so 0.37.
								ttl=qty*itempric;
								double tax = item.getSbItemTax();
								double taxtot=(ttl*tax);
								taxtot=Math.floor(taxtot)/100;
								if (qty > 0) {
									item.setSbItemQty(qty);
								}
								item.setSbItemTotalPrice(ttl);
								item.setSbItemTaxTotal(taxtot);
								// Totals, the sale list and the quick keys are redrawn from
								// SellActivity after the item is changed.
								SellActivity.refreshTotal();
								SellActivity.loadListview();
								SellActivity.viewQuickKeys();
								}else{
									Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",
											Toast.LENGTH_LONG).show();
								}
								}else{
									Toast.makeText(SellActivity.cont, "Qantity Field can not be blank.",
											Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							  dialog.dismiss();
							}
						});
				alert.show();
				}
				
			}
		});

		return convertView;

	}

	

}
