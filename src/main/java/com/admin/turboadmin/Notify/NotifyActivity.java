/*
 * Lets an admin pick a user, or "All", and send them a notification with a title and a body. On
 * creation it requests the user list for the stored admin id. It fills the searchable spinner with
 * labels that join each username and user id. The send button checks the selection and both text
 * fields, then posts the id taken back out of the chosen label, along with the title and body.
 * Each request shows progress, hides it on reply or error, and reports the server's "messages"
 * text or a generic error as a toast.
 */
package com.admin.turboadmin.Notify;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends AppCompatActivity {

    /**
     * Shows "All" first, then one "username  -  userID" label per user; it is filled only after
     * the user list loads.
     */
    private SearchableSpinner addSalesUser;
    private EditText titleEt, descriptionEt;
    private Button sendButton;
    private List<String> manufactureNameU = new ArrayList<>();
    /**
     * Maps each spinner label to its bare user id, with "All" mapped to itself.
     */
    private HashMap<String, String> manufactureNameCheckU = new HashMap<>();
    private String defaultuserid;
    private ProgressBar progressD;
    /**
     * A blocking dialog for the send request, while progressD spins inline as the users load.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        addSalesUser = findViewById(R.id.addSalesUser);
        titleEt = findViewById(R.id.titleEt);
        descriptionEt = findViewById(R.id.descriptionEt);
        sendButton = findViewById(R.id.sendButton);
        progressD = findViewById(R.id.progressD);
        mProgress = new ProgressDialog(this);

        addSalesUser.setTitle("Select User");

        // A send tapped before this reply arrives finds no spinner selection and is refused with a
        // toast.
        getAllUsers();
        sendButton.setOnClickListener(v -> sendNotifUser());
    }

    private void getAllUsers() {
        progressD.setVisibility(View.VISIBLE);
        // Falls back to "0" when no user id was stored at login.
        String adminID = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE).getString("userid", "0");
        RequestQueue requestQueueU = AppUtils.newRequestQueue(NotifyActivity.this);
        String url = Constants.ALL_USERS + "?adminID=" + adminID;
        StringRequest stringRequestU = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        progressD.setVisibility(View.GONE);
                        try {
                            // Keep only the JSON object part of the response body
                            JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            // The response must hold a boolean "status" and a string "messages",
                            // otherwise the JSONException is logged and reported.
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("messages");
                            // A false status shows the server's message and leaves the spinner's
                            // earlier entries untouched.
                            if (!status) {
                                Toast.makeText(NotifyActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                // Both collections are cleared first so a repeated load does not
                                // stack duplicate entries.
                                manufactureNameU.clear();
                                manufactureNameCheckU.clear();
                                // "All" is entry 0, the spinner's first selection, and is posted
                                // as the literal user_id "All".
                                manufactureNameU.add("All");
                                manufactureNameCheckU.put("All", "All");
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray matchesData = data.getJSONArray("users");
                                // An empty users array leaves only the "All" choice.
                                if (matchesData.length() > 0) {
                                    defaultuserid = matchesData.getJSONObject(0).getString("userID");
                                }
                                for (int i = 0; i < matchesData.length(); i++) {
                                    JSONObject jsonObjectResult = matchesData.getJSONObject(i);
                                    // Labels put two spaces on each side of the dash, for example
                                    // "alice  -  42"; sendNotifUser relies on the " - " inside
                                    // that text to get the id back.
                                    manufactureNameU.add(jsonObjectResult.getString("username") + "  -  " + jsonObjectResult.getString("userID"));
                                    manufactureNameCheckU.put(jsonObjectResult.getString("username") + "  -  " + jsonObjectResult.getString("userID"), jsonObjectResult.getString("userID"));
                                }
                                ArrayAdapter<String> adapter3 = new ArrayAdapter<>(NotifyActivity.this, R.layout.spinner_items, manufactureNameU);
                                adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Replaces the adapter as a whole, so the spinner shows only the
                                // newly loaded entries.
                                addSalesUser.setAdapter(adapter3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NotifyActivity.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the inline progress on failure too; the spinner keeps whatever entries it
                // had before.
                progressD.setVisibility(View.GONE);
                Toast.makeText(NotifyActivity.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
        );
        // Uses a 10-second timeout with Volley's default retry count and backoff multiplier.
        stringRequestU.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueU.add(stringRequestU);
    }

    private void sendNotifUser() {
        // Null while the user list has not loaded successfully, since the spinner then has no
        // adapter.
        if (addSalesUser.getSelectedItem() == null) {
            Toast.makeText(NotifyActivity.this, "Please select a user!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A one-element array, so the request built below can overwrite the label with the bare id
        // while the variable itself stays final.
        final String[] userSel = {addSalesUser.getSelectedItem().toString()};
        if (titleEt.getText().toString().isEmpty()){
            Toast.makeText(NotifyActivity.this, "Please add a title!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (descriptionEt.getText().toString().isEmpty()){
            Toast.makeText(NotifyActivity.this, "Please add a description!", Toast.LENGTH_SHORT).show();
            return;
        }
        // All checks have passed; the dialog stays up until one of the two listeners dismisses it.
        mProgress.setMessage("Sending Notif...");
        mProgress.show();
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.SEND_NOTIF_USER,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("send_notif_user", response);
                        mProgress.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            // The status flag is read but not acted on, and the "messages" text is
                            // shown either way; a missing field only logs the JSONException, with
                            // no toast.
                            jsonObject.getBoolean("status");
                            String message = jsonObject.getString("messages");
                            Toast toast = Toast.makeText(NotifyActivity.this, message, Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(),
                        "Some error occurred. Please try again!",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                // Spinner entries are "username  -  userID"; send only the id
                // A retry calls this again with the bare id already stored, which is sent as it is.
                if (userSel[0].contains(" - ")) {
                    userSel[0] = userSel[0].split(" - ")[1].trim();
                }
                Log.d("send_notif", userSel[0]);
                paramMap.put("user_id", userSel[0]);
                // The title and body are read from the fields when the body is built, not when the
                // button was pressed.
                paramMap.put("title", titleEt.getText().toString());
                paramMap.put("body", descriptionEt.getText().toString());
                return paramMap;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, and the listeners above handle its reply or failure.
        requestQueue.add(stringRequest);
    }
}
