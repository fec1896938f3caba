/*
 * Draws one horizontal sine stroke across the view and animates it by redrawing itself. While
 * running is set and paused is not, each onDraw advances phase and schedules the next frame, so
 * the wave scrolls. stopAnim flattens the line and resets phase. onPause only stops the
 * scheduling, and onResume redraws, which restarts the loop if running is still set. release
 * clears running without a redraw, so the loop ends on the next frame.
 */
package com.galtatra.income.call.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sine line that moves while recording: startAnim/stopAnim run it, onPause/onResume follow the
 * screen, release stops it for good.
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private boolean paused;
    private float phase;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#86A8FE"));
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
        phase = 0;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void release() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        // The peak is 80% of half the height, so a height of 100 swings the line between 10 and
        // 90; when not running the amplitude is 0 and a flat line is drawn at the middle.
        float amplitude = running ? middle * 0.8f : 0;
        path.reset();
        path.moveTo(0, middle);
        // Samples every 4 px up to and including the right edge; 0.03 rad per pixel gives one full
        // wave about every 209 px.
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(x * 0.03 + phase));
        }
        canvas.drawPath(path, paint);
        if (running && !paused) {
            phase += 0.2f;
            postInvalidateOnAnimation();
        }
    }
}
