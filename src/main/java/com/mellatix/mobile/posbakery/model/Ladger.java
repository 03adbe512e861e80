/*
 * Records one ledger row for a product. It holds an int product id and name stored as plain
 * columns, a date, a type and two document strings, opening and closing balances, quantities added
 * and removed, and a foreign link to a BaseUnit. Nothing in the class computes one balance from
 * another, and every value is stored exactly as its setter receives it. Loading a row also loads
 * its BaseUnit, because that foreign field auto-refreshes.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Ladger extends BaseEntity implements Serializable {

	public static final String LADGERPRID_FIELD = "ladgerpr_id";
	public static final String LADGERPRNAME_FIELD = "ladgerpr_name";
	public static final String LADGER_DATE_FIELD = "ladger_date";
	public static final String LADGERTYPE_FIELD = "ladger_type";
	public static final String LADGERDOCNO_FIELD = "doc_no";
	public static final String LADGERQTYPLUS_FIELD = "qty_plus";
	public static final String LADGERQTYMINUS_FIELD = "qty_minus";
	public static final String LADGEROPENINGBAL_FIELD = "propen_bal";
	public static final String LADGERCLOSINGBAL_FIELD = "prclose_bal";
	public static final String LADGERPRBASETYPE_FIELD = "prbase_unit";
	public static final String LADGERSPAUTONO_FIELD = "spauto_no";

	private static final long serialVersionUID = 720344373288559015L;

	/**
	 * This is a plain int, not a foreign reference, so the table does not tie it to an existing
	 * product row. The name stored beside it is not updated when the product changes.
	 */
	@DatabaseField(columnName = LADGERPRID_FIELD, defaultValue = "0")
	private int ladgerprid;

	@DatabaseField(columnName = LADGEROPENINGBAL_FIELD, defaultValue = "0")
	private double ldopenbal;

	@DatabaseField(columnName = LADGERCLOSINGBAL_FIELD, defaultValue = "0")
	private double ldclosebal;

	@DatabaseField(columnName = LADGERPRNAME_FIELD, defaultValue = "")
	private String ladgerprname;

	/**
	 * There is no default value, so a row saved without a date keeps a null date column.
	 */
	@DatabaseField(columnName = LADGER_DATE_FIELD)
	private Date ladgerDate;

	@DatabaseField(columnName = LADGERTYPE_FIELD, defaultValue = "")
	private String ladgertype;

	@DatabaseField(columnName = LADGERDOCNO_FIELD, defaultValue = "")
	private String docno;

	@DatabaseField(columnName = LADGERSPAUTONO_FIELD, defaultValue = "")
	private String docautono;

	/**
	 * These are primitive doubles and cannot be null; a new object starts at 0, which matches the
	 * column default.
	 */
	@DatabaseField(columnName = LADGERQTYPLUS_FIELD, defaultValue = "0")
	private double qtyplus;

	@DatabaseField(columnName = LADGERQTYMINUS_FIELD, defaultValue = "0")
	private double qtyminus;

	/**
	 * Holds the referenced BaseUnit row's id in prbase_unit. With foreignAutoRefresh, ORMLite runs
	 * an extra query for each loaded row to fill in the unit, and a null unit is saved as a null
	 * column.
	 */
	@DatabaseField(columnName = LADGERPRBASETYPE_FIELD, foreign = true, foreignAutoRefresh = true)
	private BaseUnit lbaseunitForeign;

	public double getLdopenbal() {
		return ldopenbal;
	}

	public void setLdopenbal(double ldopenbal) {
		this.ldopenbal = ldopenbal;
	}

	public int getLadgerprid() {
		return ladgerprid;
	}

	public void setLadgerprid(int ladgerprid) {
		this.ladgerprid = ladgerprid;
	}

	public String getLadgerprname() {
		return ladgerprname;
	}

	public void setLadgerprname(String ladgerprname) {
		this.ladgerprname = ladgerprname;
	}

	public Date getLadgerDate() {
		return ladgerDate;
	}

	public void setLadgerDate(Date ladgerDate) {
		this.ladgerDate = ladgerDate;
	}
	
	public String getLadgertype() {
		return ladgertype;
	}

	public void setLadgertype(String ladgertype) {
		this.ladgertype = ladgertype;
	}

	public String getDocno() {
		return docno;
	}

	public void setDocno(String docno) {
		this.docno = docno;
	}

	public String getDocautono() {
		return docautono;
	}

	public void setDocautono(String docautono) {
		this.docautono = docautono;
	}

	public double getQtyplus() {
		return qtyplus;
	}

	public void setQtyplus(double qtyplus) {
		this.qtyplus = qtyplus;
	}

	public double getQtyminus() {
		return qtyminus;
	}

	public void setQtyminus(double qtyminus) {
		this.qtyminus = qtyminus;
	}

	public double getLdclosebal() {
		return ldclosebal;
	}

	public void setLdclosebal(double ldclosebal) {
		this.ldclosebal = ldclosebal;
	}
	public BaseUnit getLbaseunitForeign() {
		return lbaseunitForeign;
	}

	public void setLbaseunitForeign(BaseUnit lbaseunitForeign) {
		this.lbaseunitForeign = lbaseunitForeign;
	}
}
