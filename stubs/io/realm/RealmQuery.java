/*
 * Stand-in for Realm Java (io.realm), whose native core can't load on the JVM: a small working
 * replacement written for this project. Conditions in a row are joined by and, which binds tighter
 * than or; not applies to the next condition or group. Numbers compare by value.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class RealmQuery<E extends DynamicRealmObject> {

    private static final String AND = "and";
    private static final String OR = "or";
    private static final String NOT = "not";
    private static final String BEGIN_GROUP = "(";
    private static final String END_GROUP = ")";

    private final List<E> objects;
    /** Each a Predicate of one object, or one of the words above. */
    private final List<Object> conditions = new ArrayList<>();
    private Comparator<E> order;
    private int at;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) { return compare(fieldName, value, c -> c == 0); }
    public RealmQuery<E> equalTo(String fieldName, Integer value) { return compare(fieldName, value, c -> c == 0); }
    public RealmQuery<E> equalTo(String fieldName, Long value) { return compare(fieldName, value, c -> c == 0); }
    public RealmQuery<E> equalTo(String fieldName, Double value) { return compare(fieldName, value, c -> c == 0); }
    public RealmQuery<E> equalTo(String fieldName, Boolean value) { return compare(fieldName, value, c -> c == 0); }

    public RealmQuery<E> notEqualTo(String fieldName, String value) { return not().equalTo(fieldName, value); }
    public RealmQuery<E> notEqualTo(String fieldName, Integer value) { return not().equalTo(fieldName, value); }
    public RealmQuery<E> notEqualTo(String fieldName, Long value) { return not().equalTo(fieldName, value); }
    public RealmQuery<E> notEqualTo(String fieldName, Double value) { return not().equalTo(fieldName, value); }
    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) { return not().equalTo(fieldName, value); }

    public RealmQuery<E> greaterThan(String fieldName, int value) { return compare(fieldName, value, c -> c > 0); }
    public RealmQuery<E> greaterThan(String fieldName, long value) { return compare(fieldName, value, c -> c > 0); }
    public RealmQuery<E> greaterThan(String fieldName, double value) { return compare(fieldName, value, c -> c > 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) { return compare(fieldName, value, c -> c >= 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) { return compare(fieldName, value, c -> c >= 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) { return compare(fieldName, value, c -> c >= 0); }
    public RealmQuery<E> lessThan(String fieldName, int value) { return compare(fieldName, value, c -> c < 0); }
    public RealmQuery<E> lessThan(String fieldName, long value) { return compare(fieldName, value, c -> c < 0); }
    public RealmQuery<E> lessThan(String fieldName, double value) { return compare(fieldName, value, c -> c < 0); }
    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) { return compare(fieldName, value, c -> c <= 0); }
    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) { return compare(fieldName, value, c -> c <= 0); }
    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) { return compare(fieldName, value, c -> c <= 0); }

    public RealmQuery<E> beginsWith(String fieldName, String value) { return text(fieldName, v -> v.startsWith(value)); }
    public RealmQuery<E> endsWith(String fieldName, String value) { return text(fieldName, v -> v.endsWith(value)); }
    public RealmQuery<E> contains(String fieldName, String value) { return text(fieldName, v -> v.contains(value)); }

    /**
     * {@code *} matches any run of characters, {@code ?} one character.
     */
    public RealmQuery<E> like(String fieldName, String value) {
        Pattern pattern = Pattern.compile(Pattern.quote(value).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"), Pattern.DOTALL);
        return text(fieldName, v -> pattern.matcher(v).matches());
    }

    public RealmQuery<E> in(String fieldName, String[] values) { return anyOf(fieldName, values); }
    public RealmQuery<E> in(String fieldName, Integer[] values) { return anyOf(fieldName, values); }
    public RealmQuery<E> in(String fieldName, Long[] values) { return anyOf(fieldName, values); }
    public RealmQuery<E> in(String fieldName, Double[] values) { return anyOf(fieldName, values); }
    public RealmQuery<E> in(String fieldName, Boolean[] values) { return anyOf(fieldName, values); }

    public RealmQuery<E> and() { return add(AND); }
    public RealmQuery<E> or() { return add(OR); }
    public RealmQuery<E> not() { return add(NOT); }
    public RealmQuery<E> beginGroup() { return add(BEGIN_GROUP); }
    public RealmQuery<E> endGroup() { return add(END_GROUP); }

    /**
     * The first field sorts first, the next ones break ties.
     */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            Comparator<E> next = (a, b) -> compare(a.get(fieldName), b.get(fieldName));
            next = sortOrders[i] == Sort.DESCENDING ? next.reversed() : next;
            order = order == null ? next : order.thenComparing(next);
        }
        return this;
    }

    /**
     * The results are filled once, at this call, unlike Realm's RealmResults, which stay live:
     * objects added to or removed from the class afterwards do not show up in or drop out of this
     * list.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : objects) {
            if (conditions.isEmpty() || matches(object)) {
                results.add(object);
            }
        }
        if (order != null) {
            results.sort(order);
        }
        return results;
    }

    /**
     * Null sorts before any value; numbers compare by value whatever their class.
     */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private RealmQuery<E> add(Object condition) {
        conditions.add(condition);
        return this;
    }

    /**
     * The field name is not checked against any schema when the condition is added, whereas Realm
     * throws IllegalArgumentException for a field the class does not have.
     */
    private RealmQuery<E> compare(String fieldName, Object value, IntPredicate test) {
        // A field holding null never passes here, so equalTo(field, null) finds nothing, while
        // Realm matches the objects whose field is null.
        return add((Predicate<E>) o -> o.get(fieldName) != null && test.test(compare(o.get(fieldName), value)));
    }

    private RealmQuery<E> text(String fieldName, Predicate<String> test) {
        return add((Predicate<E>) o -> o.get(fieldName) instanceof String && test.test((String) o.get(fieldName)));
    }

    private RealmQuery<E> anyOf(String fieldName, Object[] values) {
        return add((Predicate<E>) o -> Arrays.stream(values).anyMatch(v -> compare(o.get(fieldName), v) == 0));
    }

    private boolean matches(E object) {
        at = 0;
        boolean result = anyGroup(object);
        if (at != conditions.size()) {
            throw new IllegalStateException("Unbalanced groups in the query");
        }
        return result;
    }

    /** Terms joined by or. */
    private boolean anyGroup(E object) {
        boolean result = allGroup(object);
        while (at < conditions.size() && OR.equals(conditions.get(at))) {
            at++;
            result |= allGroup(object);
        }
        return result;
    }

    /** Terms in a row, joined by and whether or not it is written. */
    private boolean allGroup(E object) {
        boolean result = term(object);
        while (at < conditions.size() && !OR.equals(conditions.get(at)) && !END_GROUP.equals(conditions.get(at))) {
            if (AND.equals(conditions.get(at))) {
                at++;
            }
            result &= term(object);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private boolean term(E object) {
        Object condition = conditions.get(at++);
        if (NOT.equals(condition)) {
            return !term(object);
        }
        if (BEGIN_GROUP.equals(condition)) {
            boolean result = anyGroup(object);
            at++; // past the end of the group, which matches() checks
            return result;
        }
        return ((Predicate<E>) condition).test(object);
    }
}
