/*
 * One sort instruction: a property name and Realm's ascending or descending Sort direction.
 */
package org.apache.cordova.plotpad.dto;

import io.realm.Sort;

public class SortDto {
    private String property;
    private Sort sort;

    public String getProperty() {
        return property;
    }

    public Sort getSort() {
        return this.sort;
    }
}
