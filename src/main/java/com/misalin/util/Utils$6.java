package com.misalin.util;

import android.content.DialogInterface;

final class Utils$6 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
