package com.nornenix.model;

/** A report row, as a report screen stores it in AppSession; each kind of report extends it. */
public class ReportItem {
    public final String trnId, date, type, amount, status;

    public ReportItem(String trnId, String date, String type, String amount, String status) {
        this.trnId = trnId;
        this.date = date;
        this.type = type;
        this.amount = amount;
        this.status = status;
    }
}
