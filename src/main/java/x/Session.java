/*
 * Key-value settings kept in ~/.raldanor/session.properties. load creates the folder and reads the
 * file if it exists, set changes only memory, and close writes everything back. A missing key
 * reads as an empty string. load returns empty when the folder or file cannot be accessed.
 */
package x;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

public final class Session
{
    private final Properties properties = new Properties();
    private final Path file;
    
    private Session(final Path file) {
        this.file = file;
    }
    
    public static Optional<Session> load() {
        final Path folder = Path.of(System.getProperty("user.home"), ".raldanor");
        final Session session = new Session(folder.resolve("session.properties"));
        try {
            Files.createDirectories(folder);
            if (Files.exists(session.file)) {
                try (Reader reader = Files.newBufferedReader(session.file)) {
                    session.properties.load(reader);
                }
            }
            return Optional.of(session);
        }
        catch (IOException ex) {
            return Optional.empty();
        }
    }
    
    public String get(final String key) {
        return this.properties.getProperty(key, "");
    }
    
    public void set(final String key, final String value) {
        this.properties.setProperty(key, value);
    }
    
    public void close() {
        // Rewrites the whole file, so values set since load are lost unless close runs.
        try (Writer writer = Files.newBufferedWriter(this.file)) {
            this.properties.store(writer, null);
        }
        catch (IOException ex) {
            System.err.println("RaldaNor session not saved: " + ex.getMessage());
        }
    }
}
