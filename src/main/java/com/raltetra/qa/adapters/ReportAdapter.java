/*
 * Supplies a fixed five rows, each an inflated reports_list_row with no data bound, so the list
 * repeats the layout's own content five times.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;

public class ReportAdapter extends BaseAdapter{

    Context context;

    private class ViewHolder
    {
        TextView tv;
    }


    public ReportAdapter(Context context)
    {
        this.context=context;
    }

    /**
     * A recycled view is returned as it is; a new view gets an empty ViewHolder tag, since no
     * child views are looked up.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        View vi=view;
        ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(vi == null) {

            vi = inflater.inflate(R.layout.reports_list_row, null);
            holder = new ViewHolder();

            vi.setTag(holder);
        }
        else {
            holder = (ViewHolder) vi.getTag();
        }


        return vi;
    }

    @Override
    public int getCount() {
        // The count is fixed at 5 regardless of any data source.
        return 5;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
