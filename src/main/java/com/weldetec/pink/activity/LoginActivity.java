/*
 * Handles the login screen, with two tabs: new members, who enter a 16-character barcode and have
 * it checked first, and existing members, who verify by phone only. The flow is: request an auth
 * number over HTTP, which starts a 3-minute countdown and may return a barcode. The user types the
 * number, or the registered SMS receiver fills it in. Confirming compares it with the server's
 * value and sends the registration. Shared flags (`g_ynNew`, `isBarcode`, `isPhoneCheck`) and the
 * values the server returns link these steps. A successful registration saves the user to
 * preferences and to the app, then opens `MainActivity` as a fresh task.
 */
package com.weldetec.pink.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B101;
import com.weldetec.pink.data.B102;
import com.weldetec.pink.data.B103;
import com.weldetec.pink.data.B104;
import com.weldetec.pink.data.B111;
import com.weldetec.pink.data.B112;
import com.weldetec.pink.data.bean.BeanUser;
import com.crashlytics.android.Crashlytics;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own click listener; every button registered in `onCreate` is dispatched by
 * view id in `onClick`.
 */
public class LoginActivity extends ActivityEx implements View.OnClickListener{
	/**
	 * 인증번호 수신에 필요한 변수
	 */
	public static final String SMS_RECEIVED="android.provider.Telephony.SMS_RECEIVED";
	
	/**
	 * Request code passed to `startActivityForResult` when scanning, and matched again in
	 * `onActivityResult`.
	 */
	private int BARCODE_SCAN_RESULT = 2000;
	
	private Button tab_btn_new_member;
	private Button tab_btn_origin_member;
	private Button btn_barcode;
	private Button btn_check_barcode;
	private Button btn_new_member_auth_request;
	private Button btn_origin_member_auth_request;
	private Button btn_new_member_ok;
	private Button btn_origin_member_ok;
	
	private LinearLayout layout_new_member_view;
	private EditText et_new_member_phoneNum01;
	private EditText et_new_member_phoneNum02;
	private EditText et_new_member_phoneNum03;
	private EditText et_new_member_authNumField;
	private EditText et_new_member_barCode01;
	private EditText et_new_member_barCode02;
	private EditText et_new_member_barCode03;
	private EditText et_new_member_barCode04;
	private TextView tv_new_member_timer;
	
	private LinearLayout layout_origin_member_view;
	private EditText et_origin_member_phoneNum01;
	private EditText et_origin_member_phoneNum02;
	private EditText et_origin_member_phoneNum03;
	private EditText et_origin_member_authNumField;
	private EditText et_origin_member_barCode01;
	private EditText et_origin_member_barCode02;
	private EditText et_origin_member_barCode03;
	private EditText et_origin_member_barCode04;
	private TextView tv_origin_member_timer;
	
	/**
	 * Set only when an auth request succeeds; later sent as the phone number in the registration
	 * request.
	 */
	private String g_phoneNum;
	/**
	 * Filled either by a successful barcode check or by a barcode the server returns with the auth
	 * number; sent in the registration request.
	 */
	private String g_barcodeNum;
	/**
	 * Auth number from the server's response; `requestReqUser` compares the typed number with it,
	 * ignoring case.
	 */
	private String g_noCert;
	/**
	 * Current tab, "Y" for new member and "N" for existing member; it picks which fields are read
	 * and written, and it is sent to the server with both the auth and registration requests.
	 */
	private String g_ynNew = "Y";
	/**
	 * Gate for registration: set on the existing-member tab, cleared on the new-member tab, and
	 * set by a barcode check that returns `RESULT_OK`.
	 */
	private boolean isBarcode = false;
	/**
	 * Gate for registration: becomes true only after a successful auth-number request and is never
	 * reset in this class.
	 */
	private boolean isPhoneCheck = false;
	/**
	 * Passed in by the launching intent and handed on unchanged to `MainActivity` after login.
	 */
	private String mRegId = "";

	/**
	 * Filters broadcasts by the `SMS_RECEIVED` action so that `smsReceiver` sees incoming text
	 * messages while this activity is alive.
	 */
	IntentFilter intentFilter = new IntentFilter(SMS_RECEIVED);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// `REG_ID` may be absent from the intent, in which case `mRegId` becomes null and is
		// forwarded as null.
		Intent intent = getIntent();
		if (intent != null) {
			mRegId = intent.getStringExtra("REG_ID");	
			commonUtil.d(TAG, "REG_ID ="+mRegId);
		}
		
		layout_new_member_view = ((LinearLayout)findViewById(R.id.activity_login_new_member_view));
		layout_origin_member_view = ((LinearLayout)findViewById(R.id.activity_login_origin_member_view));
		
		// 신규회원 탭 버튼
		tab_btn_new_member = ((Button)findViewById(R.id.btn_tab_new_member));
		tab_btn_new_member.setOnClickListener(this);
		// 기존회원 탭 버튼
		tab_btn_origin_member = ((Button)findViewById(R.id.btn_tab_origin_member));
		tab_btn_origin_member.setOnClickListener(this);
		
		/**
		 * 신규 회원 관련 텍스트 필드
		 */
		// 신규 전화 번호 입력 필드
		et_new_member_phoneNum01 = ((EditText)findViewById(R.id.activity_login_et_new_member_phoneNum01));
		et_new_member_phoneNum02 = ((EditText)findViewById(R.id.activity_login_et_new_member_phoneNum02));
		et_new_member_phoneNum03 = ((EditText)findViewById(R.id.activity_login_et_new_member_phoneNum03));
		
		// 신규회원 인증번호 필드
		et_new_member_authNumField = ((EditText)findViewById(R.id.activity_login_et_new_member_authField));
		
		// 신규 회원 바코드 번호 필드
		et_new_member_barCode01 = ((EditText)findViewById(R.id.activity_login_et_new_member_barcode01));
		et_new_member_barCode02 = ((EditText)findViewById(R.id.activity_login_et_new_member_barcode02));
		et_new_member_barCode03 = ((EditText)findViewById(R.id.activity_login_et_new_member_barcode03));
		et_new_member_barCode04 = ((EditText)findViewById(R.id.activity_login_et_new_member_barcode04));
		
		/**
		 * 기존 회원 관련 텍스트 필드
		 */
		// 기존 회원 전화번호 입력 필드 
		et_origin_member_phoneNum01 = ((EditText)findViewById(R.id.activity_login_et_origin_member_phoneNum01));
		et_origin_member_phoneNum02 = ((EditText)findViewById(R.id.activity_login_et_origin_member_phoneNum02));
		et_origin_member_phoneNum03 = ((EditText)findViewById(R.id.activity_login_et_origin_member_phoneNum03));
		
		// 기존 회원 인증번호 필드
		et_origin_member_authNumField = ((EditText)findViewById(R.id.activity_login_et_origin_member_authField));
		
		// 기존 회원 바코드번호 필드
		et_origin_member_barCode01 = ((EditText)findViewById(R.id.activity_login_et_origin_member_barcode01));
		et_origin_member_barCode02 = ((EditText)findViewById(R.id.activity_login_et_origin_member_barcode02));
		et_origin_member_barCode03 = ((EditText)findViewById(R.id.activity_login_et_origin_member_barcode03));
		et_origin_member_barCode04 = ((EditText)findViewById(R.id.activity_login_et_origin_member_barcode04));
		
		/**
		 * 기존회원 입력 필드 비활성화
		 */
		RelativeLayout barcodeTitle = ((RelativeLayout) findViewById(R.id.layout_barcode_title));
		LinearLayout barcode_field = ((LinearLayout) findViewById(R.id.layout_origin_member_barcode_field));
		// The existing-member barcode title and input row stay hidden, so that tab only shows
		// barcode values the server supplies.
		barcodeTitle.setVisibility(View.INVISIBLE);
		barcode_field.setVisibility(View.INVISIBLE);
		
		
		btn_new_member_ok = ((Button)findViewById(R.id.activity_login_btn_new_member_ok));
		btn_new_member_ok.setOnClickListener(this);
		
		btn_origin_member_ok = ((Button)findViewById(R.id.activity_login_btn_origin_member_ok));
		btn_origin_member_ok.setOnClickListener(this);
		
		btn_barcode = ((Button)findViewById(R.id.bt_new_member_barcode));
		btn_barcode.setOnClickListener(this);
		
		btn_check_barcode = ((Button)findViewById(R.id.activity_login_btn_new_member_barcodeCheck));
		btn_check_barcode.setOnClickListener(this);
		
		tv_new_member_timer = ((TextView)findViewById(R.id.tv_new_member_timer));
		tv_origin_member_timer = ((TextView)findViewById(R.id.tv_origin_member_timer));
		
		btn_new_member_auth_request = ((Button)findViewById(R.id.activity_login_btn_new_member_phoneCheck));
		btn_new_member_auth_request.setOnClickListener(this);
		
		btn_origin_member_auth_request = ((Button)findViewById(R.id.activity_login_btn_origin_member_phoneCheck));
		btn_origin_member_auth_request.setOnClickListener(this);
		
		/**
		 * 화면 기본 설정
		 */
		layout_origin_member_view.setVisibility(View.INVISIBLE);
		// The new-member tab is shown by default; both countdown labels stay hidden until the
		// first timer tick.
		layout_new_member_view.setVisibility(View.VISIBLE);
		tv_new_member_timer.setVisibility(View.INVISIBLE);
		tv_origin_member_timer.setVisibility(View.INVISIBLE);
		
		/**
		 * 로그인 화면 진입시 기본 전화번호 설정
		 */
		String[] arrPhoneNum = commonUtil.getTelnoArr(this);
		// `getTelnoArr` is expected to return the number in three parts (indexes 0 to 2), which
		// prefill the three phone fields.
		if(arrPhoneNum != null){
			
			// Nothing has changed `g_ynNew` yet, so it is still "Y" here and the phone number goes
			// into the new-member fields.
			if(g_ynNew.equals("Y")){
				et_new_member_phoneNum01.setText(arrPhoneNum[0]);
				et_new_member_phoneNum02.setText(arrPhoneNum[1]);
				et_new_member_phoneNum03.setText(arrPhoneNum[2]);
			}else{
				et_origin_member_phoneNum01.setText(arrPhoneNum[0]);
				et_origin_member_phoneNum02.setText(arrPhoneNum[1]);
				et_origin_member_phoneNum03.setText(arrPhoneNum[2]);
			}
		}
		
		// If an earlier run stored `pref_key_is_origin` as "Y", the existing-member tab is opened.
		// This runs after every view and listener is bound, because `onClick` touches them.
		SharedPreferences pref = getSharedPreferences("pink", Activity.MODE_PRIVATE);
		String preIsOrigin = pref.getString("pref_key_is_origin", "");
		if(preIsOrigin.equals("Y")){
			onClick(tab_btn_origin_member);
		}
		
		// Listeners are attached after any prefill, so text set above does not trigger the
		// automatic focus jumps.
		setPhoneNumFocus();
		setBarcodeFocus();
		// Registered here and unregistered in `onDestroy`, which keeps the receiver tied to this
		// activity's lifetime.
		registerSMSreceiver();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running countdown so that no tick fires against views of a destroyed
		// activity.
		unRegisterSMSreceiver();
		stopTimer();
	}


	private void registerSMSreceiver(){
		registerReceiver(smsReceiver, intentFilter);
	}
	
	private void unRegisterSMSreceiver(){
		unregisterReceiver(smsReceiver);
	}
	
	/**
	 * <br/>입력값 자동포커스를 설정한다.
	 */
	private void setPhoneNumFocus(){
		// Phone fields follow a 3-4-4 layout: when the first field reaches 3 characters focus
		// moves to the second, and at 4 it moves to the third.
		et_new_member_phoneNum01.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 3){
					et_new_member_phoneNum02.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
			
		});
		
		et_new_member_phoneNum02.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4){
					et_new_member_phoneNum03.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		et_origin_member_phoneNum01.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 3){
					et_origin_member_phoneNum02.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		et_origin_member_phoneNum02.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4){
					et_origin_member_phoneNum03.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
			
		});
	}

	/**
	 * <br/>입력값 자동포커스를 설정한다.
	 */
	private void setBarcodeFocus(){
		// Each barcode is four groups of 4 characters; filling a group moves focus to the next,
		// and the fourth group has no watcher.
		et_new_member_barCode01.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4){
					et_new_member_barCode02.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
			
		});
		
		et_new_member_barCode02.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4){
					et_new_member_barCode03.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		et_new_member_barCode03.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4){
					et_new_member_barCode04.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		/**
		 * 기존회원 자동 포커스 처리
		 */
		et_origin_member_barCode01.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Debug output of the current length on every change of the first existing-member
				// barcode field.
				commonUtil.debug(new Throwable().getStackTrace()[0].getClassName()+" "
						+new Throwable().getStackTrace()[0].getLineNumber()
						+"\n 기존회원 입력필드 테스트 f1 : "+ s.length(), getApplicationContext());
				if (s.length() == 4){
					et_origin_member_barCode02.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
			
		});
		
		et_origin_member_barCode02.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4){
					et_origin_member_barCode03.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});

		et_origin_member_barCode03.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4){
					et_origin_member_barCode04.requestFocus();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves through `activityFinish` from `ActivityEx` instead of the default back
		// handling.
		activityFinish();
	}

	public void onClick(View v) {
		// Compares the clicked view's id with each known button. A tab button also arrives here
		// from code (`onCreate`, `requestAuth`, `requestBarcodeCheck`) to switch tabs.
		int item_id = v.getId();
		if(item_id == btn_barcode.getId()){ // 바코드 버튼
			startBarcodeScan();
			
		}else if(item_id == tab_btn_new_member.getId()){ // 신규회원 버튼
			
			// The tab flag must change before `switchTab` and before any later request, since both
			// read it to choose the field set.
			g_ynNew = "Y";
			
			tab_btn_new_member.setBackgroundResource(R.drawable.tab_s);
			tab_btn_new_member.setTextColor(getResources().getColor(R.color.tab_s_text_color));
			
			tab_btn_origin_member.setBackgroundResource(R.drawable.tab_n);
			tab_btn_origin_member.setTextColor(getResources().getColor(R.color.tab_n_text_color));
			
			layout_new_member_view.setVisibility(View.VISIBLE);
			layout_origin_member_view.setVisibility(View.INVISIBLE);
			
			// The selected tab button is disabled so it cannot be tapped again, and the other tab
			// button is re-enabled.
			tab_btn_new_member.setEnabled(false);
			if(!tab_btn_origin_member.isEnabled()){
				tab_btn_origin_member.setEnabled(true);
			}
			// Runs after the layouts are swapped so the copied phone number lands in the
			// now-visible fields.
			switchTab(item_id);
			
		}else if(item_id == tab_btn_origin_member.getId()){ // 기존회원 버튼
			
			g_ynNew = "N";
			tab_btn_new_member.setBackgroundResource(R.drawable.tab_n);
			tab_btn_new_member.setTextColor(getResources().getColor(R.color.tab_n_text_color));
			
			tab_btn_origin_member.setBackgroundResource(R.drawable.tab_s);
			tab_btn_origin_member.setTextColor(getResources().getColor(R.color.tab_s_text_color));
			
			layout_new_member_view.setVisibility(View.INVISIBLE);
			layout_origin_member_view.setVisibility(View.VISIBLE);
			
			tab_btn_origin_member.setEnabled(false);
			if(!tab_btn_new_member.isEnabled()){
				tab_btn_new_member.setEnabled(true);
			}
			switchTab(item_id);
			
		}else if(item_id == btn_check_barcode.getId()){ // 신규회원 바코드 체크
			
			// Each server action is guarded by a connectivity check; when there is no connection
			// it shows the network error dialog and sends nothing.
			if(commonUtil.isConnected(this)){
				requestBarcodeCheck();
			}else{
				networkErrorDialog();
			}
			
		}else if(item_id == btn_new_member_auth_request.getId() || item_id == btn_origin_member_auth_request.getId()){ // 인증번호 요청
			
			// connect network check
			commonUtil.debug(
					new Throwable().getStackTrace()[0].getClassName()+" "
					+new Throwable().getStackTrace()[0].getLineNumber()
					+"request auth btn click", getApplicationContext()
			);
			if(commonUtil.isConnected(this)){
				// One handler serves both tabs' request buttons; `requestAuth` reads `g_ynNew` to
				// decide which fields to use.
				requestAuth();
			}else{// network off
				networkErrorDialog();
			}
			
		}else if(item_id == btn_new_member_ok.getId() || item_id == btn_origin_member_ok.getId()){// 확인 버튼
			
			// connect network check
			if(commonUtil.isConnected(this)){
				// Both tabs' confirm buttons lead to the same registration path, which checks the
				// gates first.
				requestReqUser();
			}else{// network off
				networkErrorDialog();
			}
		}
	}
	
	/**
	 * <br/>신규회원, 기존회원 탭 선택시 데이터 교체.
	 * <br/>타이머 stop
	 * 
	 * @param id
	 */
	private void switchTab(int id){
		
		// Switching tabs always cancels the countdown and re-enables both request buttons, so a
		// new request can be made on the other tab.
		stopTimer();
		
		if(id == tab_btn_origin_member.getId()){// 기존회원 탭 클릭
			
			// The existing-member tab has no barcode check step, so the barcode gate is satisfied
			// as soon as this tab is chosen.
			isBarcode = true;
			
			String num1 = et_new_member_phoneNum01.getText().toString();
			String num2 = et_new_member_phoneNum02.getText().toString();
			String num3 = et_new_member_phoneNum03.getText().toString();

			// Copies only non-empty parts, so the target tab keeps its own values wherever the
			// source field is blank.
			if(num1.length() > 0) et_origin_member_phoneNum01.setText(num1);
			if(num2.length() > 0) et_origin_member_phoneNum02.setText(num2);
			if(num3.length() > 0) et_origin_member_phoneNum03.setText(num3);

		}else if(id == tab_btn_new_member.getId()){// 신규회원 탭 클릭
			
			// Returning to the new-member tab clears the gate, so the barcode must be checked
			// again before registering.
			isBarcode = false;

			String num1 = et_origin_member_phoneNum01.getText().toString();
			String num2 = et_origin_member_phoneNum02.getText().toString();
			String num3 = et_origin_member_phoneNum03.getText().toString();

			if(num1.length() > 0) et_new_member_phoneNum01.setText(num1);
			if(num2.length() > 0) et_new_member_phoneNum02.setText(num2);
			if(num3.length() > 0) et_new_member_phoneNum03.setText(num3);
		}	
	}

	/**
	 * <br/>인증번호 3분 타이머를 설정. 
	 */
	CountDownTimer countTimer;
	private void startTimer(){

		// If a countdown already exists, nothing restarts; a second request during a running
		// countdown keeps the original remaining time.
		if(countTimer != null){
			commonUtil.debug("timer not null", getApplicationContext());
		}else{
			commonUtil.debug("timer null", getApplicationContext());
			// 3분(180초) 동안 1초 간격으로 동작
			countTimer = new CountDownTimer(180000L, 1000L){
				// 1초마다 남은 시간(ms)과 함께 호출된다.
				public void onTick(long millisUntilFinished) {
					// Example: 125000 ms left gives 125 seconds, shown as "02:05"; the first tick,
					// at about 179999 ms, shows "02:59".
					long durationSeconds = millisUntilFinished / 1000;
					
					String time;
					
					if(g_ynNew.equals("Y")){
						if(tv_new_member_timer.getVisibility() == View.INVISIBLE) tv_new_member_timer.setVisibility(View.VISIBLE);
						// The `% 3600` term has no effect within the 180-second range; minutes are
						// `seconds / 60`, and seconds are `seconds % 60`.
						time = String.format("%02d:%02d", (durationSeconds % 3600)/60, durationSeconds%60);
						tv_new_member_timer.setText(time);
					}else{
						if(tv_origin_member_timer.getVisibility() == View.INVISIBLE) tv_origin_member_timer.setVisibility(View.VISIBLE);
						time = String.format("%02d:%02d", (durationSeconds % 3600)/60, durationSeconds%60);
						tv_origin_member_timer.setText(time);
					}
				}
				// 타이머가 종료되면 호출
				public void onFinish() {
					// When the time runs out, the same cleanup runs as for a manual stop: the
					// label is hidden, the buttons re-enabled and the timer cleared.
					stopTimer();
				}
			}.start();
			
			// While counting down, both request buttons are disabled and drawn semi-transparent
			// (alpha 100 of 255).
			btn_new_member_auth_request.setEnabled(false);
			btn_new_member_auth_request.getBackground().setAlpha(100);
			btn_origin_member_auth_request.setEnabled(false);
			btn_origin_member_auth_request.getBackground().setAlpha(100);
		}
	}
	
	/**
	 * <br/>타이머 stop
	 * <br/>버튼 enable 처리, 타이머 제거, 인스턴스를 null 처리.
	 */
	private void stopTimer(){
		// A null timer means no countdown is running, so calling this repeatedly (tab switches,
		// `onDestroy`, failures) only logs.
		if(countTimer != null){
			commonUtil.debug("stop Timer", getApplicationContext());
			if(tv_new_member_timer.getVisibility() == View.VISIBLE) tv_new_member_timer.setVisibility(View.INVISIBLE);
			if(tv_origin_member_timer.getVisibility() == View.VISIBLE) tv_origin_member_timer.setVisibility(View.INVISIBLE);
			
			btn_new_member_auth_request.setEnabled(true);
			btn_new_member_auth_request.getBackground().setAlpha(255);
			btn_origin_member_auth_request.setEnabled(true);
			btn_origin_member_auth_request.getBackground().setAlpha(255);
			// The timer is cancelled and nulled last, so a later `startTimer` passes its null
			// check and creates a fresh countdown.
			countTimer.cancel();
			countTimer = null;
		}else{
			commonUtil.debug(new Throwable().getStackTrace()[0].getClassName()+" "
					+new Throwable().getStackTrace()[0].getLineNumber()+"timer is not exist",
					getApplicationContext());
		}
	}

	/**
	 * <br/>입력한 전화번호를 검증한 뒤 인증번호를 요청하고 타이머를 시작한다.
	 * <br/>성공시 서버가 전달한 바코드 번호, 인증번호를 저장한다.
	 */
	private void requestAuth(){
		// Counts calls; only the second call changes the text of the new-member request button,
		// and the existing-member button's text never changes.
		authCount++;
		if(authCount == 2) btn_new_member_auth_request.setText("인증번호 재요청");
		
		StringBuffer sb_barcode = new StringBuffer();
		// 바코드 번호를 16자리로 만든다.
		if(g_ynNew.equals("Y")){
			sb_barcode.append(et_new_member_barCode01.getText().toString());
			sb_barcode.append(et_new_member_barCode02.getText().toString());
			sb_barcode.append(et_new_member_barCode03.getText().toString());
			sb_barcode.append(et_new_member_barCode04.getText().toString());
			// Example: groups "1234", "5678", "9012" and "345" join to 15 characters, so the
			// request stops here and the user is asked to check the barcode first.
			if(sb_barcode.length() != 16){
				msgDialog("바코드 중복체크를 해주세요.");
				return;
			}
		}
		
		StringBuffer sb = new StringBuffer();
		if(g_ynNew.equals("Y")){
			sb.append(et_new_member_phoneNum01.getText().toString());
			sb.append(et_new_member_phoneNum02.getText().toString());
			sb.append(et_new_member_phoneNum03.getText().toString());	
		}else{
			sb.append(et_origin_member_phoneNum01.getText().toString());
			sb.append(et_origin_member_phoneNum02.getText().toString());
			sb.append(et_origin_member_phoneNum03.getText().toString());
		}
		
		// 전화번호 글자수 체크
		if(sb.length() == 10 || sb.length() == 11){ //정상적인 전화번호 자리수인 경우
			// The countdown and button lock start before the HTTP call; the failure branch below
			// calls `stopTimer` to undo them.
			startTimer();
			
			// Builds the request from a fixed string, the joined phone digits, the tab flag and
			// "A", and sends its map through `HttpClient`.
			B111 brandOsRequest = new B111("coffeebean", sb.toString(), g_ynNew, "A");
			HttpClient httpClient = new HttpClient(this);
			// A null result means the connection failed; otherwise the header code decides between
			// success and failure.
			B112 certResult = (B112) httpClient.requestHttp(brandOsRequest.getHashMap());
			
			if(certResult != null){
				if(certResult.getHeader().getIfRCd().equals(Constants.RESULT_OK)){ // success
					isPhoneCheck = true;
					g_phoneNum = sb.toString();
					commonUtil.debug("r112 barcode : "+ certResult.getNoBarcode(), getApplicationContext());
					commonUtil.debug("r112 data : "+ certResult.getNoCert(), getApplicationContext());
					String r_barcode = certResult.getNoBarcode();
					String r_noCert = certResult.getNoCert();
					// Certification Number
					if(r_barcode.length() > 0){
						// Empty server values do not overwrite earlier ones, so a barcode from a
						// previous barcode check is kept.
						g_barcodeNum = r_barcode;
					}
					
					if(r_noCert.length() > 0){
						g_noCert = r_noCert;
					}
					
					// With no barcode and an auth number, only the "sent" message appears. With
					// both, the barcode is also spread into the visible tab's four fields.
					if(r_barcode.length() == 0 && r_noCert.length() > 0){
						msgDialog("인증번호가 휴대폰으로\n 발송되었습니다.");
					}else if(r_barcode.length() > 0 && r_noCert.length() > 0){
						commonUtil.debug(
								new Throwable().getStackTrace()[0].getClassName()
								+" "+new Throwable().getStackTrace()[0].getLineNumber()
								+"r_barcode not null : "+certResult.getHeader().getIfRMsg(),
								getApplicationContext()
						);
						msgDialog("인증번호를 발송하였습니다.");
						// 서버 전달 바코드 번호 전화번호 저장.
						g_barcodeNum = r_barcode;
						g_noCert = r_noCert;
						// Cuts the server barcode into characters 0–3, 4–7, 8–11 and 12–15; this
						// expects at least 16 characters.
						String no1 = g_barcodeNum.substring(0, 4);
						String no2 = g_barcodeNum.substring(4, 8);
						String no3 = g_barcodeNum.substring(8, 12);
						String no4 = g_barcodeNum.substring(12, 16);

						if(g_ynNew.equals("Y")){
							et_new_member_barCode01.setText(no1);
							et_new_member_barCode02.setText(no2);
							et_new_member_barCode03.setText(no3);
							et_new_member_barCode04.setText(no4);
						}else{
							et_origin_member_barCode01.setText(no1);
							et_origin_member_barCode02.setText(no2);
							et_origin_member_barCode03.setText(no3);
							et_origin_member_barCode04.setText(no4);
						}
					}
				}else{// request fail
					commonUtil.debug(new Throwable().getStackTrace()[0].getClassName()+" "
							+new Throwable().getStackTrace()[0].getLineNumber()
							+" 111 request fail : "+certResult.getHeader().getIfRCd(),
							getApplicationContext());

					// On a rejected request the countdown is stopped and the server's message
					// shown, so the user can request again immediately.
					stopTimer();
					msgDialog(certResult.getHeader().getIfRMsg());
					
					// Code B941 switches to the existing-member tab through `onClick`, which also
					// copies the phone number across.
					if(certResult.getHeader().getIfRCd().equals("B941")){ // 이미 회원인 경우, 기존회원 탭
						onClick(tab_btn_origin_member);
					}
				}
			}else{// connect fail
				// Reached only when `requestHttp` returns null; hides the loading bar and reports
				// a network error.
				hideLoadingBar();
				networkErrorDialog(); // network connect error
			}

		}else{ // 전화번호 자릿수가 아닌경우.
			msgDialog("휴대폰 번호를 입력하여 주세요.");
		}
	}
	
	/**
	 * <br/>바코드 중복확인 요청
	 * <br/>결과 코드가 0000인 경우 isBarcode = true
	 */
	private void requestBarcodeCheck(){
		StringBuffer sb = new StringBuffer();
		// 바코드 번호를 16자리로 만든다.
		if(g_ynNew.equals("Y")){
			sb.append(et_new_member_barCode01.getText().toString());
			sb.append(et_new_member_barCode02.getText().toString());
			sb.append(et_new_member_barCode03.getText().toString());
			sb.append(et_new_member_barCode04.getText().toString());
		}else{
			sb.append(et_origin_member_barCode01.getText().toString());
			sb.append(et_origin_member_barCode02.getText().toString());
			sb.append(et_origin_member_barCode03.getText().toString());
			sb.append(et_origin_member_barCode04.getText().toString());
		}
		// 바코드 자릿수 체크
		if(sb.length() != 16){
			// Any length other than exactly 16 stops here, longer input included.
			msgDialog("최소16자리 이상 입력");
		}else{
			// Sends the fixed string, "2" and the 16-character barcode; the response is cast to
			// `B102`.
			B101 brandParam = new B101("coffeebean", "2", sb.toString());
			HttpClient httpClient = new HttpClient(this);
			B102 barcodeCheckResult = (B102) httpClient.requestHttp(brandParam.getHashMap());
			
			if(barcodeCheckResult != null){
				commonUtil.debug(
						new Throwable().getStackTrace()[0].getClassName()+" "
						+new Throwable().getStackTrace()[0].getLineNumber()
						+"\n code :"+barcodeCheckResult.getHeader().getIfRCd()
						,getApplicationContext()
				);
				
				// B941 shows the server message and moves to the existing-member tab; every other
				// code is shown in a dialog.
				if(barcodeCheckResult.getHeader().getIfRCd().equals("B941")){// 이미 회원인경우 기존회원 탭으로 변경
					msgDialog(barcodeCheckResult.getHeader().getIfRMsg());
					onClick(tab_btn_origin_member);
				}else{ // get response header code
					
					dialog = customDialog(
							this,
							"알림",
							barcodeCheckResult.getHeader().getIfRMsg(),
							getString(android.R.string.ok),
							true, 
							new View.OnClickListener() {
								public void onClick(View v) {
									
									// The gate and the stored barcode are set only when the user
									// taps OK on the dialog and the code was `RESULT_OK`; any
									// other code leaves the gate false.
									if(barcodeCheckResult.getHeader().getIfRCd().equals(Constants.RESULT_OK)){
										isBarcode = true;
										g_barcodeNum = sb.toString();
									}
									
									if(dialog != null) dialog.dismiss();
								}
							}, null);
				}
			}else{// connect fail
				hideLoadingBar();
				networkErrorDialog(); // network connect error
			}
		}
	}
	
	/**
	 * 
	 * isPhoneCheck 인증번호 요청이 성공했는지 확인한다.
	 * isBarcode 바코드 중복확인 결과를 확인한다.
	 * 
	 * 입력한 인증번호를 확인한 뒤 회원등록을 요청하고
	 * 성공시 MainActivity로 이동한다.
	 */
	private void requestReqUser(){
		
		// Checks run in order: phone verification, then barcode gate, then the typed auth number;
		// the first failure shows its message and stops.
		if(!isPhoneCheck){
			msgDialog("휴대폰 번호를 인증해주세요.");
		}else if(!isBarcode){// barcode
			msgDialog("바코드 번호의 중복여부를 확인해 주세요.");
		}else{
			if(g_ynNew.equals("Y")){
				String authNum = et_new_member_authNumField.getText().toString();
				commonUtil.debug("cert number :: "+g_noCert+" input : "+authNum, getApplicationContext());
				// An empty entry is rejected before the comparison; a null `g_noCert` never
				// matches, because `equalsIgnoreCase(null)` returns false.
				if(authNum.length() < 1){
					msgDialog("인증번호를 입력해주세요.");
					return;
				}else if(!authNum.equalsIgnoreCase(g_noCert)){
					msgDialog("인증번호가 일치하지 않습니다.");
					return;
				}
			}else{
				String authNum = et_origin_member_authNumField.getText().toString();
				commonUtil.debug("cert number :: "+g_noCert+" input : "+authNum, getApplicationContext());
				if(authNum.length() < 1){
					msgDialog("인증번호를 입력해주세요.");
					return;
				}else if(!authNum.equalsIgnoreCase(g_noCert)){
					msgDialog("인증번호가 일치하지 않습니다.");
					return;
				}
			}
				
			// The registration uses the stored phone and barcode values from the earlier steps,
			// not the text currently in the fields, plus the device id and the tab flag.
			B103 memberRegisterRequest = new B103("coffeebean", g_phoneNum, "", g_barcodeNum,
					commonUtil.getDeviceId(this), g_ynNew
			);
			
			HttpClient httpClient = new HttpClient(this);
			B104 registerResult = (B104) httpClient.requestHttp(memberRegisterRequest.getHashMap());
			
			if(registerResult != null){
				dialog = customDialog(
						this,
						"알림",
						registerResult.getHeader().getIfRMsg(),
						getString(android.R.string.ok),
						false, 
						new View.OnClickListener() {
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public void onClick(View v) {
								// Every step below runs only for `RESULT_OK`; for any other code
								// the tap just closes the dialog and the user stays on this
								// screen.
								if(registerResult.getHeader().getIfRCd().equals(Constants.RESULT_OK)){
									
									
									// 네이티브 저장소에 바코드, 폰번호 저장
									SharedPreferences pref = getSharedPreferences("pink", Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();
									// These two keys, in the "pink" preferences file, hold the
									// registered barcode and phone number.
									editor.putString("pref_key_barcode", g_barcodeNum);
									editor.putString("pref_key_phone_num", g_phoneNum);
									editor.commit();
									
									BeanUser user = new BeanUser(g_barcodeNum, g_phoneNum);
									// app 데이터 공유를 위해 user 오브젝트 생성 후 저장.
									getApp().setUser(user);
									
									// commit ynCert 
								    SharedPreferences prefs = getSharedPreferences("pink", Activity.MODE_PRIVATE);
								    SharedPreferences.Editor editors = prefs.edit();
								    // Marks the device as verified with `pref_key_ynCert` = "Y",
								    // stored in the same preferences file in a second commit.
								    editors.putString("pref_key_ynCert", "Y");
								    editors.commit();
								    
								    commonUtil.debug(
								    		new Throwable().getStackTrace()[0].getClassName()
											+" "+new Throwable().getStackTrace()[0].getLineNumber()
											+"\n ynCert : login success" , getApplicationContext()
								    );
								    
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									intent.putExtra("REG_ID", mRegId);
									// `FLAG_ACTIVITY_CLEAR_TASK` together with `NEW_TASK` removes
									// this screen and any activity below it, so back cannot return
									// to login.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
								}	
								// The dialog is dismissed on every path; after a success it closes
								// while the activity is finishing.
								if(dialog != null) dialog.dismiss();
							}
						}, null);
			}else{// connect fail
				hideLoadingBar();
				networkErrorDialog(); // network connect error
			}
		}

	}
	
	/**
	 * Counts auth-request attempts for the button label change in `requestAuth`; it is never
	 * reset.
	 */
	int authCount = 0; 
	
    /**
     * Reads incoming SMS and, for a message from the expected sender, writes the auth number into
     * the current tab's auth field.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver(){

        // sms 수신 receiver. 인증번호 획득.
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		Bundle bundle=intent.getExtras();            

    		String receiveNumber="";
    		String receiveMessage="";
    		String action=intent.getAction();

    		// The intent filter already limits this to `SMS_RECEIVED`; the check also guards
    		// against any other action.
    		if(action.equals("android.provider.Telephony.SMS_RECEIVED")){

    			try{
    				// Each entry in "pdus" becomes one `SmsMessage`; a missing extra or an empty
    				// array throws and is caught below.
    				Object[] messages=(Object[])bundle.get("pdus");

    				SmsMessage[] smsMessage=new SmsMessage[messages.length];
    				for(int i=0; i<messages.length; i++){                
    					smsMessage[i]=SmsMessage.createFromPdu((byte[])messages[i]);
    				}
    				try{

    					// The time lookup has its own try so that a failure there does not skip
    					// reading the message.
    					Date curDate = new Date(smsMessage[0].getTimestampMillis());

    					commonUtil.debug(
    							new Throwable().getStackTrace()[0].getClassName()+" "
    									+new Throwable().getStackTrace()[0].getLineNumber()
    									+"\n "+"문자 수신 시간 "+curDate.toString(),	getApplicationContext()
    									);

    				}catch(Exception e){
    					e.printStackTrace();
    				}
    				// Only the first part is read, so the sender and body come from
    				// `smsMessage[0]` even for multi-part messages.
    				receiveNumber = smsMessage[0].getOriginatingAddress();
    				receiveMessage = smsMessage[0].getMessageBody().toString();
    				
    				// 수신 기록 (메시지 내용은 인증번호를 포함하므로 남기지 않는다)
    				Crashlytics.log("sms received");

    				commonUtil.debug(
    						new Throwable().getStackTrace()[0].getClassName()+" "
    								+new Throwable().getStackTrace()[0].getLineNumber()
    								+"\n "
    								+"발신자 : "+receiveNumber+", 내용 : "+receiveMessage, getApplicationContext()
    								);
    				
    				// The auth number is taken as the text just before the first "][e" marker in
    				// the body.
    				int start_idx = receiveMessage.indexOf("][e");
					if(start_idx != -1){
						// Example: if the marker starts at index 20, characters 14 to 19 are used.
						// A marker before index 6 throws, and the outer catch logs it.
						String authNum = receiveMessage.substring( start_idx-6, start_idx);
						// The field is filled only when the sender address exactly equals this
						// fixed string; the tab flag picks the new or existing field.
						if(receiveNumber.equals("15550100")){
							if(g_ynNew.equals("Y")) et_new_member_authNumField.setText(authNum);
							else et_origin_member_authNumField.setText(authNum);
						}
					}

    			}catch(Exception e){
    				e.printStackTrace();
    				Crashlytics.log(e.toString());
    			}
    		}
    	}
    };
    /**
     * <br/>바코드 스캔 인텐트를 호출한다.
     */
    private void startBarcodeScan(){
    	// Opens the ZXing `CaptureActivity`; its result comes back in `onActivityResult` under
    	// `BARCODE_SCAN_RESULT`.
    	Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, BARCODE_SCAN_RESULT);
    }
    
    /**
     * Splits the string into `len` groups of 4 characters. With len 4, i=0 gives 0–4 and startNum
     * becomes 4; then 4–8, 8–12 and 12–16. The string needs at least `len*4` characters.
     */
    private ArrayList<String> getBarCodeNumList(String barcodeStr, int len){
		ArrayList<String> barcodeList = new ArrayList<String>();

		String result = "";
		int startNum = 1;
		int maxStrNum = 0;

		for(int i=0; i<len; i++){
			maxStrNum = (i+1)*4;
			if(i != 0){// 첫번째 바코드값만 다른처리를 한다.
				result = barcodeStr.substring(startNum, maxStrNum);
			}else{
				result = barcodeStr.substring(startNum-1, maxStrNum);
			}
			barcodeList.add(result);
			startNum = maxStrNum;
			commonUtil.debug("startNum ::"+startNum, getApplicationContext());
			commonUtil.debug("result ::"+result, getApplicationContext());
		}
		return barcodeList;
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		commonUtil.debug(
				"resultCode ::" +resultCode+":: "
				+ "requestCode ="+requestCode, getApplicationContext()
				 );
		// Cancelled results are ignored. An OK result with another request code shows the "barcode
		// missing" message.
		if (resultCode == RESULT_OK){
			if(requestCode == BARCODE_SCAN_RESULT){
				if(data != null){
					commonUtil.debug(
							"LoginActivity = onActivityResult ="+
					    	 BARCODE_SCAN_RESULT, getApplicationContext()
					);
					
					String barcodeNumStr = data.getStringExtra("BARCODE_NUM");
					if(barcodeNumStr != null){
						int barcodeNumLen = barcodeNumStr.length();
						
						if(barcodeNumLen > 0){
							// Only exactly 16 characters are split into the fields; any other
							// non-empty length asks for a rescan, and an empty string does
							// nothing.
							if(barcodeNumLen == 16){
								ArrayList<String> barcodeList = getBarCodeNumList(barcodeNumStr, 4);
								// String to ArrayList
								if(barcodeList != null){
									// Scanned values go only into the new-member fields; on the
									// existing-member tab a valid scan changes nothing.
									if(g_ynNew.equals("Y")){
										et_new_member_barCode01.setText(barcodeList.get(0));
										et_new_member_barCode02.setText(barcodeList.get(1));
										et_new_member_barCode03.setText(barcodeList.get(2));
										et_new_member_barCode04.setText(barcodeList.get(3));
										// Moves the cursor in the fourth group to the length of
										// the first group, which is 4 after a 16-character split,
										// i.e. the end of the field.
										et_new_member_barCode04.setSelection(et_new_member_barCode01.length()); 
									}
								}
							}else{
								msgDialog("16자리의 바코드가 아닙니다.\n16자리의 바코드를 스캔해주세요.");
							}
						}	
					}else{
						msgDialog("바코드 번호가 존재하지 않습니다.\n다시 스캔해주세요.");
					}
				}
			}else{
				msgDialog("바코드가 존재하지 않습니다.\n다시 스캔해주세요.");
			}
		}
	}
}
