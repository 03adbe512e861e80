package com.mellatix.mobile.posbakery;

import android.content.Context;

import java.util.ArrayList;

/** Sales by product over a date range (SalesByCategoryPrd): the rows of today's sales by product, in its currency. */
public class SBCListAdapter1 extends CategoryListAdapter1 {

	public SBCListAdapter1(Context context, ArrayList<String> prdlist, ArrayList<String> catlist, double[][] catprice,
			boolean cb1, boolean cb2) {
		super(context, prdlist, catlist, catprice, cb1, cb2);
		currsymbol = SalesByCategoryPrd.currencysymbol;
	}
}
