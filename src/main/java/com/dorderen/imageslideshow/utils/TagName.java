/*
 * Holds the JSON key names shared by the code that reads the news API's status, data and product
 * fields.
 */
package com.dorderen.imageslideshow.utils;

public class TagName {

	public static final String TAG_STATUS = "is_success";
	public static final String TAG_DATA = "result_value";
	public static final String TAG_PRODUCTS = "products";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "title";
	public static final String KEY_IMAGE_URL = "image_url";
}
