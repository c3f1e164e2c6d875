/*
 * One transaction row as text, with a process-wide list that MessageUtil.fill replaces and
 * ReportAdapter lists show.
 */
package com.allmodulelib.data;

import java.util.ArrayList;

public class ReportData {
    /**
     * Shared and mutable; refilled by each reply carrying TRNLIST.
     */
    public static ArrayList<ReportData> transactionList = new ArrayList<>();

    public final String trnId, date, mobile, operator, amount, status;

    public ReportData(String trnId, String date, String mobile, String operator, String amount, String status) {
        this.trnId = trnId;
        this.date = date;
        this.mobile = mobile;
        this.operator = operator;
        this.amount = amount;
        this.status = status;
    }
}
