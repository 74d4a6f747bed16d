package com.pelvofen.placetime.Utils;

import android.util.Log;

/**
 * The SDK's log: the device id and the test, local-log and remote-log options it runs with.
 */
public class Logger {
	private static final String TAG = "PlaceTime";

	private static String deviceId;
	private static boolean testMode = false;
	private static boolean localLog = false;
	private static boolean remoteLog = false;

	/**
	 * Writes only when local log is on. In test mode each line starts with the device id.
	 */
	public static void log(String message) {
		if (localLog) {
			Log.d(TAG, (testMode ? "[TEST " + deviceId + "] " : "") + message);
		}
	}

	public static void setDeviceId(String id) {
		deviceId = id;
	}

	public static void setTestMode(boolean mode) {
		testMode = mode;
	}

	public static void setLocalLog(boolean option) {
		localLog = option;
	}

	public static void setRemoteLog(boolean option) {
		remoteLog = option;
	}
}
