/*
 * Tests stamp merging, which moves another card's stamps onto the signed-in card with its 5
 * stamps. MergeSelectActivity shows the card and picks a merge type. merge(type) then opens
 * MergeActivity with that type as the "title" extra. On MergeActivity the start button acts twice:
 * the first press checks the other card and relabels the button, and the second press performs the
 * merge. Refusals come either from the first press or from the second.
 */
package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetec.pink.Host;
import com.weldetec.pink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.CardService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MergeActivitiesTest {
    private static final int[] FIELDS = {R.id.activity_merge_barcode01, R.id.activity_merge_barcode02,
            R.id.activity_merge_barcode03, R.id.activity_merge_barcode04};
    private Application app;
    private CardService.Card card;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        card = MainActivityTest.signedIn(app, "Y");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Passes the merge type through the "title" extra, which MergeSelectActivity also sets, as the
     * first test shows.
     */
    private MergeActivity merge(String type) {
        Intent intent = new Intent(app, MergeActivity.class).putExtra("title", type);
        return Robolectric.buildActivity(MergeActivity.class, intent).setup().get();
    }

    /**
     * Same 4-digit split as the other screens. The barcode must have at least 16 characters.
     */
    private static void enter(Activity merge, String barcode) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) merge.findViewById(FIELDS[i])).setText(barcode.substring(i * 4, i * 4 + 4));
        }
    }

    /**
     * Idles after the click so the check or merge reply, and any dialog, is in place before
     * assertions.
     */
    private static void tapStart(Activity merge) {
        merge.findViewById(R.id.bt_merge_start).performClick();
        Host.idle(500);
    }

    @Test
    public void mergeSelectShowsTheCardAndOpensMergeByType() {
        Activity select = Robolectric.buildActivity(MergeSelectActivity.class).setup().get();
        // The card's 5 stamps and its end "20271201" are shown as "5개" and "2027/12/01".
        assertEquals("· 스탬프 적립 수 : 5개", text(select, R.id.textview_stamp_num));
        assertEquals("· 기한 만료일 : 2027/12/01", text(select, R.id.textview_stamp_date));
        select.findViewById(R.id.btn_merge_type1).performClick();
        assertEquals("type1", shadowOf(select).getNextStartedActivityForResult().intent.getStringExtra("title"));

        select = Robolectric.buildActivity(MergeSelectActivity.class).setup().get();
        // Type 2 first shows the stamp_merge_info dialog and starts MergeActivity only after OK.
        // Type 1 starts it directly.
        select.findViewById(R.id.btn_merge_type2).performClick();
        Host.idle(100);
        assertEquals(app.getString(R.string.stamp_merge_info), Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertEquals("type2", shadowOf(select).getNextStartedActivityForResult().intent.getStringExtra("title"));
    }

    @Test
    public void checkThenMergeMovesTheOtherCardsStampsAndListsIt() throws Exception {
        MergeActivity merge = merge("type1");
        // A fresh card shows a remaining merge allowance of 3.
        assertTrue(text(merge, R.id.textview_merge_info_remain_count).contains("최대 3회까지"));
        merge.findViewById(R.id.bt_merge_barcode_scan).performClick();
        Host.scan(merge, "9000000000000001");
        tapStart(merge);
        // The first press only checks the other card: it shows that card's 4 stamps and expiry,
        // and relabels the button to stamp_merge.
        assertEquals("· 스탬프 적립수: 4개 / · 만료일: 2027.06.01", text(merge, R.id.textview_stamp_check));
        assertEquals(app.getString(R.string.stamp_merge), text(merge, R.id.bt_merge_start));
        tapStart(merge);
        assertEquals(app.getString(R.string.stamp_merge_success), Host.dialogText());
        // The second press merges: 5 existing stamps plus 4 moved gives 9.
        assertEquals(9, card.stamps);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(merge).getResultCode());

        // A newly opened merge screen lists the merged barcode and shows one fewer remaining
        // merge, 2 instead of 3.
        merge = merge("type1");
        ListView list = merge.findViewById(R.id.merge_list);
        assertEquals("9000000000000001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.merge_barcode)).getText().toString());
        assertTrue(text(merge, R.id.textview_merge_info_remain_count).contains("최대 2회까지"));
    }

    @Test
    public void eachMergeRefusalHasItsDialog() {
        MergeActivity merge = merge("type2");
        // With empty fields, the first press asks for a barcode. An unregistered card is refused
        // at the check step, after a single press.
        tapStart(merge);
        assertEquals(app.getString(R.string.barcode_input_num), Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        enter(merge, "9000000000000009");
        tapStart(merge);
        assertEquals("등록되지 않은 카드입니다.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);

        // Each case gives a barcode that passes the check but is refused at the merge step, so
        // each gets two presses. The pairs map barcodes to overflow, expired, and the member's own
        // card.
        String[][] cases = {{"9000000000000002", "stamp_merge_error_overflow_info"}, {"9000000000000003", "stamp_merge_error_end_info"},
                {MainActivityTest.BARCODE, "stamp_merge_error_use_info"}};
        for (String[] c : cases) {
            enter(merge, c[0]);
            tapStart(merge);
            tapStart(merge);
            // Looks up the string by name. A missing name yields id 0, and getString then throws
            // Resources.NotFoundException.
            int id = app.getResources().getIdentifier(c[1], "string", app.getPackageName());
            assertEquals(app.getString(id), Host.dialogText());
            Host.tapDialog(R.id.dialog_custom_btn_ok);
        }
        // Adding MERGES_PER_HALF_YEAR records uses up the allowance, so even the barcode that
        // merged in the earlier test is refused with stamp_merge_error_num_info.
        for (int i = 0; i < CardService.MERGES_PER_HALF_YEAR; i++) {
            card.merges.add(new String[] {"29991231", "9000000000000005", "1"});
        }
        enter(merge, "9000000000000001");
        tapStart(merge);
        tapStart(merge);
        assertEquals(app.getString(R.string.stamp_merge_error_num_info), Host.dialogText());
    }
}
