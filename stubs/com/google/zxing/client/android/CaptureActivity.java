// Camera stand-in: instead of a camera preview it reads the picture at pictureFile() (files/capture.png of the
// app; a run or test puts a barcode picture there), decodes it with zxing core and returns the text as
// "BARCODE_NUM" with RESULT_OK, or RESULT_CANCELED when no picture or no barcode is found.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    public static File pictureFile(Context context) {
        return new File(context.getFilesDir(), "capture.png");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(pictureFile(this));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            // The zxing app returns the text as SCAN_RESULT; this stub uses BARCODE_NUM.
            setResult(RESULT_OK, new Intent().putExtra("BARCODE_NUM", text));
        }
        finish();
    }

    static String decode(File file) {
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
