package com.velvefen.toccata.resources.util.copyable.excluded;

/**
 * A field left out of copying; a non-null value is set on the copy instead.
 */
public class ExcludedField {

    private final String fieldName;
    private final Object value;

    /**
     * With no value, the field keeps the target's own value, as CopyableTest shows for id 9.
     */
    public ExcludedField(String fieldName) {
        this(fieldName, null);
    }

    public ExcludedField(String fieldName, Object value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getValue() {
        return value;
    }
}
