/*
 * Fills a PinnedSectionListView from a flat list of NewsContent.NewsItem, in which items with id
 * "0" act as section headers and all others as news rows. Headers are view type 0, which
 * isItemViewTypePinned reports as pinned, so the list holds the current header at the top while
 * scrolling. A header shows its post_date on a background picked from COLORS by its title. A news
 * row shows title, URL, source, like count and duration, and loads its picture only when the
 * picture-saving setting allows it. getView inflates a new view on every call rather than reusing
 * convertView.
 */
package ice.tech.mynews.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dorderen.imageslideshow.utils.CheckNetworkConnection;
import com.hb.views.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ice.tech.mynews.R;
import ice.tech.mynews._functions;
import ice.tech.mynews.bo.NewsContent;

import java.util.List;

public class NewsListAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Header backgrounds: a header's title must parse to 0 through 3, so "2" picks
	 * holo_orange_light, and any other number throws when it is used as an index.
	 */
	private static final int[] COLORS = new int[] { android.R.color.holo_purple,
			android.R.color.holo_green_light,
			android.R.color.holo_orange_light, android.R.color.holo_blue_light };

	List<NewsContent.NewsItem> oNewsItems;
	FragmentActivity activity;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener imageListener;

	/**
	 * Sets no field, so getCount and getView have no list or activity unless the three-argument
	 * constructor is used.
	 */
	public NewsListAdapter(Context c) {
	}

	public NewsListAdapter(FragmentActivity activity,
			List<NewsContent.NewsItem> oNewsItems, DisplayImageOptions options) {
		this.activity = activity;
		this.oNewsItems = oNewsItems;
		this.options = options;
	}

	@Override
	public int getCount() {
		return oNewsItems.size();
	}

	@Override
	public NewsContent.NewsItem getItem(int position) {
		return oNewsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only type 0, the header rows, is pinned.
		return viewType == 0;
	}

	// Items with id "0" are pinned section headers
	@Override
	public int getItemViewType(int position) {
		// Every id must be numeric, since parseInt throws NumberFormatException otherwise; the
		// result is 0 or 1, matching getViewTypeCount.
		return (Integer.parseInt(this.getItem(position).id) == 0) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, 0 for headers and 1 for news rows; the list keeps recycled views separate per
		// type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		NewsContent.NewsItem oNews = oNewsItems.get(position);
		// The layout is chosen by the same id test that is repeated below, so each branch looks up
		// views that exist in the layout it inflated.
		if (oNews.id.equals("0")) {
			view = inflater.inflate(R.layout.activity_news_list_title, null);
		} else {
			view = inflater.inflate(R.layout.news_single, null);
		}

		if (oNews.id.equals("0")) {
			// Section header: the date is shown, the title holds the colour index
			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			txtTitle.setText(oNews.post_date);
			txtTitle.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			txtTitle.setTypeface(null, Typeface.BOLD);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
					.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
			// Disabled, with its listener cleared, so a tap on a header does nothing.
			view.setClickable(false);
			view.setEnabled(false);
			view.setBackgroundResource(COLORS[Integer.parseInt(oNews.title)]);
			view.setOnClickListener(null);
		} else {

			ImageView news_image = (ImageView) view
					.findViewById(R.id.news_image);
			news_image.setScaleType(ScaleType.FIT_XY);
			TextView news_title = (TextView) view.findViewById(R.id.news_title);
			TextView news_url = (TextView) view.findViewById(R.id.news_url);
			TextView news_brand = (TextView) view.findViewById(R.id.news_brand);
			TextView fb_like = (TextView) view.findViewById(R.id.txtfblike);
			TextView txtDuration = (TextView) view
					.findViewById(R.id.txtDuration);

			news_title.setText(oNews.title);
			news_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
					.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
			news_url.setText(oNews.web_url);
			// Joins city and source with a space and trims, so an empty city leaves just the
			// source text without a leading space.
			news_brand.setText((oNews.city_desc_cn + " " + oNews.news_brand)
					.trim());
			news_brand.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
					.getResources().getDimensionPixelSize(R.dimen.samll_font_size));
			// Shows the count after a fixed label, e.g. fb_like "12" gives "FB LIKE : 12".
			fb_like.setText("FB LIKE : " + oNews.fb_like);
			fb_like.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
					.getResources().getDimensionPixelSize(R.dimen.samll_font_size));
			txtDuration.setText(oNews.duration);
			txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
					.getResources().getDimensionPixelSize(R.dimen.samll_font_size));
			txtDuration.setTypeface(null, Typeface.BOLD);
			// Only rows whose ImageView has no drawable from the freshly inflated layout get an
			// image set here.
			if (news_image.getDrawable() == null) {
				// An empty img_url shows the launcher icon. Otherwise the URL is loaded when the
				// picture-saving setting is off or Wi-Fi is connected. With the setting on and no
				// Wi-Fi, the launcher icon is shown instead.
				if (!oNews.img_url.equals("")) {
					if (!new _functions().getUnloadPic(activity)
							|| CheckNetworkConnection.isConnectedWifi(activity)) {
						imageLoader.displayImage(oNews.img_url, news_image,
								options);
					} else {
						news_image.setImageResource(R.drawable.ic_launcher);
					}
				} else {
					news_image.setImageResource(R.drawable.ic_launcher);
				}
			}
		}
		return view;
	}

	static class News_Field {
		ImageView news_image;
		TextView news_title;
		TextView news_url;
		TextView news_brand;
		TextView fb_like;
		TextView fb_com;
	}

}
