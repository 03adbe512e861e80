/*
 * Base activity whose layout holds title, data and main containers; subclasses call super.onCreate
 * and then add their own views to dataContainer. It also owns a MainMenuPopupList, and each of the
 * four onClick methods builds one menu and drops it down below the tapped view.
 */
package com.mellatix.mobile.posbakery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PocketClinicalBaseActivity extends Activity {
	private MainMenuPopupList menuPopupList;
	protected LinearLayout titleContainer;
	protected RelativeLayout dataContainer;
	public Context context;
	protected LinearLayout mainContainer;
	protected LayoutInflater layoutInflater;
	public DisplayMetrics dm;
	protected float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		context = this;
		// getAllViews uses findViewById and passes context to MainMenuPopupList, so it must run
		// after setContentView and after context is set.
		getAllViews();

	}

	public void getAllViews() {
		titleContainer = (LinearLayout) findViewById(R.id.titleContainer);
		dataContainer = (RelativeLayout) findViewById(R.id.dataContainer);
		mainContainer = (LinearLayout) findViewById(R.id.mainContainer);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		dataContainer.setLayoutParams(params);
		density = getApplicationContext().getResources().getDisplayMetrics().density;
		menuPopupList = new MainMenuPopupList(context);
	}
	public void onClickSell(View v){
		menuPopupList.showcurrentsell();
		// The show call must come first because it replaces the static mpopup. The popup is then
		// anchored just below v, offset 1 pixel down.
		MainMenuPopupList.mpopup.showAsDropDown(v, 0, 1);
	}
	public void onClickPurchase(View v){
		menuPopupList.showPurchase();
		MainMenuPopupList.mpopup.showAsDropDown(v, 0, 1);
	}
	public void onClickProducts(View v){
		menuPopupList.showpopupprd();
		MainMenuPopupList.mpopup.showAsDropDown(v, 0, 1);
	}
	public void onClickHistory(View v){
		menuPopupList.showpopuphistory();
		MainMenuPopupList.mpopup.showAsDropDown(v, 0, 1);
	}
}
