/*
 * Protocol values whose id() lowercases the name under Locale.ROOT, so MODERN gives modern.
 */
package com.raldanor.api;

import java.util.Locale;

public enum ScriptProtocol {
    LEGACY, MODERN;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
