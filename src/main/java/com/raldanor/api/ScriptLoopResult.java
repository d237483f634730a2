/*
 * Holds a loop delay in milliseconds; afterMillis clamps negatives to zero and nextTick always
 * uses 600.
 */
package com.raldanor.api;

public record ScriptLoopResult(long delayMillis) {
    public static ScriptLoopResult afterMillis(long delayMillis) {
        return new ScriptLoopResult(Math.max(0L, delayMillis));
    }

    public static ScriptLoopResult nextTick() {
        return afterMillis(600L);
    }
}
