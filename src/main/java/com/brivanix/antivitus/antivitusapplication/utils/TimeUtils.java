package com.brivanix.antivitus.antivitusapplication.utils;

import android.content.Context;

import com.brivanix.antivitus.antivitusapplication.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Formats in the default locale and time zone, for example 14:05 03/27.
     */
    public static String getHHmmMMdd(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM/dd");
        String dateString = formatter.format(time);
        return dateString;
    }

    public static String getHHmm(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(time);
        return dateString;
    }

    /**
     * Prefixes the weekday name, for example a short form such as "Mon 03/27" when isShort is
     * true.
     */
    public static String getWeekMMdd(Context context,long time,boolean isShort){
        String week = UTCparseGetWeek(time,context,isShort);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
        String dateString = formatter.format(time);
        return week+" "+dateString;
    }

    /**
     * Formats the time as a date string and parses it back to get a weekday from 1 (Monday) to 7
     * (Sunday); if parsing fails, week stays 1.
     */
    public static String UTCparseGetWeek(long dt,Context context,boolean isShort){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String weekDay = simpleDateFormat.format(new Date(dt));

        int week = 1;
        try {
            week = dayForWeek(weekDay);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String mWay = null;
        switch (week) {
            case 1:
                mWay = context.getString(R.string.week_1);
                break;
            case 2:
                mWay = context.getString(R.string.week_2);
                break;
            case 3:
                mWay = context.getString(R.string.week_3);
                break;
            case 4:
                mWay = context.getString(R.string.week_4);
                break;
            case 5:
                mWay = context.getString(R.string.week_5);
                break;
            case 6:
                mWay = context.getString(R.string.week_6);
                break;
            case 7:
                mWay = context.getString(R.string.week_7);
                break;
            default:
                break;
        }
        // Truncates to the first three characters only when the name is at least that long; a null
        // name here would throw.
        if (isShort && mWay.length() >= 3) {
            mWay = mWay.substring(0, 3);
        }
        return mWay;
    }
    /**
     * Throws if pTime is not in yyyy-MM-dd form.
     */
    public static int dayForWeek(String pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        TimeZone tz = TimeZone.getDefault();
        format.setTimeZone(tz);
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));

        // Calendar counts Sunday as 1, so this shifts to Monday=1 ... Sunday=7: Monday (2) becomes
        // 1 and Sunday becomes 7.
        int dayForWeek = Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK) ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        return dayForWeek;
    }
}
