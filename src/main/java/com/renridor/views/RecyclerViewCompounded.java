/*
 * Wraps a RecyclerView with a progress bar and an empty-state text, all inflated from one layout
 * into this FrameLayout. A caller shows loading with isLoading(true), then passes an adapter to
 * one of the setup methods. Setup attaches the adapter, installs a linear layout manager only on
 * its first call, shows the empty text when the adapter's getRealItemCount is zero, and hides the
 * progress bar. Scroll listeners added here are registered on the RecyclerView and also kept in a
 * list, so onScroll can replay scroll deltas to them by hand.
 */
package com.renridor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * For encapsulating Recyclerview with:
 * ProgressBar (will show when the list is loading)
 * TextView (will show when list is empty)
 */
public class RecyclerViewCompounded extends FrameLayout {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Set true by the first setup call. Later setup calls only swap the adapter and keep the first
     * layout manager, so the orientation chosen first stays in effect.
     */
    private boolean hasDataAlready = false;
    /**
     * Kept alongside the RecyclerView's own registration so that onScroll can call every listener
     * directly.
     */
    private List<RecyclerView.OnScrollListener> onScrollListeners = new ArrayList<>();

    public RecyclerViewCompounded(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewCompounded(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewCompounded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Passing this as the root attaches the inflated children to this view, so the returned
        // view is this and the lookups below search its children.
        final View view = inflate(context, R.layout.widget_recyclerview_with_progressbar_and_empty_view,
                this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.recyclerview_progressbar);
        emptyView = (TextView) view.findViewById(R.id.recyclerview_emptyview);
        // This is the default empty text; callers may replace it with setEmptyViewText at any time
        // after construction.
        setEmptyViewText(R.string.shop_search_no_result);
    }

    public void setEmptyViewText(int stringResource) {
        this.emptyView.setText(getContext().getString(stringResource));
    }

    public void isLoading(boolean isLoading) {
        if (progressBar == null) {
            Log.w(RecyclerViewCompounded.class.getSimpleName(), "Tried to call isLoading but progressBar is null");
            return;
        }
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void isEmpty(boolean isEmpty) {
        if (emptyView == null) {
            Log.w(RecyclerViewCompounded.class.getSimpleName(), "Tried to call isEmpty but emptyView is null");
            return;
        }
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void setupLinearVertically(final Context context, final ArrayListRecyclerViewAdapter adapter) {
        if (hasDataAlready) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            hasDataAlready = true;
        }
        // getRealItemCount decides emptiness, so an adapter reporting 0 real items shows the empty
        // text and 3 hides it.
        if (adapter.getRealItemCount() == 0) {
            isEmpty(true);
        } else {
            isEmpty(false);
        }
        // Setting data always ends the loading state, whether or not the list is empty.
        isLoading(false);
    }

    public void setupLinearHorizontally(final Context context, final ArrayListRecyclerViewAdapter adapter) {
        if (hasDataAlready) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            hasDataAlready = true;
        }
        if (adapter.getRealItemCount() == 0) {
            isEmpty(true);
        } else {
            isEmpty(false);
        }
        isLoading(false);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        onScrollListeners.add(listener);
        recyclerView.addOnScrollListener(listener);
    }

    public boolean hasDataAlready() {
        return hasDataAlready;
    }

    /**
     * Calls onScrolled on each stored listener with these deltas even though the RecyclerView
     * itself has not moved. Listeners added directly on getRecyclerView() are not reached.
     */
    public void onScroll(int dx, int dy) {
        for (RecyclerView.OnScrollListener listener : onScrollListeners) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }
}
