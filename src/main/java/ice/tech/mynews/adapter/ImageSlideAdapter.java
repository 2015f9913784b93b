/*
 * Pages a list of ImageSlide objects in a ViewPager, one image per page. instantiateItem inflates
 * a page, adds it to the container and returns the page view itself; isViewFromObject compares by
 * that identity and destroyItem removes it. Tapping an image turns its slide into a
 * NewsContent.NewsItem, records the tapped position on every slide, and opens the article in one
 * of three ways chosen from stored settings. The slide's image is not requested when the
 * picture-saving setting is on and Wi-Fi is not connected.
 */
package ice.tech.mynews.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderen.imageslideshow.utils.CheckNetworkConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ice.tech.mynews.Frm_news_activity;
import ice.tech.mynews.Frm_news_browser_activity;
import ice.tech.mynews.R;
import ice.tech.mynews._functions;
import ice.tech.mynews.bo.ImageSlide;
import ice.tech.mynews.bo.NewsContent;

import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {

	List<ImageSlide> slides;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener imageListener;
	FragmentActivity activity;

	public ImageSlideAdapter(FragmentActivity activity,
			List<ImageSlide> slides) {
		this.activity = activity;
		this.slides = slides;
		imageListener = new ImageDisplay.ImageDisplayListener();
	}

	@Override
	public int getCount() {
		return slides.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// attachToRoot is false so the page is added once, by the addView call below, and inflate
		// returns the page rather than the container.
		View imageLayout = inflater.inflate(R.layout.vp_image, container, false);

		ImageView mImageView = (ImageView) imageLayout
				.findViewById(R.id.image_display);

		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured when the page is built and read at tap time, so
				// slides must still hold that index then.
				ImageSlide oSlide = slides.get(position);

				// Copies the slide's fields into a NewsItem, the object passed as the "oNewsItem"
				// extra to either in-app screen.
				NewsContent.NewsItem oNewsItem = new NewsContent.NewsItem(
						oSlide.getId(), oSlide.getTitle(),
						oSlide.getImageUrl(), oSlide.get_web_url(),
						oSlide.get_city_desc_cn(),
						oSlide.get_state_desc_cn(),
						oSlide.get_news_brand(), oSlide.get_news_desc(),
						oSlide.get_fb_like(), oSlide.get_fb_com(),
						oSlide.get_post_date(), oSlide.get_is_fb(),
						oSlide.get_server_date(), oSlide.get_duration());

				// Every slide, not just the tapped one, gets the tapped position.
				for (ImageSlide oImageSlide : slides) {
					oImageSlide.set_current_view(position);
				}

				// With jump-news and auto-open-web both on, the article opens in
				// Frm_news_browser_activity. With jump-news on and auto-open-web off, the URL goes
				// to ACTION_VIEW. With jump-news off, it opens in Frm_news_activity. When neither
				// setting is stored, both default to true, so the in-app browser is used.
				if (new _functions().getJumpNews(activity)) {
					if (new _functions().getAutoOpenWeb(activity)) {
						Intent myIntent = new Intent(activity,
								Frm_news_browser_activity.class);
						myIntent.putExtra("oNewsItem", oNewsItem);
						activity.startActivity(myIntent);
					} else {
						// Open the article in an external browser
						Uri uri = Uri.parse(oNewsItem.web_url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					}
				} else {
					Intent myIntent = new Intent(activity,
							Frm_news_activity.class);
					myIntent.putExtra("oNewsItem", oNewsItem);
					activity.startActivity(myIntent);
				}

			}
		});

		// With the picture-saving setting on and no Wi-Fi, an empty URI is passed instead of the
		// slide's URL, so that image is not requested. On Wi-Fi, or with the setting off, the
		// slide's URL is loaded.
		if (new _functions().getUnloadPic(activity)
				&& !CheckNetworkConnection.isConnectedWifi(activity)) {
			imageLoader.displayImage("", mImageView, options, imageListener);
		} else {
			imageLoader.displayImage(slides.get(position).getImageUrl(),
					mImageView, options, imageListener);
		}

		container.addView(imageLayout);

		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view returned by instantiateItem, so it can be cast and removed
		// directly.
		container.removeView((View) object);
	}

}
