/*
 * Binds catalogue items to a RecyclerView, where each row shows the item title and its image
 * loaded with Picasso. One click listener is attached per inflated view in onCreateViewHolder. At
 * click time it reads the holder's current adapter position, so recycled holders report the row
 * they currently show. The ClickListener is optional, can be set at any time, and clicks are
 * ignored while it is null.
 */
package com.galsania.vmart.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galsania.vmart.Model.CatalougeModel;
import com.galsania.vmart.R;

import java.util.ArrayList;

public class CatlogueAdapter extends RecyclerView.Adapter<CatlogueAdapter.DataObjectHolder> {

    /**
     * Null until setOnItemClickListener is called; the row click handler checks for null before
     * forwarding.
     */
    private ClickListener clickListener;
    private ArrayList<CatalougeModel> listDeals;
    Activity activity;

    public void setOnItemClickListener(ClickListener myClickListener) {
        this.clickListener = myClickListener;
    }

    public CatlogueAdapter(Activity activity, ArrayList<CatalougeModel> listofdata) {
        this.listDeals = listofdata;
        this.activity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_catlogue, parent, false);
        final DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read when the click happens, not when the view was
                    // created, and it is RecyclerView.NO_POSITION (-1) for a row that is being
                    // removed.
                    clickListener.onItemClick(dataObjectHolder.getAdapterPosition(), v);
                }
            }
        });
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final CatlogueAdapter.DataObjectHolder holder, final int position) {
        // A newline is appended to each title, so the text view always holds an extra empty line
        // after it.
        holder.tvOffer.setText(listDeals.get(position).getTitle() + "\n");

        // Made visible on every bind, so a recycled row never keeps a hidden image.
        holder.ivOffer.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(listDeals.get(position).getImage()).into(holder.ivOffer);
    }

    @Override
    public int getItemCount() {
        return listDeals.size();
    }


    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Caches the image and text views once per inflated row, so binding does no view lookups.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView ivOffer;
        TextView tvOffer;

        public DataObjectHolder(View itemView) {
            super(itemView);
            ivOffer = (ImageView) itemView.findViewById(R.id.ivOffer);
            tvOffer = (TextView) itemView.findViewById(R.id.tvOffer);


        }

    }


}
