/*
 * Wraps a PlaceTime scanner in an activity base class so that subclasses can start or stop
 * background place/time scanning. Every step runs only when the app's popcorn-use flag is "Y".
 * onResume builds the PlaceTime instance, applies either debug settings or the configured
 * operating hours, and stores in the app setting whether the status is 1. pushOnOff reuses that
 * instance to switch scanning on or off, and onPause unbinds it when the status is 1.
 */
package com.weldetec.pink.common;

import com.weldetec.pink.GlobalData;
import com.pelvofen.placetime.PlaceTime;

/**
 * 팝콘(PlaceTime) 사용하기 위한 클래스
 */
public class ActivityPopcorn extends ActivityEx{

    /**
     * Created only in onResume, so pushOnOff and onPause rely on onResume having already run while
     * the flag was "Y".
     */
    private PlaceTime mPlaceTime;

    public void pushOnOff(boolean on){

        //팝콘을 사용하면 진입한다.
        if("Y".equalsIgnoreCase(getApp().getPopcornUse())){

            // Debug mode turns the test and log options on and uses a whole-day window; otherwise
            // the window comes from the app's stored start and end times.
            if(GlobalData.getDebugMode()){
                mPlaceTime.setTestOption(true);
                mPlaceTime.setLogOption(true, true);
                mPlaceTime.setOperateTime("00:00", "23:59");
            }
            else {
                mPlaceTime.setTestOption(false);
                mPlaceTime.setLogOption(false, false);
                mPlaceTime.setOperateTime(getApp().getsPopcornTime(), getApp().getePopcornTime());
            }

            //애플리케이션 장소/시간 스캐닝 상태 반환
            int placeTimeStatus = mPlaceTime.getPlaceTimeStatus();

            if(on){
                // Scanning is started only when the status is 0; turning it off calls stop
                // whatever the status is.
                if (placeTimeStatus==0) mPlaceTime.startPlaceTimeBackground();
            }else{
                mPlaceTime.stopPlaceTimeBackground();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        //팝콘을 사용하면 진입한다.
        if("Y".equalsIgnoreCase(getApp().getPopcornUse())){

            mPlaceTime = new PlaceTime( getApplicationContext() );

            if(GlobalData.getDebugMode()){
                mPlaceTime.setTestOption(true);
                mPlaceTime.setLogOption(true, true);
                mPlaceTime.setOperateTime("00:00", "23:59");
            }
            else{
                mPlaceTime.setTestOption(false);
                mPlaceTime.setLogOption(false, false);
                mPlaceTime.setOperateTime(getApp().getsPopcornTime(), getApp().getePopcornTime());
            }

            //애플리케이션 장소/시간 스캐닝 상태 반환
            int placeTimeStatus = mPlaceTime.getPlaceTimeStatus();
            if (placeTimeStatus==1){
                getApp().setSetting(true);
            }else{
                getApp().setSetting(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if("Y".equalsIgnoreCase(getApp().getPopcornUse())){

            if(mPlaceTime.getPlaceTimeStatus()==1){
                //애플리케이션 장소/시간 스캐닝 백그라운드 중지
                mPlaceTime.unbindPlaceTime();
            }
        }
    }
}
