/*
 * Turns an epoch-millisecond time into a short relative label built from app string resources,
 * trying the steps from finest to coarsest.
 */
package cn.talderel.here.util;

import android.content.Context;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeFormatter {
    /**
     * Steps: under 60 s ago gives just_now, which also covers any future time; under an hour gives
     * whole minutes; the same calendar day gives whole hours; the previous calendar day gives
     * yesterday. Anything older gives MM-dd within this year, or yyyy MM-dd otherwise. Example: 90
     * minutes before 10:00 gives 1 hour (5400000 / 3600000 truncates to 1), while 90 minutes
     * before 00:30 gives yesterday.
     */
    public static String formatTimeAgo(long time) {
        Context context = MyApplication.getContext();
        String formattedTime;
        // Without an application context no label can be built, so an empty string is returned.
        if (context == null)
            return "";
        GregorianCalendar gregorianCalendarNow = new GregorianCalendar();
        GregorianCalendar gregorianCalendarYesterday = new GregorianCalendar();
        gregorianCalendarYesterday.add(Calendar.DATE, -1);
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getDefault());
        gregorianCalendar.setTimeInMillis(time);


        if ((gregorianCalendarNow.getTimeInMillis() - time) < 1000  * 60)
            formattedTime = context.getString(R.string.just_now);
        else if ((gregorianCalendarNow.getTimeInMillis() - time) < 1000 * 60 * 60) {
            formattedTime = String.format(context.getString(R.string.n_minutes_ago), (int) ((gregorianCalendarNow.getTimeInMillis() - time) / 60000));
        } else if (gregorianCalendarNow.get(Calendar.DAY_OF_YEAR) == gregorianCalendar.get(Calendar.DAY_OF_YEAR)
                && gregorianCalendarNow.get(Calendar.YEAR) == gregorianCalendar.get(Calendar.YEAR))
            formattedTime = String.format(context.getString(R.string.n_hours_ago), (int) ((gregorianCalendarNow
                    .getTimeInMillis() - time) / 3600000));
        else if (gregorianCalendarYesterday.get(Calendar.DAY_OF_YEAR) == gregorianCalendar.get(Calendar.DAY_OF_YEAR)
                && gregorianCalendarYesterday.get(Calendar.YEAR) == gregorianCalendar.get(Calendar.YEAR))
            formattedTime = context.getString(R.string.yesterday);
        else {
            if (gregorianCalendarNow.get(Calendar.YEAR) == gregorianCalendar.get(Calendar.YEAR))
                formattedTime = new SimpleDateFormat("MM-dd").format(gregorianCalendar.getTime());
            else
                formattedTime = new SimpleDateFormat("yyyy MM-dd").format(gregorianCalendar.getTime());
        }
        return formattedTime;


    }
}
