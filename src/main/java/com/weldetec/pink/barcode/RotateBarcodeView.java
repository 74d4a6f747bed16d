/*
 * Custom view that draws a barcode bitmap with its number text, both turned a quarter turn
 * clockwise around a pivot near the view's center. Callers pass the image and text through
 * setBarcodeImage and setBarcodeText; each setter recomputes a minimum size in calcViewSize, and
 * the overridden invalidate also requests layout so onMeasure reports that size. Because drawing
 * is rotated, the image's width drives the minimum height and its height drives the minimum width.
 */
package com.weldetec.pink.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RotateBarcodeView extends View {

    private static final int ROTATE_DEGREE = 90;
    private static final int MARGIN_RIGHT_BARCODETEXT_DP = 30;
    private static final int VIEW_MARGIN_DP = 10;
    /**
     * Scaled by display density in init, so at density 2 the paint draws 46 px text.
     */
    private static final float TEXT_SIZE_BARCODETEXT_PX = 23;
    /**
     * Defaults until init replaces them with density-scaled pixels; the margin is the gap between
     * the image bottom and the text baseline before rotation.
     */
    private int MARGIN_RIGHT_BARCODETEXT_PX = 10;
    private float TEXT_SIZE_BARCODETEXT = 20;
    private int VIEW_MARGIN_PX = 10;

    public RotateBarcodeView(Context context) {
        super(context);
        init(context);
    }

    public RotateBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotateBarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RotateBarcodeView(Context context, String barcodenum) {
        super(context);
        init(context);
    }

    /**
     * Shared by every constructor: builds the centered black text paint and converts both dp
     * margins to pixels for the current density.
     */
    private void init(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        TEXT_SIZE_BARCODETEXT = TEXT_SIZE_BARCODETEXT_PX * scale;

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setColor(Color.BLACK);
        mPaintText.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintText.setTextSize(TEXT_SIZE_BARCODETEXT);
        Typeface currentTypeface = Typeface.DEFAULT_BOLD;
        Typeface boldTypeface = Typeface.create(currentTypeface, Typeface.NORMAL);
        mPaintText.setTypeface(boldTypeface);
        mPaintText.setTextAlign(Paint.Align.CENTER);

        // 30 dp at density 2 gives 60 px.
        MARGIN_RIGHT_BARCODETEXT_PX = getDpToPixel(context, MARGIN_RIGHT_BARCODETEXT_DP);
        VIEW_MARGIN_PX = getDpToPixel(context, VIEW_MARGIN_DP);
    }

    /**
     * Null is ignored and keeps the previous text and size. Bounds are measured with the paint's
     * current text size, which init has already set in every constructor.
     */
    public void setBarcodeText(String textBarcodeNum) {
        if(textBarcodeNum != null) {
            mBarcodeText = textBarcodeNum;

            Rect numBoundsRect = new Rect();
            mPaintText.getTextBounds(textBarcodeNum, 0, textBarcodeNum.length(), numBoundsRect);

            mMeasuredBarcodeTextWidth = numBoundsRect.width();
            mMeasuredBarcodeTextHeight = numBoundsRect.height();

            calcViewSize();
        }
    }

    /**
     * The bitmap must be non-null, since its pixel size is read at once and later drawn at that
     * same size.
     */
    public void setBarcodeImage(Bitmap barcodeBitmapImg) {

        mBarcodeImg = barcodeBitmapImg;

        mBarcodeImgWidth = barcodeBitmapImg.getWidth();
        mBarcodeImgHeight = barcodeBitmapImg.getHeight();

        calcViewSize();
    }

    /**
     * With a 400x100 image, 300x40 text and density 2 (margins 60 and 20 px), min height is
     * max(400, 300) = 400 and min width is 100 + 40 + 60 + 20 = 220.
     */
    private void calcViewSize() {
        if(mBarcodeImgWidth > mMeasuredBarcodeTextWidth) {
            mMinHeight = mBarcodeImgWidth;
        } else {
            mMinHeight = mMeasuredBarcodeTextWidth;
        }

        mMinWidth = mBarcodeImgHeight +
                mMeasuredBarcodeTextHeight +
                MARGIN_RIGHT_BARCODETEXT_PX +
                VIEW_MARGIN_PX;

        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        requestLayout();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        int measuredWidth 	= getMeasuredWidth();
        int measuredHeight 	= getMeasuredHeight();

        // The pivot sits 30 px right of the true middle; the rotation and both draw positions use
        // it.
        int totalCenterX = 30 + measuredWidth / 2;
        int totalCenterY = measuredHeight / 2;

        // For the 220x400 example the pivot is (140, 200) and the unrotated image spans x
        // -60..340, y 150..250; after the clockwise turn it covers x 90..190, y 0..400.
        int drawBarcodeImgLeft		= totalCenterX - (mBarcodeImgWidth / 2);
        int drawBarcodeImgTop		= totalCenterY - (mBarcodeImgHeight / 2);
        int drawBarcodeImgRight 	= drawBarcodeImgLeft + mBarcodeImgWidth;
        int drawBarcodeImgBottom 	= drawBarcodeImgTop + mBarcodeImgHeight;
        Rect barcodeImgRect = new Rect(drawBarcodeImgLeft,
                drawBarcodeImgTop,
                drawBarcodeImgRight,
                drawBarcodeImgBottom);

        // The baseline lies the margin below the image; the clockwise turn moves it to the image's
        // left, so in the example y 310 ends up at x 30.
        int drawBarcodeTextTop 	= drawBarcodeImgBottom + MARGIN_RIGHT_BARCODETEXT_PX;
        int drawBarcodeTextLeft = totalCenterX;

        /* draw barcode image and number, rotated around the center */
        canvas.save();
        canvas.rotate(ROTATE_DEGREE, totalCenterX, totalCenterY);
        {
            // Each part is drawn only once its setter has run, so the view can render with just
            // one of them.
            if(mBarcodeImg != null) {
                canvas.drawBitmap(mBarcodeImg, null, barcodeImgRect, null);
            }
            if(mBarcodeText != null) {
                canvas.drawText(mBarcodeText, drawBarcodeTextLeft, drawBarcodeTextTop, mPaintText);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int desiredWidth = 0;
        int desiredHeight = 0;

        // AT_MOST and UNSPECIFIED both take mMinWidth, even when it exceeds an AT_MOST limit; only
        // EXACTLY uses the parent's size.
        if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = mMinWidth;
        }
        else if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        else if (widthMode == MeasureSpec.UNSPECIFIED) {
            desiredWidth = mMinWidth;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Same rule for height: wrap_content yields mMinHeight, 400 in the example.
        if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = mMinHeight;
        }
        else if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        else if (heightMode == MeasureSpec.UNSPECIFIED) {
            desiredHeight = mMinHeight;
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Multiplies dp by density and truncates toward zero, so 30 dp at density 1.33 gives 39; any
     * exception is printed and 0 returned.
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

    private Bitmap mBarcodeImg;
    private String mBarcodeText;

    /**
     * Pixel sizes feeding calcViewSize; they stay zero until the matching setter runs.
     */
    private int mBarcodeImgWidth;
    private int mBarcodeImgHeight;

    private int mMeasuredBarcodeTextWidth;
    private int mMeasuredBarcodeTextHeight;

    private Paint mPaintText;

    private int mMinWidth;
    private int mMinHeight;
}
