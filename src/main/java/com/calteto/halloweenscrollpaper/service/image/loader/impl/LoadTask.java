/*
 * Decodes one page off the main thread through its owning PageLoader and gives the bitmap to the
 * callback on the main thread. If the task was cancelled, the bitmap is recycled instead of being
 * delivered. Only the first page id passed to execute is used.
 */
package com.calteto.halloweenscrollpaper.service.image.loader.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calteto.halloweenscrollpaper.service.callback.Callback;

class LoadTask extends AsyncTask {
    private Callback callback = null;
    private Resources resources;
    private int page = 0;
    final PageLoader owner;

    public LoadTask(PageLoader owner, Callback callback, Resources resources) {
        this.owner = owner;
        this.callback = callback;
        this.resources = resources;
    }

    protected Bitmap decodeInBackground(Integer... pageIds) {
        Bitmap image = null;

        page = pageIds[0];
        image = owner.decodePage(resources, page);
        // The Resources reference is needed only for the decode, so it is released once the decode
        // is done.
        resources = null;

        return image;
    }

    protected void deliver(Bitmap image) {
        if (isCancelled()) {
            recycle(image);
        } else {
            callback.accept(image);
        }
    }

    protected void recycle(Bitmap image) {
        if (image != null) {
            image.recycle();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return decodeInBackground((Integer[]) params);
    }

    @Override
    protected void onCancelled(Object result) {
        // A cancelled task still frees the bitmap it decoded, so the pixels are not left to the
        // callback.
        recycle((Bitmap) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((Bitmap) result);
    }
}
