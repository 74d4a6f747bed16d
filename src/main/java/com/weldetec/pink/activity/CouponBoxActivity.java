/*
 * Shows the signed-in user's coupon list, fetched from the server each time the screen resumes,
 * and turns each coupon's numeric status into a label and a tap action. onCreate reads the phone
 * number and barcode from the app's user bean and wires the views. onResume then calls
 * requestCouponList, which replaces the shared array field and either attaches the inner adapter
 * or tells it to redraw. The adapter reads that same field, so it is only created after a
 * successful response has filled it. When the screen was started with intent extras, both back
 * paths return to MainActivity instead of simply closing.
 */
package com.weldetec.pink.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B207;
import com.weldetec.pink.data.B208;
import com.weldetec.pink.data.B208L;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CouponBoxActivity extends ActivityEx implements OnClickListener{
	
	private Button btn_back;
	private ListView list;
	private TextView tv_titleNm;
	private CouponAdapter adapter=null;		/** 쿠폰박스 어댑터 **/
	private List<B208L> array;				/** 리스트 화면 구분 배열  **/
	private String phoneNum;
	private String barcode;
	/**
	 * Set in onCreate when the launching intent carries an extras bundle. onBackPressed and the
	 * back button then route to MainActivity instead of just finishing.
	 */
	private boolean mIsPushStateBack=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponbox);
		
		phoneNum = getApp().getBeanUser().getPhoneNum();
		barcode = getApp().getBeanUser().getBarcode();
		
		btn_back = (Button)findViewById(R.id.btn_back);
		list = (ListView)findViewById(R.id.coupon_box_list);
		tv_titleNm = (TextView)findViewById(R.id.tv_title_name);
		
		btn_back.setOnClickListener(this);
		
		tv_titleNm.setText("쿠폰함보기");
		
		list.setDividerHeight(0);
		list.bringToFront();
		
		Intent recvIntent = getIntent();
		// Only the presence of an extras bundle matters here; its contents are logged but never
		// read.
		if(recvIntent != null){
			Bundle data = recvIntent.getExtras();
			commonUtil.d(TAG,"data ="+data);
			if(data != null){
				mIsPushStateBack = true;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if(mIsPushStateBack){
			Intent intent= new Intent(GlobalData.getContext(), MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and drops the
			// activities above it, so back lands there rather than on whatever launched this
			// screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			if(mIsPushStateBack){
				Intent intent= new Intent(GlobalData.getContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			else{
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from UseActivity refetches the coupons and redraws
		// the list.
		if(commonUtil.isConnected(this)){
			requestCouponList();
		}else{
			networkErrorDialog();
		}
	}


	private void requestCouponList(){
		B207 couponListRequest = new B207("coffeebean",phoneNum,"",barcode);
		HttpClient client = new HttpClient(this);
		
		B208 result  = (B208) client.requestHttp(couponListRequest.getHashMap());
		
		// A null result, or any header result code other than RESULT_OK, is handled as a network
		// error.
		if(result != null && result.getHeader().getIfRCd().equals(Constants.RESULT_OK)){
			array = result.getListData();
			// The adapter is created once. Later fetches swap the array field, and
			// notifyDataSetChanged makes the existing adapter read the new list.
			if(adapter == null){
				adapter = new CouponAdapter();
				list.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}else{
			hideLoadingBar();
			networkErrorDialog();
		}
	}

	private class CouponAdapter extends BaseAdapter{
		public CouponAdapter(){}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
					
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.activity_couponbox_list, null);
				
			}
			
			String sDate = array.get(position).getsDate();
			String eDate = array.get(position).geteDate();
			// Both dates must be at least eight characters, laid out as year, month and day. For
			// example, sDate "12345678" and eDate "87654321" become "1234/56/78 ~ 8765/43/21".
			final String date = sDate.substring(0,4) + "/" + sDate.substring(4, 6) + "/"+ sDate.substring(6, 8)
					+ " ~ " + eDate.substring(0, 4) + "/" + eDate.substring(4, 6) + "/"	+ eDate.substring(6, 8);

			// The status string is parsed to an int. Codes other than 0, 3, 5, 7, 8 and 9 leave
			// the label empty and make a tap on the row do nothing.
			final int status = Integer.valueOf(array.get(position).getcLStatusLayerMaster());
		
			String couponStatus="";
			switch (status) {
			case 0:
				couponStatus = "적립중";
				break;
			case 3:
				couponStatus = "쿠폰취소";
				break;
			case 5:
				couponStatus = "기간만료";
				break;
			case 7: 
				couponStatus = "합산사용";
				break;
			case 8: 
				couponStatus = "사용하기";
				break;
			case 9: 
				couponStatus = "사용완료";
				break;
			default:
				break;
			}
			final TextView tv_couponLabel = (TextView) convertView.findViewById(R.id.coupon_label);
			final TextView tv_expiredDate = (TextView) convertView.findViewById(R.id.coupon_expired);
			LinearLayout ll_couponListBgimg = (LinearLayout) convertView.findViewById(R.id.coupon_list_bgimg);
			
			tv_couponLabel.setText(couponStatus);
			tv_expiredDate.setText(date);
			
			
			// Even rows use the shadow1/couponname_1 backgrounds and odd rows the second set. Both
			// branches set both backgrounds, so a recycled row never keeps its old look.
			if(position%2 == 0){
				ll_couponListBgimg.setBackgroundResource(R.drawable.bg_coupon_shadow1);
				tv_couponLabel.setBackgroundResource(R.drawable.img_couponname_1);
			}else{
				ll_couponListBgimg.setBackgroundResource(R.drawable.bg_coupon_shadow2);
				tv_couponLabel.setBackgroundResource(R.drawable.img_couponname_2);
			}
			
			ll_couponListBgimg.setOnClickListener(new  OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(status==0){/**적립중일때**/
						// NEW_TASK with CLEAR_TASK clears the whole task, including this screen,
						// and starts MainActivity at its root.
						Intent intent = new Intent(CouponBoxActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}else if(status==3){/**쿠폰취소**/
						msgDialog("쿠폰 사용이 취소되었습니다.");
					}else if(status==5){/**기간만료**/
						msgDialog("기간만료 되었습니다.");
					}else if(status==7){/**합산사용**/
						msgDialog("합산사용 되었습니다.");
					}else if(status==8){/**사용하기**/
						Intent intent= new Intent(CouponBoxActivity.this, UseActivity.class);
						// Sends the text already shown in the row, the formatted date range, as
						// the "date" extra.
						intent.putExtra("date", tv_expiredDate.getText());
						startActivity(intent);
					}else if(status==9){/**사용완료**/
						msgDialog("쿠폰 사용이 완료되었습니다.");
					}
				}
			});
			
			return convertView;
		}	
	}
}
