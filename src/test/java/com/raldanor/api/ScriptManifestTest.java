/*
 * Tests ScriptManifest validation and id derivation, plus ScriptLoopResult delays. The empty
 * nested classes serve only as naming examples.
 */
package com.raldanor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ScriptManifestTest {
    static class FishingScript {
    }

    static class HTTPLoaderScript {
    }

    /**
     * Shadows the API's Script inside this test and covers a class name that is nothing but the
     * suffix.
     */
    static class Script {
    }

    private static ScriptManifest typed(String name) {
        return new ScriptManifest(name, "", ScriptCategory.COMBAT, "1.0", ScriptProtocol.MODERN, ScriptServer.BETA);
    }

    @Test
    void derivesIdsFromTheClassOrTheName() {
        // Asserted ids: the Script suffix is dropped and the rest lowercased, and an acronym run
        // splits before its last capital, so HTTPLoader becomes http-loader. A bare Script stays
        // script, and an anonymous class falls back to the name, so My Bot! becomes my-bot.
        assertEquals("fishing", typed("Fishing").resolvedFor(FishingScript.class).id());
        assertEquals("http-loader", typed("Loader").resolvedFor(HTTPLoaderScript.class).id());
        assertEquals("script", typed("Plain").resolvedFor(Script.class).id());
        assertEquals("my-bot", typed("My Bot!").resolvedFor(new Object() { }.getClass()).id());
        assertEquals("combat", typed("Fishing").category());
    }

    @Test
    void rejectsIncompleteManifests() {
        assertThrows(IllegalArgumentException.class, () -> typed(" "));
        assertThrows(IllegalArgumentException.class, () -> typed("!!!").resolvedFor(null));
        assertThrows(IllegalArgumentException.class, () -> new ScriptManifest("Fishing", "", null, "1.0", ScriptProtocol.MODERN, ScriptServer.BETA));
        assertThrows(IllegalArgumentException.class, () -> new ScriptManifest("Fishing", "", ScriptCategory.COMBAT, "1.0", Set.of(), Set.of(ScriptServer.BETA)));
        assertThrows(IllegalArgumentException.class, () -> new ScriptManifest("Fishing", "", ScriptCategory.COMBAT, " ", ScriptProtocol.MODERN, ScriptServer.BETA));
        assertThrows(NullPointerException.class, () -> new ScriptManifest("id", "Name", "", Set.of("legacy"), null));
    }

    @Test
    void loopResultFactoriesClampNegativeDelays() {
        // afterMillis clamps -50 to 0 while the constructor keeps -50, and nextTick gives 600 ms.
        assertEquals(0L, ScriptLoopResult.afterMillis(-50).delayMillis());
        assertEquals(-50L, new ScriptLoopResult(-50).delayMillis());
        assertEquals(600L, ScriptLoopResult.nextTick().delayMillis());
    }
}
