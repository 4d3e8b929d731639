// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): a query over the stored objects of one model class. Field names are the Java field
// names of the model. Conditions are AND-ed; or() starts a new alternative within the current
// group, so AND binds tighter than OR, and beginGroup()/endGroup() nest.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /**
     * The open groups, innermost first. A group is a list of alternatives (OR), each a list of
     * conditions (AND).
     */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<List<List<Condition>>>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    /**
     * Null is unequal to every non-null value, so a null field matches notEqualTo(field, "").
     */
    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        return add(object -> !Objects.equals(Realm.get(field, object), value));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        return add(object -> Realm.get(field, object) != null);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Condition>> group = groups.pop();
        return add(object -> matches(group, object));
    }

    /**
     * The matching objects in stored order.
     */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<E> objects = new ArrayList<E>();
        synchronized (Realm.TABLES) {
            for (RealmModel object : Realm.table(clazz)) {
                if (matches(groups.getLast(), object)) {
                    objects.add((E) object);
                }
            }
        }
        return new RealmResults<E>(realm, objects);
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * A stable sort on one field; nulls come first in ASCENDING order and last in DESCENDING.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        @SuppressWarnings({"unchecked", "rawtypes"})
        Comparator<E> comparator = (left, right) -> {
            Comparable leftValue = (Comparable) Realm.get(field, left);
            Comparable rightValue = (Comparable) Realm.get(field, right);
            if (leftValue == null || rightValue == null) {
                return leftValue == rightValue ? 0 : (leftValue == null ? -1 : 1);
            }
            return leftValue.compareTo(rightValue);
        };
        RealmResults<E> results = findAll();
        Collections.sort(results.objects, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        return results;
    }

    /**
     * The largest value of a numeric field among the matches (a Long for integer fields, a Double
     * for floating point ones), or null when there are none. Other field types throw
     * IllegalArgumentException.
     */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Class<?> type = field.getType();
        boolean integer = type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
        boolean floating = type == float.class || type == Float.class || type == double.class || type == Double.class;
        if (!integer && !floating) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + type.getSimpleName() + ", expected int, float or double.");
        }
        Number max = null;
        for (E object : findAll()) {
            Number value = (Number) Realm.get(field, object);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return integer ? (Number) max.longValue() : (Number) max.doubleValue();
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        Field field = Realm.field(clazz, fieldName);
        return add(object -> Objects.equals(Realm.get(field, object), value));
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<List<Condition>>();
        group.add(new ArrayList<Condition>());
        return group;
    }

    private static boolean matches(List<List<Condition>> group, Object object) {
        for (List<Condition> alternative : group) {
            boolean all = true;
            for (Condition condition : alternative) {
                if (!condition.matches(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
