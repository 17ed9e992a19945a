/*
 * Stand-in for Realm Java (io.realm): a small working replacement written for this project.
 */
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DATE,
    FLOAT,
    DOUBLE,
    OBJECT,
    INTEGER_LIST,
    BOOLEAN_LIST,
    STRING_LIST,
    DATE_LIST,
    FLOAT_LIST,
    DOUBLE_LIST
}
