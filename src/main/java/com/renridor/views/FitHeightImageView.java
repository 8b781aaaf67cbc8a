/*
 * An image view that keeps the height offered by its parent and picks a width preserving the
 * drawable's intrinsic proportions; with no drawable it measures normally.
 */
package com.renridor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class FitHeightImageView extends AppCompatImageView {
	public FitHeightImageView(Context context) {
		super(context);
	}

	public FitHeightImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FitHeightImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
			// Width is rounded up: height 100 with a 150 by 40 drawable gives ceil(375.0) = 375.
			// The width spec is ignored and the superclass's own measuring is skipped.
			int desiredWidth = (int) Math.ceil((float) desiredHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight());
			setMeasuredDimension(desiredWidth, desiredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
