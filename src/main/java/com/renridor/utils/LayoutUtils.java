/*
 * Small view helpers: converting dp to pixels, toggling a text field's error, loading a
 * down-scaled image into a Fresco view, and adding English thousands separators.
 */
package com.renridor.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.Locale;

public class LayoutUtils {

    public static int pixelFromDp(Resources resources, int dp) {
        // The cast truncates, so at density 1.5, 3 dp gives 4 px from 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static void toggleTextInputLayoutError(boolean showError, TextInputLayout layout, String message) {
        // Clearing the error text and disabling error mode together also removes the space the
        // error line takes up.
        layout.setError(showError ? message : null);
        layout.setErrorEnabled(showError);
    }

    /** Loads the image scaled down to about width x height, so a large photo does not fill memory. */
    public static void showResizedImageIntoDrawee(SimpleDraweeView view, Uri uri, int width, int height) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height)).build())
                .build());
    }

    /** 12345 gives "12,345". */
    public static String addThousandSeparatorToString(int number) {
        return NumberFormat.getIntegerInstance(Locale.ENGLISH).format(number);
    }

    /** Text that is not a whole number is returned as it is. */
    public static String addThousandSeparatorToString(String number) {
        try {
            // Parsing as a long accepts values beyond int range. A null or non-numeric input
            // raises a RuntimeException, so the input comes back unchanged; for example, "1,234"
            // stays "1,234".
            return NumberFormat.getIntegerInstance(Locale.ENGLISH).format(Long.parseLong(number.trim()));
        } catch (RuntimeException e) {
            return number;
        }
    }
}
