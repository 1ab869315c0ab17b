package io.realm;

/**
 * Stand-in for Realm's Case: whether string conditions compare case-sensitively.
 */
public enum Case {
    SENSITIVE(true),
    INSENSITIVE(false);

    private final boolean value;

    Case(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
