/*
 * Shows a list of sales agents, each row giving a name and a USD balance, with a search box that
 * can be toggled and a footer button that loads more agents. The first list comes from the
 * "ResellerList" Intent extra. When it holds 10 or more entries, the footer button asks
 * GetSalesAgentList for the next batch, appends the result to mainAgentInfoList and rebuilds the
 * adapter. Tapping a row opens one of two detail screens with request code 22, and their results
 * either close this screen or replace the whole list. The three lists are static, so they outlive
 * each instance and are shared by all of them.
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
import android.util.TypedValue;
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
import com.raltetra.qa.entities.SearchSalesAgentEntity;
import com.raltetra.qa.interfaces.GetSalesAgentListListener;
import com.raltetra.qa.utils.GetSalesAgentList;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalesAgentListActivity extends MainActivity {

    private LinearLayout ll_asst_list;
    private EditText mEtSearchReseller;
    private Resources mResources;

    /**
     * Stays null when the first list has fewer than 10 entries, and is set back to null once a
     * short or empty page arrives, so afterTextChanged stops re-adding it.
     */
    private View footerView = null;

    /**
     * agentInfoList holds the latest fetched page, mainAgentInfoList the full unfiltered list, and
     * searchAgentInfoList the current search matches.
     */
    static ArrayList<SearchSalesAgentEntity> agentInfoList = new ArrayList<SearchSalesAgentEntity>();
    static ArrayList<SearchSalesAgentEntity> mainAgentInfoList = new ArrayList<SearchSalesAgentEntity>();
    static ArrayList<SearchSalesAgentEntity> searchAgentInfoList = new ArrayList<SearchSalesAgentEntity>();
    /**
     * Scratch holder reused by the search loop; the row click listener declares its own local of
     * the same name.
     */
    SearchSalesAgentEntity info = new SearchSalesAgentEntity();

    MyListAdapter myListAdapter;
    GetSalesAgentList getSalesAgentList;
    ListView listAgent;
    Button loadButton;
    /**
     * Both are read from the launching Intent and passed to GetSalesAgentList on every page
     * request.
     */
    String email, phone;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation.
        super.userTracker(getString(R.string.ga_salesassistant), getString(R.string.ga_salesagentlist_activity), getString(R.string.ga_salesagentlist_activity), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_assist_list);

        mResources = getResources();
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");

        setActionBar();

        // Replaces the shared static list with the one passed in; size() is called on it just
        // below, so this extra is expected to be present.
        mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) getIntent().getSerializableExtra("ResellerList");

        ll_asst_list = (LinearLayout) findViewById(R.id.ll_asst_list);
        mEtSearchReseller = (EditText) findViewById(R.id.et_search);

        listAgent = (ListView) findViewById(R.id.list_Agent);

        myListAdapter = new MyListAdapter(this, mainAgentInfoList);

        // Only a first page of at least 10 entries gets a load-more footer; for example, 9 entries
        // show no button.
        if (mainAgentInfoList.size() >= 10) {
            footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
            listAgent.addFooterView(footerView);

            loadButton = (Button) footerView.findViewById(R.id.btnfooter);
            loadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.showProgressDialog(SalesAgentListActivity.this);
                    // getCount() includes the footer row, so subtracting 1 gives the number of
                    // agent rows as the offset: 10 agents plus the footer give 11, and the offset
                    // is 10.
                    getSalesAgentList = new GetSalesAgentList(SalesAgentListActivity.this, phone, email, listAgent.getCount() - 1);
                    // The GetSalesAgentList field must be assigned before this call, because
                    // mSearchSalesList uses it.
                    mSearchSalesList();
                }
            });
        }

        // The footer is added before the adapter is set, which older platform versions require for
        // footers to show.
        listAgent.setAdapter(myListAdapter);

        listAgent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the item through the parent, so the right agent is found whether the full
                // list or a filtered list is attached.
                SearchSalesAgentEntity info = (SearchSalesAgentEntity) parent.getItemAtPosition(position);
                // A wallet flag of "yes", in any case, opens TabAssistant; any other value opens
                // ResellerInfoActivity with calleractivity 10. Both pass the full list along.
                if (info.getSeperateWallet().equalsIgnoreCase("yes")) {
                    startActivityForResult(new Intent(SalesAgentListActivity.this, TabAssistant.class)
                                    .putExtra("AgentInfo", info)
                                    .putExtra("SalesAsstList", mainAgentInfoList)
                            , 22);
                } else {
                    startActivityForResult(new Intent(SalesAgentListActivity.this, ResellerInfoActivity.class)
                            .putExtra("AgentInfo", info).putExtra("SalesAsstList", mainAgentInfoList).putExtra("calleractivity", 10), 22);
                }
            }
        });

        // Search text change listener
        mEtSearchReseller.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text and the names are both lowercased with the default locale, so matching
                // ignores case; empty text matches every agent.
                String inputTxt = s.toString().toLowerCase(Locale.getDefault());

                // Each change filters the full mainAgentInfoList again rather than the last
                // result, so deleting characters widens the matches.
                searchAgentInfoList = new ArrayList<SearchSalesAgentEntity>();
                for (int i = 0; i < mainAgentInfoList.size(); i++) {
                    info = mainAgentInfoList.get(i);
                    if (info.getFName().trim().toLowerCase(Locale.getDefault()).contains(inputTxt)
                            || info.getLName().trim().toLowerCase(Locale.getDefault()).contains(inputTxt)) {
                        searchAgentInfoList.add(info);
                    }
                }
                myListAdapter = new MyListAdapter(SalesAgentListActivity.this, searchAgentInfoList);
                listAgent.setAdapter(myListAdapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The footer is hidden while there is filter text, so paging never runs against a
                // filtered view. It is re-added only when no footer is attached, which prevents
                // duplicates.
                if (footerView != null) {
                    if (s.toString().length() > 0)
                        listAgent.removeFooterView(footerView);
                    else if (listAgent.getFooterViewsCount() == 0)
                        listAgent.addFooterView(footerView);
                }
            }
        });

        // The ListView shows this view in place of the rows whenever its adapter is empty, for
        // example when a search matches nothing.
        TextView NoRecord = new TextView(getApplicationContext());

        // Apply the layout parameter to the TextView
        NoRecord.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        NoRecord.setText(R.string.msg_no_record);
        NoRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textsizeForNoProduct));
        NoRecord.setTextColor(Color.BLACK);
        NoRecord.setVisibility(View.GONE);
        NoRecord.setGravity(Gravity.CENTER);

        // The empty view has to be in the layout hierarchy for setEmptyView to display it.
        ll_asst_list.addView(NoRecord);
        listAgent.setEmptyView(NoRecord);

    }

    private void setActionBar() {

        // The custom view must be set before getCustomView() is searched for the title and the
        // icon below.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        // Enable the home/up button and set the action bar icons
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.actionbar_back_arrow);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.actionbar_back_arrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.actionbar_icon);

        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar_header);

        title.setText(getString(R.string.lbl_assistant_list));

        // The overflow image slot is used as the toggle for the search box.
        ImageView imgSearch = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.img_overflowMenu);
        imgSearch.setImageResource(R.drawable.search_icon);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the search clears the text, which runs the filter with an empty query
                // and lets afterTextChanged restore the footer. The full list is then attached
                // again.
                if (mEtSearchReseller.getVisibility() == View.VISIBLE) {
                    UtilityManager.hideSoftKeyboard(SalesAgentListActivity.this, v);
                    mEtSearchReseller.setText("");
                    mEtSearchReseller.setVisibility(View.GONE);
                    myListAdapter = new MyListAdapter(SalesAgentListActivity.this, mainAgentInfoList);
                    listAgent.setAdapter(myListAdapter);
                } else {
                    mEtSearchReseller.setVisibility(View.VISIBLE);
                    mEtSearchReseller.requestFocus();
                    UtilityManager.showSoftKeyboard(getBaseContext(), mEtSearchReseller);
                }
            }
        });

    }

    private void mSearchSalesList() {
        // The response id is ignored, and the returned object is cast straight to a list of
        // agents.
        GetSalesAgentListListener get_salesAgent_listener = new GetSalesAgentListListener() {
            @Override
            public void onSalesAgentListener(Object returnedObject, int responseId) {
                ArrayList<SearchSalesAgentEntity> myList = (ArrayList<SearchSalesAgentEntity>) returnedObject;
                onSalesAgentListListenerImplementation(myList);

            }
        };

        getSalesAgentList.SearchSalesAgent(get_salesAgent_listener);
    }

    private void onSalesAgentListListenerImplementation(
            ArrayList<SearchSalesAgentEntity> agentInfoList) {
        // The parameter shadows the static field, so the class name is needed to store the page.
        SalesAgentListActivity.agentInfoList = agentInfoList;
        // A non-empty page is appended, the adapter is rebuilt and the scroll moves one row past
        // the old first visible row: if row 3 was first, row 4 is placed at the top.
        if (SalesAgentListActivity.agentInfoList.size() > 0) {
            mainAgentInfoList.addAll(SalesAgentListActivity.agentInfoList);
            int currentPosition = listAgent.getFirstVisiblePosition();
            myListAdapter = new MyListAdapter(this, mainAgentInfoList);
            listAgent.setAdapter(myListAdapter);
            listAgent.setSelectionFromTop(currentPosition + 1, 0);

            // A page shorter than 10 is taken as the last one, so the load-more footer is removed
            // for good.
            if (SalesAgentListActivity.agentInfoList.size() < 10) {
                listAgent.removeFooterView(footerView);
                footerView = null;
            }
        } else {
            // An empty page shows a no-record toast and also removes the footer.
            Toast.makeText(SalesAgentListActivity.this, mResources.getString(R.string.msg_no_record), Toast.LENGTH_SHORT).show();
            listAgent.removeFooterView(footerView);
            footerView = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 2 from a detail screen is passed up to this screen's caller as 2, and this
        // screen closes, so a chain of screens closes together.
        if (resultCode == 2 && requestCode == 22) {
            setResult(2);
            this.finish();
        }

        // Codes 123, 124 and 127 each replace the list with the "SalesAsstList" extra returned. If
        // the data or the extra is missing, the exception is logged and the current list stays
        // attached.
        if (resultCode == 123) {
            try {
                mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) data.getExtras()
                        .getSerializable("SalesAsstList");
                myListAdapter = new MyListAdapter(SalesAgentListActivity.this, mainAgentInfoList);
                listAgent.setAdapter(myListAdapter);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        }
        if (resultCode == 124) {
            try {
                mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) data.getExtras()
                        .getSerializable("SalesAsstList");
                myListAdapter = new MyListAdapter(SalesAgentListActivity.this, mainAgentInfoList);
                listAgent.setAdapter(myListAdapter);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        }
        if (resultCode == 127) {
            try {
                mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) data.getExtras()
                        .getSerializable("SalesAsstList");
                myListAdapter = new MyListAdapter(SalesAgentListActivity.this, mainAgentInfoList);
                listAgent.setAdapter(myListAdapter);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first only hides the search box and consumes the key. Its text is kept, so a
        // filtered list stays on screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEtSearchReseller.getVisibility() == View.VISIBLE) {
                mEtSearchReseller.setVisibility(View.GONE);

                return true;
            } else {

                return super.onKeyDown(keyCode, event);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumed hide the search box and the keyboard. Returning true
        // marks every such touch as handled.
        if (mEtSearchReseller.getVisibility() == View.VISIBLE) {
            mEtSearchReseller.setVisibility(View.GONE);
        }
        UtilityManager.hideSoftKeyboard(this.getBaseContext(), mEtSearchReseller);
        return true;
    }


    /**
     * Keeps its own reference to the list it was built with. A new adapter is created whenever the
     * shown list changes, rather than notifying this one.
     */
    class MyListAdapter extends ArrayAdapter<SearchSalesAgentEntity> {

        List<SearchSalesAgentEntity> transactions;
        LayoutInflater vi;

        SearchSalesAgentEntity resellerInfo;

        public MyListAdapter(Context context, List<SearchSalesAgentEntity>
                objects) {
            // The same list backs ArrayAdapter's count and getItem and this class's getView, so
            // positions line up.
            super(context, R.layout.row_transaction_deta, objects);
            this.transactions = objects;
            Log.i("DEBUG", "Size:" + transactions.size());
            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public SearchSalesAgentEntity getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when no recycled view is offered. The holder saved in the
            // row's tag spares later lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                //This will inflate the layout
                convertView = vi.inflate(R.layout.row_transaction_deta, null);
                //Add the view to holder so that the subsequent find wont be done
                vh.tvAccountName = ((TextView) convertView.findViewById(R.id.tv_AccountName));
                vh.tvBalance = ((TextView) convertView.findViewById(R.id.tv_balance));
                //set the holder with view
                convertView.setTag(vh);
            } else {
                //if there is a view it will fetch the holder from it
                vh = (ViewHolder) convertView.getTag();
            }

            // Shared field overwritten on every call; it only holds the row being bound.
            resellerInfo = transactions.get(position);
            Log.i("DEBUG", "==>Account Name:" + resellerInfo.getFName() + " " + resellerInfo.getLName());
            Log.i("DEBUG", "==>Balance:" + resellerInfo.getBalance());
            vh.tvAccountName.setText(resellerInfo.getFName() + " " + resellerInfo.getLName());
            // The balance string is parsed as a double and rounded to two decimals; a non-numeric
            // balance throws NumberFormatException.
            vh.tvBalance.setText("USD " + UtilityManager.roundTwoDecimals(Double.parseDouble(resellerInfo.getBalance())));

            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button behaves like back, then the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches a row's two TextViews; it is stored as the row view's tag.
     */
    public static class ViewHolder {
        public TextView tvAccountName, tvBalance;
    }
}
