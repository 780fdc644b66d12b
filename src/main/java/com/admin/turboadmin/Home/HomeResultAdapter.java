/*
 * Adapter for the home page's horizontal result strip; each HomeResultItems in the given list
 * becomes one result_items row showing the game label and its result. The list is held by
 * reference, so the count and rows follow the caller's list.
 */
package com.admin.turboadmin.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.util.List;

public class HomeResultAdapter extends RecyclerView.Adapter<HomeResultAdapter.RecyclerViewHolder> {

    private Context mCtx;
    private List<HomeResultItems> homeItemsList;

    public HomeResultAdapter(Context mCtx, List<HomeResultItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the RecyclerView supplies default layout params for the
        // row instead of those in the XML root.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.result_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1 over the shared list.
        HomeResultItems homeItems = homeItemsList.get(position);

        holder.gameName.setText(homeItems.getName());
        holder.gameResult.setText(homeItems.getResult());
    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    /**
     * Looks up the two text views once per row, so binding does not search the view tree again.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView gameName,gameResult;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            gameName = itemView.findViewById(R.id.gameName);
            gameResult = itemView.findViewById(R.id.gameResult);

        }
    }

}
