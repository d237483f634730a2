/*
 * Returns the file this class was loaded from. When running from a class folder rather than a jar
 * file the result is empty, so no update gets staged.
 */
package x;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public final class ClientJar
{
    public static Optional<Path> path() {
        try {
            return Optional.of(Path.of(ClientJar.class.getProtectionDomain().getCodeSource().getLocation().toURI())).filter(Files::isRegularFile);
        }
        catch (URISyntaxException ex) {
            return Optional.empty();
        }
    }
}
