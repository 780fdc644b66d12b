/*
 * Handles Firebase Cloud Messaging callbacks: each incoming message becomes a system notification,
 * and each new token is posted to the server along with the stored user id. A data message whose
 * content is "chat_msg" also posts a delivered status for the signed-in user. When the server
 * reports success for that post, the service broadcasts CHAT_REFRESH_FILTER so that listening
 * screens can reload. Requests go through Volley queues built by AppUtils, and user ids are read
 * from the login preferences.
 */
package com.admin.turboadmin;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Utils.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    /**
     * Action name of the broadcast sent after a successful delivered-status update; receivers must
     * register for this same string.
     */
    public static String CHAT_REFRESH_FILTER = "CHAT_REFRESH_FILTER";
    /**
     * Set in sendRegistrationToServer before the request is queued, because the request's
     * getParams reads it later, when Volley builds the body.
     */
    private String userid;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data messages take precedence. When the data map has entries, the notification uses its
        // "title" and "body" keys even if a notification payload is also present.
        if (!remoteMessage.getData().isEmpty()) {
            String content = remoteMessage.getData().get("content");
            if (content != null && content.equals("chat_msg")) {
                // The status post runs asynchronously, and the notification below is shown without
                // waiting for it.
                updateChatStatus();
            }
            sendNot(remoteMessage);
        }


        // A notification payload without data also routes through sendNot, which then reads title
        // and body from this payload.
        else if (remoteMessage.getNotification() != null) {
            sendNot(remoteMessage);
        }

    }

    private void updateChatStatus() {
        SharedPreferences prefs = getSharedPreferences(LogIn.login, 0);
        // Reads the "uid" key, while token registration reads a separate "userid" key.
        String uid = prefs.getString("uid", "");
        RequestQueue queue = AppUtils.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.UPDATE_CHAT_STATUS, response -> {
            Log.d("updateChatStatus", response);
            try {
                JSONObject responseObj = new JSONObject(response);
                // getBoolean throws JSONException when status is missing or not a boolean, so such
                // a response is only logged and no broadcast is sent.
                boolean status = responseObj.getBoolean("status");
                if (status) {
                    Intent broadcastIntent = new Intent(CHAT_REFRESH_FILTER);
                    sendBroadcast(broadcastIntent);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, Throwable::printStackTrace) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("id", uid);
                param.put("type", "user");
                param.put("status", "delivered");
                return param;
            }
        };
        // Sets a 15 second timeout with Volley's default retry count and backoff multiplier;
        // caching is turned off so every post goes to the server.
        sr.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sr.setShouldCache(false);
        queue.add(sr);
    }

    @Override
    public void onNewToken(String s) {
        Log.d("!23", "Refreshed token");
        sendRegistrationToServer(s);
    }

    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }
        return false;
    }

    private void sendRegistrationToServer(final String tokenKEY) {
        SharedPreferences prefs = getSharedPreferences(LogIn.login, 0);
        // Falls back to "0" when no user id has been stored under this key.
        userid = prefs.getString("userid", "0");
        RequestQueue requestQueue = AppUtils.newRequestQueue(getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.FIREBASE,
                new Response.Listener<String>() {
                    // Both the response and any error are ignored, so a failed registration is not
                    // retried beyond what the retry policy set below does.
                    @Override
                    public void onResponse(final String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();

                paramMap.put("firebase_token", tokenKEY);
                paramMap.put("userid", userid);
                return paramMap;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    private void sendNot(RemoteMessage remoteMessage) {
        Map<String, String> getStrings = remoteMessage.getData();
        RemoteMessage.Notification payload = remoteMessage.getNotification();
        // Title and body come from the notification payload only when the data map is empty and a
        // payload exists. Otherwise they come from the data map's "title" and "body" keys, either
        // of which may be absent and give null.
        String message = getStrings.isEmpty() && payload != null ? payload.getBody() : getStrings.get("body");
        String title = getStrings.isEmpty() && payload != null ? payload.getTitle() : getStrings.get("title");
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity instance to the front instead of stacking a
        // new one, and the intent carries "page" set to "main" for MainActivity to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page", "main");
        // Uses request code 0 and the same intent every time, so every notification opens the same
        // target. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "Technerz";

        // Channels exist only from Android 8.0. Creating a channel whose id already exists updates
        // only its name and description, so later calls keep the first importance, lights and
        // vibration, while the description follows the latest title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Technerz", NotificationManager.IMPORTANCE_MAX);

            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker("Hearty365")
                .setContentTitle(title)
                .setContentInfo("info")
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        // Both branches set the same icon; only Lollipop and later also tint the notification with
        // the primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);

        }

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A fixed id of 1 makes each new notification replace the previous one, so only the latest
        // message stays in the shade.
        notificationManager.notify(1, notification);
    }
}
