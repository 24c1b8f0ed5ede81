package com.norbero.iuvs2.viewpage;

import android.support.v4.view.ViewPager;

/**
 * A page indicator bound to a ViewPager. It receives the pager's page events and passes them on
 * to the listener set with setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /** Binds the indicator to the pager; the pager's adapter must already be set. */
    void setViewPager(ViewPager view);

    /** The listener that gets every page event the indicator receives. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** Rebuilds the indicator from the pager's adapter. */
    void notifyDataSetChanged();
}
