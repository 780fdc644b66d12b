/*
 * Shows search results as RecyclerView rows, one SearchItems per row, and lets the user open or
 * delete a slip. onBindViewHolder fills each row's text, reformats the stored timestamp and
 * attaches two click handlers: tapping the row opens SlipDataPage for that slip, while the delete
 * button asks for confirmation and then posts the slip to Constants.DELETE_SLIP through Volley. A
 * successful reply restarts SearchPage and finishes the current activity, so the constructor's
 * Context must be an Activity.
 */
package com.admin.turboadmin.Search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.RecyclerViewHolder> {

    private Context mCtx;
    private List<SearchItems> homeItemsList;
    /**
     * Progress dialog shared by every row; each bind replaces it, and a delete click uses
     * whichever instance the field holds at that moment.
     */
    private ProgressDialog mProgress;
    /**
     * Game name supplied by the caller and shown unchanged in every row, since SearchItems carries
     * no game.
     */
    String game;

    public SearchAdapter(Context mCtx, List<SearchItems> homeItemsList, String game) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
        this.game = game;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mCtx).inflate(R.layout.search_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int position) {

        final SearchItems homeItems = homeItemsList.get(position);

        mProgress = new ProgressDialog(mCtx);
        // Server dates arrive as year-month-day with a comma before the time and are shown as
        // day/month/year with the same 24-hour time; both formats use the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");

        holder.betSr.setText(String.valueOf(position + 1));
        holder.betSlip.setText(homeItems.getSlip());
        holder.betCustomer.setText(homeItems.getUsername());
        holder.betTotal.setText(homeItems.getTotal());
        holder.betGame.setText(game);
        // The type column is the fixed letter U for every row.
        holder.betType.setText("U");
        // If the stored date does not match the input pattern, the ParseException is only logged
        // and betDate keeps the text it already had.
        try {
            Date date = fm.parse(homeItems.getDate());
            String strDate = formatter.format(date);
            holder.betDate.setText(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Listeners are reinstalled on every bind and capture this row's homeItems, so a recycled
        // view acts on its current item.
        holder.betDelete.setOnClickListener(view -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setMessage("Are you sure you want to Delete?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // Runs only when the user confirms with Yes; No just cancels the dialog
                        // and sends nothing.
                        public void onClick(DialogInterface dialog, int id) {

                            // The dialog is shown before queueing, and each outcome below
                            // dismisses it.
                            mProgress.setMessage("Deleting...");
                            mProgress.show();
                            RequestQueue requestQueue = AppUtils.newRequestQueue(mCtx);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.DELETE_SLIP,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(final String response) {

                                            // For example a body of
                                            // noise{"status":true,"messages":"ok"} is parsed from
                                            // its first brace; a missing status or messages key
                                            // throws JSONException, which is logged and only
                                            // dismisses the dialog, with no toast.
                                            try {
                                                // Keep only the JSON object part of the response body
                                                JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                                                final boolean needUpdation = jsonObject.getBoolean("status");
                                                final String msg = jsonObject.getString("messages");
                                                // A false status shows the server's message and
                                                // leaves the list as it is.
                                                if (!needUpdation) {
                                                    Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
                                                    mProgress.dismiss();
                                                } else {
                                                    Toast.makeText(mCtx, "Slip Deletion Successful!", Toast.LENGTH_LONG).show();
                                                    mProgress.dismiss();
                                                    // Success reloads the results by starting a new
                                                    // SearchPage and finishing the current screen; the
                                                    // cast throws ClassCastException if mCtx is not an
                                                    // Activity.
                                                    Activity activity = (Activity) mCtx;
                                                    Intent intent = new Intent(mCtx, SearchPage.class);
                                                    mCtx.startActivity(intent);
                                                    activity.finish();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                mProgress.dismiss();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network failures, timeouts and error HTTP replies end here
                                    // once retries are used up and show a generic message.
                                    mProgress.dismiss();
                                    Toast.makeText(mCtx, "Some error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {

                                    // Form fields for the POST body, taken from the row item
                                    // captured at bind time: the slip number, its user id and the
                                    // slip total as amount.
                                    Map<String, String> paramMap = new HashMap<>();
                                    paramMap.put("slip", homeItems.getSlip());
                                    paramMap.put("userid", homeItems.getUserid());
                                    paramMap.put("amount", homeItems.getTotal());

                                    return paramMap;
                                }
                            };
                            // Each attempt times out after 10000 ms, with Volley's default retry
                            // count and backoff multiplier.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    10000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            ));
                            requestQueue.add(stringRequest);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        });

        // Tapping the row's layout opens SlipDataPage with the slip number under the extra key
        // slip.
        holder.linLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                intent = new Intent(mCtx, SlipDataPage.class);
                intent.putExtra("slip", homeItems.getSlip());
                mCtx.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    /**
     * Caches the row's seven TextViews, the delete button and the clickable layout, looked up once
     * when the row view is created.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView betSr, betDate, betGame, betType, betSlip, betCustomer, betTotal;
        private ImageButton betDelete;
        private LinearLayout linLay;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            betSr = itemView.findViewById(R.id.betSr);
            betDate = itemView.findViewById(R.id.betDate);
            betGame = itemView.findViewById(R.id.betGame);
            betType = itemView.findViewById(R.id.betType);
            betSlip = itemView.findViewById(R.id.betSlip);
            betCustomer = itemView.findViewById(R.id.betCustomer);
            betTotal = itemView.findViewById(R.id.betTotal);
            betDelete = itemView.findViewById(R.id.betDelete);
            linLay = itemView.findViewById(R.id.linLay);
        }
    }
}
