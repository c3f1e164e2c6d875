package com.nornenix.model;

/** An AEPS or mATM report row, as a report screen stores it in AppSession. */
public class AepsReportItem extends ReportItem {
    public AepsReportItem(String trnId, String date, String type, String amount, String status) {
        super(trnId, date, type, amount, status);
    }
}
