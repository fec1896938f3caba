/*
 * Draws a red bar filling the view from its left edge in proportion to a progress percentage,
 * across the full view height. setProgress stores the value and triggers a redraw; setColor
 * changes the bar color.
 */
package com.galtatra.income.call.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    public ProgressView(Context context) {
        this(context,null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint mPaint;
    /**
     * Percentage that is not clamped, so values above 100 draw past the view's width.
     */
    private int progress;



    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);

        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width is mWidth times progress/100, e.g. progress 40 on a 500px view fills 0 to 200px.
        canvas.drawRect(0,0,mWidth*progress/100.0f,mHeight,mPaint);

        super.onDraw(canvas);
    }

    private int mWidth;
    private int mHeight;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both sizes stay 0 until the first layout, so nothing is drawn before it.
        this.mWidth = w;
        this.mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
