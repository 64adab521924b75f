/*
 * Draws the image unchanged at offsetX, offsetY; the other transitions change these offsets, the
 * canvas or the paint, and then call this draw.
 */
package com.calteto.halloweenscrollpaper.service.transition.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.halloweenscrollpaper.service.transition.Transition;

public class NoneTransition implements Transition {
    protected int offsetX = 0;
    protected int offsetY = 0;

    @Override
    public void reset(Canvas canvas, Paint paint) {
    }

    @Override
    public void draw(TransitionContext transitionContext, Canvas canvas, Paint paint, Bitmap image) {
        canvas.drawBitmap(image, offsetX, offsetY, paint);
    }
}
