/*
 * Animation curve worked out from the time alone on each call, with no state beyond the two
 * constants fixed at construction.
 */
package app.exam.core.db;

import android.view.animation.Interpolator;

/**
 * Damped oscillation that ends at 1: the value overshoots and swings around 1 with falling
 * height. A smaller amplitude damps faster; a higher frequency swings more often.
 */
public final class BounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this is -1 * 1 * 1 + 1 = 0; as time grows, the exp(-time/amplitude) factor
        // shrinks each swing around 1.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
