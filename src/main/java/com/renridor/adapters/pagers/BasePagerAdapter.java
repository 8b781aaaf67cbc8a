/*
 * Fragment pager base that records each fragment the pager creates under its position, so callers
 * can reach the live fragment for a page through getRegisteredFragment. Subclasses supply the
 * pages, titles and an initial count.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class BasePagerAdapter extends FragmentStatePagerAdapter {

    protected Context context;
    /**
     * Holds a fragment only between instantiateItem and destroyItem, so a position with no live
     * fragment yields null from getRegisteredFragment.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public BasePagerAdapter(Context context, FragmentManager fm){
        super(fm);
        this.context = context;
    }

    public abstract int getInitialCount();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
