/*
 * Tests the Top favourite tab (tab 1, page_cat_img=2) and the Top shared tab (tab 2,
 * page_cat_img=3). Choosing a period with fab_all (cur_date=1), fab_week (2) or fab_month (3, the
 * default) reloads from page 1. A refresh empties the list at once, and a tap hands on only the
 * current list. Each test first moves the pager to the tab it needs, then waits for that
 * fragment's first 10 items.
 */
package com.belralia.newyear.fragment;

import static com.belralia.newyear.TestSupport.fragment;
import static com.belralia.newyear.TestSupport.ids;
import static com.belralia.newyear.TestSupport.offline;
import static com.belralia.newyear.TestSupport.online;
import static com.belralia.newyear.TestSupport.pullToRefresh;
import static com.belralia.newyear.TestSupport.scrollToEnd;
import static com.belralia.newyear.TestSupport.serverIds;
import static com.belralia.newyear.TestSupport.settle;
import static com.belralia.newyear.TestSupport.startServer;
import static com.belralia.newyear.TestSupport.visible;
import static com.belralia.newyear.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belralia.newyear.ActivityMain;
import com.belralia.newyear.R;
import com.belralia.newyear.SlideImageActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Top favourite and Top shared tabs and their period filter. */
@RunWith(RobolectricTestRunner.class)
public class TopImagesFragmentTest {

    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        startServer();
        // Started without a launcher intent, so each test begins on tab 0 and must move the pager
        // itself.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void topFavouriteShowsMostLikedAndAPeriodChoiceReloadsFromPage1() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        TopFavFragment top = fragment(activity, TopFavFragment.class);
        RecyclerView grid = top.view.findViewById(R.id.recyclerView);
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);
        assertEquals(serverIds("page_cat_img=2&cur_date=3&page=1"), ids(top.arrayOfalllistquote));
        // Loading page 2 first means the size drops back to 10 only if the period choice restarts
        // at page 1.
        scrollToEnd(grid);
        waitUntil(() -> top.arrayOfalllistquote.size() > 10);

        top.view.findViewById(R.id.fab_all).performClick();
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);
        assertEquals(serverIds("page_cat_img=2&cur_date=1&page=1"), ids(top.arrayOfalllistquote));

        top.view.findViewById(R.id.fab_week).performClick();
        List<String> week = serverIds("page_cat_img=2&cur_date=2&page=1");
        // Waits on the ids themselves, because the week list may also hold 10 items and a size
        // check would pass on the old list.
        waitUntil(() -> ids(top.arrayOfalllistquote).equals(week));

        grid.scrollToPosition(0);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(top.arrayOfalllistquote.get(0).getImageid(), started.getStringArrayExtra("IMAGE_ARRAY_ID")[0]);
        // The array length matches the week list, so only the list now on screen is handed to the
        // slide view.
        assertEquals(week.size(), started.getStringArrayExtra("IMAGE_ARRAY").length);
    }

    @Test
    public void topFavouriteReloadAfterAnOfflinePeriodChoiceShowsThatPeriodOnlyAndRefreshEmptiesTheGridAtOnce() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        TopFavFragment top = fragment(activity, TopFavFragment.class);
        RecyclerView grid = top.view.findViewById(R.id.recyclerView);
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);

        offline();
        // While offline, the period choice shows the reload panel at once, and the reload after
        // going online must ask for that period's page 1.
        top.view.findViewById(R.id.fab_all).performClick();
        assertTrue(visible(top.view.findViewById(R.id.ReloadHolder)));
        online();
        top.view.findViewById(R.id.ReloadHolder).performClick();
        settle();
        assertEquals(serverIds("page_cat_img=2&cur_date=1&page=1"), ids(top.arrayOfalllistquote));

        pullToRefresh(top.view.findViewById(R.id.swipe_container));
        // Scrolling while the refresh is out must not bind cells of the emptied list; the list
        // then comes back as 10 items.
        grid.scrollBy(0, 10000);
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);
    }

    @Test
    public void topSharedShowsMostSharedAndAPeriodChoiceReloadsFromPage1() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        TopSharedFragment top = fragment(activity, TopSharedFragment.class);
        RecyclerView grid = top.view.findViewById(R.id.recyclerView);
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);
        assertEquals(serverIds("page_cat_img=3&cur_date=3&page=1"), ids(top.arrayOfalllistquote));
        scrollToEnd(grid);
        waitUntil(() -> top.arrayOfalllistquote.size() > 10);

        top.view.findViewById(R.id.fab_all).performClick();
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);
        assertEquals(serverIds("page_cat_img=3&cur_date=1&page=1"), ids(top.arrayOfalllistquote));

        top.view.findViewById(R.id.fab_month).performClick();
        // Month is the default period, so choosing it after All gives the same ids the tab first
        // showed.
        List<String> month = serverIds("page_cat_img=3&cur_date=3&page=1");
        waitUntil(() -> ids(top.arrayOfalllistquote).equals(month));
    }

    @Test
    public void topSharedRefreshAfterPagingEmptiesTheGridAtOnceAndHandsOnOnlyTheNewList() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        TopSharedFragment top = fragment(activity, TopSharedFragment.class);
        RecyclerView grid = top.view.findViewById(R.id.recyclerView);
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);
        scrollToEnd(grid);
        waitUntil(() -> top.arrayOfalllistquote.size() > 10);

        pullToRefresh(top.view.findViewById(R.id.swipe_container));
        // The grid is scrolled back to the top while the refresh is out, so position 0 is bound
        // from the new list.
        grid.scrollBy(0, -10000);
        waitUntil(() -> top.arrayOfalllistquote.size() == 10);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // 10 images rather than the 20 or more from before the refresh, so only the new list
        // reaches the slide view.
        assertEquals(10, shadowOf(activity).getNextStartedActivity().getStringArrayExtra("IMAGE_ARRAY").length);
    }
}
