package com.misalin.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

// The comment sort options (R.array.comment_sort_options) shown in the comments header's spinner
class SortSpinnerAdapter extends ArrayAdapter<String> {

    SortSpinnerAdapter(Context context, String[] sortOptions) {
        super(context, android.R.layout.simple_spinner_item, sortOptions);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
