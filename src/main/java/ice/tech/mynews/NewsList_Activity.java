/*
 * Sets a full-screen FrameLayout as the content view and, on first creation, reads the state item
 * and category from the launching intent and adds a list fragment built from them into that frame.
 */
package ice.tech.mynews;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.FrameLayout;

import ice.tech.mynews.bo.StateContent;

/**
 * An activity that hosts a {@link NewsList_Fragment} for the state item and
 * category passed in the launching intent.
 */
public class NewsList_Activity extends FragmentActivity {
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
  	  super.onCreate(savedInstanceState);
  	  try {
  		FrameLayout frame = new FrameLayout(this);
  		// This id must match the container id passed to add() below, or the fragment has no view
  		// to attach to.
  		frame.setId(R.layout.activity_news_list);
  		setContentView(frame, new ActionBar.LayoutParams(
  		            ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
  		// On recreation the fragment manager restores the existing fragment, so adding here again
  		// would stack a duplicate.
  		if (savedInstanceState == null) {
    	           StateContent.StateItem oStateItem = (StateContent.StateItem) this.getIntent().getSerializableExtra("oStateItem");
               String sCategory = this.getIntent().getStringExtra("sCategory");
   	       ListFragment newFragment = NewsList_Fragment.newInstance(oStateItem, sCategory);
  	   	       getSupportFragmentManager().beginTransaction().add(R.layout.activity_news_list, newFragment).commit();
  	  	     }
  	    }catch (Exception ex){
     }
     }
}
