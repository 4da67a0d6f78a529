/*
 * Stand-in for Realm's RealmConfiguration, written for this project (the served realm-android has
 * native code for Android ABIs only, so it cannot run on the JVM). It carries the store name; the
 * schema version is kept but not checked, since the in-memory store has nothing to migrate.
 */
package io.realm;

/**
 * Names the store that Realm.getInstance opens.
 */
public class RealmConfiguration {

    private final String name;
    private final long schemaVersion;

    private RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    String getName() {
        return name;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {

        private String name = "default.realm";
        private long schemaVersion;

        public Builder() {
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A store name is required");
            }
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("The schema version must be 0 or more");
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, schemaVersion);
        }
    }
}
