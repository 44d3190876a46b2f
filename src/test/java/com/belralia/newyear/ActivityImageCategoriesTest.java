package com.belralia.newyear;

import static com.belralia.newyear.TestSupport.ids;
import static com.belralia.newyear.TestSupport.startServer;
import static com.belralia.newyear.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageCategoriesTest {

    @Test
    public void showsTitleAndOnlyThatCategoryNewestFirstAndTapOpensSlideView() throws Exception {
        startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageCategories.class)
                .putExtra("CATEGORYLIST_CIDD", 2)
                .putExtra("CATEGORY_TITLE", "Family");
        ActivityImageCategories activity = Robolectric.buildActivity(ActivityImageCategories.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);

        assertEquals("Family", activity.getSupportActionBar().getTitle());
        // Category 2 of stubs/server/data/items.tsv, newest first.
        assertEquals(List.of("2", "5", "8", "11", "14", "17", "20", "23"), ids(activity.arrayOfalllistquote));

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("POSITION_ID", -1));
        assertEquals("8", started.getStringArrayExtra("IMAGE_ARRAY_ID")[2]);
        assertEquals("2", started.getStringArrayExtra("IMAGE_CATID")[2]);
    }
}
