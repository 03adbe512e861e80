/*
 * Shows three buttons, and each one empties a fixed group of tables through
 * DaoService.executeService with the "clear" action after the user confirms. resetButton binds a
 * button to a label and its table names; the label fills the dialog title, the message and the
 * closing toast. Back leaves for SellActivity rather than the previous screen.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseEntity;

/** Reset Data: empties the products (with their stock), the sales or the customers. */
public class Reset extends PocketClinicalBaseActivity {
	private LinearLayout resetlayout;
	private Context con;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout parameters are set by hand to make it fill
		// dataContainer; that field, like layoutInflater, comes from the base activity.
		resetlayout = (LinearLayout) layoutInflater.inflate(R.layout.resetlay, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		resetlayout.setLayoutParams(params);
		dataContainer.addView(resetlayout);
		// Kept so that the anonymous listeners below can build dialogs and toasts from this
		// activity.
		con = this;
		DaoService.getInstance(con);

		Button btndeleteprd = (Button) resetlayout.findViewById(R.id.btndeleteprd);
		Button btndeletesale = (Button) resetlayout.findViewById(R.id.btndeletesale);
		Button btndeletecust = (Button) resetlayout.findViewById(R.id.btndeletecust);

		// Resetting products also clears the ledger and opening-stock rows.
		resetButton(btndeleteprd, "Products", new String[] { "Ladger", "OpenStock", "Product" });
		resetButton(btndeletesale, "Sales", new String[] { "SaleProduct", "Sale" });
		resetButton(btndeletecust, "Customers", new String[] { "Customer" });
	}

	private void resetButton(Button button, final String what, final String[] tables) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(con);
				alert.setTitle("Reset " + what + "!!!");
				alert.setMessage("Are you sure want to delete all " + what + "?");
				alert.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears run one after another in the array's order, each with an empty
						// BaseEntity and no ExtraParams; the toast appears only after the last one
						// returns.
						for (String table : tables) {
							DaoService.getInstance(con).executeService(table, "clear", new BaseEntity(), null);
						}
						Toast.makeText(con, what + " Reset Successfully.", Toast.LENGTH_LONG).show();
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Starts SellActivity after finishing, so Back from this screen always lands there.
		Intent inten0 = new Intent(Reset.this, SellActivity.class);
		startActivity(inten0);
	}
}
