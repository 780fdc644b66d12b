/*
 * Drives the chat screen with Robolectric against the local backend. Each test opens the admin's
 * conversation with user 101 and waits for the two seeded messages to render. It then acts on
 * views and checks both the rendered rows and the chats stored on the backend. Rows are counted
 * from the newest message, and all waiting goes through waitFor so that Volley's replies on the
 * main looper get processed.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.ChatActivity;
import com.admin.turboadmin.Chat.ViewImageAct;
import com.admin.turboadmin.backend.Backend;
import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends BackendTestCase {

    /**
     * Their order matches the grant results passed to onRequestPermissionsResult in the permission
     * test, where the fourth one, the microphone, is refused.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO};

    @Before
    public void startPicasso() {
        // Creating the provider sets up Picasso before any image row loads; the stored login is
        // admin id 1, staff 0 and uid admin1.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        loggedInAs("1", "0", "admin1");
    }

    /** The chat of the admin with Amit, once it shows rows messages. */
    private static ChatActivity chat(int rows) {
        // user_id is the admin and sender_id is the other party; the sent-message test shows these
        // becoming the stored from_user and to_user.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("user_id", "admin1")
                .putExtra("sender_id", "101").putExtra("user_name", "Amit")).setup().get();
        shows(chat, rows);
        return chat;
    }

    private static RecyclerView shows(Activity chat, int rows) {
        RecyclerView list = chat.findViewById(R.id.recycler_gchat);
        // Also waits for position 0 to be laid out, because row() reads views through the layout
        // manager and gets null before layout.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getLayoutManager().findViewByPosition(0) != null);
        return list;
    }

    /** The row at position (0 is the newest, at the bottom). */
    private static View row(Activity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recycler_gchat);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Gives the drawable resource an ImageView was created from, so the send button and tick icons
     * can be compared with R.drawable values.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheConversationAndSendsText() throws Exception {
        // Dates the newest message today at 12:30, so its row shows 12:30 PM and a header with
        // today's date.
        Backend.find(backend.chats, "message", "Yes, 47.").put("created_at", LocalDate.now() + " 12:30:00");
        ChatActivity chat = chat(2);
        assertEquals("12:30 PM", ((TextView) row(chat, 0).findViewById(R.id.text_message_time)).getText().toString());
        assertEquals("Amit", ((TextView) chat.findViewById(R.id.userNameText)).getText().toString());
        String today = LocalDate.now().toString();
        assertEquals("[" + today + ", Yes, 47.]", texts(row(chat, 0)).subList(0, 2).toString());
        assertEquals("[" + LocalDate.now().minusDays(1) + ", Is the Morning result out?]", texts(row(chat, 1)).subList(0, 2).toString());
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.tickImg).getVisibility());
        // Opening the chat has marked the message addressed to the admin as seen on the backend.
        assertEquals("seen", Backend.find(backend.chats, "to_user", "admin1").getString("tick_status"));

        EditText field = chat.findViewById(R.id.edit_gchat_message);
        View send = chat.findViewById(R.id.button_gchat_send);
        // Text in the field swaps the send button from the record icon to the send icon; once the
        // message is sent, the cleared field swaps it back.
        field.setText("Evening at 5");
        assertEquals(R.drawable.ic_baseline_send_24, icon(send));
        send.performClick();
        shows(chat, 3);
        // one date header a day, above the day's first message
        assertEquals("Evening at 5", texts(row(chat, 0)).get(0));
        // The new row hides its header area because today already has a header above the earlier
        // message.
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.gChatLl).getVisibility());
        assertEquals("[" + today + ", Yes, 47.]", texts(row(chat, 1)).subList(0, 2).toString());
        assertEquals("", field.getText().toString());
        assertEquals(R.drawable.record_icon, icon(send));
        JSONObject sent = backend.chats.get(backend.chats.size() - 1);
        assertEquals("admin1 101 text Evening at 5", sent.getString("from_user") + " " + sent.getString("to_user") + " "
                + sent.getString("type") + " " + sent.getString("message"));

        // the other side reads it: a refresh shows the double tick
        sent.put("tick_status", "seen");
        // The broadcast makes the open chat reload its messages, which picks up the seen status
        // set directly on the stored row above.
        chat.sendBroadcast(new Intent(MyFirebaseInstanceIdService.CHAT_REFRESH_FILTER));
        waitFor(() -> row(chat, 0).findViewById(R.id.tickImg).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.double_tick, icon(row(chat, 0).findViewById(R.id.tickImg)));
    }

    @Test
    public void sendsAPictureAndOpensIt() throws Exception {
        ChatActivity chat = chat(2);
        chat.findViewById(R.id.addDataBtn).performClick();
        chat.findViewById(R.id.selectDocumentBtn).performClick();
        // The chooser is started for a result, and the test answers it below in place of a real
        // picker.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 20 PNG is registered under the picked uri so the activity can read it from the
        // content resolver.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        shows(chat, 3);

        JSONObject sent = backend.chats.get(backend.chats.size() - 1);
        String file = sent.getString("uploaded_file");
        // The stored name ends in .jpg although a PNG was picked, and the backend keeps the
        // uploaded bytes under that path.
        assertTrue(file, file.startsWith("uploads/") && file.endsWith(".jpg") && backend.files.containsKey(file));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.chatImg).getVisibility());
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.text_message_body).getVisibility());

        row(chat, 0).findViewById(R.id.chatImg).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewImageAct.class.getName(), view.getComponent().getClassName());
        // The viewer gets the stored path prefixed by the backend url and /turbo/.
        assertEquals(backend.url() + "/turbo/" + file, view.getStringExtra("image_url"));
        Robolectric.buildActivity(ViewImageAct.class, view).setup();
        // a long press on the picture is consumed, so releasing it does not open the picture too
        assertTrue(row(chat, 0).findViewById(R.id.chatImg).performLongClick());
    }

    @Test
    public void recordsSendsAndPlaysAVoiceMessage() throws Exception {
        // With all four permissions granted, a tap on the send button with an empty field opens
        // the recording dialog instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ChatActivity chat = chat(2);
        chat.findViewById(R.id.button_gchat_send).performClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        TextView timer = recording.findViewById(R.id.recordTimeText);
        // Saves only once the dialog's timer, shown as h:mm:ss, has counted to two seconds.
        waitFor(() -> timer.getText().toString().equals("0:00:02"));
        recording.findViewById(R.id.recordSaveButton).performClick();
        shows(chat, 3);
        assertFalse(recording.isShowing());

        JSONObject sent = backend.chats.get(backend.chats.size() - 1);
        String file = sent.getString("uploaded_file");
        assertTrue(file, sent.getString("type").equals("audio") && file.startsWith("uploads/") && file.endsWith(".3gp"));
        View bubble = row(chat, 0);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.audioItemLayout).getVisibility());
        assertEquals(file, ((TextView) bubble.findViewById(R.id.recodingNameText)).getText().toString());

        // Five bytes are placed behind the uploaded path, so playing it writes a copy of length 5
        // into records under the public alarms directory, named by the path with its
        // eight-character uploads/ prefix removed.
        backend.files.put(file, "voice".getBytes());
        bubble.findViewById(R.id.playRecordingBtn).performClick();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "records/" + file.substring(8));
        waitFor(() -> copy.length() == 5);
        assertEquals(R.drawable.ic_baseline_pause_24, icon(row(chat, 0).findViewById(R.id.playRecordingBtn)));
    }

    @Test
    public void closingTheRecorderWithBackStopsItsTimer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ChatActivity chat = chat(2);
        chat.findViewById(R.id.button_gchat_send).performClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        // Cancels the dialog as back would, then idles three seconds; the reopened recorder must
        // start at 0:00:00, not continue a timer left running.
        recording.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        chat.findViewById(R.id.button_gchat_send).performClick();
        TextView timer = ShadowDialog.getLatestDialog().findViewById(R.id.recordTimeText);
        assertEquals("0:00:00", timer.getText().toString());
    }

    @Test
    public void withoutThePermissionsTheRecorderAsksForThem() {
        ChatActivity chat = chat(2);
        chat.findViewById(R.id.button_gchat_send).performClick();
        assertEquals("Microphone & media permissions are required!", ShadowToast.getTextOfLatestToast());
        // With no permissions, the tap shows the toast and requests all four at once.
        assertEquals(4, shadowOf(chat).getLastRequestedPermission().requestedPermissions.length);
        // the media permissions granted and the microphone refused
        chat.onRequestPermissionsResult(108, PERMISSIONS, new int[]{0, 0, 0, -1});
        // The single refusal among the four results is enough here for the denial toast.
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesForEveryoneOrForMe() throws Exception {
        ChatActivity chat = chat(2);
        row(chat, 0).performLongClick();
        // Row 0 is the admin's own message (the one from 101 is row 1), so its dialog offers
        // deleting it for everyone.
        assertEquals("Delete for everyone", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The row stays in the list, but its body is swapped for the deleted notice, and the
        // backend marks the message is_deleted true with deleted_for everyone.
        waitFor(() -> row(chat, 0) != null && row(chat, 0).findViewById(R.id.deletedMessageText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.text_message_body).getVisibility());
        assertEquals("true everyone", Backend.find(backend.chats, "message", "Yes, 47.").getString("is_deleted") + " "
                + Backend.find(backend.chats, "message", "Yes, 47.").getString("deleted_for"));

        row(chat, 1).performLongClick();
        // For the other party's message the everyone button is hidden; the backend then records
        // deleted_for receiver, and the row hides both the body and the notice.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "receiver".equals(Backend.find(backend.chats, "from_user", "101").optString("deleted_for"))
                && row(chat, 1) != null && row(chat, 1).findViewById(R.id.text_message_body).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.deletedMessageText).getVisibility());
    }
}
