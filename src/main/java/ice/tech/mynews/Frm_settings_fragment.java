/*
 * Settings screen with four switches, each bound to one stored boolean through _functions. Each
 * switch's initial state comes from the matching getter, and every toggle writes the new state
 * straight back through the matching setter, so there is no separate save step. In the shown news
 * fragment, the auto-open value is read when its view button is clicked, and the picture value
 * when its image is chosen.
 */
package ice.tech.mynews;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

public class Frm_settings_fragment extends Fragment {
	
	private View rootView;
	/**
	 * One helper instance serves all four listeners.
	 */
	private _functions ofunc = new _functions();

	  public static Frm_settings_fragment newInstance() {
		  Frm_settings_fragment fragment = new Frm_settings_fragment();
	    return fragment;
	  }
	  
	  @Override
	  public void onStop() {
		  super.onStop();
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.frm_settings, container, false);
	    
	    Switch SwitchAutoOpen = (Switch) rootView.findViewById(R.id.btnAutoOpen);
	    SwitchAutoOpen.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	    // The switch is checked before its listener is attached, so setting the initial state does
	    // not trigger a write.
	    SwitchAutoOpen.setChecked(ofunc.getAutoOpenWeb(getActivity()));
	    SwitchAutoOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
		
				// Both branches pass isChecked through unchanged, so a toggle stores the new state
				// whichever way it goes.
				if (isChecked) {
					ofunc.setAutoOpenWeb(getActivity(), isChecked);
				}
				else {
					ofunc.setAutoOpenWeb(getActivity(), isChecked);
				}
				
			}
	    	
		});
	    
	    Switch SwitchUnloadPic = (Switch) rootView.findViewById(R.id.btnUnloadPic);
	    SwitchUnloadPic.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	    // Same pattern: load the stored value first, then persist each change.
	    SwitchUnloadPic.setChecked(ofunc.getUnloadPic(getActivity()));
	    SwitchUnloadPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
		
				if (isChecked) {
					ofunc.setUnloadPic(getActivity(), isChecked);
				}
				else {
					ofunc.setUnloadPic(getActivity(), isChecked);
				}
				
			}
	    	
		});
	    
	    Switch SwitchJumpNews = (Switch) rootView.findViewById(R.id.btnJumpNews);
	    SwitchJumpNews.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	    // Same pattern for the jump-news setting.
	    SwitchJumpNews.setChecked(ofunc.getJumpNews(getActivity()));
	    SwitchJumpNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
		
				if (isChecked) {
					ofunc.setJumpNews(getActivity(), isChecked);
				}
				else {
					ofunc.setJumpNews(getActivity(), isChecked);
				}
				
			}
	    	
		});	    
	    
	    Switch SwitchEnJs = (Switch) rootView.findViewById(R.id.btnEnJs);
	    SwitchEnJs.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	    // Same pattern for the JavaScript setting.
	    SwitchEnJs.setChecked(ofunc.getEnJs(getActivity()));
	    SwitchEnJs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
		
				if (isChecked) {
					ofunc.setEnJs(getActivity(), isChecked);
				}
				else {
					ofunc.setEnJs(getActivity(), isChecked);
				}
				
			}
	    	
		});	
	    
		// The action bar title is set from the Settings string resource each time the view is
		// built.
		getActivity().getActionBar().setTitle(getResources().getString(R.string.Settings));

	    return rootView;
	  }

	 @Override
	 public void onActivityCreated (Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
	 }
	
}
