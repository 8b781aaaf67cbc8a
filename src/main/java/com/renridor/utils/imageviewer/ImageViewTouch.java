package com.renridor.utils.imageviewer;

/**
 * Holds the zoom scale last reached by an ImageViewTouchBase.
 */
public class ImageViewTouch {
    public static float currentScale = 1f;
}
