/*
 * Holds a reseller category's ID and name as plain strings, with no parsing or behaviour of its
 * own.
 */
package com.raltetra.qa.entities;

public class Category {
    private String resellerCategoryID,
            resellerCategoryName;

    public String getResellerCategoryID() {
        return resellerCategoryID;
    }

    public void setResellerCategoryID(String resellerCategoryID) {
        this.resellerCategoryID = resellerCategoryID;
    }

    public String getResellerCategoryName() {
        return resellerCategoryName;
    }

    public void setResellerCategoryName(String resellerCategoryName) {
        this.resellerCategoryName = resellerCategoryName;
    }
}
