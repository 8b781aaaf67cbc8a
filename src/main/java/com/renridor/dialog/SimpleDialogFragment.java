/*
 * Shows a general message dialog configured through its Builder: an optional large and normal
 * text, an optional image, a positive button and an optional negative button. build copies every
 * setting into fields of a retained fragment. onCreateView applies them to the dialog_simple
 * layout and wires the buttons, which dismiss the dialog unless it is marked never to be dismissed
 * and then call the optional DialogOnClickListener.
 */
package com.renridor.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.utils.LinkifyUtils;
import com.renridor.views.DrawableCenteredButton;

public class SimpleDialogFragment extends BaseDialogFragment {

    private String largeText;
    private String normalText;
    private String positiveButtonText;
    private String negativeButtonText;
    private boolean showNegativeButton = false;
    private boolean isCancellable = true;
    /**
     * When true, both buttons still run the callback but never dismiss the dialog.
     */
    private boolean canNeverBeDismissedUntilRestart = false;

    /**
     * When true, email addresses and phone numbers in the normal text become links.
     */
    private boolean linkify = true;

    /**
     * A non-zero resource id is used in preference to the bitmap in image.
     */
    private int imageResId;
    private Bitmap image;

    // Specifies the icon on button
    private int positiveButtonImageResId;
    private int negativeButtonImageResId;

    /**
     * Texts default to empty strings, so their views stay hidden unless set. Button texts default
     * to null, so the layout's own labels stay unless set.
     */
    public static class Builder {
        private String largeText = "";
        private String normalText = "";
        private String positiveButtonText;
        private String negativeButtonText;
        private boolean showNegativeButton = false;
        private boolean isCancellable = true;
        private boolean canNeverBeDismissedUntilRestart = false;
        private boolean linkify = true;
        private DialogOnClickListener callback;

        private int imageResId;
        private Bitmap image;

        private int positiveButtonImageResId;
        private int negativeButtonImageResId;

        public Builder setLargeText(String largeText) {
            this.largeText = largeText;
            return this;
        }

        public Builder setNormalText(String normalText) {
            this.normalText = normalText;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        /**
         * Negative button is automatically shown once negativeButtonText is set
         */
        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            this.showNegativeButton = true;
            return this;
        }

        /**
         * Shows the negative button but keeps the layout's label unless text is set as well.
         */
        public Builder hasNegativeButton() {
            this.showNegativeButton = true;
            return this;
        }

        /**
         * Read in onCreateView and passed to setCancelable.
         */
        public Builder isNotCancellable() {
            this.isCancellable = false;
            return this;
        }

        /**
         * Makes both buttons skip dismiss; the dialog then closes only by other means, or not at
         * all if it is also not cancellable.
         */
        public Builder canNeverBeDismissedUntilRestart() {
            this.canNeverBeDismissedUntilRestart = true;
            return this;
        }

        public Builder setButtonListeners(DialogOnClickListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder dontLinkify() {
            this.linkify = false;
            return this;
        }

        public Builder setImageResId(int resId) {
            this.imageResId = resId;
            return this;
        }

        public Builder setImage(Bitmap b) {
            this.image = b;
            return this;
        }

        public Builder setPositiveButtonImageResId(int imageResId) {
            this.positiveButtonImageResId = imageResId;
            return this;
        }

        public Builder setNegativeButtonImageResId(int imageResId) {
            this.negativeButtonImageResId = imageResId;
            return this;
        }

        /**
         * Settings are copied into plain fields rather than arguments. callback is a field
         * inherited from BaseDialogFragment. The fragment is retained, so the fields outlive a
         * re-creation of the activity, as on rotation.
         */
        public SimpleDialogFragment build() {
            SimpleDialogFragment dialog = new SimpleDialogFragment();
            dialog.largeText = this.largeText;
            dialog.normalText = this.normalText;
            dialog.positiveButtonText = this.positiveButtonText;
            dialog.negativeButtonText = this.negativeButtonText;
            dialog.showNegativeButton = this.showNegativeButton;
            dialog.isCancellable = this.isCancellable;
            dialog.canNeverBeDismissedUntilRestart = this.canNeverBeDismissedUntilRestart;
            dialog.linkify = this.linkify;
            dialog.imageResId = this.imageResId;
            dialog.image = this.image;
            dialog.positiveButtonImageResId = this.positiveButtonImageResId;
            dialog.negativeButtonImageResId = this.negativeButtonImageResId;
            dialog.callback = this.callback;
            dialog.setRetainInstance(true);
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dialog_simple, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cancelability is applied each time the view is built, so it follows the retained field.
        this.setCancelable(this.isCancellable);

        TextView largeTextView = parentView.findViewById(R.id.dialog_large_text);
        TextView normalTextView = parentView.findViewById(R.id.dialog_normal_text);

        largeTextView.setText(this.largeText);
        normalTextView.setText(this.normalText);

        // Links are added after setText, because they work on the text already in the view: email
        // addresses first, then phone numbers through LinkifyUtils.
        if (this.linkify) {
            Linkify.addLinks(normalTextView, Linkify.EMAIL_ADDRESSES);
            LinkifyUtils.linkifyHKTelephoneNumbers(normalTextView);
        }

        // A text view is hidden when its text is null or empty, so the Builder's "" default and an
        // explicit null both hide it.
        largeTextView.setVisibility(this.largeText != null && !this.largeText.isEmpty() ? View.VISIBLE : View.GONE);
        normalTextView.setVisibility(this.normalText != null && !this.normalText.isEmpty() ? View.VISIBLE : View.GONE);

        // The resource id wins over the bitmap; with neither set, the image view keeps the
        // layout's visibility.
        if (imageResId != 0) {
            ImageView imageView = parentView.findViewById(R.id.dialog_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(imageResId));

        } else if (image != null) {
            ImageView imageView = parentView.findViewById(R.id.dialog_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(image);
        }

        parentView.findViewById(R.id.dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Do nothing so that any view on top of dialog_root will not trigger
                 * dismissing of the dialog when the view is clicked
                 */
            }
        });

        DrawableCenteredButton positiveButton = parentView.findViewById(R.id.dialog_positive_button);
        // A null text keeps the layout's label, and a zero icon id leaves the button without a
        // left drawable.
        if (this.positiveButtonText != null) {
            positiveButton.setText(this.positiveButtonText);
        }
        if (positiveButtonImageResId != 0) {
            positiveButton.setDrawableLeft(positiveButtonImageResId);
        }
        // Dismissal happens before the callback and is skipped when
        // canNeverBeDismissedUntilRestart is set; with no callback set, the click only dismisses.
        positiveButton.setOnClickListener(view -> {
            if (!canNeverBeDismissedUntilRestart) {
                SimpleDialogFragment.this.dismiss();
            }
            if (callback != null) {
                callback.onPositiveButtonClick();
            }
        });

        DrawableCenteredButton negativeButton = parentView.findViewById(R.id.dialog_negative_button);
        // Without showNegativeButton, the button is hidden and gets no listener, so its text and
        // icon settings are ignored.
        if (this.showNegativeButton) {
            if (this.negativeButtonText != null) {
                negativeButton.setText(this.negativeButtonText);
            }
            if (negativeButtonImageResId != 0) {
                negativeButton.setDrawableLeft(negativeButtonImageResId);
            }
            negativeButton.setOnClickListener(view -> {
                if (!canNeverBeDismissedUntilRestart) {
                    SimpleDialogFragment.this.dismiss();
                }
                if (callback != null) {
                    callback.onNegativeButtonClick();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        return parentView;
    }

}
