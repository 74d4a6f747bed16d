/*
 * Fetches a push token on the intent service's worker thread and stores it with the sent flag true
 * in the default preferences; on any exception it removes the stored token and sets the flag
 * false. In both cases it then sends a local REGISTRATION_COMPLETE broadcast, so listeners can
 * read the flag to learn the outcome.
 */
package com.weldetec.pink.service.ui;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.weldetec.pink.common.commonUtil;

/**
 * Gets this install's push token and keeps it in the default preferences, then tells the app that
 * registration is over, whether it worked or not.
 */
public class PinkCardRegistrationIntentService extends IntentService {
	private static final String TAG = PinkCardRegistrationIntentService.class.getSimpleName();

	public PinkCardRegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			// getToken blocks on network work, which is allowed here because onHandleIntent runs
			// off the main thread.
			String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
			commonUtil.d(TAG, "push token = " + token);
			// commit writes synchronously, so the token and flag are saved before the broadcast
			// below goes out.
			sharedPreferences.edit()
					.putString(QuickstartPreferences.SAVE_TOKEN, token)
					.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true)
					.commit();
		} catch (Exception e) {
			commonUtil.d(TAG, "push token failed: " + e);
			sharedPreferences.edit()
					.remove(QuickstartPreferences.SAVE_TOKEN)
					.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)
					.commit();
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
	}
}
