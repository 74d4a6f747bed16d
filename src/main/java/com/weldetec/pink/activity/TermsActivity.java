/*
 * Shows the sign-up terms screen, where three rows each open WebViewActivity with a title and a
 * ServerURL address for one terms document. The OK button moves on to LoginActivity only when the
 * agreement checkbox is ticked, and passes along the REG_ID extra that onCreate stored in mRegId.
 * onCreate also resets the pref_key_is_origin string in the pink preferences to N. Cancel asks for
 * confirmation in a custom dialog before closing the screen.
 */
package com.weldetec.pink.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.ServerURL;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.popcorn.PopcornManager;

public class TermsActivity extends ActivityEx implements View.OnClickListener {
    private View btn_terms01;
    private View btn_terms02;
    private View btn_terms03;
    private CheckBox cb_termsAll;

    private Button btn_termsOk;
    private Button btn_termsCancle;

    /**
     * Starts as an empty string, so LoginActivity gets "" when there is no intent; an intent
     * without the extra sets it to null instead.
     */
    private String mRegId = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " "+ new Throwable().getStackTrace()[0].getLineNumber() + "\n onCreate",  getApplicationContext());
        setContentView(R.layout.activity_terms);
        // intent 정보 로드
        Intent intent = getIntent();
        if ( intent != null)
        {
            mRegId = intent.getStringExtra("REG_ID");
            commonUtil.d(TAG,"REG_ID ="+mRegId);
        }

        // view 생성
        cb_termsAll = (CheckBox)findViewById(R.id.activity_terms_cb_terms_agree);
        btn_terms01 = findViewById(R.id.activity_terms_rl_terms01);
		btn_terms02 = findViewById(R.id.activity_terms_rl_terms02);
		btn_terms03 = findViewById(R.id.activity_terms_rl_terms03);
        
        btn_terms01.setOnClickListener(this);
        btn_terms02.setOnClickListener(this);
        btn_terms03.setOnClickListener(this);

        btn_termsOk 	= (Button)findViewById(R.id.activity_terms_btn_ok);
        btn_termsCancle = (Button)findViewById(R.id.activity_terms_btn_cancle);
        
        btn_termsOk.setOnClickListener(this);
        btn_termsCancle.setOnClickListener(this);
        
        // pref_key_is_origin 플래그 초기화
        SharedPreferences pref = getSharedPreferences("pink", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Runs each time this screen is created, so any earlier value is replaced by N before the
        // user agrees; commit() writes it synchronously.
        editor.putString("pref_key_is_origin", "N");
        editor.commit();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		commonUtil.debug(new Throwable().getStackTrace()[0].getClassName()+ " " + new Throwable().getStackTrace()[0].getLineNumber() + "\n onDestroy", getApplicationContext());
	}
    @Override
    public void onBackPressed() {
        activityFinish();
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
        // Dispatch compares the clicked view's id with each field's id, so every registered view
        // needs its own id in activity_terms.
        if ( v.getId() == btn_terms01.getId())
        {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title","이용약관");
            intent.putExtra("url", ServerURL.ServiceAgreeUrl);
            startActivity(intent);
        }
        else if ( v.getId() == btn_terms02.getId())
        {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title","위치정보사업 및 위치기반서비스 이용약관");
            // Only this document sets location=Y, which makes WebViewActivity use its
            // activity_web_view layout instead of activity_terms_detail.
            intent.putExtra("location","Y");
            intent.putExtra("url", ServerURL.LmsAgreeUrl);
            startActivity(intent);
        }
        else if ( v.getId() == btn_terms03.getId())
        {
        	Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title","개인정보 취급 방침");
            intent.putExtra("url", ServerURL.PersonalInfoUrl);
            startActivity(intent);
        }
		else if ( v.getId() == btn_termsOk.getId() ) {
			// One checkbox stands for agreement to all three documents; opening the documents is
			// not checked before OK.
			if ( cb_termsAll.isChecked() ) {
                // 백그라운드 수집 시작
                PopcornManager.getInstance().startBackgroundPlaceTime();
				// 로그인 페이지로 이동
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("REG_ID",mRegId);
				// NEW_TASK together with CLEAR_TASK clears the current task, so pressing back in
				// LoginActivity cannot return here; finish() then ends this instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
			else {
				msgDialog("약관에 동의하셔야 가입이 가능합니다.");
			}
		}
		else if ( v.getId() == btn_termsCancle.getId() ) {
	        // dialog is an inherited field. The confirm listener dismisses it and finishes this
	        // screen, the cancel listener only dismisses it, and both do nothing when dialog is
	        // null.
	        dialog = customDialog(TermsActivity.this, "알림", "핑크카드 가입을 중단하시겠습니까?", "확인", false, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (dialog != null)
	                {
		            	dialog.dismiss();
		            	finish();
	                }
	            }
	        }, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (dialog != null)
	                {
		            	dialog.dismiss();
	                }
	            }
	        });
		}
	}
}
