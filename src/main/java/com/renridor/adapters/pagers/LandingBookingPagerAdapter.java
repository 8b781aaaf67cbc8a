/*
 * Binds table-reservation records to the looping carousel, which calls inflateView for a fresh
 * page and bindView with the record's index in itemList. The title check makes each page either
 * the booking prompt or a real booking. Both kinds share one click listener, so the page tag is
 * the only thing that tells them apart.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.utils.DateUtils;
import com.renridor.utils.Utility;

import java.util.ArrayList;

/**
 * Pages of the landing screen's booking carousel: one per table record, and the record titled
 * "landing_booking_record_dummy" as the "book a table" page. Each page's tag R.id.tag_key_position
 * is the record's tableRevId, "-1" for that page.
 */
public class LandingBookingPagerAdapter extends LoopingPagerAdapter<ApiResultClass.TableReservationRecord> {
    private static final String DUMMY_TITLE = "landing_booking_record_dummy";
    private View.OnClickListener onClickListener;

    public LandingBookingPagerAdapter(Context context, ArrayList<ApiResultClass.TableReservationRecord> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.item_landing_booking, container, false);
    }

    @Override
    protected void bindView(View page, int listPosition, int viewType) {
        ApiResultClass.TableReservationRecord record = itemList.get(listPosition);
        // A record counts as the prompt only when its title equals DUMMY_TITLE exactly; a null
        // title makes it a real booking.
        boolean dummy = DUMMY_TITLE.equals(record.title);
        TextView shop = page.findViewById(R.id.tv_landing_booking_shop);
        TextView detail = page.findViewById(R.id.tv_landing_booking_detail);
        SimpleDraweeView image = page.findViewById(R.id.iv_landing_booking);
        if (dummy) {
            shop.setText(R.string.landing_booking_new);
            detail.setText(R.string.landing_booking_new_hint);
            // The prompt page has no image, so the view is hidden rather than left empty.
            image.setVisibility(View.GONE);
        } else {
            shop.setText(record.getShopName(Constants.currentLanguage));
            String time;
            // The language-specific formatter is tried first. If revTime makes it throw
            // NumberFormatException, the time is shown in plain 12-hour am/pm form instead.
            try {
                time = DateUtils.timeStringToLanguageSpecificTime(record.revTime, context, Constants.currentLanguage);
            } catch (NumberFormatException e) {
                time = DateUtils.timeFrom24HoursToAmPm(record.revTime);
            }
            // The detail text is the date with its weekday, two spaces, the time, then the
            // reservation status on a new line.
            detail.setText(Utility.getAppDateFormatWithWeekDay(record.revDate) + "  " + time + "\n" + record.getDisplayStatus(context));
            image.setImageURI(record.thumbnail);
        }
        // The tag is set on every bind, including the prompt's, so each page's tag always matches
        // the record just bound.
        page.setTag(R.id.tag_key_position, dummy ? "-1" : record.tableRevId);
        page.setOnClickListener(onClickListener);
    }
}
