package com.game.layout;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Keeps the activity and the scale that fits the 400 by 262 offer wall panel to its display.
 * init must be called before LayoutUtil is used.
 */
public class Screen {

    private Activity activity;
    /**
     * Stays 1 until init, so lengths requested before init come out unscaled.
     */
    private float scale = 1f;

    /**
     * The holder class builds the instance on first use, and class loading makes that thread-safe.
     */
    private static class ScreenHolder {
        public static final Screen INSTANCE = new Screen();
    }

    public static Screen getInstance() {
        return ScreenHolder.INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The smaller ratio lets the whole panel fit both ways. On a 1280 by 720 display, min(3.2,
        // 2.748) gives 2.748.
        scale = Math.min(dm.widthPixels / 400f, dm.heightPixels / 262f);
    }

    public Activity getActivity() {
        return activity;
    }

    public float getScale() {
        return scale;
    }
}
