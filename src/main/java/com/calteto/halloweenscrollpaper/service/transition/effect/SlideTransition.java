/*
 * Slides the page away by the canvas height in ten steps while the context is animating. After
 * that, it slides the page in from the opposite side until the offset is zero, then sets the
 * context back to the plain transition.
 */
package com.calteto.halloweenscrollpaper.service.transition.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.halloweenscrollpaper.service.direction.Direction;

public class SlideTransition extends NoneTransition {
    private int stepSize = 0;
    private int segments = 10;

    @Override
    public void reset(Canvas canvas, Paint paint) {
        offsetY = 0;
    }

    @Override
    public void draw(TransitionContext transitionContext, Canvas canvas, Paint paint, Bitmap image) {
        int height = canvas.getHeight();

        // With a height of 800 the step is 80, so going up takes ten frames to reach -800.
        stepSize = height / segments;
        boolean animating = transitionContext.isAnimating();

        if (transitionContext.getDirection() == Direction.UP) {
            if (animating && offsetY > -height) {
                offsetY -= stepSize;
            }

            if (!animating && offsetY <= -height) {
                // Moves the page to the opposite side, for example from -800 to 800, so it can
                // slide back in from there.
                offsetY = -offsetY;
            }

            if (!animating && Math.abs(offsetY) != 0) {
                offsetY -= stepSize;
            }
        } else {
            if (animating && offsetY < height) {
                offsetY += stepSize;
            }

            if (!animating && offsetY >= height) {
                offsetY = -offsetY;
            }

            if (!animating && Math.abs(offsetY) != 0) {
                offsetY += stepSize;
            }
        }

        super.draw(transitionContext, canvas, paint, image);

        // Offsets stay multiples of the step, so zero is reached exactly.
        if (Math.abs(offsetY) == 0) {
            transitionContext.setTransition(TransitionRegistry.getInstance().get("none"));
            transitionContext.setDone(false);
        }
    }
}
