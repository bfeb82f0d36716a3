/*
 * Builds the rows of a two-level list of wallet products. Group rows show header strings, and
 * child rows show the products in that header's list in the map, each with an icon fetched through
 * ImageLoader and a star that toggles the product's favourite flag. A header's position picks a
 * key, and the key picks the child list, so every header needs an entry in the map. A tap on the
 * star passes through the enabled flag, then favUnFavMethod updates the star view, the product
 * object and the database, and then notifies the hosting activity. Outside favourite mode, binding
 * a child row also schedules a hint screen that points at the star.
 */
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
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableWalletListAdapter extends BaseExpandableListAdapter {

    /**
     * Key passed to RoboDemo both for the never-show-again check and for preparing the demo
     * intent, so both calls refer to the same hint.
     */
    private static final String EXPANDABLELISTVIEW_ACTIVITY_ID = "expandablelistview-activity";
    /**
     * Gates star taps: while false, a tap shows a wait message instead of changing the favourite.
     * It is changed through setChildEnabledFlag.
     */
    private boolean isEnabledForSettingChildForWalletList = true;
    private Activity context;
    private List<String> listDataHeaderForWalletList;
    private Map<String, List<WalletProduct>> listDataChildForWalletList;
    LayoutInflater vi;
    private ImageLoader imageLoader;
    /**
     * When true, the star is hidden on every child row and no hint is ever scheduled.
     */
    private boolean isForFavorite = false;
    /**
     * Lets the hint launch at most once per adapter instance, even though every child bind queues
     * a try.
     */
    private boolean showDemo = true;

    public ExpandableWalletListAdapter(Activity context,
                                       List<String> listDataHeader,
                                       Map<String, List<WalletProduct>> listChildData, boolean isFav) {

        this.context = context;
        this.listDataHeaderForWalletList = listDataHeader;
        this.listDataChildForWalletList = listChildData;
        vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(context);
        isForFavorite = isFav;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: the group position picks a header, and the header is the key into the child
        // map. A header with no map entry makes the second get run on null.
        return this.listDataChildForWalletList.get(this.listDataHeaderForWalletList.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift whenever the lists change; hasStableIds reports
        // false to match.
        return childPosition;
    }


    /**
     * Starts MainActivityDemoActivity with one labeled point on the given star view, unless
     * RoboDemo reports never-show-again or this adapter already launched it.
     */
    private void displayShowcase(ImageView ivFavTemp) {


        if (!RoboDemo.isNeverShowAgain(context, EXPANDABLELISTVIEW_ACTIVITY_ID)
                && showDemo) {

            // Cleared before the activity starts, so runnables already queued by earlier binds
            // find it false and do nothing.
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
        // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolderForChild();

            convertView = vi.inflate(R.layout.list_item, null);

            holder.tvOperatorNameForWalletList = (TextView) convertView.findViewById(R.id.tvOperatorName);

            holder.ivOperatorIconForWalletList = (ImageView) convertView.findViewById(R.id.ivOperatorIcon);
            holder.ivAddToFavouriteForWalletList = (ImageView) convertView.findViewById(R.id.ivAddToFavourite);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderForChild) convertView.getTag();
        }

        // The runnable needs a final reference, and it captures the star from this bind. By the
        // time it runs half a second later, the row may have been rebound to another product.
        final ImageView ivFavTemp = holder.ivAddToFavouriteForWalletList;
        if (!isForFavorite) {
            // The Handler posts to the looper of the thread calling getChildView. Every
            // non-favourite bind queues one runnable, and showDemo lets only the first one launch
            // anything.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayShowcase(ivFavTemp);
                }
            }, 500);
        }
        if (isForFavorite) {
            holder.ivAddToFavouriteForWalletList.setVisibility(View.GONE);
        } else {
            holder.ivAddToFavouriteForWalletList.setVisibility(View.VISIBLE);
        }

        WalletProduct product = (WalletProduct) getChild(groupPosition, childPosition);

        Log.d("DEBUG", "@@@@@==>Product Name:" + product.getProductDescription());
        Log.d("DEBUG", "@@@@@==>Product Image URL:" + product.getImageURL());


        holder.tvOperatorNameForWalletList.setText(product.getProductDescription());

        // The icon view's tag holds the URL of the image it is currently given to show.
        holder.ivOperatorIconForWalletList.setTag(product.getImageURL());
        imageLoader.displayImage(product.getImageURL(), this.context, holder.ivOperatorIconForWalletList);

        /*Added tag and click listener*/
        holder.ivAddToFavouriteForWalletList.setTag(product);

        // The star's view id doubles as its state, and favUnFavMethod reads id 0 as not favourite.
        // Here the id is parsed from R.string.one or R.string.zero. The background is set in both
        // branches, so a recycled star never keeps the previous product's mark. The star's tag,
        // set just above, holds the product that the click handler reads back.
        if ("1".equals(product.getIsFavourite())) {
            holder.ivAddToFavouriteForWalletList.setBackgroundResource(R.drawable.favourite_marked);
            holder.ivAddToFavouriteForWalletList.setId(Integer.parseInt(context.getResources().getString(R.string.one)));

        } else {

            holder.ivAddToFavouriteForWalletList.setBackgroundResource(R.drawable.favourite_unmarked);
            holder.ivAddToFavouriteForWalletList.setId(Integer.parseInt(context.getResources().getString(R.string.zero)));

        }
        // A new listener replaces the old one on each bind. It takes the product from the tapped
        // view's tag at click time rather than capturing it.
        holder.ivAddToFavouriteForWalletList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEnabledForSettingChildForWalletList) {

                    favUnFavMethod(v);

                } else {

                    //show msg
                    MyApplication.showMsg(context.getResources().getString(R.string.msg_wait_for_service_finish), context);
                }
            }
        });


        return convertView;
    }


    /**
     * Rows already on screen see the change on their next tap, because the listener reads the
     * field at click time.
     */
    public void setChildEnabledFlag(boolean isEnabled) {
        isEnabledForSettingChildForWalletList = isEnabled;

    }

    /**
     * Flips the state of the tapped star. Id 0 means not favourite, so the view becomes marked,
     * the product's flag becomes "1" and the wallet products table gets "1" for that product ID.
     * Any other id reverses all three to "0". The view, the product object and the database change
     * first; the activity is notified only after that.
     */
    private void favUnFavMethod(View v) {

        WalletProduct product = (WalletProduct) v.getTag();

        if (v.getId() == 0) {

            v.setId(Integer.parseInt(context
                    .getResources().getString(R.string.one)));
            v.setBackgroundResource(R.drawable.favourite_marked);
            product.setIsFavourite("1");

            MyApplication
                    .getDatabaseManagerInstance()
                    .updateFavValueOfProduct(
                            context.getString(R.string.tbl_WalletProducts),                            "1",
                            product.getProductID());

        } else {

            v.setId(Integer.parseInt("0"));
            v.setBackgroundResource(R.drawable.favourite_unmarked);
            product.setIsFavourite("0");
            MyApplication
                    .getDatabaseManagerInstance()
                    .updateFavValueOfProduct(
                            context.getString(R.string.tbl_WalletProducts),
                            "0",
                            product.getProductID());
        }
		/*Interface method calling*/
        try {
            // Who is notified depends on the host. A ButtonPayActivity with a registered callback
            // gets onNotifyFavorite, and a SearchActivity gets a local broadcast with the
            // wallet-search action. Exceptions here are logged and swallowed, so the favourite
            // change already written stays.
            if ((context instanceof ButtonPayActivity) && ((ButtonPayActivity) context).getNotifyFavoriteForWallet() != null) {
                ((ButtonPayActivity) context).getNotifyFavoriteForWallet()
                        .onNotifyFavorite();

            }
            if (context instanceof SearchActivity) {
                Intent localIntent = new Intent("com.raltetra.qamvc.WALLET_SEARCH_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);

            }


        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);

        }

    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Same two-step lookup as getChild, so a header without a list fails here as well.
        return this.listDataChildForWalletList.get(this.listDataHeaderForWalletList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeaderForWalletList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeaderForWalletList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        ViewHolderForGroupFav holder;

        // Group rows get a fresh inflater from the context instead of the cached vi field. Like
        // child rows, they are inflated without a parent.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);


            holder = new ViewHolderForGroupFav();
            holder.tvItemNameForWalletList = (TextView) convertView.findViewById(R.id.lblListHeader);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolderForGroupFav) convertView.getTag();

        }

        // The bold typeface and the title are applied on every bind, so recycled group rows always
        // match their header.
        holder.tvItemNameForWalletList.setTypeface(null, Typeface.BOLD);
        holder.tvItemNameForWalletList.setText(headerTitle);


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


    /**
     * Holds the three views of a child row and is stored as the row's tag.
     */
    private static class ViewHolderForChild {

        private TextView tvOperatorNameForWalletList;
        private ImageView ivAddToFavouriteForWalletList, ivOperatorIconForWalletList;

    }

    private static class ViewHolderForGroupFav {

        private TextView tvItemNameForWalletList;

    }

}
