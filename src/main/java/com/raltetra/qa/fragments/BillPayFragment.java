/*
 * Shows bill-pay products from the local database in an expandable list, one group per section,
 * with each group's products sorted. The host activity drives refreshes through a
 * RefreshProductListener registered in onActivityCreated. A pre-service message disables child
 * taps, a post-service message re-enables them and rebuilds the data, and a search action only
 * rebuilds. Section names and the product map are handed to the adapter and are afterwards only
 * cleared and refilled, never reassigned. An enabled child tap starts BillpayActivity through the
 * host activity with the product serialized as JSON.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.BillpayActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.ExpandableBillPayListAdapter;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillPayFragment extends com.raltetra.qa.fragments.BaseFragment
    implements ExpandableListView.OnChildClickListener
{
  private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";
  private View rootView;
  private ExpandableBillPayListAdapter billPayListAdapter;
  private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
  private List<String> billPayProSectionsName = new ArrayList<String>();
  /**
   * -1 means no group has been expanded yet.
   */
  private int lastExpandedPositionBillPay = -1;
  private ExpandableListView lvBillPayOperatorList;
  private Map<String, List<BillPayProduct>> billPayProducts = new HashMap<String, List<BillPayProduct>>();
  /**
   * False between the pre-service and post-service messages; onChildClick checks it before opening
   * a product.
   */
  private boolean enableListView = true;
  private TextView txtNoBillPay;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // super.onCreate runs first so getmActivity() is set before the tracking call uses it.
    super.onCreate(savedInstanceState);
    super.getmActivity().userTracker(getString(R.string.ga_billpay),
        getString(R.string.ga_billpay_fragment),
        getString(R.string.ga_billpay_fragment), null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    setHasOptionsMenu(true);
    rootView = inflater.inflate(R.layout.fragment_billpay, container, false);
    init(inflater, container);
    Log.d("DEBUG", "onCreateView");
    Log.d("TAG", "onCreateView");
    return rootView;
  }

  private void init(LayoutInflater inflater, ViewGroup container)
  {
    // Any setup error is logged and swallowed, so the fragment still returns its view even if the
    // list is only partly wired.
    try
    {
      txtNoBillPay = (TextView) rootView.findViewById(R.id.tvNoBillPay);
      lvBillPayOperatorList = (ExpandableListView) rootView
          .findViewById(R.id.lvBillPayOperatorList);
      // The list shows this text view whenever its adapter has no groups.
      lvBillPayOperatorList.setEmptyView(txtNoBillPay);
      lvBillPayOperatorList.setOnChildClickListener(this);
      lvBillPayOperatorList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
      {

        @Override
        public void onGroupExpand(int groupPosition)
        {
          // Keeps at most one group open. Expanding group 2 and then group 5 collapses 2 and
          // records 5. Re-expanding the recorded group collapses nothing.
          if ((lastExpandedPositionBillPay != -1) && (groupPosition != lastExpandedPositionBillPay))
          {
            lvBillPayOperatorList.collapseGroup(lastExpandedPositionBillPay);
          }
          lastExpandedPositionBillPay = groupPosition;
        }
      });
      billPayListAdapter = new ExpandableBillPayListAdapter(getmActivity(), billPayProSectionsName,
          billPayProducts, false);
      lvBillPayOperatorList.setAdapter(billPayListAdapter);
      initGroupData();
    }
    catch (Exception e)
    {
      Log.e("EXCEPTION", e.toString(), e);
    }
  }

  public TextView getTxtNoTopup()
  {
    return this.txtNoBillPay;
  }

  public ExpandableListView getListView()
  {
    return this.lvBillPayOperatorList;
  }

  public void onPreServiceExecute()
  {
    try
    {
      // The flag is only cleared once the adapter exists, that is, after init has run.
      if (this.billPayListAdapter != null)
      {
        enableListView = false;
        billPayListAdapter.setChildEnabledFlag(false);
      }
    }
    catch (Exception e)
    {
      Log.e("EXCEPTION", e.toString(), e);
    }
  }

  public void onPostServiceExecute()
  {
    try
    {
      // Children and the tap flag are re-enabled before the data is rebuilt.
      if (this.billPayListAdapter != null)
        billPayListAdapter.setChildEnabledFlag(true);
      enableListView = true;
      billPayProSectionsName.clear();
      billPayProducts.clear();
      initGroupData();
      // After the rebuild, bell notification rows for "2" are deleted and the host re-evaluates
      // its bell icon.
      dh.deleteBellNotificationDetails("2");
      getmActivity().checkBellRedIconVivibility();
    }
    catch (Exception e)
    {
      Log.e("EXCEPTION", e.toString(), e);
    }
  }

  private void initGroupData()
  {
    try
    {
      // Cleared here as well as by callers because the search action calls this method directly.
      billPayProSectionsName.clear();
      Map<String, String> billPaySectionNames = null;
      billPaySectionNames = dh.getSectionsForProduct(false, getmActivity().getResources()
          .getString(R.string.tbl_BillPayProducts));

      Log.d("DEBUG", "$$$$$$ SectionNames==>" + billPaySectionNames);

      if (billPaySectionNames != null)
      {
        // Section names and values go into two parallel lists in the map's iteration order, so
        // index i in both refers to the same section. initChildData relies on this pairing.
        List<String> sysServID = new ArrayList<>();
        for (Map.Entry<String, String> entry : billPaySectionNames.entrySet())
        {
          Log.d("DEBUG", "-->" + entry.getKey() + ": ");
          Log.d("DEBUG", "Getting products for sys ser ID:" + entry.getValue().toString());
          billPayProSectionsName.add(entry.getKey());
          sysServID.add(entry.getValue());
        }
        initChildData(sysServID, billPayProSectionsName);
      }
      else
      {
        // With no section map the groups stay empty after the clear above, and the redraw brings
        // up the empty view.
        billPayListAdapter.notifyDataSetChanged();
        Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
      }
    }
    catch (Exception e)
    {
      Log.e("EXCEPTION", e.toString(), e);
    }
  }

  private void initChildData(List<String> sysServID, List<String> billPayProSectionName)
  {
    try
    {

      // Each product list is stored under its section name. The names come from map keys, so no
      // two groups share a name.
      billPayProducts.clear();
      for (int i = 0; i < sysServID.size(); i++)
      {
        List<BillPayProduct> Products = dh.getBillPayProducts(sysServID.get(i), false, null, false);
        billPayProducts.put(billPayProSectionName.get(i), Products);
      }
      // Sorting, text filtering and the redraw happen only when at least one section was loaded.
      if (!billPayProducts.isEmpty())
      {
        sortAllProducts();
        lvBillPayOperatorList.setTextFilterEnabled(true);
        billPayListAdapter.notifyDataSetChanged();
      }
      else
      {
        if (billPayListAdapter != null)
        {
          billPayListAdapter.notifyDataSetChanged();
        }
        Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
      }
    }
    catch (Exception e)
    {
      Log.e("EXCEPTION", e.toString(), e);
    }
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
      int childPosition, long id)
  {
    try
    {
      // While a service is running, taps only show a wait message.
      if (enableListView)
      {
        if (parent.getId() == R.id.lvBillPayOperatorList)
        {
          BillPayProduct product = (BillPayProduct) billPayListAdapter
              .getChild(groupPosition, childPosition);
          String payProductJson = UtilityManager.getJsonForBillpay(product);
          Intent intent = new Intent(getmActivity(), BillpayActivity.class);
          intent.putExtra("productJson", payProductJson);
          // Started through the host activity with request code 999, so the result is delivered to
          // that activity.
          getmActivity().startActivityForResult(intent, 999);
        }
      }
      else
        MyApplication.showMsg(getActivity().getString(R.string.msg_wait_for_service_finish),
            getActivity());
    }
    catch (Exception e)
    {
      Log.e("EXCEPTION", e.toString(), e);
    }
    // Returns false on every path, so the click is reported as not consumed.
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    RefreshProductListener mRefreshListener = new RefreshProductListener()
    {
      @Override
      public void onRefreshProduct(String message)
      {
        // Messages are matched exactly; any other string is ignored.
        if (message.equals("preOperationForService"))

          BillPayFragment.this.onPreServiceExecute();

        else
          if (message.equals("postOperationForService"))
            BillPayFragment.this.onPostServiceExecute();

          else
            if (message
              .equals("com.raltetra.qamvc.BILLPAY_SEARCH_ACTION"))
            {
              BillPayFragment.this.initGroupData();
            }
      }
    };
    getmActivity().setRefreshProductListenerForBillpay(mRefreshListener);

  }

  // sorts the products of each section with UtilityManager's comparator
  private void sortAllProducts()
  {
    // Keys are copied to an array so each list can be fetched by index. Collections.sort reorders
    // the lists held in the map in place.
    String[] keyArray = this.billPayProducts
        .keySet().toArray(new String[this.billPayProducts.size()]);

    for (int i = 0; i < this.billPayProducts.size(); i++)
    {
      List<BillPayProduct> proList = this.billPayProducts.get(keyArray[i]);
      Collections.sort(proList, new UtilityManager.CustomComparator());
    }
  }

}
