package com.raltetra.qa.showcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import java.util.List;

/**
 * Draws each tip as a circle around its point, the tip's drawable inside the circle and the label
 * under it, in the given text paint.
 */
public class DefaultDrawViewAdapter implements DrawViewAdapter {

    private static final int CIRCLE_RADIUS_DP = 36;

    private Context context;
    private TextPaint textPaint;
    private List<LabeledPoint> points;
    private Paint circlePaint;
    private float radius;

    public DefaultDrawViewAdapter(Context context, TextPaint textPaint, List<LabeledPoint> points) {
        this.context = context;
        this.textPaint = textPaint;
        this.points = points;
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CIRCLE_RADIUS_DP,
                context.getResources().getDisplayMetrics());
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(radius / 12);
    }

    @Override
    public void draw(Canvas canvas) {
        if (points == null) {
            return;
        }
        for (LabeledPoint point : points) {
            canvas.drawCircle(point.getX(), point.getY(), radius, circlePaint);
            drawCue(canvas, point);
            if (point.getText() != null) {
                float textWidth = textPaint.measureText(point.getText());
                // The label is centred under the circle, kept inside the canvas on both sides.
                float left = Math.max(0, Math.min(point.getX() - textWidth / 2, canvas.getWidth() - textWidth));
                canvas.drawText(point.getText(), left, point.getY() + radius + textPaint.getTextSize() * 1.5f, textPaint);
            }
        }
    }

    private void drawCue(Canvas canvas, LabeledPoint point) {
        if (point.getDrawableId() == 0) {
            return;
        }
        try {
            Drawable cue = context.getResources().getDrawable(point.getDrawableId());
            int half = (int) (radius * 0.7f);
            cue.setBounds(point.getX() - half, point.getY() - half, point.getX() + half, point.getY() + half);
            cue.draw(canvas);
        } catch (Exception e) {
            // A missing drawable leaves the circle and the label.
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
}
