/*
 * Stand-in for Realm Java (io.realm): a small working replacement written for this project. A class
 * of the realm: its fields, primary key and required fields, and the objects stored in it.
 */
package io.realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RealmObjectSchema implements Serializable {

    /**
     * Only String, the boxed integer classes, Boolean, Float and Double map to a type here, so
     * fieldTypeOf throws IllegalArgumentException for primitive classes such as int.class and for
     * Date, which Realm accepts as field types.
     */
    private static final Map<Class<?>, RealmFieldType> FIELD_TYPES = Map.of(
            String.class, RealmFieldType.STRING,
            Integer.class, RealmFieldType.INTEGER,
            Long.class, RealmFieldType.INTEGER,
            Short.class, RealmFieldType.INTEGER,
            Byte.class, RealmFieldType.INTEGER,
            Boolean.class, RealmFieldType.BOOLEAN,
            Float.class, RealmFieldType.FLOAT,
            Double.class, RealmFieldType.DOUBLE);

    private final String className;
    private final Map<String, RealmFieldType> fields = new LinkedHashMap<>();
    String primaryKey;
    final Set<String> required = new HashSet<>();
    final List<DynamicRealmObject> objects = new ArrayList<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        addField(fieldName, fieldTypeOf(fieldType));
        for (FieldAttribute attribute : attributes) {
            if (attribute == FieldAttribute.PRIMARY_KEY) {
                if (primaryKey != null) {
                    throw new IllegalStateException(className + " already has a primary key: " + primaryKey);
                }
                primaryKey = fieldName;
            } else if (attribute == FieldAttribute.REQUIRED) {
                required.add(fieldName);
            }
        }
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> elementType) {
        return addField(fieldName, RealmFieldType.valueOf(fieldTypeOf(elementType) + "_LIST"));
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        Objects.requireNonNull(objectSchema, "No class to link from " + className + "." + fieldName);
        return addField(fieldName, RealmFieldType.OBJECT);
    }

    public String getPrimaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException(className + " doesn't have a primary key.");
        }
        return primaryKey;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmFieldType getFieldType(String fieldName) {
        return fields.get(fieldName);
    }

    public Set<String> getFieldNames() {
        return fields.keySet();
    }

    public String getClassName() {
        return className;
    }

    private RealmObjectSchema addField(String fieldName, RealmFieldType type) {
        if (fields.putIfAbsent(fieldName, type) != null) {
            throw new IllegalArgumentException("Field already exists in " + className + ": " + fieldName);
        }
        return this;
    }

    private static RealmFieldType fieldTypeOf(Class<?> cls) {
        RealmFieldType type = FIELD_TYPES.get(cls);
        if (type == null) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + cls);
        }
        return type;
    }
}
