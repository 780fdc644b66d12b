/*
 * Signs the admin in with an ID and password posted to the login endpoint. On success it saves the
 * returned adminID, staff and uid in the "login" preferences, which MainActivity checks for userid
 * and the chat screens read for uid. It then starts a fresh MainActivity task. A false status
 * shows the server's message, and a network error shows a fixed toast.
 */
package com.admin.turboadmin.Registration;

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

import com.admin.turboadmin.MainActivity;
import com.admin.turboadmin.R;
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
 * Admin login. Stores userid, staff and uid in the "login" preferences that every screen reads,
 * then opens MainActivity with type "yes" so the latest draw shows.
 */
public class LogIn extends AppCompatActivity {

    /**
     * Name of the preferences file that other screens open through LogIn.login, so all of them
     * share one store.
     */
    public static final String login = "login";
    private EditText logId, logPassword;
    private ProgressBar progressD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        logId = findViewById(R.id.logId);
        logPassword = findViewById(R.id.logPassword);
        progressD = findViewById(R.id.progressD);
        Button logButton = findViewById(R.id.logButton);

        logButton.setOnClickListener(view -> {
            // The ID is trimmed but the password is sent exactly as typed, spaces included.
            String adminId = logId.getText().toString().trim();
            String password = logPassword.getText().toString();
            if (!TextUtils.isEmpty(adminId) && !TextUtils.isEmpty(password)) {
                login(adminId, password);
            } else {
                Toast.makeText(this, "Enter ID and Password", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void login(final String adminId, final String password) {
        progressD.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.LOGIN, response -> {
            progressD.setVisibility(View.GONE);
            try {
                // Keeps only the text from the first "{" to the last "}", so text printed around
                // the JSON is dropped; for example, abc{"status":true}xyz parses as
                // {"status":true}. Math.max keeps the start at 0 when no "{" is found.
                JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                if (!jsonObject.getBoolean("status")) {
                    Toast.makeText(LogIn.this, jsonObject.getString("messages"), Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject data = jsonObject.getJSONObject("data");
                    SharedPreferences.Editor editor = getSharedPreferences(login, MODE_PRIVATE).edit();
                    // userid is the key MainActivity checks to decide whether someone is signed
                    // in, so it must be written for the launcher to skip the login flow.
                    editor.putString("userid", data.getString("adminID"));
                    editor.putString("staff", data.getString("staff"));
                    // uid is the id the chat screens send and compare against session
                    // participants.
                    editor.putString("uid", data.getString("uid"));
                    // commit writes synchronously, so the values are stored before MainActivity
                    // starts and reads them.
                    editor.commit();
                    // type "yes" asks HomePage for the latest draw. The flags clear the task, so
                    // Back from the home screen does not return here.
                    startActivity(new Intent(LogIn.this, MainActivity.class).putExtra("type", "yes")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            } catch (JSONException e) {
                // A malformed answer is only logged and nothing is stored.
                e.printStackTrace();
            }
        }, error -> {
            progressD.setVisibility(View.GONE);
            Toast.makeText(LogIn.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("adminID", adminId);
                params.put("password", password);
                return params;
            }
        };
        // Allows 10 seconds a try, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
