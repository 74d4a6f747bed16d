/*
 * Keeps a per-app status and scanning configuration for several apps that embed this same code,
 * and coordinates them through marker and status files in a shared external-storage tree as well
 * as a private SharedPreferences file. init must run first. It saves the package name, builds or
 * repairs the shared tree and publishes the stored status through setStatus. applyConfig writes
 * server-supplied keys that the many getters read back, then re-resolves status with syncStatus
 * and resolveState, which compare this app's status file with those of peer apps listed in the
 * active execute directory. scheduleAlarm, rescheduleAlarm and cancelAlarm all target one
 * PendingIntent for PlaceTimeService, so each call replaces the previous wakeup.
 */
package com.pelvofen.placetime.Utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.pelvofen.placetime.PlaceTimeService;

import java.io.File;
import java.io.InterruptedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IpopcornData {

	/**
	 * Set by init from the Context; setStatus reads it in one branch, so it is null until init has
	 * run.
	 */
	private static String packageName;
	/**
	 * Returned by getFreqList when no list is stored. The same array instance is handed out every
	 * time, so a caller that writes into it changes the default for later callers.
	 */
	private static final String[] defaultFreqList = new String[] {"0b9", "09a", "097", "04d", "03a", "0c6", "02b", "074", "0ac", "0bd", "0d2",
														"062", "047", "026", "0a4", "0b7", "0d7", "07c", "02a", "02d", "036", "039",
														"042", "046", "049", "04a", "04b", "04c", "06a", "06b", "073", "079", "07a",
														"09c", "0a2", "0a6", "0b2", "0c3", "0c8", "0c9", "0d6", "0d9", "093", "0ad",
														"096", "0db", "06c", "0c7", "063", "03c"};

	/**
	 * Every directory constant ends with a slash because paths are built by appending a bare
	 * package or file name, as in packageDir + packageName.
	 */
	private static String baseDir = Environment.getExternalStorageDirectory() + "/Android/data/com.ipopcorn.popcon/files/";
	private static String typeDir = Environment.getExternalStorageDirectory() + "/Android/data/com.ipopcorn.popcon/files/type/";
	/**
	 * Holds one empty marker file per participating package while the non-BLE mode is active, that
	 * is, when isBleCheck is false or the API level is below 18.
	 */
	private static String baExecuteDir = Environment.getExternalStorageDirectory() + "/Android/data/com.ipopcorn.popcon/files/baexcute/";
	/**
	 * Counterpart of baExecuteDir, used when isBleCheck is true and the API level is at least 18.
	 * resolveState and cleanupConflicts list only the active one of the two.
	 */
	private static String bleExecuteDir = Environment.getExternalStorageDirectory() + "/Android/data/com.ipopcorn.popcon/files/bleaexcute/";
	/**
	 * Holds the last-code file, the user value file and the last pattern and address files written
	 * by saveScanResult.
	 */
	private static String dataDir = Environment.getExternalStorageDirectory() + "/Android/data/com.ipopcorn.popcon/files/data/";
	/**
	 * One file per package whose text is that package's status as a decimal number; peers read one
	 * another's files here through readStatus and readStatusQuiet.
	 */
	public static final String packageDir = Environment.getExternalStorageDirectory() + "/Android/data/com.ipopcorn.popcon/files/package/";
	/**
	 * One file per package holding "start,end" in HH:mm, which isOperateTime parses; the default
	 * written by init is "00:00,23:59".
	 */
	public static final String operateDir = Environment.getExternalStorageDirectory() + "/Android/data/com.ipopcorn.popcon/files/operate/";

	public static boolean isReady = false;

	/**
	 * Sizes listNames, listValues, keyNames and keyValues once, when the class loads; assigning a
	 * new value later does not resize those arrays, and freqNames is fixed at 10 regardless.
	 */
	public static int LIST_SIZE = 10;
	public static String[] freqNames = new String[10];
	public static String[] listNames = new String[LIST_SIZE];
	public static int[] listValues = new int[LIST_SIZE];
	public static String[] keyNames = new String[LIST_SIZE];
	public static int[] keyValues = new int[LIST_SIZE];
	public static int alarmSetFlag;

	/**
	 * Saved by init; the other methods take their own Context parameter instead.
	 */
	private static Context appContext;

	/**
	 * Prepares the shared tree for this package. When the base directory is missing, every
	 * directory and file is created in one pass; otherwise each piece is checked and only missing
	 * ones are recreated, since another app may already have built part of the tree. Preference
	 * edits queued on sEditor are committed only at the end, after setStatus.
	 */
	public static void init(Context context) {
		appContext = context;
		packageName = appContext.getPackageName();

		SharedPreferences settings = appContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();

		// save package name to shared preferences
		String lastPackageName = settings.getString("ipopcorn.package.name", null);
		// Committed at once, since setStatus below reads the package name back from the preferences.
		if(lastPackageName == null) sEditor.putString("ipopcorn.package.name", packageName).commit();

		// confirm directories and files
		if(!FileUtil.dirExists(new File(baseDir))) {
			// A missing base directory is treated as a first run on this device, so no per-item
			// existence checks are needed in this branch.
			FileUtil.makeDirs(baseDir);

			FileUtil.makeDirs(packageDir);

			FileUtil.makeDirs(typeDir);

			// Only one execute directory gets a marker, chosen by the same isBleCheck and API 18
			// test that setStatus and resolveState use.
			if(isBleCheck(appContext) && isSdkAtLeast18()) {
				FileUtil.makeDirs(bleExecuteDir);
				FileUtil.createFile(new File(bleExecuteDir), bleExecuteDir + packageName);
			}
			else {
				FileUtil.makeDirs(baExecuteDir);
				FileUtil.createFile(new File(baExecuteDir), baExecuteDir + packageName);
			}

			FileUtil.createFile(new File(packageDir), packageDir + packageName);
			// Seeds the status file from the stored status, or 0 when none has been stored yet.
			FileUtil.writeText(new File(packageDir + packageName), String.valueOf(settings.getInt("ipopcorn.status", 0)));

			FileUtil.makeDirs(operateDir);
			FileUtil.createFile(new File(operateDir), operateDir + packageName);
			FileUtil.writeText(new File(operateDir + packageName), settings.getString("ipopcorn.operate.start", "00:00") + "," + settings.getString("ipopcorn.operate.end", "23:59"));

			FileUtil.makeDirs(dataDir);
			FileUtil.createFile(new File(dataDir), dataDir + "com.popcorn.code.last");
			FileUtil.createFile(new File(dataDir), dataDir + "ipopcorn.user.value");
			// The user value is created once from System.nanoTime and kept in preferences. The
			// file copy lets getUserValue recover it when the preference is missing. The put is
			// committed by the final sEditor.commit.
			String uValue = settings.getString("ipopcorn.user.value", "none");
			if(uValue == null) uValue = "none";
			if(uValue.equals("none")) {
				uValue = String.valueOf(System.nanoTime());
				sEditor.putString("ipopcorn.user.value", uValue);
			}
			FileUtil.writeText(new File(dataDir + "ipopcorn.user.value"), uValue);
		}
		else {
			// The base already exists here, so each directory and file is repaired individually
			// without overwriting existing contents.
			if(!FileUtil.dirExists(new File(packageDir))) {
				FileUtil.makeDirs(packageDir);
				FileUtil.createFile(new File(packageDir), packageDir + packageName);
				FileUtil.writeText(new File(packageDir + packageName), String.valueOf(settings.getInt("ipopcorn.status", 0)));
			}
			else {
				if(!FileUtil.fileExists(new File(packageDir + packageName))) {
					FileUtil.createFile(new File(packageDir), packageDir + packageName);
					FileUtil.writeText(new File(packageDir + packageName), String.valueOf(settings.getInt("ipopcorn.status", 0)));
				}
			}

			if(!FileUtil.dirExists(new File(operateDir))) {
				FileUtil.makeDirs(operateDir);
				FileUtil.createFile(new File(operateDir), operateDir + packageName);
				FileUtil.writeText(new File(operateDir + packageName), settings.getString("ipopcorn.operate.start", "00:00") + "," + settings.getString("ipopcorn.operate.end", "23:59"));
			}
			else {
				if(!FileUtil.fileExists(new File(operateDir + packageName))) {
					FileUtil.createFile(new File(operateDir), operateDir + packageName);
					FileUtil.writeText(new File(operateDir + packageName), settings.getString("ipopcorn.operate.start", "00:00") + "," + settings.getString("ipopcorn.operate.end", "23:59"));
				}
			}

			if(isBleCheck(appContext) && isSdkAtLeast18()) {
				if(!FileUtil.dirExists(new File(bleExecuteDir))) {
					FileUtil.makeDirs(bleExecuteDir);
					FileUtil.createFile(new File(bleExecuteDir), bleExecuteDir + packageName);
				}
				else {
					if(!FileUtil.fileExists(new File(bleExecuteDir + packageName))) {
						FileUtil.createFile(new File(bleExecuteDir), bleExecuteDir + packageName);
					}					
				}
				// After choosing the BLE directory, this package's marker in the other directory
				// is removed so it is listed under one mode only; the else branch does the
				// reverse.
				if(FileUtil.fileExists(new File(baExecuteDir + packageName))) {
					FileUtil.delete(new File(baExecuteDir + packageName));
				}
			}
			else {
				if(!FileUtil.dirExists(new File(baExecuteDir))) {
					FileUtil.makeDirs(baExecuteDir);
					FileUtil.createFile(new File(baExecuteDir), baExecuteDir + packageName);
				}
				else {
					if(!FileUtil.fileExists(new File(baExecuteDir + packageName))) {
						FileUtil.createFile(new File(baExecuteDir), baExecuteDir + packageName);
					}					
				}
				if(FileUtil.fileExists(new File(bleExecuteDir + packageName))) {
					FileUtil.delete(new File(bleExecuteDir + packageName));
				}
			}

			if(!FileUtil.dirExists(new File(dataDir))) {
				FileUtil.makeDirs(dataDir);
				FileUtil.createFile(new File(dataDir), dataDir + "com.popcorn.code.last");
				FileUtil.createFile(new File(dataDir), dataDir + "ipopcorn.user.value");
				String uValue = settings.getString("ipopcorn.user.value", "none");
				if(uValue == null) uValue = "none";
				if(uValue.equals("none")) {
					uValue = String.valueOf(System.nanoTime());
					sEditor.putString("ipopcorn.user.value", uValue);
				}
				FileUtil.writeText(new File(dataDir + "ipopcorn.user.value"), uValue);
			}
			else {
				// Only missing files are created, so an existing last-code or user value file
				// keeps its contents.
				if(!FileUtil.fileExists(new File(dataDir + "com.popcorn.code.last"))) {
					FileUtil.createFile(new File(dataDir), dataDir + "com.popcorn.code.last");
				}
				if(!FileUtil.fileExists(new File(dataDir + "ipopcorn.user.value"))) {
					FileUtil.createFile(new File(dataDir), dataDir + "ipopcorn.user.value");
					String uValue = settings.getString("ipopcorn.user.value", "none");
					if(uValue == null) uValue = "none";
					if(uValue.equals("none")) {
						uValue = String.valueOf(System.nanoTime());
						sEditor.putString("ipopcorn.user.value", uValue);
					}
					FileUtil.writeText(new File(dataDir + "ipopcorn.user.value"), uValue);
				}
			}
		}

		// A missing key reads as -1 and any negative value is clamped, so a fresh install
		// publishes status 0.
		int value = settings.getInt("ipopcorn.status", -1);
		if(value < 0) value = 0;
		// setStatus rewrites the status file and execute marker and commits the status through its
		// own editor; the commit after it then saves the user value queued earlier.
		setStatus(context, value);
		sEditor.commit();
	}

	/**
	 * applyConfig compares this string with the incoming "ldt" field, and a config is applied only
	 * when they differ.
	 */
	public static String getConfigVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getString("ipopcorn.config.version", "201508111100");
	}

	/**
	 * The stored list is the raw comma-separated "frl" string from applyConfig. It is split
	 * without trimming, so spaces around commas stay in the entries.
	 */
	public static String[] getFreqList(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		String str = settings.getString("ipopcorn.freq.list", null);
		if(str == null) return defaultFreqList;
		
		return str.split(",");
	}

	/**
	 * Values above 1000 are taken as milliseconds and turned into seconds, so 18000 becomes 18
	 * while 18 stays 18. Exactly 1000 is left unchanged. The result feeds the alarm target and the
	 * pre-API-19 first delay in scheduleAlarm.
	 */
	private static int getDefaultIdle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		long value = settings.getLong("ipopcorn.default.idle", 18);
		if(value > 1000) value /= 1000;

		return (int)value;
	}

	/**
	 * Unlike the sibling idle getters, this one has no millisecond conversion, so a stored 26000
	 * is returned as 26000.
	 */
	private static int getListenIdle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		long value = settings.getLong("ipopcorn.listen.idle", 26);
		
		return (int)value;
	}

	/**
	 * Same conversion as getDefaultIdle. In scheduleAlarm type 4 the result is multiplied by 1000
	 * as the one-shot delay, so the default 60 gives 60000 ms.
	 */
	private static int getOnwaitIdle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		long value = settings.getLong("ipopcorn.onwait.idle", 60);
		if(value > 1000) value /= 1000;
		
		return (int)value;
	}

	/**
	 * Same conversion as getDefaultIdle; scheduleAlarm type 1 divides it by 4 to get the alarm
	 * target, so the default 4 gives 1.
	 */
	private static int getDetectIdle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		long value = settings.getLong("ipopcorn.detect.idle", 4);
		if(value > 1000) value /= 1000;
		
		return (int)value;
	}

	/**
	 * Same conversion as getDefaultIdle; it feeds scheduleAlarm type 6.
	 */
	private static int getFinishIdle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		long value = settings.getLong("ipopcorn.finish.idle", 20);
		if(value > 1000) value /= 1000;
		
		return (int)value;
	}

	/**
	 * Same conversion as getDefaultIdle; it feeds scheduleAlarm type 7.
	 */
	private static int getOverlapIdle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		long value = settings.getLong("ipopcorn.overlap.idle", 20);
		if(value > 1000) value /= 1000;
		
		return (int)value;
	}

	/**
	 * Milliseconds; applyConfig stores "oit" seconds times 1000, so 300 seconds gives this default
	 * of 300000.
	 */
	public static long getOverlapInterval(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getLong("ipopcorn.overlap.interval", 300000);
	}

	/**
	 * Milliseconds, stored from "st" seconds times 1000 by applyConfig.
	 */
	public static long getBsscanTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getLong("ipopcorn.bsscan.time", 3000);
	}

	/**
	 * Milliseconds, stored from "sbt" seconds times 1000 by applyConfig.
	 */
	public static long getSbscanTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getLong("ipopcorn.sbscan.time", 3000);
	}

	/**
	 * Milliseconds, stored from "lt" seconds times 1000 by applyConfig.
	 */
	public static long getOnlistenTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getLong("ipopcorn.onlisten.time", 5000);
	}

	public static int getRescanCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getInt("ipopcorn.rescan.count", 3);
	}

	/**
	 * Milliseconds; applyConfig stores "rci" seconds times 1000, so the default equals 4 seconds.
	 */
	public static long getRescanIdle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getLong("ipopcorn.rescan.idle", 4000);
	}

	/**
	 * The window in milliseconds used by recordRequest to drop old entries and by canRequest to
	 * refuse a repeat; the default is 120000 ms, two minutes.
	 */
	public static long getCmsInterval(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getLong("ipopcorn.cms.interval", 120000);
	}

	/**
	 * Splits the stored comma-separated prefix list from "mpl" without trimming.
	 */
	public static String[] getMacPopcorn(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		String str = settings.getString("ipopcorn.mac.popcorn", "C8:29:2A,00:18:9A,00:19:01");

		return str.split(",");
	}

	/**
	 * Defaults to true. Together with isSdkAtLeast18 it chooses between the two execute
	 * directories throughout this class.
	 */
	public static boolean isBleCheck(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getBoolean("ipopcorn.is.ble.check", true);
	}

	/**
	 * Index 0 holds the max and index 1 the min; both default to 2.0.
	 */
	public static float[] getAccelLimits(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);

		float[] limits = new float[] {settings.getFloat("ipopcorn.accel.max", 2.0f), settings.getFloat("ipopcorn.accel.min", 2.0f)};

		return limits;
	}

	/**
	 * Same layout as getAccelLimits, index 0 max and index 1 min, with defaults of 12.0.
	 */
	public static float[] getNonlAccelLimits(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);

		float[] limits = new float[] {settings.getFloat("ipopcorn.nonlaccel.max", 12.0f), settings.getFloat("ipopcorn.nonlaccel.min", 12.0f)};

		return limits;
	}

	/**
	 * Overridden by the "cu" field in applyConfig.
	 */
	public static String getCmsUrlReal(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getString("ipopcorn.cmsurl.real", "https://cms.example/service.if");
	}

	/**
	 * Overridden by the "dcu" field in applyConfig.
	 */
	public static String getCmsUrlTest(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getString("ipopcorn.cmsurl.test", "http://cms-dev.example/service.if");
	}

	/**
	 * Applies a server config only when its "ldt" differs from the stored version; each key
	 * present overwrites one preference and absent keys keep their old values. After a successful
	 * apply or a JSON error, the status is re-resolved against peer apps; an early return skips
	 * that step.
	 */
	public static void applyConfig(Context context, String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);

			// Without "ldt" nothing is saved and the status sync at the end is skipped as well.
			if(!json.has("ldt")) return;

			String ldt = json.getString("ldt");
			// An unchanged version returns at once, so repeated identical configs cost no writes
			// and no status sync.
			if(getConfigVersion(context).equals(ldt)) return;

			Logger.log("LIBRARY CONFIGURATION IS CHANGED");

			// Create SharedPreferences Editor Object ...
			SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
			// Every put below shares one editor committed at the end. If any field throws a
			// JSONException, that commit is skipped, so nothing is saved, including the new
			// version, and the same config is tried again next time.
			SharedPreferences.Editor sEditor = settings.edit();
			sEditor.putString("ipopcorn.config.version", json.getString("ldt"));

			// Store Edit Data
			if(json.has("frl")) sEditor.putString("ipopcorn.freq.list", json.getString("frl"));
			// These idle values are stored as received; their getters treat anything above 1000 as
			// milliseconds.
			if(json.has("si")) sEditor.putLong("ipopcorn.default.idle", json.getInt("si"));
			if(json.has("li")) sEditor.putLong("ipopcorn.listen.idle", json.getInt("li"));
			if(json.has("owi")) sEditor.putLong("ipopcorn.onwait.idle", json.getInt("owi"));
			if(json.has("mdi")) sEditor.putLong("ipopcorn.detect.idle", json.getInt("mdi"));
			if(json.has("fi")) sEditor.putLong("ipopcorn.finish.idle", json.getInt("fi"));
			if(json.has("oi")) sEditor.putLong("ipopcorn.overlap.idle", json.getInt("oi"));
			// Server seconds become milliseconds, so "oit" of 300 is stored as 300000. The product
			// is computed in int before widening to long, so inputs above 2147483 wrap around.
			if(json.has("oit")) sEditor.putLong("ipopcorn.overlap.interval", json.getInt("oit") * 1000);
			if(json.has("noi")) sEditor.putLong("ipopcorn.notoperate.idle", json.getInt("noi") * 1000);
			if(json.has("st")) sEditor.putLong("ipopcorn.bsscan.time", json.getInt("st") * 1000);
			if(json.has("sbt")) sEditor.putLong("ipopcorn.sbscan.time", json.getInt("sbt") * 1000);
			if(json.has("lt")) sEditor.putLong("ipopcorn.onlisten.time", json.getInt("lt") * 1000);
			if(json.has("rc")) sEditor.putInt("ipopcorn.rescan.count", json.getInt("rc"));
			// stored as long because getRescanIdle reads it with getLong
			if(json.has("rci")) sEditor.putLong("ipopcorn.rescan.idle", json.getInt("rci") * 1000);
			// Stored in milliseconds, so "cit" of 120 gives the 120000 ms window that
			// recordRequest and canRequest use.
			if(json.has("cit")) sEditor.putLong("ipopcorn.cms.interval", json.getInt("cit") * 1000);

			// Any positive integer enables the flag and zero or a negative value disables it;
			// "isb" and "icp" below follow the same rule.
			if(json.has("iss")) {
				if(json.getInt("iss") > 0) {
					sEditor.putBoolean("ipopcorn.is.sendwich.scan", true);
				}
				else {
					sEditor.putBoolean("ipopcorn.is.sendwich.scan", false);
				}
			}

			if(json.has("isb")) {
				if(json.getInt("isb") > 0) {
					sEditor.putBoolean("ipopcorn.is.ble.check", true);
				}
				else {
					sEditor.putBoolean("ipopcorn.is.ble.check", false);
				}
			}

			if(json.has("mpl")) sEditor.putString("ipopcorn.mac.popcorn", json.getString("mpl"));
			if(json.has("icp")) {
				if(json.getInt("icp") > 0) {
					sEditor.putBoolean("ipopcorn.is.cupriority", true);
				}
				else {
					sEditor.putBoolean("ipopcorn.is.cupriority", false);
				}
			}

			// The value is read as a string and parsed with Float.valueOf. A non-numeric value
			// throws NumberFormatException, which the JSONException handler does not catch, so it
			// reaches the caller before the commit.
			if(json.has("amx")) sEditor.putFloat("ipopcorn.accel.max", Float.valueOf(json.getString("amx")));
			if(json.has("amn")) sEditor.putFloat("ipopcorn.accel.min", Float.valueOf(json.getString("amn")));
			if(json.has("namx")) sEditor.putFloat("ipopcorn.nonlaccel.max", Float.valueOf(json.getString("namx")));
			if(json.has("namn")) sEditor.putFloat("ipopcorn.nonlaccel.min", Float.valueOf(json.getString("namn")));

			if(json.has("cu")) sEditor.putString("ipopcorn.cmsurl.real", json.getString("cu"));
			if(json.has("dcu")) sEditor.putString("ipopcorn.cmsurl.test", json.getString("dcu"));
			// These comma-separated package lists are read by resolveState; a first entry of
			// "none" turns that list's check off.
			if(json.has("upa")) sEditor.putString("ipopcorn.upper.applist", json.getString("upa"));
			if(json.has("lpa")) sEditor.putString("ipopcorn.lower.applist", json.getString("lpa"));

			sEditor.commit();
		}
		catch(JSONException e) {
			// A parse error leaves all preferences untouched but still falls through to the status
			// sync below.
			Logger.log("LIB CONFIG JSON PARSE ERROR : " + e.toString());
		}

		// A nonzero synced status is re-resolved against peers. resolveState returns 0 when no
		// peer blocks this app, giving status 1; any other result (1 or 9) gives status 3.
		if(syncStatus(context) != 0) {
			// popcorn action resolve
			if(resolveState(context) == 0) {
				setStatus(context, 1);
			}
			else {
				setStatus(context, 3);
			}
		}
	}

	/**
	 * Written by applyConfig from "iss"; false until a config sets it.
	 */
	public static boolean isSendwichScan(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getBoolean("ipopcorn.is.sendwich.scan", false);
	}

	/**
	 * Keeps a JSON record {cntList, reqList:[{apId, requestTime}]} of recent requests in
	 * preferences and returns the result of commit. A null value removes the record. Otherwise a
	 * new entry for value stamped with the current time is added and entries older than
	 * getCmsInterval are dropped.
	 */
	public static boolean recordRequest(Context context, String value) {
		boolean retval = false;

		SharedPreferences pref = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		if(value == null) {
			// Passing null to putString removes the key, so canRequest then finds no record and
			// allows every id.
			edit.putString("com.popcorn.request.set", null);
			retval = edit.commit();
		}
		else {
			JSONObject jsonObj = new JSONObject();
			String str = pref.getString("com.popcorn.request.set", null);

			try {
				if(str == null) {
					// With no stored record, the new record holds just this one entry.
					jsonObj.put("cntList", 1);
					JSONArray arr = new JSONArray();
					JSONObject obj = new JSONObject();
					obj.put("apId", value);
					obj.put("requestTime", System.currentTimeMillis());
					arr.put(obj);
					jsonObj.put("reqList", arr);

					str = jsonObj.toString();
				}
				else {
					JSONObject storedObj = new JSONObject(str.trim());
					if(storedObj.has("cntList")) {
						int cnt = storedObj.getInt("cntList");
						if(cnt > 0) {
							// Only the first cntList entries of reqList are examined, so entries
							// beyond that count are dropped on rewrite.
							JSONArray arr = new JSONArray(storedObj.getString("reqList"));
							JSONArray newArr = new JSONArray();
							int aftCnt = 1;
							for(int i = 0; i < cnt; i++) {
								JSONObject obj = arr.getJSONObject(i);
								if(obj.has("apId") && obj.has("requestTime")) {
									String id = obj.getString("apId");
									Long time = obj.getLong("requestTime");
									// Entries at least one interval old are dropped: with 120000
									// ms, an entry stamped 150000 ms ago is gone and one stamped
									// 60000 ms ago is kept.
									if(System.currentTimeMillis() - time < IpopcornData.getCmsInterval(context)) {
										JSONObject newObj = new JSONObject();
										newObj.put("apId", id);

										// A kept entry with the same id gets the current time but
										// is not counted in aftCnt, and another entry for value is
										// appended after the loop. So stored A and B, both recent,
										// with value A give reqList [A, B, A] and cntList 2.
										if(id.equals(value)) {
											newObj.put("requestTime", System.currentTimeMillis());
										}
										else {
											++aftCnt;
											newObj.put("requestTime", time);
										}
										newArr.put(newObj);
									}
								}
							}
							JSONObject newObj = new JSONObject();
							newObj.put("apId", value);
							newObj.put("requestTime", System.currentTimeMillis());
							newArr.put(newObj);

							jsonObj.put("cntList", aftCnt);
							jsonObj.put("reqList", newArr);

							str = jsonObj.toString();
						}
						else {
							jsonObj.put("cntList", 1);
							JSONArray arr = new JSONArray();
							JSONObject obj = new JSONObject();
							obj.put("apId", value);
							obj.put("requestTime", System.currentTimeMillis());
							arr.put(obj);
							jsonObj.put("reqList", arr);

							str = jsonObj.toString();
						}
					}
					else {
						jsonObj.put("cntList", 1);
						JSONArray arr = new JSONArray();
						JSONObject obj = new JSONObject();
						obj.put("apId", value);
						obj.put("requestTime", System.currentTimeMillis());
						arr.put(obj);
						jsonObj.put("reqList", arr);

						str = jsonObj.toString();
					}
				}

				edit.putString("com.popcorn.request.set", str);
			}
			catch(Exception e) {
				edit.putString("com.popcorn.request.set", null);
			}

			retval = edit.commit();
		}

		return retval;
	}

	/**
	 * Returns false only when value has an entry among the first cntList entries whose requestTime
	 * lies within getCmsInterval of now. A missing record, missing fields or malformed JSON all
	 * give true. With 120000 ms, a request 60000 ms ago gives false, and so does one exactly
	 * 120000 ms ago, since the test uses <=.
	 */
	public static boolean canRequest(Context context, String value) throws InterruptedIOException {
		boolean retval = true;
		boolean flag = false;
		Long time = Long.valueOf(0);

		SharedPreferences pref = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		String str = pref.getString("com.popcorn.request.set", null);

		try {
			if(str != null) {
				JSONObject jsonObj = new JSONObject(str.trim());
				if(jsonObj.has("cntList")) {
					int cnt = jsonObj.getInt("cntList");
					if(cnt > 0) {
						JSONArray arr = new JSONArray(jsonObj.getString("reqList"));

						for(int i = 0; i < cnt; i++) {
							JSONObject obj = arr.getJSONObject(i);
							if(obj.has("apId") && obj.getString("apId").equals(value)) {
								if(obj.has("requestTime")) {
									// An entry without requestTime leaves time at 0, so the
									// elapsed time spans the whole epoch and the request is
									// allowed.
									time = obj.getLong("requestTime");
								}
								flag = true;
								break;
							}
						}

						if(flag) {
							if(System.currentTimeMillis() - time <= getCmsInterval(context)) retval = false;
						}
					}
				}
			}
		}
		catch(JSONException e) {
		}

		return retval;
	}

	public static boolean isLocalLog(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getBoolean("ipopcorn.local.log.option", false);
	}

	public static boolean isRemoteLog(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getBoolean("ipopcorn.remote.log.option", false);
	}

	public static boolean isTestOption(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getBoolean("ipopcorn.test.option", false);
	}

	/**
	 * Returns null when no device id has been stored.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getString("ipopcorn.device.id", null);
	}

	/**
	 * Written by saveScanResult with its result argument on every call.
	 */
	public static boolean isSuccessStatus(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getBoolean("ipopcorn.success.status", false);
	}

	/* ##############################################################
	 *  file data
	 * ##############################################################
	*/

	public static void resetLastCode() {
		// Overwrites the last-code file with five "none" fields, creating the file first when
		// missing, so readLastCode later returns five placeholders.
		File file = new File(dataDir + "com.popcorn.code.last");
		if(FileUtil.fileExists(file)) {
			FileUtil.writeText(file, "none,none,none,none,none");
		}
		else {
			FileUtil.createFile(new File(dataDir), dataDir + "com.popcorn.code.last");
			FileUtil.writeText(file, "none,none,none,none,none");
		}
	}

	/**
	 * Returns the comma-separated fields of the last-code file. A missing file or a failed read,
	 * including a null text that makes split throw, gives five "none" entries. The array length
	 * follows the file contents, so callers should not assume five entries.
	 */
	public static String[] readLastCode() {
		String strList[];

		File file = new File(dataDir + "com.popcorn.code.last");
		if(FileUtil.fileExists(file)) {
			try {
				String text = FileUtil.readText(file);
				strList = text.split(",");
			}
			catch (InterruptedIOException | NullPointerException e) {
				strList = "none,none,none,none,none".split(",");
			}
		}
		else {
			strList = "none,none,none,none,none".split(",");
		}

		return strList;
	}

	public static void writeLastCode(String[] strList) {
		File file = new File(dataDir + "com.popcorn.code.last");
		// strList needs at least six elements, or this throws ArrayIndexOutOfBoundsException.
		// Elements 4, 5, 0, 1 and 2 are written in that order, so [a,b,c,d,e,f] is stored as
		// "e,f,a,b,c" and read back that way by readLastCode.
		String str = strList[4] + "," + strList[5] + "," + strList[0] + "," + strList[1] + "," + strList[2];

		if(FileUtil.fileExists(file)) {
			FileUtil.writeText(file, str);
		}
		else {
			FileUtil.createFile(new File(dataDir), dataDir + "com.popcorn.code.last");
			FileUtil.writeText(file, str);
		}
	}

	/**
	 * Records the last pattern and address both as "value,time" files in dataDir and as
	 * preferences, skipping either when its argument is null. The success flag is stored on every
	 * call, even when both are null.
	 */
	public static void saveScanResult(Context context, boolean result, String pattern, String address, long time) {
		String timeString = String.valueOf(time);
		// Create SharedPreferences Editor Object ...
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();

		if(pattern != null) {
			File file = new File(dataDir + "com.popcorn.pattern.last");
			if(!FileUtil.fileExists(file)) {
				FileUtil.createFile(new File(dataDir), dataDir + "com.popcorn.pattern.last");
			}
			FileUtil.writeText(file, pattern + "," + timeString);

			// put pattern, time
			sEditor.putString("com.popcorn.pattern.last", pattern + "," + timeString);
		}

		if(address != null) {
			File file = new File(dataDir + "com.popcorn.btaddress.last");
			if(!FileUtil.fileExists(file)) {
				FileUtil.createFile(new File(dataDir), dataDir + "com.popcorn.btaddress.last");
			}
			FileUtil.writeText(file, address + "," + timeString);

			// put address, time
			sEditor.putString("com.popcorn.btaddress.last", address + "," + timeString);
		}

		// put status
		sEditor.putBoolean("ipopcorn.success.status", result);
		sEditor.commit();
	}

	public static String[] getPatternLast(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		// Reads only the preference copy; before any save this returns ["none", "0"].
		return settings.getString("com.popcorn.pattern.last", "none,0").split(",");
	}

	public static String[] getBtAddressLast(Context context) throws InterruptedIOException {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		// Reads only the preference copy; before any save this returns ["none", "0"].
		return settings.getString("com.popcorn.btaddress.last", "none,0").split(",");
	}

	/* ##############################################################
	 *  scan method data
	 * ##############################################################
	*/

	public static boolean setCheckScanData(Context context, String value) {
		// Create SharedPreferences Editor Object ...
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		// Stores the raw value and returns commit's result; getCheckScanData reads it back with
		// "none" as its default.
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putString("ipopcorn.check.scan.data", value);
		return sEditor.commit();
	}

	public static String getCheckScanData(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getString("ipopcorn.check.scan.data", "none");
	}

	/**
	 * Same pattern as setCheckScanData for the check address key.
	 */
	public static boolean setCheckAddress(Context context, String value) {
		// Create SharedPreferences Editor Object ...
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putString("ipopcorn.check.address", value);
		return sEditor.commit();
	}

	public static String getCheckAddress(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getString("ipopcorn.check.address", "none");
	}

	public static boolean setCheckLimitRssi(Context context, int value) {
		// Create SharedPreferences Editor Object ...
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putInt("ipopcorn.check.limit.rssi", value);
		return sEditor.commit();
	}

	/**
	 * Returns 0 until setCheckLimitRssi has stored a value.
	 */
	public static int getCheckLimitRssi(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getInt("ipopcorn.check.limit.rssi", 0);
	}

	public static boolean setCheckRssi(Context context, int value) {
		// Create SharedPreferences Editor Object ...
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putInt("ipopcorn.check.rssi", value);
		return sEditor.commit();
	}

	public static boolean setBluetoothState(Context context, boolean state) {
		// Create SharedPreferences Editor Object ...
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putBoolean("ipopcorn.bluetooth.state", state);
		return sEditor.commit();
	}

	/**
	 * The caller's state argument is returned when nothing has been stored yet.
	 */
	public static boolean getBluetoothState(Context context, boolean state) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getBoolean("ipopcorn.bluetooth.state", state);
	}

	public static boolean setLinearAcc(Context context, boolean value) {
		// Create SharedPreferences Editor Object ...
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putBoolean("ipopcorn.is.linearacc", value);
		return sEditor.commit();
	}

	/* ##############################################################
	 *  sdk version check
	 * ##############################################################
	*/

	// MARSHMALLOW(Android-6.0) , API-23
	private static boolean isSdkAtLeast23() {
		// True from API 23 on; scheduleAlarm, rescheduleAlarm and the permission checks use it to
		// pick setExactAndAllowWhileIdle or app-op checks.
		boolean flag;

		// SDK23 - MARSHMALLOW , Android-6.0
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flag = true;
		else flag = false;

		return flag;
	}

	// API-21 or later
	public static boolean isSdkAtLeast21() {
		boolean flag;

		// SDK21 - LOLLIPOP , Android-5.0
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) flag = true;
		else flag = false;

		return flag;
	}

	// API-21 only
	public static boolean isSdkExactly21() {
		// Matches API 21 alone; API 22 and later return false.
		boolean flag;

		// SDK21 - LOLLIPOP , Android-5.0
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) flag = true;
		else flag = false;

		return flag;
	}

	// KITKAT(Android-4.4) , API-19
	public static boolean isSdkAtLeast19() {
		boolean flag;

		// SDK19 - KITKAT , Android-4.4
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) flag = true;
		else flag = false;

		return flag;
	}

	// KITKAT or KITKAT_WATCH
	public static boolean isSdk19Or20() {
		// KITKAT_WATCH is API 20, so this is true for API 19 and 20 only.
		boolean flag;

		// SDK19/20 - KITKAT - Android 4.4
		if((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH)) flag = true;
		else flag = false;

		return flag;
	}

	// JELLY_BEAN_MR2(Android-4.3) , API-18
	public static boolean isSdkAtLeast18() {
		// Combined with isBleCheck, this decides whether the BLE execute directory is used.
		boolean flag;

		// SDK18 - JELLY_BEAN_MR2 , Android-4.3
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) flag = true;
		else flag = false;

		return flag;
	}

	/* ##############################################################
	 *  network status check
	 * ##############################################################
	*/

	@SuppressLint("NewApi")
	public static boolean isNetworkConnected(Context context) {
		// From API 21 on, every network is checked and the first in the CONNECTED state makes this
		// true. Below 21, only the mobile and Wi-Fi types are checked. ConnectivityManager calls
		// need the network-state permission.
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(isSdkAtLeast21()) {
			for(Network network : cm.getAllNetworks()) {
				NetworkInfo info = cm.getNetworkInfo(network);
				if(info != null && info.getState().equals(NetworkInfo.State.CONNECTED)) {
					flag = true;
					break;
				}
			}
		}
		else {
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
				flag = true;
			}
		}

		return flag;
	}

	/* ##############################################################
	 * shared preferences data
	 * ##############################################################
	*/

	public static String getPackageName(Context context) {
		// Returns the name saved by init, or null before init has run; callers concatenate it into
		// paths, where null becomes the text "null".
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getString("ipopcorn.package.name", null);
	}

	/**
	 * Prefers the preference value, then the file copy, and finally a fresh System.nanoTime value
	 * written to the file. Whatever is chosen in that fallback path is saved back to preferences,
	 * so later calls return it directly.
	 */
	public static String getUserValue(Context context) {
		String value;

		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		String uValue = settings.getString("ipopcorn.user.value", "none");
		if(uValue.equals("none")) {
			try {
				uValue = FileUtil.readText(new File(dataDir + "ipopcorn.user.value"));
			}
			catch (InterruptedIOException e) {
				value = "none";
			}
			catch (Exception e) {
				value = "none";
			}
			// A failed read leaves uValue at "none" and a null read is mapped to "none", so both
			// cases fall into regeneration below.
			if(uValue == null) uValue = "none";
			if(uValue.equals("none")) {
				uValue = String.valueOf(System.nanoTime());
				FileUtil.writeText(new File(dataDir + "ipopcorn.user.value"), uValue);
			}
			SharedPreferences.Editor sEditor = settings.edit();
			sEditor.putString("ipopcorn.user.value", uValue);
			sEditor.commit();
		}

		value = uValue;
		return value;
	}

	/**
	 * Reconciles this package's status file with the stored preference status and returns the
	 * result. A missing file is recreated from the preference value. An unparsable file reads as
	 * 0.
	 */
	public static int syncStatus(Context context) {
		int status;

		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		int status_share = settings.getInt("ipopcorn.status", 0);
		String pkg = getPackageName(context);
		File file = new File(packageDir + pkg);
		if(FileUtil.fileExists(file)) {
			try	{
				String sstatus = FileUtil.readText(file);
				status = Integer.parseInt(sstatus);
			}
			catch(NumberFormatException e) {
				status = 0;
			}
			catch(InterruptedIOException e) {
				status = 0;
			}
		}
		else {
			status = status_share;
			if(!FileUtil.dirExists(new File(packageDir))) {
				FileUtil.makeDirs(packageDir);
				FileUtil.createFile(new File(packageDir), packageDir + pkg);
				FileUtil.writeText(new File(packageDir + pkg), String.valueOf(status_share));
			}
			else {
				if(!FileUtil.fileExists(new File(packageDir + pkg))) {
					FileUtil.createFile(new File(packageDir), packageDir + pkg);
					FileUtil.writeText(new File(packageDir + pkg), String.valueOf(status_share));
				}
			}
		}

		if(status_share == 0 && status != 0) {
			// the stored status wins; reset the file and report 0
			FileUtil.writeText(file, "0");
			status = 0;
		}
		else {
			// Here the file value wins and is copied into preferences: preference 1 with file 3
			// stores and returns 3, and preference 2 with file 0 stores and returns 0.
			if(status != status_share) {
				SharedPreferences.Editor sEditor = settings.edit();
				sEditor.putInt("ipopcorn.status", status);
				sEditor.commit();
			}
		}

		return status;
	}

	/**
	 * Publishes a status to three places: the package status file, the marker file in the execute
	 * directory for the current mode, and preferences. The marker for the other mode is deleted so
	 * this package is listed under one mode. The return value is the result of writing the marker.
	 */
	public static boolean setStatus(Context context, int status) {
		FileUtil.writeText(new File(packageDir + getPackageName(context)), String.valueOf(status).trim());
		File file;

		if(isBleCheck(context) && isSdkAtLeast18()) {
			file = new File(bleExecuteDir + getPackageName(context));
			if(!FileUtil.fileExists(file)) {
				Logger.log("CHANGE BLUETOOTH SETTING : 3.X => 4.X");
				FileUtil.createFile(new File(bleExecuteDir), bleExecuteDir + getPackageName(context));
			}
			if(FileUtil.fileExists(new File(baExecuteDir + getPackageName(context)))) {
				FileUtil.delete(new File(baExecuteDir + getPackageName(context)));
			}
		}
		else {
			file = new File(baExecuteDir + getPackageName(context));
			if(!FileUtil.fileExists(file)) {
				Logger.log("CHANGE BLUETOOTH SETTING : 4.X => 3.X");
				FileUtil.createFile(new File(baExecuteDir), baExecuteDir + getPackageName(context));
			}
			if(FileUtil.fileExists(new File(bleExecuteDir + packageName))) {
				FileUtil.delete(new File(bleExecuteDir + packageName));
			}
		}

		// The marker file also carries the status text; its write result is what callers get back.
		boolean retval = FileUtil.writeText(file, String.valueOf(status));
		SharedPreferences.Editor sEditor = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE).edit();
		sEditor.putInt("ipopcorn.status", status);
		sEditor.commit();

		return retval;
	}

	/* ##############################################################
	 * Operation Data
	 * ##############################################################
	 */

	public static boolean isPackageInstalled(Context context, String pkg) {
		// Any NameNotFoundException means not installed; resolveState and cleanupConflicts then
		// delete that package's shared files.
		boolean install = true;

		try	{
			context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
		}
		catch(PackageManager.NameNotFoundException e) {
			install = false;
		}

		return install;
	}

	/**
	 * Returns the two fields of the package's operate file, or ["00:00", "23:59"] when the file is
	 * missing or unreadable. A file without a comma yields a one-element array.
	 */
	private static String[] getOperateTime(String pkg) {
		String[] tmp = new String[2];

		File file = new File(operateDir + pkg);
		if(!FileUtil.fileExists(file)) {
			tmp[0] = "00:00";
			tmp[1] = "23:59";
		}
		else {
			try	{
				tmp = FileUtil.readText(file).split(",");
			}
			catch (InterruptedIOException e) {
				tmp[0] = "00:00";
				tmp[1] = "23:59";
			}
			catch (Exception e) {
				tmp[0] = "00:00";
				tmp[1] = "23:59";
			}
		}

		return tmp;
	}

	/**
	 * Returns whether the current HH:mm lies within the package's window, ends included. When
	 * start is before end, any time outside counts as not operating: with 09:00-18:00, 20:00 is
	 * out. When start is after end the window wraps midnight: with 22:00-06:00, 12:00 is out and
	 * 23:00 is in. Equal times, or a start or end that will not parse, leave operate true.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isOperateTime(String pkg) {
		boolean operate = true;

		Date currentTime = null;
		Date startTime = null;
		Date endTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm");
		String[] tmp = getOperateTime(pkg);

		try	{
			// The current time is formatted and reparsed as HH:mm so it shares the same base day
			// as the parsed start and end values and only the clock time is compared.
			currentTime = sdf.parse(sdf.format(new Date()));
			startTime = sdf.parse(tmp[0]);
			endTime = sdf.parse(tmp[1]);
		}
		catch (ParseException e) {
		}

		if(startTime != null && endTime != null) {
			if(startTime.before(endTime)) {
				if(currentTime.before(startTime) || currentTime.after(endTime)) {
					Logger.log("======== THIS IS NOT OPERATE TIME ========");
					operate = false;
				}
			}
			else if(startTime.after(endTime)) {
				if(currentTime.before(startTime) && currentTime.after(endTime)) {
					Logger.log("======== THIS IS NOT OPERATE TIME ========");
					operate = false;
				}
			}
		}

		return operate;
	}

	/**
	 * Returns the peer's status with 3 reported as 1; a missing, unreadable or non-numeric file
	 * gives 0.
	 */
	public static int readStatus(String pkg) {
		int status = 0;

		try	{
			String sstatus = FileUtil.readText(new File(packageDir + pkg));
			status = Integer.parseInt(sstatus);
			if(status == 3) status = 1;
		}
		catch(NumberFormatException e) {
			status = 0;
		}
		catch(InterruptedIOException e) {
			status = 0;
		}

		return status;
	}

	/**
	 * Same as readStatus but returns 3 unchanged, which resolveState needs to tell 1 from 3.
	 */
	private static int readStatusQuiet(String pkg) {
		int status = 0;

		try	{
			String sstatus = FileUtil.readText(new File(packageDir + pkg));
			status = Integer.parseInt(sstatus);
		}
		catch(NumberFormatException e) {
			status = 0;
		}
		catch(InterruptedIOException e) {
			status = 0;
		}

		return status;
	}

	/**
	 * Returns 9 when an installed peer listed in the upper list is in status 1 or 3 and within its
	 * operate time; otherwise 1 when an installed peer not in the lower list has status 1;
	 * otherwise 0. An empty listing or one holding only this package gives 0. Peers no longer
	 * installed have their shared files removed along the way.
	 */
	public static int resolveState(Context context) {
		String sNames[];
		String upAppList[];
		String lpAppList[];

		int state = 0;

		// isble first holds the negation of isBleCheck and is then reused to record which execute
		// directory was listed.
		boolean isble = !isBleCheck(context);
		boolean isbleSdk = !isSdkAtLeast18();
		if(isble || isbleSdk) {
			isble = false;
			File dirBA = new File(baExecuteDir);
			sNames = FileUtil.listNames(dirBA);
		}
		else {
			isble = true;
			File dirBLE = new File(bleExecuteDir);
			sNames = FileUtil.listNames(dirBLE);
		}

		String pkg = getPackageName(context);

		if(sNames == null) {
			state = 0;
		}
		else if(sNames.length == 1 && sNames[0].equalsIgnoreCase(pkg)) {
			state = 0;
		}
		else {
			int status = 0;
			int end = 0;

			// A first entry of "none" in either stored list turns off that list's check below.
			upAppList = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE)
					.getString("ipopcorn.upper.applist",
									"kr.co.ipopcorn.sendwich,kr.co.ipopcorn.sendwich_school,com.bgfcu.membership,com.campmobile.noon,com.gsr.gs25,com.hpapp")
											.trim().split(",");
			lpAppList = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE)
					.getString("ipopcorn.lower.applist",
									"com.samsung.android.spay,com.samsung.android.spay.kor,com.samsung.android.spay.payment,com.ibk.tm,com.hamsoa.mobile")
											.trim().split(",");

			boolean checkUpperAppList = true;
			boolean checkLowerAppList = true;

			if(upAppList[0].equalsIgnoreCase("none")) checkUpperAppList = false;
			if(lpAppList[0].equalsIgnoreCase("none")) checkLowerAppList = false;

			// Each peer is handled inside its own catch, so one failing entry does not stop the
			// scan of the rest.
			for(int i = 0; i < sNames.length; i++)	{
				try {
					if(sNames[i] == null || sNames[i] == "") {
						File file;
						if(isble) file = new File(bleExecuteDir + sNames[i]);
						else file = new File(baExecuteDir + sNames[i]);

						if(FileUtil.fileExists(file)) FileUtil.delete(file);

						continue;
					}

					// This package's own marker is skipped, comparing names case-insensitively.
					if(!pkg.equalsIgnoreCase(sNames[i])) {
						if(isPackageInstalled(context, sNames[i])) {
							status = readStatusQuiet(sNames[i]);

							// only apps in status 1 or 3 are considered
							if(status != 1 && status != 3) continue;

							boolean flag = false;
							if(checkLowerAppList) {
								for(int j = 0; j < lpAppList.length; j++) {
									if(sNames[i].equalsIgnoreCase(lpAppList[j])) {
										flag = true; // lower priority app is skipped
										break;
									}
								}
							}

							if(!flag) {
								// upper priority check & operate time check
								if(checkUpperAppList) {
									end = 0;
									// Reads the peer's own operate file, so an upper-list peer
									// outside its window is treated like any other peer.
									boolean isOperateTime = isOperateTime(sNames[i]);
									for(int j = 0; j < upAppList.length; j++) {
										if(isOperateTime && sNames[i].equalsIgnoreCase(upAppList[j])) {
											end = 9; // hit upper priority
											break;
										}
									}
								}
								else end = 0;

								// A status 1 peer sets state to 1 but the loop continues, since a
								// later upper-list peer can still return 9.
								if(end != 9) {
									// state check
									if(status == 1) state = 1;
								}
								else {
									state = end;
									break;
								}
							}
						}
						else {
							removeAppFiles(context, sNames[i]);

							continue;
						}
					}
				}
				catch(NumberFormatException e) {
				}
				catch(Exception e) {
				}
			}
		}

		return state;
	}

	/**
	 * Finds the first installed peer in status 1 and demotes it to 3 by rewriting its status file,
	 * then stops. Uninstalled peers met before that have their files removed. The result is 0 on
	 * every path.
	 */
	public static int cleanupConflicts(Context context) {
		String sNames[];

		boolean isble = !isBleCheck(context);
		boolean isbleSdk = !isSdkAtLeast18();
		if(isble || isbleSdk) {
			isble = false;
			File dirBA = new File(baExecuteDir);
			sNames = FileUtil.listNames(dirBA);
		}
		else {
			isble = true;
			File dirBLE = new File(bleExecuteDir);
			sNames = FileUtil.listNames(dirBLE);
		}

		if(sNames == null) return 0;

		for(int i = 0; i < sNames.length; i++) {
			try
			{
				if(sNames[i] == null || sNames[i] == "") {
					File file;
					if(isble) file = new File(bleExecuteDir + sNames[i]);
					else file = new File(baExecuteDir + sNames[i]);

					if(FileUtil.fileExists(file)) FileUtil.delete(file);

					continue;
				}

				if(!getPackageName(context).equalsIgnoreCase(sNames[i])) {
					if(isPackageInstalled(context, sNames[i])) {
						int status;
						status = readStatusQuiet(sNames[i]);

						if(status == 1)	{
							 FileUtil.writeText(new File(packageDir + sNames[i]), "3");
							 return 0;
						}
					}
					else {
						removeAppFiles(context, sNames[i]);

						continue;
					}
				}
			}
			catch(NumberFormatException e) {}
			catch(Exception e) {}
		}

		return 0;
	}

	/**
	 * Deletes the package's status, type and operate files and its marker in the active execute
	 * directory only; a marker in the other mode's directory stays. The result is always true.
	 */
	public static boolean removeAppFiles(Context context, String string) {
		boolean isSuccess = true;

		File file = new File(packageDir + string);
		if(FileUtil.fileExists(file)) FileUtil.delete(file);

		file = new File(typeDir + string);
		if(FileUtil.fileExists(file)) FileUtil.delete(file);

		file = new File(operateDir + string);
		if(FileUtil.fileExists(file)) FileUtil.delete(file);

		if(isBleCheck(context) && isSdkAtLeast18()) file = new File(bleExecuteDir + string);
		else file = new File(baExecuteDir + string);
		if(FileUtil.fileExists(file)) FileUtil.delete(file);

		return isSuccess;
	}

	/* ##############################################################
	 *  alarm data
	 * ##############################################################
	 */

	public static int getAlarmTarget(Context context) {
		// Defaults to 1; scheduleAlarm stores round(idle seconds / 4), the number of 4-second
		// ticks that roughly cover the idle time.
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getInt("ipopcorn.alarm.target", 1);
	}

	public static int getAlarmCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getInt("ipopcorn.alarm.count", 1);
	}

	/**
	 * Overwrites the stored count; scheduleAlarm resets it to 1 on every call.
	 */
	public static void setAlarmCount(Context context, int count) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putInt("ipopcorn.alarm.count", count);
		sEditor.commit();
	}

	public static int getAlarmType(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return settings.getInt("ipopcorn.alarm.type", 0);
	}

	/**
	 * Cancels the pending wakeup and sets a new one for the given type, saving the type, a count
	 * of 1 and for most types a tick target. From API 19, types other than 4 fire once after 4 s
	 * and type 4 fires once after getOnwaitIdle seconds. Below 19, a repeating alarm is used
	 * instead. A type outside 1 to 7 only cancels.
	 */
	public static void scheduleAlarm(Context context, int type) {
		int TIME_INTERVAL = 4000;

		SharedPreferences settings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.putInt("ipopcorn.alarm.type", type);
		sEditor.putInt("ipopcorn.alarm.count", 1);

		Intent intent = new Intent(context, PlaceTimeService.class);
		// The same request code and intent appear in cancelAlarm and rescheduleAlarm, so all three
		// address one alarm and each new schedule replaces the old one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 72480909, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);

		switch(type) {
			case 1 :
					// Detect idle 4 gives round(4 / 4.0) = 1 tick; default idle 18 gives
					// round(4.5) = 5, since Math.round rounds halves up.
					sEditor.putInt("ipopcorn.alarm.target", (int)Math.round(getDetectIdle(context) / 4.0));
					if(IpopcornData.isSdkAtLeast23()) {
						// setExactAndAllowWhileIdle still fires while the device is in Doze, which
						// plain setExact does not.
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast21()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast19()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else {
						// Below API 19 the alarm repeats every 4 s and its first firing waits the
						// full idle time, here detect idle 4 giving 4000 ms.
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getDetectIdle(context)*1000, TIME_INTERVAL, pendingIntent);
					}
					break;
			// Type 2 stores no target, so the target from the previous type stays; below API 19 it
			// repeats every 2000 ms.
			case 2 :
					if(IpopcornData.isSdkAtLeast23()) {
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast21()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast19()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else {
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL / 2, TIME_INTERVAL / 2, pendingIntent);
					}
					break;
			case 3 :
					// Default idle 18 gives round(4.5) = 5 ticks.
					sEditor.putInt("ipopcorn.alarm.target", (int)Math.round(getDefaultIdle(context) / 4.0));
					if(IpopcornData.isSdkAtLeast23()) {
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast21()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast19()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else {
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getDefaultIdle(context)*1000, TIME_INTERVAL, pendingIntent);
					}
					break;
			// Type 4 also keeps the previous target and waits the whole onwait idle, 60000 ms by
			// default, instead of 4 s.
			case 4 :
					if(IpopcornData.isSdkAtLeast23()) {
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getOnwaitIdle(context) * 1000, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast21()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getOnwaitIdle(context) * 1000, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast19()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getOnwaitIdle(context) * 1000, pendingIntent);
					}
					else {
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getOnwaitIdle(context)*1000, TIME_INTERVAL, pendingIntent);
					}
					break;
			case 5 :
					// Listen idle 26 gives round(6.5) = 7 ticks; getListenIdle does no millisecond
					// conversion, so a stored 26000 would give 6500.
					sEditor.putInt("ipopcorn.alarm.target", (int)Math.round(getListenIdle(context) / 4.0));
					if(IpopcornData.isSdkAtLeast23()) {
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast21()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast19()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else {
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getListenIdle(context)*1000, TIME_INTERVAL, pendingIntent);
					}
					break;
			case 6 :
					// Finish idle 20 gives 5 ticks.
					sEditor.putInt("ipopcorn.alarm.target", (int)Math.round(getFinishIdle(context) / 4.0));
					if(IpopcornData.isSdkAtLeast23()) {
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast21()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast19()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else {
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getFinishIdle(context)*1000, TIME_INTERVAL, pendingIntent);
					}
					break;
			case 7 :
					// Overlap idle 20 gives 5 ticks.
					sEditor.putInt("ipopcorn.alarm.target", (int)Math.round(getOverlapIdle(context) / 4.0));
					if(IpopcornData.isSdkAtLeast23()) {
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast21()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else if(IpopcornData.isSdkAtLeast19()) {
						alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
					}
					else {
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + IpopcornData.getOverlapIdle(context)*1000, TIME_INTERVAL, pendingIntent);
					}
					break;
		}

		// The type, count and target are committed after the alarm is set; an unknown type still
		// stores its type and a count of 1.
		sEditor.commit();
	}

	/**
	 * Builds the same PendingIntent as scheduleAlarm, so this clears whatever that method or
	 * rescheduleAlarm set last.
	 */
	public static void cancelAlarm(Context context) {
		Intent intent = new Intent(context, PlaceTimeService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 72480909, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		  
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Sets a single wakeup 4 s from now with the same PendingIntent, leaving the stored type,
	 * count and target unchanged; below API 19 it falls back to set.
	 */
	public static void rescheduleAlarm(Context context) {
		int TIME_INTERVAL = 4000;

		Intent intent = new Intent(context, PlaceTimeService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 72480909, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		if(IpopcornData.isSdkAtLeast23()) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
		}
		else if(IpopcornData.isSdkAtLeast19()) {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
		}
		else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
		}
	}
	
	/**
	 * Below API 23 this always returns true. From 23 on, the record-audio app op is noted for this
	 * app's uid and the given package, and any mode other than MODE_ALLOWED gives false. noteOp
	 * throws SecurityException when the package does not belong to that uid.
	 */
	public static boolean checkRecordPermission(Context context, String packageName) {
		boolean checkPermissionFlag = true;
		if(IpopcornData.isSdkAtLeast23()) {
			AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			int result = appOps.noteOp(AppOpsManager.OPSTR_RECORD_AUDIO, context.getApplicationInfo().uid, packageName);

			if(result != AppOpsManager.MODE_ALLOWED) {
				Logger.log("RECORD PERMISSION DENIED");
				checkPermissionFlag = false;
			}
		}
		return checkPermissionFlag;
	}

	/**
	 * Both the read and the write storage app ops must be MODE_ALLOWED from API 23 on; when read
	 * is denied, the write op is not noted, because || short-circuits.
	 */
	public static boolean checkFilePermission(Context context, String packageName) {
		if(IpopcornData.isSdkAtLeast23()) {
			AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			int uid = context.getApplicationInfo().uid;

			if(appOps.noteOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, uid, packageName) != AppOpsManager.MODE_ALLOWED
					|| appOps.noteOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, uid, packageName) != AppOpsManager.MODE_ALLOWED) {
				Logger.log("FILE PERMISSION DENIED");
				return false;
			}
		}
		return true;
	}

}
