/*
 * Fetches a profile's script catalog and turns one catalog entry into a loaded script. The jar is
 * downloaded with the user's token, written to a temp file in Downloads.folder(), loaded by a new
 * URLClassLoader and created through its no-argument constructor. This means Downloads.prepare
 * must run first.
 */
package x;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldanor.api.Script;
import com.raldanor.core.ServerProfile;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class ScriptStore
{
    private final Gson gson = new Gson();
    private final AuthClient auth;
    
    public ScriptStore(final AuthClient auth) {
        this.auth = auth;
    }
    
    public List<CatalogEntry> catalog(final LoginResult login, final String profileId) throws ClientException {
        // URLEncoder form-encodes the id, so a space becomes +.
        final byte[] catalog = this.auth.get("/scripts?profile=" + URLEncoder.encode(profileId, StandardCharsets.UTF_8), login.token());
        return this.gson.fromJson(new String(catalog, StandardCharsets.UTF_8), new TypeToken<List<CatalogEntry>>() {}.getType());
    }
    
    public LoadedScript download(final LoginResult login, final CatalogEntry entry, final String profileId) throws ClientException {
        // An id that is not among the login's profiles throws NoSuchElementException rather than
        // ClientException.
        final ServerProfile profile = login.profiles().stream().filter(p -> p.id().equals(profileId)).findFirst().orElseThrow();
        final byte[] jar = this.auth.get("/scripts/" + entry.manifest().id() + ".jar", login.token());
        try {
            final Path file = Files.write(Files.createTempFile(Downloads.folder(), entry.manifest().id(), ".jar"), jar);
            // Using this class's loader as the parent makes the script resolve the same Script
            // interface, so the cast below succeeds.
            final URLClassLoader loader = new URLClassLoader(new URL[] { file.toUri().toURL() }, ScriptStore.class.getClassLoader());
            final Script script = (Script) loader.loadClass(entry.className()).getDeclaredConstructor().newInstance();
            return new LoadedScript(script, new ScriptRuntime(profile, loader));
        }
        catch (IOException | ReflectiveOperationException | ClassCastException ex) {
            // I/O, reflection and cast failures all reach the caller as a ClientException that
            // names the script.
            throw new ClientException("Script " + entry.manifest().name() + " could not be loaded: " + ex);
        }
    }
}
