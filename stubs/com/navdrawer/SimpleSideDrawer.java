// Side-drawer library stand-in (not served): a small working right-hand drawer laid over the activity's content.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer extends FrameLayout {
    private final Activity activity;
    private View rightBehindView;

    public SimpleSideDrawer(Activity activity) {
        super(activity);
        this.activity = activity;
        setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View setRightBehindContentView(int layoutId) {
        removeAllViews();
        rightBehindView = LayoutInflater.from(activity).inflate(layoutId, this, false);
        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        addView(rightBehindView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        return rightBehindView;
    }

    public void toggleRightDrawer() {
        setVisibility(isClosed() ? View.VISIBLE : View.GONE);
    }

    public boolean isClosed() {
        return getVisibility() != View.VISIBLE;
    }
}
