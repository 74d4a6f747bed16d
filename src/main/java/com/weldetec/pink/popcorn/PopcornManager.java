/*
 * Wraps one process-wide PlaceTime object, created on the first getInstance call with the app
 * context and debug-dependent options. Callers use it to start or stop background work, read its
 * status, and unbind it.
 */
package com.weldetec.pink.popcorn;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.common.commonUtil;
import com.pelvofen.placetime.PlaceTime;

public class PopcornManager {
    private static final String TAG = PopcornManager.class.getSimpleName();
    private PlaceTime mPlaceTime;

    /**
     * Being volatile lets the double-checked locking in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile PopcornManager mInstance = null;

    private PopcornManager() {
        mPlaceTime = new PlaceTime(GlobalData.getContext());
        setOption(mPlaceTime);
    }

    public static PopcornManager getInstance() {
        if (mInstance == null) {
            synchronized (PopcornManager.class) {
                if (mInstance == null) {
                    mInstance = new PopcornManager();
                }
            }
        }
        return mInstance;
    }

    public void startBackgroundPlaceTime() {
        commonUtil.d(TAG, "======================== PopcornManager startBackgroundPlaceTime ========================");
        if (mPlaceTime == null) {
            mPlaceTime = new PlaceTime(GlobalData.getContext());
        }
        // The operating window covers the whole day, 00:00 to 23:59, and is set again before each
        // background start.
        mPlaceTime.setOperateTime("00:00", "23:59");
        mPlaceTime.startPlaceTimeBackground();
    }

    public void stopBackgroundPlaceTime() {
        commonUtil.d(TAG, "======================== PopcornManager stopBackgroundPlaceTime ========================");
        if (mPlaceTime == null) {
            mPlaceTime = new PlaceTime(GlobalData.getContext());
        }
        mPlaceTime.stopPlaceTimeBackground();
    }

    public int getPopcornStatus() {
        return mPlaceTime.getPlaceTimeStatus();
    }

    /**
     * Unbinding leaves mPlaceTime set, so a later start reuses the same object.
     */
    public void unbindPlaceTime() {
        if (mPlaceTime != null)
            mPlaceTime.unbindPlaceTime();
    }

    private void setOption(PlaceTime placeTime) {
        // Only the test option follows debug mode; logging gets the same setLogOption(true, false)
        // in both branches.
        if (GlobalData.getDebugMode()) {
            // Test Option
            placeTime.setTestOption(true);
            placeTime.setLogOption(true, false);

        } else {
            placeTime.setTestOption(false);
            placeTime.setLogOption(true, false);
        }
    }
}
