/*
 * Stand-in for Realm's RealmQuery, written for this project (the served realm-android has native
 * code for Android ABIs only, so it cannot run on the JVM). Only equality on whole-number fields,
 * read by reflection; rows come back in insertion order.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one model class whose named fields equal the given values.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Long> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery(RealmQuery<E> other) {
        this(other.realm, other.clazz);
        fields.addAll(other.fields);
        values.addAll(other.values);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        fields.add(RealmStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /**
     * Live results, filled at once.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(new RealmQuery<>(this), false);
    }

    /**
     * Live results that stay empty (isLoaded false) until a post on this thread's looper loads them
     * and calls their listeners.
     */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(new RealmQuery<>(this), true);
    }

    /**
     * The stored object itself, or null when no row matches.
     */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    Realm getRealm() {
        return realm;
    }

    List<E> run() {
        return realm.store.find(clazz, fields, values);
    }
}
