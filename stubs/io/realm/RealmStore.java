/*
 * Part of the stand-in for Realm written for this project (the served realm-android has native
 * code for Android ABIs only, so it cannot run on the JVM). The in-memory store behind every handle
 * of one configuration name: one list of stored objects per model class, in insertion order, a
 * write lock for transactions, a snapshot taken at the start of each transaction (to undo it and to
 * tell which objects a commit changed), and the live results to refresh after each commit. Every
 * read and write of the tables holds the store's monitor. Not public API.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /**
     * Stores exist only in this map, keyed by the path a Realm file of that name would have under
     * the files folder; unlike Realm, which keeps its data in that file, nothing is written there
     * and the data is gone when the process ends.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();
    private static String folder;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    // The state at beginTransaction, kept until the commit or rollback.
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    private RealmStore() {
    }

    static synchronized void init(Context context) {
        String dir = context.getFilesDir().getAbsolutePath();
        // Changing the files folder drops every store, even one made earlier for a folder seen
        // before; Realm, which reads its data back from its files, would find that data again.
        if (!dir.equals(folder)) {
            STORES.clear();
            folder = dir;
        }
    }

    static synchronized RealmStore get(String name) {
        String key = new File(folder, name).getPath();
        RealmStore store = STORES.get(key);
        if (store == null) {
            store = new RealmStore();
            STORES.put(key, store);
        }
        return store;
    }

    /**
     * The stored fields of a model: the non-static fields declared below RealmObject.
     */
    static Field[] fields(Class<?> clazz) {
        Field[] result = FIELDS.get(clazz);
        if (result == null) {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            result = list.toArray(new Field[0]);
            FIELDS.put(clazz, result);
        }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] values(RealmObject object) {
        Field[] fields = fields(object.getClass());
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = read(fields[i], object);
        }
        return values;
    }

    private static void write(RealmObject object, Object[] values) {
        Field[] fields = fields(object.getClass());
        try {
            for (int i = 0; i < fields.length; i++) {
                fields[i].set(object, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> find(Class<E> clazz, List<Field> fields, List<Long> values) {
        List<E> result = new ArrayList<>();
        for (RealmObject row : table(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object value = read(fields.get(i), row);
                match = value != null && ((Number) value).longValue() == values.get(i);
            }
            if (match) {
                result.add((E) row);
            }
        }
        return Collections.unmodifiableList(result);
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E insertCopy(E object) {
        E copy;
        try {
            copy = (E) object.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("The model needs a public no-arg constructor", e);
        }
        write(copy, values(object));
        copy.store = this;
        table(copy.getClass()).add(copy);
        return copy;
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> table = table(object.getClass());
        for (Iterator<RealmObject> it = table.iterator(); it.hasNext(); ) {
            if (it.next() == object) {
                it.remove();
                return;
            }
        }
    }

    synchronized void register(RealmResults<?> results) {
        liveResults.add(new WeakReference<RealmResults<?>>(results));
    }

    /**
     * Stops refreshing and notifying the live results made through this handle.
     */
    synchronized void detach(Realm realm) {
        for (Iterator<WeakReference<RealmResults<?>>> it = liveResults.iterator(); it.hasNext(); ) {
            RealmResults<?> results = it.next().get();
            if (results == null || results.getRealm() == realm) {
                if (results != null) {
                    results.detach();
                }
                it.remove();
            }
        }
    }

    void beginWrite() {
        // The lock is reentrant, so a second beginTransaction on the same thread goes through and
        // replaces the snapshot taken by the first; Realm instead throws IllegalStateException
        // when the Realm is already in a write transaction.
        writeLock.lock();
        synchronized (this) {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmObject row : entry.getValue()) {
                    savedValues.put(row, values(row));
                }
            }
        }
    }

    /**
     * Ends the transaction of the current thread: keeps its changes (commit) or restores the state
     * saved at its start, then refreshes the live results.
     */
    void endWrite(boolean commit) {
        try {
            synchronized (this) {
                Set<RealmObject> changed = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
                if (commit) {
                    Set<RealmObject> present = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
                    for (List<RealmObject> table : tables.values()) {
                        for (RealmObject row : table) {
                            present.add(row);
                            Object[] before = savedValues.get(row);
                            if (before == null || !Arrays.equals(before, values(row))) {
                                changed.add(row);
                            }
                        }
                    }
                    for (RealmObject row : savedValues.keySet()) {
                        if (!present.contains(row)) {
                            changed.add(row);
                        }
                    }
                } else {
                    tables.clear();
                    tables.putAll(savedTables);
                    for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
                        write(entry.getKey(), entry.getValue());
                    }
                }
                savedTables = null;
                savedValues = null;
                for (Iterator<WeakReference<RealmResults<?>>> it = liveResults.iterator(); it.hasNext(); ) {
                    RealmResults<?> results = it.next().get();
                    if (results == null) {
                        it.remove();
                    } else {
                        results.storeChanged(changed, commit);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }
}
