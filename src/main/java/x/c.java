package x;

import java.net.URI;

public record c(URI api)
{
    public static c fromEnvironment() {
        final String api = System.getenv("RALDANOR_API");
        return new c(URI.create(api == null || api.isBlank() ? "http://localhost:8765" : api));
    }
}
