/*
 * Adapts a list of Customer objects to a list view. Each row inflates the customerhorizontallist
 * layout and fills three text views with the customer's id, name and mobile number.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.Customer;

import java.util.List;

class ListAdapter66 extends BaseAdapter 
{
	Context context;
	List<Customer> dashboardDetailItems;
	LayoutInflater inflater;
 
	public ListAdapter66(Context ctx, List<Customer> deviceList)
	{
		context = ctx;
		dashboardDetailItems = deviceList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   }
 
	@Override
	public int getCount() {
           // Count and item lookups read the list given to the constructor, so changes made to
           // that same list show once the owner calls notifyDataSetChanged.
           return dashboardDetailItems.size();
	}
	@Override
	public Object getItem(int position) {
           return dashboardDetailItems.get(position);
	   }
	@Override
	public long getItemId(int position) {
           // The row position also serves as the item id.
           return position;
	   }
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.customerhorizontallist, null);
		TextView textView111 =(TextView)view.findViewById(R.id.textView111);
		TextView textView222=(TextView)view.findViewById(R.id.textView222);
		TextView textView333=(TextView)view.findViewById(R.id.textView333);
		
		Customer vmpMessage = dashboardDetailItems.get(position);
		
		// Concatenating with "" turns the numeric id and any null field into text, and null
		// becomes the text "null".
		textView111.setText(""+vmpMessage.getId());
		textView222.setText(""+vmpMessage.getCustNamenew());
		textView333.setText(""+vmpMessage.getCustMobilenew());
		
		return view;
	  }
	}
