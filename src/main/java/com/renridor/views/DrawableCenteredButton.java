/*
 * A clickable FrameLayout that inflates a layout holding one TextView, showing a label with
 * optional left and right compound drawables, with the same active and dimmed click handling as
 * CEHLButton. The two-argument constructor reads text, text color and drawable IDs from XML before
 * init fills the TextView; the other constructors skip that read, starting with no text, the
 * primary color and no drawables. Dimming changes the background color or, when useAlpha is set,
 * halves the opacity.
 */
package com.renridor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renridor.R;

public class DrawableCenteredButton extends FrameLayout {

	public interface OnDimmedButtonClickListener {
		void onDimmedClick();
	}
	TextView textView;
	private String text;
	/**
	 * A color resource ID, not a color value; init resolves it with getColor.
	 */
	private int textColor = R.color.colorPrimary;
	/**
	 * Drawable resource IDs; zero means no drawable on that side.
	 */
	private int drawableLeft;
	private int drawableRight;
	private boolean buttonIsActive = true;
	/**
	 * Read on each setButtonStatus call; when true only alpha changes and the background is left
	 * as it was.
	 */
	public boolean useAlpha = false;
	protected OnDimmedButtonClickListener dimmedCallback;

	public DrawableCenteredButton(Context context) {
		super(context);
		init(context);
	}

	public DrawableCenteredButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.DrawableCenteredButton,
				0, 0);
		try {
			text = a.getString(R.styleable.DrawableCenteredButton_dcbText);
			textColor = a.getResourceId(R.styleable.DrawableCenteredButton_dcbTextColor, R.color.colorPrimary);
			drawableLeft = a.getResourceId(R.styleable.DrawableCenteredButton_dcbDrawableLeft,0);
			drawableRight = a.getResourceId(R.styleable.DrawableCenteredButton_dcbDrawableRight,0);
		} finally {
			a.recycle();
		}
		// Must run after the attribute read, since init uses text, textColor and both drawable
		// IDs.
		init(context);
	}

	public DrawableCenteredButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);

	}

	private void init(Context context) {
		// With this as root the inflated views become children and the call returns this layout,
		// so the lookup searches it.
		View button = inflate(context, R.layout.widget_button_with_drawable, this);
		textView = (TextView) button.findViewById(R.id.textView_with_drawable);
		textView.setText(text);
		textView.setTextColor(getResources().getColor(textColor));
		Drawable dLeft = null;
		Drawable dRight = null;
		if (drawableLeft!=0) dLeft = getResources().getDrawable(drawableLeft);
		if (drawableRight!=0) dRight = getResources().getDrawable(drawableRight);
		textView.setCompoundDrawablesWithIntrinsicBounds(dLeft, null, dRight, null);
	}

	public void setDimmedButtonClick(OnDimmedButtonClickListener dimmedCallback) {
		this.dimmedCallback = dimmedCallback;
	}

	public void setButtonStatus(boolean active) {
		if (active) {
			buttonIsActive = true;
			if (useAlpha) {
				setAlpha(1f);
			} else {
				setBackgroundColor(getResources().getColor(R.color.colorPrimary));
			}
		} else {
			buttonIsActive = false;
			if (useAlpha) {
				setAlpha(0.5f);
			} else {
				setBackgroundColor(getResources().getColor(R.color.dimmed_button_color));
			}
		}
	}

	@Override
	public boolean performClick() {
		if (buttonIsActive) {
			// Active clicks go to the normal listener; dimmed ones call the callback if set and
			// are reported handled.
			return super.performClick();
		} else {
			if (dimmedCallback!=null) {
				dimmedCallback.onDimmedClick();
			}
		}
		return true;
	}

	/**
	 * Changes only the TextView; the text field used by init stays as it was.
	 */
	public void setText(String text) {
		textView.setText(text);
	}
	public void setDrawableLeft(int drawableLeft) {
		this.drawableLeft = drawableLeft;
		Drawable dLeft = null;
		if (this.drawableLeft!=0) dLeft = getResources().getDrawable(this.drawableLeft);
		// Index 2 is the current right drawable, kept so changing the left side does not drop it;
		// passing 0 removes the left one.
		textView.setCompoundDrawablesWithIntrinsicBounds(dLeft, null, textView.getCompoundDrawables()[2], null);
	}
	public void setDrawableRight(int drawableRight) {
		this.drawableRight = drawableRight;
		Drawable dRight = null;
		if (this.drawableRight!=0) dRight = getResources().getDrawable(this.drawableRight);
		// Index 0 is the current left drawable, kept in place; passing 0 removes the right one.
		textView.setCompoundDrawablesWithIntrinsicBounds(textView.getCompoundDrawables()[0], null, dRight, null);
	}

}
