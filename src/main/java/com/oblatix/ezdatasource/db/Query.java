/*
 * Builds a query that any store can read. Every method appends one Condition and returns this, so
 * calls can be chained. The order of calls is the order of the conditions. Nothing checks that
 * groups are balanced or that field names exist; the store that reads conditions and sorts deals
 * with that.
 */
package com.oblatix.ezdatasource.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Store-independent query: conditions are kept in the order they are added (adjacent conditions
 * are ANDed; or(), not() and groups work as in Realm), sorts in the order they are added.
 */
public class Query {

    /**
     * Public and changeable, so conditions added directly also become part of the query.
     */
    public final List<Condition> conditions = new ArrayList<>();

    /**
     * Field name to direction; true is ascending.
     */
    public final Map<String, Boolean> sorts = new LinkedHashMap<>();

    /**
     * Iterates the live list; adding a condition during the iteration makes ArrayList throw
     * ConcurrentModificationException.
     */
    public Iterator<Condition> conditionIterator() {
        return conditions.iterator();
    }

    /**
     * With no values, the varargs give an empty array, which is what the markers and null checks
     * store.
     */
    private Query add(Condition.Operation operation, String fieldName, boolean caseSensitive, Object... values) {
        conditions.add(new Condition(operation, fieldName, caseSensitive, values));
        return this;
    }

    public Query beginGroup() {
        // Markers carry a null field and the true case flag as fixed filler.
        return add(Condition.Operation.BEGIN_GROUP, null, true);
    }

    public Query endGroup() {
        return add(Condition.Operation.END_GROUP, null, true);
    }

    public Query or() {
        return add(Condition.Operation.OR, null, true);
    }

    public Query not() {
        return add(Condition.Operation.NOT, null, true);
    }

    public Query isNull(String fieldName) {
        return add(Condition.Operation.IS_NULL, fieldName, true);
    }

    public Query isNotNull(String fieldName) {
        return add(Condition.Operation.IS_NOT_NULL, fieldName, true);
    }

    public Query isEmpty(String fieldName) {
        return add(Condition.Operation.IS_EMPTY, fieldName, true);
    }

    public Query isNotEmpty(String fieldName) {
        return add(Condition.Operation.IS_NOT_EMPTY, fieldName, true);
    }

    public Query beginsWith(String fieldName, String value, boolean caseSensitive) {
        return add(Condition.Operation.BEGINS_WITH, fieldName, caseSensitive, value);
    }

    public Query endsWith(String fieldName, String value, boolean caseSensitive) {
        return add(Condition.Operation.ENDS_WITH, fieldName, caseSensitive, value);
    }

    public Query contains(String fieldName, String value, boolean caseSensitive) {
        return add(Condition.Operation.CONTAINS, fieldName, caseSensitive, value);
    }

    public Query equalTo(String fieldName, Object value) {
        // The single value is wrapped into a one-element array.
        return add(Condition.Operation.EQUAL_TO, fieldName, true, value);
    }

    /**
     * The only overload through which an equality test can ignore case.
     */
    public Query equalTo(String fieldName, String value, boolean caseSensitive) {
        return add(Condition.Operation.EQUAL_TO, fieldName, caseSensitive, value);
    }

    public Query notEqualTo(String fieldName, Object value) {
        return add(Condition.Operation.NOT_EQUAL_TO, fieldName, true, value);
    }

    /**
     * The array must be of the element type (String[], Integer[], ...), as RealmDao casts it.
     */
    public Query in(String fieldName, Object[] values) {
        // The given array itself becomes Condition.values, unwrapped, so its runtime element type
        // is kept; an empty array gives an IN with no operands.
        conditions.add(new Condition(Condition.Operation.IN, fieldName, true, values));
        return this;
    }

    public Query greaterThan(String fieldName, Object value) {
        return add(Condition.Operation.GREATER_THAN, fieldName, true, value);
    }

    public Query lessThan(String fieldName, Object value) {
        return add(Condition.Operation.LESS_THAN, fieldName, true, value);
    }

    public Query greaterThanOrEqualTo(String fieldName, Object value) {
        return add(Condition.Operation.GREATER_THAN_OR_EQUAL_TO, fieldName, true, value);
    }

    public Query lessThanOrEqualTo(String fieldName, Object value) {
        return add(Condition.Operation.LESS_THAN_OR_EQUAL_TO, fieldName, true, value);
    }

    public Query between(String fieldName, Object from, Object to) {
        // between("age", 18, 30) stores values {18, 30}, lower bound first.
        return add(Condition.Operation.BETWEEN, fieldName, true, from, to);
    }

    /**
     * Adds a sort key after the ones already given.
     */
    public Query sort(String fieldName, boolean ascending) {
        // A repeated field keeps its first position but takes the new direction: sort("a",true),
        // sort("b",false), sort("a",false) sorts by a descending, then b descending.
        sorts.put(fieldName, ascending);
        return this;
    }
}
