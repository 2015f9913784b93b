/*
 * Shows a paged, day-grouped news list for one state and category, loads its pages from a web
 * service, and lets the user open an item, read its description on long press, or share a
 * screenshot. newInstance stores the state and category as arguments and resets the static list
 * and paging fields; onCreate reads the arguments back, and onResume starts the first load
 * whenever the shared list is empty. Each load goes from sendRequest to a RequestNewsTask, which
 * posts an encrypted query with sNextPage as its cursor and inserts a date header row whenever the
 * day changes. On the UI thread the task then appends the rows and moves sNextPage to the last
 * row's id. Reaching the bottom of the list loads the next page, while Reload and pull-to-refresh
 * clear the list, the header and the cursor before loading again.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderen.imageslideshow.utils.CheckNetworkConnection;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ice.tech.mynews.adapter.NewsListAdapter;
import ice.tech.mynews.bo.NewsContent;
import ice.tech.mynews.bo.StateContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsList_Fragment extends ListFragment {
    public NewsList_Fragment() {
    }

    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Static, so every instance of this fragment and every adapter built over it read the same
     * list; the reload paths clear it in place, while newInstance swaps in a fresh list.
     */
    public static List<NewsContent.NewsItem> oNewsItems = new ArrayList<NewsContent.NewsItem>();
    private ViewPager mPager;
    /**
     * mItem and sCategory are static and are rewritten by each onCreate; getJsonObject reads both
     * when it builds the request body.
     */
    private static StateContent.StateItem mItem;
    private static final String sStateItemKey = "StateItem";
    private static final String sCategoryKey = "Category";
    private static String sCategory = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mShareBar;
    private final _functions oFunc = new _functions();
    JSONParser jsonParser = new JSONParser();
    String sNewsUrl = "http://newsapp.example/app/newsmy/getnewsresult_bystatefilter_v3.php";
    /**
     * Colour index written into each date header row; it moves through 0 to 3 and is not reset by
     * a reload.
     */
    private int iColor = 0;
    /**
     * Static timer created together with toast by a long press; the cancel calls elsewhere check
     * only toast != null, so the two must be set as a pair.
     */
    private static CountDownTimer timer = null;
    private Toast toast;
    /**
     * PostId cursor of the page most recently loaded; it starts as "xxx", which is unequal to the
     * empty cursor of the first request.
     */
    private String sCurrentPage = "xxx";
    /**
     * Text of the last date header emitted (dd-MM-yyyy); it is kept across pages, so a page that
     * continues the same day adds no second header.
     */
    private static String sHeaderGroup = "";
    /**
     * Id of the last loaded row, sent as PostId to ask for the following page; empty asks for the
     * first page.
     */
    private static String sNextPage = "";
    /**
     * Set when scrolling starts a load and cleared when a load finishes or no network is found, so
     * reaching the bottom repeatedly starts only one request at a time.
     */
    private boolean bLoading = false;
    String message;
    AlertDialog alertDialog;
    ArrayList<HashMap<String, String>> albumsList;
    JSONArray jnews = null;
    NewsListAdapter adapter;
    RequestNewsTask oRequestNewsTask;
    FragmentActivity activity;
    private InterstitialAd interstitial;
    private DisplayImageOptions options;

    /**
     * The arguments travel in the Bundle so they are available again if the fragment is recreated;
     * the static list, header and cursor are reset so the new fragment starts empty and onResume
     * fetches the first page.
     */
    public static NewsList_Fragment newInstance(StateContent.StateItem oStateItem, String psCategory) {

        NewsList_Fragment fragment = new NewsList_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(sStateItemKey, oStateItem);
        args.putString(sCategoryKey, psCategory);
        fragment.setArguments(args);
        oNewsItems = new ArrayList<NewsContent.NewsItem> ();
        sHeaderGroup = "";
        sNextPage = "";
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            activity = getActivity();
            // If the arguments or the state item are missing, the exception is swallowed and the
            // rest of this setup, including the adapter, is skipped.
            mItem = (StateContent.StateItem) getArguments().getSerializable(sStateItemKey);
            sCategory = getArguments().getString(sCategoryKey);

            // The title joins sStateDescEn and sStateDescCn with a space.
            getActivity().getActionBar().setTitle(mItem.sStateDescEn + " " + mItem.sStateDescCn);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

            // Failed loads and empty image URIs both show the launcher icon; loaded images are
            // cached in memory and on disc.
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            // This local variable hides the field adapter, so the field stays null and the first
            // completed load builds its own adapter over the same list and sets it in place of
            // this one.
            NewsListAdapter adapter = new NewsListAdapter(getActivity(), oNewsItems, options);

            setListAdapter(adapter);
        }catch (Exception ex) {
        }
    }

    /**
     * Shows the interstitial only once its ad has finished loading; otherwise the call does
     * nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_news_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        mShareBar = (LinearLayout) view.findViewById(R.id.LinearLayout01);

        // A banner ad request is built and loaded each time the view is created.
        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        Drawable share_btn_img = getResources().getDrawable(R.drawable.whatsapp);
        ScaleDrawable sd = new ScaleDrawable(share_btn_img, Gravity.NO_GRAVITY, 0, 0);
        // getDrawable returns the wrapped drawable itself, so d is share_btn_img. The bounds
        // set on the next line apply to it.
        Drawable d = sd.getDrawable();
        // Bounds are a tenth of the intrinsic size, so a 200 by 200 icon is drawn at 20 by 20;
        // setCompoundDrawables draws with the bounds already set, so they must be in place before
        // that call.
        share_btn_img.setBounds(0, 0, (int)(share_btn_img.getIntrinsicWidth()*0.1), (int)(share_btn_img.getIntrinsicHeight()*0.1));

        Button btnWhatsapp = (Button)view.findViewById(R.id.btnWhatsapp);
        btnWhatsapp.setCompoundDrawables(d, null, null, null);
        // The size from getDimensionPixelSize is already in pixels, so it is passed with
        // COMPLEX_UNIT_PX so that it is not scaled a second time.
        btnWhatsapp.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Hide this layout while shareScreenShot captures the screen. The finally block
                    // restores it even if sharing throws.
                    mShareBar.setVisibility(View.GONE);
                    shareScreenShot("com.whatsapp");
                } catch (Exception ex) {
                } finally {
                    mShareBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // The Facebook icon gets the same tenth-size bounds; share_btn_img, sd and d are reused
        // for it.
        share_btn_img = getResources().getDrawable(R.drawable.facebook);
        sd = new ScaleDrawable(share_btn_img, Gravity.NO_GRAVITY, 0, 0);
        d = sd.getDrawable();
        share_btn_img.setBounds(0, 0, (int)(share_btn_img.getIntrinsicWidth()*0.1), (int)(share_btn_img.getIntrinsicHeight()*0.1));

        Button btnShareFb = (Button)view.findViewById(R.id.btnShareFb);
        btnShareFb.setCompoundDrawables(d, null, null, null);
        btnShareFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
        btnShareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    mShareBar.setVisibility(View.GONE);
                    // The share goes straight to the app with this package name; if that app is
                    // missing, shareScreenShot catches the failure and shows it as a toast.
                    shareScreenShot("com.facebook.katana");
                } catch (Exception ex) {
                } finally {
                    mShareBar.setVisibility(View.VISIBLE);
                }
            }
        });

        Button btnMore = (Button)view.findViewById(R.id.btnMore);
        btnMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    mShareBar.setVisibility(View.GONE);
                    // An empty package name makes shareScreenShot offer a chooser instead of targeting
                    // one app.
                    shareScreenShot("");
                } catch (Exception ex) {
                } finally {
                    mShareBar.setVisibility(View.VISIBLE);
                }
            }
        });

        Button btnReload = (Button)view.findViewById(R.id.btnReload);
        btnReload.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty cursor asks for the first page, the cleared header lets the first day get
                // its header again, and the null adapter makes the next result build and set a new
                // adapter.
                sNextPage = "";
                adapter = null;
                oNewsItems.clear();
                sHeaderGroup = "";
                sendRequest();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pull-to-refresh performs the same reset and reload as the Reload button.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                                                     @Override
                                                     public void onRefresh() {
                                                         sNextPage = "";
                                                         adapter = null;
                                                         oNewsItems.clear();
                                                         sHeaderGroup = "";
                                                         sendRequest();
                                                     }
                                                 }

        );

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                                              @Override
                                              public void onScrollStateChanged(AbsListView view, int scrollState) {
                                              }

                                              @Override
                                              public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                  // Any scroll dismisses the description toast and
                                                  // stops the timer that keeps re-showing it.
                                                  if (toast != null) {
                                                      timer.cancel();
                                                      toast.cancel();
                                                  }

                                                  try {
                                                      // The next page is requested when the last row is
                                                      // visible, the list is not empty, the cursor
                                                      // condition holds and no scroll-started load is
                                                      // running.
                                                      if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1
                                                              && view.getAdapter().getCount() > 0
                                                              && sNextPage != sCurrentPage
                                                              && bLoading == false) {

                                                          // bLoading is set before the request because
                                                          // onScroll keeps firing while the finger moves, and
                                                          // each call would otherwise start another load.
                                                          bLoading = true;
                                                          mSwipeRefreshLayout.setRefreshing(true);

                                                          sendRequest();
                                                      }
                                                  } catch (Exception ex) {
                                                      // Any failure in the check above falls back to a
                                                      // full reload from the first page.
                                                      sNextPage = "";
                                                      adapter = null;
                                                      oNewsItems.clear();
                                                      sHeaderGroup = "";
                                                      sendRequest();
                                                  }
                                              }
                                          }

        );

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                if (toast != null)
                {
                    timer.cancel();
                    toast.cancel();
                }

                // pos is used directly as an index into oNewsItems, so the rows of the list and
                // the entries of that list must line up one to one.
                toast = Toast.makeText(activity, oNewsItems.get(pos).news_desc,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                // The toast's view is expected to be a LinearLayout whose first child is the
                // message TextView; otherwise these casts throw.
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.normal_font_size));

                toast.show();

                // Keep re-showing the toast so the description stays visible for 10 seconds
                timer = new CountDownTimer(10000, 1000){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer ticks every 1000 ms over 10000 ms, so the toast is shown again
                        // about ten times before onFinish cancels it.
                        toast.show();
                    }

                    @Override
                    public void onFinish() {
                        toast.cancel();
                    }

                }.start();

                // Returning true consumes the long press, so onListItemClick does not also run for
                // the same touch.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Fetch only when the shared list is empty, so coming back to this screen keeps the items
        // already loaded. An empty list has no date header yet.
        if (oNewsItems.size() == 0)
        {
            sHeaderGroup = "";
            sendRequest();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the toast from reappearing over another screen once this one is paused.
        if (toast != null)
        {
            timer.cancel();
            toast.cancel();
        }
        super.onPause();
    }

    private void sendRequest() {
        // Each request runs on a fresh task, because an AsyncTask can be executed only once.
        if (CheckNetworkConnection.isConnectionAvailable(activity)) {
            // A load still in flight was asked for a list that the caller has since reset, so it
            // is cancelled and adds none of its rows.
            if (oRequestNewsTask != null) oRequestNewsTask.cancel(true);
            oRequestNewsTask = new RequestNewsTask(activity);
            oRequestNewsTask.execute(sNewsUrl);
        } else {
            // With no network no task starts; clearing bLoading and the spinner lets a later
            // scroll or refresh try again.
            bLoading = false;
            message = getResources().getString(R.string.no_internet_connection);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a dialog with a single OK button that only dismisses it.
     */
    public void showAlertDialog(String message, final boolean finish) {


        alertDialog = new AlertDialog.Builder(activity).create();

        alertDialog.setMessage(message);

        alertDialog.setCancelable(false); // This blocks the 'BACK' button

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });



        alertDialog.show();
    }

    @Override

    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        // A load still running belongs to this fragment alone: cancelled, it adds no rows and
        // touches no view once the fragment is gone.
        if (oRequestNewsTask != null) oRequestNewsTask.cancel(true);
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView listView, View view, final int position, long id)
    {

        try {

            // A tap also dismisses any description toast that is showing and its timer.
            if (toast != null)
            {
                timer.cancel();
                toast.cancel();
            }
            // Until the user has acknowledged the long-press hint, a tap shows it first;
            // confirming stores the flag, so later taps go straight to the item, and then opens
            // the item the same way as the branch below.
            if (!oFunc.getLongPress(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.long_press))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.i_know),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        oFunc.setLongPress(getActivity(), true);

                                        // A non-Facebook item with the jump-news setting off opens
                                        // in the in-app reader; otherwise the item opens in the
                                        // in-app browser when auto-open-web is on, or else in an
                                        // external viewer on web_url.
                                        if (!(oNewsItems.get(position).is_fb) && !oFunc.getJumpNews(getActivity()))
                                        {
                                            Intent myIntent = new Intent(getActivity(), Frm_news_activity.class);
                                            myIntent.putExtra("oNewsItem", oNewsItems.get(position));
                                            startActivity(myIntent);
                                        }

                                        else {
                                            if (oFunc.getAutoOpenWeb(getActivity())) {
                                                Intent myIntent = new Intent(getActivity(), Frm_news_browser_activity.class);
                                                myIntent.putExtra("oNewsItem", oNewsItems.get(position));
                                                startActivity(myIntent);
                                            }
                                            else {
                                                Uri url = Uri.parse(oNewsItems.get(position).web_url);
                                                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            else {

                if (!(oNewsItems.get(position).is_fb) && !oFunc.getJumpNews(getActivity())) {
                    Intent myIntent = new Intent(getActivity(), Frm_news_activity.class);
                    myIntent.putExtra("oNewsItem", oNewsItems.get(position));
                    startActivity(myIntent);
                }

                else {
                    if (oFunc.getAutoOpenWeb(getActivity())) {
                        Intent myIntent = new Intent(getActivity(), Frm_news_browser_activity.class);
                        myIntent.putExtra("oNewsItem", oNewsItems.get(position));
                        startActivity(myIntent);
                    } else {
                        Uri url = Uri.parse(oNewsItems.get(position).web_url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure here, such as no app being able to view the URL, is shown as a toast
            // with the exception text.
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void shareScreenShot(String sAppName) {
        ArrayList<Uri> imageUriArray;
        File path;
        try {

            StorageHelper oStorageHelper = new StorageHelper();
            // The activity's external files directory is used when external storage is writable;
            // otherwise a path of the same shape is built under the external storage root.
            if (oStorageHelper.isExternalStorageAvailableAndWriteable())
                path = getActivity().getExternalFilesDir(null);
            else
            {
                String packageName = getActivity().getPackageName();
                File externalPath = Environment.getExternalStorageDirectory();
                path = new File (externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/files");
            }

            imageUriArray = new ArrayList<Uri> ();
            Bitmap pictureBitmap = getScreenShot(getActivity());

            // The file name is fixed, so each share overwrites the previous screenshot.
            File file = new File(path, "result.jpg");
            if (file.exists()) file.delete();

            OutputStream fOut = new FileOutputStream(file);
            try {
                // Written as JPEG at quality 100; the stream is closed in the finally block even
                // if compress throws.
                pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            Uri u = Uri.fromFile(file);
            imageUriArray.add(u);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Via Newsku https://goo.gl/3OsyQu");
            intent.setType("text/plain");

            // This second setType replaces text/plain, so the intent goes out as image/jpeg with
            // the text in EXTRA_TEXT and the file in EXTRA_STREAM.
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));


            // With no package name, a chooser is shown when some activity can take the intent;
            // otherwise the intent is started directly for a result with request code 0.
            if (sAppName.equals("")) {
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Share"));
                } else {
                    startActivityForResult(intent, 0);
                }
            }
            else
            {
                // setPackage limits the intent to that one app.
                intent.setPackage(sAppName);
                startActivity(intent);
            }

        }catch (Exception ex)
        {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public static Bitmap getScreenShot(Activity oActivity)
    {
        // Captures the activity's whole window through its root view's drawing cache, which is
        // enabled only for the length of the capture.
        View screenView = oActivity.getWindow().getDecorView().getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    static int index;
    /**
     * One task per request: onPreExecute shows the spinner, doInBackground fetches and groups the
     * rows off the UI thread, and onPostExecute appends them and advances the cursor.
     */
    private class RequestNewsTask extends AsyncTask<String, Void, List<NewsContent.NewsItem>>
    {
        private final WeakReference<Activity> activityWeakRef;
        private Activity oContext;

        public RequestNewsTask(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
            oContext = context;
        }

        Throwable error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSwipeRefreshLayout.setRefreshing(true);
        }


        @Override
        protected List<NewsContent.NewsItem> doInBackground(String... urls) {

            // This runs off the UI thread, so it collects the new rows and onPostExecute appends
            // them to oNewsItems, which the list view reads. Any failure is only printed, and the
            // rows collected so far come back, so onPostExecute then shows the previous items or
            // "No data found".
            List<NewsContent.NewsItem> oNewRows = new ArrayList<NewsContent.NewsItem>();
            try {
                //Parse news
                JSONObject jsonObject = getJsonObject(urls[0]);

                if (jsonObject != null) {

                    // Rows are read only when is_success is true and result_value is not empty;
                    // when is_success is false, the result_value text is kept in message.
                    boolean bIsSuccess = jsonObject.getBoolean("is_success");
                    if (bIsSuccess) {
                        String sResult_Value = jsonObject.getString("result_value");

                        if (!sResult_Value.equals("")) {

                            List<NewsContent.NewsItem> oNewNewsItems = JsonReader.getNews(jsonObject);

                            if (oNewNewsItems.size() > 0) {

                                // The loop also checks isCancelled, so a cancelled task stops
                                // adding rows part way through.
                                for (int i = 0; i < oNewNewsItems.size() && !isCancelled(); i++) {
                                    // post_date must be in yyyy-MM-dd form; it is reformatted to
                                    // dd-MM-yyyy to serve as the day key for the header.
                                    Date dDrawDate = new SimpleDateFormat("yyyy-MM-dd").parse(oNewNewsItems.get(i).post_date);
                                    Calendar cDrawDate = new GregorianCalendar();
                                    cDrawDate.setTime(dDrawDate);

                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                    String sNewHeaderGroup = formatter.format(dDrawDate).toUpperCase();

                                    // Insert a date header item whenever the date changes
                                    if (!sHeaderGroup.equals(sNewHeaderGroup)) {
                                        // The key is stored in the static field, so the comparison
                                        // also holds across pages: a next page that begins on the
                                        // same day adds no header.
                                        sHeaderGroup = sNewHeaderGroup;

                                        // The header row has id "0", the current colour index and
                                        // the day text; each header is followed at once by its
                                        // first item, so a page never ends with a header.
                                        oNewRows.add(new NewsContent.NewsItem("0",
                                                Integer.toString(iColor),
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                sHeaderGroup,
                                                false, "", ""));

                                        oNewRows.add(oNewNewsItems.get(i));
                                        // Each header advances the colour, wrapping after 3, so
                                        // five headers in a row get 0, 1, 2, 3, 0.
                                        if (iColor == 3)
                                            iColor = 0;
                                        else
                                            iColor++;
                                    } else
                                        oNewRows.add(oNewNewsItems.get(i));
                                }
                            }
                        }
                    } else message = jsonObject.getString("result_value");
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return oNewRows;
        }

        public JSONObject getJsonObject(String url) {
            // Making HTTP request
            JSONObject jsonObject = null;
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();


                // The request fields are joined as query-string text and encrypted with
                // AES256Cipher into one hash value; PostId carries sNextPage, which is empty for
                // the first page.
                String sHash = AES256Cipher.AES_Encode("category=" + sCategory +
                                                                "&Cat=" + mItem.sCat +
                                                                "&StateId=" + Integer.toString(mItem.iStateId) +
                                                                "&PostId=" + sNextPage +
                                                                "&req_date=" + _functions.getDateNow());

                // Building Parameters
                params.add(new BasicNameValuePair("hash", sHash));
                params.add(new BasicNameValuePair("os", "and"));

                // Any failure while building or sending the request leaves jsonObject null, and
                // doInBackground then returns an empty list.
                jsonObject = GetJSONObject.getJSONObject(url, params);
            } catch (Exception ex) {

            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(List<NewsContent.NewsItem> result) {
            super.onPostExecute(result);

            // Results are applied only while the activity exists and is not finishing.
            if (activityWeakRef != null && (!activityWeakRef.get().isFinishing())) {

                if (error != null && error instanceof IOException) {

                    message = getResources().getString(R.string.time_out);
                    showAlertDialog(message, true);
                } else if (error != null) {
                    message = getResources().getString(R.string.error_occured);
                    showAlertDialog(message, true);
                } else {


                    // The new rows join oNewsItems here, on the UI thread, so oNewsItems and the
                    // adapter stay pointing at one list.
                    oNewsItems.addAll(result);


                    // Rows are shown whenever the shared list holds anything, even if this page
                    // added none; only an empty list leads to the "No data found" toast.
                    if (result != null && oNewsItems.size()>0) {

                        // updating listview
                        if (adapter == null)
                        {
                            adapter = new NewsListAdapter(activity, oNewsItems, options);
                            setListAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }

                        // The cursor becomes the id of the last row: if the last item has id
                        // "1234", the next request sends PostId=1234, and an empty page leaves the
                        // cursor unchanged.
                        sCurrentPage = sNextPage;
                        sNextPage = oNewsItems.get(oNewsItems.size()-1).id;

                        adapter.notifyDataSetChanged();
                    }
                    else
                        Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();

                    // Loading state and spinner are cleared in both branches, so the next
                    // bottom-of-list scroll can request another page.
                    bLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

}
