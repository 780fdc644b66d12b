/*
 * Shows the staff accounts that belong to the logged-in admin and lets that admin create a new
 * staff account. onCreate reads the admin ID from shared preferences and sends a GET request whose
 * response fills the RecyclerView. Tapping the create button checks the form and opens a bottom
 * sheet of feature toggles. Each toggle flips one flag on the shared staffPermissions object. Send
 * closes the sheet and calls AddUser, which posts the form values and flags, then shows the new
 * user ID and password with an option to share them. staffPermissions is rebuilt each time the
 * sheet opens, so a POST carries only the toggles from the sheet that sent it.
 */
package com.admin.turboadmin.Staff;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Utils.Validations;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffPage extends AppCompatActivity {

    /**
     * The form inputs are read only when the create button is tapped. The values are then passed
     * by argument through the sheet to AddUser, not read again.
     */
    private EditText logName, logPhone, logPassword, logCommission;
    private ProgressDialog mProgress;
    /**
     * This is the admin ID sent as the adminID query parameter of the staff list request.
     */
    private String userid;
    SharedPreferences.Editor editor;
    private RecyclerView gameView;
    private StaffAdapter categoryAdapter;
    /**
     * Filled from the "users" array of the GET response. It is cleared before each refill so rows
     * never pile up.
     */
    private List<StaffItems> categoryItemsList = new ArrayList<>();
    private ProgressBar progressD;
    /**
     * Holds the toggle state of the open permission sheet. selectPremissionSheet replaces it with
     * a fresh all-true instance, and getParams reads it when the POST is built.
     */
    private StaffPermissions staffPermissions = new StaffPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_page);

        logName = findViewById(R.id.logName);
        logPhone = findViewById(R.id.logPhone);
        logPassword = findViewById(R.id.logPassword);
        logCommission = findViewById(R.id.logCom);
        TextView logGen = findViewById(R.id.logGen);
        Button logButton = findViewById(R.id.logButton);

        // The preference file name comes from LogIn.login. When no "userid" is stored, "0" is
        // used, so the list request still goes out with adminID=0.
        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        userid = sharedPreferences.getString("userid", "0");

        progressD = findViewById(R.id.progressD);
        // The spinner stays visible until the GET request ends. Every outcome hides it: network
        // error, status false, success, or a JSON parse failure.
        progressD.setVisibility(View.VISIBLE);

        mProgress = new ProgressDialog(this);

        // Staff list
        gameView = findViewById(R.id.gameView);
        gameView.setLayoutManager(new LinearLayoutManager(this));
        gameView.setHasFixedSize(true);
        gameView.setNestedScrollingEnabled(false);

        // Fills the password field with an 8-character string from Validations.getRandomString.
        // The user can still edit it before submitting.
        logGen.setOnClickListener(view -> logPassword.setText(Validations.getRandomString(8)));

        logButton.setOnClickListener(view -> {
            String name = logName.getText().toString();
            String password = logPassword.getText().toString();
            String phone = logPhone.getText().toString();
            String com = logCommission.getText().toString();

            // Name, password and phone must be non-empty before the sheet opens. Commission is not
            // checked, so an empty string can reach the "wallet" parameter.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)  || TextUtils.isEmpty(phone)) {
                Toast.makeText(StaffPage.this, "Enter Name and Phone", Toast.LENGTH_SHORT).show();
            } else {
                selectPremissionSheet(name, password, phone, com);
            }
        });

        RequestQueue requestQueueG = AppUtils.newRequestQueue(this);
        // The admin ID is appended as a query string, e.g. "?adminID=42".
        String url = Constants.ALL_STAFF + "?adminID="+userid;

        StringRequest stringRequestG = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // Keeps only the text from the first "{" to the last "}", so stray
                            // text around the JSON is dropped. For example,
                            // "ok{\"status\":true}\n" becomes "{\"status\":true}". When there is
                            // no "{", Math.max keeps the start at 0.
                            JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            final boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("messages");
                            // On status false the server's "messages" text is shown, and the list
                            // keeps whatever it held before.
                            if (!status) {
                                progressD.setVisibility(View.GONE);
                                Toast.makeText(StaffPage.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                categoryItemsList.clear();

                                JSONObject js = jsonObject.getJSONObject("data");
                                JSONArray dataArray = js.getJSONArray("users");
                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    // Each user object must have all five keys. A missing key
                                    // throws JSONException, which jumps to the catch before the
                                    // adapter is set, so no list is shown.
                                    categoryItemsList.add(new StaffItems(dataObject.getString("adminID"),
                                            dataObject.getString("admin_name"),dataObject.getString("admin_contact"),
                                            dataObject.getString("admin_password_text"),dataObject.getString("admin_wallet")));
                                }
                                // A new adapter is created over the same list on each successful
                                // response, instead of notifying an existing one.
                                categoryAdapter = new StaffAdapter(StaffPage.this, categoryItemsList);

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
                Toast.makeText(StaffPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        // Allows 10 seconds per attempt, using Volley's default retry count and backoff
        // multiplier.
        stringRequestG.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueG.add(stringRequestG);

    }

    /**
     * Builds a fresh bottom sheet on each call. The four form values are captured here and handed
     * on unchanged to AddUser when Send is tapped.
     */
    private void selectPremissionSheet(String name, String password, String phone, String com){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        bottomSheetDialog.setContentView(R.layout.staff_premission_select);
        // Resetting here means every new sheet starts with all flags true, whatever was toggled in
        // an earlier sheet.
        staffPermissions = new StaffPermissions();

        LinearLayout gamesLl = bottomSheetDialog.findViewById(R.id.gamesLl);
        ImageView gamesCbImg = bottomSheetDialog.findViewById(R.id.gamesCbImg);
        LinearLayout usersLl = bottomSheetDialog.findViewById(R.id.usersLl);
        ImageView usersCbImg = bottomSheetDialog.findViewById(R.id.usersCbImg);
        LinearLayout ledgerLl = bottomSheetDialog.findViewById(R.id.ledgerLl);
        ImageView ledgerCbImg = bottomSheetDialog.findViewById(R.id.ledgerCbImg);
        LinearLayout resultLl = bottomSheetDialog.findViewById(R.id.resultLl);
        ImageView resultCbImg = bottomSheetDialog.findViewById(R.id.resultCbImg);
        LinearLayout hisabLl = bottomSheetDialog.findViewById(R.id.hisabLl);
        ImageView hisabCbImg = bottomSheetDialog.findViewById(R.id.hisabCbImg);
        LinearLayout walletLl = bottomSheetDialog.findViewById(R.id.walletLl);
        ImageView walletCbImg = bottomSheetDialog.findViewById(R.id.walletCbImg);
        LinearLayout searchLl = bottomSheetDialog.findViewById(R.id.searchLl);
        ImageView searchCbImg = bottomSheetDialog.findViewById(R.id.searchCbImg);
        LinearLayout settingsLl = bottomSheetDialog.findViewById(R.id.settingsLl);
        ImageView settingsCbImg = bottomSheetDialog.findViewById(R.id.settingsCbImg);
        LinearLayout chatLl = bottomSheetDialog.findViewById(R.id.chatLl);
        ImageView chatCbImg = bottomSheetDialog.findViewById(R.id.chatCbImg);
        LinearLayout notifyLl = bottomSheetDialog.findViewById(R.id.notifyLl);
        ImageView notifyCbImg = bottomSheetDialog.findViewById(R.id.notifyCbImg);

        // Each label must match a case in setPermissionListeners. With an unmatched label, a tap
        // changes no flag and always shows the checked icon, because newValue starts as true.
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

        Button sendButton = bottomSheetDialog.findViewById(R.id.sendButton);
        // The sheet is dismissed before the request starts, so the progress dialog in AddUser is
        // the only feedback while the POST runs.
        sendButton.setOnClickListener(v -> {bottomSheetDialog.dismiss();
            AddUser(name, password, phone, com);
        });

        bottomSheetDialog.show();
    }

    /**
     * Each tap inverts the named flag on the current staffPermissions and redraws the icon from
     * the new value. Because flags start true, the first tap unchecks, e.g. games true → false →
     * outline icon, and a second tap checks it again.
     */
    private void setPermissionListeners(LinearLayout linearLayout, ImageView imageView, String type) {
        linearLayout.setOnClickListener(v -> {
            // Stays true only when type matches no case.
            boolean newValue = true;
            switch (type) {
                case "games":
                    staffPermissions.games = !staffPermissions.games;
                    newValue = staffPermissions.games;
                    break;
                case "users":
                    staffPermissions.users = !staffPermissions.users;
                    newValue = staffPermissions.users;
                    break;
                case "ledger":
                    staffPermissions.ledger = !staffPermissions.ledger;
                    newValue = staffPermissions.ledger;
                    break;
                case "result":
                    staffPermissions.result = !staffPermissions.result;
                    newValue = staffPermissions.result;
                    break;
                case "hisab":
                    staffPermissions.hisab = !staffPermissions.hisab;
                    newValue = staffPermissions.hisab;
                    break;
                case "wallet":
                    staffPermissions.wallet = !staffPermissions.wallet;
                    newValue = staffPermissions.wallet;
                    break;
                case "search":
                    staffPermissions.search = !staffPermissions.search;
                    newValue = staffPermissions.search;
                    break;
                case "settings":
                    staffPermissions.settings = !staffPermissions.settings;
                    newValue = staffPermissions.settings;
                    break;
                case "chat":
                    staffPermissions.chat = !staffPermissions.chat;
                    newValue = staffPermissions.chat;
                    break;
                case "notify":
                    staffPermissions.notify = !staffPermissions.notify;
                    newValue = staffPermissions.notify;
                    break;
            }
            // Update ImageView resource based on new value
            if (newValue) {
                imageView.setImageResource(R.drawable.check_box_checked);
            } else {
                imageView.setImageResource(R.drawable.check_box_outline);
            }
        });
    }

    /**
     * POSTs the form values and current permission flags to CREATE_STAFF. The progress dialog is
     * dismissed on every outcome: status false, success, JSON error, or network error.
     */
    private void AddUser(String name, String password, String phone, String com) {
        mProgress.setMessage("Creating Staff...");
        mProgress.show();

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String url = Constants.CREATE_STAFF;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Applies the same trimming to the outermost braces as the list
                            // response.
                            JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                            final boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("messages");
                            if (!status) {
                                Toast.makeText(StaffPage.this, message, Toast.LENGTH_SHORT).show();
                                mProgress.dismiss();
                            } else {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // The ID comes from the server's "data" object. The password shown
                                // and shared is the local one entered in the form, not a value
                                // returned by the server.
                                String user = dataObject.getString("userID");

                                Toast.makeText(getApplicationContext(), "Staff Creation Successful!", Toast.LENGTH_LONG).show();
                                mProgress.dismiss();

                                AlertDialog.Builder builder = new AlertDialog.Builder(StaffPage.this);
                                // setCancelable(false) means the dialog closes only through the
                                // Share or No buttons, not by back press or outside touch.
                                builder.setTitle("Share the ID and Password")
                                        .setMessage("User ID: " + user + "\nPassword: " + password)
                                        .setCancelable(false)
                                        .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Sends the credentials as plain text through the
                                                // system share chooser, leaving the target app up to
                                                // the user.
                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Login with these credentials -\n" +
                                                        "User ID: " + user + "\n" +
                                                        "Password: " + password);
                                                sendIntent.setType("text/plain");
                                                startActivity(Intent.createChooser(sendIntent, "Share Now"));
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgress.dismiss();
                        Toast.makeText(getApplicationContext(), "Some error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("name", name);
                paramMap.put("phone", phone);
                paramMap.put("password", password);
                paramMap.put("wallet", com);
                paramMap.put("feature_games", staffPermissions.games ? "enable" : "disable");
                paramMap.put("feature_users", staffPermissions.users ? "enable" : "disable");
                paramMap.put("feature_ledger", staffPermissions.ledger ? "enable" : "disable");
                paramMap.put("feature_result", staffPermissions.result ? "enable" : "disable");
                paramMap.put("feature_hisab", staffPermissions.hisab ? "enable" : "disable");
                paramMap.put("feature_wallet", staffPermissions.wallet ? "enable" : "disable");
                paramMap.put("feature_search", staffPermissions.search ? "enable" : "disable");
                paramMap.put("feature_settings", staffPermissions.settings ? "enable" : "disable");
                paramMap.put("feature_chat", staffPermissions.chat ? "enable" : "disable");
                paramMap.put("feature_notify", staffPermissions.notify ? "enable" : "disable");

                return paramMap;
            }
        };
        // Uses the same 10-second timeout and default retry settings as the list request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(stringRequest);
    }
}
