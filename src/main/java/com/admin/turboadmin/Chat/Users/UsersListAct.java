/*
 * Lists the signed-in admin's chat sessions from the backend and lets the admin open, clear or
 * start one. onCreate reads uid from the login preferences and binds the adapter to sessionList,
 * which this class owns and refills in place. onResume fetches sessions each time the screen
 * shows. post sends one form field and reads the JSON answer. A fetch answer replaces the list,
 * and any other successful answer, such as clearing a chat, triggers a fresh fetch.
 */
package com.admin.turboadmin.Chat.Users;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.ChatActivity;
import com.admin.turboadmin.Chat.all_users.AllUsersAct;
import com.admin.turboadmin.Chat.models.ChatSession;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Utils.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin's chat sessions. A tap opens the chat, a long press offers to clear it, and the
 * button starts a chat with any user.
 */
public class UsersListAct extends AppCompatActivity {

    /**
     * The adapter holds this same list object, so the list is cleared and refilled rather than
     * replaced; a new list would leave the adapter showing the old rows.
     */
    private List<ChatSession> sessionList = new ArrayList<>();
    private UsersAdapter usersAdapter;
    private ProgressBar progressD;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_list);

        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        // uid is sent as user_id when fetching, and is compared with each session's two
        // participants to find the other party.
        uid = sharedPreferences.getString("uid", "");
        progressD = findViewById(R.id.progressD);
        RecyclerView sessionView = findViewById(R.id.sessionView);
        sessionView.setLayoutManager(new LinearLayoutManager(this));

        usersAdapter = new UsersAdapter(this, sessionList, new UsersAdapter.OnClick() {
            @Override
            public void onUserClick(View view, int position) {
                ChatSession session = sessionList.get(position);
                // A session stores both participants, so the other party is whichever side is not
                // uid. For example, userOne "5", userTwo "9" and uid "5" give sender_id "9" and
                // userTwo's name.
                boolean isUserOne = uid.equals(session.getUserOne());
                startActivity(new Intent(UsersListAct.this, ChatActivity.class)
                        .putExtra("user_id", uid)
                        .putExtra("sender_id", isUserOne ? session.getUserTwo() : session.getUserOne())
                        .putExtra("session_id", session.getId())
                        .putExtra("user_name", isUserOne ? session.getUserTwoName() : session.getUserOneName()));
            }

            @Override
            public void onLongClick(int position) {
                // The id is read when the press happens, so the dialog acts on the row that was
                // pressed even if the list changes before "Yes" is tapped.
                String sessionId = sessionList.get(position).getId();
                new AlertDialog.Builder(UsersListAct.this)
                        .setTitle("Clear this chat?")
                        .setPositiveButton("Yes", (dialog, id) -> post(Constants.CLEAR_CHAT_BY_SESSION, "session_id", sessionId))
                        .setNegativeButton("No", (dialog, id) -> dialog.cancel())
                        .show();
            }
        });
        sessionView.setAdapter(usersAdapter);

        Button newChatBtn = findViewById(R.id.newChatBtn);
        newChatBtn.setOnClickListener(view -> startActivity(new Intent(UsersListAct.this, AllUsersAct.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, not only on creation, so changes made in ChatActivity or
        // AllUsersAct show on return.
        post(Constants.FETCH_CHAT_SESSIONS, "user_id", uid);
    }

    /**
     * Posts one field to url; a session list in the answer replaces the shown one, and any other
     * successful answer reloads the list.
     */
    private void post(String url, String key, String value) {
        progressD.setVisibility(View.VISIBLE);
        // Each call builds its own queue, so a clear and its follow-up fetch go through separate
        // queues.
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            progressD.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // When status is false the server's "messages" text is shown; optString gives an
                // empty text instead of throwing when the key is absent.
                if (!jsonObject.getBoolean("status")) {
                    Toast.makeText(UsersListAct.this, jsonObject.optString("messages"), Toast.LENGTH_SHORT).show();
                } else if (url.equals(Constants.FETCH_CHAT_SESSIONS)) {
                    // The list is emptied first so the answer replaces the rows instead of adding
                    // to them.
                    sessionList.clear();
                    JSONArray array = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        // Each array entry is turned back into a JSON string and parsed by Gson
                        // into a ChatSession, matching JSON keys to its fields.
                        sessionList.add(gson.fromJson(String.valueOf(array.getJSONObject(i)), ChatSession.class));
                    }
                    usersAdapter.notifyDataSetChanged();
                } else {
                    // Only a successful non-fetch call reaches here. The follow-up uses the fetch
                    // URL, which takes the branch above, so this does not repeat.
                    post(Constants.FETCH_CHAT_SESSIONS, "user_id", uid);
                }
            } catch (JSONException e) {
                // A malformed answer is only logged; the spinner is already hidden and the list
                // keeps its rows.
                e.printStackTrace();
            }
        }, error -> {
            progressD.setVisibility(View.GONE);
            // Network or server errors only hide the spinner and show a toast; nothing is retried
            // beyond Volley's own policy.
            Toast.makeText(UsersListAct.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every request carries exactly one form field, the key and value given to post.
                params.put(key, value);
                return params;
            }
        };
        // Allows 15 seconds a try, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off so a reload after clearing shows the server's current sessions.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }
}
