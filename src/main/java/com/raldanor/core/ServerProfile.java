/*
 * Profile record whose toString returns only the name, so JList rows display it.
 */
package com.raldanor.core;

public record ServerProfile(String id, String name, String protocol, String server) {
    @Override
    public String toString() {
        return name;
    }
}
