/*
 * Lists all-in-one report entries as reports_pinless_allinone_list_row rows showing product name,
 * phone number, transaction value and request time. A reorder button appears only when
 * isProductAvailableInDB is true. The button's view id is set to its row position, so a click
 * hands the entry at that position to the OnReorderListItemClickListener given to the constructor.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.controls.ImageLoader;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.interfaces.OnReorderListItemClickListener;

import java.util.List;

public class PinlessAllInOneAdapter extends	ArrayAdapter<DstGetReportDetailForAllInOne> {
	/**
	 * Caches the row's views once per inflated row so recycled rows are bound without lookups.
	 */
	public static class ViewHolder {
		private TextView tvProductName;
		private TextView tvTxReference;
		private TextView tvTopUpValue;
		private TextView tvRequestTime;
		private Button btnReorder;
	}

	LayoutInflater vi;
	List<DstGetReportDetailForAllInOne> transactions;
	DstGetReportDetailForAllInOne transactionDetail;
	/**
	 * Called without a null check when a reorder button is clicked, so it must be non-null by
	 * then.
	 */
	OnReorderListItemClickListener onReorderButtonSelected;
	private final Context context;
	ImageLoader imageLoader;

	public PinlessAllInOneAdapter(Context context, List<DstGetReportDetailForAllInOne> transactions, OnReorderListItemClickListener onReorderButtonSelected) {
		super(context, R.layout.reports_pinless_allinone_list_row, transactions);
		this.context = context;
		this.transactions = transactions;
		this.onReorderButtonSelected = onReorderButtonSelected;
		Log.d("DEBUG", "Size:" + this.transactions.size());
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public DstGetReportDetailForAllInOne getItem(int position) {
		Log.d("DEBUG", "getItem");
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = vi.inflate(R.layout.reports_pinless_allinone_list_row, null);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_prouctName);
			holder.tvTxReference=(TextView)convertView.findViewById(R.id.tv_txReference);
			holder.tvTopUpValue =(TextView)convertView.findViewById(R.id.tv_topUpValue);
			holder.tvRequestTime =(TextView)convertView.findViewById(R.id.tv_requestTime);
			holder.btnReorder=(Button)convertView.findViewById(R.id.btnReorder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		transactionDetail= transactions.get(position);
		holder.tvProductName.setText(transactionDetail.getProductName());
		// The tv_txReference view shows the lbl_phone label followed by the entry's referral
		// number.
		holder.tvTxReference.setText(context.getResources().getString(R.string.lbl_phone)
				+ " : "	+ transactionDetail.getReferalNumber());
		holder.tvTopUpValue.setText(context.getResources().getString(R.string.lbl_amt)
				+ " : "	+ transactionDetail.getTransactionValue());
		holder.tvRequestTime.setText(context.getResources().getString(R.string.lbl_time)
				+ " : "	+ transactionDetail.getRequestTime());

		// The position replaces the button's id; the click listener uses v.getId() to index back
		// into transactions.
		holder.btnReorder.setId(position);
		// Both branches set visibility because a recycled row may still show the button from an
		// earlier entry.
		if (transactionDetail.isProductAvailableInDB()) {
			holder.btnReorder.setVisibility(View.VISIBLE);
		}
		else {
			holder.btnReorder.setVisibility(View.GONE);
		}
		// A fresh listener replaces the old one on each bind and reports the entry at the clicked
		// row's position.
		holder.btnReorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReorderButtonSelected.onReorderButtonClicked(transactions.get(v.getId()));
			}
		});
		return convertView;
	}
}
