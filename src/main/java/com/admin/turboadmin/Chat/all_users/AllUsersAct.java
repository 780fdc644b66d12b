/*
 * Shows a pageable, searchable list of users fetched from the server and opens a chat with
 * whichever user is tapped. onCreate wires the views and an AllUsersAdapter over userList, then
 * loads page 0. Reaching the bottom of the scroll view loads the next page. Each edit in the
 * search bar stores the text and restarts a debounce whose completion reloads from page 0. Every
 * load goes through fetchFriends, which posts the user id, page and search text, appends the
 * returned users to the shared userList and notifies the adapter.
 */
package com.admin.turboadmin.Chat.all_users;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.ChatActivity;
import com.admin.turboadmin.Chat.models.User;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.services.DebounceService;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllUsersAct extends AppCompatActivity {
    RecyclerView recyclerView;
    AllUsersAdapter usersAdapter;
    NestedScrollView nestedScrollView;
    /**
     * Zero-based page index; search resets it to 0 and each scroll to the bottom advances it.
     */
    int page = 0;
    /**
     * The same list object the adapter displays; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    List<User> userList = new ArrayList<>();
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    EditText searchBar;
    LinearProgressIndicator searchLoader;
    /**
     * Set when the server answers with status false or an empty data array, and cleared by any
     * non-empty page; while it is set, scroll-to-bottom sends no request.
     */
    private boolean noMoreData = false;
    TextView availabilityText;
    private DebounceService debounceService;
    /**
     * Read inside getParams when Volley builds the request body, so a request carries the text
     * current at send time.
     */
    private String searchQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_users);
        recyclerView = findViewById(R.id.recyclerAllUsers);
        nestedScrollView = findViewById(R.id.nestedScrollAllUsers);

        progressBar = findViewById(R.id.idProgress);

        searchBar = findViewById(R.id.searchBarEdit);
        searchLoader = findViewById(R.id.searchLoader);
        availabilityText = findViewById(R.id.usersAvailabilityText);

        sharedPreferences = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(AllUsersAct.this));

        debounceService = new DebounceService();
        // Runs once the debounce settles; restarting at page 0 matches search responses, which
        // clear userList before adding results.
        debounceService.setOnComplete(() -> {
            page = 0;
            fetchFriends(page, QueryType.search);
        });
        usersAdapter = new AllUsersAdapter(AllUsersAct.this, userList, new AllUsersAdapter.OnClick() {
            @Override
            public void onUserClick(View view, int position) {
                // user_id is the logged-in user's stored uid; sender_id and user_name come from
                // the tapped row's User.
                startActivity(new Intent(AllUsersAct.this, ChatActivity.class)
                        .putExtra("user_id", sharedPreferences.getString("uid", ""))
                        .putExtra("sender_id", userList.get(position).getId())
                        .putExtra("user_name", userList.get(position).getUsername()));
            }
        });
        recyclerView.setAdapter(usersAdapter);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the latest text is kept; each keystroke reschedules the debounce instead of
                // sending a request.
                searchQuery = searchBar.getText().toString();
                debounceService.callDelayed();
            }
        });
        // The bottom is the largest scroll offset, child height minus viewport height; with 2000
        // px of content in an 800 px view, the check passes at scrollY 1200.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrolled to the bottom: load the next page
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // The counter advances on each bottom hit; the request goes out only while
                    // more data is expected.
                    page++;
                    if (!noMoreData)
                        fetchFriends(page, QueryType.pagination);
                }
            }
        });
        fetchFriends(page, QueryType.initial);
    }

    /**
     * True for any string Double.parseDouble accepts, such as "12", "-3.5" or "1e3" (the parser
     * trims surrounding spaces); false for null or text like "12a".
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        try {
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Keeps users whose username or phone contains the text, ignoring case, and passes the new
     * list to the adapter; userList itself is not changed.
     */
    private void filter(String text) {
        List<User> userlist2 = new ArrayList<>();

        for (User item : userList) {
            if (item.getUsername().toLowerCase().contains(text.toLowerCase()) ||
                    item.getPhone().toLowerCase().contains(text.toLowerCase())) {
                userlist2.add(item);
            }
        }
        usersAdapter.filterList(userlist2);
    }

    /**
     * queryType decides which loading indicator appears and whether the response replaces or
     * extends the list.
     */
    private void fetchFriends(int page, QueryType queryType) {
        Log.d("fetchFriendsCount", recyclerView.getAdapter().getItemCount() + "");
        ProgressDialog progressDialog = new ProgressDialog(AllUsersAct.this);
        progressDialog.setMessage("Please wait..");
        // initial blocks the screen with a modal dialog, pagination shows the progress bar, and
        // search shows the linear loader.
        if (queryType == QueryType.initial) {
            progressBar.setVisibility(View.INVISIBLE);
            progressDialog.show();
        } else if (queryType == QueryType.pagination) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (queryType == QueryType.search) {
            searchLoader.setVisibility(View.VISIBLE);
        }
        // A new queue is obtained from AppUtils on each call.
        RequestQueue requestQueue = AppUtils.newRequestQueue(AllUsersAct.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.FETCH_ALL_USERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("fetchFriendsy", response);
                // All three indicators are hidden whatever the query type, since only one of them
                // was shown.
                progressBar.setVisibility(View.INVISIBLE);
                searchLoader.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                // Search results replace the list: it is cleared before parsing, so if the body
                // fails to parse the list stays empty.
                if (queryType == QueryType.search) {
                    userList.clear();
                    usersAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The expected shape is {"status": bool, "data": [user objects]}; a missing
                    // key throws JSONException, which is logged and leaves the list as it stands
                    // at that point.
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            noMoreData = false;
                            Gson gson = new Gson();
                            for (int z = 0; z < jsonArray.length(); z++) {

                                // Each element is turned back into text and mapped by Gson onto
                                // User, matching JSON keys to User's field names.
                                userList.add(gson.fromJson(String.valueOf(jsonArray.getJSONObject(z)), User.class));
                            }
                            usersAdapter.notifyDataSetChanged();

                        } else {
                            noMoreData = true;
                        }
                    } else {
                        noMoreData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the indicators are reset; the list and the
                // page counter keep their values.
                error.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
                searchLoader.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", sharedPreferences.getString("uid", ""));
                // page here is the method argument, not the field, so each request sends the page
                // it was created for.
                map.put("page", "" + page);
                map.put("searchQuery", "" + searchQuery);
                return map;
            }
        };
        // Turns off Volley's response cache so repeated page or search posts are not answered from
        // a stored copy.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Selects the loading indicator in fetchFriends and, for search, the clearing of userList
     * before results are added.
     */
    enum QueryType {
        initial,
        search,
        pagination
    }
}
