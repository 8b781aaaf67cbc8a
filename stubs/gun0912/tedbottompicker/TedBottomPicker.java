package gun0912.tedbottompicker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;

/**
 * Stand-in for gun0912.tedbottompicker.TedBottomPicker (served by no registry), written from the
 * app's callers: a sheet at the bottom of the screen offering "Take a photo" and "Choose from
 * gallery"; the chosen image's Uri goes to the OnImageSelectedListener and problems to the
 * OnErrorListener as a message. The camera needs the CAMERA permission: when it is missing, the
 * sheet asks the host activity for it with the code given to setCameraPermissionCode, and the
 * host calls startCameraIntent() once it is granted. A camera photo is written to the app's
 * cache and shared through the FileProvider "<package>.fileprovider".
 */
public class TedBottomPicker extends DialogFragment {

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public interface OnErrorListener {
        void onError(String message);
    }

    private static final int REQUEST_CAMERA = 2101;
    private static final int REQUEST_GALLERY = 2102;

    private OnImageSelectedListener onImageSelectedListener;
    private OnErrorListener onErrorListener;
    private int cameraPermissionCode;
    private Uri cameraImageUri;

    public static class Builder {
        private final TedBottomPicker picker = new TedBottomPicker();

        public Builder(Context context) {
        }

        public Builder setOnImageSelectedListener(OnImageSelectedListener listener) {
            picker.onImageSelectedListener = listener;
            return this;
        }

        public Builder setOnErrorListener(OnErrorListener listener) {
            picker.onErrorListener = listener;
            return this;
        }

        public Builder setCameraPermissionCode(int requestCode) {
            picker.cameraPermissionCode = requestCode;
            return this;
        }

        public TedBottomPicker create() {
            return picker;
        }
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "TedBottomPicker");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout sheet = new LinearLayout(requireContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.addView(row("Take a photo", v -> onCameraChosen()));
        sheet.addView(row("Choose from gallery", v -> startGalleryIntent()));
        return sheet;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(requireContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(16);
        row.setOnClickListener(listener);
        return row;
    }

    private void onCameraChosen() {
        Activity activity = requireActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCameraIntent();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
        }
    }

    /** Opens the camera app; the photo comes back to this sheet. */
    public void startCameraIntent() {
        Context context = requireContext();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            error("No camera app found");
            return;
        }
        File photo = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraImageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void startGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
            error("No gallery app found");
            return;
        }
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) return;
        Uri uri = requestCode == REQUEST_CAMERA ? cameraImageUri : (data == null ? null : data.getData());
        if (uri == null) {
            error("No image was picked");
            return;
        }
        dismissAllowingStateLoss();
        if (onImageSelectedListener != null) onImageSelectedListener.onImageSelected(uri);
    }

    private void error(String message) {
        if (onErrorListener != null) onErrorListener.onError(message);
    }
}
