/*
 * Sets up each screen: it wraps the base context with the stored locale before resources load,
 * turns on full screen in onCreate, and keeps a Glide request manager tied to this activity. It
 * also rebuilds the shared progress dialog on create and restart, and routes permission results
 * for its two request codes to hooks that subclasses can override.
 */
package com.renridor.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.renridor.CEHLContextWrapper;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.PreferenceUtils;

/**
 * Base of every screen: the chosen language, full screen unless a subclass clears isFullScreen
 * before super.onCreate, an image loader, and camera/storage permission requests.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int PERMISSION_CODE_CAMERA = 1001;
    private static final int PERMISSION_CODE_STORAGE = 1002;

    protected boolean isFullScreen = true;
    protected RequestManager glide;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every string and resource this screen loads
        // already uses the locale read from preferences.
        super.attachBaseContext(CEHLContextWrapper.wrap(newBase, PreferenceUtils.getCurrentLocaleObject(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        glide = Glide.with(this);
        // The shared progress dialog is built on the screen in front.
        ProgressDialogSingleton.instance().reCreate(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A screen coming back from stopped rebuilds the dialog on itself again, since every
        // BaseActivity does the same in onCreate and may have taken it meanwhile.
        ProgressDialogSingleton.instance().reCreate(this);
    }

    public Context getContext() {
        return this;
    }

    public void askForCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CODE_CAMERA);
    }

    public void askForStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_STORAGE);
    }

    /**
     * These hooks do nothing here; subclasses override them to act on the answer to
     * askForCameraPermission or askForStoragePermission.
     */
    protected void onCameraPermissionResult(boolean granted) {
    }

    protected void onStoragePermissionResult(boolean granted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only the first result is read; an empty
        // result array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PERMISSION_CODE_CAMERA) {
            onCameraPermissionResult(granted);
        } else if (requestCode == PERMISSION_CODE_STORAGE) {
            onStoragePermissionResult(granted);
        } else {
            // Any other request code gets the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
