package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm (which ships only with Android native libraries). It keeps the objects of each
 * configuration (by file name) in memory for the life of the process:
 * <ul>
 * <li>objects returned by queries and by copyToRealmOrUpdate are "managed": they are the stored
 * instances themselves; copyFromRealm gives detached copies;</li>
 * <li>writes need a write transaction (one at a time per store, other writers wait), and
 * cancelTransaction restores the rows and field values seen at beginTransaction;</li>
 * <li>a field marked {@link PrimaryKey} makes insertOrUpdate / copyToRealmOrUpdate replace the row
 * with the same key.</li>
 * </ul>
 * Fields are read by reflection, by their Java names.
 */
public class Realm {

    private static final Object DEFAULT_MODULE = new Object() {
        @Override
        public String toString() {
            return "DefaultRealmModule";
        }
    };

    private static final Map<String, Store> sStores = new HashMap<>();
    /**
     * Managed object -> the store that holds it (compared by identity).
     */
    private static final Map<Object, Store> sManaged = Collections.synchronizedMap(new IdentityHashMap<Object, Store>());
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    private static Context sApplicationContext;

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        // Only keeps the context; Realm's init also loads its native library and sets a default
        // configuration, and neither happens here.
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store;
        synchronized (sStores) {
            store = sStores.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store(configuration.getRealmFileName());
                sStores.put(configuration.getRealmFileName(), store);
            }
        }
        // Makes a new instance on every call. Realm has a per-thread cache, a reference count, a
        // thread check, a schema check and migrations, and none of these exist here, so an
        // instance can be used from any thread.
        return new Realm(configuration, store);
    }

    /**
     * Drops every object of the configuration's store.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        Store store;
        synchronized (sStores) {
            // Drops the store even while instances are open, where Realm throws
            // IllegalStateException. Open instances keep the emptied old store, while later
            // getInstance calls get a new one.
            store = sStores.remove(configuration.getRealmFileName());
        }
        if (store != null) {
            store.clear();
        }
        return true;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        // Gives the file name only, not the absolute path that Realm returns.
        return configuration.getRealmFileName();
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.lock.lock();
        store.takeSnapshot();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        store.dropSnapshot();
        inTransaction = false;
        store.lock.unlock();
    }

    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        store.restoreSnapshot();
        inTransaction = false;
        store.lock.unlock();
    }

    public boolean isInTransaction() {
        // Returns false after close, whereas Realm throws IllegalStateException on a closed
        // instance.
        return !closed && inTransaction;
    }

    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    // ---------------------------------------------------------------- reads

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (sManaged.get(realmObject) == null) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        // Makes a shallow copy: linked objects and lists are shared with the managed object,
        // whereas Realm copies them too.
        return copyOf(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        if (realmObjects == null) {
            return new ArrayList<>(0);
        }
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    // ---------------------------------------------------------------- writes

    public void insertOrUpdate(RealmModel object) {
        checkInWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        store.put(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkInWrite();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    public void insert(RealmModel object) {
        checkInWrite();
        // There is no null check: null fails with a NullPointerException in Store.put, where Realm
        // throws IllegalArgumentException.
        store.put(object, false);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkInWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.put(object, false);
    }

    /**
     * Returns the managed object that now holds the values; a model without a primary key is
     * refused, as in Realm, unless it is already managed by this Realm.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (sManaged.get(object) == store) {
            return object;
        }
        if (keyField(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.put(object, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInWrite();
        store.removeAll(clazz);
    }

    public void deleteAll() {
        checkInWrite();
        store.clear();
    }

    // ---------------------------------------------------------------- internals

    Store getStore() {
        return store;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    static Store storeOf(Object object) {
        return object == null ? null : sManaged.get(object);
    }

    static List<Field> fieldsOf(Class<?> clazz) {
        synchronized (sFields) {
            List<Field> fields = sFields.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                            continue;
                        }
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
                sFields.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fieldsOf(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object valueOf(Object object, String fieldName) {
        try {
            return field(object.getClass(), fieldName).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field keyField(Class<?> clazz) {
        for (Field f : fieldsOf(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static void copyFields(Object from, Object to) {
        try {
            for (Field f : fieldsOf(from.getClass())) {
                f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E copyOf(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName() + ": it needs a no-argument constructor", e);
        }
    }

    /**
     * The objects of one configuration, by model class.
     */
    static final class Store {
        final String name;
        final ReentrantLock lock = new ReentrantLock(true);
        private final Map<Class<?>, List<Object>> tables = new HashMap<>();
        private Map<Class<?>, List<Object>> snapshotTables;
        private IdentityHashMap<Object, Object> snapshotValues;

        Store(String name) {
            this.name = name;
        }

        void checkInWrite() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized List<Object> rows(Class<?> clazz) {
            List<Object> rows = tables.get(clazz);
            return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        }

        @SuppressWarnings("unchecked")
        synchronized <E> E put(E object, boolean update) {
            if (sManaged.get(object) == this) {
                return object;
            }
            Class<?> clazz = object.getClass();
            List<Object> rows = tables.get(clazz);
            if (rows == null) {
                rows = new ArrayList<>();
                tables.put(clazz, rows);
            }
            Field key = keyField(clazz);
            if (key != null) {
                Object keyValue;
                try {
                    keyValue = key.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                for (Object row : rows) {
                    Object rowKey;
                    try {
                        rowKey = key.get(row);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    if (rowKey == null ? keyValue == null : rowKey.equals(keyValue)) {
                        if (!update) {
                            // Throws IllegalArgumentException here, where Realm throws
                            // RealmPrimaryKeyConstraintException.
                            throw new IllegalArgumentException("Primary key value already exists: " + keyValue);
                        }
                        copyFields(object, row);
                        return (E) row;
                    }
                }
            }
            // Only this object is copied. Fields that refer to other models keep the given
            // instances, whereas Realm copies linked objects into the store too.
            E managed = copyOf(object);
            rows.add(managed);
            // Managed objects stay plain Java objects: setting their fields needs no transaction
            // and is never checked, whereas Realm throws outside a write transaction.
            sManaged.put(managed, this);
            return managed;
        }

        synchronized void remove(Object object) {
            List<Object> rows = tables.get(object.getClass());
            if (rows != null) {
                for (Iterator<Object> it = rows.iterator(); it.hasNext(); ) {
                    if (it.next() == object) {
                        it.remove();
                        break;
                    }
                }
            }
            sManaged.remove(object);
        }

        synchronized void removeAll(Class<?> clazz) {
            List<Object> rows = tables.remove(clazz);
            if (rows != null) {
                for (Object row : rows) {
                    sManaged.remove(row);
                }
            }
        }

        synchronized void clear() {
            for (List<Object> rows : tables.values()) {
                for (Object row : rows) {
                    sManaged.remove(row);
                }
            }
            tables.clear();
        }

        synchronized void takeSnapshot() {
            snapshotTables = new HashMap<>();
            snapshotValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                snapshotTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (Object row : entry.getValue()) {
                    snapshotValues.put(row, copyOf(row));
                }
            }
        }

        synchronized void dropSnapshot() {
            snapshotTables = null;
            snapshotValues = null;
        }

        synchronized void restoreSnapshot() {
            if (snapshotTables == null) {
                return;
            }
            for (List<Object> rows : tables.values()) {
                for (Object row : rows) {
                    sManaged.remove(row);
                }
            }
            // Rows added during the transaction leave the store but stay usable as plain objects,
            // where Realm would make them invalid.
            tables.clear();
            for (Map.Entry<Class<?>, List<Object>> entry : snapshotTables.entrySet()) {
                for (Object row : entry.getValue()) {
                    copyFields(snapshotValues.get(row), row);
                    sManaged.put(row, this);
                }
                tables.put(entry.getKey(), entry.getValue());
            }
            dropSnapshot();
        }
    }
}
