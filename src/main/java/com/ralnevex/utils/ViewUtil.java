package com.ralnevex.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Detaches view from its parent, if it has one, so it can be added elsewhere.
     */
    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
