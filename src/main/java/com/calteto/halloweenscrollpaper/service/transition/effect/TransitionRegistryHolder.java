/*
 * Holds the registry, created when this class is first initialized.
 */
package com.calteto.halloweenscrollpaper.service.transition.effect;

class TransitionRegistryHolder {
    static final TransitionRegistry INSTANCE = new TransitionRegistry();
}
