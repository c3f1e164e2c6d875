/*
 * Runs an Aadhaar payment screen. It collects an Aadhaar number, a 10-digit customer mobile, a
 * fingerprint device type, a bank and an amount, captures a fingerprint through an external RD
 * service app, and posts the request to a remote endpoint. onCreate wires the form and requests
 * the bank list. The first button sends an RD INFO intent whose result reveals the bank step;
 * Confirm sends INFO again, and that second result launches CAPTURE. The capture result is
 * checked, confirmed in a dialog, packed as Base64 JSON and sent by submitTransaction, whose reply
 * dialogs reset the form and may fetch and print an HTML receipt. The fields bankStepPending,
 * bankIin, bankName, amount and pidData carry state across these asynchronous steps.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.adapter.BankListAdapter
import com.nornenix.adapter.ServiceTypeAdapter
import com.nornenix.callback.JsonResponseCallback
import com.nornenix.model.AppSession
import com.nornenix.model.BankInfo

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the state of one transaction at a time. showMessage, callWebService and getResultMessage
 * are inherited from MainActivity, and progress and back handling are overridden here.
 */
class NPAdharpay : MainActivity() {

    /**
     * Assigned in onCreate. It is read by Confirm to parse the amount and by the capture
     * confirmation message, and it is cleared by every reply dialog's button.
     */
    lateinit var amountEditText: EditText


    /**
     * Created only after a bank list reply holds at least one entry. The bank picker's click
     * handler dereferences it with !!, and the picker has no adapter and so no items to click
     * before then.
     */
    var bankAdapter: BankListAdapter? = null
    /**
     * Display names of the device types from NPRDserviceType. Index 0 acts as a placeholder,
     * because both spinner checks treat position 0 as no device chosen.
     */
    private var serviceTypes: ArrayList<String> = ArrayList()
    /**
     * Filled by loadBankList and never cleared. Its size gates both the reveal of the bank step
     * and the first button's "Bank List is Not Found" check.
     */
    val banks = ArrayList<BankInfo>()
    /**
     * Request code of the RD CAPTURE intent; onActivityResult routes a result carrying it to
     * handleCaptureResult, or to a capture failure message when not OK.
     */
    private val captureRequestCode = 7000
    /**
     * Request code of the RD INFO intent; results go to handleServiceInfoResult, which either
     * reveals the bank step or starts a capture depending on bankStepPending.
     */
    private val infoRequestCode = 7006

    /**
     * Strong reference to the off-screen receipt WebView while it loads; onPageFinished clears it
     * after starting the print job.
     */
    private var receiptView: WebView? = null
    /**
     * True until the first ready INFO result reveals the bank layout, and while true an INFO
     * result never starts a capture. Every reply dialog's button sets it back to true as it hides
     * the bank layout, so the next transaction again needs two INFO round trips.
     */
    var bankStepPending = true

    /**
     * Package of the chosen RD service app, looked up from the spinner's display name and saved to
     * preferences. Both the INFO and CAPTURE intents are restricted to it with setPackage.
     */
    var rdServicePackage = ""
    /**
     * Sent both as the "Method" JSON field and as the "&Method=" query of submitTransaction; the
     * shown code only ever assigns "5".
     */
    var method = "5"
    /**
     * IIN of the selected bank, taken from the "IIN" field of the bank list reply and sent as
     * "BIN"; reset to 0 after each reply.
     */
    var bankIin = 0L
    var bankName = ""
    /**
     * Parsed from the amount field when Confirm is pressed with a non-empty field. An empty field
     * leaves the earlier value, which is 0 after a reset.
     */
    var amount = 0
    /**
     * Holds the raw PID XML from the capture app, then its HTML-encoded form, which is what goes
     * out as "RDCI"; cleared after each reply.
     */
    var pidData = ""


    /**
     * Returns the result to the launching activity with "msg" from getResultMessage and "Sertype"
     * from AppSession. It calls super.onBackPressed rather than onBackPressed so the overridden
     * back handler, which would close the remote session again, is not re-entered.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("msg", getResultMessage())
        intent.putExtra("Sertype", AppSession.getServiceType())
        setResult(RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * lateinit and assigned only by showProgressDialog, so dismissProgressDialog must run after at
     * least one show.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Prints the given page through the system PrintManager as a job named "Document" with default
     * print attributes. It is called from the receipt WebView's onPageFinished, so the page has
     * rendered before the print adapter is created from it.
     */
    private fun printWebView(webView: WebView) {
        var printManager: PrintManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = this.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Builds the receipt as one HTML string with each argument in its own table row, loads it into
     * a new WebView that is never added to the layout, and leaves printing to onPageFinished. The
     * values are inserted exactly as given, and showTransactionStatus trims them beforehand.
     */
    private fun loadReceiptHtml(
        member: String,
        trnId: String,
        trnType: String,
        trnDate: String,
        bankName: String,
        mobile: String,
        aadhaar: String,
        bankRefNo: String,
        status: String,
        amount: String,
        charges: String,
        totalAmount: String,
        balance: String
    ) {
        val receiptWebView = WebView(this)
        // Returning false from shouldOverrideUrlLoading keeps any navigation inside this WebView
        // instead of handing it to another app.
        receiptWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Printing only after the load completes, then dropping the field reference, is
                // what ends the receipt WebView's use.
                printWebView(view)
                receiptView = null
            }
        }
        // Row order on the slip: member, transaction ID, type, date, bank, customer number,
        // Aadhaar, bank reference, available balance, status, amount, convenience fee and total.
        // The logo image is read from the app's assets folder.
        val html =
            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body >" +
                    "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr>" +
                    "<td style=\"border-bottom: none\"><table >" +
                    "<tr><td class=\"auto-style2\">&nbsp;</td>" +
                    "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                    "<img alt=\"logo\" " +
                    "longdesc=\"logo comp\" " +
                    "src=\"file:///android_asset/images/aeps_logo.png\" " +
                    "style=\"height:70px;width:auto;\" /></td>" +
                    "</tr></table></td></tr>" +
                    "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; " +
                    "border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                    "<tr><td colspan=\"4\">" +
                    "<hr style=\"height:-12px\"/></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtMember\" colspan=\"1\">$member</td></tr><tr>" +
                    "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnID\" colspan=\"1\">$trnId</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnType\">$trnType</td></tr>" +
                    "<tr><td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnDate\">$trnDate</td></tr>" +
                    "<tr><td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtBankName\" colspan=\"1\">$bankName</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                    "<td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">$mobile</td>" +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">$aadhaar</td>" +
                    "</tr><tr><td colspan=\"4\"><hr " +
                    "style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$bankRefNo</td>" +
                    "</tr><tr><td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$balance</td>" +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" " +
                    "/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">$status</td></tr><tr>" +
                    "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtAmount\">$amount</td>" +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">$charges</td>" +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">$totalAmount</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "</table></td></tr><tr>" +
                    "<td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\">" +
                    " <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table>" +
                    "</body></html>"

        // Loads the markup directly rather than from a URL; onPageFinished fires once it has
        // rendered and triggers the print.
        receiptWebView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
        // Held until the page has loaded and gone to print, so that it is not collected first
        receiptView = receiptWebView
    }

    /**
     * Handles an OK CAPTURE result. It rejects an empty PID block and any block without the exact
     * text resp errcode="0" after lowercasing, so errCode="0" and ERRCODE="0" pass while
     * errCode="1" fails, and errCode must directly follow "Resp " for the match. It then asks the
     * operator to confirm, and only the OK button builds and sends the request.
     */
    private fun handleCaptureResult(data: Intent) {
        // A result without extras is dropped with no message.
        val extras: Bundle = data.extras ?: return
        pidData = extras.getString("PID_DATA", "")
        if (pidData.isEmpty()) {
            showMessage(this, "Empty data capture , please try again", R.drawable.nperror)
            return
        }

        if (!pidData.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
            showMessage(this, "Capture Failed", R.drawable.nperror)
            return
        }

        // The confirmation shows the amount field as typed and the selected bank name. The catch
        // lets the dialog still appear, with an empty message, if building the text throws.
        var message = ""
        try {
            message = "Please Confirm Transaction \n" +
                    "                Amount : " + amountEditText.text + "\n" +
                    "                Bank : " + bankName + "\n                 "
        } catch (e: NullPointerException) {
            e.printStackTrace()
            showMessage(this, resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }

        // Encoding comes after the checks above, which need the raw XML; only the encoded form is
        // placed into "RDCI".
        pidData = TextUtils.htmlEncode(pidData)

        val dialog = AwesomeInfoDialog(this)
        dialog.setTitle(AppSession.getDialogTitle())
        dialog.setMessage(message)
        dialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
        dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
        dialog.setCancelable(true)
        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
        dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
        dialog.setPositiveButtonTextColor(R.color.white)
        // The request is built at click time, so the Aadhaar and mobile fields are read as they
        // are when OK is pressed, not as they were at capture.
        dialog.setPositiveButtonClick {
            // Carries session id, auth key, method, Aadhaar, mobile, bank IIN and name, amount,
            // the fixed "TMD" value, location and the PID block. A failing put is only logged, so
            // the request still goes out with whichever keys were added before it.
            val jsonObject = JSONObject()
            try {
                jsonObject.put("SSNID", AppSession.getSessionId())
                jsonObject.put("ASKEY", AppSession.getAuthKey())
                jsonObject.put("Method", method)
                jsonObject.put("UID", (getViewById(R.id.npet_uid) as EditText).text)
                jsonObject.put("CNO", (getViewById(R.id.npet_mobile) as EditText).text)
                jsonObject.put("BIN", bankIin)
                jsonObject.put("BNM", bankName)
                jsonObject.put("AMT", amount)
                jsonObject.put("TMD", "31")
                jsonObject.put("LAT", AppSession.getLatitude())
                jsonObject.put("LNG", AppSession.getLongitude())
                jsonObject.put("RDCI", pidData.trim())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The whole JSON string is Base64 encoded and posted as the form field CData, while
            // the query string repeats the method value.
            val encodedRequest = encodeBase64(jsonObject.toString())
            val query = "&Method=" + method

            submitTransaction(query, encodedRequest!!)
        }
        dialog.show()
    }

    /**
     * Handles an OK INFO result from the RD app. A status containing "NOTREADY" shows the
     * device-status error. On a ready device the first call, while bankStepPending is true, only
     * swaps the first button for Confirm and shows the bank layout; a later call builds PidOptions
     * and launches CAPTURE with the same package.
     */
    private fun handleServiceInfoResult(data: Intent) {
        val extras: Bundle = data.extras ?: run {
            // A result with no extras shows a toast and stops the flow.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
            return
        }

        val rdServiceInfo = extras.getString("RD_SERVICE_INFO", "")
        if (rdServiceInfo == null) {
            return
        }
        // Any status text without "NOTREADY" is treated as ready here, including an empty one.
        if (!rdServiceInfo.contains("NOTREADY")) {
            // An empty status reaches this point because it lacks "NOTREADY", and gets the
            // separate other-status message instead of a capture.
            val rdInfo = extras.getString("RD_SERVICE_INFO", "")
            if (rdInfo == null || rdInfo == "" || rdInfo.isEmpty()) {
                showMessage(this, getString(R.string.nprdservicestatusother), R.drawable.nperror)
                return
            }

            // First successful discovery only reveals the bank/amount step
            if (bankStepPending) {
                // The reveal needs the bank layout hidden and at least one bank loaded. With no
                // banks, bankStepPending stays true and the return below leaves the screen
                // unchanged.
                if ((getViewById(R.id.llbank) as LinearLayout).visibility == LinearLayout.GONE) {
                    if (banks.size > 0) {
                        (getViewById(R.id.npaepsaddmoney_btn) as Button).visibility = LinearLayout.GONE
                        (getViewById(R.id.buttonConfirm) as Button).visibility = LinearLayout.VISIBLE
                        (getViewById(R.id.llbank) as LinearLayout).visibility = LinearLayout.VISIBLE
                        bankStepPending = false
                    }
                }
                // No capture starts on the reveal round; the operator must pick a bank and amount
                // and press Confirm, which sends INFO again.
                return
            }

            try {
                // The CAPTURE intent is restricted to the chosen RD package and sent through a
                // chooser, like the INFO intent.
                val rdIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                rdIntent.setPackage(rdServicePackage)

                // Extracts the inner text of <additional_info> from DEVICE_INFO and places it
                // inside CustOpts. For …<additional_info><Param name="a"
                // value="b"/></additional_info>… the result is <Param name="a" value="b"/>, and
                // with no opening tag it stays empty.
                var additionalInfo = ""
                try {
                    val deviceInfo = extras.getString("DEVICE_INFO", "")
                    if (deviceInfo != null) {
                        if (deviceInfo.contains("<additional_info>")) {
                            try {
                                // 17 is the length of "<additional_info>", so the substring starts
                                // right after the opening tag.
                                additionalInfo = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                // With no closing tag indexOf returns -1, substring throws, and
                                // the catch keeps everything after the opening tag as the value.
                                additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The Opts attributes are fixed, and only the CustOpts content varies with the
                // device.
                val captureXml = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + additionalInfo + "</CustOpts></PidOptions>"
                rdIntent.putExtra("PID_OPTIONS", captureXml)
                // The result returns under captureRequestCode; a failure to launch is only logged,
                // leaving the screen as it is.
                startActivityForResult(
                    Intent.createChooser(rdIntent, "Select app for fingerprint capture"),
                    captureRequestCode
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showMessage(this, getString(R.string.nprdservicestatus), R.drawable.nperror)
        }
    }

    /**
     * Renders the receipt reply. STCODE 0 with an STMSG object leads to the printed receipt;
     * STCODE 0 with a text STMSG, or any other STCODE, shows STMSG as an error. A missing key or
     * unparsable number throws into the catch and is only logged, so nothing is shown.
     */
    private fun showTransactionStatus(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                if (jsonObject.get("STMSG") is JSONObject) {
                    val record = jsonObject.getJSONObject("STMSG")
                    // The total is computed, not read: AMT "1000" and CCF "10" give 1010.0,
                    // printed with its ".0" because the Double is converted with toString.
                    val totalAmount = record.getString("AMT").toDouble() +
                            record.getString("CCF").toDouble()

                    loadReceiptHtml(
                        member = record.getString("FRNM").trim(),
                        trnId = record.getString("TRNID").trim() + " | " + record.getString("ARNO").trim(),
                        trnType = record.getString("TRNTYP").trim(),
                        trnDate = record.getString("TRNDATE").trim(),
                        bankName = record.getString("BKNM").trim(),
                        mobile = record.getString("CMOBNO").trim(),
                        aadhaar = record.getString("UIDVID").trim(),
                        bankRefNo = record.getString("BRNO").trim(),
                        status = record.getString("STATUS").trim(),
                        amount = record.getString("AMT").trim(),
                        charges = record.getString("CCF").trim(),
                        totalAmount = totalAmount.toString(),
                        balance = record.getString("ABL").trim()
                    )
                } else {
                    showMessage(this, jsonObject.getString("STMSG"), R.drawable.nperror)
                }
            } else {
                showMessage(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the service for the stored record of one transaction, using the TrnID from the success
     * reply. The request text, method name and service page go to the inherited callWebService,
     * and the JSON reply is passed on to showTransactionStatus.
     */
    private fun fetchReceipt(transactionId: String) {
        callWebService(
            "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>" + transactionId + "</TID>",
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : JsonResponseCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    super.onResponse(jsonObject)
                    showTransactionStatus(jsonObject)
                }
            })
    }

    /**
     * Fetches the bank list; onCreate calls it once with "&Method=1" and an empty body. The
     * progress dialog is dismissed at the end of onResponse and in onError.
     */
    private fun loadBankList(query: String, body: String?) {
        showProgressDialog(this)
        val request = AndroidNetworking.post("https://api.recharge.example/NPWAPI/AEPS1Service.ashx?" + query)
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(body)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                // A reply starting with "[" is taken as the bank array of IIN and BankName
                // objects. Anything else, or a reply that does not parse, is treated as error
                // text. Banks are appended to the shared list and never cleared, so calling this
                // again would add duplicates.
                if (response.startsWith("[")) {
                    val jsonArray = try {
                        JSONArray(response)
                    } catch (e: JSONException) {
                        showMessage(this@NPAdharpay, response, R.drawable.nperror)
                        JSONArray()
                    }
                    for (i in 0 until jsonArray.length()) {
                        val bankJson = jsonArray.getJSONObject(i)
                        val bankInfo = BankInfo()
                        bankInfo.id = bankJson.getLong("IIN")
                        bankInfo.bankName = bankJson.getString("BankName")
                        banks.add(bankInfo)
                    }
                    // The adapter is attached only when at least one bank exists, so with an empty
                    // list the picker has no adapter and offers no suggestions.
                    if (banks.size > 0) {
                        bankAdapter =
                            BankListAdapter(this@NPAdharpay, R.layout.np_listview_raw, banks)
                        (getViewById(R.id.bankList) as AutoCompleteTextView).setAdapter(bankAdapter)
                    }
                } else {
                    showMessage(this@NPAdharpay, response, R.drawable.nperror)
                }
                dismissProgressDialog()
            }

            // A network or HTTP failure shows the error text and leaves the bank list empty, which
            // later blocks the first button.
            override fun onError(error: ANError) {
                dismissProgressDialog()
                showMessage(this@NPAdharpay, error.toString(), R.drawable.nperror)
            }
        })
    }

    /**
     * Posts the Base64 request and reads the reply by its first character. A reply starting with
     * "{" is parsed as JSON: a non-"null" Success gives a yes/no receipt dialog, otherwise a
     * non-"null" Error gives an error dialog, and an object with neither key is shown with its
     * braces stripped. Any other reply is shown as plain text, and each dialog's button returns
     * the screen to the Aadhaar step.
     */
    private fun submitTransaction(query: String, encodedRequest: String?) {
        showProgressDialog(this)
        val request = AndroidNetworking.post("https://api.recharge.example/NPWAPIWH/AEPS1Service.ashx?" + query)
        request.setPriority(Priority.MEDIUM)
        request.setContentType("application/text")
        request.addBodyParameter("CData", encodedRequest)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                if (response.startsWith("{")) {
                    // Dismissed before parsing so that the early return on a parse error does not
                    // leave the non-cancelable dialog showing.
                    dismissProgressDialog()
                    val jsonObject = try {
                        JSONObject(response)
                    } catch (e: JSONException) {
                        showMessage(this@NPAdharpay, response, R.drawable.nperror)
                        return
                    }
                    // Values are compared with the text "null" because getString turns a JSON null
                    // into that text, so {"Success":null,"Error":"x"} reaches the Error dialog. If
                    // Success is null and Error is missing or null, no dialog appears and the form
                    // stays filled.
                    if (jsonObject.has("Success")) {
                        if (jsonObject.getString("Success") != "null") {
                            val dialog = AwesomeInfoDialog(this@NPAdharpay)
                            dialog.setTitle(AppSession.getDialogTitle())
                            dialog.setMessage(jsonObject.getString("Success") + "\n DO you want reciept ?")
                            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                            dialog.setNegativeButtonText(getString(R.string.dialog_no_button))
                            dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonTextColor(R.color.white)
                            dialog.setNegativeButtonTextColor(R.color.white)
                            // Yes fetches and prints the receipt when the reply carries TrnID,
                            // then resets the form; unlike the error resets it also re-ticks both
                            // consent boxes.
                            dialog.setPositiveButtonClick {
                                if (jsonObject.has("TrnID")) {
                                    val transactionId = jsonObject.getString("TrnID")
                                    fetchReceipt(transactionId)
                                }
                                method = "5"
                                amountEditText.setText("")
                                (getViewById(R.id.npaepsaddmoney_btn) as Button).visibility =
                                    LinearLayout.VISIBLE
                                (getViewById(R.id.buttonConfirm) as Button).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).setText("")
                                (getViewById(R.id.bankList) as AutoCompleteTextView).setText("")
                                bankName = ""
                                bankIin = 0L
                                amount = 0
                                pidData = ""
                                (getViewById(R.id.chkAgentConsent) as AppCompatCheckBox).isChecked =
                                    true
                                (getViewById(R.id.chkCustomerConsent) as AppCompatCheckBox).isChecked =
                                    true
                                (getViewById(R.id.npet_mobile) as EditText).setText("")
                                (getViewById(R.id.npserviceOption) as Spinner).setSelection(0)
                                (getViewById(R.id.llbank) as LinearLayout).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).requestFocus()
                                bankStepPending = true
                            }
                            // No skips the receipt but performs the same reset, consent boxes
                            // included.
                            dialog.setNegativeButtonClick {
                                amountEditText.setText("")
                                (getViewById(R.id.npaepsaddmoney_btn) as Button).visibility =
                                    LinearLayout.VISIBLE
                                (getViewById(R.id.buttonConfirm) as Button).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).setText("")
                                (getViewById(R.id.bankList) as AutoCompleteTextView).setText("")
                                bankName = ""
                                bankIin = 0L
                                amount = 0
                                pidData = ""
                                (getViewById(R.id.chkAgentConsent) as AppCompatCheckBox).isChecked =
                                    true
                                (getViewById(R.id.chkCustomerConsent) as AppCompatCheckBox).isChecked =
                                    true
                                (getViewById(R.id.npet_mobile) as EditText).setText("")
                                (getViewById(R.id.npserviceOption) as Spinner).setSelection(0)
                                (getViewById(R.id.llbank) as LinearLayout).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).requestFocus()
                                bankStepPending = true
                            }
                            dialog.show()
                        } else if (jsonObject.has("Error") && jsonObject.getString(
                                "Error"
                            ) != "null"
                        ) {
                            val dialog = AwesomeInfoDialog(this@NPAdharpay)
                            dialog.setTitle(AppSession.getDialogTitle())
                            dialog.setMessage(jsonObject.getString("Error"))
                            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor)
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                            dialog.setPositiveButtonTextColor(R.color.white)
                            // Same reset as the other error dialogs: fields cleared, first button
                            // back, bank layout hidden, bankStepPending true.
                            dialog.setPositiveButtonClick {
                                method = "5"
                                amountEditText.setText("")
                                (getViewById(R.id.npaepsaddmoney_btn) as Button).visibility =
                                    LinearLayout.VISIBLE
                                (getViewById(R.id.buttonConfirm) as Button).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).setText("")
                                (getViewById(R.id.npet_mobile) as EditText).setText("")
                                (getViewById(R.id.bankList) as AutoCompleteTextView).setText("")
                                bankName = ""
                                bankIin = 0L
                                amount = 0
                                pidData = ""
                                (getViewById(R.id.npet_mobile) as EditText).setText("")
                                (getViewById(R.id.npserviceOption) as Spinner).setSelection(0)
                                (getViewById(R.id.llbank) as LinearLayout).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).requestFocus()
                                bankStepPending = true
                            }
                            dialog.show()
                        }
                    } else if (jsonObject.has("Error")) {
                        if (jsonObject.getString("Error") != "null") {
                            val dialog = AwesomeInfoDialog(this@NPAdharpay)
                            dialog.setTitle(AppSession.getDialogTitle())
                            dialog.setMessage(jsonObject.getString("Error"))
                            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor)
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                            dialog.setPositiveButtonTextColor(R.color.white)
                            dialog.setPositiveButtonClick {
                                amountEditText.setText("")
                                (getViewById(R.id.npaepsaddmoney_btn) as Button).visibility =
                                    LinearLayout.VISIBLE
                                (getViewById(R.id.buttonConfirm) as Button).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).setText("")
                                (getViewById(R.id.npet_mobile) as EditText).setText("")
                                (getViewById(R.id.bankList) as AutoCompleteTextView).setText("")
                                bankName = ""
                                bankIin = 0L
                                amount = 0
                                pidData = ""
                                (getViewById(R.id.npet_mobile) as EditText).setText("")
                                (getViewById(R.id.npserviceOption) as Spinner).setSelection(0)
                                (getViewById(R.id.llbank) as LinearLayout).visibility =
                                    LinearLayout.GONE
                                (getViewById(R.id.npet_uid) as EditText).requestFocus()
                                bankStepPending = true
                            }
                            dialog.show()
                        }
                    } else {
                        // Every brace is removed, nested ones too, so {"Message":"Pending"} is
                        // shown as "Message":"Pending".
                        val result = response.replace("{", "").replace("}", "")
                        val dialog = AwesomeInfoDialog(this@NPAdharpay)
                        dialog.setTitle(AppSession.getDialogTitle())
                        dialog.setMessage(result)
                        dialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                        dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        dialog.setCancelable(true)
                        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        dialog.setPositiveButtonTextColor(R.color.white)
                        dialog.setPositiveButtonClick {
                            amountEditText.setText("")
                            (getViewById(R.id.npaepsaddmoney_btn) as Button).visibility =
                                LinearLayout.VISIBLE
                            (getViewById(R.id.buttonConfirm) as Button).visibility =
                                LinearLayout.GONE
                            (getViewById(R.id.npet_uid) as EditText).setText("")
                            (getViewById(R.id.npet_mobile) as EditText).setText("")
                            (getViewById(R.id.bankList) as AutoCompleteTextView).setText("")
                            bankName = ""
                            bankIin = 0L
                            amount = 0
                            pidData = ""
                            (getViewById(R.id.npet_mobile) as EditText).setText("")
                            (getViewById(R.id.npserviceOption) as Spinner).setSelection(0)
                            (getViewById(R.id.llbank) as LinearLayout).visibility = LinearLayout.GONE
                            (getViewById(R.id.npet_uid) as EditText).requestFocus()
                            bankStepPending = true
                        }
                        dialog.show()
                    }
                } else {
                    // Non-JSON text such as a plain message is shown verbatim, with the same reset
                    // on OK.
                    dismissProgressDialog()
                    val dialog = AwesomeInfoDialog(this@NPAdharpay)
                    dialog.setTitle(AppSession.getDialogTitle())
                    dialog.setMessage(response)
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    dialog.setCancelable(true)
                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    dialog.setPositiveButtonTextColor(R.color.white)
                    dialog.setPositiveButtonClick {
                        amountEditText.setText("")
                        (getViewById(R.id.npaepsaddmoney_btn) as Button).visibility =
                            LinearLayout.VISIBLE
                        (getViewById(R.id.buttonConfirm) as Button).visibility = LinearLayout.GONE
                        (getViewById(R.id.npet_uid) as EditText).setText("")
                        (getViewById(R.id.npet_mobile) as EditText).setText("")
                        (getViewById(R.id.bankList) as AutoCompleteTextView).setText("")
                        bankName = ""
                        bankIin = 0L
                        amount = 0
                        pidData = ""
                        (getViewById(R.id.npet_mobile) as EditText).setText("")
                        (getViewById(R.id.npserviceOption) as Spinner).setSelection(0)
                        (getViewById(R.id.llbank) as LinearLayout).visibility = LinearLayout.GONE
                        (getViewById(R.id.npet_uid) as EditText).requestFocus()
                        bankStepPending = true
                    }
                    dialog.show()
                }
            }

            // A request failure shows errorDetail prefixed with "Anerror" and leaves the form as
            // filled, with no reset of the transaction fields.
            override fun onError(error: ANError) {
                dismissProgressDialog()
                showMessage(this@NPAdharpay, "Anerror" + error.errorDetail, R.drawable.nperror)
            }
        })
    }

    /**
     * Encodes the string's UTF-8 bytes; with Base64.DEFAULT the output is wrapped with a line
     * break every 76 characters and ends with a newline.
     */
    fun encodeBase64(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Creates a fresh dialog on every call, so only the latest one is reachable from the field.
     * setContentView comes after show because showing builds the dialog's default content, which
     * would otherwise replace the custom layout. The window is made transparent so only the custom
     * layout is visible, and since back and outside touches cannot cancel it, every caller must
     * reach dismissProgressDialog.
     */
    override fun showProgressDialog(activity: Context) {
        try {
            progressDialog = ProgressDialog(activity)
            progressDialog.show()
            if(progressDialog.window != null){
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showMessage(activity, activity.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }

    }

    /**
     * Dismisses only the most recent dialog; it throws if no dialog was ever shown, because the
     * field is lateinit.
     */
    override fun dismissProgressDialog() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    /**
     * Cache of findViewById results keyed by view ID. It stays valid because setContentView is
     * called only once, in onCreate.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Checks the cache first; a view that is not found is not cached and is searched for again on
     * the next call. Callers cast the result straight to a widget type, so a missing view fails at
     * that cast.
     */
    fun getViewById(viewId: Int): View? {
        var myView = viewCache[viewId]
        if (myView == null) {
            myView = findViewById(viewId)
            if (myView != null) {
                viewCache[viewId] = myView
            }
        }
        return myView
    }

    /**
     * Routes RD app results. OK results with data go to the capture or info handler, and OK
     * results without data are ignored. Any other result code shows a failure message chosen by
     * request code, with a generic message for codes this screen did not issue.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val errorMsg: String
        val errorBg: Int

        if (resultCode == RESULT_OK) {
            if (requestCode == captureRequestCode) {
                if (data == null) return
                handleCaptureResult(data)
            } else if (requestCode == infoRequestCode) {
                if (data == null) return
                handleServiceInfoResult(data)
            }
        } else {
            when (requestCode) {
                captureRequestCode -> {
                    errorMsg = "Fingerprint capture failed! , please try again"
                    errorBg = R.drawable.nperror
                }
                infoRequestCode -> {
                    errorMsg = "Service Discovery Failed! , please try again"
                    errorBg = R.drawable.nperror
                }
                else -> {
                    errorMsg = "Something went wrong! , please try again"
                    errorBg = R.drawable.nperror
                }
            }
            showMessage(this, errorMsg, errorBg)
        }
    }

    /**
     * When launched from outside with a service type set, it closes the remote session first and
     * finishes with a result only in the reply callback. Otherwise it performs the normal back
     * action and opens the home page with a slide animation.
     */
    override fun onBackPressed() {
        if (AppSession.isExternalLaunch() && AppSession.getServiceType() != "") {
            callWebService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : JsonResponseCallback {
                    override fun onResponse(jsonObject: JSONObject) {
                        super.onResponse(jsonObject)
                        finishWithResult()
                    }
                })
        } else {
            super.onBackPressed()
            val intent = Intent(this@NPAdharpay, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

    /**
     * Order: layout, action bar colour, device spinner and its saved choice, listeners, and the
     * bank list request last, so the listeners exist before any banks arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        // The theme colour string from AppSession goes through Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse.
        val color = Color.parseColor(AppSession.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val walletMobile = findViewById<EditText>(R.id.npet_walletmobile)

        amountEditText = findViewById(R.id.npet_walletamount)
        val packageMap = HashMap<String, String>()
        var serviceTypeArray = resources.getStringArray(R.array.NPRDserviceType)
        val servicePackageArray = resources.getStringArray(R.array.NPRDservicePackage)
        serviceTypes = ArrayList(serviceTypeArray.toList())
        val statusTypeOption: Array<String> = resources.getStringArray(R.array.np_statusttOption)
        var statusTypeOptionList: ArrayList<String> =
            ArrayList<String>(statusTypeOption.toList())
        statusTypeOptionList.remove("All Type")

        // Pairs display names with packages by index, so the package array must be at least as
        // long as the name array and ordered to match: the name at index 2 maps to the package at
        // index 2.
        for (index in serviceTypeArray.indices) {
            packageMap[serviceTypeArray[index]] = servicePackageArray[index]
        }

        // Setting up select device
        val serviceTypeAdapter =
            ServiceTypeAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypes)

        (getViewById(R.id.npserviceOption) as Spinner).adapter = serviceTypeAdapter

        (getViewById(R.id.sp_trntype) as Spinner).visibility = Spinner.GONE

        (getViewById(R.id.cardTable2) as TableLayout).visibility = LinearLayout.GONE
        // Restores the device chosen last time by comparing the saved package with each package
        // entry and selecting the matching position.
        for (index in servicePackageArray.indices) {
            if (getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.np_selectedservies),
                    ""
                ).equals(servicePackageArray[index].toString())
            ) {
                (getViewById(R.id.npserviceOption) as Spinner).setSelection(index)
            }
        }

        (getViewById(R.id.bankList) as AutoCompleteTextView).setOnItemClickListener(object :
            AdapterView.OnItemClickListener {
            // Takes the IIN and name from the adapter item at the clicked position and mirrors the
            // name into txnbank. An empty adapter, or an item with a null name, clears both texts
            // instead.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (bankAdapter!!.count > 0) {
                    val selectedItem = bankAdapter!!.getItem(position)!!
                    if (selectedItem.bankName != null) {
                        bankIin = selectedItem.id
                        bankName = selectedItem.bankName
                        (getViewById(R.id.bankList) as AutoCompleteTextView).setText(bankName)
                        (getViewById(R.id.txnbank) as TextView).setText(bankName)
                        return
                    }
                }
                (getViewById(R.id.bankList) as AutoCompleteTextView).setText("")
                (getViewById(R.id.txnbank) as TextView).setText("")
            }
        })

        (getViewById(R.id.npserviceOption) as Spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Position 0 is the placeholder: it clears txnbank and keeps the previous package.
                // Any other position looks up the package by display name, failing at !! if the
                // name has no mapping, and saves it in the activity's preferences for the next
                // launch.
                override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View, position: Int, id: Long) {
                    if (position > 0) {
                        val selectedService = (getViewById(R.id.npserviceOption) as Spinner).selectedItem.toString()
                        rdServicePackage = packageMap[selectedService]!!
                        val preferences = getPreferences(Context.MODE_PRIVATE) ?: return
                        val editor = preferences.edit()
                        editor.putString(getString(R.string.np_selectedservies), rdServicePackage)
                        editor.apply()
                    } else {
                        (getViewById(R.id.txnbank) as TextView).setText("")
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        (getViewById(R.id.npaepsaddmoney_btn) as Button).setOnClickListener(object : View.OnClickListener {
            // First step. It checks that the Aadhaar field is non-empty, that the mobile is
            // exactly 10 characters, that a device is chosen and that banks are loaded, then sends
            // the RD INFO intent. Its result, with bankStepPending still true, reveals the bank
            // step.
            override fun onClick(v: View?) {
                // check for terminal is rdservice copatible
            if ((getViewById(R.id.npet_uid) as EditText).text.toString().length == 0){
                showMessage(this@NPAdharpay,resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                (getViewById(R.id.npet_uid) as EditText).requestFocus()
                return
            }

                if (((getViewById(R.id.npet_mobile) as EditText).text.toString().length == 10)) {
                    if ((getViewById(R.id.npserviceOption) as Spinner).selectedItemPosition == 0) {
                        showMessage(this@NPAdharpay, "Please Select Device Type", R.drawable.nperror)
                        (getViewById(R.id.npserviceOption) as Spinner).requestFocus()
                        return
                    }
                    if (banks.size == 0) {
                        showMessage(this@NPAdharpay, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                        (getViewById(R.id.npserviceOption) as Spinner).requestFocus()
                        return
                    }
                    try {
                        val info = Intent("in.gov.uidai.rdservice.fp.INFO")
                        info.setPackage(rdServicePackage)
                        // The result returns under infoRequestCode; a failure to launch is only
                        // logged.
                        startActivityForResult(Intent.createChooser(info, "Select app for fingerprint capture"), infoRequestCode)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }


                } else {
                    showMessage(this@NPAdharpay, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                    (getViewById(R.id.npet_uid) as EditText).requestFocus()
                }
            }
        })
        (getViewById(R.id.fivehundred) as TextView).setOnClickListener(object: View.OnClickListener{
            // This and the five handlers below each write a string resource into the amount field;
            // Confirm parses the number later.
            override fun onClick(v: View?) {
                amountEditText.setText(resources.getString(R.string._500))
            }

        })
        (getViewById(R.id.thousand) as TextView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                amountEditText.setText(resources.getString(R.string._1500))
            }

        })
        (getViewById(R.id.hundred) as TextView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                amountEditText.setText(resources.getString(R.string._1000))
            }

        })
        (getViewById(R.id.txt_twothousand) as TextView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                amountEditText.setText(resources.getString(R.string._2000))
            }

        })
        (getViewById(R.id.txt_threethousand) as TextView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                amountEditText.setText(resources.getString(R.string._3000))
            }

        })
        (getViewById(R.id.txt_fivethousand) as TextView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                amountEditText.setText(resources.getString(R.string._5000))
            }

        })
        (getViewById(R.id.buttonConfirm) as Button).setOnClickListener(object : View.OnClickListener {
            // Second step. It parses the amount, then checks the Aadhaar field, the device, a
            // 10-character mobile and both consent boxes, and sends INFO again. bankStepPending is
            // now false, so that result goes on to fingerprint capture.
            override fun onClick(v: View?) {
                val amountLength = amountEditText.text.toString().length
                if (amountLength > 0) {
                    // Parsed before the checks, so the amount is stored even when a later check
                    // stops the flow.
                    amount = amountEditText.text.toString().toInt()
                }
                if ((getViewById(
                        R.id.npet_uid
                    ) as EditText).getText().toString().length == 0
                ) {
                    showMessage(
                        this@NPAdharpay,
                        resources.getString(R.string.plsenteraaharno),
                        R.drawable.nperror
                    )
                    (getViewById(R.id.npet_uid) as EditText).requestFocus()
                    return
                }
                if ((getViewById(
                        R.id.npserviceOption
                    ) as Spinner).selectedItemPosition == 0
                ) {
                    showMessage(this@NPAdharpay, "Please Select Device Type", R.drawable.nperror)
                    (getViewById(R.id.npserviceOption) as Spinner).requestFocus()
                    return
                }
                if ((getViewById(R.id.npet_mobile) as EditText).text.toString().length == 10) {
                    if (!(
                            getViewById(
                                R.id.chkAgentConsent
                            ) as AppCompatCheckBox
                        ).isChecked
                    ) {
                        showMessage(this@NPAdharpay, "Please Accept Agent Consent.", R.drawable.nperror)
                        return
                    }
                    if (!(
                            getViewById(
                                R.id.chkCustomerConsent
                            ) as AppCompatCheckBox
                        ).isChecked
                    ) {
                        showMessage(
                            this@NPAdharpay,
                            "Please Accept Customer Consent.",
                            R.drawable.nperror
                        )
                        return
                    }
                    try {
                        val info = Intent("in.gov.uidai.rdservice.fp.INFO")
                        info.setPackage(rdServicePackage)
                        startActivityForResult(
                            Intent.createChooser(
                                info,
                                "Select app for fingerprint capture"
                            ), infoRequestCode
                        )
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    // Returning here keeps the mobile-number error below for the case where the
                    // mobile check fails.
                    return
                }
                showMessage(this@NPAdharpay, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                (getViewById(R.id.npet_uid) as EditText).requestFocus()
            }
        })

        // The only call that fills the bank list; because banks are appended and never cleared,
        // another call would add duplicates.
        loadBankList("&Method=1","")
    }

}
