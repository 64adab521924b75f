/*
 * Hands the result of a page load to the caller as a plain Object.
 */
package com.calteto.halloweenscrollpaper.service.callback;

public interface Callback {
    void accept(Object result);
}
