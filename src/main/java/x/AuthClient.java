/*
 * HTTP client for the RaldaNor API. signIn posts JSON credentials and decodes a LoginResult, then
 * remembers the user name in the session. get and signOut use the same private send, which adds a
 * bearer token when one is given, posts JSON when given a body, and turns any non-2xx answer into
 * ClientException. With a null session nothing is remembered and user() returns an empty string.
 */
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

public final class AuthClient
{
    private final HttpClient http = HttpClient.newHttpClient();
    private final Gson gson = new Gson();
    private final Config config;
    private final Session session;
    
    public AuthClient(final Config config, final Session session) {
        this.config = config;
        this.session = session;
    }
    
    public LoginResult signIn(final String user, final String password) throws ClientException {
        final String body = this.gson.toJson(Map.of("user", user, "password", password));
        // The user name is stored only after a successful response, because send throws before
        // this point on any failure.
        final LoginResult login = this.gson.fromJson(new String(this.send("/auth/login", null, BodyPublishers.ofString(body)), StandardCharsets.UTF_8), LoginResult.class);
        if (this.session != null) {
            this.session.set("user", user);
        }
        return login;
    }
    
    public void signOut(final LoginResult login) {
        try {
            this.send("/auth/logout", login.token(), BodyPublishers.noBody());
        }
        catch (ClientException ex) {
            // Signing out is best effort: the token ends at the server anyway.
        }
    }
    
    public String user() {
        return (this.session == null) ? "" : this.session.get("user");
    }
    
    public byte[] get(final String path, final String token) throws ClientException {
        return this.send(path, token, null);
    }
    
    private byte[] send(final String path, final String token, final HttpRequest.BodyPublisher body) throws ClientException {
        // Resolving an absolute path replaces any path in the configured base URI, keeping only
        // its scheme, host and port.
        final HttpRequest.Builder request = HttpRequest.newBuilder(this.config.api().resolve(path));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // With no body, the builder's default GET is sent.
        if (body != null) {
            request.header("Content-Type", "application/json").POST(body);
        }
        final HttpResponse<byte[]> response;
        try {
            response = this.http.send(request.build(), BodyHandlers.ofByteArray());
        }
        catch (IOException ex) {
            throw new ClientException("RaldaNor server unreachable: " + ex.getMessage());
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new ClientException("Interrupted");
        }
        // Integer division groups statuses by hundreds, so 401 / 100 is 4 and only 200 to 299
        // pass. The error field of a JSON body becomes the message, and an empty body parses to
        // null and gives the status text instead.
        if (response.statusCode() / 100 != 2) {
            final Map<?, ?> failure = this.gson.fromJson(new String(response.body(), StandardCharsets.UTF_8), Map.class);
            throw new ClientException((failure == null) ? ("RaldaNor server answered " + response.statusCode()) : String.valueOf(failure.get("error")));
        }
        return response.body();
    }
}
