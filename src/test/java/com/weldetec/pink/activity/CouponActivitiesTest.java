/*
 * Checks the coupon box, coupon use and single-coupon use screens against a signed-in card held by
 * the stub card service. Before each test, setUp runs MainActivityTest.signedIn, which adds one
 * coupon with status "8". It then appends coupons with statuses "9" and "5", so the card holds
 * three coupons in that order. Tests build list rows straight from the adapter, click each row's
 * background, and check either the screen started on the application or the dialog text that Host
 * reports. Host.setUp must run before signedIn because signedIn writes into Host.card.
 */
package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
public class CouponActivitiesTest {
    private Application app;
    private CardService.Card card;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        card = MainActivityTest.signedIn(app, "Y");
        // Appended after signedIn's status "8" coupon, so the list order is "8", "9", "5". The box
        // tests rely on that order when they read rows by position.
        for (String status : new String[] {"9", "5"}) {
            CardService.Coupon coupon = new CardService.Coupon();
            coupon.status = status;
            coupon.start = "20250101";
            coupon.end = "20250201";
            card.coupons.add(coupon);
        }
    }

    /**
     * Passing null as the recycled view makes the adapter inflate a fresh row each call. The test
     * can therefore read a row without the ListView ever being laid out. Clicks on that detached
     * row still reach the listeners the adapter attached.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Casts the found view to TextView. An id missing from the row fails with a
     * NullPointerException, and a non-text view fails with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void couponBoxListsEveryStatusAndTapsByStatus() {
        Activity box = Robolectric.buildActivity(CouponBoxActivity.class).setup().get();
        ListView list = box.findViewById(R.id.coupon_box_list);
        // There are four rows for three coupons. Row 0 shows the card's own period, "20261201" to
        // "20271201", formatted as "2026/12/01 ~ 2027/12/01". Rows 1 to 3 follow the coupons in
        // the order they were added.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("적립중", text(row(list, 0), R.id.coupon_label));
        assertEquals("2026/12/01 ~ 2027/12/01", text(row(list, 0), R.id.coupon_expired));
        assertEquals("사용하기", text(row(list, 1), R.id.coupon_label));
        assertEquals("사용완료", text(row(list, 2), R.id.coupon_label));
        assertEquals("기간만료", text(row(list, 3), R.id.coupon_label));

        // The usable coupon starts UseActivity and passes its own period as the "date" extra:
        // "20261201" and "20270101" become "2026/12/01 ~ 2027/01/01".
        row(list, 1).findViewById(R.id.coupon_list_bgimg).performClick();
        Intent use = shadowOf(app).getNextStartedActivity();
        assertEquals(UseActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("2026/12/01 ~ 2027/01/01", use.getCharSequenceExtra("date").toString());
        row(list, 2).findViewById(R.id.coupon_list_bgimg).performClick();
        assertEquals("쿠폰 사용이 완료되었습니다.", Host.dialogText());
        // Dismissing the dialog before the next click keeps Host.dialogText from still returning
        // the previous message.
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        row(list, 3).findViewById(R.id.coupon_list_bgimg).performClick();
        assertEquals("기간만료 되었습니다.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        // The card row opens MainActivity, not a coupon screen.
        row(list, 0).findViewById(R.id.coupon_list_bgimg).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponUseListsOnlyUsableCouponsOrSaysThereAreNone() {
        // This screen keeps only usable coupons, so of the three only the status "8" coupon is
        // listed.
        Activity use = Robolectric.buildActivity(CouponUseActivity.class).setup().get();
        ListView list = use.findViewById(R.id.coupon_box_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        row.findViewById(R.id.coupon_list_bgimg).performClick();
        assertEquals(UseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Index 0 is the status "8" coupon from signedIn. Removing it leaves only "9" and "5", so
        // a fresh screen has nothing usable and reports it in a dialog.
        card.coupons.remove(0);
        Robolectric.buildActivity(CouponUseActivity.class).setup();
        Host.idle(500);
        assertEquals("사용가능한 쿠폰이 없습니다.", Host.dialogText());
    }

    @Test
    public void useScreenShowsDateBarcodeStampsAndEnlargedBarcode() {
        // UseActivity is built directly with the same "date" extra the box would pass, and shows
        // it unchanged.
        Intent intent = new Intent(app, UseActivity.class).putExtra("date", "2026/12/01 ~ 2027/01/01");
        Activity use = Robolectric.buildActivity(UseActivity.class, intent).setup().get();
        assertEquals("2026/12/01 ~ 2027/01/01", ((TextView) use.findViewById(R.id.activity_main_tv_day)).getText().toString());
        assertNotNull(((ImageView) use.findViewById(R.id.activity_main_iv_barcode)).getDrawable());
        // A single child in the stamp area, and a single child in the expanded barcode area after
        // the expand click, show that each container is filled once.
        assertEquals(1, ((LinearLayout) use.findViewById(R.id.activity_main_ll_stampview)).getChildCount());
        use.findViewById(R.id.activity_main_btn_expand).performClick();
        assertEquals(View.VISIBLE, use.findViewById(R.id.activity_main_ll_barcode_visible).getVisibility());
        assertEquals(1, ((LinearLayout) use.findViewById(R.id.activity_main_ll_barcode_expand)).getChildCount());
    }
}
