/*
 * Shows one news item in detail. newInstance stores the item in the argument bundle, and
 * onCreateView reads it back to fill the action bar title, headline, image, description, four
 * buttons and an embedded web view. Three buttons send a plain-text intent built from the
 * displayed headline and the decoded web URL: two are tied to a fixed app package, and the third
 * lets the system pick a handler. The view button opens either an in-app browser activity or an
 * external viewer, depending on a stored setting. The item sits in a static field, so every click
 * handler reads whichever item the latest onCreateView assigned.
 */
package ice.tech.mynews;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderen.imageslideshow.utils.CheckNetworkConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ice.tech.mynews.bo.NewsContent;

import java.net.URLDecoder;

public class Frm_news_fragment extends Fragment {
	
	private View rootView;
	private static final String sNewsItemKey = "NewsItem";    
	/**
	 * Static, so it is shared by all instances. Each onCreateView overwrites it, and the click
	 * handlers read it when clicked, not when they were created.
	 */
	private static NewsContent.NewsItem oNewsItem;
	ImageLoader imageLoader = ImageLoader.getInstance() ;
	/**
	 * Both a failed load and an empty URI show the launcher icon, which is why passing "" below
	 * yields a placeholder rather than an error. Images are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnFail(R.drawable.ic_launcher)
    .showImageForEmptyUri(R.drawable.ic_launcher)
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .build();

	  /**
	   * The item goes into the argument bundle so that it is available again if the framework
	   * recreates the fragment, which requires NewsItem to be Serializable.
	   */
	  public static Frm_news_fragment newInstance(NewsContent.NewsItem poNewsItem) {
		  Frm_news_fragment fragment = new Frm_news_fragment();
		  Bundle bd = new Bundle();
		  bd.putSerializable(sNewsItemKey, poNewsItem);
		  fragment.setArguments(bd);
	    return fragment;
	  }
	  
	  @Override
	  public void onStop() {
		  super.onStop();
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.activity_load_news, container, false);
	    
	    // Precondition: the fragment was built by newInstance. Otherwise getArguments() returns
	    // null and this line throws.
	    oNewsItem = (NewsContent.NewsItem) getArguments().getSerializable(sNewsItemKey);
	    getActivity().getActionBar().setTitle(oNewsItem.city_desc_cn + " " + oNewsItem.news_brand);
	    
	    final TextView txtTitle = (TextView) rootView.findViewById(R.id.title);
	    // Title and description may hold HTML markup; Html.fromHtml turns the tags into styled
	    // text.
	    txtTitle.setText(Html.fromHtml(oNewsItem.title));
	    // getDimensionPixelSize already returns pixels, so the size is applied in PX units to
	    // avoid scaling it a second time.
	    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.title_font_size));
	    
	    ImageView news_image = (ImageView)rootView.findViewById(R.id.news_image);
	    news_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    // skip the picture when there is none, or when pictures are off and there is no wifi
	    if (oNewsItem.img_url.equals("") || (new _functions().getUnloadPic(getActivity()) && CheckNetworkConnection.isConnectedWifi(getActivity()) == false)) {
	    	// An empty URI makes the loader show the showImageForEmptyUri placeholder.
	    	imageLoader.displayImage("", news_image, options);
	    }
	    else {
	    	
	    	imageLoader.displayImage(oNewsItem.img_url, news_image, options);
	    }
	    
	    final TextView txtDesc = (TextView) rootView.findViewById(R.id.desc);
	    txtDesc.setText(Html.fromHtml(oNewsItem.news_desc));
	    txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));

	    
	    Drawable drawable = getResources().getDrawable(R.drawable.whatsapp);
	    // The scale levels do not affect what is shown, because getDrawable below returns the
	    // wrapped drawable itself with the bounds set on the next line.
	    ScaleDrawable sd = new ScaleDrawable(drawable, Gravity.NO_GRAVITY, 0.0f, 0.0f);
	    // Bounds are 10% of the intrinsic size, truncated: a 200x100 icon becomes 20x10.
	    // setCompoundDrawables uses the bounds already set on the drawable, so this must run
	    // before the button receives it.
	    drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * 0.10),  (int)(drawable.getIntrinsicHeight() * 0.10));

	    Button btnWhatsapp = (Button) rootView.findViewById(R.id.btnWhatsapp);
	    btnWhatsapp.setCompoundDrawables(sd.getDrawable(), null, null, null);
	    btnWhatsapp.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	    btnWhatsapp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		  	   		try {
		  	   			
					    Intent sendIntent = new Intent(Intent.ACTION_SEND);
					    sendIntent.setType("text/plain");
					    // The text is the headline, a space, the URL-decoded web URL and a fixed
					    // suffix. For example, "a%2Fb+c" decodes to "a/b c". decode declares
					    // UnsupportedEncodingException, which the catch below absorbs.
					    sendIntent.putExtra(Intent.EXTRA_TEXT, txtTitle.getText() + " " + URLDecoder.decode(oNewsItem.web_url, "UTF-8") + " via NewsKu");
					    // The stream extra carries the stored URL string without decoding.
					    sendIntent.putExtra(Intent.EXTRA_STREAM, oNewsItem.web_url);

					    // Restricting the intent to one package means startActivity throws if that
					    // app is absent; the catch turns this into a toast.
					    sendIntent.setPackage("com.whatsapp");

					    startActivity(sendIntent);
					}
					catch (Exception E) {
						// Any failure is shown as the exception's toString in a short toast.
						Toast.makeText(getActivity(), E.toString(), Toast.LENGTH_SHORT).show();
					}
		  	   		
			}
		});
		 
	    
	    drawable = getResources().getDrawable(R.drawable.facebook);
	    ScaleDrawable sd1 = new ScaleDrawable(drawable, Gravity.NO_GRAVITY, 0.0f, 0.0f);
	    drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * 0.10),  (int)(drawable.getIntrinsicHeight() * 0.10));
	    
	    Button btnShareFb = (Button) rootView.findViewById(R.id.btnShareFb);
	    btnShareFb.setCompoundDrawables(sd1.getDrawable(), null, null, null);
	    btnShareFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
		btnShareFb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		  	   		try {
		  	   			
					    Intent sendIntent = new Intent(Intent.ACTION_SEND);
					    sendIntent.setType("text/plain");
					    sendIntent.putExtra(Intent.EXTRA_TEXT, txtTitle.getText() + " " + URLDecoder.decode(oNewsItem.web_url, "UTF-8") + " via NewsKu");
					    sendIntent.putExtra(Intent.EXTRA_STREAM, oNewsItem.web_url);

					    // The same share intent as above, restricted to a different fixed app
					    // package.
					    sendIntent.setPackage("com.facebook.katana");

					    startActivity(sendIntent);
					}
					catch (Exception E) {
						Toast.makeText(getActivity(), E.toString(), Toast.LENGTH_SHORT).show();
					}
		  	   		
			}
		});
	    
	    Button btnMore = (Button) rootView.findViewById(R.id.btnMore);
	    btnMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	    btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		  	   		try {
		  	   			
					    Intent sendIntent = new Intent(Intent.ACTION_SEND);
					    sendIntent.setType("text/plain");
					    sendIntent.putExtra(Intent.EXTRA_TEXT, txtTitle.getText() + " " + URLDecoder.decode(oNewsItem.web_url, "UTF-8") + " via NewsKu");
					    sendIntent.putExtra(Intent.EXTRA_STREAM, oNewsItem.web_url);
					    // No package is set, so the system offers any app that accepts plain-text
					    // sends; request code 0.
					    startActivityForResult(sendIntent, 0);

					}
					catch (Exception E) {
						Toast.makeText(getActivity(), E.toString(), Toast.LENGTH_SHORT).show();
					}
		  	   		
			}
		});
	    
	    Button btnView = (Button) rootView.findViewById(R.id.btnView);
	    btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	    btnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_functions oFunc = new _functions();
				// When the stored auto-open setting is true, the whole item goes to the in-app
				// browser activity; otherwise web_url is handed to whatever app views that URI.
				if (oFunc.getAutoOpenWeb(getActivity())) {
					Intent myIntent = new Intent(Frm_news_fragment.this.getActivity(), Frm_news_browser_activity.class);
					myIntent.putExtra("oNewsItem", oNewsItem);
					startActivity(myIntent);
				}
				else {
					Uri uri = Uri.parse(oNewsItem.web_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
	    
	    
	    // Returning false keeps link navigation inside this web view. On a load error, the page is
	    // replaced by an inline HTML notice.
	    WebViewClient yourWebClient = new WebViewClient(){
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
	            	return false;
	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	        {
	           String summary = "<html><body style='height:100px'>Please check your <b>internet connection</b> or " +
	           		"try again later.</body></html>";
	           view.loadData(summary, "text/html", null);
	        }	        
	    };
	    
		WebView myWebView = (WebView) rootView.findViewById(R.id.fb);
		// setAcceptThirdPartyCookies exists only from API 21, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView,true);
			}
		myWebView.getSettings().setAppCacheEnabled(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setSupportMultipleWindows(true);
		// LOAD_NO_CACHE makes every load go to the network even though the app cache is enabled.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebViewClient( yourWebClient );
	    // The item's web URL is appended, as stored, as the news_url query parameter.
	    myWebView.loadUrl("http://freeinfo.example/app/newsmy/fb.php?news_url=" + oNewsItem.web_url);
	    
	    return rootView;
	  }

	 @Override
	 public void onActivityCreated (Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
	 }
	
}
