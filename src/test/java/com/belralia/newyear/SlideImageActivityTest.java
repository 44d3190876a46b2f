/*
 * Launches SlideImageActivity with four image URLs and start position 2, then reads the colour of
 * every page the ViewPager holds. It checks that the pager opens on the requested image together
 * with its neighbours, and that moving to the last page leaves only that page and the one before
 * it.
 */
package com.belralia.newyear;

import static com.belralia.newyear.TestSupport.colourOf;
import static com.belralia.newyear.TestSupport.startServer;
import static com.belralia.newyear.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen slide view. */
@RunWith(RobolectricTestRunner.class)
public class SlideImageActivityTest {

    /**
     * Six-digit RGB values with no alpha byte, so they compare directly with what colourOf
     * returns.
     */
    private static final int GREEN = 0x388E3C, BLUE = 0x1976D2, GOLD = 0xFBC02D;

    /**
     * Collects the colour of each page view the pager currently holds. A page whose bitmap has not
     * arrived counts as 0, so the set only equals the expected one once every held page has
     * loaded. Being a set, it ignores page order.
     */
    private static Set<Integer> coloursShown(ViewPager pager) {
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            colours.add(colourOf((ImageView) pager.getChildAt(i)));
        }
        return colours;
    }

    @Test
    public void opensAtPositionWithItsNeighboursAndSwipesToTheNext() throws Exception {
        startServer();
        String[] images = {
                "https://greetings.example/upload/red.png",
                "https://greetings.example/upload/green.png",
                "https://greetings.example/upload/blue.png",
                "https://greetings.example/upload/gold.png"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideImageActivity.class)
                .putExtra("POSITION_ID", 2)
                .putExtra("IMAGE_ARRAY", images);
        SlideImageActivity activity = Robolectric.buildActivity(SlideImageActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);

        assertEquals(2, pager.getCurrentItem());
        // Position 2 is the blue image, and the pager also holds the pages on either side: green
        // at 1 and gold at 3.
        waitUntil(() -> coloursShown(pager).equals(Set.of(GREEN, BLUE, GOLD)));

        pager.setCurrentItem(3);
        // At index 3 there is no page after it, so only blue at 2 and gold at 3 stay, and green is
        // dropped.
        waitUntil(() -> coloursShown(pager).equals(Set.of(BLUE, GOLD)));
        assertEquals(3, pager.getCurrentItem());
    }
}
