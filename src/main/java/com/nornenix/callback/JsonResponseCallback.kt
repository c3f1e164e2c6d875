package com.nornenix.callback

import android.util.Log
import org.json.JSONObject

/**
 * Receives the JSON reply of MainActivity.callWebService. The default only logs it; screens call
 * it first (Java callers through DefaultImpls) and then read the reply.
 */
interface JsonResponseCallback {
    fun onResponse(response: JSONObject) {
        Log.d("JsonResponseCallback", response.toString())
    }
}
