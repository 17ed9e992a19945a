/*
 * Common type of query steps, each exposing its operator.
 */
package org.apache.cordova.plotpad.modules.query.model;

public interface IQueryOperation {
    QueryOperator getQueryOperator();
}
