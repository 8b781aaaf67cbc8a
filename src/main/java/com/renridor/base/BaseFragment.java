/*
 * Inflates the subclass's layout in onCreateView, keeps its root, and calls connectViews so the
 * subclass can fetch its views through $ before the view is returned.
 */
package com.renridor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutID() and lets the subclass look up its views in connectViews().
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    public abstract int getLayoutID();

    public abstract void connectViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutID(), container, false);
        connectViews();
        return rootView;
    }

    /**
     * $ casts unchecked to whatever type the caller expects, and it needs onCreateView to have set
     * rootView first; before that it throws a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) rootView.findViewById(id);
    }
}
