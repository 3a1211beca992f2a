/*
 * Drives the introduction screen by feeding synthetic touch sequences to its page layout, then
 * checks which title is shown and which of the three dot images is the selected one. Each test
 * builds a fresh activity into act, which swipe, assertPage and assertBouncing all read, so act
 * must be set before any helper runs. The first test walks forward from the first page to the
 * third and checks that one more forward swipe starts DrawerActivity. The second checks that short
 * or steep drags are ignored and that a backward drag goes back one page.
 */
package com.evtetor.APHR.Introduction;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.exam.core.db.BounceInterpolator;

import com.evtetor.APHR.DrawerActivity;
import com.goldeneggs.APHR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the three introduction pages, moved by real swipes on the page. */
@RunWith(RobolectricTestRunner.class)
public class IntoductionActivityTest {
    /**
     * Reassigned at the start of each test and read by every helper, so a helper called before the
     * assignment fails with a null activity.
     */
    private IntoductionActivity act;

    /** A finger drag from (x0,y0) to (x1,y1) in 100 ms, as the touch screen reports it. */
    private void swipe(float x0, float y0, float x1, float y1) {
        // Events go straight to the R.id.linear view rather than through the window, so only that
        // view's touch handling is exercised.
        View page = act.findViewById(R.id.linear);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four steps 25 ms apart, three moves and an up, each at fraction f of the way; for 500 to
        // 100 the x values are 400, 300, 200 and 100, so the up lands exactly on the end point.
        for (int i = 1; i <= 4; i++) {
            float f = i / 4f;
            int action = i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
    }

    /**
     * Compares the resource id each dot drawable was created from, so exactly selectedDot must
     * come from selected_dot and the other two from default_dot.
     */
    private void assertPage(int title, int selectedDot) {
        assertEquals(act.getString(title), ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        int[] dots = {R.id.ivdot1, R.id.ivdot2, R.id.ivdot3};
        for (int dot : dots) {
            int drawn = shadowOf(((ImageView) act.findViewById(dot)).getDrawable()).getCreatedFromResId();
            assertEquals(dot == selectedDot ? R.drawable.selected_dot : R.drawable.default_dot, drawn);
        }
    }

    /** The icon bounces again after each page change. */
    private void assertBouncing() {
        // Only the interpolator's class is checked, so any animation set on the icon with a
        // BounceInterpolator passes.
        assertTrue(act.findViewById(R.id.iv_icon).getAnimation().getInterpolator() instanceof BounceInterpolator);
    }

    @Test
    public void swipesMoveThroughThePagesAndTheLastOpensTheDrawer() {
        act = Robolectric.buildActivity(IntoductionActivity.class).setup().get();
        assertPage(R.string.create_title, R.id.ivdot1);
        // backward swipe on page 0: nothing
        swipe(100, 400, 500, 400);
        assertPage(R.string.create_title, R.id.ivdot1);
        // A 400-pixel leftward drag is the forward gesture used throughout.
        swipe(500, 400, 100, 400);
        assertPage(R.string.exam_title, R.id.ivdot2);
        assertBouncing();
        assertEquals(act.getString(R.string.exam_desc), ((TextView) act.findViewById(R.id.tv_desc)).getText().toString());
        swipe(500, 400, 100, 400);
        assertPage(R.string.search_title, R.id.ivdot3);
        assertBouncing();
        // Nothing has been started before the last swipe, so the next check sees only the intent
        // produced by that swipe.
        assertNull(shadowOf(act).getNextStartedActivity());
        swipe(500, 400, 100, 400);
        assertEquals(DrawerActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyLongMostlySidewaysSwipesTurnThePage() {
        act = Robolectric.buildActivity(IntoductionActivity.class).setup().get();
        swipe(500, 400, 100, 400);
        assertPage(R.string.exam_title, R.id.ivdot2);
        // too short, or mostly vertical: not swipes
        swipe(300, 400, 220, 400);
        // The first drag moves only 80 pixels sideways; this one moves 200 sideways against 600
        // down.
        swipe(500, 100, 300, 700);
        assertPage(R.string.exam_title, R.id.ivdot2);
        // a backward swipe from page 1 returns to page 0
        swipe(100, 400, 500, 400);
        assertPage(R.string.create_title, R.id.ivdot1);
    }
}
