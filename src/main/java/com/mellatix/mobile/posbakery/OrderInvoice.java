/*
 * Shows take-away orders fetched through DaoService for a chosen date range, one page at a time.
 * The user can narrow a page by customer, export the whole result, and finish, edit, delete or
 * print each order. updateMethod loads the orders into the static bydaylist, and paging copies one
 * slice of it into listOfHistory, which an OrderHistoryListAdapter draws and filters by the shared
 * filtersearch text. onStart must give the page-size spinner its adapter before updateMethod runs,
 * because paging reads that spinner's selection. Finishing an order turns it into a Sale with
 * SaleProduct rows, lowers OpenStock balances, writes Ladger rows and prints a receipt.
 */
package com.mellatix.mobile.posbakery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.Ladger;
import com.mellatix.mobile.posbakery.model.OpenStock;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.Product;
import com.mellatix.mobile.posbakery.model.Sale;
import com.mellatix.mobile.posbakery.model.SaleProduct;
import com.mellatix.mobile.posbakery.model.TakeOrder;
import com.mellatix.mobile.posbakery.model.TakeOrderProduct;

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

/**
 * Builds its content inside the base activity's dataContainer using the inherited layoutInflater.
 * Most paging and search state is held in static fields, so it is shared by every instance and
 * outlives a single activity object.
 */
public class OrderInvoice extends PocketClinicalBaseActivity {

    /**
     * Root of the inflated history layout; every view of this screen is looked up inside it with
     * findViewById.
     */
    private LinearLayout salesHistory;
    private EditText edtdatefromhistory, edtdatetohistory;
    private Button btnupdthistory;
    private Button btnnextpage, btnprevpage, btnexporthistory;
    /**
     * Page-size spinner, filled from a string array where an entry may be "All", and jump-to-page
     * spinner, whose entries paging rebuilds as "1" up to the page count.
     */
    private static Spinner spinpageperrecord1, spinjumptopage;

    /**
     * Shows the current and total page as "current/total", for example "2/3" for index 1 of three
     * pages.
     */
    private static TextView textviewpage;
    private DashboardDetaiAdapterhh adaptercusthh;
    private static OrderHistoryListAdapter adapterbydate;
    /**
     * Currency text from AppSetting record 1, put in front of every amount shown in rows or
     * written to an export.
     */
    private static String currsybl = "";
    /**
     * Pattern with at least one integer digit and exactly two decimals: 5 becomes "5.00" and 0.5
     * becomes "0.50". It is shared by rows, exports and receipts.
     */
    private static NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * Zero-based index of the page on show; labels and toasts add 1 to it.
     */
    private static int pagenumber = 0;
    /**
     * Rows per page; paging sets it from the spinner and falls back to 5 whenever the value would
     * be zero or less.
     */
    private static int itemperlist = 5;
    /**
     * Number of orders in bydaylist at the last paging or jump calculation; it caps the end of the
     * page slice.
     */
    private static int rowlength = 0;
    /**
     * Page count from the ceiling of rows divided by rows per page, raised to 1 for an empty list.
     */
    private static int pagelength = 0;
    /**
     * Full result of the last updateMethod query. Paging, the jump spinner and all three export
     * formats read it, and the row delete action removes from it.
     */
    private static List<TakeOrder> bydaylist;
    /**
     * Orders of the current page only; the list adapter filters within this slice, not within
     * bydaylist.
     */
    private static ArrayList<TakeOrder> listOfHistory;
    /**
     * Customer search text, kept static so onCreate can put it back into the search field and
     * paging can reapply it to each new page.
     */
    private static String filtersearch = "";
    /**
     * Activity context stored statically for the adapters, dialogs and DaoService calls made from
     * inner classes and listeners.
     */
    private static Context cont;
    private Button btnprdclearname, btnprdsearchcust;
    private EditText edtprdcustname;
    private ListView lvcustomerhist;
    private static ListView lvhistory;
    /**
     * Date parts of the "from" picker: set to today in onCreate, then overwritten by each pick,
     * and used to seed the DATE_DIALOG_ID dialog.
     */
    private int mYear00;
    private int mMonth00;
    private int mDay00;
    /**
     * Ids passed to showDialog by the two date fields and matched in onCreateDialog.
     */
    private final int DATE_DIALOG_ID = 0;
    private final int DATE_DIALOG_ID1 = 1;
    /**
     * Two-digit strings from "01" to "31". The order date listener indexes them by day minus one
     * for the day and by the zero-based month for the month.
     */
    private String[] arrDay = {"01", "02", "03", "04", "05", "06", "07", "08",
            "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
            "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
            "29", "30", "31"};
    /**
     * Month abbreviations indexed by the picker's zero-based month; updateMethod parses them back
     * with an English locale, so the order and spelling must match MMM.
     */
    private String[] arrMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Date and time last chosen in the order edit dialog; the edit listener resets them to now and
     * they seed its date and time pickers.
     */
    private int mYear3;
    private int mMonth3;
    private int mDay3;
    private int mHour3;
    private int mMinute3;
    /**
     * Fields of the edit dialog that is currently open, stored statically so the activity-level
     * date and time listeners can write into them.
     */
    private static EditText edttakeordrdate, edttakeordrtime;
    /**
     * Date parts of the "to" picker, used like the "from" fields but for DATE_DIALOG_ID1.
     */
    private int mYear11;
    private int mMonth11;
    private int mDay11;
    /**
     * Every customer, loaded once in onCreate as the source of the search suggestions.
     */
    private List<Customer> bydaylist55hh = new ArrayList<Customer>();
    /**
     * shapeArray and shapeArrayImages are parallel arrays of eight entries each, so one spinner
     * position picks both the name and its picture; position 0 is the placeholder, saved as
     * "None".
     */
    private final String shapeArray[] = {"Select Shape...", "Love", "Round", "Oval", "Square", "Rectangle", "Triangle", "Other"};
    private final Integer shapeArrayImages[] = {R.drawable.noimages, R.drawable.heartcack, R.drawable.roundcack, R.drawable.ovalcack,
            R.drawable.squarecack, R.drawable.rectanglecack, R.drawable.trianglecack, R.drawable.noimages};

    /**
     * Writes the picked "from" date as day, space, month abbreviation, comma and year, the text
     * layout updateMethod parses with "dd MMM, yyyy". The day is not zero-padded; SimpleDateFormat
     * still reads a single digit for "dd" when a space follows it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear00 = year;
            mMonth00 = monthOfYear;
            mDay00 = dayOfMonth;
            edtdatefromhistory.setText(new StringBuilder().append(mDay00)
                    .append(" ").append(arrMonth[mMonth00]).append(", ")
                    .append(mYear00));
        }
    };
    /**
     * Same as the "from" listener, but stores into the mYear11 fields and writes the "to" field.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear11 = year;
            mMonth11 = monthOfYear;
            mDay11 = dayOfMonth;
            edtdatetohistory.setText(new StringBuilder().append(mDay11)
                    .append(" ").append(arrMonth[mMonth11]).append(", ")
                    .append(mYear11));
        }
    };
    /**
     * Turns the picked 24-hour time into 12-hour text with AM or PM: 15:30 becomes "3:30 PM".
     * Minutes are appended without padding.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener3 =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mHour3 = hourOfDay;
                    mMinute3 = minute;
                    String AM_PM;
                    if (mHour3 < 12) {
                        AM_PM = "AM";
                    } else {
                        AM_PM = "PM";
                        mHour3 = mHour3 - 12;
                    }
                    // edttakeordrtime is only set once an edit dialog has been opened, so the
                    // listener writes nothing before that.
                    if (edttakeordrtime != null) {
                        edttakeordrtime.setText(new StringBuilder()
                                .append(mHour3).append(":").append(mMinute3).append(" ").append(AM_PM));
                    }
                }
            };

    private DatePickerDialog.OnDateSetListener datePickerListener3
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            mYear3 = selectedYear;
            mMonth3 = selectedMonth;
            mDay3 = selectedDay;

            // The day index is selectedDay minus one because arrDay starts at "01". The month
            // index is the zero-based month itself, so month 2 picks arrDay[2], which is "03".
            if (edttakeordrdate != null) {
                // month written as a two-digit number so the text parses as dd/MM/yyyy on save
                edttakeordrdate.setText(new StringBuilder()
                        .append(arrDay[mDay3 - 1]).append("/").append(arrDay[mMonth3])
                        .append("/").append(mYear3));
            }

        }
    };


    /**
     * Builds the screen, wires its buttons through the helper methods, loads all customers for the
     * suggestion list and attaches the search and spinner listeners. It loads no orders itself;
     * that happens in onStart through updateMethod.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The history layout fills the base activity's container, so this screen appears inside
        // the shared frame.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        salesHistory = (LinearLayout) layoutInflater.inflate(R.layout.orderhistory, null);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        salesHistory.setLayoutParams(params);
        dataContainer.addView(salesHistory);

        // cont is set before the first DaoService call and before any adapter or dialog reads it.
        cont = OrderInvoice.this;
        DaoService.getInstance(cont);

        edtdatefromhistory = (EditText) salesHistory.findViewById(R.id.edtdatefromhistory);
        edtdatetohistory = (EditText) salesHistory.findViewById(R.id.edtdatetohistory);
        btnupdthistory = (Button) salesHistory.findViewById(R.id.btnupdthistory);
        // Each of these helpers only attaches a click listener to the button passed in; nothing
        // runs yet.
        updateByDate(btnupdthistory);
        lvhistory = (ListView) salesHistory.findViewById(R.id.lvhistory);

        spinpageperrecord1 = (Spinner) salesHistory.findViewById(R.id.spinpageperrecord);
        spinjumptopage = (Spinner) salesHistory.findViewById(R.id.spinjumptopage);
        btnnextpage = (Button) salesHistory.findViewById(R.id.btnnextpage);
        nextPageMethod(btnnextpage);
        btnprevpage = (Button) salesHistory.findViewById(R.id.btnprevpage);
        prevPageMethod(btnprevpage);
        textviewpage = (TextView) salesHistory.findViewById(R.id.textviewpage);
        btnexporthistory = (Button) salesHistory.findViewById(R.id.btnexporthistory);
        exportHistoryCSV(btnexporthistory);


        btnprdclearname = (Button) salesHistory.findViewById(R.id.btnprdclearname);
        edtprdcustname = (EditText) salesHistory.findViewById(R.id.edtprdcustname);
        btnprdsearchcust = (Button) salesHistory.findViewById(R.id.btnprdsearchcust);
        lvcustomerhist = (ListView) salesHistory.findViewById(R.id.lvcustomerhist);


        // The currency is read once here; every amount formatted later picks it up from currsybl.
        AppSetting appSett = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get", new BaseEntity(Long.valueOf(1)), null);
        currsybl = appSett.getCurrency() + "";

        // Both date pickers start at today's date until the user picks another.
        Calendar c = Calendar.getInstance();
        mYear00 = c.get(Calendar.YEAR);
        mMonth00 = c.get(Calendar.MONTH);
        mDay00 = c.get(Calendar.DAY_OF_MONTH);

        mYear11 = c.get(Calendar.YEAR);
        mMonth11 = c.get(Calendar.MONTH);
        mDay11 = c.get(Calendar.DAY_OF_MONTH);

        try {
            // The customer count is read first and then passed as the maximum record count, so the
            // find asks for every customer. The suggestion list stays hidden until text is typed,
            // and any failure here is only printed.
            long itemcount3 = (Long) DaoService.getInstance(cont).executeService("Customer", "count", new Customer(), null);
            ExtraParams countitem1 = new ExtraParams();
            countitem1.setMaxrecord(itemcount3);
            bydaylist55hh = (List<Customer>) DaoService.getInstance(cont).executeService("Customer", "find", new Customer(), countitem1);
            adaptercusthh = new DashboardDetaiAdapterhh(cont, bydaylist55hh, bydaylist55hh);
            lvcustomerhist.setAdapter(adaptercusthh);
            adaptercusthh.notifyDataSetChanged();
            lvcustomerhist.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // showDialog runs for every touch event on the field; returning false lets the field go on
        // handling the touch itself.
        edtdatefromhistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DATE_DIALOG_ID);
                return false;
            }
        });

        edtdatetohistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DATE_DIALOG_ID1);
                return false;
            }
        });

        // A new page size moves back to the first page before paging, since the old page index may
        // not exist under the new size.
        spinpageperrecord1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pagenumber = 0;
                paging();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Repeats paging's arithmetic, but takes the page index from the spinner's position and
        // leaves the spinner's own entries as they are. It then shows that slice with the current
        // search text applied.
        spinjumptopage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                listOfHistory = new ArrayList<TakeOrder>();

                String rec = spinpageperrecord1.getSelectedItem().toString().trim();
                if (rec.equalsIgnoreCase("All")) {
                    // With "All" a page is as long as the whole list; an empty list then gives 0,
                    // which the next check turns into 5.
                    itemperlist = bydaylist.size();
                } else {
                    itemperlist = Integer.parseInt(rec);
                }
                rowlength = bydaylist.size();
                if (itemperlist <= 0) {
                    itemperlist = 5;
                }
                // Ceiling division: 12 rows at 5 per page give 2 whole pages and a remainder of 2,
                // so 3 pages.
                pagelength = rowlength / itemperlist;
                int rem = rowlength % itemperlist;
                if (rem > 0) {
                    pagelength = pagelength + 1;
                }
                if (pagelength == 0) {
                    pagelength = 1;
                }
                // The jump spinner's position i stands for page index i, because paging fills it
                // with "1" up to the page count.
                pagenumber = spinjumptopage.getSelectedItemPosition();

                spinjumptopage.setSelection(pagenumber);

                // Index 2 at 5 per page starts at row 10; its end of 15 is capped to the 12 rows
                // there are.
                int offset = pagenumber * itemperlist;
                int len = offset + itemperlist;
                if (len > rowlength) {
                    len = rowlength;
                }

                textviewpage.setText((pagenumber + 1) + "/" + pagelength);

                if (bydaylist.size() > 0) {
                    for (int i = offset; i < len; i++) {
                        TakeOrder cl = bydaylist.get(i);
                        listOfHistory.add(cl);
                    }
                } else {
                    for (int i = offset; i < len; i++) {
                        TakeOrder cl = bydaylist.get(i);
                        listOfHistory.add(cl);
                    }
                }


                // A new adapter over the slice replaces the old one, and the stored search text is
                // applied again so the page keeps showing only matching orders.
                adapterbydate = new OrderHistoryListAdapter(cont, listOfHistory, listOfHistory);
                lvhistory.setAdapter(adapterbydate);
                adapterbydate.notifyDataSetChanged();
                adapterbydate.getFilter().filter(filtersearch);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the stored search text. The text watcher is attached only afterwards, so this
        // does not open the suggestion list.
        edtprdcustname.setText("" + filtersearch);
        // Clearing empties the stored text and the field; the watcher then hides the suggestions
        // and resets the customer filter to the full list.
        btnprdclearname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtersearch = "";
                edtprdcustname.setText("" + filtersearch);
                lvcustomerhist.setVisibility(View.GONE);
            }
        });

        // Each change shows or hides the customer suggestions, keeps the text for the order filter
        // and filters the customer list by name or mobile.
        edtprdcustname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    lvcustomerhist.setVisibility(View.GONE);
                } else {
                    lvcustomerhist.setVisibility(View.VISIBLE);
                }
                filtersearch = "" + s;
                adaptercusthh.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Search applies the stored text to the orders of the current page only; orders on other
        // pages stay out of the result.
        btnprdsearchcust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvcustomerhist.setVisibility(View.GONE);
                adapterbydate.getFilter().filter(filtersearch);
            }
        });

    }


    /**
     * Attaches the export action. With mounted external storage and at least one order, it makes
     * the export folders and offers CSV, Excel or Text; otherwise it explains in a dialog why
     * nothing can be exported. Every format writes all orders of bydaylist, not only the current
     * page.
     */
    private void exportHistoryCSV(final Button btnexport) {
        btnexport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    int s = bydaylist.size();
                    if (s > 0) {

                        final CharSequence[] type = {"CSV", "Excel", "Text"};
                        String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
                        // File.mkdir creates only one level, so the parent folder is made before
                        // its OrderFolder child; both calls just return false when the folder
                        // already exists.
                        File folderMain = new File(extStorageDirectoryMain + "/BakeryMobilePOS");
                        folderMain.mkdir();
                        final String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/BakeryMobilePOS";
                        File folderName = new File(extStorageDirectory + "/OrderFolder");
                        folderName.mkdir();

                        // The chooser's item position picks the writer, and each choice writes to
                        // a fixed file name, replacing any earlier export of that type.
                        AlertDialog.Builder buil = new AlertDialog.Builder(cont);
                        buil.setTitle("Select File Type");
                        buil.setItems(type, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Positions 0 and 2 both use the comma-separated writer and differ
                                // only in file name; position 1 builds an .xls workbook.
                                switch (item) {
                                    case 0:
                                        generateCsvFile2(extStorageDirectory + "/OrderFolder" + "/orderhistorycsv.csv");
                                        break;
                                    case 1:
                                        try {
                                            generateExcelFile2(extStorageDirectory + "/OrderFolder" + "/orderhistoryexcel.xls");
                                        } catch (HPSFException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 2:
                                        generateCsvFile2(extStorageDirectory + "/OrderFolder" + "/orderhistorytxt.txt");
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
                        alert.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                        alert.show();
                    }
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(cont);
                    alert.setTitle("Sorry!!!");
                    alert.setMessage("External Memory card is not available for usage.");
                    alert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });
                    alert.show();
                }
            }
        });
    }

    /**
     * Builds a header list and one list of text cells per order in bydaylist, then hands both to
     * exportToExcel2. Every cell is text, so amounts keep the currency prefix and two decimals
     * rather than being numeric cells.
     */
    protected void generateExcelFile2(String exportFile) throws HPSFException {
        ArrayList data = new ArrayList();
        ArrayList headers = new ArrayList();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");

        int s = bydaylist.size();
        File file123 = new File(exportFile);
        headers.add("Date / Time");
        headers.add("Order Id");
        headers.add("Grand Total");
        headers.add("Sub Total");
        headers.add("Tax Total");
        headers.add("Discount Total");
        headers.add("Customer");
        headers.add("Cack");
        headers.add("Delivery");
        headers.add("Advance#Due Amount");

        for (int i = 0; i < s; i++) {
            TakeOrder sal = bydaylist.get(i);
            ArrayList cells = new ArrayList();
            // The order date uses day/month/year with 24-hour time; the delivery column uses the
            // date alone followed by the stored time text.
            cells.add("" + df.format(sal.getTopaymentDate()));
            cells.add("" + sal.getTobillid());
            cells.add(currsybl + formatter.format(sal.getTograndTotal()));
            cells.add(currsybl + formatter.format(sal.getTosubTotal()));
            cells.add(currsybl + formatter.format(sal.getTotaxTotal()));
            cells.add(currsybl + formatter.format(sal.getTodiscountTotal()));
            cells.add(sal.getTocustName() + " " + sal.getTocustMobile());
            // The cake column puts the shape name in brackets after the cake name, as the list
            // rows do.
            cells.add(sal.getTocackName() + " (" + sal.getToshapeName() + ")");
            cells.add(df2.format(sal.getTodeliDate()) + " " + sal.getTodeliTime());
            // Advance and due share one cell split by " # ", matching the "Advance#Due Amount"
            // header.
            cells.add(currsybl + formatter.format(sal.getToadvanceAmount()) + " # " + currsybl + formatter.format(sal.getTodueAmount()));
            data.add(cells);
        }
        // Every export goes to a sheet named "Test".
        exportToExcel2("Test", headers, data, file123);
    }

    /**
     * Writes the headers to row 0 with centered style, then each data list to the next row from
     * row 1 on, one cell per entry in order. Every entry is cast to String, so the lists may hold
     * only strings. The workbook is written to outputFile and a notice shown; an IOException
     * becomes an HPSFException carrying the same message.
     */
    private void exportToExcel2(String sheetName, ArrayList headers, ArrayList data, File outputFile) throws HPSFException {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(sheetName);
        // Create a row and put some cells in it. Rows are 0 based.
        int rowIdx = 0;
        short cellIdx = 0;
        HSSFRow hssfHeader = sheet.createRow(rowIdx);
        HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

        // Header cells take indexes 0, 1, 2 and so on in the order the headers were added.
        for (Iterator cells = headers.iterator(); cells.hasNext(); ) {
            HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);
            hssfCell.setCellStyle(cellStyle);
            hssfCell.setCellValue((String) cells.next());
        }
        // Aqui cada row representa uma linha na planilha.
        int dataRowIdx = 1;
        // Data rows start at 1 because row 0 holds the headers.
        for (Iterator rows = data.iterator(); rows.hasNext(); ) {
            ArrayList row = (ArrayList) rows.next();
            HSSFRow hssfRow = sheet.createRow(dataRowIdx++);

            short dataCellIdx = 0;
            for (Iterator cells = row.iterator(); cells.hasNext(); ) {
                HSSFCell hssfCell = hssfRow.createCell(dataCellIdx++);
                hssfCell.setCellValue((String) cells.next());
            }
        }
        // The workbook holds only the one sheet, so index 0 is the sheet just created.
        wb.setSheetName(0, sheetName);
        // Now write the outputt to a file.
        try {
            FileOutputStream outs = new FileOutputStream(outputFile);
            wb.write(outs);
            outs.close();

            AlertDialog.Builder alert = new AlertDialog.Builder(cont);
            alert.setTitle("File Save...");
            alert.setMessage("File is saved at:-\n" + "/mnt/sdcard/BakeryMobilePOS/OrderFolder/orderhistoryexcel.xls");
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        } catch (IOException e) {
            // The original IOException is reduced to its message; only that text reaches the
            // caller.
            throw new HPSFException(e.getMessage());
        }
    }

    /**
     * Writes a header line and then one comma-separated line per order in bydaylist, with the same
     * ten columns as the Excel export, and shows the saved path. Values are written as they are,
     * without quoting. An IOException is only printed, and in that case no notice appears.
     */
    @SuppressWarnings("resource")
    protected void generateCsvFile2(String exportFile) {
        try {
            int s = bydaylist.size();
            // FileWriter replaces any file already at exportFile.
            FileWriter writer = new FileWriter(exportFile);
            writer.append("Date / Time");
            writer.append(',');
            writer.append("Order Id");
            writer.append(',');
            writer.append("Grand Total");
            writer.append(',');
            writer.append("Sub Total");
            writer.append(',');
            writer.append("Tax Total");
            writer.append(',');
            writer.append("Discount Total");
            writer.append(',');
            writer.append("Customer");
            writer.append(',');
            writer.append("Cack");
            writer.append(',');
            writer.append("Delivery");
            writer.append(',');
            writer.append("Advance#Due Amount");
            writer.append('\n');
            for (int i = 0; i < s; i++) {
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
                TakeOrder sal = bydaylist.get(i);
                writer.append("" + df.format(sal.getTopaymentDate()));
                writer.append(',');
                writer.append("" + sal.getTobillid());
                writer.append(',');
                writer.append(currsybl + formatter.format(sal.getTograndTotal()));
                writer.append(',');
                writer.append(currsybl + formatter.format(sal.getTosubTotal()));
                writer.append(',');
                writer.append(currsybl + formatter.format(sal.getTotaxTotal()));
                writer.append(',');
                writer.append(currsybl + formatter.format(sal.getTodiscountTotal()));
                writer.append(',');
                // The customer column joins name and mobile with a space; the next column adds the
                // shape in brackets after the cake name.
                writer.append(sal.getTocustName() + " " + sal.getTocustMobile());
                writer.append(',');
                writer.append(sal.getTocackName() + " (" + sal.getToshapeName() + ")");
                writer.append(',');
                writer.append(df2.format(sal.getTodeliDate()) + " " + sal.getTodeliTime());
                writer.append(',');
                writer.append(currsybl + formatter.format(sal.getToadvanceAmount()) + " # " + currsybl + formatter.format(sal.getTodueAmount()));
                writer.append('\n');
            }
            // Flush and close come before the notice, so the file is complete when the dialog says
            // it is saved.
            writer.flush();
            writer.close();

            AlertDialog.Builder alert = new AlertDialog.Builder(cont);
            alert.setTitle("File Save...");
            alert.setMessage("File is saved at:-\n" + exportFile);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * On the last page, a click only shows a toast with the current page. Otherwise the index
     * moves forward, the new page number is toasted and paging redraws the list.
     */
    private void nextPageMethod(Button btnnext) {
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages, index 2 is the last: 2 + 1 equals 3, so the click goes no further.
                if ((pagenumber + 1) == pagelength) {
                    Toast.makeText(
                            cont,
                            "Page- " + (pagenumber + 1) + " / "
                                    + pagelength, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    pagenumber = pagenumber + 1;

                    Toast.makeText(
                            cont,
                            "Page- " + (pagenumber + 1) + " / "
                                    + pagelength, Toast.LENGTH_SHORT)
                            .show();
                    paging();
                }
            }
        });
    }

    /**
     * Mirror of the next button: index 0 is the first page and stays; otherwise the index steps
     * back and paging redraws.
     */
    private void prevPageMethod(Button btnprev) {
        btnprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagenumber == 0) {
                    Toast.makeText(
                            cont,
                            "Page- " + (pagenumber + 1) + " / "
                                    + pagelength, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    pagenumber = pagenumber - 1;

                    Toast.makeText(
                            cont,
                            "Page- " + (pagenumber + 1) + " / "
                                    + pagelength, Toast.LENGTH_SHORT)
                            .show();
                    paging();
                }
            }
        });
    }

    /**
     * Recomputes rows per page and page count from the page-size spinner and bydaylist, then
     * rebuilds the jump spinner and selects pagenumber. It copies that page's slice into
     * listOfHistory and shows it through a new adapter with filtersearch applied. pagenumber is
     * not changed here, so callers move or reset it first. The page-size spinner must already have
     * an adapter and bydaylist must be loaded.
     */
    private void paging() {
        listOfHistory = new ArrayList<TakeOrder>();

        String rec = spinpageperrecord1.getSelectedItem().toString().trim();
        if (rec.equalsIgnoreCase("All")) {
            // "All" in any letter case makes one page of every order; other entries must be whole
            // numbers for parseInt.
            itemperlist = bydaylist.size();
        } else {
            itemperlist = Integer.parseInt(rec);
        }
        rowlength = bydaylist.size();
        // A zero or negative page size from "All" on an empty list, or from the resource, falls
        // back to 5.
        if (itemperlist <= 0) {
            itemperlist = 5;
        }
        pagelength = rowlength / itemperlist;
        int rem = rowlength % itemperlist;
        if (rem > 0) {
            pagelength = pagelength + 1;
        }
        if (pagelength == 0) {
            pagelength = 1;
        }
        // For 3 pages jump holds "1", "2" and "3"; the jump listener reads the chosen position
        // back as the page index.
        String[] jump = new String[pagelength];
        for (int i = 0; i < pagelength; i++) {
            jump[i] = String.valueOf((i + 1));
        }
        ArrayAdapter aa = new ArrayAdapter(cont, R.layout.custom_spinner_list, jump);
        aa.setDropDownViewResource(R.layout.customer_spinner);
        spinjumptopage.setAdapter(aa);
        aa.notifyDataSetChanged();
        spinjumptopage.setSelection(pagenumber);
        // Index 1 at 10 per page covers rows 10 to 19; with 14 rows the end is cut to 14, giving
        // rows 10 to 13.
        int offset = pagenumber * itemperlist;
        int len = offset + itemperlist;
        if (len > rowlength) {
            len = rowlength;
        }
        // The label shows the page number from 1, for example "2/3" for index 1.
        textviewpage.setText((pagenumber + 1) + "/" + pagelength);
        for (int i = offset; i < len; i++) {
            TakeOrder cl = bydaylist.get(i);
            listOfHistory.add(cl);
        }
        adapterbydate = new OrderHistoryListAdapter(cont, listOfHistory, listOfHistory);
        lvhistory.setAdapter(adapterbydate);
        adapterbydate.notifyDataSetChanged();

        // The filter works on the slice only, so a search narrows this page and not the whole
        // result.
        adapterbydate.getFilter().filter(filtersearch);
    }


    /**
     * The page-size spinner gets its adapter before updateMethod, because updateMethod calls
     * paging, which reads that spinner's selected item. Running here also reloads the orders each
     * time the screen comes back into view.
     */
    @Override
    protected void onStart() {
        loadPageRecord(spinpageperrecord1);
        updateMethod();
        super.onStart();
    }


    /**
     * Fills the given spinner from the pageperrecords_array resource. Its entries must be numbers
     * or "All", since paging parses anything else with Integer.parseInt.
     */
    private void loadPageRecord(final Spinner spinner) {

        ArrayAdapter<CharSequence> adapterpagerecord = ArrayAdapter
                .createFromResource(cont, R.array.pageperrecords_array, R.layout.custom_spinner_list);
        adapterpagerecord.setDropDownViewResource(R.layout.customer_spinner);
        spinner.setAdapter(adapterpagerecord);
        adapterpagerecord.notifyDataSetChanged();

    }

    /**
     * Makes updateMethod the click action of the given button, so the list reloads for the dates
     * in the two fields.
     */
    private void updateByDate(Button btnupdate) {
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMethod();
            }
        });
    }

    /**
     * Turns the two date fields into a range, queries the orders with the DAO's "salebydate"
     * service and redraws through paging. The maximum record count is the total order count. If
     * either field is empty or fails to parse, no range is set on the ExtraParams and the search
     * bean's payment date stays null.
     */
    protected void updateMethod() {
        Date frmdt1 = null;
        SimpleDateFormat format1 = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
        // "from" gets the start of the day and "to" gets 23:59:00 appended to the picker text.
        String fromdate = edtdatefromhistory.getText().toString().trim() + " 00:00:00";
        String todate = edtdatetohistory.getText().toString().trim() + " 23:59:00";
        // Counting first lets the query ask for as many records as there are orders.
        long itemcount = (Long) DaoService.getInstance(cont).executeService("TakeOrder", "count", new TakeOrder(), null);
        ExtraParams countitem1 = new ExtraParams();
        countitem1.setMaxrecord(itemcount);

        // An empty field gives " 00:00:00" or " 23:59:00", nine characters, so the test of more
        // than 10 needs a date in both fields.
        if ((fromdate.length() > 10) && (todate.length() > 10)) {
            try {
                // format1 parses the text the date listeners write, such as a day, a month
                // abbreviation, a comma and a year, with the appended time.
                Date frmdt = format1.parse(fromdate);
                Date tomdt = format1.parse(todate);
                // Formatting to "yyyy-MM-dd HH:mm:ss" and parsing back gives the same instant,
                // since format1 already holds whole seconds.
                SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String convertedDate1 = sdfTo.format(frmdt);
                String convertedDate2 = sdfTo.format(tomdt);
                frmdt1 = sdfTo.parse(convertedDate1);
                Date tomdt2 = sdfTo.parse(convertedDate2);
                countitem1.setStdt(frmdt1);
                countitem1.setEddt(tomdt2);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        TakeOrder searchHistoryBean = new TakeOrder();
        // The start date also goes on the search bean; it stays null when no valid range was read.
        searchHistoryBean.setTopaymentDate(frmdt1);
        // The result replaces bydaylist completely, and paging then slices it at the current
        // pagenumber.
        bydaylist = (List<TakeOrder>) DaoService.getInstance(cont).executeService("TakeOrder", "salebydate", searchHistoryBean, countitem1);
        paging();
    }

    /**
     * Closes this screen and opens SellActivity in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent inten0 = new Intent(OrderInvoice.this, SellActivity.class);
        startActivity(inten0);
    }

    /**
     * Creates the "from" or "to" date picker for the id passed to showDialog, seeded with the
     * matching date fields; any other id yields null. Managed dialogs are created once per id and
     * shown again on later showDialog calls.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(cont, mDateSetListener,
                        mYear00, mMonth00, mDay00);
                break;
            case DATE_DIALOG_ID1:
                dialog = new DatePickerDialog(cont, mDateSetListener1,
                        mYear11, mMonth11, mDay11);
                break;
        }
        return dialog;
    }


    /**
     * Draws orders as rows with finish, edit, delete and print actions. prc1 is the list drawn and
     * prc2 the list the filter reads; both start as the same page list passed in. Filtering
     * replaces prc1, so positions in getView and in the row actions refer to prc1.
     */
    public class OrderHistoryListAdapter extends BaseAdapter {
        private List<TakeOrder> prc1;
        private List<TakeOrder> prc2;
        private LayoutInflater inflater1;
        private Context contsale;
        private Filter fRecords;

        public OrderHistoryListAdapter(Context context,
                                       List<TakeOrder> bydaylist, ArrayList<TakeOrder> listOfHistory) {
            inflater1 = LayoutInflater.from(context);
            this.prc1 = bydaylist;
            this.prc2 = listOfHistory;
            this.contsale = context;
        }

        /**
         * The row count follows prc1, so it shrinks after a narrowing filter.
         */
        public int getCount() {
            return prc1.size();
        }

        /**
         * Rows get their order straight from prc1 in getView rather than through getItem.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * One filter object is made per adapter on first use and then reused.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        /**
         * An empty query returns prc2 itself. Otherwise it keeps orders whose name contains the
         * query ignoring case, or whose mobile contains the upper-cased query, which is the plain
         * query for digits. performFiltering runs on the Filter's worker thread and publishResults
         * on the UI thread, where prc1 is swapped.
         */
        private class RecordFilter extends Filter {
            @Override
            protected Filter.FilterResults performFiltering(
                    CharSequence constraint) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);
                List<TakeOrder> fRecords;
                if (constraint == null || constraint.length() == 0) {
                    System.out.println("---------No need for filter--------");
                    fRecords = prc2;
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    fRecords = new ArrayList<TakeOrder>();
                    // The filter always starts from prc2, so each new query searches the whole
                    // page again instead of the previous result.
                    for (TakeOrder s : prc2) {
                        if (s.getTocustName().toUpperCase()
                                .contains(constraint.toString().toUpperCase()) || s.getTocustMobile()
                                .contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    // The result list becomes the drawn list, and the redraw shows it, even when
                    // it is empty.
                    prc1 = (List<TakeOrder>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    prc1 = (List<TakeOrder>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Holds a row's views in the row's tag so a recycled row skips the findViewById calls.
         */
        private class ViewHolder {
            public TextView bt1;
            public TextView bt2;
            public TextView bt22;
            public TextView bt3;
            public TextView bt4, bt5, bt6;
            public TextView bt7, bt8, bt9, bt10, bt11;
            public Button btnorderfinish, btnorderedit, btnorderdelete, btnorderprint;
        }

        /**
         * Reuses or inflates a row, fills it from the order at position in prc1, and attaches the
         * four action listeners, which capture that position and order.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater1.inflate(R.layout.orderhistorylist,
                        null);
                holder = new ViewHolder();

                holder.bt1 = (TextView) convertView
                        .findViewById(R.id.texthistorydate);
                holder.bt2 = (TextView) convertView.findViewById(R.id.texthistoryreceipt);
                holder.bt22 = (TextView) convertView.findViewById(R.id.texthistorystatus);
                holder.bt3 = (TextView) convertView.findViewById(R.id.texthistorygrandttl);
                holder.bt4 = (TextView) convertView.findViewById(R.id.texthistorysubttl);
                holder.bt5 = (TextView) convertView.findViewById(R.id.texthistorytaxttl);
                holder.bt6 = (TextView) convertView.findViewById(R.id.texthistorydiscttl);
                holder.bt7 = (TextView) convertView.findViewById(R.id.texthistorycust);
                holder.bt8 = (TextView) convertView.findViewById(R.id.texthistoryadvance);
                holder.bt9 = (TextView) convertView.findViewById(R.id.texthistorydue);
                holder.bt10 = (TextView) convertView.findViewById(R.id.texthistorycack);
                holder.bt11 = (TextView) convertView.findViewById(R.id.texthistorydelivery);

                holder.btnorderfinish = (Button) convertView.findViewById(R.id.btnorderfinish);
                holder.btnorderedit = (Button) convertView.findViewById(R.id.btnorderedit);
                holder.btnorderdelete = (Button) convertView.findViewById(R.id.btnorderdelete);
                holder.btnorderprint = (Button) convertView.findViewById(R.id.btnorderprint);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // prc1 may be the filtered list, so position counts within what is drawn.
            final TakeOrder sl = prc1.get(position);
            // Only orders whose status is "Pending", ignoring case, show finish and edit; every
            // order can still be deleted or printed.
            if (sl.getToorderStatus().equalsIgnoreCase("Pending")) {
                holder.btnorderfinish.setVisibility(View.VISIBLE);
                holder.btnorderedit.setVisibility(View.VISIBLE);
            } else {
                holder.btnorderfinish.setVisibility(View.GONE);
                holder.btnorderedit.setVisibility(View.GONE);
            }

            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");

            // The order date shows as day/month/year with 24-hour time.
            holder.bt1.setText("" + df.format(sl.getTopaymentDate()));

            holder.bt2.setText("" + sl.getTobillid());
            holder.bt22.setText("" + sl.getToorderStatus());
            holder.bt3.setText(currsybl
                    + formatter.format(sl.getTograndTotal()));

            holder.bt4.setText(currsybl
                    + formatter.format(sl.getTosubTotal()));

            holder.bt5.setText(currsybl + formatter.format(sl.getTotaxTotal()));

            holder.bt6
                    .setText(currsybl + formatter.format(sl.getTodiscountTotal()));

            holder.bt7.setText(sl.getTocustName() + " " + sl.getTocustMobile());

            holder.bt8
                    .setText(currsybl + formatter.format(sl.getToadvanceAmount()));

            holder.bt9
                    .setText(currsybl + formatter.format(sl.getTodueAmount()));

            holder.bt10.setText(sl.getTocackName() + " (" + sl.getToshapeName() + ")");

            // Delivery shows the stored date as day/month/year followed by the stored time text.
            holder.bt11.setText(df2.format(sl.getTodeliDate()) + " " + sl.getTodeliTime());

            // Loads every customer and, for each whose name equals the order's name ignoring case,
            // rewrites the customer text as id, name and mobile; with several matches the last one
            // wins. On failure the text keeps the name and mobile set above.
            try {
                List<Customer> bydaylist1 =
                        new ArrayList<Customer>();
                long itemcount3 = (Long) DaoService.getInstance(contsale).executeService("Customer", "count", new Customer(), null);
                ExtraParams countitem1 = new ExtraParams();
                countitem1.setMaxrecord(itemcount3);
                bydaylist1 = (List<Customer>) DaoService.getInstance(contsale).executeService("Customer", "find", new Customer(), countitem1);
                for (int i = 0; i < bydaylist1.size(); i++) {
                    Customer cu = bydaylist1.get(i);
                    if (cu.getCustNamenew().equalsIgnoreCase(sl.getTocustName())) {
                        holder.bt7.setText(cu.getId() + " " +  cu.getCustNamenew() + " " + cu.getCustMobilenew());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After confirmation, marks the order "Finish" and creates a Sale under the next
            // invoice number. Each order product becomes a SaleProduct, with its stock lowered and
            // a ledger row written. The saved sale then shows as a receipt and is sent to the
            // printer.
            holder.btnorderfinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int idd = sl.getTobillid();

                    AlertDialog.Builder alert1 = new AlertDialog.Builder(cont);
                    alert1.setTitle("Finish Order!!!");
                    alert1.setMessage("Are you sure want to Finish Order No - " + idd + " ? and want to generate Receipt Invoice?");
                    alert1.setPositiveButton("Finish Order",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // The order is read by position from prc1 when the user
                                    // confirms.
                                    final TakeOrder sale188 = prc1.get(position);
                                    sale188.setToorderStatus("Finish");
                                    DaoService.getInstance(cont).executeService("TakeOrder", "update", sale188, null);
                                    // The redraw hides finish and edit on this row, since its
                                    // status is no longer Pending.
                                    adapterbydate.notifyDataSetChanged();

                                    final Sale sale1 = new Sale();
                                    // billdate is now, cut to whole minutes by formatting and
                                    // parsing "dd/MM/yyyy HH:mm"; it dates the sale and every
                                    // ledger row.
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                    String formattedDate = df.format(c.getTime());
                                    java.util.Date billdate = null;

                                    try {
                                        billdate = df.parse(formattedDate);
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        // Only a positive discount is copied; zero, a negative
                                        // value, or a getter that throws all give 0.
                                        if (sale188.getTodiscountTotal() == 0) {
                                            sale1.setDiscountTotal(0d);
                                        } else if (sale188.getTodiscountTotal() > 0) {
                                            sale1.setDiscountTotal(sale188.getTodiscountTotal());
                                        } else {
                                            sale1.setDiscountTotal(0d);
                                        }
                                    } catch (Exception e1) {
                                        sale1.setDiscountTotal(0d);
                                    }

                                    // The invoice number is the last stored number plus 1, so it
                                    // starts at 1 when nothing is stored. It is committed before
                                    // the sale is inserted, so each confirmation takes a new
                                    // number.
                                    int recno;
                                    android.content.SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
                                    recno = sharedPrefs.getInt(Apputil.PREF_INVOICE_NO, 0);
                                    recno = recno + 1;
                                    System.out.println("PREF_INVOICE_NO==" + recno);
                                    SharedPreferences.Editor editor1 = sharedPrefs.edit();
                                    editor1.putInt(Apputil.PREF_INVOICE_NO, recno);
                                    editor1.commit();

                                    sale1.setBillid(recno);
                                    sale1.setCustName(sale188.getTocustName());
                                    sale1.setCustMobile(sale188.getTocustMobile());
                                    sale1.setSubTotal(sale188.getTosubTotal());
                                    sale1.setTaxTotal(sale188.getTotaxTotal());
                                    sale1.setGrandTotal(sale188.getTograndTotal());
                                    sale1.setPaymentDate(billdate);
                                    // The sale is inserted before its products, which name sale1
                                    // as their sale; its id is read from sale1 afterwards for the
                                    // ledger and the reload.
                                    DaoService.getInstance(cont).executeService("Sale", "insert", sale1, null);

                                    TakeOrderProduct sbsid;
                                    // Each order product becomes one SaleProduct, and at most one
                                    // product record decides the stock changes for it.
                                    Iterator<TakeOrderProduct> iteprod = sale188.getTosaleProductCollection().iterator();
                                    while (iteprod.hasNext()) {
                                        sbsid = iteprod.next();
                                        SaleProduct saleProduct = new SaleProduct();
                                        try {
                                            // Finds products by short name, then keeps the first
                                            // whose short name equals the item name ignoring case.
                                            // If none matches, prd44.get(0) throws and the outer
                                            // catch swallows it, so stock and ledger are skipped,
                                            // but the SaleProduct below is still inserted.
                                            long itemcount = (Long) DaoService.getInstance(cont).executeService("Product", "count", new Product(), null);
                                            ExtraParams countitem = new ExtraParams();
                                            countitem.setMaxrecord(itemcount);

                                            Product searchProductBean10 = new Product();
                                            searchProductBean10.setPrdShortName(sbsid.getToitemName());
                                            List<Product> cat = (List<Product>) DaoService.getInstance(cont).executeService("Product", "find", searchProductBean10, countitem);
                                            List<Product> prd44 = new ArrayList<Product>();
                                            for (Product brl88 : cat) {
                                                if (brl88.getPrdShortName().equalsIgnoreCase(sbsid.getToitemName())) {
                                                    prd44.add(brl88);
                                                    break;
                                                }
                                            }

                                            List<OpenStock> bydaylist55 = new ArrayList<OpenStock>();
                                            try {
                                                long itemcount3 = (Long) DaoService.getInstance(cont).executeService("OpenStock", "count", new OpenStock(), null);
                                                ExtraParams countitem1 = new ExtraParams();
                                                countitem1.setMaxrecord(itemcount3);

                                                // Stock rows are searched by product id and item
                                                // name; a failed search leaves the list empty, so
                                                // nothing is deducted.
                                                OpenStock searchHistoryBean = new OpenStock();
                                                searchHistoryBean.setOsprid(((int) prd44.get(0).getId()));
                                                searchHistoryBean.setOsprname(sbsid.getToitemName());
                                                bydaylist55 = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", searchHistoryBean, countitem1);
                                            } catch (Exception e) {
                                            }

                                            if (bydaylist55.size() > 0) {
                                                for (int j = 0; j < bydaylist55.size(); j++) {
                                                    OpenStock os = bydaylist55.get(j);
                                                    double oscl = os.getOsclosebal();
                                                    int osidpr = os.getOsprid();
                                                    // Each stock row of this product loses the ordered
                                                    // quantity: closing 20 with quantity 3 becomes 17.
                                                    // The ledger row then records 20 as opening, 17 as
                                                    // closing, 3 as minus and 0 as plus.
                                                    if (osidpr == (int) prd44.get(0).getId()) {
                                                        BaseUnit bsunt = os.getOsproductForeign().getBaseUnitType();
                                                        double fnlclsbal = 0d;

                                                        double stockval = sbsid.getToitemQty();
                                                        fnlclsbal = oscl - (stockval);
                                                        os.setOsclosebal(fnlclsbal);
                                                        DaoService.getInstance(ProductMain.cont).executeService("OpenStock", "update", os, null);
                                                        Ladger ldgr = new Ladger();
                                                        ldgr.setLadgerDate(billdate);
                                                        ldgr.setLadgertype("Sale");
                                                        ldgr.setLadgerprid((int) prd44.get(0).getId());
                                                        ldgr.setLadgerprname(sbsid.getToitemName());
                                                        // docautono holds the sale's database id and docno
                                                        // the invoice number, both as text.
                                                        ldgr.setDocautono(sale1.getId() + "");
                                                        ldgr.setDocno(recno + "");
                                                        ldgr.setQtyplus(0d);
                                                        ldgr.setQtyminus(sbsid.getToitemQty());
                                                        ldgr.setLdopenbal(oscl);
                                                        ldgr.setLdclosebal(fnlclsbal);
                                                        ldgr.setLbaseunitForeign(bsunt);
                                                        DaoService.getInstance(cont).executeService("Ladger", "insert", ldgr, null);
                                                    }
                                                }
                                            }
                                        } catch (Exception e1) {
                                        }


                                        saleProduct.setItemName(sbsid.getToitemName());
                                        saleProduct.setItemLongName(sbsid.getToitemLongName());
                                        saleProduct.setItemQty(sbsid.getToitemQty());
                                        saleProduct.setItemPrice(sbsid.getToitemPrice());
                                        // If the main price getter throws, the item price stands
                                        // in for it.
                                        try {
                                            saleProduct.setItemmainprice(sbsid.getToitemmainprice());
                                        } catch (Exception e) {
                                            saleProduct.setItemmainprice(sbsid.getToitemPrice());
                                        }
                                        saleProduct.setItemTaxTtl(sbsid.getToitemTaxTtl());
                                        saleProduct.setItemTax(sbsid.getToitemTax());
                                        saleProduct.setItemTtlPrice(sbsid.getToitemTtlPrice());
                                        // Each line points to the sale inserted above and keeps
                                        // the order line's category.
                                        saleProduct.setSaleForeign(sale1);
                                        saleProduct.setCatForeign(sbsid.getTocatForeign());
                                        DaoService.getInstance(cont).executeService("SaleProduct", "insert", saleProduct, null);
                                    }


                                    // Print settings record 1 and the sale read back by id feed
                                    // the receipt and the printout, so both show the stored
                                    // values.
                                    PrintSettings ps = DaoService.dbHelper.queryById(1l, PrintSettings.class);
                                    final long id = sale1.getId();
                                    int bilid = sale1.getBillid();
                                    Sale sale12 = (Sale) DaoService.getInstance(cont).executeService("Sale", "get", new BaseEntity(Long.valueOf(id)), null);

                                    Toast.makeText(cont, "Invoice # " + bilid + " - Successfully Saved.",
                                            Toast.LENGTH_LONG).show();

                                    // Full-screen, title-less dialog with a dimmed background that
                                    // holds the receipt.
                                    final Dialog viewDialogftp44 = new Dialog(cont);
                                    viewDialogftp44.getWindow().setFlags(
                                            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater lin1 = (LayoutInflater) cont
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View dialogViewftp44 = lin1.inflate(
                                            R.layout.billreceipt, null);
                                    viewDialogftp44.setContentView(dialogViewftp44);
                                    viewDialogftp44.getWindow().setLayout(
                                            WindowManager.LayoutParams.FILL_PARENT,
                                            WindowManager.LayoutParams.FILL_PARENT);

                                    viewDialogftp44.show();

                                    TextView billstorename = (TextView) dialogViewftp44
                                            .findViewById(R.id.billstorename);
                                    TextView billstoreaddress = (TextView) dialogViewftp44
                                            .findViewById(R.id.billstoreaddress);
                                    TextView billstorephone = (TextView) dialogViewftp44
                                            .findViewById(R.id.billstorephone);
                                    TextView billnumber = (TextView) dialogViewftp44
                                            .findViewById(R.id.billnumber);
                                    TextView billdatetime = (TextView) dialogViewftp44
                                            .findViewById(R.id.billdatetime);
                                    TextView billsubtotal = (TextView) dialogViewftp44
                                            .findViewById(R.id.billsubtotal);
                                    TextView billtax = (TextView) dialogViewftp44
                                            .findViewById(R.id.billtax);
                                    TextView billdiscount = (TextView) dialogViewftp44
                                            .findViewById(R.id.billdiscount);
                                    TextView billtotal = (TextView) dialogViewftp44
                                            .findViewById(R.id.billtotal);
                                    TextView billcustname = (TextView) dialogViewftp44
                                            .findViewById(R.id.billcustname);
                                    TextView billcustmobile = (TextView) dialogViewftp44
                                            .findViewById(R.id.billcustmobile);

                                    Button button = (Button) dialogViewftp44
                                            .findViewById(R.id.billbtnprint);
                                    Button button1 = (Button) dialogViewftp44
                                            .findViewById(R.id.billbtncancel);
                                    ListView billlistviewitems = (ListView) dialogViewftp44
                                            .findViewById(R.id.billlistviewitems);

                                    // Store name, address and phone come from AppSetting record 1.
                                    AppSetting generalSett = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get",
                                            new BaseEntity(Long.valueOf(1)), null);

                                    billstorename.setText("" + generalSett.getStoreName());
                                    String street = generalSett.getStreet1() + " "
                                            + generalSett.getStreet2();
                                    String subcity = generalSett.getSuburb() + " "
                                            + generalSett.getCity();
                                    String codestate = generalSett.getPostcode() + " "
                                            + generalSett.getState();
                                    // The address joins both street lines, suburb, city, postcode
                                    // and state with spaces.
                                    String address = street + " " + subcity + " "
                                            + codestate;
                                    billstoreaddress.setText("" + address);
                                    billstorephone.setText("Contact No.: "
                                            + generalSett.getPhone());

                                    billnumber.setText("Invoice #: "
                                            + sale12.getBillid());
                                    billdatetime.setText("Date : "
                                            + df.format(sale12.getPaymentDate()));
                                    billcustname.setText(sale12.getCustName());
                                    billcustmobile.setText(sale12.getCustMobile());
                                    billsubtotal.setText("" + formatter.format(sale12.getSubTotal()));
                                    billtax.setText("" + formatter.format(sale12.getTaxTotal()));
                                    billdiscount.setText("" + formatter.format(sale12.getDiscountTotal()));
                                    billtotal.setText("" + formatter.format(sale12.getGrandTotal()));

                                    List<itemDescription> listitem = new ArrayList<itemDescription>();
                                    itemDescription billitem;

                                    SaleProduct saleProduct;
                                    Iterator<SaleProduct> iteprod8 = sale12.getSaleProductCollection().iterator();
                                    while (iteprod8.hasNext()) {
                                        saleProduct = iteprod8.next();
                                        // Runs once per product: i is raised three times inside,
                                        // reaching 3, then the loop step makes it 4 and the test
                                        // stops. The single itemDescription holds name, quantity,
                                        // rate and total.
                                        for (int i = 0; i < 4; i++) {
                                            billitem = new itemDescription();
                                            billitem.setItem(saleProduct.getItemName());
                                            i++;
                                            billitem.setQty(saleProduct.getItemQty());
                                            i++;
                                            billitem.setRate(saleProduct.getItemPrice());
                                            i++;
                                            billitem.setValue(saleProduct.getItemTtlPrice());
                                            listitem.add(billitem);
                                        }
                                    }
                                    itemList adapteritem = new itemList(cont, listitem);
                                    billlistviewitems.setAdapter(adapteritem);
                                    adapteritem.notifyDataSetChanged();
                                    // The list height is set from its rows after the adapter is
                                    // attached.
                                    Utility.setListViewHeightBasedOnChildren(billlistviewitems);


                                    // Printing starts as soon as the receipt appears, and then the
                                    // confirmation dialog closes.
                                    PrintUtil.print(sale12, ps, generalSett.getStoreName(), cont);
                                    dialog.dismiss();
                                }
                            });
                    alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert1.show();
                }
            });

            // Opens a full-screen editor filled from the order. It has pickers for delivery date
            // and time, a shape spinner, an advance field that recomputes the due amount, and
            // buttons to SMS, save or cancel. The print button is hidden in this dialog.
            holder.btnorderedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog viewDialog112 = new Dialog(cont);
                    viewDialog112.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater lin14 = (LayoutInflater) cont
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView112 = lin14.inflate(R.layout.ordersetting_layout,
                            null);
                    viewDialog112.setContentView(dialogView112);
                    viewDialog112.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT);

                    viewDialog112.show();

                    TextView txttakeordrdatetime = (TextView) dialogView112.findViewById(R.id.txttakeordrdatetime);
                    TextView txttakeordrnumber = (TextView) dialogView112.findViewById(R.id.txttakeordrnumber);
                    Spinner spintakeordrshape = (Spinner) dialogView112.findViewById(R.id.spintakeordrshape);
                    ImageView imgtakeordrshape = (ImageView) dialogView112.findViewById(R.id.imgtakeordrshape);
                    EditText edttakeordrcackname = (EditText) dialogView112.findViewById(R.id.edttakeordrcackname);
                    EditText edttakeordrcustname = (EditText) dialogView112.findViewById(R.id.edttakeordrcustname);
                    EditText edttakeordrcustmobile = (EditText) dialogView112.findViewById(R.id.edttakeordrcustmobile);
                    EditText edttakeordrdescription = (EditText) dialogView112.findViewById(R.id.edttakeordrdescription);
                    // These two fields go into the static references, so datePickerListener3 and
                    // timePickerListener3 write into this dialog.
                    edttakeordrdate = (EditText) dialogView112.findViewById(R.id.edttakeordrdate);
                    edttakeordrtime = (EditText) dialogView112.findViewById(R.id.edttakeordrtime);
                    EditText edttakeordradvanceamount = (EditText) dialogView112.findViewById(R.id.edttakeordradvanceamount);
                    EditText edttakeordrdueamount = (EditText) dialogView112.findViewById(R.id.edttakeordrdueamount);
                    ListView lvtakeordrproducts = (ListView) dialogView112.findViewById(R.id.lvtakeordrproducts);
                    TextView txttakeordrsubtotal = (TextView) dialogView112.findViewById(R.id.txttakeordrsubtotal);
                    TextView txttakeordrdiscount = (TextView) dialogView112.findViewById(R.id.txttakeordrdiscount);
                    TextView txttakeordrtax = (TextView) dialogView112.findViewById(R.id.txttakeordrtax);
                    TextView txttakeordrtotal = (TextView) dialogView112.findViewById(R.id.txttakeordrtotal);

                    Button btntakeordrsave = (Button) dialogView112.findViewById(R.id.btntakeordrsave);
                    Button btntakeordrcancel = (Button) dialogView112.findViewById(R.id.btntakeordrcancel);
                    Button btntakeordrprint = (Button) dialogView112.findViewById(R.id.btntakeordrprint);
                    Button btntakeordrsms = (Button) dialogView112.findViewById(R.id.btntakeordrsms);
                    btntakeordrprint.setVisibility(View.GONE);


                    final ShapeNameAdapter adapter = new ShapeNameAdapter(cont,
                            R.layout.spinnertitle, shapeArray, shapeArrayImages);
                    spintakeordrshape.setAdapter(adapter);
                    // Shows the picture at the same index as the chosen shape; an index outside
                    // the image array is ignored.
                    spintakeordrshape.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                Integer tempImages = shapeArrayImages[position];
                                imgtakeordrshape.setImageResource(tempImages);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The pickers start at the current date and time, with the hour brought to
                    // 12-hour form.
                    final Calendar c = Calendar.getInstance();
                    mYear3 = c.get(Calendar.YEAR);
                    mMonth3 = c.get(Calendar.MONTH);
                    mDay3 = c.get(Calendar.DAY_OF_MONTH);

                    mHour3 = c.get(Calendar.HOUR_OF_DAY);
                    mMinute3 = c.get(Calendar.MINUTE);
                    if (mHour3 >= 12) {
                        mHour3 = mHour3 - 12;
                    }

                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String formattedDate = df.format(c.getTime());
                    Date billdate = null;

                    try {
                        billdate = df.parse(formattedDate);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                    // The time the editor opened, cut to the minute, is saved as the order's
                    // edited date.
                    final Date billdate55 = billdate;

                    // The time picker is created in 12-hour mode and its listener writes the
                    // result as text with AM or PM.
                    edttakeordrtime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TimePickerDialog dialogtm = new TimePickerDialog(
                                    OrderInvoice.this, timePickerListener3, mHour3, mMinute3, false);
                            dialogtm.show();
                        }
                    });


                    edttakeordrdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatePickerDialog dialog = new DatePickerDialog(
                                    OrderInvoice.this, datePickerListener3, mYear3, mMonth3,
                                    mDay3);
                            dialog.show();
                        }

                    });


                    // The form is filled from the order at this row's position in prc1.
                    final TakeOrder sale188 = prc1.get(position);
                    SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
                    // A local formatter with the same two-decimal pattern hides the static one
                    // inside this listener.
                    NumberFormat formatter = new DecimalFormat("#0.00");
                    txttakeordrdatetime.setText("" + df.format(sale188.getTopaymentDate()));
                    txttakeordrnumber.setText("" + sale188.getTobillid());
                    edttakeordrdate.setText("" + df2.format(sale188.getTodeliDate()));
                    edttakeordrtime.setText("" + sale188.getTodeliTime());
                    edttakeordrcackname.setText("" + sale188.getTocackName());
                    edttakeordrdescription.setText("" + sale188.getToDescription());
                    edttakeordrcustname.setText("" + sale188.getTocustName());
                    edttakeordrcustmobile.setText("" + sale188.getTocustMobile());


                    // A stored "None" selects the placeholder at position 0; any other name
                    // selects the matching entry ignoring case, and a name not in shapeArray
                    // leaves the selection unchanged.
                    String shpnm3 = sale188.getToshapeName();
                    if (!shpnm3.equalsIgnoreCase("None")) {
                        for (int i = 0; i < shapeArray.length; i++) {
                            if (shapeArray[i].equalsIgnoreCase(shpnm3)) {
                                spintakeordrshape.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        spintakeordrshape.setSelection(0);
                    }

                    TakeOrderProduct sbsid;
                    List<itemDescription> listitem = new ArrayList<itemDescription>();
                    itemDescription billitem;
                    Iterator<TakeOrderProduct> iteprod =
                            sale188.getTosaleProductCollection().iterator();
                    while (iteprod.hasNext()) {
                        sbsid = iteprod.next();
                        // Same loop shape as the receipt: one itemDescription per product line.
                        for (int i = 0; i < 4; i++) {
                            billitem = new itemDescription();
                            billitem.setItem(sbsid.getToitemName());
                            i++;
                            billitem.setQty(sbsid.getToitemQty());
                            i++;
                            billitem.setRate(sbsid.getToitemPrice());
                            i++;
                            billitem.setValue(sbsid.getToitemTtlPrice());
                            listitem.add(billitem);
                        }
                    }
                    itemList adapteritem22 = new itemList(OrderInvoice.this, listitem);
                    lvtakeordrproducts.setAdapter(adapteritem22);
                    adapteritem22.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(lvtakeordrproducts);

                    txttakeordrsubtotal.setText("" + formatter.format(sale188.getTosubTotal()));
                    txttakeordrdiscount.setText("" + formatter.format(sale188.getTodiscountTotal()));
                    txttakeordrtax.setText("" + formatter.format(sale188.getTotaxTotal()));
                    txttakeordrtotal.setText("" + formatter.format(sale188.getTograndTotal()));
                    edttakeordradvanceamount.setText("" + formatter.format(sale188.getToadvanceAmount()));
                    edttakeordrdueamount.setText("" + formatter.format(sale188.getTodueAmount()));

                    // Due is the grand total minus the typed advance: a total of 500 and an
                    // advance of 200 give "300.00". Empty or unparsable input puts the full total
                    // back as the due.
                    edttakeordradvanceamount.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.length() <= 0) {
                                edttakeordrdueamount.setText("" + formatter.format(sale188.getTograndTotal()));
                            } else {
                                try {
                                    String sss = s.toString().trim();
                                    double s1 = Double.parseDouble(sss);
                                    double s2 = sale188.getTograndTotal() - s1;
                                    edttakeordrdueamount.setText("" + formatter.format(s2));
                                } catch (Exception e) {
                                    edttakeordrdueamount.setText("" + formatter.format(sale188.getTograndTotal()));
                                }
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Reads the form and requires a due amount above 0. It builds a text from
                    // customer, cake and shape, one line per product, total, advance, due,
                    // delivery and store name, then asks for confirmation if the mobile has
                    // exactly 10 characters.
                    btntakeordrsms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int posshape = spintakeordrshape.getSelectedItemPosition();
                            String shpnm = spintakeordrshape.getSelectedItem().toString();
                            // Position 0 is the placeholder and goes into the message as "None".
                            if (posshape == 0) {
                                shpnm = "None";
                            }
                            String cacknm = edttakeordrcackname.getText().toString().trim();
                            String custnm = edttakeordrcustname.getText().toString().trim();
                            String custmob = edttakeordrcustmobile.getText().toString().trim();
                            String deldate = edttakeordrdate.getText().toString().trim();
                            String deltime = edttakeordrtime.getText().toString().trim();
                            String advamnt = edttakeordradvanceamount.getText().toString().trim();
                            String dueamnt = edttakeordrdueamount.getText().toString().trim();

                            // An amount that fails to parse counts as 0, so an unparsable due
                            // stops with the toast.
                            double advamnt44 = 0d;
                            try {
                                advamnt44 = Double.parseDouble(advamnt);
                            } catch (Exception e) {
                            }
                            double dueamnt44 = 0d;
                            try {
                                dueamnt44 = Double.parseDouble(dueamnt);
                            } catch (Exception e) {
                            }
                            if (dueamnt44 <= 0) {
                                Toast.makeText(cont, "Please enter Due Amount.", Toast.LENGTH_LONG).show();
                            } else {
                                SimpleDateFormat dft = new SimpleDateFormat("dd/MM/yyyy");
                                try {
                                    dft.parse(deldate);
                                } catch (ParseException e11) {
                                    String formattedDate = dft.format(Calendar.getInstance().getTime());
                                    try {
                                        dft.parse(formattedDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    e11.printStackTrace();
                                }
                                // This sale188 is read again from prc1 and hides the outer one.
                                // The total comes from the stored order, while advance and due
                                // come from the form.
                                final TakeOrder sale188 = prc1.get(position);

                                AppSetting generalSett = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get",
                                        new BaseEntity(Long.valueOf(1)), null);

                                // The store line starts on its own line; the total uses a fixed
                                // "Total Rs." label rather than currsybl.
                                String storenm = "\nFrom - " + generalSett.getStoreName();
                                String totlrs = "Total Rs." + sale188.getTograndTotal();

                                String itemsdes = "";
                                TakeOrderProduct sbsid;
                                Iterator<TakeOrderProduct> iteprod = sale188.getTosaleProductCollection().iterator();
                                while (iteprod.hasNext()) {
                                    sbsid = iteprod.next();
                                    // Runs once per product, since i reaches 2 inside and the step
                                    // makes it 3; each product adds a line "name(qty)(price)".
                                    for (int i = 0; i < 3; i++) {
                                        String itmnm = sbsid.getToitemName();
                                        i++;
                                        String itmqt = "" + sbsid.getToitemQty();
                                        i++;
                                        String ttlpc = "" + sbsid.getToitemPrice();
                                        itemsdes = itemsdes + "\n" + itmnm + "(" + itmqt + ")" + "(" + ttlpc + ")";
                                    }
                                }
                                // Advance and due go in as plain doubles, for example 300.0, not
                                // through formatter.
                                String fnlmsg = custnm + "(" + custmob + ")" + "\n" + cacknm + "(" + shpnm + ")" + itemsdes + "\n" + totlrs + "\nAdvance=" + advamnt44 + "\nDue=" + dueamnt44 + "Delivery=" + deldate + " " + deltime + storenm;
                                if (custmob.length() == 10) {
                                    getInfoDialog(fnlmsg, custmob);
                                } else {
                                    Toast.makeText(cont, "Invalid Customer Mobile No.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                    // Writes the form back to the order and updates it with status "Pending", then
                    // registers the customer if they are new, redraws and closes the dialog.
                    btntakeordrsave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int posshape = spintakeordrshape.getSelectedItemPosition();
                            String shpnm = spintakeordrshape.getSelectedItem().toString();
                            if (posshape == 0) {
                                shpnm = "None";
                            }
                            String cacknm = edttakeordrcackname.getText().toString().trim();
                            String custnm = edttakeordrcustname.getText().toString().trim();
                            String custmob = edttakeordrcustmobile.getText().toString().trim();
                            String desc = edttakeordrdescription.getText().toString().trim();
                            String deldate = edttakeordrdate.getText().toString().trim();
                            String deltime = edttakeordrtime.getText().toString().trim();
                            String advamnt = edttakeordradvanceamount.getText().toString().trim();
                            String dueamnt = edttakeordrdueamount.getText().toString().trim();
                            double advamnt44 = 0d;
                            try {
                                advamnt44 = Double.parseDouble(advamnt);
                            } catch (Exception e) {
                            }
                            double dueamnt44 = 0d;
                            try {
                                dueamnt44 = Double.parseDouble(dueamnt);
                            } catch (Exception e) {
                            }
                            // A due amount of zero or less, including one that failed to parse,
                            // stops the save with a toast.
                            if (dueamnt44 <= 0) {
                                Toast.makeText(cont, "Please enter Due Amount.", Toast.LENGTH_LONG).show();
                            } else {
                                // An unparsable delivery date is replaced by today at midnight,
                                // since formatting today as day/month/year and parsing it back
                                // drops the time.
                                Date dedate = null;
                                SimpleDateFormat dft = new SimpleDateFormat("dd/MM/yyyy");
                                try {
                                    dedate = dft.parse(deldate);
                                } catch (ParseException e11) {
                                    String formattedDate = dft.format(Calendar.getInstance().getTime());
                                    try {
                                        dedate = dft.parse(formattedDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    e11.printStackTrace();
                                }

                                // The fields are set on the order object that the list holds, so
                                // the redraw below shows the edits without a reload.
                                sale188.setToshapeName(shpnm);
                                sale188.setTocackName(cacknm);
                                sale188.setToDescription(desc);
                                sale188.setTocustName(custnm);
                                sale188.setTocustMobile(custmob);
                                sale188.setToadvanceAmount(advamnt44);
                                sale188.setTodueAmount(dueamnt44);
                                sale188.setTodeliDate(dedate);
                                sale188.setTodeliTime(deltime);
                                sale188.setToorderStatus("Pending");
                                sale188.setTopaymenteditedDate(billdate55);

                                DaoService.getInstance(cont).executeService("TakeOrder", "update", sale188, null);

                                // A customer is added only when none has the same name and mobile,
                                // ignoring case, and at least one of the two is non-empty. A
                                // failure is printed and the order stays saved.
                                try {
                                    List<Customer> bydaylist = new ArrayList<Customer>();
                                    long itemcount3 = (Long) DaoService.getInstance(cont).executeService("Customer", "count", new Customer(), null);
                                    ExtraParams countitem1 = new ExtraParams();
                                    countitem1.setMaxrecord(itemcount3);
                                    bydaylist = (List<Customer>) DaoService.getInstance(cont).executeService("Customer", "find", new Customer(), countitem1);
                                    List<String> bydaylist66 = new ArrayList<String>();
                                    for (int i = 0; i < bydaylist.size(); i++) {
                                        Customer cu = bydaylist.get(i);
                                        if (cu.getCustNamenew().equalsIgnoreCase(custnm) &&
                                                cu.getCustMobilenew().equalsIgnoreCase(custmob)) {
                                            bydaylist66.add(custnm);
                                        }
                                    }
                                    if ((bydaylist66.size() == 0)) {
                                        if ((custnm.length() > 0) || (custmob.length() > 0)) {
                                            Customer cust11 = new Customer();
                                            cust11.setCustNamenew(custnm);
                                            cust11.setCustMobilenew(custmob);
                                            DaoService.getInstance(cont).executeService("Customer", "insert", cust11, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                adapterbydate.notifyDataSetChanged();
                                Toast.makeText(cont, "Order # " + sale188.getTobillid() + " - Successfully Saved.",
                                        Toast.LENGTH_LONG).show();

                                viewDialog112.dismiss();

                            }
                        }
                    });

                    btntakeordrcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewDialog112.dismiss();
                        }
                    });
                }
            });

            // After confirmation, deletes the order through the DAO, removes it from prc1 by
            // position and from bydaylist by object, and redraws. The page count and jump entries
            // keep their old values until paging runs again.
            holder.btnorderdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int idd = sl.getTobillid();

                    AlertDialog.Builder alert1 = new AlertDialog.Builder(cont);
                    alert1.setTitle("Delete!!!");
                    alert1.setMessage("Are you sure want to delete Order No - " + idd + " ?");
                    alert1.setPositiveButton("Delete",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    DaoService.getInstance(cont).executeService("TakeOrder", "delete", sl, null);
                                    // Without a filter prc1 is the page slice itself, so this also
                                    // shortens listOfHistory.
                                    prc1.remove(position);
                                    bydaylist.remove(sl);
                                    adapterbydate.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                    alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert1.show();
                }
            });

            // Shows an order receipt with advance, due and terms from the preferences. Its print
            // button closes the dialog and hands the order to PrintUtilOrder, and cancel only
            // closes it.
            holder.btnorderprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order to print is read from prc1 by the row's position.
                    final TakeOrder sale12 = prc1.get(position);

                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
                    NumberFormat formatter = new DecimalFormat("#0.00");
                    PrintSettings ps = DaoService.dbHelper.queryById(1l, PrintSettings.class);

                    final Dialog viewDialogftp44 = new Dialog(cont);
                    viewDialogftp44.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    viewDialogftp44.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater lin1 = (LayoutInflater) cont
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogViewftp44 = lin1.inflate(
                            R.layout.orderreceipt, null);
                    viewDialogftp44.setContentView(dialogViewftp44);
                    viewDialogftp44.getWindow().setLayout(
                            WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT);

                    viewDialogftp44.show();

                    TextView billstorename = (TextView) dialogViewftp44
                            .findViewById(R.id.billstorename);
                    TextView billstoreaddress = (TextView) dialogViewftp44
                            .findViewById(R.id.billstoreaddress);
                    TextView billstorephone = (TextView) dialogViewftp44
                            .findViewById(R.id.billstorephone);
                    TextView billnumber = (TextView) dialogViewftp44
                            .findViewById(R.id.billnumber);
                    TextView billdatetime = (TextView) dialogViewftp44
                            .findViewById(R.id.billdatetime);
                    TextView billcustname = (TextView) dialogViewftp44
                            .findViewById(R.id.billcustname);
                    TextView billcustmobile = (TextView) dialogViewftp44
                            .findViewById(R.id.billcustmobile);
                    TextView billcackdetail = (TextView) dialogViewftp44
                            .findViewById(R.id.billcackdetail);
                    TextView billdeliverydatetime = (TextView) dialogViewftp44
                            .findViewById(R.id.billdeliverydatetime);

                    TextView billsubtotal = (TextView) dialogViewftp44
                            .findViewById(R.id.billsubtotal);
                    TextView billtax = (TextView) dialogViewftp44
                            .findViewById(R.id.billtax);
                    TextView billdiscount = (TextView) dialogViewftp44
                            .findViewById(R.id.billdiscount);
                    TextView billtotal = (TextView) dialogViewftp44
                            .findViewById(R.id.billtotal);

                    TextView billadvanceamt = (TextView) dialogViewftp44
                            .findViewById(R.id.billadvanceamt);
                    TextView billdueamt = (TextView) dialogViewftp44
                            .findViewById(R.id.billdueamt);

                    TextView txttermcondition = (TextView) dialogViewftp44
                            .findViewById(R.id.txttermcondition);
                    Button billbtnprint = (Button) dialogViewftp44
                            .findViewById(R.id.billbtnprint);
                    Button billbtncancel = (Button) dialogViewftp44
                            .findViewById(R.id.billbtncancel);
                    ListView billlistviewitems = (ListView) dialogViewftp44
                            .findViewById(R.id.billlistviewitems);

                    AppSetting generalSett = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get",
                            new BaseEntity(Long.valueOf(1)), null);

                    billstorename.setText("" + generalSett.getStoreName());
                    String street = generalSett.getStreet1() + " "
                            + generalSett.getStreet2();
                    String subcity = generalSett.getSuburb() + " "
                            + generalSett.getCity();
                    String codestate = generalSett.getPostcode() + " "
                            + generalSett.getState();
                    String address = street + " " + subcity + " "
                            + codestate;
                    billstoreaddress.setText("" + address);
                    billstorephone.setText("Contact No.: "
                            + generalSett.getPhone());

                    billnumber.setText("Order No : "
                            + sale12.getTobillid());
                    billdatetime.setText("Date : "
                            + df.format(sale12.getTopaymentDate()));
                    // Labels in the order receipt reuse the bill views: the mobile view holds the
                    // description text.
                    billcustname.setText("Order By : " + sale12.getTocustName() + " " + sale12.getTocustMobile());
                    billcustmobile.setText("Description : " + sale12.getToDescription());
                    billcackdetail.setText("Cake : " + sale12.getTocackName() + " (" + sale12.getToshapeName() + ")");
                    billdeliverydatetime.setText("Delivery : " + df2.format(sale12.getTodeliDate()) + "  " + sale12.getTodeliTime());


                    billsubtotal.setText("" + formatter.format(sale12.getTosubTotal()));
                    billtax.setText("" + formatter.format(sale12.getTotaxTotal()));
                    billdiscount.setText("" + formatter.format(sale12.getTodiscountTotal()));
                    billtotal.setText("" + formatter.format(sale12.getTograndTotal()));

                    billadvanceamt.setText("" + formatter.format(sale12.getToadvanceAmount()));
                    billdueamt.setText("" + formatter.format(sale12.getTodueAmount()));

                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(cont);
                    // Terms and conditions come from the shared preferences, with an empty string
                    // when none are stored.
                    String termcond = sharedPrefs.getString(Apputil.PREF_TERM_CONDITION, "");
                    txttermcondition.setText("" + termcond);


                    List<itemDescription> listitem = new ArrayList<itemDescription>();
                    itemDescription billitem;

                    TakeOrderProduct saleProduct;
                    Iterator<TakeOrderProduct> iteprod8 = sale12.getTosaleProductCollection().iterator();
                    while (iteprod8.hasNext()) {
                        saleProduct = iteprod8.next();
                        // One itemDescription per product line, as in the other receipts.
                        for (int i = 0; i < 4; i++) {
                            billitem = new itemDescription();
                            billitem.setItem(saleProduct.getToitemName());
                            i++;
                            billitem.setQty(saleProduct.getToitemQty());
                            i++;
                            billitem.setRate(saleProduct.getToitemPrice());
                            i++;
                            billitem.setValue(saleProduct.getToitemTtlPrice());
                            listitem.add(billitem);
                        }
                    }
                    itemList adapteritem3 = new itemList(cont, listitem);
                    billlistviewitems.setAdapter(adapteritem3);
                    adapteritem3.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(billlistviewitems);


                    billbtncancel
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewDialogftp44.dismiss();
                                }
                            });
                    billbtnprint
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The preview closes before the print call runs.
                                    viewDialogftp44.dismiss();
                                    PrintUtilOrder.print(sale12, ps, generalSett.getStoreName(), cont);
                                }
                            });
                }
            });


            return convertView;
        }
    }


    /**
     * Customer suggestion list under the search field. dashboardDetailItems is drawn and
     * dashboardDetailItems22 is filtered from; both start as the same list. Tapping a row copies
     * the customer's name into the search field.
     */
    public class DashboardDetaiAdapterhh extends BaseAdapter {
        Context context;
        List<Customer> dashboardDetailItems = new ArrayList<Customer>();
        List<Customer> dashboardDetailItems22 = new ArrayList<Customer>();
        LayoutInflater inflater;
        private Filter fRecords;

        public DashboardDetaiAdapterhh(Context ctx,
                                       List<Customer> deviceList, List<Customer> deviceList2) {
            context = ctx;
            dashboardDetailItems = deviceList;
            dashboardDetailItems22 = deviceList2;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dashboardDetailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dashboardDetailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        /**
         * An empty query restores the full list; otherwise it keeps customers whose name or mobile
         * contains the query, with both sides upper-cased.
         */
        private class RecordFilter extends Filter {
            @Override
            protected Filter.FilterResults performFiltering(
                    CharSequence constraint) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);
                List<Customer> fRecords;
                if (constraint == null || constraint.length() == 0) {
                    System.out.println("---------No need for filter--------");
                    fRecords = dashboardDetailItems22;
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    fRecords = new ArrayList<Customer>();
                    for (Customer s : dashboardDetailItems22) {
                        if (s.getCustNamenew().toUpperCase()
                                .contains(constraint.toString().toUpperCase()) || s.getCustMobilenew()
                                .toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    // The result list becomes the drawn list, and the redraw shows it even when
                    // empty.
                    dashboardDetailItems = (List<Customer>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    dashboardDetailItems = (List<Customer>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Inflates a new row on every call without reusing convertView, and sets its click action
         * to fill the search field.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.spinner, null);
            TextView txtV_No = (TextView) view.findViewById(R.id.spinnerTarget);
            final Customer vmpMessage = dashboardDetailItems.get(position);

            String typeLower = vmpMessage.getCustNamenew() + " " + vmpMessage.getCustMobilenew();
            txtV_No.setText(typeLower);
            txtV_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cusnm = vmpMessage.getCustNamenew();
                    String cusmob = vmpMessage.getCustMobilenew();
                    String s = "" + vmpMessage.getId();
                    // The list is hidden before and after setText because the field's text watcher
                    // makes it visible again for non-empty text; the last call leaves it closed.
                    lvcustomerhist.setVisibility(View.GONE);
                    edtprdcustname.setText("" + cusnm);
                    lvcustomerhist.setVisibility(View.GONE);
                }
            });

            return view;
        }
    }


    /**
     * divideMessage splits the text into parts that each fit one SMS, and they are sent together
     * to the number without sent or delivery intents. The success toast only means the call
     * returned without an exception.
     */
    private void sendSMS(String mobileNumber, String message) {
        try {
            SmsManager sms = SmsManager.getDefault();
            ArrayList<String> parts = sms.divideMessage(message);
            sms.sendMultipartTextMessage(mobileNumber, null, parts, null, null);
            Toast.makeText(this, "SMS Send Successfully.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Error to send SMS.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirmation dialog showing the number and a scrollable message. It cannot be cancelled, so
     * only its buttons close it; Send closes it first and then sends.
     */
    private void getInfoDialog(final String message, final String mob) {
        final Dialog dialog2 = new Dialog(this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        texttitle.setText("SMS To " + mob + " ?");
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Lets a long message scroll inside the text view.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Send");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                try {
                    sendSMS(mob, message);
                } catch (Exception e) {
                    Toast.makeText(OrderInvoice.this, "Error to send SMS.", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }
}
