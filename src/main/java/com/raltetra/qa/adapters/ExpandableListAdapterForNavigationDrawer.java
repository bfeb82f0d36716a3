/*
 * Feeds a two-level navigation drawer list: headers come from a list of NavDrawerItem, and each
 * header's children come from a map keyed by that header's title, so every child lookup goes
 * position → header → title → child list. Rows are inflated only when no recycled view is offered,
 * their subviews cached in holders kept as view tags, and text, icon and decoration are rebound on
 * every call. Group rows pick their indicator and background from whether the group has children
 * and is expanded; child rows hide their divider on a group's last child.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.NavDrawerItem;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapterForNavigationDrawer extends
		BaseExpandableListAdapter {

	private Activity context;
	private List<NavDrawerItem> listDataHeader;
	/**
	 * Every header title must be a key here, since a missing title makes get return null and the
	 * child lookups below throw NullPointerException; an empty child list is allowed and is
	 * handled in getGroupView.
	 */
	private Map<String, List<NavDrawerItem>> listDataChild;
	 /**
	  * Obtained once from the activity in the constructor and reused for every child row
	  * inflation.
	  */
	 LayoutInflater vi;

	public ExpandableListAdapterForNavigationDrawer(Activity context,
			List<NavDrawerItem> listDataHeader,
			Map<String, List<NavDrawerItem>> listChildData) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listChildData;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public NavDrawerItem getChild(int groupPosition, int childPosition) {
		return this.listDataChild.get(
				this.listDataHeader.get(groupPosition).getTitle()).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false, so an id identifies
		// nothing once items move.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderForChild holder;
		// Only a fresh row is inflated and searched for subviews; a recycled convertView carries
		// its holder in its tag, so everything after this branch must reset whatever a previous
		// item left behind.
		if (convertView == null) {
			holder = new ViewHolderForChild();
			convertView = vi.inflate(R.layout.nav_drawer_list, null);
			holder.tvOperatorName = (TextView) convertView
					.findViewById(R.id.title);
			holder.ivOperatorIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.navListView = convertView.findViewById(R.id.nav_list_view);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderForChild) convertView.getTag();
		
		// Example: a group with 3 children gives size - 1 = 2, so only childPosition 2 loses its
		// divider; both branches set visibility because a recycled row keeps its last value.
		if (listDataChild.get(listDataHeader.get(groupPosition).getTitle())
				.size() - 1 == childPosition) {
			// last child no need to draw divider line
			holder.navListView.setVisibility(View.GONE);
		} else
			holder.navListView.setVisibility(View.VISIBLE);

		NavDrawerItem menuItem = getChild(groupPosition, childPosition);
		holder.tvOperatorName.setText(menuItem.getTitle());
		holder.ivOperatorIcon.setImageResource(menuItem.getImageId());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.listDataChild.get(
				this.listDataHeader.get(groupPosition).getTitle()).size();
	}

	@Override
	public NavDrawerItem getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderForGroupFav holder;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.nav_drawer_header,
					null);

			holder = new ViewHolderForGroupFav();
			holder.tvOperatorName = (TextView) convertView
					.findViewById(R.id.title);
			holder.ivOperatorIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.ivExpand = (ImageView) convertView
					.findViewById(R.id.ivExpand);
			holder.nsMenuRow = (LinearLayout) convertView
					.findViewById(R.id.ns_menu_row);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderForGroupFav) convertView.getTag();

		// A header with children always shows its indicator: expanded groups get the pluse icon on
		// a dark background, collapsed ones the left arrow on a transparent background.
		if (!listDataChild.get(listDataHeader.get(groupPosition).getTitle())
				.isEmpty()) {
			if (isExpanded) {
				holder.nsMenuRow.setBackgroundColor(context.getResources()
						.getColor(R.color.nav_black_color));
				holder.ivExpand.setVisibility(View.VISIBLE);
				holder.ivExpand.setImageResource(R.drawable.pluse);
			} else {
				holder.ivExpand.setVisibility(View.VISIBLE);
				holder.ivExpand.setImageResource(R.drawable.left_arrow);
				holder.nsMenuRow.setBackgroundColor(context.getResources()
						.getColor(R.color.transparent));
			}
		} else {
			// A childless header whose title matches the log-out label, compared ignoring case,
			// shows no indicator; any other childless header still shows the left arrow.
			if (listDataHeader
					.get(groupPosition)
					.getTitle()
					.equalsIgnoreCase(
							context.getResources().getString(
									R.string.lbl_logOut))) {
				holder.ivExpand.setVisibility(View.GONE);
				holder.nsMenuRow.setBackgroundColor(context.getResources()
						.getColor(R.color.transparent));
			} else {
				holder.ivExpand.setVisibility(View.VISIBLE);
				holder.ivExpand.setImageResource(R.drawable.left_arrow);
				holder.nsMenuRow.setBackgroundColor(context.getResources()
						.getColor(R.color.transparent));
			}
		}

		NavDrawerItem menuItem = getGroup(groupPosition);
		holder.tvOperatorName.setText(menuItem.getTitle());
		holder.ivOperatorIcon.setImageResource(menuItem.getImageId());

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
	 * Holder for header rows, including the indicator and the row layout whose background marks
	 * the expanded state.
	 */
	private static class ViewHolderForGroupFav {
		private TextView tvOperatorName;
		private ImageView ivOperatorIcon, ivExpand;
		private LinearLayout nsMenuRow;
	}

	/**
	 * Holder for child rows; navListView is the divider toggled off for the last child.
	 */
	private static class ViewHolderForChild {
		private TextView tvOperatorName;
		private ImageView ivOperatorIcon;
		private View navListView;
	}
}
