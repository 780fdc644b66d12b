/*
 * Edits one staff member whose id arrives in the "user_id" extra: getProfile loads it with a GET
 * to Constants.SINGLE_STAFF and fills the text fields and ten permission checkboxes. Each
 * permission row toggles a flag on the shared staffPermissions object and redraws its icon. The
 * save button sends the edited text plus each flag as "enable" or "disable" in a POST to
 * Constants.UPDATE_STAFF. Both replies are trimmed to their outer braces and parsed, and a true
 * "status" counts as success. Because getProfile replaces staffPermissions when its reply arrives,
 * the listeners read the field at click time instead of keeping the first object.
 */
package com.admin.turboadmin.Staff;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.turboadmin.MainActivity;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffDetails extends AppCompatActivity {

    /**
     * Editor for the login preferences, opened in onCreate.
     */
    SharedPreferences.Editor editor;
    private LinearLayout gamesLl, usersLl, ledgerLl, resultLl, hisabLl, walletLl, searchLl, settingsLl, chatLl, notifyLl;
    private ImageView gamesCbImg, usersCbImg, ledgerCbImg, resultCbImg, hisabCbImg, walletCbImg, searchCbImg, settingsCbImg, chatCbImg, notifyCbImg;
    private TextView logId;
    private EditText logName, logPhone, logPassword, logCommission;
    /**
     * user_id is the edited member's id from the intent extra and is sent in both requests; userid
     * is the value stored under "userid" in the login preferences.
     */
    private String user_id, userid;
    /**
     * Inline spinner shown from onCreate until getProfile's reply or error arrives.
     */
    private ProgressBar progressD;
    /**
     * Blocking dialog shown only while a save request is running.
     */
    private ProgressDialog mProgress;
    /**
     * Starts as a default-constructed object and is replaced by getProfile; the toggle listeners
     * and AddUser both read the field when they run, so they use whichever object is current.
     */
    private StaffPermissions staffPermissions = new StaffPermissions();

    /**
     * Binds one permission row so each tap flips the flag named by type and draws the checked or
     * outline icon for the new value. Example: with games false, a tap on gamesLl sets it true and
     * shows check_box_checked; a second tap sets it false and shows check_box_outline.
     */
    private void setPermissionListeners(LinearLayout linearLayout, ImageView imageView, String type) {
        linearLayout.setOnClickListener(v -> {
            // Stays true only when type matches no case label; then no flag changes and the icon
            // is drawn checked.
            boolean state = true;
            switch (type) {
                case "games":
                    staffPermissions.games = !staffPermissions.games;
                    state = staffPermissions.games;
                    break;
                case "users":
                    staffPermissions.users = !staffPermissions.users;
                    state = staffPermissions.users;
                    break;
                case "ledger":
                    staffPermissions.ledger = !staffPermissions.ledger;
                    state = staffPermissions.ledger;
                    break;
                case "result":
                    staffPermissions.result = !staffPermissions.result;
                    state = staffPermissions.result;
                    break;
                case "hisab":
                    staffPermissions.hisab = !staffPermissions.hisab;
                    state = staffPermissions.hisab;
                    break;
                case "wallet":
                    staffPermissions.wallet = !staffPermissions.wallet;
                    state = staffPermissions.wallet;
                    break;
                case "search":
                    staffPermissions.search = !staffPermissions.search;
                    state = staffPermissions.search;
                    break;
                case "settings":
                    staffPermissions.settings = !staffPermissions.settings;
                    state = staffPermissions.settings;
                    break;
                case "chat":
                    staffPermissions.chat = !staffPermissions.chat;
                    state = staffPermissions.chat;
                    break;
                case "notify":
                    staffPermissions.notify = !staffPermissions.notify;
                    state = staffPermissions.notify;
                    break;

            }
            if (state) {
                imageView.setImageResource(R.drawable.check_box_checked);
            } else {
                imageView.setImageResource(R.drawable.check_box_outline);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_details);

        logId = findViewById(R.id.logId);
        logName = findViewById(R.id.logName);
        logPhone = findViewById(R.id.logPhone);
        logPassword = findViewById(R.id.logPassword);
        logCommission = findViewById(R.id.logCom);

        gamesLl = findViewById(R.id.gamesLl);
        gamesCbImg = findViewById(R.id.gamesCbImg);
        usersLl = findViewById(R.id.usersLl);
        usersCbImg = findViewById(R.id.usersCbImg);
        ledgerLl = findViewById(R.id.ledgerLl);
        ledgerCbImg = findViewById(R.id.ledgerCbImg);
        resultLl = findViewById(R.id.resultLl);
        resultCbImg = findViewById(R.id.resultCbImg);
        hisabLl = findViewById(R.id.hisabLl);
        hisabCbImg = findViewById(R.id.hisabCbImg);
        walletLl = findViewById(R.id.walletLl);
        walletCbImg = findViewById(R.id.walletCbImg);
        searchLl = findViewById(R.id.searchLl);
        searchCbImg = findViewById(R.id.searchCbImg);
        settingsLl = findViewById(R.id.settingsLl);
        settingsCbImg = findViewById(R.id.settingsCbImg);
        chatLl = findViewById(R.id.chatLl);
        chatCbImg = findViewById(R.id.chatCbImg);
        notifyLl = findViewById(R.id.notifyLl);
        notifyCbImg = findViewById(R.id.notifyCbImg);

        // Rows are wired before any data arrives, so taps made before getProfile finishes toggle
        // the default flags, which the reply then overwrites.
        setPermissionListeners(gamesLl, gamesCbImg, "games");
        setPermissionListeners(usersLl, usersCbImg, "users");
        setPermissionListeners(ledgerLl, ledgerCbImg, "ledger");
        setPermissionListeners(resultLl, resultCbImg, "result");
        setPermissionListeners(hisabLl, hisabCbImg, "hisab");
        setPermissionListeners(walletLl, walletCbImg, "wallet");
        setPermissionListeners(searchLl, searchCbImg, "search");
        setPermissionListeners(settingsLl, settingsCbImg, "settings");
        setPermissionListeners(chatLl, chatCbImg, "chat");
        setPermissionListeners(notifyLl, notifyCbImg, "notify");

        Button logButton = findViewById(R.id.logButton);

        // Reads the preferences file named by LogIn.login; "0" is returned when no "userid" key is
        // stored.
        SharedPreferences pref = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = pref.edit();
        userid = pref.getString("userid", "0");

        // Filled by StaffAdapter's view button. Without extras, user_id stays null and the profile
        // URL ends in "?userID=null" through string concatenation.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user_id = extras.getString("user_id");
        }
        progressD = findViewById(R.id.progressD);
        progressD.setVisibility(View.VISIBLE);

        mProgress = new ProgressDialog(this);

        // Runs asynchronously; the fields stay empty until Volley delivers the reply on the main
        // thread.
        getProfile();

        logButton.setOnClickListener(view -> {
            String name = logName.getText().toString();
            String password = logPassword.getText().toString();
            String phone = logPhone.getText().toString();
            String com = logCommission.getText().toString();

            // Name, password and phone must be non-empty; the commission field may be blank and is
            // then sent as an empty string.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(phone)) {
                AddUser(name, password, phone, com);
            } else {
                Toast.makeText(StaffDetails.this, "Enter Name and Phone", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads one staff record by GET with the id in the query string. On a true "status" it takes
     * the first entry of data.user, copies name, contact, password text and wallet into the
     * fields, and turns each feature_* value into a boolean. These booleans rebuild
     * staffPermissions and set the ten checkbox icons. A false status leaves the screen unchanged;
     * in every outcome the spinner is hidden.
     */
    private void getProfile() {

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String loginurl = Constants.SINGLE_STAFF + "?userID=" + user_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, loginurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // Cuts the text to the span from the first "{" to the last "}"; e.g.
                            // "\n{\"status\":true}" is parsed from index 1. With no braces the
                            // result is empty and JSONObject throws JSONException, handled by the
                            // catch.
                            String trimmedResponse = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                            final JSONObject jsonObject = new JSONObject(trimmedResponse);
                            final boolean error = jsonObject.getBoolean("status");
                            final String message = jsonObject.getString("messages");
                            if (error) {
                                // data.user must hold at least one object; an empty array makes
                                // getJSONObject(0) throw JSONException, as does any missing key
                                // below, and fields already set before the failure keep their new
                                // values.
                                JSONArray data = jsonObject.getJSONObject("data").getJSONArray("user");
                                final JSONObject usersMaster = data.getJSONObject(0);
                                final String names = usersMaster.getString("admin_name");
                                final String phones = usersMaster.getString("admin_contact");
                                final String passwords = usersMaster.getString("admin_password_text");
                                // The wallet value is shown in the logCommission field and goes
                                // back as "wallet" in AddUser.
                                final String com = usersMaster.getString("admin_wallet");

                                logId.setText("USER ID: " + user_id);
                                logName.setText(names);
                                logPhone.setText(phones);
                                logCommission.setText(com);
                                logPassword.setText(passwords);

                                // equals is exact and case-sensitive, so only the string "enable"
                                // yields true; "Enable" or "disabled" count as off.
                                final boolean featureGames = usersMaster.getString("feature_games").equals("enable");
                                final boolean featureUsers = usersMaster.getString("feature_users").equals("enable");
                                final boolean featureLedger = usersMaster.getString("feature_ledger").equals("enable");
                                final boolean featureLedgerDemo = usersMaster.getString("feature_ledger_demo").equals("enable");
                                final boolean featureResult = usersMaster.getString("feature_result").equals("enable");
                                final boolean featureHisab = usersMaster.getString("feature_hisab").equals("enable");
                                final boolean featureWallet = usersMaster.getString("feature_wallet").equals("enable");
                                final boolean featureSearch = usersMaster.getString("feature_search").equals("enable");
                                final boolean featureSettings = usersMaster.getString("feature_settings").equals("enable");
                                final boolean featureChat = usersMaster.getString("feature_chat").equals("enable");
                                final boolean featureNotify = usersMaster.getString("feature_notify").equals("enable");

                                // Argument order must match the StaffPermissions constructor; the
                                // fourth argument is feature_ledger_demo, which has no row on this
                                // screen.
                                staffPermissions = new StaffPermissions(featureGames, featureUsers, featureLedger, featureLedgerDemo, featureResult, featureHisab, featureWallet, featureSearch, featureSettings, featureChat, featureNotify);

                                // Icons are drawn from the parsed values so they start in step
                                // with staffPermissions; the row listeners keep them in step
                                // afterwards.
                                if (featureGames) {
                                    gamesCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    gamesCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureUsers) {
                                    usersCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    usersCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureLedger) {
                                    ledgerCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    ledgerCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureResult) {
                                    resultCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    resultCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureHisab) {
                                    hisabCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    hisabCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureWallet) {
                                    walletCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    walletCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureSearch) {
                                    searchCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    searchCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureSettings) {
                                    settingsCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    settingsCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureChat) {
                                    chatCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    chatCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                                if (featureNotify) {
                                    notifyCbImg.setImageResource(R.drawable.check_box_checked);
                                } else {
                                    notifyCbImg.setImageResource(R.drawable.check_box_outline);
                                }

                            }
                            // Reached for both a true and a false status.
                            progressD.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // On parse failure the spinner is hidden and no message is shown.
                            progressD.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                // Network errors and timeouts end here.
                Toast.makeText(StaffDetails.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        // 10-second initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the edited profile and the current permission flags by POST while mProgress is shown.
     * A false "status" shows the server's "messages" text and stays on this screen; a true one
     * shows a success toast and starts MainActivity without finishing this activity. Every path,
     * including parse and network failures, dismisses the dialog.
     */
    private void AddUser(final String name, final String password, final String phone, final String com) {
        mProgress.setMessage("Updating User...");
        mProgress.show();
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.UPDATE_STAFF,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // Same trimming as in getProfile: only the span from the first "{" to
                            // the last "}" is parsed.
                            String trimmedResponse = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                            final JSONObject jsonObject = new JSONObject(trimmedResponse);
                            final boolean error = jsonObject.getBoolean("status");
                            final String message = jsonObject.getString("messages");
                            if (!error) {
                                Toast.makeText(StaffDetails.this, message, Toast.LENGTH_SHORT).show();
                                mProgress.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), "Staff Updated Successful!", Toast.LENGTH_LONG).show();
                                mProgress.dismiss();
                                Intent intent = new Intent(StaffDetails.this, MainActivity.class);
                                startActivity(intent);
                            }
                        } catch (final JSONException e) {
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                // user_id comes from the intent extra, so the update targets the same member
                // getProfile loaded.
                paramMap.put("userID", user_id);
                paramMap.put("name", name);
                paramMap.put("phone", phone);
                paramMap.put("password", password);
                paramMap.put("wallet", com);
                paramMap.put("feature_games", (staffPermissions.games) ? "enable" : "disable");
                paramMap.put("feature_users", (staffPermissions.users) ? "enable" : "disable");
                paramMap.put("feature_ledger", (staffPermissions.ledger) ? "enable" : "disable");
                paramMap.put("feature_result", (staffPermissions.result) ? "enable" : "disable");
                paramMap.put("feature_hisab", (staffPermissions.hisab) ? "enable" : "disable");
                paramMap.put("feature_wallet", (staffPermissions.wallet) ? "enable" : "disable");
                paramMap.put("feature_search", (staffPermissions.search) ? "enable" : "disable");
                paramMap.put("feature_settings", (staffPermissions.settings) ? "enable" : "disable");
                paramMap.put("feature_chat", (staffPermissions.chat) ? "enable" : "disable");
                paramMap.put("feature_notify", (staffPermissions.notify) ? "enable" : "disable");
                return paramMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
