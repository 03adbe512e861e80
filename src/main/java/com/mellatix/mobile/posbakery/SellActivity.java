/*
 * Runs a point-of-sale sell screen: category quick keys add products to a static cart (sbsidlist),
 * refreshTotal turns the cart and any discount into the totals held in sbtot, and the pay and
 * take-order buttons save that cart through DaoService as a Sale or TakeOrder. Quantities come
 * from a dialog, a fixed base amount, or a network scale read on a worker thread and posted back
 * to the UI thread. Customer name and mobile are mirrored into shared preferences and matched
 * against stored customers. On first launch a bundled database and images are copied out of the
 * assets.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Category;
import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.Ladger;
import com.mellatix.mobile.posbakery.model.OpenStock;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.Product;
import com.mellatix.mobile.posbakery.model.Sale;
import com.mellatix.mobile.posbakery.model.SaleProduct;
import com.mellatix.mobile.posbakery.model.TakeOrder;
import com.mellatix.mobile.posbakery.model.TakeOrderProduct;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most state is static so the static helpers refreshTotal, loadListview and viewQuickKeys can
 * reach the cart and the views without an instance. onCreate and onConfigurationChanged must
 * assign those static views before any of these helpers run, or they write into a missing or stale
 * layout.
 */
public class SellActivity extends PocketClinicalBaseActivity {

	private Button btnnextpage;
	private Button btnprevpage;
	private Button btnsellpay;
	private Button btnselltakeorder;
	private Button btnsellclear;
	/**
	 * Static so viewQuickKeys can read the selected category name; it is reassigned each time the
	 * layout is inflated.
	 */
	private static Spinner spinsellcategory;
	private ArrayAdapter<String> adaptersellcategory;

	private static GridView gridViewQuickKeys;

	/**
	 * Maps category name to Category and is filled by loadCategory; viewQuickKeys looks up the
	 * spinner text here, so when two categories share a name the one loaded last is used.
	 */
	public static Map<String, Category> categoryMap = new HashMap<String, Category>();
	/**
	 * Products of the selected category, set by viewQuickKeys; the product-ID button searches only
	 * this list, and the quick key adapter receives it too.
	 */
	private static List<Product> products1;
	static QuickKeysAdapter quickadd;
	/**
	 * quicknames/quickimages and prdtitles/prdImagePath are parallel lists: index i in each
	 * describes the same product, in the order of products1.
	 */
	static List<String> quicknames = new ArrayList<String>();
	static List<String> quickimages = new ArrayList<String>();
	static List<String> prdtitles = new ArrayList<String>();
	static List<String> prdImagePath = new ArrayList<String>();
	private static ListView lvprdcurrentsell;
	/**
	 * Rebuilt by loadListview after each cart change rather than updated in place.
	 */
	static PrdSellListAdapter adapterprdsell;
	/**
	 * These total views are written only by refreshTotal.
	 */
	private static TextView txtsubtotal;
	private static TextView txttax;
	private static TextView txttotal;
	/**
	 * Shown only while refreshTotal finds a discount total above zero.
	 */
	private static TableRow tableRowdiscount;

	private static TextView txtdiscount;

	/**
	 * Customer entry fields; their text watchers copy every change into preferences, which is
	 * where the pay button reads the customer from.
	 */
	private EditText edtsalecustname;
	private EditText edtsalecustmobile;
	private ListView lvcustomer;
	private Button btnclearmobile;
	private EditText edtsaleproductid;
	private Button btnprdidenter;

	private LinearLayout sellLayout;

	/**
	 * Store settings row with id 1, read in onCreate; its store name and address feed the receipt,
	 * the order SMS and both print calls.
	 */
	private AppSetting generalSett;
	protected SaleProduct saleProduct;

	/**
	 * Parallel to shapeArrayImages: position i names the shape whose drawable is at i. Position 0
	 * is the prompt and is saved as "None".
	 */
	private final String[] shapeArray = { "Select Shape...", "Love", "Round",
			"Oval", "Square", "Rectangle", "Triangle", "Other" };
	private final Integer[] shapeArrayImages = { R.drawable.noimages,
			R.drawable.heartcack, R.drawable.roundcack, R.drawable.ovalcack,
			R.drawable.squarecack, R.drawable.rectanglecack,
			R.drawable.trianglecack, R.drawable.noimages };
	/**
	 * Scratch Category reused while saving line items; each line looks up its category by name and
	 * attaches the first match found.
	 */
	protected Category catgry;

	/**
	 * Two-decimal format used for every displayed amount, e.g. 5 gives "5.00" and 0.5 gives
	 * "0.50". The rounding in refreshTotal relies on this fixed two-digit fraction.
	 */
	protected static NumberFormat formatter = new DecimalFormat(
			"#0.00");

	/**
	 * The current cart. The add paths in this class overwrite a line whose short name matches
	 * (ignoring case) instead of appending another line for the same product.
	 */
	public static List<StockBeanSellItemDetail> sbsidlist = new ArrayList<StockBeanSellItemDetail>();
	/**
	 * Shared cursor into sbsidlist; the add paths, refreshTotal and the save loops all reassign
	 * it, so after any of them it points at whichever line was touched last.
	 */
	public static StockBeanSellItemDetail sbsid = new StockBeanSellItemDetail();
	/**
	 * Cart totals and discount settings. refreshTotal and clearSellItem replace it with a new
	 * object, so code should read it fresh rather than keep a reference.
	 */
	public static StockBeanTotal sbtot = new StockBeanTotal();
	/**
	 * This activity as a static Context, used by DaoService calls, adapters and dialogs created
	 * from static or inner code.
	 */
	static Context cont;
	/**
	 * Scale settings row with id 1, reloaded before every scale read so changed settings take
	 * effect.
	 */
	static WeightscaleSettings weightsett;
	/**
	 * One shared scale connection; a read closes any earlier socket before opening a new one.
	 */
	static Socket socket = null;

	/**
	 * 1 when a discount set through the discount dialog applies, 0 otherwise; refreshTotal
	 * computes a discount only when it is 1.
	 */
	public static int counter = 0;
	/**
	 * Every stored customer, loaded once in onCreate as the source for the suggestion list.
	 */
	List<Customer> bydaylist55 = new ArrayList<Customer>();
	private DashboardDetaiAdapter adaptercust;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		System.out.println("on create");
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		sellLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.selllandscape, null);
		LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		sellLayout.setLayoutParams(paramsview);
		dataContainer.addView(sellLayout);

		cont = this;
		// Obtains the DaoService instance for this context before the queries that follow.
		DaoService.getInstance(cont);
		spinsellcategory = (Spinner) sellLayout
				.findViewById(R.id.spinsellcategory);

		btnprevpage = (Button) sellLayout.findViewById(R.id.btnprevpage);
		// previousCategory and nextCategory only attach listeners; each press moves the spinner
		// one position.
		previousCategory(btnprevpage);
		btnnextpage = (Button) sellLayout.findViewById(R.id.btnnextpage);
		nextCategory(btnnextpage);

		edtsalecustname = (EditText) sellLayout
				.findViewById(R.id.edtsalecustname);
		edtsalecustmobile = (EditText) sellLayout
				.findViewById(R.id.edtsalecustmobile);
		lvcustomer = (ListView) sellLayout.findViewById(R.id.lvcustomer);
		btnclearmobile = (Button) sellLayout.findViewById(R.id.btnclearmobile);
		edtsaleproductid = (EditText) sellLayout
				.findViewById(R.id.edtsaleproductid);
		btnprdidenter = (Button) sellLayout.findViewById(R.id.btnprdidenter);

		btnprdidenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares the typed text with each product id as a string, ignoring case. Every
				// match in products1, which holds the current category only, goes through the same
				// add path as a quick key tap; the field is then emptied. Blank input only shows a
				// message.
				String pdid = edtsaleproductid.getText().toString().trim();
				Product pp = null;
				if (pdid.length() > 0) {
					for (int i = 0; i < products1.size(); i++) {
						pp = products1.get(i);

						String ppid = "" + pp.getId();
						String ppshrt = "" + pp.getPrdShortName();
						if (pdid.equalsIgnoreCase(ppid)) {
							OnClickQuickKeys22(ppshrt, pp);
						}
					}
					edtsaleproductid.setText("");
				} else {
					Toast.makeText(SellActivity.this,
							"Invalid Product ID.", Toast.LENGTH_LONG).show();
				}

			}
		});

		Button btndiscount = (Button) sellLayout.findViewById(R.id.btnselldiscount);
		// Attaches the discount dialog to the discount button.
		discountButton(btndiscount);

		tableRowdiscount = (TableRow) sellLayout
				.findViewById(R.id.tableRowdiscount);
		// Hidden until refreshTotal finds a positive discount.
		tableRowdiscount.setVisibility(View.GONE);

		txtdiscount = (TextView) sellLayout.findViewById(R.id.txtdiscount);

		// A new screen starts with no discount applied.
		counter = 0;

		btnsellpay = (Button) sellLayout.findViewById(R.id.btnsellpay);
		btnselltakeorder = (Button) sellLayout
				.findViewById(R.id.btnselltakeorder);
		btnsellclear = (Button) sellLayout.findViewById(R.id.btnsellclear);
		gridViewQuickKeys = (GridView) sellLayout
				.findViewById(R.id.gridViewQuickKeys);

		txtsubtotal = (TextView) sellLayout.findViewById(R.id.txtsubtotal);
		txttax = (TextView) sellLayout.findViewById(R.id.txttax);
		txttotal = (TextView) sellLayout.findViewById(R.id.txttotal);

		// Categories load before otherMethod attaches the selection listener that reloads the
		// quick keys.
		loadCategory(spinsellcategory);
		otherMethod();
		lvprdcurrentsell = (ListView) sellLayout
				.findViewById(R.id.lvprdcurrentsell);
		loadListview();

		// payBillMethod and takeorderMethod1 only attach listeners; nothing is saved until a
		// button is pressed.
		payBillMethod(btnsellpay);
		takeorderMethod1(btnselltakeorder);

		generalSett = (AppSetting) DaoService.getInstance(cont).executeService(
				"AppSetting", "get", new BaseEntity(1L), null);

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "databsefresh" defaults to "no", so restoreDatabase runs on every launch until it has
		// copied the bundled database and stored "yes".
		String datastatus = sharedPrefs.getString("databsefresh", "no");

		String cstnm = sharedPrefs.getString(Apputil.PREF_CUST_NAME, "");
		String cstmob = sharedPrefs.getString(Apputil.PREF_CUST_MOBILE, "");

		if (datastatus.equalsIgnoreCase("no")) {
			restoreDatabase();
		}

		// These setText calls run before the watchers are attached, so restoring the saved
		// customer neither opens the suggestion list nor rewrites the preferences.
		edtsalecustname.setText("" + cstnm);
		edtsalecustmobile.setText("" + cstmob);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		try {

			// Counts the customers and passes the count as the maximum record number, so the find
			// returns every customer.
			long itemcount3 = (Long) DaoService.getInstance(cont)
					.executeService("Customer", "count", new Customer(), null);
			ExtraParams countitem1 = new ExtraParams();
			countitem1.setMaxrecord(itemcount3);
			bydaylist55 = (List<Customer>) DaoService.getInstance(cont)
					.executeService("Customer", "find", new Customer(),
							countitem1);

			// The same list is passed twice: the first is what the adapter shows and the filter
			// replaces, the second stays the full list the filter searches.
			adaptercust = new DashboardDetaiAdapter(cont, bydaylist55,
					bydaylist55);
			lvcustomer.setAdapter(adaptercust);
			adaptercust.notifyDataSetChanged();
			// Suggestions stay hidden until a name or mobile is typed.
			lvcustomer.setVisibility(View.GONE);
		} catch (Exception e4) {
			e4.printStackTrace();
		}

		edtsalecustname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text hides the suggestions; any other text filters them by name, id or
				// mobile and shows the list. Each change is committed to preferences at once, so
				// the pay button sees exactly what is in the field.
				if (s.length() <= 0) {
					lvcustomer.setVisibility(View.GONE);
				} else {
					adaptercust.getFilter().filter(s);
					lvcustomer.setVisibility(View.VISIBLE);
				}
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(cont);
				Editor editor22 = sharedPrefs.edit();
				editor22.putString(Apputil.PREF_CUST_NAME, "" + s);
				editor22.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same as the name watcher, but stores the mobile number.
		edtsalecustmobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() <= 0) {
					lvcustomer.setVisibility(View.GONE);
				} else {
					adaptercust.getFilter().filter(s);
					lvcustomer.setVisibility(View.VISIBLE);
				}
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(cont);
				Editor editor22 = sharedPrefs.edit();
				editor22.putString(Apputil.PREF_CUST_MOBILE, "" + s);
				editor22.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Clears both fields and the stored customer. The setText calls also fire the watchers,
		// which hide the list and store empty strings themselves.
		btnclearmobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edtsalecustname.setText("");
				edtsalecustmobile.setText("");
				lvcustomer.setVisibility(View.GONE);
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(cont);
				Editor editor22 = sharedPrefs.edit();
				editor22.putString(Apputil.PREF_CUST_MOBILE, "");
				editor22.putString(Apputil.PREF_CUST_NAME, "");
				editor22.commit();
			}
		});

	}

	/**
	 * Entry point for adding a product. When its price is editable ("yes"), the list unit price is
	 * retail price divided by base, e.g. retail 200 and base "1000" give 0.2. A product already in
	 * the cart reuses that line's stored price without asking; otherwise a dialog asks for a price
	 * prefilled with the list price. Products with fixed prices go straight to
	 * methodwithoutpriceedit22.
	 */
	protected void OnClickQuickKeys22(final String ppshrt, final Product prd2) {
		System.out.println("Click by OnClickQuickKeys22=========");
		double price2;
		String prcedtyn = prd2.getPrdPriceEdit();
		System.out.println("prcedt==" + prcedtyn + ",name==" + prd2.getPrdShortName());
		if (prcedtyn.equalsIgnoreCase("yes")) {
			int yesno = 0;
			price2 = (1 * prd2.getPrdRetailPrice())
					/ Double.parseDouble(prd2.getBase());
			double pricemain = (1 * prd2.getPrdRetailPrice())
					/ Double.parseDouble(prd2.getBase());
			// Reuses the price of a cart line with the same short name, so adding the product
			// again keeps the price typed earlier.
			if (sbsidlist.size() > 0) {
				for (int i = 0; i < sbsidlist.size(); i++) {
					SellActivity.sbsid = sbsidlist
							.get(i);
					if (sbsid.getSbItemshortName().equalsIgnoreCase(
							prd2.getPrdShortName())) {
						price2 = sbsid.getSbItemPrice();
						pricemain = sbsid.getSbItemPrice();
						yesno++;
					}
				}
			}

			if (yesno > 0) {
				methodwithpriceedit22(price2, pricemain, prd2);
			} else {
				price2 = (1 * prd2.getPrdRetailPrice())
						/ Double.parseDouble(prd2.getBase());
				// pricemain22 keeps the list price so the saved line can record both the edited
				// price and the original one.
				final double pricemain22 = (1 * prd2.getPrdRetailPrice())
						/ Double.parseDouble(prd2.getBase());
				AlertDialog.Builder alert77 = new AlertDialog.Builder(cont);

				alert77.setTitle("Add Item Price");

				final EditText input77 = new EditText(cont);
				alert77.setView(input77);

				input77.setSelectAllOnFocus(true);
				input77.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// Prefill uses Java's double text, e.g. 0.2 shows as "0.2".
				input77.setText("" + price2);
				alert77.setPositiveButton("Add",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String edtprc = input77.getText().toString()
										.trim();
								// Blank input closes without adding. Unparsable input shows a
								// message and leaves qty1prc at 0, which then falls into the
								// zero-price message, so nothing is added either way.
								if (edtprc.length() > 0) {
									double qty1prc = 0;
									try {
										qty1prc = Double.parseDouble(edtprc);
									} catch (Exception e) {
										Toast.makeText(
												SellActivity.this,
												"You Enter Invalid Formate!!!",
												Toast.LENGTH_LONG).show();
									}
									if (qty1prc > 0) {
										methodwithpriceedit22(qty1prc, pricemain22,
												prd2);
									} else {
										Toast.makeText(
												SellActivity.this,
												"Price can not be 0.",
												Toast.LENGTH_LONG).show();
										return;
									}
								}
								dialog.dismiss();
							}
						});

				alert77.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

				alert77.show();
			}
		} else {
			methodwithoutpriceedit22(prd2);
		}
	}

	/**
	 * Chooses the quantity source from the product's weightAuto value: "2" asks in a dialog
	 * prefilled with the base amount, "1" reads a network scale, and any other value adds exactly
	 * the base amount. Every path uses unit price = retail / base, total = quantity × price and
	 * tax = floor(total × rate) / 100, then updates the matching cart line or appends a new one.
	 */
	private void methodwithoutpriceedit22(final Product prd2) {
		double qty2;
		double total;
		double price2;
		double pricemain22;
		double taxtot;
		double tax;
		String serverpos = prd2.getWeightAuto();
		System.out.println("weightauto==" + serverpos);
		if (serverpos.equalsIgnoreCase("2")) {
			qty2 = Double.parseDouble(prd2.getBase());
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);

			alert.setTitle("Add Item Quantity");

			final EditText input = new EditText(cont);
			alert.setView(input);

			input.setSelectAllOnFocus(true);
			input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Prefills the base amount as double text, e.g. base "1000" shows "1000.0".
			input.setText("" + qty2);
			alert.setPositiveButton("Add",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							double qty1 = 0;
							double qty2;
							double price2;
							double pricemain22;
							double total;
							double tax;
							double taxtot;
							String edtqty = input.getText().toString().trim();
							if (edtqty.length() > 0) {
								try {
									qty1 = Double.parseDouble(edtqty);
								} catch (Exception e) {
									Toast.makeText(SellActivity.this,
											"You Enter Invalid Formate!!!",
											Toast.LENGTH_LONG).show();
								}
								// Zero, negative or unparsable input only shows a message and adds
								// nothing.
								if (qty1 > 0) {
									qty2 = qty1;
									price2 = (1 * prd2.getPrdRetailPrice())
											/ Double.parseDouble(prd2.getBase());
									pricemain22 = (1 * prd2
											.getPrdRetailPrice())
											/ Double.parseDouble(prd2.getBase());
									total = qty2 * price2;
									tax = prd2.getPrdTaxRate();
									// Tax is floored to whole hundredths: a total of 33.33 at rate
									// 5 gives 166.65, floored to 166, so 1.66.
									taxtot = (Math.floor(total * tax)) / 100;
									// A line with the same short name is overwritten with the new
									// quantity, not added to. The handler then returns at once,
									// before the refreshTotal call and dismiss at the end of this
									// branch.
									if (sbsidlist.size() > 0) {
										for (int i = 0; i < sbsidlist.size(); i++) {
											sbsid = sbsidlist
													.get(i);
											if (sbsid
													.getSbItemshortName()
													.equalsIgnoreCase(
															prd2.getPrdShortName())) {
												sbsid.setSbItemQty(qty2);
												sbsid.setSbItemTotalPrice(total);
												sbsid.setSbItemPrice(price2);
												sbsid.setPricemain(pricemain22);
												sbsid.setSbItemTaxTotal(taxtot);
												loadListview();
												quickadd.notifyDataSetChanged();
												return;
											}
										}

										// No match: a new line is appended. The category name is
										// copied only when the product has a category type.
										sbsid = new StockBeanSellItemDetail();

										sbsid.setSbItemQty(qty2);
										sbsid.setSbItemshortName(prd2
												.getPrdShortName());
										sbsid.setSbItemprid((int) prd2.getId());
										sbsid.setSbItemLongName(prd2
												.getPrdLongName());
										if (prd2.getCategoryType() != null) {
											sbsid.setCategoryName(prd2
													.getCategoryType()
													.getCategoryName());
										}
										sbsid.setSbItemPrice(price2);
										sbsid.setPricemain(pricemain22);
										sbsid.setSbItemTotalPrice(total);
										sbsid.setSbItemTax(prd2
												.getPrdTaxRate());
										sbsid.setSbItemTaxTotal(taxtot);
										sbsidlist.add(sbsid);
										loadListview();
										quickadd.notifyDataSetChanged();
									} else {
										// Empty cart: the first line is appended directly.
										sbsid = new StockBeanSellItemDetail();

										sbsid.setSbItemQty(qty2);
										sbsid.setSbItemprid((int) prd2.getId());
										sbsid.setSbItemshortName(prd2
												.getPrdShortName());
										sbsid.setSbItemLongName(prd2
												.getPrdLongName());
										if (prd2.getCategoryType() != null) {
											sbsid.setCategoryName(prd2
													.getCategoryType()
													.getCategoryName());
										}
										sbsid.setSbItemPrice(price2);
										sbsid.setPricemain(pricemain22);
										sbsid.setSbItemTotalPrice(total);
										sbsid.setSbItemTax(prd2
												.getPrdTaxRate());
										sbsid.setSbItemTaxTotal(taxtot);
										sbsidlist.add(sbsid);
										loadListview();
									}

									refreshTotal();
									quickadd.notifyDataSetChanged();
									dialog.dismiss();
								} else {
									Toast.makeText(
											SellActivity.this,
											"Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(SellActivity.this,
										"Qantity Field can not be blank.",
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
		} else if (serverpos.equalsIgnoreCase("1")) {

			// Scale path: settings are read here on the UI thread, then the blocking socket work
			// runs on a new thread.
			weightsett = (WeightscaleSettings) DaoService.getInstance(cont)
					.executeService("WeightscaleSettings", "get",
							new BaseEntity(1L), null);
			String wip = weightsett.getWeightip();
			String wprt = weightsett.getWeightport();
			int wrdcnt = weightsett.getReadingcount();
			weightsett.getReadingformat();

			new Thread(new Runnable() {
				public void run() {
			String readstr = "";
			// Port 20109 is used when the configured port is blank or not a number.
			int wprtint = 20109;
			if (wprt.trim().length() > 0) {
				try {
					wprtint = Integer.parseInt(wprt.trim());
				} catch (Exception e) {
				}
			}

			BufferedReader inp = null;
			DataInputStream dataInputStream = null;
			try {
				// Closes any connection left by an earlier read so only one is open at a time.
				if (socket != null) {
					socket.close();
				}
				socket = new Socket(wip, wprtint);
				// A read waiting longer than 10 seconds throws SocketTimeoutException, an
				// IOException, which lands in the manual-entry handler below.
				socket.setSoTimeout(10000);

				dataInputStream = new DataInputStream(
						socket.getInputStream());
				inp = new BufferedReader(new InputStreamReader(
						dataInputStream));

				String readstr22 = "";
				int countrd = 0;
				// The first line seeds readstr; the loop then needs wrdcnt further lines equal to
				// it in a row.
				readstr = inp.readLine();
				System.out.println("readstr11===" + readstr);
				// Read until the scale reports the same value the configured number of times
				do {
					readstr22 = inp.readLine();
					System.out.println("enter in while inp ready===" + readstr22);
					// End of stream throws EOFException, handled as an IOException so the user is
					// offered manual entry.
					if (readstr22 == null) {
						throw new EOFException();
					}

					if (readstr.equalsIgnoreCase(readstr22)) {
						countrd++;
						readstr = readstr22;
					} else {
						if (!readstr22.equalsIgnoreCase("")) {
							countrd = 0;
							readstr = readstr22;
						}
					}
				} while (countrd != wrdcnt);

				// Once the reading is stable the socket is closed and the shared field cleared.
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (dataInputStream != null) {
					try {
						dataInputStream.close();
						dataInputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (dataInputStream != null) {
					try {
						dataInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The cart update is posted with runOnUiThread because toasts, dialogs and list
				// views must be touched on the main thread.
				if (countrd == wrdcnt) {
					final String readweight = readstr;
					runOnUiThread(new Runnable() {
						public void run() {
							double qty2;
							double price2;
							double pricemain22;
							double total;
							double tax;
							double taxtot;
					double dbqt = 0;

					if (readweight.trim().length() > 0) {
						try {
							// The reading is divided by 1000, e.g. "1250" becomes 1.25. Blank or
							// unparsable text leaves 0.
							dbqt = Double.parseDouble(readweight.trim()) / 1000;
						} catch (Exception e) {
							dbqt = 0;
							e.printStackTrace();
						}
					}
					// A positive weight is added like a typed quantity; zero sends the user to the
					// manual quantity dialog with the list price.
					if (dbqt > 0) {
						qty2 = dbqt;
						price2 = (1 * prd2.getPrdRetailPrice())
								/ Double.parseDouble(prd2.getBase());
						pricemain22 = (1 * prd2.getPrdRetailPrice())
								/ Double.parseDouble(prd2.getBase());
						total = qty2 * price2;
						tax = prd2.getPrdTaxRate();
						taxtot = (Math.floor(total * tax)) / 100;
						if (sbsidlist.size() > 0) {
							for (int i = 0; i < sbsidlist.size(); i++) {
								sbsid = sbsidlist
										.get(i);
								if (sbsid.getSbItemshortName()
										.equalsIgnoreCase(
												prd2.getPrdShortName())) {
									sbsid.setSbItemQty(qty2);
									sbsid.setSbItemTotalPrice(total);
									sbsid.setSbItemPrice(price2);
									sbsid.setPricemain(pricemain22);
									sbsid.setSbItemTaxTotal(taxtot);
									loadListview();
									quickadd.notifyDataSetChanged();
									return;
								}
							}

							sbsid = new StockBeanSellItemDetail();

							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemprid((int) prd2.getId());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if (prd2.getCategoryType() != null) {
								sbsid.setCategoryName(prd2.getCategoryType()
										.getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain22);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);
							loadListview();
							quickadd.notifyDataSetChanged();
						} else {
							sbsid = new StockBeanSellItemDetail();

							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemprid((int) prd2.getId());
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if (prd2.getCategoryType() != null) {
								sbsid.setCategoryName(prd2.getCategoryType()
										.getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain22);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);
							loadListview();
						}

						refreshTotal();
						quickadd.notifyDataSetChanged();
					} else {
						Toast.makeText(SellActivity.this,
								"Weight getting 0 so please enter manualy.",
								Toast.LENGTH_LONG).show();
						price2 = (1 * prd2.getPrdRetailPrice())
								/ Double.parseDouble(prd2.getBase());
						pricemain22 = (1 * prd2.getPrdRetailPrice())
								/ Double.parseDouble(prd2.getBase());
						manuallyaddweight22(price2, pricemain22, prd2);
					}
						}
					});
				}
			} catch (UnknownHostException e) {

				// An unknown scale host clears the socket and offers manual entry on the UI
				// thread.
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						double price2;
						double pricemain22;
				price2 = (1 * prd2.getPrdRetailPrice())
						/ Double.parseDouble(prd2.getBase());
				pricemain22 = (1 * prd2.getPrdRetailPrice())
						/ Double.parseDouble(prd2.getBase());
				manuallyaddweight22(price2, pricemain22, prd2);
					}
				});
			} catch (IOException e) {

				// Any other I/O failure, including a timeout or end of stream, clears the socket
				// and offers manual entry the same way.
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						double price2;
						double pricemain22;
				price2 = (1 * prd2.getPrdRetailPrice())
						/ Double.parseDouble(prd2.getBase());
				pricemain22 = (1 * prd2.getPrdRetailPrice())
						/ Double.parseDouble(prd2.getBase());
				manuallyaddweight22(price2, pricemain22, prd2);
					}
				});
			}
				}
			}).start();

		} else {
			// Fixed-quantity path: adds exactly the base amount. Example: base "1", retail 30,
			// rate 5 give price 30, total 30 and tax floor(150)/100 = 1.50.
			qty2 = Double.parseDouble(prd2.getBase());
			price2 = (1 * prd2.getPrdRetailPrice())
					/ Double.parseDouble(prd2.getBase());
			pricemain22 = (1 * prd2.getPrdRetailPrice())
					/ Double.parseDouble(prd2.getBase());
			total = qty2 * price2;
			tax = prd2.getPrdTaxRate();
			taxtot = (Math.floor(total * tax)) / 100;
			// An existing line is set to the same base quantity again, so tapping the key twice
			// does not double it.
			if (sbsidlist.size() > 0) {
				for (int i = 0; i < sbsidlist.size(); i++) {
					sbsid = sbsidlist.get(i);
					if (sbsid.getSbItemshortName().equalsIgnoreCase(
							prd2.getPrdShortName())) {
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemPrice(price2);
						sbsid.setPricemain(pricemain22);
						sbsid.setSbItemTaxTotal(taxtot);
						loadListview();
						quickadd.notifyDataSetChanged();
						return;
					}
				}

				sbsid = new StockBeanSellItemDetail();

				sbsid.setSbItemQty(qty2);
				sbsid.setSbItemprid((int) prd2.getId());
				sbsid.setSbItemshortName(prd2.getPrdShortName());
				sbsid.setSbItemLongName(prd2.getPrdLongName());
				if (prd2.getCategoryType() != null) {
					sbsid.setCategoryName(prd2.getCategoryType()
							.getCategoryName());
				}
				sbsid.setSbItemPrice(price2);
				sbsid.setPricemain(pricemain22);
				sbsid.setSbItemTotalPrice(total);
				sbsid.setSbItemTax(prd2.getPrdTaxRate());
				sbsid.setSbItemTaxTotal(taxtot);
				sbsidlist.add(sbsid);
				loadListview();
				quickadd.notifyDataSetChanged();
			} else {
				sbsid = new StockBeanSellItemDetail();

				sbsid.setSbItemQty(qty2);
				sbsid.setSbItemprid((int) prd2.getId());
				sbsid.setSbItemshortName(prd2.getPrdShortName());
				sbsid.setSbItemLongName(prd2.getPrdLongName());
				if (prd2.getCategoryType() != null) {
					sbsid.setCategoryName(prd2.getCategoryType()
							.getCategoryName());
				}
				sbsid.setSbItemPrice(price2);
				sbsid.setPricemain(pricemain22);
				sbsid.setSbItemTotalPrice(total);
				sbsid.setSbItemTax(prd2.getPrdTaxRate());
				sbsid.setSbItemTaxTotal(taxtot);
				sbsidlist.add(sbsid);
				loadListview();
			}

			refreshTotal();
			quickadd.notifyDataSetChanged();
		}
	}

	/**
	 * Same three quantity paths as methodwithoutpriceedit22, but the unit price is price22 (typed
	 * or reused from the cart) while pricemain22 is saved as the line's main price.
	 */
	private void methodwithpriceedit22(final double price22,
			final double pricemain22, final Product prd2) {
		double qty2;
		double total;
		final double price2;
		double taxtot;
		double tax;
		String serverpos = prd2.getWeightAuto();
		System.out.println(serverpos + "==" + price22);
		if (serverpos.equalsIgnoreCase("2")) {
			// Prefill is the base amount, not the quantity already in the cart.
			double qty21 = Double.parseDouble(prd2.getBase());
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);

			alert.setTitle("Add Item Quantity");

			final EditText input = new EditText(cont);
			alert.setView(input);

			input.setSelectAllOnFocus(true);
			input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setText("" + qty21);
			alert.setPositiveButton("Add",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							double qty1 = 0;
							String edtqty = input.getText().toString().trim();
							if (edtqty.length() > 0) {
								try {
									qty1 = Double.parseDouble(edtqty);
								} catch (Exception e) {
									Toast.makeText(SellActivity.this,
											"You Enter Invalid Formate!!!",
											Toast.LENGTH_LONG).show();
								}
								double qty2;
								double price2;
								double pricemain;
								double total;
								double tax;
								double taxtot;
								if (qty1 > 0) {
									qty2 = qty1;
									price2 = price22;
									pricemain = pricemain22;
									// total uses the edited price, e.g. quantity 2 at 45 gives 90,
									// and rate 5 gives floor(450)/100 = 4.50 tax.
									total = qty2 * price2;
									tax = prd2.getPrdTaxRate();
									taxtot = (Math.floor(total * tax)) / 100;
									if (sbsidlist.size() > 0) {
										for (int i = 0; i < sbsidlist.size(); i++) {
											sbsid = sbsidlist
													.get(i);
											if (sbsid
													.getSbItemshortName()
													.equalsIgnoreCase(
															prd2.getPrdShortName())) {
												sbsid.setSbItemQty(qty2);
												sbsid.setSbItemTotalPrice(total);
												sbsid.setSbItemPrice(price2);
												sbsid.setPricemain(pricemain);
												sbsid.setSbItemTaxTotal(taxtot);
												loadListview();
												quickadd.notifyDataSetChanged();
												return;
											}
										}

										sbsid = new StockBeanSellItemDetail();

										sbsid.setSbItemQty(qty2);
										sbsid.setSbItemprid((int) prd2.getId());
										sbsid.setSbItemshortName(prd2
												.getPrdShortName());
										sbsid.setSbItemLongName(prd2
												.getPrdLongName());
										if (prd2.getCategoryType() != null) {
											sbsid.setCategoryName(prd2
													.getCategoryType()
													.getCategoryName());
										}
										sbsid.setSbItemPrice(price2);
										sbsid.setPricemain(pricemain);
										sbsid.setSbItemTotalPrice(total);
										sbsid.setSbItemTax(prd2
												.getPrdTaxRate());
										sbsid.setSbItemTaxTotal(taxtot);
										sbsidlist.add(sbsid);
										loadListview();
										quickadd.notifyDataSetChanged();
									} else {
										sbsid = new StockBeanSellItemDetail();

										sbsid.setSbItemQty(qty2);
										sbsid.setSbItemprid((int) prd2.getId());
										sbsid.setSbItemshortName(prd2
												.getPrdShortName());
										sbsid.setSbItemLongName(prd2
												.getPrdLongName());
										if (prd2.getCategoryType() != null) {
											sbsid.setCategoryName(prd2
													.getCategoryType()
													.getCategoryName());
										}
										sbsid.setSbItemPrice(price2);
										sbsid.setPricemain(pricemain);
										sbsid.setSbItemTotalPrice(total);
										sbsid.setSbItemTax(prd2
												.getPrdTaxRate());
										sbsid.setSbItemTaxTotal(taxtot);
										sbsidlist.add(sbsid);
										loadListview();
									}

									refreshTotal();
									quickadd.notifyDataSetChanged();
									dialog.dismiss();
								} else {
									Toast.makeText(
											SellActivity.this,
											"Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(SellActivity.this,
										"Qantity Field can not be blank.",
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
		} else if (serverpos.equalsIgnoreCase("1")) {

			// Scale settings are reloaded for each read, as in the fixed-price path.
			weightsett = (WeightscaleSettings) DaoService.getInstance(cont)
					.executeService("WeightscaleSettings", "get",
							new BaseEntity(1L), null);
			String wip = weightsett.getWeightip();
			String wprt = weightsett.getWeightport();
			int wrdcnt = weightsett.getReadingcount();
			weightsett.getReadingformat();

			new Thread(new Runnable() {
				public void run() {
			String readstr = "";
			int wprtint = 20109;
			if (wprt.trim().length() > 0) {
				try {
					wprtint = Integer.parseInt(wprt.trim());
				} catch (Exception e) {
				}
			}

			BufferedReader inp = null;
			DataInputStream dataInputStream = null;
			try {
				if (socket != null) {
					socket.close();
				}
				socket = new Socket(wip, wprtint);
				socket.setSoTimeout(10000);

				dataInputStream = new DataInputStream(
						socket.getInputStream());
				inp = new BufferedReader(new InputStreamReader(
						dataInputStream));

				String readstr22 = "";
				int countrd = 0;
				readstr = inp.readLine();
				System.out.println("readstr22===" + readstr);
				// Read until the scale reports the same value the configured number of times
				do {
					// Same stabilising read as in methodwithoutpriceedit22: wrdcnt consecutive
					// equal lines after the seed, with blank lines skipped.
					readstr22 = inp.readLine();
					System.out.println("enter in while inp ready===" + readstr22);

					if (readstr.equalsIgnoreCase(readstr22)) {
						countrd++;
						readstr = readstr22;
					} else {
						if (!readstr22.equalsIgnoreCase("")) {
							countrd = 0;
							readstr = readstr22;
						}
					}
				} while (countrd != wrdcnt);

				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (dataInputStream != null) {
					try {
						dataInputStream.close();
						dataInputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (dataInputStream != null) {
					try {
						dataInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (countrd == wrdcnt) {
					final String readweight = readstr;
					runOnUiThread(new Runnable() {
						public void run() {
							double qty2;
							double price2;
							double total;
							double tax;
							double taxtot;
					double dbqt = 0;

					if (readweight.trim().length() > 0) {
						try {
							dbqt = Double.parseDouble(readweight.trim()) / 1000;
						} catch (Exception e) {
							dbqt = 0;
							e.printStackTrace();
						}
					}
					if (dbqt > 0) {
						qty2 = dbqt;
						// The weighed quantity is priced at the edited price, not the list price.
						price2 = price22;
						total = qty2 * price2;

						tax = prd2.getPrdTaxRate();
						taxtot = (Math.floor(total * tax)) / 100;
						if (sbsidlist.size() > 0) {
							for (int i = 0; i < sbsidlist.size(); i++) {
								sbsid = sbsidlist
										.get(i);
								if (sbsid.getSbItemshortName()
										.equalsIgnoreCase(
												prd2.getPrdShortName())) {
									sbsid.setSbItemQty(qty2);
									sbsid.setSbItemTotalPrice(total);
									sbsid.setSbItemPrice(price2);
									sbsid.setPricemain(pricemain22);
									sbsid.setSbItemTaxTotal(taxtot);
									loadListview();
									quickadd.notifyDataSetChanged();
									return;
								}
							}

							sbsid = new StockBeanSellItemDetail();

							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemprid((int) prd2.getId());
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if (prd2.getCategoryType() != null) {
								sbsid.setCategoryName(prd2.getCategoryType()
										.getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain22);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);
							loadListview();
							quickadd.notifyDataSetChanged();
						} else {
							sbsid = new StockBeanSellItemDetail();

							sbsid.setSbItemQty(qty2);
							sbsid.setSbItemprid((int) prd2.getId());
							sbsid.setSbItemshortName(prd2.getPrdShortName());
							sbsid.setSbItemLongName(prd2.getPrdLongName());
							if (prd2.getCategoryType() != null) {
								sbsid.setCategoryName(prd2.getCategoryType()
										.getCategoryName());
							}
							sbsid.setSbItemPrice(price2);
							sbsid.setPricemain(pricemain22);
							sbsid.setSbItemTotalPrice(total);
							sbsid.setSbItemTax(prd2.getPrdTaxRate());
							sbsid.setSbItemTaxTotal(taxtot);
							sbsidlist.add(sbsid);
							loadListview();
						}

						refreshTotal();
						quickadd.notifyDataSetChanged();
					} else {
						Toast.makeText(SellActivity.this,
								"Weight getting 0 so please enter manualy.",
								Toast.LENGTH_LONG).show();
						// A zero weight falls back to the manual dialog with the same edited
						// price.
						manuallyaddweight22(price22, pricemain22, prd2);
					}
						}
					});
				}
			} catch (UnknownHostException e) {

				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
				manuallyaddweight22(price22, pricemain22, prd2);
					}
				});
			} catch (IOException e) {

				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
				manuallyaddweight22(price22, pricemain22, prd2);
					}
				});
			}
				}
			}).start();

		} else {
			// Fixed-quantity path with the edited price.
			qty2 = Double.parseDouble(prd2.getBase());
			price2 = price22;
			total = qty2 * price2;
			tax = prd2.getPrdTaxRate();
			taxtot = (Math.floor(total * tax)) / 100;
			if (sbsidlist.size() > 0) {
				for (int i = 0; i < sbsidlist.size(); i++) {
					sbsid = sbsidlist.get(i);
					// For a product already in the cart only quantity, total and tax are replaced;
					// the line keeps its stored price and main price.
					if (sbsid.getSbItemshortName().equalsIgnoreCase(
							prd2.getPrdShortName())) {
						sbsid.setSbItemQty(qty2);
						sbsid.setSbItemTotalPrice(total);
						sbsid.setSbItemTaxTotal(taxtot);
						loadListview();
						quickadd.notifyDataSetChanged();
						return;
					}
				}

				sbsid = new StockBeanSellItemDetail();

				sbsid.setSbItemQty(qty2);
				sbsid.setSbItemprid((int) prd2.getId());
				sbsid.setSbItemshortName(prd2.getPrdShortName());
				sbsid.setSbItemLongName(prd2.getPrdLongName());
				if (prd2.getCategoryType() != null) {
					sbsid.setCategoryName(prd2.getCategoryType()
							.getCategoryName());
				}
				sbsid.setSbItemPrice(price2);
				sbsid.setPricemain(pricemain22);
				sbsid.setSbItemTotalPrice(total);
				sbsid.setSbItemTax(prd2.getPrdTaxRate());
				sbsid.setSbItemTaxTotal(taxtot);
				sbsidlist.add(sbsid);
				loadListview();
				quickadd.notifyDataSetChanged();
			} else {
				sbsid = new StockBeanSellItemDetail();

				sbsid.setSbItemQty(qty2);
				sbsid.setSbItemprid((int) prd2.getId());
				sbsid.setSbItemshortName(prd2.getPrdShortName());
				sbsid.setSbItemLongName(prd2.getPrdLongName());
				if (prd2.getCategoryType() != null) {
					sbsid.setCategoryName(prd2.getCategoryType()
							.getCategoryName());
				}
				sbsid.setSbItemPrice(price2);
				sbsid.setPricemain(pricemain22);
				sbsid.setSbItemTotalPrice(total);
				sbsid.setSbItemTax(prd2.getPrdTaxRate());
				sbsid.setSbItemTaxTotal(taxtot);
				sbsidlist.add(sbsid);
				loadListview();
			}

			refreshTotal();
			quickadd.notifyDataSetChanged();
		}
	}

	/**
	 * Quantity dialog used when the scale gives no usable weight, prefilled with the base amount.
	 * The passed prices are used as given unless price22 is zero or less, in which case both
	 * become retail / base.
	 */
	private void manuallyaddweight22(final double price22, final double pricemain22, final Product prd2) {
		double qty2 = Double.parseDouble(prd2.getBase());
		AlertDialog.Builder alert = new AlertDialog.Builder(cont);

		alert.setTitle("Add Item Quantity");

		final EditText input = new EditText(cont);
		alert.setView(input);

		input.setSelectAllOnFocus(true);
		input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("" + qty2);
		alert.setPositiveButton("Add",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						double qty1 = 0;
						String edtqty = input.getText().toString().trim();
						if (edtqty.length() > 0) {
							try {
								qty1 = Double.parseDouble(edtqty);
							} catch (Exception e) {
								Toast.makeText(SellActivity.this,
										"You Enter Invalid Formate!!!",
										Toast.LENGTH_LONG).show();
							}
							
							if (qty1 > 0) {
								double qty2 = qty1;
								double price2 = price22;
								double pricemain = pricemain22;

								// Example: price22 0, retail 200 and base "1000" give 0.2 for both
								// prices.
								if (price22 <= 0) {
									price2 = (1 * prd2.getPrdRetailPrice())
											/ Double
													.parseDouble(prd2.getBase());
									pricemain = (1 * prd2.getPrdRetailPrice())
									/ Double
											.parseDouble(prd2.getBase());
								}
								
								double total = qty2 * price2;
								double tax = prd2.getPrdTaxRate();
								double taxtot = (Math.floor(total * tax)) / 100;
								if (sbsidlist.size() > 0) {
									for (int i = 0; i < sbsidlist.size(); i++) {
										sbsid = sbsidlist
												.get(i);
										if (sbsid
												.getSbItemshortName()
												.equalsIgnoreCase(
														prd2.getPrdShortName())) {
											sbsid.setSbItemQty(qty2);
											sbsid.setSbItemTotalPrice(total);
											sbsid.setSbItemPrice(price2);
											sbsid.setPricemain(pricemain);
											sbsid.setSbItemTaxTotal(taxtot);
											loadListview();
											quickadd
													.notifyDataSetChanged();
											return;
										}
									}

									sbsid = new StockBeanSellItemDetail();

									sbsid.setSbItemQty(qty2);
									sbsid.setSbItemprid((int) prd2.getId());
									sbsid.setSbItemshortName(prd2
											.getPrdShortName());
									sbsid.setSbItemLongName(prd2
											.getPrdLongName());
									if (prd2.getCategoryType() != null) {
										sbsid.setCategoryName(prd2
												.getCategoryType()
												.getCategoryName());
									}
									sbsid.setSbItemPrice(price2);
									sbsid.setPricemain(pricemain);
									sbsid.setSbItemTotalPrice(total);
									sbsid.setSbItemTax(prd2.getPrdTaxRate());
									sbsid.setSbItemTaxTotal(taxtot);
									sbsidlist.add(sbsid);
									loadListview();
									quickadd.notifyDataSetChanged();
								} else {
									sbsid = new StockBeanSellItemDetail();

									sbsid.setSbItemQty(qty2);
									sbsid.setSbItemprid((int) prd2.getId());
									sbsid.setSbItemshortName(prd2
											.getPrdShortName());
									sbsid.setSbItemLongName(prd2
											.getPrdLongName());
									if (prd2.getCategoryType() != null) {
										sbsid.setCategoryName(prd2
												.getCategoryType()
												.getCategoryName());
									}
									sbsid.setSbItemPrice(price2);
									sbsid.setPricemain(pricemain);
									sbsid.setSbItemTotalPrice(total);
									sbsid.setSbItemTax(prd2.getPrdTaxRate());
									sbsid.setSbItemTaxTotal(taxtot);
									sbsidlist.add(sbsid);
									loadListview();
								}

								refreshTotal();
								quickadd.notifyDataSetChanged();
								dialog.dismiss();
							} else {
								Toast.makeText(
										SellActivity.this,
										"Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(SellActivity.this,
									"Qantity Field can not be blank.",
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

	/**
	 * Opens the discount dialog only when the cart has lines. OK checks the number, rejects
	 * percentages above 100, stores type "P" (percent) or "R" (amount) and the value in sbtot,
	 * sets counter to 1 and recomputes the totals.
	 */
	private void discountButton(Button btndiscount2) {
		btndiscount2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (sbsidlist.size() > 0) {
					final Dialog viewDialog112 = new Dialog(SellActivity.this);
					viewDialog112.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin14 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView112 = lin14.inflate(R.layout.discountdialog,
							null);
					viewDialog112.setContentView(dialogView112);

					viewDialog112.getWindow().setLayout(
							android.view.WindowManager.LayoutParams.MATCH_PARENT,
							android.view.WindowManager.LayoutParams.WRAP_CONTENT);
					viewDialog112.show();

					final RadioButton radiodiscpercent = (RadioButton) dialogView112
							.findViewById(R.id.radiodiscpercent);
					final RadioButton radiodiscamount = (RadioButton) dialogView112
							.findViewById(R.id.radiodiscamount);
					final EditText editTextdisc = (EditText) dialogView112
							.findViewById(R.id.editTextdisc);
					TextView txtinfodiscount = (TextView) dialogView112
							.findViewById(R.id.txtinfodiscount);
					Button btnok = (Button) dialogView112
							.findViewById(R.id.btnok);
					Button btncancel = (Button) dialogView112
							.findViewById(R.id.btncancel);

					// Preselects the stored type; any type other than "P" checks the amount
					// option.
					if (sbtot.getDisctype().equalsIgnoreCase("P")) {
						radiodiscpercent.setChecked(true);
						radiodiscamount.setChecked(false);
					} else {
						radiodiscpercent.setChecked(false);
						radiodiscamount.setChecked(true);
					}
					// Shows the stored discount value with two decimals, e.g. "0.00" before any
					// discount.
					editTextdisc.setText(formatter.format(sbtot.getDisc()));

					txtinfodiscount.setVisibility(View.GONE);

					btnok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String disc = editTextdisc.getText().toString()
									.trim();
							if (disc.length() <= 0) {
								Toast.makeText(SellActivity.this,
										"Discount field can not be blank.",
										Toast.LENGTH_LONG).show();
							} else {
								Double d;
								try {
									d = Double.parseDouble(disc);
								} catch (NumberFormatException e) {
									Toast.makeText(SellActivity.this,
											"You Enter Invalid Formate!!!",
											Toast.LENGTH_LONG).show();
									return;
								}
								String dictp;
								if (radiodiscpercent.isChecked()) {
									dictp = "P";
									if (d > 100) {
										Toast.makeText(
												SellActivity.this,
												"Discount can not be > 100 %.",
												Toast.LENGTH_LONG).show();
										return;
									}
								} else {
									dictp = "R";
								}
								counter = 1;
								// Disctot is zeroed because refreshTotal computes it again from
								// the type and value.
								sbtot.setDisctot(0);
								sbtot.setDisctype(dictp);
								sbtot.setDisc(d);
								refreshTotal();
								viewDialog112.dismiss();

							}
						}
					});

					// Cancel leaves sbtot unchanged and only sets counter: 1 when the field holds
					// text, so the stored discount applies from the next refreshTotal, and 0 when
					// it is blank.
					btncancel.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							String disc = editTextdisc.getText().toString()
									.trim();
							if (disc.length() <= 0) {
								counter = 0;
							} else {
								counter = 1;
							}
							viewDialog112.dismiss();

						}
					});
				} else {
					Toast.makeText(
							SellActivity.this,
							"You can not get discount!!!\n------------------------------------\nYou do not have any items for Sale.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Creates the BakeryMobilePOS folders on external storage, copies every asset under Images
	 * into its Images folder, then copies the bundled databasebackup.db asset to RestoreFolder and
	 * from there over the app's database file. It then stores "databsefresh" = "yes" and restarts
	 * this activity so the new database is used. A failure while creating the folders returns
	 * before any copying.
	 */
	private void restoreDatabase() {

		String imgfolderpath;
		try {
			final String extStorageDirectoryMain = Environment
					.getExternalStorageDirectory().toString();
			File mellatixNewFolder = new File(extStorageDirectoryMain
					+ "/BakeryMobilePOS");
			// mkdir results are not checked; a folder that already exists simply stays.
			mellatixNewFolder.mkdir();

			final String extStorageDirectoryBackup = Environment
					.getExternalStorageDirectory().toString()
					+ "/BakeryMobilePOS";
			File backupNewFolder = new File(extStorageDirectoryBackup
					+ "/BackupFolder");
			backupNewFolder.mkdir();

			final String extStorageDirectoryRestore = Environment
					.getExternalStorageDirectory().toString()
					+ "/BakeryMobilePOS";
			File restoreNewFolder = new File(extStorageDirectoryRestore
					+ "/RestoreFolder");
			restoreNewFolder.mkdir();

			final String extStorageDirectoryRestore0 = Environment
					.getExternalStorageDirectory().toString()
					+ "/BakeryMobilePOS";
			File restoreNewFolder0 = new File(extStorageDirectoryRestore0
					+ "/Images");
			restoreNewFolder0.mkdir();

			imgfolderpath = Environment.getExternalStorageDirectory()
					.toString() + "/BakeryMobilePOS/Images";
		} catch (Exception e) {
			System.out.println("error to restore databse===============");
			e.printStackTrace();
			return;
		}

		try {
			AssetManager assetManager = getAssets();
			String[] files = null;
			String state = Environment.getExternalStorageState();
			// Images are copied only when external storage is mounted read-write.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				try {
					files = assetManager.list("Images");
				} catch (IOException e) {
					Log.e("ERROR", "Failed to get asset file list.", e);
				}
				for (String filename : files) {
					System.out.println("filename==" + filename);
					boolean success = true;
					File folder = new File(imgfolderpath);
					if (!folder.exists()) {
						success = folder.mkdir();
						System.out.println("folder create=======");
					} else {
						System.out.println("already folder existed=========");
					}
					if (success) {
						InputStream in = null;
						OutputStream out = null;
						try {
							in = assetManager.open("Images/" + filename);
							out = new FileOutputStream(imgfolderpath + "/"
									+ filename);
							Log.i("WEBVIEW", imgfolderpath + "/" + filename);
							copyFile(in, out);
							in.close();
							in = null;
							out.flush();
							out.close();
							out = null;
						} catch (IOException e) {
							Log.e("ERROR", "Failed to copy asset file: "
									+ filename, e);
						}
					}
				}
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				System.out.println("only read file----------");
			} else {
				// Media can neither be read nor written
				System.out.println("error=========");
			}

		} catch (Exception e) {
			System.out.println("error to copy images from asset");
			e.printStackTrace();
		}

		try {
			File sd = Environment.getExternalStorageDirectory();
			String RESTORE_PATH = "/BakeryMobilePOS/RestoreFolder/databasebackup.db";
			AssetManager assetManager = this.getAssets();
			String[] files = null;
			try {
				files = assetManager.list("");
			} catch (IOException e) {
				Log.e("tag", e.getMessage());
			}

			// Only the root asset named databasebackup.db, compared ignoring case, is used.
			for (String filename : files) {
				System.out.println("File name => " + filename);
				if (filename.equalsIgnoreCase("databasebackup.db")) {
					try {
						InputStream in = null;
						OutputStream out = null;
						in = assetManager.open(filename);
						out = new FileOutputStream(Environment
								.getExternalStorageDirectory().toString()
								+ "/BakeryMobilePOS" + "/RestoreFolder/" + filename);
						copyFile(in, out);
						in.close();
						in = null;

						out.flush();
						out.close();
						out = null;

						System.out.println("copy done==========");
						// Relative to Environment.getDataDirectory(), this resolves to the app's
						// databases folder holding BakeryPOS.db.
						String DATABASE_PATH = "//data//com.mellatix.mobile.posbakery/databases/BakeryPOS.db";
						File data = Environment.getDataDirectory();

						// The database file is overwritten only if external storage is writable;
						// the preference and restart below run either way.
						if (sd.canWrite()) {
							String currentDBPath = DATABASE_PATH;
							String backupDBPath = RESTORE_PATH;

							File currentDB = new File(data, currentDBPath);
							File restoreDB = new File(sd, backupDBPath);

							FileChannel src = new FileInputStream(restoreDB)
									.getChannel();
							FileChannel dst = new FileOutputStream(currentDB)
									.getChannel();
							// transferFrom copies the whole restore file, src.size() bytes, into
							// the database file from position 0.
							dst.transferFrom(src, 0, src.size());
							src.close();
							dst.close();
						}
						Editor editor1 = PreferenceManager
								.getDefaultSharedPreferences(this).edit();
						editor1.putString("databsefresh", "yes");
						editor1.commit();
						// Finishing and starting a new SellActivity runs onCreate again, which now
						// reads "yes" and skips the restore.
						SellActivity.this.finish();
						Intent inten0 = new Intent(SellActivity.this,
								SellActivity.class);
						startActivity(inten0);
					} catch (Exception e1) {
						System.out.println("errorrrrrrrrrrrrrrrrr=======");
						e1.printStackTrace();
						Log.e("tag", e1.getMessage());
					}

				}

			}
		} catch (Exception e) {
			System.out.println("error to restore databse===============");
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; the caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SellActivity.this.finish();
			moveTaskToBack(true);
			handled = true;
		}
		return handled;
	}

	/**
	 * Moves the spinner one category back and reloads the quick keys; the button hides itself at
	 * the first position. Example: from position 1 it selects 0, loads it, then hides.
	 */
	private void previousCategory(final Button btnprevpage2) {
		btnprevpage2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnnextpage.setVisibility(View.VISIBLE);
				btnprevpage2.setVisibility(View.VISIBLE);
				int sel = spinsellcategory.getSelectedItemPosition();
				if (sel <= 0) {
					btnprevpage2.setVisibility(View.INVISIBLE);
				} else {
					sel = sel - 1;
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
	 * Mirror of previousCategory: moves forward and hides the button at the last position, count -
	 * 1.
	 */
	private void nextCategory(final Button btnnextpage2) {
		btnnextpage2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnnextpage2.setVisibility(View.VISIBLE);
				btnprevpage.setVisibility(View.VISIBLE);

				int sel = spinsellcategory.getSelectedItemPosition();
				int ttlsel = spinsellcategory.getCount() - 1;
				if (sel >= ttlsel) {
					btnnextpage2.setVisibility(View.INVISIBLE);
				} else {
					sel = sel + 1;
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
	 * divideMessage splits text too long for one SMS into parts sent as one multipart message. Any
	 * exception shows an error toast instead of propagating.
	 */
	private void sendSMS(String mobileNumber, String message) {
		try {
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(message);
			sms.sendMultipartTextMessage(mobileNumber, null, parts, null, null);
			Toast.makeText(this, "SMS Send Successfully.", Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			Toast.makeText(this, "Error to send SMS.", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Non-cancelable confirmation showing the message text; Send dismisses it and sends to mob,
	 * Cancel only closes.
	 */
	private void getInfoDialog(final String message, final String mob) {

		final Dialog dialog2 = new Dialog(SellActivity.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog2.setContentView(R.layout.customdialog);

		TextView texttitle = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		texttitle.setText("SMS To " + mob + " ?");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("Send");
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				try {
					sendSMS(mob, message);
				} catch (Exception e) {
					Toast.makeText(SellActivity.this, "Error to send SMS.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}

	/**
	 * Take-order button. With items in the cart it opens a full-screen form prefilled with the
	 * next order number, the current date and time and the cart totals. Save inserts a TakeOrder
	 * and its products the first time and updates that order afterwards, tracked by idsave; SMS
	 * and Print work from the same form. An empty cart only shows a notice.
	 */
	private void takeorderMethod1(Button btnsellorder2) {
		btnsellorder2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sbsidlist.size() > 0) {
					// -1 marks the form's order as not yet saved.
					idsave = -1;
					final Dialog viewDialog112 = new Dialog(cont);
					viewDialog112
							.getWindow()
							.setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin14 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView112 = lin14.inflate(
							R.layout.ordersetting_layout, null);
					viewDialog112.setContentView(dialogView112);

					viewDialog112.getWindow().setLayout(
							android.view.WindowManager.LayoutParams.MATCH_PARENT,
							android.view.WindowManager.LayoutParams.MATCH_PARENT);
					viewDialog112.show();

					final TextView txttakeordrdatetime = (TextView) dialogView112
							.findViewById(R.id.txttakeordrdatetime);
					final TextView txttakeordrnumber = (TextView) dialogView112
							.findViewById(R.id.txttakeordrnumber);
					final Spinner spintakeordrshape = (Spinner) dialogView112
							.findViewById(R.id.spintakeordrshape);
					final ImageView imgtakeordrshape = (ImageView) dialogView112
							.findViewById(R.id.imgtakeordrshape);
					final EditText edttakeordrcackname = (EditText) dialogView112
							.findViewById(R.id.edttakeordrcackname);
					final EditText edttakeordrcustname = (EditText) dialogView112
							.findViewById(R.id.edttakeordrcustname);
					final EditText edttakeordrcustmobile = (EditText) dialogView112
							.findViewById(R.id.edttakeordrcustmobile);
					final EditText edttakeordrdescription = (EditText) dialogView112
							.findViewById(R.id.edttakeordrdescription);
					edttakeordrdate = (EditText) dialogView112
							.findViewById(R.id.edttakeordrdate);
					edttakeordrtime = (EditText) dialogView112
							.findViewById(R.id.edttakeordrtime);
					final EditText edttakeordradvanceamount = (EditText) dialogView112
							.findViewById(R.id.edttakeordradvanceamount);
					final EditText edttakeordrdueamount = (EditText) dialogView112
							.findViewById(R.id.edttakeordrdueamount);
					final ListView lvtakeordrproducts = (ListView) dialogView112
							.findViewById(R.id.lvtakeordrproducts);
					final TextView txttakeordrsubtotal = (TextView) dialogView112
							.findViewById(R.id.txttakeordrsubtotal);
					final TextView txttakeordrdiscount = (TextView) dialogView112
							.findViewById(R.id.txttakeordrdiscount);
					final TextView txttakeordrtax = (TextView) dialogView112
							.findViewById(R.id.txttakeordrtax);
					final TextView txttakeordrtotal = (TextView) dialogView112
							.findViewById(R.id.txttakeordrtotal);
					Button btntakeordrsave = (Button) dialogView112
							.findViewById(R.id.btntakeordrsave);
					Button btntakeordrcancel = (Button) dialogView112
							.findViewById(R.id.btntakeordrcancel);
					Button btntakeordrprint = (Button) dialogView112
							.findViewById(R.id.btntakeordrprint);
					Button btntakeordrsms = (Button) dialogView112
							.findViewById(R.id.btntakeordrsms);

					// Selecting shape position i shows shapeArrayImages[i]; the two arrays must
					// stay the same length and order.
					ShapeNameAdapter adapter = new ShapeNameAdapter(
							SellActivity.this, R.layout.spinnertitle,
							shapeArray, shapeArrayImages);
					spintakeordrshape.setAdapter(adapter);
					spintakeordrshape
							.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									try {
										Integer tempImages = shapeArrayImages[position];
										imgtakeordrshape
												.setImageResource(tempImages);
									} catch (Exception e) {
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {

								}
							});

					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(cont);
					// Next order number is the stored last number plus one; it is written back
					// only on the first save, so opening and cancelling the form does not use up a
					// number.
					int odno22 = sharedPrefs.getInt(Apputil.PREF_ORDER_NO, 0);
					final int odno44 = odno22 + 1;
					final int odno = odno44;

					Calendar c = Calendar.getInstance();

					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					mHour = c.get(Calendar.HOUR_OF_DAY);
					mMinute = c.get(Calendar.MINUTE);

					// Formatting and then parsing drops seconds and milliseconds, so the saved
					// date has whole minutes.
					SimpleDateFormat df = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm");
					String formattedDate = df.format(c.getTime());

					Date billdate = null;
					try {
						billdate = df.parse(formattedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					txttakeordrdatetime.setText("" + formattedDate);

					txttakeordrnumber.setText("" + odno);

					// Zero-padded day and month: day 5 of Calendar month 0 gives "05/01/" followed
					// by the year, matching the dd/MM/yyyy parse at save time.
					edttakeordrdate.setText(arrDay[mDay - 1] + "/"
							+ arrMonth[mMonth] + "/" + mYear);
					String AM_PM;
					// Converts to a 12-hour display by subtracting 12 from afternoon hours, e.g.
					// 14 becomes 2 PM; mHour keeps the converted value.
					if (mHour < 12) {
						AM_PM = "AM";
					} else {
						AM_PM = "PM";
						mHour = mHour - 12;
					}
					edttakeordrtime.setText(mHour + ":" + mMinute + " " + AM_PM);

					edttakeordrtime.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							TimePickerDialog dialogtm = new TimePickerDialog(
									SellActivity.this, timePickerListener,
									mHour, mMinute, false);
							dialogtm.show();

						}
					});

					edttakeordrdate.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View v) {
							DatePickerDialog dialog = new DatePickerDialog(
									SellActivity.this, datePickerListener,
									mYear, mMonth, mDay);
							dialog.show();
						}
					});

					// Builds one row per cart line: the three g++ in the body plus the loop's own
					// take g from 0 to 4 in a single pass.
					List<itemDescription> listitem55 = new ArrayList<itemDescription>();
					for (int i = 0; i < sbsidlist.size(); i++) {
						StockBeanSellItemDetail sbsidff = sbsidlist.get(i);
						for (int g = 0; g < 4; g++) {
							itemDescription billitem55 = new itemDescription();

							billitem55.setItem(sbsidff.getSbItemshortName());
							g++;

							billitem55.setQty(sbsidff.getSbItemQty());
							g++;

							billitem55.setRate(sbsidff.getSbItemPrice());
							g++;

							billitem55.setValue(sbsidff.getSbItemTotalPrice());
							listitem55.add(billitem55);

						}
					}
					itemList adapteritem = new itemList(SellActivity.this,
							listitem55);
					lvtakeordrproducts.setAdapter(adapteritem);
					adapteritem.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(lvtakeordrproducts);

					txttakeordrsubtotal.setText("" + formatter.format(sbtot.getSubtot()));
					txttakeordrdiscount.setText("" + formatter.format(sbtot.getDisctot()));
					txttakeordrtax.setText("" + formatter.format(sbtot.getTaxtot()));
					txttakeordrtotal.setText("" + formatter.format(sbtot.getTot()));
					// Due starts at the full total, before any advance is typed.
					edttakeordrdueamount.setText("" + formatter.format(sbtot.getTot()));

					edttakeordradvanceamount
							.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {

									// Due = total - advance, e.g. total 500 and advance 200 show
									// 300.00; blank or unparsable advance shows the full total.
									// Before the first save the total comes from sbtot; after
									// saving the cart has been cleared, so the saved order's grand
									// total is read instead.
									if (idsave < 0) {
										if (s.length() <= 0) {											
											edttakeordrdueamount.setText("" + formatter.format(sbtot.getTot()));
										} else {
											try {
												String sss = s.toString().trim();
												Double s1 = Double
														.parseDouble(sss);
												Double s2 = sbtot.getTot() - s1;
												edttakeordrdueamount
														.setText("" + formatter.format(s2));
											} catch (Exception e) {
												edttakeordrdueamount
														.setText(""
																+ formatter.format(sbtot
																		.getTot()));
											}
										}
									} else {
										// After saving, the order is reloaded on each keystroke to
										// get its grand total.
										TakeOrder sale1 = (TakeOrder) DaoService
												.getInstance(cont)
												.executeService(
														"TakeOrder",
														"get",
														new BaseEntity(idsave),
														null);

										if (s.length() <= 0) {
											edttakeordrdueamount.setText(""
													+ formatter.format(sale1.getTograndTotal()));
										} else {
											try {
												String sss = s.toString().trim();
												Double s1 = Double
														.parseDouble(sss);
												Double s2 = sale1
														.getTograndTotal() - s1;
												edttakeordrdueamount
														.setText("" + formatter.format(s2));
											} catch (Exception e) {
												edttakeordrdueamount
														.setText(""
																+ formatter.format(sale1
																		.getTograndTotal()));
											}
										}
									}
								}

								@Override
								public void beforeTextChanged(
										CharSequence s, int start, int count,
										int after) {
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});

					// The date, a copy of the cart and its total are captured now because saving
					// clears sbsidlist and resets sbtot, while the SMS button still needs them
					// afterwards.
					final Date billdate55 = billdate;
					final List<StockBeanSellItemDetail> ordritems = new ArrayList<StockBeanSellItemDetail>(sbsidlist);
					final double ordrtot = sbtot.getTot();
					btntakeordrsave.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A negative idsave means first save (insert); otherwise the saved
							// order is updated.
							if (idsave < 0) {
								int posshape = spintakeordrshape.getSelectedItemPosition();
								String shpnm = spintakeordrshape
										.getSelectedItem().toString();
								if (posshape == 0) {
									shpnm = "None";
								}
								String cacknm = edttakeordrcackname.getText()
										.toString().trim();

								String custnm = edttakeordrcustname.getText()
										.toString().trim();

								String custmob = edttakeordrcustmobile.getText()
										.toString().trim();

								String desc = edttakeordrdescription.getText()
										.toString().trim();
								String deldate = edttakeordrdate.getText()
										.toString().trim();
								String deltime = edttakeordrtime.getText()
										.toString().trim();
								String advamnt = edttakeordradvanceamount
										.getText().toString().trim();

								// Unparsable advance or due amounts count as 0, and a due of 0 or
								// less blocks saving with a message.
								double advamnt44 = 0;
								try {
									advamnt44 = Double.parseDouble(advamnt);
								} catch (Exception e) {

								}
								String dueamnt = edttakeordrdueamount.getText()
										.toString().trim();

								double dueamnt44 = 0;
								try {
									dueamnt44 = Double.parseDouble(dueamnt);
								} catch (Exception e) {

								}
								if (dueamnt44 <= 0) {
									Toast.makeText(cont,
											"Please enter Due Amount.",
											Toast.LENGTH_LONG).show();
								} else {
									// The delivery date is parsed as dd/MM/yyyy; if that fails,
									// today's date at midnight is used.
									SimpleDateFormat dft = new SimpleDateFormat(
											"dd/MM/yyyy");
									Date dedate = null;
									try {
										dedate = dft.parse(deldate);
									} catch (ParseException e) {
										Calendar c4 = Calendar.getInstance();
										String formattedDate = dft.format(c4
												.getTime());
										try {
											dedate = dft.parse(formattedDate);
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
										e.printStackTrace();
									}
									TakeOrder sale1 = new TakeOrder();

									try {
										if (sbtot.getDisctot() == 0) {
											sale1.setTodiscountTotal(0);
										} else if (sbtot.getDisctot() > 0) {
											sale1.setTodiscountTotal(sbtot
													.getDisctot());
										} else {
											sale1.setTodiscountTotal(0);
										}

									} catch (Exception e) {
										sale1.setTodiscountTotal(0);
									}
									System.out.println("PREF_ORDER_NO=="
											+ odno);

									// The new order number is committed before the order is
									// inserted.
									Editor editor1 = PreferenceManager
											.getDefaultSharedPreferences(cont)
											.edit();
									editor1.putInt(Apputil.PREF_ORDER_NO,
											odno);
									editor1.commit();

									sale1.setTobillid(odno);
									sale1.setToshapeName(shpnm);
									sale1.setTocackName(cacknm);
									sale1.setToDescription(desc);
									sale1.setTocustName(custnm);
									sale1.setTocustMobile(custmob);
									sale1.setToadvanceAmount(advamnt44);
									sale1.setTodueAmount(dueamnt44);
									sale1.setTodeliDate(dedate);
									sale1.setTodeliTime(deltime);
									sale1.setToorderStatus("Pending");

									sale1.setTosubTotal(sbtot.getSubtot());
									sale1.setTotaxTotal(sbtot.getTaxtot());
									sale1.setTograndTotal(sbtot.getTot());
									sale1.setTodiscountTotal(sbtot.getDisctot());

									sale1.setTopaymentDate(billdate55);
									sale1.setTopaymenteditedDate(billdate55);

									DaoService.getInstance(cont)
											.executeService("TakeOrder",
													"insert", sale1, null);

									// Adds the customer only when no stored customer has the same
									// name and mobile (ignoring case) and at least one of the two
									// is nonblank. Failures here are logged and do not stop the
									// save.
									try {
										List<Customer> bydaylist = new ArrayList<Customer>();
										long itemcount3 = (Long) DaoService
												.getInstance(cont)
												.executeService("Customer",
														"count", new Customer(),
														null);
										ExtraParams countitem1 = new ExtraParams();
										countitem1.setMaxrecord(itemcount3);
										bydaylist = (List<Customer>) DaoService
												.getInstance(cont)
												.executeService("Customer",
														"find", new Customer(),
														countitem1);
										List<String> bydaylist66 = new ArrayList<String>();
										for (int r5 = 0; r5 < bydaylist.size(); r5++) {
											Customer cu = bydaylist.get(r5);
											if (cu.getCustNamenew()
													.equalsIgnoreCase(custnm)
													&& cu.getCustMobilenew()
															.equalsIgnoreCase(
																	custmob)) {
												bydaylist66.add(custnm);
											}
										}

										if (bydaylist66.size() == 0
												&& (custnm.length() > 0 || custmob
														.length() > 0)) {
											Customer cust11 = new Customer();
											cust11.setCustNamenew(custnm);
											cust11.setCustMobilenew(custmob);
											DaoService.getInstance(cont)
													.executeService("Customer",
															"insert", cust11,
															null);
										}
									} catch (Exception e4) {
										e4.printStackTrace();
									}

									// One TakeOrderProduct per cart line, linked to the order and
									// to the first Category whose name matches the line's
									// category.
									for (int i = 0; i < sbsidlist.size(); i++) {
										TakeOrderProduct ordrProduct = new TakeOrderProduct();
										sbsid = sbsidlist.get(i);

										ordrProduct.setToitemName(sbsid
												.getSbItemshortName());
										ordrProduct.setToitemLongName(sbsid
												.getSbItemLongName());
										ordrProduct.setToitemQty(sbsid
												.getSbItemQty());
										ordrProduct.setToitemPrice(sbsid
												.getSbItemPrice());

										try {
											ordrProduct.setToitemmainprice(sbsid.getPricemain());
										} catch (Exception e) {
											ordrProduct.setToitemmainprice(sbsid.getSbItemPrice());
										}
										
										ordrProduct.setToitemTaxTtl(sbsid
												.getSbItemTaxTotal());
										ordrProduct.setToitemTax(sbsid
												.getSbItemTax());
										ordrProduct.setToitemTtlPrice(sbsid
												.getSbItemTotalPrice());
										ordrProduct.setTosaleForeign(sale1);

										String prd_category = sbsid
												.getCategoryName();
										if (prd_category.length() > 0) {
											long itemcount = (Long) DaoService
													.getInstance(cont)
													.executeService("Category",
															"count",
															new Category(),
															null);
											ExtraParams countitem = new ExtraParams();
											countitem.setMaxrecord(itemcount);

											List<Category> prdTypes = null;
											catgry = new Category();
											catgry.setCategoryName(prd_category);
											prdTypes = (List<Category>) DaoService
													.getInstance(cont)
													.executeService("Category",
															"find", catgry,
															countitem);
											if (prdTypes.size() > 0) {
												catgry = prdTypes.get(0);
											}
										}
										ordrProduct.setTocatForeign(catgry);

										DaoService.getInstance(cont)
												.executeService(
														"TakeOrderProduct",
														"insert", ordrProduct,
														null);
									}
									// From here Save updates this order, Print is allowed and the
									// advance watcher reads the saved total.
									idsave = sale1.getId();
									Toast.makeText(cont,
											"Order # " + odno + " - Successfully Saved.",
											Toast.LENGTH_LONG).show();
									// Empties the cart behind the still-open form; the captured
									// ordritems and ordrtot keep the SMS content.
									clearSellItem();
								}
							} else {
								// Edit path: rereads the form and updates the saved order's shape,
								// cake, customer, amounts and delivery fields. Items, totals and
								// order number stay as first saved.
								int posshape = spintakeordrshape.getSelectedItemPosition();
								String shpnm = spintakeordrshape
										.getSelectedItem().toString();
								if (posshape == 0) {
									shpnm = "None";
								}
								String cacknm = edttakeordrcackname.getText()
										.toString().trim();

								String custnm = edttakeordrcustname.getText()
										.toString().trim();

								String custmob = edttakeordrcustmobile.getText()
										.toString().trim();

								String desc = edttakeordrdescription.getText()
										.toString().trim();
								String deldate = edttakeordrdate.getText()
										.toString().trim();
								String deltime = edttakeordrtime.getText()
										.toString().trim();
								String advamnt = edttakeordradvanceamount
										.getText().toString().trim();

								double advamnt44 = 0;
								try {
									advamnt44 = Double.parseDouble(advamnt);
								} catch (Exception e) {

								}
								String dueamnt = edttakeordrdueamount.getText()
										.toString().trim();

								double dueamnt44 = 0;
								try {
									dueamnt44 = Double.parseDouble(dueamnt);
								} catch (Exception e) {

								}

								if (dueamnt44 <= 0) {
									Toast.makeText(cont,
											"Please enter Due Amount.",
											Toast.LENGTH_LONG).show();
								} else {
									SimpleDateFormat dft = new SimpleDateFormat(
											"dd/MM/yyyy");
									Date dedate = null;
									try {
										dedate = dft.parse(deldate);
									} catch (ParseException e) {
										Calendar c4 = Calendar.getInstance();
										String formattedDate = dft.format(c4
												.getTime());
										try {
											dedate = dft.parse(formattedDate);
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
										e.printStackTrace();
									}
									// The saved order is loaded by idsave so only the edited
									// fields change.
									TakeOrder sale1 = (TakeOrder) DaoService
											.getInstance(cont).executeService(
													"TakeOrder",
													"get",
													new BaseEntity(idsave),
													null);

									sale1.setToshapeName(shpnm);
									sale1.setTocackName(cacknm);
									sale1.setToDescription(desc);
									sale1.setTocustName(custnm);
									sale1.setTocustMobile(custmob);
									sale1.setToadvanceAmount(advamnt44);
									sale1.setTodueAmount(dueamnt44);
									sale1.setTodeliDate(dedate);
									sale1.setTodeliTime(deltime);
									sale1.setTopaymenteditedDate(billdate55);

									DaoService.getInstance(cont)
											.executeService("TakeOrder",
													"update", sale1, null);
									try {
										List<Customer> bydaylist = new ArrayList<Customer>();
										long itemcount3 = (Long) DaoService
												.getInstance(cont)
												.executeService("Customer",
														"count", new Customer(),
														null);
										ExtraParams countitem1 = new ExtraParams();
										countitem1.setMaxrecord(itemcount3);
										bydaylist = (List<Customer>) DaoService
												.getInstance(cont)
												.executeService("Customer",
														"find", new Customer(),
														countitem1);
										List<String> bydaylist66 = new ArrayList<String>();
										for (int r5 = 0; r5 < bydaylist.size(); r5++) {
											Customer cu = bydaylist.get(r5);
											if (cu.getCustNamenew()
													.equalsIgnoreCase(custnm)
													&& cu.getCustMobilenew()
															.equalsIgnoreCase(
																	custmob)) {
												bydaylist66.add(custnm);
											}
										}

										if (bydaylist66.size() == 0
												&& (custnm.length() > 0 || custmob
														.length() > 0)) {
											Customer cust11 = new Customer();
											cust11.setCustNamenew(custnm);
											cust11.setCustMobilenew(custmob);
											DaoService.getInstance(cont)
													.executeService("Customer",
															"insert", cust11,
															null);
										}
									} catch (Exception e4) {
										e4.printStackTrace();
									}

									// The edit message shows the number this form was opened with.
									idsave = sale1.getId();
									Toast.makeText(cont, "Order # " + odno + " - Edited Saved.",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					});

					btntakeordrcancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							viewDialog112.dismiss();
						}
					});

					btntakeordrsms.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds the SMS from the form and the captured cart copy: customer
							// and mobile, cake and shape, one line per item as name(qty)(price),
							// total, advance, due, delivery and store name. A due of 0 or less
							// blocks it like saving does.
							int posshape = spintakeordrshape
									.getSelectedItemPosition();
							String shpnm = spintakeordrshape.getSelectedItem()
									.toString();
							if (posshape == 0) {
								shpnm = "None";
							}
							String cacknm = edttakeordrcackname.getText()
									.toString().trim();

							String custnm = edttakeordrcustname.getText()
									.toString().trim();

							String custmob = edttakeordrcustmobile.getText()
									.toString().trim();

							String deldate = edttakeordrdate.getText()
									.toString().trim();
							String deltime = edttakeordrtime.getText()
									.toString().trim();
							String advamnt = edttakeordradvanceamount.getText()
									.toString().trim();

							double advamnt44 = 0;
							try {
								advamnt44 = Double.parseDouble(advamnt);
							} catch (Exception e) {

							}
							String dueamnt = edttakeordrdueamount.getText()
									.toString().trim();

							double dueamnt44 = 0;
							try {
								dueamnt44 = Double.parseDouble(dueamnt);
							} catch (Exception e) {

							}

							if (dueamnt44 <= 0) {
								Toast.makeText(cont,
										"Please enter Due Amount.",
										Toast.LENGTH_LONG).show();
							} else {
								SimpleDateFormat dft = new SimpleDateFormat(
										"dd/MM/yyyy");
								try {
									dft.parse(deldate);
								} catch (ParseException e) {
									Calendar c4 = Calendar.getInstance();
									String formattedDate = dft.format(c4
											.getTime());
									try {
										dft.parse(formattedDate);
									} catch (ParseException e1) {
										e1.printStackTrace();
									}
									e.printStackTrace();
								}

								// Store name comes from the settings row read in onCreate.
								String storenm = "\nFrom - "
										+ generalSett.getStoreName();

								String totlrs = "Total Rs."
										+ ordrtot;

								String itemsdes = "";
								for (int i = 0; i < ordritems.size(); i++) {
									StockBeanSellItemDetail sbsid3 = ordritems
											.get(i);
									itemsdes = itemsdes
											+ "\n"
											+ sbsid3.getSbItemshortName()
											+ "("
											+ sbsid3.getSbItemQty()
											+ ")"
											+ "("
											+ sbsid3.getSbItemPrice()
											+ ")";
								}

								String fnlmsg = custnm
										+ "("
										+ custmob
										+ ")\n"
										+ "Cake="
										+ cacknm
										+ "("
										+ shpnm
										+ ")"
										+ itemsdes
										+ "\n"
										+ totlrs
										+ "\nAdvance="
										+ advamnt44
										+ "\nDue="
										+ dueamnt44
										+ "Delivery="
										+ deldate
										+ " "
										+ deltime
										+ storenm;
								// The message is offered for sending only when the mobile text is
								// exactly 10 characters long.
								if (custmob.length() == 10) {
									getInfoDialog(fnlmsg, custmob);
								} else {
									Toast.makeText(cont,
											"Invalid Customer Mobile No.",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					});

					btntakeordrprint.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Printing needs a saved order; it reloads that order and passes it
							// with print settings row 1 and the store name to PrintUtilOrder.
							if (idsave < 0) {
								Toast.makeText(cont, "Please First Save Order.",
										Toast.LENGTH_LONG).show();
							} else {
								PrintSettings ps = DaoService.dbHelper
										.queryById(1L, PrintSettings.class);
								TakeOrder sale1 = (TakeOrder) DaoService
										.getInstance(cont).executeService(
												"TakeOrder",
												"get",
												new BaseEntity(idsave),
												null);
								PrintUtilOrder.print(sale1, ps,
										generalSett.getStoreName(), cont);
							}
						}
					});
				} else {
					// Empty cart: an information dialog whose Ok button does nothing beyond
					// closing.
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);

					alert.setTitle("Sorry!!!");
					alert.setMessage("There is no any Item for Order.");

					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});

					alert.show();
				}
			}
		});
	}

	/**
	 * Pay button. Saves the cart as a Sale with the next invoice number and the customer from
	 * preferences, records each line as a SaleProduct, lowers stock with a ledger entry per line,
	 * shows a receipt built from the reloaded sale and clears the cart. With an empty cart it only
	 * shows a notice.
	 */
	private void payBillMethod(Button btnsellpay2) {
		btnsellpay2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sbsidlist.size() > 0) {

					Sale sale1 = new Sale();

					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm");
					String formattedDate = df.format(c.getTime());

					// Format then parse drops seconds, so the payment date has whole minutes.
					Date billdate = null;
					try {
						billdate = df.parse(formattedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						if (sbtot.getDisctot() == 0) {
							sale1.setDiscountTotal(0);
						} else if (sbtot.getDisctot() > 0) {
							sale1.setDiscountTotal(sbtot.getDisctot());
						} else {
							sale1.setDiscountTotal(0);
						}

					} catch (Exception e) {
						sale1.setDiscountTotal(0);
					}
					
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(cont);
					// Invoice number is the stored last number plus one, committed before the sale
					// is inserted; e.g. stored 41 gives invoice 42.
					int recno = sharedPrefs.getInt(Apputil.PREF_INVOICE_NO, 0) + 1;
					
					System.out.println("PREF_INVOICE_NO==" + recno);
					
					Editor editor1 = sharedPrefs.edit();
					editor1.putInt(Apputil.PREF_INVOICE_NO, recno);
					editor1.commit();
					
					// The customer comes from preferences, which the entry field watchers keep in
					// step with the fields.
					final String cstnm = sharedPrefs.getString(Apputil.PREF_CUST_NAME, "");

					final String cstmob = sharedPrefs.getString(Apputil.PREF_CUST_MOBILE,"");

					
					sale1.setBillid(recno);
					sale1.setCustName(cstnm);
					sale1.setCustMobile(cstmob);
					sale1.setSubTotal(sbtot.getSubtot());
					sale1.setTaxTotal(sbtot.getTaxtot());
					sale1.setGrandTotal(sbtot.getTot());
					sale1.setDiscountTotal(sbtot.getDisctot());
					sale1.setPaymentDate(billdate);

					DaoService.getInstance(cont).executeService("Sale",
							"insert", sale1, null);
					
					// The stored customer is cleared right after the insert so the next sale
					// starts blank; the local copies are still used below.
					Editor editor13 = sharedPrefs.edit();
					editor13.putString(Apputil.PREF_CUST_NAME, "");
					editor13.putString(Apputil.PREF_CUST_MOBILE, "");
					editor13.commit();

					// Adds the customer only when no stored customer has the same name and mobile
					// (ignoring case) and at least one of them is nonblank.
					try {
						List<Customer> bydaylist = new ArrayList<Customer>();
						long itemcount3 = (Long) DaoService.getInstance(cont)
								.executeService("Customer", "count",
										new Customer(), null);
						ExtraParams countitem1 = new ExtraParams();
						countitem1.setMaxrecord(itemcount3);
						bydaylist = (List<Customer>) DaoService
								.getInstance(cont).executeService("Customer",
										"find", new Customer(), countitem1);
						List<String> bydaylist66 = new ArrayList<String>();
						for (int r5 = 0; r5 < bydaylist.size(); r5++) {
							Customer cu = bydaylist.get(r5);
							if (cu.getCustNamenew().equalsIgnoreCase(
									cstnm)
									&& cu.getCustMobilenew()
											.equalsIgnoreCase(cstmob)) {
								bydaylist66.add(cstnm);
							}
						}

						if (bydaylist66.size() == 0
								&& (cstnm.length() > 0 || cstmob
										.length() > 0)) {
							Customer cust11 = new Customer();
							cust11.setCustNamenew(cstnm);
							cust11.setCustMobilenew(cstmob);
							DaoService.getInstance(cont).executeService(
									"Customer", "insert", cust11, null);
						}
					} catch (Exception e4) {
						e4.printStackTrace();
					}

					// Clearing the fields also fires their watchers, which store empty strings
					// again and hide the suggestions.
					try {
						edtsalecustname.setText("");
						edtsalecustmobile.setText("");
					} catch (Exception e) {
					}				

					for (int i = 0; i < sbsidlist.size(); i++) {
						saleProduct = new SaleProduct();
						sbsid = sbsidlist.get(i);

						// Finds OpenStock rows for the product id and short name; for each with
						// the same id the sold quantity is subtracted from the closing balance and
						// a Sale ledger entry is written. Example: closing 20 and quantity 3 give
						// 17, logged as minus 3 with opening 20 and closing 17. An exception skips
						// the stock step for this line only; its SaleProduct is still saved.
						try {
							long itemcount3 = (Long) DaoService.getInstance(
									cont).executeService("OpenStock", "count",
									new OpenStock(), null);
							ExtraParams countitem1 = new ExtraParams();
							countitem1.setMaxrecord(itemcount3);
							OpenStock searchHistoryBean = new OpenStock();
							searchHistoryBean.setOsprid(sbsid
									.getSbItemprid());

							searchHistoryBean.setOsprname(sbsid
									.getSbItemshortName());

							List<OpenStock> bydaylist55 = (List<OpenStock>) DaoService
									.getInstance(cont).executeService(
											"OpenStock", "find",
											searchHistoryBean, countitem1);
							if (bydaylist55.size() > 0) {
								for (int j = 0; j < bydaylist55.size(); j++) {
									OpenStock os = bydaylist55.get(j);
									double oscl = os.getOsclosebal();
									int osidpr = os.getOsprid();
									if (osidpr == sbsid
											.getSbItemprid()) {
										BaseUnit bsunt = os
												.getOsproductForeign()
												.getBaseUnitType();

										double fnlclsbal = oscl
												- sbsid.getSbItemQty();
										os.setOsclosebal(fnlclsbal);
										DaoService.getInstance(ProductMain.cont)
												.executeService("OpenStock",
														"update", os, null);

										Ladger ldgr = new Ladger();
										ldgr.setLadgerDate(billdate);
										ldgr.setLadgertype("Sale");
										ldgr.setLadgerprid(sbsid
												.getSbItemprid());
										ldgr.setLadgerprname(sbsid
												.getSbItemshortName());
										// Ledger links the sale's id and its invoice number as the
										// document references.
										ldgr.setDocautono(sale1.getId() + "");
										ldgr.setDocno(recno+"");
										ldgr.setQtyplus(0);
										ldgr.setQtyminus(sbsid.getSbItemQty());
										ldgr.setLdopenbal(oscl);
										ldgr.setLdclosebal(fnlclsbal);
										ldgr.setLbaseunitForeign(bsunt);

										DaoService.getInstance(cont)
												.executeService("Ladger",
														"insert", ldgr, null);
									}
								}
							}
						} catch (Exception e) {
						}

						// The SaleProduct copies the cart line's names, quantity, prices, tax and
						// total.
						saleProduct.setItemName(sbsid.getSbItemshortName());
						saleProduct.setItemLongName(sbsid.getSbItemLongName());
						saleProduct.setItemQty(sbsid.getSbItemQty());
						saleProduct.setItemPrice(sbsid.getSbItemPrice());

						try {
							saleProduct.setItemmainprice(sbsid.getPricemain());
						} catch (Exception e) {
							saleProduct.setItemmainprice(sbsid.getSbItemPrice());
						}
						
						saleProduct.setItemTaxTtl(sbsid.getSbItemTaxTotal());
						saleProduct.setItemTax(sbsid.getSbItemTax());
						saleProduct.setItemTtlPrice(sbsid.getSbItemTotalPrice());
						saleProduct.setSaleForeign(sale1);

						// Category is looked up by name and the first match attached.
						String prd_category = sbsid.getCategoryName();
						if (prd_category.length() > 0) {
							long itemcount = (Long) DaoService.getInstance(cont)
									.executeService("Category", "count",
											new Category(), null);
							ExtraParams countitem = new ExtraParams();
							countitem.setMaxrecord(itemcount);

							List<Category> prdTypes = null;
							catgry = new Category();
							catgry.setCategoryName(prd_category);
							prdTypes = (List<Category>) DaoService.getInstance(
									cont).executeService("Category", "find",
									catgry, countitem);
							if (prdTypes.size() > 0) {
								catgry = prdTypes.get(0);
							}
						}
						saleProduct.setCatForeign(catgry);

						DaoService.getInstance(cont).executeService(
								"SaleProduct", "insert", saleProduct,
								null);
					}
					// Print settings row 1 is read once and reused if Print is pressed.
					PrintSettings ps = DaoService.dbHelper
							.queryById(1L, PrintSettings.class);
					long id = sale1.getId();
					int bilid = sale1.getBillid();
					// The sale is reloaded by id so the receipt shows saved values and its
					// SaleProduct collection.
					Sale sale12 = (Sale) DaoService.getInstance(cont)
							.executeService("Sale", "get", new BaseEntity(id),
									null);

					Toast.makeText(cont, "Invoice # " + bilid + " - Successfully Saved.",
							Toast.LENGTH_LONG).show();

					itemDescription billitem = new itemDescription();
					List<itemDescription> listitem = new ArrayList<itemDescription>();

					final Dialog viewDialogftp44 = new Dialog(cont);
					viewDialogftp44
							.getWindow()
							.setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin1 = (LayoutInflater) cont
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogViewftp44 = lin1.inflate(R.layout.billreceipt,
							null);
					viewDialogftp44.setContentView(dialogViewftp44);

					viewDialogftp44
							.getWindow()
							.setLayout(
									android.view.WindowManager.LayoutParams.MATCH_PARENT,
									android.view.WindowManager.LayoutParams.MATCH_PARENT);
					viewDialogftp44.show();

					TextView billstorename = (TextView) dialogViewftp44
							.findViewById(R.id.billstorename);
					TextView billstoreaddress = (TextView) dialogViewftp44
							.findViewById(R.id.billstoreaddress);
					TextView billstorephone = (TextView) dialogViewftp44
							.findViewById(R.id.billstorephone);
					TextView billnumber = (TextView) dialogViewftp44
							.findViewById(R.id.billnumber);
					TextView billdatetime = (TextView) dialogViewftp44
							.findViewById(R.id.billdatetime);
					TextView billsubtotal = (TextView) dialogViewftp44
							.findViewById(R.id.billsubtotal);
					TextView billtax = (TextView) dialogViewftp44
							.findViewById(R.id.billtax);
					TextView billdiscount = (TextView) dialogViewftp44
							.findViewById(R.id.billdiscount);
					TextView billtotal = (TextView) dialogViewftp44
							.findViewById(R.id.billtotal);
					TextView billcustname = (TextView) dialogViewftp44
							.findViewById(R.id.billcustname);
					TextView billcustmobile = (TextView) dialogViewftp44
							.findViewById(R.id.billcustmobile);
					Button billbtnprint = (Button) dialogViewftp44
							.findViewById(R.id.billbtnprint);
					Button billbtncancel = (Button) dialogViewftp44
							.findViewById(R.id.billbtncancel);
					ListView billlistviewitems = (ListView) dialogViewftp44
							.findViewById(R.id.billlistviewitems);

					billstorename.setText("" + generalSett.getStoreName());
					String street = generalSett.getStreet1() + " "
							+ generalSett.getStreet2();
					String subcity = generalSett.getSuburb() + " "
							+ generalSett.getCity();
					String codestate = generalSett.getPostcode() + " "
							+ generalSett.getState();
					// Address joins street, suburb, city, postcode and state with single spaces.
					String address = street + " " + subcity + " " + codestate;

					billstoreaddress.setText("" + address);
					billstorephone.setText("Contact No.: "
							+ generalSett.getPhone());

					billnumber.setText("Invoice #: " + sale12.getBillid());
					// Uses the same dd/MM/yyyy HH:mm format that produced the payment date.
					billdatetime.setText("Date : "
							+ df.format(sale12.getPaymentDate()));
					billcustname.setText(sale12.getCustName());
					billcustmobile.setText(sale12.getCustMobile());

					billsubtotal.setText("" + formatter.format(sale12.getSubTotal()));
					billtax.setText("" + formatter.format(sale12.getTaxTotal()));
					billdiscount.setText("" + formatter.format(sale12.getDiscountTotal()));
					billtotal.setText("" + formatter.format(sale12.getGrandTotal()));

					Iterator<SaleProduct> iteprod = sale12.getSaleProductCollection().iterator();
					while (iteprod.hasNext()) {
						saleProduct = iteprod.next();
						// Same loop shape as the order form: each saved product gives exactly one
						// receipt row.
						for (int p2 = 0; p2 < 4; p2++) {
							billitem = new itemDescription();

							billitem.setItem(saleProduct.getItemName());
							p2++;

							billitem.setQty(saleProduct.getItemQty());
							p2++;

							billitem.setRate(saleProduct.getItemPrice());
							p2++;

							billitem.setValue(saleProduct.getItemTtlPrice());
							listitem.add(billitem);
						}
					}
					itemList adapteritem = new itemList(cont, listitem);
					billlistviewitems.setAdapter(adapteritem);
					adapteritem.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(billlistviewitems);

					billbtncancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							viewDialogftp44.dismiss();
						}
					});

					billbtnprint.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Print closes the receipt and sends the reloaded sale with print
							// settings row 1 and the store name to PrintUtil.
							viewDialogftp44.dismiss();
							PrintUtil.print(sale12, ps,
									generalSett.getStoreName(), cont);
						}
					});

					// The cart is cleared while the receipt is still open; the receipt was already
					// filled from the reloaded sale.
					clearSellItem();
				} else {
					// Empty cart: an information dialog whose Ok button does nothing beyond
					// closing.
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);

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
			}
		});
	}

	/**
	 * Wires Clear to clearSellItem and makes a category selection reload the quick keys, showing
	 * both paging buttons except at the first or last position.
	 */
	private void otherMethod() {
		btnsellclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSellItem();
			}
		});

		spinsellcategory.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				btnprevpage.setVisibility(View.VISIBLE);
				btnnextpage.setVisibility(View.VISIBLE);
				spinsellcategory.setSelection(arg2);
				viewQuickKeys();
				int ttlsel = spinsellcategory.getCount() - 1;
				// Position 0 hides previous and position count - 1 hides next; with a single
				// category both are hidden.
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
	 * Sums line totals and line taxes, skipping values of zero or less, then applies the discount
	 * when counter is 1: a percent discount is floor(sum × rate) / 100 of subtotal plus tax, an
	 * amount discount is taken as is. The displayed grand total is rounded to a whole amount and
	 * stored in a new sbtot with the discount settings carried over.
	 */
	static void refreshTotal() {
		String disctp = "P";

		double subtotal = 0;
		double taxtotal = 0;
		for (int i = 0; i < sbsidlist.size(); i++) {
			sbsid = sbsidlist.get(i);

			double prdttl = sbsid.getSbItemTotalPrice();
			if (prdttl > 0) {
				subtotal = subtotal + prdttl;
			}
			double prdtaxttl = sbsid.getSbItemTaxTotal();
			if (prdtaxttl > 0) {
				taxtotal = taxtotal + prdtaxttl;
			}

		}
		double total1 = subtotal + taxtotal;
		double disctotal = 0;
		double disc = sbtot.getDisc();
		try {
			// Example: subtotal 240 and tax 10 give 250; 10 percent gives floor(2500)/100 = 25.00,
			// and an amount discount of 25 gives the same.
			if (counter == 1) {
				disctp = sbtot.getDisctype();
				if (disctp.equalsIgnoreCase("P")) {
					double discprc = disc;
					Double disctotalpp = (total1 * discprc);
					Double discprc1 = Math.floor(disctotalpp) / 100;
					disctotal = discprc1;
				} else {
					disctotal = disc;
				}
			} else {
				disctotal = 0.0;
			}
		} catch (Exception e) {
		}

		// Grand total before rounding; with no discount it is subtotal plus tax.
		double total = subtotal + taxtotal - disctotal;

		txtsubtotal.setText(formatter.format(subtotal));
		txttax.setText(formatter.format(taxtotal));
		txtdiscount.setText(formatter.format(disctotal));

		String ttlpoint = formatter.format(total);

		// Round the grand total to the nearest whole amount
		if (ttlpoint.contains(".")) {
			String firstpoint = ttlpoint.substring(0,
					ttlpoint.lastIndexOf(".")).trim();
			String lastpoint = ttlpoint.substring(ttlpoint.lastIndexOf(".") + 1,
					ttlpoint.length()).trim();
			try {
				double lastint = Double.parseDouble(lastpoint);
				double firstint = Double.parseDouble(firstpoint);
				// The two formatted decimals decide: .50 or less rounds down, above rounds up,
				// e.g. 123.50 shows 123.00 and 123.51 shows 124.00. The rounded value is what
				// sbtot stores as the total.
				if (lastint <= 50) {
					total = firstint;
					txttotal.setText(formatter.format(total));
				} else {
					total = firstint + 1;
					txttotal.setText(formatter.format(total));
				}
			} catch (Exception e) {
				// If the pieces do not parse, the two-decimal text is shown and total stays
				// unrounded.
				e.printStackTrace();
				txttotal.setText(ttlpoint);
			}
		} else {
			txttotal.setText(ttlpoint);
		}

		// A new object is made each time, so type and value are copied over; with counter 0 the
		// stored type is "P".
		sbtot = new StockBeanTotal();

		sbtot.setSubtot(subtotal);
		sbtot.setTaxtot(taxtotal);
		sbtot.setDisctot(disctotal);
		sbtot.setDisctype(disctp);
		sbtot.setDisc(disc);

		sbtot.setTot(total);

		// Row visibility follows the computed discount, not the counter.
		if (sbtot.getDisctot() > 0) {
			tableRowdiscount.setVisibility(View.VISIBLE);
		} else {
			tableRowdiscount.setVisibility(View.GONE);
		}
	}

	/**
	 * Empties the cart, drops any discount and resets sbtot to zeros with type "P", then reloads
	 * the quick keys, which also refreshes the totals display through refreshQuickKeysGrid.
	 */
	protected void clearSellItem() {
		sbsidlist.clear();
		counter = 0;
		double subtotal = 0;
		sbtot = new StockBeanTotal();
		sbtot.setSubtot(subtotal);
		sbtot.setTaxtot(subtotal);
		sbtot.setDisctot(subtotal);
		sbtot.setDisc(subtotal);
		sbtot.setDisctype("P");
		sbtot.setTot(subtotal);
		viewQuickKeys();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Read before the new spinner replaces the old one.
		int cat = spinsellcategory.getSelectedItemPosition();

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sellLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.selllandscape, null);
		LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		sellLayout.setLayoutParams(paramsview);
		dataContainer.addView(sellLayout);

		spinsellcategory = (Spinner) sellLayout
				.findViewById(R.id.spinsellcategory);
		btnprevpage = (Button) sellLayout.findViewById(R.id.btnprevpage);
		previousCategory(btnprevpage);
		btnnextpage = (Button) sellLayout.findViewById(R.id.btnnextpage);
		nextCategory(btnnextpage);
		btnsellpay = (Button) sellLayout.findViewById(R.id.btnsellpay);
		btnselltakeorder = (Button) sellLayout
				.findViewById(R.id.btnselltakeorder);
		btnsellclear = (Button) sellLayout.findViewById(R.id.btnsellclear);
		gridViewQuickKeys = (GridView) sellLayout
				.findViewById(R.id.gridViewQuickKeys);
		txtsubtotal = (TextView) sellLayout.findViewById(R.id.txtsubtotal);
		txttax = (TextView) sellLayout.findViewById(R.id.txttax);
		txttotal = (TextView) sellLayout.findViewById(R.id.txttotal);
		lvprdcurrentsell = (ListView) sellLayout
				.findViewById(R.id.lvprdcurrentsell);

		loadCategory(spinsellcategory);
		otherMethod();

		// Restores the category the user had before the layout was rebuilt.
		spinsellcategory.setSelection(cat);
		loadListview();
		payBillMethod(btnsellpay);
		takeorderMethod1(btnselltakeorder);
	}

	/**
	 * Binds a new PrdSellListAdapter over sbsidlist to the cart list view; the add paths call it
	 * after each cart change.
	 */
	static void loadListview() {
		adapterprdsell = new PrdSellListAdapter(cont, sbsidlist);
		lvprdcurrentsell.setAdapter(adapterprdsell);
		adapterprdsell.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("on pause");
	}

	/**
	 * Delivery date and time for the open order form; mHour holds the hour after the 12-hour
	 * conversion used for display.
	 */
	private int mHour;
	private int mMinute;
	private int mDay;
	private int mMonth;
	private int mYear;
	protected EditText edttakeordrdate;
	protected EditText edttakeordrtime;
	/**
	 * Zero-padded strings indexed by day - 1 and by Calendar's zero-based month, e.g. month index
	 * 11 gives "12".
	 */
	private String[] arrDay = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
			"31" };
	private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };

	/**
	 * Stores the picked time and shows it in 12-hour form, e.g. 18 becomes 6 PM, on the current
	 * form's time field if one exists.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			String AM_PM;
			if (mHour < 12) {
				AM_PM = "AM";

			} else {
				AM_PM = "PM";
				mHour = mHour - 12;
			}
			if (edttakeordrtime != null) {
				edttakeordrtime.setText(mHour + ":" + mMinute + " " + AM_PM);

			}
		}
	};

	/**
	 * Stores the picked date and shows it as dd/MM/yyyy, the format the save code parses.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;
			if (edttakeordrdate != null) {
				edttakeordrdate.setText(new StringBuilder()

				.append(arrDay[mDay - 1]).append("/")
						.append(arrMonth[mMonth]).append("/").append(mYear));
			}
		}
	};
	/**
	 * Id of the TakeOrder saved from the open form, or -1 before its first save; reset each time
	 * the form opens.
	 */
	private long idsave = -1;

	/**
	 * Reloads the selected category's products through DaoService's "sequence" query, builds the
	 * title and image lists with "No Image" for an empty image path, then rebuilds the grid. A
	 * blank category name only shows a message.
	 */
	static void viewQuickKeys() {
		prdtitles.clear();
		prdImagePath.clear();
		quicknames.clear();
		quickimages.clear();

		String categoryName = spinsellcategory.getSelectedItem().toString()
				.trim();
		if (categoryName.length() > 0) {
			Product prl;
			// Counts products and passes the count as maximum so the query is not cut short.
			long itemcount = (Long) DaoService.getInstance(cont)
					.executeService("Product", "count",
							new Product(), null);
			ExtraParams countitem1 = new ExtraParams();
			countitem1.setMaxrecord(itemcount);
			Product searchProductBean1 = new Product();
			// The category object is found by its spinner text in categoryMap.
			searchProductBean1
					.setCategoryType(SellActivity.categoryMap
							.get(categoryName));
			products1 = (List<Product>) DaoService.getInstance(
					cont).executeService("Product", "sequence", searchProductBean1,
					countitem1);
			Iterator<Product> iterator2 = products1
					.iterator();

			while (iterator2.hasNext()) {
				prl = iterator2.next();
				String prdimage = prl.getPrdImage();
				if (prdimage.length() > 0) {
					prdImagePath.add(prdimage);
				} else {
					prdImagePath.add("No Image");
				}
				prdtitles.add(prl.getPrdShortName());
			}
			SellActivity.refreshQuickKeysGrid();
		} else {
			Toast.makeText(
					SellActivity.cont,
					"Sorry!!!\n\nThere is no any Category selected.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the parallel title and image lists into the names handed to a new QuickKeysAdapter,
	 * binds it to the grid and recomputes totals. Any exception is swallowed and the previous grid
	 * stays.
	 */
	private static void refreshQuickKeysGrid() {
		quicknames.clear();
		quickimages.clear();
		try {
			for (int i = 0; i < prdtitles.size(); i++) {
				String itemname = prdtitles.get(i);

				String prdimg = prdImagePath.get(i);
				quickimages.add(prdimg);
				quicknames.add(itemname);
			}
			quickadd = new QuickKeysAdapter(cont, quicknames,
					quickimages, products1);
			gridViewQuickKeys.setAdapter(quickadd);
			quickadd.notifyDataSetChanged();
			SellActivity.refreshTotal();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads every category, lists the names in the spinner in query order and records each in
	 * categoryMap for lookup by name.
	 */
	private void loadCategory(Spinner spinsellcategory2) {
		Category brl;
		long itemcount = (Long) DaoService.getInstance(cont).executeService(
				"Category", "count", new Category(), null);
		ExtraParams countitem = new ExtraParams();
		countitem.setMaxrecord(itemcount);
		List<Category> cat = (List<Category>) DaoService.getInstance(cont)
				.executeService("Category", "find", new Category(), countitem);
		Iterator<Category> iterator = cat.iterator();
		List<String> catname = new ArrayList<String>();
		while (iterator.hasNext()) {
			brl = iterator.next();
			catname.add(brl.getCategoryName());
			categoryMap.put(brl.getCategoryName(), brl);
		}
		adaptersellcategory = new ArrayAdapter<String>(cont,
				R.layout.custom_spinner_list, catname);
		adaptersellcategory.setDropDownViewResource(R.layout.customer_spinner);
		spinsellcategory2.setAdapter(adaptersellcategory);
		adaptersellcategory.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SellActivity.this.finish();
		moveTaskToBack(true);
	}
	
	
	
	/**
	 * Customer suggestion list: dashboardDetailItems is what is shown and what the filter
	 * replaces, dashboardDetailItems22 the full list it filters from. Tapping a row copies that
	 * customer into the entry fields and preferences.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {
		Context context;
		List<Customer> dashboardDetailItems;
		LayoutInflater inflater;
		List<Customer> dashboardDetailItems22;
		private Filter fRecords;

		public DashboardDetaiAdapter(Context contfrggrech,
				List<Customer> deviceList, List<Customer> deviceList2) {
			context = contfrggrech;
			dashboardDetailItems = deviceList;
			dashboardDetailItems22 = deviceList2;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return dashboardDetailItems.size();
		}

		@Override
		public Object getItem(int position) {
			return dashboardDetailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One RecordFilter is created on first use and reused afterwards.
		 */
		public Filter getFilter() {

			if (fRecords == null) {
				fRecords = new RecordFilter();
			}

			return fRecords;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every position; convertView is not reused.
			final View view = inflater.inflate(R.layout.spinner, null);
			TextView txtV_No = (TextView) view
					.findViewById(R.id.spinnerTarget);

			final Customer vmpMessage = dashboardDetailItems.get(position);

			// Row text is id, name and mobile separated by spaces.
			String typeLower = vmpMessage.getId() + " "
					+ vmpMessage.getCustNamenew() + " "
					+ vmpMessage.getCustMobilenew();

			txtV_No.setText(typeLower);
			txtV_No.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String cusnm = vmpMessage.getCustNamenew();
					String custmo= vmpMessage.getCustMobilenew();
					// Setting the fields fires their watchers, which show the filtered list again,
					// so the list is hidden after them.
					edtsalecustname.setText(""+cusnm);
					edtsalecustmobile.setText(""+custmo);
					lvcustomer.setVisibility(View.GONE);
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(cont);
					Editor editor22 = sharedPrefs.edit();
					editor22.putString(Apputil.PREF_CUST_NAME, ""+cusnm);
					editor22.putString(Apputil.PREF_CUST_MOBILE, ""+custmo);
					editor22.commit();
				}
			});

			return view;
		}

		/**
		 * A customer matches when its name or mobile contains the text, ignoring case, or its id
		 * equals the text, e.g. "an" matches the name "Dan" and "7" matches id 7. Null or empty
		 * text returns the full list.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);

				if (constraint == null || constraint.length() == 0) { // No need to filter
					System.out.println("---------No need for filter--------");
					List<Customer> fRecords = dashboardDetailItems22;
					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					List<Customer> fRecords = new ArrayList<Customer>();
					for (Customer s : dashboardDetailItems22) {
						if (s.getCustNamenew().toUpperCase()
								.contains(constraint.toString().toUpperCase())
								|| new StringBuilder(String.valueOf(s.getId()))
										.toString().equalsIgnoreCase(
												constraint.toString())
								|| s.getCustMobilenew()
										.toUpperCase()
										.contains(
												constraint.toString()
														.toUpperCase())) {
							fRecords.add(s);
						}
					}
					results.values = fRecords;
					results.count = fRecords.size();
				}

				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both branches replace the shown list with the results and notify, so an empty
				// result leaves the list empty.
				if (results.count == 0) {
					System.out.println("if results.count == 0");

					dashboardDetailItems = (List<Customer>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<Customer>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

}
