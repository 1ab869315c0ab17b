/*
 * Supplies the shared logic for model DAOs: subclasses implement the db* primitives and
 * newModelHolder, while the final public methods log, delegate to those primitives and, when
 * EZDataSource.memoryCache is on, keep an in-memory copy of each model class's rows. Writes go to
 * the database first and are then mirrored into the cache. Reads and counts skip the database and
 * filter the cache by evaluating the Query's conditions and sorts in Java. The cache and the
 * ModelHolder sit in static maps keyed by the model class name, so every DAO for one class shares
 * them. Keyed models are cached in a map by key value, keyless ones in a list.
 */
package com.oblatix.ezdatasource.db;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblatix.ezdatasource.EZDataSource;
import com.oblatix.ezdatasource.db.model.ModelField;
import com.oblatix.ezdatasource.db.model.ModelHolder;
import com.oblatix.ezdatasource.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key is the type returned by the holder's getKeyValue and is used as the key of the in-memory map
 * for models that have a key.
 */
public abstract class BaseDao<Model, Key> implements Dao<Model> {

    // Model class
    protected Class<Model> mModelClass;

    /**
     * ModelHolder Cache
     */
    private static Map<String, ModelHolder> sModelHolderMap = new HashMap<>();

    /**
     * Memory Cache Map
     */
    static Map<String, Object> sCacheMap = new HashMap<>();

    /**
     * Resolved once in the constructor from the shared holder map; its hasKey result decides
     * everywhere whether the key map or the list is the cache.
     */
    private ModelHolder<Model, Key> mModelHolder;
    private DbSession mDbSession;

    /**
     * Called only when no holder is stored yet for the model class name; the result is then shared
     * by every DAO of that class.
     */
    protected abstract ModelHolder<Model, Key> newModelHolder();

    /**
     * Used only by selectOne while memory caching is off.
     */
    protected abstract Model dbSelectOne(@Nullable Query where);

    /**
     * Called with null to load every row when the cache is first built; a null return counts as no
     * rows, both there and in select.
     */
    protected abstract List<Model> dbSelect(@Nullable Query where);

    protected abstract void dbInsertOrUpdate(@NonNull Model model);

    protected abstract void dbInsertOrUpdate(@NonNull List<Model> models);

    protected abstract void dbDelete(@NonNull Model model);

    protected abstract void dbDelete(@NonNull List<Model> models);

    protected abstract void dbTruncate();

    /**
     * Used by count only while memory caching is off; with it on, count is the size of the
     * filtered in-memory result.
     */
    protected abstract long dbCount(@Nullable Query where);

    protected BaseDao(@NonNull Class<Model> modelClass, @NonNull DbSession dbSession) {
        // Must be set first, because getModelHolder and the cache lookups key by this class's
        // name.
        mModelClass = modelClass;
        // The holder must exist before initCache, whose hasKey check picks the cache structure.
        mModelHolder = getModelHolder();
        mDbSession = dbSession;
        // initCache may call the subclass's dbSelect from inside this constructor, so that
        // override runs before the subclass's own field initialisers and constructor body;
        // mDbSession is already assigned by then, so getDbSession works there.
        if (EZDataSource.memoryCache) {
            initCache();
        }
    }

    /**
     * Fills exactly one of mModelCache or mModelList, chosen by whether the model has a key; the
     * other stays null.
     */
    private void initCache() {
        if(mModelHolder.hasKey()) {
            mModelCache = getModelCache();
        } else {
            mModelList = getModelList();
        }
    }

    /**
     * Both are set only when memoryCache was true at construction, while the other methods read
     * them whenever the flag is true, which relies on the flag having been true when the DAO was
     * built.
     */
    private Map<Key, Model> mModelCache;
    private List<Model> mModelList;

    /**
     * Returns the key map shared by all DAOs of this class, building it on first use by loading
     * all rows with dbSelect(null) and indexing them by key value. ConcurrentHashMap rejects null
     * keys, so every loaded row needs a non-null key.
     */
    @SuppressWarnings("unchecked")
    private Map<Key, Model> getModelCache() {
        Map cache = (Map) sCacheMap.get(mModelClass.getName());
        if (cache == null) {
            List<Model> models = dbSelect(null);
            cache = new ConcurrentHashMap<>();
            if (models != null) {
                for (Model mode : models) {
                    // Rows sharing a key value overwrite each other, so the last one in dbSelect
                    // order stays.
                    cache.put(mModelHolder.getKeyValue(mode), mode);
                }
            }
            // The map is built outside the lock; the put is skipped if another DAO registered a
            // cache for this class in the meantime.
            synchronized (sCacheMap) {
                if (!sCacheMap.containsKey(mModelClass.getName())) {
                    sCacheMap.put(mModelClass.getName(), cache);
                }
            }
        }
        return cache;
    }

    /**
     * Keyless counterpart of getModelCache: copies all loaded rows into a list that is wrapped
     * with Collections.synchronizedList when it is stored, so later add, remove and clear calls
     * lock on it.
     */
    @SuppressWarnings("unchecked")
    private List<Model> getModelList() {
        List list = (List) sCacheMap.get(mModelClass.getName());
        if (list == null) {
            List<Model> models = dbSelect(null);
            list = new ArrayList<Model>();
            if (models != null)
                list.addAll(models);
            synchronized (sCacheMap) {
                if (!sCacheMap.containsKey(mModelClass.getName())) {
                    list = Collections.synchronizedList(list);
                    sCacheMap.put(mModelClass.getName(), list);
                }
            }
        }
        return list;
    }

    /**
     * Looks up the holder by class name and, if none is stored yet, creates one with
     * newModelHolder and stores it under that name.
     */
    private ModelHolder<Model, Key> getModelHolder() {
        ModelHolder holder = sModelHolderMap.get(mModelClass.getName());
        if (holder == null) {
            synchronized (sModelHolderMap) {
                if (holder == null) {
                    holder = newModelHolder();
                    sModelHolderMap.put(mModelClass.getName(), holder);
                }
            }
        }
        return holder;
    }

    protected DbSession getDbSession() {
        return mDbSession;
    }

    /**
     * Builds one debug line only when EZDataSource.loggable is set; a case-sensitive EQUAL_TO
     * condition on field name with values a and b gives dao=<class>; field=name; opr=EQUAL_TO;
     * case=true; values=a|b|.
     */
    private void logQuery(@Nullable Query where) {
        if (EZDataSource.loggable) {
            String daoName = getClass().getName();
            StringBuilder sb = new StringBuilder("dao=" + daoName);
            if (where != null) {
                for (Condition condition : where.conditions) {
                    sb.append("; field=").append(condition.fieldName).append("; opr=").append(condition.operation.name())
                            .append("; case=").append(condition.caseSensitive).append("; values=");
                    if (condition.values != null) {
                        for (Object val : condition.values) {
                            sb.append(val).append('|');
                        }
                    }
                }
            }
            Logger.d(sb.toString());
        }
    }

    @Override
    public final Model selectOne(@Nullable Query where) {
        logQuery(where);
        // The memory path returns a copy made by the holder, so changing it leaves the cached row
        // alone, and it applies no sorts.
        if (EZDataSource.memoryCache) {
            return findModelFirst(where);
        }
        Model result = dbSelectOne(where);
        Logger.d("db selectOne " + result);
        return result;
    }

    @Override
    public final List<Model> select(@Nullable Query where) {
        logQuery(where);
        if (EZDataSource.memoryCache) {
            return findModelAll(where);
        }
        List<Model> result = dbSelect(where);
        // The database path never returns null; the memory path always builds a new list of
        // copies.
        if (result == null) {
            result = new ArrayList<>();
        }
        Logger.d("db select size=" + result.size());
        return result;
    }

    @Override
    public Model selectOne() {
        // A null query has no conditions, so in the memory path it matches every cached row.
        return selectOne(null);
    }

    @Override
    public List<Model> select() {
        return select(null);
    }

    @Override
    public final void insertOrUpdate(Model model) {
        if (model == null) {
            return;
        }
        // The database write comes first, so if it throws the cache keeps its old state.
        dbInsertOrUpdate(model);
        if (EZDataSource.memoryCache) {
            // A keyed model replaces any cached row with the same key, giving update semantics; a
            // keyless model is always appended, so storing the same object twice leaves two list
            // entries. The caller's own instance is cached, so later changes to it show in the
            // cache.
            if(mModelHolder.hasKey()) {
                mModelCache.put(mModelHolder.getKeyValue(model), model);
            } else {
                mModelList.add(model);
            }
        }
    }

    @Override
    public final void insertOrUpdate(List<Model> models) {
        // A null list is ignored; otherwise the whole list goes to the database in one call, and
        // then each element is mirrored into the cache one by one.
        if (models == null) {
            return;
        }
        dbInsertOrUpdate(models);
        if (EZDataSource.memoryCache) {
            for (Model m : models) {
                if(mModelHolder.hasKey()) {
                    mModelCache.put(mModelHolder.getKeyValue(m), m);
                } else {
                    mModelList.add(m);
                }
            }
        }
    }

    @Override
    public final void delete(Model model) {
        if (model == null) {
            return;
        }
        dbDelete(model);
        if (EZDataSource.memoryCache) {
            // A keyed model is removed by key value alone, so any instance with the same key
            // works; a keyless one goes through List.remove, which drops only the first element
            // equal to it by equals.
            if(mModelHolder.hasKey()) {
                mModelCache.remove(mModelHolder.getKeyValue(model));
            } else {
                mModelList.remove(model);
            }
        }
    }

    @Override
    public final void delete(List<Model> models) {
        if (models == null) {
            return;
        }
        dbDelete(models);
        if (EZDataSource.memoryCache) {
            for (Model m : models) {
                if(mModelHolder.hasKey()) {
                    mModelCache.remove(mModelHolder.getKeyValue(m));
                } else {
                    mModelList.remove(m);
                }
            }
        }
    }

    @Override
    public final void truncate() {
        dbTruncate();
        // Clears the cache shared by every DAO of this model class, not just this instance's view.
        if (EZDataSource.memoryCache) {
            if(mModelHolder.hasKey()) {
                mModelCache.clear();
            } else {
                mModelList.clear();
            }
        }
    }

    @Override
    public long count(@Nullable Query where) {
        if (EZDataSource.memoryCache) {
            // Counting in memory builds the full filtered, copied and sorted list just to take its
            // size.
            List<Model> results = findModelAll(where);
            return results == null ? 0 : results.size();
        }
        return dbCount(where);
    }

    @Override
    public long count() {
        return count(null);
    }

    /**
     * Returns a copy of the first cached row that meets the conditions, or null. For keyed models
     * the order comes from ConcurrentHashMap iteration, which is unspecified, so with several
     * matches which one is returned is not defined; sorts are not applied.
     */
    private Model findModelFirst(Query where) {
        Model s = null;
        // The keyless list is copied first so the loop walks a snapshot instead of the
        // synchronized list that writers change; the key map's values view can be iterated while
        // it is being modified.
        Collection<Model> values = mModelHolder.hasKey()?mModelCache.values():new ArrayList<Model>(mModelList);
        for (Model model : values) {
            // A fresh iterator is made for each row because setConditions consumes it.
            if (setConditions(where == null ? null : where.conditionIterator(), model)) {
                s = mModelHolder.copy(model);
                break;
            }
        }
        return s;
    }

    private List<Model> findModelAll(Query where) {
        List<Model> list = new ArrayList<>();
        Collection<Model> values = mModelHolder.hasKey()?mModelCache.values():new ArrayList<Model>(mModelList);
        for (Model model : values) {
            if (setConditions(where == null ? null : where.conditionIterator(), model)) {
                list.add(mModelHolder.copy(model));
            }
        }

        // Sorting runs on the copies after filtering; with no sorts setSorts returns null and the
        // scan order stays.
        Comparator<Model> sort = setSorts(where != null ? where.sorts : null);
        if (sort != null) {
            Collections.sort(list, sort);
        }
        return list;
    }

    /**
     * Builds a comparator that tries the sort fields in the map's iteration order, and the first
     * field that differs decides; a null or empty map gives no comparator.
     */
    private Comparator<Model> setSorts(final Map<String, Boolean> sorts) {
        return sorts != null && sorts.size() != 0 ? new Comparator<Model>() {

            @Override
            public int compare(Model arg0, Model arg1) {
                int rtn = 0;
                for (Map.Entry<String, Boolean> entry : sorts.entrySet()) {
                    rtn = setSort(entry, arg0, arg1);
                    if (rtn != 0) {
                        break;
                    }
                }
                return rtn;
            }

        } : null;
    }

    /**
     * Compares one field of two models. A null value sorts before a non-null one and two nulls are
     * equal whatever the direction, because the flip by sort.getValue() applies only when both
     * values are set. True keeps ascending order: strings b and a give a positive result, and with
     * false it turns negative. Strings compare case-insensitively only in a RealmDao; other
     * Comparable values use compareTo, and values matched by no branch compare as equal.
     */
    private int setSort(Map.Entry<String, Boolean> sort, Model arg0, Model arg1) {
        int rtn = 0;
        ModelField field = mModelHolder.getField(sort.getKey());
        Object v0 = field.getFieldValue(arg0);
        Object v1 = field.getFieldValue(arg1);
        if (v0 != null || v1 != null) {
            if (v0 != null && v1 == null) {
                rtn = 1;
            } else if (v0 == null) {
                rtn = -1;
            } else {
                int row = 0;
                if (v0 instanceof String) {
                    if (this instanceof RealmDao) {
                        row = ((String) v0).toUpperCase().compareTo(((String) v1).toUpperCase());
                    } else {
                        row = ((String) v0).compareTo((String) v1);
                    }
                } else if (v0 instanceof Comparable) {
                    row = ((Comparable) v0).compareTo(v1);
                } else if (v0.getClass() == int.class) {
                    row = (Integer) v0 - (Integer) v1;
                } else if (v0.getClass() == byte.class) {
                    row = (Byte) v0 - (Byte) v1;
                } else if (v0.getClass() == short.class) {
                    row = (Short) v0 - (Short) v1;
                } else if (v0.getClass() == char.class) {
                    row = (Character) v0 - (Character) v1;
                } else if (v0.getClass() == float.class) {
                    if ((Float) v0 > (Float) v1) {
                        row = 1;
                    } else if ((Float) v0 < (Float) v1) {
                        row = -1;
                    } else {
                        row = 0;
                    }
                } else if (v0.getClass() == double.class) {
                    if ((Double) v0 > (Double) v1) {
                        row = 1;
                    } else if ((Double) v0 < (Double) v1) {
                        row = -1;
                    } else {
                        row = 0;
                    }

                } else if (v0.getClass() == long.class) {
                    if ((Long) v0 > (Long) v1) {
                        row = 1;
                    } else if ((Long) v0 < (Long) v1) {
                        row = -1;
                    } else {
                        row = 0;
                    }
                }
                rtn = sort.getValue() ? row : -row;
            }
        }
        return rtn;
    }

    /**
     * Evaluates conditions strictly left to right with no precedence: each evaluated condition or
     * group is ANDed into the running result unless an OR is pending, in which case it is ORed in.
     * For A true, OR, B false, C false it computes A, then A OR B = true, then true AND C = false,
     * that is (A OR B) AND C. A null iterator means no query and matches.
     */
    @SuppressWarnings("unchecked")
    private boolean setConditions(Iterator<Condition> conditions, Model model) {
        if (conditions == null) {
            return true;
        }

        boolean result = true;
        Stack<Condition.Operation> opQueue = new Stack<>();
        while (conditions.hasNext()) {
            Condition condition = conditions.next();

            boolean nextResult = true;
            switch (condition.operation) {
                // Clearing also drops a NOT pushed before this OR; only operators pushed after it
                // apply to the next condition.
                case OR:
                    // Stack only OR Condition. Clear it for new group of A OR B OR C etc AND result
                    opQueue.clear();
                    opQueue.push(condition.operation);
                    continue;
                case NOT:
                    // Don't evaluate. Just schedule...
                    opQueue.push(condition.operation);
                    continue;
                // Returning here also ends the top-level call if an END_GROUP appears outside any
                // group, leaving later conditions unread.
                case END_GROUP:
                    // End of the current group
                    return result;
                // The recursive call shares this iterator, so it consumes conditions up to the
                // matching END_GROUP and the loop resumes after it, with the group's value treated
                // as a single condition.
                case BEGIN_GROUP:
                    // get the result to the current group
                    nextResult = setConditions(conditions, model);
                    break;
                default:
                    nextResult = setCondition(condition, model);
            }

            boolean isHandled = false;

            if (opQueue.size() > 0) {
                // Pops in reverse push order, so for OR then NOT the NOT runs first: in A OR NOT
                // B, B is negated and then ORed in. The stack ends empty for the next condition.
                while (!opQueue.empty()) {
                    switch (opQueue.pop()) {
                        case OR:
                            result |= nextResult;
                            isHandled = true;
                            break;
                        case NOT:
                            nextResult = !nextResult;
                            break;
                    }
                }
            }

            // Without a pending OR the value is ANDed, so an unmarked sequence A, B means A AND B.
            if (!isHandled) result &= nextResult;
        }

        return result;
    }

    /**
     * Tests one condition against one model through the holder's field accessors; values[0] is the
     * operand, and BETWEEN also reads values[1]. Operations the switch does not list, including
     * the OR, NOT and group markers, give false.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean setCondition(Condition where, Model item) {
        switch (where.operation) {
            // For the three text matches a null or empty field never matches; without
            // caseSensitive both sides are lowercased first.
            case BEGINS_WITH:
                String val = (String) mModelHolder.getField(where.fieldName).getFieldValue(item);
                return !TextUtils.isEmpty(val) && (where.caseSensitive ?
                        val.startsWith((String) where.values[0]) : val.toLowerCase().startsWith(((String) where.values[0])
                        .toLowerCase()));
            case ENDS_WITH:
                String val2 = (String) mModelHolder.getField(where.fieldName).getFieldValue(item);
                return !TextUtils.isEmpty(val2) && (where.caseSensitive ? val2.endsWith((String) where.values[0]) :
                        val2.toLowerCase().endsWith(((String) where.values[0]).toLowerCase()));
            case CONTAINS:
                String val3 = (String) mModelHolder.getField(where.fieldName).getFieldValue(item);
                return !TextUtils.isEmpty(val3) && (where.caseSensitive ? val3.contains((String) where.values[0]) :
                        val3.toLowerCase().contains(((String) where.values[0]).toLowerCase()));
            // Case-insensitive matching is used only when the operand is a String; other operands
            // use equals, so the boxed types must match, and an Integer 1 does not equal a Long 1.
            // A null field value never counts as equal.
            case EQUAL_TO:
                ModelField eField = mModelHolder.getField(where.fieldName);
                return where.values[0] instanceof String && !where.caseSensitive ?
                        ((String) where.values[0]).equalsIgnoreCase((String) eField.getFieldValue(item)) : where
                        .values[0].equals(eField.getFieldValue(item));
            // The negation of EQUAL_TO, so a null field value counts as not equal.
            case NOT_EQUAL_TO:
                ModelField nFeq = mModelHolder.getField(where.fieldName);
                return where.values[0] instanceof String && !where.caseSensitive ?
                        !((String) where.values[0]).equalsIgnoreCase((String) nFeq.getFieldValue(item)) : !where
                        .values[0].equals(nFeq.getFieldValue(item));
            case IN:
                ModelField inField = mModelHolder.getField(where.fieldName);
                // Only values[0] is type-checked, and this branch casts the whole values array to
                // String[], so it needs a real String[] rather than an Object[] holding strings.
                if (where.values[0] instanceof String && !where.caseSensitive) {
                    for (String inVal : (String[]) where.values) {
                        if (inVal.equalsIgnoreCase((String) inField.getFieldValue(item))) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    for (Object inVal : where.values) {
                        if (inVal.equals(inField.getFieldValue(item))) {
                            return true;
                        }
                    }
                    return false;
                }
            // A null field never matches. The operand's type picks the cast applied to the field
            // value, so the field must hold the same boxed type: a Long field with an Integer
            // operand throws ClassCastException. Operand types other than Integer, Long, Float,
            // Double and Date give false.
            case GREATER_THAN:
                ModelField gField = mModelHolder.getField(where.fieldName);
                if (gField.getFieldValue(item) == null) {
                    return false;
                }

                if (where.values[0] instanceof Integer) {
                    return ((Integer) gField.getFieldValue(item)).compareTo((Integer) where.values[0]) > 0;
                } else if (where.values[0] instanceof Long) {
                    return ((Long) gField.getFieldValue(item)).compareTo((Long) where.values[0]) > 0;
                } else if (where.values[0] instanceof Float) {
                    return ((Float) gField.getFieldValue(item)).compareTo((Float) where.values[0]) > 0;
                } else if (where.values[0] instanceof Double) {
                    return ((Double) gField.getFieldValue(item)).compareTo((Double) where.values[0]) > 0;
                } else if (where.values[0] instanceof Date) {
                    return ((Date) gField.getFieldValue(item)).compareTo((Date) where.values[0]) > 0;
                }
                return false;
            // Same null, type and cast rules as GREATER_THAN.
            case LESS_THAN:
                ModelField lField = mModelHolder.getField(where.fieldName);
                if (lField.getFieldValue(item) == null) {
                    return false;
                }

                if (where.values[0] instanceof Integer) {
                    return ((Integer) lField.getFieldValue(item)).compareTo((Integer) where.values[0]) < 0;
                } else if (where.values[0] instanceof Long) {
                    return ((Long) lField.getFieldValue(item)).compareTo((Long) where.values[0]) < 0;
                } else if (where.values[0] instanceof Float) {
                    return ((Float) lField.getFieldValue(item)).compareTo((Float) where.values[0]) < 0;
                } else if (where.values[0] instanceof Double) {
                    return ((Double) lField.getFieldValue(item)).compareTo((Double) where.values[0]) < 0;
                } else if (where.values[0] instanceof Date) {
                    return ((Date) lField.getFieldValue(item)).compareTo((Date) where.values[0]) < 0;
                }
                return false;
            // Same null, type and cast rules as GREATER_THAN, with equality counting as a match.
            case GREATER_THAN_OR_EQUAL_TO:
                ModelField gEField = mModelHolder.getField(where.fieldName);
                if (gEField.getFieldValue(item) == null) {
                    return false;
                }
                if (where.values[0] instanceof Integer) {
                    return ((Integer) gEField.getFieldValue(item)).compareTo((Integer) where.values[0]) >= 0;
                } else if (where.values[0] instanceof Long) {
                    return ((Long) gEField.getFieldValue(item)).compareTo((Long) where.values[0]) >= 0;
                } else if (where.values[0] instanceof Float) {
                    return ((Float) gEField.getFieldValue(item)).compareTo((Float) where.values[0]) >= 0;
                } else if (where.values[0] instanceof Double) {
                    return ((Double) gEField.getFieldValue(item)).compareTo((Double) where.values[0]) >= 0;
                } else if (where.values[0] instanceof Date) {
                    return ((Date) gEField.getFieldValue(item)).compareTo((Date) where.values[0]) >= 0;
                }
                return false;
            // Same null, type and cast rules as GREATER_THAN, with equality counting as a match.
            case LESS_THAN_OR_EQUAL_TO:
                ModelField lEField = mModelHolder.getField(where.fieldName);
                if (lEField.getFieldValue(item) == null) {
                    return false;
                }
                if (where.values[0] instanceof Integer) {
                    return ((Integer) lEField.getFieldValue(item)).compareTo((Integer) where.values[0]) <= 0;
                } else if (where.values[0] instanceof Long) {
                    return ((Long) lEField.getFieldValue(item)).compareTo((Long) where.values[0]) <= 0;
                } else if (where.values[0] instanceof Float) {
                    return ((Float) lEField.getFieldValue(item)).compareTo((Float) where.values[0]) <= 0;
                } else if (where.values[0] instanceof Double) {
                    return ((Double) lEField.getFieldValue(item)).compareTo((Double) where.values[0]) <= 0;
                } else if (where.values[0] instanceof Date) {
                    return ((Date) lEField.getFieldValue(item)).compareTo((Date) where.values[0]) <= 0;
                }
                return false;
            // Inclusive at both ends, with values[0] as the lower and values[1] as the upper
            // bound, both cast by the type of values[0]; for bounds 1 and 5, a field value of 5
            // matches and 6 does not.
            case BETWEEN:
                ModelField bField = mModelHolder.getField(where.fieldName);
                if (bField.getFieldValue(item) == null) {
                    return false;
                }
                if (where.values[0] instanceof Integer) {
                    return ((Integer) bField.getFieldValue(item)).compareTo((Integer) where.values[0]) >= 0 &&
                            ((Integer) bField.getFieldValue(item)).compareTo((Integer) where.values[1]) <= 0;
                } else if (where.values[0] instanceof Long) {
                    return ((Long) bField.getFieldValue(item)).compareTo((Long) where.values[0]) >= 0 &&
                            ((Long) bField.getFieldValue(item)).compareTo((Long) where.values[1]) <= 0;
                } else if (where.values[0] instanceof Float) {
                    return ((Float) bField.getFieldValue(item)).compareTo((Float) where.values[0]) >= 0 &&
                            ((Float) bField.getFieldValue(item)).compareTo((Float) where.values[1]) <= 0;
                } else if (where.values[0] instanceof Double) {
                    return ((Double) bField.getFieldValue(item)).compareTo((Double) where.values[0]) >= 0 &&
                            ((Double) bField.getFieldValue(item)).compareTo((Double) where.values[1]) <= 0;
                } else if (where.values[0] instanceof Date) {
                    return ((Date) bField.getFieldValue(item)).compareTo((Date) where.values[0]) >= 0 &&
                            ((Date) bField.getFieldValue(item)).compareTo((Date) where.values[1]) <= 0;
                }
                return false;
            case IS_NULL:
                Object value = mModelHolder.getField(where.fieldName).getFieldValue(item);
                return value == null;
            case IS_NOT_NULL:
                ModelField field = mModelHolder.getField(where.fieldName);
                return field.getFieldValue(item) != null;
            // Null counts as empty, and types other than String, array and Collection never do.
            // Arrays are cast to Object[], so a primitive array such as int[] throws
            // ClassCastException.
            case IS_EMPTY:
                Object val9 = mModelHolder.getField(where.fieldName).getFieldValue(item);
                if (val9 == null) {
                    return true;
                } else if (val9 instanceof String) {
                    return ((String) val9).isEmpty();
                } else if (val9.getClass().isArray()) {
                    return ((Object[]) val9).length == 0;
                } else if (val9 instanceof Collection) {
                    return ((Collection) val9).size() == 0;
                }
                return false;
            // Mirror of IS_EMPTY: null and types other than String, array and Collection give
            // false.
            case IS_NOT_EMPTY:
                Object val10 = mModelHolder.getField(where.fieldName).getFieldValue(item);
                if (val10 == null) {
                    return false;
                } else if (val10 instanceof String) {
                    return !((String) val10).isEmpty();
                } else if (val10.getClass().isArray()) {
                    return ((Object[]) val10).length > 0;
                } else if (val10 instanceof Collection) {
                    return ((Collection) val10).size() > 0;
                }
                return false;
        }

        // Reached only by operations the switch does not list.
        return false;
    }
}
