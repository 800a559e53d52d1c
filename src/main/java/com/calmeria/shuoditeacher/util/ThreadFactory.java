/*
 * Hands out one single-thread executor per name, so tasks submitted under the same name run one at
 * a time in order.
 */
package com.calmeria.shuoditeacher.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named single-thread executors: each name gets one executor, reused by later calls.
 */
public class ThreadFactory {

    /**
     * Executors are never removed or shut down; each name keeps its thread for the life of the
     * process.
     */
    private static final Map<String, ExecutorService> executors = new HashMap<String, ExecutorService>();

    /**
     * Synchronized so two threads asking for a new name at the same moment still get the same
     * executor.
     */
    public static synchronized ExecutorService getSingleExecutor(String name) {
        ExecutorService executor = executors.get(name);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            executors.put(name, executor);
        }
        return executor;
    }
}
