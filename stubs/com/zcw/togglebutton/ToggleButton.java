// Stands in for ToggleButton of the com.zcw.togglebutton library (not served by any registry): an
// on/off switch. b() turns it on and a() off without telling the listener; a tap flips it and
// calls OnToggleChanged.onToggle with the new state. It reads no attributes
// (ui.toggle.ToggleButtonAttrs stays unused).
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tap or a call to b() or a() moves the spot at once here, whereas the library's ToggleButton
 * animates the spot and track colour between states.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /**
     * Turns the switch on; the listener is not called.
     */
    public void b() {
        toggleOn = true;
        invalidate();
    }

    /**
     * Turns the switch off; the listener is not called.
     */
    public void a() {
        toggleOn = false;
        invalidate();
    }

    @Override
    public boolean performClick() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        // On: a green track with the spot at the right. Off: a grey track with the spot at the left.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? 0xFF4EBB7F : 0xFFDADBDA);
        rect.set(0f, 0f, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float border = height / 15f;
        float spotX = toggleOn ? width - radius : radius;
        canvas.drawCircle(spotX, radius, radius - border, paint);
    }
}
