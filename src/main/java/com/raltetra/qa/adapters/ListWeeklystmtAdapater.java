/*
 * Shows weekly statement entries, one row_lv_weeklystmt row per WeeklyStmtInfo, with its group-by
 * name and its all-values string. The row's TextViews are cached in a Viewholder stored as the row
 * tag.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.WeeklyStmtInfo;

import java.util.List;

public class ListWeeklystmtAdapater extends BaseAdapter {

	Activity context;

	List<WeeklyStmtInfo> names;

	public ListWeeklystmtAdapater(Activity context, List<WeeklyStmtInfo> names
			) {
		super();
		this.context = context;
		this.names = names;
	}

	private class Viewholder {
		TextView tvname,tvTotReq;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list. getItem returns null and getItemId returns 0
		// for every row, so callers read entries from their own list.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// The inflater is taken from the Activity on every call, even when the row is recycled.
		// New rows are inflated without a parent.
		LayoutInflater inflate = context.getLayoutInflater();

		Viewholder vh;

		if (row == null) {
			row = inflate.inflate(R.layout.row_lv_weeklystmt, null);
			vh = new Viewholder();

			vh.tvname = (TextView) row.findViewById(R.id.tv_prouctName);
			vh.tvTotReq = (TextView) row.findViewById(R.id.tv_totReq);
			
			row.setTag(vh);

		} else {
			vh = (Viewholder) row.getTag();
		}
		
		 // Both texts are set on every bind, which overwrites whatever a recycled row showed
		 // before.
		 vh.tvname.setText(names.get(position).getGroupbyName());
		 vh.tvTotReq.setText(names.get(position).getAllValueString());

		return row;
	}
}
