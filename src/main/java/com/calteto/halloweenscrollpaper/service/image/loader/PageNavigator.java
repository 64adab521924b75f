package com.calteto.halloweenscrollpaper.service.image.loader;

import android.content.res.Resources;

import com.calteto.halloweenscrollpaper.service.callback.Callback;

/**
 * Steps through an ordered set of pages and hands each decoded image to a callback rather than
 * returning it. Width, height and crop mode describe the area the images are fitted into. An
 * implementation may decode on another thread, so the callback can run after the method returns.
 */
public interface PageNavigator {
    /**
     * loads the current page
     *
     * @param callback  callback receiving a {@link Bitmap} instance
     * @param resources {@link Resources} instance
     */
    void load(Callback callback, Resources resources);

    /**
     * load the next page
     *
     * @param callback  callback receiving a {@link Bitmap} instance
     * @param resources {@link Resources} instance
     */
    void next(Callback callback, Resources resources);

    /**
     * load the previous page
     *
     * @param callback  callback receiving a {@link Bitmap} instance
     * @param resources {@link Resources} instance
     */
    void previous(Callback callback, Resources resources);

    /**
     * reloads the current image
     *
     * @param callback  callback to receive loaded image
     * @param resources {@link Resources} instance
     */
    void reload(Callback callback, Resources resources);

    /**
     * cancels image loading
     */
    void cancel();

    /**
     * width of the area displaying the images
     *
     * @param width image area width
     */
    void setWidth(int width);

    /**
     * height of the area displaying the images
     *
     * @param height image area height
     */
    void setHeight(int height);

    /**
     * whether to crop the image or fit the image to the image area
     *
     * @param crop true to crop image, false to fit
     */
    void setCrop(boolean crop);

    /**
     * returns true if the image is fitted by cropping, or false if fitted otherwise
     *
     * @return true if cropping is enabled
     */
    boolean isCrop();
}
