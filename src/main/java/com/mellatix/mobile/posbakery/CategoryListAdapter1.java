/*
 * Shows per-product totals for SalesByMonthPrd. prdlist and catlist give each row's product and
 * category at the same position, and catprice gives that position's amounts. The quantity is
 * formatted with SalesByMonthPrd's formatter but no currency symbol. Every other amount gets the
 * symbol read when the adapter is made. The check-box flags, fixed at construction, show or hide
 * the sub total and tax columns.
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
 * Today's sales by product (SalesByMonthPrd): one row a product with its quantity, category, grand total,
 * sub total, tax and item discount (catprice: 0 sub total, 1 tax, 2 grand total, 3 qty, 4 discount). The sub
 * total and tax columns show while their check boxes (cb1, cb2) are checked.
 */
public class CategoryListAdapter1 extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> prdlist;
	private ArrayList<String> catlist;
	private double[][] catprice;
	private boolean cb1, cb2;
	/**
	 * Taken from SalesByMonthPrd once, when the adapter is built, not for each row.
	 */
	protected String currsymbol = SalesByMonthPrd.currsymbol;

	public CategoryListAdapter1(Context context, ArrayList<String> prdlist, ArrayList<String> catlist, double[][] catprice,
			boolean cb1, boolean cb2) {
		inflater = LayoutInflater.from(context);
		this.prdlist = prdlist;
		this.catlist = catlist;
		this.catprice = catprice;
		this.cb1 = cb1;
		this.cb2 = cb2;
	}

	/**
	 * Rows are counted from prdlist, so catlist and catprice need at least as many entries, and
	 * each catprice row needs five values.
	 */
	public int getCount() {
		return prdlist.size();
	}

	public Object getItem(int position) {
		return prdlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.categoryhorizontallistprd, null);
		}
		TextView textView000 = (TextView) convertView.findViewById(R.id.textView000);
		TextView textView001 = (TextView) convertView.findViewById(R.id.textView001);
		TextView textView111 = (TextView) convertView.findViewById(R.id.textView111);
		TextView textView222 = (TextView) convertView.findViewById(R.id.textView222);
		TextView textView333 = (TextView) convertView.findViewById(R.id.textView333);
		TextView textView444 = (TextView) convertView.findViewById(R.id.textView444);
		TextView textView555 = (TextView) convertView.findViewById(R.id.textView555);

		textView000.setText(prdlist.get(position));
		// Index 3 is the quantity, shown with the money formatter but without the currency symbol.
		textView001.setText(SalesByMonthPrd.formatter.format(catprice[position][3]));
		textView111.setText(catlist.get(position));
		textView222.setText(currsymbol + SalesByMonthPrd.formatter.format(catprice[position][2]));
		textView333.setText(currsymbol + SalesByMonthPrd.formatter.format(catprice[position][0]));
		textView444.setText(currsymbol + SalesByMonthPrd.formatter.format(catprice[position][1]));
		// The discount sits at index 4 here, not 3 as in CategoryListAdapter, because index 3
		// holds the quantity.
		textView555.setText(currsymbol + SalesByMonthPrd.formatter.format(catprice[position][4]));
		// INVISIBLE keeps a hidden column's space, so the rows stay aligned.
		textView333.setVisibility(cb1 ? View.VISIBLE : View.INVISIBLE);
		textView444.setVisibility(cb2 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
