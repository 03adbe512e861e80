/*
 * Maps a vendor's name, address and mobile number to an ORMLite table, one String column each with
 * an empty default, and exposes them through plain getters and setters.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Vendor extends BaseEntity implements Serializable {

	/**
	 * Fixed so serialized vendors stay readable after fields change; altering it makes older
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = 3684158492282297708L;

	/**
	 * Queries must use these exact column names; changing a value renames the column the field
	 * maps to.
	 */
	public static final String VENDOR_NAME_FIELDnew = "vend_namenew";
	public static final String VENDOR_ADDRESS_FIELDnew = "vend_addressnew";
	public static final String VENDOR_MOBILE_FIELDnew = "vend_mobilenew";

	@DatabaseField(columnName = VENDOR_NAME_FIELDnew, defaultValue = "")
	private String vendNamenew;

	public String getVendNamenew() {
		return vendNamenew;
	}

	public void setVendNamenew(String vendNamenew) {
		this.vendNamenew = vendNamenew;
	}

	public String getVendMobilenew() {
		return vendMobilenew;
	}

	public void setVendMobilenew(String vendMobilenew) {
		this.vendMobilenew = vendMobilenew;
	}

	public String getVendaddressnew() {
		return vendaddressnew;
	}

	public void setVendaddressnew(String vendaddressnew) {
		this.vendaddressnew = vendaddressnew;
	}

	@DatabaseField(columnName = VENDOR_ADDRESS_FIELDnew, defaultValue = "")
	private String vendaddressnew;

	/**
	 * Kept as a String, so leading zeros and a plus sign survive, and no format is checked.
	 */
	@DatabaseField(columnName = VENDOR_MOBILE_FIELDnew, defaultValue = "")
	private String vendMobilenew;

}
