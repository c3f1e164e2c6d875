package com.nornenix.model;

/** A credit card payment report row, as the host app hands it over in AppSession. */
public class CreditCardReportItem {
    public final String trnId, date, type, amount, status;

    public CreditCardReportItem(String trnId, String date, String type, String amount, String status) {
        this.trnId = trnId;
        this.date = date;
        this.type = type;
        this.amount = amount;
        this.status = status;
    }
}
