/*
 * Shows each StaffItems entry of the given list as a row with its id, name, password and wallet,
 * and wires two actions per row. The view button opens StaffDetails with the row's id under the
 * extra "user_id". The delete button asks for confirmation, then POSTs that id as "userID" to
 * Constants.DELETE_STAFF with Volley. A true "status" in the JSON reply opens a new StaffPage and
 * finishes the host activity, so the row is never removed from this adapter's list directly.
 */
package com.admin.turboadmin.Staff;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.RecyclerViewHolder> {
    /**
     * Used for inflating, dialogs, toasts, request queues and starting activities; the delete path
     * casts it to Activity, so it must be one.
     */
    private Context mCtx;
    /**
     * Held by reference as given; getItemCount and onBindViewHolder read it directly.
     */
    private List<StaffItems> homeItemsList;
    /**
     * Shared by all rows and replaced on every bind; the delete callbacks read this field when
     * they run, so they show and dismiss whichever dialog the latest bind created.
     */
    private ProgressDialog mProgress;

    public StaffAdapter(Context mCtx, List<StaffItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.staff_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        // homeItems is final so the click lambdas below capture this row's item rather than a
        // later position.
        final StaffItems homeItems = homeItemsList.get(position);
        mProgress = new ProgressDialog(mCtx);

        holder.userId.setText(homeItems.getId());
        holder.userName.setText(homeItems.getName());
        holder.userPassword.setText(homeItems.getPassword());
        holder.userWallet.setText(homeItems.getWallet());

        // Uses the same "user_id" key that StaffDetails reads from its extras.
        holder.userView.setOnClickListener(view -> {
            Intent intent = new Intent(mCtx, StaffDetails.class);
            intent.putExtra("user_id", homeItems.getId());
            mCtx.startActivity(intent);
        });

        holder.userDeleteFull.setOnClickListener(view -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // it ends only through Yes or No.
            builder.setTitle("Delete this staff member")
                    .setMessage("Are you sure?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mProgress.setMessage("Please Wait");
                            mProgress.show();
                            RequestQueue requestQueue = AppUtils.newRequestQueue(mCtx);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.DELETE_STAFF,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(final String response) {
                                            try {
                                                // Keeps the text from the first "{" to the last "}"
                                                // so stray output around the JSON is dropped; e.g.
                                                // "ok{\"status\":true}\n" becomes
                                                // "{\"status\":true}". With no braces both ends are
                                                // 0, the string is empty and JSONObject throws
                                                // JSONException, caught below.
                                                String trimmedResponse = response.substring(Math.max(0, response.indexOf("{")), response.lastIndexOf("}") + 1);
                                                final JSONObject jsonObject = new JSONObject(trimmedResponse);
                                                // A true "status" means success here: false shows
                                                // the server's "messages" text, true takes the
                                                // success branch.
                                                final boolean error = jsonObject.getBoolean("status");
                                                final String message = jsonObject.getString("messages");
                                                if (!error) {
                                                    Toast.makeText(mCtx, message, Toast.LENGTH_SHORT).show();
                                                    mProgress.dismiss();
                                                } else {
                                                    Toast.makeText(mCtx, "User Deleted Successful!", Toast.LENGTH_LONG).show();
                                                    mProgress.dismiss();
                                                    // The cast only works when the adapter was built
                                                    // with an Activity context.
                                                    Activity activity = (Activity) mCtx;
                                                    Intent intent = new Intent(mCtx, StaffPage.class);
                                                    mCtx.startActivity(intent);
                                                    activity.finish();
                                                }
                                            } catch (final JSONException e) {
                                                // Parse failures only dismiss the progress dialog;
                                                // no toast is shown.
                                                e.printStackTrace();
                                                mProgress.dismiss();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    mProgress.dismiss();
                                    Toast.makeText(mCtx, "Some error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> paramMap = new HashMap<>();
                                    paramMap.put("userID", homeItems.getId());
                                    return paramMap;
                                }
                            };
                            // 10-second initial timeout, with Volley's default retry count and
                            // backoff multiplier.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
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

    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }


    /**
     * Finds the row's views once at creation; userDeleteFull is a TextView acting as the delete
     * button and userView an ImageButton that opens details.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView userId, userPassword, userName, userWallet, userDeleteFull;
        private ImageButton userView;


        RecyclerViewHolder(View itemView) {
            super(itemView);

            userId = itemView.findViewById(R.id.userId);
            userName = itemView.findViewById(R.id.userName);
            userPassword = itemView.findViewById(R.id.userPassword);
            userWallet = itemView.findViewById(R.id.userWallet);
            userView = itemView.findViewById(R.id.userView);
            userDeleteFull = itemView.findViewById(R.id.userDeleteFull);

        }
    }

}
