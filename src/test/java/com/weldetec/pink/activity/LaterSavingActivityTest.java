/*
 * Tests the later-saving screen, which adds a receipt's stamps to a card. The receipt number is 20
 * digits typed into five 4-digit fields, and the card barcode is 16 digits in four fields. Each
 * test starts signed in with a 5-stamp card. ok() presses the confirm button, waits for the reply
 * and returns the dialog text. Stub service state persists across activities within a test, so a
 * receipt saved once is refused the second time.
 */
package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.weldetec.pink.Host;
import com.weldetec.pink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaterSavingActivityTest {
    /**
     * This receipt is known to the stub service and is worth three stamps. Any other 20 digits are
     * reported as unregistered.
     */
    private static final String RECEIPT = "10010001000100010001";
    private static final int[] RECEIPT_FIELDS = {R.id.et_receiptbarcode01, R.id.et_receiptbarcode02, R.id.et_receiptbarcode03,
            R.id.et_receiptbarcode04, R.id.et_receiptbarcode05};
    private static final int[] BARCODE_FIELDS = {R.id.et_barcode01, R.id.et_barcode02, R.id.et_barcode03, R.id.et_barcode04};
    private Application app;
    private LaterSavingActivity saving;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        MainActivityTest.signedIn(app, "Y");
        saving = Robolectric.buildActivity(LaterSavingActivity.class).setup().get();
    }

    /**
     * Field i receives digits i*4 to i*4+4. For RECEIPT, field 4 gets "0001". The digits string
     * must hold at least four characters per field, or substring throws.
     */
    private void fill(int[] fields, String digits) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) saving.findViewById(fields[i])).setText(digits.substring(i * 4, i * 4 + 4));
        }
    }

    private String ok() {
        saving.findViewById(R.id.btn_ok).performClick();
        Host.idle(500);
        return Host.dialogText();
    }

    @Test
    public void receiptStampsAreSavedOnceOnTheCard() {
        fill(RECEIPT_FIELDS, RECEIPT);
        fill(BARCODE_FIELDS, MainActivityTest.BARCODE);
        assertEquals("스탬프 3개가 적립되었습니다.", ok());
        // The card started with 5 stamps, and the receipt adds 3, giving 8.
        assertEquals(8, Host.card.card(MainActivityTest.BARCODE).stamps);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        // Confirming the success dialog finishes the screen, so a new instance is built for the
        // repeat attempt.
        assertTrue(saving.isFinishing());
        saving = Robolectric.buildActivity(LaterSavingActivity.class).setup().get();
        fill(RECEIPT_FIELDS, RECEIPT);
        fill(BARCODE_FIELDS, MainActivityTest.BARCODE);
        assertEquals("이미 적립된 영수증입니다.", ok());
    }

    @Test
    public void missingOrShortFieldsAndUnknownReceiptsGetTheirMessages() {
        // With every field empty, the receipt message comes first, so the receipt fields are
        // validated before the card fields.
        assertEquals("영수증 바코드인식 또는 영수증 번호를 입력해주세요.", ok());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        fill(RECEIPT_FIELDS, "99990000999900009999");
        ((EditText) saving.findViewById(R.id.et_barcode01)).setText("12");
        assertEquals("바코드인식 또는 바코드번호를 입력해주세요.", ok());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        fill(BARCODE_FIELDS, MainActivityTest.BARCODE);
        // Both groups are well formed here, so only the service's lookup of "99990000999900009999"
        // can refuse it.
        assertEquals("등록되지 않은 영수증입니다.", ok());
    }

    @Test
    public void scansFillTheReceiptAndCardFields() throws Exception {
        // bt_barcode1 directs the next scan into the receipt fields and bt_barcode2 into the card
        // fields. Host.scan delivers the scanned value to the screen.
        saving.findViewById(R.id.bt_barcode1).performClick();
        Host.scan(saving, RECEIPT);
        assertEquals("0001", ((EditText) saving.findViewById(R.id.et_receiptbarcode05)).getText().toString());
        saving.findViewById(R.id.bt_barcode2).performClick();
        Host.scan(saving, MainActivityTest.BARCODE);
        assertEquals("4444", ((EditText) saving.findViewById(R.id.et_barcode04)).getText().toString());
        // A 16-digit value scanned for the receipt is rejected with the 20-digit message, and
        // nothing is split into the fields.
        saving.findViewById(R.id.bt_barcode1).performClick();
        Host.scan(saving, MainActivityTest.BARCODE);
        assertEquals("20자리의 바코드가 아닙니다.\n20자리의 바코드를 스캔해주세요.", Host.dialogText());
    }
}
