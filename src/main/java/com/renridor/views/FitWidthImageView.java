/*
 * An image view that keeps the width offered by its parent and picks a height preserving the
 * drawable's intrinsic proportions, the counterpart of FitHeightImageView; with no drawable it
 * measures normally.
 */
package com.renridor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class FitWidthImageView extends AppCompatImageView {
	public FitWidthImageView(Context context) {
		super(context);
	}

	public FitWidthImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FitWidthImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Height is rounded up: width 300 with a 200 by 150 drawable gives ceil(225.0) = 225.
			// The height spec is ignored and the superclass's own measuring is skipped.
			int desiredHeight = (int) Math.ceil((float) desiredWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth());
			setMeasuredDimension(desiredWidth, desiredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
