/*
 * Builds the home screen's swipeable tab pager and its overflow quick-action menu. onCreate reads
 * the transaction menu from the database, and setTabs fills mTabs with one SamplePagerItem per
 * tab, each holding its title, two colors and its page fragment. onViewCreated hands that same
 * list to the ViewPagerAdapter and to the tab colorizer, so tab position i means the same entry in
 * both. onActivityCreated adds keyboard-hiding page listeners and binds the activity's more image
 * to a QuickAction menu that is rebuilt on each tap. mTabs and menuInfo must be filled before
 * onViewCreated reads them, and mSlidingTabLayout must be set before onActivityCreated uses it.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.BellNotificationActivity;
import com.raltetra.qa.activities.MessageCenterActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.ViewPagerAdapter;
import com.raltetra.qa.controls.QuickAction;
import com.raltetra.qa.controls.SlidingTabLayout;
import com.raltetra.qa.controls.ZoomOutPageTransformer;
import com.raltetra.qa.entities.ActionItem;
import com.raltetra.qa.entities.SamplePagerItem;
import com.raltetra.qa.entities.TransactionMenuInfo;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment {

    /**
     * Tab order is the insertion order in setTabs; the adapter and the colorizer both index this
     * list by page position.
     */
    private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Kept after onCreate because its size, not the tab count, becomes the pager's offscreen page
     * limit.
     */
    private List<TransactionMenuInfo> menuInfo;
    private DatabaseManager databaseManager = MyApplication.getDatabaseManagerInstance();
    ImageView imgCheckbalance;

    QuickAction quickAction;
    ActionItem messageCenterItem;
    /**
     * Ids given to the two ActionItems and matched again in
     * onItemClickForQuickActionMenuManagement.
     */
    private static final int ID_MESSAGE_CENTER = 1;
    private static final int ID_WHATS_NEW = 2;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**User's touch action tracker**/
        getmActivity().userTracker(getmActivity().getString(R.string.ga_main_frag),getmActivity().getString(R.string.ga_main_frag),getmActivity().getString(R.string.ga_main_frag),null);
        // Loaded before setTabs because the module tabs at the end of the list come from these
        // entries.
        menuInfo = databaseManager.getTransMenuInfoArray();
        setTabs(menuInfo);

    }


    /**
     * Adds tabs in a fixed order: All in One always, then pinless, international, US wireless and
     * wireless PIN when the product sections allow, then one tab per matching menu module.
     * Example: topup values "1" and "2" with only the not-in-topup country check true, voucher
     * values without "32", and modules "2" then "16" give five tabs: All in One, Pinless,
     * International, then the two module names in menu order.
     */
    private void setTabs(List<TransactionMenuInfo> transactionMenuInfo) {
        try {
            // Only the map values are tested below, through containsValue; keys are ignored.
            Map<String, String> productTypes = databaseManager.getSectionsForProduct(false, getmActivity().getResources().getString(R.string.tbl_TopUpProducts));
            Map<String, String> voucherTypes = databaseManager.getSectionsForProduct(false, getmActivity().getResources().getString(R.string.tbl_VoucherProducts));
            // Every tab gets the same indicator color from getColor(0) and the same divider color.
            mTabs.add(new SamplePagerItem(getmActivity().getString(R.string.lbl_all_in_one), getmActivity().getResources().getColor(UtilityManager.getColor(0)), getmActivity().getResources().getColor(R.color.action_bar_divider), new ParentFragmentForAllInOne()));
            if (productTypes.containsValue("1")) {
                mTabs.add(new SamplePagerItem(getmActivity().getString(R.string.lbl_pinless), getmActivity().getResources().getColor(UtilityManager.getColor(0)), getmActivity().getResources().getColor(R.color.action_bar_divider), new ParentFragmentForTopup()));
            }

            if (productTypes.containsValue("2")) {
                // International and US wireless both need "2"; the two country checks decide which
                // appear, so either, both or neither may be added.
                if(databaseManager.checkForCountryNOTinTopup(getmActivity().getResources().getString(R.string.tbl_TopUpProducts)))
                    mTabs.add(new SamplePagerItem(getString(R.string.lbl_international_topup), getResources().getColor(UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider), new ParentFragmentForInternationalTopup_NEW()));
            }


            /**US TOPUP Slab**/
            if (productTypes.containsValue("2")) {
                if(databaseManager.checkForCountryinTopup(getmActivity().getResources().getString(R.string.tbl_TopUpProducts)))
                    mTabs.add(new SamplePagerItem(getString(R.string.lbl_us_wireless_recharge), getResources().getColor(UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider), new ParentFragmentForUSWirelessRecharge()));
            }

            /**Wireless PIN (Voucher SLAB**/
            if (voucherTypes.containsValue("32")) {
                mTabs.add(new SamplePagerItem(getString(R.string.lbl_wireless_pin), getResources().getColor(UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider), new ParentFragmentForVoucher()));
            }

            /**Bill pay, wallet and remittance tabs, one per module of the transaction menu, under its name**/
            for (TransactionMenuInfo module : transactionMenuInfo) {
                // Constant-first equals keeps a null module id from throwing. Ids other than "2",
                // "8" and "16" add no tab, and a repeated id adds a second tab of the same kind.
                if ("2".equals(module.getModuleID())) {
                    mTabs.add(new SamplePagerItem(module.getModuleName(), getResources().getColor(UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider), new ParentFragmentForBillPay()));
                } else if ("8".equals(module.getModuleID())) {
                    mTabs.add(new SamplePagerItem(module.getModuleName(), getResources().getColor(UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider), new ParentFragmentForWallet()));
                } else if ("16".equals(module.getModuleID())) {
                    mTabs.add(new SamplePagerItem(module.getModuleName(), getResources().getColor(UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider), new ParentFragmentForIR()));
                }
            }
        }
        catch (Exception e){
            // Tabs added before the failure stay in mTabs and are still shown, and later ones are
            // skipped; if a product section lookup fails, the list stays empty.
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.main_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.view = view;

        mViewPager = (ViewPager) view.findViewById(R.id.mPager);
        // The first argument asks for reverse drawing order, so earlier pages are drawn over later
        // ones.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Pages within this many positions of the current one keep their views. Example: three
        // menu modules with seven tabs keep pages up to three away; an empty menu gives 0, which
        // ViewPager raises to its minimum of 1.
        mViewPager.setOffscreenPageLimit(menuInfo.size());

        // The child fragment manager makes the page fragments children of this fragment; the
        // adapter reads mTabs as filled by setTabs.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTabs));
        // ViewPager holds a single listener for this setter, so a later setOnPageChangeListener
        // call on the pager replaces this one.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Hiding on every callback closes a keyboard opened on one page as soon as a swipe
                // starts.
                UtilityManager.hideSoftKeyboardWithoutView(getmActivity());
            }

            @Override
            public void onPageSelected(int position) {
                UtilityManager.hideSoftKeyboardWithoutView(getmActivity());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                UtilityManager.hideSoftKeyboardWithoutView(getmActivity());
            }
        });

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.mTabs);
        mSlidingTabLayout.setBackgroundResource(R.color.white);
        // Bound after setAdapter, so the pager already holds its pages when the tab strip is
        // attached.
        mSlidingTabLayout.setViewPager(mViewPager);

        // Tab Colorizer
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // The position comes from the pager, whose pages come from mTabs, so it stays in
                // range of this list.
                return mTabs.get(position).getIndicatorColor();
            }

            @Override
            public int getDividerColor(int position) {
                return mTabs.get(position).getDividerColor();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same keyboard hiding as the pager listener, plus debug logging of each callback.
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                UtilityManager.hideSoftKeyboardWithoutView(getmActivity());
                Log.d("DEBUG", "onPageSelected");

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                UtilityManager.hideSoftKeyboardWithoutView(getmActivity());
                Log.d("DEBUG", "onPageScrolled");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                UtilityManager.hideSoftKeyboardWithoutView(getmActivity());
                Log.d("DEBUG", "onPageScrollStateChanged");

            }
        });
        // Done here rather than in onViewCreated, since it reaches into the host activity's
        // more-menu image.
        quickActionMenuManagement();
    }

    // Quick action menu
    private void initQuickActionMenu(){
        // Counts every entry returned for local bell notifications. Example: 3 entries give the
        // badge text "3", and none give an empty badge.
        int unReadMsgCount = MyApplication.getDatabaseManagerInstance().getLocalBellNotificationDetails().size();
        Log.i("DEBUG","Notification Size==>"+unReadMsgCount);
        if(unReadMsgCount>0){
            messageCenterItem=new ActionItem(ID_MESSAGE_CENTER,getmActivity().getResources().getString(R.string.lbl_message_center),""+unReadMsgCount);

        }else{
            messageCenterItem=new ActionItem(ID_MESSAGE_CENTER,getmActivity().getResources().getString(R.string.lbl_message_center),"");

        }
        messageCenterItem.setSticky(true);
        // Rebuilt on each tap, so the message count reflects the database at that moment.
        quickAction = new QuickAction(getmActivity(), 1);
        quickAction.addActionItem(messageCenterItem);
        quickAction.addActionItem(new ActionItem(ID_WHATS_NEW, getmActivity().getResources().getString(R.string.lbl_whats_new), ""));
    }

    private void quickActionMenuManagement(){

        //Manage Quick menu options for different selection
        getmActivity().getImgMenuMore().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                //setup the action items
                initQuickActionMenu();
                // Shown anchored to the tapped image. The item listener is attached right after,
                // to this new instance, before any item can be tapped.
                quickAction.show(v);
                //setup the action item click listener
                quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
                {
                    @Override
                    public void onItemClick(QuickAction quickAction, int pos, int actionId)
                    {
                        // The action id, not the list position, picks the action.
                        onItemClickForQuickActionMenuManagement(actionId);
                    }
                });
            }
        });
    }

    //register task according to the action for QUICK ACTION menu
    private void onItemClickForQuickActionMenuManagement(int actionId){
        // Each item id opens its screen; any other id does nothing.
        switch (actionId)
        {
            // Only this case dismisses the menu before opening the next screen.
            case ID_MESSAGE_CENTER:
                quickAction.dismiss();
                startActivity(new Intent(getmActivity(), BellNotificationActivity.class));
                break;
            case ID_WHATS_NEW:
                startActivity(new Intent(getmActivity(), MessageCenterActivity.class));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // quickAction stays null until the more image is first tapped, so this check stops a
        // configuration change before then from throwing.
        if(quickAction!=null){
            quickAction.dismiss();
        }
    }


}
