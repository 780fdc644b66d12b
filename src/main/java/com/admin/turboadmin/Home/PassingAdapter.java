/*
 * Binds each PassingItems entry to one inflated row. Each row shows the user name, the bet points,
 * the jodi value and its points, and the combined harup value and points. The adapter reads
 * straight from the list it was given and never keeps a copy.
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

public class PassingAdapter extends RecyclerView.Adapter<PassingAdapter.RecyclerViewHolder> {
    private Context mCtx;
    private List<PassingItems> homeItemsList;

    public PassingAdapter(Context mCtx, List<PassingItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public PassingAdapter.RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.passing_items,null);
        return new PassingAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PassingAdapter.RecyclerViewHolder holder, int position) {
        PassingItems homeItems = homeItemsList.get(position);
        holder.wName.setText(homeItems.getName());
        // Points get a "BET: " prefix, so "50" shows as BET: 50.
        holder.wPoint.setText("BET: "+homeItems.getPoints());

        holder.wJodi.setText(homeItems.getJodi());
        holder.wJodiP.setText(homeItems.getJodipt());

        // Each harup column shows the sum of its two parts: harup "3" and harupb "4" show 7, and
        // the two point values are added the same way. Every part must be an integer string; an
        // empty or decimal value throws NumberFormatException while binding.
        holder.wHarup.setText(String.valueOf(Integer.parseInt(homeItems.getHarup())+Integer.parseInt(homeItems.getHarupb())));
        holder.wHarupP.setText(String.valueOf(Integer.parseInt(homeItems.getHaruppt())+Integer.parseInt(homeItems.getHarupptb())));

    }
    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        private TextView wName,wPoint, wHarup, wJodi,wHarupP,wJodiP;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            wName = itemView.findViewById(R.id.wName);
            wPoint = itemView.findViewById(R.id.wPoint);
            wJodi = itemView.findViewById(R.id.wJodi);
            wHarup = itemView.findViewById(R.id.wHarup);
            wHarupP = itemView.findViewById(R.id.wHarupPt);
            wJodiP = itemView.findViewById(R.id.wJodiPt);
        }
    }
}
