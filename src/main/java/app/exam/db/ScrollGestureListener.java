/*
 * Passes every touch both to the touched view and to a GestureDetector, and maps qualifying
 * horizontal flings to the two swipe hooks through the inner FlingListener. A fling qualifies only
 * when it moves further sideways than up or down and beats both thresholds. The sign of the
 * sideways travel picks the hook.
 */
package app.exam.db;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns horizontal flings into onSwipeLeft (finger moving left) and
 * onSwipeRight (finger moving right). Subclasses override the ones they need; both do nothing by
 * default.
 */
public abstract class ScrollGestureListener implements View.OnTouchListener {
    // A fling counts as a swipe when it travels this many pixels, at this many pixels per second.
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public ScrollGestureListener(Context context) {
        // The detector is built once per listener and keeps its own state across the events that
        // onTouch feeds it.
        this.gestureDetector = new GestureDetector(context, new FlingListener());
    }

    /**
     * The view still handles each event itself (scrolling, list taps), while the detector watches
     * the same stream; the gesture is claimed so that its later events keep arriving here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Mostly vertical flings are left to scrolling.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_DISTANCE
                    && Math.abs(velocityX) > SWIPE_VELOCITY) {
                // For example, diffX 150, diffY 40 and velocityX 800 pass and go right, and diffX
                // -150 goes left. diffX of exactly 100 fails, because every test is strictly
                // greater than.
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
            return false;
        }
    }
}
