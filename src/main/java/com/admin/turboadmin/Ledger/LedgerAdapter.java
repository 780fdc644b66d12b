/*
 * Binds a list of ledger entries to RecyclerView rows, each showing an entry's number and amount.
 * An optional filter set through setFilterColor changes each integer amount before it is shown: it
 * adds a value, subtracts it, or takes a percentage of it. The result also picks the row
 * background. Setting the filter rebinds every row. Amounts that are empty, not integers, or zero
 * or less after filtering fall back to the outlined or plain backgrounds.
 */
package com.admin.turboadmin.Ledger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.text.DecimalFormat;
import java.util.List;

public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.RecyclerViewHolder> {
    private Context mCtx;
    private List<LedgerItems> key;
    private SharedPreferences.Editor editor;
    /**
     * Any negative value turns the filter off, since setItemColor needs filterNumber to be zero or
     * more; a null or empty filterType does the same.
     */
    int filterNumber=-1;
    String filterType;

    LedgerAdapter(Context mCtx, List<LedgerItems> key) {
        this.mCtx = mCtx;
        this.key = key;
    }

    public void setFilterColor(int upNumber, String filterType) {
        filterNumber=upNumber;
        this.filterType=filterType;
        // Rebinds every row so the new filter is applied to all amounts at once.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.ledger_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        LedgerItems ledgerItems = key.get(position);
        holder.ledNum.setText(ledgerItems.getNumber());
        String itemsPoint = ledgerItems.getPoint();
        holder.ledAmt.setText(itemsPoint);
        // Runs after the raw amount is set, so the filter can overwrite that text.
        setItemColor(holder, itemsPoint);
        Log.d("item_points", itemsPoint);
    }

    // Applies the active filter to the shown amount and picks the matching background.
    private void setItemColor(RecyclerViewHolder holder, String itemsPoint) {
        // An empty amount gets the outlined background and skips the filter entirely.
        if(itemsPoint.equals("")){
            holder.ledAmt.setBackground(mCtx.getResources().getDrawable(R.drawable.accent_stroke_curved));
            return;
        }
        if(filterType!=null && !filterType.isEmpty() && filterNumber>=0 && !itemsPoint.isEmpty()){
            boolean orange=false;
            try {
                // A non-integer amount is shown as it is, unfiltered, on the plain background.
                int itemsPointInt = Integer.parseInt(itemsPoint);
                if (filterType.equals("up")){
                    itemsPointInt=itemsPointInt+filterNumber;
                    // Orange whenever the original amount is positive: with filter 5, amount 20
                    // becomes 25, which is above 5.
                    if (itemsPointInt>filterNumber){ orange=true; }
                } else if (filterType.equals("down")){
                    itemsPointInt=itemsPointInt-filterNumber;
                    // With filter 5, amount 7 becomes 2, which is below 5, so the row is orange;
                    // amount 12 becomes 7 and keeps the plain background.
                    if (itemsPointInt<filterNumber){ orange=true; }
                } else if (filterType.equals("percent")){
                    // The integer amount stays as it was here and only the text shows the share;
                    // for example, filter 50 on amount 7 shows "3.5".
                    double percent=(double) filterNumber/100.0;
                    double percentage = percent*(double)itemsPointInt;
                    DecimalFormat df2 = new DecimalFormat("0.#");
                    holder.ledAmt.setText(df2.format(percentage));
                }
                // A result of zero or less blanks the cell and uses the outlined background; for
                // example, amount 3 with "down" 5 gives -2.
                if (itemsPointInt <= 0){
                    holder.ledAmt.setText("");
                    holder.ledAmt.setBackground(mCtx.getResources().getDrawable(R.drawable.accent_stroke_curved));
                    return;
                }
                if(filterType.equals("up") || filterType.equals("down")) {
                    holder.ledAmt.setText("" + itemsPointInt);
                }
                if (orange){
                    holder.ledAmt.setBackground(mCtx.getResources().getDrawable(R.drawable.orange_curved));
                    return;
                }
            } catch (NumberFormatException | Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached when no filter is active, when a filtered amount stays positive without turning
        // orange (every percent case), or after a parse or resource failure.
        holder.ledAmt.setBackground(mCtx.getResources().getDrawable(R.drawable.accent_curved));
    }

    String getMaxValue(int filterNumber){
        int size=String.valueOf(filterNumber).length();
        String maxValue="1";
        for (int i=0;i<size;i++) {
            maxValue = maxValue + "0";
        }
        return maxValue;
    }

    @Override
    public int getItemCount() {
        return key.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView ledNum, ledAmt;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            ledNum = itemView.findViewById(R.id.ledNum);
            ledAmt = itemView.findViewById(R.id.ledAmt);

        }
    }
}
