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
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.interfaces.OnReorderListItemClickListener;

import java.util.List;

/**
 * Report rows for all-in-one US wireless recharges: product, recharged phone number, amount and
 * time. The reorder button appears only when isProductAvailableInDB() is true for that row's
 * transaction.
 */
public class UsWirelessRecAllInOneAdapter extends ArrayAdapter<DstGetReportDetailForAllInOne> {
    private final Context context;
    List<DstGetReportDetailForAllInOne> transactions;
    LayoutInflater inflater;
    DstGetReportDetailForAllInOne transactionDetail;
    OnReorderListItemClickListener onReorderButtonSelected;

    public UsWirelessRecAllInOneAdapter(Context context, List<DstGetReportDetailForAllInOne> transactions, OnReorderListItemClickListener onReorderButtonSelected) {
        // The same list is handed to ArrayAdapter and kept in transactions, which getView and the
        // click handler read.
        super(context, R.layout.reports_pinless_allinone_list_row, transactions);
        this.context = context;
        this.transactions = transactions;
        this.onReorderButtonSelected = onReorderButtonSelected;
        Log.d("DEBUG", "Size:" + transactions.size());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public DstGetReportDetailForAllInOne getItem(int position) {
        Log.d("DEBUG", "getItem");
        return super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        if (row == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.reports_pinless_allinone_list_row, null);
            holder.tvProductName = (TextView) row.findViewById(R.id.tv_prouctName);
            holder.tvTxReference = (TextView) row.findViewById(R.id.tv_txReference);
            holder.tvTopUpValue = (TextView) row.findViewById(R.id.tv_topUpValue);
            holder.tvRequestTime = (TextView) row.findViewById(R.id.tv_requestTime);
            holder.btnReorder = (Button) row.findViewById(R.id.btnReorder);
            row.setTag(holder);
        }
        else{
            holder = (ViewHolder) row.getTag();
        }
        transactionDetail = transactions.get(position);
        holder.tvProductName.setText(transactionDetail.getProductName());
        holder.tvTxReference.setText(context.getResources().getString(R.string.lbl_phone) + " : " + transactionDetail.getReferalNumber());
        holder.tvTopUpValue.setText(context.getResources().getString(R.string.lbl_amt) + " : " + transactionDetail.getTransactionValue());
        holder.tvRequestTime.setText(context.getResources().getString(R.string.lbl_time) + " : " + transactionDetail.getRequestTime());
        // The button id holds the row position, so the click resolves to the transaction the row
        // currently shows.
        holder.btnReorder.setId(position);
        if(transactionDetail.isProductAvailableInDB()){
            holder.btnReorder.setVisibility(View.VISIBLE);
        }
        else{
            holder.btnReorder.setVisibility(View.GONE);
        }
        holder.btnReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReorderButtonSelected.onReorderButtonClicked(transactions.get(v.getId()));
            }
        });
        return row;
    }

    public static class ViewHolder {
        private TextView tvProductName, tvTxReference, tvTopUpValue, tvRequestTime;
        private Button btnReorder;
    }
}
