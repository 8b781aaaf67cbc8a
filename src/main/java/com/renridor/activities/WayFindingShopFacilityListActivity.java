/*
 * Lists mall facilities for one of two sources set by the launch extras: the facility map in
 * MallNavigationDataManager for a facility ID, or a keyword search task. Both paths fill
 * alSearchResult and hand off to setupContent, which shows the empty state or binds a reused
 * adapter. Picking an item returns its UUID as RESULT_OK. RESULT_OK from request codes 10000 and
 * 20001 is passed back unchanged, and then the activity finishes.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.recyclerview.ServiceFacilityListAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.fragments.mallnavigation.MallFacilityData;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class WayFindingShopFacilityListActivity extends BaseToolbarDrawerActivity{

    @BindView(R.id.the_only_recyclerview)
    RecyclerViewCompounded mRecyclerView;

    ConnectionManager.NavigationSearchTask mNavigationSearchTask;
    ServiceFacilityListAdapter mFacilityAdapter;

    String facilityID, searchKeyword;

    ArrayList<Object> alSearchResult;

    /**
     * Items without a tag are ignored; the tag must be the facility UUID as a String.
     */
    View.OnClickListener facilityClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;

            Intent intent = new Intent();
            intent.putExtra("intent_facility_uuid", (String) v.getTag());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    String getTitleName(){
        return getString(R.string.drawer_wayFinding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        declareActivityContent(R.layout.activity_recyclerview_only, getTitleName(), false, true);
        setHasBackButton(true);

        if (getIntent().getExtras() != null){
            facilityID = getIntent().getExtras().getString("intent_service_facility_ID", null);
            searchKeyword = getIntent().getExtras().getString("intent_navigation_search_keyword", null);
        }

        // A facility ID takes precedence over a keyword; with neither, the list shows its empty
        // state at once.
        if (facilityID != null){
            getFacilityList();
        }else if (searchKeyword != null){
            doSearch(searchKeyword);
        }else {
            mRecyclerView.isEmpty(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes forward the child's result unchanged; the base class still receives
        // every result afterwards.
        if (requestCode == 10000 && resultCode == RESULT_OK){
            setResult(resultCode, data);
            finish();
        }else if (requestCode == 20001 && resultCode == RESULT_OK){
            setResult(resultCode, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    void getFacilityList(){
        if (facilityID == null) return;

        // An empty ID leaves alSearchResult untouched, so setupContent shows the empty state; a
        // missing map entry gives an empty list with the same effect.
        if (facilityID != null && facilityID.length() > 0){
            ArrayList<MallFacilityData> alFacilityData = MallNavigationDataManager.mapFacilityNodeByFacilityID.get(facilityID);
            alSearchResult = new ArrayList<>();
            if (alFacilityData != null){
                // Copies the map entry into a fresh list, so the adapter is handed this new list
                // rather than the map's own.
                alSearchResult.addAll(alFacilityData);
            }
        }

        setupContent();
    }

    void setupContent(){
        // the view is released in onDestroy while a search may still be running
        if (mRecyclerView == null) return;

        mRecyclerView.isLoading(false);

        if (alSearchResult == null || alSearchResult.size() == 0){
            mRecyclerView.isEmpty(true);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.isEmpty(false);

            if (mFacilityAdapter == null){
                mFacilityAdapter = new ServiceFacilityListAdapter(this, alSearchResult, facilityClickedListener);
            }else {
                mFacilityAdapter.setData(alSearchResult);
            }

            mRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.getRecyclerView().setAdapter(mFacilityAdapter);
            mFacilityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing mRecyclerView is what makes a late search result stop early in setupContent.
        mFacilityAdapter = null;
        mRecyclerView = null;
        super.onDestroy();
    }

    void doSearch(String searchKeyword){
        // A null or empty keyword starts nothing and leaves the list as it was.
        if (searchKeyword == null || searchKeyword.length() == 0) return;

        if (mNavigationSearchTask != null){
            mNavigationSearchTask.cancel(true);
        }

        mNavigationSearchTask = new ConnectionManager.NavigationSearchTask(Configure.getShopSearchURL(),  new ApiResultClass.ShopSearchParams(this, searchKeyword), searchKeyword) {
            @Override
            public void onPostExecute(final ArrayList<Object> alSearchResult) {
                super.onPostExecute(alSearchResult);

                WayFindingShopFacilityListActivity.this.alSearchResult = alSearchResult;

                setupContent();
            }
        };

        // Loading is shown only after the new task is built, just before it starts.
        mRecyclerView.isLoading(true);

        mNavigationSearchTask.exec();
    }
}
