/*
 * Shows a two-column grid of images fetched page by page from a JSON endpoint, with
 * pull-to-refresh, load-more on scroll and retry panels for when the network or server fails.
 * onCreateView wires the listeners and starts page 1. Each request goes through MyTask, whose
 * onPostExecute appends the parsed page to arrayOfalllistquote and rebuilds three parallel string
 * arrays that a tap hands to SlideImageActivity. The loadings flag and cur_page are shared by the
 * listeners and the task: loadings is false for a first-page load and true once scrolling has
 * started paging, and it decides which loading and error views appear. Refresh and reload clear
 * the list and reset both before fetching page 1 again.
 */
package com.belralia.newyear.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belralia.newyear.EndlessRecyclerOnScrollListener;
import com.belralia.newyear.R;
import com.belralia.newyear.SlideImageActivity;
import com.belralia.newyear.adapter.ImageServerAdapter;
import com.example.item.ItemLatest;
import com.example.util.AlertDialogManager;
import com.example.util.JsonUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout bottomLayout, ReloadHolder, clickloadmore, loading_dialog;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Passed to imageserveradapter and indexed by its click positions; pages are appended here and
     * the adapter is notified after each change.
     */
    List<ItemLatest> arrayOfalllistquote;
    /**
     * Page number put in each request URL; it stays on a failed page so the load-more button
     * retries that page.
     */
    int cur_page = 1;
    public ImageServerAdapter imageserveradapter;
    /**
     * False until the first load-more after a start, refresh or reload. While false, requests show
     * the full-screen loading_dialog and failures show ReloadHolder; while true, they use
     * bottomLayout and clickloadmore instead.
     */
    private boolean loadings = false;
    ItemLatest pojoitem;
    ArrayList<String> allListImage;
    ArrayList<String> allListImageID;
    ArrayList<String> allListImageCatid;
    /**
     * Index-aligned with arrayOfalllistquote after each successful parse of a non-empty list, so a
     * grid position selects the same image in SlideImageActivity.
     */
    String[] allArrayImage;
    String[] allArrayImageID;
    String[] allArrayImageCatid;
    private ItemLatest objAllBean;
    int cur_date = 3;
    int page_id;
    View view;
    /**
     * Read only when placing the refresh spinner; both spinner offsets are measured from it.
     */
    int recyclerViewPaddingTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_latest, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        bottomLayout = view.findViewById(R.id.loadItemsLayout_recyclerView);
        ReloadHolder = view.findViewById(R.id.ReloadHolder);

        clickloadmore = view.findViewById(R.id.clickloadmore);
        loading_dialog = view.findViewById(R.id.Loading_dialog);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration works out columns from the position with its own span count, so it must
        // match the 2 given to the layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);

        page_id = 1;

        // show the refresh spinner while the first page loads
        swipeRefreshLayout.setRefreshing(true);

        arrayOfalllistquote = new ArrayList<>();

        allListImage = new ArrayList<>();
        allListImageID = new ArrayList<>();
        allListImageCatid = new ArrayList<>();
        // The lists are empty here, so these are zero-length arrays; the intent extras are empty
        // rather than null until a page parses.
        allArrayImage = new String[allListImage.size()];
        allArrayImageID = new String[allListImageID.size()];
        allArrayImageCatid = new String[allListImageCatid.size()];

        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new MyTask().execute("https://quotes-api.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);
        } else {
            alert.showAlertDialog(getActivity(), "Internet Connection Error",
                    "Please connect to working Internet connection", false);
            // With no network the grid is hidden and the reload panel takes its place; tapping
            // that panel is the way back.
            ReloadHolder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loading_dialog.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            Toasty.error(getActivity(), "No Network Connection!!!", Toast.LENGTH_SHORT, true).show();
        }
        // With recyclerViewPaddingTop at 0 and density 2.0, convertToPx gives 96 and 32, so the
        // spinner animates from -96 px, above the top, down to 32 px.
        int progressBarStartMargin = recyclerViewPaddingTop - convertToPx(48);
        int progressBarEndMargin = recyclerViewPaddingTop + convertToPx(16);

        swipeRefreshLayout.setProgressViewOffset(true, progressBarStartMargin, progressBarEndMargin);

        TypedValue typedValue1 = new TypedValue();
        TypedValue typedValue2 = new TypedValue();

        // Passing true resolves references, so data holds the final color ints; the spinner cycles
        // through primary, then accent.
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue1, true);
        getActivity().getTheme().resolveAttribute(R.attr.colorAccent, typedValue2, true);
        @ColorInt int color1 = typedValue1.data;
        @ColorInt int color2 = typedValue2.data;
        swipeRefreshLayout.setColorSchemeColors(color1, color2);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            // Responses are appended to this list, so it must be emptied here, and
                            // loadings reset, before page 1 is fetched again; otherwise items
                            // repeat and the next scroll would not restart at page 2. The grid is
                            // told at once, so it binds no cell of the emptied list meanwhile.
                            arrayOfalllistquote.clear();
                            imageserveradapter.notifyDataSetChanged();
                            loadings = false;
                            cur_page = 1;
                            new LatestFragment.MyTask().execute("https://quotes-api.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);
                        } else {
                            alert.showAlertDialog(getActivity(), "Internet Connection Error",
                                    "Please connect to working Internet connection", false);
                            ReloadHolder.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            loading_dialog.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toasty.error(getActivity(), "No Network Connection!!!", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                }
        );

        // Created after the first request has started; that task's onPostExecute runs later on the
        // main thread, so the adapter exists by the time it notifies.
        imageserveradapter = new ImageServerAdapter(getActivity(), arrayOfalllistquote);
        recyclerView.setAdapter(imageserveradapter);

        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The first load-more after a start, refresh or reload always asks for page 2,
                // whatever number the listener passes; later calls use the listener's number.
                if (!loadings) {
                    currentPage = 2;
                }
                cur_page = currentPage;

                // Set before the request so MyTask skips the full-screen loading view and, on
                // failure, offers clickloadmore rather than ReloadHolder.
                loadings = true;

                if (JsonUtils.isNetworkAvailable(getActivity())) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    new MyTask().execute("https://quotes-api.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);
                } else {
                    // Offline, no page is fetched; cur_page keeps its new value, so the load-more
                    // button asks for that page.
                    clickloadmore.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }

            }
        });

        clickloadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries cur_page, the page that failed or was skipped offline; loadings stays
                // true, so the retry is treated as paging.
                if (JsonUtils.isNetworkAvailable(getActivity())) {
                    clickloadmore.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    new LatestFragment.MyTask().execute("https://quotes-api.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);
                } else {
                    Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }
            }
        });

        ReloadHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JsonUtils.isNetworkAvailable(getActivity())) {
                    ReloadHolder.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Restarts paging at page 1 after an earlier failure, on an emptied list: an
                    // offline refresh leaves the old items in it.
                    arrayOfalllistquote.clear();
                    imageserveradapter.notifyDataSetChanged();
                    loadings = false;
                    cur_page = 1;
                    new LatestFragment.MyTask().execute("https://quotes-api.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);
                } else {
                    Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    ReloadHolder.setVisibility(View.VISIBLE);
                }
            }
        });

        imageserveradapter.setOnImageButtonClickListener(new ImageServerAdapter.OnImageButtonClickListener() {
            @Override
            public void onItemClick(View view, ItemLatest obj, int position) {
                pojoitem = arrayOfalllistquote.get(position);

                Intent i = new Intent(getActivity(), SlideImageActivity.class);
                // POSITION_ID is the grid position, which indexes the three arrays as they were
                // last rebuilt.
                i.putExtra("POSITION_ID", position);
                i.putExtra("ORDER_ID", 3);
                i.putExtra("IMAGE_ARRAY", allArrayImage);
                i.putExtra("IMAGE_ARRAY_ID", allArrayImageID);
                i.putExtra("IMAGE_CATID", allArrayImageCatid);
                startActivity(i);
            }
        });

        return view;
    }


    /**
     * Rounds by adding 0.5 and truncating; for example, 48 dp at density 1.5 is 72.5, giving 72.
     */
    public int convertToPx(int dp) {
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Same conversion through TypedValue, rounded with Math.round; 10 dp at density 2.625 is
     * 26.25, giving 26.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Fetches one URL off the main thread and applies the reply on the main thread. Each request
     * here uses a new instance, since an AsyncTask can run only once.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only first-page loads cover the screen; paging relies on bottomLayout, which the
            // caller has already shown.
            if (!loadings) {
                loading_dialog.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... uri) {
            // Only the first URL is used; a null or empty string is treated below as a failed
            // download.
            return JsonUtils.getJSONString(uri[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fragment that has left its activity since the request began has no use for it.
            if (!isAdded()) return;

            loading_dialog.setVisibility(View.GONE);

            if ((null != result) && (result.length() != 0)) {
                ReloadHolder.setVisibility(View.GONE);
                clickloadmore.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                // Size before this page, so a parse failure can remove exactly the items this
                // reply added.
                int shown = arrayOfalllistquote.size();

                try {
                    JSONObject json_main = new JSONObject(result);

                    // A reply without a Quotes array throws here, before any item is added.
                    JSONArray jsonArray = json_main.getJSONArray("Quotes");
                    // A missing key throws JSONException and ends the loop; the items of this page
                    // parsed before it are dropped again below.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        ItemLatest objItem = new ItemLatest();
                        objItem.setImageid(c.getString("nid"));
                        objItem.setImageurl(c.getString("news_image"));
                        objItem.setImageshares(c.getString("sms_shares"));
                        objItem.setImagelikes(c.getString("sms_likes"));
                        objItem.setCatid(c.getString("cat_id"));

                        // adding quotes to quotes array
                        arrayOfalllistquote.add(objItem);
                    }


                    // Rebuilt from the whole list, not just this page, so index i in each array
                    // matches adapter position i; for 3 items, the loop leaves three arrays of
                    // length 3.
                    allListImage.clear();
                    allListImageID.clear();
                    allListImageCatid.clear();

                    for (int j = 0; j < arrayOfalllistquote.size(); j++) {
                        objAllBean = arrayOfalllistquote.get(j);
                        allListImage.add(objAllBean.getImageurl());
                        // toArray runs on every pass, so the value kept is the one from the last
                        // pass, which covers all items.
                        allArrayImage = allListImage.toArray(new String[0]);

                        allListImageCatid.add(objAllBean.getCatid());
                        allArrayImageCatid = allListImageCatid.toArray(new String[0]);

                        allListImageID.add(objAllBean.getImageid());
                        allArrayImageID = allListImageID.toArray(new String[0]);
                    }

                    //notify adapter about data changes, so that it will render the list with new data
                    imageserveradapter.notifyDataSetChanged();

                    // stop the refresh spinner once the data is shown
                    swipeRefreshLayout.setRefreshing(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    // A reply that is not the expected JSON counts as a server error.
                    arrayOfalllistquote.subList(shown, arrayOfalllistquote.size()).clear();
                    // Reuses the failure branch: with a null result, it shows the server-error
                    // toast and the retry view that matches loadings.
                    onPostExecute(null);
                }

            } else {
                swipeRefreshLayout.setRefreshing(false);
                Toasty.error(getActivity(), getString(R.string.servererror), Toast.LENGTH_SHORT, true).show();
                // A failed first-page load offers the full reload panel; a failed page while
                // scrolling keeps the shown items and offers load-more for the same cur_page.
                if (!loadings) {
                    ReloadHolder.setVisibility(View.VISIBLE);
                } else {
                    clickloadmore.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds spacing around each cell of a grid with spanCount columns, and includeEdge decides
     * whether the outer edges get spacing too. In both modes the gap between neighbouring columns
     * adds up to exactly spacing, because one cell's right and the next cell's left share the term
     * (column + 1) * spacing / spanCount.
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

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes each item fills one span, so that position modulo spanCount is its column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 2 and spacing 20: column 0 gets left 20, right 10, and
                // column 1 gets left 10, right 20, so the outer edges and the middle gap are all
                // 20. Integer division rounds the shares down; with spacing 25, column 0 gets
                // right 12 and column 1 gets left 13.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing and every row gets bottom spacing, so rows
                // sit spacing apart, with spacing above the first row and below the last.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Outer edges get 0: with spanCount 2 and spacing 20, column 0 gets left 0, right
                // 10, and column 1 gets left 10, right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Spacing goes above every row except the first, leaving none at the top or bottom
                // of the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
