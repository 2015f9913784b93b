/*
 * Draws a centred row of circle outlines, one for each page of the attached ViewPager's adapter,
 * and fills the circle of the current page. setViewPager must be called first. It makes this view
 * the pager's page change listener and reads the starting page. From then on every page event is
 * passed on to the listener given through setOnPageChangeListener. onPageSelected also moves the
 * filled circle and redraws it.
 */
package com.dorderen.imageslideshow.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page in a row, centred; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintPage.setStyle(Paint.Style.STROKE);
		mPaintPage.setStrokeWidth(2);
		mPaintPage.setColor(Color.WHITE);
		mPaintCurrent.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until a pager with an adapter is attached there is no page count, so nothing is drawn.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Each radius is a quarter of the view height and centres sit 4 radii apart, so the row
		// spans (4·count − 2) radii and half the leftover width is the left margin; for example
		// width 300, height 40 and 5 pages give radius 10, a row of 180, the first centre at 60 +
		// 10 = 70 and the last at 230.
		float radius = getHeight() / 4f;
		float left = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius,
					i == mCurrentPage ? mPaintCurrent : mPaintPage);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener the pager already had, so other code that wants page events
		// must register through setOnPageChangeListener, not on the pager.
		mViewPager.setOnPageChangeListener(this);
		// Starting from the pager's current item means a pager that was already moved shows the
		// right circle before any event arrives.
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection changes the drawing; scroll events are just forwarded.
		mCurrentPage = position;
		invalidate();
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
