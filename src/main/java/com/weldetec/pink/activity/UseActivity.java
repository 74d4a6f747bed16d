/*
 * Shows the user's barcode and a 12-cell stamp grid, titled with the date passed in the date
 * extra. onCreate builds both once: createBarcode renders the number from getApp().getBeanUser()
 * as a CODE_128 bitmap at 290x105 dp, and createStamp adds a disabled three-column grid fed by
 * StampAdapter. The expand button renders the same number again at 400x130 dp into a
 * RotateBarcodeView and swaps ll_mainVisible for ll_barcodeVisible. Tapping ll_barcodeVisible
 * swaps them back.
 */
package com.weldetec.pink.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetec.pink.R;
import com.weldetec.pink.barcode.BarcodeUtil;
import com.weldetec.pink.barcode.RotateBarcodeView;
import com.weldetec.pink.common.ActivityEx;
import com.google.zxing.BarcodeFormat;

public class UseActivity extends ActivityEx implements View.OnClickListener {
	private ImageView barcodeView;
	private LinearLayout barcodeExpandView;
	private LinearLayout stampView;
	private TextView tv_day;
	private Button btn_barcodeExpand;
	private Button btn_back;
	
	private View ll_barcodeVisible;
	private View ll_mainVisible;

	private StampAdapter stampAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use);

		btn_back 			= (Button)findViewById(R.id.btn_back);
		btn_barcodeExpand 	= (Button)findViewById(R.id.activity_main_btn_expand);
		
		barcodeView			= (ImageView)findViewById(R.id.activity_main_iv_barcode);
		barcodeExpandView	= (LinearLayout)findViewById(R.id.activity_main_ll_barcode_expand);
		tv_day				= (TextView)findViewById(R.id.activity_main_tv_day);
		stampView			= (LinearLayout)findViewById(R.id.activity_main_ll_stampview);
		ll_barcodeVisible   = (LinearLayout)findViewById(R.id.activity_main_ll_barcode_visible);
		ll_mainVisible      = (LinearLayout)findViewById(R.id.activity_main_ll_main_visible);
		
		btn_back.setOnClickListener(this);
		btn_barcodeExpand.setOnClickListener(this);
		ll_barcodeVisible.setOnClickListener(this);

		// getStringExtra returns null when the extra is absent, and the day text is then left
		// empty.
		String title = getIntent().getStringExtra("date");
		tv_day.setText(title);
		
		// 바코드 생성
		createBarcode();
		
		// 스템프 생성
		createStamp();
	}
	
	@Override
	public void onClick(View v) {
		if ( v.getId() == btn_back.getId() ) {
			finish();
		}
		else if ( v.getId() == btn_barcodeExpand.getId() ) {
            // 바코드 생성
            Bitmap barcodeBitmap 	= null;
			String barcodeNum 		= getApp().getBeanUser().getBarcode();
            int width				= getDpToPixel(this, 400);
            int height				= getDpToPixel(this, 130);
            try {
            	// Sizes are converted from dp so the enlarged barcode keeps its physical size
            	// across screen densities; any exception is only printed and leaves the bitmap
            	// null.
            	barcodeBitmap	= BarcodeUtil.createBarcodeBitmap(barcodeNum, BarcodeFormat.CODE_128, width, height);
            }
            catch (Exception e) {
            	e.printStackTrace();
            }
            // With a null or zero-sized bitmap the main view stays visible and only the
            // barcode_not_create toast appears.
            if ( barcodeBitmap != null && barcodeBitmap.getWidth() > 0 && barcodeBitmap.getHeight() > 0 ) {
                // barcode visible view 처리
                ll_barcodeVisible.setVisibility(View.VISIBLE);
                ll_mainVisible.setVisibility(View.GONE);
                // barcode expand view 로드
                if ( barcodeExpandView.getChildCount() > 0 ){
                	barcodeExpandView.removeAllViews();
                }
				RotateBarcodeView barcodeView = new RotateBarcodeView(this);
                barcodeView.setBarcodeImage(barcodeBitmap);
                barcodeView.setBarcodeText(barcodeNum);				
				barcodeExpandView.addView(barcodeView);
            }
            else {
                Toast.makeText(this, getString(R.string.barcode_not_create), Toast.LENGTH_LONG).show();
            }
		}
		else if ( v.getId() == ll_barcodeVisible.getId() ) {
		      ll_barcodeVisible.setVisibility(View.GONE);
		      ll_mainVisible.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 스탬프 로드
	 */
    private void createStamp() {
    	// Called once from onCreate; nothing is removed from stampView, so a second call would add
    	// a second grid.
    	StampGrid stampGrid = new StampGrid(this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
    	stampAdapter = new StampAdapter();
    	stampGrid.setAdapter(stampAdapter);
    	stampView.addView(stampGrid,params);
    }


	/**
	 * 바코드 로드
	 */
    private void createBarcode() {
        // 바코드 생성
        Bitmap barcodeBitmap 	= null;
		String barcodeNum 		= getApp().getBeanUser().getBarcode();
        int width				= getDpToPixel(this, 290);
        int height				= getDpToPixel(this, 105);
        try {
        	barcodeBitmap	= BarcodeUtil.createBarcodeBitmap(barcodeNum, BarcodeFormat.CODE_128, width, height);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        // If rendering failed, barcodeBitmap is null and the image view is cleared, while the
        // number text below is still set.
        barcodeView.setImageBitmap(barcodeBitmap);
        
        //바코드 출력
    	TextView text = (TextView)findViewById(R.id.activity_main_tv_barcodenum);
    	text.setText(barcodeNum);
    }

	/**
	 * 스탬프 그리기 gridview
	 */
    private class StampAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count is fixed at 12 cells, which gives 4 rows with 3 columns; the cells carry
			// no data, so getItem and getItemId return placeholders.
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if ( v == null ) {
				// Inflated without a parent, so the root layout parameters written in grid_stamp's
				// XML are not applied.
				v = getLayoutInflater().inflate(R.layout.grid_stamp, null);
			}
			ImageView img 	= (ImageView)v.findViewById(R.id.grid_stamp_iv_img);
			View v_hGap 	= v.findViewById(R.id.grid_stamp_v_gap_horizontal);
			View v_vGap 	= v.findViewById(R.id.grid_stamp_v_gap_vertical);
			
			// Positions 2, 5, 8 and 11 are the last column of the 3-column grid (position % 3 ==
			// 2), so their horizontal gap view is hidden.
			if ( position == 2 || position == 5 || position == 8 || position == 11 ) {
				v_hGap.setVisibility(View.GONE);
			}
			// Positions 9 to 11 form the last row, so their vertical gap is hidden; position 11
			// hides both gaps.
			if ( position > 8 && 12 > position ) {
				v_vGap.setVisibility(View.GONE);
			}
			
			// Every cell shows the same img_stamp drawable, whatever its position.
			img.setBackgroundResource(R.drawable.img_stamp);
			return v;
		}
    }
    
    
	/**
	 * 스탬프 gridview
	 */
    private class StampGrid extends GridView {
    	public StampGrid(Context context) {
    		super(context);
			this.setGravity(Gravity.CENTER);
			this.setNumColumns(3);
			// With the grid disabled its cells do not react to touches, so it only displays
			// stamps.
			this.setEnabled(false);
    	}
    }
}
