/*
 * Checks the sample size, source rectangle and final size that the decoder picks for each area
 * shape, with crop on and off. Each case builds a fresh decoder, so no size or crop setting
 * carries over from one case to the next. The source rectangles are in the coordinates of the
 * sampled bitmap.
 */
package com.calteto.halloweenscrollpaper.service.image.decoder.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.calteto.halloweenscrollpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * page1 is 600 x 400. Robolectric describes each bitmap by how it was made: the sample size, the
 * source rect taken and the size it was drawn into.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaledBitmapDecoderTest {
    private String decode(int width, int height, boolean crop) {
        ScaledBitmapDecoder decoder = new ScaledBitmapDecoder(crop);
        decoder.setWidth(width);
        decoder.setHeight(height);

        // The size must be set before decoding, because it decides both the sample size and the
        // rectangle.
        Bitmap image = decoder.decode(RuntimeEnvironment.getApplication().getResources(), R.drawable.page1);
        return shadowOf(image).getDescription();
    }

    private void assertMade(String description, String size, int sampleSize, String sourceRect) {
        assertTrue(description, description.startsWith("Bitmap (" + size + ")\n"));
        // Robolectric names a sample size only above 1.
        String sampled = sampleSize > 1 ? " with options inSampleSize=" + sampleSize : "";
        assertTrue(description, description.contains("drawable/page1" + sampled + " at (0,0)"));
        assertTrue(description, description.contains("taken from " + sourceRect));
    }

    @Test
    public void landscapeAreaWithCropOffFitsTheWholePageAndKeepsItsProportions() {
        // Wider area than page: the height decides the sample size and the fitted size. Nothing
        // stretches the result afterwards.
        String description = decode(300, 100, false);
        // Area aspect 3 is wider than the page's 1.5, so 400 / 100 = 4 is the sample size; 600 / 4
        // = 150 by 100.
        assertMade(description, "150 x 100", 4, "Rect(0, 0 - 150, 100)");
        assertTrue(description, description.endsWith("taken from Rect(0, 0 - 150, 100)"));

        // Narrower area than page: the width decides.
        description = decode(200, 190, false);
        // Area aspect about 1.05 is under 1.5, so 600 / 200 = 3; 400 / 3 gives 133.
        assertMade(description, "200 x 133", 3, "Rect(0, 0 - 200, 133)");
        assertTrue(description, description.endsWith("taken from Rect(0, 0 - 200, 133)"));
    }

    @Test
    public void portraitOrSquareAreaOrCropOnTakesACentredPartOfThePage() {
        // Portrait: the height decides the sample size, the sides are trimmed.
        assertMade(decode(100, 300, false), "100 x 300", 1, "Rect(233, 0 - 366, 400)");
        // A page smaller than the area: sample size 0 decodes it whole, and it is enlarged.
        assertMade(decode(800, 1200, false), "800 x 1200", 0, "Rect(167, 0 - 433, 400)");
        // Square crops even with crop off.
        assertMade(decode(200, 200, false), "200 x 200", 2, "Rect(50, 0 - 250, 200)");
        // Crop on in a landscape area: the width decides, the top and bottom are trimmed.
        assertMade(decode(300, 100, true), "300 x 100", 2, "Rect(0, 50 - 300, 150)");
    }
}
