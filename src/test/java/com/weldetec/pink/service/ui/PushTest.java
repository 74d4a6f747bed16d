/*
 * Robolectric tests for the push and store-welcome paths: a GCM message run through
 * PinkCardGcmListenerService, notices posted by NotificationControl and StatusBarUtils, token
 * refresh through PinkCardInstanceIDListenerService, and WakeReceiver's welcome for a store. Each
 * test gets a fresh app from Host.setUp and reads posted notices from the shadow
 * NotificationManager. Writing N under pref_key_yn_config in the pink preferences turns notices
 * off, and two tests use this to check that nothing is posted.
 */
package com.weldetec.pink.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.Host;
import com.weldetec.pink.PushDialog;
import com.weldetec.pink.R;
import com.weldetec.pink.WakeReceiver;
import com.weldetec.pink.activity.CouponBoxActivity;
import com.weldetec.pink.activity.SplashActivity;
import com.weldetec.pink.common.StatusBarUtils;
import com.weldetec.pink.common.data.PushDataClass;
import com.weldetec.pink.gcm.data.NotificationControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The badge count is static and survives earlier tests in the same process; without this
        // reset, one test's count would leak into the next.
        GlobalData.setBadgeCount(0);
    }

    private void push() throws Exception {
        // The pushIdx of 7 is the id the first test looks the notification up by.
        Host.runService(new Intent(app, PinkCardGcmListenerService.class).putExtra("from", "sender")
                .putExtra("title", "쿠폰 도착").putExtra("content", "새 쿠폰이 도착했습니다.").putExtra("pushIdx", "7"));
    }

    /**
     * A push must raise the badge to 1 and post a custom layout whose click opens the splash
     * screen, which is told to move on to the coupon box.
     */
    @Test
    public void pushPostsTheCustomNotificationThatOpensTheCouponBox() throws Exception {
        push();
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals(1, GlobalData.getBadgeCount());
        // The custom RemoteViews are inflated into a throwaway parent so their text can be read
        // and their root clicked.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("새 쿠폰이 도착했습니다.", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        view.findViewById(R.id.custom_notification).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CouponBoxActivity.class.getName(), open.getStringExtra("MOVE_ACTIVITY"));
    }

    /**
     * Two notices built the same way for pushes 7 and 8 must each keep their own data, so notice
     * 8's pending intent has to carry push 8 and not push 7's extras.
     */
    @Test
    public void eachPushNoticeOpensWithItsOwnPush() {
        for (String pushIdx : new String[] {"7", "8"}) {
            PushDataClass data = new PushDataClass();
            data.setPushIdx(pushIdx);
            Intent open = new Intent(app, SplashActivity.class).putExtra("pushData", data);
            NotificationControl.sendNotification("쿠폰", "새 쿠폰", app, open, R.drawable.launcher, NotificationControl.NOTIFICATION_NEW_PUSH, pushIdx);
        }
        Intent newer = shadowOf(shadowOf(notifications).getNotification(8).contentIntent).getSavedIntent();
        assertEquals("8", ((PushDataClass) newer.getSerializableExtra("pushData")).getPushIdx());
    }

    @Test
    public void aPushNoticeIsPosted() {
        StatusBarUtils.showPushNoticeNotification(app, "새 쿠폰");
        // Only one notice is posted here, so the first in the list is that notice.
        assertEquals("새 쿠폰", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void noticesOffPostNothing() throws Exception {
        app.getSharedPreferences("pink", 0).edit().putString("pref_key_yn_config", "N").commit();
        push();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(0, GlobalData.getBadgeCount());
    }

    @Test
    public void tokenRefreshRegistersAgainWithTheSameInstallToken() throws Exception {
        final List<Intent> completed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        Host.runService(new Intent(app, PinkCardInstanceIDListenerService.class));
        // Host.runStartedServices must report exactly one service started by the refresh.
        assertEquals(1, Host.runStartedServices());
        Host.idle(0);
        // The token saved after the first refresh is kept to compare with the one saved after a
        // second refresh.
        String token = PreferenceManager.getDefaultSharedPreferences(app).getString(QuickstartPreferences.SAVE_TOKEN, null);
        assertEquals(1, completed.size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        Host.runService(new Intent(app, PinkCardInstanceIDListenerService.class));
        Host.runStartedServices();
        // InstanceID keeps one token per sender and scope in its own preferences, so registering
        // again must save the same value.
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString(QuickstartPreferences.SAVE_TOKEN, null));
    }

    private Intent wakeup() {
        return new Intent("com.pelvofen.placetime.action.WAKEUP").putExtra("placetime.code.key", "S001")
                .putExtra("placetime.name.key", "강남역점").putExtra("placetime.content.key", "환영합니다");
    }

    /**
     * With another app in front, the welcome opens PushDialog. OK starts the splash screen and
     * finishes, cancel only finishes, and an empty running-task list is treated like another app
     * being in front.
     */
    @Test
    public void storeWelcomeOpensTheDialogOverAnotherApp() {
        Host.inFront(app, "com.other.app");
        new WakeReceiver().onReceive(app, wakeup());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDialog.class.getName(), dialog.getComponent().getClassName());
        PushDialog push = Robolectric.buildActivity(PushDialog.class, dialog).setup().get();
        assertEquals("커피빈 강남역점\n방문을 환영합니다.\n앱을 실행하시겠습니까?",
                ((TextView) push.findViewById(R.id.dialog_alert_tv_text)).getText().toString());
        push.findViewById(R.id.dialog_push_btn_ok).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(push.isFinishing());
        push = Robolectric.buildActivity(PushDialog.class, dialog).setup().get();
        push.findViewById(R.id.dialog_push_btn_cancel).performClick();
        assertTrue(push.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With no running tasks at all, the welcome must still lead to the dialog rather than
        // fail.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        new WakeReceiver().onReceive(app, wakeup());
        assertEquals(PushDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With this app in front, the welcome becomes a notice instead of a dialog. With notices off,
     * nothing happens, even when another app is in front.
     */
    @Test
    public void storeWelcomeInThisAppIsANoticeAndNothingWhenNoticesAreOff() {
        Host.inFront(app, app.getPackageName());
        new WakeReceiver().onReceive(app, wakeup());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The notice is looked up by the id R.drawable.ic_launcher, which is the id it was posted
        // under.
        Notification notice = shadowOf(notifications).getNotification(R.drawable.ic_launcher);
        assertEquals("커피빈 강남역점\n방문을 환영합니다.", shadowOf(notice).getContentText().toString());

        // Old notices are cleared so the final emptiness check sees only what this second wake-up
        // posted.
        notifications.cancelAll();
        app.getSharedPreferences("pink", 0).edit().putString("pref_key_yn_config", "N").commit();
        Host.inFront(app, "com.other.app");
        new WakeReceiver().onReceive(app, wakeup());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
