/*
 * Shows a two-column grid of images for one category, fetched page by page as JSON from a server
 * and appended to one list that backs the grid adapter. onCreate reads the category from the
 * intent, sets up the toolbar, a banner ad and an interstitial ad, and starts the first fetch.
 * Scrolling, the load-more control and the reload control each start further fetches through the
 * same MyTask. MyTask parses each reply on the UI thread, appends items and rebuilds three
 * parallel string arrays that an item tap passes, with its position, to SlideImageActivity.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belralia.newyear.adapter.ImageCatAdapter;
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

public class ActivityImageCategories extends AppCompatActivity {
    private static final String TAG = "Splashscreen";
    DatabaseHandler db;
    public ImageCatAdapter imagelistadapter;
    private RecyclerView recyclerView;
    AlertDialogManager alert = new AlertDialogManager();
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd interstitialAd;
    public AdView mAdView;
    String user_id;
    /**
     * Falls back to 0 when the intent carries no CATEGORYLIST_CIDD extra, and that 0 then goes
     * into every request URL.
     */
    int cat_id;// category id
    private ActionBar actionBar;
    private ItemLatest objAllBean;
    private RelativeLayout loading_dialog;
    private RelativeLayout ReloadHolder,bottomLayout;
    private RelativeLayout clickloadmore;
    private View parent_view;
    ItemLatest pojoitem;
    String fileName;
    String catname;
    /**
     * Page number put into the next request URL: it starts at 1, onLoadMore changes it, and the
     * reload control resets it to 1.
     */
    int cur_page = 1;
    /**
     * False until the first onLoadMore call and never set back to false in this class; while true,
     * MyTask skips the full-screen loader and a failed fetch shows the load-more retry instead of
     * the reload control.
     */
    private boolean loadings = false;
    private boolean loaded = false;
    /**
     * MyTask only appends to and trims this list and never reassigns it, then calls
     * notifyDataSetChanged so the grid redraws from it.
     */
    List<ItemLatest> arrayOfalllistquote;
    ArrayList<String> allListImage;
    /**
     * Rebuilt from arrayOfalllistquote after each parsed page, so index i of this array and of the
     * ID and category-ID arrays describes the item at grid position i.
     */
    String[] allArrayImage;
    ArrayList<String> allListImageID;
    String[] allArrayImageID;
    ArrayList<String> allListImageCatid;
    String[] allArrayImageCatid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_image);
        parent_view=findViewById(android.R.id.content);

        bottomLayout = findViewById(R.id.loadItemsLayout_recyclerView);
        ReloadHolder = findViewById(R.id.ReloadHolder);
        clickloadmore = findViewById(R.id.clickloadmore);
        loading_dialog = findViewById(R.id.Loading_dialog);

        // get intent extra data
        Intent intent = getIntent();
        // A missing CATEGORY_TITLE extra leaves catname null.
        cat_id = intent.getIntExtra("CATEGORYLIST_CIDD", 0);
        catname = intent.getStringExtra("CATEGORY_TITLE");
        // init action bar
        initToolbar();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // actionBar is assigned inside initToolbar, so this line needs initToolbar to have run
        // first.
        actionBar.setTitle(catname);

        arrayOfalllistquote = new ArrayList<ItemLatest>();

        // The completion callback is empty and loadAd runs right after this call without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAd();

        recyclerView = findViewById(R.id.recyclerView);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // The 10 dp gap is converted to pixels, and includeEdge true also puts the gap on the
        // outer left, right and top edges of the grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));


        allListImage = new ArrayList<String>();
        allListImageID = new ArrayList<String>();
        allListImageCatid=new ArrayList<String>();

        // The arrays start with length 0, so a tap before any page has parsed would pass empty
        // arrays.
        allArrayImage = new String[allListImage.size()];
        allArrayImageID = new String[allListImageID.size()];
        allArrayImageCatid = new String[allListImageCatid.size()];

        SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        user_id = (prefs.getString("user_id", "0"));

        if (JsonUtils.isNetworkAvailable(ActivityImageCategories.this)) {
            // onPostExecute runs on the UI thread after onCreate returns, so the adapter set up
            // further down exists before the first reply is handled.
            new MyTask().execute("https://quotes-server.example/and_apps.php?catid=175&category_img=" + cat_id + "&page=" + cur_page);
        } else {
            alert.showAlertDialog(ActivityImageCategories.this,
                    "Internet Connection Error",
                    "Please connect to working Internet connection", false);
            ReloadHolder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Snackbar.make(ReloadHolder, "No Network Connection!!!", Snackbar.LENGTH_SHORT).show();
        }

        imagelistadapter = new ImageCatAdapter(ActivityImageCategories.this, arrayOfalllistquote);
        recyclerView.setAdapter(imagelistadapter);
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (loadings == false) {
                    // The first call always asks for page 2, because page 1 was already fetched in
                    // onCreate; later calls take the page number from the scroll listener.
                    cur_page = 2;
                } else {
                    cur_page = current_page;
                }

                // From here on, fetch failures show the load-more retry rather than the
                // full-screen reload control.
                loadings = true;

                if (JsonUtils.isNetworkAvailable(ActivityImageCategories.this)) {
                    // This footer shows while a later page loads, and onPostExecute hides it
                    // whatever the outcome.
                    bottomLayout.setVisibility(View.VISIBLE);
                    new MyTask().execute("https://quotes-server.example/and_apps.php?catid=175&category_img=" + cat_id + "&page=" + cur_page);
                } else {
                    clickloadmore.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    Toast.makeText(ActivityImageCategories.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }
            }
        });

        clickloadmore.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (JsonUtils.isNetworkAvailable(ActivityImageCategories.this)) {
                    clickloadmore.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    // cur_page is left unchanged here, so the retry asks again for the page whose
                    // fetch failed.
                    new MyTask().execute("https://quotes-server.example/and_apps.php?catid=175&category_img=" + cat_id + "&page=" + cur_page);
                } else {
                    Toast.makeText(ActivityImageCategories.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }

            }
        });

        ReloadHolder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (JsonUtils.isNetworkAvailable(ActivityImageCategories.this)) {
                    ReloadHolder.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // This handler does not clear arrayOfalllistquote, so rows from a successful
                    // fetch are appended after whatever the list already holds.
                    cur_page = 1;
                    new MyTask().execute("https://quotes-server.example/and_apps.php?catid=175&category_img=" + cat_id + "&page=" + cur_page);
                } else {
                    Toast.makeText(ActivityImageCategories.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    ReloadHolder.setVisibility(View.VISIBLE);
                }

            }
        });

        imagelistadapter.setOnImageButtonClickListener(new ImageCatAdapter.OnImageButtonClickListener() {
            @Override
            public void onItemClick(View view, ItemLatest obj, int position){

                // position indexes both this list and the three parallel arrays, since all of them
                // are filled in the same order.
                pojoitem = arrayOfalllistquote.get(position);
                Intent i = new Intent(ActivityImageCategories.this, SlideImageActivity.class);
                i.putExtra("POSITION_ID", position);
                i.putExtra("IMAGE_ARRAY", allArrayImage);
                i.putExtra("IMAGE_ARRAY_ID", allArrayImageID);
                i.putExtra("IMAGE_CATID", allArrayImageCatid);
                startActivity(i);
            }
        });
        Tools.systemBarLolipop(ActivityImageCategories.this);
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies dp by the screen density and Math.round rounds the result; for
        // example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // interstitialAd is null until an ad has loaded and again after it has been dismissed or
        // has failed to show; in those cases back navigation goes ahead without an ad. When an ad
        // is shown, super.onBackPressed still runs at once and does not wait for it to close.
        if (interstitialAd != null) {
            interstitialAd.show(ActivityImageCategories.this);
        }
        super.onBackPressed();
    }
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position, which assumes every item takes exactly
            // one span.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 2 columns and a 30 px gap, column 0 gets left 30 and right 15, and column 1
                // gets left 15 and right 30. Each outer edge then has 30 px, and the two inner
                // halves add up to 30 px. Integer division puts any odd pixel on one side: with 25
                // px, column 0 gets right 12 and column 1 gets left 13.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the items in the first row get a top gap; every other row is separated by
                // the bottom gap of the row above it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Here the outer edges get nothing: with 2 columns and 30 px, column 0 gets 0 and
                // 15, and column 1 gets 15 and 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Within this class only onCreate calls loadAd, so at most one interstitial is loaded for the
     * activity's lifetime.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(ActivityImageCategories.this, getResources().getString(R.string.admob_intr_publisher_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");

                        // Both clearing callbacks set the field back to null, so the same ad
                        // object can be shown at most once.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;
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
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        interstitialAd = null;

                    }
                });
    }
    /**
     * Every fetch in this activity goes through a new instance of this task, because an AsyncTask
     * instance can run only once.
     */
    private class MyTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first-page fetch and the reload fetch show the full-screen loader; paging
            // uses the footer set in onLoadMore instead.
            if (!loadings) {
                loading_dialog.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; a null or empty string is treated as a failed fetch in
            // onPostExecute.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading_dialog.setVisibility(View.GONE);
            // Failure handling depends on loadings: once paging has started, the load-more retry
            // appears and the footer is hidden; otherwise the full-screen reload control appears.
            if (null == result || result.length() == 0) {
                Snackbar.make(parent_view, getString(R.string.servererror), Snackbar.LENGTH_SHORT).show();
                if (loadings) {
                    clickloadmore.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    ReloadHolder.setVisibility(View.VISIBLE);
                }
                loaded = true;
            } else {
                ReloadHolder.setVisibility(View.GONE);
                clickloadmore.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                // Row count before this page is parsed, so the catch block below can remove
                // exactly the rows this reply added.
                int shown = arrayOfalllistquote.size();
                try {
                    JSONObject mainJson = new JSONObject(result);
                    // getJSONArray and each getString throw JSONException when their key is
                    // missing, which sends control to the catch block.
                    JSONArray jsonArray = mainJson.getJSONArray("Quotes");
                    JSONObject objJson = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);
                        ItemLatest objItem = new ItemLatest();

                        objItem.setImageid(objJson.getString("nid"));
                        objItem.setImageurl(objJson.getString("news_image"));
                        objItem.setImageshares(objJson.getString("sms_shares"));
                        objItem.setImagelikes(objJson.getString("sms_likes"));
                        objItem.setCatid(objJson.getString("cat_id"));
                        arrayOfalllistquote.add(objItem);
                    }

                    allListImage.clear();
                    allListImageID.clear();
                    allListImageCatid.clear();

                    // All three lists are rebuilt from the whole item list rather than extended,
                    // so they stay the same length as arrayOfalllistquote.
                    for (int i = 0; i < arrayOfalllistquote.size(); i++) {
                        objAllBean = arrayOfalllistquote.get(i);
                        allListImage.add(objAllBean.getImageurl());
                        // toArray reuses the old array while it is long enough and allocates a new
                        // one of the list's size once it is not. After a first page of 20 rows,
                        // the 40-row rebuild writes into the 20-long array until the list passes
                        // 20 entries, then switches to new arrays, so the final array holds all 40
                        // URLs.
                        allArrayImage = allListImage.toArray(allArrayImage);

                        allListImageID.add(objAllBean.getImageid());
                        allArrayImageID = allListImageID.toArray(allArrayImageID);

                        allListImageCatid.add(objAllBean.getCatid());
                        allArrayImageCatid = allListImageCatid.toArray(allArrayImageCatid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON counts as a failed fetch: the rows of
                    // this page that were already added are dropped, and the retry control shows.
                    arrayOfalllistquote.subList(shown, arrayOfalllistquote.size()).clear();
                    // This call re-enters the failure branch above, so loaded becomes true;
                    // afterwards the line below still runs and the grid redraws without the
                    // dropped rows.
                    onPostExecute(null);
                }
                imagelistadapter.notifyDataSetChanged();
            }
        }
    }
}
