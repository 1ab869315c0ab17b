package io.realm;

/**
 * Stand-in for Realm's RealmModel marker interface (Realm ships only with Android native
 * libraries; this in-memory stand-in serves the app's data layer).
 */
public interface RealmModel {
}
