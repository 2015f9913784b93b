/*
 * Runs the news app's home screen: an auto-advancing image slider with a dot indicator and
 * caption, a grid of state items, and pull-to-refresh. sendRequest starts three background tasks
 * that fetch the slides, the state list and a version check. Each task writes its result into the
 * shared fields slides or oStateItems, or shows a dialog, once it is back on the UI thread.
 * onResume rebuilds the screen from those cached lists when both are present and fetches
 * otherwise. A Handler and the animateViewPager runnable advance the slider every few seconds;
 * touches, onPause and new results stop that loop and restart it.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderen.imageslideshow.utils.CheckNetworkConnection;
import com.dorderen.imageslideshow.utils.CirclePageIndicator;
import com.dorderen.imageslideshow.utils.PageIndicator;

import ice.tech.mynews.adapter.GridViewAdapter;
import ice.tech.mynews.adapter.ImageSlideAdapter;
import ice.tech.mynews.bo.ImageSlide;
import ice.tech.mynews.bo.StateContent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    public static final String ARG_ITEM_ID = "home_fragment";
    /**
     * Interval in milliseconds between automatic page advances, passed to Handler.postDelayed, so
     * 3000 means one slide every 3 seconds.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 3000;
    /**
     * Longer pause of 5 seconds before auto-advance resumes after the user lifts a finger from the
     * slider.
     */
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 5000;

    FragmentActivity activity;
    PageIndicator mIndicator;
    TextView imgNameTxt;
    /**
     * Cached slide list; null means not loaded yet or cleared by pull-to-refresh, and onResume
     * then fetches again.
     */
    List<ImageSlide> slides;
    List<StateContent.StateItem> oStateItems;
    String message;
    AlertDialog alertDialog;
    private Runnable animateViewPager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set while the user drags the slider; the runnable checks it and stops rescheduling itself
     * while it is true.
     */
    boolean stopSliding = false;
    /**
     * Slider position saved in onPause and used by onResume to choose the caption when the
     * existing adapter is kept.
     */
    private int iCurrentView = 0;

    /**
     * Replaced with a new Handler on every runnable() call, and null until the first call.
     */
    private Handler handler;
    private RequestImgTask oRequestImgTask;
    private RequestStateTask oRequestStateTask;
    private RequestCheckVersionTask oRequestCheckVersionTask;

    String sHotUrl = "http://news-feed.example/app/newsmy/getnewsresult_bystatefilter_v3.php";
    String sCheckVerUrl = "http://news-feed.example/app/newsmy/check_app_ver.php";
    String sStateUrl = "http://news-feed.example/app/newsmy/getnewscount_v3.php";

    private String sUpdate_Msg;

    private GridView gridview;
    private ViewPager mViewPager; //define viewpager


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached host activity, used as the context for adapters, resources and the background
        // tasks.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_home, container,
                false);
        // Assigns mViewPager, mIndicator, imgNameTxt and gridview; it must run before the
        // listeners below are attached to mIndicator and mViewPager.
        findViewById(view);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.pull_to_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        TextView txt_image_slider = (TextView) view.findViewById(R.id.txt_image_slider);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the size as is
        // instead of scaling it again as sp.
        txt_image_slider.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.normal_font_size));


        ViewPager SlideViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Gives the slider full width and a fixed height taken from the slide_img_height
        // dimension.
        SlideViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.slide_img_height)));

        gridview = (GridView) view.findViewById(R.id.gridview);
        // Tapping a grid cell opens NewsList_Activity with the tapped StateItem and the local_type
        // category string as extras.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position , long id) {
                Intent myIntent = new Intent(HomeFragment.this.getActivity(), NewsList_Activity.class);
                myIntent.putExtra("oStateItem", (StateContent.StateItem) parent.getItemAtPosition(position));
                myIntent.putExtra("sCategory", getResources().getString(R.string.local_type));
                startActivity(myIntent);
            }
        });

        //set ViewPagerIndicator Listener
        mIndicator.setOnPageChangeListener(new PageChangeListener());

        // Keeps up to three pages on each side of the current one alive, so neighbouring slides
        // are not rebuilt as the slider moves.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting the gesture, so a horizontal drag stays
                // with the slider.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // calls when touch release on ViewPager
                        if (slides != null && slides.size() != 0) {
                            stopSliding = false;
                            if (handler != null)
                                handler.removeCallbacks(animateViewPager);
                            // Rebuilds the runnable, which also creates a new handler, then
                            // schedules it after the longer user-view delay. The old callbacks are
                            // removed first because the old handler is lost once runnable()
                            // replaces it.
                            runnable(slides.size());
                            handler.postDelayed(animateViewPager,
                                    ANIM_VIEWPAGER_DELAY_USER_VIEW);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // calls when ViewPager touch
                        if (handler != null && stopSliding == false) {
                            // The stopSliding guard means callbacks are removed only on the first
                            // MOVE event of a drag, not on every move.
                            stopSliding = true;
                            handler.removeCallbacks(animateViewPager);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing both caches makes the data reload on refresh; the spinner is stopped in
        // RequestStateTask, in the version dialog or in the no-network branch.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                slides = null;
                oStateItems = null;
                sendRequest();
            }
        });
    }

    // Find Views
    private void findViewById(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        imgNameTxt = (TextView) view.findViewById(R.id.img_name);
        gridview = (GridView) view.findViewById(R.id.gridview);
    }

    /**
     * Builds a fresh Handler on the calling thread and a self-rescheduling runnable that captures
     * the slide count. For example, with size 4 the pager moves 0→1→2→3 and then back to 0. A list
     * of a different length needs a new call, which RequestImgTask makes.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(
                                mViewPager.getCurrentItem() + 1, true);
                    }
                    // Reposting itself keeps the loop going until stopSliding is set or the
                    // callbacks are removed.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }


    @Override
    public void onResume() {
        // With both lists cached the screen is rebuilt without any network call.
        if(slides != null && oStateItems != null) {
            gridview.setAdapter(new GridViewAdapter(activity, oStateItems));
            // The pager's adapter is kept if present, which preserves its page; iCurrentView is
            // reset to 0 only when a new adapter starts at page 0.
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(new ImageSlideAdapter(activity, slides));
                iCurrentView = 0;
            }
            mIndicator.setViewPager(mViewPager);
            if (slides.size() != 0) {
                imgNameTxt.setText(""
                        + slides.get(iCurrentView).getTitle());
                imgNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
                // Restarts the loop that onPause stopped, using the handler and runnable from the
                // last runnable() call.
                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
            }
        }else{
            sendRequest();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Remembers the page so onResume can show the matching caption.
        if(mViewPager != null)
            iCurrentView = mViewPager.getCurrentItem();

        // Stops the auto-advance loop so it does not run while the fragment is paused.
        if(handler != null)
            handler.removeCallbacks(animateViewPager);
        super.onPause();
    }

    /**
     * Registered on both the indicator and the pager; it only updates the caption.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Waits for SCROLL_STATE_IDLE, so the caption changes once per completed swipe rather
            // than during the drag.
            if (state == ViewPager.SCROLL_STATE_IDLE && slides != null) {
                imgNameTxt.setText("" + slides.get(mViewPager.getCurrentItem()).getTitle());
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }
    }


    /**
     * Starts all three tasks together; each one updates its own part of the screen when it
     * finishes. Without a connection it shows a toast and stops the refresh spinner so the spinner
     * does not keep running.
     */
    private void sendRequest(){
        //Check Internet Connection
        if(CheckNetworkConnection.isConnectionAvailable(activity)) {
            oRequestImgTask = new RequestImgTask(activity);
            oRequestImgTask.execute(sHotUrl);

            oRequestStateTask = new RequestStateTask(activity);
            oRequestStateTask.execute(sStateUrl);

            oRequestCheckVersionTask = new RequestCheckVersionTask(activity);
            oRequestCheckVersionTask.execute(sCheckVerUrl);
        }else{
            message = getResources().getString(R.string.no_internet_connection);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK button only dismisses it, and keeps the dialog in the
     * alertDialog field.
     */
    public void showAlertDialog(String message, final boolean finish) {
        alertDialog = new AlertDialog.Builder(activity)
                .create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();

    }

    /**
     * Fetches the slider items off the UI thread; it holds the activity only through a
     * WeakReference.
     */
    private class RequestImgTask extends AsyncTask<String, Void, List<ImageSlide>> {
        private final WeakReference<Activity> activityWeakRef;
        Throwable error;

        public RequestImgTask(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ImageSlide> doInBackground(String... urls) {
            List<ImageSlide> oNewSlides = null;
            try {
                JSONObject jsonObject = getJsonObject(urls[0]);
                if(jsonObject != null) {
                    boolean bIsSuccess = jsonObject.getBoolean("is_success");

                    if (bIsSuccess) {
                        if (!jsonObject.getString("result_value").equals("")) {
                            oNewSlides = JsonReader.getHot(jsonObject);
                        }
                    } else
                        message = jsonObject.getString("result_value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Return the item feed to other thread.
            return oNewSlides;
        }

        /**
         * Builds a query string from the local_type category and the current date and encodes it
         * with AES256Cipher.AES_Encode. It sends that value as "hash" together with an "os" field,
         * and returns null if any step throws.
         */
        public JSONObject getJsonObject(String url) {
            JSONObject jsonObject = null;
            try {
                //Setup ready
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String sEncrptRequest = "category=" + getResources().getString(R.string.local_type) + "&Cat=a&StateId=2&req_date=" + _functions.getDateNow();
                String sHash = AES256Cipher.AES_Encode(sEncrptRequest);
                params.add(new BasicNameValuePair("hash", sHash));//this is needed for hashing!
                params.add(new BasicNameValuePair("os", "and"));
                //Call and receive Json Object
                jsonObject = GetJSONObject.getJSONObject(url, params);
            } catch (Exception e) { }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(List<ImageSlide> result) {
            super.onPostExecute(result);
            // UI updates are skipped when the activity is finishing.
            if(activityWeakRef != null && !activityWeakRef.get().isFinishing()) {
                if (error != null && error instanceof IOException) {
                    message = getResources().getString(R.string.time_out);
                    Toast.makeText(HomeFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                } else if (error != null) {
                    message = getResources().getString(R.string.error_occured);
                    Toast.makeText(HomeFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {
                    //Set the result
                    slides = result;
                    if(result != null ) {
                        if (slides != null && slides.size() != 0) {
                            // The new adapter replaces the old one, and the indicator is rebound
                            // to the pager.
                            mViewPager.setAdapter(new ImageSlideAdapter(activity, slides));
                            mIndicator.setViewPager(mViewPager);
                            imgNameTxt.setText(""
                                    + slides.get(mViewPager.getCurrentItem()).getTitle());
                            imgNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
                            // Stops the old loop before runnable() replaces the handler; otherwise
                            // the old handler would keep advancing pages with no reference left to
                            // stop it.
                            if (animateViewPager != null)
                                handler.removeCallbacks(animateViewPager);
                            runnable(slides.size());
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                        } else {
                            // An empty but successful list shows a placeholder caption instead of
                            // a slide title.
                            imgNameTxt.setText("No Products");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the server reports the installed version as invalid; the UI thread
     * then shows an update message.
     */
    private class RequestCheckVersionTask extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<Activity> activityWeakRef;
        private Activity oContext;
        Throwable error;

        public RequestCheckVersionTask(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
            oContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Every path except IsValid being "0" returns true, including exceptions, a missing
         * response and unknown values, so no dialog appears on failure.
         */
        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                JSONObject jsonObject = getJsonObject(urls[0]);
                if(jsonObject != null) {
                    boolean bIsSuccess = jsonObject.getBoolean("is_success");

                    if (bIsSuccess) {
                        if (!jsonObject.getString("result_value").equals("")) {
                            String sIsVerValid = "";
                            JSONArray jsonArray = jsonObject.getJSONArray("result_value");
                            if (jsonArray != null) {
                                // Only the last array element's IsValid and update_msg are kept.
                                // For example, entries with "1" then "0" give false and the second
                                // entry's message.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    sIsVerValid = c.getString("IsValid");
                                    sUpdate_Msg = c.getString("update_msg");
                                }
                            }
                            if(sIsVerValid.equals("1"))
                                return true;
                            if(sIsVerValid.equals("0"))
                                return false;
                        }
                    } else
                        message = jsonObject.getString("result_value");
                }
            } catch (Exception e) {
                return true;
            }
            return true;
        }

        /**
         * Sends the installed package versionName as the AppVersion parameter.
         */
        public JSONObject getJsonObject(String url) {
            JSONObject jsonObject = null;
            try {

                //Get App Version
                String sApp_ver = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

                //Setup ready
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("AppVersion", sApp_ver));
                //Call and receive Json Object
                jsonObject = GetJSONObject.getJSONObject(url, params);
            } catch (Exception e) { }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


            // The dialog appears only for an invalid version and uses the update_msg stored by
            // doInBackground.
            if(!result && !activityWeakRef.get().isFinishing()){
                SpannableString s = new SpannableString(sUpdate_Msg);
                // Linkify turns URLs and similar text in the message into clickable spans.
                Linkify.addLinks(s, Linkify.ALL);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("Notification");

                alertDialogBuilder
                        .setMessage(s)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // The button needs no code, since an AlertDialog button dismisses the
                            // dialog by default.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                // Also stops the refresh spinner here, so it does not keep spinning behind the
                // dialog.
                mSwipeRefreshLayout.setRefreshing(false);
                AlertDialog alertDialog = alertDialogBuilder.create();
                // The movement method is set after show(), once the dialog's message TextView
                // exists; without it the linkified spans would not respond to taps.
                alertDialog.show();

                ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Fetches the state list for the grid, following the same pattern as RequestImgTask.
     */
    private class RequestStateTask extends AsyncTask<String, Void, List<StateContent.StateItem>> {
        private final WeakReference<Activity> activityWeakRef;
        private Activity oContext;
        Throwable error;

        public RequestStateTask(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
            oContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<StateContent.StateItem> doInBackground(String... urls) {
            List<StateContent.StateItem> oNewStateItems = null;
            try {
                JSONObject jsonObject = getJsonObject(urls[0]);
                if(jsonObject != null) {
                    boolean bIsSuccess = jsonObject.getBoolean("is_success");

                    if (bIsSuccess) {
                        if (!jsonObject.getString("result_value").equals("")) {
                            oNewStateItems = JsonReader.getState(jsonObject);
                        }
                    } else
                        message = jsonObject.getString("result_value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Return the item feed to other thread.
            return oNewStateItems;
        }

        public JSONObject getJsonObject(String url) {
            JSONObject jsonObject = null;
            try {
                //Setup ready
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // Same encoded request as the slide task, but with only the category and the date.
                String sEncrptRequest = "category=" + getResources().getString(R.string.local_type) + "&req_date=" + _functions.getDateNow();
                String sHash = AES256Cipher.AES_Encode(sEncrptRequest);
                params.add(new BasicNameValuePair("hash", sHash));//this is needed for hashing!
                params.add(new BasicNameValuePair("os", "and"));
                //Call and receive Json Object
                jsonObject = GetJSONObject.getJSONObject(url, params);
            } catch (Exception e) { }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(List<StateContent.StateItem> result) {
            super.onPostExecute(result);
            // Skips all UI work when the activity is finishing.
            if (activityWeakRef != null && !activityWeakRef.get().isFinishing()) {
                if (error != null && error instanceof IOException) {
                    message = getResources().getString(R.string.time_out);
                    Toast.makeText(HomeFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                } else if (error != null) {
                    message = getResources().getString(R.string.error_occured);
                    Toast.makeText(HomeFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {
                    //Set the result
                    oStateItems = result;
                    if(result != null) {
                        if (oStateItems != null && oStateItems.size() != 0) {
                            // Set the adapter
                            gridview.setAdapter(new GridViewAdapter(activity, oStateItems));
                        }
                    }
                    // On this success path the pull-to-refresh spinner is stopped when the state
                    // data arrives, whether or not the grid changed.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Nothing extra is saved; the cached lists live only in this fragment instance's fields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
