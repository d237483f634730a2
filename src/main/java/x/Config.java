/*
 * API base URI taken from RALDANOR_API, with a local default when the variable is unset or blank.
 */
package x;

import java.net.URI;

public record Config(URI api)
{
    public static Config fromEnvironment() {
        final String api = System.getenv("RALDANOR_API");
        return new Config(URI.create(api == null || api.isBlank() ? "http://localhost:8765" : api));
    }
}
