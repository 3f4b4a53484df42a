// Stand-in for com.larvalabs.svgandroid.SVG (svgandroid, not served): the Picture an SVG was rendered to.
package com.larvalabs.svgandroid;

import android.graphics.Picture;

public class SVG {

    private final Picture picture;

    SVG(Picture picture) {
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }
}
