/*
 * Shows a list of resellers, one row_fav_list row each, with the reseller's first name and
 * balance. Rows are recycled through a ViewHolder kept in the view tag. Every name view is tagged
 * with the section name given to the constructor.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.SearchResellerEntity;

import java.util.List;

public class FavouriteResellerAdapter extends ArrayAdapter<SearchResellerEntity> {
    private final Context context;
    /**
     * The same list handed to ArrayAdapter. getView reads rows from this field by index rather
     * than through getItem.
     */
    List<SearchResellerEntity> products;
    LayoutInflater vi;
    String sectionName;

    public FavouriteResellerAdapter(Context context, List<SearchResellerEntity> products, String sectionName) {
        super(context, R.layout.row_fav_list, products);
        this.context = context;
        this.products = products;
        this.sectionName = sectionName;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = vi.inflate(R.layout.row_fav_list, null);
            holder.tvOperatorName = (TextView) convertView.findViewById(R.id.tvOperatorName);
            holder.tvOperatorBalance = (TextView) convertView.findViewById(R.id.tvOperatorBal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The log prints the account name, but the row displays getfName. The name view's tag is
        // the same sectionName on every row.
        Log.i("DEBUG", "Product Name:" + products.get(position).getAccountName());
        holder.tvOperatorName.setText(products.get(position).getfName());
        holder.tvOperatorName.setTag(sectionName);
        holder.tvOperatorBalance.setText(products.get(position).getBalance());

        return convertView;
    }

    class ViewHolder {
        TextView tvOperatorName;
        TextView tvOperatorBalance;
    }

}
