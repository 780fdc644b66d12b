/*
 * Exercises the admin's list of chat sessions and the user picker for starting a new chat, through
 * the UI and the backend's lists. The sessions helper opens the list and waits until both the
 * adapter and the laid-out children reach the expected count. firstSession flattens the visible
 * texts of the first row. The second test adds twelve users, pages the picker by scrolling, then
 * filters it by search before opening a chat.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.ChatActivity;
import com.admin.turboadmin.Chat.Users.UsersListAct;
import com.admin.turboadmin.Chat.all_users.AllUsersAct;
import com.admin.turboadmin.backend.Backend;

import java.time.LocalDate;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Chat sessions and starting a chat. */
public class ChatTest extends BackendTestCase {

    private static UsersListAct sessions(int rows) {
        UsersListAct list = Robolectric.buildActivity(UsersListAct.class).setup().get();
        RecyclerView sessionView = list.findViewById(R.id.sessionView);
        // Both counts are awaited because texts() reads laid-out children, which lag behind the
        // adapter.
        waitFor(() -> sessionView.getAdapter().getItemCount() == rows && sessionView.getChildCount() == rows);
        return list;
    }

    private static String firstSession(Activity list) {
        return texts(((RecyclerView) list.findViewById(R.id.sessionView)).getChildAt(0)).toString();
    }

    @Test
    public void listsTheSessionsOpensOneAndClearsOneAfterConfirming() throws Exception {
        loggedInAs("1", "0", "admin1");
        backend.sessions.get(0).put("updatedAt", LocalDate.now() + " 14:30:00");
        UsersListAct list = sessions(1);
        // Today's session shows the last message beside the name and its time in 12-hour form, so
        // 14:30 becomes 02:30 PM.
        assertEquals("[Amit, Yes, 47., 02:30 PM]", firstSession(list));

        backend.sessions.get(0).put("updatedAt", LocalDate.now().minusDays(1) + " 08:00:00");
        Backend.find(backend.chats, "message", "Yes, 47.").put("type", "audio");
        // An update from yesterday shows Yesterday, and an audio last message shows Audio* instead
        // of its text.
        assertEquals("[Amit, Audio*, Yesterday]", firstSession(sessions(1)));
        backend.sessions.get(0).put("updatedAt", "2026-01-05 08:00:00");
        Backend.find(backend.chats, "message", "Yes, 47.").put("type", "file");
        // An older update shows as day/month/year, and a file message shows its type followed by
        // an asterisk.
        assertEquals("[Amit, file*, 05/01/2026]", firstSession(sessions(1)));

        RecyclerView sessionView = list.findViewById(R.id.sessionView);
        sessionView.getChildAt(0).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The row opens the chat with the admin as user_id, the other user as sender_id, and the
        // session's id.
        assertEquals("admin1 101 Amit " + backend.sessions.get(0).getString("id"), chat.getStringExtra("user_id") + " "
                + chat.getStringExtra("sender_id") + " " + chat.getStringExtra("user_name") + " " + chat.getStringExtra("session_id"));

        sessionView.getChildAt(0).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> sessionView.getAdapter().getItemCount() == 0);
        // Confirming the long-press dialog removes the session, and the backend then holds no chat
        // messages at all.
        assertTrue(backend.sessions.isEmpty() && backend.chats.isEmpty());
    }

    @Test
    public void aNewChatPagesThroughTheUsersSearchesAndOpensTheChat() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Each copy keeps the second seeded user's other fields; ids run 20 to 29 then 210 and
            // 211, and phones end in 10 to 21.
            backend.users.add(new JSONObject(backend.users.get(1).toString()).put("userID", "2" + i).put("username", "Player " + i)
                    .put("phone", "97000000" + (10 + i)));
        }
        loggedInAs("1", "0", "admin1");
        UsersListAct list = sessions(1);
        list.findViewById(R.id.newChatBtn).performClick();
        Activity all = next(list);
        assertTrue(all instanceof AllUsersAct);
        RecyclerView users = all.findViewById(R.id.recyclerAllUsers);
        // The first load shows ten users.
        waitFor(() -> users.getAdapter().getItemCount() == 10);

        NestedScrollView scroll = all.findViewById(R.id.nestedScrollAllUsers);
        // the bottom asks for page 1 (5 users), then page 2, which is empty and ends the paging
        for (int page = 1; page <= 2; page++) {
            String asked = "page=" + page;
            // Scrolling needs content taller than the scroll view, so this waits for layout first.
            waitFor(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight());
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
            // The wait needs both the 15 rows and the page parameter among the recorded calls,
            // which proves that each scroll sent its request.
            waitFor(() -> users.getAdapter().getItemCount() == 15 && backend.calls.stream().anyMatch(c -> c.contains(asked)));
        }
        assertEquals(15, users.getAdapter().getItemCount());

        ((TextView) all.findViewById(R.id.searchBarEdit)).setText("bhav");
        // Typing the search text narrows the list to the one user whose name begins with it,
        // whatever the letter case.
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        waitFor(() -> users.getChildCount() == 1);
        // The row shows the name, the phone number and one empty text view.
        assertEquals("[Bhavna, 9822222222, ]", texts(users.getChildAt(0)).toString());
        users.getChildAt(0).performClick();
        Intent chat = shadowOf(all).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("admin1 102 Bhavna", chat.getStringExtra("user_id") + " " + chat.getStringExtra("sender_id") + " "
                + chat.getStringExtra("user_name"));
    }
}
