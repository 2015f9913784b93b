/*
 * Builds a full-screen FrameLayout in code. On a first creation only, it adds a Frm_news_fragment
 * made from the NewsItem carried in the intent's "oNewsItem" extra.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ice.tech.mynews.bo.NewsContent;

/**
 * The reader: hosts a {@link Frm_news_fragment} for the news item passed in the launching intent.
 */
public class Frm_news_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// The frame's view id is a layout resource id, and the fragment transaction below must
		// name the same id to find this container.
		frame.setId(R.layout.activity_load_news);
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// After a recreation the fragment manager restores the fragment itself, and adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			NewsContent.NewsItem oNewsItem = (NewsContent.NewsItem) this.getIntent().getSerializableExtra("oNewsItem");
			Fragment newFragment = Frm_news_fragment.newInstance(oNewsItem);
			getFragmentManager().beginTransaction().add(R.layout.activity_load_news, newFragment).commit();
		}
	}
}
