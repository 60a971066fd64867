/*
 * Keeps the original view plus the parent, child index and layout params found for it on the first
 * showLayout call, and puts whichever view is shown into that slot. restoreView puts the original
 * back the same way.
 */
package com.ralnevex.widget.varyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the original view for a state layout (loading, empty, error) at the same place in its
 * parent, with the same layout params, and back.
 */
public class VaryViewHelper implements IVaryViewHelper {

    private final View view;
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
    }

    /**
     * Must run while the original view is still in its parent; if it is not among the parent's
     * children, viewIndex stays 0.
     */
    private void init() {
        params = view.getLayoutParams();
        if (view.getParent() != null) {
            parentView = (ViewGroup) view.getParent();
        } else {
            parentView = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        }
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (view == parentView.getChildAt(i)) {
                viewIndex = i;
                break;
            }
        }
        currentView = view;
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(View view) {
        if (parentView == null) {
            init();
        }
        this.currentView = view;
        if (parentView.getChildAt(viewIndex) != view) {
            // A view can have only one parent, so a layout already attached elsewhere is detached
            // first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // Whatever occupies the slot is removed and the new view takes its index with the
            // original's layout params.
            parentView.removeViewAt(viewIndex);
            parentView.addView(view, viewIndex, params);
        }
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public View inflate(int layoutResId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutResId, null, false);
    }

    @Override
    public View getView() {
        return view;
    }
}
