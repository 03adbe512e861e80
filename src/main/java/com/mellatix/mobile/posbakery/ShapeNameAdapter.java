/*
 * Spinner adapter that shows each cake shape as a name beside its picture, using the same row
 * layout for the closed spinner and for its dropdown.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The cake shapes of an order: each row shows the shape's name and its picture (spinnerimage). */
public class ShapeNameAdapter extends ArrayAdapter<String> {

	private Context cont;
	private String[] shapeNames;
	/**
	 * Drawable resource ids parallel to shapeNames: index i is the picture for name i, so this
	 * array must be at least as long as shapeNames.
	 */
	private Integer[] shapeImages;

	public ShapeNameAdapter(Context context, int textViewResourceId, String[] shapeNames, Integer[] shapeImages) {
		// The row count comes from the shapeNames passed to the superclass; textViewResourceId is
		// only passed on, because the rows are built from spinnerimage.
		super(context, textViewResourceId, shapeNames);
		this.cont = context;
		this.shapeNames = shapeNames;
		this.shapeImages = shapeImages;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	private View getCustomView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered, so only new rows are inflated; text and image
		// are set again every time.
		if (convertView == null) {
			convertView = LayoutInflater.from(cont).inflate(R.layout.spinnerimage, parent, false);
		}
		TextView spinnerTarget1 = (TextView) convertView.findViewById(R.id.spinnerTarget1);
		ImageView imageView11 = (ImageView) convertView.findViewById(R.id.imageView11);
		spinnerTarget1.setText(shapeNames[position]);
		imageView11.setImageResource(shapeImages[position]);
		return convertView;
	}
}
