/*
 * Static helper that fetches a JSON object from a URL with the given parameters. On API levels
 * above Froyo it uses the parser's HttpURLConnection method, and on Froyo and below its HttpClient
 * method.
 */
package ice.tech.mynews;

import android.os.Build;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJSONObject {
    
    public static JSONObject getJSONObject(String url, List<NameValuePair> params)
        throws IOException, JSONException {
        
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            jsonObject = jsonParser.getJSONHttpURLConnection(url, params);
        } else {
            jsonObject = jsonParser.getJSONHttpClient(url, params);
        }
        
        return jsonObject;
    }

}
