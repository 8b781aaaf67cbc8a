/*
 * Shows table reservation records in a RecyclerView, one row per record with shop name, status
 * label, date and time, and thumbnail. Records arrive through the constructor or setData, and a
 * null list is turned into an empty one. Every bound row gets the record's tableRevId as its tag
 * and the same click listener, so the listener can tell which record was tapped. The context is
 * held weakly and read on each inflate and bind.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.utils.DateUtils;
import com.renridor.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TableRecordItemRecyclerViewAdapter extends RecyclerView.Adapter<TableRecordItemRecyclerViewAdapter.ViewHolder> {


    /**
     * Held weakly so the adapter does not keep the context alive. get() is used without a null
     * check when inflating and binding, so those calls expect the context to still exist.
     */
    WeakReference<Context> mContext;

    /**
     * A single listener is shared by every row, and it tells rows apart by the tag set during
     * binding.
     */
    View.OnClickListener listener;

    ArrayList<ApiResultClass.TableReservationRecord> mData;

    /**
     * Replaces the list reference without copying it, and null becomes an empty list. No notify
     * method is called here.
     */
    public void setData(ArrayList<ApiResultClass.TableReservationRecord> data) {
        if (data != null) {
            this.mData = data;
        } else {
            this.mData = new ArrayList<>();
        }
    }

    public TableRecordItemRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.TableReservationRecord> data, View.OnClickListener listener) {
        mContext = new WeakReference<>(context);
        if (data != null) {
            this.mData = data;
        } else {
            this.mData = new ArrayList<>();
        }
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = LayoutInflater.from(mContext.get()).inflate(R.layout.item_table_record, viewGroup, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A position equal to the list size is skipped rather than read, since get(size) would be
        // out of range.
        if (i == mData.size()) {
            return;
        }
        ApiResultClass.TableReservationRecord data = mData.get(i);

        viewHolder.tvShopName.setText(data.getShopName(Constants.currentLanguage));

        viewHolder.tvStatus.setText(data.getDisplayStatus(mContext.get()));
        String time;
        // The language-specific conversion may throw NumberFormatException for this revTime. In
        // that case the time falls back to a plain 24-hour to AM/PM conversion.
        try {
            time = DateUtils.timeStringToLanguageSpecificTime(data.revTime, mContext.get(), Constants.currentLanguage);
        } catch (NumberFormatException exception) {
            time = DateUtils.timeFrom24HoursToAmPm(data.revTime);
        }
        // The weekday-formatted date and the time share one TextView on two lines.
        viewHolder.tvDateTime.setText(Utility.getAppDateFormatWithWeekDay(data.revDate) + "\n" + time);

        // Success is checked first and pending second. Any other status, including unknown ones,
        // gets the rejected background.
        if (data.isSuccess()) {
            viewHolder.llStatus.setBackground(mContext.get().getResources().getDrawable(R.drawable.table_label_success));
        } else if (data.isPending()) {
            viewHolder.llStatus.setBackground(mContext.get().getResources().getDrawable(R.drawable.table_label_pending));
        } else {
            viewHolder.llStatus.setBackground(mContext.get().getResources().getDrawable(R.drawable.table_label_rejected));
        }

        viewHolder.ivThumbnail.setImageURI(data.thumbnail);

        // The record id travels on the view so the shared listener can identify which row was
        // clicked.
        viewHolder.layout.setTag(data.tableRevId);
        viewHolder.layout.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The count is the list size, or zero if the list is null.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Finds the six row views once per inflated row, so binding only has to set their values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        SimpleDraweeView ivThumbnail;
        LinearLayout llStatus;
        TextView tvShopName;
        TextView tvDateTime;
        TextView tvStatus;

        public ViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.rl_item_layout);
            llStatus = v.findViewById(R.id.ll_item_table_record_status);
            tvShopName = v.findViewById(R.id.tv_item_table_record_shop_name);
            tvDateTime = v.findViewById(R.id.tv_item_table_record_date_time);
            tvStatus = v.findViewById(R.id.tv_item_table_record_status);
            ivThumbnail = v.findViewById(R.id.iv_item_table_record);
        }
    }


}
