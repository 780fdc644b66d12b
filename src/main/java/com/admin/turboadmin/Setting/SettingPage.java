/*
 * Lets the signed-in admin change the password or log out. A password change posts the stored
 * userid with the old and new passwords, shows the server's message, and clears both fields only
 * on success. Logging out wipes the shared login preferences and opens LogIn as a new task. After
 * that MainActivity finds no userid and sends the person back through the login flow.
 */
package com.admin.turboadmin.Setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.turboadmin.R;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Utils.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the admin's password and logs out.
 */
public class SettingPage extends AppCompatActivity {

    private EditText oldPassword, newPassword;
    private ProgressBar progressD;
    /**
     * The same "login" store that LogIn writes; it is read again for each request, so the current
     * userid is used.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_page);

        sharedPreferences = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        progressD = findViewById(R.id.progressD);
        Button changeButton = findViewById(R.id.changeButton);
        Button logoutButton = findViewById(R.id.logoutButton);

        changeButton.setOnClickListener(view -> {
            // Neither password is trimmed, so leading or trailing spaces are sent.
            String oldPass = oldPassword.getText().toString();
            String newPass = newPassword.getText().toString();
            if (!TextUtils.isEmpty(oldPass) && !TextUtils.isEmpty(newPass)) {
                changePassword(oldPass, newPass);
            } else {
                Toast.makeText(this, "Enter old and new password", Toast.LENGTH_SHORT).show();
            }
        });

        logoutButton.setOnClickListener(view -> {
            // Clears every login key (userid, staff and uid), and commit finishes writing before
            // LogIn starts.
            sharedPreferences.edit().clear().commit();
            // The flags clear the task, so Back cannot return to a screen that still thinks the
            // admin is signed in.
            startActivity(new Intent(SettingPage.this, LogIn.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }

    private void changePassword(final String oldPass, final String newPass) {
        progressD.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.CHANGE_PASSWORD, response -> {
            progressD.setVisibility(View.GONE);
            try {
                // Keeps only the text from the first "{" to the last "}" before parsing, so text
                // around the JSON is ignored.
                JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                // The server's message is shown whether the change succeeded or not.
                Toast.makeText(SettingPage.this, jsonObject.getString("messages"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getBoolean("status")) {
                    // The fields are emptied only on success, so after a failure the admin can
                    // correct them and resend.
                    oldPassword.setText("");
                    newPassword.setText("");
                }
            } catch (JSONException e) {
                // A malformed answer is only logged and the fields keep their text.
                e.printStackTrace();
            }
        }, error -> {
            progressD.setVisibility(View.GONE);
            Toast.makeText(SettingPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Falls back to "0" when no userid is stored.
                params.put("adminID", sharedPreferences.getString("userid", "0"));
                params.put("old_password", oldPass);
                params.put("new_password", newPass);
                return params;
            }
        };
        // Allows 10 seconds a try, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
