/*
 * Server values whose id() lowercases the name under Locale.ROOT, so BETA gives beta.
 */
package com.raldanor.api;

import java.util.Locale;

public enum ScriptServer {
    MAIN, BETA;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
