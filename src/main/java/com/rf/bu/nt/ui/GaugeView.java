/*
 * Draws a round gauge: setValue clamps its input to the range 0 to 1000 and asks for a redraw, and
 * onDraw paints the grey track and then the blue value arc over it.
 */
package com.rf.bu.nt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A gauge: a grey 270-degree track and over it an arc for the value, from 0 to 1000.
 */
public class GaugeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int value;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(int value) {
        // Out-of-range input is clamped, so -5 becomes 0 and 1500 becomes 1000.
        this.value = Math.max(0, Math.min(1000, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        // Shrinking by one stroke keeps the half-stroke on each side inside the view: a 200 by 100
        // view gives stroke 10, size 90, and bounds from 55,5 to 145,95.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        // Starts at 135 degrees, lower left, and sweeps 270 degrees clockwise to lower right.
        canvas.drawArc(bounds, 135, 270, false, paint);
        paint.setColor(Color.rgb(21, 101, 192));
        // The sweep is proportional, so value 500 gives 135 degrees.
        canvas.drawArc(bounds, 135, 270 * value / 1000f, false, paint);
    }
}
