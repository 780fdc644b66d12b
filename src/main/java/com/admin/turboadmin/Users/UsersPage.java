/*
 * Drives an admin screen that lists user accounts fetched from a remote endpoint, filters them by
 * user type or by name, and creates new users through a form. onCreate wires the views and
 * listeners and then starts the first load. getUsers and setSearchPro each send a GET to the same
 * user-list URL and filter the rows on the device, while AddUser posts the form fields. The two
 * fetch paths share categoryItemsList and categoryAdapter: each clears the list before its request
 * and installs a fresh adapter over it on success. The admin id read from preferences in onCreate
 * must be set before any request, since every list URL embeds it.
 */
package com.admin.turboadmin.Users;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Staff.StaffPage;
import com.admin.turboadmin.Utils.Validations;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding all state for the screen; Volley delivers its network callbacks on the main
 * thread, so they update views directly.
 */
public class UsersPage extends AppCompatActivity {
    private RecyclerView gameView;
    private UserAdapter categoryAdapter;
    /**
     * Backing rows for the RecyclerView; cleared at the start of every load or search and refilled
     * from the response, so it holds only the latest result set.
     */
    private List<UserItems> categoryItemsList = new ArrayList<>();
    /**
     * Inline spinner shown while the list loads; every response path of getUsers and setSearchPro
     * hides it again: success, server refusal, JSON failure or network error.
     */
    private ProgressBar progressD;
    private EditText logName, logPhone, logPassword, logCommission, logHa, logHb, logJodi, logPatti;
    private Spinner accountType;
    /**
     * Modal dialog used only while AddUser waits for the create call; each of its callback
     * branches dismisses it.
     */
    private ProgressDialog mProgress;
    private EditText vendorSearch;
    SharedPreferences.Editor editor;
    /**
     * Admin id sent as adminID on list requests; falls back to "0" when the preference has no
     * "userid" entry.
     */
    private String userid;


    /**
     * Binds the form, search and list views, fills the account-type spinner and attaches
     * listeners, then starts the initial unfiltered load with type "2".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_page);

        logName = findViewById(R.id.logName);
        logPhone = findViewById(R.id.logPhone);
        logPassword = findViewById(R.id.logPassword);
        logCommission = findViewById(R.id.logCom);
        logHa = findViewById(R.id.logHa);
        logHb = findViewById(R.id.logHb);
        logJodi = findViewById(R.id.logJodi);
        logPatti = findViewById(R.id.logPatti);
        accountType = findViewById(R.id.accountType);

        TextView logGen = findViewById(R.id.logGen);
        Button logButton = findViewById(R.id.logButton);
        Button staffBtn = findViewById(R.id.staffBtn);

        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Read once here, so a later change to the stored id is not seen until the activity is
        // created again.
        userid = sharedPreferences.getString("userid", "0");

        progressD = findViewById(R.id.progressD);
        // Shown at once because the first getUsers call runs before onCreate returns; getUsers
        // also makes it visible itself.
        progressD.setVisibility(View.VISIBLE);
        mProgress = new ProgressDialog(this);

        gameView = findViewById(R.id.gameView);
        gameView.setLayoutManager(new LinearLayoutManager(this));
        gameView.setHasFixedSize(true);
        gameView.setNestedScrollingEnabled(false);

        vendorSearch = findViewById(R.id.vendorSearch);
        ImageButton searchBtn = findViewById(R.id.searchBtn);
        ImageButton crossBtn = findViewById(R.id.crossBtn);


        // These two labels fill the spinner; AddUser lowercases the chosen one and sends it as
        // account_type, so "Demo" is posted as "demo".
        ArrayList<String> accountTypeList = new ArrayList<>();
        accountTypeList.add("Normal");
        accountTypeList.add("Demo");

        ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<>(UsersPage.this, R.layout.spinner_items, accountTypeList);
        accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountType.setAdapter(accountTypeAdapter);
        accountType.setSelection(0);

        // Tapping the generate label overwrites the password field with whatever
        // Validations.getRandomString returns for the argument 8.
        logGen.setOnClickListener(view -> {
            String value = Validations.getRandomString(8);
            logPassword.setText(value);
        });

        final TextView upText = findViewById(R.id.upText);
        final TextView prevText = findViewById(R.id.prevText);
        final TextView cancelText = findViewById(R.id.cancelText);

        // The three tab labels act as a filter: the tapped one turns accent-coloured, the others
        // white, and its code goes to getUsers. upText sends "2" for all users, prevText "1" and
        // cancelText "0" for users whose user_type matches.
        upText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upText.setTextColor(getResources().getColor(R.color.colorAccent));
                prevText.setTextColor(getResources().getColor(R.color.colorWhite));
                cancelText.setTextColor(getResources().getColor(R.color.colorWhite));
                getUsers("2");
            }
        });

        prevText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upText.setTextColor(getResources().getColor(R.color.colorWhite));
                prevText.setTextColor(getResources().getColor(R.color.colorAccent));
                cancelText.setTextColor(getResources().getColor(R.color.colorWhite));
                getUsers("1");
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upText.setTextColor(getResources().getColor(R.color.colorWhite));
                prevText.setTextColor(getResources().getColor(R.color.colorWhite));
                cancelText.setTextColor(getResources().getColor(R.color.colorAccent));
                getUsers("0");
            }
        });

        // Opens the staff screen; this activity is not finished, so it stays on the back stack.
        staffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UsersPage.this, StaffPage.class);
                startActivity(intent);
            }
        });

        // Reads every form field at tap time; the five numeric fields may be blank, because
        // AddUser replaces blanks with "0".
        logButton.setOnClickListener(view -> {
            String name = logName.getText().toString();
            String password = logPassword.getText().toString();
            String phone = logPhone.getText().toString();
            String commission = logCommission.getText().toString();
            String ha = logHa.getText().toString();
            String hb = logHb.getText().toString();
            String jodi = logJodi.getText().toString();
            String patti = logPatti.getText().toString();
            String myAccountType = accountType.getSelectedItem().toString();
            // Only name, password and phone are required; if any of them is empty no request is
            // made and a toast is shown instead.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(phone)) {
                AddUser(name, password, phone, commission, ha, hb, jodi, patti, myAccountType);
            } else {
                Toast.makeText(this, "Enter Name and Phone", Toast.LENGTH_SHORT).show();
            }
        });

        // The initial load shows every user, the same view crossBtn returns to.
        getUsers("2");

        vendorSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The check is a bit test, so any action id sharing a bit with IME_ACTION_DONE (6)
                // runs the search, for example Done itself or Search (3); returning true marks the
                // action as handled.
                if ((actionId & EditorInfo.IME_ACTION_DONE) != 0) {
                    String search = vendorSearch.getText().toString().toLowerCase();
                    setSearchPro(search);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of whichever view currently has
                    // focus.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }

                return false;
            }
        });

        // Runs the same lowercased search as the keyboard action.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = vendorSearch.getText().toString().toLowerCase();
                setSearchPro(search);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Clears the query and reloads all users; the tab colours are left as they were.
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vendorSearch.setText("");
                getUsers("2");
            }
        });

    }


    /**
     * Fetches the full user list for this admin and keeps rows by type. "0" or "1" keeps only
     * users whose user_type equals that code, and any other value keeps every row. The list and
     * adapter are emptied first, so old rows disappear while the request runs.
     */
    private void getUsers(String type) {
        progressD.setVisibility(View.VISIBLE);
        // Clearing and notifying the existing adapter before removeAllViews keeps the adapter's
        // count in step with the now-empty list.
        categoryItemsList.clear();
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
        gameView.removeAllViews();
        RequestQueue requestQueue = AppUtils.newRequestQueue(UsersPage.this);
        // The type filter is not sent to the server; it is applied to the response below.
        String url = Constants.ALL_USERS + "?adminID=" + userid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // Trims any text around the JSON object. For a body like ab{"status":true}cd,
                    // start is 2 and end is one past the last brace, so only the part in braces is
                    // parsed. With no "{" start falls to 0; with no "}" end is 0, the substring is
                    // empty and parsing throws JSONException, which is caught below.
                    int start = Math.max(0, response.indexOf("{"));
                    int end = response.lastIndexOf("}") + 1;
                    String substring = response.substring(start,end);
                    JSONObject object = new JSONObject(substring);
                    Boolean status = object.getBoolean("status");
                    String message = object.getString("messages");
                    // A false status shows the server's "messages" text and leaves the list empty,
                    // since it was cleared before the request.
                    if (status.equals(false)){
                        progressD.setVisibility(View.GONE);
                        Toast.makeText(UsersPage.this, message, Toast.LENGTH_SHORT).show();
                    }else {
                        // Cleared again right before filling, so the list holds only this
                        // response's rows.
                        categoryItemsList.clear();
                        JSONObject obj = object.getJSONObject("data");
                        JSONArray jsonArray = obj.getJSONArray("users");
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject resultObject = jsonArray.getJSONObject(i);
                            // Example: for users with user_type "0", "1" and "1", type "1" keeps
                            // two rows, type "0" keeps one, and type "2" keeps all three.
                            if (type.equals("0")){
                                if (resultObject.getString("user_type").equals("0")){
                                    categoryItemsList.add(new UserItems(
                                            resultObject.getString("userID"),
                                            resultObject.getString("username"),
                                            resultObject.getString("phone"),
                                            resultObject.getString("password_text"),
                                            resultObject.getString("status"),
                                            resultObject.getString("status"),
                                            resultObject.getString("status"),
                                            resultObject.getString("user_wallet"),
                                            resultObject.getString("user_hisab"),
                                            resultObject.getString("user_type")
                                    ));
                                }
                            }else if(type.equals("1")){
                                if (resultObject.getString("user_type").equals("1")){
                                    categoryItemsList.add(new UserItems(
                                            resultObject.getString("userID"),
                                            resultObject.getString("username"),
                                            resultObject.getString("phone"),
                                            resultObject.getString("password_text"),
                                            resultObject.getString("status"),
                                            resultObject.getString("status"),
                                            resultObject.getString("status"),
                                            resultObject.getString("user_wallet"),
                                            resultObject.getString("user_hisab"),
                                            resultObject.getString("user_type")
                                    ));
                                }
                            }else {
                                categoryItemsList.add(new UserItems(
                                        resultObject.getString("userID"),
                                        resultObject.getString("username"),
                                        resultObject.getString("phone"),
                                        resultObject.getString("password_text"),
                                        resultObject.getString("status"),
                                        resultObject.getString("status"),
                                        resultObject.getString("status"),
                                        resultObject.getString("user_wallet"),
                                        resultObject.getString("user_hisab"),
                                        resultObject.getString("user_type")
                                ));
                            }
                        }

                        // A new adapter is built over the same list on each successful load and is
                        // set only on this path.
                        categoryAdapter = new UserAdapter(UsersPage.this, categoryItemsList);
                        gameView.setAdapter(categoryAdapter);
                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A missing key or malformed value stops the parse here; only the spinner is
                    // hidden and no message is shown.
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network failures, timeouts after retries and HTTP error codes
                // here, and the user gets a generic toast.
                progressD.setVisibility(View.GONE);
                Toast.makeText(UsersPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        // Sets a 10000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Filters the same user list by name: the query, already lowercased by the caller, is matched
     * as a substring of each lowercased username, with no user_type filter. An empty query sends
     * no request and leaves the current list in place.
     */
    private void setSearchPro(final String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            progressD.setVisibility(View.VISIBLE);
            categoryItemsList.clear();
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            gameView.removeAllViews();
            RequestQueue requestQueue = AppUtils.newRequestQueue(UsersPage.this);
            String url = Constants.ALL_USERS + "?adminID=" + userid;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        int start = Math.max(0, response.indexOf("{"));
                        int end = response.lastIndexOf("}") + 1;
                        String substring = response.substring(start, end);
                        JSONObject object = new JSONObject(substring);
                        Boolean status = object.getBoolean("status");
                        String message = object.getString("messages");
                        if (status.equals(false)) {
                            progressD.setVisibility(View.GONE);
                            Toast.makeText(UsersPage.this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            categoryItemsList.clear();
                            JSONObject obj = object.getJSONObject("data");
                            JSONArray jsonArray = obj.getJSONArray("users");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject resultObject = jsonArray.getJSONObject(i);
                                // Only username is compared. Example: the query "ram" matches
                                // "Ram" and "Vikram" but not "Rohan".
                                if (resultObject.getString("username").toLowerCase().contains(mobile)) {
                                    categoryItemsList.add(new UserItems(
                                            resultObject.getString("userID"),
                                            resultObject.getString("username"),
                                            resultObject.getString("phone"),
                                            resultObject.getString("password_text"),
                                            resultObject.getString("status"),
                                            resultObject.getString("status"),
                                            resultObject.getString("status"),
                                            resultObject.getString("user_wallet"),
                                            resultObject.getString("user_hisab"),
                                            resultObject.getString("user_type")
                                    ));
                                }
                            }

                                // Set even when nothing matched, which shows an empty list.
                                categoryAdapter = new UserAdapter(UsersPage.this, categoryItemsList);
                                gameView.setAdapter(categoryAdapter);
                                progressD.setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {
                        progressD.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressD.setVisibility(View.GONE);
                    Toast.makeText(UsersPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Posts a new user to the create endpoint. Per the call in onCreate, truePwd and pwd1 to pwd4
     * carry the commission, Ha, Hb, Jodi and Patti texts in that order, and getParams maps them to
     * their form keys.
     */
    private void AddUser(final String name, final String pass, final String phone, final String truePwd, final String pwd1, final String pwd2, final String pwd3, final String pwd4, final String mAccountType) {
        mProgress.setMessage("Creating User...");
        mProgress.show();
        RequestQueue requestQueue = AppUtils.newRequestQueue(UsersPage.this);
        String url = Constants.CREATE_USER;

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    // Trims the reply the same way getUsers does before parsing it.
                    int start = Math.max(0, response.indexOf("{"));
                    int end = response.lastIndexOf("}") + 1;
                    String substring = response.substring(start, end);
                    JSONObject object = new JSONObject(substring);
                    Boolean status = object.getBoolean("status");
                    String message = object.getString("messages");
                    if (status.equals(false)) {
                        Toast.makeText(UsersPage.this, message, Toast.LENGTH_SHORT).show();
                        mProgress.dismiss();
                    } else {
                        JSONObject objt = object.getJSONObject("data");
                        // Success needs a data object with a userID entry; if either is missing,
                        // the JSONException skips the toast and the restart, and only the dialog
                        // is dismissed.
                        objt.getString("userID");
                        Toast.makeText(getApplicationContext(), "User Creation Successful!", Toast.LENGTH_LONG).show();
                        mProgress.dismiss();
                        // Restarts this activity with its own intent and finishes the current one,
                        // which clears the form and reloads the list from the start.
                        Intent intent = getIntent();
                        startActivity(intent);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(), "Some error occurred. Please try again!", Toast.LENGTH_SHORT).show();

            }
        }) {

            // Volley calls this when it builds the form-encoded POST body. Required fields are
            // sent as given, and each of the five optional values becomes "0" when empty, so a
            // blank Jodi field posts jodi=0.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("name", name);
                params.put("phone", phone);
                params.put("password", pass);
                // Lowercased, so "Normal" is posted as "normal".
                params.put("account_type", mAccountType.toLowerCase());

                if (truePwd.equals("")) {
                    params.put("commision", "0");
                } else {
                    params.put("commision", truePwd);
                }

                if (pwd1.equals("")) {
                    params.put("ha_commision", "0");
                } else {
                    params.put("ha_commision", pwd1);
                }

                if (pwd2.equals("")) {
                    params.put("hb_commision", "0");
                } else {
                    params.put("hb_commision", pwd2);
                }

                if (pwd3.equals("")) {
                    params.put("jodi", "0");
                } else {
                    params.put("jodi", pwd3);
                }

                if (pwd4.equals("")) {
                    params.put("patti", "0");
                } else {
                    params.put("patti", pwd4);
                }

                return params;
            }
        };
        // Uses the same 10000 ms timeout and default retry settings as the list requests.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(sr);


    }




}
