/*
 * Lets the user change an existing game's name and start and end times and posts the change to the
 * server. onCreate fills the form from the intent extras sent by GameAdapter, wires two time
 * pickers that write formatted times into the time fields, and on the button press validates the
 * form and calls AddGame. AddGame sends the game id with the new values and, on a success status,
 * returns to GamesPage and finishes. Both pickers share one Calendar field, so each pick only
 * overwrites its hour and minute.
 */
package com.admin.turboadmin.Games;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEdit extends AppCompatActivity {

    private EditText logName;
    TextView logTime;
    private TextView logTimeEnd;
    private ProgressDialog mProgress;
  /**
   * Only hour and minute are ever set, so the date part stays at activity creation, which the
   * "hh:mm a" output does not show.
   */
  Calendar calendar = Calendar.getInstance();

    private String userid;
    private String id;
    private String name;
    private String start;
    private String end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_edit);


        logName =  findViewById(R.id.logName);
        logTime =  findViewById(R.id.logTime);
        logTimeEnd =  findViewById(R.id.logTimeEnd);
        Button logButton = findViewById(R.id.logButton);


        // With no extras the four fields stay null and the form opens blank; id is later sent as
        // game_id.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id");
            name  = b.getString("name");
            start = b.getString("start");
            end = b.getString("end");
        }


        SharedPreferences prefs = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        userid = prefs.getString("userid", "0");

        mProgress = new ProgressDialog(GameEdit.this);

        logName.setText(name);
        logTime.setText(start);
        logTimeEnd.setText(end);

        // Opens at 00:00 in 12-hour mode. Picking 14:05 sets the calendar to 14:05 and formats it
        // as "02:05 PM", with the AM/PM marker taken from the default locale.
        logTime.setOnClickListener(view -> new TimePickerDialog(GameEdit.this, new TimePickerDialog.OnTimeSetListener() {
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


      logTimeEnd.setOnClickListener(view -> new TimePickerDialog(GameEdit.this, new TimePickerDialog.OnTimeSetListener() {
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
            // Times are lowercased before being sent, so "02:05 PM" goes out as "02:05 pm".
            String logtime = logTime.getText().toString().toLowerCase();
            String logtimeEnd = logTimeEnd.getText().toString().toLowerCase();

            // Proceeds only with a non-empty name and times that differ from these strings;
            // otherwise a toast asks for name and time.
            if(!TextUtils.isEmpty(logname) && !logtime.equals("GAME START TIME") && !logtimeEnd.equals("GAME END TIME")){
              AddGame(logname,logtime,logtimeEnd);

            }else{
                Toast.makeText(GameEdit.this,"Enter Name and Time", Toast.LENGTH_SHORT).show();
            }


        });
    }



    /**
     * Posts the edited values to Constants.UPDATE_GAME together with the id taken from the intent;
     * each handled outcome (failure status, success, malformed JSON, network error) dismisses the
     * progress dialog.
     */
    private void AddGame(final String name, final String startTime, final String endTime){

        mProgress.setMessage("Please Wait");
        mProgress.show();
        RequestQueue requestQueue = AppUtils.newRequestQueue(GameEdit.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.UPDATE_GAME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {

                            // Keep only the JSON object part of the response body
                            final JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                            // The reply must hold a boolean "status" and a string "messages"; a
                            // missing key throws JSONException and lands in the catch below.
                            boolean registerStatus = jsonObject.getBoolean("status");
                            String registerMessage = jsonObject.getString("messages");

                            // On failure the server's own message is shown and the user stays on
                            // the form with the edits intact.
                            if(!registerStatus){
                              Toast.makeText(GameEdit.this,registerMessage,Toast.LENGTH_SHORT).show();
                              mProgress.dismiss();
                            }else{
                              Toast.makeText(getApplicationContext(),"Game Updated Successful!",Toast.LENGTH_LONG).show();
                              mProgress.dismiss();
                              Intent intent = new Intent(GameEdit.this, GamesPage.class);
                              // If a GamesPage is already in the task, CLEAR_TOP removes the
                              // activities above it, including this one, so Back does not return
                              // to the edit form; finish() ends this screen either way.
                              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              startActivity(intent);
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
            // Volley sends these as a form-encoded POST body; start goes as game_start_timing and
            // end as game_timing, the same keys GamesPage reads when listing games.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("game_name", name);
                paramMap.put("game_timing", endTime);
                paramMap.put("game_start_timing", startTime);
                paramMap.put("game_id",id);

                return paramMap;
            }
        };
        // 10-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
