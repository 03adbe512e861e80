/*
 * Holds one sell line: names, category, quantity, two prices, total price, per-item tax, tax total
 * and an int id. Each getter returns the field as last set, and no total or tax is calculated
 * here. Callers must keep sbItemTotalPrice and sbItemTaxTotal consistent with the price, quantity
 * and tax they set.
 */
package com.mellatix.mobile.posbakery;

public class StockBeanSellItemDetail {

    String sbItemshortName,sbItemLongName,categoryName;
    /**
     * Doubles start at 0 and are stored exactly as passed in, with no rounding or range check.
     */
    double sbItemPrice,sbItemTotalPrice,sbItemQty,sbItemTaxTotal,sbItemTax,pricemain;
    /**
     * Package access lets code in this package read or set the fields without the accessors.
     */
    int sbItemprid;

    public int getSbItemprid() {
        return sbItemprid;
    }

    public void setSbItemprid(int sbItemprid) {
        this.sbItemprid = sbItemprid;
    }

    public double getPricemain() {
        return pricemain;
    }

    public void setPricemain(double pricemain) {
        this.pricemain = pricemain;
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

    public double getSbItemTaxTotal() {
        return sbItemTaxTotal;
    }

    public void setSbItemTaxTotal(double sbItemTaxTotal) {
        this.sbItemTaxTotal = sbItemTaxTotal;
    }

    public double getSbItemTax() {
        return sbItemTax;
    }

    public void setSbItemTax(double sbItemTax) {
        this.sbItemTax = sbItemTax;
    }

}
