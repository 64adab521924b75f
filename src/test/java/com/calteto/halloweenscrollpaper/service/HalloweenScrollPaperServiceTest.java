/*
 * Drives the engine through its lifecycle, touch and preference callbacks and checks the drawn
 * frames as Robolectric describes them: which page was drawn, what part of it was taken, and at
 * what offset. finishLoads stands in for background decoding finishing; it waits for queued loads
 * and then runs their callbacks on the main looper. frame() calls draw directly, so each call is
 * one transition step, independent of the engine's own schedule. The settings tests reach the
 * engine only through the shared preferences its listener watches.
 */
package com.calteto.halloweenscrollpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the wallpaper as Android does and reads what its engine draws. Frames are drawn onto a
 * bitmap, since the surface's canvas is null here.
 */
@RunWith(RobolectricTestRunner.class)
public class HalloweenScrollPaperServiceTest {
    private HalloweenScrollPaperService service;
    private HalloweenScrollPaperService.PageEngine engine;
    /**
     * Tracks the current surface size, so frame() draws onto a bitmap the size of the surface.
     */
    private int width = 480;
    private int height = 800;

    @Before
    public void start() throws Exception {
        service = Robolectric.setupService(HalloweenScrollPaperService.class);
        engine = (HalloweenScrollPaperService.PageEngine) service.onCreateEngine();
        // The engine is created directly, so its onCreate must be called by hand before any
        // surface callback.
        engine.onCreate(engine.getSurfaceHolder());
        resize(480, 800);
        // Becoming visible starts the frame loop that framesScheduled checks.
        engine.onVisibilityChanged(true);
    }

    /** Waits for the loads queued on AsyncTask's serial executor and delivers their results. */
    public static void finishLoads() throws Exception {
        // An empty task, used only to mark the end of the queue.
        FutureTask marker = new FutureTask(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Returns once every task queued before the marker has run; the timeout fails the test
        // instead of hanging it.
        marker.get(10, TimeUnit.SECONDS);
        // Runs the results the loads posted to the main looper, which delivers them to the
        // engine's callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void resize(int width, int height) throws Exception {
        this.width = width;
        this.height = height;
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        finishLoads();
    }

    /** Draws one frame the way the engine draws onto its surface and returns what was drawn. */
    private String frame() {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Calls draw, not drawFrame, so this frame schedules nothing.
        engine.draw(new Canvas(target));
        return shadowOf(target).getDescription();
    }

    private String frames(int count) {
        String last = null;
        for (int i = 0; i < count; i++) {
            last = frame();
        }
        return last;
    }

    private void swipe(float fromY, float toY) {
        // x stays at 240 for both events, so the sideways distance is 0 and only the vertical
        // travel counts.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    /** Swipes, lets the page load and the transition play out, and returns the last frame. */
    private String turn(float fromY, float toY) throws Exception {
        swipe(fromY, toY);
        finishLoads();
        // Forty frames lets each transition these tests use finish.
        return frames(40);
    }

    private boolean framesScheduled() {
        // Robolectric reports Duration.ZERO when nothing is queued on the main looper; any posted
        // task, not only a frame, counts.
        return !Duration.ZERO.equals(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void showsTheFirstPageCroppedToAPortraitSurface() {
        String frame = frame();

        assertTrue(frame, frame.contains("Bitmap (480 x 800)\nBitmap for resource:com.calteto.halloweenscrollpaper:drawable/page1"));
        // Page1 is 600 x 400 and the surface is 480 x 800. The height decides the scale, 800 / 400
        // = 2, so 240 source pixels fill the width, centred at (600 - 240) / 2 = 180.
        assertTrue(frame, frame.contains("taken from Rect(180, 0 - 420, 400)"));
    }

    @Test
    public void swipeUpFadesToTheNextPageAndWrapsPastTheLast() throws Exception {
        // A tap or a short move turns nothing.
        assertTrue(turn(400, 400).contains("drawable/page1"));
        // A travel of 50 is under minSwipe, which is 800 / 8 = 100.
        assertTrue(turn(400, 350).contains("drawable/page1"));

        swipe(600, 200);
        // Faded out while the page loads.
        assertFalse(frames(15).contains("drawable/"));
        finishLoads();
        // Page2 arrives and the fade plays back in.
        assertTrue(frames(15).contains("drawable/page2"));

        assertTrue(turn(600, 200).contains("drawable/page3"));
        assertTrue(turn(600, 200).contains("drawable/page1"));
    }

    @Test
    public void swipeDownTurnsToThePreviousPageAndWrapsBeforeTheFirst() throws Exception {
        // Going back from page1 wraps around to page3.
        assertTrue(turn(200, 600).contains("drawable/page3"));
        assertTrue(turn(200, 600).contains("drawable/page2"));
    }

    @Test
    public void aNewSurfaceSizeDecodesTheCurrentPageAgain() throws Exception {
        turn(600, 200);
        // The resize redecodes page2, which is still the current page.
        resize(800, 480);

        // Landscape with crop off fits page2 (400 x 600) into 320 x 480 and keeps it that size.
        String frame = frame();
        assertTrue(frame, frame.contains("Bitmap (320 x 480)\nBitmap for resource:com.calteto.halloweenscrollpaper:drawable/page2"));
        assertFalse(frame, frame.contains("scaled to"));
    }

    @Test
    public void hiddenOrDestroyedStopsFramesAndCancelsThePendingLoad() throws Exception {
        // With no transition, frames show the current page while the next one loads.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("transition", "none").commit();
        // Scheduled by the onVisibilityChanged(true) call in start().
        assertTrue(framesScheduled());

        swipe(600, 200);
        engine.onVisibilityChanged(false);
        // The load was cancelled when the wallpaper was hidden, so there is nothing to deliver and
        // page1 stays.
        finishLoads();
        assertFalse(framesScheduled());
        assertTrue(frames(40).contains("drawable/page1"));

        // Shown again, the cancelled page is loaded and drawing goes on.
        engine.onVisibilityChanged(true);
        finishLoads();
        assertTrue(framesScheduled());
        assertTrue(frames(40).contains("drawable/page2"));

        swipe(600, 200);
        engine.onDestroy();
        finishLoads();
        // Destroy also stops the frames and cancels the load, so page2 stays.
        assertFalse(framesScheduled());
        assertTrue(frames(40).contains("drawable/page2"));
    }

    /** Opens the settings activity that the wallpaper's metadata names, as a wallpaper picker does. */
    private PreferenceActivity openSettings() throws Exception {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName());
        // Reads the service's wallpaper metadata, the same way a picker resolves its settings
        // activity.
        WallpaperInfo info = new WallpaperInfo(service, service.getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA).get(0));
        // setup() takes the activity through its lifecycle, so its preferences have been added by
        // the time it is returned.
        return Robolectric.buildActivity(Class.forName(info.getSettingsActivity()).asSubclass(PreferenceActivity.class))
                .setup().get();
    }

    @Test
    public void settingsScreenShowsTheTransitionsAndCrop() throws Exception {
        PreferenceActivity screen = openSettings();

        ListPreference transition = (ListPreference) screen.findPreference("transition");
        assertEquals(Arrays.asList("fade", "rotate", "slide", "bloodlust", "none"), Arrays.asList(transition.getEntryValues()));
        // Both defaults match the ones the engine uses when nothing is stored.
        assertEquals("fade", transition.getValue());
        assertFalse(((CheckBoxPreference) screen.findPreference("crop")).isChecked());
    }

    @Test
    public void choosingSlidePlaysItOnTheNextSwipe() throws Exception {
        ((ListPreference) openSettings().findPreference("transition")).setValue("slide");

        swipe(600, 200);
        String first = frame();
        // The expected offsets move 80 px a frame, a tenth of the 800 px height: -80 after one
        // frame and -800 after ten.
        assertTrue(first, first.contains("drawable/page1") && first.endsWith(" at (0,-80)"));
        // Slid off the top while the page loads, then the new page slides in from the bottom.
        assertTrue(frames(9).endsWith(" at (0,-800)"));
        finishLoads();
        assertTrue(frame().endsWith(" at (0,720)"));
        // Back in place: page2 drawn with no offset.
        String last = frames(20);
        // Page2 is 400 x 600 on a 480 x 800 surface. The scale is 800 / 600, so 360 source pixels
        // fill the width, centred at (400 - 360) / 2 = 20.
        assertTrue(last, last.contains("drawable/page2") && last.endsWith("taken from Rect(20, 0 - 380, 600)"));
    }

    @Test
    public void cropSwitchRedrawsTheCurrentPageCroppedOrFitted() throws Exception {
        resize(800, 480);
        // With crop off, page1 is fitted: 480 / 400 = 1.2, which gives 720 x 480.
        assertTrue(frame().contains("Bitmap (720 x 480)\nBitmap for resource:com.calteto.halloweenscrollpaper:drawable/page1"));

        CheckBoxPreference crop = (CheckBoxPreference) openSettings().findPreference("crop");
        // The change reaches the engine through its preference listener, which reloads the page.
        crop.setChecked(true);
        String frame = frame();
        assertTrue(frame, frame.contains("Bitmap (800 x 480)\nBitmap for resource:com.calteto.halloweenscrollpaper:drawable/page1"));
        // With crop on, the width decides: 800 / 600 gives a 360 px tall slice, centred at (400 -
        // 360) / 2 = 20.
        assertTrue(frame, frame.contains("taken from Rect(0, 20 - 600, 380)"));

        crop.setChecked(false);
        assertTrue(frame().contains("Bitmap (720 x 480)\nBitmap for resource:com.calteto.halloweenscrollpaper:drawable/page1"));
    }
}
