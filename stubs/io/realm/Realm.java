/*
 * Stand-in for Realm, written for this project (the served realm-android has native code for
 * Android ABIs only, so it cannot run on the JVM). A handle on an in-memory store shared by every
 * handle opened with the same configuration name; nothing is written to disk and nothing survives
 * the process. Transactions take the store's write lock; there are no checks for writes made outside
 * a transaction, no schema, no primary keys and no migrations.
 */
package io.realm;

import android.content.Context;

/**
 * A handle on one store. Each getInstance call returns a new handle; close it when done.
 */
public class Realm {

    final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Must run once before getInstance (the application does it). A new files folder (a new app
     * data folder, as in a new test) starts with empty stores.
     */
    public static void init(Context context) {
        RealmStore.init(context);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.get(configuration.getName()));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Waits for the store's write lock; changes made until commitTransaction are seen by live
     * results after the commit.
     */
    public void beginTransaction() {
        store.beginWrite();
    }

    public void commitTransaction() {
        store.endWrite(true);
    }

    /**
     * Runs the block in a transaction; if it throws, every change it made is undone and the
     * exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable t) {
            store.endWrite(false);
            throw t;
        }
        commitTransaction();
    }

    /**
     * Stores a field-by-field copy of the object and returns that copy; later edits to the passed
     * object do not reach the store.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return store.insertCopy(object);
    }

    /**
     * Detaches the live results made through this handle: they are no longer refreshed or notified.
     */
    public void close() {
        store.detach(this);
    }

    /**
     * A block of writes for executeTransaction.
     */
    public interface Transaction {

        void execute(Realm realm);
    }
}
