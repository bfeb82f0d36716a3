/*
 * Keeps a row of tab titles in step with a ViewPager. setViewPager rebuilds the tabs from the
 * adapter and registers an internal listener on the pager. For each page event, that listener
 * stores the position and swipe fraction in TabStrip, scrolls the row so the current tab stays in
 * view, and only then passes the event on to the outside listener. TabStrip's onDraw reads that
 * stored position and fraction to place and colour the indicator. A tab click goes the other way,
 * setting the pager's current item.
 */
package com.raltetra.qa.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles over a ViewPager, one per page, taken from the adapter's page titles. A
 * coloured bar under the current tab follows the pager as it is swiped, and thin dividers
 * separate the tabs; both colours come from the TabColorizer, per position. Tapping a tab shows
 * its page. The row scrolls sideways when the tabs do not fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the indicator under tab position and of the divider on its right.
     */
    public interface TabColorizer {
        /**
         * Called from onDraw on every redraw for the selected position and, while a swipe is under
         * way, for the next position as well.
         */
        int getIndicatorColor(int position);

        /**
         * Asked only for positions 0 to count minus 2, because the last tab gets no divider.
         */
        int getDividerColor(int position);
    }

    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;
    private static final int TITLE_OFFSET_DIPS = 24;

    /**
     * Pixels left to the left of the chosen tab when the row scrolls; 24 dips is 48 px at density
     * 2.
     */
    private final int titleOffset;
    /**
     * The scroll view's only child; tabs are its children in page order, so a child index equals a
     * page index.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Outside listener; may be null, and each forwarding call checks it.
     */
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    /**
     * Kept so it can be removed from the pager when another pager, or null, is set; null while no
     * pager is set.
     */
    private InternalViewPagerListener internalPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip always fills at least the whole width, so a few tabs share it evenly.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * The listener hears the pager's page changes through this layout, after the tabs have
     * followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Builds one tab per page of the pager's current adapter and starts following the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        // Cleared first so that a second call, or a call with null, leaves no tabs from the
        // previous pager.
        tabStrip.removeAllViews();
        // Detaches from the old pager so its swipes no longer move this row or reach the outside
        // listener.
        if (this.viewPager != null && internalPageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        internalPageChangeListener = null;
        this.viewPager = viewPager;
        if (viewPager != null) {
            internalPageChangeListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // Tabs are built once, from the adapter's count at this moment; setViewPager has to be
        // called again to rebuild them after the adapter changes.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is found by identity among the strip's children, and its index
                // is used as the page number.
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            tabView.setOnClickListener(tabClickListener);
            // Wrapped titles plus an equal share of any width left over: a few tabs spread over
            // the whole row, many tabs keep their full titles and the row scrolls.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Puts the indicator under the pager's current page with no swipe fraction, before any
        // page event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setSingleLine(true);
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Scrolls the row to the current tab once the view is attached, with no swipe offset.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        // Guards the getChildAt call below, covering an empty strip and a page index past the tab
        // count.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // E.g. tab left 300 px, offset 60 px, titleOffset 48 px gives a target of 312 px.
            // HorizontalScrollView clamps scrollTo to its content, so a negative target stops at
            // 0.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab at rest scrolls to its own left edge, because there is no earlier tab
            // to show.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leaves part of the previous tab in view, as a hint that there is more.
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state the pager reported; it starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            // position is the left one of the two pages in view, and positionOffset runs from 0 up
            // to 1 as the next page comes in.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The row scrolls by the same fraction of the tab's width; e.g. 0.5 through a 200 px
            // tab gives 100 px.
            int extraOffset = selectedTitle != null
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap on a tab moves the pager without a drag; the indicator jumps straight there.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // During a drag, onPageScrolled already moves the indicator, so it is set here
                // only when the pager is idle.
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The tabs themselves, drawing the bottom border, the selection indicator and the dividers.
     */
    private static class TabStrip extends LinearLayout {

        private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 1;
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        /**
         * Fraction of the strip height; at 96 px the divider is 48 px tall, from 24 px to 72 px.
         */
        private static final float DIVIDER_HEIGHT = 0.5f;
        private static final int DIVIDER_THICKNESS_DIPS = 1;
        private static final int DEFAULT_COLOR = 0xFF33B5E5;
        /**
         * Used for the bottom border, and also for dividers when no colorizer is set.
         */
        private static final int BORDER_COLOR = 0x26000000;

        private final int bottomBorderThickness;
        private final Paint bottomBorderPaint;
        private final int selectedIndicatorThickness;
        private final Paint selectedIndicatorPaint;
        private final Paint dividerPaint;

        /**
         * Written by onViewPagerPageChanged and read by onDraw; it may be past the last child, and
         * onDraw then draws no indicator.
         */
        private int selectedPosition;
        private float selectionOffset;
        private TabColorizer customTabColorizer;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this the indicator and dividers
            // would not be drawn.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
            bottomBorderPaint = new Paint();
            bottomBorderPaint.setColor(BORDER_COLOR);
            selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
            selectedIndicatorPaint = new Paint();
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density));
        }

        void setCustomTabColorizer(TabColorizer customTabColorizer) {
            this.customTabColorizer = customTabColorizer;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int indicatorColor(int position) {
            return customTabColorizer != null ? customTabColorizer.getIndicatorColor(position) : DEFAULT_COLOR;
        }

        private int dividerColor(int position) {
            return customTabColorizer != null ? customTabColorizer.getDividerColor(position) : BORDER_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            // Dividers are half the strip's height and centred vertically, as computed at
            // separatorTop.
            final int dividerHeightPx = (int) (DIVIDER_HEIGHT * height);

            // While swiping, the indicator slides between the two tabs and blends their colours.
            if (childCount > 0 && selectedPosition < childCount) {
                // Without a swipe, the indicator spans the selected tab exactly.
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = indicatorColor(selectedPosition);

                // The last tab has no next tab, so its indicator never slides.
                if (selectionOffset > 0f && selectedPosition < (childCount - 1)) {
                    int nextColor = indicatorColor(selectedPosition + 1);
                    if (color != nextColor) {
                        // Weighted toward nextColor by selectionOffset, e.g. 0.25 gives a quarter
                        // of the next tab's colour.
                        color = blendColors(nextColor, color, selectionOffset);
                    }
                    View nextTitle = getChildAt(selectedPosition + 1);
                    // Linear blend of edges; e.g. left 0, next left 200, offset 0.25 gives 50.
                    left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
                }

                selectedIndicatorPaint.setColor(color);
                canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
            }

            // Drawn after the indicator, so the border's pixels lie over the indicator's bottom
            // row.
            canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

            int separatorTop = (height - dividerHeightPx) / 2;
            // Runs to childCount minus 2, so a divider sits on the right edge of each tab except
            // the last.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(dividerColor(i));
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
            }
        }

        /**
         * ratio 1 gives color1, 0 gives color2.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            // Blends each channel on its own and drops alpha, so the result is opaque. E.g. red
            // 255 and 0 at ratio 0.25 gives 63.75, which truncates to 63.
            final float inverseRation = 1f - ratio;
            float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
            float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
            float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
            return Color.rgb((int) r, (int) g, (int) b);
        }
    }
}
