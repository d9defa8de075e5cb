/*
 * Holds one bill of the rewards history as five strings: bill number, date, amount, points accrued
 * and points redeemed. Nothing is parsed, and RewardsRedeemAdapter joins the five into the text of
 * one row.
 */
package com.galsania.vmart.Model;

/**
 * One bill of the "getCustomerTransactionEasyReward" reply.
 */
public class RewardsModel {
    private String billno, billdate, billamount, accrued, redeem;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getBilldate() {
        return billdate;
    }

    public void setBilldate(String billdate) {
        this.billdate = billdate;
    }

    public String getBillamount() {
        return billamount;
    }

    public void setBillamount(String billamount) {
        this.billamount = billamount;
    }

    public String getAccrued() {
        return accrued;
    }

    public void setAccrued(String accrued) {
        this.accrued = accrued;
    }

    public String getRedeem() {
        return redeem;
    }

    public void setRedeem(String redeem) {
        this.redeem = redeem;
    }
}
