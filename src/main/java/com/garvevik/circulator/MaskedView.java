package com.garvevik.circulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Draws its children through a mask bitmap scaled to the view's bounds: the children's pixels stay
 * where the mask is opaque and are cleared where it is transparent. Without a mask the children
 * draw as usual.
 */
public class MaskedView extends ViewGroup {

    private final Paint mMaskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mMask = null;

    public MaskedView(Context context) {
        super(context);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Bitmap mask) {
        mMask = mask;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // React Native places the children itself.
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mMask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The children go into a layer, which the mask then cuts with DST_IN.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(mMask, null, new Rect(0, 0, getWidth(), getHeight()), mMaskPaint);
        canvas.restoreToCount(layer);
    }
}
