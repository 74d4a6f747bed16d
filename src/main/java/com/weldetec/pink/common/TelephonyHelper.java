/*
 * Wraps TelephonyManager and Build lookups in null-safe static calls that return null or 0 when
 * the context or telephony service is unavailable. getPhoneNumber also rewrites the +82 country
 * prefix to a leading zero. When no line number is available, it falls back to the phone number of
 * the user held in GlobalData.
 */
package com.weldetec.pink.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.weldetec.pink.GlobalData;

/**
 * Phone and network related information access utility class.
 */
public class TelephonyHelper {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private TelephonyHelper() {}

    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager returnValue = null;

        if (context != null) returnValue = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return returnValue;
    }

    public static String getPhoneNumber(Context context) {
        String returnValue = null;

        if (context != null) {
            try{
                TelephonyManager telephonyManager = getTelephonyManager(context);
                if (telephonyManager != null) {
                    returnValue = telephonyManager.getLine1Number();
                    // Every "+82" is replaced by "0"; for example, "+821012345678" becomes
                    // "01012345678".
                    if (returnValue != null && !returnValue.equals("") && returnValue.contains("+82")) {
                        returnValue = returnValue.replace("+82", "0");
                    }
                }
            } catch(Exception e) {
                // Failures, such as a SecurityException when the phone permission is not granted,
                // are printed and leave the value null, so the fallback below can run.
                e.printStackTrace();
            }
        }

        // Only a null result triggers the fallback; an empty line number from the SIM is returned
        // as is.
        if( returnValue == null && GlobalData.getInstance().getBeanUser() != null ){
            try{
                returnValue = GlobalData.getInstance().getBeanUser().getPhoneNum();
            }catch(Exception e){
                commonUtil.debug("MainActivity phoneNum = error");
            }
        }

        return returnValue;
    }

    public static String getDeviceId(Context context) {
        String returnValue = null;

        if (context != null) {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) returnValue = telephonyManager.getDeviceId();
        }

        return returnValue;
    }

    public static String getDeviceSoftwareVersion(Context context) {
        String returnValue = null;

        if (context != null) {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) returnValue = telephonyManager.getDeviceSoftwareVersion();
        }

        return returnValue;
    }

    public static String getNetworkCountryIso(Context context) {
        String returnValue = null;

        if (context != null) {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) returnValue = telephonyManager.getNetworkCountryIso();
        }

        return returnValue;
    }

    public static int getNetworkType(Context context) {
        // Returns 0 when no telephony service is available. That equals
        // TelephonyManager.NETWORK_TYPE_UNKNOWN, so callers cannot tell the two cases apart.
        int returnValue = 0;

        if (context != null) {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) returnValue = telephonyManager.getNetworkType();
        }

        return returnValue;
    }

    public static int getPhoneType(Context context) {
        // Likewise, 0 here matches TelephonyManager.PHONE_TYPE_NONE.
        int returnValue = 0;

        if (context != null) {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) returnValue = telephonyManager.getPhoneType();
        }

        return returnValue;
    }

    public static String getPhoneModel() {

        String strPhoneModel = Build.MODEL;

        return strPhoneModel;
    }

    public static String getphoneOSVer() {

        String returnValue = Build.VERSION.RELEASE;

        return returnValue;
    }
}
