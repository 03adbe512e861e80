package com.mellatix.mobile.posbakery;

import android.content.Context;

import java.util.ArrayList;

/** Sales by category over a date range (SalesByCategory): the rows of today's sales by category, in its currency. */
public class SBCListAdapter extends CategoryListAdapter {

	public SBCListAdapter(Context context, ArrayList<String> catlist, double[][] catprice, boolean cb1, boolean cb2) {
		super(context, catlist, catprice, cb1, cb2);
		currsymbol = SalesByCategory.currencysymbol;
	}
}
