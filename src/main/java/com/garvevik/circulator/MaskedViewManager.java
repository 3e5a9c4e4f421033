/*
 * Makes MaskedView available to React Native under the name "CSTMaskedView" and turns its
 * maskImage prop, the name of a drawable resource, into a decoded bitmap that becomes the view's
 * mask. The context from the latest createViewInstance is kept for resource lookups.
 */
package com.garvevik.circulator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class MaskedViewManager extends ViewGroupManager<MaskedView> {

    public static final String REACT_CLASS = "CSTMaskedView";

    /**
     * Null until the first view is created; setMaskImage does nothing while it is null.
     */
    private ThemedReactContext mContext = null;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public MaskedView createViewInstance(ThemedReactContext context) {
        mContext = context;
        return new MaskedView(context);
    }

    @ReactProp(name = "maskImage")
    public void setMaskImage(MaskedView maskedView, @Nullable String maskImageName) {
        if (mContext != null && maskImageName != null) {
            // getIdentifier returns 0 when no drawable has this name. In that case, as when the
            // prop is cleared, the current mask is left unchanged.
            int imageResourceId = mContext.getResources().getIdentifier(maskImageName, "drawable", mContext.getPackageName());
            if (imageResourceId != 0) {
                // Decoded again on each prop update; no bitmap is cached between views.
                Bitmap maskImage = BitmapFactory.decodeResource(mContext.getResources(), imageResourceId);
                maskedView.setMask(maskImage);
            }
        }
    }
}
