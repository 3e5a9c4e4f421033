/*
 * Draws a MaskedView into a 100 by 100 bitmap with native graphics, so pixel values are real, and
 * checks how the mask name set through its manager changes the output. The view comes from the
 * CSTMaskedView manager of a launched app, with one red child covering it.
 */
package com.garvevik.circulator;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskedViewTest {

    /**
     * The view must already be laid out at 0, 0, 100, 100 for the pixels to fall where the tests
     * read them.
     */
    private static Bitmap draw(MaskedView view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void childrenAreDrawnThroughTheNamedMask() {
        StartedApp app = new StartedApp();
        MaskedViewManager manager = (MaskedViewManager) app.reactContext().getViewManager("CSTMaskedView");
        MaskedView view = manager.createViewInstance(
                new ThemedReactContext(app.reactContext(), app.activity));
        View child = new View(app.activity);
        child.setBackgroundColor(Color.RED);
        view.addView(child);
        view.layout(0, 0, 100, 100);
        child.layout(0, 0, 100, 100);
        assertEquals(Color.RED, draw(view).getPixel(75, 50));

        // The mask is opaque on its left half and transparent on its right.
        manager.setMaskImage(view, "mask");
        // x = 25 lies in the mask's opaque half and keeps red, x = 75 in the other and reads fully
        // transparent, so the view's halves follow the mask's halves.
        Bitmap masked = draw(view);
        assertEquals(Color.RED, masked.getPixel(25, 50));
        assertEquals(Color.TRANSPARENT, masked.getPixel(75, 50));

        // A name with no drawable, or null, keeps the mask already set, so the right half stays
        // cleared.
        for (String name : new String[] {"no_such_drawable", null}) {
            manager.setMaskImage(view, name);
            Bitmap unchanged = draw(view);
            assertEquals(Color.RED, unchanged.getPixel(25, 50));
            assertEquals(Color.TRANSPARENT, unchanged.getPixel(75, 50));
        }
    }
}
