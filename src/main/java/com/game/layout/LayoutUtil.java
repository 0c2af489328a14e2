/*
 * Creates RelativeLayouts, ImageViews and TextViews on Screen's activity and gives each one
 * RelativeLayout.LayoutParams sized through getLength, so the whole panel scales by one factor.
 * Screen.init must have run first, because every factory asks Screen for the activity and
 * getLength asks it for the scale.
 */
package com.game.layout;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds views for RelativeLayouts. Sizes and margins are in units that Screen's scale turns
 * into pixels.
 */
public class LayoutUtil {

    /**
     * Rounds units times scale to pixels. On a 1000 by 700 display the scale is min(1000/400,
     * 700/262) = min(2.5, 2.67) = 2.5, so 10 units become 25 px.
     */
    public static int getLength(int units) {
        return Math.round(units * Screen.getInstance().getScale());
    }

    public static RelativeLayout createRelativeLayout(int w, int h) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(getLength(w), getLength(h)));
        return layout;
    }

    /**
     * A resId of -1 leaves the view without an image.
     */
    public static ImageView createImageView(int w, int h, int resId) {
        ImageView view = new ImageView(getActivity());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new RelativeLayout.LayoutParams(getLength(w), getLength(h)));
        if (resId != -1) {
            view.setImageResource(resId);
        }
        return view;
    }

    /**
     * Shows pressedRes while the view is pressed and normalRes otherwise.
     */
    public static ImageView createClickableImageView(int w, int h, int normalRes, int pressedRes) {
        // Passing -1 leaves the image empty, because the state list below supplies it.
        ImageView view = createImageView(w, h, -1);
        Resources res = getActivity().getResources();
        StateListDrawable states = new StateListDrawable();
        // The pressed state must be added first. A state list uses the first entry that matches,
        // and the empty set matches every state, so the reverse order would never show pressedRes.
        states.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(pressedRes));
        states.addState(new int[0], res.getDrawable(normalRes));
        view.setImageDrawable(states);
        return view;
    }

    public static TextView createTextView(int textSize, int color) {
        TextView view = new TextView(getActivity());
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Uses the pixel unit because getLength has already scaled the size, and the default sp
        // unit would scale it a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLength(textSize));
        view.setTextColor(color);
        return view;
    }

    public static void setLeftTopMargin(View view, int left, int top) {
        // This cast holds only for views whose params are RelativeLayout ones, which is what the
        // factories here set.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = getLength(left);
        params.topMargin = getLength(top);
        // Setting the params again makes the view request a new layout that uses the margins.
        view.setLayoutParams(params);
    }

    private static Activity getActivity() {
        return Screen.getInstance().getActivity();
    }
}
