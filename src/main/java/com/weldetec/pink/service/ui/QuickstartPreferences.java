/*
 * Three string constants, named for a saved token, a completed registration and a token sent to
 * the server.
 */
package com.weldetec.pink.service.ui;

public class QuickstartPreferences {

    public static final String SAVE_TOKEN = "saveToken";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
