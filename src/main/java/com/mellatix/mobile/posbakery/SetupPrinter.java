/*
 * Shows a printer settings screen inside the inherited dataContainer and saves the choices in two
 * places. The IP address and print method go into the PrintSettings record with id 1 through
 * DaoService. Paper size and newline choice are kept as spinner positions in the default
 * SharedPreferences. onCreate binds the views and adapters before loadSettingsFromDatabase runs,
 * because loading sets spinner selections. Save, cancel and back each finish this activity and
 * start SellActivity.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.PrintSettings;

public class SetupPrinter extends PocketClinicalBaseActivity {

    private LinearLayout setupPrinterMain;
    private EditText edtprintipadd;
    private Button btnprintersettingsave, btnprintersettingcancel;
    private Spinner spinprintmethod, spinprintsize, spinnewlinecode;
    /**
     * Entries are shown in this order, and the text of the chosen entry is what gets stored, so
     * renaming an entry stops a stored method from being matched on load.
     */
    private String[] printmethod = {"ESC/POS - Epson",
            "Drop To Directory",
            "Cloud Print",
            "Shenzhen",
            "HPRT Wifi",
            "HPRT USB",
            "HPRT Bluetooth"};
    /**
     * Only the selected index of this list is saved, so reordering or inserting entries changes
     * the meaning of values already stored.
     */
    private String[] printsize = {"2 Inch",
                                  "Other"};

    /**
     * The escaped backslashes make these show as two-character text rather than real line breaks;
     * only the chosen position is stored.
     */
    private String[] linemethod = {"\\n",
            "\\r",
            "\\n\\r"};

    private ArrayAdapter<String> adaptermethod, adaptermethodss, adaptermethodnl;
    private Context cont;
    private PrintSettings printSett;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutInflater and dataContainer are inherited from PocketClinicalBaseActivity; the
        // inflated form is added to that container with full width and height.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupPrinterMain = (LinearLayout) layoutInflater.inflate(
                R.layout.setupprinter, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setupPrinterMain.setLayoutParams(params);
        dataContainer.addView(setupPrinterMain);

        cont = SetupPrinter.this;
        DaoService.getInstance(cont);

        edtprintipadd = (EditText) setupPrinterMain
                                    .findViewById(R.id.edtprintipadd);

        spinprintmethod = (Spinner) setupPrinterMain
                                   .findViewById(R.id.spinprintmethod);

        spinprintsize = (Spinner) setupPrinterMain
                .findViewById(R.id.spinprintsize);

        spinnewlinecode = (Spinner) setupPrinterMain
                .findViewById(R.id.spinnewlinecode);


        btnprintersettingsave = (Button) setupPrinterMain
                .findViewById(R.id.btnprintersettingsave);
        // This only attaches the click listener; the listener reads printSett, which
        // loadSettingsFromDatabase fills further down before any click can arrive.
        btnSaveSetting(btnprintersettingsave);

        btnprintersettingcancel = (Button) setupPrinterMain
                .findViewById(R.id.btnprintersettingcancel);


        adaptermethod = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_list, printmethod);
        adaptermethod.setDropDownViewResource(R.layout.customer_spinner);
        spinprintmethod.setAdapter(adaptermethod);

        adaptermethodss = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_list, printsize);
        adaptermethodss.setDropDownViewResource(R.layout.customer_spinner);
        spinprintsize.setAdapter(adaptermethodss);

        adaptermethodnl = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_list, linemethod);
        adaptermethodnl.setDropDownViewResource(R.layout.customer_spinner);
        spinnewlinecode.setAdapter(adaptermethodnl);

        // Must run after the three adapters are set, because it selects spinner positions and
        // looks up the method text in adaptermethod.
        loadSettingsFromDatabase();

        btnprintersettingcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent inten = new Intent(SetupPrinter.this,
                        SellActivity.class);
                startActivity(inten);
            }
        });

    }

    private void loadSettingsFromDatabase() {
        // Fetches the settings row keyed by id 1 and keeps it in printSett, so the save handler
        // updates the same object.
        printSett = (PrintSettings) DaoService.getInstance(cont).executeService("PrintSettings", "get", new BaseEntity(1L), null);
        edtprintipadd.setText(""+printSett.getPrinterIpAdress());
        // getPosition finds the index of the entry equal to the stored text; for example, a stored
        // "HPRT USB" selects position 5.
        spinprintmethod.setSelection(adaptermethod.getPosition(printSett.getPrintMethod()));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
        // Missing preferences default to 0, so a first run selects "2 Inch" and the first newline
        // entry.
        int papersize = sharedPrefs.getInt(Apputil.PREF_PAPER_SIZE, 0);
        spinprintsize.setSelection(papersize);
        int linepos = sharedPrefs.getInt(Apputil.NEWLINE_PREF, 0);
        spinnewlinecode.setSelection(linepos);
    }

    private void btnSaveSetting(Button button){
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are read straight from the widgets with no validation; the method is
                // saved as its display text, while size and newline are saved as indices.
                String prntipadd = edtprintipadd.getText().toString().trim();
                String prntmtd = spinprintmethod.getSelectedItem().toString().trim();
                int prnsize = spinprintsize.getSelectedItemPosition();
                int linepos = spinnewlinecode.getSelectedItemPosition();

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt(Apputil.PREF_PAPER_SIZE,prnsize);
                editor.putInt(Apputil.NEWLINE_PREF,linepos);
                // commit writes the preferences synchronously, before the database update and the
                // activity switch that follow.
                editor.commit();

                printSett.setPrinterIpAdress(prntipadd);
                printSett.setPrintMethod(prntmtd);
                // Writes back the record loaded in loadSettingsFromDatabase, carrying the two
                // changed fields.
                DaoService.getInstance(cont).executeService("PrintSettings", "update", printSett, null);
                Toast.makeText(cont, "PrintSettings Successful Saved.", Toast.LENGTH_LONG).show();
                finish();
                Intent inten = new Intent(SetupPrinter.this, SellActivity.class);
                startActivity(inten);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, SellActivity is started, so back leads there just as
        // cancel and save do.
        super.onBackPressed();
        finish();
        Intent inten = new Intent(SetupPrinter.this,
                SellActivity.class);
        startActivity(inten);

    }

}
