/*
 * Renders a list of ChatSession records as conversation rows in a RecyclerView, each showing the
 * other participant's name, a preview of the last message and a short time label. The adapter
 * keeps the caller's list by reference. On each bind it reads the logged-in user's id from shared
 * preferences to decide which side of the session is the other person. Taps and long presses are
 * not handled here; they are forwarded by row index to the OnClick implementation passed in.
 */
package com.admin.turboadmin.Chat.Users;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.models.Chat;
import com.admin.turboadmin.Chat.models.ChatSession;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Registration.LogIn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {
    Context context;
    /**
     * Held by reference, so the owner can change the list and then call a notify method;
     * getItemCount and binding read its current contents.
     */
    List<ChatSession> sessionList;
    OnClick onClick;
    SharedPreferences sharedPreferences;
    public UsersAdapter(Context context, List<ChatSession> sessionList, OnClick onClick) {
        this.context = context;
        this.sessionList = sessionList;
        this.onClick = onClick;
        // Opened once, using the same preferences file name as the login screen; its "uid" key is
        // read again on every bind.
        this.sharedPreferences = context.getSharedPreferences(LogIn.login, context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ChatSession chatSession = sessionList.get(position);
        String uid = sharedPreferences.getString("uid","");
        String userName = "";
        // Picks the participant who is not the current user. With stored uid "7" and userOne "7",
        // userTwoName is shown; with userOne "9", userOneName is shown.
        if (uid.equals(chatSession.getUserOne()))
            userName = chatSession.getUserTwoName();
        else
            userName = chatSession.getUserOneName();
        holder.name.setText(userName+"");
        Chat lastMsgDetails = chatSession.getLastMsgDetails();
        // Only the exact types "file" and "audio" get placeholder labels; any other type shows the
        // message body itself.
        if (lastMsgDetails.getType().equals("file"))
            holder.lastMessage.setText("file*");
        else if (lastMsgDetails.getType().equals("audio"))
            holder.lastMessage.setText("Audio*");
        else
            holder.lastMessage.setText(lastMsgDetails.getMessage()+"");

        // updatedAt goes through getDate, so a value not in yyyy-MM-dd HH:mm:ss form yields an
        // empty label.
        holder.timing.setText(getDate(chatSession.getUpdatedAt())+"");
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the index this row was bound with; returning false leaves the long press
                // unconsumed.
                onClick.onLongClick(position);
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the row's root view along with its bound index, so the host can
                // anchor UI to the row.
                onClick.onUserClick(holder.itemView,position);
            }
        });
    }
    // Shows the time for today, "Yesterday" for the day before, otherwise the date
    private String getDate(String date) {

        // Stays empty if parsing throws, so the caller gets an empty label rather than an
        // exception.
        String finalValue = "";
        Date date1 = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfShow = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfTimeShow = new SimpleDateFormat("hh:mm a");
        Date date2;
        try {
            date2 = sdf.parse(date);
            // The same-day test compares the dd/MM/yyyy renderings of now and of the parsed time,
            // ignoring the clock; a stamp at 14:05 today gives "02:05 PM".
            if (sdfShow.format(date1).equals(sdfShow.format(date2))) {
                finalValue = sdfTimeShow.format(date2);
                Log.d("firs_condition", finalValue);
            } else if (sdfShow.format(new Date(date1.getTime() - 24L * 60 * 60 * 1000)).equals(sdfShow.format(date2))) {
                // Reached when the stamp falls on the calendar day of now minus 86,400,000 ms (24
                // h), using the default time zone.
                finalValue = "Yesterday";
            } else {
                // Older stamps, and stamps on a later day than today, show only the day as
                // dd/MM/yyyy.
                finalValue = sdfShow.format(date2);
                Log.d("sec_condition", finalValue+" "+ sdfShow.format(date1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalValue;
    }

    @Override
    public int getItemCount() {
        return sessionList.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding only has to set text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name,lastMessage,timing;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.friendNameText);
            lastMessage = itemView.findViewById(R.id.friendLastMessageText);
            timing = itemView.findViewById(R.id.lastMessageTimeText);
        }
    }
    /**
     * Implemented by the hosting screen; both methods receive the position captured at bind time.
     */
    public interface OnClick{
        void onUserClick(View view,int position);
        void onLongClick(int position);
    }
}
