package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery: conditions are evaluated in memory over the stored objects of
 * the class. As in Realm, adjacent conditions are ANDed, or() joins the conditions before and after
 * it (AND binds tighter than OR), not() negates the next condition or group, and
 * beginGroup()/endGroup() bracket a sub-expression.
 */
public class RealmQuery<E> {

    interface Predicate {
        boolean test(Object row);
    }

    /**
     * One bracket level: OR of alternatives, each an AND of terms.
     */
    private static final class Group {
        final boolean negated;
        final List<List<Predicate>> alternatives = new ArrayList<>();

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<Predicate>());
        }

        boolean test(Object row) {
            boolean any = false;
            for (List<Predicate> terms : alternatives) {
                boolean all = true;
                for (Predicate p : terms) {
                    if (!p.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    any = true;
                    break;
                }
            }
            return any;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Group> groups = new ArrayList<>();
    private boolean pendingNot;
    private String[] sortFields;
    private Sort[] sortOrders;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new Group(false));
    }

    // ---------------------------------------------------------------- structure

    private RealmQuery<E> add(final Predicate predicate) {
        final boolean negate = pendingNot;
        pendingNot = false;
        Predicate p = negate ? new Predicate() {
            @Override
            public boolean test(Object row) {
                return !predicate.test(row);
            }
        } : predicate;
        Group current = groups.get(groups.size() - 1);
        current.alternatives.get(current.alternatives.size() - 1).add(p);
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.add(new Group(pendingNot));
        pendingNot = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Missing beginGroup() before endGroup()");
        }
        final Group group = groups.remove(groups.size() - 1);
        Group parent = groups.get(groups.size() - 1);
        parent.alternatives.get(parent.alternatives.size() - 1).add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return group.negated != group.test(row);
            }
        });
        return this;
    }

    public RealmQuery<E> or() {
        Group current = groups.get(groups.size() - 1);
        if (current.alternatives.get(current.alternatives.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        current.alternatives.add(new ArrayList<Predicate>());
        return this;
    }

    public RealmQuery<E> not() {
        pendingNot = !pendingNot;
        return this;
    }

    // ---------------------------------------------------------------- value helpers

    private Object value(Object row, String fieldName) {
        return Realm.valueOf(row, fieldName);
    }

    private void checkField(String fieldName) {
        Realm.field(clazz, fieldName);
    }

    private static boolean equal(Object fieldValue, Object value, boolean caseSensitive) {
        if (fieldValue == null || value == null) {
            return fieldValue == null && value == null;
        }
        if (fieldValue instanceof String && value instanceof String) {
            // Ignores case across all of Unicode through equalsIgnoreCase, while Realm documents
            // Case.INSENSITIVE matching as working only for Latin-1 characters.
            return caseSensitive ? fieldValue.equals(value) : ((String) fieldValue).equalsIgnoreCase((String) value);
        }
        if (fieldValue instanceof Number && value instanceof Number) {
            return compare(fieldValue, value) == 0;
        }
        return fieldValue.equals(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                long x = ((Number) a).longValue();
                long y = ((Number) b).longValue();
                return x < y ? -1 : (x == y ? 0 : 1);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        throw new IllegalArgumentException("Values of type " + a.getClass().getName() + " cannot be compared");
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private static boolean isEmptyValue(Object v) {
        if (v instanceof String) {
            return ((String) v).isEmpty();
        }
        if (v instanceof Collection) {
            return ((Collection) v).isEmpty();
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).length == 0;
        }
        return false;
    }

    private RealmQuery<E> equalToObject(final String fieldName, final Object value, final boolean caseSensitive) {
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return equal(value(row, fieldName), value, caseSensitive);
            }
        });
    }

    private RealmQuery<E> inObjects(final String fieldName, final Object[] values, final boolean caseSensitive) {
        checkField(fieldName);
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                Object v = value(row, fieldName);
                for (Object candidate : values) {
                    if (equal(v, candidate, caseSensitive)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * sign: the comparison result the row must have against value (-1 less, 1 greater); orEqual
     * also accepts 0.
     */
    private RealmQuery<E> compareTo(final String fieldName, final Object value, final int sign, final boolean orEqual) {
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                Object v = value(row, fieldName);
                if (v == null || value == null) {
                    return false;
                }
                int c = compare(v, value);
                return (c == 0 && orEqual) || Integer.signum(c) == sign;
            }
        });
    }

    private RealmQuery<E> betweenObjects(final String fieldName, final Object from, final Object to) {
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                Object v = value(row, fieldName);
                return v != null && compare(v, from) >= 0 && compare(v, to) <= 0;
            }
        });
    }

    private interface StringTest {
        boolean test(String fieldValue, String value);
    }

    private RealmQuery<E> stringTest(final String fieldName, final String value, final Case casing, final StringTest test) {
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                Object v = value(row, fieldName);
                if (!(v instanceof String) || value == null) {
                    return false;
                }
                // Lowercases both sides with String.toLowerCase(), which follows the default
                // locale and covers all of Unicode; Realm documents Case.INSENSITIVE as working
                // only for Latin-1 characters.
                if (casing == Case.INSENSITIVE) {
                    return test.test(((String) v).toLowerCase(), value.toLowerCase());
                }
                return test.test((String) v, value);
            }
        });
    }

    // ---------------------------------------------------------------- null / empty

    public RealmQuery<E> isNull(final String fieldName) {
        // Accepted for any field in this stub, and a primitive field simply never matches; Realm
        // throws IllegalArgumentException when the field is not nullable.
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return value(row, fieldName) == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(final String fieldName) {
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return value(row, fieldName) != null;
            }
        });
    }

    public RealmQuery<E> isEmpty(final String fieldName) {
        // Accepted for any field in this stub, where a number or other non-String, non-collection,
        // non-byte-array value just fails to match; Realm throws IllegalArgumentException unless
        // the field is a String, byte array or RealmList.
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return isEmptyValue(value(row, fieldName));
            }
        });
    }

    public RealmQuery<E> isNotEmpty(final String fieldName) {
        checkField(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return !isEmptyValue(value(row, fieldName));
            }
        });
    }

    // ---------------------------------------------------------------- strings

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, new StringTest() {
            @Override
            public boolean test(String fieldValue, String v) {
                return fieldValue.startsWith(v);
            }
        });
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, new StringTest() {
            @Override
            public boolean test(String fieldValue, String v) {
                return fieldValue.endsWith(v);
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, new StringTest() {
            @Override
            public boolean test(String fieldValue, String v) {
                return fieldValue.contains(v);
            }
        });
    }

    // ---------------------------------------------------------------- equalTo / notEqualTo

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return equalToObject(fieldName, value, casing == Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        not();
        return equalToObject(fieldName, value, casing == Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        not();
        return equalToObject(fieldName, value, true);
    }

    // ---------------------------------------------------------------- in

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return inObjects(fieldName, values, casing == Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Byte[] values) {
        return inObjects(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Short[] values) {
        return inObjects(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return inObjects(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return inObjects(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Float[] values) {
        return inObjects(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Double[] values) {
        return inObjects(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return inObjects(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Date[] values) {
        return inObjects(fieldName, values, true);
    }

    // ---------------------------------------------------------------- ranges

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compareTo(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compareTo(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return compareTo(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compareTo(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compareTo(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compareTo(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compareTo(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return compareTo(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return compareTo(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compareTo(fieldName, value, 1, true);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compareTo(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compareTo(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return compareTo(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compareTo(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compareTo(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compareTo(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compareTo(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return compareTo(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return compareTo(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compareTo(fieldName, value, -1, true);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return betweenObjects(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return betweenObjects(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, float from, float to) {
        return betweenObjects(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return betweenObjects(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return betweenObjects(fieldName, from, to);
    }

    // ---------------------------------------------------------------- sort and results

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (String fieldName : fieldNames) {
            checkField(fieldName);
        }
        this.sortFields = fieldNames.clone();
        this.sortOrders = sortOrders.clone();
        return this;
    }

    @SuppressWarnings("unchecked")
    private List<E> run() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        Group root = groups.get(0);
        List<E> found = new ArrayList<>();
        for (Object row : realm.getStore().rows(clazz)) {
            if (root.test(row)) {
                found.add((E) row);
            }
        }
        if (sortFields != null) {
            Collections.sort(found, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.length; i++) {
                        Object va = value(a, sortFields[i]);
                        Object vb = value(b, sortFields[i]);
                        int c;
                        if (va == null || vb == null) {
                            // nulls first in ascending order
                            c = va == null ? (vb == null ? 0 : -1) : 1;
                        } else {
                            c = RealmQuery.compare(va, vb);
                        }
                        if (c != 0) {
                            return sortOrders[i] == Sort.ASCENDING ? c : -c;
                        }
                    }
                    return 0;
                }
            });
        }
        return found;
    }

    public RealmResults<E> findAll() {
        // The results wrap the list computed by this call, so later writes don't appear in them;
        // RealmResults from Realm's findAll are live and reflect later commits.
        return new RealmResults<>(realm, run());
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }
}
