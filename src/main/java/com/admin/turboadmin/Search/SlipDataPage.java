/*
 * Shows the bets on one slip in a window smaller than the screen, together with the total of their
 * points. The slip number comes from the launching intent's "slip" extra; onCreate sends one GET
 * request with it, fills the bet rows and a matching list of point strings from the reply, hands
 * the rows to a new BetAdapter and writes the sum from sumPoints into betTotal. The cancel button
 * closes the screen.
 */
package com.admin.turboadmin.Search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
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

public class SlipDataPage extends AppCompatActivity {

    SharedPreferences.Editor editor;
    private ProgressBar progressD;
    /**
     * slip stays null when the intent has no "slip" extra, and string concatenation then puts the
     * text null into the request URL.
     */
    private String userid,slip;
    private RecyclerView gridView;
    private TextView betTotal;
    BetAdapter numberAdapter;
    private List<BetItems> categoryItemsList = new ArrayList<>();
    /**
     * Point values as strings, one per bet, in the same order as categoryItemsList; only sumPoints
     * reads them.
     */
    private List<String> points =  new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slip_data_page);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The window is sized to 90% of the screen width and 60% of its height; a 1080 by 2400
        // pixel display gives a 972 by 1440 window.
        getWindow().setLayout((int)(width*.9),(int)(height*.6));

        SharedPreferences sharedpreferences = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("userid","0");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            slip = b.getString("slip");
        }
        betTotal = findViewById(R.id.betTotal);
        Button cancel = findViewById(R.id.cancel);
        gridView =  findViewById(R.id.betView);
        gridView.setLayoutManager(new LinearLayoutManager(this));
        gridView.setHasFixedSize(true);
        progressD = findViewById(R.id.progressD);
        progressD.setVisibility(View.VISIBLE);

        RequestQueue slipQueue = AppUtils.newRequestQueue(this);
        // The slip number is the only query parameter.
        String urlBestList = Constants.USER_SLIP_NUM + "?slip="+slip;
        StringRequest strLogin = new StringRequest(Request.Method.GET, urlBestList, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    String responseBody = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(SlipDataPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);
                    } else {
                        categoryItemsList.clear();
                        gridView.removeAllViews();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // batting_points is read twice, once into the bet row and once into
                            // points for the total.
                            categoryItemsList.add(new BetItems(c.getString("betting_number"),c.getString("batting_points"),c.getString("betting_type")));
                            points.add(c.getString("batting_points"));
                        }
                        String sumVal = sumPoints(points);
                        // The total is shown after a rupee sign with one decimal place.
                        betTotal.setText("Total: ₹ "+sumVal);
                        numberAdapter = new BetAdapter(SlipDataPage.this, categoryItemsList);
                        gridView.setAdapter(numberAdapter);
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
                Toast.makeText(SlipDataPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        strLogin.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        slipQueue.add(strLogin);

        // Closing only finishes this screen; the request may still be running and its reply then
        // has no visible screen to update.
        cancel.setOnClickListener(view -> finish());
    }

    /**
     * Parses each point string as a double, adds them in order and formats the sum with one
     * decimal: "10", "25.5" and "4" add up to 39.5 and give "39.5", and an empty list gives "0.0".
     */
    private String sumPoints(List<String> points) {
        double sum = 0;

        for (int i=0; i<points.size(); i++) {
            sum = sum + Double.parseDouble(points.get(i));
        }
        return String.format("%.1f",sum);
    }
}
