/*
 * Tests the main card screen: barcode, period, stamp grid, coupon count, side menu, and the exit
 * and certification prompts. signedIn is also used by the other activity tests. It registers a
 * member for this device, gives the card 5 stamps, a period and one usable coupon, then writes the
 * "pink" preferences the screens read. open() builds MainActivity and idles 500 ms so the card
 * data has loaded before assertions.
 */
package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetec.pink.Host;
import com.weldetec.pink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.CardService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String BARCODE = "1111222233334444";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
    }

    /** A member whose card has five stamps and one usable coupon, as SplashActivity leaves it. */
    static CardService.Card signedIn(Application app, String ynCert) {
        // Registering with Host.DEVICE_ID ties the member to this device, as the splash flow
        // expects for a signed-in user.
        Host.card.member(Host.PHONE, BARCODE, Host.DEVICE_ID);
        CardService.Card card = Host.card.card(BARCODE);
        card.stamps = 5;
        card.start = "20261201";
        card.end = "20271201";
        CardService.Coupon coupon = new CardService.Coupon();
        // Status "8" is the usable status. It is the one coupon CouponUseActivity lists and the
        // one counted as "1" on this screen.
        coupon.status = "8";
        coupon.start = "20261201";
        coupon.end = "20270101";
        card.coupons.add(coupon);
        // commit() writes synchronously, so the preferences are in place before any activity built
        // afterwards reads them. ynCert "N" makes MainActivity send the user back to login.
        app.getSharedPreferences("pink", 0).edit().putString("pref_key_barcode", BARCODE)
                .putString("pref_key_phone_num", Host.PHONE).putString("pref_key_ynCert", ynCert).commit();
        return card;
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits so the card data has arrived before the tests read the views.
        Host.idle(500);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBarcodeStampsDatesAndCouponCounts() {
        CardService.Card card = signedIn(app, "Y");
        MainActivity main = open();
        assertNotNull(((ImageView) main.findViewById(R.id.activity_main_iv_barcode)).getDrawable());
        assertEquals(BARCODE, text(main, R.id.activity_main_tv_barcodenum));
        assertEquals("2026/12/01 ~ 2027/12/01", text(main, R.id.activity_main_tv_day));
        assertEquals("1", text(main, R.id.tv_coupon_use_count));
        GridView grid = (GridView) ((LinearLayout) main.findViewById(R.id.activity_main_ll_stampview)).getChildAt(0);
        // The grid always has 12 cells. With 5 stamps, cells 0 to 4 show img_stamp and cell 5 is
        // the first blank one.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(R.drawable.img_stamp,
                shadowOf(grid.getAdapter().getView(4, null, grid).findViewById(R.id.grid_stamp_iv_img).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.img_stamp_blank,
                shadowOf(grid.getAdapter().getView(5, null, grid).findViewById(R.id.grid_stamp_iv_img).getBackground()).getCreatedFromResId());

        // Raising the stamps to 7 and pressing the stamp-check button refreshes the same grid
        // adapter without rebuilding the activity. Cell 6, the seventh cell, then shows a stamp.
        card.stamps = 7;
        main.findViewById(R.id.activity_main_btn_stamp_check).performClick();
        assertEquals(R.drawable.img_stamp,
                shadowOf(grid.getAdapter().getView(6, null, grid).findViewById(R.id.grid_stamp_iv_img).getBackground()).getCreatedFromResId());

        main.findViewById(R.id.activity_main_btn_expand).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_ll_barcode_visible).getVisibility());
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.activity_main_ll_barcode_expand)).getChildCount());
    }

    @Test
    public void uncertifiedMemberIsSentToLogin() throws Exception {
        // An uncertified member gets a dialog. Confirming it opens LoginActivity and sets
        // pref_key_is_origin to "Y".
        signedIn(app, "N");
        open();
        assertEquals("휴대폰 본인 인증후\n 서비스 이용이 가능합니다.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Y", app.getSharedPreferences("pink", 0).getString("pref_key_is_origin", ""));
    }

    @Test
    public void cardAppButtonAndBackAskFirst() {
        signedIn(app, "Y");
        MainActivity main = open();
        main.findViewById(R.id.activity_main_btn_go_mcard).performClick();
        // This button opens a Play Store market link to another app instead of an activity in this
        // package.
        assertEquals("market://details?id=com.weldetec.android", shadowOf(app).getNextStartedActivity().getDataString());
        // Back does not finish at once: the activity stays alive until the exit dialog's OK is
        // tapped.
        main.onBackPressed();
        assertEquals("핑크카드 앱을 종료하시겠습니까?", Host.dialogText());
        assertFalse(main.isFinishing());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuOpensEachScreen() {
        signedIn(app, "Y");
        MainActivity main = open();
        // screens and items are parallel arrays, so item i must open screens[i].
        Class<?>[] screens = {CouponUseActivity.class, CouponBoxActivity.class, LaterSavingActivity.class,
                WebViewActivity.class, SettingActivity.class, MergeSelectActivity.class};
        int[] items = {R.id.activity_main_slidemenu_ll_01, R.id.activity_main_slidemenu_ll_02, R.id.activity_main_slidemenu_ll_03,
                R.id.activity_main_slidemenu_ll_04, R.id.activity_main_slidemenu_ll_05, R.id.activity_main_slidemenu_ll_06};
        for (int i = 0; i < items.length; i++) {
            // The menu is reopened on every pass because choosing an item closes it, as the
            // isShown check at the end of each pass confirms.
            main.findViewById(R.id.activity_main_btn_menu).performClick();
            View item = main.findViewById(items[i]);
            assertTrue(item.isShown() && item.isEnabled());
            item.performClick();
            // Each menu screen is started for a result, so it is read from the activity rather
            // than from the application.
            Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertFalse(item.isShown());
        }
        assertEquals("1", ((TextView) main.findViewById(R.id.activity_main_slidemenu_tv_couponuse_cnt)).getText().toString());
    }
}
