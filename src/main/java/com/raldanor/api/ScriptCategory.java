/*
 * Category values whose id() is the lowercased name, so COMBAT gives combat.
 */
package com.raldanor.api;

import java.util.Locale;

public enum ScriptCategory {
    SKILLING, COMBAT, UTILITY;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
