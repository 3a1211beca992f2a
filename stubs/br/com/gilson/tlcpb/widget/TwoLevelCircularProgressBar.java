// Stands in for TwoLevelCircularProgressBar of the br.com.gilson.tlcpb library (not served by any
// registry): a ring with two progress arcs, the first (setProgressValue) drawn over the second
// (setProgressValue2), each a percent from 0 to 100.
package br.com.gilson.tlcpb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TwoLevelCircularProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progressValue;
    private float progressValue2;

    public TwoLevelCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFE0E0E0);
        firstPaint.setStyle(Paint.Style.STROKE);
        firstPaint.setColor(0xFF2E7D32);
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setColor(0xFFA5D6A7);
    }

    public void setProgressValue(float value) {
        progressValue = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    public void setProgressValue(int value) {
        setProgressValue((float) value);
    }

    public void setProgressValue2(int value) {
        progressValue2 = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    /**
     * The first arc's percent, as last set (for reading the ring back).
     */
    public float getProgressValue() {
        return progressValue;
    }

    /**
     * The second arc's percent, as last set.
     */
    public float getProgressValue2() {
        return progressValue2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        trackPaint.setStrokeWidth(stroke);
        firstPaint.setStrokeWidth(stroke);
        secondPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
        // Both arcs start at the top and run clockwise.
        canvas.drawArc(oval, 0f, 360f, false, trackPaint);
        canvas.drawArc(oval, -90f, progressValue2 * 3.6f, false, secondPaint);
        canvas.drawArc(oval, -90f, progressValue * 3.6f, false, firstPaint);
    }
}
