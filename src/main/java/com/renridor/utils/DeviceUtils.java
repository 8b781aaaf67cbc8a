/*
 * Device helpers: getUUID returns a per-install id, created on the first call and reused
 * afterwards, and isLocationEnabled checks whether GPS or network location is on.
 */
package com.renridor.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.UUID;

public class DeviceUtils {

    /** An id made once per installation and kept in the preferences. */
    public static String getUUID(Context context) {
        String id = PreferenceUtils.getUDID(context);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PreferenceUtils.setUDID(context, id);
        }
        return id;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns false when there is no location service; either provider being enabled is enough
        // for true.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
