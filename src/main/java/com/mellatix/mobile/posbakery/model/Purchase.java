/*
 * Holds one purchase bill: an int bill number, a grand total, a payment date, a foreign vendor and
 * a lazy collection of line items. The collection is filled from PurchaseProduct rows whose
 * purchaseForeign points at this bill. The grand total is stored as given and is not summed from
 * those rows.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Purchase extends BaseEntity implements Serializable {

	public static final String PBILLID_FIELD = "pbill_id";
	public static final String PPAYMENT_DATE_FIELD = "ppayment_date";
	public static final String PGRAND_TOTAL_FIELD = "pgrand_total";
	public static final String VENDOR_FIELD = "vendor";

	private static final long serialVersionUID = 8299465263684035069L;

	@DatabaseField(columnName = PBILLID_FIELD, defaultValue = "0")
	private int billidp;

	@DatabaseField(columnName = PGRAND_TOTAL_FIELD, defaultValue = "0")
	private double grandTotalp;

	/**
	 * There is no default, so the date stays null unless it is set before saving.
	 */
	@DatabaseField(columnName = PPAYMENT_DATE_FIELD)
	private Date paymentDatep;

	/**
	 * Auto-refresh runs a query for the Vendor row with each loaded purchase, and a null vendor is
	 * stored as a null column.
	 */
	@DatabaseField(columnName = VENDOR_FIELD, foreign = true, foreignAutoRefresh = true)
	private Vendor vendorForeignp;

	/**
	 * The collection is lazy, so each iteration queries the item table. It is null on a purchase
	 * built with new until ORMLite assigns one.
	 */
	@ForeignCollectionField(eager = false)
	private ForeignCollection<PurchaseProduct> purchaseProductCollection;

	public int getBillidp() {
		return billidp;
	}

	public void setBillidp(int billidp) {
		this.billidp = billidp;
	}

	public double getGrandTotalp() {
		return grandTotalp;
	}

	public void setGrandTotalp(double grandTotalp) {
		this.grandTotalp = grandTotalp;
	}

	public Date getPaymentDatep() {
		return paymentDatep;
	}

	public void setPaymentDatep(Date paymentDatep) {
		this.paymentDatep = paymentDatep;
	}

	public Vendor getVendorForeignp() {
		return vendorForeignp;
	}

	public void setVendorForeignp(Vendor vendorForeignp) {
		this.vendorForeignp = vendorForeignp;
	}

	public ForeignCollection<PurchaseProduct> getPurchaseProductCollection() {
		return purchaseProductCollection;
	}

	public void setPurchaseProductCollection(
			ForeignCollection<PurchaseProduct> purchaseProductCollection) {
		this.purchaseProductCollection = purchaseProductCollection;
	}

}
