/*
 * Stand-in for Realm's RealmObject, written for this project (the served realm-android has native
 * code for Android ABIs only, so it cannot run on the JVM). Models extend it; a stored object knows
 * its in-memory store so it can delete itself. There are no managed proxies: the stored object is a
 * plain Java object whose fields are the stored values.
 */
package io.realm;

/**
 * Base class of the stored models.
 */
public abstract class RealmObject {

    // Set on the copy that copyToRealm stores; null on objects that were never stored.
    transient RealmStore store;

    /**
     * Removes this stored object from its store. Call it inside a transaction.
     */
    public final void deleteFromRealm() {
        store.remove(this);
    }
}
