/*
 * Chooses between fitting the whole image inside the target area and cropping it to fill that
 * area.
 */
package com.calteto.halloweenscrollpaper.service.image.decoder.impl;

public enum ScaleMode {
    FIT, CROP;
}
