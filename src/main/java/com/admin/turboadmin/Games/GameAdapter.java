/*
 * Binds a list of GameItems to RecyclerView rows that show a 1-based serial number, the game name
 * and its start and end times. Each row's button opens GameEdit with that game's id, name, start
 * and end as intent extras under "id", "name", "start" and "end", the keys GameEdit reads back in
 * its onCreate.
 */
package com.admin.turboadmin.Games;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.RecyclerViewHolder> {

    private ProgressDialog mProgress;

    private Context mCtx;
    private List<GameItems> homeItemsList;

    public GameAdapter(Context mCtx, List<GameItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the row is not attached here and layout attributes on
        // the row root that need a parent are not applied; the RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.game_items, null);

        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        final GameItems homeItems = homeItemsList.get(position);

        mProgress = new ProgressDialog(mCtx);

        // Position is zero-based, so the first row shows "1".
        holder.gameSr.setText(String.valueOf(position+1));
        holder.gameName.setText(homeItems.getName());
        holder.gameTime.setText(homeItems.getTime());
        holder.gameTimeEnd.setText(homeItems.getEnd());

        // The lambda captures this row's GameItems and each rebind replaces the listener, so a
        // recycled row opens the game it currently shows.
        holder.gameDelete.setOnClickListener(view -> {

          Intent gameIntent = new Intent(mCtx, GameEdit.class);
          gameIntent.putExtra("id",homeItems.getId());
          gameIntent.putExtra("name",homeItems.getName());
          gameIntent.putExtra("start",homeItems.getTime());
          gameIntent.putExtra("end",homeItems.getEnd());
          mCtx.startActivity(gameIntent);

        });


    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    /**
     * Looks up each row's views once per holder so later binds only set text and listeners.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView gameSr;
        private TextView gameName;
        private TextView gameTime;
        private TextView gameTimeEnd;
        private ImageButton gameDelete;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            gameSr = itemView.findViewById(R.id.gameSr);
            gameName = itemView.findViewById(R.id.gameName);
            gameTime = itemView.findViewById(R.id.gameTime);
            gameTimeEnd = itemView.findViewById(R.id.gameTimeEnd);
            gameDelete = itemView.findViewById(R.id.gameDelete);

        }
    }
}
