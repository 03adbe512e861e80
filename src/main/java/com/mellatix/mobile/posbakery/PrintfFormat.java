package com.mellatix.mobile.posbakery;

/** A printf format of the receipts' columns ("%-32.32s", "%5.5s" ...). */
public class PrintfFormat {

	private final String format;

	public PrintfFormat(String format) {
		this.format = format;
	}

	public String sprintf(Object o) {
		return String.format(format, o);
	}

	public String sprintf(Object[] o) {
		return String.format(format, o);
	}
}
