package x;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public final class i
{
    public static Optional<Path> a_2() {
        try {
            return Optional.of(Path.of(i.class.getProtectionDomain().getCodeSource().getLocation().toURI())).filter(Files::isRegularFile);
        }
        catch (URISyntaxException ex) {
            return Optional.empty();
        }
    }
}
