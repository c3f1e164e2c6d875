/*
 * Callback receiving a reply's status code: "0" for success, "-1" for a local failure.
 */
package com.allmodulelib.listener;

public interface ResponseListener {
    void onResponse(String result);
}
