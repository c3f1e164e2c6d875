/*
 * Lets an agent pick a bank, enter an account number and IFSC code, send them to a payment
 * gateway, and see their saved bank accounts. onCreate posts Method=101 to load the bank catalogue
 * into an autocomplete field. When that response arrives, the agent-bank-list web service is
 * called, and its JSON fills a RecyclerView through populateBankList. Picking a suggestion sets
 * selectedBankName and selectedBankId, which validateAndSubmit checks before Base64-encoding a
 * JSON payload for submitTransfer. A successful submit clears the form fields and reloads the
 * saved list.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.adapter.BankListAdapter
import com.nornenix.adapter.BankRecyclerAdapter
import com.nornenix.callback.JsonResponseCallback
import com.nornenix.model.AppSession
import com.nornenix.model.BankInfo
import com.nornenix.model.BankItem
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPSelfBank : MainActivity() {
    /**
     * Assigned only in onCreate. The click handlers dereference it with !!, so they rely on
     * onCreate having run first.
     */
    var bankNameView: AutoCompleteTextView? = null
        private set
    /**
     * Stays null until a catalogue response yields at least one entry. The item-click handler
     * dereferences it with !!.
     */
    var adapter: BankListAdapter? = null
    /**
     * Filled only by fetchBankList's response handler, which appends to it without clearing it
     * first.
     */
    val bankEntries: ArrayList<BankInfo> = ArrayList<BankInfo>()
    /**
     * Empty until the user picks an autocomplete suggestion; validateAndSubmit treats "" as no
     * bank chosen. Typing in the field without picking a suggestion leaves both this and
     * selectedBankId unchanged.
     */
    var selectedBankName = ""
    var selectedBankId = ""
    /**
     * Sent in the query string and inside the JSON payload. submitTransfer's success branch runs
     * only while this equals "7".
     */
    var paymentMethod = "7"
    /**
     * Recreated on each successful populateBankList call and backs the saved-account RecyclerView.
     */
    private var bankOptions: ArrayList<BankItem>? = null
    /**
     * The query is appended after "?" to the service URL, and the body is sent as the raw string
     * body; onCreate passes "&Method=101" and "". The progress dialog is dismissed on both the
     * response and error paths, but the saved-account list is requested only from the response
     * path.
     */
    private fun fetchBankList(query: String, body: String) {
        showProgressDialog(this)
        val request = AndroidNetworking.post("https://api.paygateway.example/NPWAPI/AEPS1Service.ashx?$query")
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(body)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(responseBody: String) {
                // Any body containing "[" is parsed as a JSON array; anything else, or one that
                // does not parse, is treated as an error text and shown as it stands.
                if (responseBody.contains("[")) {
                    // On a parse failure the array is empty, so the loop below adds nothing and
                    // the adapter is not set.
                    val jArr = try {
                        JSONArray(responseBody)
                    } catch (ex: JSONException) {
                        showMessage(this@NPSelfBank, responseBody, R.drawable.nperror)
                        JSONArray()
                    }
                    for (i in 0 until jArr.length()) {
                        // Each element needs a numeric BankID and a string BankName; a missing key
                        // throws JSONException, which this listener does not catch.
                        val obj = jArr.getJSONObject(i)
                        val entry = BankInfo()
                        entry.setId(obj.getLong("BankID"))
                        entry.setBankName(obj.getString("BankName"))
                        bankEntries.add(entry)
                    }
                    // If no entries are added, adapter stays null and the autocomplete offers no
                    // suggestions.
                    if (bankEntries.size > 0) {
                        adapter =
                            BankListAdapter(
                                this@NPSelfBank,
                                R.layout.np_listview_raw,
                                bankEntries
                            )
                        if (bankNameView != null) {
                            bankNameView!!.setAdapter(adapter)
                        }
                    }
                } else {
                    showMessage(this@NPSelfBank, responseBody, R.drawable.nperror)
                }
                dismissProgressDialog()
                // Load the agent's saved bank accounts
                try {
                    // Runs after both a parsed body and an error body, so the saved list still
                    // loads when the catalogue request fails.
                    callWebService(
                        "<REQTYPE>NPWAGABL</REQTYPE>",
                        "NPWA_GetAgentBankList",
                        "AppService.asmx",
                        this@NPSelfBank,
                        object : JsonResponseCallback {
                            override fun onResponse(jsonResponse: JSONObject) {
                                // Runs the interface's default onResponse first, then renders the
                                // result.
                                super.onResponse(jsonResponse)
                                populateBankList(jsonResponse)
                            }
                        })
                } catch (ex1: Exception) {
                    ex1.printStackTrace()
                }
            }

            // On a network or HTTP failure, the saved-account list is not requested at all.
            override fun onError(anError: ANError) {
                dismissProgressDialog()
                showMessage(this@NPSelfBank, anError.toString(), R.drawable.nperror)
            }
        })
    }

    /**
     * Uses its own OkHttpClient with 120-second connect, read and write timeouts, where
     * fetchBankList keeps the library's default client. The Base64 payload is posted as
     * "application/text" and also travels in the query as CData.
     */
    private fun submitTransfer(query: String, body: String) {
        showProgressDialog(this)
        val okClient = OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
        val request = AndroidNetworking.post("https://api.paygateway.example/NPWAPI/AEPS1Service.ashx?$query")
        request.setPriority(Priority.MEDIUM)
        request.setContentType("application/text")
        request.addStringBody(body)
        request.setOkHttpClient(okClient)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(responseBody: String) {
                // Dismissed before any branching, so the early return and the silent no-Success
                // case leave no dialog behind.
                dismissProgressDialog()
                // A body without "{", or one that does not parse, is error text shown as it stands.
                if (responseBody.contains("{")) {
                    val jObj = try {
                        JSONObject(responseBody)
                    } catch (ex: JSONException) {
                        showMessage(this@NPSelfBank, responseBody, R.drawable.nperror)
                        return
                    }
                    // A body with no Success key is dropped silently and the loading indicator was
                    // already hidden above.
                    if (jObj.has("Success")) {
                        // With org.json, getString on a JSON null gives the text "null", so
                        // {"Success":null,"Error":"Invalid IFSC"} falls to the else branch and
                        // shows "Invalid IFSC".
                        if (paymentMethod == "7" && jObj.getString("Success") != "null") {
                            paymentMethod = "7"
                            // Only the text fields are cleared. selectedBankName and
                            // selectedBankId keep their values, so the next submit passes the bank
                            // checks even though the bank field is empty.
                            findViewById<EditText>(R.id.edt_npifsc).setText("")
                            findViewById<EditText>(R.id.edt_npaccountno).setText(
                                ""
                            )
                            findViewById<AutoCompleteTextView>(R.id.np_edtbankList).setText(
                                ""
                            )
                            // Refresh the saved bank accounts after a successful add
                            try {
                                callWebService(
                                    "<REQTYPE>NPWAGABL</REQTYPE>",
                                    "NPWA_GetAgentBankList",
                                    "AppService.asmx",
                                    this@NPSelfBank,
                                    object : JsonResponseCallback {
                                        override fun onResponse(jsonResponse: JSONObject) {
                                            super.onResponse(jsonResponse)
                                            populateBankList(jsonResponse)
                                        }
                                    })
                            } catch (ex1: Exception) {
                                ex1.printStackTrace()
                            }
                            // Shown right after the refresh call is issued, so the message appears
                            // before the new list arrives.
                            showMessage(
                                this@NPSelfBank,
                                jObj.getString("Success"),
                                R.drawable.npsuccess
                            )
                        } else {
                            // This branch needs an Error key; when Error is also "null", nothing
                            // is shown.
                            if (jObj.getString("Error") != "null") {
                                showMessage(
                                    this@NPSelfBank,
                                    jObj.getString("Error"),
                                    R.drawable.nperror
                                )
                            }
                        }
                    }
                } else {
                    showMessage(this@NPSelfBank, responseBody, R.drawable.nperror)
                }
            }

            override fun onError(anError: ANError) {
                dismissProgressDialog()
                // The error detail is appended directly after the prefix, with no separator.
                showMessage(this@NPSelfBank, "Anerror" + anError.errorDetail, R.drawable.nperror)
            }
        })
    }

    /**
     * STCODE must be an integer. 0 means STMSG carries bank data, and any other code shows STMSG
     * as error text. For example, an STMSG array of two banks gives three rows: "Select" with id
     * 0, then the two banks.
     */
    private fun populateBankList(apiResponse: JSONObject) {
        try {
            val status: Int = apiResponse.getInt("STCODE")
            if (status == 0) {
                bankOptions = ArrayList()
                // STMSG holds either a list of banks or a single bank
                val msgObj: Any = apiResponse.get("STMSG")
                // An empty STMSG array adds nothing, so the label is hidden and the list cleared.
                if (msgObj is JSONArray && msgObj.length() > 0) {
                    val bankJsonArray: JSONArray = apiResponse.getJSONArray("STMSG")
                    var i = 0
                    // A do-while always runs at least once, and the length check above guarantees
                    // an element exists. The i == 0 test inserts "Select" once, at the top.
                    do {
                        if (i == 0) {
                            val defaultItem = BankItem()
                            defaultItem.setId(0)
                            defaultItem.setName("Select")
                            bankOptions!!.add(defaultItem)
                        }
                        val bankJsonObj: JSONObject = bankJsonArray.getJSONObject(i)
                        val bankModel = BankItem()
                        bankModel.setId(bankJsonObj.getInt("BKID"))
                        bankModel.setName(bankJsonObj.getString("BKNM"))
                        bankOptions!!.add(bankModel)
                        i += 1
                    } while (i < bankJsonArray.length())
                } else if (msgObj is JSONObject) {
                    val bankJsonObj: JSONObject = apiResponse.getJSONObject("STMSG")
                    val bankModel = BankItem()
                    bankModel.setId(bankJsonObj.getInt("BKID"))
                    bankModel.setName(bankJsonObj.getString("BKNM"))
                    bankOptions!!.add(bankModel)
                }
                // bankOptions was just created, so the null check always passes; an empty list
                // clears the saved-account list and hides the bank-name label.
                if (bankOptions != null && bankOptions!!.size > 0) {
                    val bankRecyclerAdapter = BankRecyclerAdapter(this, bankOptions!!)
                    // The layout manager, animator and adapter are all set again each time the
                    // list is rebuilt.
                    findViewById<RecyclerView>(R.id.rv_bankList).setLayoutManager(LinearLayoutManager(this))
                    findViewById<RecyclerView>(R.id.rv_bankList).setItemAnimator(androidx.recyclerview.widget.DefaultItemAnimator())
                    findViewById<RecyclerView>(R.id.rv_bankList).setAdapter(bankRecyclerAdapter)
                    findViewById<TextView>(R.id.txt_bankname).setVisibility(View.VISIBLE)
                } else {
                    findViewById<RecyclerView>(R.id.rv_bankList).setAdapter(null)
                    findViewById<TextView>(R.id.txt_bankname).setVisibility(View.GONE)
                }
            } else {
                // Any non-zero STCODE lands here, and STMSG is read as a string.
                showMessage(this, apiResponse.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: JSONException) {
            // A missing STCODE, BKID or BKNM is only logged, and the RecyclerView keeps whatever
            // it showed before.
            ex.printStackTrace()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first empty value, focusing that field. Both
     * bank checks show the same message. The view parameter is not used.
     */
    private fun validateAndSubmit(v: View) {
        try {
            if (selectedBankName == "") {
                showMessage(this, "Please Select Bank", R.drawable.nperror)
                bankNameView!!.requestFocus()
            } else if (selectedBankId == "") {
                showMessage(this, "Please Select Bank", R.drawable.nperror)
                bankNameView!!.requestFocus()
            } else if (findViewById<EditText>(R.id.edt_npaccountno).text.toString() == "") {
                showMessage(this, "Please Enter Account Number", R.drawable.nperror)
                findViewById<EditText>(R.id.edt_npaccountno).requestFocus()
            } else if (findViewById<EditText>(R.id.edt_npifsc).text.toString() == "") {
                showMessage(this, "Please Enter IFSC Code", R.drawable.nperror)
                findViewById<EditText>(R.id.edt_npifsc).requestFocus()
            } else {
                val jsonObject = JSONObject()
                // If a put throws, the payload still goes out with whatever keys were added before
                // the failure.
                try {
                    jsonObject.put("SSNID", AppSession.getSessionId())
                    jsonObject.put("ASKEY", AppSession.getAuthKey())
                    jsonObject.put("Method", paymentMethod)
                    jsonObject.put("BKID", selectedBankId)
                    jsonObject.put("ACNO", findViewById<EditText>(R.id.edt_npaccountno).text.toString())
                    jsonObject.put("IFSC", findViewById<EditText>(R.id.edt_npifsc).text.toString())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                val encodedData = base64Encode(jsonObject.toString())
                // The encoded text, including any line breaks Base64.DEFAULT adds, is concatenated
                // into the query without further escaping.
                val query = "&Method=" + paymentMethod + "&CData=" + encodedData
                // The !! holds because base64Encode returns the non-null result of encodeToString.
                submitTransfer(query, encodedData!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which wraps lines at 76 characters and ends
     * with a newline; for example, "ab" becomes "YWI=\n".
     */
    fun base64Encode(encodeMe: String): String? {
        val data = encodeMe.toByteArray(charset("UTF-8"))
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    override fun onBackPressed() {
        // After the inherited back handling, NPHomePage is opened explicitly with a
        // slide-in-from-left transition.
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npselfbank)
        // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
        // colour string such as "#RRGGBB". The next line also requires a theme that provides an
        // action bar.
        val color = Color.parseColor(AppSession.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        getSupportActionBar()!!.setBackgroundDrawable(colorDrawable)
        bankNameView = findViewById<AutoCompleteTextView>(R.id.np_edtbankList)
        // The request is asynchronous, so the click listener below is attached before any response
        // can arrive.
        fetchBankList("&Method=101", "")
        bankNameView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // selectedBankId stores the numeric id as decimal text, so 12L becomes "12", the
                // form sent as BKID.
                if (adapter!!.getCount() > 0) {
                    val selectedBank: BankInfo? = adapter!!.getItem(position)
                    selectedBankName = selectedBank!!.getBankName()
                    selectedBankId = java.lang.String.valueOf(selectedBank.getId())
                    bankNameView!!.setText(selectedBankName)
                }
            }
        }
        // Submitting needs no other setup beyond onCreate; all state is read from the fields and
        // the selection at click time.
        findViewById<Button>(R.id.btn_npsumbit).setOnClickListener { v -> validateAndSubmit(v) }
    }
}
