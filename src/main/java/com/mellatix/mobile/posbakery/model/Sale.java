/*
 * Holds one sale bill: an int bill number, sub, tax, discount and grand totals, a payment date,
 * the customer's name and mobile stored as text, and a lazy collection of SaleProduct rows. All
 * totals are stored exactly as set, and the class does not derive the grand total from the others.
 * Customer details are copied into the sale rather than linked to a Customer row, so later edits
 * to a customer do not change past sales.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Sale extends BaseEntity implements Serializable {

	public static final String BILLID_FIELD = "bill_id";
	public static final String PAYMENT_DATE_FIELD = "payment_date";
	public static final String SUB_TOTAL_FIELD = "sub_total";
	public static final String TAX_TOTAL_FIELD = "tax_total";
	public static final String GRAND_TOTAL_FIELD = "grand_total";
	public static final String DISCOUNT_TOTAL_FIELD = "discount_total";
	public static final String CUSTOMER_NAME_FIELD = "cust_name";
	public static final String CUSTOMER_MOBILE_FIELD = "cust_mobile";

	private static final long serialVersionUID = 3560593567690945725L;

	/**
	 * This is a plain int column with no uniqueness constraint in this mapping, so the table does
	 * not reject duplicate bill numbers.
	 */
	@DatabaseField(columnName = BILLID_FIELD, defaultValue = "0")
	private int billid;

	/**
	 * The totals are primitive doubles, so each reads 0 rather than null when unset.
	 */
	@DatabaseField(columnName = SUB_TOTAL_FIELD, defaultValue = "0")
	private double subTotal;

	@DatabaseField(columnName = TAX_TOTAL_FIELD, defaultValue = "0")
	private double taxTotal;

	@DatabaseField(columnName = DISCOUNT_TOTAL_FIELD, defaultValue = "0")
	private double discountTotal;

	@DatabaseField(columnName = GRAND_TOTAL_FIELD, defaultValue = "0")
	private double grandTotal;

	/**
	 * There is no default, so the date stays null unless it is set before saving.
	 */
	@DatabaseField(columnName = PAYMENT_DATE_FIELD)
	private Date paymentDate;

	@DatabaseField(columnName = CUSTOMER_NAME_FIELD, defaultValue = "")
	private String custName;

	@DatabaseField(columnName = CUSTOMER_MOBILE_FIELD, defaultValue = "")
	private String custMobile;

	/**
	 * The collection is lazy, so each iteration queries the SaleProduct table. It is null on a
	 * sale built with new until ORMLite assigns one.
	 */
	@ForeignCollectionField(eager = false)
	private ForeignCollection<SaleProduct> saleProductCollection;

	public String getCustName() {
		return custName;
	}

	public void setCustName(final String custName) {
		this.custName = custName;
	}

	public String getCustMobile() {
		return custMobile;
	}

	public void setCustMobile(final String custMobile) {
		this.custMobile = custMobile;
	}

	public double getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public double getTaxTotal() {
		return taxTotal;
	}

	public void setTaxTotal(double taxTotal) {
		this.taxTotal = taxTotal;
	}

	public double getDiscountTotal() {
		return discountTotal;
	}

	public void setDiscountTotal(double discountTotal) {
		this.discountTotal = discountTotal;
	}

	public double getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public ForeignCollection<SaleProduct> getSaleProductCollection() {
		return saleProductCollection;
	}

	public void setSaleProductCollection(
			ForeignCollection<SaleProduct> saleProductCollection) {
		this.saleProductCollection = saleProductCollection;
	}
}
