/*
 * Receives GCM push messages and shows each one as a status-bar notification. When
 * GlobalData.preferences is set, a stored push switch can drop the message first. Otherwise the
 * payload is copied into the mPushDataClass field, the app icon badge goes up by one, and a
 * notification is built. API 16 and above get a custom RemoteViews layout; older versions get a
 * NotificationCompat notification. Both notification paths read mPushDataClass for the
 * notification id, so onMessageReceived must set it before calling them. Tapping either
 * notification opens SplashActivity, with CouponBoxActivity named as the screen to move to.
 */
package com.weldetec.pink.service.ui;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.R;
import com.weldetec.pink.activity.CouponBoxActivity;
import com.weldetec.pink.activity.SplashActivity;
import com.weldetec.pink.common.StatusBarUtils;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.common.data.PushDataClass;
import com.weldetec.pink.gcm.ui.GCMAlertActivity;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Date;

@SuppressLint("NewApi")
public class PinkCardGcmListenerService extends GcmListenerService{
	private static final String TAG = PinkCardGcmListenerService.class.getSimpleName();
	public static final int NOTIFICATION_ID = 1;
	private Context mContext;
	/**
	 * Holds the payload of the message being handled. It is replaced on every onMessageReceived
	 * and read later to choose the notification id.
	 */
	private PushDataClass mPushDataClass = null;
	
	public static void setGcmLogoutListener(GcmLogoutListener gcmLogoutListener){
	}
	
	public static void setGcmIntentListener(GcmIntentListener instance){
	}
	
    @Override
    public void onMessageReceived(String from, Bundle data) {
    	// The switch is checked only when GlobalData.preferences is non-null. A missing
    	// "pref_key_yn_config" value counts as "Y" (on), and any other value drops the message
    	// before the badge changes.
    	if(GlobalData.preferences != null){
			SharedPreferences sPref= getSharedPreferences("pink", MODE_PRIVATE);
			String isGcmPushOn = sPref.getString("pref_key_yn_config", "Y");
			if(!("Y".equals(isGcmPushOn))){
				commonUtil.d(TAG, "gcm app push off onMessageReceived()"+isGcmPushOn);
				return;// gcm push check > if push off return;
				
			} else {
				commonUtil.d(TAG,"gcm app push on state"+isGcmPushOn);
			}
		}
    	
		String title = data.getString("title");
		String content = data.getString("content");
		String msgType = data.getString("messageType");
		String pushIdx = data.getString("pushIdx");
		mContext = this;
		
		mPushDataClass = new PushDataClass();
		
		mPushDataClass.setPushIdx(pushIdx);
		mPushDataClass.setContent(content);
		mPushDataClass.setTitle(title);
		mPushDataClass.setMessageType(msgType);
			
		// Every accepted message adds one to the badge, whatever its type.
		int newBadgeCount = GlobalData.getBadgeCount() + 1;
		GlobalData.setBadgeCount(newBadgeCount);
		commonUtil.updateIconBadge(mContext, newBadgeCount);
		
		// JELLY_BEAN is API 16, the level the custom-layout path is written for.
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
			sendNotification(mContext, content);
		}else{
			showStatusBar(mContext, content);
		}
    }
	
	/**
	 * Opens GCMAlertActivity from a non-activity context, which needs FLAG_ACTIVITY_NEW_TASK. It
	 * passes the push data as a Serializable extra and the notification number as "notiId".
	 */
	public static void popupActivity(Context mContext, PushDataClass pushData, int gcmnotinum){
		Intent intent = new Intent(mContext, GCMAlertActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pushData", pushData);
		intent.putExtras(bundle);
		intent.putExtra("notiId", gcmnotinum);
		mContext.startActivity(intent);
	}
	
	/**
	 * Treats the device as backgrounded when the keyguard restricts input or the screen is off. It
	 * returns false only when the screen is on and unlocked.
	 */
	public static boolean isBackGround(final Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if( myKM.inKeyguardRestrictedInputMode() || !powerManager.isScreenOn() ) { 
			return true; // screenLock
		} else { 
			return false; // screenUnLock
		}
    }
	
	/*api 16+, custom layout "removeview.xml"*/
	private int sendNotification(Context context, String strMsg)
	{
        // Builds a platform notification, sets sound or vibration from the current ringer mode,
        // then replaces its content view with the custom layout before posting. It always returns
        // 0.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		builder.setSmallIcon(R.drawable.launcher);
		builder.setContentTitle(context.getString(R.string.app_sub_name));
		builder.setContentText(strMsg);
		builder.setAutoCancel(true);
		
		//--------------noti sound & vibrate start
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int valueMode = audioManager.getRingerMode();
		if (valueMode == AudioManager.RINGER_MODE_NORMAL) {
			//소리모드
			String sNotificationTone = "android.resource://" + context.getPackageName() + "/" + R.raw.swoosh;
			if (sNotificationTone != null)
			{
				builder.setSound(Uri.parse(sNotificationTone));
			}
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			
		} else if (valueMode == AudioManager.RINGER_MODE_VIBRATE) {
			//진동모드
			long[] vibrate = {0, 1000, 1000};
			// Pattern values are in milliseconds: no delay, vibrate for 1000, then pause for 1000.
			builder.setVibrate(vibrate);
		}
		//--------------noti sound & vibrate end
		
		Notification noti = builder.build(); 
		
		
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		notificationIntent.putExtra("MOVE_ACTIVITY", CouponBoxActivity.class.getName());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		//if app in background, Intent - Stack 최상단으로 올라온다.
		PendingIntent resultIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		//getActivity : notificationIntent로 실행시킬 activity 지정
		
		RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.removeview);
		String strTitle = context.getString(R.string.app_sub_name);
		
		contentView.setTextViewText(R.id.notification_title, strTitle);
		contentView.setTextViewText(R.id.notification_text, strMsg);
		contentView.setImageViewResource(R.id.notifiation_image, R.drawable.launcher);
		contentView.setOnClickPendingIntent(R.id.custom_notification, resultIntent);
		
		 // The content view is assigned after build(), so the custom layout replaces the one the
		 // builder produced.
		 noti.contentView = contentView;
		
		long currentTime           = new Date().getTime();
		String tmpStr        = String.valueOf(currentTime);
		// The id defaults to the last five digits of the current millisecond time: a time ending
		// in "98765" gives 98765.
		String lastDigits      = tmpStr.substring(tmpStr.length() - 5);
		int notificationId = Integer.valueOf(lastDigits);
		
		// A pushIdx replaces the time-based id, so two pushes with the same pushIdx replace each
		// other instead of stacking. pushIdx must parse as an int.
		if(mPushDataClass != null && mPushDataClass.getPushIdx() != null){
			notificationId = Integer.valueOf(mPushDataClass.getPushIdx());
		}
		
		nm.notify(notificationId, noti); 
		return 0;
	}
	
	/*below api 16, NotificationCompat*/
	@SuppressLint("NewApi") private void showStatusBar(Context context, String msg) {
		commonUtil.d(TAG,"gcm showStatusBar");
		//상태바에 들어가는 아이콘과 텍스트가 변경되는 부분 start
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
		mNotifyBuilder.setSmallIcon(R.drawable.launcher);
		mNotifyBuilder.setContentTitle(context.getString(R.string.app_name));
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setAutoCancel(true);
		mNotifyBuilder.setTicker(msg);

		//--------------noti sound & vibrate start
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int valueMode = audioManager.getRingerMode();
		if (valueMode == AudioManager.RINGER_MODE_NORMAL) {
			//소리모드
			String sNotificationTone = "android.resource://" + context.getPackageName() + "/" + R.raw.swoosh;
			if (sNotificationTone != null)
			{
				mNotifyBuilder.setSound(Uri.parse(sNotificationTone));
			}
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			
		} else if (valueMode == AudioManager.RINGER_MODE_VIBRATE) {
			//진동모드
			long[] vibrate = {0, 1000, 1000};
			mNotifyBuilder.setVibrate(vibrate);
		}
		//--------------noti sound & vibrate end
		
		//상태바에 들어가는 아이콘과 텍스트가 변경되는 부분 end
		
		//상태바에 들어가는 아이콘이 선택되었을때 동작 start
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("MOVE_ACTIVITY", CouponBoxActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent resultIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifyBuilder.setContentIntent(resultIntent);
		//상태바에 들어가는 아이콘이 선택되었을때 동작 end
		
		long currentTime           = new Date().getTime();
		String tmpStr        = String.valueOf(currentTime);
		String lastDigits      = tmpStr.substring(tmpStr.length() - 5);
		int notificationId = Integer.valueOf(lastDigits);
		
		if(mPushDataClass != null && mPushDataClass.getPushIdx() != null){
			notificationId = Integer.valueOf(mPushDataClass.getPushIdx());
		}
		
		// Cancelling first removes any notification already posted under the same id, so the new
		// one appears fresh rather than as an update.
		StatusBarUtils.cancel(notificationId);
		StatusBarUtils.notify(notificationId, mNotifyBuilder.build());
	}
	
	/**
	 * Callbacks with one method each, for logout and for leaving. The static setters above take
	 * them as arguments.
	 */
	public interface GcmLogoutListener{
		void onLogOutMode(String from);
	}
	
	public interface GcmIntentListener{
		void onLeave();
	}
}
