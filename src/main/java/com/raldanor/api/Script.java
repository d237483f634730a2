/*
 * Contract for a loadable script: a manifest, plus one loop step that takes string options.
 */
package com.raldanor.api;

import java.util.Map;

public interface Script {
    ScriptManifest manifest();

    ScriptLoopResult loop(Map<String, String> options);
}
