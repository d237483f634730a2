package com.raldanor.update;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import x.b;
import x.c;
import x.e;

public final class UpdateClient
{
    public static final String VERSION = "0.2.29";
    private final b http;
    
    public UpdateClient(final c config) {
        this.http = new b(config, null);
    }
    
    public Optional<String> a() throws e {
        final String latest = JsonParser.parseString(new String(this.http.b("/client", null), StandardCharsets.UTF_8)).getAsJsonObject().get("version").getAsString();
        final String[] theirs = latest.split("\\.");
        final String[] ours = UpdateClient.VERSION.split("\\.");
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
    
    public void a(final Path jar) throws e {
        try {
            Files.write(StandaloneUpdater.b(jar), this.http.b("/client.jar", null));
        }
        catch (IOException ex) {
            throw new e("RaldaNor update not saved: " + ex.getMessage());
        }
    }
}
