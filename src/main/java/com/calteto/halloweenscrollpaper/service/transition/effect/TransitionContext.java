package com.calteto.halloweenscrollpaper.service.transition.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.halloweenscrollpaper.service.transition.Transition;
import com.calteto.halloweenscrollpaper.service.direction.Direction;

/**
 * Holds the active transition and the state that transitions read: the direction, the animating
 * flag and the done flag. Each transition replaces itself with the plain one when it finishes. The
 * canvas and paint from the latest draw are kept so that reset can pass them to the transition.
 */
public class TransitionContext {
    private Transition transition = null;
    private Direction direction = null;
    private boolean animating = false;
    private boolean done = false;
    private Canvas canvas = null;
    private Paint paint = null;

    public TransitionContext() {
        // Instances come from the registry, so frame state such as angle or alpha is shared by
        // every context.
        transition = TransitionRegistry.getInstance().get("none");
    }

    public Direction getDirection() {
        return direction;
    }

    public void draw(Canvas canvas, Paint paint, Bitmap image) {
        this.canvas = canvas;
        this.paint = paint;

        transition.draw(this, canvas, paint, image);
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isDone() {
        return this.done;
    }

    public void reset() {
        // Before any draw, canvas and paint are still null; the fade and bloodlust transitions use
        // the paint in reset.
        transition.reset(canvas, paint);
        this.done = false;
        transition = TransitionRegistry.getInstance().get("none");
    }
}
