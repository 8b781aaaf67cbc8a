/*
 * Loads the shop category list from the server and shows it as a vertical list with dividers;
 * tapping a subcategory opens the shop list screen. onCreateView only inflates the layout.
 * onActivityCreated looks up the views and starts the fetch. The result is stored in the static
 * ShoppingCategoryActivity.shopCategoryList, or in mTableReservationCatList when
 * getIsTableReservationCat returns true, and then setupContent builds or refreshes the adapter.
 * Small overridable methods supply the URL, request parameters, displayed data, click listener and
 * mode, so a subclass can change them. The running task is kept in a field so that a new fetch or
 * view teardown can cancel it.
 */
package com.renridor.fragments.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.ShopListActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.WayFindingShopCategoryActivity;
import com.renridor.adapters.recyclerview.ShopCatRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopCategoryListFragment extends Fragment {
    RecyclerView mRecyclerView;
    ProgressBar pb;
    ShopCatRecyclerViewAdapter mAdapter;
    /**
     * Filled only when getIsTableReservationCat is true; otherwise results go to the static field
     * shared with ShoppingCategoryActivity.
     */
    protected ApiResultClass.GetShopCategoryListResult mTableReservationCatList;
    ConnectionManager.GeneralAsyncTask mGetShopCategoryListTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_category_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // connectViews must run first: the task is given pb, and setupContent uses mRecyclerView.
        connectViews();
        getCategories();
    }

    void connectViews() {
        mRecyclerView = getView().findViewById(R.id.recyclerview);
        pb = getView().findViewById(R.id.pb);
    }

    public ApiResultClass.ShopCatParams getParams() {
        return new ApiResultClass.ShopCatParams(getContext());
    }

    @Override
    public void onDestroyView() {
        // Cancels any fetch still running, since its callback would otherwise reach the views
        // released below.
        if(mGetShopCategoryListTask!=null) {
            mGetShopCategoryListTask.cancel(true);
        }
        mAdapter = null;
        mRecyclerView = null;
        super.onDestroyView();
    }

    View.OnClickListener shopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows carry a ShoppingSubCategoryItem in their tag; clicks on views without one are
            // ignored.
            if (v.getTag() == null || !(v.getTag() instanceof ApiResultClass.ShoppingSubCategoryItem))
                return;
            ApiResultClass.ShoppingSubCategoryItem item = (ApiResultClass.ShoppingSubCategoryItem) v.getTag();

            Intent intent = new Intent(getContext(), ShopListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ShoppingSubCategoryItem", item);
            bundle.putBoolean("isTableReservation", getIsTableReservationCat());
            intent.putExtras(bundle);

            // There are three routes. Coming from point registration in ShoppingCategoryActivity
            // asks for a result with code 10000 and the "requesting_shop_category" flag. Coming
            // from WayFindingShopCategoryActivity uses code 20001 and
            // "intent_navigation_shop_search". Any other host uses a plain start. The first two
            // call startActivityForResult on the activity, so the result goes to the activity, not
            // to this fragment.
            if (getActivity() != null && getActivity() instanceof ShoppingCategoryActivity && ((ShoppingCategoryActivity) getActivity()).isFromPointRegistration()) {
                intent.putExtra("requesting_shop_category", true);
                getActivity().startActivityForResult(intent, 10000);
            } else if(getActivity() != null && getActivity() instanceof WayFindingShopCategoryActivity) {
                intent.putExtra("intent_navigation_shop_search", true);
                getActivity().startActivityForResult(intent, 20001);
            }else{
                startActivity(intent);
            }
        }
    };

    View.OnClickListener getListener() {
        return shopListener;
    }

    public ArrayList<ApiResultClass.ShoppingCategoryItem> getShopCatsToDisplay() {
        // Reads the static list, so it depends on a non-null result having been stored there. Any
        // exception thrown while reading it is caught in setupContent.
        return ShoppingCategoryActivity.shopCategoryList.data.alShopping;
    }

    String getShopCategoryURL() {
        return Configure.getShopCategoryURL();
    }

    void getCategories() {
        // Cancels an earlier fetch so only the latest response is applied.
        if(mGetShopCategoryListTask!=null) {
            mGetShopCategoryListTask.cancel(true);
        }

        // The TypeToken captures the full result type so the task can turn the response into a
        // GetShopCategoryListResult.
        Type type = new TypeToken<ApiResultClass.GetShopCategoryListResult>() {
        }.getType();
        (mGetShopCategoryListTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetShopCategoryListResult>(getShopCategoryURL(), getParams(), type) {
            @Override
            public void onPostExecute(ApiResultClass.GetShopCategoryListResult result) {
                // Returns before doing anything once the fragment is no longer attached to an
                // activity.
                if(getActivity() == null){
                    return;
                }
                super.onPostExecute(result);
                // The result is stored even when it is null or failed, replacing the earlier list
                // for this mode.
                if (getIsTableReservationCat()) {
                    mTableReservationCatList = result;
                } else {
                    ShoppingCategoryActivity.shopCategoryList = result;
                }

                if(result == null) return;
                // A successful status fills the list; otherwise an alert appears only when
                // errorMsg is non-empty.
                if (result != null && result.isStatusOK()) {
                    setupContent();
                } else {
                    if (result.errorMsg != null && result.errorMsg.length() > 0) {
                        Utility.showAlert(getContext(), null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                    }
                }
            }
        }).setProgressBar(pb);
        // The progress bar is set before exec so the task can show it while the request runs.
        mGetShopCategoryListTask.exec();
    }

    boolean getIsTableReservationCat() {
        // Returns false here, which makes results go to the static shared list; returning true
        // switches storage to mTableReservationCatList.
        return false;
    }

    void setupContent() {
        // Because && binds tighter than ||, this refetches exactly when the list for the current
        // mode is null.
        if (!getIsTableReservationCat() && ShoppingCategoryActivity.shopCategoryList == null
                ||
                getIsTableReservationCat() && mTableReservationCatList == null) {
            getCategories();
            return;
        }

        try {
            // The adapter is created once and later refreshed with setData, so it keeps the same
            // listener.
            if (mAdapter == null) {
                mAdapter = new ShopCatRecyclerViewAdapter(getContext(), getShopCatsToDisplay(), getListener());
            } else {
                mAdapter.setData(getShopCatsToDisplay());
            }
        } catch (Exception e) {
            // An answer without its list leaves the list as it was.
            e.printStackTrace();
            return;
        }

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                RecyclerView.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Redraws the rows after setData has replaced the list.
        mAdapter.notifyDataSetChanged();
    }
}
