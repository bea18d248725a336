/*
 * Grid layout manager that runs the parent's child layout inside a catch for
 * IndexOutOfBoundsException and otherwise behaves like GridLayoutManager.
 */
package com.velvilor.scifi.wallpaper.utils;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when its data changes during a layout pass.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {

    private static final String TAG = "GridLayoutManager";

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged under TAG and not rethrown, so the layout pass ends early
            // instead of crashing. Other exception types still propagate.
            Log.e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
