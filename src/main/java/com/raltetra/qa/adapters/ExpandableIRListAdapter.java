/*
 * Backs a two-level expandable list of IR products: each group is a header string from
 * listDataHeaderForIR, and its children are the IRProduct list stored under that same string in
 * listDataChildForIR. getChildView binds a product row and its favourite toggle, and a click on
 * the toggle runs favUnFavMethod, which flips the product's favourite flag in memory and in the
 * database and then tells the hosting activity by callback or local broadcast. The favourite state
 * of a row travels in the toggle view's id, which getChildView sets from the product and
 * favUnFavMethod reads and flips. setChildEnabledFlag lets the caller block toggling while a
 * service call is running.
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
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableIRListAdapter extends BaseExpandableListAdapter {

	/**
	 * Group order and labels; each entry must also be a key of listDataChildForIR, because every
	 * child lookup goes through the header string.
	 */
	private List<String> listDataHeaderForIR;
	/**
	 * Children per header string; two groups with the same header resolve to the same child list.
	 */
	private Map<String, List<IRProduct>> listDataChildForIR;
	/**
	 * Used for resources and inflation, and its concrete type decides in favUnFavMethod how a
	 * favourite change is announced.
	 */
	private Activity context;
	private ImageLoader imageLoader;
	/**
	 * While false, a click on the favourite toggle only shows a wait message and changes nothing.
	 */
	private boolean isEnabledForSettingChildForIR = true;
	LayoutInflater vi;
	/**
	 * True for a favourites-only list: the toggle is hidden and the showcase hint is not
	 * scheduled.
	 */
	private boolean isForFavorite = false;
	private static final String EXPANDABLELISTVIEW_ACTIVITY_ID = "expandablelistview-activity";
	/**
	 * In-memory guard so the showcase activity starts at most once per adapter instance, although
	 * every child bind schedules a check.
	 */
	private boolean showDemo = true;

	public ExpandableIRListAdapter(Activity context,
			List<String> listDataHeaderForIR,
			Map<String, List<IRProduct>> listChildData, boolean isForFavorite) {

		this.context = context;
		this.listDataHeaderForIR = listDataHeaderForIR;
		this.listDataChildForIR = listChildData;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		this.isForFavorite = isForFavorite;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the group's header to its child list and then indexes it; a header with no
		// entry in the map makes the map lookup return null and this call throw a
		// NullPointerException.
		return this.listDataChildForIR.get(
				this.listDataHeaderForIR.get(groupPosition)).get(childPosititon);
	}

	/**
	 * This method displays the showcase hint for favourite
	 * 
	 * @param ivAddToFavouriteForIR
	 */
	private void displayShowcase(final ImageView ivAddToFavouriteForIR) {

		// Two gates: the persisted never-show-again flag for this id, and showDemo, which is
		// cleared before the launch so later posted runs return early.
		if (!RoboDemo.isNeverShowAgain(context,
				EXPANDABLELISTVIEW_ACTIVITY_ID)) {
			if (showDemo) {
				showDemo = false;
				ArrayList<LabeledPoint> points = new ArrayList<LabeledPoint>();
				LabeledPoint laberedPoint = new LabeledPoint(ivAddToFavouriteForIR,
						context.getString(R.string.hint_favourite), R.drawable.cue_tips_click);
				points.add(laberedPoint);
				// The demo activity receives the toggle view wrapped in a LabeledPoint with the
				// hint text and cue drawable, attached to the intent by RoboDemo.
				Intent intent = new Intent(context, MainActivityDemoActivity.class);
				// You have to attach the parcelable list
				RoboDemo.prepareDemoActivityIntent(intent, EXPANDABLELISTVIEW_ACTIVITY_ID, points);
				context.startActivity(intent);
			}
		}
	}
	@SuppressWarnings("unused")
	@Override
	public View getChildView(int groupPosition, final int childPosititon, boolean isLastChild, 
			View convertView, ViewGroup parent) {

		ViewHolderForChild holder;
		// View holder pattern: a new row is inflated and its three views are looked up once and
		// cached in the tag, while a recycled row reuses them. The cache matters because the
		// toggle's id is overwritten below, so findViewById with R.id.ivAddToFavourite would no
		// longer find it.
		if (convertView == null) {
			holder = new ViewHolderForChild();
			convertView = vi.inflate(R.layout.list_item,
					null);
			holder.tvOperatorNameForIR = (TextView) convertView
					.findViewById(R.id.tvOperatorName);
			holder.ivOperatorIconForIR = (ImageView) convertView
					.findViewById(R.id.ivOperatorIcon);
			holder.ivAddToFavouriteForIR = (ImageView) convertView
					.findViewById(R.id.ivAddToFavourite);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderForChild) convertView.getTag();
    
		final ImageView tempFav = holder.ivAddToFavouriteForIR;
		// Show the favourite hint once, after a short delay
		if(!isForFavorite)
		{
		// The no-argument Handler posts to the calling thread's looper, the UI thread for adapter
		// callbacks, so displayShowcase runs there 500 ms later; a run is posted on every bind,
		// and showDemo lets only the first one launch.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			 displayShowcase(tempFav); 
			}
		}, 500);
		}
		if (isForFavorite)
			holder.ivAddToFavouriteForIR.setVisibility(View.GONE);
		else
			holder.ivAddToFavouriteForIR.setVisibility(View.VISIBLE);
		final IRProduct irProduct = (IRProduct) getChild(groupPosition,
				childPosititon);
		Log.d("DEBUG", "@@@@@==>Product Name:"
				+ irProduct.getProductDescription());
		Log.d("DEBUG",
				"@@@@@==>Product Image URL:" + irProduct.getImageURL());

		holder.tvOperatorNameForIR.setText(irProduct.getProductDescription());
		holder.ivOperatorIconForIR.setTag(irProduct.getImageURL());
		imageLoader.displayImage(irProduct.getImageURL(), 
				context, holder.ivOperatorIconForIR);
		
		// Tagging the toggle with this row's product lets the click handler act on whichever
		// product the recycled view is bound to now.
		holder.ivAddToFavouriteForIR.setTag(irProduct);
		// Only the exact string "1" counts as favourite; null or any other value takes the
		// unmarked branch. The view id then records the state, and favUnFavMethod treats id 0 as
		// unmarked, so the zero resource has to parse to 0 and the one resource to a non-zero int;
		// a non-numeric resource throws NumberFormatException.
		if ("1".equals(irProduct.getIsFavourite())) {
			holder.ivAddToFavouriteForIR
					.setBackgroundResource(R.drawable.favourite_marked);
			// Save value for favourite
			holder.ivAddToFavouriteForIR.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
		} else {
			holder.ivAddToFavouriteForIR
					.setBackgroundResource(R.drawable.favourite_unmarked);
		 // Save value for unfavourite
		 holder.ivAddToFavouriteForIR.setId(Integer.parseInt(context.getResources().getString(R.string.zero)));
		}
		// A new listener replaces the old one on each bind; it reads isEnabledForSettingChildForIR
		// at click time, so setChildEnabledFlag also affects rows already on screen.
		holder.ivAddToFavouriteForIR.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggle favourite only while clicks are enabled
			if (isEnabledForSettingChildForIR) {
			 favUnFavMethod(v);
			} else {
			 MyApplication.showMsg(context.getResources().getString(R.string.msg_wait_for_service_finish),
			 context);
			 }
			}
		});

		return convertView;
	}

	/**
	 * This method sets the flag that enables or disables clicks on the child
	 * 
	 * @param isEnabledForSettingChildForIR
	 */
	public void setChildEnabledFlag(boolean isEnabledForSettingChildForIR) {
		this.isEnabledForSettingChildForIR = isEnabledForSettingChildForIR;
	}

	/**
	 * This method handles the Adding and Removing products from Favorites in
	 * the calling activity
	 * 
	 * @param v
	 */
	private void favUnFavMethod(View v) {

		// The product comes from the tag and the current state from the id, both set in
		// getChildView; this method keeps the id, the background, the product field and the
		// database row in step.
		IRProduct irProduct = (IRProduct) v.getTag();

		int viewId = v.getId();
		// 0: un-checked
		if (viewId == 0) {
			// put the ID 1 in ivAddToFavourite and change the background image
			v.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
			v.setBackgroundResource(R.drawable.favourite_marked);
			irProduct.setIsFavourite("1");
			// Example: a product bound with isFavourite "0" has id 0, so the first click sets the
			// marked id and writes "1" for its product id in the IR products table; a second click
			// takes the else branch back to id 0 and "0".
			MyApplication.getDatabaseManagerInstance().updateFavValueOfProduct(
					context.getString(R.string.tbl_IRProducts),
					"1", irProduct.getProductID());
		} else {
			v.setId(0);
			v.setBackgroundResource(R.drawable.favourite_unmarked);
			irProduct.setIsFavourite("0");
			MyApplication.getDatabaseManagerInstance().updateFavValueOfProduct(
					context.getString(R.string.tbl_IRProducts),
					"0", irProduct.getProductID());
		}

		// Only the notifications are guarded: an exception here is logged and dropped, while a
		// failure in the database update above reaches the click handler.
		try {
			// A ButtonPayActivity host is called directly through its IR favourite callback, and
			// only when one is registered.
			if (context instanceof ButtonPayActivity
					&& ((ButtonPayActivity) context)
							.getNotifyFavoriteForIR() != null) {
				// If Adapter has been assigned to ButtonPay Activity.
				((ButtonPayActivity) context).getNotifyFavoriteForIR()
						.onNotifyFavorite();
			}

			// A SearchActivity host instead gets the IR search action as a local broadcast, which
			// reaches only receivers registered in this process; other hosts get no notification.
			if (context instanceof SearchActivity) {
				// If Adapter has been assigned to Search Activity.
				// Create an intent and send a broadcast.
            	  String Fav_Action = "com.raltetra.qamvc.IR_SEARCH_ACTION";
                  Intent it_fav = new Intent(Fav_Action);
                  LocalBroadcastManager.getInstance(context)
                  .sendBroadcast(it_fav);				
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Same header-to-list lookup as getChild, so it throws when a header has no entry in the
		// map.
		return this.listDataChildForIR.get(
				this.listDataHeaderForIR.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeaderForIR.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeaderForIR.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		// The header label is cached in its own holder type; bold typeface and text are set again
		// on every bind because a recycled row may come from another group.
		ViewHolderForGroupFav holder;
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.list_group, null);
			holder = new ViewHolderForGroupFav();
			holder.tvItemNameForIR = (TextView) convertView
					.findViewById(R.id.lblListHeader);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderForGroupFav) convertView.getTag();

		holder.tvItemNameForIR.setTypeface(null, Typeface.BOLD);
		holder.tvItemNameForIR.setText(headerTitle);

		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions, which change whenever the lists change, and hasStableIds below
		// reports that.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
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
	 * Inner class for holding views for Group Favourite
	 * 
	 */
	private static class ViewHolderForGroupFav {
		// TextView for group header
		private TextView tvItemNameForIR;
	}

	/**
	 * Inner class for holding views
	 * 
	 */
	private static class ViewHolderForChild {
		// TextView for operator for IR
		private TextView tvOperatorNameForIR;
		/**
		 * The toggle whose background and id carry the favourite state, with the bound product in
		 * its tag.
		 */
		private ImageView ivAddToFavouriteForIR;
		private ImageView ivOperatorIconForIR;
	}
}
