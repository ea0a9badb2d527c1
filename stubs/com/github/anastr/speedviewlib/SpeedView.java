/*
 * Stand-in for the speed gauge library, which no registry here serves: a small working gauge whose
 * needle shows a value from 0 to 100.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    private static final float MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dial = new RectF();
    private float speed;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(12);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(48);
    }

    /** Moves the needle to speed, kept within 0 to 100 on the dial. */
    public void speedTo(float speed) {
        // Stores the value at once and redraws, unlike the library's speedTo, which moves the
        // needle there over time; here getSpeed returns the target right after the call.
        this.speed = speed;
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        dial.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawArc(dial, 135, 270, false, paint);
        double angle = Math.toRadians(135 + 270 * Math.max(0, Math.min(speed, MAX)) / MAX);
        paint.setColor(Color.RED);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(String.format("%.1f µT", speed), cx, cy + radius, paint);
    }
}
