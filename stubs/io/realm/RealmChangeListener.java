/*
 * Stand-in for Realm's RealmChangeListener, written for this project (the served realm-android has
 * native code for Android ABIs only, so it cannot run on the JVM). Only the callback the app uses.
 */
package io.realm;

/**
 * Told when live results change.
 */
public interface RealmChangeListener<T> {

    void onChange(T t);
}
