/*
 * Optional limit and offset for reads; both are boxed Integers, so either is null when not given.
 */
package org.apache.cordova.plotpad.dto;

public class Pagination {
    private Integer limit;
    private Integer offset;

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }
}
