/*
 * Popup activity that WakeReceiver starts when a wake-up broadcast arrives while another app is in
 * front. It shows a welcome message with the store name and offers to open SplashActivity. The
 * window is set up according to the lock-screen state: full screen over the lock screen, or a
 * transparent non-modal popup otherwise. The screen is woken with a 10 s wake lock, and the
 * keep-screen-on flag is cleared by a delayed handler message after the same 10 s. Sound and
 * vibration follow the ringer mode.
 */
package com.weldetec.pink;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldetec.pink.activity.SplashActivity;
import com.weldetec.pink.common.ActivityEx;

public class PushDialog extends ActivityEx implements View.OnClickListener{

	private KeyguardManager keyguardManager;
	private TextView alertText;
	private String mName;
	
	/**
	 * Message 0, posted 10 s after onCreate, clears the keep-screen-on flag that onCreate added in
	 * either branch.
	 */
	Handler mDestroyHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	    	
	    	// 화면 켜짐 유지를 해제
	    	PushDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }  
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		 
		// The window must be configured in both branches before setContentView, because
		// requestWindowFeature has to come before the content is set.
		if (keyguardManager.inKeyguardRestrictedInputMode()) { 
			//잠금 화면이거나 방치 상태일 경우
			
			setTheme(android.R.style.Theme_NoTitleBar);
			 
			// Over the lock screen the dialog goes full screen, shows above the keyguard,
			// dismisses it and turns the screen on.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			 
			keyguardManager.newKeyguardLock("keyguard");
		} else {
			 
			//잠금 해제 상태, 팝업 형태로 사용
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			 
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// 창 바깥의 터치는 뒤쪽 창으로 전달
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
		 
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// The 10 000 ms timeout releases the wake lock by itself. ACQUIRE_CAUSES_WAKEUP turns on a
		// screen that is off.
		powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG").acquire(10 * 1000);
		
		//  화면 켜짐 유지를 해제 하기 위해서 핸들러 + 딜레이
		if(this.mDestroyHandler != null) {
			// Removing pending message 0 first leaves only one scheduled clear. Its 10 s delay
			// matches the wake-lock timeout.
			this.mDestroyHandler.removeMessages(0);
		
			this.mDestroyHandler.sendEmptyMessageDelayed(0, 10 * 1000);
		}
		 
		setContentView(R.layout.dialog_push);

		Intent intent = getIntent();
		// Only store_name is read from WakeReceiver's three extras. If it is missing, the string
		// concatenation below inserts the text null.
		mName = intent.getStringExtra("store_name");
		
		
		alertText = (TextView)findViewById(R.id.dialog_alert_tv_text);
		findViewById(R.id.dialog_push_btn_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_push_btn_ok).setOnClickListener(this);
		
		String content = "커피빈 "+ mName+"\n방문을 환영합니다.\n앱을 실행하시겠습니까?";
		
		alertText.setText(content);
		
		
		// 사운드 모드 체크
		AudioManager audioManager =(AudioManager)getSystemService(AUDIO_SERVICE);     
		// Normal ringer mode plays the sound and vibrates. Vibrate mode only vibrates. Silent mode
		// does neither.
		int valueMode = audioManager.getRingerMode(); 
		if (valueMode == AudioManager.RINGER_MODE_NORMAL) {   
			// normal mode
			sound();
			vibrate();
		}
		else if (valueMode == AudioManager.RINGER_MODE_VIBRATE) {   
			// vibration mode
			vibrate();
		}
	}
	
 

	/**
	 * Plays the default notification sound. Any exception is printed and ignored, so the dialog
	 * still opens.
	 */
	private void sound() {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(this, notification);
			r.play();

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates once for 1000 ms.
        vibrator.vibrate(1000);
    }

	@Override
	public void onClick(View v) {
		// OK opens SplashActivity and closes this dialog. Cancel only closes it.
		if(v.getId()==R.id.dialog_push_btn_ok){
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else if(v.getId()==R.id.dialog_push_btn_cancel){
			finish();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
