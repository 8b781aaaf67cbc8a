/*
 * A check box that hides the standard check mark behind an empty StateListDrawable and shows its
 * state through the background, swapping between an on and an off drawable. init sets the starting
 * background from isChecked, and the setChecked override keeps it in step afterwards.
 */
package com.renridor.views;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.renridor.R;

public class CEHLCheckBox extends AppCompatCheckBox {
	public CEHLCheckBox(Context context) {
		super(context);
		init();
	}

	public CEHLCheckBox(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CEHLCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setButtonDrawable(new StateListDrawable());
		// A box declared checked in its layout was already checked by the super constructor.
		setBackground(getResources().getDrawable(isChecked() ? R.drawable.check_box_on : R.drawable.check_box_off));
	}

	@Override
	public void setChecked(boolean checked) {
		// The background follows the argument, so every call, including toggles from clicks,
		// repaints it.
		super.setChecked(checked);
		if (checked) {
			setBackground(getResources().getDrawable(R.drawable.check_box_on));
		} else {
			setBackground(getResources().getDrawable(R.drawable.check_box_off));
		}
	}
}
