/*
 * Feeds a list view with plain strings, one row per string, each shown in the operator-name text
 * view of the list_item_all_in_one layout. The backing list is held by reference and can be
 * swapped through updateList, which makes the list view call getCount and getView again. Rows are
 * recycled: a new row caches its text view in a holder stored as the view tag, and a reused row
 * reads that holder back.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.controls.ImageLoader;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the all-in-one operator list.
 */

public class AllInOneListAdapter extends BaseAdapter {

    boolean isForFavorite;
    private Activity context;
    private ImageLoader imageLoader;
    private List<String> listDataChildForTopup;
    private boolean isEnabledForSettingChildForTopup = true;
    private boolean showDemo = true; // the demo is shown at most once per adapter
    private static final String EXPANDABLELISTVIEW_ACTIVITY_ID = "expandablelistview-activity";

    LayoutInflater vi;

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to it show up at
     * the next redraw; the inflater is looked up once here and reused for every new row.
     */
    public AllInOneListAdapter(Activity context, List<String> listDataChildForTopup, boolean isForFavorite) {
        this.context = context;
        this.listDataChildForTopup = listDataChildForTopup;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
        this.isForFavorite = isForFavorite;
    }

    /**
     * Swaps in a new list and asks the attached list view to rebind; the list must not be null,
     * since getCount calls size on it.
     */
    public void updateList(List<String> listOfSearchMin3) {
        this.listDataChildForTopup = listOfSearchMin3;
        notifyDataSetChanged();
    }

    private void displayShowcase(ImageView ivFavIcon) {
        // if can proceed for demo
        if (!RoboDemo.isNeverShowAgain(context, EXPANDABLELISTVIEW_ACTIVITY_ID) && showDemo) {
            showDemo = false;
            List<LabeledPoint> menuItems = new ArrayList<LabeledPoint>();
            menuItems.add(new LabeledPoint(ivFavIcon, context.getString(R.string.hint_favourite), R.drawable.cue_tips_click));

            Intent startIntent = new Intent(context, MainActivityDemoActivity.class);
            RoboDemo.prepareDemoActivityIntent(startIntent, EXPANDABLELISTVIEW_ACTIVITY_ID, (ArrayList<LabeledPoint>) menuItems);
            context.startActivity(startIntent);
        }
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup parent) {

        final ViewHolderForChild holderForChild;
        View convertViewForChild = convertView;
        // A recycled row already carries a ViewHolderForChild in its tag, so the cast in the else
        // branch relies on these rows only ever being filled by this adapter.
        if (convertViewForChild == null) {
            holderForChild = new ViewHolderForChild();
            convertViewForChild = vi.inflate(R.layout.list_item_all_in_one, null);
            holderForChild.tvOperatorNameForTopup = (TextView) convertViewForChild.findViewById(R.id.tvOperatorName);

            convertViewForChild.setTag(holderForChild);
        } else {
            holderForChild = (ViewHolderForChild) convertViewForChild.getTag();
        }


        // The position runs from 0 to getCount minus one, so it indexes the current list directly.
        String modelObjectForTopup = listDataChildForTopup.get(groupPosition);
        holderForChild.tvOperatorNameForTopup.setText(modelObjectForTopup);

        return convertViewForChild;
    }

    /**
     * Sets whether child rows are enabled.
     *
     * @param flag the enabled flag
     */
    public void setChildEnabledFlag(boolean flag) {
        this.isEnabledForSettingChildForTopup = flag;
    }

    @Override
    public int getCount() {
        return this.listDataChildForTopup.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listDataChildForTopup.get(position);
    }

    /**
     * Ids are just positions, so they change whenever updateList replaces or reorders the list.
     */
    @Override
    public long getItemId(int groupPosition) {
        return groupPosition;
    }

    private static class ViewHolderForChild {
        private TextView tvOperatorNameForTopup;
    }
}
