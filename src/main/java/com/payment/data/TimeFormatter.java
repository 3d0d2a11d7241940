package com.payment.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a time in ms as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
 */
public final class TimeFormatter {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
