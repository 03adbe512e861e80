/*
 * Persists the printer's network address and the name of the print method as two string columns,
 * each with a fixed default written into the table schema.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PrintSettings extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -7972047283182675727L;

	public static final String PRINTER_IP_FIELD = "printeripadd";

	public static final String PRINT_METHOD_FIELD = "printMethod";

	/**
	 * The default applies only in the table definition. A PrintSettings object created in Java
	 * starts with a null field until a value is set or loaded.
	 */
	@DatabaseField(columnName = PRINTER_IP_FIELD, defaultValue = "192.168.1.111")
	private String printerIpAdress;

	@DatabaseField(columnName = PRINT_METHOD_FIELD, defaultValue = "ESC/POS - Epson")
	private String printMethod;

	public String getPrinterIpAdress() {
		return printerIpAdress;
	}

	public void setPrinterIpAdress(String printerIpAdress) {
		this.printerIpAdress = printerIpAdress;
	}

	public String getPrintMethod() {
		return printMethod;
	}

	public void setPrintMethod(String printMethod) {
		this.printMethod = printMethod;
	}

}
