package com.raltetra.qa.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Panel that slides in from the right edge over the screen. Closed, only a strip along its left
 * edge stays in view; a tap on that strip or a swipe to the left pulls the panel out, and a swipe
 * to the right (or closeLayer()) pushes it back. The listener hears the start and the end of each
 * move.
 */
public class SlidingLayer extends FrameLayout {

    /**
     * onOpen/onClose when the panel starts moving, onOpened/onClosed when it has arrived.
     */
    public interface OnInteractListener {
        void onOpen();

        void onClose();

        void onOpened();

        void onClosed();
    }

    private static final int CLOSED_STRIP_DIPS = 24;
    private static final int ANIMATION_MILLIS = 250;

    private final int closedStripWidth;
    private final int touchSlop;
    private boolean opened = false;
    private OnInteractListener onInteractListener;
    private float downX;
    private float downY;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        closedStripWidth = (int) (CLOSED_STRIP_DIPS * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        onInteractListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Slides the panel back to its strip; smoothAnim false puts it there at once. Closing a closed
     * panel does nothing.
     */
    public void closeLayer(boolean smoothAnim) {
        if (!opened) {
            return;
        }
        opened = false;
        if (onInteractListener != null) {
            onInteractListener.onClose();
        }
        moveTo(closedTranslation(), smoothAnim);
    }

    private void openLayer(boolean smoothAnim) {
        if (opened) {
            return;
        }
        opened = true;
        if (onInteractListener != null) {
            onInteractListener.onOpen();
        }
        moveTo(0f, smoothAnim);
    }

    private float closedTranslation() {
        return Math.max(0, getWidth() - closedStripWidth);
    }

    private void moveTo(float translationX, boolean smoothAnim) {
        animate().cancel();
        if (smoothAnim) {
            animate().translationX(translationX).setDuration(ANIMATION_MILLIS)
                    .setListener(new AnimatorListenerAdapter() {
                        private boolean cancelled;

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!cancelled) {
                                notifyArrived();
                            }
                        }
                    });
        } else {
            setTranslationX(translationX);
            notifyArrived();
        }
    }

    private void notifyArrived() {
        if (onInteractListener == null) {
            return;
        }
        if (opened) {
            onInteractListener.onOpened();
        } else {
            onInteractListener.onClosed();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!opened) {
            animate().cancel();
            setTranslationX(closedTranslation());
        }
    }

    /**
     * Closed, the panel's content is out of reach: every touch goes to the panel. Open, only a
     * sideways drag is taken from the content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!opened) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                return dx > touchSlop && Math.abs(dx) > Math.abs(dy);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getRawX() - downX;
                if (!opened && dx <= touchSlop) {
                    // A tap or a swipe to the left on the strip.
                    openLayer(true);
                } else if (opened && dx > touchSlop) {
                    closeLayer(true);
                }
                return true;
            default:
                return true;
        }
    }
}
