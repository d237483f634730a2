/*
 * Installs an update staged beside the jar. If the .update file exists, it replaces the jar,
 * relaunches that jar with this JVM's java binary sharing console I/O, and exits. If the move or
 * launch fails, it prints the error and lets the current process keep running.
 */
package com.raldanor.update;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class StandaloneUpdater
{
    public static Path staged(final Path jar) {
        // For example, raldanor.jar gives raldanor.jar.update in the same folder.
        return jar.resolveSibling(jar.getFileName() + ".update");
    }
    
    public static void install(final Path jar) {
        if (jar == null || !Files.isRegularFile(staged(jar))) {
            return;
        }
        try {
            Files.move(staged(jar), jar, StandardCopyOption.REPLACE_EXISTING);
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar", jar.toString()).inheritIO().start();
        }
        catch (IOException ex) {
            System.err.println("RaldaNor update failed: " + ex.getMessage());
            return;
        }
        System.exit(0);
    }
}
