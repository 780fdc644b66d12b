/*
 * Shows a list of GameHisabItems in a RecyclerView, one game_hisab_items row per entry. The
 * constructor keeps the caller's list by reference, getItemCount reports its size, and
 * onBindViewHolder copies the item at the bound position into the seven TextViews that
 * RecyclerViewHolder looked up once when the row was inflated. Nothing here changes the list, so a
 * caller that edits it must notify the adapter itself.
 */
package com.admin.turboadmin.Hisab;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.util.List;

public class GameHisabAdapter extends RecyclerView.Adapter<GameHisabAdapter.RecyclerViewHolder> {
    private Context mCtx;
    private List<GameHisabItems> homeItemsList;
    private ProgressDialog mProgress;


    public GameHisabAdapter(Context mCtx, List<GameHisabItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each call inflates a fresh row, and RecyclerView reuses the returned holder for later
        // positions, so the per-row view lookups happen once here rather than on every bind.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.game_hisab_items, null);
        return new RecyclerViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {

        final GameHisabItems homeItems = homeItemsList.get(position);

        mProgress = new ProgressDialog(mCtx);

        holder.wName.setText(homeItems.getName());
        // Points are shown after a "BET: " prefix, e.g. points "50" displays as "BET: 50"; the
        // other six fields are shown exactly as stored.
        holder.wPoint.setText("BET: "+homeItems.getPoints());
        holder.wJodi.setText(homeItems.getJodi());
        holder.wJodiP.setText(homeItems.getJodi_pt());
        holder.wHarup.setText(homeItems.getHarup());
        holder.wHarupP.setText(homeItems.getHarup_pt());
        holder.wResult.setText(homeItems.getResult());

    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView wName, wPoint, wJodi, wHarup, wHarupP, wJodiP, wResult;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            wName = itemView.findViewById(R.id.wName);
            wPoint = itemView.findViewById(R.id.wPoint);
            wJodi = itemView.findViewById(R.id.wJodi);
            wHarup = itemView.findViewById(R.id.wHarup);
            wHarupP = itemView.findViewById(R.id.wHarupP);
            wJodiP = itemView.findViewById(R.id.wJodiP);
            wResult = itemView.findViewById(R.id.wResult);

        }
    }
}
