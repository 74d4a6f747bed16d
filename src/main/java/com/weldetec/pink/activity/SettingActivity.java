/*
 * Settings screen that shows the app version and a formatted phone number, opens four web pages in
 * WebViewActivity (three terms pages and an FAQ), and lets the user switch background place
 * reception on or off. The switch starts from "pref_key_yn_config" in the "pink" preferences, the
 * same key SplashActivity.gotoNextActivity writes after login. A tap on the toggle sends a B115
 * request built from the phone number and barcode read in onCreate. Only on an OK result does it
 * store the new value and start or stop PopcornManager's background place time. Leaving by the
 * back key or the back button also records the toggle in this activity's own preferences when
 * popcorn use is on.
 */
package com.weldetec.pink.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityPopcorn;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.ServerURL;
import com.weldetec.pink.common.TelephonyHelper;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B115;
import com.weldetec.pink.data.B116;
import com.weldetec.pink.popcorn.PopcornManager;

/**
 * 백그라운드 수신 설정
 * */
public class SettingActivity extends ActivityPopcorn implements View.OnClickListener{
	
	private Button btn_back;
	private Button btn_term01, btn_term02, btn_term03, btn_faq;
	private TextView tv_version, tv_phoneNum;
	private ToggleButton tb_push;
	
	/**
	 * Filled in onCreate from the app's user bean and sent with every B115 request; stays the
	 * empty string if there is no user or the getter throws.
	 */
	private String phoneNum = "";
	private String barcode = "";
	
	private HttpClient httpClient = new HttpClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		btn_back = (Button)findViewById(R.id.btn_back);
		
		btn_term01 = (Button)findViewById(R.id.activity_setting_btn_term01);
		btn_term02 = (Button)findViewById(R.id.activity_setting_btn_term02);
		btn_term03 = (Button)findViewById(R.id.activity_setting_btn_term03);
		btn_faq = (Button)findViewById(R.id.activity_setting_btn_faq);
		tv_version = (TextView)findViewById(R.id.activity_setting_tv_ver);
		tv_phoneNum = (TextView)findViewById(R.id.activity_setting_tv_phoneNum);
		
		tb_push = (ToggleButton)findViewById(R.id.activity_setting_tb_push);
		
		
		btn_term01.setOnClickListener(this);
		btn_term02.setOnClickListener(this);
		btn_term03.setOnClickListener(this);
		btn_faq.setOnClickListener(this);
		
		btn_back.setOnClickListener(this);
		
		tb_push.setOnClickListener(this);
		
		String verNm = commonUtil.getVersionName(this);
		tv_version.setText("Ver " + verNm);
		
		
		// getTelno returns null unless the number has 10 or 11 characters, so in that case the
		// screen shows only a dialog whose button closes it.
		if(getTelno() == null) {
			dialog = customDialog(SettingActivity.this, "알림", "일시적인 오류입니다.\n잠시 후 시도 해 주세요.", "확인", true, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
						finish();
					}
				}
			}, null);
		}
		else {
			tv_phoneNum.setText(getTelno());
		}
		
		// Each getter has its own try block, so one failing value still lets the other be read; a
		// failure leaves that field as the empty string.
		if(getApp() != null && getApp().getBeanUser() != null) {
			try {
				phoneNum = getApp().getBeanUser().getPhoneNum();
				commonUtil.d(TAG, "phoneNum =" + phoneNum);
			} catch (Exception e) {
				commonUtil.d(TAG, "phoneNum error");
			}
			try {
				barcode = getApp().getBeanUser().getBarcode();
				commonUtil.d(TAG, "barcode =" + barcode);
			} catch (Exception e) {
				commonUtil.d(TAG, "barcode error");
			}
		}
		
		
		// A missing key defaults to "Y", so the toggle starts checked until an "N" has been
		// stored.
		SharedPreferences pref = getSharedPreferences("pink", Activity.MODE_PRIVATE);
		String configYn = pref.getString("pref_key_yn_config", "Y");
		if ("Y".equals(configYn)) {
			tb_push.setChecked(true);
		}
		else {
			tb_push.setChecked(false);
		}
	}
	
	
	/**
	 * Writes to getPreferences, this activity's own preferences file, not to the "pink" file that
	 * holds "pref_key_yn_config"; the two values are kept apart.
	 */
	private void savePush(boolean isChecked) {
		SharedPreferences pref = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("pref_key_push", isChecked);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// Saved only when the popcorn-use flag that SplashActivity.requestInit took from the
		// server is "Y", in any letter case.
		if("Y".equalsIgnoreCase(getApp().getPopcornUse())) {
			savePush(tb_push.isChecked());
		}
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == btn_back.getId()) {
			if("Y".equalsIgnoreCase(getApp().getPopcornUse())) {
				savePush(tb_push.isChecked());
			}
			finish();
			
		} else if (v.getId() == btn_term01.getId()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "이용약관");
			intent.putExtra("url", ServerURL.ServiceAgreeUrl);
			startActivity(intent);
			
		} else if (v.getId() == btn_term02.getId()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "위치정보사업 및 위치기반서비스 이용약관");
			intent.putExtra("location", "Y");
			intent.putExtra("url", ServerURL.LmsAgreeUrl);
			startActivity(intent);
			
		} else if (v.getId() == btn_term03.getId()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "개인정보 취급 방침");
			intent.putExtra("url", ServerURL.PersonalInfoUrl);
			startActivity(intent);
			
		} else if (v.getId() == btn_faq.getId()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "FAQ");
			intent.putExtra("url", ServerURL.FaqUrl);
			startActivity(intent);
			
		}
		else if(v.getId() == tb_push.getId()) {
			hideLoadingBar();
			
			commonUtil.d("SettingActivity", "tb_push.isChecked() =" + tb_push.isChecked());
			
			SharedPreferences pref = getSharedPreferences("pink", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// A missing key counts as "Y", as in onCreate, so a never-saved setting leads to an
			// opt-out request ("N").
			String configYn = pref.getString("pref_key_yn_config", "Y");
			// The request direction follows the stored value, not the toggle's state after the
			// tap: a stored "Y" asks to turn reception off, and any other value asks to turn it
			// on.
			if ("Y".equals(configYn)) {

				
				B115 r = new B115("coffeebean", phoneNum, "", barcode , "N");
				// Only a non-null B116 whose header code equals Constants.RESULT_OK counts as
				// success; anything else takes the failure branch.
				B116 memberData = (B116) httpClient.requestHttp(r.getHashMap());
				
				if (memberData != null && memberData.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
					editor.putString("pref_key_yn_config", "N");
					editor.commit();
					
					PopcornManager.getInstance().stopBackgroundPlaceTime();
					
					// The toggle is set from the result rather than left as the tap changed it, so
					// after either branch it matches the stored value.
					tb_push.setChecked(false);
				}
				else {
					// On failure the stored value is written back as "Y" and the toggle is
					// rechecked, which undoes the tap.
					editor.putString("pref_key_yn_config", "Y");
					editor.commit();
					
					tb_push.setChecked(true);
					hideLoadingBar();
					networkErrorDialog();
				}
			}
			else {
				B115 r = new B115("coffeebean", phoneNum, "", barcode , "Y");
				B116 memberData = (B116) httpClient.requestHttp(r.getHashMap());
				
				if (memberData != null && memberData.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
					editor.putString("pref_key_yn_config", "Y");
					editor.commit();
					
					PopcornManager.getInstance().startBackgroundPlaceTime();
					
					tb_push.setChecked(true);
				}
				else {
					// On failure the stored value and the toggle are set back to "N".
					editor.putString("pref_key_yn_config", "N");
					editor.commit();
					
					tb_push.setChecked(false);
					hideLoadingBar();
					networkErrorDialog();
				}
			}
		}
		
	}
	

	
	
	/**
	 * 전화번호 가져오기
	 * @return 000 - 0000 - 0000 형식, 형식이 맞지 않으면 null
	 * */
	public String getTelno() {
		
		// Falls back to the device number from TelephonyHelper only when the user bean holds no
		// phone number.
		String telno = getApp().getBeanUser().getPhoneNum();
		if (telno == null) {
			telno = TelephonyHelper.getPhoneNumber(this);
		}
		
		StringBuffer buffer = null;
		// Numbers of 10 or 11 characters are split 3-3-4 or 3-4-4 with " - " between the groups,
		// e.g. "01012345678" gives "010 - 1234 - 5678" and "0311234567" gives "031 - 123 - 4567";
		// null, empty or any other length returns null.
		if (telno != null && !telno.equals("") && telno.length() > 9) {
			buffer = new StringBuffer();
			buffer.append(telno.substring(0, 3));
			buffer.append(" - ");
			if (telno.length() == 10) {
				buffer.append(telno.substring(3, 6));
				buffer.append(" - ");
				buffer.append(telno.substring(6, 10));
			} else if (telno.length() == 11) {
				buffer.append(telno.substring(3, 7));
				buffer.append(" - ");
				buffer.append(telno.substring(7, 11));
			}
			else {
				return null;
			}
			return buffer.toString();
		} 
		else {
			return null;
		}
	}

}
