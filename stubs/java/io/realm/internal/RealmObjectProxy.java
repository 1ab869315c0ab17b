package io.realm.internal;

/**
 * Stand-in for Realm's RealmObjectProxy, the interface of the generated managed-object classes.
 * The in-memory Realm stand-in makes no proxies, so no object implements it at run time.
 */
public interface RealmObjectProxy {

    /**
     * Realm's interface also declares realmGet$proxyState, which this one lacks.
     */
    void realm$injectObjectContext();
}
