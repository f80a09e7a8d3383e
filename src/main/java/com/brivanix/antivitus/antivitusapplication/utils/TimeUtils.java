/*
 * Formats epoch-millisecond times into short display strings in the default time zone and locale,
 * including a localized weekday name taken from string resources. getWeekMMdd joins getWeekName
 * with a month/day part. getWeekName formats the time as a yyyy-MM-dd date and passes it to
 * dayForWeek. dayForWeek parses that date back and numbers its weekday from Monday 1 to Sunday 7.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import android.content.Context;

import com.brivanix.antivitus.antivitusapplication.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static String getHHmmMMdd(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM/dd");
        // DateFormat.format accepts the boxed long as a Number of milliseconds, so no Date is
        // built.
        return formatter.format(time);
    }

    public static String getHHmm(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(time);
    }

    public static String getWeekMMdd(Context context,long time,boolean isShort){
        String week = getWeekName(time,context,isShort);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
        String dateString = formatter.format(time);
        // The result is the weekday name, a space, then a date such as 03/15.
        return week+" "+dateString;
    }

    public static String getWeekName(long time,Context context,boolean isShort){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String date = simpleDateFormat.format(new Date(time));

        // If parsing fails, week stays 1 and the first weekday name is used.
        int week = 1;
        try {
            week = dayForWeek(date);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String weekName = null;
        // dayForWeek only returns 1 to 7, so one case always sets weekName.
        switch (week) {
            case 1:
                weekName = context.getString(R.string.week_1);
                break;
            case 2:
                weekName = context.getString(R.string.week_2);
                break;
            case 3:
                weekName = context.getString(R.string.week_3);
                break;
            case 4:
                weekName = context.getString(R.string.week_4);
                break;
            case 5:
                weekName = context.getString(R.string.week_5);
                break;
            case 6:
                weekName = context.getString(R.string.week_6);
                break;
            case 7:
                weekName = context.getString(R.string.week_7);
                break;
            default:
                break;
        }
        // The short form keeps the first three characters; names shorter than three are returned
        // whole.
        if (isShort && weekName.length() >= 3) {
            weekName = weekName.substring(0, 3);
        }
        return weekName;
    }
    /**
     * Throws if date is not in yyyy-MM-dd form.
     */
    public static int dayForWeek(String date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(date));

        // Calendar numbers Sunday 1 to Saturday 7, and this maps it to Monday 1. For example,
        // Wednesday (4) becomes 3 and Sunday becomes 7.
        return Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK) ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
