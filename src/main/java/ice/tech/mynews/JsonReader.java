/*
 * Converts the server's JSON responses into model lists for the slider, the state grid and news
 * lists. Each method reads the "result_value" array and builds one object per element, in array
 * order. A missing or mistyped key throws JSONException, which aborts the whole list. The slide
 * and news parsers also parse two timestamps to compute a duration string.
 */
package ice.tech.mynews;

import ice.tech.mynews.bo.ImageSlide;
import ice.tech.mynews.bo.NewsContent;
import ice.tech.mynews.bo.StateContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader {

    /**
     * Builds one ImageSlide per element, copying thirteen fields and then adding a duration
     * derived from the server and post dates.
     */
    public static List<ImageSlide> getHot(JSONObject jsonObject)
            throws JSONException, ParseException {

        List<ImageSlide> slides = new ArrayList<ImageSlide>();

        JSONArray jsonArray = jsonObject.getJSONArray("result_value");

        for(int i=0; i<jsonArray.length(); i++){

            ImageSlide slide = new ImageSlide();

            JSONObject slideObj = jsonArray.getJSONObject(i);

            slide.setId(slideObj.getString("id"));
            slide.setTitle(slideObj.getString("title"));
            slide.set_news_desc(slideObj.getString("desc"));
            slide.setImageUrl(slideObj.getString("image_url"));
            slide.set_web_url(slideObj.getString("web_url"));
            slide.set_city_desc_cn(slideObj.getString("city_desc_cn"));
            slide.set_state_desc_cn(slideObj.getString("state_desc_cn"));
            slide.set_news_brand(slideObj.getString("brand_desc_cn"));
            slide.set_fb_like(slideObj.getString("fb_like"));
            slide.set_fb_com(slideObj.getString("fb_comment"));
            slide.set_post_date(slideObj.getString("post_date"));
            slide.set_server_date(slideObj.getString("server_date"));
            slide.set_is_fb(slideObj.getBoolean("is_fb"));

            //Get Duration
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = format.parse(slide.get_server_date());
            Date d2 = format.parse(slide.get_post_date());
            // The post date is passed first and the server date second; the resulting text is
            // stored as the slide's duration.
            String duration = DateTimeUtils.printDifference(d2, d1);
            slide.set_duration(duration);

            slides.add(slide);
        }

        return slides;
    }

    /**
     * Builds one StateItem per element; id and TotalQty arrive as strings and are converted to
     * int.
     */
    public static List<StateContent.StateItem> getState(JSONObject jsonObject)
            throws JSONException {

        List<StateContent.StateItem> StateItems = new ArrayList<StateContent.StateItem>();

        JSONArray jsonArray = jsonObject.getJSONArray("result_value");

        for(int i=0; i<jsonArray.length(); i++){

            JSONObject oJSONObject = jsonArray.getJSONObject(i);
            String cat = oJSONObject.getString("Cat");
            // Integer.parseInt throws NumberFormatException on non-numeric text, for example "",
            // and this exception is not declared by the method.
            int id = Integer.parseInt (oJSONObject.getString("id"));
            String title = oJSONObject.getString("title");
            String title_cn = oJSONObject.getString("title_cn").trim();
            int TotalQty = Integer.parseInt (oJSONObject.getString("TotalQty"));

            // The same id value is passed for both of the constructor's first two int arguments.
            StateContent.StateItem oStateItem =
                    new StateContent.StateItem(cat, id, id, title_cn, title, TotalQty);

            StateItems.add(oStateItem);
        }
        return StateItems;
    }

    /**
     * Builds NewsItems in the same way as getHot, but trims and rewrites the title and trims the
     * description.
     */
    public static List<NewsContent.NewsItem> getNews(JSONObject jsonObject)
            throws JSONException, ParseException {

        List<NewsContent.NewsItem> NewsItems = new ArrayList<NewsContent.NewsItem>();

        JSONArray jsonArray = jsonObject.getJSONArray("result_value");

        for(int i=0; i<jsonArray.length(); i++){

            JSONObject oJSONObject = jsonArray.getJSONObject(i);

            String id = oJSONObject.getString("id");
            // After trimming, each single space becomes three spaces and four two-character
            // sequences are replaced with ':', ',', '?' and '!' in that order; for example "a b"
            // becomes "a   b".
            String title = oJSONObject.getString("title").trim().replace(" ", "   ").replace("\u00a3\u00ba", ":").replace("\u00a3\u00ac", ",").replace("\u00a3\u00bf", "?").replace("\u00a3\u00a1", "!");
            String news_desc = oJSONObject.getString("desc").trim();
            String img_url = oJSONObject.getString("image_url");
            String web_url = oJSONObject.getString("web_url");
            String city_desc_cn = oJSONObject.getString("city_desc_cn");
            String state_desc_cn = oJSONObject.getString("state_desc_cn");
            String news_brand = oJSONObject.getString("brand_desc_cn");
            String fb_like = oJSONObject.getString("fb_like");
            String fb_com = oJSONObject.getString("fb_comment");
            String post_date = oJSONObject.getString("post_date");
            String server_date = oJSONObject.getString("server_date");
            Boolean is_fb = oJSONObject.getBoolean("is_fb");

            //Get Duration
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = format.parse(server_date);
            Date d2 = format.parse(post_date);
            // The same duration rule as in getHot: the post date comes first, the server date
            // second.
            String duration = DateTimeUtils.printDifference(d2, d1);

            NewsContent.NewsItem oNewsItem =
                    new NewsContent.NewsItem(id, title, img_url, web_url, city_desc_cn, state_desc_cn, news_brand, news_desc, fb_like, fb_com, post_date, is_fb, server_date, duration);

            NewsItems.add(oNewsItem);
        }
        return NewsItems;
    }
}
