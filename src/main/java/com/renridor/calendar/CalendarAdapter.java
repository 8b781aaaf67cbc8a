/*
 * Backs a month grid of day cells for a booking calendar. refreshDays rebuilds the cells for the
 * month held in cal: leading blank cells up to the first weekday, then one CalendarDay per date.
 * getView draws each cell and marks it bookable only inside the allowBookingStartDate to
 * endOfBookingDate window. It also underlines today and highlights selectedDay. refreshDays
 * additionally reports the shown month to the listener and hides the prev/next arrows at the
 * window's edges.
 */
package com.renridor.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Per-cell labels including seven header slots, so getCount is its length minus 7.
     */
    public String[] days;
    /**
     * Shared with the caller and kept on the first of the shown month; setting its month and
     * calling refreshDays changes the grid.
     */
    Calendar cal;
    Context context;
    /**
     * Cells in grid order after the header is dropped: blank CalendarDay(0,0,0) entries, then the
     * month's days, so position indexes it directly.
     */
    ArrayList<CalendarObject.CalendarDay> dayList = new ArrayList<>();
    /**
     * prev and next are only shown or hidden in refreshDays, and only when both are set through
     * setView.
     */
    View prev;
    View next;
    TextView month;
    CalendarObject.CalendarDay selectedDay;
    CalendarMonthChangedListener mCalendarMonthChangedListener;
    CalendarObject.DayObj today;
    /**
     * Earliest bookable day, defaulted in the constructor to the date ten seconds from now.
     */
    CalendarObject.DayObj allowBookingStartDate;
    /**
     * Last bookable day, inclusive, defaulted in the constructor to ninety days from now.
     */
    CalendarObject.DayObj endOfBookingDate;


    public void setSelectedDay(CalendarObject.CalendarDay selectedDay) {
        this.selectedDay = selectedDay;
    }

    public CalendarObject.CalendarDay getSelectedDay() {
        return this.selectedDay;
    }

    /**
     * A long, so the millisecond product in the constructor is computed in long arithmetic.
     */
    static final long ALLOW_BOOKING_DAYS = 30 * 3;

    /**
     * Also moves the grid to the first of that day's month, rebuilds it and updates the month
     * label in the current language.
     */
    public void setAllowBookingStartDate(CalendarObject.DayObj day) {
        this.allowBookingStartDate = day;
        this.cal.set(allowBookingStartDate.year, allowBookingStartDate.month, 1, 0, 1, 1);
        refreshDays();
        if (month != null)
            month.setText(cal.getDisplayName(Calendar.MONTH, Calendar.LONG, OtherUtils.getLocaleByLanguage(Constants.currentLanguage)) + " " + cal.get(Calendar.YEAR));
    }

    public void setEndOfBookingDate(CalendarObject.DayObj day) {
        this.endOfBookingDate = day;
    }


    /**
     * True keeps getView off the weekday-header branch.
     */
    static boolean HEADER_REMOVED = true;
    static final int FIRST_DAY_OF_WEEK = 0;

    /**
     * Rebuilds the grid before the booking bounds exist, so that first pass has no window to check
     * and no arrows or listener to update.
     */
    public CalendarAdapter(Context context, Calendar cal) {
        this.cal = cal;
        this.context = context;
        this.cal.set(Calendar.DAY_OF_MONTH, 1);

        refreshDays();
        Calendar calendar = Calendar.getInstance();

        today = new CalendarObject.DayObj(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        // The ten-second push means a call at 23:59:55 makes tomorrow the first bookable day.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + (1000 * 10));
        // Always true here, so the defaults always apply until the setters replace them.
        if (allowBookingStartDate == null) {
            allowBookingStartDate = new CalendarObject.DayObj(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
        Calendar endCalendar = Calendar.getInstance();
        // 86,400,000 ms × 90 = 7,776,000,000 ms, about 90 days ahead.
        endCalendar.setTimeInMillis(endCalendar.getTimeInMillis() + (1000 * 60 * 60 * 24 * ALLOW_BOOKING_DAYS));
        if (endOfBookingDate == null) {
            endOfBookingDate = new CalendarObject.DayObj(endCalendar.get(Calendar.DAY_OF_MONTH), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.YEAR));
        }
    }

    public void setCalendarMonthChangedListener(CalendarMonthChangedListener calendarMonthChangedListener) {
        this.mCalendarMonthChangedListener = calendarMonthChangedListener;
    }

    /**
     * Equals leading blanks plus days in month, which matches dayList's size after refreshDays.
     */
    public int getCount() {
        if (days.length > 7)
            return days.length - 7;
        else
            return 0;
    }

    public Object getItem(int position) {
        return this.dayList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the previous month's index. Only in January does it also move cal back one year
     * before returning DECEMBER; it never changes cal's month.
     */
    public int getPrevMonth() {
        if (cal.get(Calendar.MONTH) == cal.getActualMinimum(Calendar.MONTH)) {
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
            return Calendar.DECEMBER;
        }
        return cal.get(Calendar.MONTH) - 1;
    }

    public int getMonth() {
        return this.cal.get(Calendar.MONTH);

    }

    /**
     * Inflates a new cell on every call instead of reusing convertView. Later steps override
     * earlier ones: the booking-window color first, then the today underline, then the
     * selected-day white text on the primary color.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView dateTV;
        // Only reached when HEADER_REMOVED is false; the first seven positions then get a disabled
        // weekday label on the primary color.
        if (!HEADER_REMOVED && position >= 0 && position < 7) {
            convertView = mInflater.inflate(R.layout.calendar_day_of_week, null);
            dateTV = (TextView) convertView.findViewById(R.id.textView1);
            Calendar cal = Calendar.getInstance();
            if (position == 0) {
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                dateTV.setText(this.cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dateTV.setFocusableInTouchMode(false);
                dateTV.setEnabled(false);
                dateTV.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 1) {
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                dateTV.setText(this.cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dateTV.setFocusableInTouchMode(false);
                dateTV.setEnabled(false);
                dateTV.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 2) {
                cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                dateTV.setText(this.cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dateTV.setFocusableInTouchMode(false);
                dateTV.setEnabled(false);
                dateTV.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 3) {
                cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                dateTV.setText(this.cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dateTV.setFocusableInTouchMode(false);
                dateTV.setEnabled(false);
                dateTV.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 4) {
                cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                dateTV.setText(this.cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dateTV.setEnabled(false);
                dateTV.setFocusableInTouchMode(false);
                dateTV.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 5) {
                cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                dateTV.setText(this.cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dateTV.setFocusableInTouchMode(false);
                dateTV.setEnabled(false);
                dateTV.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 6) {
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                dateTV.setText(this.cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dateTV.setFocusableInTouchMode(false);
                dateTV.setEnabled(false);
                dateTV.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            convertView = mInflater.inflate(R.layout.calendar_day, null);
            dateTV = (TextView) convertView.findViewById(R.id.textView1);
            RelativeLayout rl = convertView.findViewById(R.id.rl_calendar_day);
            // Blank leading cells have day 0 and are hidden.
            if (dayList.get(position).getDay() == 0) {
                rl.setVisibility(View.GONE);
            } else {
                dateTV.setText(String.valueOf(dayList.get(position).getDay()));
                rl.setVisibility(View.VISIBLE);
            }
            // Reset on every draw, so the flag reflects the window in force when the cell was last
            // shown.
            dayList.get(position).allowBooking = false;
            if (dayList.get(position).isSmallerThan(allowBookingStartDate)) {
                dateTV.setTextColor(context.getResources().getColor(R.color.font_color_calendar_disable_date));
                dateTV.setFocusableInTouchMode(false);
                dateTV.setEnabled(false);
            } else {
                // endOfBookingDate is inclusive: a day equal to it is still bookable.
                if (!dayList.get(position).isSmallerThanOrEqualTo(endOfBookingDate)) {
                    dateTV.setTextColor(context.getResources().getColor(R.color.font_color_calendar_disable_date));
                    dateTV.setFocusableInTouchMode(false);
                    dateTV.setEnabled(false);
                } else {
                    dateTV.setTextColor(context.getResources().getColor(R.color.primaryText));
                    dayList.get(position).allowBooking = true;
                }

            }

            if (dayList.get(position).isSameDay(today)) {
                dateTV.setText(Html.fromHtml("<u>" + String.valueOf(dayList.get(position).getDay()) + "</u>"));
            }
            if (selectedDay != null && selectedDay.isSameDay(dayList.get(position))) {
                dateTV.setTextColor(context.getResources().getColor(R.color.white));
                rl.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                // Clears any highlight from a previous selection.
                rl.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return convertView;
    }

    /**
     * Rebuilds days and dayList for cal's month, then notifies the listener and updates the
     * arrows.
     */
    public void refreshDays() {
        this.dayList.clear();
        // Days in the month plus seven header slots.
        int numCells = cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 7;
        // 1 is Sunday and 7 is Saturday, so the month needs start − 1 leading blanks.
        int startOfCalendarMonth = cal.get(Calendar.DAY_OF_WEEK);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        TimeZone timeZone = TimeZone.getDefault();


        // Both branches give 7 + (start − 1) + days in month.
        if (startOfCalendarMonth == 1) {
            this.days = new String[numCells];
        } else {
            this.days = new String[numCells + startOfCalendarMonth - 1];
        }

        int j = 1;
        // When the month does not start on Sunday, start + 7 blanks are added and j ends at start
        // + 7; the removal below trims one, leaving 7 + start − 1.
        if (startOfCalendarMonth > 1) {
            for (j = 0; j < startOfCalendarMonth + 7; j++) {
                this.days[j] = "";
                CalendarObject.CalendarDay day = new CalendarObject.CalendarDay(0, 0, 0);
                this.dayList.add(day);
            }
        } else {
            // A Sunday start needs only the seven header blanks; j = 1 skips the removal below.
            for (int i = 0; i < 7; i++) {
                this.days[i] = "";
                CalendarObject.CalendarDay day = new CalendarObject.CalendarDay(0, 0, 0);
                this.dayList.add(day);
            }
            j = 1;
        }

        if (j > 0 && this.dayList.size() > 0 && j != 1) {
            // Example: a 31-day month starting Wednesday (4) gives 41 slots, adds 11 blanks and
            // drops one here, leaving 10.
            this.dayList.remove(j - 1);
        }

        int dayValue = 1;
        // Real days fill the last entries, right after the header and blank entries.
        int startOfMonth = days.length - cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In that example the days fill indexes 10 to 40, so dayList reaches 41 entries.
        for (int i = startOfMonth; i < days.length; i++) {

            CalendarObject.CalendarDay day = new CalendarObject.CalendarDay(year, month, dayValue);
            Calendar calendar = Calendar.getInstance();
            // Keeps the current time of day; only the date matters for the Julian day below.
            calendar.set(year, month, dayValue);

            long offsetMs = timeZone.getOffset(calendar.getTimeInMillis());
            long offsetSec = TimeUnit.MILLISECONDS.toSeconds(offsetMs);

            // getJulianDay needs the zone offset in seconds, so the day number follows the local
            // date.
            day.setStartDay(Time.getJulianDay(calendar.getTimeInMillis(), offsetSec));

            this.days[i] = "" + dayValue;
            dayValue++;
            this.dayList.add(day);
        }


        // Drop the seven header cells
        for (int i = 0; i < 7; i++) {
            // Removing the header leaves 34 entries in the example: 3 blanks and 31 days.
            this.dayList.remove(0);
        }

        // Runs on every rebuild with the 0-based month index.
        if (mCalendarMonthChangedListener != null)
            mCalendarMonthChangedListener.onDateChanged(year, month);
        if (prev != null && next != null) {
            prev.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            if (allowBookingStartDate != null) {
                CalendarObject.DayObj day = new CalendarObject.DayObj(1, month, year);
                // prev hides when the first of the shown month is on or before the first bookable
                // day.
                if (day.isSmallerThan(allowBookingStartDate) || day.isSameDay(allowBookingStartDate)) {
                    prev.setVisibility(View.INVISIBLE);
                }
            }
            if (endOfBookingDate != null) {
                // The last entry is the month's last day, so next hides once the window ends
                // within this month.
                if (!dayList.get(dayList.size() - 1).isSmallerThan(endOfBookingDate)) {
                    next.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Needed before the arrows or the month label update; with it unset, refreshDays skips the
     * arrows.
     */
    public void setView(View prev, View next, TextView month) {
        this.prev = prev;
        this.next = next;
        this.month = month;
    }

    /**
     * Called from refreshDays after each rebuild with the shown year and 0-based month.
     */
    public interface CalendarMonthChangedListener {
        void onDateChanged(int year, int month);
    }

}
