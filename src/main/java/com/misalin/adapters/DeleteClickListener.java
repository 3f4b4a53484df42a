package com.misalin.adapters;

import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final CommentLongClickListener owner;

    DeleteClickListener(CommentLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
    }
}
