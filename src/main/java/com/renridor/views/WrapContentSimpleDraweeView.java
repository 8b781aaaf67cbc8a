/*
 * A Fresco SimpleDraweeView that sizes itself to the proportions of the image it loads.
 * setImageURI builds a controller carrying this view's listener. When an intermediate or final
 * image arrives, the listener sets the view's aspect ratio to the image's width divided by its
 * height. If building the controller throws, the plain SimpleDraweeView loading runs instead,
 * without that resizing.
 */
package com.renridor.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class WrapContentSimpleDraweeView extends SimpleDraweeView {
    public WrapContentSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WrapContentSimpleDraweeView(Context context) {
        super(context);
    }

    public WrapContentSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WrapContentSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A single listener is shared by every controller this view builds, and both image callbacks
     * route to updateViewSize.
     */
    private final ControllerListener listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo info) {
            updateViewSize(info);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo info, Animatable anim) {
            updateViewSize(info);
        }
    };

    @Override
    public void setImageURI(final Uri uri, final Object callerContext) {
        try {
            // The builder carries the caller context, this listener and the URI. Passing the
            // current controller as the old one lets Fresco reuse it instead of always making a
            // new one.
            DraweeController controller = ((PipelineDraweeControllerBuilder) this.getControllerBuilder()).setCallerContext(callerContext).setControllerListener(this.listener).setUri(uri).setOldController(this.getController()).build();
            this.setController(controller);
        } catch (Exception e) {
            // Covers a failed cast or build by falling back to the superclass loader. The image
            // still loads, but the aspect ratio is not updated.
            super.setImageURI(uri, callerContext);
        }

    }

    void updateViewSize(ImageInfo imageInfo) {
        if (imageInfo != null) {
            // Float division keeps the fraction: an 800x400 image gives 2.0, so the view becomes
            // twice as wide as it is tall.
            float aspectRatio = (float)imageInfo.getWidth() / (float)imageInfo.getHeight();
            this.setAspectRatio(aspectRatio);
        }
    }
}
