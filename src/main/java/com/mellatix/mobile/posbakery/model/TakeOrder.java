/*
 * Maps a taken order to an ORMLite table row: each annotated field is a column named by the
 * matching constant, holding totals, advance and due amounts, delivery and payment dates, customer
 * details and a status string. Its lines are TakeOrderProduct rows that point back here through
 * their foreign field. tosaleProductCollection exposes those lines lazily once the order has been
 * read through a DAO. Every method is a plain accessor, so nothing here keeps the amounts
 * consistent with each other; callers set each one.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class TakeOrder extends BaseEntity implements Serializable{

	/**
	 * Fixed so serialized orders stay readable after fields change; altering it makes older
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = -9066719657120131270L;
	/**
	 * Public column names let queries and updates refer to the exact names the annotations use;
	 * changing a value renames the column in the schema.
	 */
	public static final String TOBILLID_FIELD = "tobill_id";
	public static final String TOSHAPE_NAME_FIELD = "toshape_name";
	public static final String TOCACK_NAME_FIELD = "tocack_name";

	public static final String TODESCRIPTION_FIELD = "todescp";
	public static final String TOADVANCE_AMOUNT_FIELD = "toadv_amount";
	public static final String TODUE_AMOUNT_FIELD = "todue_amount";
	public static final String TODELIVERY_DATE_FIELD = "todel_date";
	public static final String TODELIVERY_TIME_FIELD = "todel_time";
	public static final String TOSUB_TOTAL_FIELD = "tosub_total";
	public static final String TOTAX_TOTAL_FIELD = "totax_total";
	public static final String TOGRAND_TOTAL_FIELD = "togrand_total";
	public static final String TODISCOUNT_TOTAL_FIELD = "todiscount_total";
	public static final String TOCUSTOMER_NAME_FIELD = "tocust_name";
	public static final String TOCUSTOMER_MOBILE_FIELD = "tocust_mobile";
	public static final String TOPAYMENT_DATE_FIELD = "topayment_date";
	public static final String TOPAYMENT_DATEEDIT_FIELD = "topayment_dateedited";
	public static final String TOORDER_STATUS_FIELD = "toorder_status";

	
	/**
	 * Free-form String with an empty default; no allowed set of status values is checked here, so
	 * code that writes and code that reads it must agree on the spellings.
	 */
	@DatabaseField(columnName = TOORDER_STATUS_FIELD, defaultValue = "")
	private String toorderStatus;
	
	/**
	 * @return the toorderStatus
	 */
	public String getToorderStatus() {
		return toorderStatus;
	}
	/**
	 * @param toorderStatus the toorderStatus to set
	 */
	public void setToorderStatus(String toorderStatus) {
		this.toorderStatus = toorderStatus;
	}
	
	@DatabaseField(columnName = TOSHAPE_NAME_FIELD, defaultValue = "")
	private String toshapeName;
	
	/**
	 * @return the toshapeName
	 */
	
	//shapeName
	public String getToshapeName() {
		return toshapeName;
	}
	/**
	 * @param toshapeName the toshapeName to set
	 */
	public void setToshapeName(String toshapeName) {
		this.toshapeName = toshapeName;
	}
	
	@DatabaseField(columnName = TOCACK_NAME_FIELD, defaultValue = "")
	private String tocackName;
	
	/**
	 * @return the cackName
	 */
	//cackName
	public String getTocackName() {
		return tocackName;
	}
	/**
	 * @param cackName the cackName to set
	 */
	public void setTocackName(String cackName) {
		this.tocackName = cackName;
	}
	
	
	@DatabaseField(columnName = TODESCRIPTION_FIELD, defaultValue = "")
	private String toDescription;


	/**
	 * @return the description
	 */
	public String getToDescription() {
		return toDescription;
	}

	/**
	 * @param description the description to set
	 */
	public void setToDescription(String description) {
		this.toDescription = description;
	}

	/**
	 * Amounts are primitive doubles, so unset values read as 0.0, and binary floating point leaves
	 * small errors in sums, e.g. 0.1 + 0.2 gives 0.30000000000000004, so compare or display them
	 * with rounding.
	 */
	@DatabaseField(columnName = TOADVANCE_AMOUNT_FIELD, defaultValue = "0")
	private double toadvanceAmount;

	/**
	 * @return the toadvanceAmount
	 */
	public double getToadvanceAmount() {
		return toadvanceAmount;
	}

	/**
	 * @param toadvanceAmount
	 *            the toadvanceAmount to set
	 */
	public void setToadvanceAmount(double toadvanceAmount) {
		this.toadvanceAmount = toadvanceAmount;
	}

	public double getTodueAmount() {
		return todueAmount;
	}

	public void setTodueAmount(double todueAmount) {
		this.todueAmount = todueAmount;
	}

	/**
	 * Stored rather than computed: nothing here recalculates it when the advance or the totals
	 * change.
	 */
	@DatabaseField(columnName = TODUE_AMOUNT_FIELD, defaultValue = "0")
	private double todueAmount;

	/**
	 * No defaultValue, so a delivery date that was never set stays null and is stored as NULL;
	 * code that formats it must check for null first.
	 */
	@DatabaseField(columnName = TODELIVERY_DATE_FIELD)
	private Date todeliDate;

	/**
	 * @return the deliDate
	 */
	public Date getTodeliDate() {
		return todeliDate;
	}

	/**
	 * @param deliDate
	 *            the deliDate to set
	 */
	public void setTodeliDate(Date deliDate) {
		this.todeliDate = deliDate;
	}

	// deliTime
	@DatabaseField(columnName = TODELIVERY_TIME_FIELD, defaultValue = "")
	private String todeliTime;

	/**
	 * @return the deliTime
	 */
	public String getTodeliTime() {
		return todeliTime;
	}

	/**
	 * @param deliTime
	 *            the deliTime to set
	 */
	public void setTodeliTime(String deliTime) {
		this.todeliTime = deliTime;
	}

	/**
	 * Nullable Date like the other date columns; it is separate from topaymentDate and is not
	 * updated when that one is set.
	 */
	@DatabaseField(columnName = TOPAYMENT_DATEEDIT_FIELD)
	private Date topaymenteditedDate;

	/**
	 * @return the paymenteditedDate
	 */
	public Date getTopaymenteditedDate() {
		return topaymenteditedDate;
	}

	/**
	 * @param paymenteditedDate
	 *            the paymenteditedDate to set
	 */
	public void setTopaymenteditedDate(Date paymenteditedDate) {
		this.topaymenteditedDate = paymenteditedDate;
	}

	@DatabaseField(columnName = TOSUB_TOTAL_FIELD, defaultValue = "0")
	private double tosubTotal;

	/**
	 * @return the subTotal
	 */
	public double getTosubTotal() {
		return tosubTotal;
	}

	/**
	 * @param subTotal
	 *            the subTotal to set
	 */
	public void setTosubTotal(double subTotal) {
		this.tosubTotal = subTotal;
	}

	/**
	 * Plain int column with a default of 0; nothing here generates it or makes it unique, so the
	 * caller must assign it.
	 */
	@DatabaseField(columnName = TOBILLID_FIELD, defaultValue = "0")
	private int tobillid;

	/**
	 * @return the billid
	 */
	public int getTobillid() {
		return tobillid;
	}

	/**
	 * @param billid
	 *            the billid to set
	 */
	public void setTobillid(int billid) {
		this.tobillid = billid;
	}

	@DatabaseField(columnName = TOTAX_TOTAL_FIELD, defaultValue = "0")
	private double totaxTotal;

	/**
	 * @return the taxTotal
	 */
	public double getTotaxTotal() {
		return totaxTotal;
	}

	/**
	 * @param taxTotal
	 *            the taxTotal to set
	 */
	public void setTotaxTotal(double taxTotal) {
		this.totaxTotal = taxTotal;
	}

	@DatabaseField(columnName = TOGRAND_TOTAL_FIELD, defaultValue = "0")
	private double tograndTotal;

	/**
	 * @return the grandTotal
	 */
	public double getTograndTotal() {
		return tograndTotal;
	}

	/**
	 * @param grandTotal
	 *            the grandTotal to set
	 */
	public void setTograndTotal(double grandTotal) {
		this.tograndTotal = grandTotal;
	}

	@DatabaseField(columnName = TODISCOUNT_TOTAL_FIELD, defaultValue = "0")
	private double todiscountTotal;

	/**
	 * @return the discountTotal
	 */
	public double getTodiscountTotal() {
		return todiscountTotal;
	}

	/**
	 * @param discountTotal
	 *            the discountTotal to set
	 */
	public void setTodiscountTotal(double discountTotal) {
		this.todiscountTotal = discountTotal;
	}

	/**
	 * Nullable like the other Date columns; ORMLite stores the Date value itself, and a null field
	 * becomes NULL.
	 */
	@DatabaseField(columnName = TOPAYMENT_DATE_FIELD)
	private Date topaymentDate;

	/**
	 * @return the invDate
	 */
	public Date getTopaymentDate() {
		return topaymentDate;
	}

	/**
	 * @param invDate
	 *            the invDate to set
	 */
	public void setTopaymentDate(Date invDate) {
		this.topaymentDate = invDate;
	}

	/**
	 * Not a column: ORMLite fills it when the order is read via a DAO, matching the
	 * TakeOrder-typed foreign field in TakeOrderProduct. With eager = false, each iteration runs a
	 * query, so the database must still be open. On an object made with new, the field stays null
	 * until it is set.
	 */
	@ForeignCollectionField(eager = false)
	private ForeignCollection<TakeOrderProduct> tosaleProductCollection;

	@DatabaseField(columnName = TOCUSTOMER_NAME_FIELD, defaultValue = "")
	private String tocustName;
	public String getTocustName() {
		return tocustName;
	}

	public void setTocustName(String tocustName) {
		this.tocustName = tocustName;
	}

	public String getTocustMobile() {
		return tocustMobile;
	}

	public void setTocustMobile(String tocustMobile) {
		this.tocustMobile = tocustMobile;
	}

	/**
	 * Kept as a String, so leading zeros and a plus sign survive, and no format is checked here.
	 */
	@DatabaseField(columnName = TOCUSTOMER_MOBILE_FIELD, defaultValue = "")
	private String tocustMobile;

	public ForeignCollection<TakeOrderProduct> getTosaleProductCollection() {
		return tosaleProductCollection;
	}

	/**
	 * Setting this field changes only this object's reference and writes nothing to the database;
	 * lines are added or removed through the ForeignCollection methods or a TakeOrderProduct DAO.
	 */
	public void setTosaleProductCollection(
			ForeignCollection<TakeOrderProduct> tosaleProductCollection) {
		this.tosaleProductCollection = tosaleProductCollection;
	}

}
