/*
 * Shows a single remote image full screen in a transparent dialog, loaded with Glide into a
 * ZoomageView. Tapping the image dismisses the dialog and reports a positive click; tapping the
 * close icon dismisses it and reports a negative one. setURL must run before the dialog is first
 * shown, because onCreate loads the image from the stored url.
 */
package com.renridor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.renridor.R;
import com.jsibbold.zoomage.ZoomageView;

public class CrazyAdDialog extends Dialog {

    public DialogOnClickListener callback;
    private String url;
    private String actionLink;
    private ZoomageView ivMain;
    /**
     * Set only by the three-argument constructor; onCreate applies it to both zooming and panning.
     */
    private boolean zoomable = false;

    public CrazyAdDialog(@NonNull Context context) {
        super(context);
    }

    public CrazyAdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CrazyAdDialog(@NonNull Context context, int themeResId, boolean zoomable) {
        super(context, themeResId);
        this.zoomable = zoomable;
    }

    protected CrazyAdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_crazy_ad);

        connectViews();

        // Comes after connectViews because ivMain is only assigned there.
        ivMain.setZoomable(zoomable);
        ivMain.setTranslatable(zoomable);
    }

    /**
     * Only stores the values; calling it after onCreate does not change the image already loaded.
     */
    public void setURL(String url, String actionLink, DialogOnClickListener callback) {
        this.url = url;
        this.actionLink = actionLink;
        this.callback = callback;
    }

    /**
     * Each handler dismisses first and then calls back; with a null callback it only dismisses.
     */
    void connectViews() {
        findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) callback.onNegativeButtonClick();
            }
        });
        ivMain = findViewById(R.id.iv_crazy_ad);

        ivMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) callback.onPositiveButtonClick();
            }
        });

        try {
            // SIZE_ORIGINAL loads the image at its full source size instead of scaling it to the
            // view.
            Glide.with(getContext())
                    .load(url)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(ivMain);
        } catch (IllegalArgumentException e) {
            Log.w("Glide", "Crazy Ad tries to load after activity has been destroyed.");
        }
    }
}
