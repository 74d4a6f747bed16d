/*
 * Lets a signed-in user type or scan a second 16-digit barcode, check its stamps with the server,
 * then merge them into the user's own barcode, while listing past merges. onCreate wires four
 * 4-character fields, three buttons and a list, and onResume reloads the merge history each time
 * the screen shows. The start button is a two-step switch held in buttonFlag: only a successful
 * startCheck sets it, so the next press runs startMerge, and any field edit or new scan clears it
 * again. Each server reply's header code chooses between updating the screen, a server-message
 * dialog and the network error dialog.
 */
package com.weldetec.pink.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.activity.merge.MergeItem;
import com.weldetec.pink.activity.merge.MergeItemAdapter;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B211;
import com.weldetec.pink.data.B212;
import com.weldetec.pink.data.B212L;
import com.weldetec.pink.data.B213;
import com.weldetec.pink.data.B214;
import com.weldetec.pink.data.B215;
import com.weldetec.pink.data.B216;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class MergeActivity extends ActivityEx implements View.OnClickListener {
	private Button btn_back, btn_merge_barcode_scan, btn_merge_start;

	/**
	 * Request code given to the scanner and matched again in onActivityResult; both sides read
	 * this one field, so changing it keeps them in step.
	 */
	private int BARCODE_SCAN_RESULT = 2000;

	private TextView textview_merge_info_remain_count, textview_stamp_check;
	private EditText activity_merge_barcode01, activity_merge_barcode02,
			activity_merge_barcode03, activity_merge_barcode04;

	private ListView mergeList;
	private ArrayAdapter<MergeItem> adapter;

	/**
	 * Merge type from the "title" extra; MergeSelectActivity sends "type1" or "type2", and
	 * startMerge turns it into the last request argument.
	 */
	private String mType;
	/**
	 * Identity of the signed-in user, copied once in onCreate and sent with every request; both
	 * stay null when no user bean is present.
	 */
	private String phoneNum;
	private String barcode;
	private String newBarcode;

	/**
	 * False means the start button checks the entered barcode, true means it merges; only a
	 * successful check sets it, and every text change or accepted scan resets it to false.
	 */
	private boolean buttonFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge);
		Intent intent = getIntent();
		mType = intent.getStringExtra("title");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_merge_barcode_scan = (Button) findViewById(R.id.bt_merge_barcode_scan);
		btn_merge_start = (Button) findViewById(R.id.bt_merge_start);
		textview_merge_info_remain_count = (TextView) findViewById(R.id.textview_merge_info_remain_count);
		textview_stamp_check = (TextView) findViewById(R.id.textview_stamp_check);

		activity_merge_barcode01 = (EditText) findViewById(R.id.activity_merge_barcode01);
		activity_merge_barcode02 = (EditText) findViewById(R.id.activity_merge_barcode02);
		activity_merge_barcode03 = (EditText) findViewById(R.id.activity_merge_barcode03);
		activity_merge_barcode04 = (EditText) findViewById(R.id.activity_merge_barcode04);

		btn_back.setOnClickListener(this);
		btn_merge_barcode_scan.setOnClickListener(this);
		btn_merge_start.setOnClickListener(this);

		// Each getter sits in its own try so a failure reading the phone number still lets the
		// barcode be read; on failure the field stays null and only a debug message is written.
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

		mergeList = (ListView) findViewById(R.id.merge_list);
		adapter = new MergeItemAdapter(this);
		mergeList.setAdapter(adapter);

		buttonFlag = false;

		// Watchers are attached last, after every view is looked up, because each one touches the
		// next field, the result text and the start button.
		setBarcodeFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is fetched on every resume rather than once in onCreate, so coming back from the
		// scanner also refreshes the list.
		reloadMergeItems();
	}

	@Override
	public void onBackPressed() {
		// 화면 종료
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			finish();
		} else if (v.getId() == btn_merge_barcode_scan.getId()) {
			// barcode 스캔을 수행하는 Activity로 이동한다.
			startBarcodeScan();
		} else if (v.getId() == btn_merge_start.getId()) {

			if (!buttonFlag) {
				// 스탬프 조회
				startCheck();
			} else {
				// 스탬프 합산
				startMerge();
			}

		}
	}

	private void startBarcodeScan() {
		// barcode 스캔을 수행하는 Activity로 이동한다.
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, BARCODE_SCAN_RESULT);
	}

	/**
	 * Cuts barcodeStr into len pieces of four characters. The first piece starts at index 0 and
	 * each later one at the previous end, so "1234567890123456" with len 4 gives the ranges 0-4,
	 * 4-8, 8-12 and 12-16, that is "1234", "5678", "9012" and "3456". The string needs at least
	 * len*4 characters or substring throws; the one caller passes only 16-character strings with
	 * len 4.
	 */
	private ArrayList<String> getBarCodeNumList(String barcodeStr, int len) {
		ArrayList<String> barcodeList = new ArrayList<String>();
		int startNum = 1;
		String result = null;
		for (int i = 0; i < len; i++) {
			int maxStrNum = ((i + 1) * 4);
			if (i != 0) {
				result = barcodeStr.substring(startNum, maxStrNum);
			} else {
				result = barcodeStr.substring(startNum - 1, maxStrNum);
			}
			barcodeList.add(result);
			startNum = maxStrNum;
			commonUtil.debug("startNum ::" + startNum, getApplicationContext());
			commonUtil.debug("result ::" + result, getApplicationContext());

		}
		return barcodeList;
	}

	/**
	 * Each of the first three watchers moves focus to the next field once its text reaches four
	 * characters, so typing 16 digits walks through all four fields. Every watcher also clears the
	 * stamp result, puts back the check label and sets buttonFlag to false, so an edited barcode
	 * has to be checked again before it can be merged.
	 */
	private void setBarcodeFocus() {
		activity_merge_barcode01.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textview_stamp_check.setText("");
				btn_merge_start.setText(getResources().getString(R.string.stamp_check));
				buttonFlag = false;
				if (s.length() == 4) {
					activity_merge_barcode02.requestFocus();
				}
			}
		});

		activity_merge_barcode02.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textview_stamp_check.setText("");
				btn_merge_start.setText(getResources().getString(R.string.stamp_check));
				buttonFlag = false;
				if (s.length() == 4) {
					activity_merge_barcode03.requestFocus();
				}
			}
		});

		activity_merge_barcode03.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textview_stamp_check.setText("");
				btn_merge_start.setText(getResources().getString(R.string.stamp_check));
				buttonFlag = false;
				if (s.length() == 4) {
					activity_merge_barcode04.requestFocus();
				}
			}
		});

		activity_merge_barcode04.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textview_stamp_check.setText("");
				btn_merge_start.setText(getResources().getString(R.string.stamp_check));
				buttonFlag = false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		commonUtil.debug("resultCode ::" + resultCode + ":: requestCode =" + requestCode, getApplicationContext());
		// Only RESULT_OK is handled; a cancelled scan leaves the fields as they were.
		if (resultCode == Activity.RESULT_OK) {
			// A result for any other request code shows the no-barcode message.
			if (requestCode == BARCODE_SCAN_RESULT) {
				if (data != null) {
					commonUtil.debug("LoginActivity = onActivityResult =" + BARCODE_SCAN_RESULT,
							getApplicationContext());
					String barcodeNumStr = data.getStringExtra("BARCODE_NUM");
					if (barcodeNumStr != null) {
						int barcodeNumLen = barcodeNumStr.length();
						// An empty string ends here with no message, while a non-empty string of
						// any length other than 16 shows the 16-digit message.
						if (barcodeNumLen > 0) {
							if (barcodeNumLen == 16) {
								// Setting the fields also fires their watchers, which reset the
								// flag and move focus; the label and flag are then reset once more
								// here.
								ArrayList<String> barcodeList = getBarCodeNumList(barcodeNumStr, 4);
								if (barcodeList != null) {
									activity_merge_barcode01.setText(barcodeList.get(0));
									activity_merge_barcode02.setText(barcodeList.get(1));
									activity_merge_barcode03.setText(barcodeList.get(2));
									activity_merge_barcode04.setText(barcodeList.get(3));
									activity_merge_barcode04.setSelection(activity_merge_barcode01.length());
									btn_merge_start.setText(getResources().getString(R.string.stamp_check));
									buttonFlag = false;
								}

							} else {
								msgDialog(getResources().getString(R.string.barcode_no16_num));
							}
						}
					} else {
						msgDialog(getResources().getString(R.string.barcode_nocode_num));
					}
				}
			} else {
				msgDialog(getResources().getString(R.string.barcode_nocode));
			}
		}
	}

	private void reloadMergeItems() {
		// Without a connection no request is sent and the list keeps its previous rows.
		if (commonUtil.isConnected(this)) {
			requestHistory();
		} else {
			// 네트워크 에러 표시
			networkErrorDialog();
		}
	}

	private void requestHistory() {
		HttpClient httpClient = new HttpClient(this);
		B211 mergeHistoryRequest = new B211("coffeebean", phoneNum,
				"", barcode);
		B212 mergeHistoryResponse = (B212) httpClient
				.requestHttp(mergeHistoryRequest.getHashMap());

		// Notice shown with 0 as the count when the request fails; only a successful reply puts
		// the server's count in its place.
		String merge_info = "<font color='#545251'>- 합산은 " + "6" + "개월에 "
				+ "</font><font color='#f5585e'>최대 " + 0 + "회까지 "
				+ "</font><font color='#545251'>가능합니다.</font>";

		if (mergeHistoryResponse != null && mergeHistoryResponse.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
			// A negative count from the server is shown as 3 instead.
			int mergeCount = Integer.parseInt(mergeHistoryResponse.getCntCondAdd());
			if (mergeCount < 0) {
				mergeCount = 3;
			}

			merge_info = "<font color='#545251'>- 합산은 " + "6" + "개월에 "
					+ "</font><font color='#f5585e'>최대 " + mergeCount + "회까지 "
					+ "</font><font color='#545251'>가능합니다.</font>";

			// The adapter is cleared before adding, so repeated resumes do not duplicate rows.
			adapter.clear();
			List<B212L> listData = mergeHistoryResponse.getListData();
			for (B212L mergeHistoryItem : listData) {
				// The date is read as 4-2-2 characters, so "abcdefgh" becomes "abcd/ef/gh"; a
				// string shorter than eight characters makes substring throw.
				String mergeDate = mergeHistoryItem.geteDate();
				String formatEdate = mergeDate.substring(0, 4) + "/"
						+ mergeDate.substring(4, 6) + "/"
						+ mergeDate.substring(6, 8);
				String barCodeNum = mergeHistoryItem.getNoBarcodeAdd();
				String beanCount = mergeHistoryItem.getCntBean();

				adapter.add(new MergeItem(formatEdate, barCodeNum, beanCount));
			}
			adapter.notifyDataSetChanged();
		} else if (mergeHistoryResponse != null && !mergeHistoryResponse.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
			codeErrorDialog(mergeHistoryResponse.getHeader().getIfRMsg(), this);
		} else {
			hideLoadingBar();
			networkErrorDialog();
		}
		// Runs after all three branches, so the notice is set whether or not the request worked.
		textview_merge_info_remain_count.setText(Html.fromHtml(merge_info));
	}

	/**
	 * Joins the four fields and sends a request only when the total is exactly 16 characters;
	 * fields holding 4+4+4+3 = 15 characters show the input message instead. On success it shows
	 * the stamp count and the expiry date split 4-2-2 with dots, then sets buttonFlag so the next
	 * press merges. A server error opens a one-button dialog with the server message and leaves
	 * the flag false.
	 */
	private void startCheck() {
		StringBuffer barcodeSB = new StringBuffer();

		barcodeSB.append(activity_merge_barcode01.getText().toString());
		barcodeSB.append(activity_merge_barcode02.getText().toString());
		barcodeSB.append(activity_merge_barcode03.getText().toString());
		barcodeSB.append(activity_merge_barcode04.getText().toString());
		String readBarcode = barcodeSB.toString();

		if (readBarcode.length() != 16) {
			msgDialog(getResources().getString(R.string.barcode_input_num));
		} else {
			HttpClient httpClient = new HttpClient(this);
			B213 stampCheckRequest = new B213(
					"coffeebean", phoneNum,
					"", barcode, readBarcode);
			B214 stampCheckResponse = (B214) httpClient
					.requestHttp(stampCheckRequest.getHashMap());

			if (stampCheckResponse != null
					&& stampCheckResponse.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
				String eDate = stampCheckResponse.getEDate();
				String formatEdate = eDate.substring(0, 4) + "." + eDate.substring(4, 6)
						+ "." + eDate.substring(6, 8);
				textview_stamp_check.setText(Html.fromHtml("<font color='#545251'>· 스탬프 적립수: </font><font color='#f5585e'> "
						+ stampCheckResponse.getCntBean()
						+ "개</font><font color='#545251'> / · 만료일: </font><font color='#f5585e'> "
						+ formatEdate + "</font>"));
				buttonFlag = true;
				btn_merge_start.setText(getResources().getString(R.string.stamp_merge));
			} else if (stampCheckResponse != null
					&& !stampCheckResponse.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
				dialog = customDialog(this,
						getResources().getString(R.string.common_alert),
						stampCheckResponse.getHeader().getIfRMsg(),
						getResources().getString(R.string.common_confirm),
						false, new View.OnClickListener() {

							@SuppressLint("InlinedApi")
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}, null);
			} else {
				hideLoadingBar();
				networkErrorDialog();
			}
		}
	}

	/**
	 * Rebuilds the barcode from the fields instead of keeping the checked value; since any edit
	 * resets buttonFlag, the fields still hold the barcode that passed startCheck. "type1" sends
	 * "N" as the last argument and any other type sends "Y". A reply with any header code goes to
	 * requestMerge, and only a null reply goes straight to the network error dialog.
	 */
	private void startMerge() {
		StringBuffer barcodeSB = new StringBuffer();

		barcodeSB.append(activity_merge_barcode01.getText().toString());
		barcodeSB.append(activity_merge_barcode02.getText().toString());
		barcodeSB.append(activity_merge_barcode03.getText().toString());
		barcodeSB.append(activity_merge_barcode04.getText().toString());
		newBarcode = barcodeSB.toString();

		if (newBarcode.length() != 16) {
			msgDialog(getResources().getString(R.string.barcode_input_num));
		} else {
			HttpClient httpClient = new HttpClient(this);
			B215 stampMergeRequest;
			if (mType.equals("type1")) {
				stampMergeRequest = new B215(
						"coffeebean",
						phoneNum, "", barcode, newBarcode, "N");
			} else {
				stampMergeRequest = new B215(
						"coffeebean",
						phoneNum, "", barcode, newBarcode, "Y");
			}
			B216 stampMergeResponse = (B216) httpClient
					.requestHttp(stampMergeRequest.getHashMap());

			if (stampMergeResponse != null) {
				requestMerge(stampMergeResponse.getHeader().getIfRCd());
			} else {
				hideLoadingBar();
				networkErrorDialog();
			}
		}
	}

	/**
	 * Maps the merge result code to a dialog: success, plus four error codes from Constants, each
	 * with its own title and text. Only the success dialog's confirm button sets RESULT_OK and
	 * closes the screen; the error dialogs just close themselves. Any other code, including a
	 * server error not listed here, shows the network error dialog.
	 */
	private void requestMerge(String resultCode) {
		if (resultCode.equals(Constants.RESULT_OK)) {
			dialog = customDialog(this,
					getResources().getString(R.string.common_alert),
					getResources().getString(R.string.stamp_merge_success),
					getResources().getString(R.string.common_confirm),
					false, new View.OnClickListener() {

						@SuppressLint("InlinedApi")
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
								Intent intent = new Intent();
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}
					}, null);
		} else if (resultCode.equals(Constants.MERGE_ERROR_NUM)) {
			dialog = customDialog(this,
					getResources().getString(
							R.string.stamp_merge_error_num),
					getResources().getString(
							R.string.stamp_merge_error_num_info),
					getResources().getString(R.string.common_confirm), false,
					new View.OnClickListener() {

						@SuppressLint("InlinedApi")
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}, null);
		} else if (resultCode.equals(Constants.MERGE_ERROR_OVERFLOW)) {
			dialog = customDialog(this,
					getResources().getString(
							R.string.stamp_merge_error_overflow),
					getResources().getString(
							R.string.stamp_merge_error_overflow_info),
					getResources().getString(R.string.common_confirm), false,
					new View.OnClickListener() {

						@SuppressLint("InlinedApi")
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}, null);
		} else if (resultCode.equals(Constants.MERGE_ERROR_END)) {
			dialog = customDialog(this,
					getResources().getString(R.string.stamp_merge_error_end),
					getResources().getString(
							R.string.stamp_merge_error_end_info),
					getResources().getString(R.string.common_confirm), false,
					new View.OnClickListener() {

						@SuppressLint("InlinedApi")
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}, null);
		} else if (resultCode.equals(Constants.MERGE_ERROR_USE)) {
			dialog = customDialog(this,
					getResources().getString(R.string.stamp_merge_error_use),
					getResources().getString(
							R.string.stamp_merge_error_use_info),
					getResources().getString(R.string.common_confirm), false,
					new View.OnClickListener() {

						@SuppressLint("InlinedApi")
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}, null);
		} else {
			hideLoadingBar();
			networkErrorDialog();
		}
	}
}
