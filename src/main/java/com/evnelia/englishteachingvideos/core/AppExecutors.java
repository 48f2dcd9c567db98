/*
 * Holds one pool for background network work.
 */
package com.evnelia.englishteachingvideos.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Background work off the main thread. */
public class AppExecutors {
    /**
     * Static, so every instance shares three threads; further tasks wait in the queue.
     */
    private static final Executor NETWORK_IO = Executors.newFixedThreadPool(3);

    public Executor networkIO() {
        return NETWORK_IO;
    }
}
