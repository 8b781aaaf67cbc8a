/*
 * Binds Reservation items to a list with one extra leading row, so adapter position p shows item
 * p-1. Each offer row enables its reserve button from the cached member points. A tap runs
 * chooseQuantity, then the dialog from confirm, then the network call in submit. The points field
 * is the only state shared across rows; updatePoints replaces it and rebinds everything. submit
 * turns the given list's loading state on and off around the request, and reports success through
 * a local broadcast and a dialog.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.data.Reservation;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.LargeDialog;
import com.renridor.dialog.NumberPickerDialogFragment;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

/**
 * Rows of a club list: gifts and workshops to reserve with points, or the member's reservations.
 * Row 0 is a blank the height of the points header that lies over the list. A reservation that
 * succeeds broadcasts the new points ("broadcast_update_points", "new_points").
 */
public class ClubReservationsAdapter extends ArrayListRecyclerViewAdapter<Reservation, RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final RecyclerViewCompounded listView;
    /**
     * Member points from the last updatePoints call. It is 0 until then, which leaves every row
     * that needs points disabled.
     */
    private int points;

    public ClubReservationsAdapter(Context context, ArrayList<Reservation> itemList, RecyclerViewCompounded listView) {
        super(context, itemList);
        this.listView = listView;
    }

    public void updatePoints(int points) {
        this.points = points;
        // Rebinding all rows recomputes each reserve button's enabled state against the new total.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the data, for the header row at position 0.
        return getRealItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_club_reservation_header : R.layout.item_club_reservation;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has no data to bind; every other position is shifted down by one to index
        // the list.
        if (position == 0) return;
        Reservation r = getItem(position - 1);
        View row = holder.itemView;
        ((SimpleDraweeView) row.findViewById(R.id.iv_club_reservation)).setImageURI(r.getImageURL());
        ((TextView) row.findViewById(R.id.tv_club_reservation_title)).setText(r.getTitle());
        ((TextView) row.findViewById(R.id.tv_club_reservation_period)).setText(
                context.getString(R.string.club_reservation_period, r.getPeriodStart(), r.getPeriodEnd()));
        TextView info = row.findViewById(R.id.tv_club_reservation_info);
        Button reserve = row.findViewById(R.id.btn_club_reservation_reserve);
        // The member's own reservations show quantity and status with no button. Every other type
        // is an offer that shows its points and remaining quota.
        if (Reservation.RESERVATION_TYPE.equals(r.getType())) {
            info.setText(context.getString(R.string.club_reservation_quantity, r.getQuantity()) + "\n" + statusText(r));
            reserve.setVisibility(View.GONE);
        } else {
            info.setText(context.getString(R.string.club_reservation_points, r.getFormattedPoints()) + "\n"
                    + context.getString(R.string.club_reservation_quota, r.getQuota()));
            reserve.setVisibility(View.VISIBLE);
            // Enabled only when quota is left and the points cover one unit. For example, quota 2
            // and 300 points against a 500-point item stays disabled.
            reserve.setEnabled(r.getQuota() > 0 && points >= r.getRequiredPoints());
            // The listener is replaced on each bind, so it captures this row's current item.
            reserve.setOnClickListener(v -> chooseQuantity(r));
        }
    }

    /**
     * A redeemed reservation shows when it was redeemed, and an expired one shows a fixed text.
     * Any other status counts as reserved and shows the redemption time.
     */
    private String statusText(Reservation r) {
        if (Reservation.REDEEMED.equals(r.getStatus()))
            return context.getString(R.string.club_reservation_status_redeemed, r.getRedeemedAt());
        if (Reservation.EXPIRED.equals(r.getStatus()))
            return context.getString(R.string.club_reservation_status_expired);
        return context.getString(R.string.club_reservation_status_reserved, r.getRedemptionTime());
    }

    /** Up to the quota and what the points pay for; a choice only when more than one fits. */
    private void chooseQuantity(Reservation r) {
        // Example: quota 5, 200 points each and 700 points held gives min(5, 700/200 = 3) = 3, so
        // a picker offers up to 3. An item needing 0 or fewer points is limited by quota alone,
        // which avoids dividing by zero.
        int max = r.getRequiredPoints() > 0 ? Math.min(r.getQuota(), points / r.getRequiredPoints()) : r.getQuota();
        // Through an enabled button, max is at least 1. At exactly 1 no picker is shown and one
        // unit goes straight to confirm.
        if (max > 1) {
            NumberPickerDialogFragment.newInstance(max, quantity -> confirm(r, quantity))
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "quantity");
        } else {
            confirm(r, 1);
        }
    }

    private void confirm(Reservation r, int quantity) {
        // Only gift offers log the selection event here. Both gifts and workshops log again after
        // a successful reservation.
        if (Reservation.GIFT_TYPE.equals(r.getType())) Flurry.logEvent(Flurry.SECTION_GIFT_SELECTED, r.getEnglishTitle());
        TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.item_club_reservation_confirm, null);
        // The total charged is quantity times the points per unit, for example 3 × 200 = 600. It
        // is shown with a thousand separator and followed by the offer's content.
        content.setText(context.getString(R.string.club_reservation_confirm, quantity,
                LayoutUtils.addThousandSeparatorToString(quantity * r.getRequiredPoints())) + "\n\n" + r.getContent());
        new LargeDialog.Builder()
                .setTitle(r.getTitle())
                .setContentAreaLayout(content)
                .setActionButtonText(context.getString(R.string.club_reservation_reserve))
                .showTNC()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Only the positive button submits; the negative button's handler does
                        // nothing.
                        submit(r, quantity);
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .build(context).show();
    }

    private void submit(Reservation r, int quantity) {
        // The list shows its loading state until onNext finishes or onError clears it.
        listView.isLoading(true);
        ConnectionManager.makeClubReservation(PreferenceUtils.getCurrentLanguage(context), DeviceUtils.getUUID(context), r.getGiftId(), quantity)
                .subscribe(new CEHLObserver((BaseActivity) context) {
                    @Override
                    public void onNext(String s) {
                        try {
                            // The base observer handles the response first. Anything thrown from
                            // here to the dialog is routed to onError, which also clears the
                            // loading state.
                            super.onNext(s);
                            listView.isLoading(false);
                            // The new balance is read from the response's "point" field before any
                            // local change, so a parse failure leaves the quota untouched.
                            int newPoints = ResponseParser.parseSingleIntInDataObject(s, "point");
                            // The quota is lowered in memory by the amount reserved; the row shows
                            // the new value the next time it is bound.
                            r.setQuota(r.getQuota() - quantity);
                            Flurry.logEvent(Reservation.WORKSHOP_TYPE.equals(r.getType()) ? Flurry.SECTION_MEMBER_ACTIVITY_RESERVED
                                    : Flurry.SECTION_MEMBER_GIFT_RESERVED, r.getEnglishTitle());
                            // Receivers of "broadcast_update_points" get the new balance under
                            // "new_points".
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                    new Intent("broadcast_update_points").putExtra("new_points", newPoints));
                            DialogUtils.fastShowNormalTextSimpleDialog(activity, context.getString(R.string.club_reservation_done));
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared before the base handling, so the list does not stay in its
                        // loading state after a failure.
                        listView.isLoading(false);
                        super.onError(e);
                    }
                });
    }
}
