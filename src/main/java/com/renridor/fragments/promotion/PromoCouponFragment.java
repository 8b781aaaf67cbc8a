/*
 * Fetches the promo coupon list from the server and shows it in a vertical RecyclerView, or shows
 * an empty view when the list is empty. onActivityCreated starts the request and reads a one-time
 * scroll target from the arguments. The request's onPostExecute stores the list in alCouponData
 * and calls setupContent, which builds or refreshes the adapter and then applies that scroll
 * target. All rows send their clicks to one listener, which reads the clicked view's tag: a coupon
 * object for the share icon, or a shop ID string for the shop-detail text.
 */
package com.renridor.fragments.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.adapters.recyclerview.PromoCouponRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseFragment;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Shows the promo coupon list and handles its share and shop-detail buttons. When opened with a
 * "pos" or "couponID" argument, it scrolls once to that row after the first load.
 */
public class PromoCouponFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    ProgressBar pb;
    TextView emptyView;

    /**
     * The current request is kept so that a new fetch or onDestroyView can cancel it.
     */
    ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCouponListResult> mGetPromoCouponListTask;

    PromoCouponRecyclerViewAdapter mAdapter;

    /**
     * Holds the last list from a successful response and stays null until the first OK result.
     */
    ArrayList<ApiResultClass.PromoCouponResult> alCouponData;

    /**
     * Row index to scroll to once data is shown; -1 means no scroll.
     */
    int posToScrollAfterInit = -1;
    /**
     * When this ID matches a row's ecouponId, that row's index replaces posToScrollAfterInit; the
     * field is cleared after the first setupContent.
     */
    String couponIDToScroll;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_promo_coupon;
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
        getCouponList();

        posToScrollAfterInit = -1;
        // The "inited" flag is written back into the same arguments bundle, so only the first
        // onActivityCreated of this fragment loads a scroll target; later calls leave it at -1.
        if(getArguments() != null && ! getArguments().containsKey("inited")){
            // getInt returns 0 when "pos" is absent, and setupContent treats 0 as no scroll.
            posToScrollAfterInit = getArguments().getInt("pos");
            couponIDToScroll = getArguments().getString("couponID");
            getArguments().putBoolean("inited", true);
        }
    }

    View.OnClickListener promoCouponItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views without a tag are ignored by both buttons.
            if(view.getTag()  == null)
                return;

            if(view.getId() == R.id.iv_item_share){
                ApiResultClass.PromoCouponResult coupon = null;
                try{
                    // A tag of any other type throws ClassCastException, which is logged and
                    // leaves coupon null, so the click ends below.
                    coupon = (ApiResultClass.PromoCouponResult)view.getTag();
                }catch (Exception e){
                    Log.w("PromoCouponFragment", "Coupon is null when trying to share");
                }
                if(coupon == null)
                    return;

                ApiResultClass.ShopItem targetShop = null;
                // Only the first related shop is shared; with none, null is passed to
                // getShopShareText.
                if(coupon.relatedShop != null && coupon.relatedShop.size() > 0)
                    targetShop = coupon.relatedShop.get(0);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, OtherUtils.getShopShareText(getActivity(), targetShop));
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }else if(view.getId() == R.id.tv_promo_coupon_shop_detail){
                Intent intent = new Intent(getContext(), ShopDetailActivity.class);
                // The shop-detail view's tag is the shop ID string that ShopDetailActivity
                // receives.
                intent.putExtra("shopID", (String)view.getTag());
                startActivity(intent);
            }
        }
    };

    void getCouponList(){
        // Cancels an earlier request so that only the newest one is active.
        if(mGetPromoCouponListTask != null)
            mGetPromoCouponListTask.cancel(true);

        // The TypeToken captures the generic result type used to parse the response.
        Type type = new TypeToken<ApiResultClass.GetCouponListResult>(){}.getType();
        (mGetPromoCouponListTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCouponListResult>(Configure.getECouponList()
                , new ApiResultClass.GetPromoCouponItemParams(getContext()), type){
            @Override
            public void onPostExecute(ApiResultClass.GetCouponListResult result) {
                super.onPostExecute(result);
                // A null result changes nothing: the list, the empty view and the adapter stay as
                // they were.
                if(result == null)
                    return;
                if(result.isStatusOK()){
                    alCouponData = result.data.alCouponList;
                    setupContent();
                }else if(result.errorMsg != null && result.errorMsg.length() > 0){
                    Utility.showAlert(getContext(), null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        }).setProgressBar(pb);
        mGetPromoCouponListTask.exec();
    }

    void setupContent(){
        // An empty list shows the empty view and returns early, leaving any existing adapter rows
        // and the pending scroll target untouched.
        if(alCouponData == null || alCouponData.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is created once with the shared click listener; later loads hand it the new
        // list through setData.
        if(mAdapter == null)
            mAdapter = new PromoCouponRecyclerViewAdapter(getContext(), alCouponData, promoCouponItemClickListener, mRecyclerView);
        else
            mAdapter.setData(alCouponData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        // When an ID repeats, the last matching index wins. For example, a couponID that matches
        // row 3 sets the target to 3 even if "pos" was 1. With no match, the "pos" value is kept.
        for (int i = 0; couponIDToScroll != null && i < alCouponData.size(); i++)
            if (couponIDToScroll.equals(alCouponData.get(i).ecouponId)) posToScrollAfterInit = i;
        couponIDToScroll = null;

        // Only positive positions scroll, because row 0 is already at the top; resetting to -1
        // lets later reloads keep the user's position.
        if(posToScrollAfterInit > 0){
            mRecyclerView.scrollToPosition(posToScrollAfterInit);
            posToScrollAfterInit = -1;
        }
    }

    @Override
    public void onDestroyView() {
        if(mGetPromoCouponListTask != null)
            mGetPromoCouponListTask.cancel(true);
        super.onDestroyView();
    }
}
