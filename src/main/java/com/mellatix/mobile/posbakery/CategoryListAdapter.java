/*
 * Shows per-category totals for the sales-by-month screen. catlist gives the category names, and
 * catprice, at the same position, gives their amounts. Each amount is formatted by SalesByMonth's
 * static formatter behind the currency symbol read when the adapter is made. The check-box flags,
 * fixed at construction, decide whether the sub total and tax columns show.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Today's sales by category (SalesByMonth): one row a category with its grand total, sub total, tax and
 * item discount (catprice: 0 sub total, 1 tax, 2 grand total, 3 discount). The sub total and tax columns
 * show while their check boxes (cb1, cb2) are checked.
 */
public class CategoryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> catlist;
	private double[][] catprice;
	private boolean cb1, cb2;
	/**
	 * Read once when the adapter is built, so a later change of SalesByMonth.currsymbol shows only
	 * in a new adapter.
	 */
	protected String currsymbol = SalesByMonth.currsymbol;

	public CategoryListAdapter(Context context, ArrayList<String> catlist, double[][] catprice, boolean cb1, boolean cb2) {
		inflater = LayoutInflater.from(context);
		this.catlist = catlist;
		this.catprice = catprice;
		this.cb1 = cb1;
		this.cb2 = cb2;
	}

	/**
	 * The row count comes from catlist, so catprice needs at least as many rows, each with four
	 * values.
	 */
	public int getCount() {
		return catlist.size();
	}

	public Object getItem(int position) {
		return catlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.categoryhorizontallist, null);
		}
		TextView textView111 = (TextView) convertView.findViewById(R.id.textView111);
		TextView textView222 = (TextView) convertView.findViewById(R.id.textView222);
		TextView textView333 = (TextView) convertView.findViewById(R.id.textView333);
		TextView textView444 = (TextView) convertView.findViewById(R.id.textView444);
		TextView textView555 = (TextView) convertView.findViewById(R.id.textView555);

		textView111.setText(catlist.get(position));
		// On screen the name is followed by grand total, sub total, tax and discount, in an order
		// that differs from catprice's.
		textView222.setText(currsymbol + SalesByMonth.formatter.format(catprice[position][2]));
		textView333.setText(currsymbol + SalesByMonth.formatter.format(catprice[position][0]));
		textView444.setText(currsymbol + SalesByMonth.formatter.format(catprice[position][1]));
		textView555.setText(currsymbol + SalesByMonth.formatter.format(catprice[position][3]));
		// INVISIBLE, unlike GONE, keeps a hidden column's space, so the columns of all rows stay
		// lined up.
		textView333.setVisibility(cb1 ? View.VISIBLE : View.INVISIBLE);
		textView444.setVisibility(cb2 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
