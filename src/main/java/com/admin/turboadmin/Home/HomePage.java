/*
 * Builds the admin home screen from three network requests. It reads the logged-in admin's id from
 * shared preferences and fetches the admin profile. That answer shows the admin's name and makes
 * each feature tile visible or gone. Separately it fetches the game list; that answer is stored as
 * an ordered id list plus an id-to-label map, and then triggers GetResult. GetResult fetches
 * today's results and pairs each game id with its winning number before handing the rows to
 * HomeResultAdapter. Every response handler trims the body to the span from the first '{' to the
 * last '}' before parsing it as JSON.
 */
package com.admin.turboadmin.Home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.Users.UsersListAct;
import com.admin.turboadmin.Games.GamesPage;
import com.admin.turboadmin.Hisab.HisabPage;
import com.admin.turboadmin.Ledger.LedgerPage;
import com.admin.turboadmin.Notify.NotifyActivity;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Result.ResultPage;
import com.admin.turboadmin.Search.SearchPage;
import com.admin.turboadmin.Setting.SettingPage;
import com.admin.turboadmin.Users.UsersPage;
import com.admin.turboadmin.Wallet.WalletPage;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home fragment whose views are filled in asynchronously by the Volley handlers below, so most
 * fields are written after onCreateView has returned.
 */
public class HomePage extends Fragment {

    private ProgressBar progressD;
    private TextView homeName,homeWallet;
    private RecyclerView resultView;
    /**
     * date holds today as yyyy-MM-dd and is sent as result_date by GetResult. type comes from the
     * fragment arguments, and only the value "yes" opens LatestDrawPage.
     */
    private String date,type;
    /**
     * Rows shown in the horizontal strip. They are cleared and refilled on every results answer,
     * and each new adapter is given this same list.
     */
    private List<HomeResultItems> categoryItemsList = new ArrayList<>();
    private HomeResultAdapter categoryAdapter;
    SharedPreferences.Editor editor;
    /**
     * Tile wrappers whose visibility getProfile sets from the admin's feature flags.
     */
    RelativeLayout gamesRl,usersRl,resultRl,ledgerRl,ledgerDemoRl,searchRl,walletRl,hisabRl,settingRl,chatRl,notifyRl;

    /**
     * userid falls back to "0" and staff to "1" when the login preferences hold no value; userid
     * is sent as adminID by getProfile.
     */
    private String userid,staff;
    /**
     * Game ids in the order the server listed them; this order decides the order of result rows.
     */
    private List<String> manufactureId = new ArrayList<>();
    /**
     * Maps each game id to its label "game_name game_timing". A repeated id keeps the last label
     * but still appears twice in manufactureId.
     */
    private HashMap<String,String> manufactureCheck = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_home_page, container, false);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar();

        // LogIn.login names the preferences file the login screen uses; the defaults below apply
        // when a key is absent.
        SharedPreferences userX = getActivity().getSharedPreferences(LogIn.login, Context.MODE_PRIVATE);
        editor = userX.edit();
        userid = userX.getString("userid","0");
        staff = userX.getString("staff","1");

        progressD = v.findViewById(R.id.progressD);
        // Stays visible until one of the network handlers hides it.
        progressD.setVisibility(View.VISIBLE);

        // type stays null without arguments; the "yes".equals(type) check below accepts null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }

        LinearLayout cuttingLay = v.findViewById(R.id.cuttingLay);
        LinearLayout parchaLay = v.findViewById(R.id.parchaLay);
        LinearLayout resultLay = v.findViewById(R.id.resultLay);
        LinearLayout ledgerLay = v.findViewById(R.id.ledgerLay);
        LinearLayout ledgerDemoLay = v.findViewById(R.id.ledgerDemoLay);
        LinearLayout searchLay = v.findViewById(R.id.searchLay);
        LinearLayout walletLay = v.findViewById(R.id.walletLay);
        LinearLayout hisabLay = v.findViewById(R.id.hisabLay);
        LinearLayout settingLay = v.findViewById(R.id.settingLay);
        LinearLayout chatLay = v.findViewById(R.id.chatLay);
        LinearLayout notifyLay = v.findViewById(R.id.notifyLay);

        gamesRl = v.findViewById(R.id.cutView);
        usersRl = v.findViewById(R.id.userView);
        resultRl = v.findViewById(R.id.resultRl);
        ledgerRl = v.findViewById(R.id.ledgerRl);
        ledgerDemoRl = v.findViewById(R.id.ledgerDemoRl);
        searchRl = v.findViewById(R.id.searchView);
        walletRl = v.findViewById(R.id.walletRl);
        hisabRl = v.findViewById(R.id.hisabRl);
        settingRl = v.findViewById(R.id.settingRl);
        chatRl = v.findViewById(R.id.chatRl);
        notifyRl = v.findViewById(R.id.notifyRl);
        homeName = v.findViewById(R.id.homeName);

        // Called only after homeName and every tile wrapper are looked up, because its response
        // handler writes to them. Volley delivers the answer later on the main thread, after this
        // method returns.
        getProfile();

        // Requests microphone permission on the host activity with request code 202, so the answer
        // goes to the activity's permission callback.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    202);
        }

        // Clicks are wired regardless of the feature flags; getProfile only changes the visibility
        // of the wrappers.
        cuttingLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GamesPage.class);
                startActivity(intent);
            }
        });

        parchaLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UsersPage.class);
                startActivity(intent);
            }
        });

        ledgerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LedgerPage.class);
                startActivity(intent);
            }
        });

        // Opens the same ledger screen as ledgerLay, but with the extra dataType set to "demo".
        ledgerDemoLay.setOnClickListener(v1 -> {
            Intent intent = new Intent(getActivity(), LedgerPage.class);
            intent.putExtra("dataType","demo");
            startActivity(intent);
        });

        resultLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResultPage.class);
                startActivity(intent);
            }
        });

        searchLay.setOnClickListener(v12 -> {
            Intent intent = new Intent(getActivity(), SearchPage.class);
            startActivity(intent);
        });

        walletLay.setOnClickListener(v13 -> {
            Intent intent = new Intent(getActivity(), WalletPage.class);
            startActivity(intent);
        });

        settingLay.setOnClickListener(v14 -> {
            Intent intent = new Intent(getActivity(), SettingPage.class);
            startActivity(intent);
        });

        hisabLay.setOnClickListener(v15 -> {
            Intent intent = new Intent(getActivity(), HisabPage.class);
            startActivity(intent);
        });

        chatLay.setOnClickListener(v16 -> {
            Intent intent = new Intent(getActivity(), UsersListAct.class);
            startActivity(intent);
        });

        notifyLay.setOnClickListener(v17 -> {
            Intent intent = new Intent(getActivity(), NotifyActivity.class);
            startActivity(intent);
        });

        TextView homeDay = v.findViewById(R.id.homeDate);
        TextView homeMonth = v.findViewById(R.id.homeMonth);
        // Looks homeName up a second time; it yields the same view assigned before getProfile.
        homeName = v.findViewById(R.id.homeName);
        homeWallet = v.findViewById(R.id.homeWallet);

        resultView = v.findViewById(R.id.resultView);
        // Lays result rows out horizontally so they scroll sideways; fixed size lets the list skip
        // re-measuring itself when rows change.
        resultView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
        resultView.setHasFixedSize(true);
        resultView.setNestedScrollingEnabled(false);

        // yyyy-MM-dd gives the zero-padded form sent as result_date, while dd and MMM fill the day
        // and short month labels. All three use the device's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateDay = new SimpleDateFormat("dd");
        SimpleDateFormat dateMon = new SimpleDateFormat("MMM");

        date = formatter.format(new Date());
        homeDay.setText(dateDay.format(new Date()));
        homeMonth.setText(dateMon.format(new Date()));

        RequestQueue requestQueue = AppUtils.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.GAMES, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                // The fragment may have left its activity before the answer came.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // Drops any text before the first '{' and after the last '}'. For example, a
                    // body of 'xx{"status":true}yy' parses as '{"status":true}'. With no '{' at
                    // all, parsing starts at index 0.
                    JSONObject obj = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                    boolean status = obj.getBoolean("status");
                    // messages is read even on success, so a missing key throws JSONException and
                    // the results request is never made.
                    String message = obj.getString("messages");
                    if (!status) {
                        progressD.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared first so a repeated answer does not append its ids a second
                        // time.
                        manufactureId.clear();
                        manufactureCheck.clear();

                        JSONObject dataObj = obj.getJSONObject("data");
                        JSONArray array = dataObj.getJSONArray("games");

                        // Example: games [{game_id:"5", game_name:"A", game_timing:"T"}] give
                        // manufactureId ["5"] and the map entry 5 -> "A T".
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject product = array.getJSONObject(i);
                            manufactureId.add(product.getString("game_id"));
                            manufactureCheck.put(product.getString("game_id"),product.getString("game_name")+" "+product.getString("game_timing"));
                        }

                        // The results request starts only here, so it always sees the ids and
                        // labels just parsed. A false status or a parse error means no strip is
                        // built.
                        GetResult(manufactureId,manufactureCheck);
                    }

                }catch (JSONException e) {
                    // A parse failure hides the spinner but shows no message.
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detachment check as the success handler, since Toast needs a live context.
                if (getActivity() == null) {
                    return;
                }
                progressD.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });

        // Allows 10 seconds per attempt, with Volley's default retry count and backoff multiplier;
        // the other two requests use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

        // Runs right after the requests are queued, so the draw page opens while they are still
        // pending.
        if ("yes".equals(type)) {
            Intent intent = new Intent(getActivity(), LatestDrawPage.class);
            startActivity(intent);
        }

        return v;
    }

    /**
     * Fetches results for date and builds one row per id, in manufactureId order, with "-" for
     * games that have no result. The parameters hide the fields of the same name and are passed
     * those same objects.
     */
    private void GetResult(List<String> manufactureId, HashMap<String,String> manufactureCheck) {

        RequestQueue requestQueue = AppUtils.newRequestQueue(getActivity());
        // date is appended as is; the yyyy-MM-dd form contains only digits and dashes, so it needs
        // no URL encoding.
        String Url = Constants.DATE_RESULT + "?result_date="+date;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                    boolean status = obj.getBoolean("status");
                    String message = obj.getString("messages");
                    // A false status still lists every game with "-" after toasting the server's
                    // message, so the strip shows the schedule.
                    if (!status) {
                        categoryItemsList.clear();

                        Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();

                        for (int i=0;i<manufactureId.size();i++) {
                            categoryItemsList.add(new HomeResultItems(manufactureCheck.get(manufactureId.get(i)),"-"));
                        }

                        // A new adapter is set on each answer instead of notifying the old one;
                        // both refer to categoryItemsList.
                        categoryAdapter = new HomeResultAdapter(getActivity(), categoryItemsList);
                        resultView.setAdapter(categoryAdapter);

                        progressD.setVisibility(View.GONE);
                    } else {
                        categoryItemsList.clear();

                        JSONObject dataObj = obj.getJSONObject("data");
                        JSONArray array = dataObj.getJSONArray("games");

                        String result = "-";
                        // For each game the inner loop scans the whole results array, and the last
                        // match wins. Example: ids ["5","7"] with results [{game_id:"7",
                        // result_winning_number:"42"}] give rows (label of 5, "-") and (label of
                        // 7, "42").
                        for (int i=0;i<manufactureId.size();i++) {
                            // Reset for each game so one game's number is not carried over to a
                            // game without a result.
                            result = "-";
                            for (int a = 0; a < array.length(); a++) {
                                JSONObject product = array.getJSONObject(a);
                                if (product.getString("game_id").equals(manufactureId.get(i))) {
                                    result = product.getString("result_winning_number");
                                }
                            }
                            // Each id came from the same games answer that filled
                            // manufactureCheck, so the label lookup finds an entry.
                            categoryItemsList.add(new HomeResultItems(manufactureCheck.get(manufactureId.get(i)),result));
                        }

                        categoryAdapter = new HomeResultAdapter(getActivity(), categoryItemsList);
                        resultView.setAdapter(categoryAdapter);


                        progressD.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A parse failure hides the spinner and leaves the strip as it was.
                    progressD.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                progressD.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the admin record for userid, shows its name and sets each feature tile visible or gone
     * from its feature_* flag. It does nothing when the fragment has no activity.
     */
    private void getProfile() {
        if (getActivity() != null) {

            RequestQueue requestQueue = AppUtils.newRequestQueue(getActivity());
            String Url = Constants.GET_ADMIN + "?adminID="+userid;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JSONObject obj = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));

                        boolean status = obj.getBoolean("status");
                        obj.getString("messages");
                        if (status) {
                            JSONArray array = obj.getJSONArray("data");
                            // Only the first element of data is used. An empty array throws
                            // JSONException, which is caught below and leaves the name and tiles
                            // untouched.
                            JSONObject product = array.getJSONObject(0);

                            String name = product.getString("admin_name");
                            product.getString("adminID");

                            homeName.setText(name);

                            // Only the exact string "enable" turns a feature on; any other value,
                            // including other letter case, hides the tile. Every flag is read
                            // before any visibility changes, so a missing feature_* key throws and
                            // leaves all tiles as laid out.
                            boolean cutGames = product.getString("feature_games").equals("enable");
                            boolean cutParcha = product.getString("feature_users").equals("enable");
                            boolean ledger = product.getString("feature_ledger").equals("enable");
                            boolean result = product.getString("feature_result").equals("enable");
                            boolean hisab = product.getString("feature_hisab").equals("enable");
                            boolean wallet = product.getString("feature_wallet").equals("enable");
                            boolean search = product.getString("feature_search").equals("enable");
                            boolean setting = product.getString("feature_settings").equals("enable");
                            boolean chat = product.getString("feature_chat").equals("enable");
                            boolean notify = product.getString("feature_notify").equals("enable");

                            if (cutGames) {
                                gamesRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                gamesRl.setVisibility(View.GONE);
                            }
                            if (cutParcha) {
                                usersRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                usersRl.setVisibility(View.GONE);
                            }
                            if (ledger) {
                                ledgerRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                ledgerRl.setVisibility(View.GONE);
                            }
                            if (result) {
                                resultRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                resultRl.setVisibility(View.GONE);
                            }
                            if (hisab) {
                                hisabRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                hisabRl.setVisibility(View.GONE);
                            }
                            if (wallet) {
                                walletRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                walletRl.setVisibility(View.GONE);
                            }
                            if (search) {
                                searchRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                searchRl.setVisibility(View.GONE);
                            }
                            if (setting) {
                                settingRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                settingRl.setVisibility(View.GONE);
                            }
                            if (chat) {
                                chatRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                chatRl.setVisibility(View.GONE);
                            }
                            if (notify) {
                                notifyRl.setVisibility(View.VISIBLE);
                            }
                            else {
                                notifyRl.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both success and parse failure, so the profile answer hides the
                    // spinner either way.
                    progressD.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error leaves the name and tiles unchanged.
                    Toast.makeText(getActivity(),"Some error occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                    progressD.setVisibility(View.GONE);
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }
    }
}
