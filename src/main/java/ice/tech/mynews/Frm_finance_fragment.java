/*
 * Shows finance news categories in a grid loaded from a remote JSON endpoint. sendRequest checks
 * connectivity and starts RequestStateTask, which sends an encrypted hash of the category and
 * today's date and parses the reply off the UI thread. onPostExecute then stores the items in
 * oStateItems and binds them to the grid through GridViewAdapter. onResume fetches whenever either
 * list is null, and pull-to-refresh clears both lists before fetching again. Tapping a cell opens
 * NewsList_Activity with the chosen item and the finance category.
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
import com.dorderen.imageslideshow.utils.TagName;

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

public class Frm_finance_fragment extends Fragment {

	public static final String ARG_ITEM_ID = "finance_fragment";

	RequestStateTask oRequestStateTask;
	String message;
	boolean stopSliding = false;
	TextView imgNameTxt;
	AlertDialog alertDialog;

	/**
	 * Passed to the task as urls[0]; the request parameters are built in getJsonObject.
	 */
	String sStateUrl = "http://news-api.example/app/newsmy/getfinnewscount_v3.php";
	List<ImageSlide> slides;
	List<StateContent.StateItem> oStateItems;
	private GridView gridview;
	FragmentActivity activity;

	// SwipeRefreshLayout
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public Frm_finance_fragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here so the network check, the task and the adapter all get the same host
		// activity.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_finance, container,
				false);
		findViewById(rootView);

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.pull_to_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_blue_bright);

		gridview = (GridView) rootView.findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Any exception while building or starting the intent, such as a failed cast of
				// the tapped item, is ignored and the grid stays on screen.
				try {
					Intent myIntent = new Intent(getActivity(),
							NewsList_Activity.class);
					myIntent.putExtra("oStateItem",
							(StateContent.StateItem) parent.getItemAtPosition(position));
					myIntent.putExtra("sCategory", getResources().getString(
							R.string.finance_type));
					startActivity(myIntent);
				} catch (Exception ex) {
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registered here because onCreateView, which sets mSwipeRefreshLayout, has already run by
		// this point.
		super.onActivityCreated(savedInstanceState);

		// SetOnRefreshListener
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Nulling both lists keeps them consistent with the onResume check, so a
						// later resume fetches again if this refresh brings nothing.
						slides = null;
						oStateItems = null;
						sendRequest();
					}
				});
	}

	private void findViewById(View rootView) {
		gridview = (GridView) rootView.findViewById(R.id.gridview);
	}

	@Override
	public void onResume() {
		// When both lists are set, the grid keeps its current adapter and no request is made.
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
		if (CheckNetworkConnection.isConnectionAvailable(activity)) {
			oRequestStateTask = new RequestStateTask(activity);
			oRequestStateTask.execute(sStateUrl);
		} else {
			message = getResources().getString(R.string.no_internet_connection);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private class RequestStateTask extends
			AsyncTask<String, Void, List<StateContent.StateItem>> {

		/**
		 * Checked in onPostExecute so that UI work is skipped once the activity is finishing.
		 */
		private final WeakReference<Activity> activityWeakRef;
		private Activity oContext;
		Throwable error;

		public RequestStateTask(Activity context) {
			activityWeakRef = new WeakReference<Activity>(context);
			this.oContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<StateContent.StateItem> doInBackground(String... urls) {
			List<StateContent.StateItem> oNewStateItems = null;
			try {
				// getJsonObject returns null on any failure, and in that case nothing is parsed
				// and null is returned.
				JSONObject jsonObject = getJsonObject(urls[0]);
				if (jsonObject != null) {
					// getBoolean and getString throw when a key is missing, and the catch below
					// turns that into a null result.
					boolean bIsSuccess = jsonObject
							.getBoolean(TagName.TAG_STATUS);
					if (bIsSuccess) {
						if (!jsonObject.getString(TagName.TAG_DATA).equals("")) {
							// The list is built on the background thread and stored in
							// oStateItems by onPostExecute. If the status is false or the data is
							// empty, null is returned.
							oNewStateItems = JsonReader.getState(jsonObject);
						}
					} else {
						// When the status is false, the data field holds the server's text instead
						// of items.
						message = jsonObject.getString(TagName.TAG_DATA);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return oNewStateItems;
		}

		// Get JSONObject
		public JSONObject getJsonObject(String url) {
			JSONObject jsonObject = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The category and date go only in encrypted form as the hash parameter, next to
				// the plain os=and flag.
				@SuppressWarnings("static-access")
				String sHash = AES256Cipher.AES_Encode("category="
						+ getResources().getString(R.string.finance_type)
						+ "&req_date=" + _functions.getDateNow());
				params.add(new BasicNameValuePair("hash", sHash));
				params.add(new BasicNameValuePair("os", "and"));
				// An exception while building the parameters or fetching leaves jsonObject null.
				jsonObject = GetJSONObject.getJSONObject(url, params);
			} catch (Exception e) {
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(List<StateContent.StateItem> result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so it may touch the grid and the spinner directly.
			if (activityWeakRef != null && !activityWeakRef.get().isFinishing()) {
				if (error != null && error instanceof IOException) {
					message = getResources().getString(R.string.time_out);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
				} else if (error != null) {
					message = getResources()
							.getString(R.string.error_occured);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
				} else {
					// A null result still replaces oStateItems, so the next onResume retries; the
					// adapter is replaced only for a non-empty list.
					oStateItems = result;
					if (result != null && oStateItems != null
							&& oStateItems.size() != 0) {
						gridview.setAdapter(new GridViewAdapter(activity,
								oStateItems));
					}
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		}
	}

	/**
	 * Builds a dialog that cannot be cancelled and has a single OK button, which only dismisses
	 * it.
	 */
	public void showAlertDialog(String message, final boolean finish) {
		alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
