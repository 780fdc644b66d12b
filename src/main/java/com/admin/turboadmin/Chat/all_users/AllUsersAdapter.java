/*
 * Binds a list of chat users to rows of user_item_layout and reports taps to the caller through
 * OnClick. The caller owns the list, and filterList swaps in another list, as for search results.
 */
package com.admin.turboadmin.Chat.all_users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.models.User;
import com.admin.turboadmin.R;

import java.util.List;

/**
 * One row a user that a chat can be started with: the name, and the phone below it.
 */
public class AllUsersAdapter extends RecyclerView.Adapter<AllUsersAdapter.MyViewHolder> {
    Context context;
    /**
     * Starts as the constructor's list and is replaced, not copied, by filterList.
     */
    List<User> userList;
    OnClick onClick;

    public AllUsersAdapter(Context context, List<User> userList, OnClick onClick) {
        this.context = context;
        this.userList = userList;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        User user = userList.get(position);
        // Adding "" makes the value a String for setText; a null name shows as the text "null".
        holder.name.setText(user.getUsername() + "");
        holder.phone.setText(user.getPhone() + "");
        // The position is read when the tap happens rather than captured at bind time, so it stays
        // right after rows move.
        holder.itemView.setOnClickListener(v -> onClick.onUserClick(holder.itemView, holder.getAdapterPosition()));
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void filterList(List<User> filteredList) {
        // The adapter keeps the given list itself, so later changes the caller makes to it show on
        // the next refresh.
        userList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.friendNameText);
            // The phone goes into the view named for a last message, because this adapter reuses
            // the chat row layout.
            phone = itemView.findViewById(R.id.friendLastMessageText);
        }
    }

    public interface OnClick {
        void onUserClick(View view, int position);
    }
}
