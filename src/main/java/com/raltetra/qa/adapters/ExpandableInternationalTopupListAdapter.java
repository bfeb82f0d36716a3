/*
 * Backs a flat list of international top-up products, one row per Products entry, optionally
 * adding a country name taken from a parallel array to each description. getView binds a row and
 * its favourite toggle; a click runs favUnFavMethod, which flips the product's favourite flag in
 * memory and in the top-up products table, then tells the host activity by callback or local
 * broadcast. The toggle view's id carries the row's favourite state from getView to
 * favUnFavMethod. updateList swaps in new data and refreshes, and setChildEnabledFlag lets the
 * caller block toggling.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.IntTopupProductSelectionActivity;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.SearchActivity;
import com.raltetra.qa.controls.ImageLoader;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;

import java.util.ArrayList;
import java.util.List;

public class ExpandableInternationalTopupListAdapter extends BaseAdapter {
	/**
	 * Replaced as a whole by updateList; reads go straight to this list, so the list view sees
	 * changes only after notifyDataSetChanged.
	 */
	private List<Products> listDataChildForTopup;
	private Activity context;  
	private ImageLoader imageLoader;
	/**
	 * While false, a click on the favourite toggle only shows a wait message.
	 */
	private boolean isEnabledForSettingChildForTopup = true;
	LayoutInflater vi;
	/**
	 * When true the favourite toggle is set to GONE, so rows of this list cannot be toggled.
	 */
	boolean isForFavorite;
	/**
	 * Country names indexed by the same position as the product list; null or an empty array means
	 * no suffix.
	 */
	String[] countryname;
	private static final String EXPANDABLELISTVIEW_ACTIVITY_ID = "expandablelistview-activity";
	private boolean showDemo = true;
	public ExpandableInternationalTopupListAdapter(Activity context,
			 List<Products> listDataChildForTopup,boolean isForavourite,String[] countryname) {

		this.context = context;
		this.listDataChildForTopup = listDataChildForTopup;
		vi = (LayoutInflater) context 
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		isForFavorite = isForavourite;
		this.countryname = countryname;
	}

	/**
	 * This method updates the list and refreshes the UI
	 *  
	 * @param listDataChildForTopup
	 */
	public void updateList(
			 List<Products> listDataChildForTopup)
	{		
		// The new list is kept by reference, and notifyDataSetChanged makes the attached list view
		// query getCount and getView again.
		this.listDataChildForTopup = listDataChildForTopup;
		notifyDataSetChanged();
	}
	/**
	 * This method displays the showcase hint for favourite
	 * 
	 * @param ivAddToFavouriteForTopup
	 */
	private void displayShowcase(final ImageView ivAddToFavouriteForTopup) {

		if (!RoboDemo.isNeverShowAgain(context,
				EXPANDABLELISTVIEW_ACTIVITY_ID)) {
			if (showDemo) {
				showDemo = false;
				ArrayList<LabeledPoint> points = new ArrayList<LabeledPoint>();
				LabeledPoint laberedPoint = new LabeledPoint(ivAddToFavouriteForTopup,
						context.getString(R.string.hint_favourite), R.drawable.cue_tips_click);
				points.add(laberedPoint);
				Intent intent = new Intent(context, MainActivityDemoActivity.class);
				// You have to attach the parcelable list
				RoboDemo.prepareDemoActivityIntent(intent, EXPANDABLELISTVIEW_ACTIVITY_ID, points);
				context.startActivity(intent);
				
			}
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderForChild holder;
		// View holder pattern: the three views are looked up once per inflated row and cached in
		// its tag. The cache is also needed because the toggle's id is overwritten below, after
		// which findViewById with R.id.ivAddToFavourite would not find it.
		if (convertView == null) {
			holder = new ViewHolderForChild(); 
			convertView = vi.inflate(R.layout.list_item,
					null);
			holder.tvOperatorNameForTopup = (TextView) convertView
					.findViewById(R.id.tvOperatorName);
			holder.ivOperatorIconForTopup = (ImageView) convertView
					.findViewById(R.id.ivOperatorIcon);
			holder.ivAddToFavouriteForTopup = (ImageView) convertView
					.findViewById(R.id.ivAddToFavourite);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderForChild) convertView.getTag();
		
		final ImageView tempFav = holder.ivAddToFavouriteForTopup;
		if (isForFavorite)
			holder.ivAddToFavouriteForTopup.setVisibility(View.GONE);
		else
			holder.ivAddToFavouriteForTopup.setVisibility(View.VISIBLE); 
		
		final Products product = listDataChildForTopup
				.get(position);
		 
		Log.d("DEBUG", "@@@@@==>Product Name:"
				+ product.getProductDescription());
		Log.d("DEBUG", "@@@@@==>Product Image URL:"
				+ product.getImageURL());
		// With a non-empty countryname, position must also be a valid index into it. Example:
		// description "X" at position 2 with countryname[2] = "Y" shows "X - Y".
		if(countryname != null && countryname.length > 0)
		holder.tvOperatorNameForTopup.setText(product.getProductDescription()+" - "+countryname[position]); 
		else
			holder.tvOperatorNameForTopup.setText(product.getProductDescription());
		
		
		holder.ivOperatorIconForTopup.setTag(product.getImageURL());
		imageLoader.displayImage(product.getImageURL(), context,
				holder.ivOperatorIconForTopup);
		// The tag ties the toggle to this row's product, so a click on a recycled view acts on the
		// product bound now.
		holder.ivAddToFavouriteForTopup.setTag(product);
		// Only the exact string "1" marks a favourite; null or anything else falls to the unmarked
		// branch. favUnFavMethod reads id 0 as unmarked, so the zero resource has to parse to 0
		// and the one resource to a non-zero int; a non-numeric resource throws
		// NumberFormatException.
		if ("1".equals(product.getIsFavourite())) {
			holder.ivAddToFavouriteForTopup
					.setBackgroundResource(R.drawable.favourite_marked);
			// Save value for favourite
			holder.ivAddToFavouriteForTopup.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
		} else {
			holder.ivAddToFavouriteForTopup
					.setBackgroundResource(R.drawable.favourite_unmarked);
			// Save value for unfavourite
			holder.ivAddToFavouriteForTopup.setId(Integer.parseInt(context.getResources().getString(R.string.zero)));
		}
		// Each bind installs a fresh listener; the enabled flag is read at click time, so
		// setChildEnabledFlag applies to rows already shown.
		holder.ivAddToFavouriteForTopup
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggle favourite only while clicks are enabled
						if (isEnabledForSettingChildForTopup) {
							favUnFavMethod(v);
						} else {
							 MyApplication.showMsg(
							 context.getString(R.string.msg_wait_for_service_finish),
							 context);
						}

					}
				});
		return convertView;
	}
	
	/**
	 * This method sets the flag that enables or disables clicks on the child
	 * 
	 * @param isEnabledForSettingChild
	 */
	public void setChildEnabledFlag(boolean isEnabledForSettingChild) { 
		this.isEnabledForSettingChildForTopup= isEnabledForSettingChild;
	}
	 
	/**
	 * Adds and Remove products from/to favourites tables
	 * 
	 * @param v
	 */
	private void favUnFavMethod(View  v) {
		
		// Product from the tag and state from the id, both set in getView; the branches keep id,
		// background, product field and table row in step.
		Products product1 =  (Products)  
		v.getTag();
		 
		int viewId = v.getId();
		// -For Unchecked
		if (viewId==0) {
			v.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
			v.setBackgroundResource(R.drawable.favourite_marked);
			
			product1.setIsFavourite("1");
			
			// The row is identified by product id, product type and country together. Example: id
			// 0 becomes the marked id and "1" is written; the next click takes the else branch and
			// writes "0".
			MyApplication.getDatabaseManagerInstance().updateFavValueOfProduct(
					context.getString(R.string.tbl_TopUpProducts),
					"1", product1.getProductID(),product1.getProductType(),product1.getCountry());
		} else {
			v.setId(0);
			v.setBackgroundResource(R.drawable.favourite_unmarked);
			product1.setIsFavourite("0");
			
			MyApplication.getDatabaseManagerInstance().updateFavValueOfProduct(
					context.getString(R.string.tbl_TopUpProducts),
					"0", product1.getProductID(),product1.getProductType(),product1.getCountry());
		}
		// Only the notifications are guarded: their exceptions are logged and dropped, while a
		// failure in the database update reaches the click handler.
		try {
			// A ButtonPayActivity host is called directly through its international top-up
			// callback, only when one is registered.
			if (context instanceof ButtonPayActivity
					&& ((ButtonPayActivity) context)
							.getNotifyFavoriteForInternationalTopup() != null) {

				((ButtonPayActivity) context).getNotifyFavoriteForInternationalTopup()
						.onNotifyFavorite();
			}
			// Send a broadcast from here
			if (context instanceof SearchActivity || context instanceof IntTopupProductSelectionActivity) {
				// If Adapter has been assigned to Search or product selection Activity.
				// Create an intent and send a broadcast.
				String Fav_Action = "com.raltetra.qamvc.INTERNATIONAL_SEARCH_ACTION";
				// SearchActivity and IntTopupProductSelectionActivity hosts both get the
				// international search action as a local broadcast, which reaches only receivers
				// in this process.
				Intent it_fav = new Intent(Fav_Action);
				LocalBroadcastManager.getInstance(context).sendBroadcast(it_fav);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	@Override
	public int getCount() {
		// The row count follows the current list, which must be non-null from the constructor or
		// updateList.
		return listDataChildForTopup.size();
	}

	@Override
	public Object getItem(int position) {
		return listDataChildForTopup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Inner class for holding views
	 * 
	 */
	private static class ViewHolderForChild {
		// TextView for Operator Name
		private TextView tvOperatorNameForTopup;
		// ImageView for Operator Icon
		private ImageView ivOperatorIconForTopup;
		// ImageView for Add To Favourite
		private ImageView ivAddToFavouriteForTopup;
	}
}
