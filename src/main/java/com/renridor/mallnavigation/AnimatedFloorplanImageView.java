/*
 * A zoomable floor-plan image view that draws a route as an animated dashed line over the image,
 * with pin views at its start and end points. Each touch event goes to a scale detector and, when
 * no pinch is in progress, to a gesture detector. Pinch, double tap and scroll change the image
 * matrix, and zoom and scroll then rebuild the route path by mapping the stored image-space points
 * through the current matrix. setStartAnimation stores the points and endpoints, builds the path,
 * and turns drawing on after a 300 ms timer; onDraw then redraws the path every frame with a
 * shifting dash phase. Setting a new bitmap turns drawing off and cancels that timer.
 */
package com.renridor.mallnavigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.utils.Utility;
import com.renridor.utils.imageviewer.ImageViewTouch;
import com.renridor.utils.imageviewer.ImageViewTouchBase;
import com.renridor.utils.imageviewer.RotateBitmap;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnimatedFloorplanImageView extends ImageViewTouchBase {

    private final String TAG = "ImageViewTouch";

    /**
     * Lower bound for pinch and double-tap targets; a pinch may go below 1, but lifting the finger
     * then animates the scale back to 1.
     */
    static final float MIN_ZOOM = 0.9f;
    /**
     * Zoom step added per double tap, reset to a third of the maximum zoom whenever an image is
     * set through setImageRotateBitmapReset.
     */
    protected float mScaleFactor;
    /**
     * Base scale that each pinch step multiplies; onZoom updates it only when no pinch is running,
     * because onScale keeps it itself during a pinch.
     */
    protected float mCurrentScaleFactor;
    /**
     * 1 means the next double tap zooms in a step; -1 means it returns to scale 1.
     */
    protected int mDoubleTapDirection;
    protected GestureListener mGestureListener;
    protected ScaleListener mScaleListener;
    protected ScaleGestureDetector mScaleDetector;
    protected GestureDetector mGestureDetector;
    protected int mTouchSlop;

    View.OnClickListener listener;

    public AnimatedFloorplanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedFloorplanImageView(Context context) {
        super(context);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Initiate
     */
    @Override
    protected void init() {
        super.init();
        mTouchSlop = ViewConfiguration.getTouchSlop();
        mGestureListener = new GestureListener();
        mScaleListener = new ScaleListener();
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, false);
        mCurrentScaleFactor = 1f;
        mDoubleTapDirection = 1;

        // The route paint is an antialiased stroke; its width is set from the zoom level in
        // onZoom.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mPaint.setStyle(Paint.Style.STROKE);

        // Guards drawPath so a draw that is already marked in progress is not started again.
        drawing = new AtomicBoolean(false);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Initiate each time after set image
     */
    @Override
    public void setImageRotateBitmapReset(RotateBitmap bitmap, boolean reset) {
        super.setImageRotateBitmapReset(bitmap, reset);
        // For example, a maximum zoom of 6 gives a double-tap step of 2.
        mScaleFactor = getMaxZoom() / 3;
        startAnimation = false;
    }

    /**
     * Touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable the event is consumed and no gesture is processed.
        if (getDrawable() == null) {
            return true;
        }
        // The scale detector sees every event, but the gesture detector is skipped during a pinch
        // so a pinch is not also read as a scroll or a tap.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Releasing below scale 1 animates back to 1 over 50 ms.
                if (getScale() < 1f) {
                    zoomTo(1f, 50);
                }

                break;
        }
        return true;
    }

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        if (!mScaleDetector.isInProgress()) {
            mCurrentScaleFactor = scale;
        }


        // zoomscale multiplies the stroke width and is held to 1..2. Between 1 and 2, line_width,
        // dashIntervals and counterDec keep their earlier values. For example, scale 3 gives a
        // stroke of 2 * 2 * density; scale 0.95 gives 1 * 1 * density.
        zoomscale = scale;
        if (scale > 2f) {
            zoomscale = 2f;
            line_width = 2;
            dashIntervals = new float[]{5 * Configure.SCREEN_DENSITY * 2, 5 * Configure.SCREEN_DENSITY * 2};
            counterDec = (int) (2 * Configure.SCREEN_DENSITY);
        } else if (scale < 1f) {
            zoomscale = 1f;
            line_width = 1;
            dashIntervals = new float[]{5 * Configure.SCREEN_DENSITY, 5 * Configure.SCREEN_DENSITY};
            counterDec = (int) (0.9f * Configure.SCREEN_DENSITY);
        }

        mPaint.setStrokeWidth(zoomscale * line_width * Configure.SCREEN_DENSITY);

        // The image matrix has changed, so the route's screen coordinates must be mapped again.
        modifyPath();
    }

    /**
     * With step 2 and max zoom 6: at scale 1, 1 + 4 <= 6 returns 3; at 3, 3 + 4 > 6 flips the
     * direction and returns 6; the next tap returns 1. The test uses twice the step, so the last
     * step before max is skipped early.
     */
    protected float onDoubleTapPost(float scale, float maxZoom) {
        if (mDoubleTapDirection == 1) {
            if ((scale + (mScaleFactor * 2)) <= maxZoom) {
                return scale + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                return maxZoom;
            }
        } else {
            mDoubleTapDirection = 1;
            return 1f;
        }
    }

    /**
     * Static, so one value is shared by every instance of this view.
     */
    private static boolean TOUCHFLAG;

    public static void setTouchFlag(boolean flag) {
        TOUCHFLAG = flag;
    }

    public static boolean getTouchFlag() {
        return TOUCHFLAG;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            // Scrolling is refused for missing events, multi-finger moves, a running pinch, or an
            // image at exactly scale 1.
            if (e1 == null || e2 == null)
                return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
                return false;
            if (mScaleDetector.isInProgress())
                return false;
            if (getScale() == 1f)
                return false;

            // GestureDetector reports distance as previous minus current position, so the image is
            // moved by the negated values.
            scrollBy(-distanceX, -distanceY);


            modifyPath();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                float velocityY) {
            // Flings are ignored, so scrolling has no momentum.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float scale = getScale();
            float targetScale = scale;

            // The target from the double-tap cycle is clamped to MIN_ZOOM..max zoom and also
            // becomes the base for the next pinch.
            targetScale = onDoubleTapPost(scale, getMaxZoom());
            targetScale = Math.min(getMaxZoom(),
                    Math.max(targetScale, MIN_ZOOM));
            mCurrentScaleFactor = targetScale;

            zoomTo(targetScale, e.getX(), e.getY(), 200f);
            invalidate();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                // The listener gets a null view, so it must not rely on its argument.
                listener.onClick(null);
                return true;
            }

            return super.onSingleTapConfirmed(e);
        }


    }

    class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            // getScaleFactor is the ratio since the previous scale event, so multiplying the
            // running base accumulates the pinch; for example, base 2 and factor 1.1 give 2.2,
            // then clamped to MIN_ZOOM..max zoom.
            float targetScale = mCurrentScaleFactor * detector.getScaleFactor();
            targetScale = Math.min(getMaxZoom(),
                    Math.max(targetScale, MIN_ZOOM));
            zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());

            mCurrentScaleFactor = Math.min(getMaxZoom(),
                    Math.max(targetScale, MIN_ZOOM));
            // After a pinch, the next double tap always zooms in.
            mDoubleTapDirection = 1;
            invalidate();
            return true;
        }
    }

    /**
     * Screen-space route rebuilt by modifyPath; the Path passed to setStartAnimation is replaced
     * there by a new one.
     */
    Path routePath;
    Paint mPaint;
    /**
     * Route points in image coordinates; each array holds x at index 0 and y at index 1.
     */
    ArrayList<Float[]> alPaths;
    /**
     * modifyPath overwrites its x and y with the screen position of the first route point.
     */
    MallNavigationDataManager.MallNaviLocationObj startObj;
    MallNavigationDataManager.MallNaviLocationObj endObj;
    /**
     * Pin views inflated and measured by modifyPath, rendered into bitmaps on every frame.
     */
    View viewStart;
    View viewEnd;
    private static final int pin_Width_inDP = 150;
    private static final int pin_Height_inDP = 100;
    private static final int pin_bottom_padding_inDP = 30;
    Matrix imageMatrix;
    private boolean startAnimation = false;
    int line_width = 2;
    CountDownTimer timer;
    float[] dashIntervals;
    AtomicBoolean drawing;
    /**
     * Dash phase, lowered by counterDec on each frame so the dashes appear to move along the
     * route.
     */
    int counter = 200000;
    float zoomscale = 1;
    int counterDec = 6;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With drawing on but no path, the view logs and keeps invalidating until a path exists.
        if (startAnimation) {
            if (routePath == null) {
                Utility.Log("onDraw", "route path null");
                invalidate();
                return;
            }
            drawPath(canvas);
        }
    }

    private void drawPath(Canvas canvas) {
        // compareAndSet returns false if the flag is already true, and then nothing is drawn.
        if (!drawing.compareAndSet(false, true)) return;

        // For example, counterDec 6 takes the phase from 200000 to 199994; once it falls to 2 or
        // below it wraps back to 200000.
        if ((counter -= counterDec) <= 2) {
            counter = 200000;
        }
        // Defaults when onZoom has not set dash values yet: with density 2, dashes and gaps of 20
        // px and a phase step of 3.
        if (dashIntervals == null) {
            line_width = 2;
            dashIntervals = new float[]{5 * Configure.SCREEN_DENSITY * 2, 5 * Configure.SCREEN_DENSITY * 2};
            counterDec = (int) (1.5f * Configure.SCREEN_DENSITY);
        }
        mPaint.setPathEffect(new DashPathEffect(dashIntervals, counter));

        canvas.drawPath(routePath, mPaint);
        if (startObj != null && viewStart != null)
            pinLocation(canvas, startObj, mPaint, viewStart);
        if (endObj != null && viewEnd != null)
            pinLocation(canvas, endObj, mPaint, viewEnd);

        // Requesting the next frame here keeps the animation running for as long as startAnimation
        // stays true.
        invalidate();
        drawing.set(false);
    }

    /**
     * Renders the measured pin view into a fresh bitmap of its size, then draws it centred
     * horizontally on the point with its bottom 15 px above it.
     */
    private void pinLocation(Canvas canvas, MallNavigationDataManager.MallNaviLocationObj object, Paint paint, View businessView) {
        int pinWidth = businessView.getMeasuredWidth();
        int pinHeight = businessView.getMeasuredHeight();
        final Bitmap bitmap = Bitmap.createBitmap(pinWidth, pinHeight, Bitmap.Config.ARGB_8888);
        final Canvas pinCanvas = new Canvas(bitmap);

        businessView.layout(0, 0, pinWidth, pinHeight);
        businessView.draw(pinCanvas);

        canvas.drawBitmap(bitmap, (float) (object.x - pinWidth / 2),
                (float) (object.y - pinHeight - 3 * 5),
                paint);

        // The bitmap is created anew on every frame, so it is freed right after use.
        bitmap.recycle();
    }

    @Override
    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        super.setImageBitmapReset(bitmap, reset);
        // A new image invalidates the route, so drawing stops and any pending start is cancelled.
        startAnimation = false;
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        startAnimation = false;
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void setImageBitmapReset(Bitmap bitmap, int rotateDegrees, boolean reset) {
        super.setImageBitmapReset(bitmap, rotateDegrees, reset);
        startAnimation = false;
        if (timer != null)
            timer.cancel();
    }

    /**
     * Maps every stored point through the current image matrix into a new path; with no points the
     * path stays empty and nothing is drawn.
     */
    private void modifyPath() {
        routePath = new Path();

        if (alPaths == null || alPaths.size() == 0)
            return;

        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }

        invalidate();
        // The current image matrix replaces the one created above.
        imageMatrix = getImageMatrix();

        float[] tempPoint = new float[]{alPaths.get(0)[0], alPaths.get(0)[1]};
        imageMatrix.mapPoints(tempPoint);

        routePath.moveTo(tempPoint[0], tempPoint[1]);

        // A start pin is built only for a non-empty name; it is inflated again on each rebuild and
        // measured to exactly 150 by 100 dp.
        if (startObj != null && startObj.name != null && startObj.name.length() > 0) {
            startObj.x = tempPoint[0];
            startObj.y = tempPoint[1];
            View mView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_navigation_endpoint_pin, null);
            TextView tvName = mView.findViewById(R.id.tv_pin_shopname);
            tvName.setText(startObj.name);
            TextView tvLocation = mView.findViewById(R.id.tv_pin_location);
            tvLocation.setText(startObj.location);
            mView.measure(View.MeasureSpec.makeMeasureSpec((int) (pin_Width_inDP * Configure.SCREEN_DENSITY), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (pin_Height_inDP * Configure.SCREEN_DENSITY), View.MeasureSpec.EXACTLY));
            viewStart = mView;
        }

        for (int i = 1; i < alPaths.size(); i++) {
            tempPoint = new float[]{alPaths.get(i)[0], alPaths.get(i)[1]};
            imageMatrix.mapPoints(tempPoint);
            routePath.lineTo(tempPoint[0], tempPoint[1]);
        }

        // After the loop tempPoint holds the last mapped point, so the end pin sits there; with a
        // single point it is the same as the start.
        if (endObj != null && endObj.name != null && endObj.name.length() > 0) {
            endObj.x = tempPoint[0];
            endObj.y = tempPoint[1];
            View mView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_navigation_endpoint_pin, null);
            TextView tvName = mView.findViewById(R.id.tv_pin_shopname);
            tvName.setText(endObj.name);
            TextView tvLocation = mView.findViewById(R.id.tv_pin_location);
            tvLocation.setText(endObj.location);
            mView.measure(View.MeasureSpec.makeMeasureSpec((int) (pin_Width_inDP * Configure.SCREEN_DENSITY), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (pin_Height_inDP * Configure.SCREEN_DENSITY), View.MeasureSpec.EXACTLY));

            viewEnd = mView;
        }
    }

    public void setStartAnimation(final boolean value, Path ph,
                                  ArrayList<Float[]> alPaths,
                                  MallNavigationDataManager.MallNaviLocationObj mStartObj,
                                  MallNavigationDataManager.MallNaviLocationObj mEndObj) {
        startObj = mStartObj;
        endObj = mEndObj;
        // Endpoints are still stored, but any earlier timer is left running.
        if (alPaths == null) {
            startAnimation = false;
            return;
        }
        initPath(ph, alPaths);

        // The path is built at once, but drawing starts only 300 ms later, on the thread that
        // called this method, unless a new image is set before that (it cancels the timer).
        timer = new CountDownTimer(300, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The value passed in decides whether drawing starts; false leaves it off.
                startAnimation = value;
                invalidate();
            }
        }.start();
    }

    private void initPath(Path ph, ArrayList<Float[]> alPaths) {
        routePath = ph;
        this.alPaths = alPaths;

        modifyPath();
    }

    /**
     * Returns the view's centre in bitmap coordinates, scaled by ImageViewTouch.currentScale, in
     * the rect's left and top; right and bottom are always 0.
     */
    public RectF getBitmapCenter() {

        Bitmap bmp = mBitmapDisplayed.getBitmap();

        // Without a bitmap, a rect of all zeros is returned.
        if (bmp == null) {
            return new RectF(0, 0, 0, 0);
        }

        float x;
        float y;

        RectF mRect;

        mRect = getBitmapRect();


        float h = mRect.height();
        float w = mRect.width();
        int height = getHeight();
        int width = getWidth();

        Log.d(TAG, "current bitmap width=" + w + ", viewHeight=" + width);
        Log.d(TAG, "current bitmap height=" + h + ", viewHeight=" + height);
        Log.d(TAG, "current bitmap top=" + mRect.top + ", left=" + mRect.left);

        // An axis is given a centre only when the bitmap is larger than the view on it. For
        // example, width 1000, bitmap width 2000 and left -500 give x = 500 + 500 = 1000, which
        // becomes 500 at scale 2.
        if (w > width) {
            x = width / 2 - mRect.left;
        } else {
            x = 0;
        }

        if (h > height) {
            y = height / 2 - mRect.top;
        } else {
            y = 0;
        }

        Log.d(TAG, "current bitmap center x=" + x + ", y=" + y);
        Log.d(TAG, "original bitmap center x=" + x / getScale() + ", y=" + y / getScale());
        return new RectF(x / getScale() * ImageViewTouch.currentScale, y / getScale() * ImageViewTouch.currentScale, 0, 0);
    }
}
