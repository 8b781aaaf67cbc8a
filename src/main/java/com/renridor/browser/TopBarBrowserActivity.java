/*
 * Shows a web page from the intent extra "workshop_campaign_url" in a WebViewSuite with a close
 * button, and lets the page's file inputs take a photo or pick an image. The page's request is
 * held in a pending callback while a dialog picks camera or library. The camera path first needs
 * camera and storage permission, asked one at a time. onActivityResult then answers the callback
 * with the chosen image and clears it, and every dead end answers it with null through
 * cancelFileInput. A camera result also asks the media scanner to index the new photo.
 */
package com.renridor.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;
import com.renridor.base.BaseActivity;
import com.renridor.dialog.CameraOrLibraryDialogFragment;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TopBarBrowserActivity extends BaseActivity {

    @BindView(R.id.close_button)
    ImageView closeButton;

    @BindView(R.id.web_view)
    WebViewSuite webView;

    /**
     * Set from the intent extra in onCreate and loaded once; it is not read after that.
     */
    private String url;
    //////////////////
    ///////Image//////
    //////////////////
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending page request on Lollipop and above; the library result, the camera result or
     * cancelFileInput answers it once and then sets it back to null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * FileProvider content URI the camera app writes to; onActivityResult hands it to the page for
     * request code 30002.
     */
    private Uri photoUri;
    /**
     * Absolute path of the planned photo, kept so the media scanner can be told about it after the
     * camera returns.
     */
    private String photoFilePath;

    /**
     * Rebuilds the view, wires file-input handling into the WebView and starts loading, or closes
     * at once when the intent carries no URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so any use of it there already sees false.
        isFullScreen = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_bar_browser);
        // Must follow setContentView, since the generated binder looks up close_button and
        // web_view in the window's decor view.
        ButterKnife.bind(this);

        webView.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
            @Override
            public void interfereWebViewSetup(WebView created) {
                created.setBackgroundColor(Color.TRANSPARENT);
                // Both the legacy openFileChooser and onShowFileChooser only store the page's
                // callback; the image is delivered later from onActivityResult.
                created.setWebChromeClient(new WebChromeClient() {
                    // Legacy file chooser entry point for pre-Lollipop WebViews
                    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType, String capture) {
                        uploadMessage = uriValueCallback;
                        // The legacy path skips the camera/library dialog and goes straight to the
                        // image picker.
                        openImageChooserActivity();
                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                        uploadMessageAboveL = filePathCallback;
                        showSelectImageMethodDialog();
                        // Returning true takes ownership of the callback, so it must be answered,
                        // even with null, for the page's file input to work again.
                        return true;
                    }
                });
            }
        });

        if (getIntent().hasExtra("workshop_campaign_url")) {
            url = getIntent().getStringExtra("workshop_campaign_url");
            webView.startLoading(url);
        } else {
            finish();
        }


    }

    /**
     * Steps back through the page history first and only leaves the screen when there is no
     * earlier page.
     */
    @Override
    public void onBackPressed() {
        if (!webView.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    /**
     * Code 30001 is the image picker and 30002 the camera. A successful result answers the pending
     * callback for the running SDK and clears it; any other result cancels the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 30001 || requestCode == 30002) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null != uploadMessageAboveL) {
                        if (requestCode == 30001) {
                            // parseResult pulls the picked image URI(s) out of the returned
                            // intent.
                            uploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        } else {
                            // The camera returns no data with EXTRA_OUTPUT set, so the URI created
                            // in openCamera is passed instead.
                            uploadMessageAboveL.onReceiveValue(new Uri[]{photoUri});
                        }
                        uploadMessageAboveL = null;
                    }
                } else {
                    if (null != uploadMessage) {
                        // With no returned intent the page gets null, the same answer as a cancel.
                        Uri result = intent == null ? null : intent.getData();
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
            } else {
                cancelFileInput();
            }
        }
        // Runs for every camera result, whatever its resultCode, unless the path was lost with a
        // re-created activity.
        if (requestCode == 30002 && photoFilePath != null) {
            // Broadcasts the file so galleries can see the new photo.
            notifyMediaScanner(photoFilePath);
        }

    }

    @OnClick(R.id.close_button)
    void clickedCloseButton() {
        finish();
    }

    /////////////////////////////
    ///////Image Selection////////
    /////////////////////////////
    private void showSelectImageMethodDialog() {
        // Item 0 is the camera and item 1 the library. The camera needs camera and storage
        // permission: camera is asked first, and the permission callbacks below ask for the other
        // one before opening the camera. Dismissing the dialog cancels the page's request.
        CameraOrLibraryDialogFragment mCameraOrLibraryDialogFragment = CameraOrLibraryDialogFragment.newInstance(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int itemIndex) {
                switch (itemIndex) {
                    case 0:
                        if (PermissionUtils.isCameraGranted(getContext()) && PermissionUtils.isStorageGranted(getContext())) {
                            openCamera();
                        } else {
                            if (!PermissionUtils.isCameraGranted(getContext())) {
                                askForCameraPermission();
                            } else if (!PermissionUtils.isStorageGranted(getContext())) {
                                askForStoragePermission();
                            }
                        }
                        break;
                    case 1:
                        openImageChooserActivity();
                        break;
                    default:
                        break;
                }
            }
        });
        mCameraOrLibraryDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelFileInput();
            }
        });
        mCameraOrLibraryDialogFragment.show(getSupportFragmentManager(), "Select Photo Method Dialog");
    }

    /**
     * Second half of the permission chain. On a grant it opens the camera or asks for storage
     * next; a denial ends the request with null and shows a notice.
     */
    @Override
    protected void onCameraPermissionResult(boolean isGranted) {
        if (isGranted) {
            if (PermissionUtils.isStorageGranted(getContext())) {
                openCamera();
            } else {
                askForStoragePermission();
            }
        } else {
            cancelFileInput();
            DialogUtils.fastShowNormalTextSimpleDialog(this, getString(R.string.permission_not_granted));
        }
    }

    /**
     * Mirror of the camera callback for storage permission, which then asks for camera permission
     * if that is still missing.
     */
    @Override
    protected void onStoragePermissionResult(boolean isGranted) {
        if (isGranted) {
            if (PermissionUtils.isCameraGranted(getContext())) {
                openCamera();
            } else {
                askForCameraPermission();
            }
        } else {
            // Answering null here keeps the page's callback from staying open.
            cancelFileInput();
            DialogUtils.fastShowNormalTextSimpleDialog(this, getString(R.string.permission_not_granted));
        }
    }

    /**
     * Starts the camera app with an output file. Any failure, such as a file error, no camera or
     * no app for the capture intent, answers the page with null.
     */
    private void openCamera() {
        int camNum = Camera.getNumberOfCameras();
        if (camNum > 0) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    cancelFileInput();
                    return;
                }
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                photoUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, 30002);
                // Returns early so the cancel below runs only on the failure paths.
                return;
            }
        }
        // No camera or no camera app: the page still gets its answer, so its file input works again.
        cancelFileInput();
    }

    /**
     * Builds a DCIM path named from the app name and a 14-digit year-to-second stamp plus ".jpg",
     * so two calls within the same second give the same name. It only builds the File object and
     * records its path.
     */
    private File createImageFile() throws IOException {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = sdf.format(date);
        String imageFileName = getString(R.string.app_name) + timeStamp + ".jpg";
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);

        // Remember the path so the media scanner can be notified later
        photoFilePath = image.getAbsolutePath();
        return image;
    }

    private void notifyMediaScanner(String photoFilePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoFilePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Opens a system chooser for any openable image, with the result on request code 30001.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, getString(R.string.image_chooser)), 30001);
    }

    /**
     * Answers the pending callback for the running SDK with null and clears it; when nothing is
     * pending it does nothing, so repeat calls are harmless.
     */
    private void cancelFileInput() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        } else {
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

}
