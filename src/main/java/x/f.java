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

public final class f
{
    private final Gson gson = new Gson();
    private final b auth;
    
    public f(final b auth) {
        this.auth = auth;
    }
    
    public List<U> a(final h login, final String profileId) throws e {
        final byte[] catalog = this.auth.b("/scripts?profile=" + URLEncoder.encode(profileId, StandardCharsets.UTF_8), login.token());
        return this.gson.fromJson(new String(catalog, StandardCharsets.UTF_8), new TypeToken<List<U>>() {}.getType());
    }
    
    public P a(final h login, final U entry, final String profileId) throws e {
        final ServerProfile profile = login.profiles().stream().filter(p -> p.id().equals(profileId)).findFirst().orElseThrow();
        final byte[] jar = this.auth.b("/scripts/" + entry.manifest().id() + ".jar", login.token());
        try {
            final Path file = Files.write(Files.createTempFile(d.b(), entry.manifest().id(), ".jar"), jar);
            final URLClassLoader loader = new URLClassLoader(new URL[] { file.toUri().toURL() }, f.class.getClassLoader());
            final Script script = (Script) loader.loadClass(entry.className()).getDeclaredConstructor().newInstance();
            return new P(script, new r(profile, loader));
        }
        catch (IOException | ReflectiveOperationException | ClassCastException ex) {
            throw new e("Script " + entry.manifest().name() + " could not be loaded: " + ex);
        }
    }
}
