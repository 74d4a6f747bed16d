/*
 * Drives LoginActivity through sign-up for a new member and sign-in for an existing one, using the
 * stub card service. For a new member, the barcode duplicate check must pass before the phone
 * check, and the phone check must pass before the final OK. The phone check stores a code in
 * Host.card.certs under the phone number. tap() clicks and then idles 500 ms so replies and
 * dialogs have appeared before assertions. The ActivityController is kept so a test can take the
 * screen through pause, stop and destroy.
 */
package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.weldetec.pink.Host;
import com.weldetec.pink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {
    private static final String BARCODE = "1111222233334444";
    private Application app;
    /**
     * Held so theCodeTimerStopsWithTheScreen can drive the lifecycle, which the activity alone
     * cannot do.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    /**
     * The 500 ms idle after each click lets the service reply and its dialog show up before the
     * test reads Host.dialogText.
     */
    private void tap(int id) {
        login.findViewById(id).performClick();
        Host.idle(500);
    }

    /**
     * Splits the barcode into four groups. substring(12) takes everything after the third group,
     * so input longer than 16 digits lands entirely in the last field.
     */
    private void typeNewBarcode(String barcode) {
        type(R.id.activity_login_et_new_member_barcode01, barcode.substring(0, 4));
        type(R.id.activity_login_et_new_member_barcode02, barcode.substring(4, 8));
        type(R.id.activity_login_et_new_member_barcode03, barcode.substring(8, 12));
        type(R.id.activity_login_et_new_member_barcode04, barcode.substring(12));
    }

    @Test
    public void newMemberSignsUpWithTheCodeFromTheSms() {
        // The first phone field starts filled with "010"; the rest of the number is expected to
        // come from Host.PHONE.
        assertEquals("010", text(R.id.activity_login_et_new_member_phoneNum01));
        typeNewBarcode(BARCODE);
        tap(R.id.activity_login_btn_new_member_barcodeCheck);
        // Dismisses the barcode-check result so the phone check's dialog is the next one read.
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        tap(R.id.activity_login_btn_new_member_phoneCheck);
        assertEquals("인증번호가 휴대폰으로\n 발송되었습니다.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        // The code comes from the stub service rather than being typed. It is then delivered
        // through an SMS broadcast so the screen fills the auth field on its own.
        String code = Host.card.certs.get(Host.PHONE);
        // The message body carries the code in square brackets. The assertion below shows the
        // screen extracts exactly that code into the auth field.
        app.sendBroadcast(Host.sms("15550100", "[핑크카드] 인증번호 [" + code + "][e] 입니다."));
        Host.idle(100);
        assertEquals(code, text(R.id.activity_login_et_new_member_authField));
        tap(R.id.activity_login_btn_new_member_ok);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Signing up records this device's id on the new member, which is the first member in the
        // stub.
        assertEquals(Host.DEVICE_ID, Host.card.members.get(0).udID);
        // On success the barcode and phone are stored in the "pink" preferences, under the same
        // keys signedIn writes in MainActivityTest.
        assertEquals(BARCODE, app.getSharedPreferences("pink", 0).getString("pref_key_barcode", null));
        assertEquals(Host.PHONE, app.getSharedPreferences("pink", 0).getString("pref_key_phone_num", null));
    }

    @Test
    public void existingMemberGetsTheBarcodeAndSignsIn() {
        // The member already exists on another device, so this flow needs no barcode entry. The
        // phone check both sends the code and fills in the barcode, shown by its last group
        // "4444".
        Host.card.member(Host.PHONE, BARCODE, "old-device");
        tap(R.id.btn_tab_origin_member);
        tap(R.id.activity_login_btn_origin_member_phoneCheck);
        assertEquals("인증번호를 발송하였습니다.", Host.dialogText());
        assertEquals("4444", text(R.id.activity_login_et_origin_member_barcode04));
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        type(R.id.activity_login_et_origin_member_authField, Host.card.certs.get(Host.PHONE));
        tap(R.id.activity_login_btn_origin_member_ok);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Signing in moves the member to this device, replacing "old-device" with Host.DEVICE_ID.
        assertEquals(Host.DEVICE_ID, Host.card.members.get(0).udID);
    }

    @Test
    public void wrongInputsGetTheirMessages() {
        // The checks below fire in a fixed order: phone authentication before OK, the barcode
        // duplicate check before the phone check, at least 16 barcode digits, a complete phone
        // number, a non-empty code, and finally a matching code.
        tap(R.id.activity_login_btn_new_member_ok);
        assertEquals("휴대폰 번호를 인증해주세요.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        tap(R.id.activity_login_btn_new_member_phoneCheck);
        assertEquals("바코드 중복체크를 해주세요.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        type(R.id.activity_login_et_new_member_barcode01, "12");
        tap(R.id.activity_login_btn_new_member_barcodeCheck);
        assertEquals("최소16자리 이상 입력", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        typeNewBarcode(BARCODE);
        type(R.id.activity_login_et_new_member_phoneNum03, "1");
        tap(R.id.activity_login_btn_new_member_phoneCheck);
        assertEquals("휴대폰 번호를 입력하여 주세요.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        // After the phone number is fixed, both checks are run again, so the later OK is refused
        // only because of the code.
        type(R.id.activity_login_et_new_member_phoneNum03, "0100");
        tap(R.id.activity_login_btn_new_member_barcodeCheck);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        tap(R.id.activity_login_btn_new_member_phoneCheck);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        tap(R.id.activity_login_btn_new_member_ok);
        assertEquals("인증번호를 입력해주세요.", Host.dialogText());
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        // "000000x" cannot match any issued code, so the mismatch message is expected.
        type(R.id.activity_login_et_new_member_authField, "000000x");
        tap(R.id.activity_login_btn_new_member_ok);
        assertEquals("인증번호가 일치하지 않습니다.", Host.dialogText());
    }

    @Test
    public void theCodeTimerStopsWithTheScreen() {
        typeNewBarcode(BARCODE);
        tap(R.id.activity_login_btn_new_member_barcodeCheck);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        tap(R.id.activity_login_btn_new_member_phoneCheck);
        Host.tapDialog(R.id.dialog_custom_btn_ok);
        // The countdown starts with the phone check. Its text is captured, the screen is
        // destroyed, and after a 5-second idle the text must be unchanged, meaning the countdown
        // no longer updates the view.
        TextView timer = (TextView) login.findViewById(R.id.tv_new_member_timer);
        String shown = timer.getText().toString();
        controller.pause().stop().destroy();
        Host.idle(5000);
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void aBarcodeThatHasAMemberMovesToTheMemberTab() {
        // The barcode belongs to a different phone's member, so the duplicate check refuses it and
        // also reveals the existing-member tab.
        Host.card.member("01099998888", BARCODE, "other");
        typeNewBarcode(BARCODE);
        tap(R.id.activity_login_btn_new_member_barcodeCheck);
        assertEquals("이미 등록된 바코드입니다.\n기존회원으로 인증해주세요.", Host.dialogText());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.activity_login_origin_member_view).getVisibility());
    }

    @Test
    public void scannedBarcodeFillsTheFieldsAndAWrongOneIsRefused() throws Exception {
        // A 16-digit scan is split across the four barcode fields, with "2222" as the second
        // group. An 8-digit scan is refused with a dialog.
        tap(R.id.bt_new_member_barcode);
        Host.scan(login, BARCODE);
        assertEquals("2222", text(R.id.activity_login_et_new_member_barcode02));
        tap(R.id.bt_new_member_barcode);
        Host.scan(login, "12345678");
        assertEquals("16자리의 바코드가 아닙니다.\n16자리의 바코드를 스캔해주세요.", Host.dialogText());
    }
}
