/*
 * Keeps an ordered list of page resource ids with a current index that wraps around, and turns
 * navigation calls into decodes of the current page. load, next and previous start an asynchronous
 * LoadTask and cancel the task started before it, which is tracked through a weak reference.
 * reload instead decodes on the calling thread and delivers the result directly. Every decode goes
 * through decodePage, which leaves sizing and cropping to the BitmapDecoder. At least one page id
 * is expected.
 */
package com.calteto.halloweenscrollpaper.service.image.loader.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calteto.halloweenscrollpaper.service.image.loader.PageNavigator;
import com.calteto.halloweenscrollpaper.service.image.decoder.BitmapDecoder;
import com.calteto.halloweenscrollpaper.service.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class PageLoader implements PageNavigator {
    private BitmapDecoder decoder = null;
    private List pageIds = new LinkedList();
    private WeakReference pendingTask = null;
    /**
     * The lock is static, so decodes from all PageLoader instances run one at a time.
     */
    private static Object LOCK = new Object();
    protected Integer index = 0;
    private long loadStartTime = 0;
    private long loadEndTime = 0;
    private long loadDuration = 0;

    public PageLoader(BitmapDecoder decoder, Integer... pageIds) {
        this.decoder = decoder;

        for (Integer pageId : pageIds) {
            this.pageIds.add(pageId);
        }
    }

    Bitmap decodePage(Resources resources, int page) {
        Bitmap image;
        synchronized (LOCK) {
            // Asks for a garbage collection before the next large bitmap is allocated.
            System.gc();

            loadStartTime = System.currentTimeMillis();
            image = decoder.decode(resources, page);
            loadEndTime = System.currentTimeMillis();

            // Halves the sum of the new time and the previous average, so recent loads weigh more:
            // 100 ms before and 60 ms now give 80 ms.
            loadDuration = (loadEndTime - loadStartTime + loadDuration) / 2;
        }

        return image;
    }

    private void cancelPending() {
        if (pendingTask != null) {
            LoadTask task = (LoadTask) pendingTask.get();
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    @Override
    public void setWidth(int width) {
        decoder.setWidth(width);
    }

    @Override
    public synchronized void load(Callback callback, Resources resources) {
        int pageId = (Integer) pageIds.get(index);

        cancelPending();

        LoadTask task = new LoadTask(this, callback, resources);

        // A weak reference lets a finished task be collected; cancelPending skips the task if it
        // is already gone.
        pendingTask = new WeakReference(task);
        task.execute(new Integer[]{pageId});
    }

    @Override
    public void setCrop(boolean crop) {
        decoder.setCrop(crop);
    }

    @Override
    public boolean isCrop() {
        return decoder.isCrop();
    }

    @Override
    public void cancel() {
        cancelPending();
    }

    @Override
    public void setHeight(int height) {
        decoder.setHeight(height);
    }

    @Override
    public void next(Callback callback, Resources resources) {
        // Past the end, the index is set to -1 and the recursive call moves it to 0. With three
        // pages, index 2 goes to 3, then to -1, then to 0.
        index = index + 1;

        if (index < pageIds.size()) {
            load(callback, resources);
        } else {
            index = -1;
            next(callback, resources);
        }
    }

    @Override
    public void previous(Callback callback, Resources resources) {
        index = index - 1;

        if (index > -1) {
            load(callback, resources);
        } else {
            // Before the start, the index is set to the size and the recursive call moves it to
            // the last page. With three pages, index 0 goes to -1, then to 3, then to 2.
            index = pageIds.size();
            previous(callback, resources);
        }
    }

    @Override
    public synchronized void reload(Callback callback, Resources resources) {
        cancelPending();
        // Decodes on the calling thread and calls back before returning.
        callback.accept(decodePage(resources, (Integer) pageIds.get(index)));
    }
}
