/*
 * Binds UserItems to rows showing each user's id, name, phone and wallet. Tapping a row starts
 * UserDetails with that user's id in the "user_id" extra. The adapter reads the list it was given
 * and never changes it. The Context given to the constructor both inflates rows and starts the
 * activity.
 */
package com.admin.turboadmin.Users;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.util.List;

/**
 * One row a user (id, name, phone, wallet); tapping it opens UserDetails for that user.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.RecyclerViewHolder> {

    private Context mCtx;
    /**
     * The caller's list is used as is; the adapter shows it and never changes it.
     */
    private List<UserItems> homeItemsList;

    public UserAdapter(Context mCtx, List<UserItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so it takes no layout parameters from the
        // RecyclerView.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.user_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        // Captured for the click listener, so a tap opens the user bound to this row.
        final UserItems homeItems = homeItemsList.get(position);

        holder.userId.setText(homeItems.getId());
        holder.userName.setText(homeItems.getName());
        holder.userPhone.setText(homeItems.getPhone());
        // wallet is already a String, so it is shown exactly as the item holds it.
        holder.userWallet.setText(homeItems.getWallet());

        holder.itemView.setOnClickListener(view -> {
            // Started from mCtx; if that Context is not an Activity, Android needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            Intent intent = new Intent(mCtx, UserDetails.class);
            // UserDetails receives the user's id under the "user_id" extra.
            intent.putExtra("user_id", homeItems.getId());
            mCtx.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView userId, userName, userPhone, userWallet;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            userId = itemView.findViewById(R.id.userId);
            userName = itemView.findViewById(R.id.userName);
            userPhone = itemView.findViewById(R.id.userPhone);
            userWallet = itemView.findViewById(R.id.userWallet);
        }
    }
}
