/*
 * Shows a list of WinnerItems in a RecyclerView using the winner_items layout; StackAdapter builds
 * one per page from HisabItems.getWinner. Each bound row shows the game name and time, the points
 * with a "BET: " prefix, and the jodi, ha, hb, patti and result strings as stored. The list is
 * kept by reference and read on every bind and count.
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

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.RecyclerViewHolder> {
    private Context mCtx;
    private List<WinnerItems> homeItemsList;
    private ProgressDialog mProgress;


    public WinnerAdapter(Context mCtx, List<WinnerItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.winner_items, null);
        return new RecyclerViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {

        final WinnerItems homeItems = homeItemsList.get(position);

        mProgress = new ProgressDialog(mCtx);

        holder.wName.setText(String.valueOf(position+1));
        // Name and time are joined with two spaces, e.g. "Morning" and "10:00" give "Morning
        // 10:00", and this is the text wName ends up showing.
        holder.wName.setText(homeItems.getGameName()+"  "+homeItems.getGameTime());
        holder.wPoint.setText("BET: "+homeItems.getPoints());
        holder.wJodi.setText(homeItems.getJodi());
        holder.wHa.setText(homeItems.getHa());
        holder.wHb.setText(homeItems.getHb());
        holder.wPatti.setText(homeItems.getPatti());
        holder.wResult.setText(homeItems.getResult());

    }

    @Override
    public int getItemCount() {
        // Calls size on the list passed in, so a null list throws here; an empty list produces no
        // rows.
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holder fields are resolved once per inflated row and reused on each rebind.
         */
        private TextView wName, wPoint, wJodi, wHa, wHb, wPatti,wResult;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            wName = itemView.findViewById(R.id.wName);
            wPoint = itemView.findViewById(R.id.wPoint);
            wJodi = itemView.findViewById(R.id.wJodi);
            wHa = itemView.findViewById(R.id.wHa);
            wHb = itemView.findViewById(R.id.wHb);
            wPatti = itemView.findViewById(R.id.wPatti);
            wResult = itemView.findViewById(R.id.wResult);

        }
    }
}
