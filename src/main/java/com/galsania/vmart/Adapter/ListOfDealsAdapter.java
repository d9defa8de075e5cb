/*
 * Shows a list of deals in which each row displays only the DealsModel offer detail. Each row
 * holder registers itself as its view's click listener and forwards the current adapter position
 * to the ClickListener. The listener is a static field, so it is shared by every instance of this
 * adapter.
 */
package com.galsania.vmart.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsania.vmart.Model.DealsModel;
import com.galsania.vmart.R;

import java.util.ArrayList;

public class ListOfDealsAdapter extends RecyclerView.Adapter<ListOfDealsAdapter.DataObjectHolder> {

    /**
     * Static, so setting a listener through any adapter instance replaces it for all of them.
     */
    private static ClickListener clickListener;
    private ArrayList<DealsModel> listDeals;
    Activity activity;

    public void setOnItemClickListener(ClickListener myClickListener) {
        this.clickListener = myClickListener;
    }

    public ListOfDealsAdapter(Activity activity, ArrayList<DealsModel> listofdata) {
        this.listDeals = listofdata;
        this.activity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deals_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Only the offer text is bound; id, store code and category are not shown.
        holder.tvOffer.setText(listDeals.get(position).getOffer_detail());
    }

    @Override
    public int getItemCount() {
        return listDeals.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvOffer;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvOffer = (TextView) itemView.findViewById(R.id.tvOffer);
            // The holder is its own click handler, set once at creation; the position is read at
            // click time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }

    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
