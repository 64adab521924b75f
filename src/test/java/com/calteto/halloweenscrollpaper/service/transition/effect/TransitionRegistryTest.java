/*
 * Plays every named transition in both directions through a TransitionContext, checking that each
 * one holds while its page is loading. Each must then finish once loading ends and hand the
 * context back to "none". The subclassed context records every transition it is given, including
 * the one the context sets for itself when an effect finishes. Each direction runs twice, which
 * also shows that a finished effect starts cleanly the next time.
 */
package com.calteto.halloweenscrollpaper.service.transition.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calteto.halloweenscrollpaper.service.direction.Direction;
import com.calteto.halloweenscrollpaper.service.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionRegistryTest {
    private Transition current = null;

    // Records the transition each frame hands the context to.
    private TransitionContext context = new TransitionContext() {
        // Records what callers set and what the context switches to by itself when a transition
        // ends.
        @Override
        public void setTransition(Transition transition) {
            super.setTransition(transition);
            current = transition;
        }
    };

    /**
     * Each draw is one frame, the same step the engine takes each time it redraws.
     */
    private void draw(int frames, Canvas canvas, Paint paint, Bitmap image) {
        for (int i = 0; i < frames; i++) {
            context.draw(canvas, paint, image);
        }
    }

    @Test
    public void eachTransitionHoldsWhileLoadingThenPlaysOutAndHandsBackToNone() {
        TransitionRegistry registry = TransitionRegistry.getInstance();
        // The page and the target are both 100 x 200, so any offset or rotation is measured
        // against that size.
        Bitmap image = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        Paint paint = new Paint();

        // Twice each way: a finished transition must be ready to run again.
        for (String name : new String[]{"fade", "rotate", "slide", "bloodlust"}) {
            for (Direction direction : new Direction[]{Direction.UP, Direction.DOWN, Direction.UP, Direction.DOWN}) {
                context.setTransition(registry.get(name));
                context.setDirection(direction);
                context.setAnimating(true);
                // Bloodlust's three flashes take about fifty frames whether loading or not.
                draw(40, canvas, paint, image);
                // Still animating after 40 frames, so the effect has not handed back to none while
                // waiting.
                assertNotEquals(name, registry.get("none"), current);

                context.setAnimating(false);
                draw(60, canvas, paint, image);
                // Sixty frames after loading ends is enough for every effect to finish.
                assertEquals(name + " " + direction, registry.get("none"), current);
                // The paint is left opaque for none.
                assertEquals(name, 255, Color.alpha(paint.getColor()));
            }
        }
    }
}
