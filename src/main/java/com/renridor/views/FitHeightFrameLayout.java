/*
 * A FrameLayout that, given a positive aspectRatio attribute, keeps the parent's height and sets
 * its width to height times that ratio, mirroring AspectRatioConstraintLayout. It reuses that
 * class's styleable, read only in the two-argument constructor; otherwise it measures normally.
 */
package com.renridor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renridor.R;

public class FitHeightFrameLayout extends FrameLayout {

	/**
	 * Width divided by height; zero or less leaves measuring unchanged.
	 */
	private float aspectRatio;

	public FitHeightFrameLayout(final Context context) {
		super(context);
	}

	public FitHeightFrameLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.AspectRatioConstraintLayout,
				0, 0);
		try {
			aspectRatio = a.getFloat(R.styleable.AspectRatioConstraintLayout_aspectRatio,0);
		} finally {
			a.recycle();
		}
	}

	public FitHeightFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio > 0) {
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			// For example, height 200 with ratio 1.5 gives round(300.0) = 300; the incoming width
			// spec is ignored and both specs become EXACTLY.
			int targetWidth = Math.round(MeasureSpec.getSize(heightMeasureSpec) * aspectRatio);
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
