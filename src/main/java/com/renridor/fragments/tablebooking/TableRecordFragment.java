/*
 * Shows the user's table reservation records and fetches them again every time the fragment
 * resumes. onActivityCreated looks up the views, and onResume calls getTableRecord, which shows
 * the progress bar and asks ApiDataManager for the records. On success the result is stored. On
 * failure an error alert appears and the records cached by ApiDataManager, if any, are used
 * instead. setupContent then shows either the no-result text or the list, creating the adapter on
 * first use and replacing its data later. Tapping a record opens its detail screen.
 */
package com.renridor.fragments.tablebooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renridor.R;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.adapters.recyclerview.TableRecordItemRecyclerViewAdapter;
import com.renridor.api.ApiDataManager;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.utils.Utility;

public class TableRecordFragment extends Fragment {
    RecyclerView mRecyclerView;
    ProgressBar pb;
    TableRecordItemRecyclerViewAdapter mAdapter;
    ConnectionManager.GeneralAsyncTask mGetTableRecordsTask;
    TextView tvNoResult;
    ApiResultClass.GetTableReservationResult mGetTableReservationResult;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_record, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, before onResume first calls getTableRecord, which uses pb.
        connectViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, not once, reloads the list whenever the user comes back to it.
        getTableRecord();
    }

    void connectViews() {
        mRecyclerView = getView().findViewById(R.id.recyclerview);
        pb = getView().findViewById(R.id.pb);
        tvNoResult = getView().findViewById(R.id.tv_list_no_result);
    }

    void getTableRecord() {
        // Shown before the request; both callbacks hide it again.
        pb.setVisibility(View.VISIBLE);
        ApiDataManager.GetTableRecordCallback callback = new ApiDataManager.GetTableRecordCallback() {
            @Override
            public void onGetRecordSuccess(ApiResultClass.GetTableReservationResult result) {
                pb.setVisibility(View.GONE);
                // Stored in the field because setupContent reads the result from there.
                mGetTableReservationResult = result;
                setupContent();
            }

            @Override
            public void onGetRecordFailed(String error) {
                // The screen may have been left while the fetch ran; a detached fragment shows
                // nothing.
                if (getContext() == null) return;
                pb.setVisibility(View.GONE);
                if(error!=null && error.length()>0){
                    Utility.showAlert(getContext(), null, error, getString(R.string.ok), null, null, null, true);
                }
                // The cache may be empty; in that case the screen is left as it was.
                if (ApiDataManager.getCachedTableRecord() != null) {
                    // Fall back to the cached records
                    mGetTableReservationResult = ApiDataManager.getCachedTableRecord();
                    setupContent();
                }
            }
        };
        ApiDataManager.getTableRecords(callback, getContext());
    }

    void setupContent() {
        // Starts from the empty state, which stays in place when the result, its record list
        // object or its list is null or empty.
        tvNoResult.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        if (mGetTableReservationResult == null
                || mGetTableReservationResult.recordListObj == null
                || mGetTableReservationResult.recordListObj.alRecords == null
                || mGetTableReservationResult.recordListObj.alRecords.size() == 0)
            return;
        tvNoResult.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The first call creates the adapter with the click listener; later calls only swap in the
        // new list.
        if (mAdapter == null) {
            mAdapter = new TableRecordItemRecyclerViewAdapter(getContext(),
                    mGetTableReservationResult.recordListObj.alRecords, tableRecordClickListener);
        } else {
            mAdapter.setData(mGetTableReservationResult.recordListObj.alRecords);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter.notifyDataSetChanged();
    }

    View.OnClickListener tableRecordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row's tag holds the reservation id as a String; untagged views are ignored.
            if (v.getTag() == null) return;
            Intent intent = new Intent(getContext(), TableReservationRecordDetailActivity.class);
            intent.putExtra("tableRevId", (String) v.getTag());
            // The detail screen gets the id under "tableRevId" and always gets isDining set to
            // true.
            intent.putExtra("isDining", true);
            getContext().startActivity(intent);
        }
    };
}
