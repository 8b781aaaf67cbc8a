package com.renridor.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.fragments.about.WebViewOnlyFragment;
import com.renridor.viewpager.CEHLCommonViewPager;

/**
 * Parking: the car park page and the getting-here page of the mall's site, one tab each.
 */
public class ParkingActivity extends BaseToolbarDrawerActivity {

    CEHLCommonViewPager viewPagerCompound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_parking, getString(R.string.toolbar_parking), true, true);
        iAmDrawerActivity(DrawerActivityNames.PARKING);
        viewPagerCompound.setup(new BasePagerAdapter(this, getSupportFragmentManager()) {
            final String[] paths = {"/parking", "/transport"};
            final int[] titles = {R.string.parking_tab_car_park, R.string.parking_tab_transport};

            @Override
            public int getInitialCount() {
                return paths.length;
            }

            @Override
            public int getCount() {
                return paths.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }

            @Override
            public Fragment getItem(int position) {
                return WebViewOnlyFragment.newInstance(Configure.getTNCURL(false, true, paths[position]));
            }
        }, true, true);
    }
}
