/*
 * Delete request naming the target type and the Query that selects records; with no setters, both
 * fields stay null unless filled directly.
 */
package org.apache.cordova.plotpad.dto;

import org.apache.cordova.plotpad.common.IQueryable;
import org.apache.cordova.plotpad.modules.query.model.Query;

public class DeleteRequest implements IQueryable{
    private Query query;
    private String type;

    public DeleteRequest() {
    }

    @Override
    public Query getQuery() {
        return query;
    }

    @Override
    public String getType() {
        return type;
    }
}
