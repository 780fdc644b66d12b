/*
 * Shows all games in a list and lets the user add a new one. onCreate wires a form with two time
 * pickers that share one Calendar, then sends a GET to Constants.GAMES whose data.games array is
 * turned into GameItems and handed to a new GameAdapter, hiding the spinner on each handled
 * outcome. Submitting the form calls AddGame, which posts the new game and, on success, relaunches
 * this activity so the list is fetched again. Editing happens in GameEdit, which comes back here
 * after a successful update.
 */
package com.admin.turboadmin.Games;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesPage extends AppCompatActivity {


    private EditText logName;
    TextView logTime;
    private TextView logTimeEnd;
    private ProgressDialog mProgress;
    private RecyclerView gameView;
    private GameAdapter categoryAdapter;
    /**
     * Cleared before each refill so a repeated response does not append duplicates.
     */
    private List<GameItems> categoryItemsList = new ArrayList<>();
    SharedPreferences.Editor editor;

    private ProgressBar progressD;

    /**
     * Shared by both time pickers; each pick sets only hour and minute before formatting, leaving
     * the date part as it was at creation.
     */
    Calendar calendar = Calendar.getInstance();
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_page);


        logName =  findViewById(R.id.logName);
        logTime =  findViewById(R.id.logTime);
        logTimeEnd =  findViewById(R.id.logTimeEnd);
        Button logButton = findViewById(R.id.logButton);

      SharedPreferences prefs = getSharedPreferences(LogIn.login, MODE_PRIVATE);
      editor = prefs.edit();
      userid = prefs.getString("userid", "0");

        progressD= findViewById(R.id.progressD);
        // Shown at start and hidden on each branch of the load response: failure status, success,
        // malformed JSON and network error.
        progressD.setVisibility(View.VISIBLE);

        mProgress = new ProgressDialog(GamesPage.this);


        gameView = findViewById(R.id.gameView);
        final LinearLayoutManager eventManager = new LinearLayoutManager(this);
        gameView.setLayoutManager(eventManager);
        // Declares that adapter changes do not alter the RecyclerView's own size, letting it skip
        // a full re-layout when items change.
        gameView.setHasFixedSize(true);



        // Opens at 00:00 in 12-hour mode; choosing 21:30 sets the calendar to 21:30 and shows
        // "09:30 PM", the marker following the default locale.
        logTime.setOnClickListener(view -> new TimePickerDialog(GamesPage.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String myFormat = "hh:mm a";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);


                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                String date = sdf.format(calendar.getTime());

                logTime.setText(date);
            }
        }, 00, 00, false).show());

      logTimeEnd.setOnClickListener(view -> new TimePickerDialog(GamesPage.this, new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
          String myFormat = "hh:mm a";
          SimpleDateFormat sdf = new SimpleDateFormat(myFormat);


          calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
          calendar.set(Calendar.MINUTE, minute);

          String date = sdf.format(calendar.getTime());

          logTimeEnd.setText(date);
        }
      }, 00, 00, false).show());

        logButton.setOnClickListener(view -> {

            String logname = logName.getText().toString();
            // Unlike GameEdit, times are sent exactly as shown, for example "09:30 PM".
            String logtime = logTime.getText().toString();
            String logtimeEnd = logTimeEnd.getText().toString();

            // AddGame runs only with a non-empty name and both times changed from the exact texts
            // "GAME START TIME" and "GAME END TIME"; otherwise a toast is shown.
            if(!TextUtils.isEmpty(logname) && !logtime.equals("GAME START TIME") && !logtimeEnd.equals("GAME END TIME")){

              AddGame(logname,logtime,logtimeEnd);

            }else{
                Toast.makeText(GamesPage.this,"Enter Name and Time", Toast.LENGTH_SHORT).show();
            }


        });

        // The list load starts at creation and runs asynchronously, so the form is usable before
        // the list arrives.
        RequestQueue requestQueueG = AppUtils.newRequestQueue(this);
        StringRequest stringRequestG = new StringRequest(Request.Method.GET, Constants.GAMES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {

                            // Keep only the JSON object part of the response body
                            final JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            // "status" and "messages" are required even on success; a missing key
                            // throws JSONException, and the catch only hides the spinner, leaving
                            // the list empty.
                            boolean registerStatus = jsonObject.getBoolean("status");
                            String registerMessage = jsonObject.getString("messages");


                            if(!registerStatus){
                                progressD.setVisibility(View.GONE);
                                Toast.makeText(GamesPage.this,registerMessage,Toast.LENGTH_SHORT).show();

                            }else{

                              categoryItemsList.clear();
                              // Each entry of data.games must carry game_id, game_name,
                              // game_start_timing and game_timing as strings; they are passed to
                              // the GameItems constructor in that order.
                              final JSONObject dataA = jsonObject.getJSONObject("data");
                              final JSONArray gameWalletList = dataA.getJSONArray("games");

                                // An empty array still installs an adapter, so the view simply
                                // shows no rows.
                                for (int i = 0; i < gameWalletList.length(); i++) {
                                    JSONObject employee = gameWalletList.getJSONObject(i);

                                    categoryItemsList.add(new GameItems(employee.getString("game_id"), employee.getString("game_name"), employee.getString("game_start_timing"), employee.getString("game_timing")));
                                }

                                // A new adapter is built on each successful load instead of
                                // notifying the old one.
                                categoryAdapter = new GameAdapter(GamesPage.this, categoryItemsList);

                                gameView.setAdapter(categoryAdapter);

                                progressD.setVisibility(View.GONE);

                            }
                        } catch(final JSONException e){
                          progressD.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      progressD.setVisibility(View.GONE);
                        Toast.makeText(GamesPage.this,"Some error occurred. Please Try Again!",Toast.LENGTH_SHORT).show();
                    }
                });
        stringRequestG.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueG.add(stringRequestG);
    }


    /**
     * Posts a new game to Constants.ADD_GAME; each handled outcome dismisses the progress dialog.
     */
    private void AddGame(final String name, final String startTime, final String endTime){

        mProgress.setMessage("Please Wait");
        mProgress.show();
        RequestQueue requestQueue = AppUtils.newRequestQueue(GamesPage.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.ADD_GAME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {

                            // Cuts the body to the span from the first "{" to the last "}", so
                            // ok{"status":true} becomes {"status":true}. With no "{" the start is
                            // 0; with neither brace the span is empty and JSONObject throws
                            // JSONException.
                            final JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            boolean registerStatus = jsonObject.getBoolean("status");
                            String registerMessage = jsonObject.getString("messages");

                            // On failure the server's message is shown and the form keeps its
                            // values so the user can retry.
                            if(!registerStatus){
                              Toast.makeText(GamesPage.this,registerMessage,Toast.LENGTH_SHORT).show();
                              mProgress.dismiss();
                            }else{
                              Toast.makeText(getApplicationContext(),"Game Addition Successful!",Toast.LENGTH_LONG).show();
                              mProgress.dismiss();
                              // Restart this screen so the list is reloaded
                              Intent intent = getIntent();
                              startActivity(intent);
                              // Finishing the current instance leaves only the relaunched one,
                              // whose onCreate runs again with an empty form and a fresh list
                              // request that includes the new game.
                              finish();
                            }

                        } catch (final JSONException e) {
                            e.printStackTrace();
                            mProgress.dismiss();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgress.dismiss();
                      Toast.makeText(getApplicationContext(),"Some error occurred. Please try again!",Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form-encoded POST body: end time goes as game_time, start as game_time_start,
                // and every new game carries game_status "0". These keys differ from game_timing
                // and game_start_timing, which the update request and the list response use.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("game_name", name);
                paramMap.put("game_time", endTime);
                paramMap.put("game_time_start", startTime);
                paramMap.put("game_status","0");

                return paramMap;
            }
        };
        // 10-second initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
