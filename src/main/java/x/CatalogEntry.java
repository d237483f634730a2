/*
 * Catalog row that pairs a manifest with the class name to load; its toString is what the script
 * list shows.
 */
package x;

import com.raldanor.api.ScriptManifest;

public record CatalogEntry(ScriptManifest manifest, String className)
{
    @Override
    public String toString() {
        return manifest.name() + " - " + manifest.description();
    }
}
