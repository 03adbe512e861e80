/*
 * Shows the items of the current purchase as list rows, each with short name, unit price,
 * quantity, line total and a delete button. Rows read the list handed to the constructor, and a
 * delete removes the item from that same list. Every bind also stores the row's item in
 * PurchaseActivity.sbsidpp, so that static holds whichever row was bound last. After a delete,
 * PurchaseActivity.refreshTotal and viewQuickKeys are called so the totals and quick keys follow
 * the list.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class PrdPurchaseListAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views, found once when the row is inflated and kept as the row's tag,
	 * so recycled rows skip findViewById.
	 */
	static class ViewHolder {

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
	 * The caller's own list object, not a copy, so a delete here also changes the list the caller
	 * holds.
	 */
	private List<StockBeanPurchaseItemDetail> data;

	public PrdPurchaseListAdapter(Context context,
			List<StockBeanPurchaseItemDetail> listsby) {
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
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// built; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.currentpurchaseprdlist,
					null);
			holder = new ViewHolder();


			holder.textslsitemname = (TextView) convertView
					.findViewById(R.id.textslsitemname);
			holder.textslssingleprice = (TextView) convertView
					.findViewById(R.id.textslssingleprice);
			holder.textslsqty = (TextView) convertView
					.findViewById(R.id.textslsqty);
			holder.textslstotalprice = (TextView) convertView
					.findViewById(R.id.textslstotalprice);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.text1);
			holder.text2= (TextView) convertView
					.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.text3);
			holder.buttonslsdelete = (Button) convertView
					.findViewById(R.id.buttonslsdelete);
			holder.linlayeditqty=(LinearLayout) convertView
					.findViewById(R.id.linlayeditqty);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Overwrites the shared static with this row's item; rows bind in any order, so afterwards
		// it holds the last bound row.
		PurchaseActivity.sbsidpp = data.get(position);
		double priceitem = PurchaseActivity.sbsidpp.getSbItemPrice();
		double qtyttl = PurchaseActivity.sbsidpp.getSbItemQty();
		double subttlprc = PurchaseActivity.sbsidpp.getSbItemTotalPrice();
		String shnm = PurchaseActivity.sbsidpp.getSbItemshortName();
		// .. fill all the data to the list items ..
			holder.textslsitemname.setText(""+PurchaseActivity.sbsidpp.getSbItemshortName()+
					"");

		// Prices go through the activity's shared formatter, while the quantity is plain string
		// conversion of the double, so a quantity of 2 shows as 2.0.
		holder.textslssingleprice.setText(PurchaseActivity.formatter.format(PurchaseActivity.sbsidpp
				.getSbItemPrice()));
		holder.textslsqty.setText(""+PurchaseActivity.sbsidpp
				.getSbItemQty());
		holder.textslstotalprice.setText(PurchaseActivity.formatter.format(PurchaseActivity.sbsidpp
				.getSbItemTotalPrice()));


		// The listener captures the position from this bind; removing that index shifts later
		// items down by one, and notifyDataSetChanged rebinds the rows.
		holder.buttonslsdelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				data.remove(position);
				notifyDataSetChanged();
				// Once the last item is gone, the activity's static sbsidlistpp is emptied as
				// well.
				if (data.isEmpty()) {
					data.clear();
					PurchaseActivity.sbsidlistpp.clear();
				}
				PurchaseActivity.refreshTotal();
				PurchaseActivity.viewQuickKeys();
			}
		});

		return convertView;

	}

	

}
