/*
 * Shows search suggestions as text rows, each built from the entry's suggestion, type, county and
 * service name. In history mode each row also offers a delete icon that removes the entry from the
 * database and from the shown list; otherwise the row gets a different icon and the delete icon is
 * hidden. Rows are recycled through a holder kept in the view tag.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.SuggetionEntity;

import java.util.ArrayList;
import java.util.List;

public class AutoSearchListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<SuggetionEntity> resultList = new ArrayList<>();
    private boolean isSearchHistory;

    /**
     * The list passed in is kept and changed in place when a history row is deleted, so the caller
     * sees the removal too.
     */
    public AutoSearchListAdapter(Activity mContext, List<SuggetionEntity> book, boolean tag) {
        this.mContext = mContext;
        this.resultList = book;
        this.isSearchHistory = tag;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public SuggetionEntity getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Viewholder viewholder;
        final LayoutInflater inflater = mContext.getLayoutInflater();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.auto_search_row_adapter, null);
            viewholder = new Viewholder();
            viewholder.tvSearchResult = (TextView) convertView.findViewById(R.id.tvSearchResult);
            viewholder.tvSearchResultIcon = (ImageView) convertView.findViewById(R.id.tvSearchResultIcon);
            viewholder.tvDeleteSearchResultFresh = (ImageView) convertView.findViewById(R.id.tvDeleteSearchResultFresh);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        SuggetionEntity model = getItem(position);
        // The county part is added only when it is non-empty: suggestion "ab", type "c", county
        // "d" and service "e" give "abc - d (e) ", and with an empty county "abc (e) "; getCounty
        // must not return null here.
        if (model.getCounty().length() > 0) {
            viewholder.tvSearchResult.setText(model.getSuggetion() + model.getSuggetionType() + " - " + model.getCounty() + " ("+model.getServiceName()+") ");
        } else {
            viewholder.tvSearchResult.setText(model.getSuggetion() + model.getSuggetionType()+" ("+model.getServiceName()+") ");
        }

        if (isSearchHistory) {
            viewholder.tvSearchResultIcon.setImageResource(R.drawable.search_last_history);
        } else {
            viewholder.tvSearchResultIcon.setImageResource(R.drawable.search_fresh_history);
            viewholder.tvDeleteSearchResultFresh.setVisibility(View.GONE);
        }

        // the row position is stored as the view id so the click handler can find the entry
        viewholder.tvDeleteSearchResultFresh.setId(position);
        // The database row is deleted first, while the entry is still in the list, and only then
        // is the entry removed by index, which picks the int overload of List.remove; the rebind
        // that follows gives the remaining delete icons their new positions as ids.
        viewholder.tvDeleteSearchResultFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getDatabaseManagerInstance().deleteSearchHistoryDetails(resultList.get(v.getId()).getRowId());
                resultList.remove(v.getId());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    private class Viewholder {
        TextView tvSearchResult;
        ImageView tvSearchResultIcon;
        ImageView tvDeleteSearchResultFresh;
    }

}
