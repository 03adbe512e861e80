/*
 * Holds a single total, starting at 0, set and read by callers.
 */
package com.mellatix.mobile.posbakery;

class StockBeanTotalPP {

    private double tot = 0;

    public double getTot() {
        return tot;
    }

    public void setTot(double tot) {
        this.tot = tot;
    }

}
