/*
 * Displays one web page with a title, both taken from intent extras. When it closes, it can first
 * start another activity whose class name arrives in the activity extra. A location extra equal to
 * Y selects activity_web_view and any other value selects activity_terms_detail, so both layouts
 * must provide btn_back, the title text view and the web view ids. An SSL error cancels the load
 * through a dialog whose only button acts like the back key.
 */
package com.weldetec.pink.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.weldetec.pink.R;
import com.weldetec.pink.common.ActivityEx;


public class WebViewActivity extends ActivityEx implements View.OnClickListener{

    private WebView wv_terms;
    private Button btn_back;
    private TextView tv_title;
    private String location;
    private String activity;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = "";
        String url = "";
        if ( getIntent() != null )
        {
             Intent intent = getIntent();
             title = intent.getStringExtra("title");
             url = intent.getStringExtra("url");
             location = intent.getStringExtra("location");
             activity = intent.getStringExtra("activity");
        }

        if ( location != null && "Y".equals(location)) {
            setContentView(R.layout.activity_web_view);
        }
        else {
            setContentView(R.layout.activity_terms_detail);
        }

        btn_back = (Button)findViewById(R.id.btn_back);
        tv_title = (TextView)findViewById(R.id.activity_terms_detail_tv_title);
        wv_terms = (WebView)findViewById(R.id.activity_terms_detail_wv_terms);

        btn_back.setOnClickListener(this);
        tv_title.setText(title);
        wv_terms.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled for every page loaded here. MyWebViewClient does not override URL
        // loading, so links open inside this WebView and are not handed to a browser.
        wv_terms.getSettings().setJavaScriptEnabled(true);
        wv_terms.setWebViewClient(new MyWebViewClient());
        // Loading is skipped only when url is exactly the empty string it starts as when there is
        // no intent.
        if ( !"".equals(url) )
        {
            wv_terms.loadUrl(url);
        }
    }

    // 인증서 에러 핸들링
    private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
			// The dialog cannot be cancelled, so the user must press the exit button, which
			// cancels the failing request and then leaves through onBackPressed.
			builder.setCancelable(false);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getString(R.string.ssl_error_title_text));
			builder.setMessage(getString(R.string.ssl_error_text));
			builder.setNegativeButton(getString(R.string.common_exit), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
					onBackPressed();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

    @Override
    public void onClick(View view) {
        if ( view.getId() == btn_back.getId() ) {
            setActivity();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setActivity();
        finish();
    }

    /**
     * Starts the activity whose fully qualified class name came in the activity extra. Nothing
     * starts when it is null, and a name that cannot be found is only printed, so the callers
     * still run finish().
     */
    public void setActivity(){
        if ( activity != null )
        {
            try {
                Intent intent = new Intent(this, Class.forName(activity));
                startActivity(intent);
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
