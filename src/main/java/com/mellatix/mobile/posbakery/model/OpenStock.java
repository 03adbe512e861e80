/*
 * Holds one stored closing balance per product. It keeps the product id and name as plain columns
 * next to a foreign link to the Product row itself. Loading a row also runs a query for the linked
 * Product, because that field auto-refreshes.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class OpenStock extends BaseEntity implements Serializable {

	public static final String OSPRID_FIELD = "ospr_id";
	public static final String OSPRNAME_FIELD = "ospr_name";
	public static final String OSPRODUCT_FIELD = "osproduct";
	public static final String OSCLOSING_FIELD = "osclosing_bal";

	private static final long serialVersionUID = -5106157573346630963L;
 
	/**
	 * Nothing keeps osprid and osprname in step with osproductForeign, since each is written by
	 * its own setter.
	 */
	@DatabaseField(columnName = OSPRID_FIELD, defaultValue = "0")
	private int osprid;

	@DatabaseField(columnName = OSCLOSING_FIELD, defaultValue = "0")
	private double osclosebal;

	@DatabaseField(columnName = OSPRNAME_FIELD, defaultValue = "")
	private String osprname;

	@DatabaseField(columnName = OSPRODUCT_FIELD, foreign = true, foreignAutoRefresh = true)
	private Product osproductForeign;

	public int getOsprid() {
		return osprid;
	}

	public void setOsprid(int osprid) {
		this.osprid = osprid;
	}

	public String getOsprname() {
		return osprname;
	}

	public void setOsprname(String osprname) {
		this.osprname = osprname;
	}

	public double getOsclosebal() {
		return osclosebal;
	}

	public void setOsclosebal(double osclosebal) {
		this.osclosebal = osclosebal;
	}

	public Product getOsproductForeign() {
		return osproductForeign;
	}

	public void setOsproductForeign(Product osproductForeign) {
		this.osproductForeign = osproductForeign;
	}

}
