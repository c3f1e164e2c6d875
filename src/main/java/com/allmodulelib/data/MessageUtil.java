/*
 * Static store of the last login-service reply, filled by WebService and read by screens for
 * messages, balance and more; fill also updates ThemeConfig.userLevel and the shared report list.
 */
package com.allmodulelib.data;

import com.allmodulelib.ThemeConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the login service's last reply carries. */
public class MessageUtil {
    private static String statusMessage = "", token = "", smsPin = "", city = "", pincode = "";
    private static String balance = "", discount = "", os = "";
    private static int promptType, stateId;

    /** Takes the fields of a reply's MRRESP object; a TRNLIST array becomes ReportData.transactionList. */
    public static void fill(JSONObject resp) {
        // STMSG and PROMPT are always overwritten, to "" and 0 when absent; the other fields keep
        // their previous value when their key is missing.
        statusMessage = resp.optString("STMSG");
        token = resp.optString("TOKEN", token);
        promptType = resp.optInt("PROMPT");
        smsPin = resp.optString("SMSPIN", smsPin);
        stateId = resp.optInt("STATEID", stateId);
        city = resp.optString("CITY", city);
        pincode = resp.optString("PINCODE", pincode);
        balance = resp.optString("BALANCE", balance);
        discount = resp.optString("DISCOUNT", discount);
        os = resp.optString("OS", os);
        ThemeConfig.userLevel = resp.optInt("LEVEL", ThemeConfig.userLevel);
        // A present TRNLIST replaces the whole list, so an empty array clears it; without the key
        // the list is kept. E.g. {"STMSG":"Done","BALANCE":"150"} sets the message and balance,
        // sets promptType to 0 and leaves the list alone.
        JSONArray list = resp.optJSONArray("TRNLIST");
        if (list != null) {
            ReportData.transactionList.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject t = list.optJSONObject(i);
                ReportData.transactionList.add(new ReportData(t.optString("TRNID"), t.optString("DATE"),
                        t.optString("MOBILE"), t.optString("OPERATOR"), t.optString("AMOUNT"), t.optString("STATUS")));
            }
        }
    }

    /**
     * WebService sets this directly when a call fails, so a failed call still leaves text to show.
     */
    public static void setStatusMessage(String message) { statusMessage = message; }
    public static String getStatusMessage() { return statusMessage; }
    public static String getToken() { return token; }
    public static int getPromptType() { return promptType; }
    public static String getSmsPin() { return smsPin; }
    public static int getStateId() { return stateId; }
    public static String getCity() { return city; }
    public static String getPincode() { return pincode; }
    public static String getBalance() { return balance; }
    public static void setBalance(String value) { balance = value; }
    public static void setDiscount(String value) { discount = value; }
    public static void setOS(String value) { os = value; }
}
