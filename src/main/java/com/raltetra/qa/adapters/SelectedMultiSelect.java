/*
 * Lists each option string beside a checkbox in access_alert_view, with the initial check state
 * taken from the parallel selections array. Toggling a box leaves selections untouched and instead
 * records option-to-boolean in the map handed to the constructor. The caller holds the same map
 * object, so it can read the pending choices from it after the list is used. options and
 * selections are indexed together, so selections must be at least as long as options.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.raltetra.qa.R;

import java.util.HashMap;

/**
 * The Class SelectedMultiSelect.
 *
 */
public class SelectedMultiSelect extends BaseAdapter {

    /** The context. */
    Context context;
    
    /** The options. */
    protected String[] options;
    
    /** The selections. */
    protected boolean[] selections;
    
    /*Temporary storage */
    HashMap<String, Boolean> tempNewMultiSelectSelections = new HashMap<String, Boolean>();
    
    /** The inflater. */
    private LayoutInflater inflater;

    /**
     * Instantiates a new selected multi select.
     *
     * @param options the options
     * @param selections the selections
     * @param context the context
     * @param tempNewMultiSelectSelections the temporary selection storage
     */
    public SelectedMultiSelect(String[] options,
                               boolean[] selections, Context context,HashMap<String, Boolean> tempNewMultiSelectSelections) {

        this.context=context;
        this.options = options;
        this.selections = selections;
        // Replaces the field's own empty map with the caller's, so writes from the row listeners
        // land in the map the caller holds.
        this.tempNewMultiSelectSelections = tempNewMultiSelectSelections;
        inflater = LayoutInflater.from(context);

    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return options.length;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        // Returns the option label at position, so items are the strings themselves.
        return options[position];
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.access_alert_view,
                    null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cbSelect = (CheckBox) convertView
                    .findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Detaching the recycled row's listener before setChecked stops the rebind from
            // writing the previous row's state into the map.
            holder.cbSelect.setOnCheckedChangeListener(null);
        }
        holder.tvName.setText(options[position]);
        // The checkbox id carries the position so the listener can index options; a box bound at
        // position 2 writes under options[2].
        holder.cbSelect.setId(position);
        // Both branches apply selections[position] directly, so the shown state comes from the
        // array passed in, not from entries in the map.
        if(selections[position]){
            holder.cbSelect.setChecked(selections[position]);
        }else{
            holder.cbSelect.setChecked(selections[position]);
        }
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){
                    // Options with identical labels share one map key, so the latest toggle of
                    // either one decides the stored value.
                    tempNewMultiSelectSelections.put(options[buttonView.getId()], true);
                }else {
                    tempNewMultiSelectSelections.put(options[buttonView.getId()], false);
                }
            }
        });
        return convertView;
    }

    /**
     * The Class ViewHolder.
     */
    class ViewHolder {

        /** The tv name. */
        TextView tvName;
        
        /** The cb select. */
        CheckBox cbSelect;

    }

}
