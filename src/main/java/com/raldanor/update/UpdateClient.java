/*
 * Reads the server's /client document for the latest version string and saves /client.jar as the
 * staged file that StandaloneUpdater installs. Requests are made without a token, through an
 * AuthClient that has no session.
 */
package com.raldanor.update;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import x.AuthClient;
import x.ClientException;
import x.Config;

public final class UpdateClient
{
    public static final String VERSION = "0.2.29";
    private final AuthClient http;
    
    public UpdateClient(final Config config) {
        this.http = new AuthClient(config, null);
    }
    
    public Optional<String> newerVersion() throws ClientException {
        final String latest = JsonParser.parseString(new String(this.http.get("/client", null), StandardCharsets.UTF_8)).getAsJsonObject().get("version").getAsString();
        final String[] theirs = latest.split("\\.");
        final String[] ours = UpdateClient.VERSION.split("\\.");
        // Compares dot-separated parts numerically and treats missing parts as zero. For 0.2.100
        // against 0.2.29, the first difference is 100 versus 29, so the update is newer. 0.2 and
        // 0.2.0 are equal and give empty. A non-numeric part throws NumberFormatException.
        for (int n = 0; n < Math.max(theirs.length, ours.length); ++n) {
            final int difference = Integer.compare(part(theirs, n), part(ours, n));
            if (difference != 0) {
                return (difference > 0) ? Optional.of(latest) : Optional.empty();
            }
        }
        return Optional.empty();
    }
    
    private static int part(final String[] parts, final int n) {
        return (n < parts.length) ? Integer.parseInt(parts[n]) : 0;
    }
    
    public void download(final Path jar) throws ClientException {
        try {
            Files.write(StandaloneUpdater.staged(jar), this.http.get("/client.jar", null));
        }
        catch (IOException ex) {
            throw new ClientException("RaldaNor update not saved: " + ex.getMessage());
        }
    }
}
