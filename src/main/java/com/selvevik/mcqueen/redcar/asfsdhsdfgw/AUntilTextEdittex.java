package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for date labels and the soft keyboard.
 */
public class AUntilTextEdittex {

    /**
     * A friendly date label: "HH:mm" for today, "Yesterday", the weekday name within the last
     * 7 days, otherwise "dd/MM/yyyy" (also for days after today).
     */
    public static String timeAgo(long ms) {
        Calendar day = startOfDay(ms);
        Calendar today = startOfDay(System.currentTimeMillis());
        if (today.getTimeInMillis() == day.getTimeInMillis()) {
            return longToHour(ms);
        }
        for (int daysBack = 1; daysBack < 7; daysBack++) {
            today.add(Calendar.DAY_OF_YEAR, -1);
            if (today.getTimeInMillis() == day.getTimeInMillis()) {
                if (daysBack == 1) {
                    return "Yesterday";
                }
                return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(ms));
            }
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * True when date falls on another calendar day than previousDate, i.e. a message needs a new
     * date header.
     */
    public static boolean isOtherDay(long date, long previousDate) {
        return startOfDay(date).getTimeInMillis() != startOfDay(previousDate).getTimeInMillis();
    }

    /**
     * The time of day as "HH:mm".
     */
    public static String longToHour(long ms) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Hides the soft keyboard shown for the window that holds view.
     */
    public static void hideKey(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Midnight (local time) of the day holding ms.
     */
    private static Calendar startOfDay(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
