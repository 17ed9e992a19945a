/*
 * Read request: the type to read, a Query filter, optional pagination, and a list of sort entries
 * by property.
 */
package org.apache.cordova.plotpad.dto;

import java.util.List;

import org.apache.cordova.plotpad.common.IQueryable;
import org.apache.cordova.plotpad.modules.query.model.Query;

public class ReadRequest implements IQueryable {
    private String type;
    private Query query;
    private Pagination pagination;
    private List<SortDto> sort;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Query getQuery() {
        return query;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * Exposes the sort field under a different getter name; it returns null if the field was never
     * set.
     */
    public List<SortDto> getSortDto() {
        return this.sort;
    }
}
