package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.Sale;
import com.mellatix.mobile.posbakery.model.SaleProduct;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintUtil {
    /**
     * Always two decimals and at least one integer digit: 5 gives "5.00", 0.5 gives "0.50".
     */
    private static NumberFormat formatter = new DecimalFormat("#0.00");
    private static SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
    private static SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    static final String tag = "PrintUtil";
    static String printerVendor = "";
    static String printerIPAddress = "";
    private static Context cont;

    public static void print(Sale sale, PrintSettings printSettings, String storeName, Context con) {
    	// cont must be stored before getHeader1PF and getTotalLinePF run, since both read the
    	// paper size through it. It stays set for a later doPrint, along with printerVendor and
    	// printerIPAddress.
    	cont=con;
        AppSetting gs = DaoService.dbHelper.queryById(1L, AppSetting.class);
        StringBuilder printContent = new StringBuilder(200);
        SharedPreferences sharedPrefssize = PreferenceManager.getDefaultSharedPreferences(cont);
        int papersizes = sharedPrefssize.getInt(Apputil.PREF_PAPER_SIZE, 0);
        try {
            // Throws if printSettings or its print method is null, and then falls back to the
            // ESC/POS vendor string. That string is the same one doPrint and printPreview test
            // for.
            printerVendor = printSettings.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            printerIPAddress = printSettings.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }

        int splitno = 45;
        // Paper size 0 means 32 columns. Any other stored value means 45. Every width below
        // follows this same test.
        if (papersizes == 0){
            splitno = 32;
        }

        PrintfFormat header1PF = getHeader1PF(printSettings);

        // Splits text into chunks of at most splitno characters, one printed line each. For
        // example, a 70-character name on 32-column paper becomes lines of 32, 32 and 6. '.' does
        // not match line terminators, so any line breaks in the text end a chunk and are
        // themselves dropped. Empty text yields no lines at all.
        Pattern p = Pattern.compile(".{1," + splitno + "}");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
        boolean b1 = sharedPrefs.getBoolean(Apputil.PREF_LICENCE1, false);
        if(b1){
            ArrayList<String> myText11 = new ArrayList<String>();
            Matcher regexMatcher11 = p.matcher(storeName);
            while (regexMatcher11.find()) {//Finds Matching Pattern in String
                myText11.add(regexMatcher11.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText11.size(); i++) {
                printContent.append(header1PF.sprintf(myText11.get(i)));
                printContent.append("\n\r");
            }
            String add = gs.getStreet1()+" "+gs.getStreet2()+" "+gs.getSuburb()+" "+gs.getCity()+" "+
                    gs.getPostcode()+" "+gs.getState()+" "+gs.getCountry();
            ArrayList<String> myText = new ArrayList<String>();
            Matcher regexMatcher = p.matcher(add);
            while (regexMatcher.find()) {//Finds Matching Pattern in String
                myText.add(regexMatcher.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText.size(); i++) {
                printContent.append(header1PF.sprintf(myText.get(i)));
                printContent.append("\n\r");
            }
            if(gs.getPhone().length() > 0){
                printContent.append(header1PF.sprintf("Phone: "+gs.getPhone()));
            }
        } else {
            ArrayList<String> myText11 = new ArrayList<String>();
            Matcher regexMatcher11 = p.matcher("Mobile POS Software - DEMO VERSION");
            while (regexMatcher11.find()) {//Finds Matching Pattern in String
                myText11.add(regexMatcher11.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText11.size(); i++) {
                printContent.append(header1PF.sprintf(myText11.get(i)));
                printContent.append("\n\r");
            }
            String add = "To Purchase License Contact - 5550100000";
            ArrayList<String> myText = new ArrayList<String>();
            Matcher regexMatcher = p.matcher(add);
            while (regexMatcher.find()) {//Finds Matching Pattern in String
                myText.add(regexMatcher.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText.size(); i++) {
                printContent.append(header1PF.sprintf(myText.get(i)));
                printContent.append("\n\r");
            }
            printContent.append(header1PF.sprintf("*** www.shop-one.example ***"));
            printContent.append("\n\r");
            printContent.append(header1PF.sprintf("*** www.shop-two.example ***"));
        }
        // Ends the last header line, which is the phone line or the second web line. Those lines
        // are appended without their own line break.
        printContent.append("\n\r");
        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");

        printContent.append(header1PF.sprintf("Receipt / Tax Invoice"));
        printContent.append("\n\r");
        printContent.append(header1PF.sprintf("Invoice #: " + sale.getBillid()));
        printContent.append("\n\r");
        String date1 = format2.format(new Date());
        // Colons become dots, so the "HH:mm:ss" part turns into "HH.mm.ss" before the stamp goes
        // to writeFile.
        date1 = date1.replace(":", ".");
        printContent.append(header1PF.sprintf("Date: " + format.format(new Date())));
        printContent.append("\n\r");
        // The customer line is printed only when a name is present. The mobile number alone never
        // gets a line.
        if(sale.getCustName().length()>0 ) {
            printContent.append(header1PF.sprintf(sale.getCustName() + "  " + sale.getCustMobile() ));
            printContent.append("\n\r");
        }

        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");
        if (papersizes == 0){
            printContent.append(header1PF.sprintf("Item"));
            printContent.append("\n\r");
            PrintfFormat lineItemPF1 = getLineItemPF(printSettings);
            // The column headings use the same format as the item rows below, so they line up.
            printContent.append(lineItemPF1.sprintf(new Object[]{"Qty", "Rate", "Value"}));
            printContent.append("\n\r");
            printContent.append(header1PF.sprintf("--------------------------------"));
            printContent.append("\n\r");
            for (SaleProduct saleItem : sale.getSaleProductCollection()) {
                printContent.append(header1PF.sprintf(saleItem.getItemName()));
                printContent.append("\n\r");
                printContent.append(lineItemPF1.sprintf(new Object[]{saleItem.getItemQty() + "",
                        formatter.format(saleItem.getItemPrice()),
                        formatter.format(saleItem.getItemTtlPrice())}));
                printContent.append("\n\r");
            }
        } else {
            PrintfFormat lineItemPF= getLineItemPF1(printSettings);
            printContent.append(lineItemPF.sprintf(new Object[]{"Item","Qty", "Rate", "Value"}));
            printContent.append("\n\r");
            printContent.append(header1PF.sprintf("--------------------------------------------"));
            printContent.append("\n\r");
            for (SaleProduct saleItem : sale.getSaleProductCollection()) {
                printContent.append(lineItemPF.sprintf(new Object[]{saleItem.getItemName(),saleItem.getItemQty()+"",
                        formatter.format(saleItem.getItemPrice()),
                        formatter.format(saleItem.getItemTtlPrice())}));
                printContent.append("\n\r");
            }
        }


        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");

        PrintfFormat totalLinePF = getTotalLinePF(printSettings);
        // Every total row passes "" as its first column, so labels and amounts sit to the right of
        // blank padding.
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Sub Total", formatter.format(sale.getSubTotal())}));
        printContent.append("\n\r");
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Tax", formatter.format(sale.getTaxTotal())}));
        printContent.append("\n\r");
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Discount", formatter.format(sale.getDiscountTotal())}));
        printContent.append("\n\r");
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Total", formatter.format(sale.getGrandTotal())}));
        printContent.append("\n\r");

        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");
		printContent.append(header1PF.sprintf("Thanks for shopping."));
        printContent.append("\n\r");

        Log.i(tag, printContent.toString());
        // print writes the receipt through DaoService rather than sending it to a printer.
        // Printing goes through doPrint.
        DaoService.writeFile(printContent.toString(),sale.getBillid(),date1,"invoice");
    }


    /**
     * This builds the same receipt as print but writes no file. It opens the print activity only
     * for the ESC/POS vendor and does nothing further for any other vendor.
     */
    public static void printPreview(Sale sale, PrintSettings printSettings, String storeName, Context con) {
    	cont=con;
        AppSetting gs = DaoService.dbHelper.queryById(1L, AppSetting.class);
        StringBuilder printContent = new StringBuilder(200);
        try {
            printerVendor = printSettings.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            printerIPAddress = printSettings.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }

        int splitno = 45;
        SharedPreferences sharedPrefssize = PreferenceManager.getDefaultSharedPreferences(cont);
        int papersizes = sharedPrefssize.getInt(Apputil.PREF_PAPER_SIZE, 0);

        if (papersizes == 0){
            splitno = 32;
        }

        PrintfFormat header1PF = getHeader1PF(printSettings);

        Pattern p = Pattern.compile(".{1," + splitno + "}");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
        boolean b1 = sharedPrefs.getBoolean(Apputil.PREF_LICENCE1, false);
        if(b1){
            ArrayList<String> myText11 = new ArrayList<String>();
            Matcher regexMatcher11 = p.matcher(storeName);
            while (regexMatcher11.find()) {//Finds Matching Pattern in String
                myText11.add(regexMatcher11.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText11.size(); i++) {
                printContent.append(header1PF.sprintf(myText11.get(i)));
                printContent.append("\n\r");
            }
            // Unlike print, this address carries "\n\r" breaks. The split pattern cannot cross
            // them, so suburb, postcode and country always start fresh lines.
            String add = gs.getStreet1()+" "+gs.getStreet2()+" "+gs.getSuburb()+"\n\r"+
                    gs.getCity()+" "+gs.getPostcode()+"\n\r"+gs.getState()+
                    " "+gs.getCountry();
            ArrayList<String> myText = new ArrayList<String>();
            Matcher regexMatcher = p.matcher(add);
            while (regexMatcher.find()) {//Finds Matching Pattern in String
                myText.add(regexMatcher.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText.size(); i++) {
                printContent.append(header1PF.sprintf(myText.get(i)));
                printContent.append("\n\r");
            }
            // Here the phone and customer lines are always printed, even when empty.
            printContent.append(header1PF.sprintf("Phone: "+gs.getPhone()));
        } else {
            ArrayList<String> myText11 = new ArrayList<String>();
            Matcher regexMatcher11 = p.matcher("Mobile POS Software - DEMO VERSION");
            while (regexMatcher11.find()) {//Finds Matching Pattern in String
                myText11.add(regexMatcher11.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText11.size(); i++) {
                printContent.append(header1PF.sprintf(myText11.get(i)));
                printContent.append("\n\r");
            }
            String add = "To Purchase License Contact - 5550100000";
            ArrayList<String> myText = new ArrayList<String>();
            Matcher regexMatcher = p.matcher(add);
            while (regexMatcher.find()) {//Finds Matching Pattern in String
                myText.add(regexMatcher.group());//Fetching Matched Text
            }
            for (int i = 0; i < myText.size(); i++) {
                printContent.append(header1PF.sprintf(myText.get(i)));
                printContent.append("\n\r");
            }
            printContent.append(header1PF.sprintf("*** www.shop-one.example ***"));
            printContent.append("\n\r");
            printContent.append(header1PF.sprintf("*** www.shop-two.example ***"));
        }
        printContent.append("\n\r");
        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");

        printContent.append(header1PF.sprintf("Receipt / Tax Invoice"));
        printContent.append("\n\r");
        printContent.append(header1PF.sprintf("Invoice #: " + sale.getBillid()));
        printContent.append("\n\r");
        String date1 = format2.format(new Date());
        date1.replace(":", ".");
        printContent.append(header1PF.sprintf("Date: " + format.format(new Date())));
        printContent.append("\n\r");
        printContent.append(header1PF.sprintf(sale.getCustName() + "  " + sale.getCustMobile() ));
        printContent.append("\n\r");

        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");

        if (papersizes == 0){
            printContent.append(header1PF.sprintf("Item"));
            printContent.append("\n\r");
            PrintfFormat lineItemPF1 = getLineItemPF(printSettings);
            printContent.append(lineItemPF1.sprintf(new Object[]{"Qty", "Rate", "Value"}));
            printContent.append("\n\r");
            printContent.append(header1PF.sprintf("--------------------------------"));
            printContent.append("\n\r");
            for (SaleProduct saleItem : sale.getSaleProductCollection()) {
                printContent.append(header1PF.sprintf(saleItem.getItemName()));
                printContent.append("\n\r");
                printContent.append(lineItemPF1.sprintf(new Object[]{saleItem.getItemQty() + "",
                        formatter.format(saleItem.getItemPrice()),
                        formatter.format(saleItem.getItemTtlPrice())}));
                printContent.append("\n\r");
            }
        } else {
            PrintfFormat lineItemPF= getLineItemPF1(printSettings);
            printContent.append(lineItemPF.sprintf(new Object[]{"Item","Qty", "Rate", "Value"}));
            printContent.append("\n\r");
            printContent.append(header1PF.sprintf("--------------------------------------------"));
            printContent.append("\n\r");
            for (SaleProduct saleItem : sale.getSaleProductCollection()) {
                printContent.append(lineItemPF.sprintf(new Object[]{saleItem.getItemName(),saleItem.getItemQty()+"",
                        formatter.format(saleItem.getItemPrice()),
                        formatter.format(saleItem.getItemTtlPrice())}));
                printContent.append("\n\r");
            }
        }


        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");

        PrintfFormat totalLinePF = getTotalLinePF(printSettings);
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Sub Total", formatter.format(sale.getSubTotal())}));
        printContent.append("\n\r");
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Tax", formatter.format(sale.getTaxTotal())}));
        printContent.append("\n\r");
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Discount", formatter.format(sale.getDiscountTotal())}));
        printContent.append("\n\r");
        printContent.append(totalLinePF.sprintf(new Object[]{"", "Total", formatter.format(sale.getGrandTotal())}));
        printContent.append("\n\r");

        if (papersizes == 0){
            printContent.append(header1PF.sprintf("--------------------------------"));
        } else {
            printContent.append(header1PF.sprintf("--------------------------------------------"));
        }
        printContent.append("\n\r");
		printContent.append(header1PF.sprintf("Thanks for shopping."));
        printContent.append("\n\r");

        Log.i(tag, printContent.toString());
        if(printerVendor.equalsIgnoreCase("ESC/POS - Epson")) {
            System.out.println("#############enter to print esc/pos------------------------");
            Intent inten = new Intent(cont, SampleCodeforEpsonComActivity.class);
            inten.putExtra("print", printContent.toString());
            cont.startActivity(inten);

        }
    }
    public static PrintfFormat getLineItemPF1(PrintSettings printSettings) {
        int pColumns = 45;
        int colSize = 4;
        if (colSize <= 0) {
            colSize = 4;
        }
        // r is computed from constants, so it is always 45 % 4 = 1 and qty always gets the extra
        // column. That makes the row add up to the full 45 columns: item 18 (floor 18.0), qty 9
        // (ceil 7.2 = 8, plus 1), then rate 9 and value 9 (floor 9.9). Changing pColumns or the
        // ratios can leave the row short or wide.
        int r = pColumns % colSize;
        int itemCols = (int) Math.floor(pColumns * 0.40);
        int otherCols = (int) Math.floor(pColumns * 0.22);
        int qty = (int) Math.ceil(pColumns * 0.16);
        if (r == 0 || r == 1 || r == 2)
            qty++;

        StringBuilder sb = new StringBuilder(100);
        // The item column is left-aligned and the others right-aligned. In printf notation,
        // width.precision both pads and cuts, so each column is exactly its width, e.g.
        // "%-18.18s%9.9s%9.9s%9.9s".
        sb.append("%-").append(itemCols).append(".").append(itemCols).append("s")
                .append("%").append(qty).append(".").append(qty).append("s")
                .append("%").append(otherCols).append(".").append(otherCols).append("s")
                .append("%").append(otherCols).append(".").append(otherCols).append("s");
        return new PrintfFormat(sb.toString());
    }
    public static PrintfFormat getLineItemPF(PrintSettings printSettings) {
        int pColumns = 32;
        int colSize = 3;
        if (colSize <= 0) {
            colSize = 3;
        }
        int r = pColumns % colSize;
        // 32 * 0.33 = 10.56 floors to 10, giving three right-aligned columns of 10 ("%10.10s"
        // each), 30 of the 32 columns. The item name goes on its own header line above this row.
        int itemCols = (int) Math.floor(pColumns * 0.33);
        StringBuilder sb = new StringBuilder(100);
        sb.append("%").append(itemCols).append(".").append(itemCols).append("s")
                .append("%").append(itemCols).append(".").append(itemCols).append("s")
                .append("%").append(itemCols).append(".").append(itemCols).append("s");
        return new PrintfFormat(sb.toString());
    }

    
    public static PrintfFormat getTotalLinePF(PrintSettings printSettings) {
        // This reads preferences through cont, which is set only by print or printPreview. Calling
        // it before either one has run leaves it with no context.
        SharedPreferences sharedPrefssize = PreferenceManager.getDefaultSharedPreferences(cont);
        int papersizes = sharedPrefssize.getInt(Apputil.PREF_PAPER_SIZE, 0);

        StringBuilder sb = new StringBuilder(100);
        if (papersizes == 0) {

            int pColumns = 32;
            // On 32 columns: c1 = floor(6.4) = 6, c2 = ceil(12.8) = 13, c3 = 13 - 1 = 12, which is
            // 31 characters in all. Callers always pass "" for the first column, so it works as
            // left padding that pushes the label and amount right.
            int c1 = (int) Math.floor(pColumns * 0.2);
            int c3 = (int) Math.ceil(pColumns * 0.40);
            int c2 = c3;
            c3--;

            sb.append("%-").append(c1).append(".").append(c1).append("s")
                    .append("%-").append(c2).append(".").append(c2).append("s")
                    .append("%").append(c3).append(".").append(c3).append("s");

        } else {

            int pColumns = 45;
            // On 45 columns: c1 = floor(18.0) = 18, c2 = ceil(13.5) = 14, c3 = 14 - 1 = 13, which
            // is 18 + 14 + 13 = 45.
            int c1 = (int) Math.floor(pColumns * 0.4);
            int c3 = (int) Math.ceil(pColumns * 0.3);
            int c2 = c3;
            c3--;

            sb.append("%-").append(c1).append(".").append(c1).append("s")
                    .append("%-").append(c2).append(".").append(c2).append("s")
                    .append("%").append(c3).append(".").append(c3).append("s");
        }

        return new PrintfFormat(sb.toString());
    }

    public static PrintfFormat getHeader1PF(PrintSettings printSettings) {
        // Returns a single left-aligned column padded and cut to the paper width, "%-32.32s" or
        // "%-45.45s". Text longer than that is cut off, which is why long text is split with the
        // pattern first.
        SharedPreferences sharedPrefssize = PreferenceManager.getDefaultSharedPreferences(cont);
        int papersizes = sharedPrefssize.getInt(Apputil.PREF_PAPER_SIZE, 0);

        int pColumns = 45;
        if (papersizes == 0) {
            pColumns = 32;
        }
        StringBuilder sb = new StringBuilder(100);
        sb.append("%-").append(pColumns).append(".").append(pColumns).append("s");
        return new PrintfFormat(sb.toString());
    }

    public static PrintfFormat getTenderDetailPF(PrintSettings printSettings) {
        int pColumns = 45;
        // floor(22.5) = 22, giving two 22-column halves that total 44 of the 45 columns. The left
        // half is left-aligned and the right half right-aligned.
        int c2 = (int) Math.floor(pColumns * 0.5);
        int c1 = c2;
        StringBuilder sb = new StringBuilder(100);
        sb.append("%-").append(c1).append(".").append(c1).append("s")
                .append("%").append(c2).append(".").append(c2).append("s");
        return new PrintfFormat(sb.toString());
    }
    
    
    /**
     * Sends output to the activity matching printerVendor, compared case-insensitively. The vendor
     * comes from the last print or printPreview call. An empty or unknown vendor does nothing.
     */
    public static void doPrint(String data, final String filelocation, String path) {

    	System.out.println("doprint data="+data);
    	System.out.println("filelocation="+filelocation);
    	System.out.println("path="+path);
        if (printerVendor != null && !printerVendor.equals("")) {

        	System.out.println("printerVendor="+printerVendor);
            if (printerVendor.equalsIgnoreCase("Cloud Print")) {

                // Only this branch prints from the file at filelocation. Every other branch sends
                // the text in data.
                File file = new File(filelocation);

                Intent printIntent = new Intent(cont, GooglePrintActivity.class);
                printIntent.setDataAndType(Uri.fromFile(file), "text/*");
                printIntent.putExtra("title", path);
                cont.startActivity(printIntent);
                
            }  else if (printerVendor.equalsIgnoreCase("ESC/POS - Epson")) {
                  System.out.println("#############enter to print esc/pos------------------------");
                  Intent inten = new Intent(cont, SampleCodeforEpsonComActivity.class);
                  inten.putExtra("print", data);
                  cont.startActivity(inten);
                  
           
              }else if (printerVendor.equalsIgnoreCase("Shenzhen")) {
                  System.out.println("shenzan enter if");
                  // This printer activity takes the receipt from the "billdate" preference instead
                  // of an intent extra. commit() writes synchronously, so the value is stored
                  // before the activity starts.
                  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
                  SharedPreferences.Editor editor = sharedPrefs.edit();
                  editor.putString("billdate", data);
                  editor.commit();

                  Intent intbill = new Intent(cont, PrintDemo.class);
                  cont.startActivity(intbill );
              } else if (printerVendor.equalsIgnoreCase("HPRT Wifi")) {
                  System.out.println("#############enter to print HPRT Wifi------------------------");
                  Intent inten = new Intent(cont, WifiActivity.class);
                  inten.putExtra("print", data);
                  cont.startActivity(inten);

              } else if (printerVendor.equalsIgnoreCase("HPRT USB")) {
                  System.out.println("#############enter to print HPRT USB------------------------");
                  Intent inten = new Intent(cont, UsbActivity.class);
                  inten.putExtra("print", data);
                  cont.startActivity(inten);

              } else if (printerVendor.equalsIgnoreCase("HPRT Bluetooth")) {
                  System.out.println("#############enter to print HPRT Bluetooth------------------------");
                  Intent inten = new Intent(cont, BtActivity.class);
                  inten.putExtra("print", data);
                  cont.startActivity(inten);

              }
        }
       
    }

 
}
