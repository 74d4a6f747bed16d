/*
 * Posts and cancels status-bar notifications through the system NotificationManager, using static
 * methods only. sendNotification builds a big-text notification and picks which earlier entry to
 * cancel from its mode. It then adds a sound or vibration based on the ringer mode and posts under
 * the push index when one is given, or under WISE_PLAYER_NOTI_ID otherwise. The cancel methods
 * remove one id or all entries.
 */
package com.weldetec.pink.gcm.data;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.weldetec.pink.R;
import com.weldetec.pink.common.Util;
import com.weldetec.pink.common.data.PushDataClass;

@SuppressLint("NewApi")
public class NotificationControl {

	/**
	 * These mode values are powers of two, but sendNotification compares them only with ==, so
	 * they are never combined as flags.
	 */
	public static final int NOTIFICATION_CHANGE_ICON_ONLY = 1;
	public static final int NOTIFICATION_CHANGE_NEW_CONTENTS = 2;
	public static final int NOTIFICATION_UPDATE = 4;
	public static final int NOTIFICATION_PUSH = 8;
	public static final int NOTIFICATION_NEW_PUSH = 16;

	public static final int NOTIFICATION_PLAY_IMAGE = android.R.drawable.ic_media_play;
	public static final int NOTIFICATION_PAUSE_IMAGE = android.R.drawable.ic_media_pause;

	public static int SERVICE_NOTI_ID = 1;
    public static int WISE_PLAYER_NOTI_ID = 2;

	/**
	 * Lowered only in the default branch of sendNotification, and never below zero there.
	 */
	public static int  PUSH_NUMBER = 0;
	
	public static int sendNotification(String strTitle, String strText, Context context, Intent intent, int icon, int mode, String pushIdx)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// When Util.isNullCheck rejects the pushData extra, the method returns 2 before anything
		// is built or posted.
		if(intent.getExtras() != null){

			PushDataClass mPushDataClass = (PushDataClass)intent.getExtras().getSerializable("pushData");
			if(!Util.isNullCheck(mPushDataClass))
				return 2;
		}
		
		Notification.Builder builder = new Notification.Builder(context);

		Notification.BigTextStyle style = new Notification.BigTextStyle(builder);
		style.setBigContentTitle(strTitle);
		style.setSummaryText(strText);
		builder.setStyle(style);
		// Reposting under the same id then updates the entry without sounding again.
		builder.setOnlyAlertOnce(true);
		builder.setSmallIcon(icon);
		builder.setWhen(System.currentTimeMillis());

		// New contents adds a ticker and cancels WISE_PLAYER_NOTI_ID, and PUSH cancels it. UPDATE
		// and NEW_PUSH cancel nothing. Any other mode, such as CHANGE_ICON_ONLY, lowers
		// PUSH_NUMBER if it is positive and then cancels.
		if(mode == NOTIFICATION_CHANGE_NEW_CONTENTS)
		{
			builder.setTicker(strTitle);
			notificationManager.cancel(WISE_PLAYER_NOTI_ID);
		}
		else if(mode == NOTIFICATION_UPDATE)
		{
		}
		else if(mode == NOTIFICATION_PUSH)
		{
			notificationManager.cancel(WISE_PLAYER_NOTI_ID);
		}
		else if(mode == NOTIFICATION_NEW_PUSH)
		{
		}
		else
		{
			if(PUSH_NUMBER>0){
				PUSH_NUMBER --;
			}
			notificationManager.cancel(WISE_PLAYER_NOTI_ID);
		}
		
		builder.setAutoCancel(true);
		
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);    
		int valueMode = audioManager.getRingerMode();  
		
		// Only normal ringer mode gets the app's raw sound. Vibrate mode waits 0 ms, vibrates 1000
		// ms, then pauses 1000 ms. Silent mode gets neither.
		if(valueMode == AudioManager.RINGER_MODE_NORMAL ){
			
			String sndPath="android.resource://" + context.getPackageName() + "/" + R.raw.piglogic_notifications01;

			if (sndPath != null) {  
				builder.setSound(Uri.parse(sndPath));  
			}
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);   
			
		}else if(valueMode == AudioManager.RINGER_MODE_VIBRATE){
			long[] vibratePattern = { 0, 1000, 1000};
			builder.setVibrate(vibratePattern);
		}  
		

		// The push index is the request code too, so each push's notification keeps its own extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, Util.isNullCheck(pushIdx) ? Integer.valueOf(pushIdx) : 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.getNotification();

        // A numeric pushIdx becomes the id, so separate pushes stay side by side, while other
        // calls replace the single WISE_PLAYER_NOTI_ID entry. A non-numeric pushIdx makes
        // Integer.valueOf throw NumberFormatException.
        if(Util.isNullCheck(pushIdx))
            notificationManager.notify(   Integer.valueOf(pushIdx), notification);
        else
            notificationManager.notify(WISE_PLAYER_NOTI_ID, notification);

        // Returns WISE_PLAYER_NOTI_ID even when the entry was posted under pushIdx.
        return WISE_PLAYER_NOTI_ID;
	}

	/**
	 * Removes only the WISE_PLAYER_NOTI_ID entry; entries posted under a push index need the id
	 * overload or cancelNotificationAll.
	 */
	public static void cancelNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(WISE_PLAYER_NOTI_ID);
	}
	
	public static void cancelNotification(Context context, int notiID)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notiID);
	}

    public static void cancelNotificationAll(Context context)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
	
}
