/*
 * Startup screen that gets a push token, fetches the server configuration and member state, and
 * then routes the user to MainActivity, TermsActivity or the store page. A launch carrying a
 * MOVE_ACTIVITY extra skips all of this and opens CouponBoxActivity after one second. Otherwise
 * init starts PinkCardRegistrationIntentService and waits for a "registrationComplete" local
 * broadcast or a 10-second timeout on mTokenHandler; either one leads to checkToken, which reads
 * the stored token and calls onPushRegister. From there the chain runs requestInit (B301 config
 * and update check), then setInfo (B105 member lookup by device id), then gotoNextActivity, which
 * saves the member flags to the "pink" preferences that SettingActivity reads. A failed step along
 * the way ends in networkErrorDialog.
 */
package com.weldetec.pink.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.ServerURL;
import com.weldetec.pink.common.SharedData;
import com.weldetec.pink.common.TelephonyHelper;
import com.weldetec.pink.common.Util;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B105;
import com.weldetec.pink.data.B106;
import com.weldetec.pink.data.B113;
import com.weldetec.pink.data.B114;
import com.weldetec.pink.data.B301;
import com.weldetec.pink.data.B302;
import com.weldetec.pink.data.bean.BeanUser;
import com.weldetec.pink.gcm.data.NotificationControl;
import com.weldetec.pink.popcorn.PopcornManager;
import com.weldetec.pink.service.ui.PinkCardRegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 *  
 * GCM 등록 
 * 기기,서비스 상태 확인
 * 
 * */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class SplashActivity extends ActivityEx {

	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Request code handed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	private Context mContext;
	
	/**
	 * Set by onPushRegister and passed to the next activity as the "REG_ID" extra; stays empty
	 * until a token has been found.
	 */
	private String regId = "";
	
	/**
	 * Copied from the user bean in setInfo and sent with the B113 agreement request; they stay
	 * empty strings if the bean returns null for them.
	 */
	private String phoneNum = "";
	private String barcode = "";
	
	/**
	 * Replaced in setInfo with the member's barcode and phone; gotoNextActivity reads it to choose
	 * the next screen.
	 */
	BeanUser user = new BeanUser();
	
	private HttpClient httpClient = new HttpClient(this);
	
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		mContext = this;
		
		// Turns off every thread-policy check on the main thread, where requestInit, setInfo and
		// the B113 click handler call requestHttp and wait for the result.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
		}
		
		// The badge count is reset both in GlobalData and on the launcher icon.
		GlobalData.setBadgeCount(0);
		commonUtil.updateIconBadge(mContext, 0);
		// 전체 PUSH 제거
		NotificationControl.cancelNotificationAll(this);
		
		
		//push -> Activity
		Intent recvIntent = getIntent();
		if (recvIntent != null) {
			if (recvIntent.getExtras() != null) {
				final String moveActivity = recvIntent.getExtras().getString("MOVE_ACTIVITY");
				if(moveActivity != null) {
					// A push that carries MOVE_ACTIVITY goes to CouponBoxActivity after 1000 ms
					// and passes the extra on; the return skips init, so this launch makes no
					// token, config or member request.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	Intent intent = new Intent(GlobalData.getContext(),CouponBoxActivity.class);
            				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
            				intent.putExtra("MOVE_ACTIVITY", moveActivity);
            				startActivity(intent);
            				finish();
                        }
                    }, 1000);
					return;
				}
			}
		}
		
		init();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A token that arrives after the splash is gone checks nothing on it.
		mTokenHandler.removeMessages(0);
		if (mRegistrationBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRegistrationBroadcastReceiver);
		}
	}

	
	private void init() {
		getWindow().setWindowAnimations(0);
		
		if (GlobalData.getDebugMode()) {
			String info = "Model = " + TelephonyHelper.getPhoneModel() + 
					" width = " + Util.getWidth(this) + " height = " + Util.getHeight(this) + " dpi = " + Util.getDPI(DisplayMetrics.DENSITY_DEFAULT, this) + " Density =  " + Util.getDisplayMetricsDensity(this);
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
		}
		
		if (commonUtil.isConnected(this)) {
			// Message 0 is the 10-second token timeout. The receiver below removes it when the
			// broadcast arrives first, and both paths end in checkToken.
			mTokenHandler.sendEmptyMessageDelayed(0, 10000);
			
			mRegistrationBroadcastReceiver = new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {
		        	// 대기 중인 토큰 타임아웃 메시지 제거
		        	if(mTokenHandler.hasMessages(0)) {
		        		mTokenHandler.removeMessages(0);
		        	}
					checkToken();		        	
		        }
		    };
		    
		    // Listens only for app-local broadcasts with the action "registrationComplete";
		    // onDestroy unregisters it.
		    LocalBroadcastManager.getInstance(mContext).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
			
			// 1. GCM Service 유무 확인
			if (checkPlayServices()) {
				
				 // Start IntentService to register this application with GCM.
	            Intent intent = new Intent(mContext, PinkCardRegistrationIntentService.class);
	            mContext.startService(intent);
			}
			else {
				// Also reached after checkPlayServices has shown its own dialog or finished the
				// activity.
				networkErrorDialog();
			}
		}
		else {
			networkErrorDialog();
		}
	}
	
	
	Handler mTokenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Util.isNullCheck is true for a usable value, so the timeout checks the token
				// again only when regId is still empty.
				if (!Util.isNullCheck(regId)){
					checkToken();
				}
			}
		}
	};
	
	
	protected void checkToken() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);

		 // A token counts only when the "sentTokenToServer" flag is true and "saveToken" passes
		 // Util.isNullCheck; both come from the default preferences, not from the broadcast
		 // intent.
		 if (sentToken) {
			 String token = sharedPreferences.getString("saveToken", null);
			if (Util.isNullCheck(token)) {
				onPushRegister(token);
			}
			else {
				networkErrorDialog();
			}
        } 
		 else {
			 networkErrorDialog();
        }
	}
	
	
	/**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // A failure the user can fix shows the Play Services dialog, and one that cannot be fixed
        // finishes the activity; both return false, so init also shows the error dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
           if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

               GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
           } else {
               Log.i(TAG, "This device is not supported.");
               finish();
           }
           return false;
       }
       return true;
    }
    
    
    private void requestInit() {
		
    	HttpClient httpClient = new HttpClient(this);
    	commonUtil.d(TAG, "requestInit");
		// Sends the app version name and "A" with B301; the B302 reply carries the popcorn
		// settings and the update flag.
		B301 r = new B301("coffeebean", commonUtil.getVersionName(this), "A");
		B302 configData = (B302) httpClient.requestHttp(r.getHashMap());
		
		if (configData != null && configData.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
			commonUtil.d(TAG, "r302");
			getApp().setPopcornUse(configData.getYnPopCornUse());
			// Start and end times go from four characters to "HH:MM", e.g. "0930" becomes "09:30";
			// the substrings need at least four characters.
			getApp().setsPopcornTime(configData.getsPopcornTime().substring(0, 2) + ":" + configData.getsPopcornTime().substring(2, 4));
			getApp().setePopcornTime(configData.getePopcornTime().substring(0, 2) + ":" + configData.getePopcornTime().substring(2, 4));
			
			// "Y" forces an update, because the dialog's only button opens the store and finishes
			// the splash. "S" offers the update, and its second button continues to setInfo. Any
			// other value goes straight to setInfo.
			if (configData.getYuCompulstionUpdate().equalsIgnoreCase("Y")) {
				customDialog(SplashActivity.this, "핑크카드 업데이트", "핑크카드를 사용하려면 업데이트가 필요합니다.\n지금 업데이트하시겠습니까?", "업데이트", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.weldetec.pink"));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						finish();
					}
				}, null);
			} else if (configData.getYuCompulstionUpdate().equalsIgnoreCase("S")) {
				customDialog(SplashActivity.this, "핑크카드 업데이트", "핑크카드 최신 버전이\n업데이트 되었습니다.\n지금 업데이트 하시겠습니까?", "업데이트", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.weldetec.pink"));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 백그라운드 Place 수신 설정
						setInfo();
					}
				});
			} else {
				setInfo();
			}
		} else {
			hideLoadingBar();
			networkErrorDialog();
		}
	}
    
    
    private void setInfo() {
    	// The member lookup is keyed on the device id from commonUtil.
    	B105 r = new B105("coffeebean", commonUtil.getDeviceId(this));
		final B106 memberAgree = (B106) httpClient.requestHttp(r.getHashMap());
		
		if (memberAgree != null && memberAgree.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
			commonUtil.d(TAG, "r106.getYnAgree() =" + memberAgree.getYnAgree());
			commonUtil.d(TAG, "r106.getYnConfig() =" + memberAgree.getYnConfig());
			
			// An empty barcode or phone means no registered member, so the user goes to
			// TermsActivity and nothing is saved.
			if ("".equals(memberAgree.getNoBarcode()) || "".equals(memberAgree.getNoPhone())) {
				Intent intent = new Intent(this, TermsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
    	        finish();
			}
			else {
				//사용자 정보 저장 
				user = new BeanUser(memberAgree.getNoBarcode(), memberAgree.getNoPhone());
				getApp().setUser(user);
				
				if(getApp() != null && getApp().getBeanUser() != null) {
					if(getApp().getBeanUser().getPhoneNum() != null) {
						phoneNum = getApp().getBeanUser().getPhoneNum();
						commonUtil.d(TAG, "setInfo phoneNum =" + phoneNum);
					}
					if(getApp().getBeanUser().getBarcode() != null) {
						barcode = getApp().getBeanUser().getBarcode();
						commonUtil.d(TAG, "setInfo barcode =" + barcode);
					}
				}

				
				commonUtil.d(TAG, "r106.getYnAgree() =" + memberAgree.getYnAgree());

				// 3. 화면이동 MainActivity || TermsActivity
				if (memberAgree.getYnAgree() != null) {
					if ("Y".equals(memberAgree.getYnAgree())) {
						
						// 백그라운드 Place 수신 설정
						if ("Y".equals(memberAgree.getYnConfig())) {
							PopcornManager.getInstance().startBackgroundPlaceTime();
						} else {
							PopcornManager.getInstance().stopBackgroundPlaceTime();
						}
						
						gotoNextActivity(memberAgree.getNoBarcode(), memberAgree.getNoPhone(), memberAgree.getYnCert(), memberAgree.getYnConfig(), memberAgree.getYnAgree());
						
					}
					else {
						// Without agreement, the first button sends B113 with the phone and
						// barcode saved above; on success it turns reception on and continues with
						// config and agreement both saved as "Y". The second button opens the
						// location terms page in WebViewActivity.
						customUpdateCompleteDialog(SplashActivity.this, false, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 동의 바코드
								B113 r = new B113("coffeebean", phoneNum, "", barcode);
								B114 memberBarcodeData = (B114) httpClient.requestHttp(r.getHashMap());
								
								if (memberBarcodeData != null && memberBarcodeData.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
									
									PopcornManager.getInstance().startBackgroundPlaceTime();
									gotoNextActivity(memberAgree.getNoBarcode(), memberAgree.getNoPhone(), memberAgree.getYnCert(), "Y", "Y");
									
								}
								else {
									hideLoadingBar();
									networkErrorDialog();
								}
							}
						}, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 동의 동작 WebView
								Intent intent = new Intent(mContext, WebViewActivity.class);
								intent.putExtra("title", "위치정보사업 및 위치기반서비스 이용약관");
								intent.putExtra("url", ServerURL.LmsAgreeUrl);
								startActivity(intent);
							}
						});
					}
				}
				else {
					hideLoadingBar();
					networkErrorDialog();
				}
			}
		}
		else {
			hideLoadingBar();
			networkErrorDialog();
		}
    }
    
    
    private void gotoNextActivity (String barcode, String phoneNum, String ynCert, String configYn, String agreeYn) {
    	// These keys in the "pink" file are what SettingActivity reads; pref_key_yn_config sets
    	// its toggle's starting state.
    	SharedPreferences pref = getSharedPreferences("pink", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pref_key_barcode", barcode);
		editor.putString("pref_key_phone_num", phoneNum);
		editor.putString("pref_key_ynCert", ynCert);
		editor.putString("pref_key_yn_config", configYn);
		editor.putString("pref_key_yn_agree", agreeYn);
		editor.commit();
		
		// MainActivity opens only when both the saved user's barcode and phone are non-empty;
		// otherwise TermsActivity opens, and each receives the push id as "REG_ID".
		if(!"".equals(user.getBarcode()) && !"".equals(user.getPhoneNum())) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("REG_ID", regId);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		else {
			Intent intent = new Intent(this, TermsActivity.class);
			intent.putExtra("REG_ID", regId);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		
    }
    

	public void onPushRegister(final String pRegId) {
		// The token is kept in regId for gotoNextActivity and also stored in GlobalData and the
		// debug shared data.
		regId = pRegId;
		// 디버깅을 위한 SharedPreferences 에 Push Id 저장
		GlobalData.setPushId(pRegId);
		
		SharedData.setDebugPushKeySharedData(this, regId);

		commonUtil.d(TAG, "onPushRegister ()");
		
		// requestInit runs 300 ms later on the main thread, and only if the device is still
		// connected.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if (commonUtil.isConnected(SplashActivity.this)) {
        			requestInit();
        		}
        		else {
        			networkErrorDialog();
        		}
            }
        }, 300);
	}

}
