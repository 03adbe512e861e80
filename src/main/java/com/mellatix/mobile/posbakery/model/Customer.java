/*
 * Stores a customer's name and mobile number as two string columns, each with an empty default in
 * the table schema. The column constants are public so query code can name the columns.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Customer extends BaseEntity implements Serializable {

	/**
	 * These column names differ from Sale's cust_name and cust_mobile, so the two tables share no
	 * column constants.
	 */
	public static final String CUSTOMER_NAME_FIELDnew = "cust_namenew";
	public static final String CUSTOMER_MOBILE_FIELDnew = "cust_mobilenew";

	private static final long serialVersionUID = 7985921558514225308L;

	@DatabaseField(columnName = CUSTOMER_NAME_FIELDnew, defaultValue = "")
	private String custNamenew;

	@DatabaseField(columnName = CUSTOMER_MOBILE_FIELDnew, defaultValue = "")
	private String custMobilenew;

	public String getCustNamenew() {
		return custNamenew;
	}

	public void setCustNamenew(String custNamenew) {
		this.custNamenew = custNamenew;
	}

	public String getCustMobilenew() {
		return custMobilenew;
	}

	public void setCustMobilenew(String custMobilenew) {
		this.custMobilenew = custMobilenew;
	}

	
}
