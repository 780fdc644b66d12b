/*
 * Feeds messages and tokens directly into MyFirebaseInstanceIdService. A data message with content
 * chat_msg marks the admin's chat as delivered in the backend, sends one CHAT_REFRESH_FILTER
 * broadcast and posts notification 1, which opens MainActivity. A notification-only message shows
 * its own title and body, and a new token is posted with the stored userid.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.admin.turboadmin.backend.Backend;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushMessageTest extends BackendTestCase {

    @Test
    public void aChatMessageMarksDeliveredBroadcastsAndShowsTheNotification() throws Exception {
        loggedInAs("1", "0", "admin1");
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver increment a count that the test then
        // reads.
        int[] refreshes = {0};
        // Registering before the message ensures the broadcast is counted; RECEIVER_NOT_EXPORTED
        // limits the receiver to broadcasts from inside the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter(MyFirebaseInstanceIdService.CHAT_REFRESH_FILTER), Context.RECEIVER_NOT_EXPORTED);

        MyFirebaseInstanceIdService service = Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get();
        // admin@fcm only fills the builder's required recipient; the data keys title, body and
        // content drive the service.
        service.onMessageReceived(new RemoteMessage.Builder("admin@fcm").addData("title", "Amit").addData("body", "Hello")
                .addData("content", "chat_msg").build());
        waitFor(() -> refreshes[0] == 1);
        // The chat addressed to admin1, the stored uid, is the one whose tick_status changes.
        JSONObject toAdmin = Backend.find(backend.chats, "to_user", "admin1");
        assertEquals("delivered", toAdmin.getString("tick_status"));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Amit", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent so its target activity can be checked.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aNotificationOnlyMessageShowsItsOwnTitleAndBody() {
        loggedInAs("1", "0", "admin1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseInstanceIdService service = Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get();
        Bundle notificationOnly = new Bundle();
        // The gcm.n.* keys are where RemoteMessage.getNotification reads its title and body, so
        // this message carries no data keys.
        notificationOnly.putString("gcm.n.e", "1");
        notificationOnly.putString("gcm.n.title", "Notice");
        notificationOnly.putString("gcm.n.body", "Closed today");
        service.onMessageReceived(new RemoteMessage(notificationOnly));
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Closed today", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aNewTokenIsPostedWithTheStoredUserid() throws Exception {
        loggedInAs("1", "0", "admin1");
        MyFirebaseInstanceIdService service = Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get();
        // The token is posted asynchronously, hence the wait on backend.tokens.
        service.onNewToken("token-42");
        waitFor(() -> !backend.tokens.isEmpty());
        // userid 1 comes from loggedInAs("1", ...).
        assertEquals("token-42 1", backend.tokens.get(0).getString("firebase_token") + " " + backend.tokens.get(0).getString("userid"));
    }
}
