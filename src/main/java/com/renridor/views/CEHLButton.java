/*
 * A button that switches between an active and a dimmed state; while dimmed, clicks skip the
 * normal click listener and go to an optional dimmed-click callback. setButtonStatus sets both the
 * flag and the background color, and performClick reads the flag.
 */
package com.renridor.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.renridor.R;

public class CEHLButton extends AppCompatButton {

	public interface OnDimmedButtonClickListener {
		void onDimmedClick();
	}

	private boolean buttonIsActive = true;
	protected OnDimmedButtonClickListener dimmedCallback;

	public CEHLButton(Context context) {
		super(context);
	}

	public CEHLButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CEHLButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDimmedButtonClick(OnDimmedButtonClickListener dimmedCallback) {
		this.dimmedCallback = dimmedCallback;
	}

	/**
	 * Does not call setEnabled, so dimmed taps still reach performClick and the dimmed callback.
	 */
	public void setButtonStatus(boolean active) {
		if (active) {
			buttonIsActive = true;
			setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		} else {
			buttonIsActive = false;
			setBackgroundColor(getResources().getColor(R.color.dimmed_button_color));
		}
	}

	@Override
	public boolean performClick() {
		if (buttonIsActive) {
			return super.performClick();
		} else {
			if (dimmedCallback!=null) {
				dimmedCallback.onDimmedClick();
			}
		}
		// Reached only when dimmed; the click is reported as handled even with no callback set.
		return true;
	}

}
