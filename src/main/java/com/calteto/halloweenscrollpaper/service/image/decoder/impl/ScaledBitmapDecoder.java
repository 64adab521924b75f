/*
 * Decodes a drawable resource into a bitmap sized for a target area of width by height, either
 * fitting the whole image inside that area or cropping its center to fill it. decode runs three
 * steps: a subsampled decode, a redraw of the chosen source region into the chosen destination
 * rectangle, and an enlargement when the result falls short on both sides. The setters must give a
 * nonzero width and height before decode, because both are used as divisors.
 */
package com.calteto.halloweenscrollpaper.service.image.decoder.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calteto.halloweenscrollpaper.service.image.decoder.BitmapDecoder;

public class ScaledBitmapDecoder implements BitmapDecoder {
    /**
     * When true, this forces CROP mode; when false, scaleMode picks the mode from the target's
     * shape.
     */
    protected boolean crop = false;
    private int width = 0;
    private int height = 0;

    public ScaledBitmapDecoder(boolean crop) {
        this.crop = crop;
    }

    /**
     * Divides along the side that limits the scale: in FIT mode the width when the source is
     * relatively wider, and in CROP mode the other side. Example: a 2000x1000 source for an
     * 800x480 FIT area has ratio 2.0 against 1.67, giving a sample size of 2000/800 = 2.
     */
    private int computeSampleSize(int sourceWidth, int sourceHeight, int canvasWidth, int canvasHeight) {
        int sampleSize = 1;

        if (scaleMode() == ScaleMode.FIT) {
            if (((float) sourceWidth / sourceHeight) > ((float) canvasWidth / canvasHeight)) {
                sampleSize = sourceWidth / canvasWidth;
            } else {
                sampleSize = sourceHeight / canvasHeight;
            }
        } else {
            if (((float) sourceWidth / sourceHeight) > ((float) canvasWidth / canvasHeight)) {
                sampleSize = sourceHeight / canvasHeight;
            } else {
                sampleSize = sourceWidth / canvasWidth;
            }
        }

        return sampleSize;
    }

    /**
     * In CROP mode, returns the largest centered region that has the target's aspect ratio;
     * otherwise it returns the whole source. Example: a 1000x1000 source for a 480x800 target
     * (ratio 0.6) is relatively wider, so actualWidth = 600 and left = 200, giving (200, 0, 800,
     * 1000).
     */
    private Rect computeCropRect(int sourceWidth, int sourceHeight) {
        Rect sourceRect = null;

        if (scaleMode() == ScaleMode.CROP) {
            float canvasRatio = (float) width / height;

            if (((float) sourceWidth / sourceHeight) > canvasRatio) {
                int actualWidth = (int) (sourceHeight * canvasRatio);
                int left = (sourceWidth - actualWidth) / 2;
                sourceRect = new Rect(left, 0, actualWidth + left, sourceHeight);
            } else {
                int actualHeight = (int) (sourceWidth / canvasRatio);
                int top = (sourceHeight - actualHeight) / 2;
                sourceRect = new Rect(0, top, sourceWidth, top + actualHeight);
            }
        } else {
            sourceRect = new Rect(0, 0, sourceWidth, sourceHeight);
        }

        return sourceRect;
    }

    /**
     * In FIT mode, returns a rectangle at the top left with the source's ratio that touches the
     * target on its limiting side; otherwise it returns the whole target. Example: a 1000x500
     * source (ratio 2.0) in an 800x480 target gives (0, 0, 800, 400).
     */
    private Rect computeFitRect(int sourceWidth, int sourceHeight) {
        Rect destinationRect = null;

        if (scaleMode() == ScaleMode.FIT) {
            float sourceRatio = (float) sourceWidth / sourceHeight;

            if (sourceRatio > ((float) width / height)) {
                destinationRect = new Rect(0, 0, width, (int) (width / sourceRatio));
            } else {
                destinationRect = new Rect(0, 0, (int) (height * sourceRatio), height);
            }
        } else {
            destinationRect = new Rect(0, 0, width, height);
        }

        return destinationRect;
    }

    /**
     * FIT applies only when the target is landscape and crop is off; a square or portrait target
     * is always cropped.
     */
    private ScaleMode scaleMode() {
        if (height < width && !crop) {
            return ScaleMode.FIT;
        } else {
            return ScaleMode.CROP;
        }
    }

    @Override
    public Bitmap decode(Resources resources, int pageId) {
        Bitmap image = decodeSampled(resources, pageId);
        Bitmap croppedImage = fitToCanvas(image);

        // Once fitToCanvas has drawn the sampled bitmap into a new one, the sampled bitmap is no
        // longer needed, so its pixels are freed at once.
        image.recycle();

        // Enlarges to exactly width by height only when both sides fall short, so a fitted page
        // keeps its proportions.
        if (croppedImage.getWidth() < width && croppedImage.getHeight() < height) {
            Bitmap scaled = scaleTo(croppedImage);
            croppedImage.recycle();
            croppedImage = scaled;
        }

        return croppedImage;
    }

    protected Bitmap scaleTo(Bitmap sourceImage) {
        return Bitmap.createScaledBitmap(sourceImage, width, height, true);
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    @Override
    public boolean isCrop() {
        return this.crop;
    }

    protected Bitmap decodeSampled(Resources resources, int pageId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(resources, pageId, options);

        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        // Density scaling is turned off so the decoded size depends only on the sample size.
        options.inScaled = false;

        return BitmapFactory.decodeResource(resources, pageId, options);
    }

    protected Bitmap fitToCanvas(Bitmap sourceImage) {
        Rect sourceRect = computeCropRect(sourceImage.getWidth(), sourceImage.getHeight());
        Rect destinationRect = computeFitRect(sourceImage.getWidth(), sourceImage.getHeight());
        // The output is exactly the destination size: the full target in CROP mode, or the
        // letterboxed size in FIT mode.
        Bitmap targetImage = Bitmap.createBitmap(destinationRect.width(), destinationRect.height(), Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(targetImage);

        // Filtering smooths the scaling from the source region to the destination rectangle.
        targetCanvas.drawBitmap(sourceImage, sourceRect, destinationRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        return targetImage;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }
}
