/*
 * Camera screen that overlays a frame image, named by a URL extra, onto captured photos and saves
 * the result as a JPEG in DCIM. onResume starts the camera and registers its listeners only once
 * both camera and storage permissions are granted, asking for the camera first. A capture sets
 * isSaving and shows progress. CameraView then hands the bitmap to startSavingPhoto, which draws
 * the frame and writes the file on an io thread. Back on the main thread it hides the progress and
 * shows a failure dialog or triggers a media scan of the new file.
 */
package com.renridor.minigame;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renridor.R;
import com.renridor.base.BaseActivity;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.PermissionUtils;
import com.google.android.cameraview.CameraView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

public class PhotoFrameCameraActivity extends BaseActivity {

    /**
     * Request codes that let onRequestPermissionsResult recognise this screen's own permission
     * prompts.
     */
    private static final int PERMISSION_CODE_STORAGE = 3001;
    private static final int PERMISSION_CODE_CAMERA = 3002;

    @BindView(R.id.camera_view) CameraView cameraView;
    @BindView(R.id.photo_frame) ImageView photoFrame;
    @BindView(R.id.capture_button) View captureButton;
    @BindView(R.id.save_photo_progress) ProgressBar progressBar;
    @BindView(R.id.shutter_overlay) View shutterOverlay;
    @BindView(R.id.camera_cancel) View cancelButton;
    @BindView(R.id.camera_turn) View turnButton;

    /**
     * Stays null when the launching intent has no photo_frame_url extra.
     */
    String photoFrameUrl;
    /**
     * Only ever set here from an existing non-null value; it is cleared on pause and on camera
     * switch so the next save fetches the frame again.
     */
    Bitmap scaledPhotoFrameBitmap;
    /**
     * True from capture until the save result or a camera error arrives; back and cancel are
     * ignored meanwhile.
     */
    boolean isSaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setBackgroundResource(R.color.black);
        setContentView(R.layout.activity_photoframe_camera);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("photo_frame_url")) {
            photoFrameUrl = getIntent().getStringExtra("photo_frame_url");
            // glide is inherited; this fills the on-screen overlay at a fixed 720x960, separate
            // from the full-size copy drawn onto saved photos.
            glide.load(photoFrameUrl).override(720, 960).into(photoFrame);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are rechecked on every resume; the permission dialog pauses the activity, so
        // after the camera is granted the next resume asks for storage.
        if (PermissionUtils.isStorageGranted(this) && PermissionUtils.isCameraGranted(this)) {
            cameraView.start();
            // Listeners are set after start on every resume that has both permissions.
            setupCameraCallbacks();
        } else if (!PermissionUtils.isCameraGranted(this)) {
            PermissionUtils.checkPermission(this, Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);
        } else {
            PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);
        }
    }

    @Override
    protected void onPause() {
        scaledPhotoFrameBitmap = null;
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denying either prompt closes the screen; an empty grantResults array, as from a
        // cancelled request, counts as a denial.
        if ((requestCode == PERMISSION_CODE_STORAGE || requestCode == PERMISSION_CODE_CAMERA) && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(PhotoFrameCameraActivity.this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Only request codes this activity does not own are passed to the base class.
        if (requestCode != PERMISSION_CODE_STORAGE && requestCode != PERMISSION_CODE_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (isSaving) return;
        super.onBackPressed();
    }

    @OnClick(R.id.capture_button) void takePicture() {
        // Progress is shown before capture so isSaving blocks back and cancel; the save
        // subscriber or a camera error clears it.
        toggleProgress(true);
        cameraView.takePicture();
    }

    @OnClick(R.id.camera_cancel) void clickedCancel() {
        if (isSaving) return;
        finish();
    }

    @OnClick(R.id.camera_turn) void turnCamera() {
        // The other camera may produce photos of a different size.
        scaledPhotoFrameBitmap = null;
        cameraView.switchCamera();
    }

    @SuppressLint("CheckResult")
    private void setupCameraCallbacks() {
        // Routes CameraView events: the picture goes into the save pipeline, focus lock plays the
        // shutter flash, and errors show messages.
        cameraView.setOnPictureTakenListener(bitmap -> startSavingPhoto(bitmap));
        cameraView.setOnTurnCameraFailListener(cameraId -> showTurnCameraErrorDialog());
        cameraView.setOnCameraErrorListener(errorCode -> showCameraError());
        cameraView.setOnFocusLockedListener(() -> playShutterAnimation());
    }

    /**
     Gets the frame image bitmap and scales it to match the size of the taken photo.
     It may overwrite image if image size has changed (camera orientation has been changed).
     @param width target image width
     @param height target image height
     @return scaled frame bitmap image if receives no exception while downloading, otherwise null
     **/
    private Bitmap getScaledPhotoFrameBitmap(final int width, final int height) {
        // When the field is null the frame is fetched through Glide at the requested size and
        // returned without being stored in the field.
        if (scaledPhotoFrameBitmap == null) {
            try {
                // get() blocks until Glide finishes, so this must run off the main thread, as it
                // does under startSavingPhoto; fitCenter keeps the frame's aspect ratio within
                // width by height.
                return Glide.with(this)
                        .load(photoFrameUrl).asBitmap().fitCenter().into(width, height).get();
            } catch (Exception ex) {
                return null;
            }
        } else if (scaledPhotoFrameBitmap.getWidth() != width || scaledPhotoFrameBitmap.getHeight() != height) {
            // The filter flag is false, so the scaling does no smoothing.
            scaledPhotoFrameBitmap = Bitmap.createScaledBitmap(scaledPhotoFrameBitmap, width, height, false);
        }

        return scaledPhotoFrameBitmap;
    }

    /**
     Draws frame over image.
     @param bmp image bitmap without any frame
     @return image bitmap with frame over it.
     **/
    private Bitmap drawFrameOverImage(Bitmap bmp) throws Exception {
        // The photo is copied first and the frame is drawn over it, so transparent parts of the
        // frame show the photo; RGB_565 stores no alpha in the result.
        Bitmap bitmapResult = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bmp, new Matrix(), null);
        // The camera bitmap is released once copied, before the frame is fetched.
        bmp.recycle();

        Bitmap scaledFrame = getScaledPhotoFrameBitmap(bmp.getWidth(), bmp.getHeight());
        // A frame that failed to load (null) leaves the photo without a frame.
        if (scaledFrame != null) canvas.drawBitmap(scaledFrame, new Matrix(), null);

        return bitmapResult;
    }

    /**
     @return an empty string if it can not be able to save the image and returns file location otherwise
     **/
    private String bitmapToFile(Bitmap mergedBitmap) {
        Date now = Calendar.getInstance().getTime();
        // Names carry a timestamp down to the second; a second save within the same second reuses
        // the name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = getString(R.string.app_name) + sdf.format(now) + ".jpg";
        File mergedImageFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), fileName);


        try {
            // createNewFile returns false instead of throwing when the file already exists, and
            // that file is then overwritten below.
            mergedImageFile.createNewFile();
        } catch (Exception ex) {
            return "";
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The image is compressed to memory at quality 95 first, so the source bitmap can be
        // recycled before the file write.
        mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, byteArrayOutputStream);

        mergedBitmap.recycle();
        //write the bytes in file
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        FileOutputStream fileOutputStream = null;
        try {
            // Any write failure returns the empty-string sentinel, which the subscriber turns into
            // an error dialog.
            fileOutputStream = new FileOutputStream(mergedImageFile);
            fileOutputStream.write(byteArray);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception ex) {
            return "";
        } finally {
            try { fileOutputStream.close(); }
            catch (Exception ex) { Log.d("MiniGame", "Tried to close FileOutputStream"); }
        }

        return mergedImageFile.getAbsolutePath();
    }

    @SuppressLint("CheckResult")
    private void startSavingPhoto(Bitmap bitmapFromCamera) {
        // subscribeOn runs both the framing and the file write on the io scheduler; observeOn
        // delivers only the resulting path to the main thread, where views may be changed.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return drawFrameOverImage(bitmapFromCamera);
            }
        }).map(new Function<Bitmap, String>() {
            @Override
            public String apply(Bitmap mergedBitmap) throws Exception {
                return bitmapToFile(mergedBitmap);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String filePath) throws Exception {
                toggleProgress(false);
                // An empty path is bitmapToFile's failure signal.
                if (filePath.isEmpty()) {
                    DialogUtils.fastShowNormalTextSimpleDialog(PhotoFrameCameraActivity.this, getString(R.string.minigame_save_file_failed));
                } else {
                    notifyGallery(filePath);
                }
            }
        });
    }

    private void notifyGallery(String filePath) {
        // Asks the media scanner to index the new file so it appears in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void toggleProgress(boolean on) {
        // isSaving follows the progress state; hiding the capture button prevents a second capture
        // while one is being saved.
        isSaving = on;
        if (on) {
            progressBar.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            captureButton.setVisibility(View.VISIBLE);
        }
    }

    private void playShutterAnimation() {
        // Flashes the overlay by fading it to transparent over 300 ms; the end listener hides it
        // and restores alpha 0.8 so the next flash starts at the same opacity.
        shutterOverlay.setVisibility(View.VISIBLE);
        shutterOverlay.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shutterOverlay.setVisibility(View.GONE);
                shutterOverlay.setAlpha(0.8f);
            }
        });
    }

    private void showTurnCameraErrorDialog() {
        // Only reports the failure; no camera state is changed here.
        DialogUtils.fastShowNormalTextSimpleDialog(PhotoFrameCameraActivity.this, getString(R.string.minigame_turn_camera_fail));
    }

    private void showCameraError() {
        // No picture will come, so the capture button comes back and Back and Cancel work again.
        toggleProgress(false);
        Toast.makeText(PhotoFrameCameraActivity.this, getString(R.string.minigame_camera_error), Toast.LENGTH_SHORT).show();
    }
}
