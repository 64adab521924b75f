/*
 * Draws one animation frame of a page image on each draw call, and clears its own frame state
 * through reset.
 */
package com.calteto.halloweenscrollpaper.service.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.halloweenscrollpaper.service.transition.effect.TransitionContext;

public interface Transition {
    void reset(Canvas canvas, Paint paint);

    void draw(TransitionContext context, Canvas canvas, Paint paint, Bitmap image);
}
