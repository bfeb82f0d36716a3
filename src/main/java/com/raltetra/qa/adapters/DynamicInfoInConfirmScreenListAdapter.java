package com.raltetra.qa.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;

import java.util.List;

/**
 * Key/value rows on the confirm screens: keys.get(i) (a field's label, e.g. "Product") is shown
 * beside values.get(i) (what was entered or chosen). The lists come from the previous screen's
 * extras; a missing list gives no rows, a missing value an empty one.
 */
public class DynamicInfoInConfirmScreenListAdapter extends BaseAdapter {

    private Activity context;
    private List<String> keys;
    private List<String> values;

    public DynamicInfoInConfirmScreenListAdapter(Activity context, List<String> keys, List<String> values) {
        super();
        this.context = context;
        this.keys = keys;
        this.values = values;
    }

    private class ViewHolder {
        TextView txtKey;
        TextView txtValue;
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    /**
     * The row's value.
     */
    @Override
    public Object getItem(int position) {
        return values != null && position < values.size() ? values.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder vh;
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.linearlayout_child_row, parent, false);
            vh = new ViewHolder();
            vh.txtKey = (TextView) row.findViewById(R.id.childKey);
            vh.txtValue = (TextView) row.findViewById(R.id.childValue);
            row.setTag(vh);
        } else {
            vh = (ViewHolder) row.getTag();
        }
        vh.txtKey.setText(keys.get(position));
        vh.txtValue.setText((String) getItem(position));
        return row;
    }
}
