package com.renridor.utils.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fits its bitmap into the view (base matrix) and zooms and pans it on top of
 * that (supplementary matrix). The image matrix is always base x supplementary, and getScale() is
 * the supplementary zoom: 1 means fitted.
 */
public class ImageViewTouchBase extends ImageView {

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    protected RotateBitmap mBitmapDisplayed = new RotateBitmap(null, 0);
    protected float mMaxZoom = 4f;
    protected Handler mHandler = new Handler();
    private Runnable mOnLayoutRunnable;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        } else if (changed && mBitmapDisplayed.getBitmap() != null) {
            setBaseMatrix(mBitmapDisplayed);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /** Keeps the current zoom and pan. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmapDisplayed = new RotateBitmap(bitmap, mBitmapDisplayed.getRotation());
        super.setImageBitmap(bitmap);
        setImageMatrix(getImageViewMatrix());
    }

    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        setImageRotateBitmapReset(new RotateBitmap(bitmap, 0), reset);
    }

    public void setImageBitmapReset(Bitmap bitmap, int rotateDegrees, boolean reset) {
        setImageRotateBitmapReset(new RotateBitmap(bitmap, rotateDegrees), reset);
    }

    /** Fits the bitmap into the view; with reset, also drops the zoom and pan. Waits for layout if the view has no size yet. */
    public void setImageRotateBitmapReset(final RotateBitmap bitmap, final boolean reset) {
        if (getWidth() <= 0) {
            mOnLayoutRunnable = new Runnable() {
                public void run() {
                    setImageRotateBitmapReset(bitmap, reset);
                }
            };
            return;
        }
        mBitmapDisplayed = bitmap;
        super.setImageBitmap(bitmap.getBitmap());
        if (bitmap.getBitmap() != null) {
            setBaseMatrix(bitmap);
        } else {
            mBaseMatrix.reset();
        }
        if (reset) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** Rotates, then scales and centres the bitmap to fit the view. Zoom may go up to 4, or to 2 view pixels per bitmap pixel if that is more. */
    private void setBaseMatrix(RotateBitmap bitmap) {
        float w = bitmap.getBitmap().getWidth(), h = bitmap.getBitmap().getHeight();
        RectF bounds = new RectF(0, 0, w, h);
        mBaseMatrix.setRotate(bitmap.getRotation(), w / 2, h / 2);
        mBaseMatrix.mapRect(bounds);
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        mBaseMatrix.postTranslate(-bounds.left, -bounds.top);
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((getWidth() - bounds.width() * scale) / 2, (getHeight() - bounds.height() * scale) / 2);
        mMaxZoom = Math.max(4f, 2f / scale);
    }

    protected Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public float getMaxZoom() {
        return mMaxZoom;
    }

    /** The displayed bitmap's bounds in view coordinates, or null without a bitmap. */
    protected RectF getBitmapRect() {
        Bitmap bitmap = mBitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /** Centres the bitmap on an axis where it is smaller than the view, else keeps the view covered. */
    protected void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(getImageViewMatrix());
    }

    private static float offset(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    protected void onZoom(float scale) {
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.min(scale, mMaxZoom);
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center();
        ImageViewTouch.currentScale = getScale();
        onZoom(getScale());
    }

    /** Zooms around (centerX, centerY) in view coordinates, in steps over durationMs. */
    protected void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final long startTime = System.currentTimeMillis();
        final float oldScale = getScale();
        mHandler.post(new Runnable() {
            public void run() {
                float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
                zoomTo(oldScale + (scale - oldScale) * (durationMs > 0 ? elapsed / durationMs : 1), centerX, centerY);
                if (elapsed < durationMs) {
                    mHandler.post(this);
                }
            }
        });
    }

    /** Zooms around the view's centre. */
    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    /** Pans by (dx, dy) view pixels, keeping the view covered by the bitmap. */
    public void scrollBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        center();
    }
}
