/*
 * Feeds the sales-by-date list. Each row of prc is a string array read by index (0 date, 1 sub
 * total, 2 tax, 3 grand total, 4 discount), and each amount gets SalesByDate's currency symbol in
 * front.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The totals by date (SalesByDate): one row a date, its sub total, tax, grand total and discount ("-" where no sale). */
public class ByDateListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[][] prc;

	public ByDateListAdapter(Context context, String[][] prc) {
		inflater = LayoutInflater.from(context);
		this.prc = prc;
	}

	public int getCount() {
		return prc.length;
	}

	public Object getItem(int position) {
		return prc[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, but its five views are looked up again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.salesbydatedisplaylist, null);
		}
		TextView textsalesbydate = (TextView) convertView.findViewById(R.id.textsalesbydate);
		TextView textsalesbydatereceipt = (TextView) convertView.findViewById(R.id.textsalesbydatereceipt);
		TextView textsalesbydatetax = (TextView) convertView.findViewById(R.id.textsalesbydatetax);
		TextView textsalesbydatetotal = (TextView) convertView.findViewById(R.id.textsalesbydatetotal);
		TextView textsalesbydatedisc = (TextView) convertView.findViewById(R.id.textsalesbydatedisc);

		textsalesbydate.setText(prc[position][0]);
		textsalesbydatereceipt.setText(money(prc[position][1]));
		textsalesbydatetax.setText(money(prc[position][2]));
		textsalesbydatetotal.setText(money(prc[position][3]));
		textsalesbydatedisc.setText(money(prc[position][4]));
		return convertView;
	}

	private String money(String value) {
		// A "-" marks a date without sales and is shown bare. Any other value, such as "12.50",
		// becomes the symbol followed by "12.50"; each value must be non-null.
		if (value.equalsIgnoreCase("-")) {
			return value;
		}
		return SalesByDate.cursymbl + value;
	}
}
