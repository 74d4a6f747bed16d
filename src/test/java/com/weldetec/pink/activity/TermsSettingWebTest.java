/*
 * Robolectric tests that drive the sign-up terms screen, its cancel prompt, the settings screen
 * and the in-app web page by clicking real views and checking what each click started. Each test
 * gets a fresh Application from Host.setUp, and the settings test reads the card server's member
 * through Host.card to see what the screen sent. Started activities and services are taken through
 * next() and nextService() from the shadow application's queues, so each test reads them in the
 * order the screens start them.
 */
package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvofen.placetime.PlaceTimeService;
import com.weldetec.pink.Host;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ServerURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.CardService;

@RunWith(RobolectricTestRunner.class)
public class TermsSettingWebTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
    }

    /**
     * Returns and removes the oldest started-activity intent, or null when none is queued, so each
     * call sees the next start in order.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Each terms row must open the web page for its own document, and OK must be refused until the
     * agree box is ticked; only then are the place service and the login screen started.
     */
    @Test
    public void termsNeedTheBoxThenStartPlaceTimeAndLogin() {
        Activity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        // rows[i] and urls[i] are paired: clicking row 0 must open a page whose url extra is
        // ServiceAgreeUrl, and so on for all three.
        int[] rows = {R.id.activity_terms_rl_terms01, R.id.activity_terms_rl_terms02, R.id.activity_terms_rl_terms03};
        String[] urls = {ServerURL.ServiceAgreeUrl, ServerURL.LmsAgreeUrl, ServerURL.PersonalInfoUrl};
        for (int i = 0; i < rows.length; i++) {
            terms.findViewById(rows[i]).performClick();
            assertEquals(urls[i], next().getStringExtra("url"));
        }
        // Pressed while the box is still unticked, OK has to show the refusal dialog instead of
        // going on.
        terms.findViewById(R.id.activity_terms_btn_ok).performClick();
        assertEquals("약관에 동의하셔야 가입이 가능합니다.", Host.dialogText());
        // The dialog is closed first so that the next clicks reach the activity's own views.
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        terms.findViewById(R.id.activity_terms_cb_terms_agree).performClick();
        terms.findViewById(R.id.activity_terms_btn_ok).performClick();
        Intent service = nextService();
        assertEquals(PlaceTimeService.class.getName(), service.getComponent().getClassName());
        // The default of -1 makes a missing status extra fail instead of passing as some other
        // number.
        assertEquals(1, service.getIntExtra("placetime.extra.status", -1));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Cancel must ask before leaving: the dialog's cancel button keeps the screen open, and only
     * its OK button finishes it.
     */
    @Test
    public void termsCancelAsksFirst() {
        Activity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        terms.findViewById(R.id.activity_terms_btn_cancle).performClick();
        assertEquals("핑크카드 가입을 중단하시겠습니까?", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_cancel);
        assertFalse(terms.isFinishing());
        terms.findViewById(R.id.activity_terms_btn_cancle).performClick();
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertTrue(terms.isFinishing());
    }

    /**
     * Settings must show the version and the member's phone in three groups, and each tap on the
     * notice toggle must flip the setting both on the card server and in the local preferences.
     */
    @Test
    public void settingsShowVersionAndPhoneAndTogglePlaceNotices() {
        MainActivityTest.signedIn(app, "Y");
        CardService.Member member = Host.card.members.get(0);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Ver 1.0", ((TextView) setting.findViewById(R.id.activity_setting_tv_ver)).getText().toString());
        assertEquals("010 - 5555 - 0100", ((TextView) setting.findViewById(R.id.activity_setting_tv_phoneNum)).getText().toString());

        // The stored value is forced to Y so the first tap starts from a known state and turns
        // notices off.
        app.getSharedPreferences("pink", 0).edit().putString("pref_key_yn_config", "Y").commit();
        setting.findViewById(R.id.activity_setting_tb_push).performClick();
        assertEquals("N", member.ynConfig);
        assertEquals("N", app.getSharedPreferences("pink", 0).getString("pref_key_yn_config", ""));
        // Turning notices back on must also start the place service with status 1; the oldest
        // queued service intent is the one checked.
        setting.findViewById(R.id.activity_setting_tb_push).performClick();
        assertEquals("Y", member.ynConfig);
        Intent service = nextService();
        assertEquals(1, service.getIntExtra("placetime.extra.status", -1));

        setting.findViewById(R.id.activity_setting_btn_faq).performClick();
        assertEquals(ServerURL.FaqUrl, next().getStringExtra("url"));
        setting.findViewById(R.id.activity_setting_btn_term02).performClick();
        assertEquals("Y", next().getStringExtra("location"));
    }

    /**
     * The web page must show its title and load the given url; on an SSL error, the dialog's
     * negative button must finish the page and start the activity named in the activity extra.
     */
    @Test
    public void webPageLoadsItsUrlAndGoesBackToTheGivenActivity() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "FAQ").putExtra("url", ServerURL.FaqUrl)
                .putExtra("activity", MainActivity.class.getName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("FAQ", ((TextView) web.findViewById(R.id.activity_terms_detail_tv_title)).getText().toString());
        WebView view = web.findViewById(R.id.activity_terms_detail_wv_terms);
        assertEquals(ServerURL.FaqUrl, shadowOf(view).getLastLoadedUrl());

        // SslErrorHandler has no public constructor, so one is built by reflection to hand to the
        // page's WebViewClient.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ssl_error_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertTrue(web.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
