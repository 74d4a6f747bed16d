/*
 * Receives the two PlaceTime broadcasts. On WAKEUP it first reads the on/off setting, then takes
 * the store code, name and content from the extras. If this app is not in front, it launches
 * PushDialog in a new task with those extras. Otherwise it posts a status-bar notification that
 * opens SplashActivity. On REQUEST_INFO it builds JSON carrying the IpopcornData user value and
 * hands it to PlaceTime.sendUserData.
 */
package com.weldetec.pink;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.weldetec.pink.activity.SplashActivity;
import com.weldetec.pink.common.ActivityUtils;
import com.weldetec.pink.common.StatusBarUtils;
import com.weldetec.pink.common.commonUtil;
import com.pelvofen.placetime.PlaceTime;
import com.pelvofen.placetime.Utils.IpopcornData;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeReceiver extends BroadcastReceiver
{
        private static final String TAG = WakeReceiver.class.getSimpleName();

        /**
         * Filled from the extras of each WAKEUP broadcast and used within that same onReceive
         * call.
         */
        private String mCode,mName,mContent;
        private PlaceTime mPlaceTime;
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// The action is compared exactly. Any other action matches neither branch and does
        	// nothing.
        	if(intent.getAction().equals("com.pelvofen.placetime.action.WAKEUP"))
        	{
        		// 알림 설정이 꺼져 있으면 무시
                if (GlobalData.preferences != null) {
                	
                	// This check runs only after GlobalData.onCreate has set its static
                	// preferences. Before that, the broadcast proceeds as if notifications were
                	// enabled.
                	SharedPreferences preferences =  context.getSharedPreferences("pink", Context.MODE_PRIVATE);
                	
                	String configYn = preferences.getString(Constants.PREF_KEY_YN_CONFIG, "Y");
                	
            		commonUtil.d(TAG, "beacon app off onMessageReceived()" + configYn);
                    // A missing key defaults to "Y" and continues. Any other value, for example
                    // "N", returns without showing anything.
                    if (!"Y".equals(configYn)) {
                    	 commonUtil.d(TAG, "gcm app push off onMessageReceived()" + configYn);
                        return;
                    } else {
                    	  commonUtil.d(TAG, "gcm app push on state" + configYn);
                    }
                    
            	}
                
                // Any of these extras may be absent and then is null. A null name shows up as the
                // text null in the messages.
                mCode = intent.getStringExtra("placetime.code.key");
    			mName = intent.getStringExtra("placetime.name.key");
    			mContent =intent.getStringExtra("placetime.content.key");
    			
    			// 현재 최상위 앱과 비교해 Activity를 결정
            	
            	ComponentName name = ActivityUtils.getTopActivity(context);
                // Only the top task's package is checked; with no task of this app running,
                // another app is in front.
                String packageName = name == null ? "" : name.getPackageName();
                
    			// contains is a substring test. If the top package is this app's package, a
    			// notification is posted. Any other package, or "" when there is no top activity,
    			// opens the dialog.
    			if(!packageName.contains(context.getPackageName())) {
    				Intent it = new Intent(context, PushDialog.class);
        			// NEW_TASK is required to start an activity from a receiver's non-activity
        			// context.
        			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			it.putExtra("store_code", mCode);
        			it.putExtra("store_name", mName);
        			it.putExtra("cms_content", mContent);
        			
        			context.startActivity(it);
        			return; 
    				
    			} else {
    				String content = "커피빈 "+ mName+"\n방문을 환영합니다.";
    				showStatusBar(context,content);
    			}
        	// PlaceTime App Send Event 
        	} else if(intent.getAction().equals("com.pelvofen.placetime.action.REQUEST_INFO")) {
        		
        		// A new PlaceTime object is created for each request.
        		mPlaceTime = new PlaceTime(context);
        	
                String nanoKey =  IpopcornData.getUserValue(context);
                JSONObject jsobj  = new JSONObject();
                try {
                	// The same user value is sent under both user_id and udid. If put throws, the
                	// exception is printed and the JSON built so far is still sent.
                	jsobj.put("user_id",nanoKey);
                	jsobj.put("udid",nanoKey);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
                String sendData = jsobj.toString();
                
                mPlaceTime.sendUserData(sendData);

        		
        	}
        }
        
        @Override
        public IBinder peekService(Context myContext, Intent service)
        {
                return super.peekService(myContext, service);
        }
        
        /**
         * Builds an auto-cancelling notification with the app name as its title and msg as its
         * text and ticker. Tapping it opens SplashActivity.
         */
        private void showStatusBar(Context context, String msg) {
    		

    		// 앱 아이콘을 띄워주기 위한 노티피케이션
    		NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
    		notiBuilder.setSmallIcon(com.weldetec.pink.R.drawable.launcher);
    		notiBuilder.setContentTitle(context.getString(com.weldetec.pink.R.string.app_name));
    		notiBuilder.setContentText(msg);
    		notiBuilder.setAutoCancel(true);
    		notiBuilder.setTicker(msg);
    		
    		Intent intent = new Intent(context, SplashActivity.class);
    		// SINGLE_TOP with CLEAR_TOP reuses an existing SplashActivity and clears any
    		// activities above it. NEW_TASK is needed from a receiver context.
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    		// Request code 0 with FLAG_UPDATE_CURRENT means each notification updates the same
    		// PendingIntent.
    		PendingIntent resultIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		
    		notiBuilder.setContentIntent(resultIntent);

    		// The ic_launcher resource id serves as the notification id. Cancelling first and then
    		// notifying leaves a single such notification, replaced on each wake-up.
    		StatusBarUtils.cancel( com.weldetec.pink.R.drawable.ic_launcher );
    		StatusBarUtils.notify(com.weldetec.pink.R.drawable.ic_launcher, notiBuilder.build());


    	}
 
}
