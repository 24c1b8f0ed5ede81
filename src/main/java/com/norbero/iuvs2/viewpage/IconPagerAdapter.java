/*
 * Lets the indicator ask for a page count and one icon resource per page index.
 */
package com.norbero.iuvs2.viewpage;

/**
 * A pager adapter that gives an icon per page to an IconPageIndicator.
 */
public interface IconPagerAdapter {

    /** Drawable resource of the page's icon. */
    int getIconResId(int index);

    int getCount();
}
