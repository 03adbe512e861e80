/*
 * Adapter that shows each string of a list as one row of the list_group layout, using the row's
 * position as its id.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The rows of MainMenuPopupList's menus. */
public class menuPopupListAdapter extends BaseAdapter {

	private Context cont;
	/**
	 * Kept by reference, not copied, so changes to the caller's list appear once the list view is
	 * refreshed.
	 */
	private ArrayList<String> groupCollection;

	public menuPopupListAdapter(Context con, ArrayList<String> groupCollection) {
		this.cont = con;
		this.groupCollection = groupCollection;
	}

	@Override
	public int getCount() {
		return groupCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return groupCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is passed in; the title is set again on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(cont).inflate(R.layout.list_group, parent, false);
		}
		TextView group_title = (TextView) convertView.findViewById(R.id.group_title);
		group_title.setText(groupCollection.get(position));
		return convertView;
	}
}
