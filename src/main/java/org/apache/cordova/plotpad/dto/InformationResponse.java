/*
 * Result of an information request: the total database size plus one ObjectSchemaResponse per
 * table.
 */
package org.apache.cordova.plotpad.dto;

import java.util.List;

public class InformationResponse {
    private long size;
    private List<ObjectSchemaResponse> tablesInfo;

    public InformationResponse(long size, List<ObjectSchemaResponse> tablesInfo) {
        this.size = size;
        this.tablesInfo = tablesInfo;
    }
}
