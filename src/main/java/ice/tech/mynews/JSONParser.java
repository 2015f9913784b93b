/*
 * Offers two ways to send the same form-encoded UTF-8 POST and parse the whole response body as
 * one JSONObject: over HttpURLConnection, or over an Apache HttpClient built from system
 * properties. Both throw on network failure or when the body is not a JSON object. Both release
 * their connection or client in a finally block, on success and on failure alike.
 */
package ice.tech.mynews;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the request parameters form-encoded (UTF-8) and parses the answer as a JSONObject.
 */
public class JSONParser {

	public JSONObject getJSONHttpURLConnection(String url, List<NameValuePair> params)
			throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			// The parameters become name=value pairs joined by &, written as UTF-8 bytes; closing
			// the stream ends the request body.
			os.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			os.close();
			// For an error status getInputStream throws IOException, so the body of a failed
			// request is never parsed.
			InputStream is = conn.getInputStream();
			// The \A delimiter matches only at the start of input, so one next() returns the whole
			// body; an empty body gives "", which new JSONObject rejects with JSONException.
			Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
			String json = scanner.hasNext() ? scanner.next() : "";
			is.close();
			return new JSONObject(json);
		} finally {
			conn.disconnect();
		}
	}

	public JSONObject getJSONHttpClient(String url, List<NameValuePair> params)
			throws IOException, JSONException {
		// createSystem takes proxy and connection settings from JVM system properties.
		CloseableHttpClient httpClient = HttpClients.createSystem();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// The status code is not checked on this path, so whatever body comes back is parsed.
			return new JSONObject(EntityUtils.toString(httpClient.execute(httpPost).getEntity(), "UTF-8"));
		} finally {
			httpClient.close();
		}
	}
}
