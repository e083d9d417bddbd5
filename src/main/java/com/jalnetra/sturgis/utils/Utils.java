package com.jalnetra.sturgis.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** The format of a report's DTDATE, in the device's time zone. */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static Utils instance;

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** Today, as the fleet API's pd parameter takes it. */
    public String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A report's DTDATE as a Date, or null when it can't be read. */
    public Date getDate(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
