/*
 * Holds a script's identity, release metadata and supported protocol and server ids, with each set
 * stored as an unmodifiable copy. The enum-based constructors require a category and at least one
 * protocol and server, and they leave the id blank. The String-based constructors fix the
 * category, version and minimum client version. resolvedFor replaces a blank id with one derived
 * from the script class or the display name.
 */
package com.raldanor.api;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public record ScriptManifest(
        String id,
        String name,
        String description,
        String category,
        String version,
        String minimumClientVersion,
        Set<String> supportedProtocols,
        Set<String> supportedServers
) {
    public static final String API_MINIMUM_CLIENT_VERSION = "0.2.29";

    /**
     * Set.of throws NullPointerException on a null protocol or server, before protocolIds or
     * serverIds can check it.
     */
    public ScriptManifest(
            String name,
            String description,
            ScriptCategory category,
            String version,
            ScriptProtocol supportedProtocol,
            ScriptServer supportedServer
    ) {
        this(
                name,
                description,
                category,
                version,
                Set.of(supportedProtocol),
                Set.of(supportedServer)
        );
    }

    public ScriptManifest(
            String name,
            String description,
            ScriptCategory category,
            String version,
            Set<ScriptProtocol> supportedProtocols,
            Set<ScriptServer> supportedServers
    ) {
        // Arguments are evaluated left to right before the canonical checks run, so a null
        // category is reported even when the name is also missing.
        this(
                "",
                name,
                description,
                requiredCategory(category).id(),
                version,
                API_MINIMUM_CLIENT_VERSION,
                protocolIds(supportedProtocols),
                serverIds(supportedServers)
        );
    }

    /**
     * These String-based forms accept empty protocol and server sets; only the enum-based
     * constructors demand at least one of each.
     */
    public ScriptManifest(
            String id,
            String name,
            String description,
            Set<String> supportedProtocols
    ) {
        this(id, name, description, "external", "1.0.0", "0.2.5", supportedProtocols, Set.of());
    }

    public ScriptManifest(
            String id,
            String name,
            String description,
            Set<String> supportedProtocols,
            Set<String> supportedServers
    ) {
        this(id, name, description, "external", "1.0.0", "0.2.5", supportedProtocols, supportedServers);
    }

    /**
     * id may be blank but not null, name must be non-blank, and description need only be non-null;
     * Set.copyOf throws NullPointerException for a null set or element.
     */
    public ScriptManifest {
        if (id == null || name == null || name.isBlank() || description == null) {
            throw new IllegalArgumentException("Script identity is required");
        }
        if (category == null || category.isBlank()
                || version == null || version.isBlank()
                || minimumClientVersion == null || minimumClientVersion.isBlank()) {
            throw new IllegalArgumentException("Script release metadata is required");
        }
        supportedProtocols = Set.copyOf(supportedProtocols);
        supportedServers = Set.copyOf(supportedServers);
    }

    /**
     * An instance that already has an id is returned as is; otherwise the copy differs only in its
     * id, and automaticId may throw.
     */
    public final ScriptManifest resolvedFor(Class<?> scriptClass) {
        if (!id.isBlank()) {
            return this;
        }
        return new ScriptManifest(
                automaticId(scriptClass, name),
                name,
                description,
                category,
                version,
                minimumClientVersion,
                supportedProtocols,
                supportedServers
        );
    }

    private static String automaticId(Class<?> scriptClass, String name) {
        // A null class, or an empty simple name as anonymous classes have, falls back to the
        // display name.
        String source = scriptClass == null ? "" : scriptClass.getSimpleName();
        if (source.isBlank()) {
            source = name;
        }
        // FishingScript becomes Fishing, while a bare Script is kept because nothing would remain.
        if (source.endsWith("Script") && source.length() > 6) {
            source = source.substring(0, source.length() - 6);
        }
        // Example: HTTPFishing becomes HTTP-Fishing (acronym split) and fooBar would become
        // foo-Bar; other character runs turn into one hyphen, edge hyphens are trimmed, and
        // root-locale lowercasing yields http-fishing.
        String generated = source
                .replaceAll("([A-Z]+)([A-Z][a-z])", "$1-$2")
                .replaceAll("([a-z0-9])([A-Z])", "$1-$2")
                .replaceAll("[^A-Za-z0-9]+", "-")
                .replaceAll("^-+|-+$", "")
                .toLowerCase(Locale.ROOT);
        // Ids are 1 to 80 lowercase letters, digits or hyphens, starting with a letter or digit; a
        // name of only symbols, such as !!!, leaves an empty string and fails.
        if (!generated.matches("[a-z0-9][a-z0-9-]{0,79}")) {
            throw new IllegalArgumentException("Could not derive a valid script id");
        }
        return generated;
    }

    private static ScriptCategory requiredCategory(ScriptCategory category) {
        if (category == null) {
            throw new IllegalArgumentException("Script category is required");
        }
        return category;
    }

    /**
     * Null or empty sets and null elements are rejected, and protocols that share an id collapse
     * into one entry; serverIds follows the same rules for servers.
     */
    private static Set<String> protocolIds(Set<ScriptProtocol> protocols) {
        if (protocols == null || protocols.isEmpty()) {
            throw new IllegalArgumentException("At least one script protocol is required");
        }
        return protocols.stream()
                .map(protocol -> {
                    if (protocol == null) {
                        throw new IllegalArgumentException("Script protocol is required");
                    }
                    return protocol.id();
                })
                .collect(Collectors.toUnmodifiableSet());
    }

    private static Set<String> serverIds(Set<ScriptServer> servers) {
        if (servers == null || servers.isEmpty()) {
            throw new IllegalArgumentException("At least one script server is required");
        }
        return servers.stream()
                .map(server -> {
                    if (server == null) {
                        throw new IllegalArgumentException("Script server is required");
                    }
                    return server.id();
                })
                .collect(Collectors.toUnmodifiableSet());
    }
}
