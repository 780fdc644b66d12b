/*
 * Lets an admin look up slips for one game on one date, either for every user or for one chosen
 * user, optionally narrowed to a single slip number. onCreate reads the admin id from the login
 * preferences, then sends two independent GET requests: one fills the user spinner with an "All"
 * entry followed by each user, the other fills the game spinner and, once games arrive, loads the
 * first game's slips for all users. Two maps turn the spinners' display text back into ids, and
 * the date field keeps the picked day in request form. The search button picks slipDataAll or
 * slipData, and both rebuild the shared result list and put a new SearchAdapter on the
 * RecyclerView.
 */
package com.admin.turboadmin.Search;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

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

public class SearchPage extends AppCompatActivity {

    SharedPreferences.Editor editor;
    private ProgressBar progressD;
    /**
     * userid is the logged-in admin's id from the login preferences, "0" when none is stored, and
     * is sent as adminID when users are fetched.
     */
    private String userid, defaultGame;
    private Spinner addSales;
    private TextView ledDate;
    private EditText logNumber,ledSlip;
    private SearchableSpinner addSalesUser;
    /**
     * Selected day in yyyy-MM-dd form, sent as the date query parameter; it starts as today and is
     * replaced each time a day is picked, while ledDate shows the same day in display form.
     */
    private String date;
    SearchAdapter numberAdapter;
    private RecyclerView gridView;
    List<String> spinnerArray = new ArrayList<String>();
    /**
     * Result list shared by slipDataAll and slipData; each search empties and refills it, and each
     * new SearchAdapter is given this same list.
     */
    private List<SearchItems> categoryItemsList = new ArrayList<>();
    /**
     * Game labels shown in addSales, each game_name and game_timing joined by a space.
     */
    private List<String> manufactureName = new ArrayList<>();
    /**
     * Maps each game label to its game_id; two games with the same name and timing share one key,
     * so the last game_id put wins.
     */
    private HashMap<String, String> manufactureNameCheck = new HashMap<>();
    /**
     * User labels shown in addSalesUser, each username and userID joined by a spaced dash, with
     * "All" always first.
     */
    private List<String> manufactureNameU = new ArrayList<>();
    /**
     * Maps each user label to its userID, and "All" to "All", which the search button checks to
     * choose between the two slip requests.
     */
    private HashMap<String, String> manufactureNameCheckU = new HashMap<>();
    /**
     * simpleDateFormat gives the yyyy-MM-dd form used in requests; simpleDateFormat2 gives the dd
     * MMM, yyyy form shown in ledDate.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM, yyyy");

    /**
     * Builds the screen, starts both lookups and wires the date and search controls. The progress
     * bar shown here is hidden by the games request when it finishes, or by either request when it
     * fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_page);

        SharedPreferences sharedpreferences = getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("userid", "0");
        defaultGame = sharedpreferences.getString("default", "none");

        progressD = findViewById(R.id.progressD);
        progressD.setVisibility(View.VISIBLE);
        addSales = findViewById(R.id.addSales);
        addSalesUser = findViewById(R.id.addSalesUser);
        ledDate = findViewById(R.id.ledDate);
        logNumber = findViewById(R.id.logNumber);
        ledSlip = findViewById(R.id.ledSlip);
        // The label and the request date both start at today, so a search run without touching the
        // date field asks for today.
        ledDate.setText(simpleDateFormat2.format(new Date()));
        date = simpleDateFormat.format(new Date());
        gridView = findViewById(R.id.betView);
        gridView.setLayoutManager(new LinearLayoutManager(this));
        gridView.setHasFixedSize(true);
        gridView.setNestedScrollingEnabled(false);
        Button logButton = findViewById(R.id.logButton);

        addSalesUser.setTitle("Select User");

        // The users and games requests go on separate queues and are not ordered with respect to
        // each other; either reply may arrive first.
        RequestQueue userName = AppUtils.newRequestQueue(this);
        String urlBestList = Constants.ALL_USERS + "?adminID="+userid;
        StringRequest strLogin = new StringRequest(Request.Method.GET, urlBestList, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // The body is cut from the first '{' to the last '}', so any text around the
                    // JSON object is dropped before parsing. A body without a JSON object is
                    // reported as an error.
                    String responseBody = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(SearchPage.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        manufactureNameU.clear();
                        manufactureNameCheckU.clear();
                        // Because "All" is added before any user, the user spinner starts on it,
                        // and a search without picking a user covers every user.
                        manufactureNameU.add("All");
                        manufactureNameCheckU.put("All", "All");
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = dataObject.getJSONArray("users");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // Adding userID to the label keeps labels and map keys distinct when
                            // two users share a username.
                            manufactureNameU.add(c.getString("username")+"  -  "+c.getString("userID"));
                            manufactureNameCheckU.put(c.getString("username")+"  -  "+c.getString("userID"), c.getString("userID"));
                        }
                        ArrayAdapter<String> masterAdapter = new ArrayAdapter<>(SearchPage.this, R.layout.spinner_items, manufactureNameU);
                        masterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        addSalesUser.setAdapter(masterAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The bar is hidden here even if the games request is still in flight.
                progressD.setVisibility(View.GONE);
                Toast.makeText(SearchPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        // Ten-second initial timeout with Volley's default retry count and backoff multiplier;
        // every request in this file and in SlipDataPage uses the same policy.
        strLogin.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        userName.add(strLogin);

        RequestQueue monthlyQueue = AppUtils.newRequestQueue(this);
        // The games list is fetched with no query parameters.
        String urlBestList1 = Constants.GAMES;
        StringRequest strLogin1 = new StringRequest(Request.Method.GET, urlBestList1, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    String responseBody = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(SearchPage.this, message, Toast.LENGTH_SHORT).show();
                        // With a false status the message is shown, the bar is hidden and no slips
                        // are loaded.
                        progressD.setVisibility(View.GONE);
                    } else {
                        manufactureName.clear();
                        manufactureNameCheck.clear();
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = dataObject.getJSONArray("games");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            manufactureName.add(c.getString("game_name")+" "+c.getString("game_timing"));
                            // The map lets the search button turn the selected label back into
                            // game_id.
                            manufactureNameCheck.put(c.getString("game_name")+" "+c.getString("game_timing"), c.getString("game_id"));
                        }
                        ArrayAdapter<String> masterAdapter = new ArrayAdapter<>(SearchPage.this, R.layout.spinner_items, manufactureName);
                        masterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        addSales.setAdapter(masterAdapter);
                        // The first game, if there is one, loads right away for all users, today's
                        // date and the current slip text.
                        if (!manufactureName.isEmpty()) {
                            String gameid = manufactureNameCheck.get(manufactureName.get(0));
                            slipDataAll(gameid, date, manufactureName.get(0), ledSlip.getText().toString());
                        }
                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Unlike the users request, a parse failure here only hides the bar and shows
                    // no message.
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(SearchPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        strLogin1.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        monthlyQueue.add(strLogin1);

        // Picking a day only updates date and the label; no search runs until the button is
        // pressed.
        ledDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // monthOfYear from the picker counts from zero, hence the +1: day 5 with month
                // index 2 builds "5 3 " plus the year, which "dd MM yyyy" parses back to the fifth
                // of the third month.
                DatePickerDialog datePickerDialog = new DatePickerDialog(SearchPage.this, (view, year, monthOfYear, dayOfMonth) -> {
                    String val = dayOfMonth+" "+(monthOfYear+1)+" "+year;
                    SimpleDateFormat fmt = new SimpleDateFormat("dd MM yyyy");
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM, yyyy");
                    try {
                        Date d = fmt.parse(val);
                        String outDate = fmtOut.format(d);
                        // date gets the request form and ledDate the display form of the same
                        // parsed day, so the two always agree.
                        date = simpleDateFormat.format(d);
                        ledDate.setText(outDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        logButton.setOnClickListener(view -> {
            // Both lists must have loaded before slips can be asked for.
            if (addSales.getSelectedItem() == null || addSalesUser.getSelectedItem() == null) {
                Toast.makeText(this, "Please select a game and a user!", Toast.LENGTH_SHORT).show();
                return;
            }
            String game = addSales.getSelectedItem().toString();
            // The game's display text is turned back into its game_id through the map filled by
            // the games reply.
            String gameid = manufactureNameCheck.get(game);
            String user = addSalesUser.getSelectedItem().toString();
            String userid = manufactureNameCheckU.get(user);
            String slip = ledSlip.getText().toString();
            assert userid != null;
            // The "All" entry asks ALL_SLIP with only game and date; any other user asks USER_SLIP
            // with that user's id added.
            if(userid.equals("All")) {
                slipDataAll(gameid, date, game, slip);
            } else {
                slipData(gameid, date, userid, game, slip);
            }
        });
    }

    /**
     * Loads every user's slips for a game_id and a yyyy-MM-dd date and shows them under gameName;
     * when slip is non-empty only rows whose slip number matches are kept. The list and the view
     * are emptied before the request, so old rows disappear even if the request then fails.
     */
    private void slipDataAll(String game, String date, String gameName, String slip) {
        progressD.setVisibility(View.VISIBLE);
        categoryItemsList.clear();
        gridView.removeAllViews();
        RequestQueue logRequestQueue;
        StringRequest subRequest;

        //RequestQueue initialized
        logRequestQueue = AppUtils.newRequestQueue(this);
        // game here is the game_id, not the label shown in the spinner.
        String url = Constants.ALL_SLIP + "?gameid=" + game + "&date="+date ;
        subRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String responseBody = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(responseBody);

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    // A false status leaves the list empty, since it was cleared before sending.
                    if (!status) {
                        Toast.makeText(SearchPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);
                    } else {
                        // Cleared again in the reply, so when two searches overlap the last reply
                        // to arrive replaces whatever is shown.
                        categoryItemsList.clear();
                        gridView.removeAllViews();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // An empty slip keeps every row; otherwise a row is kept only when
                            // amt_slip_number equals slip exactly, so a partial number such as a
                            // prefix matches nothing.
                            if (!slip.equals("")) {
                                if (c.getString("amt_slip_number").equals(slip)) {
                                    categoryItemsList.add(new SearchItems(c.getString("amt_sr"), c.getString("amt_slip_number"), c.getString("amt_created_at"), c.getString("username"), c.getString("amt_total"), c.getString("amt_user_id")));
                                }
                            } else {
                                categoryItemsList.add(new SearchItems(c.getString("amt_sr"), c.getString("amt_slip_number"), c.getString("amt_created_at"), c.getString("username"), c.getString("amt_total"), c.getString("amt_user_id")));
                            }

                        }

                        // gameName is passed to SearchAdapter along with the list of found rows.
                        numberAdapter = new SearchAdapter(SearchPage.this, categoryItemsList, gameName);
                        gridView.setAdapter(numberAdapter);
                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A parse failure hides the bar with no message, leaving the list empty.
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(SearchPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        subRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logRequestQueue.add(subRequest);
    }

    /**
     * Same flow as slipDataAll, but against USER_SLIP with userid added, so only that user's slips
     * for the game and date come back; the slip filter and list handling are the same.
     */
    private void slipData(String game, String date, String userid, String gameName, String slip) {
        progressD.setVisibility(View.VISIBLE);
        categoryItemsList.clear();
        gridView.removeAllViews();
        RequestQueue logRequestQueue;
        StringRequest subRequest;

        //RequestQueue initialized
        logRequestQueue = AppUtils.newRequestQueue(this);
        // userid is the value from manufactureNameCheckU, the chosen user's id, not the admin id
        // held in the field of the same name.
        String url = Constants.USER_SLIP + "?userid="+userid+"&gameid=" + game + "&date="+date;
        subRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String responseBody = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(responseBody);

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("messages");

                    if (!status) {
                        Toast.makeText(SearchPage.this, message, Toast.LENGTH_SHORT).show();
                        progressD.setVisibility(View.GONE);
                    } else {
                        categoryItemsList.clear();
                        gridView.removeAllViews();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // Rows are kept only on an exact slip-number match unless slip is
                            // empty.
                            if (!slip.equals("")) {
                                if (c.getString("amt_slip_number").equals(slip)) {
                                    categoryItemsList.add(new SearchItems(c.getString("amt_sr"), c.getString("amt_slip_number"), c.getString("amt_created_at"), c.getString("username"), c.getString("amt_total"), c.getString("amt_user_id")));
                                }
                            } else {
                                categoryItemsList.add(new SearchItems(c.getString("amt_sr"), c.getString("amt_slip_number"), c.getString("amt_created_at"), c.getString("username"), c.getString("amt_total"), c.getString("amt_user_id")));
                            }

                        }

                        // Each search sets a new adapter rather than updating the old one.
                        numberAdapter = new SearchAdapter(SearchPage.this, categoryItemsList, gameName);
                        gridView.setAdapter(numberAdapter);
                        progressD.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // As in slipDataAll, JSON errors hide the bar with no message shown.
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressD.setVisibility(View.GONE);
                Toast.makeText(SearchPage.this, "Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        subRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logRequestQueue.add(subRequest);
    }
}
