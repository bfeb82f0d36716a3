/*
 * Shows DstGetReportDetail report entries as reports_list_row rows with product, service and
 * module, transaction reference, amount, commission and request time, and a done or cancel icon
 * picked from the status. Recycled rows are reused through the ViewHolder in the row's tag. Each
 * icon's view id is set to its row position, which its click listener uses to look up the entry
 * and pass its transaction description to MyApplication.showMsg.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.controls.ImageLoader;
import com.raltetra.qa.entities.DstGetReportDetail;

import java.util.List;

public class MyListAdapterForTransation extends
		ArrayAdapter<DstGetReportDetail> {
	/**
	 * Caches the row's child views once per inflated row, so binding a recycled row needs no
	 * lookups.
	 */
	public static class ViewHolder {
		private TextView tvProductName;
		private TextView tvService;
		private TextView tvTxReference;
		private TextView tvTopUpValue;
		private TextView tvCommision;
		private TextView tvRequestTime;
		private ImageView imgDoneIcon;
		private ImageView imgCancelIcon;
	}
	
	LayoutInflater vi;
	List<DstGetReportDetail> transactions;
	/**
	 * Reassigned on every getView call and only meaningful for the row currently being bound.
	 */
	DstGetReportDetail transactionDetail;
	private final Context context;
	ImageLoader imageLoader;

	public MyListAdapterForTransation(Context context,
			List<DstGetReportDetail> transactions) {
		super(context, R.layout.reports_list_row, transactions);
		this.context = context;
		this.transactions = transactions;
		// Dereferences the list at once, so a null list throws here.
		Log.d("DEBUG", "Size:" + this.transactions.size());
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public DstGetReportDetail getItem(int position) {
		Log.d("DEBUG", "getItem");
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = vi.inflate(R.layout.reports_list_row, null);
			
			holder.tvProductName =(TextView)convertView.findViewById(R.id.tv_prouctName);
			holder.tvService =(TextView)convertView.findViewById(R.id.tv_service);
			holder.tvTxReference =(TextView)convertView.findViewById(R.id.tv_txReference);
			holder.tvTopUpValue =(TextView)convertView.findViewById(R.id.tv_topUpValue);
			holder.tvCommision =(TextView)convertView.findViewById(R.id.tv_commision);
			holder.tvRequestTime =(TextView)convertView.findViewById(R.id.tv_requestTime);
			holder.imgDoneIcon =(ImageView)convertView.findViewById(R.id.img_done_icon);
			holder.imgCancelIcon =(ImageView)convertView.findViewById(R.id.img_cancel_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		transactionDetail= transactions.get(position);
		Log.d("DEBUG", "==>Product Desc:" + transactionDetail.getProductDescription());
		Log.d("DEBUG", "==>TransactionDescription:" + transactionDetail.getTransactionDescription()
				+ "\nTop Up Value:" + transactionDetail.getFaceAmount()
				+ "\nRequest Time:" + transactionDetail.getRequestTime()
				+ "\nResponse Desc:"
				+ transactionDetail.getTransactionResponseDescription());
		
		holder.tvProductName.setText(transactionDetail.getProductDescription());
		// Builds text like "label : Topup (Mobile)", made of the service name followed by the
		// module name in parentheses.
		holder.tvService.setText(context.getResources().getString(R.string.lbl_service)
				+ " : " + transactionDetail.getSystemServiceName() + " (" + transactionDetail.getSystemModuleName() + ")");
		holder.tvTxReference.setText(context.getResources().getString(R.string.lbl_txReference)
				+ " : "	+ transactionDetail.getTxReference());
		holder.tvTopUpValue.setText(context.getResources().getString(R.string.lbl_amt)
				+ " : "	+ transactionDetail.getFaceAmount());
		holder.tvCommision.setText(context.getResources().getString(R.string.lbl_comm)
				+ " : "	+ transactionDetail.getCommission());
		holder.tvRequestTime.setText(context.getResources().getString(R.string.lbl_time)
				+ " : "	+ transactionDetail.getRequestTime());

		// The row position replaces the icons' ids, so a click's v.getId() indexes straight into
		// transactions.
		holder.imgCancelIcon.setId(position);
		holder.imgDoneIcon.setId(position);

		// Only the exact string "Success" shows the done icon, and null or any other status shows
		// cancel. Setting both visibilities clears whatever state a recycled row kept.
		if ("Success".equals(transactionDetail.getStatus())) {
			holder.imgDoneIcon.setVisibility(View.VISIBLE);
			holder.imgCancelIcon.setVisibility(View.GONE);
		} else {
			holder.imgCancelIcon.setVisibility(View.VISIBLE);
			holder.imgDoneIcon.setVisibility(View.GONE);
		}
		// Each bind installs a fresh listener; both icons show the clicked entry's transaction
		// description.
		holder.imgCancelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.showMsg(transactions.get(v.getId()).getTransactionDescription(),context);
			}
		});
		holder.imgDoneIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.showMsg(transactions.get(v.getId()).getTransactionDescription(),context);
			}
		});
		return convertView;
	}
}
