/*
 * Shows label/value rows from two parallel lists in row_lv_myaccount rows. Each value is parsed as
 * a double and formatted by UtilityManager.roundTwoDecimals before it is displayed. Recycled rows
 * reuse the Viewholder stored in their tag.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.utils.UtilityManager;

import java.util.List;

public class MyBalanceInfoAdapter extends BaseAdapter {

	Activity context;
    List<String> names;
	List<String> agentInfo;

	public MyBalanceInfoAdapter(Activity context, List<String> names, List<String> agentInfo) {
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
		// The count comes from names alone, so agentInfo needs at least as many entries.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Unlike getItemId in the sibling adapters, this one returns the position as the id.
		// getItem still returns null.
		return position;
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
		// The value at this index must parse as a double. A null entry throws
		// NullPointerException, and non-numeric text throws NumberFormatException, which ends
		// getView for that row.
		vh.txtvalue.setText(UtilityManager.roundTwoDecimals(Double.parseDouble(agentInfo.get(position))));
		return row;
	}
}
