/*
 * Pages through HisabItems with a ViewPager PagerAdapter, one stack_items page per item.
 * instantiateItem inflates the page, fills its TextViews from the item at that position, attaches
 * a vertical RecyclerView driven by a new WinnerAdapter over the item's winner list, adds the page
 * to the container and returns the view itself as the page key. destroyItem removes that same
 * view, and isViewFromObject matches by identity because the key and the view are one object.
 */
package com.admin.turboadmin.Hisab;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.admin.turboadmin.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StackAdapter extends PagerAdapter {

    private Context context;
    private Bundle b;

    WinnerAdapter numberAdapter;

    private ProgressDialog mProgress;

    private String val;
    private List<HisabItems> feedVal;
    private List<WinnerItems> categoryItemsList = new ArrayList<>();

    Calendar calendar = Calendar.getInstance();

    private ArrayList<String> types = new ArrayList<>();

    /**
     * Keeps the caller's list by reference; getCount and instantiateItem read it directly, so
     * after it changes the pager must be notified.
     */
    public StackAdapter(List<HisabItems> feedVal, Context context) {
        this.context = context;
        this.feedVal = feedVal;
    }

    @Override
    public int getCount() {
        return feedVal.size();
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.stack_items, null);


        mProgress = new ProgressDialog(context);

        final HisabItems offerItems = feedVal.get(position);

        TextView sName = view.findViewById(R.id.sName);
        TextView sDate = view.findViewById(R.id.sDate);
        TextView sBalance = view.findViewById(R.id.sBalance);
        TextView sBet = view.findViewById(R.id.sBet);
        TextView sCom = view.findViewById(R.id.sCom);
        TextView sComAmt= view.findViewById(R.id.sComAmt);
        TextView sJodi = view.findViewById(R.id.sJodi);
        TextView sComJodi= view.findViewById(R.id.sComJodi);
        TextView sjodiAmt = view.findViewById(R.id.sjodiAmt);
        TextView sHarup= view.findViewById(R.id.sHarup);
        TextView sComHarup = view.findViewById(R.id.sComHarup);
        TextView sHarupAmt= view.findViewById(R.id.sHarupAmt);

        TextView sTotal = view.findViewById(R.id.sTotal);
        TextView sCommission = view.findViewById(R.id.sCommission);
        TextView sTotalCom = view.findViewById(R.id.sTotalCom);
        TextView sTotalJodi = view.findViewById(R.id.sTotalJodi);
        TextView sTotalHarup = view.findViewById(R.id.sTotalHarup);
        TextView sNet = view.findViewById(R.id.sNet);

        TextView sComPatti = view.findViewById(R.id.sComPatti);
        TextView sPatti = view.findViewById(R.id.sPatti);
        TextView sTotalNet = view.findViewById(R.id.sTotalNet);
        TextView sDaily = view.findViewById(R.id.sDaily);
        TextView sGrand = view.findViewById(R.id.sGrand);

        RecyclerView gymView =  view.findViewById(R.id.gymView);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the inner list's
        // own size, and disabling nested scrolling stops it from dispatching nested-scroll events
        // to an enclosing parent.
        gymView.setLayoutManager(new LinearLayoutManager(context));
        gymView.setHasFixedSize(true);
        gymView.setNestedScrollingEnabled(false);

        // A new local WinnerAdapter is built for every page, separate from the numberAdapter
        // field, which this method never assigns; getWinner must not return null, since
        // WinnerAdapter calls size on the list.
        WinnerAdapter numberAdapter = new WinnerAdapter(context, offerItems.getWinner());
        gymView.setAdapter(numberAdapter);

        sName.setText(offerItems.getName());
        sDate.setText(offerItems.getDate());
        sBalance.setText(offerItems.getWallet());
        // Money values get a "₹ " prefix and rates a "%" suffix, e.g. bet "200" shows "₹ 200" and
        // comP "5" shows "5%"; these are string concatenations, so a null value would appear as
        // the text null.
        sBet.setText("₹ "+offerItems.getBet());
        sCom.setText(offerItems.getComP()+"%");
        sComAmt.setText("₹ "+offerItems.getCom());
        sJodi.setText("₹ "+offerItems.getJodi());
        sComJodi.setText(offerItems.getJodiP()+"%");
        sjodiAmt.setText("₹ "+offerItems.getJodiAmt());
        sHarup.setText("₹ "+offerItems.getHarup());
        sComHarup.setText(offerItems.getHarupP()+"%");
        sHarupAmt.setText("₹ "+offerItems.getHarupAmt());
        // The totals block reuses values shown above: sTotal shows bet, sCommission shows com,
        // sTotalJodi and sTotalHarup repeat the jodi and harup amounts, and sTotalCom shows bal.
        sTotal.setText("₹ "+offerItems.getBet());
        sCommission.setText("₹ "+offerItems.getCom());
        sTotalCom.setText("₹ "+offerItems.getBal());
        sTotalJodi.setText("₹ "+offerItems.getJodiAmt());
        sTotalHarup.setText("₹ "+offerItems.getHarupAmt());
        sNet.setText("₹ "+offerItems.getNet());
        sComPatti.setText(offerItems.getPattiP()+"%");
        sPatti.setText("₹ "+offerItems.getPatti());
        sTotalNet.setText("₹ "+offerItems.getTotal());
        sDaily.setText("₹ "+offerItems.getDailyP());
        sGrand.setText("₹ "+offerItems.getGrand());

        // ViewPager expects instantiateItem to attach the page to the container itself before
        // returning its key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because every key handed to the pager comes from instantiateItem, which
        // returns the page View.
        container.removeView((View) object);
    }


    private void displayToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
