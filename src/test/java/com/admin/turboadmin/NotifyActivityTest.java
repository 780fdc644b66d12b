/*
 * Checks the notification sender. send picks a spinner entry, fills the title and description,
 * clears toasts and clicks send. The tests then read the toast and the payloads the backend
 * recorded. Entry 0 is All and sends user_id All; the other entries send that user's id.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.admin.turboadmin.Notify.NotifyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NotifyActivityTest extends BackendTestCase {

    private static void send(NotifyActivity page, int user, String title, String description) {
        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(user);
        ((EditText) page.findViewById(R.id.titleEt)).setText(title);
        ((EditText) page.findViewById(R.id.descriptionEt)).setText(description);
        // Clearing first lets a wait for any toast see only this send's result.
        ShadowToast.reset();
        page.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void sendsToOneUserAndToAll() throws Exception {
        loggedInAs("1", "0", "admin1");
        NotifyActivity page = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        Spinner users = page.findViewById(R.id.addSalesUser);
        // Four entries: All plus the three backend users, each shown as the name, two spaces, a
        // dash, two spaces and the id.
        waitFor(() -> users.getCount() == 4);
        assertEquals("All", users.getItemAtPosition(0));
        assertEquals("Amit  -  101", users.getItemAtPosition(1));

        send(page, 1, "Result", "Morning is 47");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Notification sent to 1 user", ShadowToast.getTextOfLatestToast());
        JSONObject sent = backend.notifications.get(0);
        // Entry 1 sends Amit's id 101, with the title and description as title and body.
        assertEquals("101 Result Morning is 47", sent.getString("user_id") + " " + sent.getString("title") + " " + sent.getString("body"));

        send(page, 0, "Holiday", "No games tomorrow");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Sending to All reports three users, one for each entry after All.
        assertEquals("Notification sent to 3 users", ShadowToast.getTextOfLatestToast());
        assertEquals("All", backend.notifications.get(1).getString("user_id"));
    }

    @Test
    public void anEmptyTitleOrDescriptionSendsNothing() {
        loggedInAs("1", "0", "admin1");
        NotifyActivity page = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        Spinner users = page.findViewById(R.id.addSalesUser);
        waitFor(() -> users.getCount() == 4);
        send(page, 1, "", "text");
        // Both refusals happen before any request, so the toasts are read at once and no
        // notification is recorded.
        assertEquals("Please add a title!", ShadowToast.getTextOfLatestToast());
        send(page, 1, "Title", "");
        assertEquals("Please add a description!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.notifications.size());
    }

    @Test
    public void withoutUsersOnlyAllIsOfferedAndAFailedListAsksForAUser() throws Exception {
        loggedInAs("1", "0", "admin1");
        // With no users, the spinner keeps only All, and sending to it still works.
        backend.users.clear();
        NotifyActivity page = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        Spinner users = page.findViewById(R.id.addSalesUser);
        waitFor(() -> users.getCount() == 1);
        send(page, 0, "Holiday", "No games tomorrow");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The last recorded call shows user_id All was sent even though there are no users.
        assertTrue(backend.calls.get(backend.calls.size() - 1).startsWith("send_notif_user {body=No games tomorrow, title=Holiday, user_id=All}"));

        backend.replies.put("allusers", "Service Unavailable");
        ShadowToast.reset();
        NotifyActivity failed = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some error occurred. Please Try Again!", ShadowToast.getTextOfLatestToast());
        send(failed, 0, "Holiday", "No games tomorrow");
        // After a failed user list, sending is refused instead of going to All.
        assertEquals("Please select a user!", ShadowToast.getTextOfLatestToast());
    }
}
