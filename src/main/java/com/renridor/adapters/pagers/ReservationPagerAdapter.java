/*
 * Two-page reservation pager, with bookable shops first and table records second, each under a
 * matching title.
 */
package com.renridor.adapters.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renridor.R;
import com.renridor.fragments.shopping.BookableShopsFragment;
import com.renridor.fragments.tablebooking.TableRecordFragment;

public class ReservationPagerAdapter extends BasePagerAdapter {
    public ReservationPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public int getInitialCount(){
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 maps to the table record title, mirroring getItem.
        if(position == 0){
            return context.getString(R.string.pager_tab_dining);
        } else {
            return context.getString(R.string.pager_tab_table_record);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Every non-zero position yields a TableRecordFragment; getCount keeps positions to 0 and
        // 1.
        if(position == 0) {
            return new BookableShopsFragment();
        } else {
            return new TableRecordFragment();
        }
    }

    @Override
    public int getCount() {
        // Same fixed value as getInitialCount.
        return 2;
    }
}
