// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): a working in-memory store with the members the app calls, behaving as Realm 1.x
// does for them.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All instances share one store in this JVM: a list of stored objects per model class, in stored
 * order. The object the store hands out is the stored object itself, so a setter on it writes to
 * the store, inside a transaction or not, and every thread sees every write at once.
 *
 * getDefaultInstance() returns one instance per thread, counting references; close() only really
 * closes the last one. A transaction marks the instance as writing and is not rolled back: an
 * instance really closed while writing ends its transaction with the writes kept.
 */
public final class Realm implements Closeable {

    private static volatile RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Realm> THREAD_INSTANCE = new ThreadLocal<Realm>();
    /**
     * Stored objects per model class, in stored order. Every read or change of the lists holds
     * this map's lock.
     */
    static final Map<Class<?>, List<RealmModel>> TABLES = new HashMap<Class<?>, List<RealmModel>>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();
    private static final Map<Class<?>, Constructor<?>> CONSTRUCTORS = new ConcurrentHashMap<Class<?>, Constructor<?>>();

    final long threadId = Thread.currentThread().getId();
    final RealmSchema schema = new RealmSchema();
    private final RealmConfiguration configuration;
    private int referenceCount;
    private boolean closed;
    private boolean inTransaction;
    /**
     * Objects made by createObject(Class) in the open transaction; their keys, set afterwards by
     * the caller, are checked at commit.
     */
    private final List<RealmModel> created = new ArrayList<RealmModel>();

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * This thread's instance, opened when the thread holds none. Throws NullPointerException when
     * no default configuration is set.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        Realm realm = THREAD_INSTANCE.get();
        if (realm == null) {
            realm = new Realm(defaultConfiguration);
            THREAD_INSTANCE.set(realm);
        }
        realm.referenceCount++;
        return realm;
    }

    @Override
    public void close() {
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (closed) {
            return;
        }
        referenceCount--;
        if (referenceCount == 0) {
            closed = true;
            inTransaction = false;
            created.clear();
            THREAD_INSTANCE.remove();
        }
    }

    public String getPath() {
        return configuration.name;
    }

    /**
     * Throws IllegalStateException when a transaction is already open on this instance.
     */
    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        inTransaction = true;
    }

    /**
     * Realm 1.x checks a primary key when its setter runs; here the setter writes a plain field, so
     * the keys of the objects createObject made in this transaction are checked now. A key that is
     * already stored drops the new object and throws RealmPrimaryKeyConstraintException, leaving
     * the transaction open as the setter's exception would.
     */
    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        synchronized (TABLES) {
            Iterator<RealmModel> newObjects = created.iterator();
            while (newObjects.hasNext()) {
                RealmModel object = newObjects.next();
                newObjects.remove();
                if (((RealmObject) object).managed) {
                    Field primaryKey = primaryKey(object.getClass());
                    Object key = get(primaryKey, object);
                    for (RealmModel other : table(object.getClass())) {
                        if (other != object && Objects.equals(get(primaryKey, other), key)) {
                            remove(object);
                            throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
                        }
                    }
                }
            }
        }
        inTransaction = false;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Stores and returns a new object whose primary key has the default value, 0 or "". Throws
     * RealmPrimaryKeyConstraintException when that key is already stored.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        Field primaryKey = primaryKey(clazz);
        if (primaryKey == null) {
            return insert(clazz, null);
        }
        E object = insert(clazz, primaryKey.getType() == String.class ? "" : 0);
        created.add(object);
        return object;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return insert(clazz, primaryKeyValue);
    }

    /**
     * Stores a copy of the object and returns the copy; the caller's object stays unmanaged. A
     * stored object is returned as it is. Throws RealmPrimaryKeyConstraintException when the key
     * is already stored.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkNotNull(object);
        if (((RealmObject) object).managed) {
            return object;
        }
        Class<E> clazz = modelClass(object.getClass());
        Field primaryKey = primaryKey(clazz);
        E stored = insert(clazz, primaryKey == null ? null : get(primaryKey, object));
        copyFields(object, stored);
        return stored;
    }

    /**
     * Updates the stored object with the same primary key from every other field of the object,
     * nulls included, and returns the stored object; stores a copy when the key is new. A stored
     * object is returned as it is.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkNotNull(object);
        Class<E> clazz = modelClass(object.getClass());
        Field primaryKey = primaryKey(clazz);
        if (primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        if (((RealmObject) object).managed) {
            return object;
        }
        checkIfInTransaction();
        synchronized (TABLES) {
            E stored = find(clazz, primaryKey, get(primaryKey, object));
            if (stored == null) {
                return copyToRealm(object);
            }
            copyFields(object, stored);
            return stored;
        }
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /**
     * Deletes every stored object of every class.
     */
    public void deleteAll() {
        checkIfInTransaction();
        synchronized (TABLES) {
            for (List<RealmModel> table : TABLES.values()) {
                for (RealmModel object : table) {
                    ((RealmObject) object).managed = false;
                }
                table.clear();
            }
        }
    }

    /**
     * The store has no change listeners, so there is nothing to remove.
     */
    public void removeAllChangeListeners() {
        checkIfValid();
    }

    /**
     * Only the generated proxy calls this; the store keeps objects, not tables.
     */
    Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The Realm stand-in stores objects, not tables: no table for " + clazz.getSimpleName());
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * For RealmObject.deleteFromRealm, inside a write transaction of this thread's instance.
     */
    static void deleteFromRealm(RealmObject object) {
        if (!object.managed) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        Realm realm = THREAD_INSTANCE.get();
        if (realm == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        realm.checkIfInTransaction();
        synchronized (TABLES) {
            remove(object);
        }
    }

    /**
     * For RealmResults.deleteAllFromRealm: deletes the stored ones of the objects, from the
     * highest stored position down.
     */
    static void deleteAll(List<? extends RealmModel> objects) {
        synchronized (TABLES) {
            List<RealmModel> table = table(objects.get(0).getClass());
            List<Integer> positions = new ArrayList<Integer>();
            for (RealmModel object : objects) {
                int position = indexOf(table, object);
                if (position != -1) {
                    positions.add(position);
                }
            }
            Collections.sort(positions, Collections.<Integer>reverseOrder());
            for (int position : positions) {
                removeAt(table, position);
            }
        }
    }

    /**
     * The stored objects of a model class (or of the class a stand-in proxy extends); the caller
     * holds the lock of TABLES.
     */
    static List<RealmModel> table(Class<?> clazz) {
        Class<?> model = modelClass(clazz);
        List<RealmModel> table = TABLES.get(model);
        if (table == null) {
            table = new ArrayList<RealmModel>();
            TABLES.put(model, table);
        }
        return table;
    }

    /**
     * A persisted field of the model class by its Java name. Throws IllegalArgumentException for
     * any other name.
     */
    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates and stores an object of the class with the given primary key (ignored for a class
     * without one), inside a write transaction.
     */
    private <E extends RealmModel> E insert(Class<E> clazz, Object primaryKeyValue) {
        checkIfInTransaction();
        synchronized (TABLES) {
            Field primaryKey = primaryKey(clazz);
            if (primaryKey != null && find(clazz, primaryKey, primaryKeyValue) != null) {
                throw new RealmPrimaryKeyConstraintException("Value already exists: " + primaryKeyValue);
            }
            E object = newInstance(clazz);
            if (primaryKey != null) {
                set(primaryKey, object, primaryKeyValue);
            }
            table(clazz).add(object);
            ((RealmObject) object).managed = true;
            return object;
        }
    }

    /**
     * The caller holds the lock of TABLES.
     */
    private static void remove(RealmModel object) {
        List<RealmModel> table = table(object.getClass());
        removeAt(table, indexOf(table, object));
    }

    /**
     * Realm 1.x deletes a row by moving the last row into its place, so stored order changes.
     */
    private static void removeAt(List<RealmModel> table, int position) {
        RealmObject object = (RealmObject) table.get(position);
        int last = table.size() - 1;
        table.set(position, table.get(last));
        table.remove(last);
        object.managed = false;
    }

    private static int indexOf(List<RealmModel> table, RealmModel object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmModel> E find(Class<E> clazz, Field primaryKey, Object key) {
        for (RealmModel object : table(clazz)) {
            if (Objects.equals(get(primaryKey, object), key)) {
                return (E) object;
            }
        }
        return null;
    }

    private static void copyFields(Object from, Object to) {
        for (Field field : fields(from.getClass())) {
            set(field, to, get(field, from));
        }
    }

    private static void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    /**
     * The model class: the class that extends RealmObject, above any stand-in proxy class.
     */
    @SuppressWarnings("unchecked")
    private static <E> Class<E> modelClass(Class<?> clazz) {
        while (clazz.getSuperclass() != RealmObject.class) {
            clazz = clazz.getSuperclass();
        }
        return (Class<E>) clazz;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The persisted fields of the model class: its fields that are neither static nor @Ignore.
     */
    private static List<Field> fields(Class<?> clazz) {
        Class<?> model = modelClass(clazz);
        List<Field> fields = FIELDS.get(model);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Field field : model.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(model, fields);
        }
        return fields;
    }

    /**
     * A new object of the model class. Where a class io.realm.<Model>RealmProxy with a no-arg
     * constructor exists, that class is made instead, so the object's class is named like the
     * proxy Realm generates (RealmDriver.generateNextID checks the name). The generated
     * ROKPlaybackHistoryRealmProxy has no such constructor, so ROKPlaybackHistory is made as
     * itself.
     */
    @SuppressWarnings("unchecked")
    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<?> constructor = CONSTRUCTORS.get(clazz);
            if (constructor == null) {
                try {
                    constructor = Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", false, clazz.getClassLoader())
                            .getDeclaredConstructor();
                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    constructor = clazz.getDeclaredConstructor();
                }
                constructor.setAccessible(true);
                CONSTRUCTORS.put(clazz, constructor);
            }
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create an object of " + clazz, e);
        }
    }
}
