/*
 * Spinner adapter over a list of strings that uses two layouts. getView fills simple_spinner_item
 * for the closed spinner, and getDropDownView fills row for each entry of the open list. Both
 * recycle views through a ViewHolder kept in the tag, and both read their text from the same list
 * given to ArrayAdapter.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;

import java.util.List;

public class MyArrayAdapter extends ArrayAdapter<String> {

    /**
     * The same list passed to super. The views read it by index, while getItem goes through the
     * superclass.
     */
    private List<String> strings;

    public MyArrayAdapter(Context context, int layoutId, List<String> currencies) {

        super(context, layoutId, currencies);
        this.strings = currencies;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it; the adapter view attaches the row itself.
            convertView = inflater.inflate(R.layout.row, parent, false);

            holder.textView = (TextView) convertView.findViewById(R.id.txtSpinnerRowName);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder)convertView.getTag();

        }

        String item = strings.get(position);

        // A null entry, or a layout without that TextView, leaves the text untouched, so a
        // recycled view would keep the previous entry's text.
        if (item != null && holder.textView != null) {

            holder.textView.setText(item);

        }

        return convertView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The closed spinner uses its own layout and TextView id, separate from the drop-down
            // rows.
            convertView = inflater.inflate(R.layout.simple_spinner_item, parent, false);

            holder.textView = (TextView)convertView.findViewById(R.id.txtSpinnerItem);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder)convertView.getTag();

        }

        String item = strings.get(position);

        if (item != null && holder.textView != null) {

            holder.textView.setText(item);

        }

        return convertView;

    }

    /**
     * Logs each call, then returns the superclass's item for the position.
     */
    @Override
    public String getItem(int position) {


        Log.d("DEBUG","getItem");



        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {

        // Logs each call, then returns the superclass's id, which ArrayAdapter sets to the
        // position.
        Log.d("DEBUG","getItemId");

        return super.getItemId(position);
    }

    class ViewHolder {

        TextView textView;

    }
}
