package com.renridor.calendar;

/**
 * Calendar days compared by year, month (0-based, as in java.util.Calendar) and day.
 */
public class CalendarObject {

    public static class DayObj {
        public int day;
        public int month;
        public int year;

        public DayObj(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }

        private int key() {
            return (year * 12 + month) * 32 + day;
        }

        public boolean isSmallerThan(DayObj other) {
            return key() < other.key();
        }

        public boolean isSmallerThanOrEqualTo(DayObj other) {
            return key() <= other.key();
        }

        public boolean isSameDay(DayObj other) {
            return other != null && key() == other.key();
        }
    }

    /** A cell of the month grid; (0, 0, 0) is a blank cell. */
    public static class CalendarDay extends DayObj {
        public boolean allowBooking;
        /** Julian day number of the date. */
        int startDay;

        public CalendarDay(int year, int month, int day) {
            super(day, month, year);
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public void setStartDay(int julianDay) {
            this.startDay = julianDay;
        }
    }
}
