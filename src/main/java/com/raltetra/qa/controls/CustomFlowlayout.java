package com.raltetra.qa.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.raltetra.qa.utils.FlowLayout;

/**
 * The tappable box that holds the chosen services or multi-select values as chips (and a hint
 * line while nothing is chosen). It wraps its chips like FlowLayout; the screens give it its
 * background, padding and click listener.
 */
public class CustomFlowlayout extends FlowLayout {

    public CustomFlowlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
