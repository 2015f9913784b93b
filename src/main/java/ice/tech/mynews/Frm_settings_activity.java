/*
 * Hosts the settings screen. It builds a full-screen FrameLayout in code and, on first creation,
 * adds the settings fragment into it. The layout resource id serves as the frame's view id, and
 * the same value is passed to add, so the fragment is placed in that frame.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Frm_settings_activity extends Activity {	
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    FrameLayout frame = new FrameLayout(this);
	    frame.setId(R.layout.activity_load_news);    
	    setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	    // On recreation the fragment manager restores the existing fragment; adding another would
	    // stack a second copy.
	    if (savedInstanceState == null) {
	      Fragment newFragment = Frm_settings_fragment.newInstance();
	      
	      FragmentTransaction ft = getFragmentManager().beginTransaction();
	      ft.add(R.layout.activity_load_news, newFragment).commit();
	    }	    
	  }
	}
