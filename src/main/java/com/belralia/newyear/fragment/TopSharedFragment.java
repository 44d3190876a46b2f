/*
 * Shows a two-column grid of images that it fetches page by page from one JSON endpoint, for a
 * fixed category and a cur_date query value chosen by three floating buttons. Every request goes
 * through MyTask: the background step downloads the reply, and onPostExecute parses the "Quotes"
 * array, appends the items to the list the adapter shows, then rebuilds three parallel string
 * arrays that a tap hands to SlideImageActivity. Pull-to-refresh, the period buttons and the
 * reload view clear the list and ask for page 1, while scrolling to the end asks for the next
 * page. The fields cur_page, cur_date and loadings are shared by all these paths and decide both
 * the URL and which loading or retry view appears.
 */
package com.belralia.newyear.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list, the three parallel lists and arrays, and the paging flags live here and outlive each
 * request, so every handler and MyTask work on the same state.
 */
public class TopSharedFragment extends Fragment {

    View view;
    private RecyclerView recyclerView;

    AlertDialogManager alert = new AlertDialogManager();


    /**
     * Page number put in the next request URL: reset to 1 whenever the list is replaced, set by
     * the scroll listener for more pages, and reused unchanged by the load-more retry.
     */
    int cur_page = 1;

    /**
     * loading_dialog is the full-screen loader for first-page loads, bottomLayout the footer
     * loader while more pages load, clickloadmore the retry after a failed page, and ReloadHolder
     * the retry after a failed first page.
     */
    private RelativeLayout loading_dialog, bottomLayout, clickloadmore, ReloadHolder;

    /**
     * The adapter is built on this same list object, so each clear or add is followed by
     * notifyDataSetChanged to keep the grid in step.
     */
    List<ItemLatest> arrayOfalllistquote;
    public ImageServerAdapter imageserveradapter;
    ItemLatest pojoitem;
    int page_id;
    /**
     * The refresh spinner offsets below are computed from this once, in onCreateView.
     */
    int recyclerViewPaddingTop;

    // for slide image
    ArrayList<String> allListImage;
    /**
     * Kept index-aligned with allListImage and with the item list, so one position means the same
     * item in all of them.
     */
    ArrayList<String> allListImageCatid;
    ArrayList<String> allListImageID;

    /**
     * Arrays built from the three lists after each successful parse, because the intent extras
     * take String arrays.
     */
    String[] allArrayImage;
    String[] allArrayImageCatid;
    String[] allArrayImageID;
    private ItemLatest objAllBean;

    /**
     * False means the next request loads a fresh first page, with the full-screen loader and
     * ReloadHolder on failure; true means a further page, with the footer loader and clickloadmore
     * on failure.
     */
    private boolean loadings = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    private FloatingActionMenu fab;
    private FloatingActionButton fab_all, fab_week, fab_month;
    /**
     * Starts at 3, the same value fab_month sets.
     */
    int cur_date = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_image, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        bottomLayout = view.findViewById(R.id.loadItemsLayout_recyclerView);
        ReloadHolder = view.findViewById(R.id.ReloadHolder);
        clickloadmore = view.findViewById(R.id.clickloadmore);
        loading_dialog = view.findViewById(R.id.Loading_dialog);

        // The span count of 2 here must match the one given to GridSpacingItemDecoration, or its
        // column arithmetic puts gaps in the wrong places.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        page_id = 3;

        // The spinner runs from the start; onPostExecute or the offline branch below turns it off.
        swipeRefreshLayout.setRefreshing(true);

        arrayOfalllistquote = new ArrayList<>();

        allListImage = new ArrayList<>();
        allListImageID = new ArrayList<>();
        allListImageCatid = new ArrayList<>();

        // The lists were just created, so these are empty arrays: the extras hold empty arrays,
        // not null, until a parse succeeds.
        allArrayImage = new String[allListImage.size()];
        allArrayImageID = new String[allListImageID.size()];
        allArrayImageCatid = new String[allListImageCatid.size()];

        fab = view.findViewById(R.id.fab);
        fab.setClosedOnTouchOutside(true);

        fab_all = view.findViewById(R.id.fab_all);
        fab_week = view.findViewById(R.id.fab_week);
        fab_month = view.findViewById(R.id.fab_month);

        // First load: page 1 with cur_date 3; offline, the grid is hidden and ReloadHolder offers
        // a retry.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);
        } else {
            alert.showAlertDialog(getActivity(), "Internet Connection Error",
                    "Please connect to working Internet connection", false);
            ReloadHolder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loading_dialog.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            Toasty.error(getActivity(), "No Network Connection!!!", Toast.LENGTH_SHORT, true).show();
        }

        // With padding 0 and a density of 2.0, convertToPx(16) is 32 and convertToPx(48) is 96, so
        // the spinner starts at -96px and settles at 32px.
        final int refreshTriggerDistance = recyclerViewPaddingTop + convertToPx(16);
        final int refreshInitialOffset = recyclerViewPaddingTop - convertToPx(48);

        // this is important for refreshing. we will change the top margin of
        // the spinner control
        swipeRefreshLayout.setProgressViewOffset(true, refreshInitialOffset,
                refreshTriggerDistance);

        // change the color of circle progress
        TypedValue typedValue = new TypedValue();
        TypedValue typedValue1 = new TypedValue();
        // With resolveRefs true, data holds the final color value of each attribute.
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        getActivity().getTheme().resolveAttribute(R.attr.colorAccent, typedValue1, true);
        int color = typedValue.data;
        int color1 = typedValue1.data;

        swipeRefreshLayout.setColorSchemeColors(color, color1);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (JsonUtils.isNetworkAvailable(getActivity())) {

                    // Clearing before the request means the new results replace the old ones. The
                    // adapter is told at once, so it binds no cell of the emptied list meanwhile.
                    arrayOfalllistquote.clear();
                    imageserveradapter.notifyDataSetChanged();
                    // Back to first-page mode, so MyTask shows the full-screen loader and a
                    // failure shows ReloadHolder.
                    loadings = false;
                    cur_page = 1;
                    new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);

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
        });

        // Created after the listeners above are registered, which is safe because they only run
        // after onCreateView has returned.
        imageserveradapter = new ImageServerAdapter(getActivity(), arrayOfalllistquote);
        recyclerView.setAdapter(imageserveradapter);

        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int current_page) {

                // The first page request after a fresh list is forced to page 2, whatever count
                // the listener passes, because page 1 is already shown.
                if (!loadings) {
                    current_page = 2;
                }

                cur_page = current_page;

                // Set before the request so onPreExecute skips the full-screen loader and a
                // failure shows clickloadmore, not ReloadHolder.
                loadings = true;

                if (JsonUtils.isNetworkAvailable(getActivity())) {

                    bottomLayout.setVisibility(View.VISIBLE);
                    new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);

                } else {
                    // cur_page has already been advanced, so the load-more retry asks for this
                    // same page.
                    clickloadmore.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                }

            }
        });

        // The three period buttons differ only in the cur_date value they set (1, 2 or 3); each
        // then reloads from page 1 on an emptied list.
        fab_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu is closed first so it does not cover the grid while the new results
                // load.
                if (fab.isOpened()) {
                    fab.close(true);
                }

                cur_date = 1;

                if (JsonUtils.isNetworkAvailable(getActivity())) {

                    arrayOfalllistquote.clear();
                    imageserveradapter.notifyDataSetChanged();
                    loadings = false;
                    cur_page = 1;
                    new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);

                } else {
                    alert.showAlertDialog(getActivity(), "Internet Connection Error",
                            "Please connect to working Internet connection", false);
                    ReloadHolder.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    loading_dialog.setVisibility(View.GONE);
                    Toasty.error(getActivity(), "No Network Connection!!!", Toast.LENGTH_SHORT, true).show();
                }

            }
        });

        fab_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fab.isOpened()) {
                    fab.close(true);
                }

                cur_date = 2;

                if (JsonUtils.isNetworkAvailable(getActivity())) {

                    arrayOfalllistquote.clear();
                    imageserveradapter.notifyDataSetChanged();
                    loadings = false;
                    cur_page = 1;
                    new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);

                } else {
                    alert.showAlertDialog(getActivity(), "Internet Connection Error",
                            "Please connect to working Internet connection", false);
                    ReloadHolder.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    loading_dialog.setVisibility(View.GONE);
                    Toasty.error(getActivity(), "No Network Connection!!!", Toast.LENGTH_SHORT, true).show();
                }

            }
        });

        fab_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fab.isOpened()) {
                    fab.close(true);
                }

                cur_date = 3;

                if (JsonUtils.isNetworkAvailable(getActivity())) {

                    arrayOfalllistquote.clear();
                    imageserveradapter.notifyDataSetChanged();
                    loadings = false;
                    cur_page = 1;
                    new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);

                } else {
                    alert.showAlertDialog(getActivity(), "Internet Connection Error",
                            "Please connect to working Internet connection", false);
                    ReloadHolder.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    loading_dialog.setVisibility(View.GONE);
                    Toasty.error(getActivity(), "No Network Connection!!!", Toast.LENGTH_SHORT, true).show();
                }

            }
        });

        // Repeats the last page request with cur_page and loadings unchanged, so the footer loader
        // shows and the results are appended.
        clickloadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (JsonUtils.isNetworkAvailable(getActivity())) {

                    clickloadmore.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);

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
                    // Page 1 again, on an emptied list: an offline refresh or period change leaves
                    // the old items in it.
                    arrayOfalllistquote.clear();
                    imageserveradapter.notifyDataSetChanged();
                    loadings = false;
                    cur_page = 1;
                    new MyTask().execute("https://sms-site.example/and_apps.php?catid=175&page_cat_img=" + page_id + "&page=" + cur_page + "&cur_date=" + cur_date);

                } else {
                    Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    // Stays visible so the user can tap again.
                    ReloadHolder.setVisibility(View.VISIBLE);
                }

            }
        });

        imageserveradapter.setOnImageButtonClickListener(new ImageServerAdapter.OnImageButtonClickListener() {
            @Override
            public void onItemClick(View view, ItemLatest listquoteonclick, int position) {
                pojoitem = arrayOfalllistquote.get(position);

                Intent goImages = new Intent(getActivity(), SlideImageActivity.class);
                // The position indexes the three arrays, which follow the list order, so the slide
                // view opens at the tapped image.
                goImages.putExtra("POSITION_ID", position);
                goImages.putExtra("ORDER_ID", 3);
                goImages.putExtra("IMAGE_ARRAY", allArrayImage);
                goImages.putExtra("IMAGE_ARRAY_ID", allArrayImageID);
                goImages.putExtra("IMAGE_CATID", allArrayImageCatid);
                startActivity(goImages);

            }
        });

        return view;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 16dp at
     * density 2.625 gives 42.0 plus 0.5, which becomes 42.
     */
    public int convertToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Math.round on applyDimension gives the same rounding, for example 10dp at density 2.625
     * gives 26.25, which becomes 26.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Takes one URL and returns the raw reply text; all view and list changes happen in
     * onPreExecute and onPostExecute on the main thread.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Load-more requests rely on the footer loader that the scroll listener or the retry
            // has already shown.
            if (!loadings) {
                loading_dialog.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Only the first URL is used; onPostExecute treats a null or empty return as a failed
            // request.
            return JsonUtils.getJSONString(sUrl[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // A fragment that has left its activity since the request began has no use for it.
            if (!isAdded()) return;
            loading_dialog.setVisibility(View.GONE);

            if (result != null && result.length() != 0) {

                ReloadHolder.setVisibility(View.GONE);
                clickloadmore.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                // Item count before this reply, so a parse failure can drop just the items this
                // reply added.
                int shown = arrayOfalllistquote.size();
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing "Quotes" key or item field throws JSONException, possibly after
                    // some items were already added.
                    JSONArray json_results = json.getJSONArray("Quotes");
                    for (int i = 0; i < json_results.length(); i++) {
                        JSONObject c = json_results.getJSONObject(i);

                        ItemLatest objItem = new ItemLatest();
                        objItem.setImageid(c.getString("nid"));
                        objItem.setImageurl(c.getString("news_image"));
                        objItem.setImageshares(c.getString("sms_shares"));
                        objItem.setImagelikes(c.getString("sms_likes"));
                        objItem.setCatid(c.getString("cat_id"));
                        arrayOfalllistquote.add(objItem);

                    }

                    // The lists are rebuilt from the whole item list, not just this reply, so the
                    // arrays cover every page loaded so far in list order.
                    allListImage.clear();
                    allListImageID.clear();
                    allListImageCatid.clear();

                    for (int i = 0; i < arrayOfalllistquote.size(); i++) {

                        objAllBean = arrayOfalllistquote.get(i);

                        allListImage.add(objAllBean.getImageurl());
                        // Each array is a new one of the list's size, so a shorter list after a
                        // refresh leaves no entries of the longer one behind.
                        allArrayImage = allListImage.toArray(new String[0]);

                        allListImageCatid.add(objAllBean.getCatid());
                        allArrayImageCatid = allListImageCatid.toArray(new String[0]);

                        allListImageID.add(objAllBean.getImageid());
                        allArrayImageID = allListImageID.toArray(new String[0]);
                    }

                    // One notify after the loop redraws the grid with all new items at once.
                    imageserveradapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    // A reply that is not the expected JSON counts as a server error.
                    arrayOfalllistquote.subList(shown, arrayOfalllistquote.size()).clear();
                    // Calling again with null runs the error branch below: a server error toast,
                    // then ReloadHolder or clickloadmore, depending on loadings.
                    onPostExecute(null);
                }

            } else {
                swipeRefreshLayout.setRefreshing(false);
                Toasty.error(getActivity(), getString(R.string.servererror), Toast.LENGTH_SHORT, true).show();
                // In first-page mode ReloadHolder offers a full reload; otherwise clickloadmore
                // retries only the failed page and the footer loader is hidden.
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
     * Gives grid cells equal gaps by sharing one spacing across the columns: with includeEdge the
     * outer edges get a full spacing too, and without it only the inner gaps do.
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
            // Cells are laid out in row order, so the remainder gives the column and a position
            // below spanCount means the first row.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 2 columns and spacing 30, column 0 gets left 30 and right 15, and column 1
                // gets left 15 and right 30, so every gap, outer or inner, is 30; multiplying
                // before dividing keeps the halves consistent, so spacing 25 gives 12 and 13.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset; every other row's top gap comes from the
                // bottom offset of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With 2 columns and spacing 30, column 0 gets left 0 and right 15, and column 1
                // gets left 15 and right 0, so the gap between columns is 30 and the outer edges
                // get nothing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top gap, and nothing is added below, so there is no
                // space above the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
