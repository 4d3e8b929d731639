/*
 * Plain in-memory holder for a cellular account's plan dates and data usage; it is not a
 * RealmObject, so nothing here is persisted. Every field starts from a placeholder, so each getter
 * returns a non-null value unless a setter has passed null.
 */
package com.garritro.models;

public class ROKUserAccount {
    /**
     * Strings default to "N/A", so code that parses these as dates sees that text until a real
     * value is set.
     */
    private String cellExpDate = "N/A";
    private String cellPlan = "N/A";
    private String periodStartDate = "N/A";
    /**
     * Boxed Float fields default to 0f; setters accept null, after which unboxing a getter's
     * result throws NullPointerException.
     */
    private Float monthlyDataUsed = 0f;
    private Float monthlyDataAvailable = 0f;
    private Float additionalDataUsed = 0f;
    private Float additionalDataAvailable = 0f;

    //region getters/setters
    public String getCellExpDate() {
        return cellExpDate;
    }
    public void setCellExpDate(String cellExpDate) {
        this.cellExpDate = cellExpDate;
    }

    public String getPeriodStartDate() {
        return periodStartDate;
    }
    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    public Float getMonthlyDataUsed() {
        return monthlyDataUsed;
    }
    public void setMonthlyDataUsed(Float monthlyDataUsed) {
        this.monthlyDataUsed = monthlyDataUsed;
    }

    public Float getMonthlyDataAvailable() {
        return monthlyDataAvailable;
    }
    public void setMonthlyDataAvailable(Float monthlyDataAvailable) {
        this.monthlyDataAvailable = monthlyDataAvailable;
    }

    public Float getAdditionalDataUsed() {
        return additionalDataUsed;
    }
    public void setAdditionalDataUsed(Float additionalDataUsed) {
        this.additionalDataUsed = additionalDataUsed;
    }

    public Float getAdditionalDataAvailable() {
        return additionalDataAvailable;
    }
    public void setAdditionalDataAvailable(Float additionalDataAvailable) {
        this.additionalDataAvailable = additionalDataAvailable;
    }
    //endregion
}
