/*
 * Adapts a list of RewardsModel bills to a RecyclerView, with one rewards_item row per bill and
 * all five values joined into a single multi-line text. Row taps go through the holder to one
 * static click listener, shared by every adapter instance and set with setOnItemClickListener.
 */
package com.galsania.vmart.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsania.vmart.Model.RewardsModel;
import com.galsania.vmart.R;

import java.util.ArrayList;

/**
 * Shows one bill a row: number, date, amount, points earned and points redeemed.
 */
public class RewardsRedeemAdapter extends RecyclerView.Adapter<RewardsRedeemAdapter.DataObjectHolder> {

    /**
     * Static so the nested static holder can reach it, which means setting it on one adapter
     * replaces it for all of them. It is null until set, and taps are ignored while it is null.
     */
    private static ClickListener clickListener;
    private ArrayList<RewardsModel> listRewards;
    Activity activity;

    public void setOnItemClickListener(ClickListener myClickListener) {
        this.clickListener = myClickListener;
    }

    public RewardsRedeemAdapter(Activity activity, ArrayList<RewardsModel> listofdata) {
        // Keeps the caller's list object itself, so later changes to that list show once the
        // adapter is notified.
        this.listRewards = listofdata;
        this.activity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewards_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        RewardsModel rm = listRewards.get(position);
        // Example row: "Bill No: 12\nDate: …\nAmount: 500\nPoints Earned: 5\nPoints Redeemed: 0".
        // A null field prints as "null".
        holder.tvBill.setText("Bill No: " + rm.getBillno() + "\nDate: " + rm.getBilldate()
                + "\nAmount: " + rm.getBillamount() + "\nPoints Earned: " + rm.getAccrued()
                + "\nPoints Redeemed: " + rm.getRedeem());
    }

    @Override
    public int getItemCount() {
        return listRewards.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvBill;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvBill = (TextView) itemView.findViewById(R.id.tvBill);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While a row is being removed, getAdapterPosition can return
            // RecyclerView.NO_POSITION, and the listener receives that value as it is.
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
