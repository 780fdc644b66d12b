/*
 * Loads and shows hisab records for one date, fetched over HTTP with Volley. A per-user list goes
 * into a RecyclerView and a pager, a per-game list goes into a second RecyclerView, and four
 * columns of the per-user rows are totalled into text views. onCreate reads the login preferences
 * and fills a searchable spinner with users plus an "All" entry. It then requests both lists for
 * today. The date picker only changes the shared date field, and the log button fetches again for
 * the chosen user and date. The user and game fetches share categoryItemsList, the four total
 * lists and one progress bar, and each fetch clears them before its request and again when its
 * response arrives. The screenshot button draws the whole scroll content into a bitmap, saves it
 * as a JPEG under Pictures and posts a notification showing it.
 */
package com.admin.turboadmin.Hisab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.widget.NestedScrollView;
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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything runs on the main thread. Volley delivers its listener callbacks there, so the lists
 * and views below are changed from a single thread.
 */
public class HisabPage extends AppCompatActivity {


    /**
     * gridView shows the per-user rows through HisabAdapter. gHisabView shows the per-game rows
     * through GameHisabAdapter.
     */
    private RecyclerView gridView, gHisabView;
    HisabAdapter numberAdapter;
    GameHisabAdapter numberAdapterGame;
    private ProgressBar progressD;
    /**
     * getAllHisab and getUserHisab both fill this one list. The same instance is then handed to
     * both HisabAdapter and StackAdapter, so clearing it empties the data behind both.
     */
    private List<HisabItems> categoryItemsList = new ArrayList<>();
    /**
     * Only getUserHisab uses this field. It clears it before the request and then replaces it with
     * a new list for each row it parses.
     */
    private List<WinnerItems> winnerList = new ArrayList<>();
    private List<GameHisabItems> categoryItemsListGame = new ArrayList<>();


    /**
     * These are the spinner labels, with "All" first and then one "username  -  userID" label per
     * user. manufactureNameCheckU maps each label back to its userID, and maps "All" to "All". Two
     * users with identical labels would share one map key.
     */
    private List<String> manufactureNameU = new ArrayList<>();
    private HashMap<String, String> manufactureNameCheckU = new HashMap<>();
    private SearchableSpinner addSalesUser;
    /**
     * userid is the logged-in account's ID from preferences, defaulting to "0". It is sent as
     * adminID when the user list is loaded.
     */
    private String defaultGame, userid;

    SharedPreferences.Editor editor;

    /**
     * Dates are sent to the server in this yyyy-MM-dd form. simpleDateFormat2 gives the "dd MMM,
     * yyyy" form shown in ledDate.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM, yyyy");
    private String date;
    private TextView ledDate;
    private Switch detailsSwitch;
    private HorizontalScrollView horView;
    private ImageView screenShot;
    private NestedScrollView nestedView;
    /**
     * Each list holds one raw string per per-user row, in the same order as categoryItemsList.
     * sumPoints turns each list into a total for one of the four text views below.
     */
    private List<String> betList = new ArrayList<>(),comList = new ArrayList<>(),pattiList = new ArrayList<>(),profitList = new ArrayList<>();
    private TextView tBet,tCom,tPatti,tProfit;

    /**
     * The suppression covers the editor taken from edit() in this method without a commit or
     * apply.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hisab_page);
        // If the preferences hold no "userid", the value "0" is used and ends up in the adminID
        // query below.
        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        userid = sharedPreferences.getString("userid", "0");
        defaultGame = sharedPreferences.getString("default", "none");

        progressD = findViewById(R.id.progressD);
        // The two hisab fetches share this progress bar. Whichever finishes first hides it, even
        // while the other request is still pending.
        progressD.setVisibility(View.VISIBLE);

        addSalesUser = findViewById(R.id.addSalesUser);
        ledDate = findViewById(R.id.ledDate);


        tBet = findViewById(R.id.tBet);
        tCom = findViewById(R.id.tCom);
        tPatti = findViewById(R.id.tPatti);
        tProfit = findViewById(R.id.tProfit);

        // The display text and the query date both come from the current time, so they show the
        // same day until the picker changes them.
        ledDate.setText(simpleDateFormat2.format(new Date()));
        date = simpleDateFormat.format(new Date());

        detailsSwitch = findViewById(R.id.detailsSwitch);
        horView = findViewById(R.id.horView);
        // gymImage is the pager declared further down. The fetches give it a StackAdapter, and the
        // details switch toggles its visibility.
        gymImage = findViewById(R.id.gymImage);

        gridView = findViewById(R.id.gameView);
        gridView.setLayoutManager(new LinearLayoutManager(this));
        gridView.setHasFixedSize(true);
        // Turning off nested scrolling lets the enclosing NestedScrollView scroll both lists as
        // part of one page.
        gridView.setNestedScrollingEnabled(false);

        gHisabView = findViewById(R.id.gHisabView);
        gHisabView.setLayoutManager(new LinearLayoutManager(this));
        gHisabView.setHasFixedSize(true);
        gHisabView.setNestedScrollingEnabled(false);

        Button logButton = findViewById(R.id.logButton);

        addSalesUser.setTitle("Select User");

        screenShot = findViewById(R.id.screenShot);
        nestedView = findViewById(R.id.nestedView);


        RequestQueue requestQueueU = AppUtils.newRequestQueue(this);
        // The user list is filtered by the logged-in account's ID, passed as the adminID query
        // parameter.
        String usersU = Constants.ALL_USERS + "?adminID=" + userid;
        StringRequest stringRequestU = new StringRequest(Request.Method.GET, usersU, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // The text between the first '{' and the last '}' is kept, so stray output
                    // around the JSON is dropped. For example, "<br>{...}\n" parses as "{...}".
                    // Math.max turns a missing '{' into start index 0. A missing '}' gives end
                    // index 0, which yields an unparsable string and so a JSONException that the
                    // catch below handles.
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                    // getBoolean and getString throw JSONException when a key is absent, which
                    // lands in the catch and leaves the spinner unchanged.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(HisabPage.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Both collections are rebuilt from scratch. "All" goes in first so it
                        // becomes the spinner's default selection, and the log button then takes
                        // the all-users branch.
                        manufactureNameU.clear();
                        manufactureNameCheckU.clear();
                        manufactureNameU.add("All");

                        manufactureNameCheckU.put("All", "All");

                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("users");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                            // The label built here must match the key put on the next line
                            // character for character. The log button looks up the selected label
                            // in manufactureNameCheckU to get the userID back.
                            manufactureNameU.add(jsonObject2.getString("username") + "  -  " + jsonObject2.getString("userID"));
                            manufactureNameCheckU.put(jsonObject2.getString("username") + "  -  " + jsonObject2.getString("userID"), jsonObject2.getString("userID"));
                        }

                        // The adapter wraps manufactureNameU itself, so the spinner shows that
                        // list's contents.
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>
                                (HisabPage.this, R.layout.spinner_items, manufactureNameU);
                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        addSalesUser.setAdapter(adapter3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a failed user-list request, the progress bar is hidden even if a hisab fetch
                // started below is still running.
                progressD.setVisibility(View.GONE);
                Toast.makeText(HisabPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

            }
        });
        // Each request waits up to 10 seconds per attempt, with Volley's default retry count and
        // backoff multiplier. The other requests below use the same policy.
        stringRequestU.setRetryPolicy(new DefaultRetryPolicy(
                     /*initial timeout in ms*/ 10000,
                /*default maximum number of retries*/ DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                /*default backoff multiplier*/ DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueueU.add(stringRequestU);


        // Both requests are only queued here. Their responses can arrive in either order, and each
        // one updates its own RecyclerView.
        getAllHisab(date);
        getAllHisabGame(date);

        // The picker always opens on today, not on the date currently held in the date field.
        ledDate.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(HisabPage.this,
                    (view, year, monthOfYear, dayOfMonth) -> {

                        // monthOfYear is zero-based, hence the +1. For example, day 5 with month
                        // index 2 gives "5 3 <year>". The space-separated "dd MM yyyy" pattern
                        // below then parses it, even though the day and month have single digits.
                        String val = dayOfMonth + " " + (monthOfYear + 1) + " " + year;


                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy");
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM, yyyy");

                        try {
                            Date d1 = simpleDateFormat.parse(val);
                            String dateS = simpleDateFormat2.format(d1);

                            // The local formats declared above hide the fields of the same name,
                            // so the activity's yyyy-MM-dd field is reached through
                            // HisabPage.this. Picking a date only stores it; nothing is fetched
                            // until the log button is pressed.
                            date = HisabPage.this.simpleDateFormat.format(d1);

                            ledDate.setText(dateS);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });

        screenShot.setOnClickListener(v -> {

            // The storage read and write permissions apply below Android 13 (TIRAMISU). On 13 and
            // above they are replaced by the three media read permissions.
            String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = new String[] {
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO
                };
            }


            // The capture goes ahead only when every permission in the array is granted. Otherwise
            // a runtime request is made with request code 21, and nothing is captured on this tap.
            if (hasPermissions(permission)) {
                // The height and width come from the scroll view's first child, not from the
                // scroll view itself. That way the whole scrolled content is drawn, not just the
                // visible part. Note that height is passed before width.
                Bitmap bitmap = getBitmapFromView(nestedView, nestedView.getChildAt(0).getHeight(), nestedView.getChildAt(0).getWidth());
                // The same bitmap is both saved to storage and shown in the notification.
                saveMediaToStorage(HisabPage.this, bitmap);
                sendNot(bitmap);
            } else
                ActivityCompat.requestPermissions(HisabPage.this, permission, 21);

        });

        detailsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When on, the pager is shown and both the horizontal table and the game list are
                // hidden. When off, the reverse.
                if (detailsSwitch.isChecked()){
                    horView.setVisibility(View.GONE);
                    gymImage.setVisibility(View.VISIBLE);

                    gHisabView.setVisibility(View.GONE);
                }else {
                    horView.setVisibility(View.VISIBLE);
                    gymImage.setVisibility(View.GONE);

                    gHisabView.setVisibility(View.VISIBLE);
                }
            }
        });

        logButton.setOnClickListener(v -> {

            // The selection is null while the user list has not loaded or failed to load, because
            // the spinner has no adapter yet.
            if (addSalesUser.getSelectedItem() == null) {
                Toast.makeText(HisabPage.this, "Please select a user!", Toast.LENGTH_SHORT).show();
                return;
            }
            String userSel = addSalesUser.getSelectedItem().toString();
            // This local userid is the chosen user's ID and hides the field holding the logged-in
            // account's ID.
            String userid =  manufactureNameCheckU.get(userSel);

            // Every label the spinner can show was put into manufactureNameCheckU alongside it, so
            // a lookup miss here ends in an AssertionError.
            if (userid == null) {
                throw new AssertionError();
            }
            // "All" loads rows for all users. Any other value fetches rows for that one userID.
            if (userid.equals("All")){
                getAllHisab(date);
            }else {
                getUserHisab(date,userid);
            }
            // The per-game list is refreshed for the date whichever user is selected.
            getAllHisabGame(date);
        });

    }


    /**
     * Fetches the per-user rows for every user on the given date. It fills categoryItemsList, both
     * per-user views and the four totals.
     */
    private void getAllHisab(String date) {
        progressD.setVisibility(View.VISIBLE);

        // Clearing before the request empties the lists as soon as a new fetch starts.
        categoryItemsList.clear();
        gridView.removeAllViews();

        betList.clear();
        pattiList.clear();
        comList.clear();
        profitList.clear();

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        // The date must already be in yyyy-MM-dd form. Both callers pass the date field or a value
        // built from simpleDateFormat.
        String url = Constants.ALL_HISAB + "?date=" + date;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {


                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(HisabPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);

                    } else {

                        // Cleared again when the response arrives, so the table and the totals
                        // hold only this response's rows.
                        categoryItemsList.clear();
                        gridView.removeAllViews();
                        betList.clear();
                        pattiList.clear();
                        comList.clear();
                        profitList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each element of "data" carries a "hisab" array, of which only the
                            // first object is read, and a "winner" array. An empty "hisab" array
                            // throws JSONException and stops the loop.
                            JSONObject jsonObject2 = (jsonArray.getJSONObject(i)).getJSONArray("hisab").getJSONObject(0);
                            JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("winner");

                            // This local list hides the winnerList field. A fresh list per row
                            // keeps each HisabItems tied to its own winners.
                            List<WinnerItems> winnerList = new ArrayList<>();
                            if (jsonArray2.length() > 0){
                                for (int k = 0 ; k < jsonArray2.length() ; k++){
                                    JSONObject jsonObject3 = jsonArray2.getJSONObject(k);
                                    // Each winner's patti value comes from the row's hisab_patti,
                                    // not from the winner entry.
                                    winnerList.add(new WinnerItems(
                                            jsonObject3.getString("win_sr"),
                                            jsonObject3.getString("game_name"),
                                            jsonObject3.getString("game_timing"),
                                            jsonObject3.getString("points"),
                                            jsonObject3.getString("win_jodi"),
                                            jsonObject3.getString("win_ha"),
                                            jsonObject3.getString("win_hb"),
                                            jsonObject2.getString("hisab_patti"),
                                            jsonObject3.getString("win_result")
                                    ));

                                }
                            }

                            // Any missing key in this constructor call throws JSONException and
                            // abandons the rest of the response. The catch then only hides the
                            // progress bar, so the adapters and totals are not set for this
                            // response.
                            categoryItemsList.add(new HisabItems(
                                    jsonObject2.getString("hisab_sr"),
                                    jsonObject2.getString("username"),
                                    jsonObject2.getString("user_wallet"),
                                    jsonObject2.getString("hisab_date"),
                                    jsonObject2.getString("hisab_points"),
                                    jsonObject2.getString("hisab_jodi"),
                                    jsonObject2.getString("hisab_jodi_pt"),
                                    jsonObject2.getString("hisab_harup"),
                                    jsonObject2.getString("hisab_harup_pt"),
                                    jsonObject2.getString("hisab_commission"),
                                    jsonObject2.getString("hisab_balance"),
                                    jsonObject2.getString("hisab_net"),
                                    jsonObject2.getString("hisab_patti"),
                                    jsonObject2.getString("hisab_total_net"),
                                    jsonObject2.getString("hisab_daily"),
                                    jsonObject2.getString("hisab_grand"),
                                    jsonObject2.getString("commision"),
                                    jsonObject2.getString("jodi"),
                                    jsonObject2.getString("ha_commision"),
                                    jsonObject2.getString("patti"),
                                    jsonObject2.getString("hb_commision"),
                                    winnerList
                            ));

                            // These four lists stay index-aligned with categoryItemsList. They are
                            // cleared before each request and on its response, and summed only
                            // after the loop ends.
                            betList.add(jsonObject2.getString("hisab_points"));
                            comList.add(jsonObject2.getString("hisab_commission"));
                            pattiList.add(jsonObject2.getString("hisab_patti"));
                            profitList.add(jsonObject2.getString("hisab_grand"));


                        }

                        // A new adapter is built for each response. Both adapters below wrap the
                        // same categoryItemsList.
                        numberAdapter = new HisabAdapter(HisabPage.this, categoryItemsList);
                        gridView.setAdapter(numberAdapter);


                        //////// Set Adapter Images ////////
                        mainAdapter = new StackAdapter(categoryItemsList, HisabPage.this);
                        // The pager gets the same rows as the table, shown through StackAdapter.
                        gymImage.setAdapter(mainAdapter);

                        // Each total parses and adds one list. For example, betList ["100",
                        // "250.5"] gives "350.5", and a response with no rows gives "0.0" for all
                        // four totals.
                        String bet = sumPoints(betList);
                        String com = sumPoints(comList);
                        String patti = sumPoints(pattiList);
                        String profit = sumPoints(profitList);

                        tBet.setText(bet);
                        tCom.setText(com);
                        tPatti.setText(patti);
                        tProfit.setText(profit);

                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, error -> {

            // A failed request leaves the lists cleared from before the request, so the table and
            // totals show nothing new.
            progressD.setVisibility(View.GONE);
            Toast.makeText(HisabPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                     /*initial timeout in ms*/ 10000,
                /*default maximum number of retries*/ DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                /*default backoff multiplier*/ DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the per-game rows for the given date into categoryItemsListGame and gHisabView. It
     * does not touch the per-user lists or the totals.
     */
    private void getAllHisabGame(String date) {
        progressD.setVisibility(View.VISIBLE);

        categoryItemsListGame.clear();
        gHisabView.removeAllViews();

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String url = Constants.GAMES_HISAB + "?date=" + date;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {


                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(HisabPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);

                    } else {

                        // The list is cleared again on response, so only this response's games are
                        // shown.
                        categoryItemsListGame.clear();
                        gHisabView.removeAllViews();

                        JSONObject mainData = jsonObject.getJSONObject("data");
                        // Games are read from the "win" array inside the "data" object. Each entry
                        // needs all seven string keys, or JSONException stops the loop.
                        JSONArray jsonArray = mainData.getJSONArray("win");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject2 = (jsonArray.getJSONObject(i));

                            categoryItemsListGame.add(new GameHisabItems(
                                    jsonObject2.getString("game"),
                                    jsonObject2.getString("points"),
                                    jsonObject2.getString("jodi"),
                                    jsonObject2.getString("jodi_pt"),
                                    jsonObject2.getString("harup"),
                                    jsonObject2.getString("harup_pt"),
                                    jsonObject2.getString("result")
                            ));

                        }

                        // Like the per-user fetches, this builds a new adapter for each response.
                        numberAdapterGame = new GameHisabAdapter(HisabPage.this, categoryItemsListGame);
                        gHisabView.setAdapter(numberAdapterGame);



                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, error -> {

            progressD.setVisibility(View.GONE);
            Toast.makeText(HisabPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                     /*initial timeout in ms*/ 10000,
                /*default maximum number of retries*/ DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                /*default backoff multiplier*/ DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(stringRequest);
    }

    /**
     * Works like getAllHisab but for one userID. The URL carries both date and userid, and each
     * "data" element has a single "hisab" object instead of an array.
     */
    private void getUserHisab(String date, String userid) {
        progressD.setVisibility(View.VISIBLE);

        categoryItemsList.clear();
        gridView.removeAllViews();

        betList.clear();
        pattiList.clear();
        comList.clear();
        profitList.clear();
        // This also clears the winnerList field, which getAllHisab never uses.
        winnerList.clear();

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        // For example, date "yyyy-MM-dd" and userid "42" produce USER_HISAB followed by
        // "?date=yyyy-MM-dd&userid=42".
        String url = Constants.USER_HISAB + "?" + "date=" + date +  "&userid=" + userid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(HisabPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);

                    } else {

                        categoryItemsList.clear();
                        gridView.removeAllViews();
                        betList.clear();
                        pattiList.clear();
                        comList.clear();
                        profitList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Here "hisab" is read as a JSON object. If the server sends an array
                            // instead, this throws JSONException.
                            JSONObject jsonObject2 = ((jsonArray.getJSONObject(i)).getJSONObject("hisab"));
                            JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("winner");

                            // Winners here go into the winnerList field, which gets a new list for
                            // each row, so each HisabItems holds only its own winners.
                            winnerList = new ArrayList<>();
                            if (jsonArray2.length() > 0){
                                for (int k = 0 ; k < jsonArray2.length() ; k++){

                                    JSONObject jsonObject3 = jsonArray2.getJSONObject(k);

                                    winnerList.add(new WinnerItems(
                                            jsonObject3.getString("win_sr"),
                                            jsonObject3.getString("game_name"),
                                            jsonObject3.getString("game_timing"),
                                            jsonObject3.getString("points"),
                                            jsonObject3.getString("win_jodi"),
                                            jsonObject3.getString("win_ha"),
                                            jsonObject3.getString("win_hb"),
                                            jsonObject2.getString("hisab_patti"),
                                            jsonObject3.getString("win_result")
                                    ));
                                }
                            }
                            // newWin points to the list just filled for this row. The next row's
                            // reassignment of winnerList does not affect it.
                            List<WinnerItems> newWin = winnerList;

                            categoryItemsList.add(new HisabItems(
                                    jsonObject2.getString("hisab_sr"),
                                    jsonObject2.getString("username"),
                                    jsonObject2.getString("user_wallet"),
                                    jsonObject2.getString("hisab_date"),
                                    jsonObject2.getString("hisab_points"),
                                    jsonObject2.getString("hisab_jodi"),
                                    jsonObject2.getString("hisab_jodi_pt"),
                                    jsonObject2.getString("hisab_harup"),
                                    jsonObject2.getString("hisab_harup_pt"),
                                    jsonObject2.getString("hisab_commission"),
                                    jsonObject2.getString("hisab_balance"),
                                    jsonObject2.getString("hisab_net"),
                                    jsonObject2.getString("hisab_patti"),
                                    jsonObject2.getString("hisab_total_net"),
                                    jsonObject2.getString("hisab_daily"),
                                    jsonObject2.getString("hisab_grand"),
                                    jsonObject2.getString("commision"),
                                    jsonObject2.getString("jodi"),
                                    jsonObject2.getString("ha_commision"),
                                    jsonObject2.getString("patti"),
                                    jsonObject2.getString("hb_commision"),
                                    newWin
                            ));

                            betList.add(jsonObject2.getString("hisab_points"));
                            comList.add(jsonObject2.getString("hisab_commission"));
                            pattiList.add(jsonObject2.getString("hisab_patti"));
                            profitList.add(jsonObject2.getString("hisab_grand"));


                        }

                        // The same adapter setup and totals as getAllHisab follow, so the page
                        // looks the same for one user as for all users.
                        numberAdapter = new HisabAdapter(HisabPage.this, categoryItemsList);
                        gridView.setAdapter(numberAdapter);


                        //////// Set Adapter Images ////////
                        mainAdapter = new StackAdapter(categoryItemsList, HisabPage.this);
                        gymImage.setAdapter(mainAdapter);

                        String bet = sumPoints(betList);
                        String com = sumPoints(comList);
                        String patti = sumPoints(pattiList);
                        String profit = sumPoints(profitList);

                        tBet.setText(bet);
                        tCom.setText(com);
                        tPatti.setText(patti);
                        tProfit.setText(profit);

                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, error -> {

            progressD.setVisibility(View.GONE);
            Toast.makeText(HisabPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();

        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                     /*initial timeout in ms*/ 10000,
                /*default maximum number of retries*/ DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                /*default backoff multiplier*/ DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(stringRequest);
    }

    /**
     * Allocates a width × height ARGB_8888 bitmap at 4 bytes per pixel. For example, 1080 × 5000
     * needs about 21.6 MB. A zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view's background is drawn first, or a black fill when it has none. The view is then
        // drawn on top, so the capture is not transparent.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Writes the bitmap as a JPEG into the shared Pictures collection, in a subfolder, and
     * confirms with a toast.
     */
    private void saveMediaToStorage(Context context, Bitmap bitmap) {
        // The name comes from the current time in milliseconds, so captures taken in different
        // milliseconds never collide.
        String filename = System.currentTimeMillis() + ".jpg";
        OutputStream fos = null;
        // On Android 10 (Q) and above, the file goes through MediaStore with a relative path. On
        // older versions, it is written straight into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = context.getContentResolver();

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                    + File.separator + "Turbo");

            // insert returns null when the MediaStore row could not be created. The method then
            // reports this and stops before writing anything.
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri == null) {
                Toast.makeText(this, "Failed to create new MediaStore record.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                fos = contentResolver.openOutputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save the image.", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            imagesDir = imagesDir + File.separator + "Turbo";
            File file = new File(imagesDir);
            // mkdir creates only the last directory in the path, which is enough here because the
            // public Pictures directory is its parent.
            if (!file.exists()) file.mkdir();
            File image = new File(imagesDir, filename);

            try {
                fos = new FileOutputStream(image);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save the image.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        try {
            // The JPEG is written at quality 90 out of 100. An IOException here is only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            fos.flush();
            Toast.makeText(this, "Captured View and saved to Gallery", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a high-priority notification showing the captured bitmap as its large picture. Tapping
     * it launches the pending view intent and then dismisses the notification.
     */
    private void sendNot(Bitmap bitmap){
        //// Opens an image viewer when the notification is tapped ////
        Intent intent = new Intent();
        // The intent carries only the VIEW action, an image MIME type and NEW_TASK. NEW_TASK is
        // there because it is started from a PendingIntent, outside this activity's task.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;

        // Android 12 and above require PendingIntents to state their mutability, which
        // FLAG_IMMUTABLE does here.
        pendingIntent = PendingIntent.getActivity(HisabPage.this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same string serves as the channel ID and the channel name. The builder below must
        // use this ID for the notification to appear on Android 8 and above.
        String NOTIFICATION_CHANNEL_ID = "Turbo";

        //// On Android O and above create the notification channel ////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not reset its importance, so these
            // settings take effect only the first time.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Turbo", NotificationManager.IMPORTANCE_MAX);

            // Configure the notification channel.
            notificationChannel.setDescription("Hisab Image Captured");

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);

            // The pattern is a 0 ms delay, 1000 ms vibrating, 500 ms pause, then 1000 ms
            // vibrating.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        //// Build notification here ////
        //// On Android 5.0 and above also set the accent color ////
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(HisabPage.this, NOTIFICATION_CHANNEL_ID);

        // The bitmap is shown when the notification is expanded, with the summary line underneath.
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
        s.setSummaryText("Hisab Image Captured");

        notificationBuilder.setStyle(s);
        notificationBuilder.setContentText("Hisab Image Captured");

        // setPriority and setDefaults control how it alerts below Android 8. From Android 8 on,
        // the channel's settings take their place.
        notificationBuilder.setAutoCancel(true)
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker("Hearty365")
                .setContentTitle("Turbo")
                .setContentInfo("info")
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        // Both branches set the same small icon; only Lollipop and above also get the accent
        // colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));

        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
        }
        Notification notification = notificationBuilder.build();
        // This flag adds the same auto-cancel set through setAutoCancel above, so a tap dismisses
        // the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The ID is fixed at 1, so each new capture replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, notification);
    }



    /**
     * onCreate and both per-user fetches use these two fields. gymImage is found in onCreate, and
     * mainAdapter is replaced on each successful response.
     */
    private StackAdapter mainAdapter;
    private FollowUseWrapHeightViewPager gymImage;

    /**
     * Adds the list's values as doubles and formats the total to one decimal place using the
     * default locale. For example, ["10", "2.25"] gives 12.25, shown as "12.3". parseDouble throws
     * NumberFormatException for a non-numeric entry, and the callers' JSONException catch does not
     * handle it.
     */
    private String sumPoints(List<String> allPoint){

        double total= 0;

        //// Get All Child Points And Add To Total ////
        for (int i = 0; i < allPoint.size(); i++) {
            double points = Double.parseDouble(allPoint.get(i));
            total = total + points;
        }

        return String.format("%.1f",total);
    }

    /**
     * Returns false at the first permission not granted. A null or empty array returns true.
     */
    public boolean hasPermissions( String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



}
