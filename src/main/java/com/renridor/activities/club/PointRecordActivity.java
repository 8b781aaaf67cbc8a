/*
 * Loads the point history once in onCreate and shows each record as a three-column text row: the
 * shop name, a spent line built from date and amount, and a points line. The empty-list text is
 * set and a spinner started before the request goes out.
 */
package com.renridor.activities.club;

import android.os.Bundle;

import com.renridor.R;
import com.renridor.adapters.recyclerview.TextRowAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

/**
 * The member's point history: where, when, how much was spent and the points it gave (or a
 * reservation took).
 */
public class PointRecordActivity extends BaseToolbarDrawerActivity {

    /**
     * Not assigned in this class, yet it is used right after declareActivityContent, so it must be
     * set by the time that call returns.
     */
    RecyclerViewCompounded recyclerViewCompounded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_point_record, getString(R.string.toolbar_points_record), true, true);
        recyclerViewCompounded.setEmptyViewText(R.string.point_record_empty);
        recyclerViewCompounded.isLoading(true);
        ConnectionManager.getPointRecord(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            ArrayList<String[]> rows = new ArrayList<>();
                            // Records come from data.recordList in the response, and the rows keep
                            // their order.
                            for (PointRecord r : ResponseParser.parseArrayInDataObject(s, PointRecord[].class, "recordList")) {
                                rows.add(new String[]{r.shopName, getString(R.string.point_record_spent, r.date, r.amount),
                                        getString(R.string.point_record_points, r.points)});
                            }
                            recyclerViewCompounded.setupLinearVertically(PointRecordActivity.this, new TextRowAdapter(PointRecordActivity.this, rows));
                        } catch (Exception e) {
                            // Parse failures go to the overridden onError so the spinner stops.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the spinner before the base observer handles the error.
                        recyclerViewCompounded.isLoading(false);
                        super.onError(e);
                    }
                });
    }

    /** One entry of data.recordList. */
    static class PointRecord {
        String date;
        String shopName;
        String amount;
        int points;
    }
}
