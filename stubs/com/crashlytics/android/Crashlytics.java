// Crash-service stand-in: the crash-reporting kit is not served; this keeps what the app tells it and logs it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    public static String userName;
    public static String userIdentifier;
    public static String userEmail;

    public static void setUserName(String name) {
        userName = name;
        Log.i(TAG, "user name: " + name);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "user identifier: " + identifier);
    }

    public static void setUserEmail(String email) {
        userEmail = email;
        Log.i(TAG, "user email: " + email);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
