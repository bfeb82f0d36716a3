/*
 * Turns raw touch events into swipe gestures for a ButtonPayActivity. onTouch remembers where the
 * finger went down, and on lift compares that point with the lift point; a movement of more than
 * MIN_DISTANCE picks one of four swipe handlers. Horizontal movement is tested before vertical.
 * Only the bottom-to-top swipe acts on the activity, by expanding its sliding panel, and it is the
 * only case that reports the event as consumed.
 */
package com.raltetra.qa.interfaces;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.raltetra.qa.activities.ButtonPayActivity;

public class RelativeLayoutTouchListener implements View.OnTouchListener {

    static final String LOGTAG = "ActivitySwipeDetector";
    private ButtonPayActivity activity;
    /**
     * Threshold in view pixels; a delta must be strictly greater, so exactly 100 is not a swipe.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Down coordinates persist between the ACTION_DOWN and ACTION_UP calls, so one listener
     * instance tracks one gesture at a time.
     */
    private float downX, downY, upX, upY;

    public RelativeLayoutTouchListener(ButtonPayActivity buttonPayActivity) {
        activity = buttonPayActivity;
    }


    public void onRightToLeftSwipe() {
        Log.i(LOGTAG, "RightToLeftSwipe!");
    }

    public void onLeftToRightSwipe() {
        Log.i(LOGTAG, "LeftToRightSwipe!");
    }

    public void onTopToBottomSwipe() {
        Log.i(LOGTAG, "onTopToBottomSwipe!");
    }

    /**
     * Expands the activity's sliding panel, so getSlidingLayout() must return a usable layout by
     * the time a gesture ends.
     */
    public void onBottomToTopSwipe() {
        Log.i(LOGTAG, "onBottomToTopSwipe!");
        activity.getSlidingLayout().expandPanel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning false leaves the view's own touch handling in charge; the matching
                // ACTION_UP reaches this listener only if the down event is consumed somewhere in
                // that handling.
                return false;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are down minus up, so a negative deltaX means the finger moved right;
                // e.g. down (200,500), up (210,350) gives deltaX -10 (below threshold) and deltaY
                // 150, a bottom-to-top swipe.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        this.onLeftToRightSwipe();
                        return false;
                    }
                    // Once the horizontal threshold is passed, deltaX cannot be zero, so one of
                    // the two branches always returns and the vertical test is skipped.
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe();
                        return false;
                    }
                } else {
                    Log.i(LOGTAG, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
                }

                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        this.onTopToBottomSwipe();
                        return false;
                    }
                    if (deltaY > 0) {
                        this.onBottomToTopSwipe();
                        // Returning true consumes the up event; every other outcome returns false.
                        return true;
                    }
                } else {
                    Log.i(LOGTAG, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                    return false;
                }
                return false; // no swipe horizontally and no swipe vertically
            }
        }
        // ACTION_MOVE, ACTION_CANCEL and other actions are ignored.
        return false;
    }
}
