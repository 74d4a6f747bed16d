/*
 * Lists only the coupons that can be used now and opens UseActivity for the one that is tapped. On
 * each resume it fetches the same coupon list as the coupon box screen, keeps the entries whose
 * status code is 8, and stores them in the array field that the inner adapter reads. The adapter
 * is attached after the first successful fetch and refreshed afterwards. Rows reuse the coupon box
 * row layout with a fixed label.
 */
package com.weldetec.pink.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B207;
import com.weldetec.pink.data.B208;
import com.weldetec.pink.data.B208L;

import java.util.ArrayList;
import java.util.List;

public class CouponUseActivity extends ActivityEx implements OnClickListener{
	
	private Button btn_back;
	private ListView list;
	private TextView tv_titleNm;
	private CouponAdapter adapter=null;
	private List<B208L> array;
	private String phoneNum;
	private String barcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the coupon box layout; only the title text differs.
		setContentView(R.layout.activity_couponbox);
		
		phoneNum = getApp().getBeanUser().getPhoneNum();
		barcode = getApp().getBeanUser().getBarcode();
		
		btn_back = (Button)findViewById(R.id.btn_back);
		list = (ListView)findViewById(R.id.coupon_box_list);
		tv_titleNm = (TextView)findViewById(R.id.tv_title_name);
		
		btn_back.setOnClickListener(this);
		
		tv_titleNm.setText("쿠폰사용");
		
		list.setDividerHeight(0);
		list.bringToFront();
	}

	@Override
	public void onClick(View v) {
		// The back button only closes this screen. Unlike the coupon box, no intent extras are
		// checked.
		if (v.getId() == btn_back.getId()) {
			finish();
		}
	}
	
	private void requestCouponList(){
		B207 couponListRequest = new B207("coffeebean",phoneNum,"",barcode);
		HttpClient client = new HttpClient(this);
		
		B208 result  = (B208) client.requestHttp(couponListRequest.getHashMap());
		
		if(result != null && result.getHeader().getIfRCd().equals(Constants.RESULT_OK)){
			List<B208L> arrTemp = result.getListData();
			// A fresh list is built on each fetch, so entries from earlier resumes never pile up.
			// For example, statuses 0, 8, 9 and 8 yield two rows.
			array = new ArrayList<B208L>();
			for(int i=0; i<arrTemp.size(); i++){
				if(Integer.valueOf(arrTemp.get(i).getcLStatusLayerMaster())==8){
					array.add(arrTemp.get(i));
				}
			}
			
			// The empty-list dialog in the adapter constructor appears only on the first
			// successful fetch. Later fetches that find no usable coupons just redraw an empty
			// list.
			if(adapter == null){
				adapter = new CouponAdapter(this);
				list.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
	
		}else{
			hideLoadingBar();
			networkErrorDialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(commonUtil.isConnected(this)){
			requestCouponList();
		}else{
			networkErrorDialog();
		}
	}

	private class CouponAdapter extends BaseAdapter{

		public CouponAdapter(ActivityEx act){
			// Runs once, when requestCouponList first attaches the adapter, after the array field
			// has been filled.
			if(array.size()==0){
				msgDialog("사용가능한 쿠폰이 없습니다.");
			}
		}
		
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
			final TextView tv_couponLabel = (TextView) convertView.findViewById(R.id.coupon_label);
			final TextView tv_expiredDate = (TextView) convertView.findViewById(R.id.coupon_expired);
			
			String sDate = array.get(position).getsDate();
			String eDate = array.get(position).geteDate();
			// Dates are cut as eight-character year-month-day strings, so "12345678" becomes
			// "1234/56/78". The joined range is both shown in the row and sent to UseActivity.
			final String date = sDate.substring(0,4) + "/" + sDate.substring(4, 6) + "/"+ sDate.substring(6, 8)
					+ " ~ " + eDate.substring(0, 4) + "/" + eDate.substring(4, 6) + "/"	+ eDate.substring(6, 8);
			
			LinearLayout ll_couponListBgimg = (LinearLayout) convertView.findViewById(R.id.coupon_list_bgimg);
			
			// Every row here has status 8, so the label is fixed instead of mapped from the status
			// code.
			tv_couponLabel.setText("사용하기");
			tv_expiredDate.setText(date);
			
			
			// Alternates the two background sets by row parity. Both branches set both
			// backgrounds, so a recycled row never keeps its previous row's look.
			if(position%2 == 0){
				ll_couponListBgimg.setBackgroundResource(R.drawable.bg_coupon_shadow1);
				tv_couponLabel.setBackgroundResource(R.drawable.img_couponname_1);
			}else{
				ll_couponListBgimg.setBackgroundResource(R.drawable.bg_coupon_shadow2);
				tv_couponLabel.setBackgroundResource(R.drawable.img_couponname_2);
			}
			
			ll_couponListBgimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					Intent i = new Intent(CouponUseActivity.this, UseActivity.class);
					// Sends the formatted range as a String under "date", the same key the coupon
					// box screen uses.
					i.putExtra("date", date);
					startActivity(i);
				}
			});
			
			return convertView;
		}	
	}
}
