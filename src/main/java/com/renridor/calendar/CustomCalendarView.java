/*
 * Builds a month calendar widget: it inflates a header, adds a row of short weekday names from
 * Sunday to Saturday in the current language, then adds a seven-column grid fed by a
 * CalendarAdapter. The adapter's cal field holds the month that is shown. The arrows move cal by
 * one month and make the adapter rebuild its days, while the month listener keeps the title in
 * step. Day taps reach the listener together with the CalendarDay at the tapped cell.
 */
package com.renridor.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.utils.OtherUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A month of days (Sunday first) with previous/next month arrows, around CalendarAdapter.
 */
public class CustomCalendarView extends LinearLayout {

    public interface OnDayClickListener {
        void onDayClicked(AdapterView<?> adapterView, View view, int position, long id, CalendarObject.CalendarDay calendarDay);
    }

    private final CalendarAdapter adapter;
    private final GridView grid;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_custom_calendar, this);
        TextView title = findViewById(R.id.calendar_month_title);
        View prev = findViewById(R.id.calendar_prev);
        View next = findViewById(R.id.calendar_next);

        LinearLayout weekDays = findViewById(R.id.calendar_week_days);
        // getShortWeekdays is indexed by the Calendar constants and leaves index 0 empty, so the
        // loop from SUNDAY (1) to SATURDAY (7) reads the seven names in grid order.
        String[] names = new DateFormatSymbols(OtherUtils.getLocaleByLanguage(Constants.currentLanguage)).getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            tv.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row into seven equal columns, which line up with
            // the grid's seven columns.
            weekDays.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        adapter = new CalendarAdapter(context, Calendar.getInstance());
        adapter.setView(prev, next, title);
        adapter.setCalendarMonthChangedListener((year, month) -> title.setText(
                adapter.cal.getDisplayName(Calendar.MONTH, Calendar.LONG, OtherUtils.getLocaleByLanguage(Constants.currentLanguage)) + " " + year));
        adapter.refreshDays();

        grid = new GridView(context) {
            // MeasureSpec keeps the size in its low 30 bits, so Integer.MAX_VALUE >> 2 is the
            // largest size that fits beside the mode; with AT_MOST, the grid takes as many rows as
            // it needs.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Full height, so the whole month shows inside a scrolling page.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        prev.setOnClickListener(v -> showMonth(-1));
        next.setOnClickListener(v -> showMonth(1));
    }

    private void showMonth(int delta) {
        // Calendar.add rolls the year over, so January with delta -1 gives December of the year
        // before.
        adapter.cal.add(Calendar.MONTH, delta);
        adapter.refreshDays();
        // refreshDays rebuilds the adapter's days for the new month, and notifyDataSetChanged then
        // makes the grid redraw its cells.
        adapter.notifyDataSetChanged();
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        // The grid holds one item listener, so a new call replaces the last one; position indexes
        // the adapter directly.
        grid.setOnItemClickListener((parent, view, position, id) ->
                listener.onDayClicked(parent, view, position, id, (CalendarObject.CalendarDay) adapter.getItem(position)));
    }
}
