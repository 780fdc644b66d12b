/*
 * Shows and records winning numbers for games by day. onCreate first loads the game list into the
 * spinner. Once that list is stored, it asks for today's results through GetAllData. The Show
 * button reloads results for the date shown in resultDate, either for every game through
 * GetAllData or for one game through GetData. The Add button posts a winning number through
 * AddResult and then restarts the screen. The game lists and maps filled from the first response
 * are shared by all the later calls, so result rows can only be built after the game list has
 * arrived.
 */
package com.admin.turboadmin.Result;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultPage extends AppCompatActivity {
    /**
     * Spinner listing "All" followed by each game label. Its selected text is turned back into a
     * game id through manufactureNameCheck.
     */
    private Spinner addSales;
    private EditText logResult;
    /**
     * Rows shown in resultView. Each result callback clears and refills this list, then gives it
     * to a new adapter.
     */
    private List<ResultItems> categoryItemsList = new ArrayList<>();
    /**
     * Game ids in server order, without "All". GetAllData walks this list, so it sets the order
     * and the number of rows in the all-games view.
     */
    private List<String> manufactureId = new ArrayList<>();
    /**
     * Spinner labels. Index 0 is always "All", so each game label sits one place after its id in
     * manufactureId.
     */
    private List<String> manufactureName = new ArrayList<>();
    /**
     * Game id to label, where a label is game_name, a space and game_timing. It supplies the row
     * titles in GetAllData and in the failed-status branch of GetData.
     */
    private HashMap<String ,String> manufactureCheck = new HashMap<>();
    /**
     * Label to game id, plus "All" mapped to "All". If two games share the same name and timing,
     * the later id overwrites the earlier one.
     */
    private HashMap<String ,String> manufactureNameCheck = new HashMap<>();
    private RecyclerView resultView;
    private ResultAdapter categoryAdapter;
    private ProgressBar progressD;
    private ProgressDialog mProgress;
    private String userid;
    SharedPreferences.Editor editor;
    /**
     * Server date format, used in request URLs and form parameters.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Display format in resultDate. Both button handlers parse this text back and reformat it with
     * simpleDateFormat, so the two patterns must stay in step.
     */
    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM, yyyy");
    private TextView resultDate;
    /**
     * Today's date in server format, set once in onCreate. It is used only for the first
     * GetAllData call; later dates are read from resultDate.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_page);

        // The "userid" value falls back to "0" when no login has stored it.
        SharedPreferences mySharedPreferences = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        userid = mySharedPreferences.getString("userid", "0");
        mProgress = new ProgressDialog(this);

        progressD = findViewById(R.id.progressD);

        // Stays visible until the first results load or the game list fails. The later GetData and
        // GetAllData calls only hide it, never show it again.
        progressD.setVisibility(View.VISIBLE);

        addSales = findViewById(R.id.addSales);
        resultDate = findViewById(R.id.resultDate);
        logResult = findViewById(R.id.logResult);
        resultView = findViewById(R.id.resultView);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        resultView.setHasFixedSize(true);
        resultView.setNestedScrollingEnabled(false);

        Button logButton = findViewById(R.id.logButton);
        Button logAdd = findViewById(R.id.logAdd);
        Button monthBtn = findViewById(R.id.monthBtn);

        // Display text and request date both start at the current day, so the first request and
        // the visible label agree.
        resultDate.setText(simpleDateFormat2.format(new Date()));
        date = simpleDateFormat.format(new Date());

        RequestQueue requestQueueG = AppUtils.newRequestQueue(this);
        StringRequest stringRequestG = new StringRequest(com.android.volley.Request.Method.GET, Constants.GAMES, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // The body is cut from the first '{' to the last '}' so text around the JSON
                    // object is ignored. A body with no '{' is parsed from its start and fails
                    // with a JSONException, handled below.
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")),
                            response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");
                    if (success) {

                        // All four collections are cleared before refilling, so a repeated
                        // response does not leave duplicate games or stale ids.
                        manufactureId.clear();
                        manufactureCheck.clear();
                        manufactureName.clear();
                        manufactureNameCheck.clear();

                        // "All" is added only to the spinner side, not to manufactureId, so it
                        // never becomes a result row. It maps to itself, which lets the button
                        // handlers detect it.
                        manufactureName.add("All");
                        manufactureNameCheck.put("All", "All");

                        JSONArray productArray = jsonObject.getJSONObject("data").getJSONArray("games");
                        // For a game with game_name "X" and game_timing "10:00", the label is "X
                        // 10:00". That label goes into the spinner and both maps, keyed to its
                        // game_id.
                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject obj = productArray.getJSONObject(i);

                            manufactureId.add(obj.getString("game_id"));
                            manufactureCheck.put(obj.getString("game_id"),
                                    obj.getString("game_name")+" "+obj.getString("game_timing"));
                            manufactureName.add(obj.getString("game_name")+" "+obj.getString("game_timing"));
                            manufactureNameCheck.put(obj.getString("game_name")+" "+obj.getString("game_timing"),
                                    obj.getString("game_id"));
                        }

                        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(ResultPage.this, R.layout.spinner_items, manufactureName);
                        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        addSales.setAdapter(dataAdapter3);
                        // Today's results are built from the games just listed, so they are asked for now.
                        GetAllData(date);
                    }else{
                        // Without a game list no results are requested, so the progress bar is
                        // hidden here.
                        progressD.setVisibility(View.GONE);
                        Toast.makeText(ResultPage.this, message, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(ResultPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });

        // Each request here uses a 10000 ms initial timeout with Volley's default retry count and
        // backoff multiplier.
        stringRequestG.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueueG.add(stringRequestG);


        resultDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker always opens on the current day, whatever date resultDate is showing.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ResultPage.this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // DatePickerDialog gives a month from 0 to 11, hence the +1. Day 5
                            // with month index 2 gives "5 3 <year>". That string parses with "dd
                            // MM yyyy" and is shown as "05 Mar, <year>".
                            String val = dayOfMonth + " " + (monthOfYear + 1) + " " + year;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM, yyyy");
                            Date d1 = null;
                            try {
                                d1 = sdf.parse(val);
                                String val2 = sdf1.format(d1);
                                // Only the label changes here. The new date is used when a button
                                // reads resultDate again.
                                resultDate.setText(val2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        logButton.setOnClickListener(view -> {
            // The selected item is null while the spinner has no adapter, for example before the
            // game list has loaded.
            if (addSales.getSelectedItem() == null) {
                Toast.makeText(this, "Please select a game!", Toast.LENGTH_SHORT).show();
                return;
            }
            String game = addSales.getSelectedItem().toString();
            // This looks the label up again to get the id. For "All" it returns "All", which the
            // check below routes to GetAllData.
            final String gameid = manufactureNameCheck.get(game);
            String date2 = resultDate.getText().toString();

            try {
                // The displayed "dd MMM, yyyy" text is converted to "yyyy-MM-dd" for the server.
                // If parsing fails, nothing is requested.
                String date = simpleDateFormat.format(simpleDateFormat2.parse(date2));

                if(game.equals("All")){
                    GetAllData(date);
                }else{
                    GetData(gameid, date);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        logAdd.setOnClickListener(view -> {
            if (addSales.getSelectedItem() == null) {
                Toast.makeText(this, "Please select a game!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same label-to-id lookup as the Show button. The winning number text is sent as
            // typed, with only an emptiness check.
            String game = addSales.getSelectedItem().toString();
            final String gameid = manufactureNameCheck.get(game);
            final String result = logResult.getText().toString();
            final String date2 = resultDate.getText().toString();

            try {
                String date = simpleDateFormat.format(simpleDateFormat2.parse(date2));

                // "All" maps to itself, so this branch blocks adding a result without a specific
                // game.
                if (!gameid.equals("All")) {
                    if (!TextUtils.isEmpty(result)) {
                        AddResult(gameid, result, date);
                    } else {
                        Toast.makeText(this, "Please enter a winning number!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please select a game!", Toast.LENGTH_SHORT).show();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        monthBtn.setOnClickListener(view -> {
            Intent intent = new Intent(ResultPage.this, MonthResultPage.class);
            startActivity(intent);
        });
    }

    /**
     * Posts game_id, win_number and date as form fields. A blocking progress dialog covers the
     * screen until a response, an error or a parse failure dismisses it.
     */
    private void AddResult(String gameid, String result, String date) {
        mProgress.setMessage("Please Wait");
        mProgress.show();

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Constants.ADD_RESULT, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // Uses the same trimming as the other responses, keeping only the text from
                    // the first '{' to the last '}'.
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")),
                            response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!success) {
                        Toast.makeText(ResultPage.this, message, Toast.LENGTH_SHORT).show();
                        mProgress.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), "Result Addition Successful!",
                                Toast.LENGTH_LONG).show();
                        mProgress.dismiss();
                        // On success the activity starts again with its own intent and then
                        // finishes. The new instance reloads the games and today's results, so the
                        // list shows the added number.
                        Intent intent = getIntent();
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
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
                paramMap.put("game_id", gameid);
                paramMap.put("win_number", result);
                paramMap.put("date", date);

                return paramMap;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Lists every game with its winning number for the date: today's once the games are listed,
     * or the date chosen in resultDate.
     */
    private void GetAllData(String date) {

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        // The date goes into the query string of a GET request.
        String url= Constants.DATE_RESULT + "?result_date="+date;
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")),
                            response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");
                    // When the server reports no success, every known game is still listed with
                    // "-", so the day shows empty results rather than an empty list.
                    if (!success) {
                        categoryItemsList.clear();
                        // The views are dropped as well as the data, because a new adapter is
                        // attached below instead of the old one being notified.
                        resultView.removeAllViews();
                        Toast.makeText(ResultPage.this, message, Toast.LENGTH_SHORT).show();
                        for(int i1=0; i1<manufactureId.size(); i1++){

                            categoryItemsList.add(new ResultItems(manufactureId.get(i1),
                                    manufactureCheck.get(manufactureId.get(i1)), "-"));
                        }
                        categoryAdapter = new ResultAdapter(ResultPage.this, categoryItemsList, date);
                        resultView.setAdapter(categoryAdapter);

                        progressD.setVisibility(View.GONE);
                    }else{
                        categoryItemsList.clear();
                        resultView.removeAllViews();
                        JSONArray productArray = jsonObject.getJSONObject("data").getJSONArray("games");

                        // Rows follow manufactureId order. For each game the whole result array is
                        // scanned, and if several entries share an id the last one wins. Games
                        // with ids 3 and 5 and results only for 5 as "27" give the rows (3, label,
                        // "-") and (5, label, "27").
                        for(int i1=0; i1<manufactureId.size(); i1++){

                            String winningNo = "-";
                            for (int j = 0; j < productArray.length(); j++) {
                                JSONObject obj = productArray.getJSONObject(j);

                                // Results whose game_id is not in the loaded game list never
                                // match, so they are not shown.
                                if(obj.getString("game_id").equals(manufactureId.get(i1))){
                                    winningNo = obj.getString("result_winning_number");
                                }
                            }

                            categoryItemsList.add(new ResultItems(manufactureId.get(i1),
                                    manufactureCheck.get(manufactureId.get(i1)), winningNo));
                        }

                        // The adapter also receives the request date, so each row is tied to the
                        // day it was loaded for.
                        categoryAdapter = new ResultAdapter(ResultPage.this, categoryItemsList, date);
                        resultView.setAdapter(categoryAdapter);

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
                Toast.makeText(ResultPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("result_date", date);
                return paramMap;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Asks for the whole day's results and keeps only the entries for one game id. The row label
     * is taken from the response, not from manufactureCheck.
     */
    private void GetData(String game, String date) {

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String url= Constants.DATE_RESULT + "?result_date="+date;
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")),
                            response.lastIndexOf("}") + 1));
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");
                    if (!success) {
                        categoryItemsList.clear();
                        resultView.removeAllViews();
                        Toast.makeText(ResultPage.this, message, Toast.LENGTH_SHORT).show();

                        // A failed status still shows the chosen game with "-", using the label
                        // stored when the games were loaded.
                        categoryItemsList.add(new ResultItems(game, manufactureCheck.get(game), "-"));

                        categoryAdapter = new ResultAdapter(ResultPage.this, categoryItemsList, date);
                        resultView.setAdapter(categoryAdapter);

                        progressD.setVisibility(View.GONE);
                    }else{
                        categoryItemsList.clear();
                        resultView.removeAllViews();
                        JSONArray productArray = jsonObject.getJSONObject("data").getJSONArray("games");
                        // Every entry whose game_id matches adds a row, so duplicate entries show
                        // as several rows. If nothing matches, the list is empty.
                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject obj = productArray.getJSONObject(i);

                            // The id comes from manufactureNameCheck, and the response id is a
                            // string, so the two are compared as plain text.
                            if(obj.getString("game_id").equals(game)){
                                categoryItemsList.add(new ResultItems(obj.getString("game_id"),
                                        obj.getString("game_name")+" "+obj.getString("game_timing"),
                                        obj.getString("result_winning_number")));
                            }
                        }

                        categoryAdapter = new ResultAdapter(ResultPage.this, categoryItemsList, date);
                        resultView.setAdapter(categoryAdapter);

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
                Toast.makeText(ResultPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("result_date", date);
                return paramMap;
            }
        };

        // Same 10000 ms timeout and default retry settings as the other requests, so a slow server
        // is retried before the error toast appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }
}
