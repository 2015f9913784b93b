/*
 * Shows a grid of world news categories fetched from a server and opens a list screen for the
 * tapped one. onResume starts a fetch whenever slides or the item list is null, and
 * pull-to-refresh clears both and fetches again. slides is only ever set to null here, so every
 * resume fetches. sendRequest checks connectivity and runs RequestStateTask, which posts a hashed
 * parameter, parses the reply in the background and, on the UI thread, stores the items and
 * installs the grid adapter.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderen.imageslideshow.utils.CheckNetworkConnection;

import ice.tech.mynews.adapter.GridViewAdapter;
import ice.tech.mynews.bo.ImageSlide;
import ice.tech.mynews.bo.StateContent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Frm_world_fragment extends Fragment {

    public static final String ARG_ITEM_ID = "world_fragment";
    List<StateContent.StateItem> oStateItems;
    boolean stopSliding = false;
    FragmentActivity activity;
    List<ImageSlide> slides;
    private GridView gridview;
    TextView imgNameTxt;
    String sStateUrl = "http://freeinfo.example/app/newsmy/getworldnewscount_v3.php";
    RequestStateTask oRequestStateTask;
    String message;
    AlertDialog alertDialog;   
    private SwipeRefreshLayout mSwipeRefreshLayout;
    
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The host activity is cached here and later used for the connectivity check, the task and
        // the adapter.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_finance, container,
                false);      
        // Assigns gridview, which is assigned again from the same id a few lines down.
        findViewById(view);
        
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);

        // Set the colors used in the progress animation
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        
        gridview = (GridView) view.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {

                    Intent myIntent = new Intent(Frm_world_fragment.this.getActivity(), NewsList_Activity.class);
                    
                    // The tapped category and the world category string go to the list screen. Any
                    // exception is caught and ignored, so a failed launch shows nothing.
                    myIntent.putExtra("oStateItem", (StateContent.StateItem) parent.getItemAtPosition(position));
                    myIntent.putExtra("sCategory", getResources().getString(R.string.world_type));
                    startActivity(myIntent);

                } catch (Exception E) {

                }
            }
        });

        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Registered here, after onCreateView has set mSwipeRefreshLayout.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Clearing both fields marks the data as missing, so the next onResume also
               // refetches if this fetch yields nothing.
               slides = null;
               oStateItems = null;
        	   sendRequest();
            }
        });        
        
    }

    private void findViewById(View view) {

        gridview = (GridView) view.findViewById(R.id.gridview);
    }

    @Override
    public void onResume() {
    	
    	// reload the data if it is missing
        if (slides == null || oStateItems == null) {
            sendRequest();
        }
       
        super.onResume();
    }

    @Override
    public void onPause() {
    	
        super.onPause();
    }

    private void sendRequest() {

        // With no connection, a toast is shown and the spinner is stopped, so a pull gesture does
        // not leave it spinning.
        if (CheckNetworkConnection.isConnectionAvailable(activity)) {

            oRequestStateTask = new RequestStateTask(activity);
            oRequestStateTask.execute(sStateUrl);
            
        } else {
            message = getResources().getString(R.string.no_internet_connection);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
           
        }
    }
    
    /**
     * Show the alert message
     * */
    public void showAlertDialog(String message, final boolean finish) {
        // Built against the cached activity. It is not cancelable, so only the OK button closes
        // it.
        alertDialog = new AlertDialog.Builder(activity).create();

        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Takes the request URL and yields the parsed category list, or null when nothing usable came
     * back.
     */
    private class RequestStateTask  extends AsyncTask<String, Void, List<StateContent.StateItem>> {

        private final WeakReference<Activity> activityWeakRef;
        /**
         * Read in onPostExecute: an IOException selects the time-out text, and any other error the
         * generic error text.
         */
        Throwable error;
        private Activity oContext;
        
        public RequestStateTask(Activity context) {

            activityWeakRef = new WeakReference<Activity>(context);
            oContext = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected List<StateContent.StateItem> doInBackground(String... urls) {
            // Stays null unless the reply is present, is_success is true and result_value is
            // non-empty. On a false flag, the server's result_value is kept in message instead.
            List<StateContent.StateItem> oNewStateItems = null;
            try {
                JSONObject jsonObject = getJsonObject(urls[0]);

                if (jsonObject != null) {
                    
                    // getBoolean throws JSONException if the key is absent. The catch below prints
                    // it, and null is returned.
                    boolean bIsSuccess = jsonObject.getBoolean("is_success");
                    if (bIsSuccess) {
                        if (!jsonObject.getString("result_value").equals("")) {
                        	
                            oNewStateItems = JsonReader.getState(jsonObject);

                        }
                    }
                    else {
                    	message = jsonObject.getString("result_value");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oNewStateItems;
        }
        
        public JSONObject getJsonObject(String url) {

            JSONObject jsonObject = null;

            try {
                
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The category and current date are joined as "category=<world
                // type>&req_date=<date>" and encrypted. The result is sent as the hash parameter
                // with os=and.
                String sHash = AES256Cipher.AES_Encode("category=" + getResources().getString(R.string.world_type) + "&req_date=" + _functions.getDateNow());
                
                params.add(new BasicNameValuePair("hash", sHash));
                params.add(new BasicNameValuePair("os", "and"));
                // Any exception while building or sending the request is swallowed, and the null
                // result counts as no data in doInBackground.
                jsonObject = GetJSONObject.getJSONObject(url, params);
            } catch (Exception e) {
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(List<StateContent.StateItem> result) {
            super.onPostExecute(result);

            // UI updates happen only while the activity is not finishing.
            if (activityWeakRef != null && !activityWeakRef.get().isFinishing()) {
                
                if (error != null && error instanceof IOException) {
                    message = getResources().getString(R.string.time_out);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else if (error != null) {
                	message = getResources().getString(R.string.error_occured);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {

                    // The result is stored even when null, which makes the next onResume fetch
                    // again.
                    oStateItems = result;    

                    // The adapter is replaced only for a non-empty list; a null or empty result
                    // leaves the previous grid in place.
                    if (result != null && oStateItems != null && oStateItems.size() != 0) {
                    	
                        // set the adapter
                        gridview.setAdapter(new GridViewAdapter(activity, oStateItems));                        
                    }

                    // The refresh spinner is stopped here only in the no-error branch.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
    
}
