package com.belralia.newyear;

import static com.belralia.newyear.TestSupport.ids;
import static com.belralia.newyear.TestSupport.scrollToEnd;
import static com.belralia.newyear.TestSupport.serverAnswers;
import static com.belralia.newyear.TestSupport.serverIds;
import static com.belralia.newyear.TestSupport.settle;
import static com.belralia.newyear.TestSupport.startServer;
import static com.belralia.newyear.TestSupport.visible;
import static com.belralia.newyear.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The top images screen, its period filter and its reload path. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageServerTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    private ActivityImageServer open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageServer.class).putExtra("PAGE_ID", pageId);
        return Robolectric.buildActivity(ActivityImageServer.class, intent).setup().get();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Taps the toolbar's filter action, then the popup's entry at that position. */
    private static void choosePeriod(ActivityImageServer activity, int position) {
        activity.findViewById(R.id.action_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = listIn(popup.getContentView());
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void topFavouriteTitleSubtitleAndFilterFromPage1() throws Exception {
        ActivityImageServer activity = open(2);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> activity.arrayOfalllistquote.size() == 10);
        assertEquals("Top favourite images", activity.getSupportActionBar().getTitle());
        assertEquals("This month", activity.getSupportActionBar().getSubtitle());
        assertEquals(serverIds("page_cat_img=2&cur_date=3&page=1"), ids(activity.arrayOfalllistquote));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("Top Fav Images"));

        scrollToEnd(grid);
        waitUntil(() -> activity.arrayOfalllistquote.size() == 20);
        settle();
        choosePeriod(activity, 0);
        waitUntil(() -> "All time".equals(activity.getSupportActionBar().getSubtitle()));
        assertEquals(serverIds("page_cat_img=2&cur_date=1&page=1"), ids(activity.arrayOfalllistquote));
        assertEquals(10, activity.allArrayImage.length);

        scrollToEnd(grid);
        waitUntil(() -> activity.arrayOfalllistquote.size() >= 20);
        assertEquals(serverIds("page_cat_img=2&cur_date=1&page=2"), ids(activity.arrayOfalllistquote).subList(10, 20));
    }

    @Test
    public void topSharedTapOpensSlideViewAndUpLeaves() throws Exception {
        ActivityImageServer activity = open(3);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Top shared images", activity.getSupportActionBar().getTitle());
        assertEquals(serverIds("page_cat_img=3&cur_date=3&page=1"), ids(activity.arrayOfalllistquote));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("POSITION_ID", -1));
        assertEquals(activity.arrayOfalllistquote.get(1).getImageurl(), started.getStringArrayExtra("IMAGE_ARRAY")[1]);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPeriodChoiceThatFailsLeavesNoCellOfTheOldPeriodToTap() throws Exception {
        ActivityImageServer activity = open(2);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);

        serverAnswers("");
        choosePeriod(activity, 1);
        settle();
        assertTrue(visible(activity.findViewById(R.id.ReloadHolder)));
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void serverErrorOnFirstPageOffersAReloadThatLoadsPage1() throws Exception {
        serverAnswers("");
        ActivityImageServer activity = open(2);
        settle();
        assertTrue(visible(activity.findViewById(R.id.ReloadHolder)));

        startServer();
        activity.findViewById(R.id.ReloadHolder).performClick();
        waitUntil(() -> activity.arrayOfalllistquote.size() == 10);
        assertEquals(serverIds("page_cat_img=2&cur_date=3&page=1"), ids(activity.arrayOfalllistquote));
        assertTrue(!visible(activity.findViewById(R.id.ReloadHolder)));
    }
}
