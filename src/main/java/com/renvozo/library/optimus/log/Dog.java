package com.renvozo.library.optimus.log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The registry of enabled loggers: a {@link Doggy} writes to the log only while it is added here.
 */
public class Dog {

    /**
     * Copy-on-write, so loggers can be added or removed on one thread while others check
     * membership. Membership is per instance, since Doggy does not override equals.
     */
    private static final Set<Doggy> DOGGIES = new CopyOnWriteArraySet<>();

    public static void addDoggy(Doggy doggy) {
        DOGGIES.add(doggy);
    }

    public static void removeDoggy(Doggy doggy) {
        DOGGIES.remove(doggy);
    }

    static boolean isAdded(Doggy doggy) {
        return DOGGIES.contains(doggy);
    }
}
