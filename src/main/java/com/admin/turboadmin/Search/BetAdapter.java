/*
 * Binds a list of BetItems to RecyclerView rows, one bet_items layout per item, showing a row
 * number, the bet number, the points and a type label. The holder looks up its four TextViews once
 * when a row view is created, and onBindViewHolder fills them from the list entry at that
 * position.
 */
package com.admin.turboadmin.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.util.List;

public class BetAdapter extends RecyclerView.Adapter<BetAdapter.RecyclerViewHolder> {

    private Context mCtx;
    private List<BetItems> homeItemsList;

    public BetAdapter(Context mCtx, List<BetItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mCtx).inflate(R.layout.bet_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {

        BetItems homeItems = homeItemsList.get(position);

        // Row numbers are 1-based, so position 0 shows 1.
        holder.betSr.setText(String.valueOf(position + 1));
        holder.betNumber.setText(homeItems.getNumber());
        holder.betPoint.setText(homeItems.getPoint());
        // Type codes 0, 1 and 2 map to fixed labels, and any other string shows Ladi; the type
        // must not be null, since a switch on a null String throws NullPointerException.
        switch (homeItems.getType()) {
            case "0":
                holder.betType.setText("Cutting");
                break;
            case "1":
                holder.betType.setText("Crossing");
                break;
            case "2":
                holder.betType.setText("Combined");
                break;
            default:
                holder.betType.setText("Ladi");
        }

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows the caller's list; changes appear
        // only after the adapter is notified.
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView betSr, betNumber, betPoint, betType;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            betSr = itemView.findViewById(R.id.betSr);
            betNumber = itemView.findViewById(R.id.betNumber);
            betPoint = itemView.findViewById(R.id.betPoint);
            betType = itemView.findViewById(R.id.betType);
        }
    }
}
