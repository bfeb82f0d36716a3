/*
 * Shows a list of resellers passed in by the intent, lets the user filter it by first or last
 * name, and loads further pages from the server through a footer button. onCreate reads the search
 * criteria and the first page, builds the adapter, and adds the footer only when that page holds
 * 10 or more entries. Each page from GetSearchedResellerList arrives in
 * onResellerListListenerImplementation, which appends it to mainAgentInfoList and rebuilds the
 * adapter. Tapping a row opens TabResellerActvity for a result: result 2 closes this screen as
 * well, and result 124 replaces the list. The three lists are static, so every instance of the
 * activity shares them.
 */
package com.raltetra.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.interfaces.GetResellerListListener;
import com.raltetra.qa.utils.GetSearchedResellerList;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchResellerListActivity extends MainActivity {

	ListView listAgent;
	Button loadButton;

	 /**
	  * The search criteria, read from the intent by getValue and passed unchanged to every page
	  * request, so each page comes from the same search as the first one.
	  */
	 String email = "";
	 String shopName = "";
	 String phone = "";
	 private LinearLayout ll_asst_list;
	 private EditText mEtSearchReseller;
	 private Resources mResources;
	
	/**
	 * Built anew on each footer click, just before mSearchReseller runs; mSearchReseller needs it
	 * to be set.
	 */
	GetSearchedResellerList getSearchedResellerList = null;
	MyListAdapter myListAdapter;

	/**
	 * mainAgentInfoList holds all loaded resellers shown in the list.
	 * searchAgentInfoList holds the resellers matching the search text.
	 * agentInfoList holds the last page of resellers loaded from the server.
	 */
	static ArrayList<SearchResellerEntity> agentInfoList = new ArrayList<SearchResellerEntity>();
	static ArrayList<SearchResellerEntity> mainAgentInfoList = new ArrayList<SearchResellerEntity>();
	static ArrayList<SearchResellerEntity> searchAgentInfoList = new ArrayList<SearchResellerEntity>();
	SearchResellerEntity info = new SearchResellerEntity();
	/**
	 * Null when the first page had under 10 entries or after the last page has been loaded;
	 * afterTextChanged checks it, and onResellerListListenerImplementation clears it.
	 */
	private View footerView = null;

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_reseller),
				getString(R.string.ga_resellerlist_activity),
				getString(R.string.ga_resellerlist_activity), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_assist_list);
		mResources	= getResources();
		
		getValue();
		
		setActionBar();

		// The intent must carry ResellerList, because the size check below calls a method on this
		// list.
		mainAgentInfoList = (ArrayList<SearchResellerEntity>) getIntent()
				.getSerializableExtra("ResellerList");
		ll_asst_list = (LinearLayout)findViewById(R.id.ll_asst_list);
		mEtSearchReseller = (EditText)findViewById(R.id.et_search);
		mEtSearchReseller.setHint(getResources().getString(R.string.lbl_search_reseller));
		listAgent = (ListView) findViewById(R.id.list_Agent);
		myListAdapter = new MyListAdapter(this, mainAgentInfoList);
		// If arraylist has less than 10 elements then there wont be any load
		// button.
		if (mainAgentInfoList.size() >= 10) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.listview_footer, null, false);
			listAgent.addFooterView(footerView);
			loadButton = (Button) footerView.findViewById(R.id.btnfooter);
			loadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.showProgressDialog(SearchResellerListActivity.this);
					getSearchedResellerList = new GetSearchedResellerList(
							SearchResellerListActivity.this, phone, email, shopName, listAgent.getCount() - 1);
					mSearchReseller();
					
				}
			});
		}
		// The footer is added before the adapter is set because older platform versions accept
		// footers only before an adapter is attached.
		listAgent.setAdapter(myListAdapter);
		listAgent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SearchResellerEntity agent = (SearchResellerEntity) parent
						.getItemAtPosition(position);
				// The row is looked up through the current adapter, so in a filtered list the
				// tapped filtered reseller is sent. Request code 22 is what onActivityResult
				// checks before handling result 2.
				startActivityForResult(new Intent(SearchResellerListActivity.this, TabResellerActvity.class)
				.putExtra("AgentInfo", agent)
				.putExtra("SalesAsstList", mainAgentInfoList)
				.putExtra("calleractivity", 11), 22);
			}
		});
		/**
		 * Adds textListener for change when something is typed in the search
		 * box. searchAgentInfoList is used to hold data and present in listview
		 * for search.
		 */
		mEtSearchReseller.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Both the text and the trimmed names are lowercased with the default locale, so
				// matching ignores case. An empty text is contained in every name, so clearing the
				// box brings back the full list.
				String text = s.toString().toLowerCase(Locale.getDefault());

				// Filtering always starts again from mainAgentInfoList, so deleting characters
				// widens the results; typing "jo" keeps a reseller whose first name is "John" or
				// whose last name is "Major".
				searchAgentInfoList = new ArrayList<SearchResellerEntity>();
				for (int i = 0; i < mainAgentInfoList.size(); i++) {
					info = mainAgentInfoList.get(i);
					if (info.getfName().trim()
							.toLowerCase(Locale.getDefault()).contains(text)
							|| info.getlName().trim()
									.toLowerCase(Locale.getDefault())
									.contains(text)) {
						searchAgentInfoList.add(info);

					}
				}
				myListAdapter = new MyListAdapter(SearchResellerListActivity.this,
						searchAgentInfoList);
				listAgent.setAdapter(myListAdapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The footer exists only when the first page had at least 10 entries. It is hidden
				// while a search is typed, so a page load cannot append during filtering, and it
				// comes back when the text is cleared unless the last page has been loaded.
				if (footerView != null) {
					if (s.toString().length() > 0) {
						listAgent.removeFooterView(footerView);
					} else if (listAgent.getFooterViewsCount() == 0) {
						listAgent.addFooterView(footerView);
					}
				}
			}
		});
		
		// This text view becomes the list's empty view, shown in place of the list whenever the
		// adapter has no rows, for example when a search matches nobody.
		TextView tv = new TextView(getApplicationContext());
		tv.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		tv.setText(R.string.msg_no_record);
		tv.setTextSize(0, getResources().getDimension(R.dimen.textsizeForNoProduct));
		tv.setTextColor(Color.BLACK);
		tv.setVisibility(View.GONE);
		tv.setGravity(Gravity.CENTER);
		ll_asst_list.addView(tv);
		
		listAgent.setEmptyView(tv);

	}
	/**
	 * getStringExtra returns null for a missing extra, so any criterion the caller leaves out is
	 * passed on as null.
	 */
	private void getValue(){
		
	    email = getIntent().getStringExtra("email");
		phone = getIntent().getStringExtra("phone");
		shopName = getIntent().getStringExtra("ShopName");
		
	}
	
	
	/**
	 * Used to set header
	 */
	private void setActionBar() {

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.actionbar_back_arrow);
		getSupportActionBar().setHomeAsUpIndicator(
				R.drawable.actionbar_back_arrow);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);

		TextView txtHeader = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.txtActionbar_header);
		txtHeader.setText(getString(R.string.lbl_reseller_list));

		ImageView img_overflow = (ImageView) getSupportActionBar()
				.getCustomView().findViewById(R.id.img_overflowMenu);
		img_overflow.setImageResource(R.drawable.search_icon);
		img_overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text fires the watcher first, which restores the full list and adds
				// the footer back; the adapter is then rebuilt over mainAgentInfoList once more.
				if (mEtSearchReseller.getVisibility() == View.VISIBLE) {
					UtilityManager.hideSoftKeyboard(SearchResellerListActivity.this,
							view);
					mEtSearchReseller.setText("");
					mEtSearchReseller.setVisibility(View.GONE);
					myListAdapter = new MyListAdapter(SearchResellerListActivity.this,
							mainAgentInfoList);
					listAgent.setAdapter(myListAdapter);

				} else {
					mEtSearchReseller.setVisibility(View.VISIBLE);
					mEtSearchReseller.requestFocus();
					UtilityManager.showSoftKeyboard(
							getBaseContext(), mEtSearchReseller);

				}
			}
		});
	}

	/**
	 * Loads the next page of resellers starting after the items already
	 * shown in the list.
	 */
	private void mSearchReseller() {
		
			// The listener casts the result to a reseller list and ignores the index argument.
			GetResellerListListener getResellerListListener = new GetResellerListListener() {
				
				@Override
				public void onResellerListener(Object object, int index) {
					ArrayList<SearchResellerEntity> agentInfo = (ArrayList<SearchResellerEntity>) object;
					onResellerListListenerImplementation(agentInfo);
				}
			};
			getSearchedResellerList.SearchReseller(getResellerListListener);
		}
	
	
	/**
	 * Because the first page has 10 or more entries and each later page is checked the same way, a
	 * page of under 10 is treated as the last one. A 7-item page, for example, is appended and
	 * then the load button is removed. Nulling footerView afterwards stops afterTextChanged from
	 * adding it back.
	 */
	private void onResellerListListenerImplementation(ArrayList<SearchResellerEntity> agentInfo){
		
		agentInfoList = agentInfo;
			// adds new elements to the end of mainAgentInfoList
			if (agentInfoList.size() > 0) {
				
				mainAgentInfoList.addAll(agentInfoList);
				// Position of ListView is saved here
				int position = listAgent.getFirstVisiblePosition();
				myListAdapter = new MyListAdapter(this, mainAgentInfoList);
				listAgent.setAdapter(myListAdapter);
				// After adding elements with every complete load ListView is
				// set to that position where it was before.
				listAgent.setSelectionFromTop(position + 1, 0);
				if (agentInfoList.size() < 10) {
					listAgent.removeFooterView(footerView);
					footerView = null;
				}
			} else {
				// An empty page means there is nothing more to load, so a message is shown and the
				// footer is dropped for good.
				Toast.makeText(this,mResources.getString(R.string.msg_no_record), Toast.LENGTH_SHORT).show();
				listAgent.removeFooterView(footerView);
				footerView = null;
			}
		

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 2 from the reseller screen is passed on to this activity's own caller, and
		// this screen closes as well.
		if(resultCode == 2){
			if(requestCode == 22){
				setResult(2);
				finish();
			}
		}
		// Result 124 (a transfer) returns the list with the reseller's new balance.
		if (resultCode == 124) {
			// data must be present for this result. The returned list becomes the source for later
			// filtering, for further page appends and for the footer's next offset.
			mainAgentInfoList = (ArrayList<SearchResellerEntity>) data.getSerializableExtra("SalesAsstList");
			myListAdapter = new MyListAdapter(this, mainAgentInfoList);
			listAgent.setAdapter(myListAdapter);
		}
	}

	/**
	 * Used to hold view of entity to ListView
	 */
	public static class ViewHolder {
		/**
		 * Holds the two text views of a row so that a recycled row does not have to look them up
		 * again.
		 */
		public TextView tvAccountName, tvBalance;
	}

	/**
	 * Keeps the list it was built with and reads rows from it by position, so every time the shown
	 * list changes, a new adapter is created.
	 */
	class MyListAdapter extends ArrayAdapter<SearchResellerEntity> {

		List<SearchResellerEntity> transactions;
		LayoutInflater vi;

		public MyListAdapter(Context c,
				List<SearchResellerEntity> transactions) {
			super(c, R.layout.row_transaction_deta, transactions);
			this.transactions = transactions;
			Log.i("DEBUG", "Size:" + this.transactions.size());
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder;

			if (v == null) {

				holder = new ViewHolder();

				v = vi.inflate(R.layout.row_transaction_deta, null);

				holder.tvAccountName = (TextView) v
						.findViewById(R.id.tv_AccountName);
				holder.tvBalance = (TextView) v.findViewById(R.id.tv_balance);
				v.setTag(holder);
			} else {
				// A recycled row already carries the holder that was stored in its tag when it was
				// first inflated.
				holder = (ViewHolder) convertView.getTag();
			}

			SearchResellerEntity resellerInfo = transactions.get(position);

			Log.i("DEBUG", "==>Account Name:" + resellerInfo.getfName() + " "
					+ resellerInfo.getlName());
			Log.i("DEBUG", "==>Balance:" + resellerInfo.getBalance());
			holder.tvAccountName.setText(resellerInfo.getfName() + " "
					+ resellerInfo.getlName());

			// An empty balance (none sent by the server) shows no amount.
			holder.tvBalance.setText(resellerInfo.getBalance().isEmpty() ? "" : "USD "
					+ UtilityManager.roundTwoDecimals(Double.parseDouble(resellerInfo
							.getBalance())));

			return v;
		}

		@Override
		public SearchResellerEntity getItem(int position) {
			return super.getItem(position);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the search box is showing, Back only hides it and consumes the event. The typed
		// filter and the filtered list stay as they are.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEtSearchReseller.getVisibility() == View.VISIBLE) {
				mEtSearchReseller.setVisibility(View.GONE);
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the search box and the keyboard. The filter
		// text is kept, and the event is always reported as handled.
		if (mEtSearchReseller.getVisibility() == View.VISIBLE) {
			mEtSearchReseller.setVisibility(View.GONE);
		}
		UtilityManager.hideSoftKeyboard(getBaseContext(),
				mEtSearchReseller);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home arrow acts like Back, and the item is still passed on to the superclass.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
