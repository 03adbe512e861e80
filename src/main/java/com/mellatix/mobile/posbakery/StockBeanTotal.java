/*
 * Holds a sale's subtotal, tax total, discount, discount total, discount type and total, each
 * changed only through its setter.
 */
package com.mellatix.mobile.posbakery;

class StockBeanTotal {

    /**
     * All amounts start at 0 and disctype at "P"; tot is never derived here from subtot, taxtot or
     * disctot, so callers set it themselves.
     */
    private double subtot = 0, taxtot = 0,disctot=0,disc=0;
    private String disctype="P";
    private double tot = 0;



    public double getDisc() {
        return disc;
    }

    public void setDisc(double disc) {
        this.disc = disc;
    }

    public String getDisctype() {
        return disctype;
    }

    public void setDisctype(String disctype) {
        this.disctype = disctype;
    }

    public double getDisctot() {
        return disctot;
    }

    public void setDisctot(double disctot) {
        this.disctot = disctot;
    }

    public double getSubtot() {
        return subtot;
    }

    public void setSubtot(double subtot) {
        this.subtot = subtot;
    }

    public double getTaxtot() {
        return taxtot;
    }

    public void setTaxtot(double taxtot) {
        this.taxtot = taxtot;
    }

    public double getTot() {
        return tot;
    }

    public void setTot(double tot) {
        this.tot = tot;
    }

}
