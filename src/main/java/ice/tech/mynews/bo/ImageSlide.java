/*
 * Holds one news slide as plain string fields with getters and setters, and carries it between
 * Android components as a Parcelable. writeToParcel flattens the fields into a parcel in a fixed
 * order, and CREATOR hands that parcel to the private constructor, which reads them back in the
 * same order, so the two lists must change together. Equality and hashing rest on the id alone, so
 * two slides with the same id but different text compare equal.
 */
package ice.tech.mynews.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object class for an image slide.
 * 
 * This results from a Parcelable object,
 * in order to serialize the object for transport to later component.
 *
 */
public class ImageSlide implements Parcelable
{
	/**
	 * Android finds the unparcelling factory through this public static field named CREATOR; each
	 * createFromParcel call builds a slide from the parcel's current read position.
	 */
	public static final Parcelable.Creator<ImageSlide> CREATOR = new Parcelable.Creator<ImageSlide>()
	{
		@Override
		public ImageSlide createFromParcel(Parcel in)
		{
			return new ImageSlide(in);
		}

		@Override
		public ImageSlide[] newArray(int size)
		{
			return new ImageSlide[size];
		}
	};
	
	private String id;
	private String title;
	private String img_url;
	private String web_url;
	private String city_desc_cn;
	private String state_desc_cn;
	private String news_brand;
	private String news_desc;
	private String fb_like;
	private String fb_com;
	private String post_date;
	// from server date
	private String server_date;
	private String duration;
	private boolean is_fb;
	/**
	 * Kept only in memory: writeToParcel leaves it out, so a slide rebuilt from a parcel starts
	 * with 0 here.
	 */
	private int current_view;
	
	public ImageSlide()
	{
		
	}

	@Override
	public int describeContents()
	{
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Fourteen strings go out in this exact order and are read back by position; adding,
		// removing or reordering a write without the same change in the Parcel constructor shifts
		// every later field into the wrong slot.
		parcel.writeString(getId());
		parcel.writeString(getTitle());
		parcel.writeString(getImageUrl());
		parcel.writeString(get_web_url());
		parcel.writeString(get_city_desc_cn());
		parcel.writeString(get_state_desc_cn());
		parcel.writeString(get_news_brand());
		parcel.writeString(get_news_desc());
		parcel.writeString(get_fb_like());
		parcel.writeString(get_fb_com());
		parcel.writeString(get_post_date());
		parcel.writeString(get_server_date());
		// The flag travels as the text "true" or "false" so that every value in the parcel is a
		// string.
		parcel.writeString(Boolean.toString(get_is_fb()));
		parcel.writeString(get_duration());
	}

	/**
	 * Precondition: the parcel must be positioned at the first string that writeToParcel wrote for
	 * this slide.
	 */
	private ImageSlide(Parcel in)
	{
		id = in.readString();
		title = in.readString();
		img_url = in.readString();
		web_url = in.readString();
		city_desc_cn = in.readString();
		state_desc_cn = in.readString();
		news_brand = in.readString();
		news_desc = in.readString();
		fb_like = in.readString();
		fb_com = in.readString();
		post_date = in.readString();
		server_date = in.readString();
		// Null, or any text other than "true" in any letter case, yields false.
		is_fb = "true".equalsIgnoreCase(in.readString());
		duration = in.readString();
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getImageUrl()
	{
		return img_url;
	}

	public void setImageUrl(String img_url)
	{
		this.img_url = img_url;
	}

	public String get_web_url()
	{
		return web_url;
	}
	
	public void set_web_url(String web_url)
	{
		this.web_url = web_url;
	}
	
	public String get_city_desc_cn()
	{
		return city_desc_cn;
	}
	
	public void set_city_desc_cn(String city_desc_cn)
	{
		this.city_desc_cn = city_desc_cn;
	}
	
	public String get_state_desc_cn()
	{
		return state_desc_cn;
	}
	
	public void set_state_desc_cn(String state_desc_cn)
	{
		this.state_desc_cn = state_desc_cn;
	}
	
	public String get_news_brand()
	{
		return news_brand;
	}
	
	public void set_news_brand(String news_brand)
	{
		this.news_brand = news_brand;
	}
	
	public String get_news_desc()
	{
		return news_desc;
	}
	
	public void set_news_desc(String news_desc)
	{
		this.news_desc = news_desc;
	}
	
	public String get_fb_like()
	{
		return fb_like;
	}
	
	public void set_fb_like(String fb_like)
	{
		this.fb_like = fb_like;
	}
	
	public String get_fb_com()
	{
		return fb_com;
	}
	
	public void set_fb_com(String fb_com)
	{
		this.fb_com = fb_com;
	}
	
	public String get_post_date()
	{
		return post_date;
	}
	
	public void set_post_date(String post_date)
	{
		this.post_date = post_date;
	}
	
	public boolean get_is_fb()
	{
		return is_fb;
	}
	
	public void set_is_fb(boolean is_fb)
	{
		this.is_fb = is_fb;
	}
	
	public String get_server_date()
	{
		return server_date;
	}
	
	public void set_server_date(String server_date)
	{
		this.server_date = server_date;
	}
	
	public String get_duration()
	{
		return duration;
	}
	
	public void set_duration(String duration)
	{
		this.duration = duration;
	}
	
	public int get_current_view()
	{
		return current_view;
	}
	
	public void set_current_view(int current_view)
	{
		this.current_view = current_view;
	}

	/**
	 * Returns the same factory object as the CREATOR field.
	 */
	public static Parcelable.Creator<ImageSlide> getCreator()
	{
		return CREATOR;
	}

	@Override
	public int hashCode()
	{
		// Example: a null id gives 0 + 31 = 31, and ids that are equal give equal hashes.
		final int prime = 31;
		// Built from the id string as equals compares it, so any id, or a null one, hashes.
		return ((this.id == null ? 0 : this.id.hashCode()) + prime);
	}

	/**
	 * Two slides are equal only when they are the same class and their ids are equal or both null.
	 * Subclasses never equal this class. Equal ids also give equal hash codes.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        ImageSlide other = (ImageSlide) obj;
        if(this.id == null ? other.id != null : !this.id.equals(other.id))
            return false;
        return true;
	}
}
