/*
 * Shows a two-column grid of images fetched page by page from a web endpoint, for one of two
 * listings chosen by the PAGE_ID extra (2 or 3) and narrowed by a date range held in cur_date.
 * Each request URL is built from page_id, cur_page and cur_date and run by MyTask, whose
 * onPostExecute appends the "Quotes" entries to arrayOfalllistquote and rebuilds three parallel
 * string arrays (image URL, id, category id) that go to SlideImageActivity when a cell is tapped.
 * Scrolling, the load-more and reload panels and the date popup each start a new MyTask, and the
 * loadings flag separates first loads from later pages and picks which error panel appears. An
 * interstitial ad is loaded at start and shown, if one is ready, when the user goes back.
 */
package com.belralia.newyear;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belralia.newyear.adapter.ImageServerAdapter;
import com.example.favorite.DatabaseHandler;
import com.example.item.ItemLatest;
import com.example.util.AlertDialogManager;
import com.example.util.JsonUtils;
import com.example.util.Tools;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImageServer extends AppCompatActivity
{
    /**
     * Log tag used by the interstitial load callbacks in loadAd.
     */
    private static  final String TAG = "Splashscreen";
    /**
     * Holds a loaded interstitial; null means none is ready, and onBackPressed then shows nothing.
     */
    private InterstitialAd interstitialAd;

    public static String KEY_FRIEND = "com.belralia.tamilsms.FRIEND";

    public AdView mAdView;
    /**
     * The very list handed to the adapter, so adding to or clearing it and then calling
     * notifyDataSetChanged is how the grid is updated.
     */
    List<ItemLatest> arrayOfalllistquote;
    private View parent_view;
    DatabaseHandler db;
    ItemLatest pojoitem;
    /**
     * These three lists and the three arrays below are parallel: index i in each refers to item i
     * of arrayOfalllistquote, and the tap handler relies on that to pass pos straight through.
     */
    ArrayList<String> allListImage;
    ArrayList<String> allListImageID;
    ArrayList<String> allListImageCatid;
    String[] allArrayImage;
    String[] allArrayImageID;
    String[] allArrayImageCatid;
    AlertDialogManager alert = new AlertDialogManager();
    public ImageServerAdapter imageserveradapter;
    private RelativeLayout loading_dialog;
    private RelativeLayout ReloadHolder;
    private RelativeLayout clickloadmore;
    private RelativeLayout bottomLayout;
    private ItemLatest objAllBean;
    private RecyclerView recyclerView;
    String user_id;
    /**
     * Page number placed in the next request URL; starts at 1 for the first load.
     */
    int cur_page = 1;
    /**
     * Read from the PAGE_ID extra with a default of 0; only the values 2 and 3 set a title and
     * subtitle.
     */
    int page_id;
    /**
     * False until the first scroll-triggered load and true after it (a date change resets it); it
     * hides the full-screen spinner for later pages and routes errors to the load-more panel
     * instead of the reload panel.
     */
    private boolean loadings = false;
    private boolean loaded = false;
    String fileName;
    /**
     * Date range sent as cur_date: 1 is shown as all time, 2 as this week, 3 as this month; 3 is
     * the starting range.
     */
    int cur_date = 3;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_image);
        parent_view = findViewById(android.R.id.content);

        bottomLayout = findViewById(R.id.loadItemsLayout_recyclerView);
        ReloadHolder = findViewById(R.id.ReloadHolder);
        clickloadmore = findViewById(R.id.clickloadmore);
        loading_dialog = findViewById(R.id.Loading_dialog);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A missing PAGE_ID extra gives 0, which leaves the title unset and is still sent in the
        // URL.
        Intent i = getIntent();
        this.page_id = i.getIntExtra("PAGE_ID", 0);
        // Must run before the title block below, because it is what assigns actionBar; without it
        // setTitle would be called on null.
        initToolbar();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Listing 2 and listing 3 differ only in the title string and the content type logged to
        // Analytics.
        if(page_id ==2)
        {
            actionBar.setTitle(getString(R.string.top_fav_img));
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Top Fav Images");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        else
        if(page_id ==3)
        {
            actionBar.setTitle(getString(R.string.top_shared_img));
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Top Shared Images");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        // Created before the first request so onPostExecute always has a list to append to.
        arrayOfalllistquote = new ArrayList<ItemLatest>();

        loadAd();
        // code for load latest quote on recyler view
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Two columns with 10 dp gaps, converted to pixels by dpToPx; includeEdge adds the same
        // gap at the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));

        allListImage = new ArrayList<String>();
        allListImageID = new ArrayList<String>();
        allListImageCatid = new ArrayList<String>();

        // The arrays start with zero length and are replaced by new ones on every successful load.
        allArrayImage = new String[allListImage.size()];
        allArrayImageID = new String[allListImageID.size()];
        allArrayImageCatid = new String[allListImageCatid.size()];

        SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Falls back to "0" when no user id has been stored.
        user_id = prefs.getString("user_id", "0");


        if (JsonUtils.isNetworkAvailable(ActivityImageServer.this)) {
            // For example page_id 2, cur_page 1 and cur_date 3 give a query ending in
            // page_cat_img=2&page=1&cur_date=3.
            String url_home = "https://smsportal.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page+"&cur_date="+cur_date;
            // The task is started before the adapter exists, which works because onPostExecute
            // runs on the main thread and so cannot run until onCreate has returned and set the
            // adapter below.
            new MyTask().execute(url_home);
        } else {
            // With no network the grid is hidden and the reload panel is shown; tapping it retries
            // from page 1.
            alert.showAlertDialog(ActivityImageServer.this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
            ReloadHolder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Snackbar.make(ReloadHolder, "No Network Connection!!!", Snackbar.LENGTH_SHORT).show();

        }

        imageserveradapter = new ImageServerAdapter(ActivityImageServer.this, arrayOfalllistquote);
        recyclerView.setAdapter(imageserveradapter);

        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page)
            {
                // The first scroll load always asks for page 2, since page 1 came from onCreate;
                // later loads take the page number the listener supplies.
                if (loadings) {
                    cur_page = current_page;
                } else {
                    cur_page = 2;
                }
                // Set after choosing the page, so the first call still sees false and picks page
                // 2.
                loadings = true;

                if (JsonUtils.isNetworkAvailable(ActivityImageServer.this))
                {
                    // load the next page of items
                    bottomLayout.setVisibility(View.VISIBLE);
                    String url_home = "https://smsportal.example/and_apps.php?catid=175&page_cat_img="+page_id + "&page=" + cur_page+"&cur_date="+cur_date;
                    new MyTask().execute(url_home);

                }
                else
                {
                    // When offline the load-more panel is shown and cur_page keeps the page that
                    // failed, so a tap on the panel asks for that same page.
                    clickloadmore.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    Toast.makeText(ActivityImageServer.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }

            }
        });

        clickloadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current cur_page without changing it, after a failed or skipped page
                // load.
                if (JsonUtils.isNetworkAvailable(ActivityImageServer.this))
                {
                    clickloadmore.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    String url_home = "https://smsportal.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page+"&cur_date="+cur_date;
                    new MyTask().execute(url_home);

                }
                else {
                    Toast.makeText(ActivityImageServer.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }


            }
        });

        ReloadHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JsonUtils.isNetworkAvailable(ActivityImageServer.this))
                {
                    ReloadHolder.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // The reload restarts at page 1 but does not clear the list or reset loadings.
                    cur_page = 1;
                    String url_home = "https://smsportal.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page+"&cur_date="+cur_date;
                    new MyTask().execute(url_home);
                }
                else {
                    Toast.makeText(ActivityImageServer.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    ReloadHolder.setVisibility(View.VISIBLE);

                }


            }
        });


        imageserveradapter.setOnImageButtonClickListener(new ImageServerAdapter.OnImageButtonClickListener() {
            @Override
            public void onItemClick(View view, ItemLatest obj, int pos)
            {
                // pos indexes both the adapter list and the parallel arrays, which onPostExecute
                // keeps the same length as the list.
                pojoitem = arrayOfalllistquote.get(pos);

                Intent i = new Intent(ActivityImageServer.this, SlideImageActivity.class);
                i.putExtra("POSITION_ID", pos);
                i.putExtra("ORDER_ID", 3);
                i.putExtra("IMAGE_ARRAY", allArrayImage);
                i.putExtra("IMAGE_ARRAY_ID", allArrayImageID);
                i.putExtra("IMAGE_CATID", allArrayImageCatid);
                startActivity(i);

            }
        });

        Tools.systemBarLolipop(this);
    }

    /**
     * Sets up the toolbar as the action bar and stores it in actionBar, then sets a subtitle for
     * the current cur_date when page_id is 2 or 3; any cur_date other than 1, 2 or 3 leaves the
     * subtitle unchanged.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        if(page_id ==2)
        {if(cur_date ==1)
        {
            actionBar.setSubtitle(getString(R.string.alltime));
        }else
        if(cur_date ==2)
        {
            actionBar.setSubtitle(getString(R.string.thisweek));
        }

            if(cur_date ==3)
            {
                actionBar.setSubtitle(getString(R.string.thismonth));
            }

        }
        else
        if(page_id ==3)
        {
            if(cur_date ==1)
            {
                actionBar.setSubtitle(getString(R.string.alltime));
            }else
            if(cur_date ==2)
            {
                actionBar.setSubtitle(getString(R.string.thisweek));
            }

            if(cur_date ==3)
            {
                actionBar.setSubtitle(getString(R.string.thismonth));
            }
        }

    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Example with spanCount 2 and spacing 30 px, includeEdge true: column 0 gets left 30 and
         * right 15, column 1 gets left 15 and right 30, so every gap, edges included, is 30; only
         * positions 0 and 1 get a top of 30, and every item gets a bottom of 30. Integer division
         * splits an odd spacing such as 25 into 12 and 13.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // For example, on a screen with density 3, 10 dp becomes 30 px, rounded to the nearest
        // whole pixel.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Fetches one page on a background thread and merges it on the main thread; every load path
     * (first page, scroll, load-more, reload, date change) goes through it.
     */
    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only first loads cover the screen with the spinner; later pages rely on
            // bottomLayout, which the callers made visible.
            if (!loadings) {
                loading_dialog.setVisibility(View.VISIBLE);

            }

        }

        @Override
        protected String doInBackground(String... params) {
            // A null or empty string from this call is treated as a failed request in
            // onPostExecute.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading_dialog.setVisibility(View.GONE);
            if (result != null && result.length() != 0) {

                ReloadHolder.setVisibility(View.GONE);
                clickloadmore.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                // Item count before this page, kept so a failed parse can remove just this page's
                // items.
                int shown = arrayOfalllistquote.size();

                try {
                    // converting response to json array
                    JSONObject obj = new JSONObject(result);
                    // Each entry must have nid, news_image, sms_shares, sms_likes and cat_id; a
                    // missing key throws JSONException and ends the loop.
                    JSONArray posts = obj.getJSONArray("Quotes");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);

                        ItemLatest item = new ItemLatest();
                        item.setImageid(post.getString("nid"));
                        item.setImageurl(post.getString("news_image"));
                        item.setImageshares(post.getString("sms_shares"));
                        item.setImagelikes(post.getString("sms_likes"));
                        item.setCatid(post.getString("cat_id"));

                        // Items are appended, so successive pages accumulate in the list until a
                        // date change clears it.
                        arrayOfalllistquote.add(item);

                    }

                    // The parallel lists are rebuilt from the whole list each time, not just from
                    // this page, so they stay aligned with adapter positions.
                    allListImage.clear();
                    allListImageID.clear();
                    allListImageCatid.clear();
                    for (int i = 0; i < arrayOfalllistquote.size(); i++) {

                        objAllBean = arrayOfalllistquote.get(i);
                        allListImage.add(objAllBean.getImageurl());
                        // Each array is a new one sized to the list, so a list emptied by the date
                        // filter leaves no entries of the old range. For example, after 20 items
                        // each array has 20 entries.
                        allArrayImage = allListImage.toArray(new String[0]);

                        allListImageCatid.add(objAllBean.getCatid());
                        allArrayImageCatid = allListImageCatid.toArray(new String[0]);

                        allListImageID.add(objAllBean.getImageid());
                        allArrayImageID = allListImageID.toArray(new String[0]);

                    }


                } catch (JSONException e ) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON counts as a server error: the items
                    // of this page that were already added are dropped.
                    arrayOfalllistquote.subList(shown, arrayOfalllistquote.size()).clear();
                    // The call with null runs the failure branch (snackbar and error panel); this
                    // call then goes on to refresh the grid and subtitle below.
                    onPostExecute(null);
                }

                // Refreshes every cell, covering both the appended page and any removed after a
                // parse error.
                imageserveradapter.notifyDataSetChanged();

                // Repeats the initToolbar subtitle choice so the subtitle matches the cur_date of
                // the page just loaded.
                if(page_id ==2)
                {if(cur_date ==1)
                {
                    actionBar.setSubtitle(getString(R.string.alltime));
                }else
                if(cur_date ==2)
                {
                    actionBar.setSubtitle(getString(R.string.thisweek));
                }

                    if(cur_date ==3)
                    {
                        actionBar.setSubtitle(getString(R.string.thismonth));
                    }

                }
                else
                if(page_id ==3)
                {
                    if(cur_date ==1)
                    {
                        actionBar.setSubtitle(getString(R.string.alltime));
                    }else
                    if(cur_date ==2)
                    {
                        actionBar.setSubtitle(getString(R.string.thisweek));
                    }

                    if(cur_date ==3)
                    {
                        actionBar.setSubtitle(getString(R.string.thismonth));
                    }
                }
            }

            else {
                // A failed first load shows the reload panel; a failed later page shows the
                // load-more panel and hides the bottom spinner.
                Snackbar.make(parent_view, getString(R.string.servererror), Snackbar.LENGTH_SHORT).show();
                if (!loadings)
                {
                    ReloadHolder.setVisibility(View.VISIBLE);

                }
                else
                {
                    clickloadmore.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
                loaded = true;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed so the interstitial can show; the filter item
        // opens the date popup anchored to its own view.
        switch (item.getItemId()) {
            //noinspection SimplifiableIfStatement
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_filter:
                showDateFilter(findViewById(R.id.action_filter));
                break;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Opens a popup of three date ranges; each sets cur_date to 1, 2 or 3, empties the grid and
     * reloads from page 1 of that range.
     */
    public void showDateFilter(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_text_sort_date, popup.getMenu());
        // The listener is attached right after show; item clicks arrive later on the main thread,
        // so none is missed.
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {


                switch (item.getItemId()) {
                    case android.R.id.home:
                        onBackPressed();
                        return true;
                        // Same steps as the first range, with cur_date 2.
                        case R.id.action_btn1:
                            cur_date =1;
                            // The list is emptied before the request, so the new date range
                            // replaces the old items rather than adding to them. The grid is told
                            // at once, so it shows no cell of the old range while the request runs.
                            arrayOfalllistquote.clear();
                            imageserveradapter.notifyDataSetChanged();
                            // Like the fragments' period filters, a new date range restarts at
                            // page 1 with loadings reset.
                            loadings = false;
                            cur_page = 1;
                            if (JsonUtils.isNetworkAvailable(ActivityImageServer.this)) {
                                String url_home = "https://smsportal.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page+"&cur_date="+cur_date;
                                new MyTask().execute(url_home);
                            } else {
                                alert.showAlertDialog(ActivityImageServer.this, "Internet Connection Error",
                                        "Please connect to working Internet connection", false);
                                ReloadHolder.setVisibility(View.VISIBLE);
                                // The grid is hidden while offline; the reload panel's tap handler
                                // makes it visible again.
                                recyclerView.setVisibility(View.GONE);
                                Snackbar.make(ReloadHolder, "No Network Connection!!!", Snackbar.LENGTH_SHORT).show();

                            }
                            return true;
                        case R.id.action_btn2:
                            cur_date =2;
                            arrayOfalllistquote.clear();
                            imageserveradapter.notifyDataSetChanged();
                            loadings = false;
                            cur_page = 1;
                            if (JsonUtils.isNetworkAvailable(ActivityImageServer.this)) {
                                String url_home = "https://smsportal.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page+"&cur_date="+cur_date;
                                new MyTask().execute(url_home);
                            } else {
                                alert.showAlertDialog(ActivityImageServer.this, "Internet Connection Error",
                                        "Please connect to working Internet connection", false);
                                ReloadHolder.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                Snackbar.make(ReloadHolder, "No Network Connection!!!", Snackbar.LENGTH_SHORT).show();

                            }
                            return true;
                        // Same steps again, with cur_date 3.
                        case R.id.action_btn3:
                            cur_date =3;
                            arrayOfalllistquote.clear();
                            imageserveradapter.notifyDataSetChanged();
                            loadings = false;
                            cur_page = 1;
                            if (JsonUtils.isNetworkAvailable(ActivityImageServer.this)) {
                                String url_home = "https://smsportal.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page+"&cur_date="+cur_date;
                                new MyTask().execute(url_home);
                            } else {
                                alert.showAlertDialog(ActivityImageServer.this, "Internet Connection Error",
                                        "Please connect to working Internet connection", false);
                                ReloadHolder.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                Snackbar.make(ReloadHolder, "No Network Connection!!!", Snackbar.LENGTH_SHORT).show();

                            }
                            return true;



                }
                // Any other item is reported as handled, so the popup closes without further
                // action.
                return true;
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu whose items onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_sms, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        // The ad is shown when one is loaded, and the default back handling then runs in the same
        // call without waiting for the ad to close.
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        }

        super.onBackPressed();
    }

    /**
     * Assigned in initToolbar and read by onCreate and onPostExecute to set the title and
     * subtitle.
     */
    private ActionBar actionBar;


    /**
     * Requests one interstitial using the ad unit id from string resources; the result arrives in
     * the callbacks, not as a return value.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // @formatter:off
        InterstitialAd.load(this, this.getResources().getString(R.string.admob_intr_publisher_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stored so that onBackPressed can show it.
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                ActivityImageServer.this.interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                ActivityImageServer.this.interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // On failure no ad is kept, so back goes straight to the default handling;
                        // nothing in this class requests another ad.
                        interstitialAd = null;
                    }
                });
        // @formatter:on
    }
}
