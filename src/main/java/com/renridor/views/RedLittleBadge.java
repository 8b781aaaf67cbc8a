/*
 * Draws a number centred in a filled red circle. updateCount stores the value and invalidates the
 * view, and onDraw then paints the circle and white 16dp text from the shared Paint.
 */
package com.renridor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renridor.R;
import com.renridor.utils.LayoutUtils;

/**
 * 소량의 문자를 고려한 Red Badge View입니다.
 * */
public class RedLittleBadge extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Rect textBounds = new Rect();

    private int count;

    public RedLittleBadge(Context context) {
        super(context);
    }

    public RedLittleBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedLittleBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.badge_background_red));
        // The radius is half the width, so a view taller than it is wide still gets a circle sized
        // by its width.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(LayoutUtils.pixelFromDp(getResources(), 16));
        String text = String.valueOf(count);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Text bounds are measured from the baseline, so exactCenterY is negative. Subtracting it
        // centres the text vertically: with a height of 40 and a centre of -6, the baseline lands
        // at 26.
        canvas.drawText(text, getWidth()/2,
                (getHeight()/2) - textBounds.exactCenterY(), paint);

        // Color, align and size are set again on every draw, and the anti-alias flag that the
        // reset clears.
        paint.reset();
        paint.setAntiAlias(true);
    }

    public void updateCount(int count) {
        this.count = count;
        invalidate();
    }
}
