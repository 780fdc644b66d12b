/*
 * Shows the most recent draw result and a list of winning entries in a dialog-sized window,
 * fetching both from the server when the screen is created. Two independent GET requests go out on
 * separate request queues. The first fills in the game name and timing, the winning number and a
 * formatted time. The second builds PassingItems from a JSON array and hands them to a
 * PassingAdapter for the RecyclerView. Each response is cut down to its outermost JSON object and
 * used only when its "status" flag is true; the spinner is hidden only by the second request's
 * callbacks.
 */
package com.admin.turboadmin.Home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestDrawPage extends AppCompatActivity {
    private TextView drawTime,drawGame,drawResult,closeBtn;
    PassingAdapter passingAdapter;
    /**
     * Cleared and refilled on each list response, and this same list object is handed to the
     * adapter.
     */
    private List<PassingItems> passingItemsList = new ArrayList<>();
    private ProgressBar progressD;
    /**
     * Login user id from the login preferences, or "0" when none has been saved.
     */
    private String userid;
    private RecyclerView passingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_draw_page);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 80% of the display width and 90% of its height, so a 1080 x 2400
        // display gives 864 x 2160; the int casts drop any fraction.
        getWindow().setLayout((int)(width*.80),(int)(height*.90));
        SharedPreferences preferences = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        userid = preferences.getString("userid", "0");

        drawTime = findViewById(R.id.drawTime);
        drawGame = findViewById(R.id.drawGame);
        drawResult = findViewById(R.id.drawResult);
        closeBtn = findViewById(R.id.closeBtn);
        progressD = findViewById(R.id.progressD);
        // Stays visible until the passing-list request succeeds or fails; the result request never
        // hides it.
        progressD.setVisibility(View.VISIBLE);
        passingView = findViewById(R.id.passingView);
        passingView.setLayoutManager(new LinearLayoutManager(this));
        passingView.setHasFixedSize(true);
        passingView.setNestedScrollingEnabled(false);

        // Each request gets its own queue, so the two calls are not ordered and may finish in
        // either order.
        RequestQueue queue = AppUtils.newRequestQueue(this);
        String drawDetailsUrl = Constants.GET_LATEST_RESULT;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                drawDetailsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Keeps the text from the first '{' to the last '}', so non-JSON text around
                    // the object is dropped. A body without a JSON object is reported as an error.
                    String subStr = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}")+1);
                    JSONObject jsonObject = new JSONObject(subStr);

                    // getBoolean and getString throw JSONException when a key is absent, which
                    // ends in the catch below and its error toast.
                    boolean success = jsonObject.getBoolean("status");
                    String messages = jsonObject.getString("messages");
                    // A false status leaves the three text views unchanged and shows no message.
                    if (success) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String gname = dataObj.getString("game_name");
                        String gtime = dataObj.getString("game_timing");
                        String result = dataObj.getString("result_winning_number");
                        String pdate = dataObj.getString("result_created_at");

                        drawGame.setText(gname+ " "+ gtime);
                        drawResult.setText(result);

                        // Converts the server timestamp to a 12-hour clock: a time part of
                        // 14:05:00 in the input pattern becomes 02:05 PM in an English locale.
                        // Both formats use the device's default locale and time zone.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");

                        try {
                            String timeStr = outputFormat.format(inputFormat.parse(pdate));
                            drawTime.setText(timeStr);
                        } catch (ParseException e) {
                            // A timestamp that doesn't match the input pattern leaves drawTime as
                            // it was, with no message to the user.
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LatestDrawPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LatestDrawPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        // 10-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

        RequestQueue queue2 = AppUtils.newRequestQueue(this);
        String url2 = Constants.LATEST_PASSING;
        final StringRequest stringRequest2 = new StringRequest(Request.Method.GET, url2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Same trimming to the outermost JSON object as the result request.
                            String subStr = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}")+1);
                            JSONObject mainObj = new JSONObject(subStr);

                            boolean success = mainObj.getBoolean("status");
                            String messages = mainObj.getString("messages");
                            if (success) {
                                // Empties both the backing list and the RecyclerView's child views
                                // before refilling, so a later response replaces the rows instead
                                // of appending to them.
                                passingItemsList.clear();
                                passingView.removeAllViews();
                                JSONArray itemArray = mainObj.getJSONArray("data");
                                for (int i = 0; i < itemArray.length(); i++) {
                                    JSONObject itemObject = itemArray.getJSONObject(i);
                                    // All nine arguments are strings, so a swap still compiles;
                                    // the order must match the PassingItems constructor. Any
                                    // absent key throws and abandons the whole list.
                                    passingItemsList.add(new PassingItems(
                                            itemObject.getString("win_sr"),
                                            itemObject.getString("username"),
                                            itemObject.getString("points"),
                                            itemObject.getString("win_jodi"),
                                            itemObject.getString("win_jodi_pt"),
                                            itemObject.getString("win_ha"),
                                            itemObject.getString("win_ha_pt"),
                                            itemObject.getString("win_hb"),
                                            itemObject.getString("win_hb_pt")
                                    ));
                                }

                                // A new adapter is built for each response over the same list
                                // instance.
                                passingAdapter = new PassingAdapter(LatestDrawPage.this, passingItemsList);
                                passingView.setAdapter(passingAdapter);
                                progressD.setVisibility(View.GONE);

                            }else {
                                // A false status shows the server's own message text.
                                Toast.makeText(LatestDrawPage.this,messages, Toast.LENGTH_SHORT).show();
                                progressD.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only hides the spinner here, with no toast, unlike
                            // the result request.
                            progressD.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(LatestDrawPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
        );
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue2.add(stringRequest2);


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
