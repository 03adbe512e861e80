/*
 * Lists products for retail price editing and filters them by id and by name. Two lists are kept:
 * allProducts, the full set the filter searches, and dataprddisp, the list on screen, which
 * publishResults replaces with each filter result. Each row's edit button opens a dialog that
 * writes a new positive price into that row's Product and saves it through DaoService with a
 * Product update. ProductMainPriceChanging's static adapter is then notified to redraw.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.Product;

import java.util.ArrayList;
import java.util.List;

class PrdprcchgListAdapter extends BaseAdapter {

	/**
	 * The list currently shown; getCount and getView read it, and each filter result replaces it.
	 */
	private List<Product> dataprddisp;
	/**
	 * The full product list every filter pass searches; it is never changed here.
	 */
	private List<Product> allProducts;
	private Filter fRecords;
	private LayoutInflater inflater;

	public PrdprcchgListAdapter(Context cont, List<Product> products,
			List<Product> products22) {
		this.dataprddisp = products;
		this.allProducts = products22;
		inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return dataprddisp.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		public Button buttonprddispedit;
		public TextView textprddispidd;
		public TextView textprddispshortname;
		public TextView textprddisplongname;
		public TextView textprddispprice;
	}

	/**
	 * The filter is created on first request and the same instance is returned afterwards.
	 */
	public Filter getFilter() {
		if (fRecords == null) {
			fRecords = new RecordFilter();
		}
		return fRecords;
	}

	private class RecordFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults results = new FilterResults();
			System.out.println("filter text====" + constraint);
			// An empty or null constraint returns allProducts itself as the result, so the full
			// list is shown again.
			if (constraint == null || constraint.length() == 0) {
				System.out.println("---------No need for filter--------");
				List<Product> fRecords = allProducts;
				results.values = fRecords;
				results.count = fRecords.size();
			} else {
				List<Product> fRecords = new ArrayList<Product>();
				try {
					// The constraint has the form id#text, with - meaning skip that part: 12#-
					// matches id 12 and -#bun matches names containing BUN in either case.
					if (constraint.toString().contains("#")) {
						String[] spltary = constraint.toString().split("#");
						String arry0 = spltary[0].trim();
						String arry1 = spltary[1].trim();

						if (!arry0.equalsIgnoreCase("-")) {
							long arry0intpid = Long.parseLong(arry0);
							for (Product s : allProducts) {
								if (s.getId() == arry0intpid) {
									fRecords.add(s);
								}
							}
						}
						// Name matches search both long and short names and are appended after any
						// id match, so a product matching both parts appears twice.
						if (!arry1.equalsIgnoreCase("-")) {

							for (Product s : allProducts) {
								if (s.getPrdLongName().toUpperCase()
										.contains(arry1.toUpperCase())
										|| s.getPrdShortName().toUpperCase()
												.contains(arry1.toUpperCase())) {
									fRecords.add(s);
								}
							}

						}
						results.values = fRecords;
						results.count = fRecords.size();
					} else {
						results.values = fRecords;
						results.count = fRecords.size();

					}
				} catch (Exception e) {
					// A non-numeric id or a missing text part lands here; for example 12# splits
					// into one element, so reading the second one throws, and the results keep
					// whatever was collected before that.
					e.printStackTrace();
					results.values = fRecords;
					results.count = fRecords.size();
				}
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Both branches make the displayed list the filter's result and redraw the rows.
			if (results.count == 0) {
				System.out.println("if results.count == 0");
				dataprddisp = (List<Product>) results.values;
				notifyDataSetChanged();
			} else {
				System.out.println("else results.count == 0");
				dataprddisp = (List<Product>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// parameters while leaving it to the list to add the row.
			vi = inflater.inflate(R.layout.prddisplayprcchglist, parent, false);
			holder = new ViewHolder();

			holder.textprddispidd = (TextView) vi
					.findViewById(R.id.textprddispidd);
			holder.textprddispshortname = (TextView) vi
					.findViewById(R.id.textprddispshortname);
			holder.textprddisplongname = (TextView) vi
					.findViewById(R.id.textprddisplongname);
			holder.textprddispprice = (TextView) vi
					.findViewById(R.id.textprddispprice);
			holder.buttonprddispedit = (Button) vi
					.findViewById(R.id.buttonprddispedit);

			vi.setTag(holder);
		} else {

			holder = (ViewHolder) vi.getTag();
		}

		// Kept final so the edit dialog below changes this exact Product, whichever row the view
		// is later recycled for.
		final Product tempProduct = dataprddisp.get(position);
		holder.textprddispidd.setText("" + tempProduct.getId());
		holder.textprddispshortname.setText("" + tempProduct.getPrdShortName());
		holder.textprddisplongname.setText("" + tempProduct.getPrdLongName());

		holder.textprddispprice
				.setText(""
						+ ProductMainPriceChanging.formatter
								.format(tempProduct.getPrdRetailPrice()));

		holder.buttonprddispedit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						ProductMainPriceChanging.contprchg);
				alert.setTitle("Edit Item Price");
				alert.setMessage("" + tempProduct.getPrdShortName());
				// Set an EditText view to get user input
				final EditText input = new EditText(
						ProductMainPriceChanging.contprchg);
				alert.setView(input);
				input.setSelectAllOnFocus(true);
				input.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// The field starts with the current price formatted by the shared formatter and is
				// fully selected on focus, so typing replaces it.
				input.setText(""
						+ ProductMainPriceChanging.formatter
								.format(tempProduct.getPrdRetailPrice()));
				alert.setPositiveButton("Save",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String edtqty = input.getText().toString()
										.trim();
								// Starts at 0, so input that fails to parse shows the invalid
								// toast and then also the zero-price toast, with nothing saved.
								double qty = 0;
								if (edtqty.length() > 0) {
									try {
										qty = Double.parseDouble(edtqty);
									} catch (Exception e) {
										Toast.makeText(
												ProductMainPriceChanging.contprchg,
												"You Enter Invalid Price!!!",
												Toast.LENGTH_LONG).show();
									}
									if (qty > 0) {

										// The new price goes into the shared Product object first
										// and is then saved through DaoService, and the static
										// adapter redraws the row with it.
										tempProduct.setPrdRetailPrice(qty);
										DaoService.getInstance(
												ProductMainPriceChanging.contprchg)
												.executeService("Product",
														"update", tempProduct,
														null);
										dialog.dismiss();
										ProductMainPriceChanging.adapterprdprcchg
												.notifyDataSetChanged();
									} else {

										Toast.makeText(
												ProductMainPriceChanging.contprchg,
												"Price can not be 0.",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(
											ProductMainPriceChanging.contprchg,
											"Price can not be blank.",
											Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				alert.show();

			}
		});

		return vi;

	}
}
