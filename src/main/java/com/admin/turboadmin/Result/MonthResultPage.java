/*
 * Shows the current month's results in a list. onCreate formats today's month, requests that
 * month's results with a GET, and turns each result into a HomeResultItems row labelled with date,
 * game and timing. It then binds the rows with HomeResultAdapter. A false status or a network
 * error only shows a toast.
 */
package com.admin.turboadmin.Result;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Home.HomeResultAdapter;
import com.admin.turboadmin.Home.HomeResultItems;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This month's results, one row a result: its date and game, and the winning number.
 */
public class MonthResultPage extends AppCompatActivity {

    /**
     * Filled only inside the response handler; it is cleared first and then handed to a new
     * adapter.
     */
    private List<HomeResultItems> categoryItemsList = new ArrayList<>();
    private RecyclerView resultView;
    private ProgressBar progressD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_result);

        progressD = findViewById(R.id.progressD);
        resultView = findViewById(R.id.resultView);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the list scrolls with its enclosing layout rather than on its
        // own.
        resultView.setNestedScrollingEnabled(false);

        // Year and two-digit month joined by a dash, so a March request carries a month part of
        // 03; it is sent as the month query value.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.MONTH_RESULT + "?month=" + month, response -> {
            progressD.setVisibility(View.GONE);
            try {
                // Keeps only the text from the first "{" to the last "}" before parsing, so text
                // around the JSON is ignored.
                JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                if (!jsonObject.getBoolean("status")) {
                    Toast.makeText(MonthResultPage.this, jsonObject.getString("messages"), Toast.LENGTH_SHORT).show();
                } else {
                    categoryItemsList.clear();
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // The label is the date, two spaces, the game name, one space and the
                        // timing; the winning number becomes the row's result.
                        categoryItemsList.add(new HomeResultItems(obj.getString("result_date") + "  " + obj.getString("game_name")
                                + " " + obj.getString("game_timing"), obj.getString("result_winning_number")));
                    }
                    // A new adapter is set after the list is filled, so the list shows nothing
                    // until the first answer arrives.
                    resultView.setAdapter(new HomeResultAdapter(MonthResultPage.this, categoryItemsList));
                }
            } catch (JSONException e) {
                // A malformed answer is only logged and the list stays empty.
                e.printStackTrace();
            }
        }, error -> {
            progressD.setVisibility(View.GONE);
            Toast.makeText(MonthResultPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
