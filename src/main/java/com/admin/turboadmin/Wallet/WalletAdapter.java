/*
 * Renders WalletItems as transaction rows, choosing text, colour and icon from two string flags. A
 * type of "0" marks a credit and anything else a debit. An admin flag of "0" ties the row to the
 * adminname field; any other value shows the user spending points on a game slip. SingleWallet
 * builds the list and hands it over once per load.
 */
package com.admin.turboadmin.Wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.RecyclerViewHolder> {

    private Context mCtx;
    private List<WalletItems> homeItemsList;

    public WalletAdapter(Context mCtx, List<WalletItems> homeItemsList) {
        this.mCtx = mCtx;
        this.homeItemsList = homeItemsList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.wallet_items, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final WalletItems homeItems = homeItemsList.get(position);

        // Every view in the holder is set on each bind, in both branches below, so a recycled row
        // keeps nothing from the entry it showed before.
        holder.rewardDate.setText(homeItems.getDate());

        // Exact string match: with amount "250" and type "0", the row shows a plus sign, the
        // currency symbol and 250, with a green "Received". Any other type, such as "1", shows a
        // minus sign and a red "Sent".
        if(homeItems.getType().equals("0")){

            holder.rewardAmount.setText("+ \u20b9 " + homeItems.getAmount());
            holder.rewardStatus.setText("Received");
            holder.rewardStatus.setTextColor(mCtx.getResources().getColor(R.color.green));

        } else {

            holder.rewardAmount.setText("- \u20b9 " + homeItems.getAmount());
            holder.rewardStatus.setText("Sent");
            holder.rewardStatus.setTextColor(mCtx.getResources().getColor(R.color.red));

        }

        // With admin "0", the name and remark use adminname, and the received or deducted wording
        // follows the same type flag. Otherwise the row names the user and cites the game text and
        // slip number.
        if(homeItems.getAdmin().equals("0")){

            holder.name.setText(homeItems.getAdminname());

            holder.image.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.unnamed));
            if(homeItems.getType().equals("0")) {

                holder.remark.setText("Points received from "+ homeItems.getAdminname());

            } else {

                holder.remark.setText("Points deducted from "+ homeItems.getAdminname());

            }

        } else {

            holder.name.setText(homeItems.getUser());
            holder.image.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.img_avatar));
            holder.remark.setText("Points spent on " + homeItems.getGame() +" in Slip No. "+ homeItems.getSlip());

        }

    }

    @Override
    public int getItemCount() {
        return homeItemsList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView rewardDate, rewardAmount,rewardStatus,name,remark;
        private CircleImageView image;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            rewardDate = itemView.findViewById(R.id.rewardDate);
            rewardAmount = itemView.findViewById(R.id.rewardAmount);
            rewardStatus = itemView.findViewById(R.id.rewardStatus);
            name = itemView.findViewById(R.id.name);
            remark = itemView.findViewById(R.id.remark);
            image = itemView.findViewById(R.id.image);

        }
    }
}
