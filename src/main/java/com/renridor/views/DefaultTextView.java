/*
 * A TextView with app defaults: font padding off, the primaryText color unless a textColor is
 * given, and a declared font family applied. With no attributes it also sets the light font; with
 * attributes but no fontFamily it keeps the superclass's typeface.
 */
package com.renridor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.renridor.R;

public class DefaultTextView extends AppCompatTextView {

	public DefaultTextView(Context context) {
		super(context);
		init(null); //Set default theme
	}

	public DefaultTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public DefaultTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	void init(AttributeSet attrs) {
		if (attrs!=null) {
			// Only index 0, textColor, is read; a declared includeFontPadding has no effect
			// because padding is turned off just below.
			TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor, android.R.attr.includeFontPadding});
			int textColor = a.getColor(0, getResources().getColor(R.color.primaryText));
			setIncludeFontPadding(false);
			setTextColor(textColor);
			a.recycle();

			// A second lookup reads android:fontFamily and applies a typeface only when that
			// attribute is present.
			a = getContext().obtainStyledAttributes(attrs, R.styleable.TextAppearance);
			if (a.hasValue(R.styleable.TextAppearance_android_fontFamily)) {
				int fontRes = a.getResourceId(R.styleable.TextAppearance_android_fontFamily, R.font.light);
				setTypeface(ResourcesCompat.getFont(getContext(), fontRes));
			}
			a.recycle();
		} else {
			setTextColor(getResources().getColor(R.color.primaryText));
			setIncludeFontPadding(false);
			setTypeface(ResourcesCompat.getFont(getContext(), R.font.light));
		}

	}
}
