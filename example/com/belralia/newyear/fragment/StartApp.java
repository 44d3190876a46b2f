package com.belralia.newyear.fragment;

import static com.belralia.newyear.TestSupport.fragment;
import static com.belralia.newyear.TestSupport.startServer;
import static com.belralia.newyear.TestSupport.waitUntil;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belralia.newyear.ActivityMain;
import com.belralia.newyear.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example, not part of the test run: launches ActivityMain as the launcher
 * does, against the stub server, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        LatestFragment latest = fragment(activity, LatestFragment.class);
        waitUntil(() -> !latest.arrayOfalllistquote.isEmpty());

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (shown)" : ""));
        }
        RecyclerView grid = latest.view.findViewById(R.id.recyclerView);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        for (int i = layout.findFirstVisibleItemPosition(); i <= layout.findLastVisibleItemPosition(); i++) {
            System.out.println("Grid cell " + (i + 1) + ": " + latest.arrayOfalllistquote.get(i).getImageurl());
        }
    }
}
