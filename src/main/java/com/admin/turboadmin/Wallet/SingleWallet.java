/*
 * Shows one user's wallet. The user id arrives as the "id" extra from PointsAdapter, and two
 * independent GET requests run with it: one fills the balance and name header, the other builds a
 * WalletItems list for a WalletAdapter. Both replies are parsed the same way: the text between the
 * first "{" and the last "}" is read as JSON, and only a true "status" fills the views. The
 * progress bar shown in onCreate is hidden only by the wallet-history request, after success, a
 * false status, a parse error or a network error.
 */
package com.admin.turboadmin.Wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleWallet extends AppCompatActivity {

    SharedPreferences.Editor editor;
    WalletAdapter numberAdapter;
    private ProgressBar progressD;
    private String userid,id,name;
    private RecyclerView gridView;
    private List<WalletItems> categoryItemsList = new ArrayList<>();
    private TextView walletText,pointHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_wallet);

        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        userid = sharedPreferences.getString("userid", "0");

        progressD = findViewById(R.id.progressD);
        progressD.setVisibility(View.VISIBLE);

        Bundle b = getIntent().getExtras();
        // Without extras, id stays null, and string concatenation puts the text "null" into both
        // request URLs.
        if(b != null) {
            id = b.getString("id");
        }

        walletText = findViewById(R.id.walletText);
        pointHead = findViewById(R.id.pointHead);

        gridView = findViewById(R.id.walletView);
        gridView.setLayoutManager(new LinearLayoutManager(this));
        gridView.setHasFixedSize(true);
        gridView.setNestedScrollingEnabled(false);

        // The two calls go on separate request queues and nothing orders their replies, so the
        // header and the list can fill in either order.
        getProfile(id);
        getWallet(id);

    }

    /**
     * The parameter shadows the userid field; the caller passes the viewed user's id, not the
     * logged-in one.
     */
    private void getProfile(String userid) {

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String url = Constants.GET_PROFILE + "?userID="+userid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    // Text before the first "{" or after the last "}" is cut off before parsing;
                    // if there is no "{", indexOf gives -1 and Math.max clamps the start to 0. For
                    // a reply like ok{...}trailer, only the {...} part is parsed.
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    // The message value is discarded, but reading it means a reply without
                    // "messages" throws and ends up in the catch.
                    jsonObject.getString("messages");

                    if (success) {

                        // Expects data.user to be an array whose first element is this user; an
                        // empty array throws JSONException and shows the generic error toast.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONArray("user").getJSONObject(0);
                        String wallet = jsonObject1.getString("user_wallet");
                        name = jsonObject1.getString("username");
                        walletText.setText(wallet);
                        pointHead.setText(name);

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(SingleWallet.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(SingleWallet.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

            }
        });
        // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Reloads the whole history: the list is refilled and a new WalletAdapter is attached, rather
     * than updating the previous adapter.
     */
    private void getWallet(String userid) {

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String url = Constants.WALLET_DETAILS + "?user_id="+userid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String msg = jsonObject.getString("messages");

                    if (success) {

                        // Clearing first keeps a repeated call from appending duplicate rows, and
                        // removeAllViews drops the current child views before the new adapter is
                        // set.
                        categoryItemsList.clear();
                        gridView.removeAllViews();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // Arguments follow the WalletItems constructor order (id, date,
                            // amount, type, game, slip, admin, user, adminname). The game text
                            // joins name and timing with a space, and the adminname slot is filled
                            // from wallet_admin_id. Any missing key throws and aborts the whole
                            // list.
                            categoryItemsList.add(new WalletItems(jsonObject1.getString("wallet_sr"),
                                    jsonObject1.getString("wallet_timestamp"),
                                    jsonObject1.getString("wallet_amt"),
                                    jsonObject1.getString("wallet_type"),
                                    jsonObject1.getString("game_name") + " " + jsonObject1.getString("game_timing"),
                                    jsonObject1.getString("wallet_slip"),
                                    jsonObject1.getString("wallet_admin"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getString("wallet_admin_id")));


                        }

                        numberAdapter = new WalletAdapter(SingleWallet.this, categoryItemsList);
                        gridView.setAdapter(numberAdapter);
                        progressD.setVisibility(View.GONE);

                    } else {

                        // With a false status, the server's own message is shown and the list
                        // keeps whatever it held.
                        Toast.makeText(SingleWallet.this, msg, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                    Toast.makeText(SingleWallet.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressD.setVisibility(View.GONE);
                Toast.makeText(SingleWallet.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
