package com.raltetra.qa.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Guided overlay over the calling screen. It reads the overlay id and the tips that
 * RoboDemo.prepareDemoActivityIntent put in its intent, lets the subclass's DrawViewAdapter draw
 * them on a dimmed full screen view, and closes on a touch. Closing records the id as shown, so
 * RoboDemo.isNeverShowAgain keeps it from opening again.
 */
public abstract class DemoActivity extends Activity {

    private static final int DIM_COLOR = 0xB0000000;

    private String demoId;
    private List<LabeledPoint> listPoints = new ArrayList<LabeledPoint>();

    /**
     * Called once from onCreate, after the tips have been read.
     */
    public abstract DrawViewAdapter getDrawViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        demoId = getIntent().getStringExtra(RoboDemo.EXTRA_DEMO_ID);
        ArrayList<LabeledPoint> points = getIntent().getParcelableArrayListExtra(RoboDemo.EXTRA_POINTS);
        if (points != null) {
            listPoints = points;
        }
        setContentView(new DrawView(this, getDrawViewAdapter()));
    }

    protected List<LabeledPoint> getListPoints() {
        return listPoints;
    }

    private void dismissDemo() {
        RoboDemo.setNeverShowAgain(this, demoId, true);
        finish();
    }

    /**
     * Dims the screen and hands the canvas to the adapter. Any touch that ends on it closes the
     * overlay.
     */
    private class DrawView extends View {

        private final DrawViewAdapter adapter;

        DrawView(Context context, DrawViewAdapter adapter) {
            super(context);
            this.adapter = adapter;
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(DIM_COLOR);
            if (adapter != null) {
                adapter.draw(canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismissDemo();
            }
            return true;
        }
    }
}
