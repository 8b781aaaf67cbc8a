/*
 * Binds PointRecordActivity's recyclerViewCompounded field to the view with id
 * the_only_recyclerview, found under a given root or under the window's decor view, and clears it
 * on unbind. The lookup is required, so a missing or wrongly typed view throws while the binding
 * is built. unbind may run only once; a repeat call throws IllegalStateException.
 */
package com.renridor.activities.club;

import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;

public class PointRecordActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding
{
    private PointRecordActivity target;

    public PointRecordActivity_ViewBinding(PointRecordActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public PointRecordActivity_ViewBinding(PointRecordActivity target, View source)
    {
        super(target, source);

        this.target = target;

        target.recyclerViewCompounded = Utils
                .findRequiredViewAsType(source, R.id.the_only_recyclerview,
                        "field 'recyclerViewCompounded'", RecyclerViewCompounded.class
                );
    }

    @Override
    public void unbind()
    {
        PointRecordActivity target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any repeated unbind fail at the check above.
        this.target = null;

        target.recyclerViewCompounded = null;

        // The base class is unbound last, after this class's own field, which reverses the
        // construction order.
        super.unbind();
    }
}
