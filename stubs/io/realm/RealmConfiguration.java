/*
 * Stand-in for Realm's RealmConfiguration, written for this project (the served realm-android has
 * native code for Android ABIs only, so it cannot run on the JVM). It carries the store name; the
 * schema version is ignored, since the in-memory store has nothing to migrate.
 */
package io.realm;

/**
 * Names the store that Realm.getInstance opens.
 */
public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
