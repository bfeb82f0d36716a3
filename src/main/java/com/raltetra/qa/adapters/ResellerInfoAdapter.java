/*
 * Lists label and value pairs in lv_info_row rows, where row i shows names[i] beside agentInfo[i].
 * The row count comes from names, so agentInfo must have at least as many entries or binding
 * throws IndexOutOfBoundsException.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;

import java.util.List;

public class ResellerInfoAdapter extends BaseAdapter {

    Activity context;
    List<String> names;
    List<String> agentInfo;

    public ResellerInfoAdapter(Activity context, List<String> names, List<String> agentInfo) {
        this.context=context;
        this.names=names;
        this.agentInfo=agentInfo;
    }

    @Override
    public int getCount() {
            return names.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null for every row, while getItemId returns the position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * New rows are inflated from the activity's inflater and their two text views cached in a
     * Viewholder tag; recycled rows reuse that tag and only have their text replaced.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder holder = null;

        LayoutInflater layoutInflater = context.getLayoutInflater();

        if( view == null) {
            view = layoutInflater.inflate(R.layout.lv_info_row,null);
            holder = new Viewholder();
            holder.txtname = (TextView) view.findViewById(R.id.txtname);
            holder.txtvalue = (TextView) view.findViewById(R.id.txtvalue);
            view.setTag(holder);
        } else {
            // Get holder back...much faster than inflate

            holder = (Viewholder) view.getTag();
        }

        holder.txtname.setText(names.get(i));
        holder.txtvalue.setText(agentInfo.get(i));

        return view;
    }

    private class Viewholder
    {
        TextView txtname;
        TextView txtvalue;
    }
}
