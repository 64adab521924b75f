/*
 * Runs a live wallpaper that shows one page at a time and moves between pages on vertical swipes.
 * The navigator decodes pages asynchronously and hands each one to pageCallback, which swaps the
 * current bitmap and ends the transition's waiting phase. A self-reposting runnable on the main
 * looper redraws every frameDelay milliseconds while the wallpaper is visible. Each redraw lets
 * the TransitionContext take one step. The navigator must be given the surface size before any
 * load. Hiding, losing the surface and destruction all stop the frame loop and cancel the pending
 * load.
 */
package com.calteto.halloweenscrollpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.calteto.halloweenscrollpaper.R;
import com.calteto.halloweenscrollpaper.service.callback.Callback;
import com.calteto.halloweenscrollpaper.service.direction.Direction;
import com.calteto.halloweenscrollpaper.service.image.decoder.impl.ScaledBitmapDecoder;
import com.calteto.halloweenscrollpaper.service.image.loader.PageNavigator;
import com.calteto.halloweenscrollpaper.service.image.loader.impl.PageLoader;
import com.calteto.halloweenscrollpaper.service.transition.effect.TransitionContext;
import com.calteto.halloweenscrollpaper.service.transition.effect.TransitionRegistry;

/**
 * The live wallpaper Android binds. Its engine joins the parts: it loads pages through a
 * PageLoader, draws the current one every frame through a TransitionContext and turns pages on
 * vertical swipes.
 */
public class HalloweenScrollPaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new PageEngine();
    }

    class PageEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Milliseconds between frames, so about 25 frames a second; a transition's length in
         * frames therefore sets its duration.
         */
        private int frameDelay = 40;
        /**
         * Bound to the main looper, so the frame runnable and the preference and touch callbacks
         * all touch engine state from one thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private SharedPreferences preferences = null;
        private PageNavigator navigator = null;
        private TransitionContext transitionContext = new TransitionContext();
        private Paint paint = new Paint();
        private Bitmap image = null;
        private boolean visible = false;
        /**
         * Minimum vertical travel for a swipe, set to an eighth of the surface height; an 800 px
         * tall surface gives 100.
         */
        private int minSwipe = 0;
        private float downX = 0;
        private float downY = 0;

        private Runnable frame = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        // Takes each loaded page as the current one; the transition then plays out with it.
        private Callback pageCallback = new Callback() {
            @Override
            public void accept(Object result) {
                // The old page is recycled before it is replaced, so no one may keep drawing a
                // bitmap that was delivered earlier.
                if (image != null) {
                    image.recycle();
                }
                image = (Bitmap) result;
                // Ends the waiting phase, so the transition can play its second half with the new
                // page.
                transitionContext.setAnimating(false);
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine receives no onTouchEvent calls, and swipes do nothing.
            setTouchEventsEnabled(true);
            preferences = PreferenceManager.getDefaultSharedPreferences(HalloweenScrollPaperService.this);
            preferences.registerOnSharedPreferenceChangeListener(this);
            // Crop is read only once here; later changes reach the navigator through
            // onSharedPreferenceChanged.
            navigator = new PageLoader(new ScaledBitmapDecoder(preferences.getBoolean("crop", false)),
                    R.drawable.page1, R.drawable.page2, R.drawable.page3);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            minSwipe = height / 8;
            // The size is set before the load so that the current page is decoded for the new
            // surface; a resize therefore redecodes the page that is already shown.
            navigator.setWidth(width);
            navigator.setHeight(height);
            navigator.load(pageCallback, getResources());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;

            if (visible) {
                // A load cancelled while hidden left the transition waiting for its page.
                if (transitionContext.isAnimating()) {
                    navigator.load(pageCallback, getResources());
                }
                // Restarts the frame loop, which stop() broke off when the wallpaper was hidden.
                drawFrame();
            } else {
                // The transition is left animating, so the check above can reload the cancelled
                // page when the wallpaper is shown again.
                stop();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            stop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregistered so that later preference edits no longer reach an engine that has been
            // destroyed.
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            stop();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float distanceY = event.getY() - downY;

                // A tap, a short move or a sideways swipe turns nothing.
                if (Math.abs(distanceY) > minSwipe && Math.abs(distanceY) > Math.abs(event.getX() - downX)) {
                    turn(distanceY < 0 ? Direction.UP : Direction.DOWN);
                }
            }
        }

        private void turn(Direction direction) {
            transitionContext.setDirection(direction);
            // The transition is looked up on every swipe, so a new choice in settings applies from
            // the next swipe onward; "fade" is the default.
            transitionContext.setTransition(TransitionRegistry.getInstance().get(preferences.getString("transition", "fade")));
            // Set before the load starts, so the transition begins its first half while the page
            // is decoding; pageCallback clears it when the page arrives.
            transitionContext.setAnimating(true);

            if (direction == Direction.UP) {
                navigator.next(pageCallback, getResources());
            } else {
                navigator.previous(pageCallback, getResources());
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Only crop needs handling here; the transition is read afresh at each turn.
            if ("crop".equals(key)) {
                navigator.setCrop(preferences.getBoolean("crop", false));
                // Redecodes the current page with the new crop setting.
                navigator.reload(pageCallback, getResources());
            }
        }

        private void stop() {
            // Cleared first, so a drawFrame that runs later does not repost the frame.
            visible = false;
            handler.removeCallbacks(frame);
            navigator.cancel();
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();

            // The canvas is null while the surface is not ready; the frame is skipped.
            if (canvas != null) {
                draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }

            // Removing before posting keeps at most one frame queued, even when drawFrame is
            // called directly while a frame is still pending.
            handler.removeCallbacks(frame);
            if (visible) {
                handler.postDelayed(frame, frameDelay);
            }
        }

        /**
         * Package-private so the tests can draw a frame onto a bitmap; each call is one step of
         * the transition.
         */
        void draw(Canvas canvas) {
            // Black fills whatever the page does not cover, such as the side bars of a fitted
            // landscape page, and the whole screen before the first page arrives.
            canvas.drawColor(Color.BLACK);

            if (image != null) {
                transitionContext.draw(canvas, paint, image);
            }
        }
    }
}
