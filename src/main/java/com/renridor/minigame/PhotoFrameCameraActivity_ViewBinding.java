/*
 * Binder that connects PhotoFrameCameraActivity's annotated fields and click methods to its
 * layout. The constructor looks up each required view by id and assigns it to the activity. It
 * attaches debounced click listeners that forward to takePicture, clickedCancel and turnCamera.
 * unbind reverses this by nulling the fields and detaching the listeners. It keeps its own
 * references to the three clickable views so the listeners can still be removed after the
 * activity's fields are cleared.
 */
package com.renridor.minigame;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.google.android.cameraview.CameraView;

public class PhotoFrameCameraActivity_ViewBinding implements Unbinder {
  private PhotoFrameCameraActivity target;

  private View captureButtonView;
  private View cancelButtonView;
  private View turnButtonView;

  public PhotoFrameCameraActivity_ViewBinding(PhotoFrameCameraActivity target) {
    // The activity form searches from the window's decor view, which covers the whole inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoFrameCameraActivity_ViewBinding(final PhotoFrameCameraActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, with the quoted field description in the message.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.photoFrame = Utils.findRequiredViewAsType(source, R.id.photo_frame, "field 'photoFrame'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.capture_button, "field 'captureButton' and method 'takePicture'");
    target.captureButton = view;
    captureButtonView = view;
    // The debouncing listener ignores further clicks until its reset runs on the main looper, so a
    // quick double tap calls takePicture only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.save_photo_progress, "field 'progressBar'", ProgressBar.class);
    target.shutterOverlay = Utils.findRequiredView(source, R.id.shutter_overlay, "field 'shutterOverlay'");
    view = Utils.findRequiredView(source, R.id.camera_cancel, "field 'cancelButton' and method 'clickedCancel'");
    target.cancelButton = view;
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_turn, "field 'turnButton' and method 'turnCamera'");
    target.turnButton = view;
    turnButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnCamera();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoFrameCameraActivity target = this.target;
    // Binding can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.photoFrame = null;
    target.captureButton = null;
    target.progressBar = null;
    target.shutterOverlay = null;
    target.cancelButton = null;
    target.turnButton = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // click handlers.
    captureButtonView.setOnClickListener(null);
    captureButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    turnButtonView.setOnClickListener(null);
    turnButtonView = null;
  }
}
