// Stand-in for the push sign-in service's instance id (com.google.firebase.iid.FirebaseInstanceId):
// getToken() gives a random token. Callers pass no Context, so it is made once per process (not per
// install); the app keeps it in its own session store.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() { return token; }
}
