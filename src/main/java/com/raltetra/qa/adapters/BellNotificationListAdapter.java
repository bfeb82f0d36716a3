/*
 * Lists bell notifications, one row per string code, with a fixed body text and a title chosen
 * from the code. getView recycles rows through a holder in the view tag and hands each code to
 * rowManagement, which sets the title.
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

import java.util.List;

public class BellNotificationListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<String> productIdsForBellNotification;

    public BellNotificationListAdapter(Activity context, List<String> productIdsForBellNotification) {
        this.mContext = context;
        this.productIdsForBellNotification = productIdsForBellNotification;
    }

    @Override
    public int getCount() {
        return productIdsForBellNotification.size();
    }

    /**
     * Returns the raw code string, the same value rowManagement reads.
     */
    @Override
    public String getItem(int position) {
        return productIdsForBellNotification.get(position);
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
            convertView = inflater.inflate(R.layout.list_row_for_notification_bell, null);
            viewholder = new Viewholder();
            viewholder.notificationTitle = (TextView) convertView.findViewById(R.id.notificationTitle);
            viewholder.notificationBody = (TextView) convertView.findViewById(R.id.notificationBody);
            viewholder.notificationThumbnailListImage = (ImageView) convertView.findViewById(R.id.notificationThumbnailList_image);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        // The body never depends on the item, so every row shows the same prompt to open the
        // details.
        viewholder.notificationBody.setText(mContext.getResources().getString(R.string.lbl_chktoview_more_detail));
        rowManagement(getItem(position), viewholder);
        return convertView;
    }

    /**
     * Maps the codes "1", "2", "4", "8" and "16" to one update-available label each by exact
     * string match, so "04" or "3" fall through and give an empty title; that empty title still
     * overwrites text left on a recycled row. The code must not be null, since equals is called on
     * it.
     */
    private void rowManagement(String data, Viewholder viewholder) {
        String notificationTitle = "";
        if (data.equals("1")) {
            notificationTitle = mContext.getString(R.string.lbl_topuppro_update_avail);
        } else if (data.equals("2")) {
            notificationTitle = mContext.getString(R.string.lbl_billpaypro_update_avail);
        } else if (data.equals("4")) {
            notificationTitle = mContext.getString(R.string.lbl_voucherpro_update_avail);

        } else if (data.equals("8")) {
            notificationTitle = mContext.getString(R.string.lbl_walletpro_update_avail);
        } else if (data.equals("16")) {
            notificationTitle = mContext.getString(R.string.lbl_remitpro_update_avail);
        }
        viewholder.notificationTitle.setText(notificationTitle);
    }

    private class Viewholder {
        TextView notificationBody;
        TextView notificationTitle;
        ImageView notificationThumbnailListImage;
    }

}
