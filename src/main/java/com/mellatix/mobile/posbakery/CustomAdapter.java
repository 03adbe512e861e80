/*
 * Shows products in a spinner by their short names. ArrayAdapter builds both the closed view and
 * the drop-down rows from the given resource, which must be a TextView. Each is then given
 * getPrdShortName in place of the text ArrayAdapter set.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.Product;

import java.util.List;

/** The products of the opening stock's spinner, by their short names. */
public class CustomAdapter extends ArrayAdapter<Product> {

	public CustomAdapter(Context context, int textViewResourceId, List<Product> products) {
		super(context, textViewResourceId, products);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).getPrdShortName());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).getPrdShortName());
		return label;
	}
}
