/*
 * Activity that lists every product for price editing and filters the list by product id and/or
 * name. Each onStart, and each press of the clear button, reloads the full product list from
 * DaoService and replaces the list adapter. The search button encodes both fields into one
 * "id#name" string for the adapter's filter. Pressing back finishes this screen and opens
 * ProductMain.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.Product;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ProductMainPriceChanging extends PocketClinicalBaseActivity {
	
	private LinearLayout prdMain;
	/**
	 * Replaced with a fresh full product list on each loadlistproducts call.
	 */
	protected static List<Product> productsprchg = null;
	private static ListView lvprddisplistprc;
	protected static PrdprcchgListAdapter adapterprdprcchg;
	static Context contprchg;
	/**
	 * Currency from AppSetting row 1, taken as text in onCreate.
	 */
	static String currsymbllll = "";
	
	private Button btnprdclearnamechgprc;
	private Button btnprdsearchcustchgprc;

	private EditText edtprdidchgprc;
	private EditText edtprdcustnamechgprc;
	
	protected static NumberFormat formatter = new DecimalFormat("#0.00");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prdMain = (LinearLayout) layoutInflater.inflate(
				R.layout.productspriceeditlist, null);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		prdMain.setLayoutParams(params);

		// dataContainer comes from the base activity; this screen's layout is placed inside it.
		dataContainer.addView(prdMain);

		contprchg=this;
		DaoService.getInstance(contprchg);
		lvprddisplistprc = (ListView) prdMain.findViewById(R.id.lvprddisplist);
		

	
		
		AppSetting appSett = (AppSetting) DaoService.getInstance(contprchg).executeService(
				"AppSetting", "get", new BaseEntity(1L), null);
		
		currsymbllll = "" + appSett.getCurrency();
		btnprdclearnamechgprc =  (Button) prdMain.findViewById(R.id.btnprdclearnamechgprc);
		
		
		edtprdidchgprc = (EditText) prdMain.findViewById(R.id.edtprdidchgprc);
		edtprdcustnamechgprc = (EditText) prdMain.findViewById(R.id.edtprdcustnamechgprc);
		
		btnprdsearchcustchgprc = (Button) prdMain.findViewById(R.id.btnprdsearchcustchgprc);

		// Clearing both fields and reloading builds a new adapter, which also drops any filter
		// that was applied.
		btnprdclearnamechgprc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				edtprdidchgprc.setText("");
				edtprdcustnamechgprc.setText("");
				loadlistproducts();
				
			}
		});
		
		btnprdsearchcustchgprc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String pid1 = edtprdidchgprc.getText().toString().trim();
				String pnm1 = edtprdcustnamechgprc.getText().toString().trim();

				

				// The filter string always has the form "id#name", with "-" standing for an empty
				// side. For example, id "12" with no name gives "12#-". When both fields are
				// empty, a toast is shown and no filter is applied.
				if (pid1.length() <= 0 && pnm1.length() <= 0) {
					Toast.makeText(
							ProductMainPriceChanging.this,
							"Atleast one field must to Search.", Toast.LENGTH_LONG)
							.show();
				} else if (pid1.length() <= 0 && pnm1.length() > 0) {

					String fnlsrch = "-#" + pnm1;
					// adapterprdprcchg is created in loadlistproducts, which onStart runs before
					// the buttons can be pressed.
					adapterprdprcchg.getFilter().filter(fnlsrch);
				} else if (pid1.length() > 0 && pnm1.length() <= 0) {

					String fnlsrch = pid1 + "#-";
					adapterprdprcchg.getFilter().filter(fnlsrch);
				} else if (pid1.length() > 0 && pnm1.length() > 0) {

					String fnlsrch = pid1 + "#" + pnm1;
					adapterprdprcchg.getFilter().filter(fnlsrch);
				}

			}
		});
	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishing this screen and starting ProductMain leaves ProductMain showing instead of
		// whatever screen was below this one.
		finish();
		Intent inten0 =new Intent(this,ProductMain.class);
		startActivity(inten0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Reloading on every start shows price changes made elsewhere when the user returns to
		// this screen.
		loadlistproducts();
	}

	private void loadlistproducts() {

		// The row count is fetched first and set as maxrecord, so the find call returns every
		// product rather than a limited page.
		long itemcount3 = (Long) DaoService.getInstance(contprchg)
				.executeService("Product",
						"count", new Product(), null);
		ExtraParams countitem1 = new ExtraParams();
		countitem1.setMaxrecord(itemcount3);
		productsprchg = (List<Product>) DaoService.getInstance(contprchg).executeService(
				"Product", "find", new Product(), countitem1);

		// The same list is passed as both adapter arguments.
		adapterprdprcchg = new PrdprcchgListAdapter(contprchg, 
				productsprchg, productsprchg);

		lvprddisplistprc.setAdapter(adapterprdprcchg);
		adapterprdprcchg.notifyDataSetChanged();
	}
}
