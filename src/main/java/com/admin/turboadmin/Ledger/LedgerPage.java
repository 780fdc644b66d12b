/*
 * Shows a ledger screen. It loads games and users from the server, fetches the bets for a chosen
 * game, user (or all users) and date, and lays them out as a 120-cell grid of labels with a points
 * total. onCreate wires the views and starts getUsers and fetchGames; between them, their two
 * responses start the first ledger load for the first user and the first game, and later loads
 * come from the log button. Each ledger response refills the shared fields points, pointsVal and
 * categoryItemsList, which the up, down and percent totals, the inverse-ledger launch and a new
 * LedgerAdapter all read. A screenshot button renders the whole scroll content to a JPEG in the
 * shared Pictures collection and posts it in a notification.
 */
package com.admin.turboadmin.Ledger;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import java.io.Serializable;
import java.math.BigDecimal;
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
 * Ledger state lives in fields because the Volley callbacks, click listeners and total methods all
 * read and overwrite the same lists. Volley delivers responses on the main thread, so these fields
 * are only touched from the UI thread and no locking is used.
 */
public class LedgerPage extends AppCompatActivity {

    SharedPreferences.Editor editor;
    /**
     * Admin id read from the login preferences in onCreate, "0" when the key is absent. It is sent
     * only as adminID on the users request; ledger loads receive a user id as a parameter instead.
     */
    private String userid;
    private Spinner addSales;
    private SearchableSpinner addSalesUser;
    /**
     * Shows the chosen day as "dd MMM, yyyy". The field date holds the same day as "yyyy-MM-dd"
     * for request URLs, and onCreate and the date picker always set the two together.
     */
    private TextView ledDate;
    private TextView betTotal;
    /**
     * Day sent as the date parameter of both ledger requests. It starts as today and changes only
     * through the date picker.
     */
    private String date;
    private ProgressBar progressD;
    List<String> spinnerArray = new ArrayList<>();
    private ImageView screenShot;
    /**
     * The grid cells in display order: 120 after any full rebuild, and empty between the start of
     * a load and its response. ledgerAllData, ledgerData and defaultLed rebuild it; the current
     * LedgerAdapter, the up/down/percent totals and the inverse-ledger intent all use this same
     * list instance.
     */
    private List<LedgerItems> categoryItemsList = new ArrayList<>();
    private RecyclerView gridView;
    /**
     * Points per betting number for the current ledger, summed across entries with BigDecimal and
     * stored as plain strings. Keys are the server's betting_number values, and a key fills a cell
     * only when it equals that cell's label exactly.
     */
    private HashMap<String, String> pointsVal = new HashMap<>();
    /**
     * Game spinner labels, each "game_name game_timing", in server order; manufactureNameCheck
     * maps each label back to its game_id. With a duplicate label, the list keeps both entries and
     * the map keeps the last game_id.
     */
    private List<String> manufactureName = new ArrayList<>();
    private HashMap<String, String> manufactureNameCheck = new HashMap<>();
    /**
     * User spinner labels, starting with "All", and a map from each label to a user id. "All" maps
     * to itself, which the log button checks to pick the all-users request.
     */
    private List<String> manufactureNameU = new ArrayList<>();
    private HashMap<String, String> manufactureNameCheckU = new HashMap<>();
    private String gameType = "0";
    /**
     * userID of the first user in the users response. It stays null until that response arrives,
     * and fetchGames checks it before starting the first ledger load.
     */
    private String defaultuserid;
    /**
     * Raw batting_points strings, one per ledger entry, including entries whose number matches no
     * cell. sumPoints over this list gives the unfiltered total shown after a load or a radio
     * change.
     */
    private List<String> points = new ArrayList<>();
    private NestedScrollView nestedView;
    private EditText cFilterEt;
    private ImageButton filterBtn;
    private LinearLayout upLl;
    private ImageView upRadioImg;
    private LinearLayout downLl;
    private ImageView downRadioImg;
    private LinearLayout percentLl;
    private ImageView percentRadioImg;
    private TextView upTv;
    private TextView downTv;
    private TextView percentTv;
    /**
     * Turns true on any press of the filter button, even when the value or type check then fails,
     * and turns false when the log button starts a load. It is passed on to the inverse-ledger
     * screen as filter_set.
     */
    boolean filterSet = false;
    /**
     * Request format for the date parameter; simpleDateFormat2 formats the label shown in ledDate.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM, yyyy");
    ImageView inverseLedger;
    /**
     * True only when the launching intent carries "dataType" equal to "demo". It makes the users
     * request send demoData=true (false otherwise) and adds demoData=true to the all-users ledger
     * request.
     */
    boolean demoData = false;
    /**
     * Replaced by each grid build, so it always drives the grid's current list. It is null until
     * the first ledger or default grid, which is why both filter paths check it before calling
     * setFilterColor.
     */
    LedgerAdapter numberAdapter;
    /**
     * "up", "down" or "percent" after a radio row is tapped, or null when none is chosen. The log
     * button resets it to null before each load.
     */
    String filterType;


    /**
     * Binds the views and shows the progress bar until a ledger, error or default-grid path hides
     * it. It reads the demo flag before getUsers runs, because that request builds its URL from
     * demoData. Then it starts the users and games requests and attaches the listeners that act on
     * their results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger_page);
        SharedPreferences pref = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = pref.edit();
        // "0" is used as the admin id when login stored none, and it goes into the users URL
        // unchanged.
        userid = pref.getString("userid", "0");

        progressD = findViewById(R.id.progressD);
        // The bar stays visible from here until a ledger response, a failed request or defaultLed
        // hides it. A failed users or games request also hides it.
        progressD.setVisibility(View.VISIBLE);
        inverseLedger = findViewById(R.id.inverseLedgerBtn);
        addSales = findViewById(R.id.addSales);
        addSalesUser = findViewById(R.id.addSalesUser);
        ledDate = findViewById(R.id.ledDate);
        betTotal = findViewById(R.id.betTotal);
        ledDate.setText(simpleDateFormat2.format(new Date()));
        date = simpleDateFormat.format(new Date());
        gridView = findViewById(R.id.ledgerView);
        // The grid's nested scrolling is turned off so it scrolls with the surrounding
        // NestedScrollView, whose first child is what the screenshot measures and draws.
        gridView.setHasFixedSize(true);
        gridView.setNestedScrollingEnabled(false);
        screenShot = findViewById(R.id.screenShot);
        nestedView = findViewById(R.id.nestedView);
        cFilterEt = findViewById(R.id.cFilterEt);
        filterBtn = findViewById(R.id.filterBtn);
        upLl = findViewById(R.id.upLl);
        upRadioImg = findViewById(R.id.upRadioImg);
        downLl = findViewById(R.id.downLl);
        downRadioImg = findViewById(R.id.downRadioImg);
        percentLl = findViewById(R.id.percentLl);
        percentRadioImg = findViewById(R.id.percentRadioImg);
        upTv = findViewById(R.id.upTv);
        downTv = findViewById(R.id.downTv);
        percentTv = findViewById(R.id.percentTv);

        Bundle bundle2 = getIntent().getExtras();
        // A missing extras bundle, a missing "dataType" or any other value leaves demoData false.
        if (bundle2 != null && !bundle2.isEmpty()) {
            String dataType = bundle2.getString("dataType");
            if (dataType != null && dataType.equals("demo")) {
                demoData = true;
            }
        }

        setRadioListeners();

        Button logB = findViewById(R.id.logButton);

        addSalesUser.setTitle("Select User");

        // The filter button needs a non-empty value and a chosen type. It then replaces the shown
        // total with the up, down or percent result and passes the value and type to the adapter
        // for coloring. Points in the grid are not changed; the next radio change or log press
        // brings back the plain total from sumPoints. The text is read with Integer.parseInt, so
        // it is taken as a whole number.
        filterBtn.setOnClickListener(view -> {
            filterSet = true;
            String value = cFilterEt.getText().toString();
            if (!value.isEmpty()) {
                if (filterType != null && !filterType.isEmpty()) {
                    hideKeyboard(this);
                    cFilterEt.clearFocus();
                    if (filterType.equals("up")) {
                        upPoints(Integer.parseInt(cFilterEt.getText().toString()));
                    } else if (filterType.equals("down")) {
                        downPoints(Integer.parseInt(cFilterEt.getText().toString()));
                    } else if (filterType.equals("percent")) {
                        percentValuePoints(Integer.parseInt(cFilterEt.getText().toString()));
                    }
                    // The adapter gets the typed value here, for example 10 with "up", while
                    // updateRadioUi calls the same method with -1.
                    if (numberAdapter != null) {
                        numberAdapter.setFilterColor(Integer.parseInt(value), filterType);
                    }
                } else {
                    Toast.makeText(this, "Please provide filter type!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please provide filter value!", Toast.LENGTH_SHORT).show();
            }
        });
        // Both list requests start here, one right after the other. Whichever response arrives
        // second starts the first ledger load, as traced in the two response handlers.
        getUsers();
        inverseLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current cell list goes under "ARRAYLIST" inside a bundle stored as "BUNDLE",
                // next to filter_set, filter_type and the raw filter text as filter_value. Because
                // the list is put as Serializable, its elements must be serializable for the
                // intent to be delivered. filter_value is "" after any radio change, since
                // updateRadioUi clears the input.
                Intent intent = new Intent(LedgerPage.this, InverseLedgerAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARRAYLIST", (Serializable) categoryItemsList);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("filter_set", filterSet);
                intent.putExtra("filter_type", filterType);
                intent.putExtra("filter_value", cFilterEt.getText().toString());
                startActivity(intent);
            }
        });
        fetchGames();

        screenShot.setOnClickListener(view -> {
            // Below API 33 (TIRAMISU) the storage read and write permissions are checked; from 33
            // the three media permissions are checked instead. Every listed permission must be
            // granted, otherwise they are requested with request code 21 and nothing is captured
            // on that tap.
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            }
            if (hasPermissions(permissions)) {
                // The first child's full height and width are used so the whole scrollable content
                // is drawn, not just the visible part. For example, content 3000 px tall in a 1500
                // px viewport gives a 3000-px-tall bitmap.
                Bitmap bitmap = getBitmapFromView(nestedView, nestedView.getChildAt(0).getHeight(), nestedView.getChildAt(0).getWidth());
                // The same bitmap is saved to storage first and then shown in the notification.
                saveMediaToStorage(this, bitmap);
                sendNot(bitmap);
            } else {
                ActivityCompat.requestPermissions(this, permissions, 21);
            }
        });

        // The picker always opens on today's date, not on the date chosen before. Picking a date
        // only updates ledDate and date; the ledger for it loads on the next log button press.
        ledDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(LedgerPage.this, (datePicker, year, monthOfYear, dayOfMonth) -> {
                    // monthOfYear is zero-based, so +1 makes the "dd MM yyyy" parse read the
                    // intended month; index 0 becomes 1, which MM reads as January.
                    String val = dayOfMonth + " " + (monthOfYear + 1) + " " + year;
                    final SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd MM yyyy");
                    // This local format shadows the field of the same name. That is why the
                    // request date is set through LedgerPage.this.simpleDateFormat two lines
                    // below.
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy");
                    try {
                        Date d1 = inputDateFormat.parse(val);
                        String dateS = simpleDateFormat.format(d1);
                        date = LedgerPage.this.simpleDateFormat.format(d1);
                        ledDate.setText(dateS);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        logB.setOnClickListener(view -> {
            // Both lists must have loaded before a ledger can be asked for.
            if (addSales.getSelectedItem() == null || addSalesUser.getSelectedItem() == null) {
                Toast.makeText(this, "Please select a game and a user!", Toast.LENGTH_SHORT).show();
                return;
            }
            filterType = null;
            updateRadioUi();
            filterSet = false;
            String gameSel = addSales.getSelectedItem().toString();
            String gameid = manufactureNameCheck.get(gameSel);
            String userSel = addSalesUser.getSelectedItem().toString();
            // This local userid is the selected user's id from the map. It shadows the admin id
            // field, which is never sent on ledger requests.
            String userid = manufactureNameCheckU.get(userSel);
            progressD.setVisibility(View.VISIBLE);
            if (userid == null) {
                throw new AssertionError();
            }
            // The "All" entry loads every user's bets for the game and date; any other entry loads
            // that one user's bets.
            if (userid.equals("All")) {
                ledgerAllData(gameid, date);
            } else {
                ledgerData(userid, gameid, date);
            }
        });

    }

    /**
     * Fills the user spinner for this admin. For example, with admin id 5 outside demo mode the
     * URL is Constants.ALL_USERS + "?adminID=5&demoData=false". A false status only shows the
     * server's message, JSON errors are only logged, and a network error hides the progress bar
     * and shows a toast; in each case the spinner is left as it was.
     */
    private void getUsers() {
        final RequestQueue requestQueueU = AppUtils.newRequestQueue(this);
        String URL = Constants.ALL_USERS + "?adminID=" + userid;
        if (demoData) {
            URL = URL + "&demoData=true";
        } else {
            URL = URL + "&demoData=false";
        }
        final StringRequest stringRequestU = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // Only the text from the first "{" to the last "}" is parsed, so characters
                    // before or after the JSON body are ignored. For example, xx{"status":true}yy
                    // is parsed as {"status":true}.
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");
                    if (!status) {
                        Toast.makeText(LedgerPage.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Both collections are cleared first so a repeated response does not
                        // duplicate entries. "All" is always position 0, so the spinner starts on
                        // it even though the automatic first load uses defaultuserid.
                        manufactureNameU.clear();
                        manufactureNameCheckU.clear();
                        manufactureNameU.add("All");
                        manufactureNameCheckU.put("All", "All");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject1.getJSONArray("users");
                        // The first user in the list becomes defaultuserid for the first ledger
                        // load, started here when the games have already arrived. An empty users
                        // array makes getJSONObject(0) throw JSONException, which is caught below
                        // and leaves the user spinner unset.
                        defaultuserid = jsonArray.getJSONObject(0).getString("userID");
                        // Trace: if users arrive first, no game is selected yet, so nothing loads
                        // here and fetchGames loads once defaultuserid is set. If games arrive
                        // first, defaultuserid was null there, so the load starts here with the
                        // selected game.
                        if (addSales.getSelectedItem() != null) {
                            ledgerData(defaultuserid, manufactureNameCheck.get(addSales.getSelectedItem().toString()), date);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            // A label is the username, two spaces, a hyphen, two spaces and the
                            // userID, for example "ravi  -  12". The map entry on the next line
                            // links that exact label back to "12".
                            manufactureNameU.add(jsonObject2.getString("username") + "  -  " + jsonObject2.getString("userID"));
                            manufactureNameCheckU.put(jsonObject2.getString("username") + "  -  " + jsonObject2.getString("userID"), jsonObject2.getString("userID"));
                        }
                        ArrayAdapter<String> adapterU = new ArrayAdapter<String>(LedgerPage.this, R.layout.spinner_items, manufactureNameU);
                        adapterU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        addSalesUser.setAdapter(adapterU);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(LedgerPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        // Timeout starts at 10000 ms, with Volley's default retry count and backoff multiplier;
        // every request in this class uses the same policy.
        stringRequestU.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueU.add(stringRequestU);
    }


    /**
     * Fills the game spinner from Constants.GAMES. The request has no parameters, so demo and
     * normal mode get the same game list. A false status shows the server's message, JSON errors
     * are only logged, and a network error hides the progress bar and shows a toast.
     */
    private void fetchGames() {
        final RequestQueue requestQueueG = AppUtils.newRequestQueue(this);
        String URL = Constants.GAMES;
        final StringRequest stringRequestG = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");
                    if (!status) {
                        Toast.makeText(LedgerPage.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        manufactureName.clear();
                        manufactureNameCheck.clear();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject1.getJSONArray("games");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            // A label is the game name, one space and the game timing; the next
                            // line maps that label to game_id, which the ledger URLs send as
                            // gameID.
                            manufactureName.add(jsonObject2.getString("game_name") + " " + jsonObject2.getString("game_timing"));
                            manufactureNameCheck.put(jsonObject2.getString("game_name") + " " + jsonObject2.getString("game_timing"), jsonObject2.getString("game_id"));
                        }
                        ArrayAdapter<String> adapterG = new ArrayAdapter<String>(LedgerPage.this, R.layout.spinner_items, manufactureName);
                        adapterG.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        addSales.setAdapter(adapterG);
                        // After setAdapter the spinner selects position 0, so gameSel is the first
                        // game's label and gameid is that game's id.
                        String gameSel = addSales.getSelectedItem().toString();
                        String gameid = manufactureNameCheck.get(gameSel);
                        // Loads the first game for defaultuserid as soon as the game list arrives,
                        // when getUsers' response (on a separate queue) has set it; else that
                        // response loads it.
                        if (defaultuserid != null) {
                            ledgerData(defaultuserid, gameid, date);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(LedgerPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequestG.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueG.add(stringRequestG);
    }


    /**
     * Each row sets its type and redraws the three rows. Tapping the row that is already chosen
     * keeps the same type but still clears the typed value and restores the plain total.
     */
    private void setRadioListeners() {
        upLl.setOnClickListener(view -> {
            filterType = "up";
            updateRadioUi();
        });

        downLl.setOnClickListener(view -> {
            filterType = "down";
            updateRadioUi();
        });

        percentLl.setOnClickListener(view -> {
            filterType = "percent";
            updateRadioUi();
        });
    }

    /**
     * Clears the typed value, resets the adapter's coloring with -1, draws all three rows
     * unselected and then highlights the one matching filterType. Finally it resets the total to
     * sumPoints(points), which drops any filtered total. When filterType is null, as after the log
     * button, no row is highlighted.
     */
    private void updateRadioUi() {
        hideKeyboard(this);
        cFilterEt.clearFocus();
        cFilterEt.setText("");
        // Called with -1 instead of a typed value whenever the radio choice changes or is cleared,
        // once a ledger grid exists.
        if (numberAdapter != null) {
            numberAdapter.setFilterColor(-1, filterType);
        }
        //default
        upLl.setBackground(getResources().getDrawable(R.drawable.rounded_border_white));
        downLl.setBackground(getResources().getDrawable(R.drawable.rounded_border_white));
        percentLl.setBackground(getResources().getDrawable(R.drawable.rounded_border_white));

        upTv.setTextColor(getResources().getColor(R.color.colorWhite));
        downTv.setTextColor(getResources().getColor(R.color.colorWhite));
        percentTv.setTextColor(getResources().getColor(R.color.colorWhite));

        upRadioImg.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
        downRadioImg.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
        percentRadioImg.setImageResource(R.drawable.baseline_radio_button_unchecked_24);

        if (filterType != null) {
            if (filterType.equals("up")) {
                upLl.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue));
                upTv.setTextColor(getResources().getColor(R.color.blue));
                upRadioImg.setImageResource(R.drawable.baseline_radio_button_checked_24);
            } else if (filterType.equals("down")) {
                downLl.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue));
                downTv.setTextColor(getResources().getColor(R.color.blue));
                downRadioImg.setImageResource(R.drawable.baseline_radio_button_checked_24);
            } else if (filterType.equals("percent")) {
                percentLl.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue));
                percentTv.setTextColor(getResources().getColor(R.color.blue));
                percentRadioImg.setImageResource(R.drawable.baseline_radio_button_checked_24);
            }
        }

        // The total comes from the raw entries, not from the grid. For example, points "10" and
        // "20.5" show "Total: 30.5".
        String totalP = sumPoints(points);
        betTotal.setText("Total: " + totalP);
    }

    /**
     * Asks for all users' bets on one game and date. It clears the shared lists and shows "Total:
     * 0" at once, so old numbers are not shown while the request runs; the response then rebuilds
     * everything. Every failure path (false status, JSON error, network error) ends in defaultLed,
     * so the grid still shows its cells, all blank.
     */
    private void ledgerAllData(String game, String date) {
        categoryItemsList.clear();
        pointsVal.clear();
        points.clear();
        String total = "0";
        betTotal.setText("Total: " + total);
        final RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        // Example URL: Constants.GET_LEDGER_ALL + "?gameID=3&date=" followed by the yyyy-MM-dd
        // day, with "&demoData=true" added only in demo mode.
        String URL = Constants.GET_LEDGER_ALL + "?gameID=" + game + "&date=" + date;
        if (demoData) {
            URL = URL + "&demoData=true";
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // The full response body is logged under the tag ledgerAllData before parsing.
                Log.d("ledgerAllData", response);
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");
                    if (!status) {
                        Toast.makeText(LedgerPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);
                        defaultLed();
                    } else {
                        // The lists are cleared again here so the grid reflects only this
                        // response, even when two loads overlap and both responses arrive.
                        categoryItemsList.clear();
                        pointsVal.clear();
                        points.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Every entry adds its raw points here, before the per-number merge,
                            // so the total includes entries whose number matches no cell.
                            points.add(jsonObject1.getString("batting_points"));
                            // Several entries can share a betting_number; their points are added
                            // into one cell. Example: two entries for "15" with "10" and "20"
                            // leave "30"; "10.5" and "20" leave "30.5".
                            if (pointsVal.containsKey(jsonObject1.getString("betting_number"))) {
                                String val = pointsVal.get(jsonObject1.getString("betting_number"));
                                pointsVal.remove(jsonObject1.getString("betting_number"));
                                pointsVal.put(jsonObject1.getString("betting_number"), new BigDecimal(val).add(new BigDecimal(jsonObject1.getString("batting_points"))).toPlainString());
                            } else {
                                pointsVal.put(jsonObject1.getString("betting_number"), jsonObject1.getString("batting_points"));
                            }
                        }

                        String total = sumPoints(points);
                        betTotal.setText("Total: " + total);

                        // Builds exactly 120 cells in order. 1 to 9 become "01" to "09", 10 to 99
                        // keep their decimal form, 100 is "00", 101 to 109 are "A1" to "A9", 110
                        // is "A0", 111 to 119 are "B1" to "B9" and 120 is "B0". A label with no
                        // entry in pointsVal gets "", which the up, down and percent totals skip.
                        for (int i = 1; i < 121; i++) {
                            if (i == 1) {
                                if (pointsVal.containsKey("01")) {
                                    categoryItemsList.add(new LedgerItems("01", pointsVal.get("01")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("01", ""));
                                }
                            } else if (i == 2) {
                                if (pointsVal.containsKey("02")) {
                                    categoryItemsList.add(new LedgerItems("02", pointsVal.get("02")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("02", ""));
                                }
                            } else if (i == 3) {
                                if (pointsVal.containsKey("03")) {
                                    categoryItemsList.add(new LedgerItems("03", pointsVal.get("03")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("03", ""));
                                }
                            } else if (i == 4) {
                                if (pointsVal.containsKey("04")) {
                                    categoryItemsList.add(new LedgerItems("04", pointsVal.get("04")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("04", ""));
                                }
                            } else if (i == 5) {
                                if (pointsVal.containsKey("05")) {
                                    categoryItemsList.add(new LedgerItems("05", pointsVal.get("05")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("05", ""));
                                }
                            } else if (i == 6) {
                                if (pointsVal.containsKey("06")) {
                                    categoryItemsList.add(new LedgerItems("06", pointsVal.get("06")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("06", ""));
                                }
                            } else if (i == 7) {
                                if (pointsVal.containsKey("07")) {
                                    categoryItemsList.add(new LedgerItems("07", pointsVal.get("07")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("07", ""));
                                }
                            } else if (i == 8) {
                                if (pointsVal.containsKey("08")) {
                                    categoryItemsList.add(new LedgerItems("08", pointsVal.get("08")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("08", ""));
                                }
                            } else if (i == 9) {
                                if (pointsVal.containsKey("09")) {
                                    categoryItemsList.add(new LedgerItems("09", pointsVal.get("09")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("09", ""));
                                }
                            } else if (i == 100) {
                                if (pointsVal.containsKey("00")) {
                                    categoryItemsList.add(new LedgerItems("00", pointsVal.get("00")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("00", ""));
                                }
                            } else if (i == 101) {
                                if (pointsVal.containsKey("A1")) {
                                    categoryItemsList.add(new LedgerItems("A1", pointsVal.get("A1")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A1", ""));
                                }
                            } else if (i == 102) {
                                if (pointsVal.containsKey("A2")) {
                                    categoryItemsList.add(new LedgerItems("A2", pointsVal.get("A2")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A2", ""));
                                }
                            } else if (i == 103) {
                                if (pointsVal.containsKey("A3")) {
                                    categoryItemsList.add(new LedgerItems("A3", pointsVal.get("A3")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A3", ""));
                                }
                            } else if (i == 104) {
                                if (pointsVal.containsKey("A4")) {
                                    categoryItemsList.add(new LedgerItems("A4", pointsVal.get("A4")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A4", ""));
                                }
                            } else if (i == 105) {
                                if (pointsVal.containsKey("A5")) {
                                    categoryItemsList.add(new LedgerItems("A5", pointsVal.get("A5")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A5", ""));
                                }
                            } else if (i == 106) {
                                if (pointsVal.containsKey("A6")) {
                                    categoryItemsList.add(new LedgerItems("A6", pointsVal.get("A6")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A6", ""));
                                }
                            } else if (i == 107) {
                                if (pointsVal.containsKey("A7")) {
                                    categoryItemsList.add(new LedgerItems("A7", pointsVal.get("A7")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A7", ""));
                                }
                            } else if (i == 108) {
                                if (pointsVal.containsKey("A8")) {
                                    categoryItemsList.add(new LedgerItems("A8", pointsVal.get("A8")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A8", ""));
                                }
                            } else if (i == 109) {
                                if (pointsVal.containsKey("A9")) {
                                    categoryItemsList.add(new LedgerItems("A9", pointsVal.get("A9")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A9", ""));
                                }
                            } else if (i == 110) {
                                if (pointsVal.containsKey("A0")) {
                                    categoryItemsList.add(new LedgerItems("A0", pointsVal.get("A0")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A0", ""));
                                }
                            } else if (i == 111) {
                                if (pointsVal.containsKey("B1")) {
                                    categoryItemsList.add(new LedgerItems("B1", pointsVal.get("B1")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B1", ""));
                                }
                            } else if (i == 112) {
                                if (pointsVal.containsKey("B2")) {
                                    categoryItemsList.add(new LedgerItems("B2", pointsVal.get("B2")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B2", ""));
                                }
                            } else if (i == 113) {
                                if (pointsVal.containsKey("B3")) {
                                    categoryItemsList.add(new LedgerItems("B3", pointsVal.get("B3")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B3", ""));
                                }
                            } else if (i == 114) {
                                if (pointsVal.containsKey("B4")) {
                                    categoryItemsList.add(new LedgerItems("B4", pointsVal.get("B4")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B4", ""));
                                }
                            } else if (i == 115) {
                                if (pointsVal.containsKey("B5")) {
                                    categoryItemsList.add(new LedgerItems("B5", pointsVal.get("B5")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B5", ""));
                                }
                            } else if (i == 116) {
                                if (pointsVal.containsKey("B6")) {
                                    categoryItemsList.add(new LedgerItems("B6", pointsVal.get("B6")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B6", ""));
                                }
                            } else if (i == 117) {
                                if (pointsVal.containsKey("B7")) {
                                    categoryItemsList.add(new LedgerItems("B7", pointsVal.get("B7")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B7", ""));
                                }
                            } else if (i == 118) {
                                if (pointsVal.containsKey("B8")) {
                                    categoryItemsList.add(new LedgerItems("B8", pointsVal.get("B8")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B8", ""));
                                }
                            } else if (i == 119) {
                                if (pointsVal.containsKey("B9")) {
                                    categoryItemsList.add(new LedgerItems("B9", pointsVal.get("B9")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B9", ""));
                                }
                            } else if (i == 120) {
                                if (pointsVal.containsKey("B0")) {
                                    categoryItemsList.add(new LedgerItems("B0", pointsVal.get("B0")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B0", ""));
                                }
                            } else {
                                if (pointsVal.containsKey(String.valueOf(i))) {
                                    categoryItemsList.add(new LedgerItems(String.valueOf(i), pointsVal.get(String.valueOf(i))));
                                } else {
                                    categoryItemsList.add(new LedgerItems(String.valueOf(i), ""));
                                }
                            }

                        }

                        // Ten columns make twelve rows. The first row is "01" to "09" and "10",
                        // the tenth is "91" to "99" and "00", and the last two are the A and B
                        // rows. A new adapter is made each time, so coloring from an earlier
                        // filter does not carry over.
                        gridView.setLayoutManager(new GridLayoutManager(LedgerPage.this, 10));
                        numberAdapter = new LedgerAdapter(LedgerPage.this, categoryItemsList);
                        gridView.setAdapter(numberAdapter);
                        progressD.setVisibility(View.GONE);

                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A JSON error can come after the lists were partly filled, so the default
                    // grid replaces whatever was built so far.
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                    defaultLed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(LedgerPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                defaultLed();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow and cell layout as ledgerAllData for a single user, and the same three failure
     * paths ending in defaultLed. The URL carries userID, gameID and date, for example
     * Constants.GET_LEDGER + "?userID=12&gameID=3&date=" plus the yyyy-MM-dd day, with no demoData
     * parameter.
     */
    private void ledgerData(String userid, String game, String date) {
        categoryItemsList.clear();
        pointsVal.clear();
        points.clear();
        String total = "0";
        betTotal.setText("Total: " + total);
        final RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        String URL = Constants.GET_LEDGER + "?userID=" + userid + "&gameID=" + game + "&date=" + date;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");
                    if (!status) {
                        Toast.makeText(LedgerPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);
                        defaultLed();
                    } else {
                        // The lists are cleared again on arrival so only this response's entries
                        // fill the grid when loads overlap.
                        categoryItemsList.clear();
                        pointsVal.clear();
                        points.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Each entry adds its raw points here, whether or not its number
                            // matches a cell.
                            points.add(jsonObject1.getString("batting_points"));
                            if (pointsVal.containsKey(jsonObject1.getString("betting_number"))) {
                                String val = pointsVal.get(jsonObject1.getString("betting_number"));
                                pointsVal.remove(jsonObject1.getString("betting_number"));
                                // BigDecimal keeps the per-number sum exact where double would
                                // not. For example, "0.1" and "0.2" give "0.3" here, while adding
                                // them as doubles gives 0.30000000000000004. toPlainString keeps
                                // the result out of exponent notation.
                                pointsVal.put(jsonObject1.getString("betting_number"), new BigDecimal(val).add(new BigDecimal(jsonObject1.getString("batting_points"))).toPlainString());
                            } else {
                                pointsVal.put(jsonObject1.getString("betting_number"), jsonObject1.getString("batting_points"));
                            }
                        }

                        String total = sumPoints(points);
                        betTotal.setText("Total: " + total);
                        // Cells are matched by string equality with pointsVal keys. A
                        // betting_number "1" would not fill cell "01"; it would still count in the
                        // total through points.
                        for (int i = 1; i < 121; i++) {
                            if (i == 1) {
                                if (pointsVal.containsKey("01")) {
                                    categoryItemsList.add(new LedgerItems("01", pointsVal.get("01")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("01", ""));
                                }
                            } else if (i == 2) {
                                if (pointsVal.containsKey("02")) {
                                    categoryItemsList.add(new LedgerItems("02", pointsVal.get("02")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("02", ""));
                                }
                            } else if (i == 3) {
                                if (pointsVal.containsKey("03")) {
                                    categoryItemsList.add(new LedgerItems("03", pointsVal.get("03")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("03", ""));
                                }
                            } else if (i == 4) {
                                if (pointsVal.containsKey("04")) {
                                    categoryItemsList.add(new LedgerItems("04", pointsVal.get("04")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("04", ""));
                                }
                            } else if (i == 5) {
                                if (pointsVal.containsKey("05")) {
                                    categoryItemsList.add(new LedgerItems("05", pointsVal.get("05")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("05", ""));
                                }
                            } else if (i == 6) {
                                if (pointsVal.containsKey("06")) {
                                    categoryItemsList.add(new LedgerItems("06", pointsVal.get("06")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("06", ""));
                                }
                            } else if (i == 7) {
                                if (pointsVal.containsKey("07")) {
                                    categoryItemsList.add(new LedgerItems("07", pointsVal.get("07")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("07", ""));
                                }
                            } else if (i == 8) {
                                if (pointsVal.containsKey("08")) {
                                    categoryItemsList.add(new LedgerItems("08", pointsVal.get("08")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("08", ""));
                                }
                            } else if (i == 9) {
                                if (pointsVal.containsKey("09")) {
                                    categoryItemsList.add(new LedgerItems("09", pointsVal.get("09")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("09", ""));
                                }
                            } else if (i == 100) {
                                if (pointsVal.containsKey("00")) {
                                    categoryItemsList.add(new LedgerItems("00", pointsVal.get("00")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("00", ""));
                                }
                            } else if (i == 101) {
                                if (pointsVal.containsKey("A1")) {
                                    categoryItemsList.add(new LedgerItems("A1", pointsVal.get("A1")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A1", ""));
                                }
                            } else if (i == 102) {
                                if (pointsVal.containsKey("A2")) {
                                    categoryItemsList.add(new LedgerItems("A2", pointsVal.get("A2")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A2", ""));
                                }
                            } else if (i == 103) {
                                if (pointsVal.containsKey("A3")) {
                                    categoryItemsList.add(new LedgerItems("A3", pointsVal.get("A3")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A3", ""));
                                }
                            } else if (i == 104) {
                                if (pointsVal.containsKey("A4")) {
                                    categoryItemsList.add(new LedgerItems("A4", pointsVal.get("A4")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A4", ""));
                                }
                            } else if (i == 105) {
                                if (pointsVal.containsKey("A5")) {
                                    categoryItemsList.add(new LedgerItems("A5", pointsVal.get("A5")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A5", ""));
                                }
                            } else if (i == 106) {
                                if (pointsVal.containsKey("A6")) {
                                    categoryItemsList.add(new LedgerItems("A6", pointsVal.get("A6")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A6", ""));
                                }
                            } else if (i == 107) {
                                if (pointsVal.containsKey("A7")) {
                                    categoryItemsList.add(new LedgerItems("A7", pointsVal.get("A7")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A7", ""));
                                }
                            } else if (i == 108) {
                                if (pointsVal.containsKey("A8")) {
                                    categoryItemsList.add(new LedgerItems("A8", pointsVal.get("A8")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A8", ""));
                                }
                            } else if (i == 109) {
                                if (pointsVal.containsKey("A9")) {
                                    categoryItemsList.add(new LedgerItems("A9", pointsVal.get("A9")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A9", ""));
                                }
                            } else if (i == 110) {
                                if (pointsVal.containsKey("A0")) {
                                    categoryItemsList.add(new LedgerItems("A0", pointsVal.get("A0")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("A0", ""));
                                }
                            } else if (i == 111) {
                                if (pointsVal.containsKey("B1")) {
                                    categoryItemsList.add(new LedgerItems("B1", pointsVal.get("B1")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B1", ""));
                                }
                            } else if (i == 112) {
                                if (pointsVal.containsKey("B2")) {
                                    categoryItemsList.add(new LedgerItems("B2", pointsVal.get("B2")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B2", ""));
                                }
                            } else if (i == 113) {
                                if (pointsVal.containsKey("B3")) {
                                    categoryItemsList.add(new LedgerItems("B3", pointsVal.get("B3")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B3", ""));
                                }
                            } else if (i == 114) {
                                if (pointsVal.containsKey("B4")) {
                                    categoryItemsList.add(new LedgerItems("B4", pointsVal.get("B4")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B4", ""));
                                }
                            } else if (i == 115) {
                                if (pointsVal.containsKey("B5")) {
                                    categoryItemsList.add(new LedgerItems("B5", pointsVal.get("B5")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B5", ""));
                                }
                            } else if (i == 116) {
                                if (pointsVal.containsKey("B6")) {
                                    categoryItemsList.add(new LedgerItems("B6", pointsVal.get("B6")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B6", ""));
                                }
                            } else if (i == 117) {
                                if (pointsVal.containsKey("B7")) {
                                    categoryItemsList.add(new LedgerItems("B7", pointsVal.get("B7")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B7", ""));
                                }
                            } else if (i == 118) {
                                if (pointsVal.containsKey("B8")) {
                                    categoryItemsList.add(new LedgerItems("B8", pointsVal.get("B8")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B8", ""));
                                }
                            } else if (i == 119) {
                                if (pointsVal.containsKey("B9")) {
                                    categoryItemsList.add(new LedgerItems("B9", pointsVal.get("B9")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B9", ""));
                                }
                            } else if (i == 120) {
                                if (pointsVal.containsKey("B0")) {
                                    categoryItemsList.add(new LedgerItems("B0", pointsVal.get("B0")));
                                } else {
                                    categoryItemsList.add(new LedgerItems("B0", ""));
                                }
                            } else {
                                if (pointsVal.containsKey(String.valueOf(i))) {
                                    categoryItemsList.add(new LedgerItems(String.valueOf(i), pointsVal.get(String.valueOf(i))));
                                } else {
                                    categoryItemsList.add(new LedgerItems(String.valueOf(i), ""));
                                }
                            }

                        }

                        // A fresh ten-column layout and adapter are attached, and numberAdapter is
                        // updated so filter coloring reaches this grid.
                        gridView.setLayoutManager(new GridLayoutManager(LedgerPage.this, 10));
                        numberAdapter = new LedgerAdapter(LedgerPage.this, categoryItemsList);
                        gridView.setAdapter(numberAdapter);
                        progressD.setVisibility(View.GONE);

                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                    defaultLed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(LedgerPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                defaultLed();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Rebuilds the 120 cells with the same labels as the ledger loaders and every point blank,
     * then attaches a new adapter. The failure paths call it so the grid keeps its shape, and up,
     * down and percent totals on it come out as 0.0. It leaves points and the total text as they
     * are.
     */
    private void defaultLed() {
        progressD.setVisibility(View.VISIBLE);
        categoryItemsList.clear();
        gridView.removeAllViews();
        for (int i = 1; i < 121; i++) {
            if (i == 1) {
                categoryItemsList.add(new LedgerItems("01", ""));
            } else if (i == 2) {
                categoryItemsList.add(new LedgerItems("02", ""));
            } else if (i == 3) {
                categoryItemsList.add(new LedgerItems("03", ""));
            } else if (i == 4) {
                categoryItemsList.add(new LedgerItems("04", ""));
            } else if (i == 5) {
                categoryItemsList.add(new LedgerItems("05", ""));
            } else if (i == 6) {
                categoryItemsList.add(new LedgerItems("06", ""));
            } else if (i == 7) {
                categoryItemsList.add(new LedgerItems("07", ""));
            } else if (i == 8) {
                categoryItemsList.add(new LedgerItems("08", ""));
            } else if (i == 9) {
                categoryItemsList.add(new LedgerItems("09", ""));
            } else if (i == 100) {
                categoryItemsList.add(new LedgerItems("00", ""));
            } else if (i == 101) {
                categoryItemsList.add(new LedgerItems("A1", ""));
            } else if (i == 102) {
                categoryItemsList.add(new LedgerItems("A2", ""));
            } else if (i == 103) {
                categoryItemsList.add(new LedgerItems("A3", ""));
            } else if (i == 104) {
                categoryItemsList.add(new LedgerItems("A4", ""));
            } else if (i == 105) {
                categoryItemsList.add(new LedgerItems("A5", ""));
            } else if (i == 106) {
                categoryItemsList.add(new LedgerItems("A6", ""));
            } else if (i == 107) {
                categoryItemsList.add(new LedgerItems("A7", ""));
            } else if (i == 108) {
                categoryItemsList.add(new LedgerItems("A8", ""));
            } else if (i == 109) {
                categoryItemsList.add(new LedgerItems("A9", ""));
            } else if (i == 110) {
                categoryItemsList.add(new LedgerItems("A0", ""));
            } else if (i == 111) {
                categoryItemsList.add(new LedgerItems("B1", ""));
            } else if (i == 112) {
                categoryItemsList.add(new LedgerItems("B2", ""));
            } else if (i == 113) {
                categoryItemsList.add(new LedgerItems("B3", ""));
            } else if (i == 114) {
                categoryItemsList.add(new LedgerItems("B4", ""));
            } else if (i == 115) {
                categoryItemsList.add(new LedgerItems("B5", ""));
            } else if (i == 116) {
                categoryItemsList.add(new LedgerItems("B6", ""));
            } else if (i == 117) {
                categoryItemsList.add(new LedgerItems("B7", ""));
            } else if (i == 118) {
                categoryItemsList.add(new LedgerItems("B8", ""));
            } else if (i == 119) {
                categoryItemsList.add(new LedgerItems("B9", ""));
            } else if (i == 120) {
                categoryItemsList.add(new LedgerItems("B0", ""));
            } else {
                categoryItemsList.add(new LedgerItems(String.valueOf(i), ""));
            }
        }
        // Same ten-column layout as the loaded grid, so a failure does not change the grid's
        // shape.
        gridView.setLayoutManager(new GridLayoutManager(this, 10));
        numberAdapter = new LedgerAdapter(LedgerPage.this, categoryItemsList);
        gridView.setAdapter(numberAdapter);
        progressD.setVisibility(View.GONE);
    }

    /**
     * Parses each string as a double, adds them up and formats the result with one decimal in the
     * default locale. An empty list gives "0.0". For example, "10", "20.5" and "4.25" add up to
     * 34.75, which formats as "34.8" because the formatter rounds half up.
     */
    private String sumPoints(List<String> points) {
        double total = 0.00;
        for (int i = 0; i < points.size(); i++) {
            total = total + Double.parseDouble(points.get(i));
            // The running total is logged after each entry.
            Log.d("sumPoints", total + "");
        }
        return String.format("%.1f", total);
    }

    /**
     * Adds value to every non-blank cell and sums the results. For example, cells 30 and 5 with
     * value 10 give 40 + 15 = 55, shown as "Total: 55.0". It reads the merged cells, so two
     * entries on one number get value added once, and entries that match no cell are left out.
     */
    private void upPoints(int value) {
        double total = 0.00;
        for (int i = 0; i < categoryItemsList.size(); i++) {
            if (!categoryItemsList.get(i).getPoint().isEmpty()) {
                Log.d("points_values", categoryItemsList.get(i).getPoint());
                double gPoint = Double.parseDouble(categoryItemsList.get(i).getPoint()) + value;
                Log.d("points_values", categoryItemsList.get(i).getPoint());
                total = total + gPoint;
            }
        }
        String sum = String.format("%.1f", total);
        betTotal.setText("Total: " + sum);
    }

    /**
     * Subtracts value from every non-blank cell and keeps only results above zero. For example,
     * cells 30 and 5 with value 10 give 20, while -5 is dropped, so the total is "Total: 20.0". A
     * cell equal to value leaves 0 and is dropped as well.
     */
    private void downPoints(int value) {
        double total = 0.00;
        for (int i = 0; i < categoryItemsList.size(); i++) {
            if (!categoryItemsList.get(i).getPoint().isEmpty()) {
                double gPoint = (Double.parseDouble(categoryItemsList.get(i).getPoint()) - value);
                Log.d("points_values", categoryItemsList.get(i).getPoint());
                if (gPoint > 0) {
                    total = total + gPoint;
                }
            }
        }
        String sum = String.format("%.1f", total);
        betTotal.setText("Total: " + sum);
    }

    /**
     * Sums the non-blank cells and shows value percent of that sum. For example, cells 30 and 5
     * with value 10 give 35 / 100 * 10 = 3.5, shown as "Total: 3.5". Value 0 gives 0.0, and values
     * above 100 give more than the sum.
     */
    private void percentValuePoints(int value) {
        double total = 0.00;
        for (int i = 0; i < categoryItemsList.size(); i++) {
            if (!categoryItemsList.get(i).getPoint().isEmpty()) {
                total = total + Double.parseDouble(categoryItemsList.get(i).getPoint());
            }
        }
        double k = (((total / 100) * value));
        String sum = String.format("%.1f", k);
        betTotal.setText("Total: " + sum);
    }

    /**
     * Creates a bitmap of the given size, paints the view's background, or solid black when it has
     * none, and then draws the view on top. Width or height 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException. ARGB_8888 uses 4 bytes per pixel, so 1080 by 3000 takes about 13
     * MB.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * The file name is the current time in milliseconds plus ".jpg", so captures get different
     * names unless they fall in the same millisecond. From API 29 (Q) it inserts a MediaStore
     * image record under Pictures and a subfolder; below that it writes a file into the public
     * Pictures directory. A failure to create the record or open the stream shows a toast and
     * returns before any image is written.
     */
    private void saveMediaToStorage(Context context, Bitmap bitmap) {
        String filename = System.currentTimeMillis() + ".jpg";
        OutputStream fos = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH puts the image in a subfolder of Pictures; the same subfolder name is
            // used in the branch for older versions.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Turbo");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            if (imageUri == null) {
                Toast.makeText(this, "Failed to create new MediaStore record.", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                fos = resolver.openOutputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save the image.", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Turbo";

            File file = new File(imagesDir);

            // mkdir creates only the last folder level, which here is the subfolder inside
            // Pictures.
            if (!file.exists()) {
                file.mkdir();
            }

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
            // The bitmap is written as JPEG at quality 90 into whichever stream the branch above
            // opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            fos.flush();
            Toast.makeText(this, "Captured View and saved to Gallery", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void sendNot(Bitmap bitmap) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_IMMUTABLE; from API 31, a PendingIntent must declare either
        // FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOT_ID = "Turbo";

        // Notification channels exist from API 26 (O). Creating a channel with an id that already
        // exists does not add a second one, so this can run on every capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel notificationChannel = null;
            notificationChannel = new NotificationChannel(NOT_ID, "Turbo", importance);
            notificationChannel.setDescription("Ledger Image Captured");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The builder takes the channel id on every version; the system uses it only where
        // channels exist.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOT_ID);

        NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
        bpStyle.setSummaryText("Ledger Image Captured");
        notificationBuilder.setStyle(bpStyle);
        notificationBuilder.setContentText("Ledger Image Captured");
        notificationBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker("Hearty365")
                .setContentTitle("Turbo")
                .setContentInfo("info")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent);

        // Both branches set the same small icon; the accent color is set only from API 21
        // (LOLLIPOP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
        }

        Notification notification = notificationBuilder.build();
        // FLAG_AUTO_CANCEL is added to the built notification as well, so tapping it removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus, a new
     * View that is not attached to any window is used instead, so the token passed is null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true only when every listed permission is granted, and stops at the first one that
     * is not. A null or empty list returns true, so the screenshot then proceeds without asking.
     */
    public boolean hasPermissions(String... permissions) {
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
