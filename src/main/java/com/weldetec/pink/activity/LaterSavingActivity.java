/*
 * Lets the user submit a receipt number and a card barcode so stamps are added to their account
 * afterwards. The receipt number goes into five 4-character fields and the barcode into four. The
 * fields can be typed, with focus moving on after every fourth character, or filled from a
 * CaptureActivity scan whose result onActivityResult splits into 4-character chunks. The OK button
 * checks connectivity and that the fields are filled, then sendRequest joins the fields and checks
 * their total length. It then posts a B209 request with the user's phone number and barcode and
 * shows the stamp count or the server message from the B210 reply.
 */
package com.weldetec.pink.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.Util;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B209;
import com.weldetec.pink.data.B210;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

/**
 * The class-level TargetApi annotation matches the one on onCreate, which calls StrictMode, a
 * class added in Gingerbread.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
public class LaterSavingActivity extends ActivityEx implements View.OnClickListener {
	
	private Button btn_back;
	private EditText mEt_barCode01;
	private EditText mEt_barCode02;
	private EditText mEt_barCode03;
	private EditText mEt_barCode04;
	private EditText mEt_receiptbarcode01;
	private EditText mEt_receiptbarcode02;
	private EditText mEt_receiptbarcode03;
	private EditText mEt_receiptbarcode04;
	private EditText mEt_receiptbarcode05;
	private Button mBtn_barcode1;
	private Button mBtn_barcode2;
	private Button mBtn_ok;
	
	/**
	 * Both joined numbers are assigned only inside sendRequest, after the 20- and 16-character
	 * length checks pass, so they stay null until a request is built.
	 */
	private String receiptbarcodeNumberStr = null;
	private String barcodeNumberStr = null;
	
	/**
	 * Both stay empty strings when there is no bean user or when its getter throws, and they are
	 * sent as they are in the B209 request.
	 */
	private String phoneNum = ""; // 핸드폰번호
	private String barcode = "";
	
	
	/**
	 * The request code passed to startActivityForResult; onActivityResult only parses a scan when
	 * the result comes back with this same code.
	 */
	public static int BARCODE_SCAN_RESULT = 1000;
	
	/**
	 * Set just before each scan starts. True means the result fills the five receipt fields and
	 * needs 20 characters; false means it fills the four barcode fields and needs 16.
	 */
	private boolean mIsBarcode = false;
	
	/**
	 * Kept in a field so the success dialog's own click listener can dismiss it before finishing
	 * the activity.
	 */
	private Dialog dialog = null;
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latersaving);
		
		// permitAll turns off StrictMode thread checks, such as the check for network access on
		// the main thread. sendRequest calls httpClient.requestHttp directly from the click
		// handler.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		// Each getter has its own try block, so a failure reading the phone number still lets the
		// barcode be read, and the reverse.
		if(getApp().getBeanUser() != null){
			
			try{
			phoneNum = getApp().getBeanUser().getPhoneNum();
			commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " + new Throwable().getStackTrace()[0].getLineNumber()+"\n "+ phoneNum, this);
			}catch(Exception e){
				commonUtil.debug("LaterSavingActivity phoneNum = error",this);
			}
			
			try{
			barcode = getApp().getBeanUser().getBarcode();
			}catch(Exception e){
				commonUtil.debug("LaterSavingActivity barcode = error",this);
			}
		}
		
		btn_back = (Button) findViewById(R.id.btn_back);
		mEt_barCode01 = (EditText) findViewById(R.id.et_barcode01);
		mEt_barCode02 = (EditText) findViewById(R.id.et_barcode02);
		mEt_barCode03 = (EditText) findViewById(R.id.et_barcode03);
		mEt_barCode04 = (EditText) findViewById(R.id.et_barcode04);
		mEt_receiptbarcode01 = (EditText) findViewById(R.id.et_receiptbarcode01);
		mEt_receiptbarcode02 = (EditText) findViewById(R.id.et_receiptbarcode02);
		mEt_receiptbarcode03 = (EditText) findViewById(R.id.et_receiptbarcode03);
		mEt_receiptbarcode04 = (EditText) findViewById(R.id.et_receiptbarcode04);
		mEt_receiptbarcode05 = (EditText) findViewById(R.id.et_receiptbarcode05);
		
		mBtn_barcode1 = (Button) findViewById(R.id.bt_barcode1);
		mBtn_barcode2 = (Button) findViewById(R.id.bt_barcode2);
		mBtn_ok = (Button) findViewById(R.id.btn_ok);
		
		// Adds the watchers that move focus; the onClick listeners are attached below.
		setReceiptBarcodeFocus();
		setBarcodeFocus();
		
		mBtn_barcode1.setOnClickListener(this);
		mBtn_barcode2.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		mBtn_ok.setOnClickListener(this);
		
	
	}

	/**
	 * Each of the first three barcode fields gets a watcher that moves focus to the next field
	 * once it holds 4 characters. The fourth field has no watcher, so focus stays there.
	 */
	private void setBarcodeFocus(){
		
		mEt_barCode01.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check runs on every change, so pasting exactly 4 characters or setting them
				// from a scan also moves focus, while deleting down to 4 characters moves it as
				// well.
				if(s.length() == 4){
					mEt_barCode02.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mEt_barCode02.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 4){
					mEt_barCode03.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mEt_barCode03.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 4){
					mEt_barCode04.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	/**
	 * Works the same way for the five receipt fields: fields one to four pass focus on at 4
	 * characters, and the fifth has no watcher.
	 */
	private void setReceiptBarcodeFocus(){
		
		
		mEt_receiptbarcode01.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 4){
					mEt_receiptbarcode02.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mEt_receiptbarcode02.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 4){
					mEt_receiptbarcode03.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mEt_receiptbarcode03.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 4){
					mEt_receiptbarcode04.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mEt_receiptbarcode04.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 4){
					mEt_receiptbarcode05.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		// The receipt fields are checked before the barcode fields, so only one message shows at a
		// time and the receipt message wins. No request is sent without a connection.
		if(v.getId() == mBtn_ok.getId()){
			if(commonUtil.isConnected(this)){
				if(receiptBarcodeNullCheck()){
					msgDialog("영수증 바코드인식 또는 영수증 번호를 입력해주세요.");
				}else if(barcodeNullCheck()){
					msgDialog("바코드인식 또는 바코드번호를 입력해주세요.");
				}else{
					sendRequest();
				}
			}else{
				networkErrorDialog();
			}
		}else if(v.getId() == mBtn_barcode1.getId()){
			// The first scan button fills the receipt fields; the second, below, fills the regular
			// barcode fields.
			mIsBarcode = true;
			startBarcodeScan();
		}else if(v.getId() == mBtn_barcode2.getId()){
			mIsBarcode = false;
			startBarcodeScan();
		}else if(v.getId() == btn_back.getId()){
			finish();
		}
	}
	
	private void startBarcodeScan(){
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent,BARCODE_SCAN_RESULT);
	}
	
	/**
	 * Cuts the first len*4 characters into len chunks of 4. The string must be at least len*4
	 * long, or substring throws. For example, with len=5 and 20 characters, the first pass reads
	 * [0,4). startNum then becomes 4 and the next pass reads [4,8), and so on until [16,20).
	 */
	private ArrayList<String> getBarCodeNumList(String barCodeStr, int len){
		ArrayList<String> barCodeList = new ArrayList<String>();
		String result = "";
		int startNum = 1;
		int maxStrNum = 4;
		for(int i = 0;i < len;i++){
			maxStrNum = (i+1)*4;
			// The first pass starts at startNum-1, which is 0. Each later pass starts at the
			// previous end, because startNum is set to maxStrNum.
			if(i != 0){
				result = barCodeStr.substring(startNum, maxStrNum);
			}else{
				result = barCodeStr.substring(startNum-1, maxStrNum);
			}
			barCodeList.add(result);
			startNum = maxStrNum;
			commonUtil.debug("startNum ::"+startNum, this);
			commonUtil.debug("result ::"+result, this);
		}
		
		return barCodeList;
	}
	
	/**
	 * Returns true if any of the four fields both passes Util.isNullCheck and is not exactly 4
	 * long. Every field is checked with no early exit. A short field that Util.isNullCheck does
	 * not flag passes here but is caught by the 16-character check in sendRequest.
	 */
	private boolean barcodeNullCheck(){
		boolean isNullCheck = false;
		if(Util.isNullCheck(mEt_barCode01) && mEt_barCode01.length() != 4){
			isNullCheck = true;
		}
		if(Util.isNullCheck(mEt_barCode02) && mEt_barCode02.length() != 4){
			isNullCheck = true;
		}
		if(Util.isNullCheck(mEt_barCode03) && mEt_barCode03.length() != 4){
			isNullCheck = true;
		}
		if(Util.isNullCheck(mEt_barCode04) && mEt_barCode04.length() != 4){
			isNullCheck = true;
		}
		return isNullCheck;
	}
	
	
	private boolean receiptBarcodeNullCheck(){
		boolean isNullCheck = false;
		if(Util.isNullCheck(mEt_receiptbarcode01) && mEt_receiptbarcode01.length() != 4){
			isNullCheck = true;
		}
		if(Util.isNullCheck(mEt_receiptbarcode02) && mEt_receiptbarcode02.length() != 4){
			isNullCheck = true;
		}
		if(Util.isNullCheck(mEt_receiptbarcode03) && mEt_receiptbarcode03.length() != 4){
			isNullCheck = true;
		}
		if(Util.isNullCheck(mEt_receiptbarcode04) && mEt_receiptbarcode04.length() != 4){
			isNullCheck = true;
		}
		if(Util.isNullCheck(mEt_receiptbarcode05) && mEt_receiptbarcode05.length() != 4){
			isNullCheck = true;
		}
		return isNullCheck;
	}
	
	/**
	 * Joins the fields in display order and checks the receipt before the barcode, as onClick
	 * does. The request is only built when both totals match exactly, because each field alone
	 * could be any length.
	 */
	private void sendRequest(){
		StringBuffer receiptbarcodeSB = new StringBuffer();
		
		receiptbarcodeSB.append(mEt_receiptbarcode01.getText().toString());
		receiptbarcodeSB.append(mEt_receiptbarcode02.getText().toString());
		receiptbarcodeSB.append(mEt_receiptbarcode03.getText().toString());
		receiptbarcodeSB.append(mEt_receiptbarcode04.getText().toString());
		receiptbarcodeSB.append(mEt_receiptbarcode05.getText().toString());
		// The five receipt fields must add up to exactly 20 characters. This catches fields that
		// passed receiptBarcodeNullCheck but hold fewer than 4.
		if(receiptbarcodeSB.length() != 20){
			msgDialog("영수증 번호를 입력하여 주세요."); 
		}else{
			receiptbarcodeNumberStr = receiptbarcodeSB.toString();
			StringBuffer barcodeSB = new StringBuffer();
			
			barcodeSB.append(mEt_barCode01.getText().toString());
			barcodeSB.append(mEt_barCode02.getText().toString());
			barcodeSB.append(mEt_barCode03.getText().toString());
			barcodeSB.append(mEt_barCode04.getText().toString());
			// The four barcode fields must add up to exactly 16 characters.
			if(barcodeSB.length() != 16){
				msgDialog("바코드 번호를 입력하여 주세요.");
			}else{
				barcodeNumberStr = barcodeSB.toString();
				// The phone number and barcode come from the bean user read in onCreate. The two
				// joined numbers come from the fields, and the third argument is an empty string.
				B209 request = new B209("coffeebean", phoneNum,"" , barcode, barcodeNumberStr, receiptbarcodeNumberStr);
				HttpClient httpClient = new HttpClient(this);
				B210 response = (B210)httpClient.requestHttp(request.getHashMap());
				if(response != null){
					commonUtil.debug("r210.getHeader().getIfRCd() ::"+response.getHeader().getIfRCd() , this);
					commonUtil.debug("r210.getHeader().getIfRCd() ::"+response.getHeader().getIfRMsg() , this);
					// Only a header code equal to Constants.RESULT_OK counts as success. Any other
					// code shows the message text from the reply header, and the activity stays
					// open.
					if(response.getHeader().getIfRCd().equals(Constants.RESULT_OK)){
						dialog = msgDialog("스탬프 "+response.getCntBean()+"개가 적립되었습니다.", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Closing the success dialog also ends the activity, returning the
								// user to the previous screen.
								dialog.dismiss();
								finish();
							}
						});
					}else{
						msgDialog(response.getHeader().getIfRMsg());
					}
				}else{
					// A null reply is treated as a network failure.
					hideLoadingBar();
					networkErrorDialog();
				}
				
			}
			
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        commonUtil.debug("resultCode ::"+resultCode+":: requestCode ="+requestCode, this);
        // Any result other than RESULT_OK, such as a cancelled scan, is ignored with no message.
        if (resultCode == Activity.RESULT_OK) {
            // 바코드 검색
            if (requestCode == BARCODE_SCAN_RESULT) {
                
                // A null intent, or one without BARCODE_NUM, leaves the fields untouched. The
                // latter case shows a rescan message.
                if (data != null) {
                	commonUtil.debug("LaterSavingActivity = onActivityResult ="+BARCODE_SCAN_RESULT, this);
                    String barCodeNumStr = data.getStringExtra("BARCODE_NUM");
                     if (barCodeNumStr != null) {
                    	int barCodeNumLen = barCodeNumStr.length();
                    	if(barCodeNumLen > 0){
                    	// The scan length must match the target: 20 for the receipt fields, 16 for
                    	// the barcode fields. Otherwise a message asks for a rescan and no field
                    	// changes.
                    	if(mIsBarcode){ // 영수증 바코드
                    		if(barCodeNumLen == 20){
                    			// Because the length is exactly 20, every substring in
                    			// getBarCodeNumList stays in range and the list always holds five
                    			// entries.
                    			ArrayList<String> receiptBarCodeList = getBarCodeNumList(barCodeNumStr, 5);
                    			if(receiptBarCodeList != null){
	                                	mEt_receiptbarcode01.setText(receiptBarCodeList.get(0));
				            	        mEt_receiptbarcode02.setText(receiptBarCodeList.get(1));
				            	        mEt_receiptbarcode03.setText(receiptBarCodeList.get(2));
				            	        mEt_receiptbarcode04.setText(receiptBarCodeList.get(3));
				            	        mEt_receiptbarcode05.setText(receiptBarCodeList.get(4));
				            	        
				            	        // Each setText fires the focus watchers, so focus ends on
				            	        // the last field. The cursor is then moved to the end of
				            	        // that field's text.
				            	        mEt_receiptbarcode05.setSelection(mEt_receiptbarcode05.length());
                    			}
                    		}else{
                    			msgDialog("20자리의 바코드가 아닙니다.\n20자리의 바코드를 스캔해주세요.");
                    		}
                    	}else{ // 일반바코드
                    		if(barCodeNumLen == 16){
                    			ArrayList<String> barCodeList = getBarCodeNumList(barCodeNumStr, 4);
                    			if(barCodeList != null){
                    				mEt_barCode01.setText(barCodeList.get(0));
                    				mEt_barCode02.setText(barCodeList.get(1));
                    				mEt_barCode03.setText(barCodeList.get(2));
                    				mEt_barCode04.setText(barCodeList.get(3));
                    				
                    				mEt_barCode04.setSelection(mEt_barCode04.length());
                    			}
                    		}else{
                    			msgDialog("16자리의 바코드가 아닙니다.\n16자리의 바코드를 스캔해주세요.");
                    		}
                    	}
                    }else{
                    	msgDialog("바코드 번호가 존재하지 않습니다.\n다시 스캔해주세요.");
                    }
                        
                     }else{
                    	 msgDialog("바코드 번호가 존재하지 않습니다.\n다시 스캔해주세요.");
                     }
                }
                
            } else {
            	// Shown for a RESULT_OK result whose request code is not BARCODE_SCAN_RESULT.
            	msgDialog("바코드가 존재하지 않습니다.\n다시 스캔해주세요.");
            } // end if (requestCode == BARCODE_SCAN_RESULT) {
        } // end if (resultCode == Activity.RESULT_OK) {
    } // end protected void onActivityResult
	
}
