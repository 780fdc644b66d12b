/*
 * Binds result rows for one date, each with a delete button. Tapping delete asks for confirmation,
 * then posts the row's game id and the adapter's date to the delete endpoint. On success the
 * hosting activity restarts itself with its own intent, so the list is reloaded from the server.
 * The Context given to the constructor has to be an Activity, because that restart casts it to
 * one.
 */
package com.admin.turboadmin.Result;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row a game with its winning number for the date it was given. A row's delete removes that
 * game's result for that date, then the screen is reloaded.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.RecyclerViewHolder> {

    private Context mCtx;
    private List<ResultItems> homeItemsList;
    /**
     * One date for every row; it is sent with each delete, so a delete only touches that game's
     * result on this date.
     */
    private String date;

    public ResultAdapter(Context mCtx, List<ResultItems> homeItemsList, String date) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
        this.date = date;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so it takes no layout parameters from the
        // RecyclerView.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.result_delete_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        // The item is captured for the listener, so the dialog deletes the result that was bound
        // to this row.
        final ResultItems homeItems = homeItemsList.get(position);

        holder.gameName.setText(homeItems.getName());
        holder.gameResult.setText(homeItems.getResult());

        holder.resultDelete.setOnClickListener(view -> new AlertDialog.Builder(mCtx)
                .setTitle("Delete this result")
                .setMessage("Are you sure?")
                .setPositiveButton("Yes", (dialog, id) -> deleteResult(homeItems.getId()))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel())
                .show());
    }

    /**
     * Shows a blocking progress dialog while the request runs and dismisses it on both success and
     * error.
     */
    private void deleteResult(final String gameId) {
        ProgressDialog mProgress = new ProgressDialog(mCtx);
        mProgress.setMessage("Please Wait");
        mProgress.show();
        RequestQueue requestQueue = AppUtils.newRequestQueue(mCtx);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.DELETE_RESULT, response -> {
            mProgress.dismiss();
            try {
                // Keeps only the text from the first "{" to the last "}", so text around the JSON
                // is ignored.
                JSONObject jsonObject = new JSONObject(response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1));
                // The server's message is shown whether or not the delete succeeded.
                Toast.makeText(mCtx, jsonObject.getString("messages"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getBoolean("status")) {
                    // Casting assumes the adapter was built with an Activity as its Context; any
                    // other Context throws ClassCastException here.
                    Activity activity = (Activity) mCtx;
                    // Starting the same intent and finishing reloads the screen for the same date,
                    // since the adapter has no way to refetch on its own.
                    activity.startActivity(activity.getIntent());
                    activity.finish();
                }
            } catch (JSONException e) {
                // A malformed answer is only logged, and the progress dialog is already gone.
                e.printStackTrace();
            }
        }, error -> {
            mProgress.dismiss();
            Toast.makeText(mCtx, "Some error occurred. Please try again!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("game_id", gameId);
                // Sent together with game_id so the server can tell which day's result to remove.
                paramMap.put("date", date);
                return paramMap;
            }
        };
        // Allows 10 seconds a try, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView gameName, gameResult;
        private ImageButton resultDelete;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            gameName = itemView.findViewById(R.id.gameName);
            gameResult = itemView.findViewById(R.id.gameResult);
            resultDelete = itemView.findViewById(R.id.resultDelete);
        }
    }
}
