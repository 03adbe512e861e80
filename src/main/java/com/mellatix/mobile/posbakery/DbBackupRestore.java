/*
 * Backs up, restores or resets the app's database file. Backup copies the live file to a new
 * timestamped .db file in BakeryMobilePOS/BackupFolder on external storage, then reloads the
 * spinner of backups. Restore, after a confirm dialog, copies the backup picked in that spinner
 * over the live file. Fresh, after a confirm dialog, rebuilds the tables through DatabaseHelper.
 * The spinner lists the .db files of the backup folder and is where restore reads its choice.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.db.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** BackUp/Restore/Fresh: copies the app's database (BakeryPOS.db) to external storage, back from there, or starts it fresh. */
public class DbBackupRestore extends PocketClinicalBaseActivity {
	private static final String DATABASE_NAME = "BakeryPOS.db";
	/**
	 * backupFolder joins this to the external storage root, so the leading slash makes a child
	 * path under that root, not an absolute one.
	 */
	private static final String BACKUP_FOLDER = "/BakeryMobilePOS/BackupFolder";
	private LinearLayout backupLayout;
	private Context con;
	private Spinner spinbrowsefile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backupLayout = (LinearLayout) layoutInflater.inflate(R.layout.dbbackup, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		backupLayout.setLayoutParams(params);
		dataContainer.addView(backupLayout);
		con = this;
		DaoService.getInstance(con);

		Button btnbackup = (Button) backupLayout.findViewById(R.id.btnbackup);
		Button btnrestore = (Button) backupLayout.findViewById(R.id.btnrestore);
		Button btnrestorefresh = (Button) backupLayout.findViewById(R.id.btnrestorefresh);
		spinbrowsefile = (Spinner) backupLayout.findViewById(R.id.spinbrowsefile);
		loadBackupFiles();

		btnbackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backup stops with a toast when external storage is not mounted.
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					Toast.makeText(con, "External Memory card is not available for usage.", Toast.LENGTH_LONG).show();
					return;
				}
				File folder = backupFolder();
				// mkdirs, unlike mkdir, also makes a missing BakeryMobilePOS parent.
				folder.mkdirs();
				// The name carries the time to the second as 14 digits: year, month, day, hour,
				// minute, second. Two backups in the same second share a name, and the later copy
				// replaces the earlier.
				String name = "BakeryPOS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".db";
				try {
					copy(getDatabasePath(DATABASE_NAME), new File(folder, name));
					Toast.makeText(con, "Backup saved at:-\n" + folder.getPath() + "/" + name, Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(con, "Error to Backup Database.", Toast.LENGTH_LONG).show();
				}
				// Runs after success or failure, so a new backup appears in the spinner at once.
				loadBackupFiles();
			}
		});

		btnrestore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Object selected = spinbrowsefile.getSelectedItem();
				// getSelectedItem is null only when the spinner is empty, that is, when the folder
				// has no .db files or does not exist.
				if (selected == null) {
					Toast.makeText(con, "There is no any Backup file to Restore.", Toast.LENGTH_LONG).show();
					return;
				}
				confirm("Restore Database!!!", "Are you sure want to replace all data with the Backup " + selected + "?",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									// Runs only on Yes. It writes over the file at
									// getDatabasePath, replacing all current data with the
									// backup's.
									copy(new File(backupFolder(), selected.toString()), getDatabasePath(DATABASE_NAME));
									Toast.makeText(con, "Database Restored Successfully.", Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(con, "Error to Restore Database.", Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		});

		btnrestorefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm("Fresh Database!!!", "Are you sure want to delete all data and start with a fresh database?",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								DatabaseHelper helper = DatabaseHelper.getHelper(con);
								// drops and makes again every table, with the default data
								helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 1);
								Toast.makeText(con, "Fresh Database Ready.", Toast.LENGTH_LONG).show();
							}
						});
			}
		});
	}

	private File backupFolder() {
		return new File(Environment.getExternalStorageDirectory(), BACKUP_FOLDER);
	}

	private void loadBackupFiles() {
		List<String> files = new ArrayList<String>();
		// list() returns null when the folder is missing, which leaves an empty spinner rather
		// than an error.
		String[] names = backupFolder().list();
		if (names != null) {
			// Names made by backup have a fixed-width timestamp, so this alphabetical sort also
			// puts them oldest first.
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".db")) {
					files.add(name);
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, R.layout.custom_spinner_list, files);
		adapter.setDropDownViewResource(R.layout.customer_spinner);
		spinbrowsefile.setAdapter(adapter);
	}

	/**
	 * Copies the whole of from into to, which FileOutputStream truncates first. Both channels are
	 * closed even if the transfer fails.
	 */
	private void copy(File from, File to) throws IOException {
		FileChannel src = new FileInputStream(from).getChannel();
		FileChannel dst = new FileOutputStream(to).getChannel();
		try {
			dst.transferFrom(src, 0, src.size());
		} finally {
			src.close();
			dst.close();
		}
	}

	/**
	 * Yes runs onYes, and Cancel only dismisses, leaving everything unchanged.
	 */
	private void confirm(String title, String message, DialogInterface.OnClickListener onYes) {
		AlertDialog.Builder alert = new AlertDialog.Builder(con);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("Yes", onYes);
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// Leaving this screen returns to SellActivity by starting it again.
		super.onBackPressed();
		finish();
		Intent inten0 = new Intent(DbBackupRestore.this, SellActivity.class);
		startActivity(inten0);
	}
}
