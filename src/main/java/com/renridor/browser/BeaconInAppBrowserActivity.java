/*
 * Reads iBeacon advertisements while the in-app browser page is shown and reports beacons that
 * match the configured UUID to the server. Scanning runs only when the intent asked for it. It
 * starts in onResume once coarse location is granted and stops in onPause. The BLE scan callbacks
 * pass each raw scan record to parseScannedBytesAndSubmitToAPI, which extracts UUID, major and
 * minor and hands them to submitScanResultToServer. Each server reply can stop further scanning
 * through its iBeaconScan flag and can show a popup that reloads the page. needsToScanBeacons and
 * scannedMinors are the state shared by the lifecycle methods and the network observer.
 */
package com.renridor.browser;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.data.Beacon;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.minigame.BLEManager;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PermissionUtils;
import com.renridor.utils.PreferenceUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;

public class BeaconInAppBrowserActivity extends InAppBrowserActivity {

    public final static int PERMISSION_CODE_LOCATION = 3000;
    public final static int REQUEST_CHECK_SETTINGS = 4001;
    /**
     * Built only on API 18 and above; below that it stays null.
     */
    private BluetoothAdapter.LeScanCallback scanCallbackPreLollipop;
    /**
     * Built only on API 21 and above, where startScanning and stopScanning use it instead of the
     * legacy callback.
     */
    private ScanCallback scanCallback;

    /**
     * Comes from the "scan_beacons" intent extra, and a server reply can switch it off. When
     * false, onResume and onPause neither start nor stop scanning.
     */
    private boolean needsToScanBeacons = false;
    /**
     * Minors for which a non-empty popup was already shown, so each one triggers the popup at most
     * once per activity instance; the major is not part of this check.
     */
    private List<Integer> scannedMinors = new ArrayList<>();

    private void parseScannedBytesAndSubmitToAPI(byte[] bytes) {
        //Parse into UUID, major and minor
        if (bytes == null)
            return;
        // The iBeacon prefix is searched at start offsets 2 through 5. If no offset matches, the
        // record is ignored.
        boolean foundSignature = false;
        int startIndex = 2;
        for (; startIndex <= 5; startIndex++) {
            // Offsets used below run up to startIndex + 23, so the length check keeps every read
            // in bounds; for example at startIndex 2 the record must be at least 26 bytes.
            if (startIndex + 24 <= bytes.length && //Record holds a complete iBeacon payload
                    (bytes[startIndex + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    (bytes[startIndex + 3] & 0xff) == 0x15) { //Identifies correct data length
                foundSignature = true;
                break;
            }
        }
        if (foundSignature) {
            byte[] uuidBytes = new byte[16];
            // The 16 UUID bytes follow the two prefix bytes. At startIndex 2 they are record bytes
            // 6 through 21.
            System.arraycopy(bytes, startIndex + 4, uuidBytes, 0, 16);
            String hexString = OtherUtils.bytesToHex(uuidBytes);
            // The 32 hex characters are split 8-4-4-4-12 to form the standard dashed UUID text,
            // which is the form compared against Configure.beaconUUID.
            String hexUUID = hexString.substring(0, 8) + "-" +
                    hexString.substring(8, 12) + "-" +
                    hexString.substring(12, 16) + "-" +
                    hexString.substring(16, 20) + "-" +
                    hexString.substring(20, 32);

            // Big-endian 16-bit values with sign bits masked off, so bytes 0x01 0x02 give 1 * 256
            // + 2 = 258, and 0xFF 0xFF gives 65535 rather than a negative number.
            int major = (bytes[startIndex + 20] & 0xff) * 0x100 + (bytes[startIndex + 21] & 0xff);
            int minor = (bytes[startIndex + 22] & 0xff) * 0x100 + (bytes[startIndex + 23] & 0xff);
            submitScanResultToServer(hexUUID, major, minor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callbacks are created once here, so onResume can start and stop scans with the same
        // callback instances.
        needsToScanBeacons = getIntent().getBooleanExtra("scan_beacons", false);
        if (needsToScanBeacons)
            createScanCallbacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsToScanBeacons)
            if (PermissionUtils.isCoarseLocationGranted(this)) {
                startScanning();
                if (!DeviceUtils.isLocationEnabled(this))
                    displayLocationRequest();
            } else {
                PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, PERMISSION_CODE_LOCATION);
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so a scan is active only while the activity is in the foreground.
        if (needsToScanBeacons)
            stopScanning();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CODE_LOCATION) {
            // An empty grant array, as with a cancelled request, counts as a refusal and closes
            // the activity.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, getString(R.string.minigame_location_permission_declined), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Any outcome of the system location dialog other than RESULT_OK, including the user
            // backing out, closes the activity.
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void displayLocationRequest() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        // Low-power priority and 10 s / 5 s intervals only describe the request whose settings are
        // checked; no location updates are requested here.
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the settings API to show its dialog even when the requirement might otherwise be
        // skipped.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // Each check builds its own client, which is released once it has answered.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                // Other status codes, such as success, need no action and fall through the switch.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                        showLocationServiceDialog();
                        break;
                    }
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    BeaconInAppBrowserActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // If the system resolution dialog cannot be launched, the app's own
                            // dialog pointing to the settings screen is used instead.
                            showLocationServiceDialog();
                        }
                        break;
                    }
                }
            }
        });
    }

    private void showLocationServiceDialog() {
        // Not cancellable, so the user must either open settings or leave. After returning from
        // settings, onResume runs the location check again.
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.minigame_location_service_dialog))
                .hasNegativeButton()
                .setPositiveButtonText(getString(R.string.ok))
                .setNegativeButtonText(getString(R.string.cancel))
                .isNotCancellable()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        finish();
                    }
                })
                .build();
        dialogFragment.show(getSupportFragmentManager(), "Please turn on location");
    }


    private void createScanCallbacks() {
        // Below API 18 no callback is made, so both callback fields remain null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;
        scanCallbackPreLollipop = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                parseScannedBytesAndSubmitToAPI(scanRecord);
            }
        };
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Results without a parsed scan record carry no bytes to decode and are
                    // dropped.
                    if (result.getScanRecord() == null)
                        return;
                    parseScannedBytesAndSubmitToAPI(result.getScanRecord().getBytes());
                }
            }
        };
    }

    private void submitScanResultToServer(String hexUUID, int major, int minor) {
        // Every decoded beacon is logged, including ones that do not match the configured UUID.
        Log.d("beacon", "Beacon detected, UUID: " + hexUUID + "; major: " + major + ", minor: " + minor);
        // Filtering happens before the network call, so only matching beacons whose minor has not
        // yet produced a popup cost a request.
        if (hexUUID.equals(Configure.beaconUUID) && !scannedMinors.contains(minor)) {
            Beacon b = new Beacon(hexUUID, major, minor);
            ConnectionManager.submitBeacon(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), b).subscribe(new CEHLObserver(this) {
                @Override
                public void onNext(String s) {
                    // Re-checked on reply because several sightings of the same minor can send
                    // requests before the first reply arrives; only the first popup-carrying reply
                    // for a minor is shown.
                    if (scannedMinors.contains(minor))
                        return;
                    try {
                        super.onNext(s);
                        String popupMsg = ResponseParser.parseSingleStringInDataObject(s, "popupMsg");
                        // The server decides whether scanning continues. A false value also
                        // prevents onResume from restarting the scan later.
                        needsToScanBeacons = ResponseParser.parseSingleBooleanInDataObject(s, "iBeaconScan");
                        if (!needsToScanBeacons)
                            stopScanning();
                        // An empty popup message leaves the minor unrecorded, so the same beacon
                        // is submitted again on its next sighting.
                        if (popupMsg.isEmpty())
                            return;
                        scannedMinors.add(minor);
                        showPhotoFrameGetDialog(popupMsg);
                    } catch (Exception e) {
                        // Parsing failures go through the same error path as network failures.
                        onError(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Suppresses the error dialog before delegating, so beacon submission failures
                    // do not interrupt the user.
                    dontShowErrorDialog();
                    super.onError(e);
                }
            });
        }
    }

    private void showPhotoFrameGetDialog(String popupMsg) {
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder()
                .setNormalText(popupMsg)
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Reloading lets the page reflect whatever the server changed for this
                        // beacon. Dismissing the popup does nothing.
                        refreshWebPage();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                })
                .build();
        dialogFragment.show(getSupportFragmentManager(), "New photo frame get");
    }

    private void startScanning() {
        // The API 21 split matches createScanCallbacks. On API 18 to 20 the legacy callback is
        // passed, and below 18 it is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BLEManager.instance().startScanningPreLollipop(scanCallbackPreLollipop);
        } else {
            try {
                BLEManager.instance().startScanning(scanCallback);
            } catch (NullPointerException e) {
                stopScanning();
                SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder()
                        .setNormalText(getString(R.string.minigame_bluetooth_unexpected_error))
                        .isNotCancellable()
                        .setButtonListeners(new DialogOnClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                finish();
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                finish();
                            }
                        })
                        .build();
                dialogFragment.show(getSupportFragmentManager(), "Scan beacon failed");
            }
        }
    }

    private void stopScanning() {
        // Uses the same API-level split as startScanning, so the callback that is stopped is the
        // one that was registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            BLEManager.instance().stopScanningPreLollipop(scanCallbackPreLollipop);
        else
            BLEManager.instance().stopScanning(scanCallback);
    }
}
