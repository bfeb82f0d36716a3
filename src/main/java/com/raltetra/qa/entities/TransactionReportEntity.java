/*
 * Mutable state for a transaction-report view. It holds the chosen menu entry, two first-time
 * flags, date-range and "from" strings, and a Fragment. It does no parsing or validation. The
 * flags start true, the strings start empty and the Fragment starts as a new blank instance.
 * Nothing clears these values on its own, so callers must reset each flag through its setter.
 */
package com.raltetra.qa.entities;

import androidx.fragment.app.Fragment;

/**
 * Task: Transaction Report Entity
 * Purpose: Handle the Transaction Report entity
 */
public class TransactionReportEntity {
    /**
     * Null until setTransactionMenuInfo is called. It is the only field without a non-null
     * default.
     */
    private TransactionMenuInfo transactionMenuInfo;
    private boolean isFirstTime = true;
    private boolean isFirstTimeDrawer = true;
    private String startDate = "";
    private String endDate = "";
    private String from = "";
    /**
     * A fresh, empty Fragment is created for every instance, so getFragment returns non-null
     * before any setter call.
     */
    private Fragment fragment = new Fragment();

    public boolean isFirstTimeDrawer() {
        return isFirstTimeDrawer;
    }

    public void setFirstTimeDrawer(boolean isFirstTimeDrawer) {
        this.isFirstTimeDrawer = isFirstTimeDrawer;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public TransactionMenuInfo getTransactionMenuInfo() {
        return transactionMenuInfo;
    }

    public void setTransactionMenuInfo(TransactionMenuInfo transactionMenuInfo) {
        this.transactionMenuInfo = transactionMenuInfo;
    }


}
