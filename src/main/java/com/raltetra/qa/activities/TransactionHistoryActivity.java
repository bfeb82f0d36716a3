/*
 * Hosts a swipeable transaction-history screen with one tab per report module listed in the local
 * database, plus an optional inquiry tab. init() reads the module list, builds the pager tabs, and
 * builds a parallel list of TransactionReportEntity records that pair each module with a fragment
 * declared in the layout. Page changes look up the entity at the same position, show only that
 * entity's fragment, and set the sliding layer's visibility from the entity's first-time-drawer
 * flag. A dropdown error panel, filled by errorListAnimation(), and the sliding layer both take
 * the back key before the activity finishes.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ViewPagerAdapter;
import com.raltetra.qa.controls.SlidingLayer;
import com.raltetra.qa.controls.SlidingTabLayout;
import com.raltetra.qa.controls.ZoomOutPageTransformer;
import com.raltetra.qa.entities.SamplePagerItem;
import com.raltetra.qa.entities.TransactionMenuInfo;
import com.raltetra.qa.entities.TransactionReportEntity;
import com.raltetra.qa.fragments.BillpayTransactionFragment;
import com.raltetra.qa.fragments.IRTransactionFragment;
import com.raltetra.qa.fragments.InquiryReportFragment;
import com.raltetra.qa.fragments.ParentFragmentForBillpayReport;
import com.raltetra.qa.fragments.ParentFragmentForIRReport;
import com.raltetra.qa.fragments.ParentFragmentForInquiryReport;
import com.raltetra.qa.fragments.ParentFragmentForTopupReport;
import com.raltetra.qa.fragments.ParentFragmentForVoucherReport;
import com.raltetra.qa.fragments.ParentFragmentForWalletReport;
import com.raltetra.qa.fragments.TopupTransactionFragment;
import com.raltetra.qa.fragments.VoucherTransactionFragment;
import com.raltetra.qa.fragments.WalletTransactionFragment;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryActivity extends MainActivity {

    public static final String LAST_DAY = "lastDay";
    public static final String LAST_WEEK = "lastWeek";
    public static final String CUSTOM_SEARCH = "CustomSearch";
    /**
     * Pager items in tab order, filled only by setTabs(); the tab colorizer reads colors from it
     * by position.
     */
    private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();
    private DatabaseManager databaseManager = MyApplication.getDatabaseManagerInstance();
    /**
     * Defaults to "ProductHistory", which is the value that makes setTabs() add the inquiry tab;
     * getIntentExtras() may overwrite it before the tabs are built.
     */
    private String from = "ProductHistory";
    /**
     * One entry per module tab, in the same order as the pager tabs, followed by a final inquiry
     * entry; pageSelectedOperations() relies on position i of the pager matching entry i here.
     */
    private List<TransactionReportEntity> transactionReportList = new ArrayList<TransactionReportEntity>();
    /**
     * The entity for the selected page; it starts empty and is replaced by
     * firstTimeAppSetFragment() and on every page selection, and drawerOpenedOperations() and
     * drawerManagement() read its fragment.
     */
    TransactionReportEntity currentTransactionReportEntity = new TransactionReportEntity();
    private RelativeLayout mainRelative;
    private SlidingLayer mSlidingLayer;
    private ViewPager mViewPager;
    private AppPreferences preference;
    private SlidingTabLayout mSlidingTabLayoutForTransactionHistory;
    private Fragment topupTransactionFragment;
    private Fragment billpayTransactionFragment;
    private Fragment voucherTransactionFragment;
    private Fragment walletTransactionFragment;
    private Fragment irTransactionFragment;
    private Fragment inqueryTransactionFragment;
    private LinearLayout mainLayoutForHandle;
    private LinearLayout mainLayoutForHandleInquiry;
    private LinearLayout mainLayoutForHandleBillpay;
    private LinearLayout mainLayoutForHandleVoucher;
    private LinearLayout mainLayoutForHandleWallet;
    private LinearLayout mainLayoutForHandleIr;
    private List<TransactionMenuInfo> menuInfo;
    /**
     * Counts the tabs added by setTabs() and is then passed to the pager, so every tab page is
     * kept alive off screen; for example, modules "1", "4" and "8" plus the inquiry tab give a
     * limit of 4.
     */
    private int setOffscreenPageLimit = 0;
    /**
     * Cleared on the first showcase launch, so the demo starts at most once for each instance of
     * this activity.
     */
    private boolean showDemo = true;
    private static final String
            TRANSACTIONHISTORY_ACTIVITY_ID = "transactionhistory-fragment";
    /**
     * Error panel views: the parent slides up and down, and the child holds the generated error
     * rows.
     */
    private LinearLayout llParenterror, llChilderror;
    private List<String> errorList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_history);
        setActionBar();
        init();
        // Handler() created here is bound to the main looper, so displayShowcase() runs on the UI
        // thread 500 ms after onCreate, once the layout has been set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                displayShowcase();
            }
        }, 500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.userTracker(getString(R.string.ga_report), getString(R.string.ga_transaction_history_activity), getString(R.string.ga_transaction_history_activity), null);
    }

    /**
     * Starts the showcase demo activity, which points at the top-up fragment's start-date and
     * end-date views, unless RoboDemo has stored a never-show-again flag for this screen's id.
     */
    private void displayShowcase() {
        if (!RoboDemo.isNeverShowAgain(this, TRANSACTIONHISTORY_ACTIVITY_ID)) {
            if (showDemo) {
                showDemo = false;
                List<LabeledPoint> title = new ArrayList<LabeledPoint>();
                // These views come from static getters on TopupTransactionFragment, so the hints
                // point at whatever views that fragment last exposed.
                title.add(new LabeledPoint(TopupTransactionFragment.getLlStartDate(), getString(R.string.hint_startDate),
                        R.drawable.cue_tips_click));
                title.add(new LabeledPoint(TopupTransactionFragment.getLlEndDate(), getString(R.string.hint_endDate),
                        R.drawable.cue_tips_click));

                Intent demoIntent = new Intent(this, MainActivityDemoActivity.class);

                RoboDemo.prepareDemoActivityIntent(demoIntent, TRANSACTIONHISTORY_ACTIVITY_ID,
                        (ArrayList<LabeledPoint>) title);
                startActivity(demoIntent);
            }
        }
    }

    /**
     * The order matters: the fragments must be looked up before settingViewPagerTabs() hides and
     * shows them, from must be read before setTabs() decides on the inquiry tab, and menuInfo is
     * loaded inside settingViewPagerTabs() before settingTransactionEntities() walks it.
     */
    private void init() {
        settingDrawer();
        // This is set up early because onBackPressed() reads llParenterror, which would be null if
        // a back press arrived before this call.
        setErrorScreen();
        getIntentExtras();    //use to get from
        initFragmenets();
        settingViewPagerTabs();
        settingTransactionEntities();
        // Runs after the entity list exists, so the drawer state is set for the first page before
        // any page is selected.
        firstTimeAppSetFragment();
        preference = new AppPreferences(this);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Treats the action bar's home arrow the same as the back key, so it gets the same layered
     * dismissal.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, TransactionHistoryActivity.this);
        } else if (mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
        } else {
            finish();
        }
    }

    /**
     * Binds the sliding layer and main content; a tap on the main area closes the layer, and the
     * start of an opening refreshes the current fragment through drawerOpenedOperations().
     */
    private void settingDrawer() {
        mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
        mainRelative = (RelativeLayout) findViewById(R.id.main_rel_layout);
        mainRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingLayer.closeLayer(true);
                Log.d("DEBUG", "m in main relative layout");
            }
        });

        mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpened() {
                Log.d("DEBUG", "onOpened");


            }

            // onOpen fires when opening begins, as opposed to onOpened, which only logs, so the
            // fragment refreshes its state before the layer is fully shown.
            @Override
            public void onOpen() {
                drawerOpenedOperations();
            }

            @Override
            public void onClosed() {
                Log.d("DEBUG", "onClosed");
            }

            @Override
            public void onClose() {
                Log.d("DEBUG", "onClose");
            }
        });
        findHandleIds();
    }

    /**
     * Caches the handle container for each module so fragments or other callers can reach them
     * through the getters below.
     */
    private void findHandleIds() {
        mainLayoutForHandle = (LinearLayout) findViewById(R.id.main_layout_for_handle);
        mainLayoutForHandleInquiry = (LinearLayout) findViewById(R.id.main_layout_for_handle_inquiry);
        mainLayoutForHandleBillpay = (LinearLayout) findViewById(R.id.main_layout_for_handle_billpay);
        mainLayoutForHandleVoucher = (LinearLayout) findViewById(R.id.main_layout_for_handle_voucher);
        mainLayoutForHandleWallet = (LinearLayout) findViewById(R.id.main_layout_for_handle_wallet);
        mainLayoutForHandleIr = (LinearLayout) findViewById(R.id.main_layout_for_handle_ir);
    }

    public LinearLayout getMainLayoutForHandleBillpay() {
        return mainLayoutForHandleBillpay;
    }

    public void setMainLayoutForHandleBillpay(LinearLayout mainLayoutForHandleBillpay) {

        this.mainLayoutForHandleBillpay = mainLayoutForHandleBillpay;
    }

    public LinearLayout getMainLayoutForHandleVoucher() {

        return mainLayoutForHandleVoucher;
    }

    public void setMainLayoutForHandleVoucher(LinearLayout mainLayoutForHandleVoucher) {

        this.mainLayoutForHandleVoucher = mainLayoutForHandleVoucher;
    }

    public LinearLayout getMainLayoutForHandleWallet() {

        return mainLayoutForHandleWallet;
    }

    public void setMainLayoutForHandleWallet(LinearLayout mainLayoutForHandleWallet) {

        this.mainLayoutForHandleWallet = mainLayoutForHandleWallet;
    }

    public LinearLayout getMainLayoutForHandleIr() {
        return mainLayoutForHandleIr;
    }

    public void setMainLayoutForHandleIr(LinearLayout mainLayoutForHandleIr) {
        this.mainLayoutForHandleIr = mainLayoutForHandleIr;
    }

    public LinearLayout getMainLayoutForHandle() {
        return mainLayoutForHandle;
    }

    public void setMainLayoutForHandle(LinearLayout mainLayoutForHandle) {
        this.mainLayoutForHandle = mainLayoutForHandle;
    }

    public LinearLayout getMainLayoutForHandleInquiry() {
        return mainLayoutForHandleInquiry;
    }

    public void setMainLayoutForHandleInquiry(LinearLayout mainLayoutForHandleInquiry) {
        this.mainLayoutForHandleInquiry = mainLayoutForHandleInquiry;
    }

    public SlidingLayer getmSlidingLayer() {
        return mSlidingLayer;
    }

    public void setmSlidingLayer(SlidingLayer mSlidingLayer) {
        this.mSlidingLayer = mSlidingLayer;
    }

    /**
     * The list always ends with the inquiry entry, so it is non-empty after
     * settingTransactionEntities(); entry 0 is the first module tab, or the inquiry entry when no
     * module matched. Its first-time flag hides the sliding layer until the drawer has been used.
     */
    private void firstTimeAppSetFragment() {
        if (!transactionReportList.isEmpty()) {
            currentTransactionReportEntity = transactionReportList.get(0);
            if (currentTransactionReportEntity.isFirstTimeDrawer()) {
                mSlidingLayer.setVisibility(View.GONE);
            } else {
                mSlidingLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the six report fragments declared statically in the layout; the later show and hide
     * transactions act on these references.
     */
    private void initFragmenets() {
        topupTransactionFragment = getSupportFragmentManager().findFragmentById(R.id.topup_transaction_fragment);
        billpayTransactionFragment = getSupportFragmentManager().findFragmentById(R.id.billpay_transaction_fragment);
        voucherTransactionFragment = getSupportFragmentManager().findFragmentById(R.id.voucher_transaction_fragment);
        walletTransactionFragment = getSupportFragmentManager().findFragmentById(R.id.wallet_transaction_fragment);
        irTransactionFragment = getSupportFragmentManager().findFragmentById(R.id.ir_transaction_fragment);
        inqueryTransactionFragment = getSupportFragmentManager().findFragmentById(R.id.inquery_transaction_fragment);
    }

    /**
     * Asks the current entity's fragment to refresh its state by calling getingStates(). Only the
     * five module fragment types are handled, so for the inquiry fragment, or an empty entity with
     * no fragment, nothing happens.
     */
    private void drawerOpenedOperations() {
        Fragment frgmentList = currentTransactionReportEntity.getFragment();
        if (frgmentList instanceof TopupTransactionFragment) {
            TopupTransactionFragment topupTransactionFragment = ((TopupTransactionFragment) frgmentList);
            topupTransactionFragment.getingStates();
        } else if (frgmentList instanceof BillpayTransactionFragment) {
            BillpayTransactionFragment billpayTransactionFragment = ((BillpayTransactionFragment) frgmentList);
            billpayTransactionFragment.getingStates();
        } else if (frgmentList instanceof VoucherTransactionFragment) {
            VoucherTransactionFragment voucherTransactionFragment = ((VoucherTransactionFragment) frgmentList);
            voucherTransactionFragment.getingStates();
        } else if (frgmentList instanceof WalletTransactionFragment) {
            WalletTransactionFragment walletTransactionFragment = ((WalletTransactionFragment) frgmentList);
            walletTransactionFragment.getingStates();
        } else if (frgmentList instanceof IRTransactionFragment) {
            IRTransactionFragment irTransactionFragment = ((IRTransactionFragment) frgmentList);
            irTransactionFragment.getingStates();
        }
    }

    /**
     * Builds the entity list with the same ID filter and the same order as setTabs(): "1" top-up,
     * "2" bill pay, "4" voucher, "8" wallet, "16" IR. Other IDs are skipped in both methods, which
     * keeps the pager positions and the list indexes aligned.
     */
    private void settingTransactionEntities() {
        TransactionReportEntity transactionReportEntity = new TransactionReportEntity();
        for (int counter = 0; counter < menuInfo.size(); counter++) {
            if (menuInfo.get(counter).getModuleID().equals("1")) {
                transactionReportEntity = new TransactionReportEntity();
                transactionReportEntity.setTransactionMenuInfo(menuInfo.get(counter));
                transactionReportEntity.setFragment(topupTransactionFragment);
                transactionReportList.add(transactionReportEntity);
            } else if (menuInfo.get(counter).getModuleID().equals("2")) {
                transactionReportEntity = new TransactionReportEntity();
                transactionReportEntity.setTransactionMenuInfo(menuInfo.get(counter));
                transactionReportEntity.setFragment(billpayTransactionFragment);
                transactionReportList.add(transactionReportEntity);
            } else if (menuInfo.get(counter).getModuleID().equals("4")) {
                transactionReportEntity = new TransactionReportEntity();
                transactionReportEntity.setTransactionMenuInfo(menuInfo.get(counter));
                transactionReportEntity.setFragment(voucherTransactionFragment);
                transactionReportList.add(transactionReportEntity);
            } else if (menuInfo.get(counter).getModuleID().equals("8")) {
                transactionReportEntity = new TransactionReportEntity();
                transactionReportEntity.setTransactionMenuInfo(menuInfo.get(counter));
                transactionReportEntity.setFragment(walletTransactionFragment);
                transactionReportList.add(transactionReportEntity);
            } else if (menuInfo.get(counter).getModuleID().equals("16")) {
                transactionReportEntity = new TransactionReportEntity();
                transactionReportEntity.setTransactionMenuInfo(menuInfo.get(counter));
                transactionReportEntity.setFragment(irTransactionFragment);
                transactionReportList.add(transactionReportEntity);
            }


        }
        // A synthetic inquiry entry with ID "-101" is always appended last, even when from did not
        // add an inquiry tab; pages can then index only the module entries.
        TransactionMenuInfo transactionMenuInfo = new TransactionMenuInfo();
        transactionMenuInfo.setModuleID("-101");
        transactionMenuInfo.setModuleName("Inquiry");
        transactionReportEntity = new TransactionReportEntity();
        transactionReportEntity.setTransactionMenuInfo(transactionMenuInfo);
        transactionReportEntity.setFragment(inqueryTransactionFragment);
        transactionReportList.add(transactionReportEntity);

    }
    /**
     * Despite its name, this matches the argument against the module ID, so callers must pass an
     * ID such as "4" or "-101". When nothing matches it returns a new empty entity, never null.
     */
    public TransactionReportEntity getTransactionReportEntityByModuleName(String name) {
        TransactionReportEntity transactionReportEntity = new TransactionReportEntity();
        for (int counter = 0; counter < transactionReportList.size(); counter++) {
            if (name.equals(transactionReportList.get(counter).getTransactionMenuInfo().getModuleID())) {
                return transactionReportList.get(counter);
            }
        }

        return transactionReportEntity;
    }

    /**
     * Reads the account name from the reseller's personal info stored in the database on each
     * call, without caching it.
     */
    public String getAccountHolderName() {
        return databaseManager.getResellerPersonalInfo().getAccountName();
    }

    private void getIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When the intent has extras but no FROM_ACTIVITY entry, getStringExtra returns null,
            // so from becomes null and setTabs() leaves out the inquiry tab; with no extras at
            // all, the default is kept.
            from = getIntent().getStringExtra("FROM_ACTIVITY");
        }
    }

    /**
     * Loads the module list, hides the layout fragments, builds the tabs (which shows the fragment
     * of each module present), then attaches the pager and tab strip. The page-change listener is
     * the only path that switches fragments after startup.
     */
    private void settingViewPagerTabs() {
        menuInfo = databaseManager.getTransMenuInfoArray();
        hideAllFragments();
        setTabs(menuInfo);
        mViewPager = (ViewPager) findViewById(R.id.mPager);
        // The true argument draws pages in reverse order while the zoom-out transformer animates
        // swipes.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // The count was just raised by setTabs(), so every tab stays in memory and the pages keep
        // their state while the user swipes.
        mViewPager.setOffscreenPageLimit(setOffscreenPageLimit);
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTabs);
        mViewPager.setAdapter(mAdapter);
        mSlidingTabLayoutForTransactionHistory = (SlidingTabLayout) findViewById(R.id.mTabs);
        mSlidingTabLayoutForTransactionHistory.setBackgroundResource(R.color.white);
        mSlidingTabLayoutForTransactionHistory.setViewPager(mViewPager);
        // Set a TabColorizer to customize the indicator and divider colors.
        // Here we just retrieve the tab at the position, and return its set color
        mSlidingTabLayoutForTransactionHistory.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return mTabs.get(position).getIndicatorColor();
            }

            @Override
            public int getDividerColor(int position) {
                return mTabs.get(position).getDividerColor();
            }

        });
        // The listener is set on the tab strip, not on the pager, so page selections reach
        // pageSelectedOperations() through the strip.
        mSlidingTabLayoutForTransactionHistory.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelectedOperations(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.d("DEBUG", "onPageScrolled");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("DEBUG", "onPageScrollStateChanged");
            }
        });
    }

    /**
     * Each hide is its own transaction, committed at once, so setTabs() can then show just the
     * fragments whose modules are listed. The inquiry fragment is not included here.
     */
    private void hideAllFragments() {
        getSupportFragmentManager().beginTransaction().hide(topupTransactionFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(billpayTransactionFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(voucherTransactionFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(walletTransactionFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(irTransactionFragment).commit();
    }

    /**
     * Looks up the entity at the selected position, makes it current, and shows only its fragment.
     * A position past the end of the list, or an unknown ID, leaves the current entity as it was,
     * but the drawer handling still runs.
     */
    private void pageSelectedOperations(int position) {
        if (position < transactionReportList.size()) {
            if (transactionReportList.get(position).getTransactionMenuInfo().getModuleID().equals("1")) {
                currentTransactionReportEntity = transactionReportList.get(position);
                setVisibility("1");
            } else if (transactionReportList.get(position).getTransactionMenuInfo().getModuleID().equals("2")) {
                currentTransactionReportEntity = transactionReportList.get(position);
                setVisibility("2");
            } else if (transactionReportList.get(position).getTransactionMenuInfo().getModuleID().equals("4")) {
                currentTransactionReportEntity = transactionReportList.get(position);
                setVisibility("4");
            } else if (transactionReportList.get(position).getTransactionMenuInfo().getModuleID().equals("8")) {
                currentTransactionReportEntity = transactionReportList.get(position);
                setVisibility("8");
            } else if (transactionReportList.get(position).getTransactionMenuInfo().getModuleID().equals("16")) {
                currentTransactionReportEntity = transactionReportList.get(position);
                setVisibility("16");
            } else if (transactionReportList.get(position).getTransactionMenuInfo().getModuleID().equals("-101")) {
                currentTransactionReportEntity = transactionReportList.get(position);
                setVisibility("-101");
            }
        }
        // This runs for every selection so the layer is closed and its visibility is set again for
        // the new page.
        drawerManagement(position);
    }

    /**
     * Closes an open layer without animation, then hides the layer for entities whose
     * first-time-drawer flag is set and shows it otherwise. This applies only when the fragment is
     * one of the six report types; otherwise the visibility is left unchanged.
     */
    private void drawerManagement(int position) {
        if (mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(false);
        }
        boolean habAlready = false;
        boolean isSec = false;
        if ((currentTransactionReportEntity.getFragment() instanceof TopupTransactionFragment) ||
                (currentTransactionReportEntity.getFragment() instanceof BillpayTransactionFragment) ||
                (currentTransactionReportEntity.getFragment() instanceof VoucherTransactionFragment)) {
            habAlready = true;
        }

        if ((currentTransactionReportEntity.getFragment() instanceof WalletTransactionFragment) ||
                (currentTransactionReportEntity.getFragment() instanceof IRTransactionFragment) ||
                (currentTransactionReportEntity.getFragment() instanceof InquiryReportFragment)) {
            isSec = true;

        }

        if (habAlready || isSec) {
            if (currentTransactionReportEntity.isFirstTimeDrawer()) {
                mSlidingLayer.setVisibility(View.GONE);
            } else {
                mSlidingLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Walks the whole entity list and shows the fragment whose module ID equals moduleId while
     * hiding all the others. For example, "8" shows the wallet fragment and hides the top-up, bill
     * pay, voucher, IR and inquiry fragments, each in its own commit.
     */
    private void setVisibility(String moduleId) {
        Fragment currentFragment = new Fragment();
        for (int counter = 0; counter < transactionReportList.size(); counter++) {
            currentFragment = transactionReportList.get(counter).getFragment();
            if (moduleId.equals(transactionReportList.get(counter).getTransactionMenuInfo().getModuleID())) {
                getSupportFragmentManager().beginTransaction().show(currentFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
            }
        }
    }

    /**
     * Adds one pager item and shows the matching layout fragment for each module ID "1", "2", "4",
     * "8" or "16", in list order, and raises the page limit for each. The pager item holds a new
     * Parent...Report fragment, not the layout fragment.
     */
    private void setTabs(List<TransactionMenuInfo> showMenuList) {
        try {
            for (int counter = 0; counter < showMenuList.size(); counter++) {
                if (showMenuList.get(counter).getModuleID().equals("1")) {
                    mTabs.add(new SamplePagerItem(
                            getResources().getString(R.string.lbl_topup_transaction),
                            getResources().getColor(UtilityManager.getColor(0)),
                            getResources().getColor(R.color.action_bar_divider),
                            new ParentFragmentForTopupReport()));
                    setOffscreenPageLimit++;
                    getSupportFragmentManager().beginTransaction().show(topupTransactionFragment).commit();
                } else if (showMenuList.get(counter).getModuleID().equals("2")) {
                    mTabs.add(new SamplePagerItem(
                            getResources().getString(R.string.lbl_billpay_transaction),
                            getResources().getColor(UtilityManager.getColor(0)),
                            getResources().getColor(R.color.action_bar_divider),
                            new ParentFragmentForBillpayReport()));
                    setOffscreenPageLimit++;
                    getSupportFragmentManager().beginTransaction().show(billpayTransactionFragment).commit();
                } else if (showMenuList.get(counter).getModuleID().equals("4")) {
                    mTabs.add(new SamplePagerItem(
                            getResources().getString(R.string.lbl_voucher_transaction),
                            getResources().getColor(UtilityManager.getColor(0)),
                            getResources().getColor(R.color.action_bar_divider),
                            new ParentFragmentForVoucherReport()));
                    setOffscreenPageLimit++;
                    getSupportFragmentManager().beginTransaction().show(voucherTransactionFragment).commit();
                } else if (showMenuList.get(counter).getModuleID().equals("8")) {
                    mTabs.add(new SamplePagerItem(
                            getResources().getString(R.string.lbl_wallet_transaction),
                            getResources().getColor(UtilityManager.getColor(0)),
                            getResources().getColor(R.color.action_bar_divider),
                            new ParentFragmentForWalletReport()));
                    setOffscreenPageLimit++;
                    getSupportFragmentManager().beginTransaction().show(walletTransactionFragment).commit();
                } else if (showMenuList.get(counter).getModuleID().equals("16")) {
                    mTabs.add(new SamplePagerItem(
                            getResources().getString(R.string.lbl_ir_transaction),
                            getResources().getColor(UtilityManager.getColor(0)),
                            getResources().getColor(R.color.action_bar_divider),
                            new ParentFragmentForIRReport()));
                    setOffscreenPageLimit++;
                    getSupportFragmentManager().beginTransaction().show(irTransactionFragment).commit();
                }
            }

            // The inquiry tab is added only when the screen was opened from "ProductHistory" (the
            // default value of from), and it is always the last tab.
            if ("ProductHistory".equals(from)) {
                mTabs.add(new SamplePagerItem(
                        getResources().getString(R.string.lbl_inquiry_report),
                        getResources().getColor(UtilityManager.getColor(0)),
                        getResources().getColor(R.color.action_bar_divider),
                        new ParentFragmentForInquiryReport()));
                setOffscreenPageLimit++;
            }
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void setActionBar() {
        UtilityManager.setActionbarForProduct(getString(R.string.lbl_callnroam), null,
                getSupportActionBar(), this);
    }

    /**
     * This returns the live list, not a copy, so callers can add errors to it before calling
     * errorListAnimation().
     */
    public List<String> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<String> errorList) {
        this.errorList = errorList;

    }

    /**
     * When there are errors, slides the error panel down and builds the child error rows from
     * errorList. With an empty list nothing is shown; the list is not cleared here.
     */
    public void errorListAnimation() {
        if (!errorList.isEmpty()) {
            UtilityManager.slideDownAnimation(llParenterror, TransactionHistoryActivity.this);
            UtilityManager.errorFieldcreationSeatselect(TransactionHistoryActivity.this, llChilderror, errorList);
        }
    }

    /**
     * Binds the error panel and lets a tap on it slide it away, the same as the first case in
     * onBackPressed().
     */
    public void setErrorScreen() {
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, TransactionHistoryActivity.this);
            }
        });
    }
}
