/*
 * Renders one card per deal category on the main deals section. The category string, matched
 * case-insensitively against Mens, Womens, Kids or Mart, chooses the card image, card background
 * and button color. Each bind sets the View button to open View_Now_Activity for that row's
 * category, and that screen sends the category to the server.
 */
package com.galsania.vmart.Adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsania.vmart.Activity.View_Now_Activity;
import com.galsania.vmart.Model.ObjectCatData;
import com.galsania.vmart.R;

import java.util.ArrayList;

public class ListOfDealsMainAdapter extends RecyclerView.Adapter<ListOfDealsMainAdapter.DataObjectHolder> {

    private static ClickListener clickListener;
    private ArrayList<ObjectCatData> listDeals;
    Activity activity;

    public ListOfDealsMainAdapter(Activity activity, ArrayList<ObjectCatData> listofdata) {
        this.listDeals = listofdata;
        this.activity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_deals_of_day_main, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // Matching ignores case, so "mens" or "MENS" gets the Mens style. Any other category sets
        // no style and keeps whatever the recycled view or layout already had.
        if (listDeals.get(position).getCategory().equalsIgnoreCase("Mens")) {
            holder.iv_category.setImageDrawable(activity.getResources().getDrawable(R.drawable.iv_1));
            holder.cvMain.setBackgroundColor(activity.getResources().getColor(R.color.colorButtonNormal));
            holder.btnView.setBackgroundColor(activity.getResources().getColor(R.color.light_colorButtonNormal));
        } else if (listDeals.get(position).getCategory().equalsIgnoreCase("Womens")) {
            holder.iv_category.setImageDrawable(activity.getResources().getDrawable(R.drawable.iv_2));
            holder.cvMain.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnView.setBackgroundColor(activity.getResources().getColor(R.color.light_pink));
        } else if (listDeals.get(position).getCategory().equalsIgnoreCase("Kids")) {
            holder.iv_category.setImageDrawable(activity.getResources().getDrawable(R.drawable.iv_3));
            holder.cvMain.setBackgroundColor(activity.getResources().getColor(R.color.blue));
            holder.btnView.setBackgroundColor(activity.getResources().getColor(R.color.light_blue));
        } else if (listDeals.get(position).getCategory().equalsIgnoreCase("Mart")) {
            holder.iv_category.setImageDrawable(activity.getResources().getDrawable(R.drawable.iv_4));
            holder.cvMain.setBackgroundColor(activity.getResources().getColor(R.color.yelllo));
            holder.btnView.setBackgroundColor(activity.getResources().getColor(R.color.light_yello));
        }

        // The button listener is replaced on every bind, so a recycled holder opens the category
        // of the row it now shows.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the category string unchanged; View_Now_Activity sends it as the
                // "category" request parameter.
                View_Now_Activity.start(activity, listDeals.get(position).getCategory());

            }
        });
    }

    @Override
    public int getItemCount() {
        return listDeals.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        CardView cvMain;
        private ImageView iv_category;
        private Button btnView;
        TextView tvNo;

        public DataObjectHolder(View itemView) {
            super(itemView);
            cvMain = (CardView) itemView.findViewById(R.id.cvMain);
            btnView = (Button) itemView.findViewById(R.id.btnView);
            iv_category = (ImageView) itemView.findViewById(R.id.iv_category);
        }

    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
