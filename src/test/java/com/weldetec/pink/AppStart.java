package com.weldetec.pink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldetec.pink.activity.SplashActivity;
import com.weldetec.pink.common.ServerURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not part of the test run): boots the app in Robolectric as a launcher does, against the stub
 * services on loopback, and follows each screen the app opens by itself. It prints the visible texts of
 * every screen and dialog it reaches and writes a PNG of each to target/screens. It taps nothing.
 * With -Dcardservice=off the app is pointed at a loopback port where nothing answers; with -Dmember=BARCODE
 * the card service knows this device as the member of that card (-Dagreed=N: without the location terms).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File screens = new File("target/screens");
    private int shot = 0;

    @Test
    public void start() throws Exception {
        Application app = Host.setUp();
        // The card service is stopped, leaving nothing answering on its loopback port.
        if ("off".equals(System.getProperty("cardservice"))) {
            Host.card.stop();
        }
        if (System.getProperty("member") != null) {
            // Without -Dagreed the member has agreed, Y.
            Host.card.member(Host.PHONE, System.getProperty("member"), Host.DEVICE_ID).ynAgree = System.getProperty("agreed", "Y");
        }
        System.out.println("card service: " + ServerURL.PinkAppUrl + ", content service: " + Host.content.url());
        screens.mkdirs();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        List<Dialog> seen = new ArrayList<>();
        // At most 8 screens, so screens that open each other in a loop still end the run.
        for (int step = 0; next != null && step < 8; step++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Services and the looper are run twice, so work started in the first round gets its
            // turn before the screen is shown.
            Host.runStartedServices();
            Host.idle(1500);
            Host.runStartedServices();
            Host.idle(1500);
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs keeps every dialog shown so far; seen stops one from being
                // printed again on later screens.
                if (!seen.contains(dialog) && dialog.isShowing()) {
                    seen.add(dialog);
                    show(activity.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
                }
            }
            next = shadowOf(app).getNextStartedActivity();
            // An intent with no component leaves the app; it is only reported and skipped.
            while (next != null && next.getComponent() == null) {
                System.out.println("== outside the app: " + next);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        Host.card.stop();
        Host.content.stop();
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        printTexts(root);
        // A view not yet laid out has size 0, which createBitmap refuses; 1 keeps the picture
        // possible.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The grey shows through transparent parts of the window.
        canvas.drawColor(Color.LTGRAY);
        root.draw(canvas);
        // For example, 03-SplashActivity-dialog.png. The number keeps pictures in the order they
        // were taken.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printTexts(View view) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
