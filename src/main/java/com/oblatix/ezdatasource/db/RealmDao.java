/*
 * Implements the BaseDao storage operations for Realm model classes, running each against the
 * Realm that the DbSession opens lazily on first use. Reads build a RealmQuery for the model class
 * and translate the generic Query's conditions one by one through setCondition; row-returning
 * reads hand back detached copies, so results stay usable after the session is released. Each
 * write, delete and truncate goes through the Realm directly and then notifies the session's
 * listeners with the affected models. Realm only allows these writes inside a write transaction,
 * which callers open through the session.
 */
package com.oblatix.ezdatasource.db;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.oblatix.ezdatasource.utils.Logger;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.internal.RealmObjectProxy;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Realm 数据访问层
 */
public abstract class RealmDao<Model extends RealmModel, Key> extends BaseDao<Model, Key> {

    /**
     * Passes the model class to BaseDao, which exposes it as mModelClass for every query built
     * here.
     */
    protected RealmDao(@NonNull Class<Model> modelCls, @NonNull DbSession dbSession) {
        super(modelCls, dbSession);
    }

    /**
     * Each call goes through the session, which opens the Realm on first use and returns the same
     * object until release.
     */
    private Realm getRealm() {
        return (Realm) getDbSession().getDbObject();
    }

    @Override
    protected Model dbSelectOne(@Nullable Query query) {
        // Logs the thread id so calls can be matched to the session's open and close log lines.
        Logger.d(getClass().getSimpleName() + " dbSelectOne <thread=" + Thread.currentThread().getId() + ">");
        RealmQuery realmQuery = getRealm().where(mModelClass);
        setConditions(realmQuery, query);
        // findFirst yields null when nothing matches, and that null is returned as is; a match is
        // copied out of Realm so the caller never holds a live managed object.
        RealmModel model = (RealmModel) realmQuery.findFirst();
        return model != null ? getRealm().copyFromRealm((Model) model) : null;
    }

    @Override
    protected List<Model> dbSelect(@Nullable Query query) {
        Logger.d(getClass().getSimpleName() + " dbSelect <thread=" + Thread.currentThread().getId() + ">");
        RealmQuery<Model> realmQuery = getRealm().where(mModelClass);
        // Conditions are added before sorting so the sort applies to the filtered results.
        setConditions(realmQuery, query);
        List<Model> models;
        // With no query or no sort entries the results keep Realm's default order.
        if (query == null || query.sorts.size() == 0) {
            models = getRealm().copyFromRealm(realmQuery.findAll());
        } else {
            // Each sort entry maps a field name to true for ascending or false for descending, and
            // the arrays are filled in the map's iteration order, which becomes the sort priority;
            // for example age=true then name=false sorts by age ascending, then by name
            // descending.
            String[] fieldNames = new String[query.sorts.size()];
            Sort[] sorts = new Sort[query.sorts.size()];
            int i = 0;
            for (Map.Entry<String, Boolean> entry : query.sorts.entrySet()) {
                fieldNames[i] = entry.getKey();
                sorts[i] = entry.getValue() ? Sort.ASCENDING : Sort.DESCENDING;
                i++;
            }
            // sort is applied before findAll so the copied list keeps the sorted order.
            models = getRealm().copyFromRealm(realmQuery.sort(fieldNames, sorts).findAll());
        }
        return models;
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull Model model) {
        Logger.d(getClass().getSimpleName() + " dbInsertOrUpdate <thread=" + Thread.currentThread().getId() + ">");
        // insertOrUpdate stores the fields and leaves the passed model unmanaged, so the same
        // object is what listeners receive.
        getRealm().insertOrUpdate(model);
        // Wrapped in a one-element list because listeners take lists and are chosen by the first
        // element's class.
        getDbSession().listenChanged(Collections.singletonList(model));
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull List<Model> models) {
        Logger.d(getClass().getSimpleName() + " dbInsertOrUpdate <thread=" + Thread.currentThread().getId() + ">");
        // An empty list writes nothing and, through listenChanged's size check, notifies no one.
        getRealm().insertOrUpdate(models);
        getDbSession().listenChanged(models);
    }

    @Override
    protected void dbDelete(@NonNull Model model) {
        Logger.d(getClass().getSimpleName() + " dbDelete <thread=" + Thread.currentThread().getId() + ">");
        // A managed proxy can be deleted directly; an unmanaged model is first upserted with
        // copyToRealmOrUpdate to get its managed row, which requires a primary key on the model
        // class, and that row is deleted.
        if (model instanceof RealmObjectProxy) {
            RealmObject.deleteFromRealm(model);
        } else {
            RealmObject.deleteFromRealm(getRealm().copyToRealmOrUpdate(model));
        }
        // Listeners receive the model exactly as passed in; for a managed proxy that object is
        // already deleted, so its fields can no longer be read.
        getDbSession().listenDeleted(Collections.singletonList(model));
    }

    @Override
    protected void dbDelete(@NonNull List<Model> models) {
        Logger.d(getClass().getSimpleName() + " dbDelete <thread=" + Thread.currentThread().getId() + ">");
        // Each model is handled as in the single delete, and listeners are notified once after all
        // rows are gone.
        for (Model model : models) {
            if (model instanceof RealmObjectProxy) {
                RealmObject.deleteFromRealm(model);
            } else {
                RealmObject.deleteFromRealm(getRealm().copyToRealmOrUpdate(model));
            }
        }
        getDbSession().listenDeleted(models);
    }

    @Override
    protected void dbTruncate() {
        Logger.d(getClass().getSimpleName() + " dbTruncate <thread=" + Thread.currentThread().getId() + ">");
        // Deleted listeners are called with detached copies of every removed row.
        RealmResults<Model> results = getRealm().where(mModelClass).findAll();
        // The copy must be taken before deleteAllFromRealm, since the managed results are empty
        // afterwards.
        List<Model> models = getRealm().copyFromRealm(results);
        // Removes every row of the model class in one call; with zero rows nothing is deleted and
        // listenDeleted skips the empty list.
        results.deleteAllFromRealm();
        getDbSession().listenDeleted(models);
    }

    @Override
    protected long dbCount(@Nullable Query query) {
        RealmQuery realmQuery = getRealm().where(mModelClass);
        setConditions(realmQuery, query);
        // count applies the conditions without loading or copying rows; a null query counts every
        // row of the model class.
        return realmQuery.count();
    }

    /**
     * Conditions are applied in list order, so group, OR and NOT markers affect the conditions
     * that follow them; a null query adds nothing.
     */
    private void setConditions(RealmQuery<Model> realmQuery, Query query) {
        if (query != null) {
            for (Object condition : query.conditions) {
                // The cast assumes every element of query.conditions is a Condition.
                setCondition(realmQuery, (Condition) condition);
            }
        }
    }

    private void setCondition(RealmQuery<Model> realmQuery, Condition condition) {
        // Each case appends to the same RealmQuery, whose adjacent conditions are joined with AND
        // unless an OR marker sits between them; an operation with no case here adds nothing.
        switch (condition.operation) {
            // BEGIN_GROUP and END_GROUP act as parentheses and must be balanced across the
            // condition list for Realm to build the query.
            case BEGIN_GROUP:
                realmQuery.beginGroup();
                break;
            case END_GROUP:
                // END_GROUP closes the most recently opened group.
                realmQuery.endGroup();
                break;
            case OR:
                // OR joins the conditions on either side of it instead of the default AND.
                realmQuery.or();
                break;
            // NOT negates only the next condition or group.
            case NOT:
                realmQuery.not();
                break;
            // IS_NULL and IS_NOT_NULL ignore values and need only fieldName.
            case IS_NULL:
                realmQuery.isNull(condition.fieldName);
                break;
            case IS_EMPTY:
                // Matches rows where the field is null or empty, wrapped in a group so a preceding
                // OR or NOT applies to both tests together.
                realmQuery.beginGroup().isNull(condition.fieldName).or().isEmpty(condition.fieldName).endGroup();
                break;
            case IS_NOT_NULL:
                realmQuery.isNotNull(condition.fieldName);
                break;
            case IS_NOT_EMPTY:
                // The inverse of IS_EMPTY: both not null and not empty, joined by AND inside one
                // group.
                realmQuery.beginGroup().isNotNull(condition.fieldName).isNotEmpty(condition.fieldName).endGroup();
                break;
            case BEGINS_WITH:
                // The string operations use only values[0] and treat caseSensitive as a choice
                // between Realm's SENSITIVE and INSENSITIVE matching; a missing value throws
                // before the query is touched.
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                // The value is cast to String, so a non-string value throws ClassCastException.
                realmQuery.beginsWith(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case ENDS_WITH:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                // ENDS_WITH and CONTAINS follow the same rule: values[0] as a String, with
                // caseSensitive choosing the Case.
                realmQuery.endsWith(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case CONTAINS:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                realmQuery.contains(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                // The overload is picked from the runtime type of values[0]; only String
                // comparisons honour caseSensitive, and any type not listed here is rejected with
                // its class name in the message.
                if (condition.values[0] instanceof String) {
                    realmQuery.equalTo(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                } else if (condition.values[0] instanceof Integer) {
                    realmQuery.equalTo(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.equalTo(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.equalTo(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.equalTo(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.equalTo(condition.fieldName, (Date) condition.values[0]);
                } else if (condition.values[0] instanceof Byte) {
                    realmQuery.equalTo(condition.fieldName, (Byte) condition.values[0]);
                } else if (condition.values[0] instanceof Short) {
                    realmQuery.equalTo(condition.fieldName, (Short) condition.values[0]);
                } else if (condition.values[0] instanceof Boolean) {
                    realmQuery.equalTo(condition.fieldName, (Boolean) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            // Same type dispatch as EQUAL_TO, producing the negated comparison.
            case NOT_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                if (condition.values[0] instanceof String) {
                    realmQuery.notEqualTo(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                } else if (condition.values[0] instanceof Integer) {
                    realmQuery.notEqualTo(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.notEqualTo(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.notEqualTo(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.notEqualTo(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.notEqualTo(condition.fieldName, (Date) condition.values[0]);
                } else if (condition.values[0] instanceof Byte) {
                    realmQuery.notEqualTo(condition.fieldName, (Byte) condition.values[0]);
                } else if (condition.values[0] instanceof Short) {
                    realmQuery.notEqualTo(condition.fieldName, (Short) condition.values[0]);
                } else if (condition.values[0] instanceof Boolean) {
                    realmQuery.notEqualTo(condition.fieldName, (Boolean) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case IN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                // IN checks only values[0] to choose the element type, then casts the whole values
                // array, so the array's own runtime type must match, for example a String[] of
                // names rather than an Object[] holding strings.
                if (condition.values[0] instanceof String) {
                    // String membership is the only IN form that takes a Case argument.
                    realmQuery.in(condition.fieldName, (String[]) condition.values, condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                } else if (condition.values[0] instanceof Integer) {
                    realmQuery.in(condition.fieldName, (Integer[]) condition.values);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.in(condition.fieldName, (Long[]) condition.values);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.in(condition.fieldName, (Float[]) condition.values);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.in(condition.fieldName, (Double[]) condition.values);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.in(condition.fieldName, (Date[]) condition.values);
                } else if (condition.values[0] instanceof Byte) {
                    realmQuery.in(condition.fieldName, (Byte[]) condition.values);
                } else if (condition.values[0] instanceof Short) {
                    realmQuery.in(condition.fieldName, (Short[]) condition.values);
                } else if (condition.values[0] instanceof Boolean) {
                    // Boolean IN is accepted even though no ordered comparison below allows
                    // Boolean.
                    realmQuery.in(condition.fieldName, (Boolean[]) condition.values);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            // Ordered comparisons accept only numbers and dates; Byte, Short, Boolean and String
            // values fall through to the unsupported-type exception.
            case GREATER_THAN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                if (condition.values[0] instanceof Integer) {
                    // greaterThan is strict: with values[0] set to 5, a row holding 5 is excluded.
                    realmQuery.greaterThan(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.greaterThan(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.greaterThan(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.greaterThan(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.greaterThan(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            // Strict upper bound, the mirror of GREATER_THAN.
            case LESS_THAN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                if (condition.values[0] instanceof Integer) {
                    realmQuery.lessThan(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.lessThan(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.lessThan(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.lessThan(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.lessThan(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            // Inclusive bound: with values[0] set to 5, a row holding 5 matches.
            case GREATER_THAN_OR_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                if (condition.values[0] instanceof Integer) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            // Inclusive upper bound with the same accepted types.
            case LESS_THAN_OR_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                if (condition.values[0] instanceof Integer) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case BETWEEN:
                // Only the presence of values[0] is checked, but values[1] is read as the upper
                // bound, so BETWEEN needs two values of the same type.
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                if (condition.values[0] instanceof Integer) {
                    // Realm's between is inclusive at both ends: bounds 18 and 30 match 18, 30 and
                    // every value in between.
                    realmQuery.between(condition.fieldName, (Integer) condition.values[0], (Integer) condition.values[1]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.between(condition.fieldName, (Long) condition.values[0], (Long) condition.values[1]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.between(condition.fieldName, (Float) condition.values[0], (Float) condition.values[1]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.between(condition.fieldName, (Double) condition.values[0], (Double) condition.values[1]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.between(condition.fieldName, (Date) condition.values[0], (Date) condition.values[1]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
        }
    }

}
