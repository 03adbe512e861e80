package com.mellatix.mobile.posbakery;

/** The keys of the app's preferences, and the licence server's request. */
public class Apputil {

	public static final String PREF_LICENCE1 = "licence1";
	public static final String PREF_LICENCE_NAME1 = "licencename1";
	public static final String PREF_LICENCE_MOBILE1 = "licencemobile1";
	public static final String PREF_LICENCE_EMAIL1 = "licenceemail1";

	public static final String PREF_PAPER_SIZE = "papersize";
	public static final String PREF_INVOICE_NO = "invoiceno";
	public static final String PREF_ORDER_NO = "orderno";
	public static final String PREF_CUST_NAME = "custname";
	public static final String PREF_CUST_MOBILE = "custmobile";
	public static final String PREF_PRDID_LADGER = "prdidladger";
	public static final String PREF_PRDNM_LADGER = "prdnmladger";
	public static final String PREF_TERM_CONDITION = "termcondition";
	public static final String NEWLINE_PREF = "newline";
	public static final String COMPANYLOGO_PREF = "companylogo";
	public static final String SHOWIMAGE_PREF = "showimage";

	// the licence server: here its stand-in on this machine (stubs/licence/LicenceServer.java), which always refuses
	public static final String Varified_Url1 = "http://127.0.0.1:18071/verify?imei=<imei>&name=<name>&mob=<mob>&email=<email>";
}
