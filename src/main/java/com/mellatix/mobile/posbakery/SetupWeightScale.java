/*
 * Shows a weight scale settings form and saves it to the WeightscaleSettings record with id 1
 * through DaoService. loadSettingsFromDatabase fills four text fields and one of four radio
 * buttons from that record. The save handler checks the input in a fixed order and stops with a
 * toast at the first failure. Only on success does it update the record and return to
 * SellActivity. The record loaded at start is kept in printSett and reused by the save, while
 * cancel and back leave for SellActivity without saving.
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
import android.widget.RadioButton;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

public class SetupWeightScale extends PocketClinicalBaseActivity {

    private LinearLayout setupPrinterMain;
    private EditText edtipadd,edtport,edtreading,edtdigit;
    private Button btnsave, btncancel;
    private RadioButton radioButtonServer1, radioButtonServer2, radioButtonServer3, radioButtonServer4;
    private Context cont;
    /**
     * This is the record loaded in loadSettingsFromDatabase; the save handler changes and writes
     * back this same object.
     */
    private WeightscaleSettings printSett;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupPrinterMain = (LinearLayout) layoutInflater.inflate(
                R.layout.weightsetting_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setupPrinterMain.setLayoutParams(params);
        // layoutInflater and dataContainer come from PocketClinicalBaseActivity; the form fills
        // that container.
        dataContainer.addView(setupPrinterMain);

        cont = SetupWeightScale.this;
        DaoService.getInstance(cont);

        edtipadd = (EditText) setupPrinterMain
                                    .findViewById(R.id.edtipadd);
        edtport = (EditText) setupPrinterMain
                .findViewById(R.id.edtport);
        edtreading = (EditText) setupPrinterMain
                .findViewById(R.id.edtreading);
        edtdigit = (EditText) setupPrinterMain
                .findViewById(R.id.edtdigit);

        radioButtonServer1 = (RadioButton) setupPrinterMain
                                                                     .findViewById(R.id.radioButtonServer1);
        radioButtonServer2 = (RadioButton) setupPrinterMain
                                                                     .findViewById(R.id.radioButtonServer2);
        radioButtonServer3 = (RadioButton) setupPrinterMain
                                                                     .findViewById(R.id.radioButtonServer3);
        radioButtonServer4 = (RadioButton) setupPrinterMain
                                                                     .findViewById(R.id.radioButtonServer4);

        btnsave = (Button) setupPrinterMain
                                            .findViewById(R.id.btnsave);
        btnSaveSetting(btnsave);

        btncancel = (Button) setupPrinterMain
                                    .findViewById(R.id.btncancel);


        // Runs after all views are bound, since it writes into each text field and radio button.
        loadSettingsFromDatabase();

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent inten = new Intent(SetupWeightScale.this,
                        SellActivity.class);
                startActivity(inten);
            }
        });

    }

    private void loadSettingsFromDatabase() {
        printSett = (WeightscaleSettings) DaoService.getInstance(cont).executeService("WeightscaleSettings", "get", new BaseEntity(1L), null);
        // Concatenating with an empty string turns each stored value into text, whatever its type.
        edtipadd.setText(""+printSett.getWeightip());
        edtport.setText(""+printSett.getWeightport());
        edtreading.setText(""+printSett.getReadingcount());
        edtdigit.setText("" + printSett.getReadingdigit());
        // The stored format is an index from 0 to 3 matching radio buttons 1 to 4; any other
        // value, such as 5 or -1, falls to the last branch and checks the first button.
        int serverpos=printSett.getReadingformat();
        if(serverpos==3){

            // Each branch sets all four buttons, so exactly one ends up checked.
            radioButtonServer1.setChecked(false);
            radioButtonServer2.setChecked(false);
            radioButtonServer3.setChecked(false);
            radioButtonServer4.setChecked(true);

        }else if(serverpos==2){
            radioButtonServer1.setChecked(false);
            radioButtonServer2.setChecked(false);
            radioButtonServer3.setChecked(true);
            radioButtonServer4.setChecked(false);
        }else if(serverpos==1){
            radioButtonServer1.setChecked(false);
            radioButtonServer2.setChecked(true);
            radioButtonServer3.setChecked(false);
            radioButtonServer4.setChecked(false);
        }else{
            radioButtonServer1.setChecked(true);
            radioButtonServer2.setChecked(false);
            radioButtonServer3.setChecked(false);
            radioButtonServer4.setChecked(false);
        }


    }

    private void btnSaveSetting(Button button){
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These defaults apply when a count or digit field is left empty: 5 readings and 6
                // digits.
                int readcount=5;
                int readdgt=6;
                String ipstr = edtipadd.getText().toString().trim();
                String portstr = edtport.getText().toString().trim();
                String countstr = edtreading.getText().toString().trim();
                String digitstr = edtdigit.getText().toString().trim();

                if(ipstr.length()<=5){
                    Toast.makeText(SetupWeightScale.this, "Invalid IP Address.",
                            Toast.LENGTH_LONG).show();
                }else if(portstr.length()<=0){
                    Toast.makeText(SetupWeightScale.this, "Invalid Port.",
                            Toast.LENGTH_LONG).show();
                 }else{

                    try {
                        if (countstr != null && countstr.length() > 0) {
                            readcount = Integer.parseInt(countstr);
                        }
                    }catch (Exception e){
                        readcount=0;
                    }
                    // The count must be at least 3: "3" saves, while "2" or "abc" shows this
                    // toast.
                    if(readcount<=2){
                        Toast.makeText(SetupWeightScale.this, "Reading of weight should be more than 2.",
                                Toast.LENGTH_LONG).show();
                    }else{

                           try {
                               if (digitstr != null && digitstr.length() > 0) {
                                   readdgt = Integer.parseInt(digitstr);
                               }
                           }catch (Exception e){
                               // unparsable input keeps the default digit count
                           }

                           // Digits must be positive, so "0" or "-4" is refused, while empty or
                           // unparsable text keeps the default 6 and passes.
                           if(readdgt<=0){
                               Toast.makeText(SetupWeightScale.this, "Invalid Reading Digit.",
                                       Toast.LENGTH_LONG).show();
                           }else{

                               // The format index follows button order, 0 for the first button
                               // through 3 for the fourth; if none is checked it stays 0.
                               int readfmt=0;
                               if(radioButtonServer1.isChecked()){
                                   readfmt=0;
                               }else if(radioButtonServer2.isChecked()){
                                   readfmt=1;
                               }else if(radioButtonServer3.isChecked()){
                                   readfmt=2;
                               }else if(radioButtonServer4.isChecked()){
                                   readfmt=3;
                               }


                               // Fields are written only after every check has passed, so a
                               // refused save leaves the loaded record and the open screen as they
                               // were.
                               printSett.setWeightip(ipstr);
                               printSett.setWeightport(portstr);
                               printSett.setReadingcount(readcount);
                               printSett.setReadingdigit(readdgt);
                               printSett.setReadingformat(readfmt);

                               // Writes back the record loaded at start, then shows the message,
                               // finishes, and opens SellActivity.
                               DaoService.getInstance(cont).executeService("WeightscaleSettings", "update", printSett, null);
                               Toast.makeText(cont, "Weight Scale Settings Successful Saved.", Toast.LENGTH_LONG).show();
                               finish();
                               Intent inten = new Intent(SetupWeightScale.this, SellActivity.class);
                               startActivity(inten);
                           }

                    }




                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like cancel: nothing is saved and SellActivity is started.
        super.onBackPressed();
        finish();
        Intent inten = new Intent(SetupWeightScale.this,
                SellActivity.class);
        startActivity(inten);

    }

}
