/*
 * Static helpers for Android activities. Some read the running task list to tell which activity or
 * package is in front, and others start activities or the store page. The rest handle small UI and
 * device chores: toasts, hiding the keyboard, resource strings, cache sizing and reading the phone
 * number. The single-task top-activity checks go through getTopActivity, which asks
 * ActivityManager for the most recent task only.
 */
package com.weldetec.pink.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

public class ActivityUtils {
    public static String getTopActivityPackageName(Context context) {
        ComponentName cm = getTopActivity(context);
        // Callers get an empty string rather than null when no top activity is found.
        if ( cm==null ) return "";
        return cm.getPackageName();
    }

    public static String getTopActivityClassName(Context context)
    {

        ComponentName cm = getTopActivity(context);
        if ( cm==null ) return "";
        return cm.getShortClassName();
    }

    /**
     * Returns null when the ActivityManager service is missing or the task list is null or empty;
     * getRunningTasks(1) yields at most the most recent task, whose topActivity is used.
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cm = null;
        if (am != null) {

            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                cm = runningTasks.get(0).topActivity;
            }
        }
        return cm;
    }

    public static boolean isMyAppTopActivity(Context context) {
        ComponentName cm = getTopActivity(context);

        return ( cm != null && cm.getPackageName().compareTo(context.getPackageName()) == 0 );
    }

    public static boolean isMyActivityTopActivity(Context context) {
        ComponentName cm = getTopActivity(context);
        // Compares against the runtime class name of the given context, so the result is only
        // meaningful when an Activity instance is passed.
        return ( cm != null && cm.getClassName().compareTo(context.getClass().getName()) == 0 );
    }

    /**
     * 두개가 같은 activity stack 에 있는지
     */
    public static boolean isSecondActivityMyApp(Context context) {
        boolean bResult = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Asks for two tasks and is true only when the top activities of the first and second
            // tasks share a package; with fewer than two tasks it returns false.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
            if ((taskInfo != null) && (taskInfo.size() >= 2)) {
                ComponentName firstTaskTop=taskInfo.get(0).topActivity;
                ComponentName secondTaskTop=taskInfo.get(1).topActivity;
                if (firstTaskTop.getPackageName().equals(secondTaskTop.getPackageName())) {
                    return true;
                }
            }
        }
        return bResult;
    }

    public static boolean isBaseActivityDifferTopActivity(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean bResult = false;
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
            // Looks only at the most recent task: it is true when that task's base and top
            // activities share a package but are different classes.
            if ( taskInfo  == null || taskInfo.isEmpty()) return false;
            ComponentName baseActivity=taskInfo.get(0).baseActivity;
            ComponentName topActivity=taskInfo.get(0).topActivity;
            if (baseActivity.getPackageName().equals(topActivity.getPackageName())
                    &&
                    ( ! baseActivity.getClassName().equals(topActivity.getClassName())) )
            {
                return true;
            }
        }

        return bResult;
    }


    public static String getResourceString(Context context, int rstrId) {
        String result = "";
        if ( context != null) {
            result = context.getResources().getString(rstrId);
        }
        return result;
    }

    public static void goActivity(Context context, Class<?> classOrClassName) {
        Intent intent = new Intent(context,classOrClassName);
        context.startActivity(intent);
    }

    public static void goActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static int getCacheSize(Context context) {
        int maxMemory = 1536000;

        if ( context != null)
        {
            DisplayMetrics dmMetrics =  context.getResources().getDisplayMetrics();

            // Width times height times 4, tripled on return. A 1080x1920 screen gives 8,294,400,
            // then 24,883,200; a null context gives 1,536,000 times 3, which is 4,608,000.
            maxMemory = dmMetrics.widthPixels*dmMetrics.heightPixels*4;
        }

        return maxMemory*3;
    }

    public static String getMyPhoneNumber(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = phoneMgr.getLine1Number();

        // Rewrites the +82 prefix to a leading 0, so +8212345678 becomes 012345678; every
        // occurrence is replaced, and a null or empty number is returned unchanged.
        if (phoneNumber != null && !phoneNumber.equals("")&& phoneNumber.contains ( "+82" )) {  // for korea
            phoneNumber=phoneNumber.replace("+82", "0");
        }

        return phoneNumber;
    }

    public static void freeImageSrcResource(ImageView imageView)
    {
        if ( imageView != null) imageView.setImageDrawable(null);
    }

    public static Toast showToast(Toast toast, Context context, String message, int duration)
    {
        // Reuses the caller's toast and creates one only when null is passed; keeping the returned
        // toast for the next call means repeated calls update one toast's text.
        if ( toast == null ) {
            toast = Toast.makeText(context, message, duration);
        }
        toast.setText(message);
        toast.show();
        return toast;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing without a focused view, because that view's window token is needed to hide
        // the keyboard.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void goPlayStore(Context context){
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        // Opens the store details page for this app's own package id through a market: URI.
        playStoreIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(playStoreIntent);
    }

}
