/*
 * Shows a two-column grid of images fetched as JSON from a remote feed, with pull-to-refresh,
 * endless paging and three floating buttons that pick the period sent as cur_date. Every request
 * goes through MyTask, whose URL is built from page_id, cur_page and cur_date. Its result is
 * parsed on the main thread and appended to arrayOfalllistquote, the list given to
 * ImageServerAdapter. The loadings flag is shared by all handlers and MyTask and marks whether a
 * request is a fresh start or a next page; this decides whether the full-screen overlay shows and
 * where a failure is reported. After each successful parse, the image URLs, ids and category ids
 * are rebuilt as arrays in list order and handed to SlideImageActivity when a cell is tapped.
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

public class TopFavFragment extends Fragment  {

	private RecyclerView recyclerView;
	
	private SwipeRefreshLayout swipeRefreshLayout;

	public ImageServerAdapter imageserveradapter;

	/**
	 * bottomLayout shows while a next page loads. ReloadHolder replaces the grid after a failed
	 * fresh load and retries page 1 when tapped. clickloadmore appears after a failed next page
	 * and retries that page.
	 */
	private RelativeLayout bottomLayout, ReloadHolder, clickloadmore;
	
	private RelativeLayout loading_dialog;

	View view;
	
	/**
	 * Parallel to arrayOfalllistquote: index k of allArrayImage, allArrayImageID and
	 * allArrayImageCatid describes list item k, as long as the list is unchanged since the last
	 * successful parse.
	 */
	String[] allArrayImage;

	String[] allArrayImageID;
	
	String[] allArrayImageCatid;

	List<ItemLatest> arrayOfalllistquote;

	ArrayList<String> allListImage;

	ArrayList<String> allListImageID;
	
	ArrayList<String> allListImageCatid;

	private ItemLatest objAllBean;
	
	ItemLatest pojoitem;
	
	AlertDialogManager alert = new AlertDialogManager();
	
	/**
	 * Sent as page_cat_img in every request; onCreateView sets it to 2 before the first request.
	 */
	int page_id;
	
	/**
	 * One-based page of the pending or next request; every fresh start resets it to 1.
	 */
	int cur_page = 1;

	/**
	 * False while a fresh load of page 1 is pending or shown; true once a next page has been asked
	 * for since then.
	 */
	private boolean loadings = false;
	
	private FloatingActionMenu fab;
    private FloatingActionButton fab_all, fab_week, fab_month;
    /**
     * Period sent as cur_date: the all, week and month buttons set 1, 2 and 3, and 3 is used until
     * a button is tapped.
     */
    int cur_date = 3;
    
	/**
	 * Base for the swipe spinner offsets computed in onCreateView.
	 */
	int recyclerViewPaddingTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_image, container, false);

		recyclerView = view.findViewById(R.id.recyclerView);

		bottomLayout = view.findViewById(R.id.loadItemsLayout_recyclerView);

		ReloadHolder = view.findViewById(R.id.ReloadHolder);
		clickloadmore = view.findViewById(R.id.clickloadmore);
		
		loading_dialog = view.findViewById(R.id.Loading_dialog);
		
		// Two columns; the decoration below is given the same span count, since its left and right
		// split depends on it.
		final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));

		swipeRefreshLayout = view.findViewById(R.id.swipe_container);
		
		page_id = 2;
		
		// Spinner for the first load; onPostExecute or the offline branch below turns it off.
		swipeRefreshLayout.setRefreshing(true);

		arrayOfalllistquote = new ArrayList<ItemLatest>();

		allListImage = new ArrayList<String>();

		allListImageID = new ArrayList<String>();
		
		allListImageCatid = new ArrayList<String>();

		// Zero-length until the first successful parse replaces them, so they are never null when
		// passed as extras.
		allArrayImage = new String[allListImage.size()];

		allArrayImageID = new String[allListImageID.size()];
		
		allArrayImageCatid = new String[allListImageCatid.size()];
		
		fab = view.findViewById(R.id.fab);

		fab.setClosedOnTouchOutside(true);

		fab_all = view.findViewById(R.id.fab_all);
		fab_week = view.findViewById(R.id.fab_week);
		fab_month = view.findViewById(R.id.fab_month);
		
		// The first request asks for page 1 of period 3 with loadings false, so MyTask shows the
		// full-screen overlay.
		if (JsonUtils.isNetworkAvailable(getActivity())) {
			new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
		} else {
			// Offline at start: the grid is replaced by the reload strip, whose handler retries
			// once a network is present.
			alert.showAlertDialog(getActivity(), "Internet Connection Error",
					"Please connect to working Internet connection", false);
			ReloadHolder.setVisibility(View.VISIBLE);

			recyclerView.setVisibility(View.GONE);
			
			loading_dialog.setVisibility(View.GONE);
			
			swipeRefreshLayout.setRefreshing(false);
			Toasty.error(getActivity(), "No Network Connection!!!", Toast.LENGTH_SHORT, true).show();
		}
		
		// Example: with a top padding of 0 at density 2.0, the spinner starts at -96 px, hidden
		// above the view, and settles at 32 px when pulled.
		int progressBarStartPosition = recyclerViewPaddingTop - convertToPx(48);
        int progressBarEndPosition = recyclerViewPaddingTop + convertToPx(16);
        swipeRefreshLayout.setProgressViewOffset(true, progressBarStartPosition, progressBarEndPosition);
        // set the colors for the swipe loading spinner
        TypedValue typedValue = new TypedValue();
        TypedValue typedValue1 = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final value of each
        // theme attribute, used below as a color int.
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        getActivity().getTheme().resolveAttribute(R.attr.colorAccent, typedValue1, true);
        int firstColor = typedValue.data;
        int secondColor = typedValue1.data;
		
		swipeRefreshLayout.setColorSchemeColors(firstColor, secondColor);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (JsonUtils.isNetworkAvailable(getActivity())) {
					// Clearing before the request and resetting loadings and cur_page makes the
					// response become page 1 of a new list. The grid is told at once, so it binds
					// no cell of the emptied list meanwhile.
					arrayOfalllistquote.clear();
					imageserveradapter.notifyDataSetChanged();
					loadings = false;
		            cur_page = 1;
		            new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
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
		
		// The first response can use the adapter even though the first request started above,
		// because AsyncTask runs onPostExecute on the main thread only after onCreateView has
		// returned.
		imageserveradapter = new ImageServerAdapter(getActivity(), arrayOfalllistquote);

		recyclerView.setAdapter(imageserveradapter);

		recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				// the first load-more after a fresh load always requests page 2
				// loadings is false only after a fresh start (initial load, refresh or a period
				// button). This call sets it true, which makes MyTask skip the full-screen overlay
				// and send failures to the click-to-load-more strip instead of the reload screen.
				if (!loadings) {
					current_page = 2;
				}
				// cur_page is stored before the network check, so a tap on clickloadmore retries
				// this same page.
				cur_page = current_page;
				loadings = true;
				if (JsonUtils.isNetworkAvailable(getActivity())) {

					bottomLayout.setVisibility(View.VISIBLE);

					new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
				} else {
					// Offline: the strip offers a manual retry of cur_page; loadings stays true,
					// so that retry also skips the overlay.
					clickloadmore.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);

					Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
				}

			}
		});
		
		fab_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (fab.isOpened()) {
                    fab.close(true);
                }
            	// The period is stored even when offline, so a later reload from ReloadHolder uses
            	// it.
            	cur_date = 1;
            	if (JsonUtils.isNetworkAvailable(getActivity())) {
    				// Same fresh start as a pull-to-refresh, now for the chosen period.
    				arrayOfalllistquote.clear();
    				imageserveradapter.notifyDataSetChanged();
    				loadings = false;
    	            cur_page = 1;
    	            new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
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
            	
            	// Same as the all button, with period 2.
            	cur_date = 2;
            	if (JsonUtils.isNetworkAvailable(getActivity())) {
    				arrayOfalllistquote.clear();
    				imageserveradapter.notifyDataSetChanged();
    				loadings = false;
    	            cur_page = 1;
    	            new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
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
            	
            	// Same as the all button, with period 3.
            	cur_date = 3;
            	if (JsonUtils.isNetworkAvailable(getActivity())) {
    				arrayOfalllistquote.clear();
    				imageserveradapter.notifyDataSetChanged();
    				loadings = false;
    	            cur_page = 1;
    	            new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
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

		clickloadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (JsonUtils.isNetworkAvailable(getActivity())) {

					// Retries cur_page, the page whose request failed or could not start; loadings
					// is left true, so the overlay stays hidden and a new failure reappears here.
					clickloadmore.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
				} else {
					Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
				}

			}
		});

		ReloadHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (JsonUtils.isNetworkAvailable(getActivity())) {

					ReloadHolder.setVisibility(View.GONE);

					recyclerView.setVisibility(View.VISIBLE);

		            // Retries page 1 on an emptied list: an offline refresh or period change leaves
		            // the old items in it.
		            arrayOfalllistquote.clear();
		            imageserveradapter.notifyDataSetChanged();
		            loadings = false;
		            cur_page = 1;
					new MyTask().execute("https://sms-feed.example/and_apps.php?catid=175&page_cat_img="+page_id+"&page="+cur_page+"&cur_date="+cur_date);
				} else {
					Toasty.error(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
					ReloadHolder.setVisibility(View.VISIBLE);
				}

			}
		});
		
		imageserveradapter.setOnImageButtonClickListener(new ImageServerAdapter.OnImageButtonClickListener() {
			@Override
			public void onItemClick(View view, ItemLatest obj, int pos) {
				// pos indexes the list and the three arrays alike, since all four are in the same
				// order after a parse.
				pojoitem = arrayOfalllistquote.get(pos);
				Intent i = new Intent(getActivity(), SlideImageActivity.class);
				i.putExtra("POSITION_ID", pos);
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
	 * Adding 0.5 before the int cast rounds positive input to the nearest pixel: 48 dp at density
	 * 1.33 gives 63.84 + 0.5 = 64.34, so 64.
	 */
	public int convertToPx(int dp) {
        return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
    }
	
	/**
	 * Fetches the URL in params[0] off the main thread and applies the reply on it. Each caller
	 * builds the URL from the current page_id, cur_page and cur_date and sets loadings first,
	 * since both steps read it.
	 */
	private class MyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only fresh loads cover the screen; a next page uses bottomLayout, which its caller
			// makes visible.
			if (!loadings) {
				loading_dialog.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// A null or empty reply is handled as a failure in onPostExecute.
			return JsonUtils.getJSONString(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A fragment that has left its activity since the request began has no use for it.
			if (!isAdded()) return;
			loading_dialog.setVisibility(View.GONE);

			// Failure: a fresh load swaps in the reload strip, and a next page shows the
			// click-to-load-more strip.
			if (null == result || result.length() == 0) {
				swipeRefreshLayout.setRefreshing(false);
				Toasty.error(getActivity(), getString(R.string.servererror), Toast.LENGTH_SHORT, true).show();
				if (!loadings) {
					ReloadHolder.setVisibility(View.VISIBLE);
				} else {
					clickloadmore.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
				}
			} else {
				ReloadHolder.setVisibility(View.GONE);
				clickloadmore.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				// Size before this reply, so a parse error can drop whatever the reply had
				// appended so far.
				int shown = arrayOfalllistquote.size();
				try {
					JSONObject mainJson = new JSONObject(result);
					// A reply without a Quotes array, or an item missing any of the five keys,
					// throws JSONException. An empty array is a success that adds nothing.
					JSONArray jsonArray = mainJson.getJSONArray("Quotes");
					JSONObject objJson;
					for (int i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);
						ItemLatest objItem = new ItemLatest();
						objItem.setImageid(objJson.getString("nid"));
						objItem.setImageurl(objJson.getString("news_image"));
						objItem.setImageshares(objJson.getString("sms_shares"));
						objItem.setImagelikes(objJson.getString("sms_likes"));
						objItem.setCatid(objJson.getString("cat_id"));
						// Items are appended, so page 1 after a clear starts the list and later
						// pages extend it.
						arrayOfalllistquote.add(objItem);
					}
					
					// The arrays are rebuilt from the whole list, not only the new items, so index
					// k always matches list item k.
					allListImage.clear();
			        allListImageID.clear();
			        allListImageCatid.clear();
			        for (int j = 0; j < arrayOfalllistquote.size(); j++) {
			            objAllBean = arrayOfalllistquote.get(j);
			            allListImage.add(objAllBean.getImageurl());
			            allArrayImage = allListImage.toArray(new String[0]);
			            allListImageCatid.add(objAllBean.getCatid());
			            allArrayImageCatid = allListImageCatid.toArray(new String[0]);
			            allListImageID.add(objAllBean.getImageid());
			            allArrayImageID = allListImageID.toArray(new String[0]);
			        }
			        
					
					imageserveradapter.notifyDataSetChanged();
					// The swipe spinner is stopped here, on a parse error and on a failed request.
					swipeRefreshLayout.setRefreshing(false);
				}catch (JSONException e) {
					e.printStackTrace();
					
					swipeRefreshLayout.setRefreshing(false);
					// A reply that is not the expected JSON counts as a server error.
					arrayOfalllistquote.subList(shown, arrayOfalllistquote.size()).clear();
					// Re-entering with null reuses the failure branch: overlay hidden, error
					// toast, and the reload or load-more strip chosen by loadings. The trim above
					// keeps the list equal to the arrays, which were not rebuilt.
					onPostExecute(null);
				}
			}
		}
	}
	
	/**
	 * Splits spacing so each column ends up the same width with equal gaps.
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

			int column = position % spanCount; // item column

			if (includeEdge) {
				// Example, spanCount 2 and spacing 10: column 0 gets left 10, right 5; column 1
				// gets left 5, right 10. The outer edges are 10 and the middle gap is 5 + 5 = 10.
				outRect.left = spacing - column * spacing / spanCount; // spacing  - column * ((1f / spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

				// Only the first row gets top spacing; every row gets bottom spacing, so gaps
				// between rows equal spacing.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom

			} else {
				// Example, spanCount 2 and spacing 10: column 0 gets left 0, right 5; column 1
				// gets left 5, right 0, so there is no outer margin and a middle gap of 10.
				outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
				outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

				// Every row but the first gets top spacing, so none sits above the grid.
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}

		}

	}

	private int dpToPx(int dp) {
         // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, so 26.
         return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
