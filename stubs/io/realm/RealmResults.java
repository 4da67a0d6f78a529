/*
 * Stand-in for Realm's RealmResults, written for this project (the served realm-android has native
 * code for Android ABIs only, so it cannot run on the JVM). A read-only list that re-runs its query
 * after every commit on its store. Results made on a looper thread are refreshed at once when the
 * commit is on that thread, otherwise in a post to that looper; their listeners are called in a
 * post when the rows or a row's fields changed. Results made on a thread without a looper are
 * refreshed at the commit and take no listeners. No fine-grained change sets, no sorting.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live rows of a query, in insertion order.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final Looper looper;
    private final Handler handler;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    // Replaced as a whole on refresh, never changed in place.
    private volatile List<E> rows = Collections.emptyList();
    private volatile boolean loaded;
    private volatile boolean detached;
    // Set when deleteAllFromRealm refreshed the rows inside a transaction, so the commit notifies.
    private boolean deletedRows;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
        RealmStore store = query.getRealm().store;
        if (async) {
            store.register(this);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (detached) {
                        return;
                    }
                    synchronized (store) {
                        rows = query.run();
                        loaded = true;
                    }
                    notifyListeners();
                }
            });
        } else {
            synchronized (store) {
                rows = query.run();
                loaded = true;
                store.register(this);
            }
        }
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * False until an async query has been loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    /**
     * Deletes every current row from the store. Call it inside a transaction.
     */
    public void deleteAllFromRealm() {
        RealmStore store = query.getRealm().store;
        synchronized (store) {
            for (E row : rows) {
                store.remove(row);
            }
            deletedRows = true;
            rows = query.run();
        }
    }

    Realm getRealm() {
        return query.getRealm();
    }

    void detach() {
        detached = true;
    }

    /**
     * Called by the store, holding its lock, on the committing thread after a commit (notify true)
     * or a rollback (notify false). changed holds the objects added, removed or edited.
     */
    void storeChanged(Set<RealmObject> changed, boolean notify) {
        if (!loaded || detached) {
            return;
        }
        List<E> fresh = query.run();
        List<E> old = rows;
        boolean differs = deletedRows || fresh.size() != old.size();
        deletedRows = false;
        for (int i = 0; i < fresh.size() && !differs; i++) {
            differs = fresh.get(i) != old.get(i) || changed.contains(fresh.get(i));
        }
        final boolean sameThread = looper == null || looper == Looper.myLooper();
        if (sameThread) {
            rows = fresh;
        }
        if (notify && differs && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (detached) {
                        return;
                    }
                    if (!sameThread) {
                        RealmStore store = query.getRealm().store;
                        synchronized (store) {
                            rows = query.run();
                        }
                    }
                    notifyListeners();
                }
            });
        }
    }

    private void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            if (detached) {
                return;
            }
            listener.onChange(this);
        }
    }
}
