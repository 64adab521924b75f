/*
 * Decodes a page resource into a bitmap sized to a width and height set beforehand, optionally by
 * cropping.
 */
package com.calteto.halloweenscrollpaper.service.image.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;

public interface BitmapDecoder {
    Bitmap decode(Resources resources, int pageId);

    void setWidth(int width);

    void setHeight(int height);

    void setCrop(boolean crop);

    boolean isCrop();
}
