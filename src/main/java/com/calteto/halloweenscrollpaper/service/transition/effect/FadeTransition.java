/*
 * Fades the page out while the context is animating and back in afterwards, then sets the context
 * back to the plain transition.
 */
package com.calteto.halloweenscrollpaper.service.transition.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class FadeTransition extends NoneTransition {
    private int step = 20;
    private int alpha = 255;

    @Override
    public void reset(Canvas canvas, Paint paint) {
        alpha = 255;
        paint.setARGB(alpha, 0, 0, 0);
    }

    @Override
    public void draw(TransitionContext transitionContext, Canvas canvas, Paint paint, Bitmap image) {
        // Alpha falls 255, 235, ..., 35, 15 and stops there, because 15 is not above 25.
        if (transitionContext.isAnimating() && alpha > step + 5) {
            alpha -= step;
            paint.setARGB(alpha, 100, 255, 50);
            super.draw(transitionContext, canvas, paint, image);
        }

        if (!transitionContext.isAnimating() && alpha != 255) {
            // From 15, twelve steps of 20 land exactly on 255, which the check below depends on.
            alpha += step;
            paint.setARGB(alpha, 100, 255, 50);
            super.draw(transitionContext, canvas, paint, image);
        }

        if (alpha == 255) {
            transitionContext.setTransition(TransitionRegistry.getInstance().get("none"));
            transitionContext.setDone(false);
        }
    }
}
