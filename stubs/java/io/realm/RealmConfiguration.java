package io.realm;

/**
 * Stand-in for Realm's RealmConfiguration. Two configurations with the same name share one
 * in-memory store (see {@link Realm}).
 */
public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final String realmFileName;
    private final Object[] modules;
    private final boolean deleteRealmIfMigrationNeeded;
    private final boolean inMemory;

    private RealmConfiguration(Builder builder) {
        this.realmFileName = builder.name;
        this.modules = builder.modules;
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        this.inMemory = builder.inMemory;
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public Object[] getModules() {
        return modules;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    public static class Builder {
        private String name = DEFAULT_REALM_NAME;
        private Object[] modules = new Object[0];
        private boolean deleteRealmIfMigrationNeeded;
        private boolean inMemory;

        /**
         * Checks nothing here, unlike Realm's Builder, which throws IllegalStateException unless
         * Realm.init(Context) was called first.
         */
        public Builder() {
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = filename;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            // Keeps any object as a module, unlike Realm, which throws IllegalArgumentException
            // for a class lacking @RealmModule.
            Object[] all = new Object[1 + (additionalModules == null ? 0 : additionalModules.length)];
            all[0] = baseModule;
            if (additionalModules != null) {
                System.arraycopy(additionalModules, 0, all, 1, additionalModules.length);
            }
            this.modules = all;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public Builder inMemory() {
            this.inMemory = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
