/*
 * Binds a list of Chat messages to RecyclerView rows, choosing a sent or received row layout by
 * comparing each message's sender with the user id read from the login preferences when the
 * adapter is built. RecyclerView asks getItemViewType for a position and inflates the matching
 * layout in onCreateViewHolder. onBindViewHolder then fills one ViewHolder with a day header, one
 * of text, image or audio content or a deleted-message notice, the time, and a delivery tick for
 * the user's own messages. Taps and long presses are passed back by position through the
 * OnItemClickListener given to the constructor or to setOnItemClickListener.
 */
package com.admin.turboadmin.Chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.models.Chat;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder to pick
     * the layout.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private final Context context;
    /**
     * Id of the signed-in user, read once in the constructor from the "uid" key. Each message's
     * from_user is compared with it to choose the layout, the deleted notice and the tick.
     */
    String userId;
    private List<Chat> items = null;
    private ChatAdapter.OnItemClickListener onItemClickListener;

    public ChatAdapter(List<Chat> items, Context context, OnItemClickListener onItemClickListener) {
        // The caller's list is stored by reference, so later changes the caller makes to it appear
        // here once the caller notifies the adapter.
        this.items = items;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        SharedPreferences prefs = context.getSharedPreferences(LogIn.login, 0);
        userId = prefs.getString("uid", "");

    }

    public void setOnItemClickListener(ChatAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public int getItemViewType(int position) {
        Chat message = items.get(position);
        if (message.getFrom_user().equals(userId)) {
            // If the current user is the sender of the message
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            // If some other user sent the message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }

    }

    @Override
    public ChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.this_chat_item, parent, false);
            return new ChatAdapter.ViewHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_chat_item, parent, false);
            return new ChatAdapter.ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ChatAdapter.ViewHolder holder, int position) {
        Chat item = items.get(position);
        Log.d("onBindviewHolder", "Caled" + item.getType());

        // The created_at timestamp is cut down to its day part so that two messages can be
        // compared by day alone.
        String thisItemDate = AppUtils.changeDateFormat("yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd", item.getCreated_at());
        // The day header shows on an item when the next item in the list falls on a different day,
        // or when the item is last. For example, if items 4 and 5 share a day, item 4 hides its
        // header and item 5's header depends on item 6.
        if (position < items.size() - 1) {
            String prevItemDate = AppUtils.changeDateFormat("yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd", items.get(position + 1).getCreated_at());
            if (thisItemDate.equals(prevItemDate)) {
                // The text is cleared as well as hidden because holders are recycled and may still
                // hold an earlier item's date.
                holder.gChatLl.setVisibility(View.GONE);
                holder.textGchatDate.setText("");
            } else {
                holder.gChatLl.setVisibility(View.VISIBLE);
                holder.textGchatDate.setText(thisItemDate);
            }
        } else {
            holder.gChatLl.setVisibility(View.VISIBLE);
            holder.textGchatDate.setText(thisItemDate);
        }

        // is_deleted is compared as the string "true". The sender of a deleted message always sees
        // the notice, while other users see it only when deleted_for is neither "receiver" nor
        // "sender".
        if (item.getIs_deleted().equals("true")) {
            if (item.getFrom_user().equals(userId)) {
                holder.deleteMessageText.setVisibility(View.VISIBLE);
            } else {
                if (item.getDeleted_for().equals("receiver") || item.getDeleted_for().equals("sender")) {
                    holder.deleteMessageText.setVisibility(View.GONE);
                } else {
                    holder.deleteMessageText.setVisibility(View.VISIBLE);
                }
            }

            // All three content views are hidden here, and each branch below sets all three,
            // because a recycled holder may still show content from the item it held before.
            holder.messageText.setVisibility(View.GONE);
            holder.chatImage.setVisibility(View.GONE);
            holder.recordingLayout.setVisibility(View.GONE);

        } else {
            holder.deleteMessageText.setVisibility(View.GONE);
            // Type "file" shows an image loaded by Picasso from BASE_URL joined with the uploaded
            // file path. Type "audio" shows the recording row labelled with that path, and any
            // other type shows the message text.
            if (item.getType().equals("file")) {
                holder.chatImage.setVisibility(View.VISIBLE);
                holder.messageText.setVisibility(View.GONE);
                holder.recordingLayout.setVisibility(View.GONE);
                Picasso.get().load(Uri.parse(Constants.BASE_URL + item.getUploaded_file())).into(holder.chatImage);

                Log.d("imageUrl", Constants.BASE_URL + item.getUploaded_file());
            } else if (item.getType().equals("audio")) {
                holder.recordingLayout.setVisibility(View.VISIBLE);
                holder.messageText.setVisibility(View.GONE);
                holder.chatImage.setVisibility(View.GONE);
                holder.audioFileText.setText(item.getUploaded_file() + "");
            } else {
                holder.chatImage.setVisibility(View.GONE);
                holder.recordingLayout.setVisibility(View.GONE);
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setText(item.getMessage());
            }

            // These listeners capture the position passed to this bind, so they report the item's
            // position as of its last bind.
            holder.chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onImageClick(position);
                }
            });

            // The play button icon follows the item's audioPlaying flag, so the icon changes only
            // when the flag is updated and the item is bound again.
            if (item.isAudioPlaying()) {
                holder.playRecordingBtn.setImageResource(R.drawable.ic_baseline_pause_24);
            } else {
                holder.playRecordingBtn.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            }
            holder.playRecordingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onPlayAudio(position);
                }
            });

            // Returning false leaves the row's long click unconsumed.
            holder.itemView.setOnLongClickListener(v -> {
                onItemClickListener.onLongClick(position);
                return false;
            });
            if (item.getType().equals("file")) {
                // A clickable image takes its own touches, so file items need their own long-click
                // listener for long presses on the image to reach the callback. It consumes the
                // long click, so releasing does not also open the image.
                holder.chatImage.setOnLongClickListener(v -> {
                    onItemClickListener.onLongClick(position);
                    return true;
                });
            }

            showDeleteMessageFunc(item, holder);
        }

        // The time is printed as hour, minute and AM or PM; for example, a 14:05:00 timestamp
        // shows as 2:05 PM.
        holder.timeText.setText(AppUtils.changeDateFormat("yyyy-MM-dd HH:mm:ss", "h:mm a", item.getCreated_at()));
        String tickStatus = item.getTick_status();
        // Ticks appear only on the user's own messages: a single tick for "delivered" and a double
        // tick for "seen". Every other case hides the tick so that recycled rows do not keep an
        // old one.
        if (tickStatus != null && item.getFrom_user().equals(userId)) {
            if (tickStatus.equals("delivered")) {
                holder.tickImg.setVisibility(View.VISIBLE);
                holder.tickImg.setImageResource(R.drawable.single_tick);
            } else if (tickStatus.equals("seen")) {
                holder.tickImg.setVisibility(View.VISIBLE);
                holder.tickImg.setImageResource(R.drawable.double_tick);
            } else {
                holder.tickImg.setVisibility(View.GONE);
            }
        } else {
            holder.tickImg.setVisibility(View.GONE);
        }

    }

    private void showDeleteMessageFunc(Chat item, ViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        // With no list, the adapter reports zero rows instead of failing.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * Holds the row's child views, looked up once by id. Both row layouts are read through the
     * same ids, and onBindViewHolder uses every one of these views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textGchatDate;
        LinearLayout gChatLl;
        TextView messageText;
        TextView timeText;
        ImageView chatImage;
        LinearLayout recordingLayout;
        TextView audioFileText;
        ImageView playRecordingBtn, tickImg;
        TextView deleteMessageText;

        public ViewHolder(View itemView) {
            super(itemView);
            textGchatDate = itemView.findViewById(R.id.text_gchat_date);
            gChatLl = itemView.findViewById(R.id.gChatLl);
            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.text_message_time);
            chatImage = itemView.findViewById(R.id.chatImg);
            recordingLayout = itemView.findViewById(R.id.audioItemLayout);
            audioFileText = itemView.findViewById(R.id.recodingNameText);
            playRecordingBtn = itemView.findViewById(R.id.playRecordingBtn);
            deleteMessageText = itemView.findViewById(R.id.deletedMessageText);
            tickImg = itemView.findViewById(R.id.tickImg);

        }

    }

    /**
     * Each callback receives the adapter position of the row involved. onLongClick fires from the
     * whole row and, for file items, from the image as well.
     */
    public interface OnItemClickListener {
        public void onImageClick(int position);

        public void onPlayAudio(int position);

        public void onLongClick(int position);
    }

}
