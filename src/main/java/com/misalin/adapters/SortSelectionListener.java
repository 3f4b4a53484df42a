/*
 * Forwards spinner sort choices to the adapter's sort listener and keeps the adapter's
 * sortPosition in step.
 */
package com.misalin.adapters;

import android.view.View;
import android.widget.AdapterView;

class SortSelectionListener implements AdapterView.OnItemSelectedListener {

    final CommentRecyclerAdapter adapter;

    SortSelectionListener(CommentRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A spinner can report the item that is already selected. Comparing with sortPosition
        // skips the callback when the choice has not changed.
        if (position != adapter.sortPosition) {
            // The new position is stored before calling out, so the listener sees it if it reads
            // sortPosition.
            adapter.sortPosition = position;
            adapter.sortListener.onSortSelected(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
