package com.weldetec.pink;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.app.Application;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.weldetec.pink.barcode.BarcodeUtil;
import com.weldetec.pink.common.ServerURL;
import com.weldetec.pink.popcorn.PopcornManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import stub.CardService;
import stub.ContentService;

/**
 * The host's part for tests: the stub services on loopback, install-time permissions, a device id and
 * phone number, and running the services the app starts.
 */
public final class Host {
    public static final String DEVICE_ID = "350000000000001";
    public static final String PHONE = "01055550100";
    public static final File SEED = new File("stubs/seed.json");

    public static CardService card;
    public static ContentService content;

    private Host() {
    }

    /** Fresh stub services and a prepared device for one test. */
    public static Application setUp() throws Exception {
        // Stubs from a previous test are stopped first, so only one set runs at a time.
        if (card != null) card.stop();
        if (content != null) content.stop();
        card = new CardService(SEED).start();
        content = new ContentService(SEED).start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permission.READ_PHONE_STATE, permission.RECEIVE_SMS, permission.GET_ACCOUNTS);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(DEVICE_ID);
        shadowOf(telephony).setLine1Number(PHONE);
        // The card URL and both content URLs point at the stubs, so test mode does not change
        // where requests go.
        ServerURL.PinkAppUrl = card.url();
        app.getSharedPreferences("ipopcorn.package.manage", 0).edit()
                .putString("ipopcorn.cmsurl.real", content.url())
                .putString("ipopcorn.cmsurl.test", content.url()).commit();
        GlobalData.getInstance().setUser(null);
        // The PopcornManager instance is cleared by reflection, so each test gets a fresh one,
        // just as the user is cleared.
        Field instance = PopcornManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return app;
    }

    /** The text of the app's latest custom dialog, or null when none is showing. */
    public static String dialogText() {
        Dialog dialog = appDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_custom_tv_text)).getText().toString();
    }

    /** The latest showing dialog of the app's own layouts (not the loading spinner). */
    public static Dialog appDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the newest. The OK button marks the app's own dialog layout.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_custom_btn_ok) != null) return shown.get(i);
        }
        return null;
    }

    /** Taps a view of the app's latest dialog. */
    public static void tapDialog(int id) {
        appDialog().findViewById(id).performClick();
        idle(500);
    }

    /** An SMS as the phone delivers it: one SMS-DELIVER PDU with UCS-2 text. */
    public static Intent sms(String from, String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are packed two per byte with the nibbles swapped, and an odd count is padded with
        // F; "0105" gives 0x10, 0x50.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        // The length is in bytes, two per UTF-16 unit. One PDU holds at most 140 bytes.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // format 3gpp has the platform parse the PDU as GSM.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /**
     * The camera part of a scan: puts a picture of the given barcode (none when null) where the scanner
     * stand-in reads it, runs the scanner the activity started and hands its result back.
     */
    public static void scan(Activity activity, String barcode) throws Exception {
        File picture = CaptureActivity.pictureFile(activity);
        // The old picture is removed, so a null barcode leaves nothing to read.
        picture.delete();
        if (barcode != null) {
            Bitmap bitmap = BarcodeUtil.createBarcodeBitmap(barcode, BarcodeFormat.CODE_128, 600, 200);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The activity has to have started the scanner for result already. Its result is fed back
        // as onActivityResult would receive it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle(500);
    }

    /** The app of the given package is the one in front (the top running task). */
    public static void inFront(Application app, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".TopActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
    }

    /** Turns Wi-Fi and mobile data off. */
    public static void networkOff(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs the main looper until nothing is due within the given time. */
    public static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idleFor moves the clock on and runs what falls due; idle then runs what those tasks
        // posted for now.
        looper.idleFor(Duration.ofMillis(millis));
        looper.idle();
    }

    /** Runs every service the app has started so far, as the system would, and returns how many ran. */
    public static int runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent intent;
        // Services started while another runs are picked up by the same loop. idle(0) runs what
        // each one posted.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
            count++;
            idle(0);
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    public static Service runService(Intent intent) throws Exception {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Service service = Robolectric.buildService(type, intent).create().get();
        // onHandleIntent is protected, so it is called by reflection on this thread. The
        // IntentService worker and onStartCommand are not used.
        if (service instanceof IntentService) {
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } else {
            // startId is always 1, so a stopSelf(1) in the service matches it.
            service.onStartCommand(intent, 0, 1);
        }
        return service;
    }
}
