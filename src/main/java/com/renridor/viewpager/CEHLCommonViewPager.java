/*
 * A vertical layout holding a tab row above a ViewPager. setup gives the pager its adapter and
 * links the tabs to the pager, after which setCurrentItem changes the page and the selected tab
 * together.
 */
package com.renridor.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;

/**
 * A row of tabs (the adapter's page titles) over a pager of fragments.
 */
public class CEHLCommonViewPager extends LinearLayout {

    TabLayout tabLayout;
    ViewPager viewPager;

    public CEHLCommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout's views are added into this LinearLayout itself, which is why the lookups
        // below find them as its children.
        inflate(context, R.layout.widget_common_view_pager, this);
        tabLayout = findViewById(R.id.common_tabs);
        viewPager = findViewById(R.id.common_pager);
    }

    /**
     * showTabs shows the tab row; keepAllPages keeps every page created (getInitialCount() pages).
     */
    public void setup(BasePagerAdapter adapter, boolean showTabs, boolean keepAllPages) {
        // The limit counts pages kept on each side of the current page, so a limit equal to the
        // page count keeps every page from being destroyed when it is scrolled away.
        if (keepAllPages) viewPager.setOffscreenPageLimit(adapter.getInitialCount());
        viewPager.setAdapter(adapter);
        // Because the adapter is already set, the tabs are created from its page titles at this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        // GONE also removes the tab row's space from the layout.
        tabLayout.setVisibility(showTabs ? View.VISIBLE : View.GONE);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }
}
