/*
 * Collects a name, a ten-character mobile number and an email, sends them with a random ten-digit
 * id to the licence server, and stores the outcome in default shared preferences. The OK handler
 * validates the input, shows a progress dialog and starts a worker thread; its run() does the HTTP
 * GET, then posts what=2 to a Handler that reads the reply on the UI thread. onResume reads the
 * same preference keys back, so a stored true licence flag forwards straight to SellActivity,
 * while the demo button skips verification entirely.
 */
package com.mellatix.mobile.posbakery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyScreen extends Activity {
	
	private EditText txtUserId,txtPassword,txtUrl;
	/**
	 * Replaced in onCreate by a fresh random ten-digit string, so each creation of this activity
	 * sends a different id; this literal remains only if generation throws.
	 */
	private String imei="1234567890";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify);

		txtUserId = (EditText) findViewById(R.id.txtUserId);

		txtPassword =  (EditText) findViewById(R.id.txtPassword);
		txtUrl =  (EditText) findViewById(R.id.txtUrl);
		
		Button btnLoginOK = (Button) findViewById(R.id.btnLoginOK);

		Button btnLogindemo = (Button) findViewById(R.id.btnLogindemo);

		try {
			imei = GenerateRandomNumber(10);

			System.out.println("imei==" + imei);
		} catch (Exception e1) {
			imei = "1234567890";

		}
		
		// Opens the sale screen without touching the licence flag; because finish() runs first,
		// leaving SellActivity does not return here.
		btnLogindemo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				Intent exitIntent = new Intent(VerifyScreen.this,
						SellActivity.class);
				startActivity(exitIntent);
			}
		});
		btnLoginOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Whatever the view ids suggest, the three fields are checked as name, mobile and
				// email: the name needs at least two characters, the mobile exactly ten, and the
				// email more than four with an '@'. Only the first failure is toasted.
				final String nm = txtUserId.getText().toString().trim();
				final String mb = txtPassword.getText().toString().trim();
				final String em = txtUrl.getText().toString().trim();
				if (nm.length() <= 1) {
					Toast.makeText(VerifyScreen.this, "Invalid Name.",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (mb.length() != 10) {
					Toast.makeText(VerifyScreen.this, "Invalid Mobile No.",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (((em.length() <= 4) || (em.contains("@") == false))) {
					Toast.makeText(VerifyScreen.this, "Invalid Email Id.",
							Toast.LENGTH_SHORT).show();
					return;
				} else {

					final ProgressDialog progressDialog =ProgressDialog.show(VerifyScreen.this, "Verifying Application!!!",
							"Please Wait...");
					Thread grpupdth = new Thread() {
						// Holds the server reply; it starts as "done" and falls back to it on
						// failure, and the handler treats "done" the same as null, meaning no
						// usable response.
						String grptext = "done";

						// Built as a field initializer while onClick runs on the UI thread, so it
						// binds to that thread's looper and may dismiss dialogs and show toasts.
						// It reads grptext from the thread object rather than from the message's
						// bundle.
						private Handler grpmessageHandler2 = new Handler() {

							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								switch (grpmsg2.what) {
								case 2:
									if ((grptext == null)
											|| (grptext.equalsIgnoreCase("done"))) {
										progressDialog.dismiss();
										
										getinfoDialog("Check Internet Connection. Verification not done successfully. Till you can use Demo Mode.");
										return;
									} else {
										progressDialog.dismiss();
										
										
										// A plain insertion acknowledgement saves the contact
										// details but not the licence flag, so onResume keeps
										// showing this screen with the fields filled in.
										if (grptext
												.contains("Information inserted sucessfully")) {
											SharedPreferences sharedPrefs1466 =PreferenceManager
												.getDefaultSharedPreferences(VerifyScreen.this);
											SharedPreferences.Editor es4 = sharedPrefs1466
													.edit();

											es4.putString(
													Apputil.PREF_LICENCE_NAME1,
													nm);
											es4.putString(
													Apputil.PREF_LICENCE_MOBILE1,
													mb);
											es4.putString(
													Apputil.PREF_LICENCE_EMAIL1,
													em);

											es4.commit();

											
											
											getinfoDialog("Thank you for your interest! Your license activation request has been sent to the Admin for approval. Activation request will be processed after your payment confirmation. Please contact +91-00000-00000 for any business inquiry.\n\nTo be more familiar with this app, Please click on 'Use Demo' button and access full functional demo of this tablet based POS App.");
											
										} else if (grptext.contains("[")) {
											// A reply containing '[' is parsed as an array of
											// records with an approved_status boolean; an empty
											// array leaves verif false and takes the not-approved
											// path.
											JSONArray ja;
											JSONObject jo;
											boolean verif = false;
											try {
												ja = new JSONArray(grptext);
												// the last entry's status wins
												for (int i = 0; i < ja
														.length(); i++) {
													jo = (JSONObject) ja
															.get(i);
													verif = jo
															.getBoolean("approved_status");
												}
												// Approval stores the details together with the
												// licence flag, which onResume then uses to skip
												// this screen on every later start.
												if (verif == true) {
													SharedPreferences sharedPrefs1466 =PreferenceManager
														.getDefaultSharedPreferences(VerifyScreen.this);
													SharedPreferences.Editor es4 = sharedPrefs1466
															.edit();

													es4.putString(
															Apputil.PREF_LICENCE_NAME1,
															nm);
													es4.putString(
															Apputil.PREF_LICENCE_MOBILE1,
															mb);
													es4.putString(
															Apputil.PREF_LICENCE_EMAIL1,
															em);
													es4.putBoolean(
															Apputil.PREF_LICENCE1,
															verif);

													es4.commit();

													Toast.makeText(
															VerifyScreen.this,
															"Verification approved successfully.",
															Toast.LENGTH_LONG)
															.show();
													finish();
													Intent exitIntent = new Intent(
															VerifyScreen.this,
															SellActivity.class);
													startActivity(exitIntent);

												} else {
													// Only the flag is written here, as false, so
													// details saved by an earlier acknowledgement stay
													// in place.
													SharedPreferences sharedPrefs1466 =PreferenceManager
														.getDefaultSharedPreferences(VerifyScreen.this);
													SharedPreferences.Editor es4 = sharedPrefs1466
															.edit();

													es4.putBoolean(
															Apputil.PREF_LICENCE1,
															verif);

													es4.commit();

													
													getinfoDialog("Verification sent successfully. After approving by Admin your Application will verify. Till you can use Demo Mode.");
													
												}
												
											} catch (Exception e) {
												// An unparsable array gets the same request-sent
												// message as an acknowledgement, with no preference
												// written.
												e.printStackTrace();
												System.out
														.println("error to json parsing verification=====");
												
												
												getinfoDialog("Thank you for your interest! Your license activation request has been sent to the Admin for approval. Activation request will be processed after your payment confirmation. Please contact +91-00000-00000 for any business inquiry.\n\nTo be more familiar with this app, Please click on 'Use Demo' button and access full functional demo of this tablet based POS App.");
												
											}
											

										} else {
											
											
											getinfoDialog("Check Internet Connection. Verification not done successfully. Till you can use Demo Mode.");

											}
										return;
									}

								}
								

							}

						};

						public void run() {

							Message grpresp = Message.obtain();
							grpresp.what = 2;
							try {
								String parameter = new String(
										Apputil.Varified_Url1);
								// Each placeholder in the template URL is replaced by a
								// URL-encoded value; encoded text holds no '$' or backslash, so
								// replaceAll inserts it literally.
								parameter = parameter.replaceAll("<imei>",URLEncoder.encode(imei));
								parameter = parameter.replaceAll("<name>",URLEncoder.encode(nm));
								parameter = parameter.replaceAll("<mob>",URLEncoder.encode(mb));
								parameter = parameter.replaceAll("<email>",URLEncoder.encode(em));
								System.out.println("url=" + parameter);
								grptext = CustomHttpClient
										.executeHttpGet(parameter);
								System.out.println("resp=" + grptext);

							} catch (Exception e) {
								// A failed request resets the reply to "done", so the handler
								// reports a connection problem.
								grptext = "done";
								e.printStackTrace();
							}
							Bundle b = new Bundle();
							b.putString("text", grptext);
							grpresp.setData(b);
							grpmessageHandler2.sendMessage(grpresp);
						}
					};
					grpupdth.start();
					
				
				}
				
			}
		});

	}
	
	/**
	 * Adds 10^(charLength-1) to a random offset to get charLength digits: for 3 that is 100 plus
	 * nextInt(899), giving 100 to 998. A length below 1 yields "0".
	 */
	String GenerateRandomNumber(int charLength) {
	    return String.valueOf(charLength < 1 ? 0 : new Random()
	            .nextInt((9 * (int) Math.pow(10, charLength - 1)) - 1)
	            + (int) Math.pow(10, charLength - 1));
	}
	
	/**
	 * Shows fnlstr in a full-width, untitled dialog over a dimmed background; both buttons only
	 * dismiss it, leaving the user on this screen.
	 */
	private void getinfoDialog(String fnlstr)
	{
		final Dialog viewDialogftp44 = new Dialog(VerifyScreen.this);
		viewDialogftp44.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
		        WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflaterftp44 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogViewftp44 = inflaterftp44.inflate(R.layout.getinfodialog, null);

		viewDialogftp44.setContentView(dialogViewftp44);
		viewDialogftp44.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		viewDialogftp44.show();
		
		final TextView txttitle = (TextView) dialogViewftp44.findViewById(R.id.txttitle);
		final TextView txtinfo = (TextView) dialogViewftp44.findViewById(R.id.txtinfo);
		
		Button btnok = (Button) dialogViewftp44.findViewById(R.id.btnok);
		Button btncancel = (Button) dialogViewftp44.findViewById(R.id.btncancel);
		
		txttitle.setText("Info");
		txtinfo.setText(fnlstr);

		btncancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				viewDialogftp44.dismiss();
			}
		});
		btnok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				viewDialogftp44.dismiss();
			}
		});
	}

	/**
	 * Runs after onCreate and on every return here, refilling the inputs from saved details so a
	 * pending request can be resent unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences sharedPrefs =PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean prefvarify = sharedPrefs.getBoolean(Apputil.PREF_LICENCE1,
				false);
		String verifyname = sharedPrefs.getString(Apputil.PREF_LICENCE_NAME1,
				"");
		String verifymob = sharedPrefs.getString(Apputil.PREF_LICENCE_MOBILE1,
				"");
		String verifyemail = sharedPrefs.getString(
				Apputil.PREF_LICENCE_EMAIL1, "");

		txtUserId.setText(verifyname);
		txtPassword.setText(verifymob);
		txtUrl.setText(verifyemail);
		if (prefvarify) {
			finish();
			Intent exitIntent = new Intent(VerifyScreen.this,
					SellActivity.class);
			startActivity(exitIntent);
		}

	}
	
	/**
	 * Back and home are consumed and routed to showdialog; every other key gets the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consume = true;
	   
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			showdialog();
					
		}else if (keyCode == KeyEvent.KEYCODE_HOME) {
			
			showdialog();
						
		}
		else {
		 
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;

	}
	
	/**
	 * Changes the window type to the keyguard type once attached; onKeyDown also checks
	 * KEYCODE_HOME, which ordinary activity windows do not receive.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		
	}
	
	/**
	 * Finishes this activity and moves the whole task to the background, whether or not this
	 * activity is the task's root.
	 */
	void showdialog() {
		
		finish();

		moveTaskToBack(true);

	}

}
