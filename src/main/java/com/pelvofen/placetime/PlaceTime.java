/*
 * Wraps control of a background PlaceTime service and the settings it reads. Settings go into the
 * private "ipopcorn.package.manage" preferences and into per-package files under IpopcornData
 * directories. The constructor stores the application context and package name in static fields,
 * and every other method reads them, so a PlaceTime must be constructed before any other call.
 * Start and stop requests are both sent with startService, using a "placetime.extra.status" extra
 * that tells the service what to do. getPlaceTimeStatus treats the preference as the true status
 * and pulls the status file back to "0" when the preference says off.
 */
package com.pelvofen.placetime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.pelvofen.placetime.Utils.FileUtil;
import com.pelvofen.placetime.Utils.IpopcornData;
import com.pelvofen.placetime.Utils.Logger;

import java.io.File;
import java.io.InterruptedIOException;

public class PlaceTime {
	/**
	 * Package name of the host app, set by the constructor; it is appended to IpopcornData
	 * directories to name this app's status and operating-time files.
	 */
	private static String packageName;
	
	public final static boolean LOG_ENABLED = true;
	public final static boolean LOG_DISABLED = false;
	public final static boolean LOCAL_LOG_ENABLED = true;
	public final static boolean LOCAL_LOG_DISABLED = false;
	public final static boolean REMOTE_LOG_ENABLED = true;
	public final static boolean REMOTE_LOG_DISABLED = false;
	public final static boolean TEST_ENABLED = true;
	public final static boolean TEST_DISABLED = false;
	public final static boolean BLUETOOTH_SET_ON = true;
	public final static boolean BLUETOOTH_SET_OFF = false;
	
	public final static int STATUS_OFF = 0;
	public final static int STATUS_SETTING_ON = 1;

	/**
	 * Static, so these are shared by every PlaceTime instance, and each construction replaces
	 * them.
	 */
	public static Context mPrefsContext = null;
	public static Context mContext = null;
	public static Intent mPlaceTimeServiceIntent = null;
	
	public final static int INTENT_TYPE_ACTIVITY = 1;
	public final static int INTENT_TYPE_BROADCAST = 2;
		
	/**
	 * Reads the status before anything else so the alarm is cancelled when PlaceTime is off. The
	 * alarm for the resident service intent with request code 7248 is cancelled every time, and
	 * IpopcornData.init runs last.
	 */
	public PlaceTime(Context applicationContext) {
		mContext = applicationContext;
		packageName = mContext.getPackageName();
		
		if(getPlaceTimeStatus() == STATUS_OFF) {
			IpopcornData.cancelAlarm(applicationContext);
		}
				
		Intent residentIntent = new Intent(mContext, PlaceTimeService.class);
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 7248, residentIntent, 0);
		AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.cancel removes any alarm whose PendingIntent matches this one, and does
		// nothing if none was set.
		mAlarmManager.cancel(pendingIntent);
		
		IpopcornData.init(applicationContext);
	}
	
	/**
	 * Only one case is skipped: an ON request while the status is already ON. Any other status
	 * value always sends the intent.
	 */
	public void startPlaceTime(int setStatus) {
		if((setStatus != STATUS_SETTING_ON) || (getPlaceTimeStatus() != STATUS_SETTING_ON)) { // skip when already switched on
			Logger.log("START POPCORN : SERVICE CONNECTED");
			mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
			mPlaceTimeServiceIntent.putExtra("placetime.extra.status", setStatus);
			mContext.startService(mPlaceTimeServiceIntent);
		}
	}
		
	/**
	 * Uses the same delivery path as startPlaceTime, with no status check, so the service tells
	 * start from stop only by the status extra.
	 */
	public void stopPlaceTime(int setStatus) {
		Logger.log("STOP POPCORN : SERVICE CONNECTED");
		mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
		mPlaceTimeServiceIntent.putExtra("placetime.extra.status", setStatus);
		mContext.startService(mPlaceTimeServiceIntent);
	}
	
	public void startPlaceTimeBackground() {
		Logger.log("START POPCORN : SERVICE CONNECTED");
		mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
		mPlaceTimeServiceIntent.putExtra("placetime.extra.status", STATUS_SETTING_ON);
		mContext.startService(mPlaceTimeServiceIntent);
	}
	
	/**
	 * Sends stop code 4 only while the status reads ON. The alarm is cancelled in either case.
	 */
	public void stopPlaceTimeBackground() {
		Logger.log("STOP PLACETIME BACKGROUND");
		if(getPlaceTimeStatus() == STATUS_SETTING_ON) {
			stopPlaceTime(4);
		}
		IpopcornData.cancelAlarm(mContext);
	}
	
	/**
	 * The interval is stored as milliseconds: 5 minutes gives 5 * 60 * 1000 = 300000.
	 */
	public void setTimeInterval(int setMinute) {
		Logger.log("SET TIME INTERVAL : " + setMinute);
		SharedPreferences mPreferences = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong("ipopcorn.overlap.interval", (long)(setMinute * 60 * 1000));
		editor.commit();
	}
	
	public void unbindPlaceTime() {}
	
	/**
	 * Updates the Logger's device id first, then stores it. It returns whether the preference
	 * commit succeeded.
	 */
	private static boolean saveDeviceId(String inputDeviceId) {
		Logger.setDeviceId(inputDeviceId);
		SharedPreferences mPreferences = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("ipopcorn.device.id", inputDeviceId);
		return editor.commit();
	}
	
	/**
	 * When test mode is on, a device identifier is picked and saved before the flag is stored. The
	 * returned value is the commit result for the flag only, not for saveDeviceId.
	 */
	public boolean setTestOption(boolean setBoolean) {
		Logger.setTestMode(setBoolean);
		if(setBoolean) {
			String telPhoneNumber = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			
			// A missing number, or one shorter than 10 characters, falls back to the telephony
			// device id.
			if(telPhoneNumber == null || telPhoneNumber == "" || telPhoneNumber.length() < 10) {
				saveDeviceId(((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			} else {
				// Swaps the "+82" prefix for a leading "0": "+821098765432" becomes "01098765432".
				// The result keeps at least 8 characters, so the seven-character check below is in
				// range.
				if(telPhoneNumber.substring(0, 3).equals("+82")) {
					telPhoneNumber = "0" + telPhoneNumber.substring(3);
				} 
				if(telPhoneNumber.substring(0, 7).equals("0101111")) {
					saveDeviceId(((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
				} else {
					saveDeviceId(telPhoneNumber);
				}
			}
		}
		Logger.log("SET TEST OPTION : " + setBoolean);
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ipopcorn.test.option", setBoolean);
		return editor.commit();
	}
	
	/**
	 * The log line is written before the new options are applied, so whether it is recorded
	 * depends on the previous settings.
	 */
	public void setLogOption(boolean localLogOption, boolean remoteLogOption) {
		Logger.log("SET LOCAL LOG OPTION : " + localLogOption + ", SET REMOTE LOG OPTION : " + remoteLogOption);
		Logger.setLocalLog(localLogOption);
		Logger.setRemoteLog(remoteLogOption);
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ipopcorn.local.log.option", localLogOption);
		editor.putBoolean("ipopcorn.remote.log.option", remoteLogOption);
		editor.commit();
	}
		
	/**
	 * A service that cannot be started is only logged, so the caller never sees the exception.
	 */
	public void sendUserData(String userDataString) {
		Logger.log("CONTENT SERVICE START REQUEST");
		Intent contentServiceIntent = new Intent(mContext, PlaceTimeContent.class);
		contentServiceIntent.putExtra("placetime.info.key", userDataString);
		try {
			mContext.startService(contentServiceIntent);
		} catch(NullPointerException e) {
			Logger.log("PLACETIME CONTENT RECEIVE SERVICE CANNOT START : " + e.toString());
		} catch(RuntimeException e) {
			Logger.log("PLACETIME CONTENT RECEIVE SERVICE CANNOT START : " + e.toString());
		}
	}
	
	/**
	 * Returns the stored "ipopcorn.status", where 3 is reported as 1. The status file is read only
	 * to keep it in step with the preference.
	 */
	public int getPlaceTimeStatus() {
		int fileStatus = 0;
		File mFile = new File(IpopcornData.packageDir + packageName);
		try {
			// A non-numeric file or an interrupted read leaves fileStatus at 0, so the file is not
			// rewritten.
			fileStatus =Integer.parseInt(FileUtil.readText(mFile));
		} catch(NumberFormatException e) {
			
		} catch(InterruptedIOException e) {
			
		}
		SharedPreferences mPreferences = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		int mSettingStatus = mPreferences.getInt("ipopcorn.status", 0);
		
		if(mSettingStatus == 1 || mSettingStatus == 3) {
			mSettingStatus = 1;
		} 
		// Example: preference 0 and file "1" gives a file rewritten to "0" and a result of 0.
		// Preference 2 is returned as 2 and the file is left alone.
		if(mSettingStatus == 0 && fileStatus != 0) {
			FileUtil.writeText(mFile, "0");
		}
		return mSettingStatus;
	}	
	
	public String getPlaceTimeVersion() {
		String placetimeSDKVersion = "1.0.0.8.BSB";
		return placetimeSDKVersion;
	}
	
	public void setOperateTime(String setStartTime, String setEndTime) {
		Logger.log("SET OPERATE TIME : " + setStartTime + "," + setEndTime);
		
		// "00:00" to "00:00" means the whole day and is stored as "00:00" to "23:59". Both
		// arguments must be non-null.
		if(setStartTime.equals("00:00") && setEndTime.equals("00:00")) {
			setStartTime = "00:00";
			setEndTime = "23:59";
		}
		File mFile = new File(IpopcornData.operateDir + packageName);
		// Creates the file under operateDir when it is missing, so the write below has a target.
		if(!FileUtil.exists(mFile)) {
			FileUtil.createFile(new File(IpopcornData.operateDir), IpopcornData.operateDir + packageName);
		}
		
		// The window goes to both the file, as "start,end", and the preferences, which the two
		// getters read.
		FileUtil.writeText(mFile, setStartTime + "," + setEndTime);
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("ipopcorn.operate.start", setStartTime);
		editor.putString("ipopcorn.operate.end", setEndTime);
		editor.commit();
	}
	
	/**
	 * The defaults, "00:00" here and "23:59" in getOperateEndTime, match the whole-day window that
	 * setOperateTime stores.
	 */
	public String getOperateStartTime() {
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return pref.getString("ipopcorn.operate.start", "00:00");
	}
	
	public String getOperateEndTime() {
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return pref.getString("ipopcorn.operate.end", "23:59");
	}
}
