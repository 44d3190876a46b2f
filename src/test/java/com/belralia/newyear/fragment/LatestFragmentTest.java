/*
 * Tests, through ActivityMain's launcher start, that the Latest tab loads its first page from the
 * stub server's cur_date=3 list and appends later pages as the grid is scrolled. It also checks
 * that refresh, the offline, empty and malformed reply paths, and the load-more retry leave the
 * right panel visible and the list holding the right items. Tests that switch to a fixed reply
 * rely on the next test's startServer to point the app back at the stub server.
 */
package com.belralia.newyear.fragment;

import static com.belralia.newyear.TestSupport.fragment;
import static com.belralia.newyear.TestSupport.ids;
import static com.belralia.newyear.TestSupport.offline;
import static com.belralia.newyear.TestSupport.online;
import static com.belralia.newyear.TestSupport.pullToRefresh;
import static com.belralia.newyear.TestSupport.scrollToEnd;
import static com.belralia.newyear.TestSupport.serverAnswers;
import static com.belralia.newyear.TestSupport.serverIds;
import static com.belralia.newyear.TestSupport.settle;
import static com.belralia.newyear.TestSupport.startServer;
import static com.belralia.newyear.TestSupport.visible;
import static com.belralia.newyear.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belralia.newyear.ActivityMain;
import com.belralia.newyear.R;
import com.belralia.newyear.SlideImageActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher's tabs and the Latest grid, with its paging and error paths. */
@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {

    /**
     * Both fields are set by launch, which each test must call before using grid.
     */
    private ActivityMain activity;
    private LatestFragment latest;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, restoring the stub server's port if an earlier test switched to
        // a fixed reply.
        startServer();
    }

    private void launch() {
        // Starts the activity with the same action and category the home screen uses.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        latest = fragment(activity, LatestFragment.class);
    }

    private RecyclerView grid() {
        // Looked up from the fragment's view on each call, not kept in a field.
        return latest.view.findViewById(R.id.recyclerView);
    }

    @Test
    public void launcherShowsTitleTabsAndLatestFirstPage() throws Exception {
        launch();
        waitUntil(() -> grid().getChildCount() > 0);

        assertEquals("New Year Greetings", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Latest", tabs.getTabAt(0).getText());
        assertEquals("Top favourite", tabs.getTabAt(1).getText());
        assertEquals("Top shared", tabs.getTabAt(2).getText());
        assertEquals(serverIds("page_cat_img=1&cur_date=3&page=1"), ids(latest.arrayOfalllistquote));
        // A page holds 10 items, and the adapter shows exactly the first page.
        assertEquals(10, grid().getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) latest.view.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void tapOpensSlideViewAtThatImage() throws Exception {
        launch();
        waitUntil(() -> grid().getChildCount() > 3);

        grid().findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("POSITION_ID", -1));
        // IMAGE_ARRAY_ID and IMAGE_ARRAY run parallel to the list, so index 3 in each refers to
        // the tapped item.
        assertEquals(latest.arrayOfalllistquote.get(3).getImageid(), started.getStringArrayExtra("IMAGE_ARRAY_ID")[3]);
        assertEquals(latest.arrayOfalllistquote.get(3).getImageurl(), started.getStringArrayExtra("IMAGE_ARRAY")[3]);
    }

    @Test
    public void scrollingAsksForPages2Then3AndAfterARefreshFor2Again() throws Exception {
        launch();
        waitUntil(() -> latest.arrayOfalllistquote.size() == 10);
        List<String> expected = new ArrayList<>(serverIds("page_cat_img=1&cur_date=3&page=1"));
        expected.addAll(serverIds("page_cat_img=1&cur_date=3&page=2"));

        // The first scroll to the end appends page 2, and allArrayImage is rebuilt to cover all 20
        // items.
        scrollToEnd(grid());
        waitUntil(() -> latest.arrayOfalllistquote.size() == 20);
        assertEquals(expected, ids(latest.arrayOfalllistquote));
        assertEquals(20, latest.allArrayImage.length);

        scrollToEnd(grid());
        // Waits for more than 20, not for 30, because the test does not assume how many items page
        // 3 holds.
        waitUntil(() -> latest.arrayOfalllistquote.size() > 20);
        expected.addAll(serverIds("page_cat_img=1&cur_date=3&page=3"));
        assertEquals(expected, ids(latest.arrayOfalllistquote));

        pullToRefresh(latest.view.findViewById(R.id.swipe_container));
        waitUntil(() -> latest.arrayOfalllistquote.size() == 10);
        // settle lets the refresh's request finish first, so the next scroll asks for page 2 and
        // not page 4.
        settle();
        scrollToEnd(grid());
        waitUntil(() -> latest.arrayOfalllistquote.size() == 20);
        scrollToEnd(grid());
        waitUntil(() -> latest.arrayOfalllistquote.size() > 20);
        // The same ids as before show the page count restarted at 1, so pages 2 and 3 were fetched
        // again and nothing was left over.
        assertEquals(expected, ids(latest.arrayOfalllistquote));
    }

    @Test
    public void scrollingWhileARefreshIsUnderwayBindsNoCellOfTheEmptiedList() throws Exception {
        launch();
        waitUntil(() -> latest.arrayOfalllistquote.size() == 10);

        pullToRefresh(latest.view.findViewById(R.id.swipe_container));
        // The scroll happens while the refresh request is still out. The test passes if no cell of
        // the emptied list is bound and the list ends as page 1 alone.
        grid().scrollBy(0, 10000);
        waitUntil(() -> latest.arrayOfalllistquote.size() == 10);
        assertEquals(serverIds("page_cat_img=1&cur_date=3&page=1"), ids(latest.arrayOfalllistquote));
    }

    @Test
    public void reloadAfterAnOfflineRefreshShowsPage1Once() throws Exception {
        launch();
        waitUntil(() -> latest.arrayOfalllistquote.size() == 10);

        offline();
        pullToRefresh(latest.view.findViewById(R.id.swipe_container));
        // Asserted without waiting, so the offline refresh must show the reload panel before
        // returning.
        assertTrue(visible(latest.view.findViewById(R.id.ReloadHolder)));
        online();
        latest.view.findViewById(R.id.ReloadHolder).performClick();
        settle();
        // Exactly page 1's ids, so the reload did not add page 1 a second time.
        assertEquals(serverIds("page_cat_img=1&cur_date=3&page=1"), ids(latest.arrayOfalllistquote));
    }

    @Test
    public void failedRepliesThatArriveAfterTheScreenClosedAreIgnored() throws Exception {
        // Every request gets an empty reply. Moving to tab 2 makes all three tabs start requests,
        // and the activity is destroyed before they end.
        serverAnswers("");
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        // settle then lets the failed replies arrive after the activity is gone; the test passes
        // if nothing throws.
        main.pause().stop().destroy();
        // The three tabs' requests end now, with no activity to show their failure in.
        settle();
    }

    @Test
    public void offlineShowsAlertAndReloadPanelThenReloadFillsTheGrid() throws Exception {
        // Going offline before the launch makes the first request fail its network check. The idle
        // then lets the alert dialog show.
        offline();
        launch();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(visible(latest.view.findViewById(R.id.ReloadHolder)));
        assertFalse(visible(grid()));

        online();
        latest.view.findViewById(R.id.ReloadHolder).performClick();
        waitUntil(() -> latest.arrayOfalllistquote.size() == 10);
        assertTrue(visible(grid()));
        assertFalse(visible(latest.view.findViewById(R.id.ReloadHolder)));
    }

    @Test
    public void emptyReplyOnFirstPageShowsReloadPanel() throws Exception {
        // An empty first page hides the loading view, leaves the list empty, and offers reload
        // instead.
        serverAnswers("");
        launch();
        settle();

        assertTrue(visible(latest.view.findViewById(R.id.ReloadHolder)));
        assertFalse(visible(latest.view.findViewById(R.id.Loading_dialog)));
        assertTrue(latest.arrayOfalllistquote.isEmpty());
    }

    @Test
    public void emptyReplyOnLaterPageShowsLoadMoreRetryWhichAsksForTheSamePage() throws Exception {
        launch();
        waitUntil(() -> latest.arrayOfalllistquote.size() == 10);

        // Only page 2 gets an empty reply. That must show the load-more retry, not the full-screen
        // reload panel.
        serverAnswers("");
        scrollToEnd(grid());
        settle();
        assertTrue(visible(latest.view.findViewById(R.id.clickloadmore)));
        assertFalse(visible(latest.view.findViewById(R.id.ReloadHolder)));

        // Points the app back at the stub server, so the retry can succeed.
        startServer();
        latest.view.findViewById(R.id.clickloadmore).performClick();
        waitUntil(() -> latest.arrayOfalllistquote.size() == 20);
        // Items 10 to 19 are page 2, so the retry asked for the same page again and did not skip
        // to page 3.
        assertEquals(serverIds("page_cat_img=1&cur_date=3&page=2"), ids(latest.arrayOfalllistquote).subList(10, 20));
        assertFalse(visible(latest.view.findViewById(R.id.clickloadmore)));
    }

    @Test
    public void replyMissingAKeyCountsAsAServerError() throws Exception {
        // The second item lacks sms_shares, sms_likes and cat_id.
        serverAnswers("{\"Quotes\":[{\"nid\":\"7\",\"news_image\":\"https://greetings.example/upload/red.png\",\"sms_shares\":\"1\",\"sms_likes\":\"2\",\"cat_id\":\"1\"},"
                + "{\"nid\":\"8\",\"news_image\":\"https://greetings.example/upload/blue.png\"}]}");
        launch();
        settle();

        // The complete first item is not kept either, so one bad item rejects the whole reply.
        assertEquals(List.of(), ids(latest.arrayOfalllistquote));
        assertArrayEquals(new String[0], latest.allArrayImage);
        assertFalse(((SwipeRefreshLayout) latest.view.findViewById(R.id.swipe_container)).isRefreshing());
        assertTrue(visible(latest.view.findViewById(R.id.ReloadHolder)));
    }
}
