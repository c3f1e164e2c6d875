/*
 * Base screen for each report: the subclass gives a request type and web method, and the Show
 * button sends them through callWebService. A reply with STCODE 0 carries its rows in STMSG, and
 * the subclass's store turns them into items and puts them in AppSession. After that, listIntent
 * opens the list screen, which reads the same session list, and this page finishes.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.nornenix.callback.JsonResponseCallback;
import com.nornenix.model.AppSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the report screens: "Show" asks the module's service for the report, stores its rows in
 * the session and opens the screen listing them; an error reply is shown instead.
 */
abstract class NPReportPage extends MainActivity {
    /** Makes a report row of one kind. */
    interface Row<T> {
        /**
         * The five strings arrive in the order TRNID, TRNDATE, TRNTYP, AMT, STATUS, matching each
         * ReportItem constructor so a constructor reference such as AepsReportItem::new fits.
         */
        T make(String trnId, String date, String type, String amount, String status);
    }

    private final String requestType;
    private final String method;

    NPReportPage(String requestType, String method) {
        this.requestType = requestType;
        this.method = method;
    }

    abstract Intent listIntent();

    /** Stores the reply's rows with the session's setter for this report. */
    abstract void store(JSONArray rows) throws JSONException;

    /**
     * Builds the full list before returning, so a row without one of the five keys throws
     * JSONException and no list reaches the session setter. The session then keeps its earlier
     * rows.
     */
    static <T> ArrayList<T> rows(JSONArray json, Row<T> row) throws JSONException {
        ArrayList<T> rows = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject r = json.getJSONObject(i);
            rows.add(row.make(r.getString("TRNID"), r.getString("TRNDATE"), r.getString("TRNTYP"), r.getString("AMT"), r.getString("STATUS")));
        }
        return rows;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.np_report);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.getThemeColor())));
        findViewById(R.id.np_rpt_show).setOnClickListener(v -> callWebService("<REQTYPE>" + requestType + "</REQTYPE>", method,
                "AppService.asmx", this, new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Runs the interface's default first, which logs the whole reply.
                        JsonResponseCallback.DefaultImpls.onResponse(this, response);
                        try {
                            // On a non-zero STCODE, STMSG is read as a message string; on zero, as
                            // the array of rows.
                            if (response.getInt("STCODE") != 0) {
                                showMessage(NPReportPage.this, response.getString("STMSG"), R.drawable.nperror);
                                return;
                            }
                            store(response.getJSONArray("STMSG"));
                        } catch (JSONException e) {
                            showMessage(NPReportPage.this, response.toString(), R.drawable.nperror);
                            return;
                        }
                        // Reached only after store succeeded, so the list screen finds fresh rows
                        // in AppSession.
                        startActivity(listIntent());
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish();
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this page, and the home page is restarted with the
        // reverse slide, since it finished itself when it opened this one.
        super.onBackPressed();
        startActivity(new Intent(this, NPHomePage.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
