/*
 * Lists international top-up report rows. Each row shows the product name, phone reference,
 * amount, request time and country, with a localized label in front of each value as "label :
 * value". A reorder button appears only when the row's isProductAvailableInDB is true. Tapping it
 * hands that row's transaction to the OnReorderListItemClickListener given to the constructor. The
 * button's view id stores the row position, which is how the click handler finds the right
 * transaction.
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

public class InternationalTopUpAllInOneAdapter extends ArrayAdapter<DstGetReportDetailForAllInOne> {
    private final Context context;
    List<DstGetReportDetailForAllInOne> transactions;
    LayoutInflater vi;
    ImageLoader imageLoader;
    /**
     * Holds whichever row getView bound last. It is overwritten on every call, and the click
     * listener does not read it.
     */
    DstGetReportDetailForAllInOne transactionDetail;
    OnReorderListItemClickListener onReorderButtonSelected;

    public InternationalTopUpAllInOneAdapter(Context context, List<DstGetReportDetailForAllInOne> transactions, OnReorderListItemClickListener onReorderButtonSelected) {
        super(context, R.layout.reports_int_topup_allinone_list_row, transactions);
        this.context = context;
        this.transactions = transactions;
        this.onReorderButtonSelected = onReorderButtonSelected;

        // The list must be non-null here, because its size is read during construction.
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
            convertView = vi.inflate(R.layout.reports_int_topup_allinone_list_row, null);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_prouctName);
            holder.tvTxReference = (TextView) convertView.findViewById(R.id.tv_txReference);
            holder.tvTopUpValue = (TextView) convertView.findViewById(R.id.tv_topUpValue);
            holder.tvRequestTime = (TextView) convertView.findViewById(R.id.tv_requestTime);
            holder.tvCountry = (TextView) convertView.findViewById(R.id.tv_country);
            holder.btnReorder = (Button) convertView.findViewById(R.id.btnReorder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each text line joins a string resource, " : " and the value. For example, the amount
        // line is getString(R.string.lbl_amt) + " : " + getTransactionValue().
        transactionDetail = transactions.get(position);
        holder.tvProductName.setText(transactionDetail.getProductName());
        holder.tvTxReference.setText(context.getResources().getString(R.string.lbl_phone)+" : " + transactionDetail.getReferalNumber());
        holder.tvTopUpValue.setText(context.getResources().getString(R.string.lbl_amt)+" : " + transactionDetail.getTransactionValue());
        holder.tvRequestTime.setText(context.getResources().getString(R.string.lbl_time)+" : " + transactionDetail.getRequestTime());
        holder.tvCountry.setText(context.getResources().getString(R.string.lbl_country)+" : " + transactionDetail.getCountryName());
        // The position is written into the button id on each bind, so a recycled button points at
        // its new row. Binding position 3 sets id 3, and a tap then passes transactions.get(3).
        // Because the layout id is replaced, later code must reach the button through the holder,
        // not by R.id.btnReorder.
        holder.btnReorder.setId(position);

        /*Show the reorder button only when the product is available in the local DB*/
        if(transactionDetail.isProductAvailableInDB()){
            holder.btnReorder.setVisibility(View.VISIBLE);
        }else {
            holder.btnReorder.setVisibility(View.GONE);
        }

        // A new listener is set on every bind. It looks up the transaction from the id at click
        // time instead of using transactionDetail, which may belong to another row by then.
        holder.btnReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReorderButtonSelected.onReorderButtonClicked(transactions.get(v.getId()));
            }
        });

        return convertView;
    }


    /**
     * Holds a row's views, so recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {

        private TextView tvProductName, tvTxReference, tvTopUpValue, tvRequestTime, tvCountry;
        private Button btnReorder;
    }


}
