/*
 * Shows one row per PointsItems entry, writing the item's name and wallet value into two text
 * views, and turns a tap on the row into a SingleWallet launch that carries the item's id as the
 * "id" extra. WalletPage builds these items from the users list (userID, username, user_wallet),
 * and SingleWallet reads that extra to load the chosen user's profile and wallet history.
 */
package com.admin.turboadmin.Wallet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.util.List;

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.RecyclerViewHolder> {

    private Context mCtx;
    private List<PointsItems> homeItemsList;

    public PointsAdapter(Context mCtx, List<PointsItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same points_items layout, since viewType is not consulted.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.points_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final PointsItems homeItems = homeItemsList.get(position);

        holder.gameName.setText(homeItems.getName());
        holder.gameResult.setText(homeItems.getWallet());
        // The listener captures the item for this position, so a recycled holder gets a fresh
        // listener on each bind and opens the entry it now shows.
        holder.walletLay.setOnClickListener(v -> {

            Intent intent = new Intent(mCtx, SingleWallet.class);
            intent.putExtra("id", homeItems.getId());
            mCtx.startActivity(intent);

        });

    }


    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView gameName, gameResult;
        private LinearLayout walletLay;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            gameName = itemView.findViewById(R.id.gameName);
            gameResult = itemView.findViewById(R.id.gameResult);
            walletLay = itemView.findViewById(R.id.walletLay);

        }
    }
}
