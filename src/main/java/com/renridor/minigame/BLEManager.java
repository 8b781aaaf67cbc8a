/*
 * Wraps the device's default Bluetooth adapter as one shared instance. It reports the adapter
 * state as one of three int codes, checks for Bluetooth LE support, and starts or stops LE scans
 * through either the Lollipop scanner API or the older adapter LeScan API. Both scan paths share
 * one isScanning flag. Start and stop calls read a cached hasBLE value that only hasBLE(Context)
 * sets, so one of the support checks must run first or every start call does nothing.
 */
package com.renridor.minigame;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;

import com.renridor.Configure;

import java.util.UUID;

public class BLEManager {

    /**
     * Eagerly created when the class loads, so the adapter lookup in the field below also happens
     * once for the whole process.
     */
    private static final BLEManager instance = new BLEManager();
    public static final UUID[] uuid = { UUID.fromString(Configure.beaconUUID) };

    public static final int scanningMinInterval = 1000;
    /**
     * Parsed from the same configured string as the array above; an unparsable string makes
     * UUID.fromString throw and class initialisation fail.
     */
    public static final ParcelUuid parcelUuid = new ParcelUuid(UUID.fromString(Configure.beaconUUID));
    public static final int BLUETOOTH_ON = 0;
    public static final int BLUETOOTH_OFF = 1;
    public static final int BLUETOOTH_UNAVAILABLE= -1; //Device does not have bluetooth

    /**
     * Null on devices without Bluetooth, which is why every state check tests it first.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Cached result of the last hasBLE(Context) call; it stays false until that method runs on API
     * 18 or later.
     */
    private boolean hasBLE = false;
    /**
     * Shared by both scan paths, so a scan started through either one blocks a start through the
     * other until it is stopped.
     */
    private boolean isScanning = false;

    private BLEManager() {
    }
    public static BLEManager instance() {
        return instance;
    }

    public int isBlueToothOn() {
        // Null adapter gives -1, a disabled adapter gives 1, otherwise 0; LE support is not
        // checked here.
        if (bluetoothAdapter == null) return BLUETOOTH_UNAVAILABLE;

        if (!bluetoothAdapter.isEnabled()) return BLUETOOTH_OFF;
        return BLUETOOTH_ON;
    }

    //Check that bluetooth is on and bluetooth low energy is supported
    public int isBlueToothOnAndSupportBLE(Context context) {
        // With a null adapter the short-circuit skips hasBLE(context), so the cached flag is not
        // refreshed in that case.
        if (bluetoothAdapter == null || !hasBLE(context)) return BLUETOOTH_UNAVAILABLE;

        if (!bluetoothAdapter.isEnabled()) return BLUETOOTH_OFF;
        return BLUETOOTH_ON;
    }

    public void turnOn() {
        // enable() only begins switching the radio on, so an immediate isBlueToothOn() can still
        // report BLUETOOTH_OFF.
        if (isBlueToothOn() == BLUETOOTH_OFF) bluetoothAdapter.enable();
    }

    public boolean hasBLE(Context context) {
        // The early return leaves the cached field untouched.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return false;
        hasBLE = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return hasBLE;
    }

    public boolean isScanning() {
        return isScanning;
    }

    //Uses the BluetoothLeScanner API, available from Lollipop on
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startScanning(ScanCallback callback) {
        int buildVersion = android.os.Build.VERSION.SDK_INT;
        // All four conditions must hold; a repeated call while a scan runs does nothing.
        if (isBlueToothOn() == BLUETOOTH_ON && hasBLE && !isScanning && buildVersion >= Build.VERSION_CODES.LOLLIPOP) {
            isScanning = true;
            BluetoothLeScanner bleScanner = bluetoothAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner() can return null when Bluetooth is turning off; the flag is
            // rolled back before rethrowing so a later start is not blocked.
            try {
                bleScanner.startScan(callback);
            } catch (NullPointerException e) {
                isScanning = false;
                throw e;
            }
        }
    }

    //If device is below Lollipop, a different scan mechanism is used
    public void startScanningPreLollipop(BluetoothAdapter.LeScanCallback callback) {
        if (isBlueToothOn() == BLUETOOTH_ON && hasBLE && !isScanning) {
            isScanning = true;
            // hasBLE can only become true on API 18 or later, so this check passes whenever the
            // outer one does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.startLeScan(callback);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopScanning(ScanCallback callback) {
        int buildVersion = android.os.Build.VERSION.SDK_INT;
        // While Bluetooth is off there is no scan left to stop; the flag is cleared all the same
        // so that the next startScanning can start again.
        if (isBlueToothOn() == BLUETOOTH_ON && hasBLE && isScanning && buildVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // stopScan matches on the callback object, so the caller must pass the same instance
            // it gave to startScanning.
            BluetoothLeScanner bleScanner = bluetoothAdapter.getBluetoothLeScanner();
            bleScanner.stopScan(callback);
            isScanning = false;
        } else if (isBlueToothOn() != BLUETOOTH_ON) isScanning = false;
    }

    public void stopScanningPreLollipop(BluetoothAdapter.LeScanCallback callback) {
        // Mirrors stopScanning for the adapter LeScan path, including clearing the flag while
        // Bluetooth is off.
        if (isBlueToothOn() == BLUETOOTH_ON && hasBLE && isScanning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan(callback);
            }
            isScanning = false;
        } else if (isBlueToothOn() != BLUETOOTH_ON) isScanning = false;
    }
}
