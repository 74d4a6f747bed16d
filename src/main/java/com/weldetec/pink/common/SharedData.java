/*
 * Stores and reads app settings in Android SharedPreferences files, mostly the private file named
 * by SHARED_NAME. The typed save and read helpers choose a SharedPreferences method by the exact
 * runtime class of a value or probe object. The getPreferences and savePreferences helpers instead
 * call the typed methods directly, with defaults from the caller. Every write calls commit, so it
 * finishes before the call returns. A separate debug group reads settings from a companion
 * package, but only after PackageManager confirms that package is signed with the same certificate
 * as this app.
 */
package com.weldetec.pink.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashSet;

/**
 * 공유 자원 class
 */
public class SharedData {

	/**
	 * Default preferences file name. Every overload here that takes no file name uses it, and it
	 * is the only file that removeAllPreferences clears.
	 */
	public static final String SHARED_NAME = "pink";

	public static final String SHARED_USER_DATA = "user_data";
	public static final String SHARED_CONTROL_DATA = "control_data";

	public static final String SHARED_ISFIRST = "isFirst";
	public static final String SHARED_ISLEAVE = "isLeave";

	public static final String SHARED_IS_SHORTCUT = "isShortCut";
	public static final String SHARED_IS_TUTORIAL = "is_tutorial";
	public static final String SHARED_TOKEN = "token";
	
	public static final String SHARED_KEY_IS_UPDATE = "isUpdate";
	public static final String SHARED_KEY_UPDATE_SHOWN = "update_shown";

	public static final String DEBUG_SHARED_NAME = "pinkcard_debug";
	public static final String DEBUG_SHARED_MODE = "debug_mode";
	public static final String DEBUG_PUSH_REG_KEY = "debug_push_regkey";
	/**
	 * Package name of the companion app. Its signature is compared with this app's before its
	 * preferences are opened.
	 */
	public static final String DEBUG_APP_NAME = "com.weldetec.pinkcard_util";
	public static final String 	DEBUG_SHARED_SERVER_MODE = "debug_server_mode";
	/**
	 * Shared data 저장
	 * 
	 * @param context      문맥 정보
	 * @param strKey       키 값
	 * @param objData      저장할 데이터
	 * @return             저장 성공 여부
	 */
	public static boolean saveSharedData(Context context, String strKey, Object objData) {
		// Delegates to the four-argument overload using the default file.
		return saveSharedData(context, SHARED_NAME, strKey, objData);
	}
	
	/**
	 * Shared data 저장
	 * 
	 * @param context      문맥 정보
	 * @param strPrefName	이름설정 
	 * @param strKey		키 값
	 * @param objData      저장할 데이터
	 * @return             저장 성공 여부
	 */
	public static boolean saveSharedData(Context context, String strPrefName, String strKey, Object objData) {
		// Stays false when the key or value is null or the value's type is unsupported, so callers
		// can tell that nothing was written.
		boolean result = false;
		SharedPreferences prefs = context.getSharedPreferences(strPrefName, Context.MODE_PRIVATE);
		
		if (prefs != null && strKey != null
			&& objData != null ) {
			SharedPreferences.Editor editor = prefs.edit();
			// Matching uses class identity, not instanceof. A Boolean, Integer, Long, Float or
			// String is stored; any other type, such as Double or a Set, takes the early return
			// and writes nothing.
			if ( Boolean.class == objData.getClass() ) {
				editor.putBoolean(strKey, (Boolean) objData);
				
			} else if ( Integer.class == objData.getClass() ) {
				editor.putInt(strKey, (Integer) objData);
				
			} else if ( Long.class == objData.getClass() ) {
				editor.putLong(strKey, (Long) objData);
				
			} else if ( Float.class == objData.getClass() ) {
				editor.putFloat(strKey, (Float) objData);
				
			} else if ( String.class == objData.getClass() ) {
				editor.putString(strKey, (String) objData);
			} else {
				return result;
			}
			
			// commit writes synchronously, so the value is on disk before true is returned.
			editor.commit();
			
			result = true;
		}

		return result;
	}
	
	/**
	 * Shared data 읽기
	 * 
	 * @param context      문맥 정보
	 * @param strKey       키 값
	 * @return             데이터, 실패 시 NULL
	 */
	public static Object getSharedStringData(Context context, String strKey) {
		// The empty String only probes the type; getSharedData returns the stored string, or null
		// when the key is missing.
		return getSharedData(context, SHARED_NAME, strKey, new String());
	}

	/**
	 * Shared data 읽기
	 * 
	 * @param context      문맥정보
	 * @param strKey       키 값
	 * @return             데이터, 실패 시 NULL
	 */
	@SuppressLint("UseValueOf")
	public static Object getSharedIntData(Context context, String strKey) {
		// The Integer probe selects getInt, so a missing key reads as 0, not null.
		return getSharedData(context, SHARED_NAME, strKey, new Integer(0));
	}

	/**
	 * The Boolean built from strKey only selects the boolean branch by its class. Its value is
	 * ignored, and a missing key reads as false.
	 */
	@SuppressLint("UseValueOf")
	public static Object getSharedBooleanData(Context context, String strKey) {
		return getSharedData(context, SHARED_NAME, strKey, new Boolean(strKey));
	}

	/**
	* Shared data 읽기
	* 
	* @param context      문맥 정보
	* @param strKey       키 값
	* @return             데이터, 저장된 값이 없으면 true
	*/
	public static boolean getSharedDefaultBooleanData(Context context, String strKey) {
		// Opens the preferences file whose name is strKey itself and reads the same key from it.
		// When the key is absent, the default passed to getBoolean is true, so an absent key means
		// true; a stored value is returned as is.
		boolean result = false;
		SharedPreferences prefs = context.getSharedPreferences(strKey, Context.MODE_PRIVATE);

		if (prefs != null && strKey != null ) {
			boolean isDefault = ( prefs.contains(strKey) ) ? false : true;
			result = prefs.getBoolean(strKey, isDefault);
		}

		return result;		
	}

	/**
	 * 저장된 자료 존재여부 확인
	 * 
	 * @param context      문맥정보
	 * @param strKey       키 값
	 * @return             존재여부
	 */
	public static boolean getSharedCheckData(Context context, String strKey) {
		// Like the method above, opens the file named by strKey and reports whether that key
		// exists there. A null key gives false.
		SharedPreferences prefs = context.getSharedPreferences(strKey, Context.MODE_PRIVATE);
		if ( prefs != null && strKey != null ) {
			return prefs.contains(strKey);
		}
		
		return false;
	}

	/**
	 * Shared data 읽기
	 * 
	 * @param context 문맥정보
	 * @return 데이터, 실패 시 NULL
	 */
	public static Object getSharedHashSetData(Context context, String strKey) {
		// The HashSet probe selects getStringSet, and a missing key returns null.
		return getSharedData(context, SHARED_NAME, strKey, new HashSet<String>());
	}

	/**
	 * Shared data 읽기
	 * 
	 * @param context      문맥정보
	 * @param strPrefName	이름설정 
	 * @param strKey       키 값
	 * @param objData      자료 형
	 * @return             데이터, 실패 시 NULL
	 */
	public static Object getSharedData(Context context, String strPrefName, String strKey, Object objData) {
		// Returns null when the key is null, when the probe's class matches no branch, or when a
		// String or set key is missing. Numeric and boolean reads fall back to 0, 0f or false
		// instead.
		Object value = null;
		SharedPreferences prefs = context.getSharedPreferences(strPrefName, Context.MODE_PRIVATE);
		if (prefs != null && strKey != null) {
			// Probe types must match exactly; a subclass of HashSet, for example, falls through
			// every branch and yields null.
			if ( Boolean.class == objData.getClass() ) {
				value = prefs.getBoolean(strKey, false); 
			} else if ( Integer.class == objData.getClass() ) {
				value = prefs.getInt(strKey, 0);
			} else if ( Long.class == objData.getClass() ) {
				value = prefs.getLong(strKey, 0);
			} else if ( Float.class == objData.getClass() ) {
				value = prefs.getFloat(strKey, 0f);
			} else if ( String.class == objData.getClass() ) {
				value = prefs.getString(strKey, null);
			} else if ( HashSet.class == objData.getClass() ) {
				value = prefs.getStringSet(strKey, null);
			}
		}
		
		return value;
	}
	
	/**
	 * Unlike getSharedData, these readers take the default from the caller and do no null checks
	 * on the key.
	 */
	public static int getPreferencesInt(Context context, String dataTag, int default_data) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		return pref.getInt(dataTag, default_data);
	}
	
	public static String getPreferencesStr(Context context, String dataTag, String default_data) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		return pref.getString(dataTag, default_data);
	}
	
	public static boolean getPreferencesBoolean(Context context, String dataTag, boolean default_data) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(dataTag, default_data);
	}
	
	public static void savePreferencesInt(Context context, String dataTag, int  putData) {
		try {
			// Any exception during the write is caught and passed to commonUtil.e, which logs only
			// in debug mode, so failures are otherwise silent.
			SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(dataTag, putData);
			editor.commit();
		} catch(Exception e) {
			commonUtil.e(context.getClass().getSimpleName(), e+"");
		}
		
	}
	
	public static void savePreferencesStr(Context context, String dataTag, String  putData) {
		try {
			SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(dataTag, putData);
			editor.commit();
		} catch(Exception e) {
			commonUtil.e(context.getClass().getSimpleName(), e+"");
		}
		
	}
	
	public static void savePreferencesBoolean(Context context, String dataTag, boolean  putData) {
		try {
			SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			
			editor.putBoolean(dataTag, putData);
			editor.commit();
		} catch(Exception e) {
			commonUtil.e(context.getClass().getSimpleName(), e+"");
		}
	}

	public static void removeAllPreferences(Context context) {
		// clear removes every key in the default file only; files opened under other names keep
		// their data.
		SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
        
	/**
	 * Get debug shared data
	 * @param newContext
	 * @param strKey
	 * @return 저장된 값, 없으면 false
	 */
	@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" }) 
	public static boolean getDebugSharedData(Context newContext, String strKey) {
		// Returns false when the context is null, the signatures differ, the companion package is
		// not installed, or the key is missing.
		boolean result = false;
		Context ctx = null;
		SharedPreferences prefs = null;
		
		if ( null == newContext || !isDebugAppSignatureMatched(newContext) ) {
			return result;
		}
		
		// A missing companion package throws NameNotFoundException. It is swallowed, so ctx stays
		// null and the method returns false below.
		try {
			ctx = newContext.createPackageContext(DEBUG_APP_NAME, 0);
		} catch(PackageManager.NameNotFoundException e) {
		}
		
		if ( null != ctx ) {
			// Opens the preferences file inside the companion package's context, so the values
			// read come from that app's data rather than this app's.
			prefs = ctx.getSharedPreferences(DEBUG_SHARED_NAME, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
		}
		
		if ( null == prefs ) {
			return result;
		}

		result = prefs.getBoolean(strKey, false);
		
		return result;
	}

	/**
	 * Debug push key set
	 * @param newContext
	 * @param strValue
	 */
	@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" }) 
	public static void setDebugPushKeySharedData(Context newContext, String strValue) {
		// Writes the push registration key into this app's own private file named
		// DEBUG_SHARED_NAME, not into the companion package. A null context makes the call do
		// nothing.
		SharedPreferences prefs = null;
		
		if ( null != newContext ) 
			prefs = newContext.getSharedPreferences(DEBUG_SHARED_NAME, Context.MODE_PRIVATE);
		
		if ( null == prefs ) 
			return;

		SharedPreferences.Editor etr = prefs.edit();
		etr.putString(DEBUG_PUSH_REG_KEY, strValue);
		etr.commit();

	}

	/**
	 * Get debug shared data
	 * @param newContext
	 * @param strKey 
	 * @return 저장된 값, 없으면 NULL
	 */
	@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" }) 
	public static String getDebugSharedStringData(Context newContext, String strKey) {
		// Makes the same checks and package lookup as getDebugSharedData, but returns the stored
		// string, or null on any failure or missing key.
		String result = null;
		Context ctx = null;
		SharedPreferences prefs = null;
		
		if ( null == newContext || !isDebugAppSignatureMatched(newContext) ) {
			return result;
		}
		
		try {
			ctx = newContext.createPackageContext(DEBUG_APP_NAME, 0);
		} catch(PackageManager.NameNotFoundException e) {
		}
		
		if ( null != ctx ) {
			prefs = ctx.getSharedPreferences(DEBUG_SHARED_NAME, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
		}
		
		if ( null == prefs ) {
			return result;
		}

		result = prefs.getString(strKey, null);
		
		return result;
	}

	/**
	 * Debug app 서명 일치 여부
	 * @param context
	 * @return 서명이 같으면 true
	 */
	private static boolean isDebugAppSignatureMatched(Context context) {
		// True only for PackageManager.SIGNATURE_MATCH. An uninstalled companion package yields a
		// non-match code, so debug reads stop here.
		PackageManager pm = context.getPackageManager();
		if ( null == pm ) {
			return false;
		}
		return pm.checkSignatures(context.getPackageName(), DEBUG_APP_NAME) == PackageManager.SIGNATURE_MATCH;
	}
}
