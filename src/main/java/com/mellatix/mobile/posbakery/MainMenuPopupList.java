/*
 * Builds the drop-down navigation menus shown by PocketClinicalBaseActivity. Each show method
 * inflates R.layout.popup, fills its ListView through menuPopupListAdapter with a fixed list of
 * labels, and maps each clicked position to an activity to open. All state lives in static fields,
 * so the popup, its view, the list and the context are shared by every instance. The caller must
 * call a show method first and then display MainMenuPopupList.mpopup itself. A click dismisses the
 * popup, finishes the current activity and starts the target with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.mellatix.mobile.posbakery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class MainMenuPopupList {
	// define the static popupWindows
	public static PopupWindow mpopup;
	// the static view, it will be used on multiple methods within the class
	public static View popUpView;
	private static ListView mExpandableListView;
	/**
	 * Static, so each constructor call replaces it for all instances. The click handlers cast it
	 * to Activity, so it must be an Activity context.
	 */
	private static Context cont;
	/**
	 * One static list shared by all menus: each show method clears it and refills it with its own
	 * labels. The label order must therefore stay in step with the case numbers in that method's
	 * switch.
	 */
	private static ArrayList<String> mGroupCollection = new ArrayList<String>();
	public DisplayMetrics dm;
	protected float density;

	/**
	 * Stores the context in the static field and creates a placeholder popup, so mpopup is
	 * non-null before any show method runs.
	 */
	public MainMenuPopupList(Context con) {
		cont = con;
		mpopup = new PopupWindow(cont);
	}
	/**
	 * Scales density-independent pixels by densityDpi over the 160 dpi baseline and truncates the
	 * result. For example, 200 dp at densityDpi 240 gives 200 * 1.5 = 300 px, and at 320 it gives
	 * 400 px.
	 */
	public static int convertDpToPixel(int dp,Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    int px = (int) (dp * (metrics.densityDpi / 160f));
	    return px;
	}
	/**
	 * Builds the two-entry sales menu: position 0 opens SellActivity and position 1 opens
	 * OrderInvoice.
	 */
	public void showcurrentsell() {

		density = cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);
		LayoutInflater layoutInflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popUpView = layoutInflater.inflate(R.layout.popup, null);
		int popupWidth=convertDpToPixel(200, cont);
		// The final true makes the popup focusable. Its height wraps the list contents, while its
		// width is fixed at 200 dp.
		mpopup = new PopupWindow(popUpView, popupWidth , LayoutParams.WRAP_CONTENT, true);
		// An empty drawable is set as the background; PopupWindow handles outside touches through
		// its background, so this pairs with the setOutsideTouchable call below.
		mpopup.setBackgroundDrawable(new BitmapDrawable());
		// Closes the popup window when touch outside of it - when looses focus
		mpopup.setOutsideTouchable(true);
		mExpandableListView = (ListView) popUpView.findViewById(R.id.expandableListView);
		// Clearing first matters because the list is static: without it, the labels of the
		// previously shown menu would stay ahead of these and shift every position.
		mGroupCollection.clear();
		mGroupCollection.add("Current Sell");
		mGroupCollection.add("Order History");
		menuPopupListAdapter adaptermenupopup = new menuPopupListAdapter(cont, mGroupCollection);
		mExpandableListView.setAdapter(adaptermenupopup);
		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index in mGroupCollection, so case 0 is "Current Sell" and
				// case 1 is "Order History". Any other value falls to default and does nothing.
				switch (position) {
				case 0:
					// The popup is dismissed before the activity behind cont is finished and
					// replaced by the target screen.
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten0 = new Intent(cont, SellActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the
					// activities above it are cleared and it is brought forward instead of being
					// stacked again.
					inten0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten0);
					break;
				case 1:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten3 = new Intent(cont, OrderInvoice.class);
					inten3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten3);
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * Builds the seven-entry report menu. Positions 0 to 6 map, in label order, to SalesHistory,
	 * SalesByDate, SalesByMonth, SalesByMonthPrd, SalesByCategory, SalesByCategoryPrd and
	 * CustomerReport.
	 */
	public void showpopuphistory() {

		density = cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);
		LayoutInflater layoutInflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popUpView = layoutInflater.inflate(R.layout.popup, null);
		int popupWidth=convertDpToPixel(200, cont);
		mpopup = new PopupWindow(popUpView, popupWidth, LayoutParams.WRAP_CONTENT, true);
		mpopup.setBackgroundDrawable(new BitmapDrawable());
		// Closes the popup window when touch outside of it - when looses focus
		mpopup.setOutsideTouchable(true);
		mExpandableListView = (ListView) popUpView.findViewById(R.id.expandableListView);
		mGroupCollection.clear();
		// Labels are added in the same order as the switch cases below, so inserting or moving one
		// means renumbering those cases.
		mGroupCollection.add("Sales Summary");
		mGroupCollection.add("Sales Totals By Date");
		mGroupCollection.add("Today Sales By Categories");
		mGroupCollection.add("Today Sales By Products");
		mGroupCollection.add("Sales By Categories");
		mGroupCollection.add("Sales By Products");
		mGroupCollection.add("Customer List");
		menuPopupListAdapter adaptermenupopup = new menuPopupListAdapter(cont, mGroupCollection);
		mExpandableListView.setAdapter(adaptermenupopup);
		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Follows the same pattern as the sales menu: each case dismisses the popup,
				// finishes the current activity and starts one report screen. A position of 7 or
				// more does nothing.
				switch (position) {
				case 0:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten0 = new Intent(cont, SalesHistory.class);
					inten0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten0);
					break;
				case 1:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten3 = new Intent(cont, SalesByDate.class);
					inten3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten3);
					break;
				case 2:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten1 = new Intent(cont, SalesByMonth.class);
					inten1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten1);
					break;
				case 3:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten11 = new Intent(cont, SalesByMonthPrd.class);
					inten11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten11);
					break;
				case 4:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten2 = new Intent(cont, SalesByCategory.class);
					inten2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten2);
					break;

				case 5:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten22 = new Intent(cont, SalesByCategoryPrd.class);
					inten22.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten22);
					break;
				case 6:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten223 = new Intent(cont, CustomerReport.class);
					inten223.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten223);
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * Builds the seven-entry settings menu at 250 dp wide, compared with 200 dp for the sales and
	 * report menus. Positions map, in label order, to ProductMain, ApplicationSetting,
	 * SetupPrinter, SetupWeightScale, Reset, DbBackupRestore and PinSecurity.
	 */
	public void showpopupprd() {

		density = (int) cont.getResources().getDisplayMetrics().density;
		// initiate the popup window
		mpopup = new PopupWindow(cont);
		LayoutInflater layoutInflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popUpView = layoutInflater.inflate(R.layout.popup, null);
		// 250 dp becomes 375 px at densityDpi 240.
		int popuWidth = convertDpToPixel(250, cont);
		mpopup = new PopupWindow(popUpView, popuWidth, LayoutParams.WRAP_CONTENT, true);
		mpopup.setBackgroundDrawable(new BitmapDrawable());
		// Closes the popup window when touch outside of it - when looses focus
		mpopup.setOutsideTouchable(true);
		mExpandableListView = (ListView) popUpView.findViewById(R.id.expandableListView);
		mGroupCollection.clear();
		mGroupCollection.add("Product Settings");
		mGroupCollection.add("Application Settings");
		mGroupCollection.add("Printer Settings");
		mGroupCollection.add("Weight Scale Settings");
		mGroupCollection.add("Reset Data");
		mGroupCollection.add("BackUp/Restore/Fresh");
		mGroupCollection.add("PIN Security");
		menuPopupListAdapter adaptermenupopup = new menuPopupListAdapter(cont, mGroupCollection);
		mExpandableListView.setAdapter(adaptermenupopup);

		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten0 = new Intent(cont, ProductMain.class);
					inten0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten0);
					break;
				case 1:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten3 = new Intent(cont, ApplicationSetting.class);
					inten3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten3);
					break;
				case 2:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten2 = new Intent(cont, SetupPrinter.class);
					inten2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten2);
					break;
				case 3:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten156 = new Intent(cont, SetupWeightScale.class);
					inten156.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten156);
					break;
				case 4:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten1 = new Intent(cont, Reset.class);
					inten1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten1);
					break;
				case 5:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten14 = new Intent(cont, DbBackupRestore.class);
					inten14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten14);
					break;
				// Position 6 opens PinSecurity, which starts SellActivity again when it is left.
				case 6:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten226 = new Intent(cont, PinSecurity.class);
					inten226.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten226);
					break;
				default:
					break;
				}

			}
		});

	}

	/**
	 * Builds the six-entry purchase menu at 250 dp wide. Positions map, in label order, to
	 * PurchaseActivity, OpeningStockActivity, LadgerAllProductReport, PurchaseReport, VendorReport
	 * and AdjustProductSequence.
	 */
	public void showPurchase() {

		density = (int) cont.getResources().getDisplayMetrics().density;
		// initiate the popup window
		mpopup = new PopupWindow(cont);
		LayoutInflater layoutInflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popUpView = layoutInflater.inflate(R.layout.popup, null);
		int popwidth = convertDpToPixel(250, cont);
		mpopup = new PopupWindow(popUpView, popwidth, LayoutParams.WRAP_CONTENT, true);
		mpopup.setBackgroundDrawable(new BitmapDrawable());
		// Closes the popup window when touch outside of it - when looses focus
		mpopup.setOutsideTouchable(true);
		mExpandableListView = (ListView) popUpView.findViewById(R.id.expandableListView);
		mGroupCollection.clear();
		mGroupCollection.add("Purchase");
		mGroupCollection.add("Opening Stock");
		mGroupCollection.add("Ladger Report");
		mGroupCollection.add("Purchase Report");
		mGroupCollection.add("Vendor List");
		mGroupCollection.add("Product Sequence");
		menuPopupListAdapter adaptermenupopup = new menuPopupListAdapter(cont, mGroupCollection);
		mExpandableListView.setAdapter(adaptermenupopup);

		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cases 0 to 5 match the six labels; there is no case 6 because this menu has one
				// entry fewer than the report and settings menus.
				switch (position) {
				case 0:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten0 = new Intent(cont, PurchaseActivity.class);
					inten0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten0);
					break;
				case 1:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten02 = new Intent(cont, OpeningStockActivity.class);
					inten02.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten02);
					break;
				case 2:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten03 = new Intent(cont, LadgerAllProductReport.class);
					inten03.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten03);
					break;
				case 3:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten033 = new Intent(cont, PurchaseReport.class);
					inten033.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten033);
					break;
				case 4:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten3 = new Intent(cont, VendorReport.class);
					inten3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten3);
					break;
				case 5:
					mpopup.dismiss();
					((Activity) cont).finish();
					Intent inten35 = new Intent(cont, AdjustProductSequence.class);
					inten35.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cont.startActivity(inten35);
					break;

				default:
					break;
				}
			}
		});
	}
}
