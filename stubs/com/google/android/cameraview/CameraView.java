package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for com.google.android.cameraview.CameraView (served by no registry; a camera is a
 * device), written from the app's callers. The "preview" is a plain colour per camera (back
 * dark blue, front dark green) with its name; start()/stop() open and close it, switchCamera()
 * changes camera, and takePicture() locks focus, then delivers a 720x960 JPEG of that plain
 * colour, decoded to a Bitmap, on the main thread. Taking a picture while stopped reports a
 * camera error; switching while stopped reports a turn-camera failure.
 */
public class CameraView extends View {

    private static final int BACK_COLOUR = Color.rgb(0x1A, 0x23, 0x7E);
    private static final int FRONT_COLOUR = Color.rgb(0x1B, 0x5E, 0x20);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started;
    private boolean front;
    private CameraViewImpl.OnPictureTakenListener pictureTakenListener;
    private CameraViewImpl.OnTurnCameraFailListener turnCameraFailListener;
    private CameraViewImpl.OnCameraErrorListener cameraErrorListener;
    private CameraViewImpl.OnFocusLockedListener focusLockedListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public void switchCamera() {
        if (!started) {
            if (turnCameraFailListener != null) turnCameraFailListener.onTurnCameraFail(new IllegalStateException("Camera is not open"));
            return;
        }
        front = !front;
        invalidate();
    }

    public void takePicture() {
        if (!started) {
            if (cameraErrorListener != null) cameraErrorListener.onCameraError(new IllegalStateException("Camera is not open"));
            return;
        }
        if (focusLockedListener != null) focusLockedListener.onFocusLocked();
        final int colour = front ? FRONT_COLOUR : BACK_COLOUR;
        post(() -> {
            Bitmap plain = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
            plain.eraseColor(colour);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            plain.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            plain.recycle();
            byte[] bytes = jpeg.toByteArray();
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (picture == null) {
                if (cameraErrorListener != null) cameraErrorListener.onCameraError(new IllegalStateException("Picture could not be decoded"));
            } else if (pictureTakenListener != null) {
                pictureTakenListener.onPictureTaken(picture);
            }
        });
    }

    public void setOnPictureTakenListener(CameraViewImpl.OnPictureTakenListener listener) {
        this.pictureTakenListener = listener;
    }

    public void setOnTurnCameraFailListener(CameraViewImpl.OnTurnCameraFailListener listener) {
        this.turnCameraFailListener = listener;
    }

    public void setOnCameraErrorListener(CameraViewImpl.OnCameraErrorListener listener) {
        this.cameraErrorListener = listener;
    }

    public void setOnFocusLockedListener(CameraViewImpl.OnFocusLockedListener listener) {
        this.focusLockedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(started ? (front ? FRONT_COLOUR : BACK_COLOUR) : Color.BLACK);
        if (started) canvas.drawText(front ? "Front camera" : "Back camera", getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
