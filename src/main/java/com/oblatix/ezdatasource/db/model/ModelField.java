/*
 * Abstract getter and setter tied to one field name, which subclasses fill in with typed access to
 * one property.
 */
package com.oblatix.ezdatasource.db.model;

/**
 * Named accessor of one field of a model, so queries and sorts can read a field by name.
 */
public abstract class ModelField<Model, Value> {

    private final String mFieldName;

    public ModelField(String fieldName) {
        mFieldName = fieldName;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public abstract Value getFieldValue(Model model);

    public abstract void setFieldValue(Model model, Value value);
}
