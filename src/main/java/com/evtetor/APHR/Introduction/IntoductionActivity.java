/*
 * Runs a three-page intro screen. A swipe on the root layout moves the page index between 0 and 2,
 * and updatePageContent redraws the icon, title, description and three page dots for that index,
 * then bounces the icon again. A left swipe on the last page opens DrawerActivity. Views are found
 * once and kept in a map keyed by resource id, so redraws do not search the view tree again.
 */
package com.evtetor.APHR.Introduction;

import app.exam.core.db.BounceInterpolator;
import app.exam.db.ScrollGestureListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetor.APHR.DrawerActivity;
import com.goldeneggs.APHR.R;

import java.util.HashMap;

public final class IntoductionActivity extends Activity {
    /**
     * Starts at 0 by field default and stays within 0..2: the left swipe only adds one below 2 and
     * the right swipe only subtracts one above 0. onCreate never calls updatePageContent, so the
     * first redraw comes with the first swipe.
     */
    public int page;
    /**
     * Created lazily by findCachedViewById, so it is null until the first lookup.
     */
    public HashMap<Integer, View> viewCache;

    public final int getPage() {
        return page;
    }

    /**
     * Returns the view for the id, calling findViewById only on a cache miss. A null result is
     * stored too, but get then returns null again, so a missing id is looked up on every call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Loads the bounce animation resource and replaces its interpolator with a BounceInterpolator
     * built from the two fixed arguments before starting it on the icon.
     */
    public final void startIconAnimation() {
        Animation myAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.intro_bounceicon
        );

        BounceInterpolator interpolator = new BounceInterpolator(0.2, 25.0);
        myAnim.setInterpolator(interpolator);
        ((ImageView) findCachedViewById(R.id.iv_icon)).startAnimation(myAnim);
    }

    public final void setPage(int page) {
        this.page = page;
    }

    /**
     * Chooses the content by page: 0 gives the "create" icon and texts, 1 the "exam" ones, and any
     * other value the "search" ones. The icon is resolved by drawable name at run time through
     * getIdentifier. For example, page 1 marks the second dot selected and the first and third
     * default.
     */
    public final void updatePageContent() {
        int page = this.page;
        if (page == 0) {
            ((ImageView) findCachedViewById(R.id.iv_icon)).setImageResource(
                    getResources().getIdentifier(
                            "create",
                            "drawable", getApplicationContext().getPackageName()
                    )
            );
            ((TextView) findCachedViewById(R.id.tv_title)).setText(getApplicationContext().getResources().getString(R.string.create_title));
            ((TextView) findCachedViewById(R.id.tv_desc)).setText(getApplicationContext().getResources().getString(R.string.create_desc));
            ((ImageView) findCachedViewById(R.id.ivdot1)).setImageResource(R.drawable.selected_dot);
            ((ImageView) findCachedViewById(R.id.ivdot2)).setImageResource(R.drawable.default_dot);
            ((ImageView) findCachedViewById(R.id.ivdot3)).setImageResource(R.drawable.default_dot);
        } else if (page == 1) {
            ((ImageView) findCachedViewById(R.id.iv_icon)).setImageResource(
                    getResources().getIdentifier(
                            "exam",
                            "drawable", getApplicationContext().getPackageName()
                    )
            );
            ((TextView) findCachedViewById(R.id.tv_title)).setText(getApplicationContext().getResources().getString(R.string.exam_title));
            ((TextView) findCachedViewById(R.id.tv_desc)).setText(getApplicationContext().getResources().getString(R.string.exam_desc));
            ((ImageView) findCachedViewById(R.id.ivdot1)).setImageResource(R.drawable.default_dot);
            ((ImageView) findCachedViewById(R.id.ivdot2)).setImageResource(R.drawable.selected_dot);
            ((ImageView) findCachedViewById(R.id.ivdot3)).setImageResource(R.drawable.default_dot);
        } else {
            ((ImageView) findCachedViewById(R.id.iv_icon)).setImageResource(
                    getResources().getIdentifier(
                            "search",
                            "drawable", getApplicationContext().getPackageName()
                    )
            );
            ((TextView) findCachedViewById(R.id.tv_title)).setText(getApplicationContext().getResources().getString(R.string.search_title));
            ((TextView) findCachedViewById(R.id.tv_desc)).setText(getApplicationContext().getResources().getString(R.string.search_desc));
            ((ImageView) findCachedViewById(R.id.ivdot1)).setImageResource(R.drawable.default_dot);
            ((ImageView) findCachedViewById(R.id.ivdot2)).setImageResource(R.drawable.default_dot);
            ((ImageView) findCachedViewById(R.id.ivdot3)).setImageResource(R.drawable.selected_dot);
        }
        // Runs after the content is swapped, so the new icon is the one that bounces.
        startIconAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Sets the fullscreen flag on the window after the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Only the first bounce starts here; each later one starts in updatePageContent after a
        // swipe.
        startIconAnimation();
        ((LinearLayout) findCachedViewById(R.id.linear)).setOnTouchListener(new ScrollGestureListener(this) {

            // Advances to the next page, or opens the main screen after the last one
            @Override
            public void onSwipeLeft() {
                // On page 1 a left swipe sets page 2 and redraws; on page 2 the page stays the
                // same and DrawerActivity starts instead.
                if (IntoductionActivity.this.getPage() < 2) {
                    IntoductionActivity.this.setPage(IntoductionActivity.this.getPage() + 1);
                    IntoductionActivity.this.updatePageContent();
                } else if (IntoductionActivity.this.getPage() == 2) {
                    Intent intent = new Intent(IntoductionActivity.this.getApplicationContext(), DrawerActivity.class);
                    IntoductionActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onSwipeRight() {
                // On page 0 a right swipe does nothing.
                if (IntoductionActivity.this.getPage() > 0) {
                    IntoductionActivity.this.setPage(IntoductionActivity.this.getPage() - 1);
                    IntoductionActivity.this.updatePageContent();
                }
            }
        });
    }
}
