/*
 * A ConstraintLayout that, given a positive aspectRatio attribute in XML, forces its height to be
 * its width times that ratio; otherwise it measures like a plain ConstraintLayout. Only the
 * two-argument constructor reads the ratio, so views built in code or through the three-argument
 * constructor keep zero and never apply it.
 */
package com.renridor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renridor.R;

public class AspectRatioConstraintLayout extends ConstraintLayout {

	/**
	 * Height divided by width; zero or less turns the fixed sizing off.
	 */
	private float aspectRatio;

	public AspectRatioConstraintLayout(final Context context) {
		super(context);
	}

	public AspectRatioConstraintLayout(final Context context, final AttributeSet attrs) {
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

	public AspectRatioConstraintLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio>0) {
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			// For example, width 300 with ratio 0.75 gives round(225.0) = 225; both specs become
			// EXACTLY, so the parent's height constraint is ignored.
			int targetHeight = Math.round(MeasureSpec.getSize(widthMeasureSpec) * aspectRatio);
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
