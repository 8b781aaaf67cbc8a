/*
 * Builds the place picker's two tabs for the base pager adapter. getPageTitle and getItem both
 * test only for position 0, so every other position maps to the facility tab. getInitialCount and
 * getCount both return 2 and must stay equal to the number of pages those branches cover.
 */
package com.renridor.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.fragments.mallnavigation.ServiceFacilityCategoryListFragment;
import com.renridor.fragments.shopping.ShopCategoryListFragment;

/**
 * The way-finding place picker's two pages: shop categories, then facility categories.
 */
public class NavigationSearchShopCatVPAdapter extends BasePagerAdapter {
    public NavigationSearchShopCatVPAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public int getInitialCount() {
        // Kept equal to getCount.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.wayfinding_tab_shops : R.string.wayfinding_tab_facilities);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new ShopCategoryListFragment() : new ServiceFacilityCategoryListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
