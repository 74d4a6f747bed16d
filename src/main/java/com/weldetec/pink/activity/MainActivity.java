/*
 * Runs the main screen of a stamp-card app: it shows the user's barcode, a grid of twelve stamp
 * cells, coupon counts and a right-side slide menu that opens other screens. onCreate reads the
 * phone number and barcode from the app's user bean, binds views, draws the barcode and requests
 * the stamp list, and onResume requests the coupon counts. Every child screen is started for a
 * result with the same request code, and onActivityResult then redraws the barcode and reloads the
 * stamps. The open state of the menu is kept in two places: the enabled flag of menuView's
 * children and the visibility of the ll_empty overlay, which menuClickEnable and mainBgChange
 * change together or apart.
 */
package com.weldetec.pink.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.Constants;
import com.weldetec.pink.R;
import com.weldetec.pink.barcode.BarcodeUtil;
import com.weldetec.pink.barcode.RotateBarcodeView;
import com.weldetec.pink.common.ActivityEx;
import com.weldetec.pink.common.HttpClient;
import com.weldetec.pink.common.ServerURL;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.B201;
import com.weldetec.pink.data.B202;
import com.weldetec.pink.data.B205;
import com.weldetec.pink.data.B206;
import com.google.zxing.BarcodeFormat;
import com.navdrawer.SimpleSideDrawer;

/**
 * Handles clicks for every bound view itself: each view registers this activity as its listener,
 * and onClick tells them apart by view id.
 */
public class MainActivity extends ActivityEx implements View.OnClickListener {

    // GUI Objects
    private Button               btn_menu;
    private Button               btn_stampCheck;
    private Button               btn_couponUse_main;
    private Button               btn_savingList_main;
    private Button               btn_barcodeExpand;
    private ImageView            barcodeView;
    private LinearLayout         barcodeExpandView;
    private LinearLayout         stampView;
    private LinearLayout         ll_barcodeVisible;
    private LinearLayout         ll_mainVisible;
    private LinearLayout         ll_empty;
    private TextView             tv_day;
    private TextView             tv_coupon_use_count;
    private LinearLayout         debug_layout;
    private SimpleSideDrawer     slideMenu;
    private View                 btn_couponUse;
    private View                 btn_couponBox;
    private View                 btn_laterSaving;
    private View                 btn_savingList;
    private View                 btn_setting;
    private View                 btn_merge_select;
    private TextView             tv_couponuse;
    private TextView             tv_couponbox;
    private StampAdapter         stampAdapter;
    private RelativeLayout       mBarcodeArea;
    private View 				 menuView;
    private FrameLayout			 coupon_use_count_layout;

    // Values
    private String               phoneNum         = "";
    /**
     * Read once in onCreate and used for the server requests and the web view URLs, while
     * createBarcode and the expand branch read the barcode again from the user bean each time they
     * draw.
     */
    private String               barcode          = "";
    /**
     * Set from the "REG_ID" intent extra, so it becomes null when the extra is missing; it is sent
     * with the stamp list request and passed on to the merge screen.
     */
    private String 				 mRegId 		  = "";

    /**
     * Number of filled stamps from the last stamp list reply; the adapter fills each cell whose
     * position is below it, so a value of 5 fills positions 0 to 4, and any value of 12 or more
     * fills all cells.
     */
    private int                  stampCnt;

    /**
     * Becomes true once the grid has been built, so later refreshes only notify the adapter
     * instead of adding a second grid to stampView.
     */
    private boolean              isStampCheck     = false;

    private Button               btn_go_mCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the log prefix from the class name and line number of a fresh Throwable's top
        // stack frame.
        commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " + new Throwable().getStackTrace()[0].getLineNumber() +"\n onCreate", getApplicationContext());
        // View bind
        setContentView(R.layout.activity_main);
        
        
        // Both fields stay "" when there is no user bean; each getter has its own try so a failure
        // in one does not skip the other.
        if (getApp().getBeanUser() != null) {
            try {
            	// 전화번호 가져 오기
                phoneNum = getApp().getBeanUser().getPhoneNum();
            } catch (Exception e) {
            	commonUtil.debug("MainActivity phoneNum = error", getApplicationContext());
            }
            try {
                // 바코드 가져 오기
                barcode = getApp().getBeanUser().getBarcode();
            } catch (Exception e) {
            	commonUtil.debug("MainActivity barcode = error", getApplicationContext());
            }
        }

		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so mRegId may be null after this.
		if(intent != null){
			mRegId = intent.getStringExtra("REG_ID");

			commonUtil.d(TAG, "REG_ID =" + mRegId);
		}
        
        // Tool bar
        btn_menu = (Button) findViewById(R.id.activity_main_btn_menu);
        btn_stampCheck = (Button) findViewById(R.id.activity_main_btn_stamp_check);
        btn_couponUse_main = (Button) findViewById(R.id.activity_main_btn_couponuse);
        btn_savingList_main = (Button) findViewById(R.id.activity_main_btn_savinglist);

        btn_barcodeExpand = (Button) findViewById(R.id.activity_main_btn_expand);
        barcodeView = (ImageView) findViewById(R.id.activity_main_iv_barcode);
        barcodeExpandView = (LinearLayout) findViewById(R.id.activity_main_ll_barcode_expand);

        tv_coupon_use_count = (TextView) findViewById(R.id.tv_coupon_use_count);
        // Valid date
        tv_day = (TextView) findViewById(R.id.activity_main_tv_day);

        // Layout visible for debugging
        debug_layout = (LinearLayout) findViewById(R.id.debug_layout);

        // Main layout
        stampView = (LinearLayout) findViewById(R.id.activity_main_ll_stampview);
        ll_barcodeVisible = (LinearLayout) findViewById(R.id.activity_main_ll_barcode_visible);
        ll_mainVisible = (LinearLayout) findViewById(R.id.activity_main_ll_main_visible);
        ll_empty = (LinearLayout) findViewById(R.id.activity_main_ll_empty);
        coupon_use_count_layout = (FrameLayout)findViewById(R.id.coupon_use_count_layout);

        // Menu
        slideMenu = new SimpleSideDrawer(this);
        slideMenu.setRightBehindContentView(R.layout.activity_main_slidemenu);
        btn_couponUse = slideMenu.findViewById(R.id.activity_main_slidemenu_ll_01);
        btn_couponBox = slideMenu.findViewById(R.id.activity_main_slidemenu_ll_02);
        btn_laterSaving = slideMenu.findViewById(R.id.activity_main_slidemenu_ll_03);
        btn_savingList = slideMenu.findViewById(R.id.activity_main_slidemenu_ll_04);
        btn_setting = slideMenu.findViewById(R.id.activity_main_slidemenu_ll_05);
        btn_merge_select = slideMenu.findViewById(R.id.activity_main_slidemenu_ll_06);
        tv_couponuse = (TextView) slideMenu.findViewById(R.id.activity_main_slidemenu_tv_couponuse_cnt);
        tv_couponbox = (TextView) slideMenu.findViewById(R.id.activity_main_slidemenu_tv_couponbox_cnt);

        mBarcodeArea = (RelativeLayout) findViewById(R.id.layout_barcode_area);
        mBarcodeArea.setOnClickListener(this);
        btn_go_mCard = (Button) findViewById(R.id.activity_main_btn_go_mcard);

        // Listener
        btn_menu.setOnClickListener(this);
        btn_stampCheck.setOnClickListener(this);
        btn_couponUse_main.setOnClickListener(this);
        btn_savingList_main.setOnClickListener(this);
        btn_couponUse.setOnClickListener(this);
        btn_couponBox.setOnClickListener(this);
        btn_laterSaving.setOnClickListener(this);
        btn_savingList.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_merge_select.setOnClickListener(this);
        btn_barcodeExpand.setOnClickListener(this);
        ll_barcodeVisible.setOnClickListener(this);
        ll_mainVisible.setOnClickListener(this);
        ll_empty.setOnClickListener(this);
        menuView = slideMenu.findViewById(R.id.activity_main_slidemenu_rl_view);
        menuView.setOnClickListener(this);
        // The menu starts with its children disabled and the overlay hidden, matching a closed
        // drawer.
        menuClickEnable(menuView, false);

        // 디버그 모드일 때 레이아웃 보이기
        if (GlobalData.getDebugMode()) {
            debug_layout.setVisibility(View.VISIBLE);
        }

        // Main
        createBarcode();

        // Set stamp
        if (commonUtil.isConnected(this)) {
            requestStampList();
        } else {
            networkErrorDialog();
        }
        
        // 인증 여부
        SharedPreferences pref = getSharedPreferences("pink", Context.MODE_PRIVATE);
        String ynCert = pref.getString("pref_key_ynCert", "");
        commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " + new Throwable().getStackTrace()[0].getLineNumber() +"\n ynCert : " + ynCert, getApplicationContext());
        // A missing key gives "", which skips the check; only the exact value "N" shows the
        // dialog, and any other value lets the user stay.
        if(ynCert.length()>0){
	        if(ynCert.equals("N")){
	            dialog = customDialog(this, "알림","휴대폰 본인 인증후\n 서비스 이용이 가능합니다.",
	                    "확인", false, new View.OnClickListener() {
	                        @SuppressLint("InlinedApi")
							public void onClick(View v) {
	                        	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
	                            // NEW_TASK with CLEAR_TASK removes this activity and the rest of
	                            // the task, so Back from the login screen cannot return here.
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                            		        Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                           
	                            SharedPreferences pref =  getSharedPreferences("pink", Context.MODE_PRIVATE);
	                            SharedPreferences.Editor editor = pref.edit();
	                            // Stored before the login screen starts, so that screen can read
	                            // the flag when it opens.
	                            editor.putString("pref_key_is_origin", "Y");
	                            editor.commit();
	                           
	                            startActivity(intent);
	                            if (dialog != null) {
	                                dialog.dismiss();
	                            }
	                        }
	                    }, null);
	        }
        }
		// Opens the app whose package is hard-coded below when it has a launch intent, and
		// otherwise sends the user to its store page.
		btn_go_mCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if( isInstallMcard() ) {
					launchMcard();
				} else {
					launchPlayStore();
				}
			}
		});
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, and refreshes
		// only the coupon counts; the stamp list is reloaded elsewhere.
		onRequestStampCount();
	}

	private void onRequestStampCount() {
		commonUtil.d("PINKCARD", "onRequestStampCount ()" );
		if (commonUtil.isConnected(this)) {
			requestStampCnt();
		} else {
			networkErrorDialog();
		}
	}

	private void launchMcard() {
		// getLaunchIntentForPackage returns null when the package is absent or has no launchable
		// activity, and then nothing is started.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.weldetec.android");

		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void launchPlayStore(){
		try{
			// When no activity can handle the market URI, startActivity throws, and the catch
			// shows a dialog instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.weldetec.android")));
		} catch (Exception e){
			e.printStackTrace();
			dialog = customDialog(this, "알림", "Play 스토어에 연결 할 수 없습니다.", "확인", true, new View.OnClickListener() {
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}, null);
		}
	}

	private boolean isInstallMcard(){
		PackageManager packageManager = getPackageManager();
		Intent mCard = packageManager.getLaunchIntentForPackage("com.weldetec.android");

		// The app counts as installed only if it has a launch intent, the same test launchMcard
		// relies on.
		return mCard != null ? true : false;
	}

    /**
     * Shows or hides the ll_empty overlay, then sets the enabled flag on the direct children of v
     * only, not on nested views; v must be a ViewGroup or the cast fails.
     */
    private void menuClickEnable(View v, boolean isEnable) {
		mainBgChange(isEnable);
		
		ViewGroup group = (ViewGroup) v;
		int cnt = group.getChildCount();
		for(int i =0;i<cnt; i++){
			View view = group.getChildAt(i);
			view.setEnabled(isEnable);
		}
	}

    // 새로 고침을 위한 Request
    private void requestStampList() {
        // Sends the B201 request with phone number, barcode and registration id and casts the
        // reply to B202; the result is used on the next line, so the call returns only once the
        // reply is in hand.
        HttpClient httpClient = new HttpClient(this);

        B201 b201 = new B201("coffeebean", phoneNum, "", barcode, mRegId );
        B202 r202 = (B202) httpClient.requestHttp(b201.getHashMap());

        // Logical
        if (r202 != null && r202.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
            // Set stamp
            stampCnt = Integer.valueOf(r202.getCntBean());

            // The first good reply builds the grid; later replies reuse it and only redraw the
            // cells with the new stampCnt.
            if (!isStampCheck) {
                isStampCheck = true;
                createStamp();
            } else {
                stampAdapter.notifyDataSetChanged();
            }

            // 유효기간 표시
            String sDate = r202.getDtStart();
            String eDate = r202.getDtEnd();

            // Each date must have at least eight characters; the first four, the next two and the
            // next two are joined with slashes, so eight digits become a four-two-two form.
            String formatSdate = sDate.substring(0, 4) + "/" + sDate.substring(4, 6) + "/" + sDate.substring(6, 8);
            String formatEdate = eDate.substring(0, 4) + "/" + eDate.substring(4, 6) + "/" + eDate.substring(6, 8);

            String date = formatSdate + " ~ " + formatEdate;

            tv_day.setTypeface(Typeface.DEFAULT_BOLD);
            tv_day.setText(date);
        } else if (r202 != null && !r202.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {

            // 처리 중 오류가 발생하였습니다.
            codeErrorDialog(r202.getHeader().getIfRMsg(), this);
        } else {
            // 통신 오류
            networkErrorDialog();
        }
    }

    /**
     * Three columns over twelve cells give four rows; the grid is disabled so its cells do not
     * react to touch.
     */
    private class StampGrid extends GridView {

        public StampGrid(Context context) {
            super(context);

            setGravity(Gravity.CENTER);
            setNumColumns(3);
            setEnabled(false);
        }

    }

    /**
     * Always reports twelve cells; getItem and getItemId return fixed values because getView
     * builds each cell only from its position and stampCnt.
     */
    private class StampAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A recycled cell keeps its old state, which is why both gap visibilities and the
                // image are set in every branch below.
                view = getLayoutInflater().inflate(R.layout.grid_stamp, null);
            }

            ImageView img = (ImageView) view.findViewById(R.id.grid_stamp_iv_img);
            View v_hGap = view.findViewById(R.id.grid_stamp_v_gap_horizontal);
            View v_vGap = view.findViewById(R.id.grid_stamp_v_gap_vertical);

            // Positions 2, 5, 8 and 11 end a row of three, so their right-side gap is hidden to
            // leave no gap at the grid's edge.
            if ((position == 2) || (position == 5) || (position == 8) || (position == 11))
                v_hGap.setVisibility(View.GONE);
            else
                v_hGap.setVisibility(View.VISIBLE);
            // Positions 9, 10 and 11 form the bottom row, so their lower gap is hidden.
            if ((position > 8) && (12 > position))
                v_vGap.setVisibility(View.GONE);
            else
                v_vGap.setVisibility(View.VISIBLE);

            // For example, with stampCnt 4, positions 0 to 3 show the filled stamp and 4 to 11
            // show a blank.
            if (stampCnt > position) {
                img.setBackgroundResource(R.drawable.img_stamp);
            } else {
                img.setBackgroundResource(R.drawable.img_stamp_blank);
            }

            return view;
        }

    }

    // 스탬프 생성
    private void createStamp() {
        // Each call adds a new grid to stampView, so it must run only once, as the isStampCheck
        // flag ensures.
        StampGrid stamp = new StampGrid(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        stampAdapter = new StampAdapter();
        stamp.setAdapter(stampAdapter);
        stampView.addView(stamp, params);
    }

    // 바코드 생성
    private void createBarcode() {
        // Without a user bean nothing changes, and any image drawn earlier stays in place.
        if (getApp() != null && getApp().getBeanUser() != null) {
            String barcodeNum = getApp().getBeanUser().getBarcode();
            // The barcode is drawn at 290 by 105 units as scaled by getDpToPixel; the expanded
            // view uses 400 by 130.
            int width = getDpToPixel(this, 290);
            int height = getDpToPixel(this, 105);
            Bitmap barcodeImg = null;

            try {
                // If drawing fails, barcodeImg stays null, setImageBitmap clears the view, and the
                // number text below is still shown.
                barcodeImg = BarcodeUtil.createBarcodeBitmap(barcodeNum, BarcodeFormat.CODE_128, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }

            barcodeView.setImageBitmap(barcodeImg);

            TextView text = (TextView) findViewById(R.id.activity_main_tv_barcodenum);
            text.setText(barcodeNum);
        }
    }

    // Back
    public void onBackPressed() {
        // Back first closes the expanded barcode, then closes an open menu, and only leaves the
        // screen when neither is showing.
        if (ll_barcodeVisible.getVisibility() == View.VISIBLE) {
            ll_barcodeVisible.setVisibility(View.GONE);
            ll_mainVisible.setVisibility(View.VISIBLE);
            // Returning from the expanded barcode refreshes only the coupon counts, the same as
            // onResume does.
            onRequestStampCount();
        } else {
            if (slideMenu.isClosed()) {
                activityFinish();
            } else {
                // Closing the menu with Back disables its items and reloads barcode and stamps in
                // the same way as returning from a child screen.
                slideMenu.toggleRightDrawer();
                menuClickEnable(menuView, false);
                createBarcode();
                // Set stamp
                if (commonUtil.isConnected(this)) {
                    requestStampList();
                } else {
                    networkErrorDialog();
                }
            }
        }
    }

    private void mainBgChange(boolean isClickOn){
    	if(isClickOn){
            ll_empty.setVisibility(View.VISIBLE);
    	} else {
            ll_empty.setVisibility(View.GONE);
    	}
    }


    // 이벤트 처리를 위한 리스너
    public void onClick(View v) {
        // The chain compares view ids in order, so the first branch whose view has the clicked id
        // handles the click and the rest are skipped.
        if (v.getId() == btn_menu.getId()) {
            slideMenu.toggleRightDrawer();
            // Opening the menu enables its items and shows the ll_empty overlay behind it.
            menuClickEnable(menuView, true);

        } else if (v.getId() == btn_stampCheck.getId()) {
        	// Refresh
            if (commonUtil.isConnected(this)) {
                requestStampList();
            } else {
                networkErrorDialog();
            }
        } else if (v.getId() == btn_couponUse_main.getId()) {
        	// 쿠폰 사용
            Intent intent = new Intent(MainActivity.this, CouponUseActivity.class);
            // Every child screen is started with REFRESH_ACTIVITY so that onActivityResult reloads
            // this screen when it returns.
            startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_savingList_main.getId()) {
        	// 적립 내역 웹뷰
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("title", "적립내역");
            // The barcode field is appended to the server's base URL, so an empty barcode gives
            // the bare base URL.
            intent.putExtra("url", ServerURL.AccumListUrl + barcode);
            startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_couponUse.getId()) {
        	// 쿠폰 사용
            slideMenu.toggleRightDrawer();
            Intent intent = new Intent(MainActivity.this, CouponUseActivity.class);
            startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_couponBox.getId()) {
        	// 쿠폰함
            slideMenu.toggleRightDrawer();
            Intent intent = new Intent(MainActivity.this, CouponBoxActivity.class);
            startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_laterSaving.getId()) {
            // Later saving
            slideMenu.toggleRightDrawer();
            Intent intent = new Intent(MainActivity.this, LaterSavingActivity.class);
            startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_savingList.getId()) {
        	// 전체적립내역 웹뷰 
            slideMenu.toggleRightDrawer();
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("title", "전체적립내역");
            intent.putExtra("url", ServerURL.FullAccumUrl + barcode);
            startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_setting.getId()) {
        	// 설정
        	slideMenu.toggleRightDrawer();
        	Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        	startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_merge_select.getId()) {
        	slideMenu.toggleRightDrawer();

        	Intent intent = new Intent( MainActivity.this, MergeSelectActivity.class );
			// The registration id received by this screen is passed on unchanged and may be null.
			intent.putExtra("REG_ID", mRegId);
			startActivityForResult(intent, Constants.REFRESH_ACTIVITY);
        } else if (v.getId() == btn_barcodeExpand.getId() || v.getId() == mBarcodeArea.getId()) {
        	// 바코드 확대
        	String barcodeNum = getApp().getBeanUser().getBarcode();
            int width = getDpToPixel(this, 400);
            int height = getDpToPixel(this, 130);
            Bitmap barcodeImg = null;

            try {
                barcodeImg = BarcodeUtil.createBarcodeBitmap(barcodeNum, BarcodeFormat.CODE_128, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // On failure the main view stays visible and only a temporary-error dialog appears.
            if (barcodeImg == null) {
                dialog = customDialog(this, "알림", "일시적인 오류입니다.\n잠시 후 시도 해 주세요.",
                        "확인", true, new View.OnClickListener() {
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, null);
            } else {
                ll_barcodeVisible.setVisibility(View.VISIBLE);
                ll_mainVisible.setVisibility(View.GONE);

                // Any view left from an earlier expansion is removed so repeated taps do not stack
                // barcode views.
                if (barcodeExpandView.getChildCount() > 0) {
                    barcodeExpandView.removeAllViews();
                }

                RotateBarcodeView view = new RotateBarcodeView(this);
                view.setBarcodeImage(barcodeImg);
                view.setBarcodeText(barcodeNum);

                barcodeExpandView.addView(view);
            }
        } else if (v.getId() == ll_barcodeVisible.getId()) {
        	// Tapping the expanded barcode returns to the main view and refreshes the coupon
        	// counts.
        	ll_barcodeVisible.setVisibility(View.GONE);
        	ll_mainVisible.setVisibility(View.VISIBLE);
        	onRequestStampCount();
        } else if (v.getId() == ll_mainVisible.getId()) {
        	// Tapping the main content disables the menu items and hides the overlay.
        	menuClickEnable(menuView, false);
        } else if (v.getId() == ll_empty.getId()) {
        	// Tapping the overlay hides it but leaves the menu items enabled.
        	mainBgChange(false);
        } else if (v.getId() == menuView.getId()) {
        	slideMenu.toggleRightDrawer();
        }

    }

    private void requestStampCnt() {
    	// Asks for the coupon counts with the same phone number and barcode as the stamp request,
    	// leaving the last field empty.
    	B205 b205 = new B205("coffeebean", phoneNum, "", barcode, "");
        HttpClient httpClient = new HttpClient(this);
        B206 r206 = (B206) httpClient.requestHttp(b205.getHashMap());

        // 로직
        if (r206 != null && r206.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
        	// Both counts must parse as integers; they are compared as numbers, but the server's
        	// own strings are what get displayed.
        	int useCnt = Integer.valueOf(r206.getCntUseLayer());
        	int boxCnt = Integer.valueOf(r206.getCntAllLayer());

        	// A positive usable count fills the menu label and the main badge; zero or less blanks
        	// both and hides the badge.
        	if(useCnt > 0){
	            coupon_use_count_layout.setVisibility(View.VISIBLE);
        		tv_couponuse.setText(r206.getCntUseLayer());
	            tv_coupon_use_count.setText(r206.getCntUseLayer());
        	}else{
        		tv_couponuse.setText("");
	            tv_coupon_use_count.setText("");
	            coupon_use_count_layout.setVisibility(View.GONE);
        	}

        	// The coupon box count is shown only when positive and is blank otherwise.
        	if(boxCnt > 0){
             	tv_couponbox.setText(r206.getCntAllLayer());
        	}else{
        		tv_couponbox.setText("");
        	}
        } else if (r206 != null && !r206.getHeader().getIfRCd().equals(Constants.RESULT_OK)) {
            // 처리 중 오류가 발생하였습니다.
            codeErrorDialog(r206.getHeader().getIfRMsg(), this);
        } else {
            // 통신 오류
            hideLoadingBar();
            // A null reply hides the loading bar before showing the network error dialog.
            networkErrorDialog();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Only REFRESH_ACTIVITY is handled; results for any other request code are ignored.
    	switch (requestCode) {
    	// Every child screen is started with request code REFRESH_ACTIVITY, so any return resets
    	// the menu, redraws the barcode and reloads stamps, whatever the result code.
    	case Constants.REFRESH_ACTIVITY:
    		menuClickEnable(menuView, false);
    		createBarcode();
    		if (commonUtil.isConnected(this)) {
    			requestStampList();
    		} else {
    			networkErrorDialog();
    		}
    		break;
    	}
    }

    /**
     * Every touch-down while the drawer is open hides the overlay first, and the event is always
     * passed on to normal dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ( event.getAction() == MotionEvent.ACTION_DOWN && !slideMenu.isClosed()) {
            mainBgChange(false);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the class name and line number of the destroy call in the same form as onCreate.
        commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " + new Throwable().getStackTrace()[0].getLineNumber() +"\n onDestroy", getApplicationContext());
    }
}
