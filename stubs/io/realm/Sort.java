/*
 * Stand-in for Realm Java (io.realm): a small working replacement written for this project.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
