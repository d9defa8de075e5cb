/*
 * Supplies a two-level menu to an ExpandableListView. Group rows take their titles from the header
 * list, and children are looked up in the map by that title. Each group row gets a fixed icon
 * chosen by its position (0 to 12) and a plus or minus indicator. The indicator is hidden when the
 * group has no children, and the NullPointerException catches make missing map entries or views
 * render as empty rather than fail.
 */
package com.galsania.vmart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsania.vmart.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    /**
     * Keys are the header strings themselves; a header with no entry here counts as having zero
     * children.
     */
    private HashMap<String, List<String>> _listDataChild;

    public ExpandableListviewAdapter(Context context, List<String> listDataHeader,
                                     HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Finds the child list through the header text at groupPosition, so a header's children
        // must be stored under exactly that string.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // Reuses the recycled row when one is given and inflates the child layout only otherwise.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.sub_main_menu_view, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.tvSubTitle);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header missing from the map makes get return null; the caught exception leaves i at 0,
        // so for example a header with no map entry shows as a leaf group.
        int i = 0;
        try {
            i = this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        } catch (NullPointerException e) {
        }
        return i;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        try {
            final String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.main_menu_view, null);
            }

            ImageView ivExpandable = (ImageView) convertView.findViewById(R.id.ivExpandable);
            // Uses getChildrenCount, so both empty lists and missing map entries hide the expand
            // indicator.
            if (getChildrenCount(groupPosition) == 0) {
                ivExpandable.setVisibility(View.GONE);
            } else {
                ivExpandable.setVisibility(View.VISIBLE);
            }
            // The plus or minus image is set even when the indicator is hidden, so a recycled row
            // is correct if it later becomes visible.
            if (isExpanded) {
                ivExpandable.setImageResource(R.mipmap.ic_minus);

            } else {
                ivExpandable.setImageResource(R.mipmap.ic_plus);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.tvMainTitle);

            ImageView ivIcons = (ImageView) convertView
                    .findViewById(R.id.ivIcons);
            try {
                // Icons follow position, not title, so reordering the header list changes which
                // icon each title gets. Positions above 12 keep whatever icon the reused view
                // already had.
                if (groupPosition==0){
                    ivIcons.setImageResource(R.drawable.accountant);}
                else if (groupPosition==1){
                    ivIcons.setImageResource(R.drawable.ic_offer2);}
               else if (groupPosition==2){
                    ivIcons.setImageResource(R.drawable.ic_value);
                }
                else if(groupPosition==3){
                    ivIcons.setImageResource(R.drawable.ic_new_cat);}
              else  if(groupPosition==4){
                    ivIcons.setImageResource(R.drawable.ic_locator);}
                else if(groupPosition==5){
                    ivIcons.setImageResource(R.drawable.ic_gifting2);}
               else if(groupPosition==6){
                    ivIcons.setImageResource(R.drawable.cup);
                }
                else if(groupPosition==7){
                    ivIcons.setImageResource(R.drawable.ic_contact2);}
               else if(groupPosition==8){
                    ivIcons.setImageResource(R.drawable.ic_about2);}
                else if(groupPosition==9){
                    ivIcons.setImageResource(R.drawable.ic_rate2);}
              else  if(groupPosition==10){
                    ivIcons.setImageResource(R.drawable.ic_share2);}
              else  if(groupPosition==11){
                    ivIcons.setImageResource(R.drawable.ic_logout2);}
                else if(groupPosition==12){
                    ivIcons.setImageResource(R.drawable.ic_sub2);}


            } catch (NullPointerException E) {
            }

            lblListHeader.setText(headerTitle);
        } catch (NullPointerException e) {
        }
        // If an exception was caught above, the view is returned with only the steps completed
        // before it.
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void onGroupExpand(int gPosition) {
    }

}
