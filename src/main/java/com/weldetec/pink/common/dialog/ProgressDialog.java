/*
 * Builds a dialog whose content is a centered row with an indeterminate spinner, followed by a
 * text view only when a message is given.
 */
package com.weldetec.pink.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner with an optional message, closed by the app, not by the user.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog create(Context context, CharSequence title, CharSequence message) {
		ProgressDialog dialog = new ProgressDialog(context);
		// The no-title feature has to be requested before setContentView, which is why the title
		// is handled first; a null title removes the title bar.
		if (title == null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		if (message != null) {
			TextView text = new TextView(context);
			text.setText(message);
			layout.addView(text);
		}
		dialog.setContentView(layout);
		// Not cancelable, so the back key leaves it open and the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}
}
