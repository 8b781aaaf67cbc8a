package com.renridor.utils.imageviewer;

import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * Returns a new bitmap of exactly width x height pixels.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
