package com.example.util;

import android.app.Activity;
import android.util.TypedValue;

import com.belralia.newyear.R;

public class Tools {

    /** Colours the status bar with the theme's colorPrimaryDark. */
    public static void systemBarLolipop(Activity act) {
        TypedValue value = new TypedValue();
        act.getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true);
        act.getWindow().setStatusBarColor(value.data);
    }
}
