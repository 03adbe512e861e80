/*
 * Lets the user set or change a four-character app PIN. The PIN is kept in default
 * SharedPreferences under "apppin", and "saveapppin" is set to "yes" once a PIN is stored.
 * onCreate picks set-up or change mode from those keys. The button handler checks the input,
 * writes the new PIN and returns to SellActivity, and pressing back also returns there.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PinSecurity extends PocketClinicalBaseActivity{
	private EditText enterpin,enterpinnew;
	private LinearLayout resetlayout;
	private Context con;
	private Button openpin;
	private TextView textnote;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resetlayout = (LinearLayout) layoutInflater.inflate(R.layout.apppinopen, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		resetlayout.setLayoutParams(params);
		con = this;
		// Only obtains the DaoService instance; the reference is not used afterwards.
		@SuppressWarnings("unused")
		DaoService daoservice = DaoService.getInstance(con);
		// The form goes into dataContainer, which the base onCreate has already looked up, so
		// super.onCreate must run first.
		dataContainer.addView(resetlayout);
	
		enterpin=(EditText) resetlayout.findViewById(R.id.enterpin);
		enterpinnew=(EditText) resetlayout.findViewById(R.id.enterpinnew);
		textnote=(TextView) resetlayout.findViewById(R.id.textnote);
		openpin=(Button) resetlayout.findViewById(R.id.openpin);
		SharedPreferences sharedPrefs1;
		sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(con);
		// Read once and captured as final, so the click handler keeps the mode chosen here even
		// after it saves a PIN.
		final String savepin = sharedPrefs1.getString("saveapppin", "no");
		String  appin= sharedPrefs1.getString("apppin", "");
			// Change mode needs both the "yes" flag and a stored PIN of exactly four characters;
			// otherwise only the single PIN field is shown, for set-up.
			if(savepin.equals("yes")){
				if (appin.length() !=4) {
					enterpinnew.setVisibility(View.GONE);
					textnote.setText("Please Setup Your 4 Digit PIN.\nEnter Your PIN To Lock Edit Options.");
					return;
				}else{
					enterpinnew.setVisibility(View.VISIBLE);
					textnote.setText("If you want to change your PIN. Then please enter your 4 Digit Old and New PIN.");
				}
			}else{
				enterpinnew.setVisibility(View.GONE);
				textnote.setText("Please Setup Your 4 Digit PIN.\nEnter Your PIN To Lock Edit Options.");
			}
		 openpin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefs;
				sharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);
				// The stored PIN is reread on each click rather than taken from onCreate.
				String apppin = sharedPrefs.getString("apppin", "");
				String ui=enterpin.getText().toString().trim();
				// Any four characters pass this length check after trimming: for example, "12 3"
				// stays four characters and passes, while " 123" trims to three and is refused.
				if (ui.length() !=4) {
					Toast.makeText(con, "Please Enter 4 Digit PIN.",Toast.LENGTH_LONG).show();
				}else{
					if(savepin.equals("yes")){
						// The old PIN is matched case-insensitively, and a mismatch stops here
						// with nothing saved.
						if (!apppin.equalsIgnoreCase(ui)) {
							Toast.makeText(con, "PIN not match. Please enter correct Old PIN.",Toast.LENGTH_LONG).show();
							return;
						}
						String uinew=enterpinnew.getText().toString().trim();
						if (uinew.length() !=4) {
							Toast.makeText(con, "Please Enter 4 Digit New PIN.",Toast.LENGTH_LONG).show();
							return;
						}
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("apppin", uinew);
						editor.putString("saveapppin", "yes");
						// commit writes synchronously, so the new PIN is stored before the
						// activity finishes.
						editor.commit();
					}else{
						// Set-up mode stores the entered PIN without asking for an old one.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("apppin", ui);
						editor.putString("saveapppin", "yes");
						editor.commit();
					}
					finish();
					Intent inten0 = new Intent(PinSecurity.this, SellActivity.class);
					startActivity(inten0);
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// SellActivity is started after the default back handling, so leaving this screen by back
		// also lands on the sale screen.
		super.onBackPressed();
		finish();
		Intent inten0 = new Intent(PinSecurity.this, SellActivity.class);
		startActivity(inten0);
	}
}
