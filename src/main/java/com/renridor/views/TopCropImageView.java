/*
 * Scales its drawable uniformly until it fills the padded area, then crops whatever overflows on
 * the right or bottom, keeping the top-left corner fixed. It switches to the MATRIX scale type at
 * construction and rebuilds the scale matrix when the frame is set and after each layout.
 */
package com.renridor.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {
    public TopCropImageView(final Context context) {
        super(context);
        init();
    }

    public TopCropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
                            final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b) {
        // This runs before super.setFrame applies the new bounds, so getWidth still gives the
        // previous size here. The onLayout call that follows recomputes with the final size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        // With no drawable there is nothing to scale, and the matrix is left as it is.
        if (d == null) {
            return;
        }
        final Matrix matrix = getImageMatrix();
        final float scaleFactor;
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int dWidth = d.getIntrinsicWidth();
        final int dHeight = d.getIntrinsicHeight();
        // Cross-multiplying compares the aspect ratios without division. For a 100x200 view and a
        // 400x400 drawable, 80000 > 40000, so the scale is 200/400 = 0.5. The image becomes
        // 200x200 and its right 100 pixels are cropped.
        if (dWidth * height > dHeight * width) {
            scaleFactor = (float) height / (float) dHeight;
        } else {
            scaleFactor = (float) width / (float) dWidth;
        }
        // setScale replaces any earlier transform and adds no translation, which is what anchors
        // the image at the top-left.
        matrix.setScale(scaleFactor, scaleFactor);
        setImageMatrix(matrix);
    }
}
