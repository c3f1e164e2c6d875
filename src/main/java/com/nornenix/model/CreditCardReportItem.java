package com.nornenix.model;

/** A credit card payment report row, as a report screen stores it in AppSession. */
public class CreditCardReportItem extends ReportItem {
    public CreditCardReportItem(String trnId, String date, String type, String amount, String status) {
        super(trnId, date, type, amount, status);
    }
}
