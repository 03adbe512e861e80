/*
 * Builds a plain-text receipt for a bakery order and hands the printing step to a vendor-specific
 * screen. print reads the paper size preference (0 means 32 columns, anything else 45) and fills a
 * StringBuilder section by section, using the PrintfFormat builders below. It ends by passing the
 * text to DaoService.writeFile. print also stores the Context and printer vendor in static fields,
 * which getHeader1PF, getTotalLinePF and doPrint read, so print must run before any of them.
 * doPrint picks the target activity by matching the stored vendor name.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.TakeOrder;
import com.mellatix.mobile.posbakery.model.TakeOrderProduct;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintUtilOrder {
	

	static final String tag="PrintUtil";
	/**
	 * Set by each print call and read by doPrint; while it is still empty, doPrint returns without
	 * printing.
	 */
	static String printerVendor="";
	static String printerIPAddress="" ;
	/**
	 * Stored by print and used by the PrintfFormat builders and by doPrint to read preferences and
	 * start activities.
	 */
	private static Context cont;
	// Formatting utils
	private static NumberFormat formatter = new DecimalFormat("#0.00");
	private static SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
	private static SimpleDateFormat formatdeldate = new SimpleDateFormat("MMM dd, yyyy");
	/**
	 * Timestamp passed to writeFile; its colons are replaced with dots after formatting.
	 */
	private static SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

	
	public static void print(TakeOrder sale12,PrintSettings printSettings,String storeName,Context con) {
		cont=con;
		// Row 1 of AppSetting supplies the store address and phone printed in the header.
		AppSetting gs = DaoService.dbHelper.queryById(1L, AppSetting.class);
		StringBuilder printContent = new StringBuilder(200);
		
        int splitno=45;
		SharedPreferences sharedPrefssize = PreferenceManager
				.getDefaultSharedPreferences(cont);
		int papersizes = sharedPrefssize.getInt(Apputil.PREF_PAPER_SIZE, 0);
		// A null printSettings, or a null print method, throws here and falls back to the ESC/POS
		// Epson vendor name.
		try{
			printerVendor=printSettings.getPrintMethod().toString();
		}
		catch(Exception e){
			printerVendor="ESC/POS - Epson";
		}
		try{
			printerIPAddress=printSettings.getPrinterIpAdress();
		}
		catch(Exception e){
			printerIPAddress="192.168.1.111";
		}
		
		if(papersizes==0)
		{
			splitno=32;
		}
		// Header Section
		PrintfFormat header1PF = getHeader1PF(printSettings);
		// Splits text into chunks of at most splitno characters. A 70-character store name at 32
		// columns gives chunks of 32, 32 and 6, each printed on its own padded line. '.' does not
		// match line terminators, so embedded newlines also end a chunk.
		Pattern p=Pattern.compile(".{1,"+splitno+"}");
		
	
		ArrayList<String> myText11 = new ArrayList<String>();
		  Matcher regexMatcher11 = p.matcher(storeName);
		  while (regexMatcher11.find())
		  {
		    myText11.add(regexMatcher11.group());
		  }
		
		
		
		for(int i=0;i<myText11.size();i++)
		{
		printContent.append(header1PF.sprintf(myText11.get(i)));
		printContent.append("\n\r");
		}
		// The address parts are joined with single spaces and wrapped the same way as the store
		// name.
		String add=gs.getStreet1()+" "+gs.getStreet2()+" "+gs.getSuburb()+" "+gs.getCity()+" "+gs.getPostcode()+" "+gs.getState()+" "+gs.getCountry();
		ArrayList<String> myText = new ArrayList<String>();
		  Matcher regexMatcher = p.matcher(add);
		  while (regexMatcher.find())
		  {
		    myText.add(regexMatcher.group());
		  }
		for(int i=0;i<myText.size();i++)
		{
		printContent.append(header1PF.sprintf(myText.get(i)));
		printContent.append("\n\r");
		}
		if(gs.getPhone().length()>0)
		{
		printContent.append(header1PF.sprintf("Phone: " + gs.getPhone()));
		
		}
		// Appended whether or not the phone line was written, so an empty phone leaves a blank
		// line.
		printContent.append("\n\r");
		
		if(papersizes==0)
		{
			printContent.append(header1PF.sprintf("--------------------------------"));
		}
		else
		{
			printContent.append(header1PF.sprintf("--------------------------------------------"));
		}
		printContent.append("\n\r");
		printContent.append(header1PF.sprintf("Order No : " + sale12.getTobillid()));
		printContent.append("\n\r");
		// Prints the time of printing, not a time stored on the order.
		printContent.append(header1PF.sprintf("Date: " + format.format(new Date())));
		printContent.append("\n\r");
		
		// The "Order By" line is written only when the customer name or mobile is non-empty.
		if(sale12.getTocustName().length()>0 || sale12.getTocustMobile().length()>0)
		{
		printContent.append(header1PF.sprintf("Order By : " + sale12.getTocustName() + "  " + sale12.getTocustMobile()));
		printContent.append("\n\r");
		}
		
		printContent.append(header1PF.sprintf("Delivery : " + formatdeldate.format(sale12.getTodeliDate()) + " "	+ sale12.getTodeliTime()));
		printContent.append("\n\r");
		
		if(sale12.getTocackName().length()>0 || sale12.getToshapeName().length()>0)
		{
		// The label sits outside the formatted field, so the cake text itself is still padded to
		// the full header width.
		printContent.append("Cake : " + header1PF.sprintf(sale12.getTocackName()+"  ("+sale12.getToshapeName()+")"));
		printContent.append("\n\r");
		}
		if(sale12.getToDescription().length()>0)
		{
		printContent.append("Description : " + header1PF.sprintf(sale12.getToDescription()));
		printContent.append("\n\r");
		}
		if(papersizes==0)
		{
			printContent.append(header1PF.sprintf("--------------------------------"));
		}
		else
		{
			printContent.append(header1PF.sprintf("--------------------------------------------"));
		}
		printContent.append("\n\r");
		
		// Item Section
		if(papersizes==0)
		{
			printContent.append(header1PF.sprintf("Item"));
			printContent.append("\n\r");

			PrintfFormat lineItemPF = getLineItemPF(printSettings);
			printContent.append(lineItemPF.sprintf(new Object[]{
					"Qty","Rate","Value"}));
			printContent.append("\n\r");
			printContent.append(header1PF.sprintf("--------------------------------"));
			printContent.append("\n\r");
			for (TakeOrderProduct saleItem : sale12.getTosaleProductCollection()) {

				printContent.append(header1PF.sprintf(saleItem.getToitemName()));
				printContent.append("\n\r");
				printContent.append(lineItemPF.sprintf(new Object[]{
						saleItem.getToitemQty()+"",
						formatter.format(saleItem.getToitemPrice()),
						formatter.format(saleItem.getToitemTtlPrice())}));
				printContent.append("\n\r");

			}
		}
		else
		{
			PrintfFormat lineItemPF1 = getLineItemPF1(printSettings);
			printContent.append(lineItemPF1.sprintf(new Object[]{
					"Item","Qty","Rate","Value"
			}));
			printContent.append("\n\r");
			printContent.append(header1PF.sprintf("--------------------------------------------"));
			printContent.append("\n\r");
			for (TakeOrderProduct saleItem : sale12.getTosaleProductCollection()) {

				printContent.append(lineItemPF1.sprintf(new Object[]{
						saleItem.getToitemName(),
						saleItem.getToitemQty()+"",
						formatter.format(saleItem.getToitemPrice()),
						formatter.format(saleItem.getToitemTtlPrice())}));
				printContent.append("\n\r");
			}
		}

		// Total Section
		if(papersizes==0)
		{
			printContent.append(header1PF.sprintf("--------------------------------"));
		}
		else
		{
			printContent.append(header1PF.sprintf("--------------------------------------------"));
		}
		printContent.append("\n\r");

		
		PrintfFormat totalLinePF = getTotalLinePF(printSettings);
		

		// The empty first argument fills the leading column, which pushes the label and amount to
		// the right.
		printContent.append(totalLinePF.sprintf(new Object[]{"","Sub Total", formatter.format(sale12.getTosubTotal())}));
		printContent.append("\n\r");
		
		// Tax and discount lines appear only when their totals are above zero. Sub total, total,
		// advance and due are always printed.
		if(sale12.getTotaxTotal()>0)
		{
		printContent.append(totalLinePF.sprintf(new Object[]{"","Tax",formatter.format(sale12.getTotaxTotal())}));
		printContent.append("\n\r");
		}
		if(sale12.getTodiscountTotal()>0)
		{
		printContent.append(totalLinePF.sprintf(new Object[]{"","Discount",formatter.format(sale12.getTodiscountTotal())}));
		printContent.append("\n\r");
		}
		
		printContent.append(totalLinePF.sprintf(new Object[]{"","Total", formatter.format(sale12.getTograndTotal())}));
		printContent.append("\n\r");
		if(papersizes==0)
		{
			printContent.append(header1PF.sprintf("--------------------------------"));
		}
		else
		{
			printContent.append(header1PF.sprintf("--------------------------------------------"));
		}
		printContent.append("\n\r");
		
		printContent.append(totalLinePF.sprintf(new Object[]{"","Advance Amount", formatter.format(sale12.getToadvanceAmount())}));
		printContent.append("\n\r");
		printContent.append(totalLinePF.sprintf(new Object[]{"","Due Amount", formatter.format(sale12.getTodueAmount())}));
		printContent.append("\n\r");
		if(papersizes==0)
		{
			printContent.append(header1PF.sprintf("--------------------------------"));
		}
		else
		{
			printContent.append(header1PF.sprintf("--------------------------------------------"));
		}
		printContent.append("\n\r");
		
		
		String termcond="";
		SharedPreferences sharedPrefs = 
				PreferenceManager.getDefaultSharedPreferences(cont);
			
		termcond = sharedPrefs.getString(Apputil.PREF_TERM_CONDITION, "");
		// A terms text made only of whitespace is skipped; otherwise it is printed once, prefixed
		// with "* ".
		if(termcond.trim().length()>0)
		{
			printContent.append(header1PF.sprintf("* "+termcond));
			printContent.append("\n\r");
		}
		
		
		printContent.append(header1PF.sprintf("Thanks for shopping."));
		printContent.append("\n\r");
		Log.i(tag, printContent.toString());
		
		String date1=format2.format(new Date());
		// Turns HH:mm:ss into HH.mm.ss, so the timestamp has no colons when it is passed to
		// writeFile.
		date1 = date1.replace(":",".");
		
		// The receipt is written out with the kind "order"; doPrint is not called from this
		// method.
		DaoService.writeFile(printContent.toString(),sale12.getTobillid(),date1,"order");
	}
	/**
	 * Four columns for 45-character paper. itemCols = floor(18.0) = 18 and otherCols = floor(9.9)
	 * = 9. qty = ceil(7.2) = 8, and 45 % 4 = 1 raises it to 9. That gives
	 * "%-18.18s%9.9s%9.9s%9.9s": 18 + 9 + 9 + 9 = 45, with the item left-aligned and the numbers
	 * right-aligned.
	 */
	public static PrintfFormat getLineItemPF1(PrintSettings printSettings) {
		int pColumns = 45;
		int colSize = 4;
		if(colSize<=0) colSize=4;
		int r = pColumns % colSize;
		int itemCols = (int) Math.floor(pColumns * 0.40);
		int otherCols = (int) Math.floor(pColumns * 0.22);
		int qty = (int)Math.ceil(pColumns * 0.16);
		if (r == 0 || r == 1 || r == 2){

			qty+=1;

		}
		StringBuilder sb = new StringBuilder(100);
		sb.append("%-").append(itemCols).append(".")
		.append(itemCols).append("s");
		sb.append("%").append(qty).append(".")
		.append(qty).append("s");
		sb.append("%").append(otherCols).append(".")
		.append(otherCols).append("s");
		sb.append("%").append(otherCols).append(".")
		.append(otherCols).append("s");
		return new PrintfFormat(sb.toString());
	}
	/**
	 * Three equal right-aligned columns for 32-character paper. floor(32 * 0.33) = floor(10.56) =
	 * 10 gives "%10.10s%10.10s%10.10s", 30 characters wide.
	 */
	public static PrintfFormat getLineItemPF(PrintSettings printSettings) {
		int pColumns = 32;
		int colSize = 3;
		if(colSize<=0) colSize=3;
		int r = pColumns % colSize;
		int itemCols = (int) Math.floor(pColumns * 0.33);
		StringBuilder sb = new StringBuilder(100);
		sb.append("%").append(itemCols).append(".")
		.append(itemCols).append("s");
		sb.append("%").append(itemCols).append(".")
		.append(itemCols).append("s");
		sb.append("%").append(itemCols).append(".")
		.append(itemCols).append("s");
		return new PrintfFormat(sb.toString());
	}
	/**
	 * Three columns: indent, label, amount. At 32 columns, c1 = floor(6.4) = 6 and c2 = ceil(12.8)
	 * = 13, with c3 one less at 12, giving "%-6.6s%-13.13s%12.12s" (31 wide). At 45 columns the
	 * values are 18, 14 and 13, totalling 45. It reads the paper size through cont, so print must
	 * have stored a Context first.
	 */
	public static PrintfFormat getTotalLinePF(PrintSettings printSettings) {
		SharedPreferences sharedPrefssize = PreferenceManager
				.getDefaultSharedPreferences(cont);
		int papersizes = sharedPrefssize.getInt(Apputil.PREF_PAPER_SIZE, 0);
		int c1;
		int c2;
		int c3;
		StringBuilder sb = new StringBuilder(100);
		if(papersizes==0)
		{
			int pColumns = 32;
			c1 = (int) Math.floor(pColumns * 0.20);
			c2=c3 = (int) Math.ceil(pColumns * 0.40);
			c3--;
			sb.append("%-").append(c1).append(".").append(c1).append("s");
			sb.append("%-").append(c2).append(".").append(c2).append("s");
			sb.append("%").append(c3).append(".").append(c3).append("s");
		}
		else
		{
			int pColumns = 45;
			c1 = (int) Math.floor(pColumns * 0.40);
			c2=c3 = (int) Math.ceil(pColumns * 0.30);
			c3--;
			sb.append("%-").append(c1).append(".").append(c1).append("s");
			sb.append("%-").append(c2).append(".").append(c2).append("s");
			sb.append("%").append(c3).append(".").append(c3).append("s");
		}
		return new PrintfFormat(sb.toString());
	}


	/**
	 * One left-aligned field of the full paper width, "%-32.32s" or "%-45.45s". Its precision
	 * equals its width, so longer strings are cut to one line. This is why the store name and
	 * address are split into chunks before formatting.
	 */
	public static PrintfFormat getHeader1PF(PrintSettings printSettings) {
		SharedPreferences sharedPrefssize = PreferenceManager
				.getDefaultSharedPreferences(cont);
		int papersizes = sharedPrefssize.getInt(Apputil.PREF_PAPER_SIZE, 0);
		
		int pColumns = 45;
		if(papersizes==0)
		{
			pColumns=32;
		}
		StringBuilder sb = new StringBuilder(100);
		sb.append("%-").append(pColumns).append(".").append(pColumns).append("s");
		return new PrintfFormat(sb.toString());
	}


	/**
	 * Two fields of floor(22.5) = 22 characters each, the first left-aligned and the second
	 * right-aligned, 44 wide in total.
	 */
	public static PrintfFormat getTenderDetailPF(PrintSettings printSettings) {

		int pColumns = 45;
		int c2,c1;
		c2=c1 = (int) Math.floor(pColumns * 0.50);

		StringBuilder sb = new StringBuilder(100);
		sb.append("%-").append(c1).append(".").append(c1).append("s");
		sb.append("%").append(c2).append(".").append(c2).append("s");
		return new PrintfFormat(sb.toString());
	}


	/**
	 * Sends printing to an activity chosen by a case-insensitive match on printerVendor. Cloud
	 * Print gets the file; the Epson and HPRT screens get the text in the "print" extra. Shenzhen
	 * gets the text through preferences. An unmatched vendor name does nothing, and cont must
	 * already hold the Context from print.
	 */
	public static void doPrint(final String data,final String filelocation,final String path) 
			{
		
		
		
		System.out.println("doprint data="+data);
		System.out.println("filelocation="+filelocation);
		System.out.println("path="+path);
		
		if(printerVendor ==null || printerVendor.equals("")){
			return;
		}
	else	 
		{
			System.out.println("printerVendor="+printerVendor);
		
		
		if(printerVendor.equalsIgnoreCase("Cloud Print"))
		{
			
			File file=new File(filelocation);
			Intent printIntent = new Intent(cont, GooglePrintActivity.class);
			printIntent.setDataAndType(Uri.fromFile(file), "text/*");
			printIntent.putExtra("title", path);
			cont.startActivity(printIntent);
		}
		else if(printerVendor.equalsIgnoreCase("ESC/POS - Epson"))        
		{
			
			
	System.out.println("#############enter to print esc/pos------------------------");
	        	   Intent inten =new Intent(cont,SampleCodeforEpsonComActivity.class);
		    		  inten.putExtra("print",data);
		    		  
		    		  
		    		  cont.startActivity(inten);
	   

			

			
	           }else if (printerVendor.equalsIgnoreCase("Shenzhen")){
				 
	        	System.out.println("shenzan enter if");
	        	
	    		SharedPreferences sharedPrefs = PreferenceManager
	    				.getDefaultSharedPreferences(cont);
	    		 
	    		SharedPreferences.Editor editor = sharedPrefs.edit();
	    		// commit writes synchronously, so "billdate" is saved before PrintDemo starts and
	    		// reads it.
	    		editor.putString("billdate", data);
	    		editor.commit();
	    		
	        	Intent intbill=new Intent(cont,PrintDemo.class);
	      		
	    		cont.startActivity(intbill);
		   }
			
			else if(printerVendor.equalsIgnoreCase("HPRT Wifi")){
	        	 
	 	       System.out.println("#############enter to print HPRT Wifi------------------------");
		    	   // The three HPRT branches differ only in the activity class they start: Wifi,
		    	   // USB or Bluetooth.
		    	   Intent inten =new Intent(cont,WifiActivity.class);
			    	  inten.putExtra("print",data);
			    	
			    	  cont.startActivity(inten);
		      
			}else if(printerVendor.equalsIgnoreCase("HPRT USB")){
	        	 
	  	       System.out.println("#############enter to print HPRT USB------------------------");
		    	   Intent inten =new Intent(cont,UsbActivity.class);
			    	  inten.putExtra("print",data);
			    	
			    	  cont.startActivity(inten);
		      
			}else if(printerVendor.equalsIgnoreCase("HPRT Bluetooth")){
	        	 
	  	       System.out.println("#############enter to print HPRT Bluetooth------------------------");
		    	   Intent inten =new Intent(cont,BtActivity.class);
			    	  inten.putExtra("print",data);
			    	
			    	  cont.startActivity(inten);
		      
			}

		
		}
		
	
	
		
		
	}



}
