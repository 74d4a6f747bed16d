/*
 * Groups debug-gated logging with device, phone number, network and launcher-badge helpers. Every
 * log method checks GlobalData.getDebugMode, so nothing is logged unless debug mode is on. The
 * telephony helpers read TelephonyManager directly, without null checks on the context or manager.
 * getTelnoArr builds on getTelno, and updateIconBadge builds on getLauncherClassName.
 */
package com.weldetec.pink.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.weldetec.pink.GlobalData;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class commonUtil {

    /**
     * Fixed tag used by the debug overloads; d and e take their tag from the caller.
     */
    private static final String TAG = "coffeebean";

    public static void d(String pTag, String pMsg) {
        if(GlobalData.getDebugMode()) {
            Log.d(pTag, pMsg);
        }
    }

    public static void e(String pTag, String pMsg) {
        if(GlobalData.getDebugMode()) {
            Log.e(pTag, pMsg);
        }
    }

    public static void debug(String message) {
        if(GlobalData.getDebugMode()) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message, Context mContext) {
        // Logs under the fixed tag, exactly as debug(String) does.
        if(GlobalData.getDebugMode()) {
            Log.d(TAG, message);
        }
    }
    public static void debug(String message, Exception exception) {
        if(GlobalData.getDebugMode()) {
            Log.e(TAG, message, exception);
        }
    }

    /**
     * Get current phone number.
     * @param context         Context
     * @return                current phone number
     */
    public static String getTelno(Context context, String nationNo) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String telno = null;
        // Only a number starting with "+" followed by nationNo is rewritten. Other numbers, or any
        // number when nationNo is empty, are returned unchanged.
        if ( null != mgr.getLine1Number() ) {
            telno = mgr.getLine1Number();
            if ( StringUtils.isNotEmpty(nationNo) && StringUtils.indexOf(telno, "+"+nationNo) == 0 ) {
                // Example with nationNo "82": "+821012345678" loses its prefix to become
                // "1012345678", then gains a leading zero, giving "01012345678".
                telno = StringUtils.replaceOnce(telno, "+"+nationNo, "");
                if ( telno.charAt(0) != '0' ) {
                    telno = "0"+telno;
                }
            }
        }

        return telno;
    }

    public static String[] getTelnoArr(Context context) {
        // The number is normalised for country code 82 before splitting.
        String telno = getTelno(context, "82");
        String[] arr = null;
        if ( telno != null ) {
            // Removes every non-digit, so dashes or spaces do not affect the length test below.
            telno = telno.replaceAll("\\D", "");
            arr = new String[3];
            arr[0] = StringUtils.substring(telno, 0, 3);
            // Ten digits split 3-3-4 and eleven split 3-4-4; for example, "01012345678" gives
            // "010", "1234", "5678". Any other length returns null.
            if ( telno.length() == 10 ) {
                arr[1] = telno.substring(3, 6);
                arr[2] = telno.substring(6, 10);
            } else if ( telno.length() == 11 ) {
                arr[1] = telno.substring(3, 7);
                arr[2] = telno.substring(7, 11);
            } else {
                arr = null;
            }
        }

        return arr;
    }

    /**
     * Get current phone operator.
     * @param context         Context
     * @return                current phone operator
     */
    public static String getPlmn(Context context) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String plmn = null;
        // Returns the SIM operator code, or null when the manager reports none.
        if ( null != mgr.getSimOperator() ) {
            plmn = mgr.getSimOperator();
        }

        return plmn;
    }

    /**
     * Get current phone ID.
     *
     * @param context         Context
     * @return                current phone ID
     */
    public static String getDeviceId(Context context) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        // Falls back to Settings.Secure.ANDROID_ID when the telephony device id is null.
        if ( null != mgr.getDeviceId() ) {
            id = mgr.getDeviceId();
        } else {
            id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }

        return id;
    }

    /**
     * Get current apps version.
     *
     * @param context         Context
     * @return                current apps version
     */
    public static String getVersionName(Context context) {
        // Returns null if the package manager cannot find this app's own package.
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        return versionName;
    }

    /**
     * connection status
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager mng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = mng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = mng.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Starts as true and is cleared only when every network type present is disconnected, or
        // when neither wifi nor mobile info exists. For example, no wifi info and a connected
        // mobile network give true.
        boolean result = true;

        if (wifi != null && mobile != null) {
            if (!wifi.isConnected() && !mobile.isConnected()) {
                result = false;
            }
        } else if (wifi != null) {
            if (!wifi.isConnected()) {
                result = false;
            }
        } else if (mobile != null) {
            if (!mobile.isConnected()) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    private static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent , 0);
        // Returns the first launcher activity whose package matches this app, compared ignoring
        // case, or null when none matches.
        for ( ResolveInfo resolveInfo : resolveInfos ) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if ( pkgName.equalsIgnoreCase(context.getPackageName()) ) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    public static void updateIconBadge(Context context, int notiCnt) {
        // The badge intent carries the count, this package and the launcher class. The class name
        // is null when getLauncherClassName finds no launcher activity.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", notiCnt);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // 실행하고자 하는 액티비티의 full name(ex, com.sec.android.app.clockpackage.ClockPackage)을 인자로 전달합니다.
        intent.putExtra("badge_count_class_name", getLauncherClassName(context));
        context.sendBroadcast(intent);
    }
}
