package com.renridor.utils.imageviewer;

import android.graphics.Bitmap;

/**
 * A bitmap with the rotation, in degrees, that it is shown at.
 */
public class RotateBitmap {
    private Bitmap mBitmap;
    private int mRotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        mBitmap = bitmap;
        mRotation = rotation;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getRotation() {
        return mRotation;
    }
}
