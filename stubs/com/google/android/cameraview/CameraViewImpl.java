package com.google.android.cameraview;

/**
 * Stand-in for the listener types of com.google.android.cameraview.CameraViewImpl (served by no
 * registry), written from the app's callers; CameraView calls them.
 */
public final class CameraViewImpl {

    private CameraViewImpl() {
    }

    public interface OnPictureTakenListener {
        /** The picture, upright. */
        void onPictureTaken(android.graphics.Bitmap bitmap);
    }

    public interface OnTurnCameraFailListener {
        void onTurnCameraFail(Exception e);
    }

    public interface OnCameraErrorListener {
        void onCameraError(Exception e);
    }

    public interface OnFocusLockedListener {
        void onFocusLocked();
    }
}
