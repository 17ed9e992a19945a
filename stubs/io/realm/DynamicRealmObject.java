/*
 * Stand-in for Realm Java (io.realm), whose native core can't load on the JVM: a small working
 * replacement written for this project. An object of one class, holding each value as its field's
 * type: a whole number as a long, a float or double field any number.
 */
package io.realm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicRealmObject implements Serializable {

    private final RealmObjectSchema schema;
    private final Map<String, Object> values = new HashMap<>();
    private boolean deleted;

    DynamicRealmObject(RealmObjectSchema schema) {
        this.schema = schema;
        for (String fieldName : schema.getFieldNames()) {
            if (schema.getFieldType(fieldName).name().endsWith("_LIST")) {
                values.put(fieldName, new RealmList<>());
            }
        }
    }

    /**
     * The primary key is set when the object is created and cannot be changed.
     */
    public void set(String fieldName, Object value) {
        if (fieldName.equals(schema.primaryKey)) {
            throw new IllegalArgumentException("Primary key field '" + fieldName + "' cannot be changed after object was created.");
        }
        put(fieldName, value);
    }

    public void setObject(String fieldName, DynamicRealmObject value) {
        values.put(fieldName, value);
    }

    public <E> void setList(String fieldName, RealmList<E> list) {
        RealmList<Object> converted = new RealmList<>();
        for (E element : list) {
            converted.add(convert(fieldName, element));
        }
        values.put(fieldName, converted);
    }

    /**
     * Null when nothing is linked, or when the linked object was deleted.
     */
    public DynamicRealmObject getObject(String fieldName) {
        DynamicRealmObject object = (DynamicRealmObject) values.get(fieldName);
        return object == null || object.deleted ? null : object;
    }

    public void deleteFromRealm() {
        schema.objects.remove(this);
        deleted = true;
    }

    Object get(String fieldName) {
        return schema.getFieldType(fieldName) == RealmFieldType.OBJECT ? getObject(fieldName) : values.get(fieldName);
    }

    void put(String fieldName, Object value) {
        if (value == null && schema.required.contains(fieldName)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is required and can't be null.");
        }
        values.put(fieldName, convert(fieldName, value));
    }

    /**
     * All fields, a link as its object's map or null, a list as a list.
     */
    Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String fieldName : schema.getFieldNames()) {
            Object value = get(fieldName);
            map.put(fieldName, value instanceof DynamicRealmObject ? ((DynamicRealmObject) value).toMap() : value);
        }
        return map;
    }

    private Object convert(String fieldName, Object value) {
        if (value == null) {
            return null;
        }
        switch (schema.getFieldType(fieldName)) {
            case INTEGER:
            case INTEGER_LIST:
                if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue()) {
                    return ((Number) value).longValue();
                }
                break;
            case FLOAT:
            case FLOAT_LIST:
                if (value instanceof Number) {
                    return ((Number) value).floatValue();
                }
                break;
            case DOUBLE:
            case DOUBLE_LIST:
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                }
                break;
            case STRING:
            case STRING_LIST:
                if (value instanceof String) {
                    return value;
                }
                break;
            case BOOLEAN:
            case BOOLEAN_LIST:
                if (value instanceof Boolean) {
                    return value;
                }
                break;
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' of type " + schema.getFieldType(fieldName) + " can't hold " + value.getClass().getSimpleName() + " " + value);
    }
}
