package com.calteto.halloweenscrollpaper.service.transition.effect;

import com.calteto.halloweenscrollpaper.service.transition.Transition;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps effect names to single shared transition instances, which are created once along with the
 * registry. get returns null for a name that is not registered.
 */
public class TransitionRegistry {
    private Map effects = new HashMap();

    TransitionRegistry() {
        effects.put("fade", new FadeTransition());
        effects.put("rotate", new RotateTransition());
        effects.put("slide", new SlideTransition());
        effects.put("bloodlust", new BloodlustTransition());
        effects.put("none", new NoneTransition());
    }

    public static TransitionRegistry getInstance() {
        // The holder class's static initializer creates the instance once, on first use.
        return TransitionRegistryHolder.INSTANCE;
    }

    public Transition get(String name) {
        return (Transition) effects.get(name);
    }
}
