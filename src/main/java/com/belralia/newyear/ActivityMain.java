package com.belralia.newyear;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belralia.newyear.fragment.LatestFragment;
import com.belralia.newyear.fragment.TopFavFragment;
import com.belralia.newyear.fragment.TopSharedFragment;
import com.example.util.Tools;
import com.google.android.material.tabs.TabLayout;

/** The launcher: the app's toolbar and the Latest, Top favourite and Top shared tabs. */
public class ActivityMain extends AppCompatActivity {

    private static final int[] TAB_TITLES = {R.string.tab_latest, R.string.tab_top_fav, R.string.tab_top_shared};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new LatestFragment();
                } else if (position == 1) {
                    return new TopFavFragment();
                }
                return new TopSharedFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        Tools.systemBarLolipop(this);
    }
}
