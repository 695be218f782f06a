/*
 * Wraps a list's LinearLayoutManager so paging code can read the item count and the first visible
 * row.
 */
package com.alnerel.tattoodesigns.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reads a list's scroll position for paging; the list has a LinearLayoutManager.
 */
public class RecyclerViewHelper {
    private final LinearLayoutManager layoutManager;

    private RecyclerViewHelper(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static RecyclerViewHelper create(RecyclerView recyclerView) {
        // The cast throws ClassCastException when the list uses another layout manager. A missing
        // manager only fails on the first read.
        return new RecyclerViewHelper((LinearLayoutManager) recyclerView.getLayoutManager());
    }

    public int getItemCount() {
        return layoutManager.getItemCount();
    }

    /**
     * Returns RecyclerView.NO_POSITION (-1) when no row is visible, such as on an empty list.
     */
    public int findFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }
}
