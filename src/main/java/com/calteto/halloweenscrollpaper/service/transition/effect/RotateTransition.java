/*
 * Turns the page one full circle in steps of 10 degrees, one way for UP and the other way
 * otherwise, then sets the context back to the plain transition.
 */
package com.calteto.halloweenscrollpaper.service.transition.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.halloweenscrollpaper.service.direction.Direction;

public class RotateTransition extends NoneTransition {
    private int angle = 0;
    private int step = 10;

    @Override
    public void reset(Canvas canvas, Paint paint) {
        angle = 0;
    }

    @Override
    public void draw(TransitionContext transitionContext, Canvas canvas, Paint paint, Bitmap image) {
        // While animating, the turn holds at a half turn (18 steps) and draws nothing; after the
        // animation ends, it continues to 360.
        if (!transitionContext.isAnimating() || Math.abs(angle) != 180) {
            if (transitionContext.getDirection() == Direction.UP) {
                angle += step;
                // The canvas rotates about its origin, which is the top-left corner.
                canvas.rotate(-angle);
                super.draw(transitionContext, canvas, paint, image);
            } else {
                angle -= step;
                canvas.rotate(-angle);
                super.draw(transitionContext, canvas, paint, image);
            }
        }

        // The angle hits ±360 exactly only because it moves from 0 in steps of 10.
        if (Math.abs(angle) == 360) {
            angle = 0;
            transitionContext.setTransition(TransitionRegistry.getInstance().get("none"));
            transitionContext.setDone(false);
        }
    }
}
