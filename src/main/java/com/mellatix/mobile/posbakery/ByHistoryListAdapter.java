/*
 * Lists sales and lets the user narrow them by customer and print one again. prc2 holds every sale
 * and prc1 the sales now shown. The filter always searches prc2, replaces prc1 with its result and
 * tells the list to redraw. Each row shows a sale's date, bill id and totals, formatted by
 * SalesHistory's static formatter and currency symbol. Its print button reprints that sale with
 * the stored print and app settings.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.Sale;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The sales of the sales summary (SalesHistory): one row a sale, filtered by customer, each printable again. */
public class ByHistoryListAdapter extends BaseAdapter {
	/**
	 * The sales now shown. getCount, getItem and getView all read this list, and the filter
	 * replaces it.
	 */
	private List<Sale> prc1;
	/**
	 * The full list, which this class never changes. Every search starts from it, so typing a
	 * shorter text widens the results again.
	 */
	private List<Sale> prc2;
	private LayoutInflater inflater1;
	private Context contsale;
	private Filter fRecords;

	public ByHistoryListAdapter(Context context, List<Sale> bydaylist, List<Sale> listOfHistory) {
		inflater1 = LayoutInflater.from(context);
		this.prc1 = bydaylist;
		this.prc2 = listOfHistory;
		this.contsale = context;
	}

	public int getCount() {
		return prc1.size();
	}

	public Object getItem(int position) {
		return prc1.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public Filter getFilter() {
		if (fRecords == null) {
			fRecords = new RecordFilter();
		}
		return fRecords;
	}

	private class RecordFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<Sale> fRecords;
			// An empty or null text shows prc2 itself, not a copy, so every sale appears again.
			if (constraint == null || constraint.length() == 0) {
				fRecords = prc2;
			} else {
				fRecords = new ArrayList<Sale>();
				// The text is upper-cased once, and names are upper-cased before the match, so
				// "ra" finds "Ravi". The mobile number is matched as stored, which suits digits.
				// getCustName and getCustMobile must be non-null for every sale.
				String search = constraint.toString().toUpperCase();
				for (Sale s : prc2) {
					if (s.getCustName().toUpperCase().contains(search)
							|| s.getCustMobile().contains(search)) {
						fRecords.add(s);
					}
				}
			}
			results.values = fRecords;
			results.count = fRecords.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			prc1 = (List<Sale>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds a row's views, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView bt1, bt2, bt3, bt4, bt5, bt6, bt7;
		public Button btnprint;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater1.inflate(R.layout.historylist, null);
			holder = new ViewHolder();
			holder.bt1 = (TextView) convertView.findViewById(R.id.texthistorydate);
			holder.bt2 = (TextView) convertView.findViewById(R.id.texthistoryreceipt);
			holder.bt3 = (TextView) convertView.findViewById(R.id.texthistorygrandttl);
			holder.bt4 = (TextView) convertView.findViewById(R.id.texthistorysubttl);
			holder.bt5 = (TextView) convertView.findViewById(R.id.texthistorytaxttl);
			holder.bt6 = (TextView) convertView.findViewById(R.id.texthistorydiscttl);
			holder.bt7 = (TextView) convertView.findViewById(R.id.texthistorycust);
			holder.btnprint = (Button) convertView.findViewById(R.id.btnprint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Sale sl = prc1.get(position);
		// Shows day/month/year with 24-hour time. A new formatter is made on each call.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String currsybl = SalesHistory.currsybl;

		holder.bt1.setText("" + df.format(sl.getPaymentDate()));
		holder.bt2.setText("" + sl.getBillid());
		holder.bt3.setText(currsybl + SalesHistory.formatter.format(sl.getGrandTotal()));
		holder.bt4.setText(currsybl + SalesHistory.formatter.format(sl.getSubTotal()));
		holder.bt5.setText(currsybl + SalesHistory.formatter.format(sl.getTaxTotal()));
		holder.bt6.setText(currsybl + SalesHistory.formatter.format(sl.getDiscountTotal()));
		holder.bt7.setText(sl.getCustName() + " " + sl.getCustMobile());

		// The listener is set again on every bind, so a recycled button prints the sale of its
		// current row, not the row it was first made for.
		holder.btnprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The print settings and the app setting are both read as the record with id 1.
				// The app setting's store name is passed to PrintUtil.print with the sale.
				PrintSettings ps = DaoService.dbHelper.queryById(1L, PrintSettings.class);
				AppSetting generalSett = DaoService.dbHelper.queryById(1L, AppSetting.class);
				PrintUtil.print(sl, ps, generalSett.getStoreName(), contsale);
			}
		});
		return convertView;
	}
}
