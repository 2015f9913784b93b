/*
 * Hosts a browser fragment for one news item inside a frame built in code. The menu offers two
 * actions, opening the item's web_url in another app or copying it to the clipboard. The item
 * comes from the serializable "oNewsItem" extra and is read on every onCreate. The fragment is
 * added only on first creation, since the framework restores it after a recreation.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import ice.tech.mynews.bo.NewsContent;

public class Frm_news_browser_activity extends Activity {

	NewsContent.NewsItem oNewsItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, or the request fails.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);
		FrameLayout frame = new FrameLayout(this);
		// The layout resource id also serves as the frame's view id, and the fragment transaction
		// below targets that same id.
		frame.setId(R.layout.activity_load_browser);
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// the menu actions need the item also after the activity is recreated
		oNewsItem = (NewsContent.NewsItem) this.getIntent().getSerializableExtra("oNewsItem");
		if (savedInstanceState == null) {
			
			// newInstance gets the item that was read from the intent, so the fragment shows the
			// same article as the menu actions.
			Fragment newFragment = Frm_news_browser_fragment.newInstance(oNewsItem);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.layout.activity_load_browser, newFragment).commit();
            
            
        }

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.browser, menu);
		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    boolean ret = true;

	    if (item.getItemId() == R.id.action_open_in_browser) {
	    	Uri uri = Uri.parse(oNewsItem.web_url);
	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
	    	startActivity(browserIntent);
	    	          
	    } else if (item.getItemId() == R.id.action_copy_url) {
	    	
	    	ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	    	// The URL serves as both the clip's label and its text.
	    	ClipData clip = ClipData.newPlainText(oNewsItem.web_url, oNewsItem.web_url);
	    	clipboard.setPrimaryClip(clip);
	    	
	    } else {
	        // Items other than the two browser actions fall back to the default handling, whose
	        // result is returned.
	        ret = super.onOptionsItemSelected(item);
	    }

	    return ret;
	}
}
