package com.raltetra.qa.showcase;

import android.graphics.Canvas;

/**
 * Draws the tips of a DemoActivity on its overlay.
 */
public interface DrawViewAdapter {

    void draw(Canvas canvas);
}
