/*
 * Subclasses fill in the field map and the key field; the Dao layer then reads fields by name,
 * reads keys and makes copies through this class.
 */
package com.oblatix.ezdatasource.db.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes a model class for the Dao layer: its fields by name, its key field (if any), and how
 * to make a detached copy.
 */
public abstract class ModelHolder<Model, Key> {

    /**
     * Fields by name, filled by the subclass.
     */
    protected Map<String, ModelField> fields = new LinkedHashMap<>();

    /**
     * The primary-key field, or null when the model has no key.
     */
    protected ModelField<Model, Key> keyField;

    public abstract Model copy(Model model);

    public boolean hasKey() {
        return keyField != null;
    }

    public Key getKeyValue(Model model) {
        // With no key field this returns null, the same as a model whose key value is null; hasKey
        // tells the two apart.
        return keyField != null ? keyField.getFieldValue(model) : null;
    }

    /**
     * @throws IllegalArgumentException when the model has no field of that name
     */
    @SuppressWarnings("unchecked")
    public ModelField<Model, Object> getField(String fieldName) {
        // The raw lookup is returned as a field with Object values, so a wrong value type shows up
        // only when the field is used.
        ModelField field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("no field " + fieldName);
        }
        return field;
    }
}
