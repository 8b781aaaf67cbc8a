/*
 * Displays a full-screen dialog whose title, action button and optional terms checkbox frame a
 * caller-supplied content view. The Builder collects the settings and build copies them into the
 * dialog's fields; onCreate reads those fields once to set up the layout, so they must be set
 * before the dialog is shown. The overridden setContentView(View) only records the view, which
 * onCreate later adds to the content area, while the layout itself is installed through the int
 * overload. The action button dismisses and reports a positive click, the close button a negative
 * one.
 */
package com.renridor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renridor.R;
import com.renridor.views.CEHLCheckBox;
import com.renridor.views.DrawableCenteredButton;

import io.reactivex.subjects.BehaviorSubject;

/**
 * This dialog layout aims to fill the contentArea with any custom layout, which is provided by the caller.
 * <p>
 * Usage
 * 1. Construct a dialog by Builder
 * <p>
 * 2. show() it
 */

public class LargeDialog extends Dialog {

    public DialogOnClickListener callback;
    /**
     * Must be non-null by the time onCreate runs, which calls isEmpty on it; the Builder supplies
     * "" by default.
     */
    private String title;
    private String actionButtonText;
    private View contentView;
    private boolean showIconInButton = true;
    private boolean showButton = true;
    private boolean showTNC = false;
    private boolean titleAllCaps = true;
    /**
     * Starts as false and holds the latest checkbox state; it is only used when showTNC is set.
     */
    private BehaviorSubject<Boolean> tncChecked = BehaviorSubject.createDefault(false);

    public LargeDialog(@NonNull Context context) {
        super(context);
    }

    public LargeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LargeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.GrowInShrinkOutDialog;
        setContentView(R.layout.dialog_large);
        findViewById(R.id.dialog_large_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) callback.onNegativeButtonClick();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.dialog_large_title);
        txtTitle.setText(title);
        txtTitle.setAllCaps(titleAllCaps);
        // An empty title hides the view, so the title row takes no space.
        if (title.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        }

        DrawableCenteredButton actionButton = (DrawableCenteredButton) findViewById(R.id.dialog_large_action_button);
        if (showButton) {
            actionButton.setText(actionButtonText);
            // setDrawableRight(0) removes the button's right-hand icon when the Builder called
            // hasNoIconInButton.
            if (!showIconInButton) {
                actionButton.setDrawableRight(0);
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
        if (showTNC) {
            findViewById(R.id.tnc_container).setVisibility(View.VISIBLE);
            CEHLCheckBox mCheckBox = findViewById(R.id.tnc_checkbox);
            TextView txtErrorMessage = findViewById(R.id.tnc_error);
            mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> tncChecked.onNext(isChecked));
            // skip(1) drops the false value the BehaviorSubject replays on subscribe, so the error
            // text appears only after the user unticks the box, not as soon as the dialog opens.
            tncChecked.skip(1).subscribe(isChecked -> {
                if (isChecked) {
                    txtErrorMessage.setVisibility(View.GONE);
                    actionButton.setButtonStatus(true);
                } else {
                    txtErrorMessage.setVisibility(View.VISIBLE);
                    actionButton.setButtonStatus(false);
                }
            });
            // Puts the button in its false status to match the box, which starts unchecked.
            actionButton.setButtonStatus(false);
        }

        // A WebView is attached 50 ms later through a Handler on the current thread; any other
        // view is attached at once. contentView must be non-null and must have no parent, or
        // addView throws.
        if (contentView instanceof WebView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout contentArea = findViewById(R.id.dialog_large_content_area);
                    contentArea.addView(contentView);
                }
            }, 50);
        } else {
            FrameLayout contentArea = findViewById(R.id.dialog_large_content_area);
            contentArea.addView(contentView);
        }

        // Consume clicks on the root so they do nothing
        findViewById(R.id.dialog_root).setOnClickListener(v -> {

        });
        actionButton.setOnClickListener(view -> {
            dismiss();
            if (callback != null) callback.onPositiveButtonClick();
        });
    }

    /**
     * Calls with a View are redirected into contentView for onCreate to place in the content area;
     * calling it after onCreate has run does not add the view.
     */
    @Override
    public void setContentView(View view) {
        contentView = view;
    }

    /**
     * Defaults: empty title and button text, icon and button shown, no terms checkbox, and an
     * upper-case title.
     */
    public static class Builder {
        private String title = "";
        private String actionButtonText = "";
        private View contentView;
        private boolean showIconInButton = true;
        private boolean showButton = true;
        private DialogOnClickListener callback;
        private boolean showTNC = false;
        private boolean titleAllCaps = true;

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentAreaLayout(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setActionButtonText(String text) {
            this.actionButtonText = text;
            return this;
        }

        public Builder hasNoIconInButton() {
            this.showIconInButton = false;
            return this;
        }

        public Builder setButtonListeners(DialogOnClickListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * calling this function won't have any button showed on the dialog
         */
        public Builder noButton() {
            showButton = false;
            return this;
        }

        public Builder showTNC() {
            showTNC = true;
            return this;
        }

        public Builder setTitleAllCaps(boolean allCaps) {
            titleAllCaps = allCaps;
            return this;
        }

        /**
         * Each build creates a new dialog; building twice with the same content view would try to
         * give that view two parents.
         */
        public LargeDialog build(Context context) {
            LargeDialog dialog = new LargeDialog(context);
            dialog.title = title;
            dialog.actionButtonText = actionButtonText;
            dialog.showIconInButton = showIconInButton;
            dialog.showButton = showButton;
            dialog.callback = this.callback;
            dialog.contentView = this.contentView;
            dialog.showTNC = this.showTNC;
            dialog.titleAllCaps = this.titleAllCaps;
            return dialog;
        }
    }
}
