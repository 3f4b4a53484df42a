package com.misalin.adapters;

import android.content.DialogInterface;

class EditClickListener implements DialogInterface.OnClickListener {

    final CommentLongClickListener owner;

    EditClickListener(CommentLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
    }
}
