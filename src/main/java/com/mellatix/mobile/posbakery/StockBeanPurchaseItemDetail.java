/*
 * Holds one item line with names, base unit, category, unit price, total price, quantity and id,
 * read and written through plain getters and setters. Nothing is computed: the total price is not
 * derived from price and quantity, so callers set each value themselves.
 */
package com.mellatix.mobile.posbakery;

public class StockBeanPurchaseItemDetail {

    /**
     * Fields have package access, so code in this package can read or change them directly without
     * the setters; unset strings are null and numbers are 0.
     */
    String sbItemshortName,sbItemLongName,sbbaseunit,categoryName;
    double sbItemPrice,sbItemTotalPrice,sbItemQty;
    int sbItemId;

    public String getSbbaseunit() {
        return sbbaseunit;
    }

    public void setSbbaseunit(String sbbaseunit) {
        this.sbbaseunit = sbbaseunit;
    }

    public int getSbItemId() {
        return sbItemId;
    }

    public void setSbItemId(int sbItemId) {
        this.sbItemId = sbItemId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getSbItemQty() {
        return sbItemQty;
    }

    public void setSbItemQty(double sbItemQty) {
        this.sbItemQty = sbItemQty;
    }

    public String getSbItemshortName() {
        return sbItemshortName;
    }

    public void setSbItemshortName(String sbItemshortName) {
        this.sbItemshortName = sbItemshortName;
    }

    public String getSbItemLongName() {
        return sbItemLongName;
    }

    public void setSbItemLongName(String sbItemLongName) {
        this.sbItemLongName = sbItemLongName;
    }

    public double getSbItemPrice() {
        return sbItemPrice;
    }

    public void setSbItemPrice(double sbItemPrice) {
        this.sbItemPrice = sbItemPrice;
    }

    public double getSbItemTotalPrice() {
        return sbItemTotalPrice;
    }

    public void setSbItemTotalPrice(double sbItemTotalPrice) {
        this.sbItemTotalPrice = sbItemTotalPrice;
    }
}
