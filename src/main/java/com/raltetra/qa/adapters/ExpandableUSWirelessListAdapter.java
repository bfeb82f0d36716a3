/*
 * Shows a flat list of top-up Products, one row each with description, operator icon and a
 * favourite toggle, and writes favourite changes straight to the database. getView binds a row and
 * attaches a click listener; a click goes to favUnFavMethod, which flips the row's favourite
 * state, stores it on the Products object and in the top-up products table, then tells the hosting
 * activity to refresh. The host can swap data through updateList and block toggling with
 * setChildEnabledFlag while other work runs.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.SearchActivity;
import com.raltetra.qa.activities.UsWirelessRecProductSelectionActivity;
import com.raltetra.qa.controls.ImageLoader;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;

import java.util.ArrayList;
import java.util.List;

public class ExpandableUSWirelessListAdapter extends BaseAdapter {	
	private Activity context;
	private List<Products> listDataChildForTopup;
	LayoutInflater vi;
	private ImageLoader imageLoader;
	/**
	 * Read when a favourite icon is clicked, not when the row is bound, so a change made through
	 * setChildEnabledFlag also affects rows already on screen.
	 */
	private boolean isEnabledForSettingChildForTopup = true;
	/**
	 * When true the favourite toggle is hidden on every row, so no row in this list can change
	 * favourite state.
	 */
	boolean isForFavorite;
	/** Showcase demo ID **/
	private static final String EXPANDABLELISTVIEW_ACTIVITY_ID = "expandablelistview-activity";
	private boolean showDemo = true;

	public ExpandableUSWirelessListAdapter(Activity context,
			List<Products> listDataChild, boolean isForFavorite) {
		this.context = context;
		this.listDataChildForTopup = listDataChild;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageLoader = new ImageLoader(context);
		this.isForFavorite = isForFavorite;
	}

	/**
	 * Replaces the list reference rather than copying its entries; notifyDataSetChanged makes the
	 * list rebind its visible rows from the new data.
	 */
	public void updateList(List<Products> listDataChild) {
		this.listDataChildForTopup = listDataChild;
		notifyDataSetChanged();
	}

	private void displayShowcase(ImageView imageView){

		if (RoboDemo.isNeverShowAgain(context,
				EXPANDABLELISTVIEW_ACTIVITY_ID) || !showDemo)
			return;
		else{
			showDemo = false;
			List<LabeledPoint> points = new ArrayList<LabeledPoint>();
			points.add(new LabeledPoint(imageView,
					context.getString(R.string.hint_favourite),
					R.drawable.cue_tips_click));
			Intent intent = new Intent(context,
					MainActivityDemoActivity.class);
			RoboDemo.prepareDemoActivityIntent(intent,
					EXPANDABLELISTVIEW_ACTIVITY_ID, (ArrayList<LabeledPoint>)points);
			context.startActivity(intent);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderForChild holder;
		// A fresh row is inflated and its subviews cached; a recycled row reuses the holder from
		// its tag, so each field below must be reset for the current item.
		if (convertView == null) {
			holder = new ViewHolderForChild();
			convertView = vi.inflate(R.layout.list_item, null);
			holder.tvOperatorNameForTopup = (TextView) convertView.findViewById(R.id.tvOperatorName);
			holder.ivOperatorIconForTopup = (ImageView) convertView.findViewById(R.id.ivOperatorIcon);
			holder.ivAddToFavouriteForTopup = (ImageView) convertView.findViewById(R.id.ivAddToFavourite);		
			convertView.setTag(holder);
		} else
			holder = (ViewHolderForChild) convertView.getTag();
		
		// Set on every bind because a recycled row keeps whatever visibility its previous item
		// had.
		if(ExpandableUSWirelessListAdapter.this.isForFavorite)
			holder.ivAddToFavouriteForTopup.setVisibility(View.GONE);
		else
			holder.ivAddToFavouriteForTopup.setVisibility(View.VISIBLE);
		
		Products topupProduct = listDataChildForTopup.get(position);
		Log.d("DEBUG", "@@@@@==>Product Name:"
				+ topupProduct.getProductDescription());
		Log.d("DEBUG", "@@@@@==>Product Image URL:"
				+ topupProduct.getImageURL());

		// displaying text view data
		holder.tvOperatorNameForTopup.setText(topupProduct
				.getProductDescription());

		// displaying operator icons using Image Loader
		holder.ivOperatorIconForTopup.setTag(topupProduct.getImageURL());
		imageLoader.displayImage(topupProduct.getImageURL(), context,
				holder.ivOperatorIconForTopup);

		// tag holds the product, used when toggling its favourite state
		holder.ivAddToFavouriteForTopup.setTag(topupProduct);

		// setting the favorite image according to the product's favourite flag
		if ("1".equals(topupProduct.getIsFavourite())) {
			holder.ivAddToFavouriteForTopup
					.setBackgroundResource(R.drawable.favourite_marked);
			holder.ivAddToFavouriteForTopup.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
		} 
		else {
			holder.ivAddToFavouriteForTopup.setBackgroundResource(R.drawable.favourite_unmarked);
			holder.ivAddToFavouriteForTopup.setId(Integer.parseInt(context.getResources().getString(R.string.zero)));

		}

		// A new listener is attached at each bind, and the product to toggle is read from the
		// icon's tag at click time, so it matches the row's current item.
		holder.ivAddToFavouriteForTopup.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(isEnabledForSettingChildForTopup)
				{
					favUnFavMethod(v);
				}
				else{
					MyApplication.showMsg(context.getString(R.string.msg_wait_for_service_finish),context);
				}
			}
		});

		return convertView;
	}

	public void setChildEnabledFlag(boolean flag){
		isEnabledForSettingChildForTopup=flag;
	}

	/**
	 * Expects v to be a favourite icon whose tag is a Products and whose id was set by getView.
	 */
	private void favUnFavMethod(View v) {
		// updating data into db & according to favorite status setting the
		// images of favorite
		Products product = (Products) v.getTag();
			
		// Example: an unmarked row has id 0, so a click marks it, sets the product flag to "1" and
		// writes "1" for that product's id, type and country; a second click sees a non-zero id
		// and reverses all three.
		if (v.getId() == 0) {
			v.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
			v.setBackgroundResource(R.drawable.favourite_marked);
			product.setIsFavourite("1");
			MyApplication.getDatabaseManagerInstance()
			.updateFavValueOfProduct(
					context.getString(R.string.tbl_TopUpProducts), "1",
					product.getProductID(), product.getProductType(),product.getCountry());
		} else {
			v.setId(0);
			v.setBackgroundResource(R.drawable.favourite_unmarked);
			product.setIsFavourite("0");
			MyApplication.getDatabaseManagerInstance()
			.updateFavValueOfProduct(
					context.getString(R.string.tbl_TopUpProducts), "0",
					product.getProductID(), product.getProductType(),product.getCountry());
		}
		// Only the notification is inside the try: a failing database update above is not caught
		// here, while an exception from the callback or broadcast is logged and the toggle stands.
		try {
			// ButtonPayActivity gets a direct callback when it has registered one; search and
			// product selection screens are instead sent a local broadcast with the US wireless
			// search action.
			if(context instanceof ButtonPayActivity && ((ButtonPayActivity)context).getNotifyFavoriteForUSWireless() != null)
				((ButtonPayActivity)context).getNotifyFavoriteForUSWireless().onNotifyFavorite();
			if(context instanceof SearchActivity || context instanceof UsWirelessRecProductSelectionActivity){
			    Intent localIntent = new Intent("com.raltetra.qamvc.USWIRELESS_SEARCH_ACTION");  
			    // Broadcasts the Intent to receivers in this app.
			    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
			}
				
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	@Override
	public int getCount() {
		return listDataChildForTopup.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listDataChildForTopup.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids carry no item identity.
		return 0;
	}

	/**
	 * Caches the three subviews of list_item so recycled rows skip findViewById.
	 */
	private static class ViewHolderForChild {
		private TextView tvOperatorNameForTopup;
		private ImageView ivOperatorIconForTopup;
		private ImageView ivAddToFavouriteForTopup;
	}

}
