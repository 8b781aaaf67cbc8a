/*
 * Lists mall facility categories and opens the facility list for the tapped one. Once the view
 * exists, onActivityCreated looks up the views and calls
 * MallNavigationDataManager.convertFacilityNodeToMallFacilityData. setupContent then fills the
 * list from MallNavigationDataManager.mapFacilityCategory, sorted by MallFacilityData's compareTo.
 * The list and adapter outlive the view, so a recreated view reuses them.
 */
package com.renridor.fragments.mallnavigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renridor.R;
import com.renridor.activities.WayFindingShopFacilityListActivity;
import com.renridor.adapters.recyclerview.MallFacilityCatRecyclerViewAdapter;
import com.renridor.api.MallNavigationDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ServiceFacilityCategoryListFragment extends Fragment {

	RecyclerView mRecyclerView;
	MallFacilityCatRecyclerViewAdapter mAdapter;
	ArrayList<MallFacilityData> alFacilityCatItems;

    ProgressBar pb;

	public ServiceFacilityCategoryListFragment() {
	}

	/**
	 * Uses getView, so it only works after onCreateView has returned a view.
	 */
	void connectViews(){
		//get the recycle view
		mRecyclerView = (RecyclerView)getView().findViewById(R.id.recyclerview);

        pb = (ProgressBar)getView().findViewById(R.id.pb);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		connectViews();

		//get up-to-date data nodes
		MallNavigationDataManager.convertFacilityNodeToMallFacilityData();

		setupContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_category_list, container, false);
	}

	View.OnClickListener facilityCatClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Rows without a tag are ignored; the tag holds the facility ID as a String.
            if(view.getTag() == null) return;

            Intent intent = new Intent(getContext(), WayFindingShopFacilityListActivity.class);
            Bundle extras = new Bundle();
            extras.putString("intent_service_facility_ID", (String) view.getTag());
            intent.putExtras(extras);
            // Started from the activity, so the result for request code 20001 goes to the
            // activity's onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent,20001);


        }
    };

	void setupContent(){
		//get facility categories and save to list
		if(alFacilityCatItems == null || alFacilityCatItems.size() == 0){
			// The map is read only when the list is null or empty, so later calls keep the first
			// sorted snapshot.
			alFacilityCatItems = new ArrayList<MallFacilityData>();

			Iterator<String> it = MallNavigationDataManager.mapFacilityCategory.keySet().iterator();
			while(it.hasNext()){
				String s = it.next();
				alFacilityCatItems.add(MallNavigationDataManager.mapFacilityCategory.get(s));
			}

			// Sorted by facilityOrder, falling back to order; the map's key order plays no part.
			Collections.sort(alFacilityCatItems);
		}

		// The adapter is created once per fragment; later calls hand it the same list through
		// setData.
		if(mAdapter == null){
			mAdapter = new MallFacilityCatRecyclerViewAdapter(getContext(), alFacilityCatItems, facilityCatClickListener);
		}
		else {
            mAdapter.setData(alFacilityCatItems);
        }

		// The adapter, layout manager and divider are attached on every call, so each new view
		// gets them.
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		// DividerItemDecoration.VERTICAL, matching the vertical layout manager.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
		mRecyclerView.addItemDecoration(dividerItemDecoration);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {

		// Only the view reference is dropped; the adapter and list stay for the next view.
		mRecyclerView = null;

		super.onDestroyView();
	}
}
