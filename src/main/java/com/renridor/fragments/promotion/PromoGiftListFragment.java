/*
 * Fetches the promo gift list with a request built from BasicUUIDParam and shows it in a vertical
 * RecyclerView, or shows an empty view when the list is empty. onActivityCreated starts the
 * request; its onPostExecute stores the list in alGiftData and calls setupContent. Any running
 * request is cancelled before a new one starts and in onDestroyView.
 */
package com.renridor.fragments.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.recyclerview.PromoGiftRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseFragment;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromoGiftListFragment  extends BaseFragment {
    RecyclerView mRecyclerView;
    ProgressBar pb;
    TextView emptyView;

    /**
     * The current request is kept so that a new fetch or onDestroyView can cancel it.
     */
    ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromoGiftListResult> mGetPromoGiftListTask;

    PromoGiftRecyclerViewAdapter mAdapter;

    /**
     * Holds the last list from a successful response and stays null until the first OK result.
     */
    ArrayList<ApiResultClass.PromoGiftResult> alGiftData;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_promo_gift;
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
        getGiftList();
    }

    /**
     * Passed to every row through the adapter; its onClick has an empty body.
     */
    View.OnClickListener promoGiftItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    void getGiftList(){
        // Cancels an earlier request so that only the newest one is active.
        if(mGetPromoGiftListTask != null)
            mGetPromoGiftListTask.cancel(true);

        Type type = new TypeToken<ApiResultClass.GetPromoGiftListResult>(){}.getType();
        (mGetPromoGiftListTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromoGiftListResult>(Configure.getPromoGiftList()
                , new ApiResultClass.BasicUUIDParam(getContext()), type){
            @Override
            public void onPostExecute(ApiResultClass.GetPromoGiftListResult result) {
                super.onPostExecute(result);
                // A null result changes nothing on screen.
                if(result == null)
                    return;
                if(result.isStatusOK()){
                    alGiftData = result.data.alGifts;
                    setupContent();
                }else if(result.errorMsg != null && result.errorMsg.length() > 0){
                    Utility.showAlert(getContext(), null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        }).setProgressBar(pb);
        mGetPromoGiftListTask.exec();
    }

    void setupContent(){
        // An empty list shows the empty view and returns early, leaving any existing adapter and
        // its rows as they were.
        if(alGiftData == null || alGiftData.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is created on the first load; later loads pass the new list through setData.
        if(mAdapter == null)
            mAdapter = new PromoGiftRecyclerViewAdapter(getContext(), alGiftData, promoGiftItemClickListener, mRecyclerView);
        else
            mAdapter.setData(alGiftData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if(mGetPromoGiftListTask != null)
            mGetPromoGiftListTask.cancel(true);
        super.onDestroyView();
    }
}
