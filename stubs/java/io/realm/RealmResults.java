package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: the managed objects a query found, in query order, taken when
 * the query ran.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        // A fixed copy, unlike Realm's live results, which follow later writes.
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public E last() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    /**
     * Deletes every object of these results from the Realm (inside a write transaction).
     */
    public boolean deleteAllFromRealm() {
        realm.checkInWrite();
        for (E row : rows) {
            Realm.Store store = Realm.storeOf(row);
            if (store != null) {
                store.remove(row);
            }
        }
        boolean any = !rows.isEmpty();
        rows.clear();
        return any;
    }

    /**
     * Always true; Realm's async queries give false until loaded.
     */
    public boolean isLoaded() {
        return true;
    }
}
