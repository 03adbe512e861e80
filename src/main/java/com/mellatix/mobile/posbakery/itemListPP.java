/*
 * Renders itemDescriptionPP entries as bill rows: each billlistview row gets the entry's item,
 * quantity, rate and value, with its views cached in a ViewHolder tag so recycled rows are filled
 * without new lookups. The class is package-private, so only code in this package can create it.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

class itemListPP extends BaseAdapter {
	
	private List<itemDescriptionPP> salepaidlist12;

	
	private Context cont;
	
	/**
	 * The list is held by reference; count and rows follow its contents whenever the view is
	 * refreshed.
	 */
	public itemListPP(Context con,List<itemDescriptionPP> listitem)
	{
		this.cont=con;
		this.salepaidlist12=listitem;
		
			
			
	}
	

	@Override
	public int getCount() {
		return salepaidlist12.size();
	}

	/**
	 * No item object or id is exposed; this and getItemId give the same result for any position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	} 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(
					cont).inflate(R.layout.billlistview,
					parent, false);

			holder = new ViewHolder();
			holder.billtxtitem=(TextView)convertView.findViewById(R.id.billtxtitem);
			holder.billtxtqty=(TextView)convertView.findViewById(R.id.billtxtqty);
			holder.billtxtrate=(TextView)convertView.findViewById(R.id.billtxtrate);
			holder.billtxtvalue=(TextView)convertView.findViewById(R.id.billtxtvalue);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The value always shows two decimals with at least one integer digit, e.g. 0.5 as "0.50"
		// and 3 as "3.00"; the other three fields use string concatenation without formatting.
		NumberFormat formatter = new DecimalFormat("#0.00");  
		
		itemDescriptionPP salepdtyp1 = salepaidlist12
				.get(position);
		
		holder.billtxtitem.setText(""+salepdtyp1.getItem());
		
		holder.billtxtqty.setText(""+salepdtyp1.getQty());
		
	holder.billtxtrate.setText(""+salepdtyp1.getRate());
	
	holder.billtxtvalue.setText(""+formatter.format(salepdtyp1.getValue()));
	
	
	
	return convertView;
	}
	
	
	public class ViewHolder {

		private TextView billtxtitem;
		private TextView billtxtqty;
		private TextView billtxtrate;
		private TextView billtxtvalue;
		
		
	}
	

}
