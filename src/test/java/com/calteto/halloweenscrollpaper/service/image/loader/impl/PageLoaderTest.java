/*
 * Checks the page order and cancellation in PageLoader, using a real decoder and recording the
 * name of the page behind each delivered bitmap. finishLoads from the service test waits for the
 * queued loads and delivers their results, so the test controls when pages arrive.
 */
package com.calteto.halloweenscrollpaper.service.image.loader.impl;

import static com.calteto.halloweenscrollpaper.service.HalloweenScrollPaperServiceTest.finishLoads;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calteto.halloweenscrollpaper.R;
import com.calteto.halloweenscrollpaper.service.callback.Callback;
import com.calteto.halloweenscrollpaper.service.image.decoder.impl.ScaledBitmapDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {
    private Resources resources = RuntimeEnvironment.getApplication().getResources();
    private PageLoader loader = new PageLoader(new ScaledBitmapDecoder(false), R.drawable.page1, R.drawable.page2, R.drawable.page3);
    private List delivered = new ArrayList();

    // Records the name of each delivered page.
    private Callback callback = new Callback() {
        @Override
        public void accept(Object result) {
            // Takes the page name from Robolectric's description of the bitmap.
            Matcher page = Pattern.compile("drawable/(page\\d)").matcher(shadowOf((Bitmap) result).getDescription());
            page.find();
            delivered.add(page.group(1));
        }
    };

    @Before
    public void size() {
        // The size is set before any load, since the decoder needs it.
        loader.setWidth(300);
        loader.setHeight(300);
    }

    @Test
    public void nextWrapsPastTheLastPageAndPreviousBeforeTheFirst() throws Exception {
        for (int i = 0; i < 3; i++) {
            loader.next(callback, resources);
            finishLoads();
        }
        loader.previous(callback, resources);
        finishLoads();
        loader.previous(callback, resources);
        finishLoads();

        // Starting on page1: next gives page2, page3, then wraps to page1; previous wraps back to
        // page3, then page2.
        assertEquals(List.of("page2", "page3", "page1", "page3", "page2"), delivered);
    }

    @Test
    public void aNewLoadCancelsThePendingOneSoOnlyTheLatestArrives() throws Exception {
        loader.next(callback, resources);
        loader.next(callback, resources);
        // Both calls advance the page even though the first load is cancelled, so page3 arrives
        // rather than page2.
        finishLoads();

        assertEquals(List.of("page3"), delivered);
    }
}
