/*
 * Shows label/value pairs from two parallel lists, with names[i] shown as the header beside
 * agentInfo[i] in a row_lv_myaccount row. Recycled rows reuse the Viewholder stored in their tag.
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

public class LvInfoAdapter extends BaseAdapter {

	Activity context;
	List<String> names;
List<String> agentInfo;
	public LvInfoAdapter(Activity context, List<String> names,List<String> agentInfo) {
		super();
		this.context = context;
		this.names = names;
		this.agentInfo=agentInfo;
	}

	private class Viewholder {
		TextView txtname;
		TextView txtvalue;

	}

	@Override
	public int getCount() {
		// The count follows names only, so agentInfo must be at least as long. Otherwise getView
		// throws IndexOutOfBoundsException, for example on row 4 when there are 5 names and 4
		// values.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed: getItem returns null and getItemId returns 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View row = v;
		LayoutInflater inflate = context.getLayoutInflater();
		Viewholder vh;
		if (row == null) {
			row = inflate.inflate(R.layout.row_lv_myaccount, null);
			vh = new Viewholder();
			
			vh.txtname = (TextView) row.findViewById(R.id.tv_myacc_header);
			vh.txtvalue = (TextView) row.findViewById(R.id.tv_myacc_item);
			
			row.setTag(vh);
		} else
			vh = (Viewholder) row.getTag();
		
		vh.txtname.setText(names.get(position));
		vh.txtvalue.setText(agentInfo.get(position));
		return row;
	}
}
