/*
 * Base activity that gives subclasses shared dialog builders, a delayed loading indicator, partial
 * text styling and unit conversions. onCreate caches the application as GlobalData and creates the
 * loading dialog, while the static mContext is set to whichever ActivityEx was most recently
 * created or resumed; the loading-bar methods post their work to that activity's UI thread. The
 * protected dialog field holds the dialog most recently stored by msgDialog and the other
 * wrappers, and onStop dismisses it. onPause and onDestroy cancel and drop the loading dialog when
 * it is showing, after which showLoadingBar and hideLoadingBar do nothing for this instance.
 */
package com.weldetec.pink.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.R;
import com.weldetec.pink.common.dialog.ProgressDialog;

public class ActivityEx extends Activity {
    /**
     * Static and shared by every ActivityEx; holds the activity most recently created or resumed,
     * and this class never resets it to null.
     */
    public static Context mContext = null;
    private ProgressDialog mLoadingDialog;
    public static final String TAG = ActivityEx.class.getName();
    public static final String OS_NAME = "A";

    public GlobalData getApp() {
        return app;
    }

    private GlobalData app;

    protected Dialog dialog;
    private AlertDialog.Builder alertdialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes getApplication() returns GlobalData; any other application class makes this cast
        // throw.
        app = (GlobalData) getApplication();
        mContext = this; // 생성할때 커런트

        mLoadingDialog = ProgressDialog.create(this, null, null);

    }



    @Override
    protected void onResume() {
        super.onResume();
        mContext = this; // 새로 만드는 Activity를 현재로 변경.
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only the dialog stored in the field is dismissed; dialogs that were returned but not
        // stored stay open.
        if(dialog != null) dialog.dismiss();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Once nulled here the loading dialog is gone for good, since only onCreate creates one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Builds a dialog from dialog_custom with a title, message, confirm button and optional cancel
     * button; a null listenerCancel hides the cancel button. Neither button dismisses the dialog
     * by itself, so listeners must do it. isCancle decides whether the back key closes it. The
     * dialog is shown only if the activity is not finishing, but is returned either way.
     */
    public Dialog customDialog(final ActivityEx activity, String title, String contents, String btn_title, boolean isCancle, final View.OnClickListener  listenerOk, View.OnClickListener  listenerCancel) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves the layout's own background as the visible
        // surface of the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_custom);
        if(isCancle) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }

        TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_custom_tv_titleNm);
        TextView tv_contents = (TextView) dialog.findViewById(R.id.dialog_custom_tv_text);
        Button btn_ok = (Button) dialog.findViewById(R.id.dialog_custom_btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_custom_btn_cancel);

        btn_ok.setText(btn_title);
        btn_ok.setOnClickListener(listenerOk);


        if(listenerCancel == null) {
            btn_cancel.setVisibility(View.GONE);
        }else {
            btn_cancel.setOnClickListener(listenerCancel);
        }

        tv_title.setText(title);
        tv_contents.setText(contents);
        if(activity != null && !activity.isFinishing())
            dialog.show();

        return dialog;
    }

    /**
     * Same pattern with dialog_update_complete, which has no title or text to fill; both listeners
     * are attached as given, so a null listenerDetail leaves that button visible with no click
     * handler instead of hiding it.
     */
    public Dialog customUpdateCompleteDialog(final ActivityEx activity, boolean isCancle, final View.OnClickListener listenerOk, View.OnClickListener listenerDetail) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_update_complete);
        if(isCancle) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }

        Button btn_ok = (Button) dialog.findViewById(R.id.dialog_custom_btn_ok);
        Button btn_location_detail = (Button) dialog.findViewById(R.id.dialog_location_detail_btn);

        btn_ok.setOnClickListener(listenerOk);
        btn_location_detail.setOnClickListener(listenerDetail);


        if(activity != null && !activity.isFinishing() ) {

            dialog.show();
        }

        return dialog;
    }

    /**
     * Unlike the customDialog above, this one names its cancel button and always shows, even
     * when the activity is finishing.
     */
    public Dialog customDialog(final ActivityEx activity, String title, String contents, String btn_title, String btn_notitle, boolean isCancle, final View.OnClickListener  listenerOk, View.OnClickListener  listenerCancel) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_custom);
        if(isCancle) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }

        TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_custom_tv_titleNm);
        TextView tv_contents = (TextView) dialog.findViewById(R.id.dialog_custom_tv_text);
        Button btn_ok = (Button) dialog.findViewById(R.id.dialog_custom_btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_custom_btn_cancel);

        btn_ok.setText(btn_title);
        btn_ok.setOnClickListener(listenerOk);
        // The cancel label is set even when the button is hidden just below.
        btn_cancel.setText(btn_notitle);

        if(listenerCancel == null) {
            btn_cancel.setVisibility(View.GONE);
        }else {
            btn_cancel.setOnClickListener(listenerCancel);
        }

        tv_title.setText(title);
        tv_contents.setText(contents);
        dialog.show();

        return dialog;
    }

    /**
     * The confirm click reads the dialog field at click time, so it dismisses whichever dialog was
     * stored there last, not necessarily the one it belongs to.
     */
    protected void msgDialog(String msg) {
        dialog = customDialog(this, "알림", msg, "확인", false, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dialog != null) dialog.dismiss();
            }
        }, null);

    }

    /**
     * The caller's listener must dismiss the dialog itself, for example through the returned
     * Dialog or the dialog field.
     */
    protected Dialog msgDialog(String msg, View.OnClickListener listener) {
        dialog = customDialog(this, "알림", msg, "확인", false, listener, null);
        return dialog;
    }

    /**
     * Platform AlertDialog variant that is not cancelable, so its OK button, which dismisses it,
     * is the only way out.
     */
    public void BasicDialog(ActivityEx activity, String title, String contents){

        alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setTitle(title);
        alertdialog.setMessage(contents);
        alertdialog.setCancelable(false);


        alertdialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertdialog.show();
    }

    /**
     * With a null listener no button is added, and since the dialog is not cancelable the user has
     * no way to close it.
     */
    public void BasicDialog(ActivityEx activity, String title, String contents, DialogInterface.OnClickListener listener){
        alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setTitle(title);
        alertdialog.setMessage(contents);
        alertdialog.setCancelable(false);

        if(listener != null) {   // 설정한 리스너가 있을 경우
            alertdialog.setPositiveButton(android.R.string.ok, listener);
        }

        alertdialog.show();

    }

    /**
     * listener1 becomes OK and listener2 Cancel, each button dropped when its listener is null;
     * AlertDialog buttons dismiss the dialog after their listener runs.
     */
    public void BasicDialog(ActivityEx activity, String title, String contents, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2){
        alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setTitle(title);
        alertdialog.setMessage(contents);
        alertdialog.setCancelable(false);

        if(listener1 != null) {   // 설정한 리스너가 있을 경우
            alertdialog.setPositiveButton(android.R.string.ok, listener1);
        }

        if(listener2 != null) {
            alertdialog.setNegativeButton(android.R.string.cancel, listener2);
        }

        alertdialog.show();
    }

    /**
     * Dismisses any showing loading dialog, then after 200 ms shows it again on mContext's UI
     * thread if it still exists, is not showing and that activity is not finishing; show failures
     * are logged, not thrown. mLoadingDialog belongs to this instance, while the thread and
     * finishing check come from whichever activity mContext names. new Handler() binds to the
     * calling thread's Looper, so callers need a thread that has one.
     */
    public void showLoadingBar() {
        if (mLoadingDialog != null && mContext != null) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();

            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commonUtil.d(TAG, "mLoadingDialog" + mLoadingDialog);
                            if (mLoadingDialog != null) {
                                commonUtil.d(TAG, "mLoadingDialog.isShowing()" + mLoadingDialog.isShowing());
                                if (!mLoadingDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                                    commonUtil.d(TAG, "((Activity) mContext).isFinishing()"+((Activity) mContext).isFinishing());
                                    try{
                                        mLoadingDialog.show();
                                    }catch(Exception e){
                                        commonUtil.d(TAG, "locaing bar show error");
                                    }
                                }
                            }
                        }
                    });
                }
            }, 200L);
        }
    }


    /**
     * Uses the same 200 ms delay so order is kept: called right after showLoadingBar from the UI
     * thread, the hide runnable is queued later on the same looper and runs after the show.
     */
    public void hideLoadingBar() {
        if (mLoadingDialog != null && mContext != null) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                try{
                                    mLoadingDialog.dismiss();
                                }catch(Exception e){
                                    commonUtil.d(TAG, "locaing hide bar error");
                                }
                            }
                        }
                    });
                }
            }, 200L);
        }
    }

    /**
     * Asks for confirmation before closing: confirm dismisses the dialog and finishes this
     * activity, cancel only dismisses.
     */
    public void activityFinish() {


        dialog = customDialog(this, "알림", "핑크카드 앱을 종료하시겠습니까?", "확인", false, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                    finish();
                }
            }
        }, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dialog != null) dialog.dismiss();
            }
        });
    }

    /**
     * Colors the first occurrence of subtext. If it is absent, indexOf gives -1 and the start
     * falls back to 0, so the first subtext.length() characters are colored instead, e.g. "ab" for
     * fulltext "abcdef" and subtext "xy"; if that length also exceeds fulltext, setSpan throws.
     */
    public void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) view.getText();
        int i = fulltext.indexOf(subtext);
        if(i<0) i=0;
        str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Splits strText into lines no wider than breakWidth px as measured by textPaint.
     * Paint.breakText returns how many leading characters fit; each chunk is appended with a
     * newline and removed, e.g. "abcdef" with four fitting characters becomes "abcd\nef". The loop
     * ends when it returns 0, which happens once the text is used up or when not even one
     * character fits, in which case the remainder is left out; empty input returns "".
     */
    public String breakText(Paint  textPaint, String strText, int breakWidth){
        StringBuilder sb = new StringBuilder();

        int retValue;
        do{
            retValue = textPaint.breakText(strText, true, breakWidth, null);
            if (retValue > 0){
                sb.append(strText.substring(0, retValue));
                sb.append("\n");
                strText = strText.substring(retValue);
            }
        }while (retValue > 0);
        if (sb.length() == 0) {
            return "";
        }
        // Removes the newline added after the last chunk.
        String str = sb.toString().substring(0,sb.length()-1);
        return str;
    }

    /**
     * Same first-match and fall-back-to-0 rule as the color version; size is taken in sp and
     * converted to px, so 14 sp at a scaled density of 2 gives a 28 px AbsoluteSizeSpan.
     */
    public void setTextViewSizePartial(TextView view, String fulltext, String subtext, int size) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) view.getText();
        int i = fulltext.indexOf(subtext);
        if(i<0) i=0;
        Resources r = getResources();
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics());
        str.setSpan(new AbsoluteSizeSpan(pixels), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Each entry colors only its first occurrence, and missing entries color from index 0;
     * overlapping spans all apply.
     */
    public void setTextViewColorPartial(TextView view, String fulltext, String[] subtext, int color) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) view.getText();
        for(int j = 0; j < subtext.length; j++)	{
            int i = fulltext.indexOf(subtext[j]);
            if(i<0) i=0;
            str.setSpan(new ForegroundColorSpan(color), i, i + subtext[j].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * xdpi is physical pixels per inch and an inch is 2.54 cm, so this gives pixels per centimeter
     * across the screen, about 126 for 320 xdpi.
     */
    public double dipToCmX(){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return (displaymetrics.xdpi / 2.54);
    }

    public double dipToCmY(){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return (displaymetrics.ydpi / 2.54);
    }

    /**
     * Same conversion as in RotateBarcodeView: multiplies by density, truncates and returns 0 when
     * an exception is printed.
     */
    public int getDpToPixel(Context context, int dp){
        float px = 0;
        try {
            float dip = dp;
            Resources r = context.getResources();
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (int) px;
    }

    /**
     * The sp unit also applies the user's font scale, so 10 sp at density 2 with font scale 1.5
     * gives 30 px.
     */
    public int getSpToPixel(Context context, int sp){
        float px = 0;
        try {
            float mSp = sp;
            Resources r = context.getResources();
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mSp, r.getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (int) px;
    }

    /**
     * Cancelable notice: confirm dismisses and finishes this activity, while the back key only
     * closes the dialog and leaves the activity open.
     */
    public void networkErrorDialog(){
        dialog = customDialog(this, "알림", "네트워크가 원활하지 않습니다.\n잠시 후 다시 시도해주세요.", "확인", true, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                    finish();
                }
            }
        }, null);
    }

    /**
     * setResult goes to the activity passed in, but finish applies to this one, so the two differ
     * unless the caller passes itself.
     */
    public void codeErrorDialog(String msg, final Activity activity){

        dialog = customDialog(this, "알림", msg, "확인", true, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                    activity.setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, null);

    }

    /**
     * Pixel width of the default display as reported to the app, following the current rotation.
     */
    public int displayWidth(){

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();

    }

    public int displayHeight(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();
    }


}
