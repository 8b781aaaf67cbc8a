package com.renridor.activities;

import android.os.Bundle;

import com.renridor.R;
import com.renridor.adapters.pagers.ReservationPagerAdapter;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.viewpager.CEHLCommonViewPager;

/**
 * Table booking: the bookable restaurants and the user's table records, one tab each. The extra
 * "showTableRecord" opens the records tab.
 */
public class TableReservationActivity extends BaseToolbarDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_table_reservation, getString(R.string.toolbar_tableReservation), true, true);
        iAmDrawerActivity(DrawerActivityNames.TABLE_RESERVATION);

        CEHLCommonViewPager pager = findViewById(R.id.table_reservation_pager);
        pager.setup(new ReservationPagerAdapter(this, getSupportFragmentManager()), true, true);
        if (getIntent().getBooleanExtra("showTableRecord", false)) {
            pager.setCurrentItem(1);
        }
    }
}
