/*
 * Shows one row per entry in names, binding names[i] and agentInfo[i] to the two text views of
 * row_lv_profilelist. Both lists are read at the same index, so agentInfo needs at least as many
 * entries as names or binding throws IndexOutOfBoundsException.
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

public class ProfileListAdapter extends BaseAdapter {

    Activity context;
    List<String> names;
    List<String> agentInfo;
    public ProfileListAdapter(Activity context, List<String> names, List<String> agentInfo) {
        this.context=context;
        this.names=names;
        this.agentInfo=agentInfo;
    }

    @Override
    public int getCount() {
        // Row count follows names alone.
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        // Every row reports a null item and an id of 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates through the activity's inflater and caches both text views in a Viewholder tag, so
     * recycled rows skip findViewById and only rebind text.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder holder = null;

        LayoutInflater layoutInflater = context.getLayoutInflater();

        if( view == null) {
            view = layoutInflater.inflate(R.layout.row_lv_profilelist,null);
            holder = new Viewholder();
            holder.txtname = (TextView) view.findViewById(R.id.tvName);
            holder.txtvalue = (TextView) view.findViewById(R.id.tvValue);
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
