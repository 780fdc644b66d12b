/*
 * Admin screen for moving points between the logged-in admin and users. onCreate fires three GET
 * requests: the admin's own balance (kept in wallet and shown as "Points: …"), the user list for
 * the searchable spinner, and the same user list again as PointsItems rows whose taps open
 * SingleWallet. The add and deduct buttons map the selected spinner label back to a user id and
 * POST through addAmount with wallet_type "0" or "1". A successful update restarts the activity
 * from its own intent so everything reloads.
 */
package com.admin.turboadmin.Wallet;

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

public class WalletPage extends AppCompatActivity {

    PointsAdapter numberAdapter;
    SharedPreferences.Editor editor;
    private SearchableSpinner addSalesUser;
    /**
     * wallet stays null until getProfile's reply arrives, and the add button refuses to run before
     * then; defaultuserid is taken from the first user in the list.
     */
    private String userid,wallet,staff,defaultuserid;
    private List<String> manufactureNameU = new ArrayList<>();
    /**
     * Maps each spinner label back to its user id, because the spinner only returns the label
     * text.
     */
    private HashMap<String, String> manufactureNameCheckU = new HashMap<>();
    private List<PointsItems> categoryItemsList = new ArrayList<>();
    private RecyclerView gridView;
    private ProgressBar progressD;
    private EditText logAm,logAmDeduct;
    private TextView walletText;
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_page);

        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        userid = sharedPreferences.getString("userid", "0");
        // staff defaults to "1" when absent, which hides the deduct section; only a stored "0"
        // shows it.
        staff = sharedPreferences.getString("staff", "1");

        progressD = findViewById(R.id.progressD);
        progressD.setVisibility(View.VISIBLE);

        LinearLayout dedView = findViewById(R.id.dedView);

        mProgress = new ProgressDialog(this);
        addSalesUser = findViewById(R.id.addSalesUser);
        walletText = findViewById(R.id.walletText);

        gridView = findViewById(R.id.ledgerView);
        gridView.setLayoutManager(new LinearLayoutManager(this));
        gridView.setHasFixedSize(true);

        logAm = findViewById(R.id.logAm);
        logAmDeduct = findViewById(R.id.logAmDeduct);
        Button logAdd = findViewById(R.id.logAdd);
        Button logDeduct = findViewById(R.id.logDeduct);

        if(staff.equals("0")){

            dedView.setVisibility(View.VISIBLE);

        } else{

            dedView.setVisibility(View.GONE);

        }

        // getProfile, the spinner request and getWallet run at the same time on separate queues,
        // and progressD is hidden by whichever of getProfile or getWallet replies first.
        getProfile();

        addSalesUser.setTitle("Select User");

        RequestQueue requestQueueU = AppUtils.newRequestQueue(this);
        String url = Constants.ALL_USERS + "?adminID="+userid;
        StringRequest stringRequestU = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    // Only the text from the first "{" to the last "}" is parsed, and a missing
                    // "{" is clamped to start 0.
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String msg = jsonObject.getString("messages");

                    if (success) {

                        // Labels and lookup map are cleared together so they stay in step if this
                        // runs again.
                        manufactureNameU.clear();
                        manufactureNameCheckU.clear();

                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("users");

                        // Reading index 0 first means an empty users array throws here. The catch
                        // only logs it, so the spinner gets no adapter and both buttons stop at
                        // the "Please select a user!" check.
                        defaultuserid = jsonArray.getJSONObject(0).getString("userID");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // A label is the username, two spaces, a dash, two spaces, then the
                            // userID, e.g. "name  -  12". The same string is the map key, so the
                            // id is recovered exactly, and two users with the same name still get
                            // distinct labels.
                            manufactureNameU.add(jsonObject1.getString("username") + "  -  " + jsonObject1.getString("userID"));
                            manufactureNameCheckU.put(jsonObject1.getString("username") + "  -  " + jsonObject1.getString("userID"), jsonObject1.getString("userID"));

                        }

                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(WalletPage.this,
                                R.layout.spinner_items, manufactureNameU);
                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        addSalesUser.setAdapter(adapter3);

                    } else {

                        Toast.makeText(WalletPage.this, msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {

                    // Parse errors here are only logged: no toast is shown, and the progress bar
                    // is left to the other requests.
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressD.setVisibility(View.GONE);
                Toast.makeText(WalletPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

            }
        });

        // Same policy as every request here: 10000 ms initial timeout, with Volley's default
        // retries and backoff.
        stringRequestU.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueU.add(stringRequestU);

        getWallet();

        logAdd.setOnClickListener(v -> {

            // The user list and the admin's wallet must have loaded first.
            if (addSalesUser.getSelectedItem() == null) {
                Toast.makeText(this, "Please select a user!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (wallet == null) {
                Toast.makeText(this, "Wallet not loaded. Please Try Again!", Toast.LENGTH_SHORT).show();
                return;
            }
            String user = addSalesUser.getSelectedItem().toString();
            // This local userid shadows the admin-id field. It is the target user's id passed to
            // addAmount, while addAmount still reads the field for admin_id.
            String userid = manufactureNameCheckU.get(user);
            String amount = logAm.getText().toString();

            // An empty amount box makes the tap do nothing, without any message.
            if(!TextUtils.isEmpty(amount)) {

                // The admin's balance must cover the amount. With wallet "500" and amount "120",
                // val is 380, so the add goes ahead with type "0"; an amount of "600" gives -100
                // and the low-balance toast. An exactly equal amount gives 0 and is allowed.
                double val = Double.parseDouble(wallet) - Double.parseDouble(amount);

                if(val >= 0){

                    addAmount(userid, amount, "0");

                } else {

                    Toast.makeText(this, "Wallet amount is low", Toast.LENGTH_LONG).show();

                }

            }

        });

        // Deduction checks only that a user is selected and the box is not empty, then sends type
        // "1" with no wallet-loaded check or balance comparison.
        logDeduct.setOnClickListener(v -> {

            if (addSalesUser.getSelectedItem() == null) {
                Toast.makeText(this, "Please select a user!", Toast.LENGTH_SHORT).show();
                return;
            }
            String user = addSalesUser.getSelectedItem().toString();
            String userid = manufactureNameCheckU.get(user);
            String amount = logAmDeduct.getText().toString();

            if(!TextUtils.isEmpty(amount)) {

                addAmount(userid, amount, "1");

            }

        });

    }

    /**
     * Requests the same ALL_USERS list as the spinner, but turns each user into a PointsItems row
     * (id, name, balance) for ledgerView.
     */
    private void getWallet() {

        progressD.setVisibility(View.VISIBLE);
        RequestQueue requestQueueG = AppUtils.newRequestQueue(this);
        String url = Constants.ALL_USERS + "?adminID="+userid;
        StringRequest stringRequestG = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String msg = jsonObject.getString("messages");

                    if (success) {

                        // Clearing the shared list prevents duplicate rows on a repeat call; a
                        // fresh PointsAdapter is then attached.
                        categoryItemsList.clear();
                        gridView.removeAllViews();

                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("users");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            categoryItemsList.add(new PointsItems(
                                    jsonObject1.getString("userID"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getString("user_wallet")));


                        }

                        numberAdapter = new PointsAdapter(WalletPage.this, categoryItemsList);
                        gridView.setAdapter(numberAdapter);
                        progressD.setVisibility(View.GONE);

                    } else {

                        progressD.setVisibility(View.GONE);
                        Toast.makeText(WalletPage.this, msg, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(WalletPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

            }
        });
        stringRequestG.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueG.add(stringRequestG);

    }

    /**
     * Sends one wallet change as a form POST. status is the wallet_type flag: "0" from the add
     * button and "1" from deduct, matching the "0"/"1" convention WalletAdapter reads from
     * wallet_type. mProgress stays up until the success, failure or error path dismisses it.
     */
    private void addAmount(String user, String amount, String status) {

        mProgress.setMessage("Please Wait...");
        mProgress.show();

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.UPDATE_WALLET, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String msg = jsonObject.getString("messages");

                    if (success) {

                        // Both amount boxes are cleared, whichever button sent the request.
                        logAm.setText("");
                        logAmDeduct.setText("");

                        Toast.makeText(getApplicationContext(), "Wallet Amount Update Successful!", Toast.LENGTH_LONG).show();
                        mProgress.dismiss();

                        // Relaunching with the same intent and then finishing reloads the balance,
                        // spinner and rows from the server instead of patching local state.
                        Intent intent = getIntent();
                        startActivity(intent);
                        finish();

                    } else {

                        Toast.makeText(WalletPage.this, msg, Toast.LENGTH_SHORT).show();
                        mProgress.dismiss();

                    }
                } catch (JSONException e) {
                    // A malformed reply only closes the dialog; no message is shown.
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

                paramMap.put("admin_id", userid);
                paramMap.put("user_id", user);
                paramMap.put("amount", amount);
                paramMap.put("wallet_type", status);

                return paramMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Loads the admin's own balance into wallet, which the add button compares against; the
     * progress bar is hidden after any reply, whether it parsed or not.
     */
    private void getProfile() {

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String url = Constants.GET_ADMIN + "?adminID="+userid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    jsonObject.getString("messages");

                    if (success) {

                        // Here data is an array whose first entry holds admin_wallet. The value is
                        // kept as the raw string and parsed with parseDouble only when the add
                        // button is tapped.
                        JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                        wallet = jsonObject1.getString("admin_wallet");
                        walletText.setText("Points: "+wallet);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();

                }

                // Sits outside the try, so it runs after a success, a false status or a parse
                // error alike.
                progressD.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(WalletPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                progressD.setVisibility(View.GONE);

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
