/*
 * Lists HisabItems in a RecyclerView using the hisab_items row layout, giving each row a serial
 * number plus fourteen text fields taken from the item. The adapter keeps the caller's list by
 * reference and reads it in getItemCount and onBindViewHolder, so list changes appear only after
 * the owner notifies the adapter. RecyclerViewHolder resolves all view ids once per inflated row,
 * and binding then writes values from the item at the current position.
 */
package com.admin.turboadmin.Hisab;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.util.List;

public class HisabAdapter extends RecyclerView.Adapter<HisabAdapter.RecyclerViewHolder> {
    private Context mCtx;
    private List<HisabItems> homeItemsList;
    private ProgressDialog mProgress;


    public HisabAdapter(Context mCtx, List<HisabItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.hisab_items, null);
        return new RecyclerViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {

        final HisabItems homeItems = homeItemsList.get(position);

        mProgress = new ProgressDialog(mCtx);

        // The serial number comes from the adapter position, not from the item, so the first row
        // shows 1 and the tenth shows 10, and numbers shift when items are inserted or removed
        // above a row.
        holder.hSno.setText(String.valueOf(position + 1));
        holder.hName.setText(homeItems.getName());
        // The balance column shows the item's wallet value; getBal is not read by this row.
        holder.hBalance.setText(homeItems.getWallet());
        holder.hdate.setText(homeItems.getDate());

        holder.hBet.setText(homeItems.getBet());
        holder.hJodi.setText(homeItems.getJodi());
        holder.hJodiAmt.setText(homeItems.getJodiAmt());
        holder.hHarup.setText(homeItems.getHarup());
        holder.hHarupAmt.setText(homeItems.getHarupAmt());
        holder.hCom.setText(homeItems.getCom());
        holder.hNet.setText(homeItems.getNet());
        holder.hPatti.setText(homeItems.getPatti());
        holder.hTotal.setText(homeItems.getTotal());
        holder.hDaily.setText(homeItems.getDaily());
        holder.hGrand.setText(homeItems.getGrand());
    }

    @Override
    public int getItemCount() {
        // Returns the current size of the shared list, so an empty list produces no rows.
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each TextView caches a view from hisab_items; note that field hdate is bound to id hDate
         * and hJodiAmt to id hjodiAmt, so field names and id spellings do not match one to one.
         */
        private TextView hSno, hName, hBalance, hdate, hBet, hJodi, hJodiAmt, hHarup, hHarupAmt, hCom, hNet, hPatti,
                hTotal, hDaily, hGrand;
        private LinearLayout hLay;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            hSno = itemView.findViewById(R.id.hSno);
            hName = itemView.findViewById(R.id.hName);
            hBalance = itemView.findViewById(R.id.hBalance);
            hdate = itemView.findViewById(R.id.hDate);
            hBet = itemView.findViewById(R.id.hBet);
            hJodi = itemView.findViewById(R.id.hJodi);
            hJodiAmt = itemView.findViewById(R.id.hjodiAmt);
            hHarup = itemView.findViewById(R.id.hHarup);
            hHarupAmt = itemView.findViewById(R.id.hHarupAmt);
            hCom = itemView.findViewById(R.id.hCom);
            hNet = itemView.findViewById(R.id.hNet);
            hPatti = itemView.findViewById(R.id.hPatti);
            hTotal = itemView.findViewById(R.id.hTotal);
            hDaily = itemView.findViewById(R.id.hDaily);
            hGrand = itemView.findViewById(R.id.hGrand);
            hLay = itemView.findViewById(R.id.hLay);
        }
    }
}
