package io.realm;

/**
 * Stand-in for Realm's RealmObject; only the static deleteFromRealm is used.
 */
public abstract class RealmObject implements RealmModel {

    /**
     * Removes a managed object (one returned by a query or by copyToRealm*) from its Realm. Must be
     * called inside a write transaction of that Realm.
     */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Realm.Store store = Realm.storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.checkInWrite();
        store.remove(object);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return Realm.storeOf(object) != null;
    }
}
