/*
 * Tests the splash screen's startup routing: token registration, the member lookup, update flags,
 * network failures and push-opened launches. launch() builds SplashActivity, runs the services it
 * started, idles one second, and returns the next started activity. It returns null when the
 * splash stopped on a dialog instead. Each test configures the stub card service beforehand, since
 * it decides whether the device leads to terms, main or a prompt.
 */
package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.weldetec.pink.Host;
import com.weldetec.pink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.CardService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String BARCODE = "1234567812345678";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
    }

    private Intent launch() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the services the splash started, where the token is obtained. Without this, no
        // routing would happen within the idle.
        Host.runStartedServices();
        Host.idle(1000);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unknownDeviceGetsTokenAndGoesToTerms() throws Exception {
        Intent next = launch();
        // An unknown device still obtains a token, saved under "saveToken" in the default
        // preferences, before being sent to TermsActivity.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("saveToken", "").length() > 0);
        assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreedMemberGoesToMainWithSettingsSaved() throws Exception {
        Host.card.member(Host.PHONE, BARCODE, Host.DEVICE_ID);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A member registered for this device goes straight to MainActivity, with the barcode
        // copied into the "pink" preferences.
        assertEquals(BARCODE, app.getSharedPreferences("pink", 0).getString("pref_key_barcode", ""));
    }

    @Test
    public void memberWithoutLocationAgreementIsAskedAndAgreementIsSent() throws Exception {
        CardService.Member member = Host.card.member(Host.PHONE, BARCODE, Host.DEVICE_ID);
        // With both flags "N", the splash stops on a dialog. OK sends the agreement to the
        // service, sets both preference flags to "Y", and then opens MainActivity.
        member.ynAgree = "N";
        member.ynConfig = "N";
        assertNull(launch());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertEquals("Y", member.ynAgree);
        assertEquals("Y", app.getSharedPreferences("pink", 0).getString("pref_key_yn_agree", ""));
        assertEquals("Y", app.getSharedPreferences("pink", 0).getString("pref_key_yn_config", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTokenAfterTheSplashIsGoneStartsNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Host.runStartedServices();
        Host.idle(1000);
        assertEquals(TermsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once the splash is destroyed, a late "registrationComplete" broadcast must start
        // nothing, even after a 2-second idle.
        splash.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        Host.idle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateFlagsAskForAnUpdate() throws Exception {
        // Config "Y" shows a dialog whose OK opens the app's market page. "S" shows a dialog whose
        // cancel continues to TermsActivity.
        Host.card.config.put("yuCompulstionUpdate", "Y");
        assertNull(launch());
        assertTrue(Host.dialogText().contains("업데이트가 필요합니다"));
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertEquals("market://details?id=com.weldetec.pink", shadowOf(app).getNextStartedActivity().getDataString());

        Host.card.config.put("yuCompulstionUpdate", "S");
        assertNull(launch());
        assertTrue(Host.dialogText().contains("최신 버전"));
        Host.tapDialog(R.id.dialog_custom_btn_cancel);
        assertEquals(TermsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkOrNoServiceShowsTheNetworkDialog() throws Exception {
        // A stopped stub service and a disconnected network both stop the splash on the same
        // network dialog.
        Host.card.stop();
        assertNull(launch());
        assertTrue(Host.dialogText().startsWith("네트워크가 원활하지 않습니다"));
        Host.networkOff(app);
        assertNull(launch());
        assertTrue(Host.dialogText().startsWith("네트워크가 원활하지 않습니다"));
    }

    @Test
    public void mobileDataWithNoWifiIsOnline() throws Exception {
        // With the Wi-Fi entry cleared, the connection check still counts the device as online and
        // routing reaches TermsActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(TermsActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void openedFromAPushMovesToTheCouponBoxAfterOneSecond() {
        // With MOVE_ACTIVITY set, the splash opens the named class after a delay. Nothing has
        // started by 900 ms, and the coupon box has started by 1100 ms.
        Intent push = new Intent(app, SplashActivity.class).putExtra("MOVE_ACTIVITY", CouponBoxActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        Host.idle(900);
        assertNull(shadowOf(app).getNextStartedActivity());
        Host.idle(200);
        assertEquals(CouponBoxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
