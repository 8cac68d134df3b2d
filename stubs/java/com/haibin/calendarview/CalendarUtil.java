/* Stand-in for CalendarView (com.haibin.calendarview), not served by any registry: the weekday of
   a picked day, as an index into R.array.week_string_array. */
package com.haibin.calendarview;

public final class CalendarUtil {

    /**
     * 0 for Sunday through 6 for Saturday.
     */
    public static int getWeekFormCalendar(Calendar calendar) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
