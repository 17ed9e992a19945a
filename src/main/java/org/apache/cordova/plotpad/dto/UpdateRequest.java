/*
 * Update request: the type to change, a Query that picks the records, and UpdateData holding the
 * values to write.
 */
package org.apache.cordova.plotpad.dto;

import org.apache.cordova.plotpad.common.IQueryable;
import org.apache.cordova.plotpad.modules.query.model.Query;

public class UpdateRequest implements IQueryable {
    private String type;
    private Query query;
    private UpdateData data;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Query getQuery() {
        return query;
    }

    public UpdateData getData() {
        return data;
    }
}
