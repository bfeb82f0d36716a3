/*
 * Shows the favorite resellers in a list, shows a message view instead when there are none, and
 * opens TabResellerActvity for the reseller tapped. The adapter is built once in onCreateView over
 * the agent list. addFavToListView then refills that same list object from the database and
 * switches visibility between the list and the message. It runs again from onResume, so the list
 * is reloaded every time the fragment resumes.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.TabResellerActvity;
import com.raltetra.qa.adapters.FavouriteResellerAdapter;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.managers.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteResellerFragment extends Fragment {
	static final int SALESAGENTLEVEL = 1;
	static final int AGENTLEVEL = 2;
	static final int DISTRIBUTORLEVEL = 3;

	FavouriteResellerAdapter adapter;
	/**
	 * addFavToListView clears and refills this same list object rather than replacing it, then
	 * notifies the adapter built over it.
	 */
	List<SearchResellerEntity> agent = new ArrayList<SearchResellerEntity>();

	ListView lvFav;
	TextView txtfavmsg;
	View view;
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	public FavoriteResellerFragment() {
	}

	/**
	 * Stores the caller's list as agent; since addFavToListView clears and refills agent, the
	 * caller's list object is changed too.
	 */
	public FavoriteResellerFragment(List<SearchResellerEntity> agent) {
		this.agent = agent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads favorites each time the fragment resumes, which happens after onCreateView has
		// set up the views and adapter.
		addFavToListView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.favourite, container, false);
		lvFav = (ListView) view.findViewById(R.id.lv_fav);
		txtfavmsg = (TextView) view.findViewById(R.id.tvNofavouriteMessage);

		lvFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResellerEntity accountInfos = (SearchResellerEntity) parent.getAdapter().getItem(position);
				Log.i("DEBUG", "Getting Name...." + accountInfos.getAccountName());
				// Starts TabResellerActvity with caller code 10 and the chosen reseller under
				// "AgentInfo", using request code 22 so the host activity gets the result.
				getActivity().startActivityForResult(
						new Intent(getActivity(), TabResellerActvity.class).putExtra("calleractivity", 10).putExtra(
								"AgentInfo", accountInfos), 22);
			}
		});
		adapter = new FavouriteResellerAdapter(getActivity(), agent, "topup");
		lvFav.setAdapter(adapter);
		addFavToListView();
		return view;

	}

	private void addFavToListView() {
		try {
			agent.clear();
			agent.addAll(dh.getFavReseller());
			// With no favorites the message is shown, and the list is hidden but keeps its layout
			// space because it is INVISIBLE rather than GONE.
			if (agent.isEmpty()) {
				txtfavmsg.setVisibility(View.VISIBLE);
				lvFav.setVisibility(View.INVISIBLE);
			} else {
				txtfavmsg.setVisibility(View.INVISIBLE);
				lvFav.setVisibility(View.VISIBLE);
				// Only the non-empty branch notifies the adapter of the refilled data.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e("DEBUG", e.getMessage(), e);
		}
	}

	/**
	 * gets the favourite reseller list
	 * 
	 * @return the favourite resellers, or an empty list on error
	 */
	private List<SearchResellerEntity> getFavourites() {
		// Starts as an empty list, so the method still returns a non-null value when the load
		// throws.
		List<SearchResellerEntity> temp = new ArrayList<SearchResellerEntity>();

		try {
			temp = dh.getFavReseller();
		} catch (Exception e) {
			Log.e("DEBUG", e.getMessage(), e);
		}

		return temp;
	}
}
