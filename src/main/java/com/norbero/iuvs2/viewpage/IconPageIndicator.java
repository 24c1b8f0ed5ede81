/*
 * Horizontally scrolling strip holding a LinearLayout of ImageViews, one per adapter page, with
 * the current page's icon marked by setSelected. setViewPager registers this view as the pager's
 * page listener and builds the strip. After that, page events update the selection and are passed
 * on to an optional outside listener. The strip is rebuilt only in notifyDataSetChanged, which
 * must be called again whenever the adapter's count or icons change.
 */
package com.norbero.iuvs2.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page icons, one per page of the bound ViewPager; the icon of the current page is
 * selected. The icons come from the pager's adapter, which must implement IconPagerAdapter.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * The only direct child of this scroll view, which can hold just one child.
     */
    private LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconsLayout = new LinearLayout(context);
        mIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIconsLayout.setGravity(Gravity.CENTER);
        // A WRAP_CONTENT width lets the row grow wider than the view so that it can scroll, while
        // MATCH_PARENT fills the strip's height.
        addView(mIconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so it neither rebuilds the icons nor touches
        // listeners.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooks the previous pager so it stops sending events here. ViewPager keeps a single
            // listener set this way, so binding also replaces any listener already set on the new
            // pager; outside listeners belong on the indicator instead.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        // view must not be null: a null argument reaches this call and throws a
        // NullPointerException.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Icons are cleared first, so an unbound indicator, or one whose adapter is missing or is
        // not an IconPagerAdapter, ends up empty.
        mIconsLayout.removeAllViews();
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof IconPagerAdapter) {
            IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
            int count = iconAdapter.getCount();
            for (int i = 0; i < count; i++) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(iconAdapter.getIconResId(i));
                mIconsLayout.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // Runs even when there are no icons, and then the loop does nothing. With count 3 and
        // current item 1, only the middle icon is selected.
        setSelectedIndex(mViewPager.getCurrentItem());
        requestLayout();
    }

    private void setSelectedIndex(int index) {
        int count = mIconsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // Clears every other icon, so an index outside 0..count-1 leaves all icons deselected.
            mIconsLayout.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passed on unchanged; with no outside listener the event is dropped.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection is updated before the outside listener runs, so that listener sees the
        // strip already showing the new page.
        setSelectedIndex(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
