package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in under the name the app's layout and adapter use: hands on to the served
 * de.halfbit.pinnedsection.PinnedSectionListView, which does the pinning.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

	public interface PinnedSectionListAdapter
			extends de.halfbit.pinnedsection.PinnedSectionListView.PinnedSectionListAdapter {
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
