/*
 * Shows per-day sales totals between two dates the user picks, and exports those totals as CSV,
 * Excel or text files on external storage. Touching either date field opens a DatePickerDialog
 * through showDialog and onCreateDialog, and its listener writes the chosen day back into the
 * field as text. The update button parses both fields, fetches the matching sales through
 * DaoService and fills the shared prc table with one row per calendar day, then shows that table
 * through ByDateListAdapter. The export button only reads prc, so an export reflects the last
 * update; before any update prc has no rows and the user is told there is nothing to export.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.Sale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SalesByDate extends PocketClinicalBaseActivity {

    private LinearLayout salesByDate;
    private EditText edtdatefromday, edtdatetoday;
    private Button btnupdtday, btnexportsalesbydate;
    protected List<Sale> bydaylist;
    protected ByDateListAdapter adapterbydate;
    private ListView listview;
    private Context cont;
    /**
     * Picked from-date (mYear, mMonth, mDay) and to-date (the fields ending in 1) parts; months
     * are 0-based, as DatePicker reports them, so they index arrMonth directly.
     */
    private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;
    /**
     * Currency symbol loaded in onCreate and prefixed to every numeric value on export;
     * placeholder "-" cells are written without it.
     */
    static String cursymbl = "";

    /**
     * Two-decimal pattern used to store running sums back into prc as text; for example 12.5
     * becomes "12.50" and 3 becomes "3.00".
     */
    static NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * Month abbreviations written into the date fields; they must stay parseable by the
     * English-locale "MMM" pattern in updateByDate.
     */
    private String[] arrMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Report table, one row per day: [0] date as dd/MM/yyyy, [1] sub total, [2] tax total, [3]
     * grand total, [4] discount total, each "-" when no sale fell on that day; starts with zero
     * rows so export is refused until an update runs.
     */
    protected String prc[][] = new String[0][4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        salesByDate = (LinearLayout) layoutInflater.inflate(R.layout.salesbydate, null);
        LinearLayout.LayoutParams layoutParmhelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        salesByDate.setLayoutParams(layoutParmhelp);
        dataContainer.addView(salesByDate);
        cont = this;
        DaoService.getInstance(cont);
        edtdatefromday = (EditText) salesByDate.findViewById(R.id.edtdatefromday);
        edtdatetoday = (EditText) salesByDate.findViewById(R.id.edtdatetoday);
        btnupdtday = (Button) salesByDate.findViewById(R.id.btnupdtday);
        // Only installs the click handler; no query runs until the user presses the button.
        updateByDate(btnupdtday);
        listview = (ListView) salesByDate.findViewById(R.id.lvsalesbydatedisplist);
        btnexportsalesbydate = (Button) salesByDate.findViewById(R.id.btnexportsalesbydate);
        // Likewise installs the export handler, which reads whatever prc holds when it is clicked.
        exportSalesByDateCSV(btnexportsalesbydate);
        // get the current date
        final Calendar c = Calendar.getInstance();
        // Both pickers start on today; with managed dialogs onCreateDialog runs once per id, so
        // these initial values only seed the first showing and later showings keep the last picked
        // date.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        // The listener returns false so the touch is not consumed and the EditText still handles
        // it normally.
        edtdatefromday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DATE_DIALOG_ID);
                return false;
            }
        });

        edtdatetoday.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DATE_DIALOG_ID1);
                return false;
            }
        });

        // Settings are read from the AppSetting entity with id 1; the currency is concatenated
        // onto "" so it is stored as a string.
        AppSetting appSett = (AppSetting) DaoService.getInstance(cont).executeService(
                "AppSetting", "get", new BaseEntity(1L), null);
        cursymbl = "" + appSett.getCurrency();
    }

    private void exportSalesByDateCSV(Button btnexportsalesbydate2) {
        btnexportsalesbydate2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checked on every click because the card can be removed while the screen is open.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    int s = prc.length;
                    if (s > 0) {
                        final CharSequence[] type = {"CSV", "Excel", "Text"};
                        String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
                        File mellatixNewFolder = new File(extStorageDirectoryMain + "/BakeryMobilePOS");
                        // mkdir creates only the last path element, so the app folder is made
                        // first and the ReportFolder inside it next; a false result for an already
                        // existing folder is ignored.
                        mellatixNewFolder.mkdir();

                        final String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/" + "BakeryMobilePOS";

                        File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
                        myNewFolder.mkdir();

                        AlertDialog.Builder buil = new AlertDialog.Builder(cont);
                        buil.setTitle("Select File Type");
                        buil.setItems(type, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // The item index follows the order of the type array: 0 CSV, 1
                                // Excel, 2 Text; Text reuses the CSV writer and only changes the
                                // extension.
                                switch (item) {
                                    case 0:
                                        generateCsvFile3(extStorageDirectory + "/ReportFolder" + "/salestotalbydatecsv.csv");
                                        break;
                                    case 1:
                                        try {
                                            generateExcelFile3(extStorageDirectory + "/ReportFolder" + "/salestotalbydateexcel.xls");
                                        } catch (HPSFException e) {
                                            // The HPSFException thrown by exportToExcel3 wraps the
                                            // IOException from writing, so a failed Excel save
                                            // only prints a stack trace and shows no dialog.
                                            e.printStackTrace();
                                        }
                                        break;

                                    case 2:
                                        generateCsvFile3(extStorageDirectory + "/ReportFolder" + "/salestotalbydatetxt.txt");
                                        break;

                                }

                            }
                        });

                        AlertDialog alrt = buil.create();
                        alrt.show();
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(cont);
                        alert.setTitle("Sorry!!!");
                        alert.setMessage("There is no any records to export!!!");
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(cont);
                    alert.setTitle("Sorry!!!");
                    alert.setMessage("External Memory card is not available for usage.");
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.show();
                }
            }
        });
    }

    /**
     * Builds untyped row lists for exportToExcel3; columns are reordered from prc storage order to
     * Date, Grand (3), Sub (1), Tax (2), Discount (4), so the header order must match these adds.
     */
    protected void generateExcelFile3(String file) throws HPSFException {
        ArrayList data = new ArrayList();
        ArrayList headers = new ArrayList();
        ArrayList cellData;
        int s = prc.length;
        File outputFile = new File(file);

        headers.add("Date");
        headers.add("Grand Total");
        headers.add("Sub Total");
        headers.add("Tax Total");
        headers.add("Discount Total");
        for (int i = 0; i < s; i++) {
            cellData = new ArrayList();
            cellData.add("" + prc[i][0]);
            // With cursymbl "$", a stored "12.50" becomes "$12.50", while "-" for a day without
            // sales stays "-".
            if (prc[i][3].equalsIgnoreCase("-")) {
                cellData.add("" + prc[i][3]);
            } else {
                cellData.add(cursymbl + prc[i][3]);
            }
            if (prc[i][1].equalsIgnoreCase("-")) {
                cellData.add("" + prc[i][1]);
            } else {
                cellData.add(cursymbl + prc[i][1]);
            }
            if (prc[i][2].equalsIgnoreCase("-")) {
                cellData.add("" + prc[i][2]);
            } else {
                cellData.add(cursymbl + prc[i][2]);
            }
            if (prc[i][4].equalsIgnoreCase("-")) {
                cellData.add("" + prc[i][4]);
            } else {
                cellData.add(cursymbl + prc[i][4]);
            }


            data.add(cellData);
        }


        // Every cell is a string, so Excel sees text rather than numbers.
        exportToExcel3("Test", headers, data, outputFile);

    }

    /**
     * Writes headers into row 0 with centered cells and each data list into the following rows,
     * one cell per element, then saves the workbook to outputFile.
     */
    private void exportToExcel3(String sheetName, ArrayList headers, ArrayList data, File outputFile) throws HPSFException {
        final HSSFWorkbook wb = new HSSFWorkbook();
        final HSSFSheet sheet = wb.createSheet(sheetName);
        int rowIdx = 0;
        short cellIdx = 0;

        final HSSFRow hssfHeader = sheet.createRow(rowIdx);
        final HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        {
            Iterator iterator = headers.iterator();
            while (iterator.hasNext()) {
                // The next index is computed before the cell is made and assigned after, so header
                // cells land at 0, 1, 2 and so on.
                short cellIdx1 = (short) (cellIdx + 1);
                final HSSFCell hssfCell = hssfHeader.createCell(cellIdx);
                hssfCell.setCellStyle(cellStyle);
                hssfCell.setCellValue((String) iterator.next());
                cellIdx = cellIdx1;
            }
            // Data rows begin at index 1, directly under the header row.
            rowIdx++;
        }

        {
            Iterator iterator1 = data.iterator();
            while (iterator1.hasNext()) {
                ArrayList arraylist = (ArrayList) iterator1.next();
                int rowIdx1 = rowIdx + 1;
                final HSSFRow hssfRow = sheet.createRow(rowIdx);
                // Each data row restarts its cell index at 0, independent of the header counter.
                short cellIdx2 = 0;
                Iterator iterator3 = arraylist.iterator();
                while (iterator3.hasNext()) {
                    short cellIdx1 = (short) (cellIdx2 + 1);
                    final HSSFCell hssfCell = hssfRow.createCell(cellIdx2);
                    hssfCell.setCellValue((String) iterator3.next());
                    cellIdx2 = cellIdx1;
                }
                rowIdx = rowIdx1;
            }
        }
        final short idx = 0;
        // Reapplies the sheet name at index 0, the only sheet created here.
        wb.setSheetName(idx, sheetName);
        try {
            final FileOutputStream outs = new FileOutputStream(outputFile);
            wb.write(outs);
            outs.close();
            AlertDialog.Builder alert = new AlertDialog.Builder(cont);
            alert.setTitle("File Save...");
            // The message text is a fixed path string and is not built from outputFile.
            alert.setMessage("File is saved at:-" + "\n/mnt/sdcard/BakeryMobilePOS/ReportFolder/salestotalbydateexcel.xls");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.show();
        } catch (IOException e) {
            // IOException is rethrown as HPSFException so callers handle a single checked type.
            throw new HPSFException(e.getMessage());
        }

    }

    /**
     * Writes the same columns and order as the Excel export, comma-separated with a newline after
     * each row; values are not quoted.
     */
    protected void generateCsvFile3(String exportFile) {
        try {
            int s = prc.length;
            FileWriter writer = new FileWriter(exportFile);
            writer.append("Date");
            writer.append(',');
            writer.append("Grand Total");
            writer.append(',');
            writer.append("Sub Total");
            writer.append(',');
            writer.append("Tax Total");
            writer.append(',');
            writer.append("Discount Total");
            writer.append('\n');
            for (int i = 0; i < s; i++) {
                writer.append("" + prc[i][0]);
                writer.append(',');
                // Grand total (index 3) is written first after the date to match the header; "-"
                // stays unprefixed and other values get cursymbl.
                if (prc[i][3].equalsIgnoreCase("-")) {
                    writer.append("" + prc[i][3]);
                } else {
                    writer.append(cursymbl + prc[i][3]);
                }
                writer.append(',');
                if (prc[i][1].equalsIgnoreCase("-")) {
                    writer.append("" + prc[i][1]);
                } else {
                    writer.append(cursymbl + prc[i][1]);
                }
                writer.append(',');
                if (prc[i][2].equalsIgnoreCase("-")) {
                    writer.append("" + prc[i][2]);
                } else {
                    writer.append(cursymbl + prc[i][2]);
                }
                writer.append(',');
                if (prc[i][4].equalsIgnoreCase("-")) {
                    writer.append("" + prc[i][4]);
                } else {
                    writer.append(cursymbl + prc[i][4]);
                }
                writer.append('\n');
            }
            // Flush and close run before the success dialog, so the dialog only appears once the
            // file is fully written; an IOException skips the dialog and only prints a stack
            // trace.
            writer.flush();
            writer.close();
            AlertDialog.Builder alert = new AlertDialog.Builder(cont);
            alert.setTitle("File Save...");
            alert.setMessage("File is saved at:-" + "\n" + exportFile);
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.show();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void updateByDate(Button btnupdtday2) {
        btnupdtday2.setOnClickListener(new View.OnClickListener() {
            // These fields belong to the listener instance, so they keep their values from one
            // click to the next.
            private Date frmdt1 = null;
            private Date tomdt2 = null;
            private String convertedDate1, convertedDate2;

            @Override
            public void onClick(View v) {

                // Matches the "d MMM, yyyy" text the date listeners write, plus the time suffix
                // added below; the English locale keeps month names like "Mar" parseable.
                SimpleDateFormat format1 = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
                String fromdate = "" + edtdatefromday.getText().toString().trim() + " 00:00:00";
                // The end time is 23:59:00, so the range covers each day up to that minute.
                String todate = "" + edtdatetoday.getText().toString().trim() + " 23:59:00";

                // The suffixes are 9 characters long, so an empty field gives length 9 and skips
                // the update; any field text of two or more characters passes.
                if (fromdate.length() > 10 && todate.length() > 10) {

                    // The total number of sales is passed as the query's maximum record count.
                    long itemcount = (Long) DaoService.getInstance(cont).executeService("Sale", "count", new Sale(), null);

                    ExtraParams countitem1 = new ExtraParams();
                    countitem1.setMaxrecord(itemcount);

                    try {
                        Date frmdt = format1.parse(fromdate);
                        Date tomdt = format1.parse(todate);
                        // Reformatting to yyyy-MM-dd and parsing back gives the same instant to
                        // the second; the resulting dates become the query's start and end bounds.
                        SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        convertedDate1 = sdfTo.format(frmdt);
                        convertedDate2 = sdfTo.format(tomdt);
                        frmdt1 = sdfTo.parse(convertedDate1);
                        tomdt2 = sdfTo.parse(convertedDate2);
                        countitem1.setStdt(frmdt1);
                        countitem1.setEddt(tomdt2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Sale searchHistoryBean = new Sale();
                    searchHistoryBean.setPaymentDate(frmdt1);
                    // The DAO receives the payment date on the bean and the range and limit in
                    // countitem1.
                    bydaylist = (List<Sale>) DaoService.getInstance(cont).executeService("Sale", "salebydate", searchHistoryBean, countitem1);

                    // One label per day in the range; if the to-date is before the from-date the
                    // list is empty and prc gets no rows.
                    List<String> datlist = obtenerFechasDiariasIntervalo(frmdt1, tomdt2);
                    int datsz = datlist.size();
                    int sz = bydaylist.size();
                    prc = new String[datsz][5];
                    // This pattern must match the one in obtenerFechasDiariasIntervalo, because
                    // rows are found by comparing these strings.
                    SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
                    for (int j = 0; j < datsz; j++) {
                        prc[j][0] = datlist.get(j);
                        prc[j][1] = "-";
                        prc[j][2] = "-";
                        prc[j][3] = "-";
                        prc[j][4] = "-";

                    }


                    // Each sale is formatted to its day and added into the row with the same
                    // label; a sale whose day has no row is not counted.
                    for (int i = 0; i < sz; i++) {
                        Sale sll = bydaylist.get(i);
                        String sldt = sd.format(sll.getPaymentDate());

                        for (int k = 0; k < datsz; k++) {
                            if (prc[k][0].equalsIgnoreCase(sldt)) {

                                // A day's first matching sale turns "-" into "0.00" so it can be
                                // parsed; for two sales with sub totals 10 and 5.5 the cell goes
                                // "-", "0.00", "10.00", "15.50".
                                if (prc[k][1].equalsIgnoreCase("-")) {
                                    prc[k][1] = "0.00";
                                }
                                if (prc[k][2].equalsIgnoreCase("-")) {
                                    prc[k][2] = "0.00";
                                }
                                if (prc[k][3].equalsIgnoreCase("-")) {
                                    prc[k][3] = "0.00";
                                }
                                if (prc[k][4].equalsIgnoreCase("-")) {
                                    prc[k][4] = "0.00";
                                }

                                // Sums are read back from the text cells, added to the sale's
                                // values, and stored again through formatter.
                                Double sub = Double.parseDouble(prc[k][1]) + sll.getSubTotal();
                                Double tx = Double.parseDouble(prc[k][2]) + sll.getTaxTotal();
                                Double grnd = Double.parseDouble(prc[k][3]) + sll.getGrandTotal();
                                Double disc = Double.parseDouble(prc[k][4]) + sll.getDiscountTotal();

                                prc[k][1] = formatter.format(sub);
                                prc[k][2] = formatter.format(tx);
                                prc[k][3] = formatter.format(grnd);
                                prc[k][4] = formatter.format(disc);
                            }
                        }

                    }

                    // A new adapter is built on every update because prc is replaced by a new
                    // array.
                    adapterbydate = new ByDateListAdapter(cont, prc);
                    listview.setAdapter(adapterbydate);
                    adapterbydate.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Returns dd/MM/yyyy labels starting at fechaInicial and stepping one calendar day while the
     * instant is strictly before fechaFinal; from day D 00:00:00 to day D+2 23:59:00 it yields D,
     * D+1, D+2, then stops because D+3 00:00:00 is not before the end.
     */
    public static List<String> obtenerFechasDiariasIntervalo(Date fechaInicial, Date fechaFinal) {
        List<String> dates = new ArrayList<String>();
        // A null bound gives an empty list, so the caller builds a table with zero rows.
        if (fechaFinal == null || fechaInicial == null)
            return dates;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fechaInicial);
        while (calendar.getTime().before(fechaFinal)) {
            Date resultado = calendar.getTime();
            SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy");
            String dat = ft.format(resultado);
            dates.add(dat);
            // Calendar.DATE addition rolls over month and year ends, keeping the time of day from
            // fechaInicial.
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling this screen finishes and opens SellActivity, so back
        // leads to the sell screen.
        super.onBackPressed();
        finish();
        Intent inten0 = new Intent(SalesByDate.this, SellActivity.class);
        startActivity(inten0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each id selects a picker seeded with the fields for that end of the range; any other id
        // yields no dialog.
        switch (id) {
            case DATE_DIALOG_ID:
                /* create a new DatePickerDialog with values you want to show */
                return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth, mDay);

            case DATE_DIALOG_ID1:

                return new DatePickerDialog(cont, mDateSetListener1, mYear1, mMonth1, mDay1);

        }
        return null;
    }

    // the callback received when the user "sets" the Date in the
    // DatePickerDialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the pick so the dialog can be rebuilt with it and writes the from-field text
            // in the form updateByDate parses.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            edtdatefromday.setText(new StringBuilder().append(mDay).append(" ").append(arrMonth[mMonth]).append(", ").append(mYear));

        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the from-date listener but for the to-date fields and text box.
            mYear1 = year;
            mMonth1 = monthOfYear;
            mDay1 = dayOfMonth;
            edtdatetoday.setText(new StringBuilder().append(mDay1).append(" ").append(arrMonth[mMonth1]).append(", ").append(mYear1));

        }
    };

}
