package com.dorderen.imageslideshow.utils;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current. It becomes the pager's page change
 * listener and passes every event on to the listener it is given.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
