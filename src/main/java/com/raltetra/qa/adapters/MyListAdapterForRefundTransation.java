/*
 * Shows refund transactions as reports_list_row rows with product description, request id, amount,
 * commission and request time, plus a done or cancel icon picked from the refund status. getView
 * binds one row at a time and reuses recycled rows through the ViewHolder stored in the row's tag.
 * Each icon's view id is set to its row position, so its click listener can find the transaction
 * in the same list and pass that transaction's description to MyApplication.showMsg.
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
import com.raltetra.qa.entities.RefundTransaction;

import java.util.List;

public class MyListAdapterForRefundTransation extends
		ArrayAdapter<RefundTransaction> {
	/**
	 * Caches the row's child views after the first inflation, so recycled rows are filled without
	 * any findViewById calls.
	 */
	public static class ViewHolder {
		private TextView tvProductNameForRefundTransaction;
		private TextView tvServiceForRefundTransaction;
		private TextView tvTxReferenceForRefundTransaction;
		private TextView tvTopUpValueForRefundTransaction;
		private TextView tvCommisionForRefundTransaction;
		private TextView tvRequestTimeForRefundTransaction;
		private ImageView imgDoneIconForRefundTransaction;
		private ImageView imgCancelIconForRefundTransaction;
		private TextView tvRequestIdForRefundTransaction;
	}
	
	LayoutInflater vi;
	List<RefundTransaction> transactions;
	/**
	 * Overwritten on every getView call, so it only holds the row bound most recently.
	 */
	RefundTransaction transactionDetail;
	/**
	 * Used for the label strings and as the target context for showMsg when an icon is clicked.
	 */
	private final Context context;
	ImageLoader imageLoader;

	public MyListAdapterForRefundTransation(Context context,
			List<RefundTransaction> transactions) {
		super(context, R.layout.reports_list_row, transactions);
		this.context = context;
		this.transactions = transactions;
		// A null list fails here with a NullPointerException, before the inflater is fetched.
		Log.d("DEBUG", "Size:" + this.transactions.size());
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Logs and then delegates to ArrayAdapter, which reads the same list given to the constructor.
	 */
	@Override
	public RefundTransaction getItem(int position) {
		Log.d("DEBUG", "getItem");
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = vi.inflate(R.layout.reports_list_row, null);
			
			holder.tvProductNameForRefundTransaction =(TextView)convertView.findViewById(R.id.tv_prouctName);
			holder.tvServiceForRefundTransaction =(TextView)convertView.findViewById(R.id.tv_service);
			holder.tvTxReferenceForRefundTransaction =(TextView)convertView.findViewById(R.id.tv_txReference);
			holder.tvTopUpValueForRefundTransaction =(TextView)convertView.findViewById(R.id.tv_topUpValue);
			holder.tvCommisionForRefundTransaction =(TextView)convertView.findViewById(R.id.tv_commision);
			holder.tvRequestTimeForRefundTransaction =(TextView)convertView.findViewById(R.id.tv_requestTime);
			holder.imgDoneIconForRefundTransaction =(ImageView)convertView.findViewById(R.id.img_done_icon);
			holder.imgCancelIconForRefundTransaction =(ImageView)convertView.findViewById(R.id.img_cancel_icon);
			holder.tvRequestIdForRefundTransaction=(TextView)convertView.findViewById(R.id.tv_request_Id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		transactionDetail= transactions.get(position);
		Log.d("DEBUG", "==>Product Desc:" + transactionDetail.getProductDescription());
		Log.d("DEBUG", "==>TransactionDescription:" + transactionDetail.getTransactionDescription()
				+ "\nTop Up Value:" + transactionDetail.getFaceAmount()
				+ "\nRequest Time:" + transactionDetail.getRequestStartTime()
				+ "\nResponse Desc:"
				+ transactionDetail.getTransactionResponseDescription());
		
		holder.tvProductNameForRefundTransaction.setText(transactionDetail.getProductDescription());
		// The tv_service view is reused to show the request id, as the lbl_requestid label, " : "
		// and the id.
		holder.tvServiceForRefundTransaction.setText(context.getResources().getString(R.string.lbl_requestid) 
				+ " : "	+ transactionDetail.getRequestID());
		// Refund rows have no transaction reference, so this line of the shared layout is hidden.
		holder.tvTxReferenceForRefundTransaction.setVisibility(View.GONE);
				
		holder.tvTopUpValueForRefundTransaction.setText(context.getResources().getString(R.string.lbl_amt)
				+ " : "	+ transactionDetail.getFaceAmount());
		holder.tvCommisionForRefundTransaction.setText(context.getResources().getString(R.string.lbl_comm)
				+ " : "	+ transactionDetail.getCommission());
		holder.tvRequestTimeForRefundTransaction.setText(context.getResources().getString(R.string.lbl_time)
				+ " : "	+ transactionDetail.getRequestStartTime());

		// The position replaces the icons' layout ids; the click listeners read it back with
		// v.getId(). The holder already holds the view references, so no later lookup by the old
		// ids is needed.
		holder.imgCancelIconForRefundTransaction.setId(position);
		holder.imgDoneIconForRefundTransaction.setId(position);

		// Only the exact string "Success" shows the done icon; any other status, null included,
		// shows cancel. Both visibilities are set on every bind because a recycled row still
		// carries the previous row's state.
		if ("Success".equals(transactionDetail.getRefundStatus())) {
			holder.imgDoneIconForRefundTransaction.setVisibility(View.VISIBLE);
			holder.imgCancelIconForRefundTransaction.setVisibility(View.GONE);
		} else {
			holder.imgCancelIconForRefundTransaction.setVisibility(View.VISIBLE);
			holder.imgDoneIconForRefundTransaction.setVisibility(View.GONE);
		}
		// A new listener replaces the old one on each bind; both icons show the same transaction
		// description.
		holder.imgCancelIconForRefundTransaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.showMsg(transactions.get(v.getId()).getTransactionDescription(),context);
			}
		});
		holder.imgDoneIconForRefundTransaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.showMsg(transactions.get(v.getId()).getTransactionDescription(),context);
			}
		});
		return convertView;
	}
}
