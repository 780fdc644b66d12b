/*
 * Loads one user's profile from the server into editable fields and posts the edited values back.
 * onCreate binds the views, fills both spinners with fixed choices, reads the target user id from
 * the launching intent and calls getProfile. The save button gathers the fields and calls AddUser.
 * Both requests use Volley with a 10-second timeout and parse a JSON object cut out of the raw
 * response. The spinners' item order is shared state: the index each spinner selects when loading
 * must match the strings mapped back when saving.
 */
package com.admin.turboadmin.Users;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetails extends AppCompatActivity {

    private EditText logName,logPhone,logPassword,logHa,logHb,logJodi,logPatti,logCommission;
    /**
     * Id of the user being edited, taken from the intent extra "user_id"; it stays null if the
     * intent carries no extras.
     */
    private String user_id;
    private ProgressDialog mProgress;
    /**
     * Items for logType, always exactly two: index 0 is UDHAAR and index 1 is CASH. getProfile
     * selects by index and the save handler maps by text, so the order must not change.
     */
    private List<String> manufactureName = new ArrayList<>();
    /**
     * accountType holds "Normal" at index 0 and "Demo" at index 1, matching the indexes getProfile
     * selects for "normal" and "demo".
     */
    private Spinner logType,accountType;
    private TextView logId;
    private ProgressBar progressD;
    SharedPreferences.Editor editor;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        logId = findViewById(R.id.logId);
        logName = findViewById(R.id.logName);
        logPhone = findViewById(R.id.logPhone);
        logPassword = findViewById(R.id.logPassword);
        logCommission = findViewById(R.id.logCom);
        logHa = findViewById(R.id.logHa);
        logHb = findViewById(R.id.logHb);
        logJodi = findViewById(R.id.logJodi);
        logPatti = findViewById(R.id.logPatti);
        logType = findViewById(R.id.logType);
        accountType = findViewById(R.id.accountType);
        Button logButton = findViewById(R.id.logButton);

        ArrayList<String> accountTypeList=new ArrayList<>();
        accountTypeList.add("Normal");
        accountTypeList.add("Demo");
        ArrayAdapter<String> accountTypeAdapter=new ArrayAdapter<>(this,R.layout.spinner_items,accountTypeList);
        accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountType.setAdapter(accountTypeAdapter);
        // Starts on Normal until the profile response selects the stored account type.
        accountType.setSelection(0);

        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        userid = sharedPreferences.getString("userid","0");

        Bundle extras = getIntent().getExtras();
        // Without extras user_id stays null, and both requests then send it as the user id.
        if(extras != null){
            user_id = extras.getString("user_id");
        }

        progressD = findViewById(R.id.progressD);
        // Shown here and hidden by getProfile's success, parse-failure and error callbacks.
        progressD.setVisibility(View.VISIBLE);
        mProgress = new ProgressDialog(this);
        // Clearing first keeps the list at exactly two entries even if onCreate runs again on the
        // same instance.
        manufactureName.clear();
        manufactureName.add("UDHAAR");
        manufactureName.add("CASH");
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,R.layout.spinner_items,manufactureName);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        logType.setAdapter(typeAdapter);
        // The request is asynchronous, so the fields stay empty until the response arrives;
        // tapping save before then sends empty values only if name, password and phone were typed
        // in.
        getProfile();

        logButton.setOnClickListener(view ->
        {
            String myName = logName.getText().toString();
            String myPassword = logPassword.getText().toString();
            String myPhone = logPhone.getText().toString();
            String myCommission = logCommission.getText().toString();
            String myHa = logHa.getText().toString();
            String myHb = logHb.getText().toString();
            String myJodi = logJodi.getText().toString();
            String myPatti = logPatti.getText().toString();
            // getSelectedItem cannot be null here because both adapters always hold two items and
            // a spinner with items has a selection.
            String type = logType.getSelectedItem().toString();
            String myAccount = accountType.getSelectedItem().toString();

            // CASH is sent as "1", UDHAAR as "0"
            String myType;
            // Mirrors getProfile, which treats user_type "0" as UDHAAR and any other value as
            // CASH.
            if(type.equals("CASH")) {
                myType = "1";
            } else {
                myType = "0";
            }

            // Only name, password and phone are required; the commission, jodi and patti fields
            // may be empty strings and are sent as they are.
            if (!TextUtils.isEmpty(myName) && !TextUtils.isEmpty(myPassword) && !TextUtils.isEmpty(myPhone)) {
                AddUser(myName, myPassword, myPhone, myCommission, myHa, myHb, myJodi, myPatti, myType, myAccount);
            } else {
                Toast.makeText(UserDetails.this, "Enter Name and Phone", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getProfile() {
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        // The id is appended without URL encoding; a null user_id becomes the literal text "null".
        String url = Constants.GET_PROFILE + "?userID="+user_id;

        //using the string request to get our json object from server
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    //On success this method runs and response is the json we hit
                    @Override
                    public void onResponse(final String response) {
                        //getting the string from json object and parsing it

                        try {
                            // Keeps only the text from the first '{' to the last '}', dropping
                            // anything the server prints around the JSON. For example, in
                            // xx{"status":true}yy the '{' is at index 2 and the last '}' at 16, so
                            // substring(2, 17) yields {"status":true}. If there is no brace at
                            // all, the result is the empty string and JSONObject throws
                            // JSONException.
                            JSONObject obj = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            boolean status = obj.getBoolean("status");
                            // getString throws JSONException if "messages" is missing, so the key
                            // is required even though only status decides the outcome.
                            String messages = obj.getString("messages");
                            if (status) {
                                JSONArray users = obj.getJSONObject("data").getJSONArray("user");
                                // Only the first element is used; an empty "user" array throws
                                // JSONException and ends in the catch block.
                                JSONObject user = users.getJSONObject(0);

                                String name = user.getString("username");
                                String phone = user.getString("phone");
                                String password = user.getString("password_text");
                                // Keys use the server's spelling "commision"; getString throws if
                                // any of these fields is absent.
                                String commission = user.getString("commision");
                                String ha = user.getString("ha_commision");
                                String hb = user.getString("hb_commision");
                                String jodi = user.getString("jodi");
                                String patti = user.getString("patti");
                                String type = user.getString("user_type");
                                String account_type = user.getString("account_type");

                                // The comparison is case-sensitive; any value other than "normal"
                                // or "demo" leaves the spinner on its current item.
                                if(account_type != null && !account_type.isEmpty()) {
                                    switch (account_type) {
                                        case "normal":
                                            accountType.setSelection(0);
                                            break;
                                        case "demo":
                                            accountType.setSelection(1);
                                            break;
                                    }
                                }

                                logId.setText("USER ID: "+user_id);
                                logName.setText(name);
                                logPhone.setText(phone);
                                logCommission.setText(commission);
                                logHa.setText(ha);
                                logHb.setText(hb);
                                logJodi.setText(jodi);
                                logPatti.setText(patti);
                                logPassword.setText(password);

                                // The string "0" selects UDHAAR at index 0; every other value
                                // selects CASH at index 1.
                                if (type.equals("0")) {
                                    logType.setSelection(0);
                                } else {
                                    logType.setSelection(1);
                                }
                            }
                            // Hidden whether status is true or false; a false status shows no
                            // message to the user.
                            progressD.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            progressD.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    //If any error occur this method will run
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressD.setVisibility(View.GONE);
                        Toast.makeText(UserDetails.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                    }
                });

        // Allows 10000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void AddUser(final String name, final String password, final String phone, final String commission, final String ha, final String hb, final String jodi, final String patti, final String type, final String account_type) {

        // Dismissed in every branch of both listeners below.
        mProgress.setMessage("Updating User...");
        mProgress.show();
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.UPDATE_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // Uses the same brace trimming as getProfile, so text around the JSON
                            // is ignored.
                            JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("messages");
                            // When the server refuses the update, its message is shown and the
                            // user stays on this screen with the edited values intact.
                            if (!status) {
                                Toast.makeText(UserDetails.this, message, Toast.LENGTH_SHORT).show();
                                mProgress.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), "User Updated Successful!", Toast.LENGTH_LONG).show();
                                mProgress.dismiss();
                                // This activity is not finished, so it stays on the back stack
                                // below MainActivity.
                                Intent i = new Intent(UserDetails.this, MainActivity.class);
                                startActivity(i);
                            }

                        } catch (JSONException e) {
                            // A malformed response closes the dialog without any message to the
                            // user.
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
            //adding parameters to send
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                // userID comes from the intent, not from the edited fields, so the update always
                // targets the user that was loaded.
                parameters.put("userID",user_id);
                parameters.put("name",name);
                parameters.put("phone", phone);
                parameters.put("password", password);
                parameters.put("commision", commission);
                parameters.put("ha_commision", ha);
                parameters.put("hb_commision", hb);
                parameters.put("jodi", jodi);
                parameters.put("patti", patti);
                // Already mapped to "1" for CASH or "0" for UDHAAR by the click handler.
                parameters.put("type", type);
                // Lowercasing turns "Normal" and "Demo" into "normal" and "demo", the same values
                // getProfile recognises when reading them back.
                parameters.put("account_type", account_type.toLowerCase());
                return parameters;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
