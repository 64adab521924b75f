/*
 * Draws the page and pulses a red overlay over it three times, then sets the context back to the
 * plain transition.
 */
package com.calteto.halloweenscrollpaper.service.transition.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BloodlustTransition extends NoneTransition {
    private int alpha = 0;
    private int step = 20;
    private int maxAlpha = 255;
    private int maxCycles = 3;
    private int cycles = 0;
    private boolean fadingOut = false;

    @Override
    public void reset(Canvas canvas, Paint paint) {
        cycles = 0;
        alpha = 0;
        fadingOut = false;
        paint.setARGB(maxAlpha, 0, 0, 0);
    }

    @Override
    public void draw(TransitionContext transitionContext, Canvas canvas, Paint paint, Bitmap image) {
        // Each pulse climbs by 20 from 0; once alpha passes 150, at 160 after eight frames, it
        // turns and falls back by 20.
        if (alpha > 150 && !fadingOut) {
            fadingOut = true;
        }

        // Reaching 0 on the way down ends one pulse.
        if (alpha <= 0 && fadingOut) {
            fadingOut = false;
            cycles++;
        }

        if (cycles < maxCycles) {
            if (!fadingOut) {
                alpha += step;
            } else {
                alpha -= step;
            }

            // The image is drawn at full alpha so that the overlay's alpha does not fade it.
            paint.setAlpha(maxAlpha);
            super.draw(transitionContext, canvas, paint, image);
            paint.setARGB(alpha, maxAlpha, 0, 0);
            canvas.drawRect(0, 0, image.getWidth(), image.getHeight(), paint);
        }

        if (cycles >= maxCycles) {
            transitionContext.setTransition(TransitionRegistry.getInstance().get("none"));
            transitionContext.setDone(false);
            cycles = 0;
            alpha = 0;
            fadingOut = false;
            // Leaves the paint opaque black, as reset does, for the transition that follows.
            paint.setARGB(maxAlpha, 0, 0, 0);
        }
    }
}
