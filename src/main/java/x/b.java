package x;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class b
{
    private final HttpClient http = HttpClient.newHttpClient();
    private final Gson gson = new Gson();
    private final c config;
    private final aa session;
    
    public b(final c config, final aa session) {
        this.config = config;
        this.session = session;
    }
    
    public h a(final String user, final String password) throws e {
        final String body = this.gson.toJson(Map.of("user", user, "password", password));
        final h login = this.gson.fromJson(new String(this.send("/auth/login", null, BodyPublishers.ofString(body)), StandardCharsets.UTF_8), h.class);
        if (this.session != null) {
            this.session.a("user", user);
        }
        return login;
    }
    
    public void a(final h login) {
        try {
            this.send("/auth/logout", login.token(), BodyPublishers.noBody());
        }
        catch (e ex) {
            // Signing out is best effort: the token ends at the server anyway.
        }
    }
    
    public String a() {
        return (this.session == null) ? "" : this.session.a("user");
    }
    
    public byte[] b(final String path, final String token) throws e {
        return this.send(path, token, null);
    }
    
    private byte[] send(final String path, final String token, final HttpRequest.BodyPublisher body) throws e {
        final HttpRequest.Builder request = HttpRequest.newBuilder(this.config.api().resolve(path));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (body != null) {
            request.header("Content-Type", "application/json").POST(body);
        }
        final HttpResponse<byte[]> response;
        try {
            response = this.http.send(request.build(), BodyHandlers.ofByteArray());
        }
        catch (IOException ex) {
            throw new e("RaldaNor server unreachable: " + ex.getMessage());
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new e("Interrupted");
        }
        if (response.statusCode() / 100 != 2) {
            final Map<?, ?> failure = this.gson.fromJson(new String(response.body(), StandardCharsets.UTF_8), Map.class);
            throw new e((failure == null) ? ("RaldaNor server answered " + response.statusCode()) : String.valueOf(failure.get("error")));
        }
        return response.body();
    }
}
