package com.belralia.newyear;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.util.GlideApp;
import com.github.chrisbanes.photoview.PhotoView;

/** Full-screen pager over the IMAGE_ARRAY images, opened at POSITION_ID. */
public class SlideImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image);
        final String[] images = getIntent().getStringArrayExtra("IMAGE_ARRAY");
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView image = new PhotoView(SlideImageActivity.this);
                GlideApp.with(SlideImageActivity.this)
                        .load(images[position])
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_image)
                        .into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("POSITION_ID", 0));
    }
}
