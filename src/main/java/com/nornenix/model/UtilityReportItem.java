package com.nornenix.model;

/** A utility payment report row, as a report screen stores it in AppSession. */
public class UtilityReportItem extends ReportItem {
    public UtilityReportItem(String trnId, String date, String type, String amount, String status) {
        super(trnId, date, type, amount, status);
    }
}
