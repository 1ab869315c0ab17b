/*
 * Value object holding an operation, its field, a case flag and the operands.
 */
package com.oblatix.ezdatasource.db;

/**
 * One step of a {@link Query}: an operation on a field with its values, or a grouping / OR / NOT
 * marker (those have no field).
 */
public class Condition {

    /**
     * BEGIN_GROUP, END_GROUP, OR and NOT are markers, and Query builds them with a null field
     * name.
     */
    public enum Operation {
        BEGIN_GROUP,
        END_GROUP,
        OR,
        NOT,
        IS_NULL,
        IS_NOT_NULL,
        IS_EMPTY,
        IS_NOT_EMPTY,
        BEGINS_WITH,
        ENDS_WITH,
        CONTAINS,
        EQUAL_TO,
        NOT_EQUAL_TO,
        IN,
        GREATER_THAN,
        LESS_THAN,
        GREATER_THAN_OR_EQUAL_TO,
        LESS_THAN_OR_EQUAL_TO,
        BETWEEN
    }

    public final Operation operation;
    public final String fieldName;
    /**
     * Length depends on the operation: 0 for markers and null or empty checks, 2 for BETWEEN, the
     * caller's own array for IN, and 1 otherwise.
     */
    public final Object[] values;
    public final boolean caseSensitive;

    public Condition(Operation operation, String fieldName, boolean caseSensitive, Object... values) {
        this.operation = operation;
        this.fieldName = fieldName;
        this.caseSensitive = caseSensitive;
        // The array is stored as given, so a caller that passed its own array still shares it.
        this.values = values;
    }
}
