/*
 * Manages script download folders under ~/.raldanor/scripts. prepare creates the signed-in user's
 * subfolder and keeps it in a static field that folder() returns; the field is null until prepare
 * runs. delete removes the whole tree.
 */
package x;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public final class Downloads
{
    private static Path folder;
    
    private static Path root() {
        return Path.of(System.getProperty("user.home"), ".raldanor", "scripts");
    }
    
    public static void delete() {
        if (!Files.exists(root())) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root())) {
            // Reverse order puts children before their parent, for example scripts/tester/a.jar
            // before scripts/tester, so each directory is already empty when it is deleted.
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        catch (IOException ex) {
            System.err.println("RaldaNor downloads not deleted: " + ex.getMessage());
        }
    }
    
    public static void prepare(final LoginResult login) {
        try {
            folder = Files.createDirectories(root().resolve(login.user()));
        }
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
    
    public static Path folder() {
        return folder;
    }
}
