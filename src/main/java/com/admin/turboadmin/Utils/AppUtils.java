package com.admin.turboadmin.Utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicInteger;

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

    /**
     * A Volley queue that stops its threads once every request added to it has finished, so a
     * queue made for each call does not leave threads behind.
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);
        AtomicInteger pending = new AtomicInteger();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && pending.decrementAndGet() == 0) {
                queue.stop();
            }
        });
        return queue;
    }
}
