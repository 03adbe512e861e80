/*
 * Shows products in the order returned by the DAO's "sequence" query and lets the user move one
 * selected row up or down with two buttons. Tapping a row in the adapter writes its index into the
 * activity's selectedPos field, which moveUp and moveDown then read. Each move changes the stored
 * prdseq of the selected product and of its neighbour by one and saves both through DaoService
 * "update". It then reorders the in-memory list, which the adapter also holds, and refreshes the
 * view. Pressing back returns to SellActivity.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.Product;

import java.util.ArrayList;
import java.util.List;

public class AdjustProductSequence extends PocketClinicalBaseActivity{
	private LinearLayout prdSequence;
	private Button btnupprdseq,btndownprdseq;
	private ListView lvprddisplistsequence;
	private PrdDisplayListAdapterSeq adapterprdseq;
	private Context contprdseq;
	private List<Product> products1 = new ArrayList<Product>();
	/**
	 * Index of the highlighted row, which both the move methods and the adapter's row listener
	 * read and write. It starts at 0, so the first row counts as selected before any tap.
	 */
	private int selectedPos = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prdSequence = (LinearLayout) layoutInflater.inflate(R.layout.prdsequencelayout, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		prdSequence.setLayoutParams(params);
		dataContainer.addView(prdSequence);
		
		
		contprdseq = this;
	    DaoService.getInstance(contprdseq);
	               
	    btnupprdseq = (Button)prdSequence.findViewById(R.id.btnupprdseq);
	    btndownprdseq = (Button)prdSequence.findViewById(R.id.btndownprdseq);
	    
		lvprddisplistsequence = (ListView)prdSequence.findViewById(R.id.lvprddisplistsequence);
		
		
		// The count is used only as the record limit for the "sequence" query, so the query can
		// return as many rows as the table held when the screen opened.
		long itemcount = (Long) DaoService.getInstance(contprdseq).executeService("Product", "count", new Product(), null);
		
		ExtraParams countitem1 = new ExtraParams();
		countitem1.setMaxrecord(itemcount);
		
		@SuppressWarnings({ "unchecked" })
		List<Product> products2 = (List<Product>) DaoService.getInstance(contprdseq).executeService("Product", "sequence", new Product(), countitem1);
		// The adapter is given this same list object, so reordering products1 in moveUp and
		// moveDown changes what the adapter shows without building a new adapter.
		products1 = products2;
		
	   	adapterprdseq = new PrdDisplayListAdapterSeq(contprdseq, products1);
		lvprddisplistsequence.setAdapter(adapterprdseq);
		adapterprdseq.notifyDataSetChanged();
		
		btnupprdseq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveUp();
			}
		});
		
		btndownprdseq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDown();
			}
		});
	}
	
	/**
	 * Swaps the selected product with the one below it. Example: indexes 2 and 3 hold prdseq 3 and
	 * 4 and selectedPos is 2. Index 3 is saved with 3 and index 2 with 4, the selected product
	 * moves to index 3, and selectedPos becomes 3.
	 */
	private void moveDown() 
	{
		System.out.println("down selectedPos1="+selectedPos);
		
		// This check keeps selectedPos+1 inside the list, so the last row does not move. On an
		// empty list, size()-1 is -1, so nothing happens.
		if(selectedPos < products1.size()-1)
		{
			Product pre = products1.get(selectedPos+1);
			int preprdseq = pre.getPrdseq();
			preprdseq = preprdseq-1;
			pre.setPrdseq(preprdseq);
			DaoService.getInstance(contprdseq).executeService("Product", "update", pre, null);
					
			Product product = products1.get(selectedPos);
			int prdseq = product.getPrdseq();
			prdseq = prdseq+1;
			product.setPrdseq(prdseq);
			DaoService.getInstance(contprdseq).executeService("Product", "update", product, null);
			
			// Removing the selected item shifts the neighbour below into its index. Inserting the
			// item again at the new selectedPos then completes the swap.
			products1.remove(selectedPos);
			selectedPos = selectedPos+1;
			products1.add(selectedPos, product);
			adapterprdseq.notifyDataSetChanged();
			
			System.out.println("down selectedPos2="+selectedPos);
		}
	}

	/**
	 * Mirror of moveDown. The neighbour above gains 1 in prdseq and the selected product loses 1,
	 * both are saved, and the selected item and selectedPos move up one. Index 0 and an empty list
	 * are left unchanged.
	 */
	private void moveUp() 
	{
		if(selectedPos >0)
		{
			Product pre = products1.get(selectedPos-1);
			int preprdseq = pre.getPrdseq();
			preprdseq = preprdseq+1;
			pre.setPrdseq(preprdseq);
			DaoService.getInstance(contprdseq).executeService("Product", "update", pre, null);
					
			Product product = products1.get(selectedPos);
			int prdseq = product.getPrdseq();
			prdseq = prdseq-1;
			product.setPrdseq(prdseq);
			DaoService.getInstance(contprdseq).executeService("Product", "update", product, null);
			
			products1.remove(selectedPos);
			selectedPos = selectedPos-1;
			products1.add(selectedPos, product);
			adapterprdseq.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * After the default back handling, this screen finishes and SellActivity is started.
	 */
	public void onBackPressed(){
		super.onBackPressed();
		finish();
		Intent i=new Intent(AdjustProductSequence.this, SellActivity.class);            
		startActivity(i);
	}


	/**
	 * Binds each Product in the shared list to one row. getItem returns null and getItemId returns
	 * 0, so the row position is the only identity in use.
	 */
	public class PrdDisplayListAdapterSeq extends BaseAdapter {

	     private List<Product> dataprddisp;
	     private LayoutInflater inflater;
	     
	     public PrdDisplayListAdapterSeq(Context cont, List<Product> products2) 
	     {
	          dataprddisp = products2;
	          inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     }

	     public int getCount() {
	          return dataprddisp.size();
	     }

	     public Object getItem(int position) {
	    	 return null;
	     }
	   
	     public long getItemId(int position) {
	    	 return 0;
	     }

	     /**
	      * Reuses convertView when one is given and keeps the found child views in a ViewHolder
	      * stored as the row's tag, so findViewById runs only when a row is first inflated.
	      */
	     public View getView(final int position, View convertView, ViewGroup parent) 
	     {
	          View rowView = convertView;
	          final ViewHolder rowHolder;
	          
	          if (convertView == null) 
	          {
	        	  rowView = inflater.inflate(R.layout.prddisplaylistsequence, null);
	        	  
	        	  ViewHolder holder = new ViewHolder();
	        	  holder.listrowsequence = (LinearLayout) rowView.findViewById(R.id.listrowsequence);
	        	  
	        	  holder.textprddispidd = (TextView) rowView.findViewById(R.id.textprddispidd);
	        	  holder.textprddispshortname = (TextView) rowView.findViewById(R.id.textprddispshortname);
	        	  holder.textprddisplongname = (TextView) rowView.findViewById(R.id.textprddisplongname);
	        	  holder.textprddispcategory = (TextView) rowView.findViewById(R.id.textprddispcategory);
	        	  holder.textprddispprice = (TextView) rowView.findViewById(R.id.textprddispprice);
	        	  holder.textprddispbaseunit = (TextView) rowView.findViewById(R.id.textprddispbaseunit);
	        	  holder.textprddispiddseq = (TextView) rowView.findViewById(R.id.textprddispiddseq);
	              
	        	  rowView.setTag(holder);
	        	  rowHolder = holder;
	          } 
	          else 
	          {      
	        	  rowHolder = (ViewHolder) rowView.getTag();
	          }
	          
	          Product tempProduct = dataprddisp.get(position);
	          
	          rowHolder.textprddispiddseq.setText(""+tempProduct.getPrdseq());
	          rowHolder.textprddispidd.setText(""+tempProduct.getId());
		      rowHolder.textprddispshortname.setText(""+tempProduct.getPrdShortName());
		      rowHolder.textprddisplongname.setText(""+tempProduct.getPrdLongName());
		      rowHolder.textprddispprice.setText(ProductMain.currsymbllll+ProductMain.formatter.format(tempProduct.getPrdRetailPrice()));
		      
		      // The category and base-unit fields are set only when the related object is present;
		      // when it is null, that TextView keeps the text it already had.
		      if(tempProduct.getCategoryType()!=null){
		    	  rowHolder.textprddispcategory.setText(""+tempProduct.getCategoryType().getCategoryName()); 
		      }
		      if(tempProduct.getBaseUnitType()!=null){
		    	  rowHolder.textprddispbaseunit.setText(""+tempProduct.getBaseUnitType().getBaseUnitName());
		      }
	               
	          // The listener is set again on every bind so that it captures the row's current
	          // position. notifyDataSetChanged rebinds every visible row, so the highlight below
	          // moves to the tapped row.
	          rowHolder.listrowsequence.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					selectedPos = position;
					rowHolder.listrowsequence.setBackgroundColor(Color.CYAN);
	                notifyDataSetChanged();
	                System.out.println("selectedPos="+selectedPos);        				
				}
			});
	               
	          // The background is set in both branches because a recycled row may still carry
	          // another row's highlight.
	          if(selectedPos == position){
	             rowHolder.listrowsequence.setBackgroundColor(Color.CYAN);
	          }else{
	             rowHolder.listrowsequence.setBackgroundColor(Color.TRANSPARENT);
	          }
	               
	          return rowView;
	     }

	     public class ViewHolder 
		{
	    	 public LinearLayout listrowsequence;
			 public TextView textprddisplongname;
			 public TextView textprddispshortname;
			 public TextView textprddispcategory;
			 public TextView textprddispprice;
			 public TextView textprddispbaseunit;
			 public TextView textprddispidd;
			 public TextView textprddispiddseq;
		}
	}
}
