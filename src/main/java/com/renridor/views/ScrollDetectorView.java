/*
 * Turns raw touches into gestures with a GestureDetectorCompat and hands single taps, scrolls and
 * flings to an optional ScrollDetector set through setScrollDetector. While no detector is set,
 * those callbacks return false, and the touch falls through to the plain View handling.
 */
package com.renridor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public class ScrollDetectorView extends View implements GestureDetector.OnGestureListener {

    private GestureDetectorCompat gestureDetector;
    private ScrollDetector scrollDetector;

    public ScrollDetectorView(Context context) {
        super(context);
        init(context);
    }

    public ScrollDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch event the gesture detector reports as handled is consumed here. Otherwise the
        // default View handling decides.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down event makes onTouchEvent claim the gesture. Without that,
        // this non-clickable view would not receive the later move and up events, and scrolls,
        // flings and taps would never be detected.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (scrollDetector == null) return false;
        scrollDetector.onSingleTap(e);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY are the movement since the previous onScroll call, not the total
        // movement since e1.
        if (scrollDetector == null) return false;
        scrollDetector.onScroll(e1, e2, distanceX, distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scrollDetector == null) return false;
        scrollDetector.onFling(e1, e2, velocityX, velocityY);
        return true;
    }

    /**
     * Receiver for the gestures this view detects. All three methods run on the thread that
     * delivers touch events.
     */
    public interface ScrollDetector {
        /**
         * @param e1 1st down event.
         * @param e2 Last move event.
         * @param vX Horizontal velocity.
         * @param vY Vertical velocity.
         */
        void onFling(MotionEvent e1, MotionEvent e2, float vX, float vY);

        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        void onSingleTap(MotionEvent e);
    }

    public void setScrollDetector(ScrollDetector detector) {
        scrollDetector = detector;
    }
}
