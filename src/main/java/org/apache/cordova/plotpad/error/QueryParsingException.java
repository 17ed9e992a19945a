/*
 * Checked error that RealmQueryFactory raises when a query operation cannot be resolved or
 * invoked.
 */
package org.apache.cordova.plotpad.error;

public class QueryParsingException extends Exception {
    public QueryParsingException(String message) {
        super(message);
    }
}
