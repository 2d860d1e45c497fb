// Stand-in for svg-android's SVG: the picture of a document parsed by androidsvg (com.caverock).
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {

    private final Picture picture;

    SVG(com.caverock.androidsvg.SVG svg) {
        picture = svg.renderToPicture();
    }

    public Picture getPicture() {
        return picture;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(picture);
    }
}
