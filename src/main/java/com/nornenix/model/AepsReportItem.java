package com.nornenix.model;

/** An AEPS or mATM report row, as the host app hands it over in AppSession. */
public class AepsReportItem {
    public final String trnId, date, type, amount, status;

    public AepsReportItem(String trnId, String date, String type, String amount, String status) {
        this.trnId = trnId;
        this.date = date;
        this.type = type;
        this.amount = amount;
        this.status = status;
    }
}
