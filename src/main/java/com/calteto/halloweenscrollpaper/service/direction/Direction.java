/*
 * Passed to the transition context on each swipe, along with the chosen effect.
 */
package com.calteto.halloweenscrollpaper.service.direction;

/**
 * The way a swipe turns the pages: UP to the next page, DOWN to the previous one.
 */
public enum Direction {
    UP, DOWN;
}
