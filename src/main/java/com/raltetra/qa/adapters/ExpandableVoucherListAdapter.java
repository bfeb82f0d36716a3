/*
 * Lists voucher products in a flat list, each row showing description, operator icon and a
 * favourite toggle whose changes go straight to the voucher products table. getView binds a row
 * and a click listener; a click runs favUnFavMethod, which flips the state held in the icon's view
 * id, updates the VoucherProducts object and the database, then notifies the hosting screen by
 * callback or local broadcast. setChildEnabledFlag lets the host refuse toggles while other work
 * runs.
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
import com.raltetra.qa.activities.USWirelessPINProductSelectionActivity;
import com.raltetra.qa.controls.ImageLoader;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;

import java.util.ArrayList;
import java.util.List;

public class ExpandableVoucherListAdapter extends BaseAdapter { 
	private Activity context;
	private List<VoucherProducts> listDataChildForVoucher;
	LayoutInflater vi;
	private ImageLoader imageLoader;
	/**
	 * Checked at click time; while false, clicks only show the wait message and change nothing.
	 */
	private boolean isEnabledForSettingChildForVoucher = true;
	/**
	 * When true every row hides its favourite toggle, so this list cannot change favourite state.
	 */
	private boolean isForFavorite = false;
	/** Showcase demo ID **/
	private static final String EXPANDABLELISTVIEW_ACTIVITY_ID = "expandablelistview-activity";
	private boolean showDemo = true;

	public ExpandableVoucherListAdapter(Activity context, List<VoucherProducts> listDataChild, boolean isForFavorite) {
		this.context = context;
		this.listDataChildForVoucher = listDataChild;		
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageLoader = new ImageLoader(context);	
		this.isForFavorite=isForFavorite;
	}

	private void displayShowcase(ImageView imageView){

		if (RoboDemo.isNeverShowAgain(context,EXPANDABLELISTVIEW_ACTIVITY_ID) || !showDemo)
			return;
		else{
			showDemo = false;
			List<LabeledPoint> points = new ArrayList<LabeledPoint>();
			points.add(new LabeledPoint(imageView,context.getString(R.string.hint_favourite),R.drawable.cue_tips_click));
			Intent intent = new Intent(context,MainActivityDemoActivity.class);
			RoboDemo.prepareDemoActivityIntent(intent,EXPANDABLELISTVIEW_ACTIVITY_ID, (ArrayList<LabeledPoint>)points);
			context.startActivity(intent);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderForChild holder;
		// Only a new row is inflated; a recycled one brings its holder in its tag, so each bound
		// value below must be set again for the current item.
		if (convertView == null) {
			holder = new ViewHolderForChild();
			convertView = vi.inflate(R.layout.list_item, null);

			holder.tvOperatorNameForVoucher = (TextView) convertView.findViewById(R.id.tvOperatorName);
			holder.ivOperatorIconForVoucher = (ImageView) convertView.findViewById(R.id.ivOperatorIcon);
			holder.ivAddToFavouriteForVoucher = (ImageView) convertView.findViewById(R.id.ivAddToFavourite);		
			convertView.setTag(holder);

		} else
			holder = (ViewHolderForChild) convertView.getTag();
		
		// Visibility is set in both branches because a recycled row keeps the value from its
		// previous item.
		if(ExpandableVoucherListAdapter.this.isForFavorite)
			holder.ivAddToFavouriteForVoucher.setVisibility(View.GONE);
		else
			holder.ivAddToFavouriteForVoucher.setVisibility(View.VISIBLE);
		

		VoucherProducts voucherProduct = listDataChildForVoucher.get(position);
		Log.d("DEBUG", "@@@@@==>Product Name:"
				+ voucherProduct.getProductDescription());
		Log.d("DEBUG", "@@@@@==>Product Image URL:"
				+ voucherProduct.getImageURL());

		// displaying text view data
		holder.tvOperatorNameForVoucher.setText(voucherProduct
				.getProductDescription());

		// displaying operator icons using Image Loader
		holder.ivOperatorIconForVoucher.setTag(voucherProduct.getImageURL());
		imageLoader.displayImage(voucherProduct.getImageURL(), context,
				holder.ivOperatorIconForVoucher);

		// tag holds the product, used when toggling its favourite state
		holder.ivAddToFavouriteForVoucher.setTag(voucherProduct);

		// setting the favorite image according to the product's favourite flag
		if ("1".equals(voucherProduct.getisFavourite())) {
			holder.ivAddToFavouriteForVoucher
					.setBackgroundResource(R.drawable.favourite_marked);
			holder.ivAddToFavouriteForVoucher.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
		}
		else {
			holder.ivAddToFavouriteForVoucher
					.setBackgroundResource(R.drawable.favourite_unmarked);
			holder.ivAddToFavouriteForVoucher.setId(Integer.parseInt(context.getResources().getString(R.string.zero)));

		}

		// Rebuilt on each bind; the product comes from the icon's tag when clicked, so it follows
		// the row's current item.
		holder.ivAddToFavouriteForVoucher.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(isEnabledForSettingChildForVoucher)
				{
					favUnFavMethod(v);
				}
				else{
					MyApplication.showMsg(context.getResources().getString(R.string.msg_wait_for_service_finish),context);
				}
			}
		});

		return convertView;
	}

	public void setChildEnabledFlag(boolean flag){
		isEnabledForSettingChildForVoucher=flag;
	}

	/**
	 * Expects v to be a favourite icon tagged with a VoucherProducts and given its id by getView.
	 */
	private void favUnFavMethod(View v) {
		// updating data into db & according to favorite status setting the
		// images of favorite
		VoucherProducts product = (VoucherProducts) v.getTag();

		// Example: id 0 means unmarked, so a click marks the icon, sets the flag to "1" and writes
		// "1" for the product's id and type with an empty country argument; a click on a marked
		// icon does the reverse with "0".
		if (v.getId() == 0) {
			v.setId(Integer.parseInt(context.getResources().getString(R.string.one)));
			v.setBackgroundResource(R.drawable.favourite_marked);

			product.setisFavourite("1");
			MyApplication.getDatabaseManagerInstance()
					.updateFavValueOfProduct(
							context.getString(R.string.tbl_VoucherProducts),
							"1", product.getProductID(), product
									.getProductType(),"");
		} else {
			v.setId(0);
			v.setBackgroundResource(R.drawable.favourite_unmarked);

			product.setisFavourite("0");
			MyApplication.getDatabaseManagerInstance()
					.updateFavValueOfProduct(
							context.getString(R.string.tbl_VoucherProducts),
							"0", product.getProductID(), product
									.getProductType(),"");
		}
		// The database update above lies outside this try; only the callback and broadcast are
		// guarded, and their exceptions are logged without undoing the toggle.
		try {
			// ButtonPayActivity is called back only if it has registered a voucher listener;
			// search and PIN product selection screens receive a local broadcast with the voucher
			// search action instead.
			if(context instanceof ButtonPayActivity && ((ButtonPayActivity)context).getNotifyFavoriteForVoucher() != null)
				((ButtonPayActivity)context).getNotifyFavoriteForVoucher().onNotifyFavorite();
			if(context instanceof SearchActivity || context instanceof USWirelessPINProductSelectionActivity){
				Intent localIntent = new Intent("com.raltetra.qamvc.VOUCHER_SEARCH_ACTION");  
				// Broadcasts the Intent to receivers in this app.
				LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	@Override
	public int getCount() {
		return listDataChildForVoucher.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listDataChildForVoucher.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// All rows report id 0, so ids do not distinguish items.
		return 0;
	}

	/**
	 * Caches the subviews of list_item so a recycled row needs no new findViewById lookups.
	 */
	private static class ViewHolderForChild {
		private TextView  tvOperatorNameForVoucher;
		private ImageView ivOperatorIconForVoucher;
		private ImageView ivAddToFavouriteForVoucher;
	}

	private static class ViewHolderForGroupFav {
		
		private TextView tvItemNameForVoucher;
	
	}
}
