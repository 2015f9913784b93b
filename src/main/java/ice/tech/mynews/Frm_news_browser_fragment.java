/*
 * Displays a news item's web page in a WebView inside a fragment, with buttons that share either
 * the page link or a screenshot of the window. newInstance puts the item into the arguments
 * bundle. onCreateView reads it back into a static field, configures the WebView, loads the URL
 * and wires the buttons. onActivityCreated then attaches pull-to-refresh to the layout that
 * onCreateView found. Link shares send the item's title and decoded URL as text; screenshot shares
 * capture the window with getScreenShot, save it as a JPEG and send that file's URI.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import ice.tech.mynews.bo.NewsContent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

/*
 * Shows a news item in a web view
 */
public class Frm_news_browser_fragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the item, and onCreateView, which reads it
     * back; the two must stay equal or the read returns null.
     */
    private static final String sNewsItemKey = "NewsItem";
    private WebView myWebView ;
    /**
     * Static, so every instance of this fragment shares one value and each onCreateView overwrites
     * it; the click listeners read it when clicked, not when they are created.
     */
    private static NewsContent.NewsItem oNewsItem;
    private View rootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Bar holding the share buttons; the screenshot buttons hide it while they capture and restore
     * it afterwards.
     */
    private LinearLayout mShareBar;
    /*
     * Creates a new instance of the fragment
     */
    public static Frm_news_browser_fragment newInstance(NewsContent.NewsItem poNewsItem) {
        // Passing the item through setArguments rather than a field lets the system restore it
        // when it recreates the fragment; the item must be Serializable for putSerializable.
        Frm_news_browser_fragment oFrmNewsBrowserFragment = new Frm_news_browser_fragment();
        Bundle bd = new Bundle();
        bd.putSerializable(sNewsItemKey, poNewsItem);
        oFrmNewsBrowserFragment.setArguments(bd);
        return oFrmNewsBrowserFragment;
    }
    /*
     * Event when the fragment is stopped
     */
    @Override 
    public void onStop(){
    	super.onStop();
    }
    
    /*
     * Event when the fragment is paused
     */
    @Override 
    public void onPause(){
    	super.onPause();
    	// The view may not exist yet if pause comes before onCreateView, hence the null check;
    	// pausing the WebView stops its page activity while the fragment is hidden.
    	if (myWebView!=null){
    		 myWebView.onPause();
 		}
    }
    
    /*
     * Event when the fragment is resumed
     */
    @Override 
    public void onResume(){
    	super.onResume();
    	if (myWebView!=null){
    		 // Mirrors onPause so the WebView resumes whatever it paused.
    		 myWebView.onResume();
 		}
    }
    // set content view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_load_browser,container, false);
        //Get the passed item
        oNewsItem = (NewsContent.NewsItem) this.getArguments().getSerializable(sNewsItemKey);

        // Kept in a field because onActivityCreated, which runs after this method, attaches the
        // refresh listener to it.
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
    	mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    	
        //Set action bar title
        getActivity().getActionBar().setTitle(oNewsItem.web_url);
        
        // Looked up once here so the screenshot click handlers can toggle its visibility later.
        mShareBar=(LinearLayout) rootView.findViewById(R.id.LinearLayout01);
        
       
        WebViewClient yourWebClient = new WebViewClient(){
        	  
        	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // Returning false lets the WebView load tapped links itself instead of handing them to
		    // another app.
		    return false;
	        }
        	
             @Override
                  public void onReceivedError(WebView view, int errorCode,
                      String description, String failingUrl)
              {
                  // The failed page is replaced by this inline message; loadData with a null
                  // encoding treats the string as plain, unencoded HTML.
                  String summary = "<html><body style='height:100px'>Please check your <b>internet connection</b> or try again later.</body></html>";

                  view.loadData(summary, "text/html", null);

              }
         };
        myWebView = (WebView) rootView.findViewById(R.id.wvBrowser);
        myWebView.setOnKeyListener(new View.OnKeyListener() {


			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so the matching key-up is not treated as a second back
				// press.
				if(event.getAction() != KeyEvent.ACTION_DOWN){
					return false;
					}

				WebView webView = (WebView) v;

				switch(keyCode){

					case KeyEvent.KEYCODE_BACK:
	
						// Back steps through the page history first; true consumes the key. When
						// no history is left the method returns false and the host activity
						// handles back as usual.
						if(webView.canGoBack()){
	
							webView.goBack();
	
							return true;
	
							}
	
						break;
	
					}
	
					return false;
			}
        });
        //Accept third party cookies
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from API 21, hence the version check; older
            // versions keep their default.
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true);
        }
        //Enable cache
        myWebView.getSettings().setAppCacheEnabled(true);
        
        // JavaScript is on when the option is set, or when the URL contains "facebook" or
        // "youtube" anywhere as a substring.
        //Check whether java script is enabled in options
        if (new _functions().getEnJs(getActivity()) || oNewsItem.web_url.contains("facebook") || oNewsItem.web_url.contains("youtube")){
        	myWebView.getSettings().setJavaScriptEnabled(true);
        }
        
        // With multiple windows off, links or scripts that ask for a new window load in this same
        // WebView.
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setSupportMultipleWindows(false);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes each load fetch from the network rather than reuse cached responses.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null); 
        // Wide viewport plus overview mode lays the page out at its own viewport width and then
        // zooms out so it fits the screen.
        myWebView.getSettings().setUseWideViewPort(true); 
        myWebView.getSettings().setLoadWithOverviewMode(true); 

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING exists only from API 19, hence the version check.
            myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        
        myWebView.setWebChromeClient(new WebChromeClient() {
    		//  handle progress display
    	   public void onProgressChanged(WebView view, int progress) {

    		     	   // Activity window progress runs from 0 to 10000 while WebView progress runs
    		     	   // from 0 to 100, hence the factor of 100: progress 45 becomes 4500. Any
    		     	   // exception, for example when getActivity() returns null after the fragment
    		     	   // is detached, is ignored, so a late callback does nothing.
    		     	   try {

    		    		      //Update the window progress
    		    		      getActivity().setProgress(progress * 100);

    		         //Hide the progress indicators when loading is done
    		         if (progress == 100){

    		        	 // At 100 the load is complete, so both the spinner and the bar are
    		        	 // hidden.
    		        	 getActivity().setProgressBarIndeterminateVisibility(false);
    		          //hide the progress bar

    		        	 getActivity().setProgressBarVisibility(false);

    		         }

    		     	   } catch(Exception ex) {

    		     	   }


    		     }
    		  });
        // Set after the key listener and the settings but before loadUrl, so the error page and
        // in-view link loading already apply to the first load.
        myWebView.setWebViewClient(yourWebClient); 
        //Load the page
        myWebView.loadUrl(oNewsItem.web_url);
        
    	//set the compound button
		Drawable dSocial = this.getResources().getDrawable(R.drawable.whatsapp);

		// With scale 0 the wrapper itself adds nothing; getDrawable below returns the wrapped
		// dSocial, so the button draws dSocial at the bounds set on the next line.
		ScaleDrawable sdrawable = new ScaleDrawable(dSocial, Gravity.NO_GRAVITY, 0f, 0f );
		
		// Bounds are 10% of the icon's intrinsic size: a 200 by 150 image becomes 20 by 15, and
		// the int cast truncates, so 0.10 times 95 gives 9.
		dSocial.setBounds(0, 0 ,(int) (dSocial.getIntrinsicWidth() * 0.10),(int)(dSocial.getIntrinsicHeight() * 0.10));
		
		Button btnWhatsapp = (Button) rootView.findViewById(R.id.btnWhatsapp);
		//Set the image
		btnWhatsapp.setCompoundDrawables(sdrawable.getDrawable(), null, null, null);
		//Set the text size
		btnWhatsapp.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		//Set the click event
		btnWhatsapp.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		try{
      			Intent sendIntent = new Intent();
      			
      			sendIntent.setAction(Intent.ACTION_SEND);
      		    
      			sendIntent.setType("text/plain");
      		    
      			// URLDecoder.decode declares UnsupportedEncodingException, which is one reason for
      			// the try. Any failure here, including a missing target app, is shown as a toast.
      			sendIntent.putExtra(Intent.EXTRA_TEXT, oNewsItem.title + " " + URLDecoder.decode(oNewsItem.web_url, "UTF-8") + " via NewsKu");
      		    
      			// The link is also placed in EXTRA_STREAM as a plain String, alongside the text.
      			sendIntent.putExtra(Intent.EXTRA_STREAM, oNewsItem.web_url);
      		    
      			// Setting the package limits delivery to that one app. If it is not installed,
      			// startActivity throws, and the catch shows the exception as a toast.
      			sendIntent.setPackage("com.whatsapp");
      		    
      			startActivity(sendIntent); 
 			}catch (Exception ex){
 				Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
 			}
      	  }

        });
		
		//set the compound button
		dSocial = this.getResources().getDrawable(R.drawable.facebook);

		sdrawable = new ScaleDrawable(dSocial, Gravity.NO_GRAVITY, 0f, 0f );
		
		// Same 10% scaling as the first button, applied to this icon's own intrinsic size.
		dSocial.setBounds(0, 0 ,(int) (dSocial.getIntrinsicWidth() * 0.10),(int)(dSocial.getIntrinsicHeight() * 0.10));
		
		
	
		Button btnShareFb = (Button) rootView.findViewById(R.id.btnShareFb);
		//Set the image
		btnShareFb.setCompoundDrawables(sdrawable.getDrawable(), null, null, null);
		//Set the text size
		btnShareFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		//Set the click event
		btnShareFb.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		try{
      			Intent sendIntent = new Intent();
      			
      			sendIntent.setAction(Intent.ACTION_SEND);
      		    
      			sendIntent.setType("text/plain");
      			
      			// Same text format as the first share button; only the target package below
      			// differs.
      			sendIntent.putExtra(Intent.EXTRA_TEXT, oNewsItem.title + " " + URLDecoder.decode(oNewsItem.web_url, "UTF-8") + " via NewsKu");
      			
      			sendIntent.putExtra(Intent.EXTRA_STREAM, oNewsItem.web_url);
      		    
      			sendIntent.setPackage("com.facebook.katana");
      		    
      			startActivity(sendIntent);
 			}catch (Exception ex){
 				Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
 			}
      	  }

        });
		
		Button btnMore = (Button) rootView.findViewById(R.id.btnMore);
		//Set the text size
		btnMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		//Set the click event
		btnMore.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		try{
      			Intent sendIntent = new Intent();
      			
      			sendIntent.setAction(Intent.ACTION_SEND);
      		    
      			sendIntent.setType("text/plain");
      			
      			sendIntent.putExtra(Intent.EXTRA_TEXT, oNewsItem.title + " " + URLDecoder.decode(oNewsItem.web_url, "UTF-8") + " via NewsKu");
      		    
      			sendIntent.putExtra(Intent.EXTRA_STREAM, oNewsItem.web_url);
      			
      		    // With a matching app the user picks from a chooser. Otherwise
      		    // startActivityForResult throws because nothing can handle the intent, and the
      		    // catch turns that into a toast.
      		    if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
      		        startActivity(Intent.createChooser(sendIntent, "Share"));
      		    } else {
      			   startActivityForResult(sendIntent, 0);
      		    }
      		    
 			}catch (Exception ex){
 				Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
 			}
      	  }

        });
		
		Button btnReload = (Button) rootView.findViewById(R.id.btnReload);
		//Set the text size
		btnReload.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		// The button starts hidden, so its reload handler only runs if something makes it visible.
		btnReload.setVisibility(View.GONE);
		//Set the click event
		btnReload.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      			// Reloads the original item URL rather than the current page, so any link
      			// navigation is discarded.
      			myWebView.loadUrl(oNewsItem.web_url);
      	  }

        });
 
		// Separate drawable instances for the screenshot buttons, each scaled to 10% like the link
		// buttons.
		Drawable dPSocial = this.getResources().getDrawable(R.drawable.whatsapp);

		ScaleDrawable psdrawable = new ScaleDrawable(dPSocial, Gravity.NO_GRAVITY, 0f, 0f );
		
		dPSocial.setBounds(0, 0 ,(int) (dPSocial.getIntrinsicWidth() * 0.10),(int)(dPSocial.getIntrinsicHeight() * 0.10));
		
		Button btnPWhatsapp = (Button) rootView.findViewById(R.id.btnPWhatsapp);
		//Set the image
		btnPWhatsapp.setCompoundDrawables(psdrawable.getDrawable(), null, null, null);
		//Set the text size
		btnPWhatsapp.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		//Set the click event
		btnPWhatsapp.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		try{
      			// The share bar is hidden during the capture. finally shows it again in every
      			// case, including when shareScreenShot throws.
      			mShareBar.setVisibility(View.GONE);
      		    shareScreenShot("com.whatsapp");
 			}catch (Exception ex){
 			} finally{
				mShareBar.setVisibility(View.VISIBLE);
 			}
      	  }

        });
		Drawable dPFSocial = this.getResources().getDrawable(R.drawable.facebook);

		ScaleDrawable pfsdrawable = new ScaleDrawable(dPFSocial, Gravity.NO_GRAVITY, 0f, 0f );
		
		dPFSocial.setBounds(0, 0 ,(int) (dPFSocial.getIntrinsicWidth() * 0.10),(int)(dPFSocial.getIntrinsicHeight() * 0.10));
		
		Button btnPShareFb = (Button) rootView.findViewById(R.id.btnPShareFb);
		//Set the image
		btnPShareFb.setCompoundDrawables(pfsdrawable.getDrawable(), null, null, null);
		//Set the text size
		btnPShareFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		//Set the click event
		btnPShareFb.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		try{
      			mShareBar.setVisibility(View.GONE);
      		    shareScreenShot("com.facebook.katana");
 			}catch (Exception ex){
 			} finally{
				mShareBar.setVisibility(View.VISIBLE);
 			}
      	  }

        });
		
		Button btnPMore = (Button) rootView.findViewById(R.id.btnPMore);
		//Set the text size
		btnPMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		//Set the click event
		btnPMore.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		try{
      			mShareBar.setVisibility(View.GONE);
      		    // An empty package name makes shareScreenShot offer a chooser instead of targeting
      		    // one app.
      		    shareScreenShot("");
 			}catch (Exception ex){
 			} finally{
				mShareBar.setVisibility(View.VISIBLE);
 			}
      	  }

        });
		
		Drawable dCamera = this.getResources().getDrawable(R.drawable.ic_action_camera);

		ScaleDrawable dCameraDrawable = new ScaleDrawable(dCamera, Gravity.NO_GRAVITY, 0f, 0f );
		
		dCamera.setBounds(0, 0 ,(int) (dCamera.getIntrinsicWidth() * 0.10),(int)(dCamera.getIntrinsicHeight() * 0.10));
		
		Button btnShareCam = (Button) rootView.findViewById(R.id.btnShareCam);
		//Set the image
		btnShareCam.setCompoundDrawables(dCameraDrawable.getDrawable(), null, null, null);
		//Set the text size
		btnShareCam.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		//Set the click event
		btnShareCam.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		try{

      		    // Unlike the other screenshot buttons, this one leaves the share bar visible, so
      		    // it appears in the capture.
      		    shareScreenShot("");
 			}catch (Exception ex){
 			} 
      	  }

        });
		
        return rootView;
    }
 
	/*
	 * Event when the fragment is created
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the action bar to have the clickable icon
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here rather than in onCreateView; it relies on mSwipeRefreshLayout already
        // being set there.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				myWebView.reload();
		        // The spinner is cleared right after reload starts, so it does not wait for the
		        // page to finish loading.
		        mSwipeRefreshLayout.setRefreshing(false);
			}
        	 
         });
    }
    
    // Shares a screenshot of the activity, with the given app package or through a chooser when empty
    private void shareScreenShot(String sAppName){
    	try{
        	// When the helper reports writable external storage, the app's external files
        	// directory is used. Otherwise the same kind of location is built by hand under the
        	// external storage root.
        	StorageHelper oStorageHelper = new StorageHelper();
        	File path = null;
        	
        	if (oStorageHelper.isExternalStorageAvailableAndWriteable()) { 
        		path = this.getActivity().getExternalFilesDir(null);
        	} else {
        		String packageName = this.getActivity().getPackageName(); 
        		File externalPath = Environment.getExternalStorageDirectory(); 
        		path = new File(externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/files");
        	}
			
    		ArrayList<Uri> imageUriArray = new ArrayList<Uri>();

    		Bitmap bitmap;
    			
 						bitmap = Frm_news_browser_fragment.getScreenShot(this.getActivity());
 			 			// One fixed file name is used, so each share deletes and replaces the
 			 			// previous screenshot.
 			 			File file = new File(path, "result.jpg");
 			 			if( file.exists() ) {

 			 				 file.delete(); 
 			 			 
 			 		    }
 			 			FileOutputStream fOut = new FileOutputStream(file);
 			 			// finally closes the stream even if compress or flush throws; the outer
 			 			// catch then reports the error as a toast.
 			 			try {
 			 				// Quality 100 is the highest JPEG quality the platform accepts, from a
 			 				// 0 to 100 scale.
 			 				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
 			 				fOut.flush();
 			 			} finally {
 			 				fOut.close();
 			 			}
 			 			Uri uri = Uri.fromFile(file);
 			 			imageUriArray.add(uri);
   
   	        Intent intent = new Intent();  
   		    intent.setAction(Intent.ACTION_SEND);  
   		    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Via Newsku"); 
   		    intent.setType("text/plain");
   		    
   		    // The second setType replaces the first, so the intent is sent as image/jpeg with the
   		    // file URI as its stream and the fixed text as its caption.
   		    intent.setType("image/jpeg");
   		    intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));  

    		 // Empty means no target app. A chooser is offered when something can handle the
    		 // intent; otherwise startActivityForResult throws and the catch shows a toast.
    		 if (sAppName.equals("")) {
  			    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
  			        startActivity(Intent.createChooser(intent, "Share"));
  			    } else {
  			        startActivityForResult(intent, 0);
  			    }
    	       }
    		 else {
    		 	// A named package restricts delivery to that app, and a missing app ends in the
    		 	// catch below.
    		 	intent.setPackage(sAppName);
    		 	startActivity(intent);  
    		 }

	    	} catch(Exception ex){
	    			Toast.makeText(this.getActivity(),ex.toString(), Toast.LENGTH_SHORT).show();
	    	}
    	}
    
    public static Bitmap getScreenShot(Activity oActivity) {
      // The root of the decor view covers the whole window, so the capture includes the action bar
      // and the share bar if they are visible.
      View screenView = oActivity.getWindow().getDecorView().getRootView();
      screenView.setDrawingCacheEnabled(true);
      // createBitmap builds a new bitmap from the cache before the cache is turned off on the next
      // line, so the returned image does not depend on the cache.
      Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
      screenView.setDrawingCacheEnabled(false);
      return bitmap;
    }

}
