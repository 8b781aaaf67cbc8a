/*
 * Supplies the two hooks of GeneralReservationListFragment for workshops: getAPIRequest asks for
 * the workshop list with the current language and install id, and parseResponse reads the
 * "reservationList" array inside the reply's data object into Reservation items.
 */
package com.renridor.fragments.club;

import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.data.Reservation;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Club tab listing workshops to reserve with points.
 */
public class WorkshopFragment extends GeneralReservationListFragment {

    @Override
    protected Observable<String> getAPIRequest() {
        return ConnectionManager.getWorkshopList(PreferenceUtils.getCurrentLanguage(getContext()), DeviceUtils.getUUID(getContext()));
    }

    @Override
    protected ArrayList<Reservation> parseResponse(String s) {
        return ResponseParser.parseArrayInDataObject(s, Reservation[].class, "reservationList");
    }
}
