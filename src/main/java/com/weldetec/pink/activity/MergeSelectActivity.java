/*
 * Shows the user's current stamp count and expiry date from the server and lets them choose one of
 * two merge types before opening MergeActivity. onCreate reads the registration id from the intent
 * and the user's phone number and barcode, then asks for the stamp summary once if a connection
 * exists. Type 1 opens MergeActivity at once, while type 2 first asks for confirmation in a yes/no
 * dialog; both pass the type as the "title" extra and close this screen.
 */
package com.weldetec.pink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B201;
import com.weldetec.pink.data.B202;

public class MergeSelectActivity extends ActivityEx implements View.OnClickListener {
	private Button btn_merge_type1, btn_merge_type2;
	private TextView textview_stamp_num, textview_stamp_date, textview_merge_info;

	private String phoneNum;
	private String barcode;
	
	/**
	 * Sent with the stamp request; onCreate replaces it with the REG_ID extra, which is null when
	 * the extra is absent.
	 */
	private String mRegId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge_select);
		
		Intent intent = getIntent();
		if (intent != null) {
			mRegId = intent.getStringExtra("REG_ID");
			commonUtil.d(TAG, "REG_ID =" + mRegId);
		}
		
		btn_merge_type1 = (Button) findViewById(R.id.btn_merge_type1);
		btn_merge_type2 = (Button) findViewById(R.id.btn_merge_type2);

		textview_stamp_num = (TextView) findViewById(R.id.textview_stamp_num);
		textview_stamp_date = (TextView) findViewById(R.id.textview_stamp_date);
		textview_merge_info = (TextView) findViewById(R.id.textview_merge_info);

		btn_merge_type1.setOnClickListener(this);
		btn_merge_type2.setOnClickListener(this);

		textview_merge_info.setText(Html.fromHtml("<font color='#000000'>신규 스탬프 적립 시 </font>"
				+ "<font color='#f5505e'>기존 적립\n중인 </font>"
				+ "<font color='#000000'>스탬프는 </font>"
				+ "<font color='#f5505e'>만료 처리</font>"
				+ "<font color='#000000'>됩니다.</font>"));

		// Each value is read in its own try so one failure does not skip the other; with no user
		// both stay null.
		if (getApp().getBeanUser() != null) {
			try {
				phoneNum = getApp().getBeanUser().getPhoneNum();
			} catch (Exception e) {
				commonUtil.debug("MainActivity phoneNum = error", getApplicationContext());
			}
			try {
				barcode = getApp().getBeanUser().getBarcode();
			} catch (Exception e) {
				commonUtil.debug("MainActivity barcode = error", getApplicationContext());
			}
		}
		// The summary is loaded only here, once per creation, not on resume.
		if (commonUtil.isConnected(this)) {
			requestStampList();
		} else {
			// 네트워크 에러 표시
			networkErrorDialog();
		}
	}
	
	@Override
	public void onBackPressed() {
		// 화면 종료
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Both branches finish this activity right after starting MergeActivity, and this class
		// defines no onActivityResult, so request code 1 is not read here.
		if (v.getId() == btn_merge_type1.getId()) {
			Intent intent = new Intent(this, MergeActivity.class);
			intent.putExtra("title", "type1");
			startActivityForResult(intent, 1);
			finish();
		} else if (v.getId() == btn_merge_type2.getId()) {
			// 스탬프 합산 팝업 표시
			dialog = customDialog(this,
					getResources().getString(R.string.common_alert),
					getResources().getString(R.string.stamp_merge_info),
					getResources().getString(R.string.common_yes),
					getResources().getString(R.string.common_no), true,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
								Intent intent = new Intent(
										MergeSelectActivity.this,
										MergeActivity.class);
								intent.putExtra("title", "type2");
								startActivityForResult(intent, 1);
								finish();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Sends the stamp request and, on a success code, fills the count and an end date split 4-2-2
	 * with slashes, so "abcdefgh" becomes "abcd/ef/gh". A server error code shows its message
	 * through codeErrorDialog, and a null reply hides the loading bar and shows the network error
	 * dialog.
	 */
	private void requestStampList() {
		HttpClient httpClient = new HttpClient(this);
		B201 pushRegisterRequest =
				new B201("coffeebean",
						phoneNum, "", barcode, mRegId);
		B202 beanHistoryResponse = (B202) httpClient
				.requestHttp(pushRegisterRequest.getHashMap());

		if (beanHistoryResponse != null
				&& beanHistoryResponse.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
			String eDate = beanHistoryResponse.getDtEnd();
			String formatEdate = eDate.substring(0, 4) + "/" + eDate.substring(4, 6)
					+ "/" + eDate.substring(6, 8);
			textview_stamp_num.setText(Html.fromHtml("<font color='#000000'>· 스탬프 적립 수 : </font>"
					+ "<font color='#f5505e'>" 
					+ beanHistoryResponse.getCntBean() + "개</font>"));
			textview_stamp_date.setText(Html.fromHtml("<font color='#000000'>· 기한 만료일 : </font>"
					+ "<font color='#f5505e'>" 
					+ formatEdate + "</font>"));
		} else if (beanHistoryResponse != null
				&& !beanHistoryResponse.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
			codeErrorDialog(beanHistoryResponse.getHeader().getIfRMsg(), this);
		} else {
			hideLoadingBar();
			networkErrorDialog();
		}
	}
}
