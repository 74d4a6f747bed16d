/*
 * Builds and posts the app's status-bar notifications. showPushNoticeNotification checks its
 * inputs and passes the message to buildNotification. buildNotification sets the title, icon and a
 * tap action that opens SplashActivity with the message, then hands the result to notify. notify
 * and cancel reach NotificationManager through the context held by GlobalData rather than a
 * caller's context, and do nothing when that context is null.
 */
package com.weldetec.pink.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.R;
import com.weldetec.pink.activity.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 알림 바 공통 모듈
 */
public class StatusBarUtils {

    // 디버그 TAG.
    private final static String TAG = StatusBarUtils.class.getSimpleName();

    /**
     * 알림 효과 얻기.
     * @param nPushType        푸시 유형
     * @return                 알림 효과
     */
    public static int getNotificationEffect(int nPushType) {
        // Push type 1 adds vibration to the lights; every other type gets lights only.
        int nEffect = Notification.DEFAULT_LIGHTS;

        switch (nPushType) {
            case 1:
                nEffect = Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE;
                break;
        }

        return nEffect;
    }

    /**
     * 푸시 알림 전송.
     * @param context          문맥정보
     * @param strMsg           전달 메시지
     */
    public static void showPushNoticeNotification(Context context, String strMsg)
    {
        if (context == null) {
            return;
        }

        if (null == strMsg) {
            return;
        }

        buildNotification(context, strMsg, null);
    }

    /**
     * Fetches and decodes an image over the network, so it must not run on the main thread. A
     * malformed URL or read failure is caught as IOException and returns null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            try (InputStream in = (InputStream) url.getContent()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Notification 빌더
     * @param context context
     * @param strMsg 전달 메시지
     */
    public static void buildNotification(Context context, String strMsg, Bitmap image) {

        // TITLE
        String strTitle = context.getString(R.string.app_sub_name);

        // 빌더 생성 및 옵션 설정
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        notiBuilder.setSmallIcon(R.drawable.ic_launcher);
        notiBuilder.setContentTitle(strTitle);
        notiBuilder.setContentText(strMsg);
        notiBuilder.setAutoCancel(true);
        notiBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Intent 설정
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("message", strMsg);

        // pendingIntent 설정
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // FLAG_CANCEL_CURRENT with request code 0 discards the previous pending intent, so a tap
        // always delivers the latest message extra.
        notiBuilder.setContentIntent(pendingIntent);
        // Notification id 0 is fixed, so each new notification replaces the one still shown rather
        // than stacking.
        notify(0, notiBuilder.build());
    }

    public static void notify(int notiId, Notification notification) {
        if ( GlobalData.getContext() != null ) {
            NotificationManager mNM = (NotificationManager) GlobalData.getContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mNM.notify(notiId, notification);
        }
    }

    /**
     * Removes the notification with the given id, such as 0 for the one buildNotification posts.
     */
    public static void cancel(int notiId) {
        if ( GlobalData.getContext() != null ) {
            NotificationManager mNM = (NotificationManager) GlobalData.getContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mNM.cancel(notiId);
        }
    }
}
