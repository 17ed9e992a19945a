/*
 * Separates grouping and logical operators from comparisons.
 */
package org.apache.cordova.plotpad.modules.query.model;

public enum OperatorType {
    GROUP,
    COMPARSION
}
