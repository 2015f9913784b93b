/*
 * Defines a serializable news record and a static list of such records shared by all code that
 * reads or fills NewsContent.ITEMS. Each NewsItem is a set of public fields filled once by its
 * constructor, and its string form is just its title.
 */
package ice.tech.mynews.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Object class for News Item content.
 * 
 * This results from a serialized object, 
 * in order to serialize the object for transport to later component.
 *
 */
public class NewsContent
{
    /**
     * One mutable list for the whole process; it starts empty, holds whatever callers add, and has
     * no locking here.
     */
    public static List<NewsItem> ITEMS = new ArrayList<NewsItem>();
    
    public static class NewsItem implements Serializable
    {
        public String id;
        public String title;
        public String img_url;
        public String web_url;
        public String city_desc_cn;		
        public String state_desc_cn;
        public String news_brand;
        public String news_desc;
        public String fb_like;
        public String fb_com;
        public String post_date;
        // from server date
        public String server_date;  
        public String duration;
        public boolean is_fb;
       
        /**
         * The argument order differs from the field order: is_fb comes before server_date and
         * duration, so callers must pass them in that order.
         */
        public NewsItem(String id, String title, String img_url, String web_url, String city_desc_cn, 
        		String state_desc_cn, String news_brand, String news_desc,
        		String fb_like, String fb_com, String post_date, boolean is_fb, 
        			String server_date, String duration)
        {
            this.id = id;
            this.title = title;
    
            this.img_url = img_url;
            this.web_url = web_url;
            this.city_desc_cn = city_desc_cn;
            this.state_desc_cn = state_desc_cn;
            this.news_brand = news_brand;
            this.news_desc = news_desc;
            this.fb_like = fb_like;
            this.fb_com = fb_com;
            this.post_date = post_date;
            this.is_fb = is_fb;
            this.server_date = server_date;
            this.duration = duration;
        }
        
        @Override
        public String toString()
        {
            // Returns null when the title is null.
            return this.title;
        }
    }
}
