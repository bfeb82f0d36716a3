package com.raltetra.qa.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.SearchActivity;
import com.raltetra.qa.controls.ImageLoader;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of bill-pay products grouped under their service (section) names. Each child
 * row has a favourite toggle, which is hidden when the adapter is built for the favourites list
 * (isFav true). The header list and the child map are the caller's own objects, so refilling
 * them and calling notifyDataSetChanged shows the new data.
 */
public class ExpandableBillPayListAdapter extends BaseExpandableListAdapter {

    private static final String EXPANDABLELISTVIEW_ACTIVITY_ID = "expandablelistview-activity";
    /**
     * While false, a tap on a favourite icon only shows the wait message and leaves the product
     * unchanged. It is set through setChildEnabledFlag.
     */
    private boolean isEnabledForSettingChildForBillPayList = true;
    private Activity context;
    private List<String> listDataHeaderForBillPayList;
    private Map<String, List<BillPayProduct>> listDataChildForBillPayList;
    LayoutInflater vi;
    private ImageLoader imageLoader;
    private boolean isForFavorite = false;
    /**
     * Cleared on the first launch of the showcase, so the hint opens at most once per adapter
     * instance even though every bound row schedules it.
     */
    private boolean showDemo = true;

    public ExpandableBillPayListAdapter(Activity context,
                                        List<String> listDataHeader,
                                        Map<String, List<BillPayProduct>> listChildData, boolean isFav) {

        this.context = context;
        this.listDataHeaderForBillPayList = listDataHeader;
        this.listDataChildForBillPayList = listChildData;
        vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(context);
        isForFavorite = isFav;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Every header must be a key of the child map; the fragments put an entry (possibly an
        // empty list) for each section they list.
        return this.listDataChildForBillPayList.get(this.listDataHeaderForBillPayList.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Opens the favourite-icon hint over the given view. It is skipped once the user has chosen
     * never to show it again, or after this adapter has already shown it.
     */
    private void displayShowcase(ImageView ivFavTemp) {

        if (!RoboDemo.isNeverShowAgain(context, EXPANDABLELISTVIEW_ACTIVITY_ID)
                && showDemo) {

            showDemo = false;

            List<LabeledPoint> points = new ArrayList<LabeledPoint>();
            points.add(new LabeledPoint(ivFavTemp, context.getString(R.string.hint_favourite), R.drawable.cue_tips_click));

            Intent demoActivityIntent = new Intent(context, MainActivityDemoActivity.class);
            RoboDemo.prepareDemoActivityIntent(demoActivityIntent,
                    EXPANDABLELISTVIEW_ACTIVITY_ID,
                    (ArrayList<LabeledPoint>) points);
            this.context.startActivity(demoActivityIntent);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ViewHolderForChild holder;
        if (convertView == null) {
            holder = new ViewHolderForChild();

            convertView = vi.inflate(R.layout.list_item, null);

            holder.tvOperatorNameForBillPayList = (TextView) convertView.findViewById(R.id.tvOperatorName);
            holder.ivOperatorIconForBillPayList = (ImageView) convertView.findViewById(R.id.ivOperatorIcon);
            holder.ivAddToFavouriteForBillPayList = (ImageView) convertView.findViewById(R.id.ivAddToFavourite);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderForChild) convertView.getTag();
        }

        final ImageView ivFavTemp = holder.ivAddToFavouriteForBillPayList;
        if (!isForFavorite) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayShowcase(ivFavTemp);
                }
            }, 500);
        }
        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if (isForFavorite) {
            holder.ivAddToFavouriteForBillPayList.setVisibility(View.GONE);
        } else {
            holder.ivAddToFavouriteForBillPayList.setVisibility(View.VISIBLE);
        }

        BillPayProduct product = (BillPayProduct) getChild(groupPosition, childPosition);

        Log.d("DEBUG", "@@@@@==>Product Name:" + product.getProductDescription());
        Log.d("DEBUG", "@@@@@==>Product Image URL:" + product.getImageURL());

        holder.tvOperatorNameForBillPayList.setText(product.getProductDescription());

        holder.ivOperatorIconForBillPayList.setTag(product.getImageURL());
        imageLoader.displayImage(product.getImageURL(), this.context, holder.ivOperatorIconForBillPayList);

        holder.ivAddToFavouriteForBillPayList.setTag(product);

        // The view id stores the favourite state (R.string.one or R.string.zero, parsed);
        // favUnFavMethod reads it back.
        if ("1".equals(product.getIsFavourite())) {
            holder.ivAddToFavouriteForBillPayList.setBackgroundResource(R.drawable.favourite_marked);
            holder.ivAddToFavouriteForBillPayList.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
        } else {
            holder.ivAddToFavouriteForBillPayList.setBackgroundResource(R.drawable.favourite_unmarked);
            holder.ivAddToFavouriteForBillPayList.setId(Integer.parseInt(context.getResources().getString(R.string.zero)));
        }
        // Replaced on every bind; the product comes from the view tag, so a recycled row acts on
        // the product it currently shows.
        holder.ivAddToFavouriteForBillPayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabledForSettingChildForBillPayList) {
                    favUnFavMethod(v);
                } else {
                    MyApplication.showMsg(context.getResources().getString(R.string.msg_wait_for_service_finish), context);
                }
            }
        });

        return convertView;
    }

    public void setChildEnabledFlag(boolean isEnabled) {
        isEnabledForSettingChildForBillPayList = isEnabled;
    }

    /**
     * Toggles by view id: 0 marks the product as favourite, and any other id unmarks it. The icon,
     * the entity and the tbl_BillPayProducts rows for the product ID are all updated before the
     * host screen is notified.
     */
    private void favUnFavMethod(View v) {

        BillPayProduct product = (BillPayProduct) v.getTag();

        if (v.getId() == 0) {
            v.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
            v.setBackgroundResource(R.drawable.favourite_marked);
            product.setIsFavourite("1");
            MyApplication.getDatabaseManagerInstance().updateFavValueOfProduct(
                    context.getString(R.string.tbl_BillPayProducts), "1", product.getProductID());
        } else {
            v.setId(0);
            v.setBackgroundResource(R.drawable.favourite_unmarked);
            product.setIsFavourite("0");
            MyApplication.getDatabaseManagerInstance().updateFavValueOfProduct(
                    context.getString(R.string.tbl_BillPayProducts), "0", product.getProductID());
        }
        try {
            // The home screen tells its favourites page; the search screen gets a local broadcast
            // with the bill-pay action.
            if ((context instanceof ButtonPayActivity) && ((ButtonPayActivity) context).getNotifyFavoriteForBillpay() != null) {
                ((ButtonPayActivity) context).getNotifyFavoriteForBillpay().onNotifyFavorite();
            }
            if (context instanceof SearchActivity) {
                Intent localIntent = new Intent("com.raltetra.qamvc.BILLPAY_SEARCH_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
        } catch (Exception e) {
            // The favourite change is already written; notification errors are only logged.
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listDataChildForBillPayList.get(this.listDataHeaderForBillPayList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeaderForBillPayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeaderForBillPayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        ViewHolderForGroup holder;

        if (convertView == null) {
            convertView = vi.inflate(R.layout.list_group, null);
            holder = new ViewHolderForGroup();
            holder.tvItemNameForBillPayList = (TextView) convertView.findViewById(R.id.lblListHeader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderForGroup) convertView.getTag();
        }

        holder.tvItemNameForBillPayList.setTypeface(null, Typeface.BOLD);
        holder.tvItemNameForBillPayList.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHolderForChild {
        private TextView tvOperatorNameForBillPayList;
        private ImageView ivAddToFavouriteForBillPayList, ivOperatorIconForBillPayList;
    }

    private static class ViewHolderForGroup {
        private TextView tvItemNameForBillPayList;
    }
}
