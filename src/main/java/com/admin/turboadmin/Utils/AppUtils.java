package com.admin.turboadmin.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AppUtils {

    /**
     * Reads date in the pattern from and writes it in the pattern to, for example
     * ("yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd", "2024-05-01 14:30:00") gives "2024-05-01". A date that
     * does not match gives "".
     */
    public static String changeDateFormat(String from, String to, String date) {
        try {
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
