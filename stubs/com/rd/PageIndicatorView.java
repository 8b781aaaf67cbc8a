/*
 * Paints a centred row of count dots and blends the colour between the selected dot and the one
 * being scrolled to; in this stub, that colour blend is the only animation and the dot radius and
 * gap are fixed at 3dp and 8dp, whereas the library offers several animation types and settable
 * sizes.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.rd.PageIndicatorView (served by no registry), written from the app's callers:
 * a row of count dots; the selected one is dark, the others light, and setProgress blends the
 * selection towards the page being scrolled to.
 */
public class PageIndicatorView extends View {

    private static final int SELECTED = Color.rgb(0x55, 0x55, 0x55);
    private static final int UNSELECTED = Color.rgb(0xCC, 0xCC, 0xCC);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int selected;
    private int selecting;
    private float progress;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        if (selected >= count) selected = 0;
        progress = 0f;
        requestLayout();
        invalidate();
    }

    /** Moves the selection towards selectingPosition; progress 1 completes the move. */
    public void setProgress(int selectingPosition, float progress) {
        if (progress >= 1f) {
            selected = selectingPosition;
            this.progress = 0f;
        } else {
            selecting = selectingPosition;
            this.progress = Math.max(0f, progress);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = count * 2 * radius + Math.max(0, count - 1) * gap;
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float weight = (i == selected ? 1f - progress : 0f) + (i == selecting ? progress : 0f);
            paint.setColor(blend(UNSELECTED, SELECTED, Math.min(1f, weight)));
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, paint);
        }
    }

    private static int blend(int from, int to, float t) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
