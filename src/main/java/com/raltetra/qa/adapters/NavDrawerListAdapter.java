/*
 * Feeds the navigation drawer list with NavDrawerItem titles and icons, and marks positions held
 * in a set of checked positions with a bold title and a visible viewNavigation indicator.
 * setChecked and resetarCheck change that set and call notifyDataSetChanged, so the list calls
 * getView again and the marks are redrawn. Each getView call also starts the zoom animation on the
 * row it returns.
 */
package com.raltetra.qa.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.NavDrawerItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NavDrawerListAdapter extends BaseAdapter {

	/**
	 * Although it is a field, it is reset to null at the start of every getView call and refilled
	 * from the row's tag.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * Positions currently marked as checked; a HashSet, so each position appears at most once.
	 */
	private Set<Integer> checkedItems;
	private List<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context,
			List<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		checkedItems = new HashSet<Integer>();
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public NavDrawerItem getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order rather than item identity.
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;

		NavDrawerItem nav = getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);

			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView imageId = (ImageView) convertView.findViewById(R.id.icon);
			View viewNavigation = convertView
					.findViewById(R.id.viewNavigation);

			// A new row gets its three child views wrapped in a ViewHolder and stored as the tag,
			// which the next block reads for new and recycled rows alike.
			convertView.setTag(new ViewHolder(title, viewNavigation, imageId));
		}

		if (holder == null && convertView != null) {
			Object tag = convertView.getTag();
			// The instanceof check leaves holder null instead of throwing if the tag is not a
			// ViewHolder.
			if (tag instanceof ViewHolder)
				holder = (ViewHolder) tag;
		}

		if (nav != null) {
			if (holder != null && this.holder.title != null) {
				holder.title.setText(navDrawerItems.get(position).getTitle());
				holder.imageId.setImageResource(navDrawerItems.get(position)
						.getImageId());
			}
		}

		// The indicator is hidden first, so a recycled row that was checked loses it; only checked
		// positions switch it back on.
		holder.viewNavigation.setVisibility(View.GONE);

		if (checkedItems.contains(position)) {
			holder.title.setTypeface(null, Typeface.BOLD);
			holder.viewNavigation.setVisibility(View.VISIBLE);
		} else {
			holder.title.setTypeface(null, Typeface.NORMAL);
		}

		// The zoom animation is loaded and started on every bind, so it replays whenever a row is
		// redrawn, including after setChecked.
		Animation animation = AnimationUtils.loadAnimation(context,	R.anim.zoom);
		convertView.startAnimation(animation);

		return convertView;
	}

	// seta o item como clicado
	public void setChecked(int position, boolean isChecked) {
		// Adding a position already in the set changes nothing, and removing one that is absent is
		// a no-op; either way the list is redrawn.
		if (isChecked) {
			checkedItems.add(position);
		} else {
			checkedItems.remove(position);
		}
		notifyDataSetChanged();
	}

	// reseta
	public void resetarCheck() {
		// Clears every mark at once and redraws the list.
		checkedItems.clear();
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		private final TextView title;
		private final View viewNavigation;
		private final ImageView imageId;

		public ViewHolder(TextView title, View viewNavigation,
				ImageView imageId) {
			this.title = title;
			this.viewNavigation = viewNavigation;
			this.imageId = imageId;
		}
	}
}
