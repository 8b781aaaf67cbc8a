/*
 * Page changes reach one OnPageChangeListener added in the constructor. Scroll offsets become
 * indicator progress, and the direction comes from comparing with settledPosition, the last page
 * that came to rest. A selection passes the item index on and, while auto-scroll is on, restarts
 * the main-looper timer. When scrolling goes idle on an edge copy, the pager jumps to the real
 * page it copies.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for com.asksira.loopingviewpager.LoopingViewPager (served by no registry), written
 * from the app's callers: a ViewPager that pages endlessly over a LoopingPagerAdapter (it jumps
 * from the edge copies back to the real pages), scrolls on by itself every few seconds between
 * resumeAutoScroll() and pauseAutoScroll(), and reports the page as an item index to an
 * IndicatorPageChangeListener. getCurrentItem() stays ViewPager's own page position;
 * getIndicatorPosition() is the item index.
 */
public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        /** The indicator moves towards item selectingPosition; progress 1 means it is there. */
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    private static final long AUTO_SCROLL_INTERVAL = 5000;

    private IndicatorPageChangeListener indicatorListener;
    private boolean autoScroll;
    private int settledPosition;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!autoScroll || adapter == null) return;
            if (adapter.getCount() > 1) {
                skipEdgeCopy();
                int next = getCurrentItem() + 1;
                setCurrentItem(looping() ? next : next % adapter.getCount(), true);
            }
            scheduleAutoScroll();
        }
    };

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (indicatorListener == null || getAdapter() == null) return;
                if (offset == 0f) {
                    settledPosition = position;
                    indicatorListener.onIndicatorProgress(listPosition(position), 1f);
                } else if (position >= settledPosition) {
                    indicatorListener.onIndicatorProgress(listPosition(position + 1), offset);
                } else {
                    indicatorListener.onIndicatorProgress(listPosition(position), 1f - offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null) indicatorListener.onIndicatorPageChange(listPosition(position));
                if (autoScroll) scheduleAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) skipEdgeCopy();
            }
        });
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        this.indicatorListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        reset();
    }

    /** Back to the first item, without animation. */
    public void reset() {
        if (getAdapter() == null) return;
        settledPosition = looping() ? 1 : 0;
        setCurrentItem(settledPosition, false);
        if (autoScroll) scheduleAutoScroll();
    }

    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter) return ((LoopingPagerAdapter<?>) adapter).getListCount();
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getIndicatorPosition() {
        return listPosition(getCurrentItem());
    }

    public void resumeAutoScroll() {
        autoScroll = true;
        scheduleAutoScroll();
    }

    public void pauseAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollToNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollToNext);
        super.onDetachedFromWindow();
    }

    private void scheduleAutoScroll() {
        handler.removeCallbacks(scrollToNext);
        handler.postDelayed(scrollToNext, AUTO_SCROLL_INTERVAL);
    }

    private boolean looping() {
        return getAdapter() instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) getAdapter()).loops();
    }

    private int listPosition(int position) {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopingPagerAdapter ? ((LoopingPagerAdapter<?>) adapter).getListPosition(position) : position;
    }

    /** On an edge copy, jump to the real page it copies. */
    private void skipEdgeCopy() {
        if (!looping()) return;
        int count = getAdapter().getCount();
        int current = getCurrentItem();
        if (current == 0) setCurrentItem(count - 2, false);
        else if (current == count - 1) setCurrentItem(1, false);
    }
}
