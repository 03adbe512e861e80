/*
 * Runs a purchase-entry screen for stock coming in from vendors. A vendor spinner and a category
 * spinner with previous/next buttons drive a grid of product quick keys, while the current
 * purchase lines sit in the static list sbsidlistpp, shown in a list view with a running total.
 * Pressing pay saves a Purchase, then for each line raises the product's OpenStock closing
 * balance, writes a Ladger row and inserts a PurchaseProduct, and finally clears the lines. Views,
 * the line list, the total and the context are static, so static methods such as refreshTotal and
 * viewQuickKeys work without an instance. loadCategory must fill categoryMap before viewQuickKeys
 * runs, because the grid looks up the selected category name in that map.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Category;
import com.mellatix.mobile.posbakery.model.Ladger;
import com.mellatix.mobile.posbakery.model.OpenStock;
import com.mellatix.mobile.posbakery.model.Product;
import com.mellatix.mobile.posbakery.model.Purchase;
import com.mellatix.mobile.posbakery.model.PurchaseProduct;
import com.mellatix.mobile.posbakery.model.Vendor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity whose content is inflated into dataContainer from the base activity rather than set
 * with setContentView.
 */
public class PurchaseActivity extends PocketClinicalBaseActivity {

	private static Spinner spinsellcategory, spinvendor;
	private static GridView gridViewQuickKeys;
	/**
	 * Reset to zero on create and on clear; nothing else in this class reads it.
	 */
	public static int counter = 0;
	// REFERENCE TO OBJECTS
	private static ListView lvprdcurrentsell;

	/**
	 * Maps category name to its Category row so a spinner's text can be turned back into an
	 * entity; a duplicate name keeps the last row loaded.
	 */
	public static Map<String, Category> categoryMap = new HashMap<String, Category>();
	private static List<Product> products1;
	/**
	 * These two lists are copies of prdtitles1 and prdImagePath1 that refreshQuickKeysGrid hands
	 * to the grid adapter.
	 */
	static List<String> quicknames1 = new ArrayList<String>();
	static List<String> quickimages1 = new ArrayList<String>();
	/**
	 * Parallel lists with one entry per product of the selected category, in the order the Product
	 * query returned them.
	 */
	static List<String> prdtitles1 = new ArrayList<String>();
	static List<String> prdImagePath1 = new ArrayList<String>();
	/**
	 * Two fixed decimals, so a total of 12.5 shows as "12.50" and 0 shows as "0.00".
	 */
	protected static NumberFormat formatter = new DecimalFormat("#0.00");
	static QuickKeysAdapterPP quickadd1;
	private static TextView txttotal;
	private Button btnaddvendor;
	private Button btnsellpay;
	private Button btnprevpage;
	private Button btnnextpage;
	private Button btnsellclear;
	/**
	 * Current purchase lines. Being static, they outlive a recreated activity and are shared by
	 * every instance until clearSellItem empties them.
	 */
	static List<StockBeanPurchaseItemDetail> sbsidlistpp = new ArrayList<StockBeanPurchaseItemDetail>();
	
	/**
	 * Scratch reference overwritten by refreshTotal and the pay loop; it holds whichever line was
	 * visited last.
	 */
	public static StockBeanPurchaseItemDetail sbsidpp = new StockBeanPurchaseItemDetail();
	/**
	 * Grand total of the lines, replaced on every refreshTotal; pay copies it into the Purchase.
	 */
	public static StockBeanTotalPP sbtotpp = new StockBeanTotalPP();
	private static PrdPurchaseListAdapter adapterprdsellpp;
	private ArrayAdapter<String> adaptersellcategory;
	private ArrayAdapter<String> adaptervendor;
	private LinearLayout sellLayout;
	static Context cont;
	protected PurchaseProduct purchaseProduct;
	private EditText edtpurbillno;

	/**
	 * Vendor names backing the vendor spinner, also used to reject a duplicate name when adding a
	 * vendor.
	 */
	private List<String> vendname = new ArrayList<String>();

	/**
	 * Vendor resolved by name at pay time; if the name lookup finds nothing, it stays a new Vendor
	 * with only the name set.
	 */
	protected Vendor vendpp;

	protected Category catgry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("on create");
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sellLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.purchaselandscape, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sellLayout.setLayoutParams(params);
		dataContainer.addView(sellLayout);
		// Static context used by the static methods and by every DaoService call in this class.
		cont = this;
		DaoService.getInstance(cont);

		spinvendor = (Spinner) sellLayout.findViewById(R.id.spinvendor);
		btnaddvendor = (Button) sellLayout.findViewById(R.id.btnaddvendor);
		edtpurbillno = (EditText) sellLayout.findViewById(R.id.edtpurbillno);
		spinsellcategory = (Spinner) sellLayout
				.findViewById(R.id.spinsellcategory);
		btnprevpage = (Button) sellLayout.findViewById(R.id.btnprevpage);
		// Listeners are attached here, before the spinner has data; they only read the spinner
		// when clicked.
		previousCategory(btnprevpage);
		btnnextpage = (Button) sellLayout.findViewById(R.id.btnnextpage);
		nextCategory(btnnextpage);
		counter = 0;
		btnsellpay = (Button) sellLayout.findViewById(R.id.btnsellpay);
		btnsellclear = (Button) sellLayout.findViewById(R.id.btnsellclear);
		gridViewQuickKeys = (GridView) sellLayout
				.findViewById(R.id.gridViewQuickKeys);
		txttotal = (TextView) sellLayout.findViewById(R.id.txttotal);
		// Fills categoryMap and the category spinner before otherMethod attaches the selection
		// listener that calls viewQuickKeys.
		loadCategory(spinsellcategory);
		loadVendor(spinvendor);
		otherMethod();
		lvprdcurrentsell = (ListView) sellLayout
				.findViewById(R.id.lvprdcurrentsell);
		loadListview();
		payBillMethod(btnsellpay);
		// Keeps the soft keyboard hidden on entry even though the bill number field is editable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		btnaddvendor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Click by OnClickQuickKeys=========");
				final Dialog dialog2 = new Dialog(cont);
				dialog2.getWindow();
				dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog2.setContentView(R.layout.addvendordialog);
				dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				final EditText txtvendorname = (EditText) dialog2
						.findViewById(R.id.txtvendorname);
				final EditText txtvendormobile = (EditText) dialog2
						.findViewById(R.id.txtvendormobile);
				final EditText txtvendoraddress = (EditText) dialog2
						.findViewById(R.id.txtvendoraddress);

				dialog2.setCancelable(false);
				Button btnvendorsave = (Button) dialog2
						.findViewById(R.id.btnvendorsave);
				Button btnvendorcancel = (Button) dialog2
						.findViewById(R.id.btnvendorcancel);

				btnvendorsave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String edtvnm = txtvendorname.getText().toString()
								.trim();
						String edtvmob = txtvendormobile.getText().toString()
								.trim();
						String edtvadd = txtvendoraddress.getText().toString()
								.trim();
						// Name must be non-empty after trimming and the mobile must be exactly ten
						// characters; only the length is checked, so "98765" is rejected and any
						// ten characters pass.
						if (edtvnm.length() <= 0) {
							Toast.makeText(cont,
									"You Enter Invalid Vendor Name!!!",
									Toast.LENGTH_LONG).show();
						} else if (edtvmob.length() != 10) {
							Toast.makeText(cont,
									"You Enter Invalid Vendor Mobile!!!",
									Toast.LENGTH_LONG).show();
						} else {
							// A blank address is saved as "NA" rather than an empty string.
							if (edtvadd.length() <= 0) {
								edtvadd = "NA";
							}

							// Duplicate check is an exact, case-sensitive match against the names
							// last loaded, so "Acme" and "acme" are both accepted.
							if (vendname.size() > 0) {
								if (vendname.contains(edtvnm)) {
									Toast.makeText(
											cont,
											"Vendor Name already exist!!! Please change Vendor Name.",
											Toast.LENGTH_LONG).show();
									return;
								} else {
									// create a new Vendor
									Vendor cust11 = new Vendor();

									cust11.setVendNamenew(edtvnm);
									cust11.setVendMobilenew(edtvmob);
									cust11.setVendaddressnew(edtvadd);
									DaoService.getInstance(cont)
											.executeService("Vendor", "insert",
													cust11,
													null);

								}
							} else {
								// create a new Vendor
								Vendor cust11 = new Vendor();

								cust11.setVendNamenew(edtvnm);
								cust11.setVendMobilenew(edtvmob);
								cust11.setVendaddressnew(edtvadd);
								DaoService.getInstance(cont)
										.executeService("Vendor", "insert",
												cust11,
												null);
							}

							// Reloads the spinner so the new vendor shows; the dialog closes only
							// on this path and stays open after a validation toast.
							loadVendor(spinvendor);
							dialog2.dismiss();

						}

					}
				});

				btnvendorcancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog2.dismiss();

					}
				});

				dialog2.show();

			}
		});

	}

	/**
	 * Counts vendors first and passes that count as the maximum record number, so the find returns
	 * every vendor, not a default page.
	 */
	private void loadVendor(Spinner spinvendor2) {
		long itemcount = (Long) DaoService.getInstance(cont)
				.executeService("Vendor", "count", new Vendor(), null);
		ExtraParams countitem = new ExtraParams();
		countitem.setMaxrecord(itemcount);
		List<Vendor> cat = (List<Vendor>) DaoService.getInstance(cont)
				.executeService("Vendor", "find", new Vendor(), countitem);

		vendname.clear();
		for (Vendor brl : cat) {
			vendname.add(brl.getVendNamenew());
		}
		adaptervendor = new ArrayAdapter<String>(cont,
				R.layout.custom_spinner_list, vendname);

		adaptervendor.setDropDownViewResource(R.layout.customer_spinner);
		spinvendor2.setAdapter(adaptervendor);
		adaptervendor.notifyDataSetChanged();
	}

	/**
	 * Steps the category spinner back one place; from position 1 a click selects 0, rebuilds the
	 * grid and hides the previous button.
	 */
	private void previousCategory(final Button btnprevpage2) {
		btnprevpage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnnextpage.setVisibility(View.VISIBLE);
				btnprevpage2.setVisibility(View.VISIBLE);
				int sel = spinsellcategory.getSelectedItemPosition();
				if (sel <= 0) {
					btnprevpage2.setVisibility(View.INVISIBLE);
				} else {
					sel--;
					spinsellcategory.setSelection(sel);
					viewQuickKeys();
					if (sel <= 0) {
						btnprevpage2.setVisibility(View.INVISIBLE);
					}
				}

			}
		});

	}

	/**
	 * With four categories ttlsel is 3, so a click at position 2 selects 3, rebuilds the grid and
	 * hides the next button; a click already at the end only hides it.
	 */
	private void nextCategory(final Button btnnextpage2) {
		btnnextpage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnnextpage2.setVisibility(View.VISIBLE);
				btnprevpage.setVisibility(View.VISIBLE);
				int sel = spinsellcategory.getSelectedItemPosition();
				int ttlsel = spinsellcategory.getCount() - 1;
				if (sel >= ttlsel) {
					btnnextpage2.setVisibility(View.INVISIBLE);
				} else {
					sel++;
					spinsellcategory.setSelection(sel);
					viewQuickKeys();
					if (sel >= ttlsel) {
						btnnextpage2.setVisibility(View.INVISIBLE);
					}

				}
			}
		});

	}

	/**
	 * Wires the pay button to save the purchase, its stock changes and its lines in that order.
	 */
	private void payBillMethod(Button btnsellpay2) {
		btnsellpay2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (sbsidlistpp.size() > 0) {

						Purchase purchase1 = new Purchase();
						Calendar c = Calendar.getInstance();
						SimpleDateFormat df = new SimpleDateFormat(
								"dd/MM/yyyy HH:mm");
						// Formatting then parsing drops seconds and milliseconds, so 14:05:37.250
						// is stored as 14:05:00.000, the same minute used for the purchase and
						// every ledger row.
						String formattedDate = df.format(c.getTime());
						Date billdate = null;
						try {
							billdate = df.parse(formattedDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String pbillnostr = edtpurbillno.getText().toString()
								.trim();
						// A blank or non-numeric bill number becomes 0, so "A12" is saved as 0.
						int pbillno = 0;
						if (pbillnostr.length() <= 0) {
							pbillno = 0;
						} else {
							try {
								pbillno = Integer.parseInt(pbillnostr);
							} catch (Exception ee) {
								pbillno = 0;
							}
						}

						purchase1.setBillidp(pbillno);
						purchase1.setGrandTotalp(sbtotpp.getTot());
						purchase1.setPaymentDatep(billdate);

						String vend_category = spinvendor.getSelectedItem()
								.toString();
						// Looks the vendor up by name with the same count-then-find pattern and
						// keeps the first match.
						if (vend_category.length() > 0) {
							long itemcount = (Long) DaoService.getInstance(cont)
									.executeService("Vendor", "count",
											new Vendor(), null);
							ExtraParams countitem = new ExtraParams();
							countitem.setMaxrecord(itemcount);
							vendpp = new Vendor();
							vendpp.setVendNamenew(vend_category);

							List<Vendor> prdTypes = (List<Vendor>) DaoService
									.getInstance(cont).executeService("Vendor",
											"find", vendpp,
											countitem);
							if (prdTypes.size() > 0) {
								vendpp = prdTypes.get(0);
							}
						}
						purchase1.setVendorForeignp(vendpp);

						// The Purchase is inserted before its lines because each PurchaseProduct
						// points to it and each ledger row uses its id as the document number.
						DaoService.getInstance(cont).executeService(
								"Purchase", "insert", purchase1, null);
						for (int i = 0; i < sbsidlistpp.size(); i++) {
							// Update Open Balance in Openstock and Ladger
							purchaseProduct = new PurchaseProduct();

							// Each line is handled in three steps: stock update, ledger entry,
							// then the PurchaseProduct row.
							sbsidpp = sbsidlistpp.get(i);
							try {
								long itemcount = (Long) DaoService.getInstance(
										cont).executeService("OpenStock",
										"count", new OpenStock(), null);
								ExtraParams countitem = new ExtraParams();
								countitem.setMaxrecord(itemcount);
								// Searches OpenStock by product id and short name; the loop below
								// still keeps only rows whose id equals the line's item id.
								OpenStock searchHistoryBean = new OpenStock();

								searchHistoryBean.setOsprid(sbsidpp
										.getSbItemId());
								searchHistoryBean.setOsprname(sbsidpp
										.getSbItemshortName());

								List<OpenStock> bydaylist55 = (List<OpenStock>) DaoService
										.getInstance(cont).executeService(
												"OpenStock", "find",
												searchHistoryBean, countitem);
								if (bydaylist55.size() > 0) {

									for (int j = 0; j < bydaylist55.size(); j++) {
										OpenStock os = bydaylist55.get(j);
										double oscl = os.getOsclosebal();
										int osidpr = os.getOsprid();
										if (osidpr == sbsidpp.getSbItemId()) {
											BaseUnit bsunt = os
													.getOsproductForeign()
													.getBaseUnitType();
											// New closing balance is the old one plus the
											// purchased quantity, e.g. 10 on hand plus 5 bought
											// gives 15, and the ledger row records 10 open, 5 in
											// and 15 closed.
											double fnlclsbal = sbsidpp
													.getSbItemQty() + oscl;
											os.setOsclosebal(fnlclsbal);
											// update OpenStock

											DaoService.getInstance(
													ProductMain.cont).executeService(
													"OpenStock", "update", os,
													null);

											// insert into Ladger
											Ladger ldgr = new Ladger();
											ldgr.setLadgerDate(billdate);
											ldgr.setLadgertype("Purchase");
											ldgr.setLadgerprid(sbsidpp
													.getSbItemId());
											ldgr.setLadgerprname(sbsidpp
													.getSbItemshortName());
											ldgr.setDocautono(purchase1.getId()
													+ "");
											ldgr.setDocno(pbillno + "");
											ldgr.setQtyplus(sbsidpp
													.getSbItemQty());
											// A purchase only adds stock, so the outgoing quantity
											// is always zero here.
											ldgr.setQtyminus(0.0);
											ldgr.setLdopenbal(oscl);
											ldgr.setLdclosebal(fnlclsbal);
											ldgr.setLbaseunitForeign(bsunt);

											DaoService.getInstance(cont)
													.executeService("Ladger",
															"insert", ldgr,
															null);
										}
									}
								}

							} catch (Exception e) {

							}

							purchaseProduct.setPpitmidd(sbsidpp.getSbItemId());
							purchaseProduct.setPitmbaseunt(sbsidpp
									.getSbbaseunit());
							purchaseProduct.setPitemName(sbsidpp
									.getSbItemshortName());
							purchaseProduct.setPitemLongName(sbsidpp
									.getSbItemLongName());
							purchaseProduct.setPitemQty(sbsidpp.getSbItemQty());
							purchaseProduct.setPitemPrice(sbsidpp
									.getSbItemPrice());

							purchaseProduct.setPitemTtlPrice(sbsidpp
									.getSbItemTotalPrice());
							purchaseProduct.setPurchaseForeign(purchase1);

							purchaseProduct.setPvendorForeign(vendpp);

							// Resolves the line's category by name; an empty name leaves catgry as
							// it was for the previous line.
							String prd_category = sbsidpp.getCategoryName();
							if (prd_category.length() > 0) {
								long itemcount = (Long) DaoService.getInstance(
										cont).executeService("Category",
										"count", new Category(), null);
								ExtraParams countitem = new ExtraParams();
								countitem.setMaxrecord(itemcount);
								catgry = new Category();
								catgry.setCategoryName(prd_category);

								List<Category> prdTypes = (List<Category>) DaoService
										.getInstance(cont).executeService(
												"Category", "find", catgry,
												countitem);
								if (prdTypes.size() > 0) {
									catgry = prdTypes.get(0);
								}
							}
							purchaseProduct.setPcatForeign(catgry);
							DaoService.getInstance(cont).executeService(
									"PurchaseProduct", "insert",
									purchaseProduct, null);

						}
						// Clearing runs only after every line has been inserted, which also resets
						// the total shown.
						clearSellItem();

					} else {
						// Pay with no lines saves nothing and only shows an alert.
						AlertDialog.Builder alert = new AlertDialog.Builder(
								cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any Item for Sell.");
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								});
						alert.show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Wires the clear button and the category spinner; it runs after loadCategory so the spinner
	 * has data.
	 */
	private void otherMethod() {
		btnsellclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				clearSellItem();
			}
		});

		spinsellcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Both buttons are shown first and then hidden at the ends, so choosing a middle
				// category from the drop-down brings back any hidden button.
				btnprevpage.setVisibility(View.VISIBLE);
				btnnextpage.setVisibility(View.VISIBLE);
				spinsellcategory.setSelection(arg2);
				viewQuickKeys();
				int ttlsel = spinsellcategory.getCount() - 1;

				if (arg2 <= 0) {
					btnprevpage.setVisibility(View.INVISIBLE);
				}
				if (arg2 >= ttlsel) {
					btnnextpage.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Sums only positive line totals, e.g. 20.00, 0 and 15.50 give 35.50; a zero or negative line
	 * is left out of the total.
	 */
	static void refreshTotal() {

		double total = 0;
		for (int i = 0; i < sbsidlistpp.size(); i++) {
			sbsidpp = sbsidlistpp.get(i);
			double prdttl = sbsidpp.getSbItemTotalPrice();
			if (prdttl > 0) {
				total = total + prdttl;
			}
		}

		txttotal.setText("" + formatter.format(total));
		// A fresh object replaces the old one each time, so pay always reads the latest sum.
		sbtotpp = new StockBeanTotalPP();
		sbtotpp.setTot(total);

	}

	/**
	 * Empties the lines and zeroes the total; viewQuickKeys rebuilds the grid and, through
	 * refreshTotal, sets the total text to 0.00.
	 */
	protected void clearSellItem() {

		sbsidlistpp.clear();
		counter = 0;
		double subtotal = 0.0;

		sbtotpp = new StockBeanTotalPP();
		sbtotpp.setTot(subtotal);
		viewQuickKeys();
	}

	/**
	 * Inflates a new layout into dataContainer, finds the views again and reattaches listeners,
	 * then restores the category that was selected; the static lines survive because only views
	 * are replaced.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int cat = spinsellcategory.getSelectedItemPosition();

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sellLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.selllandscape, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sellLayout.setLayoutParams(params);
		dataContainer.addView(sellLayout);

		spinsellcategory = (Spinner) sellLayout
				.findViewById(R.id.spinsellcategory);
		btnprevpage = (Button) sellLayout.findViewById(R.id.btnprevpage);
		previousCategory(btnprevpage);
		btnnextpage = (Button) sellLayout.findViewById(R.id.btnnextpage);
		nextCategory(btnnextpage);
		btnsellpay = (Button) sellLayout.findViewById(R.id.btnsellpay);
		btnsellclear = (Button) sellLayout.findViewById(R.id.btnsellclear);
		gridViewQuickKeys = (GridView) sellLayout
				.findViewById(R.id.gridViewQuickKeys);
		txttotal = (TextView) sellLayout.findViewById(R.id.txttotal);

		lvprdcurrentsell = (ListView) sellLayout
				.findViewById(R.id.lvprdcurrentsell);

		loadCategory(spinsellcategory);
		loadVendor(spinvendor);

		otherMethod();
		// Restoring the saved position after loadCategory puts the user back on the same category;
		// if the new list is shorter, the spinner rejects that position.
		spinsellcategory.setSelection(cat);
		loadListview();
		payBillMethod(btnsellpay);
	}

	/**
	 * Binds a fresh adapter to the shared line list, so the list view shows whatever sbsidlistpp
	 * holds at that moment.
	 */
	static void loadListview() {

		adapterprdsellpp = new PrdPurchaseListAdapter(cont, sbsidlistpp);

		lvprdcurrentsell.setAdapter(adapterprdsellpp);
		adapterprdsellpp.notifyDataSetChanged();

	}

	/**
	 * Rebuilds the quick-key grid for the selected category. It clears the four lists first so
	 * entries from the previous category do not mix in.
	 */
	static void viewQuickKeys() {
		prdtitles1.clear();
		prdImagePath1.clear();
		quicknames1.clear();
		quickimages1.clear();
		String categoryName = spinsellcategory.getSelectedItem().toString()
				.trim();
		if (categoryName.length() > 0) {

			long itemcount = (Long) DaoService.getInstance(cont)
					.executeService("Product", "count", new Product(), null);
			ExtraParams countitem1 = new ExtraParams();
			countitem1.setMaxrecord(itemcount);
			Product searchProductBean1 = new Product();
			// The spinner text is turned back into a Category through categoryMap, so loadCategory
			// must have run first.
			searchProductBean1.setCategoryType(categoryMap.get(categoryName));
			// Uses the "sequence" operation rather than "find", with the product count as the
			// record limit, so every product of the category is fetched.
			products1 = (List<Product>) DaoService.getInstance(cont)
					.executeService("Product", "sequence",
							searchProductBean1, countitem1);
			for (Product prl : products1) {
				String prdimage = prl.getPrdImage();
				// An empty image path is stored as "No Image" so the image list keeps the same
				// length as the title list.
				if (prdimage.length() > 0) {
					prdImagePath1.add(prdimage);
				} else {
					prdImagePath1.add("No Image");
				}
				prdtitles1.add(prl.getPrdShortName());
			}

			refreshQuickKeysGrid();

		} else {
			Toast.makeText(cont,
					"Sorry!!!\n\nThere is no any Category selected.",
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Copies titles and image paths into the quick lists, binds a new grid adapter with products1,
	 * then refreshes the total. Any exception in these steps is swallowed, leaving the grid and
	 * the total as they were.
	 */
	private static void refreshQuickKeysGrid() {
		quicknames1.clear();
		quickimages1.clear();

		try {
			for (int i = 0; i < prdtitles1.size(); i++) {
				String itemname = prdtitles1.get(i);
				String prdimg = prdImagePath1.get(i);

				quickimages1.add(prdimg);
				quicknames1.add(itemname);

			}
			quickadd1 = new QuickKeysAdapterPP(cont, quicknames1, quickimages1,
					products1);
			gridViewQuickKeys.setAdapter(quickadd1);
			quickadd1.notifyDataSetChanged();

			// Update Total
			refreshTotal();

		} catch (Exception e) {

		}

	}

	/**
	 * Fetches every category with the count-then-find pattern, lists the names in the spinner and
	 * fills categoryMap. A name that appears twice is listed twice but maps to the last row.
	 */
	private void loadCategory(Spinner spinsellcategory2) {
		long itemcount = (Long) DaoService.getInstance(cont).executeService(
				"Category", "count", new Category(), null);
		ExtraParams countitem = new ExtraParams();
		countitem.setMaxrecord(itemcount);
		List<Category> cat = (List<Category>) DaoService.getInstance(cont)
				.executeService("Category", "find", new Category(), countitem);
		List<String> catname = new ArrayList<String>();
		for (Category brl : cat) {
			catname.add(brl.getCategoryName());
			categoryMap.put(brl.getCategoryName(), brl);
		}
		adaptersellcategory = new ArrayAdapter<String>(cont,
				R.layout.custom_spinner_list, catname);

		adaptersellcategory.setDropDownViewResource(R.layout.customer_spinner);
		spinsellcategory2.setAdapter(adaptersellcategory);
		adaptersellcategory.notifyDataSetChanged();
	}

	/**
	 * Going back finishes this screen and opens SellActivity instead of returning to whatever was
	 * below it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent inten0 = new Intent(cont, SellActivity.class);
		startActivity(inten0);
	}
}
