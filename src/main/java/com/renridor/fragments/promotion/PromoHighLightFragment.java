/*
 * Fetches the promotion highlight list and shows it in a vertical RecyclerView with row dividers,
 * or shows an empty view when the list is empty. onActivityCreated starts the request; its
 * onPostExecute stores the list in alPromoData and calls setupContent. onResume also calls
 * setupContent while no adapter exists, so the empty view is shown until the first data arrives.
 * Tapping a row opens PromoDetailActivity, using the row's tag as the promotion ID.
 */
package com.renridor.fragments.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.adapters.recyclerview.PromoHighlightRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseFragment;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromoHighLightFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    ProgressBar pb;
    TextView emptyView;

    /**
     * The current request is kept so that a new fetch or onDestroyView can cancel it.
     */
    ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionListResult> mGetPromoTask;

    PromoHighlightRecyclerViewAdapter mAdapter;

    /**
     * Holds the last list from a successful response and stays null until the first OK result.
     */
    ArrayList<ApiResultClass.PromoHighlightResult> alPromoData;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_promo_hightlight;
    }

    @Override
    public void connectViews() {
        mRecyclerView = $(R.id.recyclerview);
        pb = $(R.id.pb);
        emptyView = $(R.id.empty_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPromoList();
    }

    View.OnClickListener promoItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rows without a tag are ignored; a tagged row must carry the promotion ID as a String
            // for the cast below.
            if(view.getTag() == null)
                return;

            String promoID = (String)view.getTag();
            Intent intent = new Intent(getContext(), PromoDetailActivity.class);
            intent.putExtra("promoID", promoID);
            startActivity(intent);
        }
    };

    void getPromoList(){
        // Cancels an earlier request so that only the newest one is active.
        if(mGetPromoTask != null)
            mGetPromoTask.cancel(true);

        Type type = new TypeToken<ApiResultClass.GetPromotionListResult>(){}.getType();
        (mGetPromoTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionListResult>(Configure.getPromoListURL()
                , new ApiResultClass.GetPromoItemParams(getContext()), type){
            @Override
            public void onPostExecute(ApiResultClass.GetPromotionListResult result) {
                super.onPostExecute(result);
                // A null result changes nothing on screen.
                if(result == null)
                    return;
                if(result.isStatusOK()){
                    alPromoData = result.data.alPromoList;
                    setupContent();
                }else if(result.errorMsg != null && result.errorMsg.length() > 0){
                    Utility.showAlert(getContext(), null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        }).setProgressBar(pb);
        mGetPromoTask.exec();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once an adapter exists, onResume skips setupContent, so returning to the screen does not
        // rebuild the list.
        if(mAdapter == null)
            setupContent();
    }

    void setupContent(){
        // With no data yet, or an empty list, only the empty view is shown; the early return
        // leaves mAdapter null, so the next onResume tries again.
        if(alPromoData == null || alPromoData.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is created on the first non-empty load; later loads pass the new list
        // through setData.
        if(mAdapter == null)
            mAdapter = new PromoHighlightRecyclerViewAdapter(getContext(), alPromoData, promoItemClickListener);
        else
            mAdapter.setData(alPromoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Stops a pending request when the view is destroyed, before the base class cleans up.
        if(mGetPromoTask != null)
            mGetPromoTask.cancel(true);
        super.onDestroyView();
    }
}
