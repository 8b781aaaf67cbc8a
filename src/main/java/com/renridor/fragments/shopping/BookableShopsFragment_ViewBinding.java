/*
 * Links BookableShopsFragment's recyclerViewCompounded to the view with id the_only_recyclerview
 * inside the given root, and clears that field again on unbind.
 */
package com.renridor.fragments.shopping;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.RecyclerViewCompounded;

public class BookableShopsFragment_ViewBinding implements Unbinder {
    private BookableShopsFragment target;

    @UiThread
    public BookableShopsFragment_ViewBinding(BookableShopsFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the view is missing or is not a RecyclerViewCompounded;
        // the quoted text names the field in that error.
        target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.the_only_recyclerview, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BookableShopsFragment target = this.target;
        // unbind works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewCompounded = null;
    }
}
