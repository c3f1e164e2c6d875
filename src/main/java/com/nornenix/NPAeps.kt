/*
 * Runs a fingerprint-authenticated banking screen for cash withdrawal, balance enquiry and mini
 * statement. On creation it loads a bank list from a server and wires the form. Add Money, then
 * Confirm, each send a discovery intent to the chosen fingerprint device app. onActivityResult
 * routes the first discovery result to revealing the form and a later one to launching a capture.
 * The captured data is then confirmed, Base64-encoded inside a JSON request and posted.
 * isInitialFingerprintStep decides which role a discovery result plays. The reset paths shown set
 * it back to true together with bankName, bankId, amount and pidData. transactionMethod is set
 * from the transaction-type spinner and read both when the request is built and when the response
 * is interpreted. Receipts are HTML strings loaded into an off-screen WebView and sent to the
 * print manager once loading finishes.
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
import android.widget.TableRow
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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Overrides the progress-dialog pair inherited from MainActivity so that both network calls share
 * the progressDialog field below.
 */
class NPAeps : MainActivity() {
    /**
     * Assigned only in showProgressDialog, so dismissProgressDialog must not run before a show has
     * happened or the lateinit read throws.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Whole-number amount parsed from amountEditText when Confirm is pressed and sent as AMT; the
     * reset paths set it to 0.
     */
    var amount = 0
    /**
     * Bound in onCreate before any listener is attached; every handler that shows, hides or clears
     * the amount goes through this reference.
     */
    lateinit var amountEditText: EditText
    /**
     * Indexes into the sp_trntype list, which onCreate builds from np_statusttOption with "All
     * Type" removed; onTransactionTypeSelected maps 0, 1 and 2 to methods "2", "3" and "4".
     */
    private var cashWithdrawPosition = 0
    private var balanceEnquiryPosition = 1
    private var miniStatementPosition = 2
    /**
     * Holds the receipt WebView from the start of loading until onPageFinished has handed it to
     * printing, and is then cleared.
     */
    private var receiptWebView: WebView? = null
    /**
     * Read in handleRdServiceResult: while true, a discovery result only reveals the transaction
     * form; once false, the next discovery result launches the fingerprint capture.
     */
    var isInitialFingerprintStep = true // Tracks if it is the first fingerprint capture step

    /**
     * Device-type labels shown in npserviceOption; the label at index i pairs with the package at
     * the same index of NPRDservicePackage.
     */
    private var serviceTypes = ArrayList<String>()
    /**
     * Created only once at least one bank has loaded; the bank list's item-click listener
     * dereferences it with !!.
     */
    var bankAdapter: BankListAdapter? = null
    /**
     * Filled by fetchBankList, which appends to it. Add Money refuses to start while it is empty,
     * and the form is only revealed when it holds at least one bank.
     */
    val bankList = ArrayList<BankInfo>()

    /**
     * Request codes that onActivityResult uses to tell a device-discovery result from a
     * fingerprint-capture result.
     */
    private val RD_SERVICE_REQUEST_CODE = 7006
    private val FINGERPRINT_CAPTURE_REQUEST_CODE = 7000

    /**
     * Package that both RD service intents are restricted to; it stays empty until a
     * non-placeholder entry is picked in npserviceOption or restored from preferences.
     */
    var rdServicePackage = ""
    /**
     * One of "2", "3" or "4" as set from the transaction type; it is sent as Method in both the
     * JSON body and the query string, and "4" switches postTransaction to the HTML statement path.
     */
    var transactionMethod = ""
    /**
     * Bank identifier taken from the chosen bank's IIN and sent as BIN; the reset paths set it to
     * 0, which Confirm rejects as no bank chosen.
     */
    var bankId:Long=608112
    /**
     * Name of the chosen bank, shown in the confirmation message and sent as BNM; Confirm rejects
     * an empty value.
     */
    var bankName = ""
    /**
     * PID data returned by the capture app, HTML-encoded before it is sent as RDCI.
     */
    var pidData = ""


    /**
     * Hands the caller a RESULT_OK intent carrying getResultMessage() and the session's service
     * type; onBackPressed reaches this only after the session-close call has answered.
     */
    private fun finishWithResult() {
            val returnIntent = Intent()
            returnIntent.putExtra("msg", getResultMessage())
            returnIntent.putExtra("Sertype", AppSession.getServiceType())
            setResult(RESULT_OK, returnIntent)
            finish()
        super.onBackPressed()
    }
    /**
     * Prints the content of the given web view
     * @param webview   webview
     */
    private fun printWebView(webview: WebView) {
        // Both locals stay null below their API levels; the print call runs from KitKat up with
        // the job name "Document" and default print attributes.
        var printManager: PrintManager? = null
        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = this.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webview.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }
    /**
     * Prints server-supplied HTML, the mini-statement body, inside a fixed page with shared
     * styles; printing starts only when the page has finished loading.
     */
    private fun showSimpleReceipt(receiptHtml: String) {
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            // Returning false keeps any navigation inside this WebView instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Printing waits for this callback because the print adapter renders what the WebView
            // has already laid out; the reference is then released.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                receiptWebView = null
            }
        }
        // receiptHtml is inserted into the body as-is, with no escaping, so its markup is rendered
        // as part of the page.
        val htmldata = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title></title>" +
                "<style type=\"text/css\">\n body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n" +
                "}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n"+
                " }\n" +
                "</style>" +
                "<script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "$receiptHtml" +
                "</body>\n" +
                "</html>"
        // A null base URL and null history URL load the string directly; the page is never
        // attached to a layout, only printed.
        webView.loadDataWithBaseURL(null, htmldata, "text/HTML", "UTF-8", null)
        // Held until the page has loaded and gone to print, so that it is not collected first
        receiptWebView = webView
    }

    //For Balance update on received Receipte
    private fun showTransactionReceipt(member:String, trnId:String, trnType:String, trnDate:String, bankName:String, mobile:String, aadhaar:String,bankRefNo:String,status:String, amount:String, charges:String, totalAmount:String,balance:String) {
        // Lays out one transaction's fields as table rows and prints them the same way as
        // showSimpleReceipt, once the page has loaded.
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                receiptWebView = null
            }
        }


        // Every argument is spliced in unescaped; the amount and bankName placeholders refer to
        // the parameters, which shadow the class fields of the same names, and the logo is
        // referenced from the app's asset folder.
        val htmldata = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title>AEPS</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head>" +
                "<body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" + "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" />" + "</td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">$member</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">$trnId</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">$trnType</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">$trnDate</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">$bankName</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">$mobile</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">$aadhaar</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$bankRefNo</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$balance</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">$status</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">$amount</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">$charges</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">$totalAmount</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body>" +
                "</html>"
        // Kept in receiptWebView so the view is still referenced when onPageFinished fires and
        // prints it.
        webView.loadDataWithBaseURL(null, htmldata, "text/HTML", "UTF-8", null)
        receiptWebView = webView
    }



    /**
     * Handles the capture result: an empty PID_DATA gives an error message, otherwise a
     * confirmation dialog is shown, and only its OK button posts the transaction.
     */
    private fun handleFingerprintResult(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            // A missing extra reads as "", which the check below sends to the error branch.
            pidData = extras.getString("PID_DATA", "")
            if (pidData != "" && pidData.isNotEmpty()) {
                var msg = ""
                try {

                    // Builds the message from the current txnaction label and bankName; the amount
                    // line is added only for Cash Withdraw, so the other types confirm without
                    // one.
                    msg = "Please Confirm Transaction \n                Type : " + findViewById<TextView>(R.id.txnaction).text +
                            "\n                Bank : " + bankName +
                            "\n                 "
                    if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawPosition) {
                        msg += "Amount : ${amount.toString()}"

                    }

                } catch (e: NullPointerException) {
                    // After this message the confirmation dialog is still built, with whatever
                    // part of msg was assembled before the exception.
                    e.printStackTrace()
                    showMessage(this, resources.getString(R.string.nperror_occured), R.drawable.nperror)
                }
                // htmlEncode escapes characters such as <, > and &, so the PID XML travels as
                // plain text inside the JSON field.
                pidData = TextUtils.htmlEncode(pidData)

                val dialog = AwesomeInfoDialog(this)

                dialog.setTitle(AppSession.getDialogTitle())

                dialog.setMessage(msg)

                dialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)

                dialog.setCancelable(true)
                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                dialog.setPositiveButtonTextColor(R.color.white)
                dialog.setPositiveButtonClick {

                    // Session id, auth key, method, form values, bank, amount and location are all
                    // read at the moment OK is tapped, not when the capture returned.
                    val requestJson = JSONObject()
                    try {
                        requestJson.put("SSNID", AppSession.getSessionId())
                        requestJson.put("ASKEY", AppSession.getAuthKey())
                        requestJson.put("Method", transactionMethod)
                        requestJson.put("UID", findViewById<EditText>(R.id.npet_uid).text)
                        requestJson.put("CNO", findViewById<EditText>(R.id.npet_mobile).text)
                        requestJson.put("BIN", bankId)
                        requestJson.put("BNM", bankName)
                        requestJson.put("AMT", amount)
                        requestJson.put("TMD", "31")
                        requestJson.put("LAT", AppSession.getLatitude())
                        requestJson.put("LNG", AppSession.getLongitude())
                        requestJson.put("RDCI", pidData.trim())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                    // The whole JSON text is Base64-encoded and sent as the CData form field, so
                    // the server receives no raw JSON.
                    val encodedRequest = encodeBase64(requestJson.toString())
                    // The query-string Method matches the JSON "Method" field, both taken from
                    // transactionMethod.
                    val query = "&Method=$transactionMethod"
                    // encodeBase64 returns the platform encoder's String result, which is what the
                    // !! assumes.
                    postTransaction(query, encodedRequest!!)
                }
                dialog.show()
            } else {
                // Reached when the capture app reports success but returns an empty PID_DATA.
                showMessage(this, "Empty data capture , please try again", R.drawable.nperror)
            }
        }
    }

    /**
     * Handles a discovery result in one of two roles chosen by isInitialFingerprintStep: revealing
     * the form, or launching the fingerprint capture with the device's additional info.
     */
    private fun handleRdServiceResult(data: Intent) {
        val extras = data.extras
        var additionalInfo = ""
        if (extras != null) {
            val rdServiceMessage: String
            // A status containing NOTREADY shows nprdservicestatus; a non-empty status without it
            // continues; an empty status shows nprdservicestatusother.
            val info = extras.getString("RD_SERVICE_INFO", "")
            if (info != null) {
                rdServiceMessage = if (info.contains("NOTREADY")) {
                    getString(R.string.nprdservicestatus)
                } else {
                    val rdInfo = extras.getString("RD_SERVICE_INFO", "")
                    if (rdInfo != null && rdInfo.isNotEmpty()) {

                        if(isInitialFingerprintStep){
                            // Reveal the transaction form after the first device discovery
                            if(findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE && bankList.size>0){
                                // When llbank is already visible or no bank has loaded, nothing
                                // changes and isInitialFingerprintStep stays true, so the next
                                // discovery result also ends at this step.
                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                                findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE

                                // Show the Transaction Type Spinner
                                findViewById<Spinner>(R.id.sp_trntype).visibility = View.VISIBLE
                                // Show the Bank List container
                                findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                                // Set default transaction (Cash Withdraw)
                                findViewById<Spinner>(R.id.sp_trntype).setSelection(cashWithdrawPosition)
                                // Spinner listeners are not called when the selection does not
                                // change, so the Cash Withdraw state is applied here directly
                                // instead of waiting for onTransactionTypeSelected.
                                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawPosition) { // Cash Withdraw
                                    findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
                                    amountEditText.visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
                                    transactionMethod="2"
                                }

                                // The next RD service result starts the fingerprint capture
                                isInitialFingerprintStep = false
                            }
                            // This pass never launches a capture; the user must press the
                            // now-visible Confirm, which sends discovery again with the flag
                            // already false.
                            return // Stop execution after initial UI setup

                        }
                        try {
                            // The capture is aimed at the package chosen in the device-type
                            // spinner (rdServicePackage).
                            val serviceIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            // Restricting the intent to rdServicePackage sends it to the device
                            // app chosen in the spinner, and the chooser wraps it.
                            serviceIntent.setPackage(rdServicePackage)
                            try {
                            var deviceInfo = extras.getString("DEVICE_INFO", "")
                            // The match is case-sensitive, so a differently cased tag leaves
                            // additionalInfo empty.
                            if (deviceInfo.contains("<additional_info>",false)) {
                                try {
                                    // Skip past the opening <additional_info> tag
                                    deviceInfo =
                                        deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17)
                                    try {
                                        deviceInfo =
                                            deviceInfo.substring(0, deviceInfo.indexOf("</additional_info>"))

                                        // additionalInfo is placed as-is inside CustOpts below. Without
                                        // the tag it stays empty and CustOpts is sent empty.
                                        additionalInfo = deviceInfo

                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        // With no closing tag, indexOf returns -1 and substring
                                        // throws, so additionalInfo keeps everything after the
                                        // opening tag.
                                        additionalInfo = deviceInfo
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    additionalInfo = deviceInfo
                                }
                            }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // The PidOptions XML is fixed except for CustOpts, into which
                            // additionalInfo is spliced unescaped.
                            serviceIntent.putExtra("PID_OPTIONS","<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>"+additionalInfo+"</CustOpts></PidOptions>")
                            // The capture result comes back under FINGERPRINT_CAPTURE_REQUEST_CODE
                            // and is handled by handleFingerprintResult.
                            startActivityForResult(Intent.createChooser(serviceIntent, "Select app for fingerprint capture"), FINGERPRINT_CAPTURE_REQUEST_CODE)


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return
                    } else {
                        getString(R.string.nprdservicestatusother)
                    }
                }


                // Reached for a NOTREADY status and for an empty status; the branches that
                // continue have already returned.
                showMessage(this, rdServiceMessage, R.drawable.nperror)
            }
        } else {
            // Shown when the discovery result carries no extras at all.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Applies the chosen transaction type to the form: it sets the txnaction label, shows or hides
     * the amount views and sets transactionMethod.
     */
    private fun onTransactionTypeSelected(position: Int) {

        when (position) {
            cashWithdrawPosition -> {
                findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
                amountEditText.visibility = View.VISIBLE
                findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
                findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
                transactionMethod = "2"
                findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE

            }

            balanceEnquiryPosition -> {
                findViewById<TextView>(R.id.txnaction).text = "Balance Enquiry"
                amountEditText.visibility = View.GONE
                findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
                findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
                transactionMethod = "3"
                findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
                // Clearing the hidden field keeps Confirm from parsing a withdrawal amount for
                // this transaction type.
                amountEditText.setText("")

            }

            miniStatementPosition -> {
                findViewById<TextView>(R.id.txnaction).text = "Mini Statement"
                amountEditText.visibility = View.GONE
                findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
                findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
                transactionMethod = "4"
                findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
                amountEditText.setText("")
            }
            0 -> {
                // Reset flow logic
                transactionMethod = "2"
                amountEditText.setText("")
                findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                findViewById<EditText>(R.id.npet_uid).setText("")
                findViewById<EditText>(R.id.npet_mobile).setText("")
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                bankName = ""
                bankId = 0
                amount = 0
                pidData = ""
                findViewById<EditText>(R.id.npet_mobile).setText("")
                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                findViewById<EditText>(R.id.npet_uid).requestFocus()

                // Reset the flow step back to initial
                isInitialFingerprintStep=true
                return
            }
            else -> return
        }
        // After any of the three handled types, focus moves to the bank field, the next input the
        // user needs.
        findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
    }

    /**
     * Asks the app service for the full record of a completed transaction; the id is placed inside
     * the request packet as-is.
     */
    private fun fetchTransactionRecord(trid: String) {
        val packet = "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$trid</TID>"
        callWebService(packet, "NPWA_AEPSTrnRecData", "AppService.asmx", this, object : JsonResponseCallback {

            override fun onResponse(response: JSONObject) {
                super.onResponse(response)
                // The base callback runs first, then the record is turned into a receipt.
                handleTransactionResponse(response)
            }
        })
    }

    /**
     * Prints a receipt only when STCODE is 0 and STMSG is an object; in every other case STMSG is
     * shown as an error text.
     */
    private fun handleTransactionResponse(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                if (response["STMSG"] is JSONObject) {
                    val record = response.getJSONObject("STMSG")

                    // Extract primary values as strings first
                    val amtStr = record.getString("AMT")
                    val chargeStr = record.getString("CCF")

                    // A non-numeric AMT or CCF throws here and ends in the catch below with no
                    // message to the user.
                    val amt = amtStr.toDouble()
                    val charge = chargeStr.toDouble()
                    // For example AMT "500" and CCF "10.5" give 510.5; AMT "500" and CCF "0" give
                    // 500.0, because the total is printed as a Double.
                    val totalAmount = amt + charge
                    val txMember = record.getString("FRNM").trim()
                    val txTRID   = record.getString("TRNID").trim()
                    // The receipt's transaction line shows both ids, for example "T123 | A456"
                    // from TRNID "T123" and ARNO "A456".
                    val txTRRefID = "$txTRID | ${record.getString("ARNO").trim()}"
                    val txTrType = record.getString("TRNTYP").trim()
                    val txTrDate = record.getString("TRNDATE").trim()
                    val txBankName = record.getString("BKNM").trim()
                    val txMobileNo = record.getString("CMOBNO").trim()
                    val txAadhaarNo= record.getString("UIDVID").trim()
                    val txBankRefNo= record.getString("BRNO").trim()
                    val txStatus   = record.getString("STATUS").trim()
                    // Amount and fee are shown as the server's trimmed strings, while the total is
                    // the computed Double text.
                    val txAmt    = record.getString("AMT").trim()
                    val txSCharge= record.getString("CCF").trim()
                    val txTotalAmount= totalAmount.toString()
                    val txBalance = record.getString("ABL").trim()
                    showTransactionReceipt(txMember, txTRRefID, txTrType, txTrDate, txBankName, txMobileNo, txAadhaarNo,txBankRefNo,txStatus, txAmt, txSCharge, txTotalAmount,txBalance)
                } else {
                    showMessage(this, response.getString("STMSG"), R.drawable.nperror)
                }
            } else {
                showMessage(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: java.lang.Exception) {
            // Any missing key or bad value ends here with only a stack trace, so no receipt and no
            // message appear.
            e.printStackTrace()
        }
    }

    /**
     * Posts to the bank-list endpoint with the given query and body, and appends each returned IIN
     * and BankName to bankList.
     */
    private fun fetchBankList(query: String, body: String) {
        showProgressDialog(this)
        val request = AndroidNetworking.post("https://api.payportal.example/NPWAPI/AEPS1Service.ashx?$query")
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(body)
        request.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                dismissProgressDialog()
                showMessage(this@NPAeps, anError.toString(), R.drawable.nperror)


            }

            override fun onResponse(response: String) {
                // Only a response that starts with "[" is parsed; any other text is shown as an
                // error.
                if (response.startsWith("[")) {
                    val bankArray = try {
                        JSONArray(response)
                    } catch (e: JSONException) {
                        showMessage(this@NPAeps, response, R.drawable.nperror)
                        JSONArray()
                    }
                    val size = bankArray.length()
                    for (i in 0 until size) {
                        val bankJson = bankArray.getJSONObject(i)
                        val bank = BankInfo().apply {
                            // IIN becomes the bank id sent later as BIN, and BankName becomes the
                            // label shown in the list.
                            id = bankJson.getLong("IIN")
                            bankName = bankJson.getString("BankName")
                        }

                        // Entries are appended without clearing the list first, so a second call
                        // would add the same banks again.
                        bankList.add(bank)
                    }

                    // Only set adapter if bankList is not empty
                    if (bankList.size > 0) {
                        // The adapter is built over the live bankList object, so it shows exactly
                        // what has been appended.
                        bankAdapter = BankListAdapter(this@NPAeps, R.layout.np_listview_raw, bankList)
                        findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(bankAdapter)

                    }
                } else {
                    showMessage(this@NPAeps, response, R.drawable.nperror)
                }
                // Runs after both branches, so the progress dialog also closes when the response
                // was an error text.
                dismissProgressDialog()
            }

        })
    }

    /**
     * Encodes the text's UTF-8 bytes with Base64.DEFAULT, which adds line breaks; for example "ab"
     * gives "YWI=\n".
     */
    fun encodeBase64(encodeMe: String): String? {
        val srcBuff = encodeMe.toByteArray()
        return Base64.encodeToString(srcBuff, Base64.DEFAULT)
    }

    /**
     * Posts the encoded request as the CData field. A JSON-looking response goes through the
     * Success and Error checks, and any other text is shown as is.
     */
    private fun postTransaction(query: String, encodedRequest: String) {
        showProgressDialog(this)
        val request = AndroidNetworking.post("https://api.payportal.example/NPWAPIWH/AEPS1Service.ashx?$query")
        request.setPriority(Priority.MEDIUM)
        request.addBodyParameter("CData", encodedRequest)
        request.setContentType("application/text")

        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                // Only a response that starts with "{" is parsed; in both branches the progress
                // dialog is closed before anything is shown.
                if (response.startsWith("{")) {
                    dismissProgressDialog()

                    // A body that starts with "{" but will not parse is shown as is, and the
                    // handler returns.
                    val jsonObj = try {
                        JSONObject(response)
                    } catch (e: JSONException) {
                        showMessage(this@NPAeps, response, R.drawable.nperror)
                        return
                    }
                    if (jsonObj.has("Success")) {



                        // A mini statement whose Success value is HTML is printed and the form is
                        // fully reset, with no dialog; a non-HTML value falls through to the
                        // dialog below.
                        if(transactionMethod=="4")
                        {

                            var resp = jsonObj.getString("Success")
                            if(resp.startsWith("<"))
                            {
                                showSimpleReceipt(jsonObj.getString("Success"))
                                transactionMethod = "2"
                                amountEditText.setText("")
                                findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                findViewById<EditText>(R.id.npet_uid).setText("")
                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                bankName = ""
                                bankId = 0
                                amount = 0
                                pidData = ""
                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                findViewById<EditText>(R.id.npet_uid).requestFocus()
                                isInitialFingerprintStep=true
                                return
                            }

                        }
                        // org.json returns the text "null" for a JSON null, so this skips a null
                        // Success; the Error branch below is only checked in that case.
                        if(jsonObj.getString("Success") != "null") {

                            val dialog = AwesomeInfoDialog(this@NPAeps)
                            dialog.setTitle(AppSession.getDialogTitle())
                            // The dialog shows the server's message and asks whether to print a
                            // receipt.
                            dialog.setMessage(jsonObj.getString("Success") + "\n "+"DO you want reciept ?")
                            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                            dialog.setNegativeButtonText(getString(R.string.dialog_no_button))
                            dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonTextColor(R.color.white)
                            dialog.setNegativeButtonTextColor(R.color.white)
                            // Yes fetches the record, which prints asynchronously, and resets the
                            // form at once only for Cash Withdraw; Balance Enquiry keeps its
                            // fields.
                            dialog.setPositiveButtonClick {
                                if (jsonObj.has("TrnID")) {
                                    val trid = jsonObj.getString("TrnID")
                                    fetchTransactionRecord(trid)
                                }

                                if (transactionMethod == "2") {
                                    transactionMethod = "2"
                                    amountEditText.setText("")
                                    findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName = ""
                                    bankId = 0
                                    amount = 0
                                    pidData = ""
                                    // The reset re-ticks both consent boxes, the same as the Reset
                                    // button.
                                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setChecked(true)
                                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setChecked(true)
                                    findViewById<EditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).requestFocus()

                                    // Reset the flow step back to initial
                                    isInitialFingerprintStep=true
                                }

                            }
                            // No only closes the dialog and leaves the form as it was.
                            dialog.setNegativeButtonClick {}
                            dialog.show()
                        }
                        else if (jsonObj.has("Error") ) {

                            // Reached when Success is JSON null; the Error text is shown unless it
                            // is also null.
                            if(jsonObj.getString("Error") != "null") {
                                val dialog = AwesomeInfoDialog(this@NPAeps)
                                dialog.setTitle(AppSession.getDialogTitle())
                                dialog.setMessage(jsonObj.getString("Error"))
                                dialog.setColoredCircle(R.color.dialogErrorBackgroundColor)
                                dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                dialog.setCancelable(true)
                                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                dialog.setPositiveButtonTextColor(R.color.white)
                                dialog.setPositiveButtonClick {}
                                dialog.show()
                            }
                        }

                    }
                    else if (jsonObj.has("Error")) {

                        // Reached when Success is absent; a JSON-null Error shows nothing.
                        if(jsonObj.getString("Error") != "null") {
                            val dialog = AwesomeInfoDialog(this@NPAeps)
                            dialog.setTitle(AppSession.getDialogTitle())
                            dialog.setMessage(jsonObj.getString("Error"))
                            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor)
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                            dialog.setPositiveButtonTextColor(R.color.white)
                            dialog.setPositiveButtonClick {}
                            dialog.show()
                        }
                    }
                    else
                    {
                      // Neither key is present, so the raw JSON with its braces stripped is shown;
                      // for example {"Msg":"Done"} appears as "Msg":"Done".
                      val msg = response.replace("{","").replace("}","")
                        val dialog = AwesomeInfoDialog(this@NPAeps)
                        dialog.setTitle(AppSession.getDialogTitle())
                        dialog.setMessage(msg)
                        dialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                        dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        dialog.setCancelable(true)
                        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        dialog.setPositiveButtonTextColor(R.color.white)
                        dialog.setPositiveButtonClick {}
                        dialog.show()
                    }
                } else {
                    // Non-JSON text, such as a plain server message, is shown unchanged.
                    dismissProgressDialog()
                    val dialog = AwesomeInfoDialog(this@NPAeps)
                    dialog.setTitle(AppSession.getDialogTitle())
                    dialog.setMessage(response)
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    dialog.setCancelable(true)
                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    dialog.setPositiveButtonTextColor(R.color.white)
                    dialog.setPositiveButtonClick {}
                    dialog.show()

                }
            }

            override fun onError(error: ANError) {
                dismissProgressDialog()
                // The network library's error detail is shown after the progress dialog closes.
                showMessage(this@NPAeps, "Anerror" + error.errorDetail, R.drawable.nperror)



            }


        })
    }


    /**
     * Each call creates a new ProgressDialog and stores it in progressDialog, so
     * dismissProgressDialog only reaches the latest one.
     */
    override fun showProgressDialog(context: Context) {
        try {
            progressDialog = ProgressDialog(context)
            // The layout is set after show(), so the custom layout replaces the content the dialog
            // builds when first shown, and the transparent window hides the default frame.
            progressDialog.show()
            if (progressDialog.window != null) {
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            // The user cannot cancel the dialog, so it stays until a response or error handler
            // dismisses it.
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        }catch(classcast:ClassCastException)
        {
            classcast.printStackTrace()
            showMessage(context,context.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }

    /**
     * Dismisses only a dialog that is showing, so a second call in a row does nothing.
     */
    override fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }


    /**
     * Routes RESULT_OK to the capture or discovery handler by request code; a result that is not
     * OK gets a message matching the request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == FINGERPRINT_CAPTURE_REQUEST_CODE) {
                // User completed authentication and returned with fingerprint data
                if (data != null) {

                    // A successful result without an intent is ignored with no message.
                    handleFingerprintResult(data)
                }
            } else if (requestCode == RD_SERVICE_REQUEST_CODE) {
                // User completed device discovery and returned with device info
                if (data != null)

                    handleRdServiceResult(data)
            }
        } else if (requestCode == FINGERPRINT_CAPTURE_REQUEST_CODE) {
            // User cancelled or capture failed
            showMessage(this, "Fingerprint capture failed! , please try again", R.drawable.nperror)

        } else if (requestCode == RD_SERVICE_REQUEST_CODE) {
            // User cancelled or discovery failed
            showMessage(this, "Service Discovery Failed! , please try again", R.drawable.nperror)

        } else {
            // Other activities or failures
            showMessage(this, "Something went wrong! , please try again", R.drawable.nperror)

        }
    }

    /**
     * An external launch with a service type closes the server session and then returns a result
     * to the caller; otherwise this screen closes and the home page opens.
     */
    override fun onBackPressed() {
            if (AppSession.isExternalLaunch() && AppSession.getServiceType() != "") {
                // finishWithResult runs only from this response callback, so the screen stays open
                // until the session-close call answers.
                callWebService(
                    "<REQTYPE>NPWASC</REQTYPE>",
                    "NPWA_SessionClose",
                    "AppService.asmx",
                    this,
                    object : JsonResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            finishWithResult()
                        }
                    })
            }else{
                // super.onBackPressed finishes this activity, then the home page is started with a
                // slide-in animation.
                super.onBackPressed()
                startActivity(Intent(this, NPHomePage::class.java))
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            }


    }


    /**
     * Builds the spinners and listeners, restores the saved device package and starts the
     * bank-list request; later clicks depend on amountEditText and bankList set up here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)


        // Parse the theme color string into an integer color value
        val colorInt = Color.parseColor(AppSession.getThemeColor())

        // Create a ColorDrawable from the integer color
        val colorDrawable = ColorDrawable(colorInt)

        // Set the background of the action bar
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        // Initialize UI elements
        val txtWalletMobile = findViewById<EditText>(R.id.npet_walletmobile)
        // Must be bound before any listener below can fire, because every listener uses it.
        amountEditText = findViewById(R.id.npet_walletamount)
        // Maps each device-type label to its app package, so the spinner's label selects the
        // package for the RD service intents.
        val packageMap: MutableMap<String, String> = HashMap()
        // Spinner and data setup
        val serviceType = resources.getStringArray(R.array.NPRDserviceType)
        val servicePackages = resources.getStringArray(R.array.NPRDservicePackage)
        serviceTypes = ArrayList(serviceType.toList())

        //Transaction Type Show
        val transactionTypeArray = resources.getStringArray(R.array.np_statusttOption)
        // Removing "All Type" shifts the remaining entries so that their indexes match the 0, 1
        // and 2 position fields.
        val transactionTypes = ArrayList(transactionTypeArray.toList())
        transactionTypes.remove("All Type") // Not needed

        // Pairs the two arrays by index, so the package array must be at least as long as the type
        // array.
        for (i in serviceType.indices) {
            packageMap[serviceType[i]] = servicePackages[i]
        }

        val serviceSpinner = findViewById<Spinner>(R.id.npserviceOption)
        val adapter = ServiceTypeAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypes)

        serviceSpinner.adapter = adapter



        //Transaction
        val transactionTypeSpinner = findViewById<Spinner>(R.id.sp_trntype)
        val transactionTypeAdapter = ServiceTypeAdapter(this, R.layout.np_listview_raw, R.id.desc, transactionTypes)
        transactionTypeSpinner.adapter = transactionTypeAdapter





        // Set selected service if available
        for (i in servicePackages.indices) {
            // A saved package restores the matching spinner row, and the spinner's listener then
            // sets rdServicePackage from it.
            val savedService = getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "")
            if (savedService == servicePackages[i]) {
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }

        // Handle item selection for bankDropdown

        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (bankAdapter!!.count > 0) {
                // An item with a bankName sets bankId and bankName; otherwise both text fields are
                // cleared and the previous selection stays in the fields.
                val item = bankAdapter!!.getItem(position)!!
                if (item.bankName != null) {
                    // bankId and bankName are what Confirm checks and what the request sends, not
                    // the text in the field.
                    bankId = item.id
                    bankName = item.bankName!!
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankName)
                    findViewById<TextView>(R.id.txnbank).setText(bankName)
                    return@OnItemClickListener
                }
            }
            // Both views are cleared when the adapter is empty or the item has no name.
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            findViewById<TextView>(R.id.txnbank).setText("")
        }
        // Handle item selection for the spinner (Service Type)
        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View, pos: Int, id: Long) {
                // Position 0 is the placeholder row. Any other choice sets rdServicePackage and saves
                // it for the next launch.
                if (pos > 0) {
                    val selectedText = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                    // The lookup goes through the displayed label, so every label in the spinner
                    // must have a package in packageMap.
                    rdServicePackage = packageMap[selectedText]!!

                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.np_selectedservies), rdServicePackage)
                        apply()
                    }


                } else {

                    // The placeholder row clears the bank label but leaves rdServicePackage as it
                    // was.
                    findViewById<TextView>(R.id.txnbank).text = ""

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }

        // Handle item selection for the spinner Transaction Type
        findViewById<Spinner>(R.id.sp_trntype).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View, pos: Int, id: Long) {

                // Every selection, including the programmatic setSelection calls in the reset
                // paths, goes through onTransactionTypeSelected.
                onTransactionTypeSelected(pos)

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Handle confirm button click
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {


            // The amount is parsed before any check, so it is taken from the field whether or not
            // the type needs it.
            if (amountEditText.text.toString().isNotEmpty()) {
                amount = amountEditText.text.toString().toInt()
            }
            if (findViewById<EditText>(R.id.npet_uid).text.toString().isEmpty()) {
                showMessage(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }
            // Position 0 is the placeholder, so a real device type must be chosen before discovery
            // can start.
            if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                showMessage(this, "Please Select Device Type", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                return@setOnClickListener
            }

            // The mobile number must be exactly 10 characters; the emptiness test is covered by
            // the length test.
            if (findViewById<EditText>(R.id.npet_mobile).text.toString().isEmpty() || findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                showMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }

            // A negative position means the spinner has no selection.
            if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition < 0) {
                showMessage(this, "Please Select Action", R.drawable.nperror)
                return@setOnClickListener
            }

            // Both consent boxes must be ticked; the reset paths tick them again.
            if (!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                showMessage(this, "Please Accept Agent Consent.", R.drawable.nperror)
                return@setOnClickListener
            }

            if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                showMessage(this, "Please Accept Customer Consent.", R.drawable.nperror)
                return@setOnClickListener
            }

            // Amount is required only for Cash Withdraw, the bank for every type. bankId 0 means
            // no bank is chosen, matching the reset paths.
            if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawPosition) { // Cash Withdraw
                if (amountEditText.text.toString().isEmpty()) {
                    showMessage(this, resources.getString(R.string.npplsenteramnt), R.drawable.nperror)
                    amountEditText.requestFocus()
                    return@setOnClickListener
                }
                // Catches a zero amount typed into the field.
                if (amount <= 0) {
                    showMessage(this, resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                    amountEditText.requestFocus()
                    return@setOnClickListener
                }

            }
            if (bankName.isEmpty() || bankId == 0L) {
                showMessage(this, "Please Select Bank", R.drawable.nperror)
                findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                return@setOnClickListener
            }

                try {
                    // The flag is already false after Add Money, so this discovery result goes on
                    // to launch the fingerprint capture.
                    val discoveryIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    discoveryIntent.setPackage(rdServicePackage)
                    // Launch the service discovery activity and wait for a result
                    startActivityForResult(Intent.createChooser(discoveryIntent, "Select app for fingerprint capture"), RD_SERVICE_REQUEST_CODE)

                } catch (e: Exception) {
                    e.printStackTrace()
                }





        }

        // Reset button functionality
        findViewById<Button>(R.id.buttonReset).setOnClickListener {
            // Returns the screen to its first step: only Add Money is visible, the fields are
            // empty and the next discovery result only reveals the form.
            transactionMethod = "2"
            amountEditText.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankName = ""
            bankId = 0
            amount = 0
            pidData = ""
            findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setChecked(true)
            findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setChecked(true)
            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).requestFocus()
            isInitialFingerprintStep=true
        }

        // Fixed amount buttons
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
            // Each preset writes a string resource into amountEditText; Confirm later parses the
            // field into amount.
            amountEditText.setText(resources.getString(R.string._500))
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._1500))
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._1000))
        }

        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._2000))
        }

        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._3000))
        }


        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._5000))
        }


        //Fetch Bank List
        fetchBankList("Method=1","")



        // Add Money button functionality
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {

            // Add Money checks the Aadhaar field, the mobile length, the device type and that
            // banks have loaded, then starts discovery with the flag still true.
            if (findViewById<EditText>(R.id.npet_uid).text.toString().isEmpty()) {
                showMessage(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.npet_mobile).text.toString().isEmpty() || findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                showMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }

            if(findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition==0)
            {
                showMessage(this,"Please Select Device Type", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                return@setOnClickListener
            }
            // Blocks the flow while the bank list is empty, because the form is only revealed once
            // banks are present.
            if(bankList.size == 0)
            {
                showMessage(this,"Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                return@setOnClickListener
            }

            try {
                // This discovery result comes back to handleRdServiceResult, which reveals the
                // transaction form instead of capturing.
                val discoveryIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                discoveryIntent.setPackage(rdServicePackage)

                // Launch the service discovery activity and wait for a result
                startActivityForResult(Intent.createChooser(discoveryIntent, "Select app for fingerprint capture"), RD_SERVICE_REQUEST_CODE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

}
